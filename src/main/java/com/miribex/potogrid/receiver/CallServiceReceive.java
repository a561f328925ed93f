/*
 * Listens for one custom broadcast action and, one second later on the main thread, restarts the
 * RemoteConfigManager singleton for the receiver's context. Exceptions are dropped silently; other
 * throwables raised in the delayed task are logged.
 */
package com.miribex.potogrid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.miribex.potogrid.app.RemoteConfigManager;

import org.cyvirix.lib.util.LogHelper;

public class CallServiceReceive extends BroadcastReceiver {
	

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			String action = intent.getAction();
			// compareTo throws on a null action, and the outer catch absorbs it, so an intent with
			// no action does nothing.
			if ("com.firebasecallservicereceive".compareTo(action) == 0) {
				LogHelper.log("CorvynTest", "重新请求firebase的receive进来了" + action);
				// 延迟一秒在主线程重新请求
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							RemoteConfigManager.getInstance(context).start();
						} catch (Exception error) {

						} catch (Throwable error) {
							LogHelper.logError("Application", error.toString());
						}
					}
				}, 1000);
			}

		} catch (Exception error) {
		} catch (Throwable error) {
		}
	}
}
