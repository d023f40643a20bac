/*
 * The values of the theme in use; XYLoginCenter.XYTheme(context, name) fills them from the asset
 * xytheme/NAME.json (falling back to xy3default). Colours carry their '#'.
 */
package com.xy.common.xysdk.data;

public class XYTheme {
    public static String tipDialogColor, enterTextColor, transparent, backgroundColor, buttonColor, mainColor, primaryColor;
    public static int accountSize, buttonSize, loginTipSize, UIRadius;
    public static int bigdialogbackgroundColorWidth, bigdialogbackgroundColorHeight, systemWidth, systemHeight;
}
