/*
 * Wraps a title-less Dialog built from a layout resource and looks up its list, extra text and
 * confirm views once in the constructor. Callers fill the list with setContent, may show the extra
 * line with add and set the Surecallback before show. A confirm tap dismisses the dialog first and
 * then calls sure(), when one is set.
 */
package com.solletor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.works.R;

/** The pay-way dialog: a list of choices, an extra line of text and a confirm button that calls sure(). */
public class MyDialog {

    public interface Surecallback {
        void sure();
    }

    public interface Dialogcallback {
        void dialogdo(int position);
    }

    private final Dialog dialog;
    private final ListView lv_content;
    private final TextView tv_add;
    private Surecallback surecallback;

    public MyDialog(Context context) {
        dialog = new Dialog(context);
        // The window feature must be requested before setContentView, which is why this call comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pay_dialog_layout);
        lv_content = (ListView) dialog.findViewById(R.id.lv_pay_dialog);
        tv_add = (TextView) dialog.findViewById(R.id.tv_pay_dialog_add);
        dialog.findViewById(R.id.tv_pay_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (surecallback != null) {
                    surecallback.sure();
                }
            }
        });
    }

    public void setContent(BaseAdapter adapter) {
        lv_content.setAdapter(adapter);
    }

    public void setSurecallback(Surecallback surecallback) {
        this.surecallback = surecallback;
    }

    public void add(String text) {
        tv_add.setText(text);
        // Only this method makes the line visible; without add, it keeps the visibility given in
        // the layout.
        tv_add.setVisibility(View.VISIBLE);
    }

    public void show() {
        dialog.show();
    }
}
