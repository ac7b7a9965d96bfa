/*
 * Loads the rows that one server path returns for the logged-in shipper and shows them in a list,
 * leaving each row's drawing to a subclass. A subclass calls showList from onCreate; it sets the
 * layout and the empty text, wraps the shared list in an adapter that forwards to the abstract
 * convert, and posts shipper_id and token read from preferences. HttpUtil hands the answer back
 * through sendResult, which refills the list and shows or hides the empty text.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solletor.adapter.CommonAdapter;
import com.solletor.adapter.ViewHolder;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.utils.ToastUtil;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/** A list of the shipper's rows that the server answers at one path (the home's repair and return lists). */
public abstract class ShipperRowsActivity extends BaseActivity implements HttpUtil.ParserData {
	/**
	 * Shared with subclasses, which read rows by position in their click handlers. sendResult
	 * replaces its whole contents on each successful answer.
	 */
	protected final List<JSONObject> list = new ArrayList<>();
	private TextView tv_empty;
	private CommonAdapter<JSONObject> adapter;

	/** Shows the list under its title, each row drawn by convert, then loads it from url. */
	protected ListView showList(String title, String empty, int itemLayout, String url) {
		setContentView(R.layout.home_list_layout);
		setTitle(title);
		tv_empty = (TextView) findViewById(R.id.tv_home_list_empty);
		tv_empty.setText(empty);
		adapter = new CommonAdapter<JSONObject>(this, list, itemLayout) {
			@Override
			public void convert(ViewHolder helper, JSONObject item, int position) {
				// The adapter's three-argument convert drops the position and calls the subclass's
				// two-argument convert.
				ShipperRowsActivity.this.convert(helper, item);
			}
		};
		ListView lv = (ListView) findViewById(R.id.lv_home_list);
		lv.setAdapter(adapter);
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.setParserData(this);
		RequestParams params = new RequestParams(url);
		params.addBodyParameter("shipper_id", (String) SPUtils.get(this, "ship_id", ""));
		params.addBodyParameter("token", (String) SPUtils.get(this, "token", ""));
		// Request code 0 comes back as what in sendResult, which does not look at it.
		httpUtil.PostHttp(params, 0);
		return lv;
	}

	protected abstract void convert(ViewHolder helper, JSONObject item);

	@Override
	public void sendResult(String result, int what) {
		try {
			JSONObject obj = new JSONObject(result);
			// Any resultCode other than 1 shows resultInfo as a toast and leaves the rows already
			// shown untouched.
			if (obj.getInt("resultCode") != 1) {
				ToastUtil.showToast(this, obj.getString("resultInfo"));
				return;
			}
			// This is read before the list is cleared, so a resultInfo that is not an array throws
			// here and the old rows stay.
			JSONArray array = obj.getJSONArray("resultInfo");
			list.clear();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getJSONObject(i));
			}
			adapter.notifyDataSetChanged();
			// The empty text shows only when the answer held zero rows.
			tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Handler[] initHandler() {
		return null;
	}
}
