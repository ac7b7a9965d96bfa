/*
 * Shows one notice's title, time, name and content, read straight from the MessageInfo the caller
 * passes under "messageInfo"; nothing is fetched from the server.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.solletor.bean.MessageInfo;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

/** One notice: the MessageInfo given under "messageInfo". */
public class MessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_layout);
        setTitle("消息详情");
        // The caller must pass this extra, since its fields are read without a check.
        MessageInfo messageInfo = (MessageInfo) getIntent().getSerializableExtra("messageInfo");
        ((TextView) findViewById(R.id.tv_message_detail_title)).setText(messageInfo.title);
        ((TextView) findViewById(R.id.tv_message_detail_time)).setText(messageInfo.time);
        ((TextView) findViewById(R.id.tv_message_detail_name)).setText(messageInfo.name);
        ((TextView) findViewById(R.id.tv_message_detail_content)).setText(messageInfo.content);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Handler[] initHandler() {
        return null;
    }
}
