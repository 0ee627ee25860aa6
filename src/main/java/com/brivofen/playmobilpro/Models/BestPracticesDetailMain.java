/*
 * Gson model for a best-practice detail response: the "BestPracticeDetail" and "UserDetail" JSON
 * objects are read into the two fields, so one response carries both the practice and the user
 * data.
 */
package com.brivofen.playmobilpro.Models;

import com.google.gson.annotations.SerializedName;

public class BestPracticesDetailMain {

    /**
     * The JSON key differs from the field name, so renaming the field is safe but changing this
     * string is not.
     */
    @SerializedName("BestPracticeDetail")
    BestPracticesDetail bestPracticesDetail;

    @SerializedName("UserDetail")
    UserDetails userDetails;

    public BestPracticesDetail getBestPracticesDetail() {
        return bestPracticesDetail;
    }

    public void setBestPracticesDetail(BestPracticesDetail bestPracticesDetail) {
        this.bestPracticesDetail = bestPracticesDetail;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

}
