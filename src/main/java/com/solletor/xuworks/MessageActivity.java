/*
 * Shows the message screen by placing a new MessageFragment into the ll_message_fragment
 * container, replacing any fragment already there. It uses the shared BaseActivity title.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.solletor.fragment.MessageFragment;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

public class MessageActivity extends BaseActivity{
	private MessageFragment message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		setTitle("消息通知");
		message=new MessageFragment();
		// replace removes whatever fragment already sits in the container before adding this one.
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_message_fragment , message).commit();
	}

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public Handler[] initHandler() {
		return null;
	}

}
