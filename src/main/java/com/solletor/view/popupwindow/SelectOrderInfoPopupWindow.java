package com.solletor.view.popupwindow;

import android.widget.PopupWindow;

/** A choice popup; PopDismiss hears when it closes. */
public class SelectOrderInfoPopupWindow extends PopupWindow {

    public interface PopDismiss {
        void popDismissCalBack();
    }
}
