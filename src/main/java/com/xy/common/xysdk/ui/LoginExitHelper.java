/*
 * Auto-login with the last saved account (while it runs, a dialog says so) and the way out of a
 * login that the player abandons.
 */
package com.xy.common.xysdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.xy.common.xysdk.AccountLoginRequest;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.widget.AccountLoginWidget;

import java.util.List;

public class LoginExitHelper {
    private static final LoginExitHelper INSTANCE = new LoginExitHelper();
    private AlertDialog dialog;

    public static LoginExitHelper getInstance() {
        return INSTANCE;
    }

    /** A new game activity starts with no auto-login dialog left from the one before. */
    public void attach(Activity activity) {
        dismiss();
    }

    /** Closes the auto-login dialog, if one shows. */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** Logs the last saved account in without the login screen. */
    public void autoLogin(Activity activity) {
        List<AccountLoginRequest> saved = AccountLoginWidget.accounts(activity);
        if (saved.isEmpty() || StringUtils.isLogined) return;
        AccountLoginRequest last = saved.get(0);
        dialog = new AlertDialog.Builder(activity).setMessage(last.account + "，正在自动登录…").setCancelable(false).show();
        XYLoginCenter.instance().accountLogin(activity, last.account, last.password);
    }

    /** Leaves the login: its screens close and the player stays logged out. */
    public void exitLogin(Context context) {
        dismiss();
        AccountLoginWidget.dismissShowing();
        StringUtils.isUserAgreem = false;
        XYLoginCenter.instance().endLogin();
    }
}
