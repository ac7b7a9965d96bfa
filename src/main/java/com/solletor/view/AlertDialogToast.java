/*
 * Wraps an AlertDialog.Builder behind a chain of calls. builder() must come first, because setMsg
 * and the button setters write into the builder it creates. show() builds and displays the dialog
 * and keeps it, so each button can hand its clicked Button to the caller's View.OnClickListener.
 * Back presses and outside touches cannot close it.
 */
package com.solletor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A question with up to two answers, built as a chain: builder().setMsg(..).setPositiveButton(..).show(). */
public class AlertDialogToast {

    private final Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    public AlertDialogToast(Context context) {
        this.context = context;
    }

    public AlertDialogToast builder() {
        builder = new AlertDialog.Builder(context).setCancelable(false);
        return this;
    }

    public AlertDialogToast setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public AlertDialogToast setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // dialog is assigned by show() before any button can be clicked, and which is the
                // button constant that getButton expects.
                listener.onClick(dialog.getButton(which));
            }
        });
        return this;
    }

    public AlertDialogToast setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onClick(dialog.getButton(which));
            }
        });
        return this;
    }

    public void show() {
        // builder.show() creates the dialog, displays it and returns it.
        dialog = builder.show();
    }
}
