/*
 * Keeps the floating windows refreshed about once a second while the service runs. Each
 * onStartCommand clears any queued refresh message and sends one immediately. The handler posts
 * refreshTask and queues the next message REFRESH_INTERVAL later, which forms a loop. Outside demo
 * mode, refreshTask removes both windows and stops the service when the SDK session or the stored
 * token is invalid. onDestroy removes pending messages, which ends the loop, and removes both
 * windows.
 */
package com.welmenix.finance.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocma.global.config.MAGlobalConfig;
import com.welmenix.bocop.sdk.BOCOPPayApi;
import com.welmenix.bocop.sdk.util.AccessTokenKeeper;
import com.welmenix.bocop.sdk.util.Oauth2AccessToken;
import com.welmenix.finance.tools.FinanceLogger;

/**
 * 用于浮动小窗口的持久显示，通过{@link #startFloatService(Context)}把service启动起来。
 * 
 * @see {@link FloatWindowManager}
 */
public class FloatWindowService extends Service {

	private static final String TAG = "FloatWindowService";
	
	/**
	 * 大悬浮窗显示时间的刷新频率
	 */
	private static final long REFRESH_INTERVAL = 1000l;
	
	/**
	 * 刷新大悬浮窗信息的消息
	 */
	protected static final int REFRESH_FLOAT_WINDOW = 0;
	
	/**
	 * 大悬浮窗显示时间刷新任务
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			FinanceLogger.log("Refresh task executing");
			Context context = getApplicationContext();
			//判断用户是否已经登录或者退出应用时作相应的处理
			Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(context);
			// In non-demo mode the SDK OAuth session and the stored access token must both be
			// valid; either one failing, or a missing token, hides everything and stops the
			// service. Demo mode skips both checks.
			BOCOPPayApi bocopSDKApi = BOCOPPayApi.getInstance(FloatWindowService.this, OPURL.APPKEY, OPURL.APPSECRET);
			if(!MAGlobalConfig.ISDEMO){
				if(bocopSDKApi.isOAuthSessionValid(FloatWindowService.this)==false ||
						(mAccessToken==null||mAccessToken.isSessionValid() == false)){
					FinanceLogger.d(TAG, "User logout or app has been recycled, hide float window.");
					FloatWindowManager.removeBigWindow(FloatWindowService.this);
					FloatWindowManager.removeSmallWindow(FloatWindowService.this);
					//如果用户登出或者被系统杀掉，就停止该服务
					stopSelf();
				}else{
					FloatWindowManager.refreshFloatWindow(context);
				}
			}else{
				FloatWindowManager.refreshFloatWindow(context);
			}
			
			
		}
	};
	
	/**
	 * Created while the service object is built, so it uses that thread's looper. Refreshes
	 * therefore run on the thread that created the service.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_FLOAT_WINDOW:
				// The task is queued, not run inline. The next message is queued before the task
				// runs, so a stopSelf inside it ends the loop only once onDestroy removes that
				// message.
				post(refreshTask);
				sendEmptyMessageDelayed(
						REFRESH_FLOAT_WINDOW, REFRESH_INTERVAL);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service is started only, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		FinanceLogger.d(TAG, "onDestroy");
		if (refreshHandler != null) {
			//清除未完成的刷新任务
			refreshHandler.removeMessages(REFRESH_FLOAT_WINDOW);
		}
		// Stopped (the toggle turned off, or signed out): no window stays behind.
		FloatWindowManager.removeBigWindow(this);
		FloatWindowManager.removeSmallWindow(this);
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FinanceLogger.d(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		FinanceLogger.d(TAG, "onStartCommand");
		//清除未完成的刷新任务
		refreshHandler.removeMessages(REFRESH_FLOAT_WINDOW);
		//立即进行刷新
		refreshHandler.sendEmptyMessage(REFRESH_FLOAT_WINDOW);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 启动悬浮窗服务
	 * 
	 * @param context
	 */
	public static final void startFloatService(Context context) {
		Intent service = new Intent(context, FloatWindowService.class);
		// Calling this again while the service runs reaches onStartCommand again, which restarts
		// the loop with an immediate refresh.
		context.startService(service);
	}
	
	class RefreshTask implements Runnable {

		@Override
		public void run() {
			FinanceLogger.log("Refresh task executing");
			//判断用户是否已经登录或者退出应用时作相应的处理
			BOCOPPayApi bocopSDKApi = BOCOPPayApi.getInstance(FloatWindowService.this, OPURL.APPKEY, OPURL.APPSECRET);
			// Checks only the SDK session, not the stored access token that refreshTask also
			// requires.
			if(!MAGlobalConfig.ISDEMO &&bocopSDKApi.isOAuthSessionValid(FloatWindowService.this)==false){
				FinanceLogger.d(TAG, "User logout or app has been recycled, hide float window.");
				FloatWindowManager.removeBigWindow(FloatWindowService.this);
				FloatWindowManager.removeSmallWindow(FloatWindowService.this);
				//如果用户登出或者被系统杀掉，就停止该服务
				stopSelf();
			}else{
				FloatWindowManager.refreshFloatWindow(FloatWindowService.this.getApplicationContext());
			}
		}
		
	}

}
