/*
 * Inflates a popup layout, fills its list with the caller's adapter and item listener, and exposes
 * the PopupWindow only through its show and dismiss methods. A tap on the confirm view calls
 * GetData only when one has been set with setGetDta. setPopDismiss installs a listener that runs
 * on each dismissal, whether it comes from dismiss() here or from the window itself.
 */
package com.solletor.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solletor.backtalk.SelectStationAdapter;
import com.solletor.works.R;

/** A bottom popup listing shippers to hand a visit to; its 确定 calls GetData. */
public class SelectBackTalkPopupWindow {

    public interface PopDismiss {
        void popDismissCalBack();
    }

    public interface GetData {
        void getdataCallBack();
    }

    private final PopupWindow window;
    private GetData getData;

    public SelectBackTalkPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick,
            ListView listView, SelectStationAdapter adapter) {
        // The final true makes the popup focusable, so it takes input while it is shown.
        window = new PopupWindow(context.getLayoutInflater().inflate(R.layout.select_backtalk_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView list = (ListView) window.getContentView().findViewById(R.id.lv_select_shipper);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemsOnClick);
        window.getContentView().findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getData != null) {
                    getData.getdataCallBack();
                }
            }
        });
    }

    public void setPopDismiss(final PopDismiss popDismiss) {
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popDismiss is captured by this listener, so a later call to setPopDismiss
                // replaces it.
                popDismiss.popDismissCalBack();
            }
        });
    }

    public void setGetDta(GetData getData) {
        this.getData = getData;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
