/*
 * Starts analytics, checks the device clock and requests advert data whenever an activity
 * extending this class is created. Analytics is configured with the app key and channel read from
 * the package, and any failure there is ignored. An AdvertManager built on the application context
 * is registered with AppEngine, then asked for splash, box and banner adverts in turn.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.support.component.util.ChannelUtil;
import com.evvenix.support.component.volley.dao.CheckClockManager;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;

public class BaseAdvertActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from analytics setup is swallowed, so a missing key or channel never stops
		// the activity from starting.
		try {		
			MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(
					this, ChannelUtil.getAppKey(this), WalleChannelReader.getChannel(this), MobclickAgent.EScenarioType.E_UM_NORMAL));
		} catch (Exception e) {
			  
		}
		checkClock();

		// 闪屏页广告请求
		AdvertManager advertManager = new AdvertManager(GameApplicationContext.mContext);
		// The manager is registered before the three requests are issued, so the engine holds the
		// same instance those requests run on.
		AppEngine.getInstance().setAdvertHelper(advertManager);
		advertManager.requstAdvertData("SPLASH_MODE");

		advertManager.requstAdvertData("FLASH_BOX_MODE");

		advertManager.requstAdvertData("BANNER_FAXIAN_MODE");

	}

    /**
     * 对时间进行校时
     */
    private void checkClock() {
        CheckClockManager checkClockManager = new CheckClockManager(
                GameApplicationContext.mContext);
        // init runs before checkClock on the same fresh manager.
        checkClockManager.init();
        checkClockManager.checkClock();
    }
}
