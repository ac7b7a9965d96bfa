/*
 * Shows a three-item AlertDialog and reports the choice through Type.TypeCallback as a tag and a
 * time string. The middle item opens a DatePickerDialog first and reports only once a date is set.
 * setType must be called before an item is picked, since every branch calls type.
 */
package com.solletor.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The choice of the next visit: the default time (tag "2", with timeTitle), a picked date
 * (tag "1", with the date as yyyy-MM-dd) or no further visits (tag "3").
 */
public class NtyBackTalkWindow {

    public interface Type {
        void TypeCallback(String tag, String time);
    }

    private final Context context;
    private final String timeTitle;
    private Type type;

    public NtyBackTalkWindow(Context context, String timeTitle) {
        this.context = context;
        this.timeTitle = timeTitle;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void show() {
        String[] items = {"默认: " + timeTitle, "选择回访时间", "不再回访"};
        new AlertDialog.Builder(context).setTitle("下次回访时间").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the item's index in items, so the order of that array fixes which tag
                // each item reports.
                if (which == 0) {
                    type.TypeCallback("2", timeTitle);
                } else if (which == 1) {
                    pickDate();
                } else {
                    type.TypeCallback("3", "");
                }
            }
        }).show();
    }

    private void pickDate() {
        // This one Calendar supplies both the picker's starting day and the minimum date below.
        Calendar now = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months count from 0, hence month + 1. For example, month 0 with day 5
                // is formatted as 01-05 after the zero-padded year.
                type.TypeCallback("1", String.format("%04d-%02d-%02d", year, month + 1, day));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // today's midnight, as DataPickerDialog does: today itself stays selectable
        picker.getDatePicker().setMinDate(new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
        picker.show();
    }
}
