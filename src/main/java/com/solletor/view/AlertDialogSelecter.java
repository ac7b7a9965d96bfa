package com.solletor.view;

import android.widget.ImageView;

/** A choice between two rows, each marked by a checked or unchecked image; the chosen row calls back. */
public class AlertDialogSelecter {

    public interface First {
        void FirstCallback(int i, First first);
    }

    public interface Second {
        void SecondCallback(int i, Second second);
    }

    public ImageView img_first;
    public ImageView img_second;
}
