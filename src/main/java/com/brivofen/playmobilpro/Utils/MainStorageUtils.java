/*
 * Keeps app-wide state in two places. A lazily created singleton holds in-memory values that
 * screens share: the current activity, a deleted flag, a bitmap and a list of best-practice
 * categories. Static methods read and write the default SharedPreferences. User details round-trip
 * through addUserDetailsToSharedPreferences and getUserDetailsFromSharedPreferences under the
 * Constants.USER_* keys, and deleteAllDefaultSharedPref wipes that file. Each static method first
 * reloads the prefs field from the context passed in, so no setup call is needed before them.
 */
package com.brivofen.playmobilpro.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.brivofen.playmobilpro.Models.BestPracticeCatagory;
import com.brivofen.playmobilpro.Models.UserDetails;

import java.util.ArrayList;

public class MainStorageUtils {
    /**
     * This is created on the first getInstance call. The instance fields below live only in memory
     * and are gone when the process ends.
     */
    static MainStorageUtils mainStorageUtil = null;
    Activity currentActivity;

    private MainStorageUtils() {
    }

    public static MainStorageUtils getInstance() {
        if (mainStorageUtil == null) {
            mainStorageUtil = new MainStorageUtils();
        }
        return mainStorageUtil;
    }

    /**
     * Removes every key in the default preferences file, including all user details written by
     * addUserDetailsToSharedPreferences. commit writes synchronously before returning.
     */
    public static void deleteAllDefaultSharedPref(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

    }


    /**
     * Any existing value under the same key is overwritten.
     */
    public static void addDefaultSharedPreferences(Context context, String key, String value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * A key that was never stored yields Constants.EMPTY rather than null.
     */
    public static String getDataFromDefaultSharedPref(Context context, String key) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, Constants.EMPTY);
    }




    /**
     * All the static methods share this field, and each reassigns it before use, so it holds the
     * preferences of whichever context was passed last.
     */
    static SharedPreferences prefs;
    boolean isDeleted = false;

    Bitmap newImageBitmap;


    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }




    /**
     * Puts all twelve user fields in one editor and commits once, so they are written together
     * rather than field by field.
     */
    public static void addUserDetailsToSharedPreferences(Context context,UserDetails userDetails) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Constants.USER_COMPANY_NAME,userDetails.getCompanyName());
        editor.putString(Constants.USER_CREATED_AT,userDetails.getCreatedAt());
        editor.putString(Constants.USER_EMAIL,userDetails.getEmail());
        editor.putString(Constants.USER_FULL_NAME,userDetails.getFullName());
        editor.putString(Constants.USER_FIRST_NAME,userDetails.getFirstName());
        editor.putString(Constants.USER_ID,userDetails.getId());
        editor.putString(Constants.USER_LAST_NAME,userDetails.getLastName());
        editor.putString(Constants.USER_LINKED_IN_URL,userDetails.getLinkedInUrl());
        editor.putString(Constants.USER_PROFILE_PICTURE,userDetails.getProfilePicture());
        editor.putString(Constants.USER_PROF_TITLE,userDetails.getProfTitle());
        editor.putString(Constants.USER_UPDATE_AT,userDetails.getUpdatedAt());
        editor.putString(Constants.USER_USER_NAME,userDetails.getUserName());

        editor.commit();
    }


    /**
     * Rebuilds a UserDetails from the same twelve keys. Any key never written reads as
     * Constants.EMPTY, so before any save, each field of the returned object is Constants.EMPTY
     * rather than null.
     */
    public static UserDetails getUserDetailsFromSharedPreferences(Context context){
        UserDetails userDetails=new UserDetails();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        userDetails.setCompanyName(prefs.getString(Constants.USER_COMPANY_NAME,Constants.EMPTY));
        userDetails.setCreatedAt(prefs.getString(Constants.USER_CREATED_AT,Constants.EMPTY));
        userDetails.setEmail(prefs.getString(Constants.USER_EMAIL,Constants.EMPTY));
        userDetails.setFullName(prefs.getString(Constants.USER_FULL_NAME,Constants.EMPTY));
        userDetails.setFirstName(prefs.getString(Constants.USER_FIRST_NAME,Constants.EMPTY));
        userDetails.setId(prefs.getString(Constants.USER_ID,Constants.EMPTY));
        userDetails.setLastName(prefs.getString(Constants.USER_LAST_NAME,Constants.EMPTY));
        userDetails.setLinkedInUrl(prefs.getString(Constants.USER_LINKED_IN_URL,Constants.EMPTY));
        userDetails.setProfilePicture(prefs.getString(Constants.USER_PROFILE_PICTURE,Constants.EMPTY));
        userDetails.setProfTitle(prefs.getString(Constants.USER_PROF_TITLE,Constants.EMPTY));
        userDetails.setUpdatedAt(prefs.getString(Constants.USER_UPDATE_AT,Constants.EMPTY));
        userDetails.setUserName(prefs.getString(Constants.USER_USER_NAME,Constants.EMPTY));
        return userDetails;
    }

    public Bitmap getNewImageBitmap() {
        return newImageBitmap;
    }

    public void setNewImageBitmap(Bitmap newImageBitmap) {
        this.newImageBitmap = newImageBitmap;
    }

    /**
     * Starts as an empty list, so getBestPractices can be iterated before any setter call. The
     * setter replaces the reference with the caller's list.
     */
    ArrayList<BestPracticeCatagory> bestPractices=new ArrayList<>();

    public ArrayList<BestPracticeCatagory> getBestPractices() {
        return bestPractices;
    }

    public void setBestPractices(ArrayList<BestPracticeCatagory> bestPractices) {
        this.bestPractices = bestPractices;
    }
}
