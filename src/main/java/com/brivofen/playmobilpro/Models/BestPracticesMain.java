/*
 * Gson wrapper that maps the response's "data" JSON array onto a list of BestPractice items.
 */
package com.brivofen.playmobilpro.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BestPracticesMain {

    /**
     * This is the same "data" key as BestPracticesCategoryMain, but with a different element type.
     */
    @SerializedName("data")
    ArrayList<BestPractice> bestPractices;

    public ArrayList<BestPractice> getBestPractices() {
        return bestPractices;
    }

    public void setBestPractices(ArrayList<BestPractice> bestPractices) {
        this.bestPractices = bestPractices;
    }

}
