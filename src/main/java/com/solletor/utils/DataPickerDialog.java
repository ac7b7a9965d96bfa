/*
 * Wraps DatePickerDialog in three SetData overloads that turn the picked day into a yyyy-MM-dd
 * string, put it in a TextView and may pass it to an OnGetDataFromNetWork callback. The boolean
 * overload builds a start/end range and checks it against today before it calls back. The int
 * overload accepts only days not before today and never calls back. The String overload limits the
 * picker to today through two years ahead and always calls back. Picked values sit in static
 * fields that every instance and every overload shares until removeData resets them.
 */
package com.solletor.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataPickerDialog {
    /**
     * Set only by the String overload, so the picker's bounds can be applied before show.
     */
    private DatePickerDialog dilog;
    /**
     * Set with setOnGetDataFromNetWork; it must be set before a dialog from the boolean or String
     * overload is confirmed, because those listeners call it without a check.
     */
    private OnGetDataFromNetWork onGetDataFromNetWork;
    public DataPickerDialog(Context context) {
        super();
        this.context = context;
    }

    /**
     * These fields are static, so a day picked through one instance is seen by all others.
     * startTime and endTime hold Utils.getMsec results and are 0 after removeData.
     */
    private static long currentTime;
    private static long endTime;
    private static long startTime;
    private static String startTimes;
    private static String endTimes;
    private static String dateString;
    private Context context;
    /**
     * Sets the day each dialog first shows, which is taken when the object is built; callers can
     * change it before SetData because it is public.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * When dateFlag is true the pick is stored as the range start, and when false as the end.
     * After each pick the callback gets the two day strings, or the same error string twice.
     */
    public void SetData(Activity mActivity, final TextView tv_time, boolean dateFlag) {
        new DatePickerDialog(mActivity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Months are 0-based, so monthOfYear 2 becomes "03" and day 5 becomes
                        // "05", giving year-03-05; the zero padding keeps every result the same
                        // length.
                        String monthString = (monthOfYear + 1) + "";
                        if ((monthOfYear + 1) < 10) {
                            monthString = "0" + (monthOfYear + 1);
                        }
                        String dayString = dayOfMonth + "";
                        if (dayOfMonth < 10) {
                            dayString = "0" + dayOfMonth;
                        }
                        dateString = year + "-" + monthString + "-" + dayString;
                        if (dateFlag) {
                            startTimes = dateString;
                            startTime = Utils.getMsec(startTimes);
                            Log.e("那个位置出现的问题2", startTime + "");
                            tv_time.setText(dateString);
                            System.out.println("startTimes" + startTimes);
                        } else {

                            endTimes = dateString;
                            endTime = Utils.getMsec(endTimes);
                            Log.e("那个位置出现的问题1", endTime + "");
                            tv_time.setText(dateString);
                            System.out.println("endTimes" + endTimes);
                        }
                        // Once both ends are chosen, the range is passed on only if start <= end
                        // <= today by Utils.getMsec.
                        if (!TextUtils.isEmpty(startTimes)
                                && !TextUtils.isEmpty(endTimes)) {
                            currentTime = Utils.getMsec(Utils.getCurrentDate());
                            Log.e("那个位置出现的问题0", currentTime + "");
                            if (currentTime >= endTime && endTime >= startTime && startTime <= currentTime) {
                                // A millisecond value of 0 from any of the three is rejected in
                                // the same way as a range that is out of order.
                                if(startTime!=0&&endTime!=0&&currentTime!=0) {
                                    Log.e("那个位置出现的问题", "5");
                                    onGetDataFromNetWork.VisitNetWork(startTimes, endTimes);
                                }else{
                                    Toast.makeText(context, "时间不正确", Toast.LENGTH_SHORT).show();
                                    Log.e("那个位置出现的问题", "4");
                                    onGetDataFromNetWork.VisitNetWork("时间不正确", "时间不正确");

                                }

                            } else {
                                Toast.makeText(context, "时间不正确", Toast.LENGTH_SHORT).show();
                                Log.e("那个位置出现的问题", "4");
                                onGetDataFromNetWork.VisitNetWork("时间不正确", "时间不正确");

                            }

                        } else if (TextUtils.isEmpty(startTimes)
                                && !TextUtils.isEmpty(endTimes)) {
                            Toast.makeText(context, "请选择开始时间", Toast.LENGTH_SHORT).show();
                            Log.e("那个位置出现的问题", "3");
                            onGetDataFromNetWork.VisitNetWork("时间不正确", "时间不正确");

                        } else if (!TextUtils.isEmpty(startTimes)
                                && TextUtils.isEmpty(endTimes)) {
                            Toast.makeText(context, "请选择结束时间", Toast.LENGTH_SHORT).show();
                            Log.e("那个位置出现的问题", "2");
                            onGetDataFromNetWork.VisitNetWork("时间不正确", "时间不正确");

                        } else {
                            Toast.makeText(context, "时间不正确", Toast.LENGTH_SHORT).show();
                            Log.e("那个位置出现的问题", "1");
                            onGetDataFromNetWork.VisitNetWork("时间不正确", "时间不正确");

                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Writes into the shared start fields, so it also replaces the start of any range the boolean
     * overload is building.
     */
    public void SetData(Activity mActivity, final TextView tv_time, int what) {
        new DatePickerDialog(mActivity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String monthString = (monthOfYear + 1) + "";
                        if ((monthOfYear + 1) < 10) {
                            monthString = "0" + (monthOfYear + 1);
                        }
                        String dayString = dayOfMonth + "";
                        if (dayOfMonth < 10) {
                            dayString = "0" + dayOfMonth;
                        }
                        dateString = year + "-" + monthString + "-" + dayString;
                            startTimes = dateString;
                            startTime = Utils.getMsec(startTimes);
                            System.out.println("startTimes" + startTimes);
                            if (!TextUtils.isEmpty(startTimes)) {
                                currentTime = Utils.getMsec(Utils.getCurrentDate());
                                Log.e("时间比较", currentTime + "选择时间" + startTime);
                                // Equal values pass, so picking today is accepted; an earlier day
                                // leaves the TextView unchanged and shows a toast.
                                if (currentTime <= startTime) {
                                    tv_time.setText(dateString);
                                }else{
                                    Toast.makeText(context, "时间不正确", Toast.LENGTH_SHORT).show();

                                }
                            }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * The dialog is built first and kept in dilog so its date limits can be set before show. Every
     * pick reaches the callback with the day and a fixed second argument.
     */
    public void SetData(Activity mActivity, final TextView tv_time, String dateTag) {
        dilog = new DatePickerDialog(mActivity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String monthString = (monthOfYear + 1) + "";
                        if ((monthOfYear + 1) < 10) {
                            monthString = "0" + (monthOfYear + 1);
                        }
                        String dayString = dayOfMonth + "";
                        if (dayOfMonth < 10) {
                            dayString = "0" + dayOfMonth;
                        }
                        dateString = year + "-" + monthString + "-" + dayString;
                        startTimes = dateString;
                        startTime = Utils.getMsec(startTimes);
                        System.out.println("startTimes" + startTimes);

                        tv_time.setText(dateString);
                        if (!TextUtils.isEmpty(startTimes)) {
                            onGetDataFromNetWork.VisitNetWork(dateString,"无");
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Limit selection to today through two years ahead
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Formatting and then parsing again drops the time of day, so the minimum is local
            // midnight and today stays selectable.
            Date today = df.parse(df.format(new Date()));
            Date maxDate=(Date)today.clone() ;
            // setYear counts years from 1900, just as getYear does, so adding 2 moves the same
            // month and day two years ahead.
            maxDate.setYear(today.getYear()+2);
            dilog.getDatePicker().setMinDate(today.getTime());
            dilog.getDatePicker().setMaxDate(maxDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dilog.show();
    }
    /**
     * Gets either the chosen day strings or the same error string in both arguments; no other
     * signal marks failure.
     */
    public interface OnGetDataFromNetWork {
        public void VisitNetWork(String newStartTime, String newEndTime);
    }

    public void setOnGetDataFromNetWork(OnGetDataFromNetWork onGetDataFromNetWork) {
        this.onGetDataFromNetWork = onGetDataFromNetWork;
    }

    /**
     * Clears only the range fields; dateString and currentTime keep their last values, which every
     * later pick replaces.
     */
    public static void removeData(){
        startTimes=null;
        endTimes=null;
        startTime=0;
        endTime=0;
    }
}
