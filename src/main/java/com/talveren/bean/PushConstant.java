/*
 * Collects string keys as public static final constants in two groups: notification type names for
 * home, device, user and version events, and short error code strings. Each value is an exact
 * string, so matching against one depends on case and every character. GR_Error_Fc and
 * GR_Error_FC, for example, hold different values, "Fc" and "FC". Most constants carry the same
 * text as their name, or as the part after the GR_Error_ prefix.
 */
package com.talveren.bean;

/**
 * 推送常量
 *
 */
public class PushConstant {
    //添加设备
    public static final String HomeDevAdd = "HomeDevAdd";
    //删除设备
    public static final String HomeDevDel = "HomeDevDel";
    //重命名设备
    public static final String HomeDevChange = "HomeDevChange";
    //重命名Home
    public static final String HomeChange = "HomeChange";
    //Home转让
    public static final String HomeOwnerChange = "HomeOwnerChange";
    //移除Home用户
    public static final String HomeMoveOut = "HomeMoveOut";
    /**
     * Its value is distinct from HomeDevDel and HomeDevReset, so the three names are separate keys
     * and are not interchangeable.
     */
    public static final String HomeDevRemove = "HomeDevRemove";
    //重置Home设备
    public static final String HomeDevReset = "HomeDevReset";
    public static final String HomeInviteAck = "HomeInviteAck";
    /**
     * Unlike the other home keys, this name and value put Home at the end rather than at the
     * start.
     */
    public static final String JoinNewHome = "JoinNewHome";
    //该用户离开Home
    public static final String HomeUserLeave = "HomeUserLeave";
    public static final String HomeUserInvite = "HomeUserInvite";

    public static final String UserLoginNotify = "UserLoginNotify ";

    public static final String NewVer = "NewVer";

    //错误码列表
    public static final String GR_Error_Lc = "Lc";
    public static final String GR_Error_LE = "LE";
    public static final String GR_Error_U1 = "U1";
    public static final String GR_Error_PL = "PL";
    public static final String GR_Error_PH = "PH";
    public static final String GR_Error_E1 = "E1";
    public static final String GR_Error_E3 = "E3";
    public static final String GR_Error_E4 = "E4";
    public static final String GR_Error_PU = "PU";
    public static final String GR_Error_U8 = "U8";
    public static final String GR_Error_E6 = "E6";
    public static final String GR_Error_E5 = "E5";
    public static final String GR_Error_E7 = "E7";

    public static final String GR_Error_EE = "EE";
    public static final String GR_Error_F3 = "F3";


    public static final String GR_Error_E8 = "E8";
    public static final String GR_Error_H3 = "H3";
    /**
     * This is the only error code here written in lowercase letters.
     */
    public static final String GR_Error_no = "no";
    public static final String GR_Error_P5 = "P5";
    public static final String GR_Error_P7 = "P7";
    public static final String GR_Error_P8 = "P8";

    public static final String GR_Error_HC = "HC";
    public static final String GR_Error_H7 = "H7";
    public static final String GR_Error_H6 = "H6";
    public static final String GR_Error_H5 = "H5";
    public static final String GR_Error_H4 = "H4";
    public static final String GR_Error_rF = "rF";
    public static final String GR_Error_A5 = "A5";
    public static final String GR_Error_C5 = "C5";
    public static final String GR_Error_A7 = "A7";
    public static final String GR_Error_A2 = "A2";
    public static final String GR_Error_A4 = "A4";
    public static final String GR_Error_F0 = "F0";
    public static final String GR_Error_F1 = "F1";
    public static final String GR_Error_F2 = "F2";
    public static final String GR_Error_F4 = "F4";
    public static final String GR_Error_F5 = "F5";
    public static final String GR_Error_Fc = "Fc";

    public static final String GR_Error_U5 = "U5";

    public static final String GR_Error_U3 = "U3";

    public static final String GR_Error_J6 = "J6";
    public static final String GR_Error_FC = "FC";
    public static final String GR_Error_L3 = "L3";

    public static final String GR_Error_U7 = "U7";

    public static final String GR_Error_JF = "JF";

    /**
     * Unlike the two-character codes above, this value is a whole word, and its name uses the
     * GR_ERROR prefix rather than GR_Error.
     */
    public static final String GR_ERROR_RESOLVED = "errorResolved";
}
