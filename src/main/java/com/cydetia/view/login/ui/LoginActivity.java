/*
 * Runs the login screen: it fills the username and password from the launching intent or the
 * cache, checks them, and sends them to the login service. The login callback then opens the main
 * screen, the community picker or the community screen, depending on the returned person card.
 * Soft keyboard show and hide is detected through resize callbacks on the root layout. These post
 * messages to InputHandler, which swaps between a large-logo and a small-logo layout. mFrom is
 * read from the intent in loadLayout. It later decides both auto-submit and whether the share
 * bundle is forwarded to the next screen.
 */
package com.cydetia.view.login.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.common.net.NetUtil;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.ResizeLayout;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.tianan.R;

public class LoginActivity extends CydetiaBaseActivity {

    private EditText user_name;
    private EditText user_password;
    private View login;
    private RelativeLayout logo_small;
    private RelativeLayout logo_big;
    private View nosubmit;
    private TextView register;
    private TextView forget;
    private RelativeLayout bottom;
    private TextView forget2;
    private RelativeLayout input_rl;
    private View register_line;
    private ImageView text_clear;
    private ImageView text_view;

    private ResizeLayout resize_layout;
    private InputMethodManager inputManager;// 输入法管理
    /**
     * Created with the activity, so it is bound to the looper of the thread that builds the
     * activity, and resize messages are handled there.
     */
    private InputHandler mHandler = new InputHandler();
    /**
     * Goes in Message.what; BIGGER and SMALLER go in Message.arg1, so BIGGER sharing the value 1
     * does not clash.
     */
    private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    /**
     * mUsername and mPassword hold the prefill values from the intent or cache, while userName and
     * userPassword hold the text last submitted from the fields.
     */
    private String mUsername;
    private String mPassword;
    private String mCommunityID;
    private String mCommunityName;
    private int mFrom;
    private String userName;
    private String userPassword;
    /**
     * False means the password field is masked; each tap on text_view flips it.
     */
    private boolean isPasswordView = false;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_login);
        // Defaults to -1 when the extra is absent; only the value 2 changes behaviour, enabling
        // auto-login and share-bundle forwarding.
        mFrom = getIntent().getIntExtra("from", -1);
    }

    @Override
    protected void findView() {
        resize_layout = (ResizeLayout) this.findViewById(R.id.resize_layout);
        user_name = (EditText) findViewById(R.id.user_name);
        user_password = (EditText) findViewById(R.id.user_password);
        login = findViewById(R.id.login);
        logo_small = (RelativeLayout) findViewById(R.id.activity_login_logo_small);
        logo_big = (RelativeLayout) findViewById(R.id.activity_login_logo_big);
        input_rl = (RelativeLayout) findViewById(R.id.input_rl);
        nosubmit = findViewById(R.id.nosubmit);
        register_line = findViewById(R.id.register_line);
        register = (TextView) findViewById(R.id.register);
        forget = (TextView) findViewById(R.id.forget);
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        forget2 = (TextView) findViewById(R.id.forget2);
        text_clear = (ImageView) findViewById(R.id.text_clear);
        text_view = (ImageView) findViewById(R.id.text_view);

        // Used only to hide the keyboard when the background layout is tapped.
        inputManager = (InputMethodManager) user_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // 未开启注册时隐藏注册入口
        if (!Configuration.isSupport(mContext, R.string.register_switch)) {
            register.setVisibility(View.GONE);
            register_line.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        this.resize_layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {

                // Any shrink of the layout, even one pixel, is treated as the keyboard appearing
                // and switches to the compact layout.
                if (h < oldh) {
                    int type = SMALLER;
                    Message msg = new Message();
                    msg.what = MSG_RESIZE;
                    msg.arg1 = type;

                    mHandler.sendMessage(msg);
                }
                // Growth counts as the keyboard closing only above the softkey_valve dimension, in
                // pixels; e.g. with a 100px valve, 800 to 950 (150) posts BIGGER, while 800 to 850
                // (50) posts nothing.
                if ((h - oldh) > getResources().getDimension(R.dimen.softkey_valve)) {
                    int type = BIGGER;

                    Message msg = new Message();
                    msg.what = MSG_RESIZE;
                    msg.arg1 = type;

                    mHandler.sendMessage(msg);
                }
            }
        });

        // This activity listens for clicks on each of these views; onClickEvent tells them apart
        // by view id.
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        forget.setOnClickListener(this);
        forget2.setOnClickListener(this);
        nosubmit.setOnClickListener(this);
        resize_layout.setOnClickListener(this);
        text_clear.setOnClickListener(this);
        text_view.setOnClickListener(this);
        user_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon appears only while the username is non-empty, though tapping it
                // empties both fields.
                if ("".equals(s.toString())) {
                    text_clear.setVisibility(View.GONE);
                } else {
                    text_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        user_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The visibility toggle appears only while the password is non-empty.
                if ("".equals(s.toString())) {
                    text_view.setVisibility(View.GONE);
                } else {
                    text_view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.resize_layout:
                // Tapping the background outside the inputs dismisses the keyboard.
                inputManager.hideSoftInputFromWindow(user_name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            // 注册
            case R.id.register:
                // Request code 1 is matched in onActivityResult, which fills in the credentials
                // returned by the registration page.
                Intent regIntent = new Intent(mContext, WebActivity.class);
                regIntent.putExtra("category", 1);
                regIntent.putExtra("title", "注册新账号");
                regIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.register));
                startActivityForResult(regIntent, 1);
                break;

            // 忘记密码
            case R.id.forget2:
            case R.id.forget:
                // The customID parameter is appended with '&', so the configured forget-password
                // URL is expected to already carry a query string.
                IntentUtil.openWeb(mContext, Configuration.getWebUrl(mContext, R.string.forget) + "&customID="
                        + this.getString(R.string.company_key));
                break;

            case R.id.nosubmit:
                IntentUtil.openTemplateList(mContext, 17);
                break;

            case R.id.login:
                // The checks run in order: empty fields, then network, then the request. Each
                // failure shows a toast and breaks out, leaving the fields as typed.
                userName = user_name.getText().toString();
                userPassword = user_password.getText().toString();
                if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(userPassword)) {
                    DJToastUtil.showMessage(mContext, "用户名或密码不能为空");
                    break;

                }
                if (!NetUtil.hasNetwork(mContext)) {
                    DJToastUtil.showMessage(mContext, "请检查网络");
                    break;
                }

                processLogin(userName, userPassword);

                break;
            case R.id.text_clear:
                // Emptying both fields fires both text watchers, which hide the clear icon and the
                // visibility toggle.
                user_name.setText("");
                user_password.setText("");
                break;
            case R.id.text_view:
                if (isPasswordView) {
                    isPasswordView = false;
                } else {
                    isPasswordView = true;
                }
                if (isPasswordView) {
                    // The visible-password variation shows the plain text, and the icon switches
                    // to its pressed image to match the state.
                    user_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    text_view.setImageResource(R.drawable.text_pressed);
                } else {
                    user_password
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    text_view.setImageResource(R.drawable.text_normal);
                }
                // Puts the cursor back at the end of the password after the input type change.
                user_password.setSelection(user_password.getEditableText().length());
                break;
            default:
                break;
        }
    }

    /**
     * Inner (non-static) so it can reach the activity's views. Each MSG_RESIZE switches between
     * the keyboard-hidden and keyboard-shown layouts.
     */
    @SuppressLint("HandlerLeak")
    class InputHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    int type = msg.arg1;

                    // BIGGER means the keyboard closed: the big logo, nosubmit and bottom bar
                    // return and the inline forget link hides. SMALLER reverses all five.
                    if (type == BIGGER) {
                        logo_small.setVisibility(View.GONE);
                        logo_big.setVisibility(View.VISIBLE);
                        nosubmit.setVisibility(View.VISIBLE);
                        bottom.setVisibility(View.VISIBLE);
                        forget.setVisibility(View.GONE);
                    } else {
                        logo_big.setVisibility(View.GONE);
                        logo_small.setVisibility(View.VISIBLE);
                        nosubmit.setVisibility(View.GONE);
                        bottom.setVisibility(View.GONE);
                        forget.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }
            // Runs after every message, so customized builds keep nosubmit hidden even when BIGGER
            // has just shown it.
            if (Configuration.isCustomization(mContext)) {
                nosubmit.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        // Falls back to the cached "Username", which processLogin stores on success. The password
        // has no cache fallback here.
        mUsername = intent.getStringExtra("Username");
        if (StringUtil.isEmpty(mUsername)) {
            mUsername = CacheAppData.read(mContext, "Username");
        }

        mPassword = intent.getStringExtra("Password");
        mCommunityID = intent.getStringExtra("communityID");
        mCommunityName = intent.getStringExtra("communityName");
        if (!StringUtil.isEmpty(mUsername)) {
            user_name.setText(mUsername);
        }

        if (!StringUtil.isEmpty(mPassword)) {
            user_password.setText(mPassword);
        }
        // Auto-submit needs mFrom of 2 and both values present. It goes through onClickEvent, so
        // the empty-field and network checks still apply.
        if (mFrom == 2) {
            if (!StringUtil.isEmpty(mUsername) && !StringUtil.isEmpty(mPassword)) {
                onClickEvent(findViewById(R.id.login));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only result code 1 with data is used. A username alone is just filled in, while
                // username plus password also triggers login.
                if (1 == resultCode && null != data) {
                    String un = data.getStringExtra("username");
                    String pwd = data.getStringExtra("password");
                    if (!StringUtil.isEmpty(un)) {
                        user_name.setText(un);
                        if (!StringUtil.isEmpty(pwd)) {
                            user_password.setText(pwd);
                            onClickEvent(findViewById(R.id.login));
                        }
                    }
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void processLogin(final String userName, final String password) {

        // 异常状态设置未处理
        Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);

        ServiceFactory.getLoginService(mContext).login(userName, password,
                new DefaultDataCallbackHandler<Void, Void, MPersonCard>(errorHandler) {
            @Override
            public boolean onPreExecute() {
                progressShow("登录中", false);
                return super.onPreExecute();
            }

            @Override
            public void onSuccess(MPersonCard value) {
                super.onSuccess(value);

                // The credentials are cached before the card is validated, so they are stored even
                // when the card is then rejected.
                CacheAppData.keep(mContext, "Username", userName);
                CacheAppData.keep(mContext, "Password", password);
                // A usable card needs to be non-null, with a non-empty pID and a non-null pName;
                // anything else shows the e3000 message.
                if (null != value && !StringUtil.isEmpty(value.getpID()) && null != value.getpName()) {
                    // An empty cID means the account has no community yet.
                    if (StringUtil.isEmpty(value.getcID())) {
                        // When joining is switched off, the user gets only an alert, and
                        // confirming it clears all DJCacheUtil data.
                        if (!Configuration.isSupport(mContext, R.string.join_community_switch)) {
                            String msg = mContext.getResources().getString(R.string.no_community_hint);
                            DialogUtil.showAlert(mContext, msg, null, null, "确定",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
                                        }
                                    }, false);
                        } else {
                            // When joining is switched off, the user picks a community category
                            // instead. With mFrom of 2, the share extras from this activity's
                            // intent are copied over first.
                            Intent intent = new Intent(mContext, CommunityCategoryActivity.class);
                            intent.putExtra("category", 1);
                            if (mFrom == 2) {

                                SystemShareUtil.transShareBundle(intent, LoginActivity.this.getIntent());
                            }
                            startActivityForResult(intent, 0);
                            finish();
                        }
                    } else {
                        // A community passed in the launching intent is written to the cache
                        // before entering the app; a null ID leaves the cache unchanged.
                        if (null != mCommunityID) {
                            DJCacheUtil.keepCommunityID(mCommunityID);
                            DJCacheUtil.keep("communityName", mCommunityName);
                        }
                        // The default target is MainActivity; with mFrom of 2 it becomes
                        // MCommunityActivity, carrying the forwarded share extras.
                        Intent jumpIntent = new Intent();
                        jumpIntent.setClass(mContext, MainActivity.class);
                        if (mFrom == 2) {
                            jumpIntent.setClass(mContext, MCommunityActivity.class);
                            if (mFrom == 2) {
                                SystemShareUtil.transShareBundle(jumpIntent, LoginActivity.this.getIntent());
                            } else {
                                jumpIntent.putExtra("from", 5);
                            }
                        }
                        startActivity(jumpIntent);
                        finish();
                    }

                } else {
                    // 异常状态设置未处理
                    Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
                    DJToastUtil.showMessage(mContext, ErrorCode.e3000.desc());
                }
            }

            @Override
            public void onError(AppException e) {
                // 异常状态设置未处理
                Configuration.setMISEXP(mContext, Configuration.ExpState.ExpStateNo);
                super.onError(e);
            }
        });
    }

    @Override
    public String getPageID() {
        // Fixed identifier returned as this screen's page ID.
        return "Login";
    }
}
