/*
 * Holds the server and logging settings in mutable static fields that one of the set…Environment
 * methods fills in. setEnvironment currently picks staging. Until one of them runs, every string
 * is null and both flags are false.
 */
package com.brivofen.playmobilpro.Utils;

public class AppConfig {
    /**
     * LogManager.showLog checks this flag before writing at any level.
     */
    public static boolean IS_DEBUG;
    public static boolean IS_SHOW_ROBOT;

    public static String NGROK_URL;

    public static String DOMAIN;
    public static String PROTOCOL;
    public static String API_VERSION;
    public static String AUTHENTICATION_HEADER;
    public static String AUTHENTICATION_KEY;
    public static String API_URL;
    public static String API_HEADER;
    public static String API_HEADER_VALUE;

    public static void setStagingEnvironment() {
        IS_DEBUG = true;
        IS_SHOW_ROBOT=false;
        DOMAIN =  "staging.example";
        PROTOCOL = "https://";
        API_VERSION = "v4";
        AUTHENTICATION_HEADER = "Authorization";
        // The trailing space lets a token be appended directly to form the Authorization header
        // value.
        AUTHENTICATION_KEY = "Bearer ";
        API_URL = PROTOCOL + DOMAIN + "/playmobil/Services/";
        API_HEADER="Content-Type";
        API_HEADER_VALUE="application/x-www-form-urlencoded";

    }

    public static void setLiveEnvironment() {
        IS_DEBUG = false;
        IS_SHOW_ROBOT=false;
        DOMAIN =  "";
        PROTOCOL = "https://";
        API_VERSION = "v4";
        AUTHENTICATION_HEADER = "Authorization";
        AUTHENTICATION_KEY = "Bearer ";
        // Built the same way as in staging, but with the /api/user/ path instead of
        // /playmobil/Services/.
        API_URL = PROTOCOL + DOMAIN+ "/api/user/";

        API_HEADER="Content-Type";
        API_HEADER_VALUE="application/x-www-form-urlencoded";
    }

    /**
     * Callers use this entry point. Switching environments means changing which setter it calls.
     */
    public static void setEnvironment(){
        setStagingEnvironment();

    }
}
