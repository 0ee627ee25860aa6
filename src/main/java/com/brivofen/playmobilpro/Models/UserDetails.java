/*
 * Gson model of the user profile. Each field maps to a snake_case JSON key through @SerializedName
 * and has a plain getter and setter. Gson fills the fields by reflection, so no constructor is
 * needed, and any key absent from the JSON leaves its field null. Every value is a String,
 * including the id and both timestamps, so callers compare or parse them themselves.
 */
package com.brivofen.playmobilpro.Models;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile. The JSON names are the "Model keys" of Constants.
 */
public class UserDetails {

    /**
     * Kept as a String, so an id sent as the number 7 is read by Gson as "7".
     */
    @SerializedName("id")
    String id;

    /**
     * The full name is stored on its own and is not built from first and last name.
     * ProfileActivity shows this one.
     */
    @SerializedName("full_name")
    String fullName;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("prof_title")
    String profTitle;

    @SerializedName("user_name")
    String userName;

    @SerializedName("email")
    String email;

    @SerializedName("company_name")
    String companyName;

    /**
     * The JSON key is linkedin_url, all lower case, while the Java name keeps the camel case.
     */
    @SerializedName("linkedin_url")
    String linkedInUrl;

    @SerializedName("profile_picture")
    String profilePicture;

    /**
     * Both timestamps stay in whatever text form arrives; nothing in this class parses them.
     */
    @SerializedName("created_at")
    String createdAt;

    @SerializedName("updated_at")
    String updatedAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfTitle() {
        return profTitle;
    }

    public void setProfTitle(String profTitle) {
        this.profTitle = profTitle;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLinkedInUrl() {
        return linkedInUrl;
    }

    public void setLinkedInUrl(String linkedInUrl) {
        this.linkedInUrl = linkedInUrl;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
