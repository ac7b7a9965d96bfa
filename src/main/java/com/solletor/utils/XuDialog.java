/*
 * One shared instance holds the Yes and No listeners, so setyes and setno must be called before
 * show. A later caller's listeners replace earlier ones, even for a dialog already on screen,
 * because the click handlers read the fields at click time. show passes the caller's which back to
 * both listeners, so one listener can tell several questions apart.
 */
package com.solletor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A yes/no question; the "which" given to show comes back to Yes or No. */
public class XuDialog {

    public interface Yes {
        void XuCallback(int which);
    }

    public interface No {
        void XuNo(int which);
    }

    private static final XuDialog instance = new XuDialog();
    private Yes yes;
    private No no;

    public static XuDialog getInstance() {
        return instance;
    }

    public void setyes(Yes yes) {
        this.yes = yes;
    }

    public void setno(No no) {
        this.no = no;
    }

    public void show(Context context, String msg, int which) {
        show(context, msg, "确定", "取消", which);
    }

    public void show(Context context, String msg, String yesText, String noText, final int which) {
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // one of the two buttons must end it.
        new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        // With no listener set, the click only closes the dialog.
                        if (yes != null) {
                            yes.XuCallback(which);
                        }
                    }
                })
                .setNegativeButton(noText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        if (no != null) {
                            no.XuNo(which);
                        }
                    }
                }).show();
    }
}
