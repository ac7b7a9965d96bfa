/*
 * builder() prepares the input dialog but does not show it: it returns an AlertDialog.Builder
 * holding a numeric EditText preset with the hint and text, and the caller must call show() on it.
 * Each call makes a new EditText. On 确定 the trimmed text is parsed as a double and handed,
 * together with the listener itself, to next.
 */
package com.solletor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * 弹出含有输入框的对话框: asks for a number (a weight) with a title, a hint and a starting text.
 * 确定 with a number hands it to the Next set with setfirst.
 */
public class AlertDialogYq {

    public interface Next {
        void NextCallback(double weight, Next next);
    }

    private final Context context;
    private final String title;
    private final String hint;
    private final String text;
    private Next next;

    public AlertDialogYq(Context context, String title, String hint, String text) {
        this.context = context;
        this.title = title;
        this.hint = hint;
        this.text = text;
    }

    public void setfirst(Next next) {
        this.next = next;
    }

    public AlertDialog.Builder builder() {
        final EditText et_input = new EditText(context);
        // The decimal flag allows a point, but without the signed flag the keyboard offers no
        // minus sign.
        et_input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_input.setHint(hint);
        et_input.setText(text);
        return new AlertDialog.Builder(context).setTitle(title).setView(et_input).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes on 确定 whether or not parsing succeeds or next is set.
                        try {
                            // For example, " 12.5 " gives 12.5 and "1." gives 1.0, while "" or "."
                            // throws and nothing is handed on.
                            double value = Double.parseDouble(et_input.getText().toString().trim());
                            if (next != null) {
                                next.NextCallback(value, next);
                            }
                        } catch (NumberFormatException e) {
                            // no number typed: nothing is handed on
                        }
                    }
                })
                .setNegativeButton("取消", null);
    }
}
