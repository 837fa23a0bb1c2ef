/*
 * Gives each device category a fixed int code as a static constant; being plain ints rather than
 * an enum, the codes are not type-checked where they are passed.
 */
package com.talveren.bean;

/**
 * 描述：设备型号
 */
public class CatalogEnum {

    /**
     * Codes run from 0 to 13 with no gaps or repeats.
     */
    public static final int AC = 0;//家用空调
    public static final int COMMERCIAL_AC = 1;//商用空调
    public static final int MOBILE = 2;//移动空调
    public static final int V = 3;
    public static final int CHALET = 4;//小别墅
    public static final int TRANQUILITYSERIES = 5;//静悦系列
    public static final int FOLO = 6;
    public static final int Uno = 7;

    public static final int RV = 8;//房车
    public static final int DEHUMIDIFIER = 9;//除湿
    public static final int UMATCH = 10;
    public static final int VERSATI = 11;
    public static final int CLEANER = 12;//空气净化器
    public static final int CLEANER_350 = 13;//空气净化器350
}
