/*
 * Holds app-wide constants: hobby, salary-range and occupation labels kept as ready-to-show
 * Chinese text, and small integer codes for levels, an off/on switch, authentication state,
 * message type and application state.
 */
package com.drameto.chat.constant;

/**
 * @descrption 常量
 */
public class Constants {
    /**
     * Hobby labels are the display text itself, so any comparison against them needs exactly the
     * same string.
     */
    public final static String HOBBY_MUSIC = "听音乐";
    public final static String HOBBY_STAY_HOME = "宅";
    public final static String HOBBY_EAT = "吃";
    public final static String HOBBY_GAMING = "游戏";
    public final static String HOBBY_READING = "读书";
    public final static String HOBBY_TRAVEL = "旅游";

    /**
     * Levels use 1 through 5, so 0 is not one of these level codes.
     */
    public final static int LEVEL_1 = 1;
    public final static int LEVEL_2 = 2;
    public final static int LEVEL_3 = 3;
    public final static int LEVEL_4 = 4;
    public final static int LEVEL_5 = 5;

    /**
     * STATE_OFF and STATE_ON give a 0/1 flag in int form, the same 0/1 encoding the friend DAO
     * uses when it stores booleans.
     */
    public final static int STATE_OFF = 0;
    public final static int STATE_ON = 1;

    /**
     * 认证状态
     */
    public static final int AUTH_STATUS_NONE = 0;     //没认证
    public static final int AUTH_STATUS_PENDING = 1;  //等待认证
    public static final int AUTH_STATUS_DONE = 2;     //认证通过

    /**
     * 消息类型
     */
    public static final int MSG_TYPE_TEXT = 0;       //文字
    public static final int MSG_TYPE_IMAGE = 1;       //图片

    /**
     * 收入
     */
    public static final String SALARY_UNDER_5K = "5k以下";
    /**
     * Salary ranges are labels, not numbers, so they carry no bounds usable in arithmetic; sorting
     * or filtering by income has to map the labels itself.
     */
    public static final String SALARY_5K_10K = "5k~10k";
    public static final String SALARY_11K_15K = "11k~15k";
    public static final String SALARY_16K_20K = "16k~20k";
    public static final String SALARY_21K_25K = "21k~25k";
    public static final String SALARY_26K_30K = "26k~30k";
    public static final String SALARY_31K_50K = "31k~50k";
    public static final String SALARY_OVER_50K = "50K以上";

    /**
     * 对方申请的状态
     */
    public static final int APPLY_STATUS_NONE = 0;
    /**
     * Application codes start at 0 for none and 1 for pending, then 2 or 3 for the two outcomes.
     */
    public static final int APPLY_STATUS_PENDING = 1;
    public static final int APPLY_STATUS_ACCEPTED = 2;
    public static final int APPLY_STATUS_REJECTED = 3;

    /**
     * 职业
     */
    public final static String OCCUPATION_PRODUCT_MANAGER = "产品经理";
    /**
     * Occupation labels end with a catch-all for anything not listed.
     */
    public final static String OCCUPATION_DEVELOPER = "开发工程师";
    public final static String OCCUPATION_UI_DESIGNER = "UI设计师";
    public final static String OCCUPATION_INTERACTION_DESIGNER = "交互设计师";
    public final static String OCCUPATION_OPERATION = "运营";
    public final static String OCCUPATION_SALES = "销售";
    public final static String OCCUPATION_MARKETING = "市场";
    public final static String OCCUPATION_HR_ADMIN = "人事行政";
    public final static String OCCUPATION_OTHER = "其他";
}
