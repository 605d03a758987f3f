/*
 * Runs the login screen. On creation it reads cached credentials from the launching Intent, checks
 * the network and, if connected, asks CheckUpdateAppService for the latest version. The version
 * result leads to an optional or a mandatory update dialog; otherwise it reveals the login and
 * register buttons and clicks login itself when both accesstoken and user were passed in. Login
 * either stores those passed-in credentials and requests a session through UploadAppTokenService,
 * or runs the BOCOPPayApi authorization flow. Service results return through onTaskSuccess and
 * onTaskFail, keyed by FIND_VERSION and GET_SESSION, and the successful paths end in startGesture,
 * which opens the commit screen or the main screen.
 */
package com.welmenix.finance.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocma.global.config.MAGlobalConfig;
import com.welmenix.bocop.sdk.BOCOPPayApi;
import com.welmenix.bocop.sdk.api.bean.ResponseBean;
import com.welmenix.bocop.sdk.api.bean.oauth.BOCOPOAuthInfo;
import com.welmenix.bocop.sdk.api.event.ResponseListener;
import com.welmenix.bocop.sdk.util.AccessTokenKeeper;
import com.welmenix.bocop.sdk.util.Oauth2AccessToken;
import com.welmenix.finance.R;
import com.welmenix.finance.activity.main.MainActivity;
import com.welmenix.finance.activity.main.UserCommitActivity;
import com.welmenix.finance.global.config.AppConfig;
import com.welmenix.finance.models.login.UpdateVersionUIModel;
import com.welmenix.finance.models.login.UploadAppTokenUIModel;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.services.CheckUpdateAppService;
import com.welmenix.finance.services.OnTaskCallback;
import com.welmenix.finance.services.UploadAppTokenService;
import com.welmenix.finance.test.TestActivity;
import com.welmenix.finance.tools.Net;
import com.welmenix.finance.tools.PreferenceUtil;
import com.welmenix.finance.views.personalcenter.CustomDialog;
import com.welmenix.finance.views.personalcenter.CustomProgressDialog;
import com.welmenix.finance.widget.FloatWindowService;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity implements View.OnClickListener, OnTaskCallback
{
    /**
     * Index of the major part in a split version; minor and patch are at BASE + 1 and BASE + 2.
     */
    private static final int BASE = 0;

    /**
     * STATUS_* values are message codes for mHandler; FIND_VERSION and GET_SESSION are request
     * codes passed to the services and compared in the callbacks, so the two sets never meet.
     */
    private final int STATUS_CONNECT = 0;
    private final int STATUS_NOTCONNECT = 1;
    private final int STATUS_GETSESSION = 2;
    private static final int FIND_VERSION = 12;
    private static final int GET_SESSION = 13;

    private Button loginButton = null;
    private Button registerButton = null;
    /**
     * A new dialog is created for each request, and the callbacks close whichever one is current.
     */
    private CustomProgressDialog mProgressDialog;
    private CustomDialog mDialog;
    private BOCOPPayApi mBOCOPPayInstance;

    private Handler mHandler;

    // 版本更新、请求token
    private CheckUpdateAppService mCheckUpdateAppService;
    private UploadAppTokenService mUploadAppTokenService;
    /**
     * Credentials from the launching Intent; each is null when its extra is absent.
     */
    private String accesstoken;
    private String user;
    private String refreshtoken;
    /**
     * Defaults to 0 when the Intent has no expiresTime extra.
     */
    private long expiresTime;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        accesstoken = getIntent().getStringExtra("accesstoken");
        refreshtoken = getIntent().getStringExtra("refreshtoken");
        expiresTime = getIntent().getLongExtra("expiresTime", 0);
        user = getIntent().getStringExtra("user");
        setContentView(R.layout.activity_login);
        loginButton = (Button) findViewById(R.id.login);
        registerButton = (Button) findViewById(R.id.register);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        // This activity is the callback, so version results arrive in onTaskSuccess and
        // onTaskFail.
        mCheckUpdateAppService = new CheckUpdateAppService(getApplicationContext(), this);

        // 启动检查更新
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {

                case STATUS_CONNECT:
                    // The progress dialog cannot be cancelled, so it stays until a callback closes
                    // it.
                    CheckUpdateVersion();
                    mProgressDialog = new CustomProgressDialog(LoginActivity.this);
                    mProgressDialog.setTitle(getResources().getString(R.string.login_check_version));
                    mProgressDialog.setMessage(getResources().getString(R.string.login_data_request));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.show();
                    break;
                case STATUS_NOTCONNECT:
                    mDialog = new CustomDialog(LoginActivity.this);
                    mDialog.setTitle(getResources().getString(R.string.login_prompt_message));
                    mDialog.setMessage(getResources().getString(R.string.login_not_connect_message));
                    // A single button, and its OK closes the login screen; there is no retry here.
                    mDialog.setButtonNumber(1);
                    mDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener()
                    {
                        @Override
                        public void doOK(View v)
                        {
                            mDialog.close();
                            finish();
                        }

                        @Override
                        public void doCancel(View v)
                        {
                        }
                    });
                    mDialog.show();
                    break;
                case STATUS_GETSESSION:
                    // mUploadAppTokenService is created in isOauthToken just before getSession
                    // posts this status, so this is the only path that sends it.
                    mUploadAppTokenService.getSession(GET_SESSION);
                    mProgressDialog = new CustomProgressDialog(LoginActivity.this);
                    mProgressDialog.setTitle(getResources().getString(R.string.login_logining));
                    mProgressDialog.setMessage(getResources().getString(R.string.login_data_request));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.show();
                    break;

                default:
                    break;
                }

            }
        };

        // Runs after mHandler is assigned because checkUpdate posts to it; sendEmptyMessage queues
        // the message, so it is handled after onCreate returns.
        checkUpdate(this, mHandler);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.register:
            registerWeb();
            break;

        case R.id.login:
            // In demo mode a local demo account is created and the network login is skipped
            // entirely.
            if (MAGlobalConfig.ISDEMO)
            {
                enableDebugModel();
                startGesture();
            }
            else
            {
                login();
            }
            break;

        default:
            break;
        }
    }

    private void login()
    {
        // 判断网络是否可用
        if (Net.isConnect(this))
        {
            // 如果用户信息缓存 直接登录
            isOauthToken();
        }
        else
        {
            // Offline, the user only sees a toast and stays on this screen.
            Toast.makeText(this, getResources().getString(R.string.login_connect_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void doLogin()
    {
        mBOCOPPayInstance = BOCOPPayApi.getInstance(this, OPURL.APPKEY, OPURL.APPSECRET);
        Oauth2AccessToken oauth2AccessToken = AccessTokenKeeper.readAccessToken(BOCOPPayApi.getContext());
        // The authorization flow runs only when a token is already kept; if readAccessToken
        // returns null, the method does nothing.
        if (oauth2AccessToken != null)
        {
            // The kept authorization is deleted before authorizeAsr, so the flow starts fresh
            // against LOGIN_IP and LOGIN_PORT.
            mBOCOPPayInstance.delOAuthorize(this);
            mBOCOPPayInstance.initURLIPPort(this, OPURL.LOGIN_IP, OPURL.LOGIN_PORT, false, null);
            mBOCOPPayInstance.authorizeAsr(this, false, new ResponseListener()
            {

                @Override
                public void onException(Exception e)
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_request_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Error e)
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_request_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(ResponseBean bean)
                {
                    // The response is cast to BOCOPOAuthInfo, published globally, saved as the
                    // kept token, and used to create the local account if it is missing.
                    BOCOPOAuthInfo info = (BOCOPOAuthInfo) bean;
                    AppConfig.mUserInfor = info;
                    Oauth2AccessToken tokens = new Oauth2AccessToken();
                    tokens.setToken(info.getAccess_token());
                    tokens.setRefreshToken(info.getRefresh_token());
                    tokens.setUserId(info.getUserId());
                    Account.newAccountIfNotExist(getApplicationContext(), info.getUserId());
                    AccessTokenKeeper.keepAccessToken(getApplicationContext(), tokens);
                    startGesture();
                }

                @Override
                public void onCancel()
                {
                    // Cancelling authorization closes the login screen.
                    finish();
                }
            });
        }
    }

    private void isOauthToken()
    {
        // 判断登录信息
        if (null != accesstoken && null != user)
        {
            mUploadAppTokenService = new UploadAppTokenService(this, this, user, accesstoken, refreshtoken);

            mBOCOPPayInstance = BOCOPPayApi.getInstance(this, OPURL.APPKEY, OPURL.APPSECRET);
            Oauth2AccessToken oauth2AccessToken = new Oauth2AccessToken();
            BOCOPOAuthInfo mInfo = new BOCOPOAuthInfo();
            mInfo.setUserId(user);
            // Only the user id is set on this info object; the tokens go into the kept
            // Oauth2AccessToken instead.
            AppConfig.mUserInfor = mInfo;
            oauth2AccessToken.setToken(accesstoken);
            oauth2AccessToken.setRefreshToken(refreshtoken);
            oauth2AccessToken.setUserId(user);
            Account.newAccountIfNotExist(getApplicationContext(), mInfo.getUserId());
            AccessTokenKeeper.keepAccessToken(getApplicationContext(), oauth2AccessToken);
            // The session request starts only when mHandler handles STATUS_GETSESSION.
            getSession(this, mHandler);
        }
        else
        {
            doLogin();
        }
    }

    private void startGesture()
    {
    	// The float window starts first, whichever screen follows.
    	if (PreferenceUtil.isFloatWindowEnabled(this)) {
    		FloatWindowService.startFloatService(this);
		}
        // 判断是否需要提交同步，若需要，进入提交页面，若不需要直接进入主页面
        if (Account.needCommitToSync(getApplicationContext()))
        {
            Intent intent = new Intent(LoginActivity.this, UserCommitActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            // The main screen always gets need_to_update set to true from here.
            intent.putExtra("need_to_update", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 测试模块
     */
    public void gotoTest()
    {
        Intent intent = new Intent(LoginActivity.this, TestActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 模拟帐户登录
     */
    private void enableDebugModel()
    {
        // Demo mode always uses the fixed account id "demouser".
        Account.newAccountIfNotExist(getApplicationContext(), "demouser");
    }

    public void CheckUpdateVersion()
    {
        mCheckUpdateAppService.getFindVersion(FIND_VERSION);
    }

    public void checkUpdate(Activity activity, Handler handler)
    {
        // Net.isConnect picks which status is queued: STATUS_CONNECT starts the version request
        // and STATUS_NOTCONNECT shows the exit dialog.
        if (Net.isConnect(this))
        {
            handler.sendEmptyMessage(STATUS_CONNECT);
        }
        else
        {
            handler.sendEmptyMessage(STATUS_NOTCONNECT);
        }
    }

    public void getSession(Activity activity, Handler handler)
    {
        handler.sendEmptyMessage(STATUS_GETSESSION);
    }

    /**
     * 跳转注册页面
     */
    public void registerWeb()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(OPURL.REGISTER_URL);
        intent.setData(content_url);
        startActivity(intent);
    }

    public String currentName()
    {
        // Returns the installed versionName, or null when the package lookup throws
        // NameNotFoundException.
        String versionName = null;
        try
        {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 判断新版本版本号是否大于老版本
     * 
     * @param newVersion
     * @param oldVersion
     * @return
     */
    private boolean compareVersion(String newVersion, String oldVersion)
    {
        // Dots are turned into commas before splitting because split takes a regex, in which a
        // bare dot matches any character.
        newVersion = newVersion.replace(".", ",");
        oldVersion = oldVersion.replace(".", ",");
        String[] newV = newVersion.split(",");
        String[] oldV = oldVersion.split(",");
        // Major, then minor, then patch decide the result. Example: "2.1.0" against "2.0.5" has
        // equal majors and 1 > 0, so it returns true; identical versions return false. Each string
        // needs at least three integer parts; any parts after the third are ignored.
        if ((Integer.parseInt(newV[BASE]) > Integer.parseInt(oldV[BASE]))
                || (Integer.parseInt(newV[BASE]) == Integer.parseInt(oldV[BASE]) && Integer.parseInt(newV[BASE + 1]) > Integer
                        .parseInt(oldV[BASE + 1]))
                || (Integer.parseInt(newV[BASE]) == Integer.parseInt(oldV[BASE]) && Integer.parseInt(newV[BASE + 1]) == Integer
                        .parseInt(oldV[BASE + 1]) && Integer.parseInt(newV[BASE + 2]) > Integer.parseInt(oldV[BASE + 2])))
        {
            return true;
        }
        return false;
    }

    @Override
    public void onTaskSuccess(int requestCode, Object model)
    {
        if (requestCode == FIND_VERSION)
        {
            // The progress dialog is closed before any dialog or button change below.
            mProgressDialog.close();
            final UpdateVersionUIModel appModel = (UpdateVersionUIModel) model;
            int needUpdate = appModel.getNeedUpdate();
            final String appUrl = appModel.getAppUrl();
            String newVersion = appModel.getVersion().toString();
            String localVersion = currentName();
            boolean needUp = compareVersion(newVersion, localVersion);
            if (needUp)
            {
                // needUpdate 0 gives an optional update: both buttons keep the screen. Any other
                // value gives a mandatory update: both buttons finish it.
                if (needUpdate == 0)
                {
                    mDialog = new CustomDialog(LoginActivity.this);
                    mDialog.setTitle(getResources().getString(R.string.login_update_version));
                    mDialog.setMessage(getResources().getString(R.string.login_update_message_noneed));
                    mDialog.setButtonNumber(2);
                    mDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener()
                    {
                        @Override
                        public void doOK(View v)
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The browser opens as a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri url = Uri.parse(appUrl);
                            intent.setData(url);
                            startActivity(intent);
                            loginButton.setVisibility(View.VISIBLE);
                            registerButton.setVisibility(View.VISIBLE);
                            mDialog.dismiss();
                        }

                        @Override
                        public void doCancel(View v)
                        {
                            loginButton.setVisibility(View.VISIBLE);
                            registerButton.setVisibility(View.VISIBLE);
                            mDialog.dismiss();
                            if (null != accesstoken && null != user)
                            {
                                // performClick goes through onClick, so demo mode and the network
                                // check still apply to this automatic login.
                                loginButton.performClick();
                            }
                        }
                    });
                    // Not cancellable, so the user must press one of the two buttons.
                    mDialog.setCancelable(false);
                    mDialog.show();
                }
                else
                {
                    mDialog = new CustomDialog(LoginActivity.this);
                    mDialog.setTitle(getResources().getString(R.string.login_update_version));
                    mDialog.setMessage(getResources().getString(R.string.login_update_message_need));
                    mDialog.setButtonNumber(2);
                    mDialog.setOnButtonClickListener(new CustomDialog.OnButtonClickListener()
                    {
                        @Override
                        public void doOK(View v)
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri url = Uri.parse(appUrl);
                            intent.setData(url);
                            startActivity(intent);
                            mDialog.dismiss();
                            // A mandatory update closes the login screen even after the download
                            // link opens.
                            finish();
                        }

                        @Override
                        public void doCancel(View v)
                        {
                            mDialog.dismiss();
                            finish();
                        }
                    });
                    mDialog.setCancelable(false);
                    mDialog.show();
                }
            }
            else
            {
                // The buttons become visible only once the version check has resolved.
                loginButton.setVisibility(View.VISIBLE);
                registerButton.setVisibility(View.VISIBLE);
                // 首次加载页面 且本地有缓存 自动登录
                if (null != accesstoken && null != user)
                {
                    // On first load with cached credentials, login happens without a tap.
                    loginButton.performClick();
                }
            }
        }
        if (requestCode == GET_SESSION)
        {
            mProgressDialog.close();
            final UploadAppTokenUIModel mUploadAppTokenUIModel = (UploadAppTokenUIModel) model;
            // A session success goes straight on to the next screen.
            startGesture();
        }
    }

    @Override
    public void onTaskFail(int requestCode, MAOPException exception)
    {
        // Failures are ignored when no progress dialog was ever created or the activity is already
        // finishing.
        if (mProgressDialog == null || isFinishing())
        {
            return;
        }
        if (requestCode == FIND_VERSION)
        {
            // The message is set and the dialog is closed at once.
            mProgressDialog.setMessage(getResources().getString(R.string.login_request_error));
            mProgressDialog.close();
            loginButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.VISIBLE);
            // A failed version check still lets the user log in, and passed-in credentials trigger
            // the automatic login as on success.
            if (null != accesstoken && null != user)
            {
                loginButton.performClick();
            }
        }
        if (requestCode == GET_SESSION)
        {
            mProgressDialog.close();
            String msgError = exception.getMessage();
            // A failure carrying this one message code is treated as success and moves on; any
            // other code only shows the exception message.
            if (exception.getMsgCode().equals("ASR-000000"))
            {
                startGesture();
            }
            else
            {
                Toast.makeText(this, msgError, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
