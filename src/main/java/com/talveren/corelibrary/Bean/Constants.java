package com.talveren.corelibrary.Bean;

/**
 * App-wide constants. The screen codes below are small and all distinct, so that no chain of
 * comparisons mistakes one for another or for a string resource id.
 */
public class Constants {
    /** Placeholder: the app's Facebook application id goes here. */
    public static String GR_Facebook_App_Id = "YOUR_FACEBOOK_APP_ID";
    /** Mac of the virtual experience device. */
    public static String experience_Mac = "0123456789";

    public static final int COMMON_NETWORK_DELAY = 1;
    public static final int SAVE_SUCCESS = 2;
    public static final int SAVE_FAILED = 3;
    public static final int DELETE_DEVICE = 4;
    public static final int COMMON_SUBMIT_SUCCESS = 5;
    public static final int ACCOUNT_INPUT_USERIS_NULL = 6;
    public static final int ACCOUNT__USERNAME_AT_LEAST_3 = 7;
    public static final int ACCOUNT_INPUT_PASSWORD_NULL = 8;
    public static final int ACCOUNT_PASSWORD_AT_LEAST_6 = 9;
    public static final int ACCOUNT_CHOOSE_DISTRICT_NULL = 10;
    public static final int FP_CHOOSE_DISTRICT_NULL = 11;
    public static final int FP_EMAIL_EMPTY = 12;
    public static final int FP_EMAIL_RESET_FAIL = 13;
    public static final int FP_EMAIL_RESET_SUCCESS = 14;
    public static final int FP_EMAIL_UNREGISTER = 15;
    public static final int FP_EMPTY_VALIDATECODE = 16;
    public static final int FP_GET_VALIDATECODE_FIRST = 17;
    public static final int FP_GET_VERIFY_FAIL = 18;
    public static final int FP_GET_VERIFY_SUCCESS = 19;
    public static final int FP_INPUT_PASSWORLD = 20;
    public static final int FP_INPUT_PASSWORLD_EXIST_EMO = 21;
    public static final int FP_NETWORK_DELAY = 22;
    public static final int FP_PASSWORLD_LENGTH = 23;
    public static final int FP_VERIFY_EMAIL_FAIL = 24;
    public static final int FP_VERIFY_EMAIL_SUCCESS = 25;
    public static final int FP_WARNING_NETWORK = 26;
    public static final int FP_WRONG_CONFIRM_PASSWORLD = 27;
    public static final int FP_WRONG_EMAIL_FORMAT = 28;
    public static final int CC_GROUP_NAME_NULL = 30;
    public static final int CC_CHOOSE_DEVICE_NULL = 31;
    public static final int CC_HOME_CHOOSE_DEVICE_NULL = 32;
    public static final int CC_WARMING_NETWORK = 33;
    public static final int DEVICE_NETWORK_DELAY = 34;
    public static final int INPUT_DEVICE_NAME = 35;
    public static final int DEVICE_NAME_TOO_LONG = 36;
    public static final int DEVICE_WARMING_NETWORK = 37;
    public static final int FIRM__WARMING_NETWORK = 38;
    public static final int FIRM__NO_FIRMWARE = 39;
    public static final int MAC_ADDRESS_URL_NULL = 40;
    public static final int MAC_ADDRESS_URL_SUBMIT_SUCCESS = 41;
    public static final int MAC_ADDRESS_URL_SUBMIT_FAILED = 42;
    public static final int MAC_ADDRESS_URL_NETWORK_DELAY = 43;
    public static final int MAC_ADDRESS_URL_FORMAT = 44;
    public static final int MAC_LATEST_VERSION = 45;

    /** Result codes ("r") of the cloud's answers. APIErrParse shows each as GR_R_code. */
    public static final int R_OK = 200;
    public static final int R_BAD_REQUEST = 400;
    /** The token is not (or no longer) the account's session: signed in elsewhere or out. */
    public static final int R_TOKEN_INVALID = 401;
    public static final int R_NOT_OWNER = 403;
    public static final int R_NO_ACCOUNT = 404;
    public static final int R_WRONG_PASSWORD = 406;
    public static final int R_ACCOUNT_EXISTS = 409;
    public static final int R_WRONG_CODE = 410;
    /** The home is gone or the user is not one of its members. */
    public static final int R_NOT_MEMBER = 415;
    /** No appliance of that mac has reported to the cloud. */
    public static final int R_NO_DEVICE = 422;
    public static final int R_SERVER_ERROR = 500;
    /** The appliance did not answer a command relayed to it. */
    public static final int R_TIMEOUT = 10407;
}
