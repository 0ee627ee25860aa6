/*
 * Shared string keys kept in one place. The USER_* values are the keys under which
 * MainStorageUtils stores each user field in the default SharedPreferences. The PARAMS_* values
 * are request parameter names. EMPTY is the default that storage reads return when a key is
 * absent. Many request names share a string with a storage key, such as "email" or "full_name",
 * but the two groups are separate fields and can diverge. Fields without final can be reassigned
 * at runtime.
 */
package com.brivofen.playmobilpro.Utils;

public class Constants {

    //Model keys
    public static String USER_ID = "id";
    /**
     * The USER_* keys must stay distinct from one another, because each addresses one preference
     * entry and a duplicate would overwrite another field.
     */
    public static String USER_FULL_NAME = "full_name";
    public static String USER_FIRST_NAME = "first_name";
    public static String USER_LAST_NAME = "last_name";
    public static String USER_PROF_TITLE = "prof_title";
    public static String USER_USER_NAME = "user_name";
    public static String USER_EMAIL = "email";
    public static String USER_COMPANY_NAME = "company_name";
    public static String USER_LINKED_IN_URL = "linkedin_url";
    public static String USER_PROFILE_PICTURE = "profile_picture";
    public static String USER_CREATED_AT = "created_at";
    public static String USER_UPDATE_AT = "updated_at";


    // Universal Consts
    public static String EMPTY = "";

    /**
     * This key does not collide with any USER_* key.
     */
    public static final String USER_LOGGED_IN = "user_logged_in";

    // Request parameters
    public static  String PARAMS_TITLE = "title";

    /**
     * This uses the same "id" string as USER_ID, but it names a request parameter rather than a
     * stored preference.
     */
    public static final String PARAMS_ID = "id";
    public static final String PARAMS_MAIN_IMG = "main_img";
    public static final String PARAMS_IMG_2 = "img2";
    public static final String PARAMS_IMG_3 = "img3";
    public static final String PARAMS_PARA_1 = "paragraph1";
    public static final String PARAMS_PARA_2 = "paragraph2";
    /**
     * This is separate from PARAMS_USER_ID ("user_id") and PARAMS_ID ("id"), so each of the three
     * names a different parameter.
     */
    public static final String PARAMS_USER_ID_FK = "user_id_FK";
    public static final String PARAMS_STATUS = "status";
    public static  String PARAMS_DATE_TIME = "date_time";
    public static  String PARAMS_LINKED_IN_URL = "linkedin_url";
    public static  String PARAMS_PROF_TITLE = "prof_title";
    public static  String PARAMS_USER_NAME = "user_name";
    public static  String PARAMS_COMPANY_NAME = "company_name";
    public static  String PARAMS_EMAIL = "email";
    public static  String PARAMS_FULL_NAME = "full_name";
    public static  String PARAMS_PASSWORD = "password";
    public static  String PARAMS_NEW_PASSWORD = "new_password";
    public static  String PARAMS_PROFILE_PICTURE = "profile_picture";
    /**
     * Do not confuse this with USER_ID, whose value is "id".
     */
    public static  String PARAMS_USER_ID = "user_id";
    public static  String PARAMS_FIRST_NAME = "first_name";
    public static  String PARAMS_LAST_NAME = "last_name";
}
