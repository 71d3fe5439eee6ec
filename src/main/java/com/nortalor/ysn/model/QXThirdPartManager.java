/*
 * Starts the app's third-party SDKs through one lazily created shared instance. init runs three
 * steps in a fixed order: the feedback step, which only logs; the NBSAppAgent in-application
 * start; and Bugly setup with the given context. The two NBSAppAgent starts use the application
 * object from QXApplication, not a passed context.
 */
package com.nortalor.ysn.model;

import android.content.Context;

import com.networkbench.agent.impl.NBSAppAgent;
import com.nortalor.ysn.QXApplication;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXUtils;
import com.tencent.bugly.Bugly;

public class QXThirdPartManager {

	private static QXThirdPartManager mInstance = null;
	private String TAG = QXThirdPartManager.class.getSimpleName();
	
	private QXThirdPartManager(){
		
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static QXThirdPartManager getInstance() {
		if (mInstance == null){
			mInstance = new QXThirdPartManager();
		}
		return mInstance;
	}

	public void init(Context context) {
		initAliFeedback();
		initTingYunInApplication();
		initBugly(context);
		QXLogUtils.i(TAG, "init()");
	}

	public void initAliFeedback() {
		QXLogUtils.i(TAG, "initAliFeedback()");
	}

	/**
	 * Uses start() where initTingYunInApplication uses startInApplication(); init calls only the
	 * latter.
	 */
	public void initTingYunInLauncher() {
		QXLogUtils.i(TAG, "initTingYunInApplication()");
		NBSAppAgent.setLicenseKey("YOUR_TINGYUN_LICENSE_KEY").withLocationServiceEnabled(true).start(QXApplication.getInstance());
	}

	public void initTingYunInApplication() {
		QXLogUtils.i(TAG, "initTingYunInApplication()");
		NBSAppAgent.setLicenseKey("YOUR_TINGYUN_LICENSE_KEY").withLocationServiceEnabled(true).startInApplication(QXApplication.getInstance());
	}

	public void initBugly(Context context) {
		QXLogUtils.i(TAG, "initBugly()");
		// 参数二：AppID；参数三：设置是否开启调试模式
		Bugly.init(context, "YOUR_BUGLY_APP_ID", false);
		// Runs after Bugly.init, so the channel from QXUtils.getAppChannel is attached to the
		// initialized reporter; debug mode was passed as false.
		Bugly.setAppChannel(context, QXUtils.getAppChannel());
	}

}
