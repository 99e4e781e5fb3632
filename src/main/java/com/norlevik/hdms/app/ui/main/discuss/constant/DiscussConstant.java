/*
 * Four public string constants, all, cared, elite and toanswer, that other discussion code can
 * share instead of repeating literals.
 */
package com.norlevik.hdms.app.ui.main.discuss.constant;

public class DiscussConstant {

    public static final String Thread_Param_All = "all";
    public static final String Thread_Param_Cared = "cared";
    public static final String Thread_Param_Elite = "elite";
    public static final String Thread_Param_Toanswer = "toanswer";
}
