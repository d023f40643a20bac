/*
 * The login screen: account, password and a login button, filled with the last saved account; and
 * the list of saved accounts that it keeps.
 */
package com.xy.common.xysdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.common.xysdk.AccountLoginRequest;
import com.xy.common.xysdk.SdkCleaner;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.ui.XYLoginCenter;
import com.xy.common.xysdk.util.PreferenceUtils;
import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.ViewStyler;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance shows its login dialog on its own activity, but the two static fields track one
 * dialog across all instances, so a new show or a dismiss closes whichever dialog was shown last.
 */
public class AccountLoginWidget {
    private static AlertDialog showing;
    private static Activity showingOn;
    private final Activity activity;

    public AccountLoginWidget(Activity activity) {
        this.activity = activity;
    }

    /** The saved accounts, the last used first. */
    public static List<AccountLoginRequest> accounts(Context context) {
        // With nothing stored, the default "[]" gives an empty list, which both save and show rely
        // on instead of a null.
        return new Gson().fromJson(PreferenceUtils.prefs(context).getString("login_accounts", "[]"), new TypeToken<ArrayList<AccountLoginRequest>>() {
        }.getType());
    }

    /** Keeps the account as the last used one. */
    public void save(AccountLoginRequest request) {
        List<AccountLoginRequest> list = accounts(activity);
        // Walks backwards so that removing an entry does not skip the one after it, and removes
        // every stored entry with the same account; saving a over [b, a, c] gives [a, b, c].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).account.equals(request.account)) list.remove(i);
        }
        // Putting it at index 0 is what makes show prefill this account next time.
        list.add(0, request);
        PreferenceUtils.prefs(activity).edit().putString("login_accounts", new Gson().toJson(list)).apply();
    }

    public void show() {
        // Closes the tracked dialog even when it belongs to another activity, so at most one login
        // dialog is tracked.
        dismissShowing();
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown before its content is set so that its window exists for the flag
        // change and the views looked up below.
        dialog.show();
        dialog.setCancelable(false);
        // An AlertDialog without an EditText in its own content keeps the soft keyboard from
        // opening, so these flags are cleared for the two input fields.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(ResourceUtils.getResourceId(activity, "layout", "xyyou_dialog_login"));
        final EditText account = dialog.getWindow().findViewById(ResourceUtils.getResourceId(activity, "id", "xyyou_et_account"));
        final EditText password = dialog.getWindow().findViewById(ResourceUtils.getResourceId(activity, "id", "xyyou_et_password"));
        TextView login = dialog.getWindow().findViewById(ResourceUtils.getResourceId(activity, "id", "xyyou_tv_login"));
        ViewStyler.setTextStyle(account, XYTheme.accountSize, XYTheme.enterTextColor);
        ViewStyler.setTextStyle(password, XYTheme.accountSize, XYTheme.enterTextColor);
        ViewStyler.setTextStyle(login, XYTheme.buttonSize, XYTheme.buttonColor);
        // Passing 0 x 0 leaves the button at its own layout size.
        login.setBackground(ViewStyler.createRoundedBackground(activity, login, 0, 0, XYTheme.mainColor, XYTheme.UIRadius));
        List<AccountLoginRequest> saved = accounts(activity);
        // Prefills with the newest saved account, its stored password included; with no saved
        // accounts the fields stay empty.
        if (!saved.isEmpty()) {
            account.setText(saved.get(0).account);
            password.setText(saved.get(0).password);
        }
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is not, so spaces in a password reach
                // the login as typed.
                String name = account.getText().toString().trim();
                String secret = password.getText().toString();
                // The account is checked before the password, so with both empty only the account
                // toast appears.
                if (TextUtils.isEmpty(name)) {
                    SdkCleaner.showToast(activity, "请输入账号", 2);
                } else if (TextUtils.isEmpty(secret)) {
                    SdkCleaner.showToast(activity, "请输入密码", 2);
                } else {
                    XYLoginCenter.instance().accountLogin(activity, name, secret);
                }
            }
        });
        // Recorded only after setup, so dismissShowing can find this dialog later.
        showing = dialog;
        showingOn = activity;
    }

    /** Closes the login screen when it is on this activity. */
    public static void dismissShowing(Activity activity) {
        // Compares by identity, so a call from any other activity leaves the dialog open.
        if (showingOn == activity) dismissShowing();
    }

    public static void dismissShowing() {
        // Clearing both fields makes a second call a no-op.
        if (showing != null) {
            showing.dismiss();
            showing = null;
            showingOn = null;
        }
    }
}
