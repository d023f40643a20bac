/*
 * The values of the theme in use, at first those of the default theme (xy3default);
 * XYLoginCenter.applyTheme(context, name) replaces them from the asset xytheme/NAME.json when there is
 * one. Colours carry their '#'.
 */
package com.xy.common.xysdk.data;

public class XYTheme {
    public static String tipDialogColor = "#99000000", enterTextColor = "#333333", transparent = "#00000000", backgroundColor = "#FFFFFF";
    public static String buttonColor = "#FFFFFF", mainColor = "#FF7A00", primaryColor = "#333333";
    public static int accountSize = 15, buttonSize = 15, loginTipSize = 15, UIRadius = 8;
    public static int bigdialogbackgroundColorWidth = 320, bigdialogbackgroundColorHeight = 220, systemWidth = 300, systemHeight = 200;
}
