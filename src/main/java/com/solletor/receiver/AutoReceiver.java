/*
 * Starts TimerService each time a broadcast with the action "VIDEO_TIMER" arrives, and ignores
 * every other action. The receiver keeps no state, so each matching broadcast makes a fresh
 * startService call.
 */
package com.solletor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solletor.service.TimerService;

public class AutoReceiver extends BroadcastReceiver {
	public AutoReceiver() {

	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("VIDEO_TIMER")){
			Intent Intentservice=new Intent(context, TimerService.class);
			Log.e("guangbo", "fuwu");
			Intentservice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(Intentservice);


		}
	}
}
