package com.solletor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** The payment-method choice: the rows of its adapter, any added text lines, and a confirm that reaches Surecallback. */
public class MyDialog {

    public interface Surecallback {
        void sure();
    }

    public interface Dialogcallback {
        void dialogdo(int position);
    }

    private final Context context;
    private final LinearLayout content;
    private Surecallback surecallback;

    public MyDialog(Context context) {
        this.context = context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
    }

    public void setContent(ListAdapter adapter) {
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        content.addView(list, 0);
    }

    public void add(String line) {
        TextView tv = new TextView(context);
        tv.setText(line);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding / 2, padding, padding / 2);
        content.addView(tv);
    }

    public void setSurecallback(Surecallback surecallback) {
        this.surecallback = surecallback;
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle("选择支付方式").setView(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (surecallback != null) {
                            surecallback.sure();
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
