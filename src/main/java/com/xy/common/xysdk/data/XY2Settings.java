/*
 * The server's settings (sdkSettings), read through XYSdkPresenter.settings.
 */
package com.xy.common.xysdk.data;

import java.util.List;

/**
 * Every value is kept as text the way the server sends it, even flags such as autologin. trigger
 * is a list of strings.
 */
public class XY2Settings {
    public String XYTheme;
    public String risk_control_status;
    public String risk_control_plat;
    public String risk_control_ext;
    public String risk_control_app_ext;
    public List<String> trigger;
    public String public_show;
    public String autologin;
    public String agreementSet;
    /**
     * XYLoginCenter.userAgreement stores this value through PreferenceUtils.setUserAgreem when the
     * player agrees.
     */
    public String agreementVersion;
    public String notice_show;
    public String pay_smz;
    public String realname_auth_font_color;
    public String realname_auth_icon;
    public String realname_auth_confirm_icon;
    public String realname_auth_input_icon;
    public String realname_auth_close_icon;
    public String realname_auth_content;
}
