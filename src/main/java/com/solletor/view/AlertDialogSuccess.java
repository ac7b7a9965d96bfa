/*
 * Builds a dialog that cannot be cancelled, titled according to flag and showing the order number
 * and amount. builder() must run before show(). setfirst must be called before the button is
 * pressed, because the click calls next directly.
 */
package com.solletor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Tells that an order was settled (flag "1") or submitted, with its number and amount; confirming reaches Next. */
public class AlertDialogSuccess {

    public interface Next {
        void NextCallback(Next first);
    }

    private final Context context;
    private final String ordersn;
    private final String money;
    private final String flag;
    private Next next;
    private AlertDialog dialog;

    public AlertDialogSuccess(Context context, String ordersn, String money, String flag) {
        this.context = context;
        this.ordersn = ordersn;
        this.money = money;
        this.flag = flag;
    }

    public void setfirst(Next next) {
        this.next = next;
    }

    public AlertDialogSuccess builder() {
        dialog = new AlertDialog.Builder(context)
                .setTitle("1".equals(flag) ? "结算成功" : "提交成功")
                .setMessage("订单号：" + ordersn + "\n金额：￥" + money)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The listener receives itself as its argument.
                        next.NextCallback(next);
                    }
                })
                .create();
        return this;
    }

    public void show() {
        dialog.show();
    }
}
