/*
 * Splash screen that, unless the private preference copied is already true, starts DataCopyTask
 * and then finishes when a main-looper handler receives message 1.
 */
package com.norrivan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 啟動畫面: 第一次啟動時把assets內的資料複製出來
 */
public class InjectActivity extends Activity {
	/**
	 * DataCopyTask複製完後送出訊息1, 收到就結束
	 */
	static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		if(preferences.getBoolean("copied", false)){
			finish();
			return;
		}
		// Assigned before the task starts, so the static handler is set when the task's thread
		// posts to it.
		handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg){
				if(msg.what == 1){
					finish();
				}
			}
		};
		new DataCopyTask(this, preferences).start();
	}
}
