package com.solletor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** One row of a CommonAdapter, with its views looked up once. */
public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setText(int viewId, String text, String color) {
        setText(viewId, text);
        ((TextView) getView(viewId)).setTextColor(Color.parseColor(color));
        return this;
    }

    public ViewHolder setText(int viewId, String text, String color, int backgroundRes) {
        setText(viewId, text, color);
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder settv_show(int viewId) {
        return setview_show(viewId);
    }

    public ViewHolder settv_gone(int viewId) {
        return setview_gone(viewId);
    }

    public ViewHolder setview_show(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    public ViewHolder setview_gone(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoader.getInstance().displayImage(url, view);
        return this;
    }

    /** Flag "0" is a chosen item. */
    public ViewHolder setCheckBox(int viewId, String flag) {
        CheckBox view = getView(viewId);
        view.setChecked("0".equals(flag));
        return this;
    }
}
