package com.brivofen.playmobilpro.Models;

import com.google.gson.annotations.SerializedName;

/**
 * One best practice of a category, shown in the grid by its main image.
 */
public class BestPractice {

    @SerializedName("main_img")
    String mainImg;

    public String getMainImg() {
        return mainImg;
    }
}
