/*
 * Fills the menu of the home's last tab, whose base class is MenuFragment. Each addEntry call
 * pairs a Chinese label with an Intent that opens one screen, and the entries are added in the
 * order listed. The fragment also holds order_type_weight, a process-wide switch that it never
 * reads or writes itself.
 */
package com.solletor.fragment;

import android.content.Intent;

import com.solletor.backtalk.NtyBackTalkOrderActivity;
import com.solletor.works.NfcActivity;
import com.solletor.xuworks.ArreasActivity;
import com.solletor.xuworks.ChangeOrderListActivity;
import com.solletor.xuworks.MessageActivity;
import com.solletor.xuworks.NewQianActivity;
import com.solletor.xuworks.NewTurnOverDetialsActivity;
import com.solletor.xuworks.ReChargeActivity;
import com.solletor.xuworks.ShipperOpenUser;
import com.solletor.xuworks.ShipperOrderFirstActivity;
import com.solletor.xuworks.ShipperShareActivity;
import com.solletor.xuworks.TestNoteActivity;
import com.solletor.xuworks.TurnOverActivity;

/** The home's last tab. order_type_weight "0" orders by bottle, "1" by weight. */
public class PersonaFragment extends MenuFragment {

    /**
     * Public and static, so there is one value for the whole process and code outside this class
     * sets and reads it; nothing in this class changes it.
     */
    public static String order_type_weight = "0";

    /**
     * Every Intent takes getActivity() as its Context, so the entries must be built while the
     * fragment is attached. Detached, getActivity() is null and building the Intent fails.
     */
    @Override
    protected void addEntries() {
        addEntry("客户回访", new Intent(getActivity(), NtyBackTalkOrderActivity.class));
        addEntry("测试xutils", new Intent(getActivity(), TestNoteActivity.class));
        addEntry("优先配送列表", new Intent(getActivity(), ShipperOrderFirstActivity.class));
        addEntry("上缴", new Intent(getActivity(), TurnOverActivity.class));
        addEntry("上缴明细", new Intent(getActivity(), NewTurnOverDetialsActivity.class));
        addEntry("欠款", new Intent(getActivity(), ArreasActivity.class));
        addEntry("消息通知", new Intent(getActivity(), MessageActivity.class));
        addEntry("置换订单", new Intent(getActivity(), ChangeOrderListActivity.class));
        addEntry("客户欠款", new Intent(getActivity(), NewQianActivity.class));
        addEntry("开户列表", new Intent(getActivity(), ShipperOpenUser.class));
        addEntry("客户充值", new Intent(getActivity(), ReChargeActivity.class));
        // Unlike the screens around it, this entry opens one from the works package rather than
        // xuworks.
        addEntry("退瓶押金/气价", new Intent(getActivity(), NfcActivity.class));
        addEntry("关注公众号", new Intent(getActivity(), ShipperShareActivity.class));
    }
}
