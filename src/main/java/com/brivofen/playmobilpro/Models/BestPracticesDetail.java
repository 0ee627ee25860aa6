package com.brivofen.playmobilpro.Models;

import com.google.gson.annotations.SerializedName;

/**
 * The practice part of a best practice detail response.
 */
public class BestPracticesDetail {

    @SerializedName("main_img")
    String mainImg;

    public String getMainImg() {
        return mainImg;
    }
}
