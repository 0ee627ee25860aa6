/*
 * Gson wrapper that maps the response's "data" JSON array onto a list of BestPracticeCatagory
 * objects, exposed through a plain getter and setter.
 */
package com.brivofen.playmobilpro.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BestPracticesCategoryMain {

    /**
     * If "data" is missing from the JSON, Gson leaves this null.
     */
    @SerializedName("data")
    ArrayList<BestPracticeCatagory> bestPractices;

    public ArrayList<BestPracticeCatagory> getBestPractices() {
        return bestPractices;
    }

    public void setBestPractices(ArrayList<BestPracticeCatagory> bestPractices) {
        this.bestPractices = bestPractices;
    }

}
