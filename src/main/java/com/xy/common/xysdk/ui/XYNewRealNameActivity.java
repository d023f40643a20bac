/*
 * Shows a real-name verification form for a name and an ID number, styles it from server settings,
 * and uses the result to drive the SDK's login and payment anti-addiction flow. onCreate binds the
 * views, styles them and then wires the close and confirm icons. Confirm runs submit, which calls
 * requestVerify to send an AES-encrypted request; on success the decrypted RealNameInfo updates
 * shared user state, and saveRealName calls checkUserStatus, which branches on
 * StringUtils.antiAddictionType to finish login, show an anti-addiction dialog or hand off to the
 * pay helper. Closing branches on the same static flags in StringUtils and XYSdkPresenter. Because
 * of that, the order in which those flags are set and then reset by StringUtils.init() matters.
 */
package com.xy.common.xysdk.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.common.xysdk.EncryptedPayload;
import com.xy.common.xysdk.ImageLoader;
import com.xy.common.xysdk.RealNameInfo;
import com.xy.common.xysdk.data.XY2AccountManagement;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.SdkCleaner;
import com.xy.common.xysdk.network.XYJsonCallback;
import com.xy.common.xysdk.util.AppUtils;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ResourceUtils;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.util.InputUtils;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.LogUtils;
import com.xy.common.xysdk.ChannelConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.model.Response;

/**
 * The back key is blocked, so the form is left only by the close icon, a successful verification
 * or one of the two dialogs below.
 */
public class XYNewRealNameActivity extends BaseControlActivity {
    private ImageView bgImage;
    private TextView agreementText;
    private EditText nameEdit;
    private EditText idCardEdit;
    private ImageView nameBg;
    private ImageView idCardBg;
    private ImageView confirmIcon;
    private ImageView closeIcon;
    private RelativeLayout rootLayout;
    /**
     * Pipe-separated hex colours from settings, without the leading '#'. Index 0 colours the
     * agreement text, 1 the clickable notice title and 2 the input text and hints. For example
     * "333333|FF0000|999999" gives colors[0] = "333333", which is parsed as "#333333". It stays
     * null if the setting is missing, so every read of it sits inside a try block.
     */
    private String[] colors;
    /**
     * Both values are captured by submit, sent by requestVerify and copied into StringUtils by
     * saveRealName.
     */
    private String realName;
    private String idCard;

    /**
     * Set only in requestVerify's success callback. checkUserStatus's callback reads it, and that
     * request is started only through saveRealName after this assignment.
     */
    private RealNameInfo realNameInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before applyStyle and bindListeners, because both of them dereference
        // the view fields it fills.
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtils.getResourceId(this, "layout", "activity_new_real_name"));
        this.bindViews();
        this.applyStyle();
        this.bindListeners();
    }

    private void applyStyle() {
        try {
            // split takes a regex, so the pipe is escaped. A null settings object or a null colour
            // string throws here and is caught, which leaves colors null and the layout's default
            // text colour in place.
            colors = XYSdkPresenter.settings.realname_auth_font_color.split("\\|");
            agreementText.setTextColor(Color.parseColor("#" + colors[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the colours above, this sits outside a try block, so an unparseable theme colour
        // would throw out of onCreate.
        rootLayout.setBackgroundColor(Color.parseColor(XYTheme.tipDialogColor));
        SpannableStringBuilder contentStringBuilder = new SpannableStringBuilder("根据《国家新闻出版署关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》，请您完成实名认证后再游戏。"); // 2-37
        // Tapping the notice title opens the agreement screen with code "2".
        contentStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(XYNewRealNameActivity.this, XYUserAgreementPrivacyActivity.class).putExtra("code", "2"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                try {
                    // updateDrawState runs whenever the span is drawn, so the link colour is
                    // reapplied each time. If colors is null or too short, the paint keeps its
                    // default link colour.
                    ds.setColor(Color.parseColor("#" + colors[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ds.setUnderlineText(false);
            }
        }, 2, 37, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan receives taps only when the TextView has LinkMovementMethod.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(contentStringBuilder);
        // Landscape uses smaller text sizes: 11/12 sp against 14/16 sp in portrait. These sizes
        // override the theme size set earlier in bindViews.
        if (AppUtils.useLargeDialog(this)) {
            agreementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            idCardEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            agreementText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            idCardEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // A transparent highlight stops a tap on the link from flashing a background behind it.
        agreementText.setHighlightColor(Color.TRANSPARENT);
        nameEdit.setHint("请填写真实姓名");
        idCardEdit.setHint("请输入18位身份证号");
        try {
            // Text and hint share colour index 2. This overrides the theme colour applied in
            // bindViews whenever the parse succeeds.
            nameEdit.setTextColor(Color.parseColor("#" + colors[2]));
            nameEdit.setHintTextColor(Color.parseColor("#" + colors[2]));
            idCardEdit.setTextColor(Color.parseColor("#" + colors[2]));
            idCardEdit.setHintTextColor(Color.parseColor("#" + colors[2]));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each image is loaded only when its setting is non-empty; otherwise the drawable from the
        // layout stays.
        if (XYSdkPresenter.settings != null && !TextUtils.isEmpty(XYSdkPresenter.settings.realname_auth_icon)) {
            ImageLoader.with(this)
                    .load(XYSdkPresenter.settings.realname_auth_icon)
                    .into(bgImage);
        }
        if (XYSdkPresenter.settings != null && !TextUtils.isEmpty(XYSdkPresenter.settings.realname_auth_confirm_icon)) {
            ImageLoader.with(this)
                    .load(XYSdkPresenter.settings.realname_auth_confirm_icon)
                    .into(confirmIcon);
        }
        if (XYSdkPresenter.settings != null && !TextUtils.isEmpty(XYSdkPresenter.settings.realname_auth_input_icon)) {
            // One input-frame image is loaded into both the name and the ID-card backgrounds.
            ImageLoader.with(this)
                    .load(XYSdkPresenter.settings.realname_auth_input_icon)
                    .into(nameBg);
            ImageLoader.with(this)
                    .load(XYSdkPresenter.settings.realname_auth_input_icon)
                    .into(idCardBg);
        }
        if (XYSdkPresenter.settings != null && !TextUtils.isEmpty(XYSdkPresenter.settings.realname_auth_close_icon)) {
            ImageLoader.with(this)
                    .load(XYSdkPresenter.settings.realname_auth_close_icon)
                    .into(closeIcon);
        }
    }

    private void bindViews() {
        bgImage = findViewById(ResourceUtils.getResourceId(this, "id", "xy_iv_bg_newrealnameActivity"));
        agreementText = findViewById(ResourceUtils.getResourceId(this, "id", "xy_tv_xieyi_newrealnameActivity"));
        nameEdit = findViewById(ResourceUtils.getResourceId(this, "id", "xy_et_name_newrealnameActivity"));
        idCardEdit = findViewById(ResourceUtils.getResourceId(this, "id", "xy_et_idcard_newrealnameActivity"));
        nameBg = findViewById(ResourceUtils.getResourceId(this, "id", "xy_iv_namebg_newrealnameActivity"));
        idCardBg = findViewById(ResourceUtils.getResourceId(this, "id", "xy_iv_idcardbg_newrealnameActivity"));
        confirmIcon = findViewById(ResourceUtils.getResourceId(this, "id", "xy_iv_confirm_newrealnameActivity"));
        closeIcon = findViewById(ResourceUtils.getResourceId(this, "id", "xy_iv_close_newrealnameActivity"));
        rootLayout = findViewById(ResourceUtils.getResourceId(this, "id", "xy_rl_layout_newrealname"));
        // The theme size and colour set here are the fallback. applyStyle runs afterwards and
        // overrides the size always, and the colour when colors parses.
        ViewStyler.setTextStyle(nameEdit, XYTheme.accountSize, XYTheme.enterTextColor);
        ViewStyler.setTextStyle(idCardEdit, XYTheme.accountSize, XYTheme.enterTextColor);
    }

    private void bindListeners() {
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 1, 2 and 3 are the flows that checkUserStatus also branches on. Any other
                // value takes the plain login-close path further down.
                if (StringUtils.antiAddictionType == 1 || StringUtils.antiAddictionType == 3 || StringUtils.antiAddictionType == 2) {
                    // Only when both the login type and unsmz_limit_login are 1 does closing let
                    // the player continue. The form is finished, and a pending login is completed
                    // first.
                    if (StringUtils.antiAddictionLoginType == 1 && StringUtils.unsmz_limit_login == 1) {
                        finish();
                        // isOpenisclick is cleared before completeLogin, so a login completed this
                        // way is not treated as a click-open.
                        if (!StringUtils.isLogined) {
                            StringUtils.isOpenisclick = false;
                            completeLogin();
                        }
                        // When the form was opened from payment, the close is reported and the pay
                        // screen is dismissed. pay_smz "3" with realnamerules 2, or pay_smz "2",
                        // finishes payActivity directly; any other setting goes through
                        // XYPayDialogActivity.closePayDialog.
                        if (StringUtils.ispayAntiAddiction && StringUtils.payActivity != null) {
                            StringUtils.ispayAntiAddiction = false;
                            StringUtils.isPayAction = false;
                            StringUtils.openisclick(XYNewRealNameActivity.this, "1", XYSdkPresenter.userInfo.id,
                                    "pay_realname_close_click", "1");
                            if (XYSdkPresenter.settings != null && TextUtils.equals(XYSdkPresenter.settings.pay_smz, "3")
                                    && StringUtils.realnamerules == 2) {
                                StringUtils.payActivity.finish();
                            } else if (XYSdkPresenter.settings != null && TextUtils.equals(XYSdkPresenter.settings.pay_smz, "2")) {
                                StringUtils.payActivity.finish();
                            } else {
                                XYPayDialogActivity.closePayDialog();
                            }
                        }
                        // The type is reset to 0, so later code sees no anti-addiction flow in
                        // progress.
                        StringUtils.antiAddictionType = 0;
                    } else {
                        // Without that permission, a pay-originated close is still unwound the
                        // same way. Otherwise the player is offered only an account switch and
                        // cannot skip verification.
                        if (StringUtils.ispayAntiAddiction && StringUtils.payActivity != null) {
                            StringUtils.ispayAntiAddiction = false;
                            StringUtils.openisclick(XYNewRealNameActivity.this, "1", XYSdkPresenter.userInfo.id,
                                    "pay_realname_close_click", "1");
                            finish();
                            StringUtils.isPayAction = false;
                            if (XYSdkPresenter.settings != null && TextUtils.equals(XYSdkPresenter.settings.pay_smz, "3")
                                    && StringUtils.realnamerules == 2) {
                                StringUtils.payActivity.finish();
                            } else if (XYSdkPresenter.settings != null && TextUtils.equals(XYSdkPresenter.settings.pay_smz, "2")) {
                                StringUtils.payActivity.finish();
                            } else {
                                XYPayDialogActivity.closePayDialog();
                            }
                            StringUtils.antiAddictionType = 0;
                        } else {
                            showSwitchAccountDialog();
                        }
                    }
                    // A pending minor-ID flag is cleared and the form is finished in every
                    // anti-addiction branch.
                    if (StringUtils.isAminorID) {
                        StringUtils.isAminorID = false;
                        finish();
                    }
                } else {
                    // Both fields are checked because either one may hold keyboard focus.
                    InputUtils.hideSoftInput(nameEdit, XYNewRealNameActivity.this);
                    InputUtils.hideSoftInput(idCardEdit, XYNewRealNameActivity.this);
                    // Without a login callback there is nothing to notify. The return also skips
                    // the StringUtils.init() at the end.
                    if (StringUtils.loginCallBack == null) {
                        finish();
                        return;
                    } else {
                        if (StringUtils.isAminorID) {
                            StringUtils.isAminorID = false;
                            finish();
                            return;
                        } else {
                            // Closing during a payment with pay_smz "2" reports the close and
                            // fails the login callback.
                            if (XYSdkPresenter.settings != null && TextUtils.equals(XYSdkPresenter.settings.pay_smz, "2") && StringUtils.isPayAction) {
                                StringUtils.openisclick(XYNewRealNameActivity.this, "1", XYSdkPresenter.userInfo.id,
                                        "pay_realname_close_click", "1");
                                StringUtils.isPayAction = false;
                                StringUtils.loginCallBack.fail();
                            } else if (TextUtils.equals(XYSdkPresenter.userInfo.status, "3") && !StringUtils.isFromManger) {
                                StringUtils.loginCallBack.success("0");
                            } else if (TextUtils.equals(XYSdkPresenter.userInfo.status, "2")) {
                                showRealNameRequiredDialog();
                                return;
                            }
                            StringUtils.init();
                            finish();
                        }
                    }
                }
                // Reached by every branch that did not return, including all anti-addiction
                // branches, so the shared flags are reset after each such close.
                StringUtils.init();
            }
        });

        confirmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    // The back key is swallowed so the dialog can only be left through its buttons
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            return true;
        return super.dispatchKeyEvent(event);
    }


    /**
     * Shows the uname in the welcome message and falls back to the account when uname is empty.
     */
    private void completeLogin() {
        String userName = "";
        if (!TextUtils.isEmpty(XYSdkPresenter.userInfo.uname)) {
            userName = XYSdkPresenter.userInfo.uname;
        } else {
            userName = XYSdkPresenter.userInfo.account;
        }

        // A failure to show the message is only logged, so login still completes.
        try {
            SdkCleaner.showMessage(StringUtils.gameActivity, userName + "，欢迎登录！");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The pending flag is cleared and isLogined is set before the broadcast and callbacks. A
        // second close from the form then skips completeLogin.
        XYLoginCenter.instance().getPayUser(this, XYSdkPresenter.userInfo.id, XYSdkPresenter.userInfo.from);
        XYLoginCenter.instance().isLoginPending = false;
        StringUtils.isLogined = true;

        // Broadcasts the "activity_control" action with close_all 2 to whatever receivers listen
        // for it.
        Intent intent = new Intent("activity_control");
        intent.putExtra("close_all", 2);
        sendBroadcast(intent);
        if (StringUtils.isLoginShowWindow) {
            XYLoginCenter.instance().isShowWindow(StringUtils.gameActivity, "2");
        }
        XYLoginCenter.instance().loginMultiple(this, XYSdkPresenter.userInfo);
        if (XYLoginCenter.callback != null) {
            // The success callback is posted 500 ms later on a Handler tied to the calling
            // thread's looper, here the main thread. It reads XYSdkPresenter.userInfo at that
            // moment, not when it was posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    XYLoginCenter.callback.onLoginSuccess(XYSdkPresenter.userInfo);
                }
            }, 500);
        }
    }

    private void submit() {
        realName = nameEdit.getText().toString();
        idCard = idCardEdit.getText().toString();
        // The name must be non-empty and pass isLegalName. The ID number is checked only for
        // length 15 to 18 inclusive: 17 characters pass and 14 or 19 fail. No digit or checksum
        // check is made here.
        if (TextUtils.isEmpty(realName) || !StringUtils.isLegalName(realName)) {
            SdkCleaner.showToast(this, "请输入正确的姓名", 2);
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            SdkCleaner.showToast(this, "请输入正确的身份证号码", 2);
            return;
        }
        if (idCard.length() < 15 || idCard.length() > 18) {
            SdkCleaner.showToast(this, "请输入正确的身份证号码", 2);
            return;
        }
        // The keyboard is closed even when requestVerify drops the tap as a fast click.
        requestVerify();
        StringUtils.closeSoftKeyboard(this);
    }

    /**
     * isRealName is set to true before the status check; checkUserStatus sets it back to false if
     * the server reports the account as not bound.
     */
    private void saveRealName() {
        StringUtils.realcard = idCard;
        StringUtils.realname = realName;
        StringUtils.isRealName = true;
        checkUserStatus();
    }

    private void requestVerify() {
        // isFastClick comes from the base activity and drops repeated taps, so double-tapping
        // confirm sends only one request.
        if (isFastClick()) {
            return;
        }
        // The values are concatenated as they are. behavior_type is "2" for a registered user and
        // "1" otherwise.
        String mapStr = "account=" + XYSdkPresenter.userInfo.account
                + "&uid=" + XYSdkPresenter.userInfo.id
                + "&token=" + XYSdkPresenter.userInfo.token
                + "&name=" + realName
                + "&behavior_type=" + (XYSdkPresenter.userInfo.isRegistered() ? "2" : "1")
                + "&idNumber=" + idCard;
        // AESencryption takes the plain query and the endpoint and returns the request string that
        // Soul.loopGet fetches.
        String encryPayload = StringUtils.AESencryption(this, new StringBuilder(mapStr),
                "https://www.gamesdk.example/sdkv3/profile/userVerified");

        Soul.loopGet(encryPayload).execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(
                new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, this) {
            @Override
            public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                final XYCommonResp<EncryptedPayload> commonResp = response.body();
                // Only onSuccess is overridden, so transport failures are left to XYJsonCallback.
                // On a response with success false, the server message is shown and the form stays
                // open for another try.
                if (response.body().isSuccess()) {
                    if (StringUtils.isOpenisclick) {
                        StringUtils.isOpenisclick = false;
                    }
                    SdkCleaner.showToast(XYNewRealNameActivity.this, response.body().msg, 3);
                    EncryptedPayload encryptedPayload = commonResp.result;
                    // The payload (cipher text) and secret (IV) are passed to AESdecrypt, and the
                    // resulting JSON is mapped to RealNameInfo.
                    String info = StringUtils.AESdecrypt(encryptedPayload.payload, encryptedPayload.secret);
                    LogUtils.debug("====info" + info);
                    Gson gson = new Gson();
                    realNameInfo = gson.fromJson(info, RealNameInfo.class);
                    // a becomes the user status, f equal to "reg" marks the user as registered, e
                    // becomes unsmz_limit_login and b becomes antiAddictionLoginType. The close
                    // handler reads these values if the form is still open.
                    XYSdkPresenter.userInfo.status = realNameInfo.a;
                    if (!TextUtils.isEmpty(realNameInfo.f) && TextUtils.equals("reg", realNameInfo.f)) {
                        XYSdkPresenter.userInfo.isreg = "1";
                    }
                    StringUtils.unsmz_limit_login = realNameInfo.e;
                    StringUtils.antiAddictionLoginType = realNameInfo.b;
                    // Must follow the realNameInfo assignment, because the status check it starts
                    // reads realNameInfo fields.
                    saveRealName();
                    // A minor-ID verification ends the form here, before the status check has
                    // replied.
                    if (StringUtils.isAminorID) {
                        StringUtils.isAminorID = false;
                        XYLoginCenter.instance().deltouristsToast();
                        finish();
                    } else {
                        XYLoginCenter.instance().deltouristsToast();
                    }
                } else {
                    SdkCleaner.showToast(XYNewRealNameActivity.this, response.body().msg, 2);
                }
            }
        });
    }


    /**
     * The dialog is shown first, and then its window content is replaced with the shared select
     * layout, so every view is looked up through the dialog's window. The large size is set both
     * before and after the content for large dialogs on the matching channel.
     */
    public void showSwitchAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.show();
        if (ChannelConfig.channel.contains("liuyan") && AppUtils.useLargeDialog(this)) {
            dialog.getWindow().setLayout(DensityUtils.dpToPx(this, 450), DensityUtils.dpToPx(this, 370));
        }
        dialog.setContentView(ResourceUtils.getResourceId(this, "layout", "xyyou_dialog_select"));
        TextView tv_content = dialog.getWindow().findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_content_dialog"));
        TextView tv_ok = dialog.getWindow().findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_ok_dialog"));
        TextView tv_cancel = dialog.getWindow().findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_cancel_dialog"));

        RelativeLayout rl_dialog_back = dialog.getWindow().findViewById(ResourceUtils.getResourceId(this, "id", "rl_dialog_back"));
        RelativeLayout lly_content_dialog = dialog.getWindow().findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_lly_content_dialog"));

        if (ChannelConfig.channel.contains("liuyan") && AppUtils.useLargeDialog(this)) {
            dialog.getWindow().setLayout(DensityUtils.dpToPx(this, 450), DensityUtils.dpToPx(this, 370));
        }
        // The background image name depends on the channel and dialog size. The variable is then
        // reused for the content colour: transparent over the 450x370 image, or the theme
        // background colour otherwise.
        String background;
        if (ChannelConfig.channel.contains("liuyan") && !AppUtils.useLargeDialog(this)) {
            background = "";
        } else {
            background = "xyyou2_bigdialogbackground.png";
        }
        if (ChannelConfig.channel.contains("liuyan") && AppUtils.useLargeDialog(this)) {
            ViewStyler.setBackgroundImage(this, rl_dialog_back, 450,370, background);
            background = XYTheme.transparent;
        } else {
            ViewStyler.setBackgroundImage(this, rl_dialog_back, XYTheme.bigdialogbackgroundColorWidth,
                    XYTheme.bigdialogbackgroundColorHeight, background);
            background = XYTheme.backgroundColor;
        }
        lly_content_dialog.setBackground(ViewStyler.createRoundedBackground(this, lly_content_dialog, XYTheme.systemWidth,
                XYTheme.systemHeight, background, XYTheme.UIRadius));

        // tv_ok carries the cancel label and only dismisses the dialog. tv_cancel carries the
        // confirm label, is drawn filled in the main colour and performs the switch.
        tv_ok.setText("取消");
        tv_cancel.setText("确定");
        ViewStyler.setTextStyle(tv_cancel, XYTheme.buttonSize, XYTheme.buttonColor);
        tv_cancel.setBackground(ViewStyler.createRoundedBackground(this, tv_cancel,0,0, XYTheme.mainColor, XYTheme.UIRadius));
        tv_ok.setBackground(ViewStyler.createStrokeBackground(this,1,
                XYTheme.mainColor, "",
                XYTheme.UIRadius));
        ViewStyler.setTextStyle(tv_ok,XYTheme.buttonSize, XYTheme.mainColor);

        tv_content.setText("确定切换其他账号？");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loginType is set before switchAccount runs. This form and any open pay screen
                // are then finished, so none of them stays under the new login.
                StringUtils.loginType = 1;
                dialog.dismiss();
                XYLoginCenter.instance().switchAccount(XYNewRealNameActivity.this);
                XYNewRealNameActivity.this.finish();
                if (StringUtils.isOpenisclick) {
                    StringUtils.isOpenisclick = false;
                }
                if (StringUtils.payActivity != null) {
                    StringUtils.payActivity.finish();
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers a choice between continuing verification and closing. The message comes from the
     * realname_auth_content setting, or a built-in default when it is empty or no settings were loaded.
     */
    public void showRealNameRequiredDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.show();
        if (ChannelConfig.channel.contains("liuyan") && AppUtils.useLargeDialog(this)) {
            dialog.getWindow().setLayout(DensityUtils.dpToPx(this, 450), DensityUtils.dpToPx(this, 370));
        }
        dialog.setContentView(ResourceUtils.getResourceId(this, "layout", "xyyou_dialog_select"));

        RelativeLayout rl_dialog_back = dialog.getWindow().findViewById(ResourceUtils.getResourceId(this, "id", "rl_dialog_back"));
        RelativeLayout lly_content_dialog = dialog.getWindow().findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_lly_content_dialog"));
        TextView tv_content = dialog.getWindow().findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_content_dialog"));
        TextView tv_ok = dialog.getWindow().findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_ok_dialog"));
        TextView tv_cancel = dialog.getWindow().findViewById(ResourceUtils.getResourceId(this, "id", "xyyou_tv_cancel_dialog"));
        tv_content.setText(XYSdkPresenter.settings == null || TextUtils.isEmpty(XYSdkPresenter.settings.realname_auth_content) ? "应相关要求，必须完成实名认证才能进入游戏" : XYSdkPresenter.settings.realname_auth_content);
        String background;
        if (ChannelConfig.channel.contains("liuyan") && !AppUtils.useLargeDialog(this)) {
            background = "";
        } else {
            background = "xyyou2_bigdialogbackground.png";
        }
        if (ChannelConfig.channel.contains("liuyan") && AppUtils.useLargeDialog(this)) {
            ViewStyler.setBackgroundImage(this, rl_dialog_back, 450,370, background);
            background = XYTheme.transparent;
        } else {
            ViewStyler.setBackgroundImage(this, rl_dialog_back, XYTheme.bigdialogbackgroundColorWidth,
                    XYTheme.bigdialogbackgroundColorHeight, background);
            background = XYTheme.backgroundColor;
        }
        lly_content_dialog.setBackground(ViewStyler.createRoundedBackground(this, lly_content_dialog, XYTheme.systemWidth,
                XYTheme.systemHeight, background, XYTheme.UIRadius));
        // "继续实名" only dismisses the dialog and returns to the form.
        tv_cancel.setText("继续实名");
        ViewStyler.setTextStyle(tv_cancel,XYTheme.buttonSize,XYTheme.buttonColor);
        tv_cancel.setBackground(ViewStyler.createRoundedBackground(XYNewRealNameActivity.this,tv_cancel,0, 0,XYTheme.mainColor, XYTheme.UIRadius));

        tv_ok.setBackground(ViewStyler.createStrokeBackground(this,1,XYTheme.mainColor,
                "", XYTheme.UIRadius));
        ViewStyler.setTextStyle(tv_ok,XYTheme.buttonSize,XYTheme.mainColor);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        ViewStyler.setTextStyle(tv_content, XYTheme.loginTipSize,XYTheme.primaryColor);
        tv_ok.setText("关闭");
        tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Closing fails the login callback and exits login. isHideLogin is true
                        // only around exitLogin, then the state is reset and the form finished.
                        StringUtils.loginCallBack.fail();
                        StringUtils.isHideLogin = true;
                        StringUtils.isOneClickLogin = false;
                        LoginExitHelper.getInstance().exitLogin(XYNewRealNameActivity.this);
                        StringUtils.isHideLogin = false;
                        StringUtils.init();
                        finish();
                    }
                });
    }

    /**
     * Requests the account status with bd_vid, design_id, token and uid, encrypted the same way as
     * the verification request.
     */
    public void checkUserStatus() {
        String encryString = StringUtils.AESencryption(this, new StringBuilder("bd_vid=" + StringUtils.bdVid
                + "&design_id=" + StringUtils.designId
                + "&token=" + XYSdkPresenter.userInfo.token
                + "&uid=" + XYSdkPresenter.userInfo.id), "https://www.gamesdk.example/sdkv3/profile/getUserStatus");
        Soul.loopGet(encryString)
                .execute(new XYJsonCallback<XYCommonResp<EncryptedPayload>>(new TypeToken<XYCommonResp<EncryptedPayload>>() {
                }, this) {
                    @Override
                    public void onSuccess(Response<XYCommonResp<EncryptedPayload>> response) {
                        final XYCommonResp<EncryptedPayload> commonResp = response.body();
                        if (response.body().isSuccess()) {
                            EncryptedPayload encryptedPayload = commonResp.result;
                            String info = StringUtils.AESdecrypt(encryptedPayload.payload, encryptedPayload.secret);
                            Gson gson = new Gson();
                            XY2AccountManagement accountManagement = gson.fromJson(info, XY2AccountManagement.class);
                            // Only a bound account ("1") counts as verified. Its real card, real
                            // name and age status from the server replace the values saveRealName
                            // stored.
                            if (TextUtils.equals(accountManagement.isbang, "1")) {
                                StringUtils.realcard = accountManagement.realcard;
                                StringUtils.realname = accountManagement.realname;
                                StringUtils.agestatus = accountManagement.agestatus;

                                // Type 2 broadcasts close_all 3 and finishes. If c or d is 1, the
                                // anti-addiction dialog is shown in mode 2; otherwise login
                                // completes.
                                if (StringUtils.antiAddictionType == 2) {
                                    Intent intent = new Intent("activity_control");
                                    intent.putExtra("close_all", 3);
                                    sendBroadcast(intent);
                                    finish();

                                    if (realNameInfo.c == 1 || realNameInfo.d == 1) {
                                        XYLoginCenter.instance().showAntiAddictionDialog(StringUtils.gameActivity,
                                                realNameInfo.b, 2, realNameInfo.c, realNameInfo.d, realNameInfo.e);
                                    } else {
                                        completeLogin();
                                    }
                                } else if (StringUtils.antiAddictionType == 1) {
                                    if (realNameInfo.c == 1 || realNameInfo.d == 1) {
                                        XYLoginCenter.instance().showAntiAddictionDialog(StringUtils.gameActivity,
                                                realNameInfo.b, 1, realNameInfo.c, realNameInfo.d, realNameInfo.e);
                                    }
                                    finish();
                                } else if (StringUtils.antiAddictionType == 3) {
                                    finish();
                                    AntiAddictionPayHelper.getInstance().onRealNameVerified(realNameInfo, StringUtils.payActivity);
                                } else {
                                    // With no flow active, status "0" inside the account manager
                                    // marks the account bound. Outside it, an unreported login is
                                    // completed. Example: loginCallBack set and isLogined false
                                    // gives success("0"), then finish, the pay and online-time
                                    // fetches and a reset. If the callback is missing or the user
                                    // is already logged in, the returns skip all of that.
                                    if (realNameInfo.a.equals("0")) {
                                        if (StringUtils.isFromManger) {
                                            StringUtils.isbang = "1";
                                            StringUtils.init();
                                        } else {
                                            StringUtils.init();
                                            if (null == StringUtils.loginCallBack) {
                                                return;
                                            }
                                            if (StringUtils.isLogined) {
                                                return;
                                            }
                                            StringUtils.loginCallBack.success("0");
                                        }
                                    }
                                    finish();
                                }
                                // isRealName is set again and the remaining pay amount and online
                                // time are fetched for every branch that did not return.
                                StringUtils.isRealName = true;
                                XYLoginCenter.instance().getSurPayNum(XYNewRealNameActivity.this, "");
                                XYLoginCenter.instance().getGameOnlineTimeInfo(XYNewRealNameActivity.this);
                            } else {
                                StringUtils.isRealName = false;
                            }
                            // Shared state is reset whether or not the account was bound. A
                            // response with success false changes nothing and leaves the form
                            // open.
                            StringUtils.init();
                        }
                    }
                });
    }
}
