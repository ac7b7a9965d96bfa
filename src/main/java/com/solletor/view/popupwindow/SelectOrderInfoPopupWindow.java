package com.solletor.view.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solletor.adapter.UserTypeAdapter;
import com.solletor.works.R;

/**
 * A list of choices in a popup window shown from the bottom of the screen: a tap goes to the
 * caller's item listener, and every dismissal is reported through PopDismiss. The popup shows its
 * own list; the ListView passed in is not used. It wraps the PopupWindow, so that showAtLocation
 * has only the View form (callers pass findViewById's result).
 */
public class SelectOrderInfoPopupWindow {

    public interface PopDismiss {
        void popDismissCalBack();
    }

    private final PopupWindow window;
    private PopDismiss popDismiss;

    public SelectOrderInfoPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick,
            ListView listView, UserTypeAdapter adapter) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_select_order_info, null);
        ListView lv_select = (ListView) view.findViewById(R.id.lv_pop_select);
        lv_select.setAdapter(adapter);
        lv_select.setOnItemClickListener(itemsOnClick);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popDismiss != null) {
                    popDismiss.popDismissCalBack();
                }
            }
        });
    }

    public void setPopDismiss(PopDismiss popDismiss) {
        this.popDismiss = popDismiss;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
