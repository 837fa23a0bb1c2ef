package com.talveren.corelibrary.Bean;

/**
 * App-wide constants.
 */
public class Constants {
    /** Placeholder: the real application id is not part of the source. */
    public static String GR_Facebook_App_Id = "YOUR_FACEBOOK_APP_ID";
    /** Mac of the virtual experience device. */
    public static String experience_Mac = "0123456789";
}
