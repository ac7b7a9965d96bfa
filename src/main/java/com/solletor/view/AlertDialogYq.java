package com.solletor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

/** Asks for a weight in kg; a positive number confirmed reaches Next. Empty title or hint take defaults. */
public class AlertDialogYq {

    public interface Next {
        void NextCallback(double weight, Next first);
    }

    private final Context context;
    private final String title;
    private final String hint;
    private final String text;
    private Next next;
    private AlertDialog dialog;

    public AlertDialogYq(Context context, String title, String hint, String text) {
        this.context = context;
        this.title = title;
        this.hint = hint;
        this.text = text;
    }

    public void setfirst(Next next) {
        this.next = next;
    }

    public AlertDialogYq builder() {
        final EditText et_weight = new EditText(context);
        et_weight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_weight.setHint(TextUtils.isEmpty(hint) ? "请输入重量(kg)" : hint);
        et_weight.setText(text);
        dialog = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? "称重液化气" : title)
                .setView(et_weight)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        double weight = 0;
                        try {
                            weight = Double.parseDouble(et_weight.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            // not a number: asked again below
                        }
                        if (weight > 0) {
                            next.NextCallback(weight, next);
                        } else {
                            Toast.makeText(context, "请输入正确的重量", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        return this;
    }

    public void show() {
        dialog.show();
    }
}
