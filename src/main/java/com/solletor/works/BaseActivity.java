/*
 * Gives each screen a shared frame: onCreate registers the activity with MyActivityManager and
 * sets activity_base, and the overridden setContentView puts a subclass layout inside base_content
 * instead of replacing the frame. Subclasses must call super.onCreate before setContentView,
 * setTitle or setSure, because the frame's views are looked up there. onDestroy unregisters the
 * activity.
 */
package com.solletor.works;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solletor.utils.MyActivityManager;

/**
 * A screen under the title bar: back on the left (jumpPage), the title, and a right-hand button
 * (setSure) that calls the registered jump. Open screens are kept by MyActivityManager.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    public interface jump {
        void getjump();
    }

    protected View rl_back;
    private TextView tv_title;
    private TextView tv_sure;
    private jump jump;

    public abstract Activity getActivity();

    public abstract Handler[] initHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
        // super.setContentView is called directly because this class's own setContentView only
        // fills base_content, which does not exist yet.
        super.setContentView(R.layout.activity_base);
        rl_back = findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_base_title);
        tv_sure = (TextView) findViewById(R.id.tv_base_sure);
        rl_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        // Clearing first means a second call swaps the layout rather than stacking two.
        content.removeAllViews();
        getLayoutInflater().inflate(layoutResID, content, true);
    }

    @Override
    protected void onDestroy() {
        MyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setSure(String text) {
        tv_sure.setText(text);
        tv_sure.setVisibility(View.VISIBLE);
    }

    public void setNotShow() {
        tv_sure.setVisibility(View.GONE);
    }

    public void Setjump(jump jump) {
        this.jump = jump;
    }

    /**
     * Subclasses may override this to change what the back area does; here it only closes the
     * screen.
     */
    public void jumpPage() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            jumpPage();
        } else if (v.getId() == R.id.tv_base_sure && jump != null) {
            jump.getjump();
        }
    }
}
