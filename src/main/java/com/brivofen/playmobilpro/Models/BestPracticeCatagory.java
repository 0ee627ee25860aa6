package com.brivofen.playmobilpro.Models;

import com.google.gson.annotations.SerializedName;

/**
 * One best practice category as the server sends it.
 */
public class BestPracticeCatagory {

    @SerializedName("name")
    String name;

    @SerializedName("description")
    String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
