/*
 * Sets up process-wide services when the app process starts: it turns off a hidden-API warning
 * through reflection, then configures the image loader, xUtils and its database, JPush and the
 * Baidu map SDK. A lifecycle callback watches activity starts and calls getdata when the same
 * activity starts twice in a row. getdata posts the stored ship_id to the shipper info endpoint,
 * and sendResult parses that reply into SharedPreferences values for the shop, the phone and a
 * daily money field, or sends the user back to LoginActivity. getInstance works only after
 * onCreate has assigned the instance.
 */
package com.solletor.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.solletor.db.DbUserBottleList;
import com.solletor.db.DbWeightBottleList;
import com.solletor.db.SJList;
import com.solletor.utils.HttpUtil;
import com.solletor.utils.SPUtils;
import com.solletor.works.LoginActivity;
import com.solletor.works.R;
import com.solletor.xuworks.TurnOverActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own HttpUtil.ParserData, so replies to requests started here come back to sendResult
 * with the tag that was passed to PostHttp.
 */
public class WorksApplication extends Application implements HttpUtil.ParserData{

    //编写此函数getDaoConfig 用以在数据模块调用
    public DbManager.DaoConfig daoConfig;

    /**
     * Returns null until initXutils has run inside onCreate.
     */
    public DbManager.DaoConfig getDaoConfig(){
        return daoConfig;
    }
    //编写DB 便于在全局调用
    public DbManager db;

    /**
     * Returns null until initXutils has run; initXutils also assigns null here if x.getDb returns
     * null.
     */
    public DbManager getDB(){
        return db;
    }

    private static WorksApplication instance;

    public static int versionCode;

    public LocationClient mLocationClient = null;

    /**
     * Throws IllegalStateException when called before onCreate has reached its instance
     * assignment, which happens after x.Ext.init and before initXutils.
     */
    public static WorksApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }

    /* Android P默认有隐藏API警告dialog 需要关闭 */
    private void closeAndroidPDialog(){
        try {
            // Only looks up this constructor and makes it accessible; nothing is constructed, and
            // a lookup failure is printed without stopping startup.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread object and sets its private mHiddenApiWarningShown
            // flag to true, so the warning counts as already shown; any reflection failure is
            // printed and startup continues.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any other setup, so the flag is already set when the SDKs below initialise.
        closeAndroidPDialog();


        // Create global configuration and initialize ImageLoader with this configuration
        configImageLoader();

        //设置个应用生命周期的监听器
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.e("是否是这个","是");

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // activity_old holds the last started activity. Example: A starts, then B starts,
                // then B starts again with nothing in between, so getdata runs; the sequence A, B,
                // A only updates activity_old and fetches nothing.
                if(activity_old ==null){
                    activity_old = activity;
                }else{
                    if(activity_old!=activity){
                        activity_old = activity;
                    }else{
                        // 同一个Activity再次启动，视为从后台回到前台，重新获取数据
                        Log.e("是否是这个","后台前台变化");
                        getdata();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle savedInstanceState) {

            }
        });

        //初始化xutils3，这个代码一定要写
        x.Ext.init(this);
        //将初始胡的对象赋予instance
        instance = this;
        //获取数据库
        initXutils();
        Log.e("进入送气工app", "已经入");
        JPushInterface.setDebugMode(false);// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this); // 初始化 JPush
        // Uses the application context, so the map SDK is not tied to any one activity.
        SDKInitializer.initialize(getApplicationContext());

    }


    //配置XUtils3
    private void initXutils() {
        // Opens database "pay_db" at version 2; when the stored version differs, the upgrade
        // listener deletes every row of both bottle tables instead of migrating them, and a failed
        // delete is only printed.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("pay_db")
                .setDbVersion(2)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        Log.e("是否进行此方法","jinxi");
                        try {
                            db.delete(DbWeightBottleList.class);
                            db.delete(DbUserBottleList.class);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
        //第一步:获取数据库
        db = x.getDb(daoConfig);
        // Only logs the result; the following code does not check db again.
        if (db == null) {
            Log.e("查看db", "是空的");
        } else {
            Log.e("查看db", "不是空的");
        }
    }

    //其次 定义上下文
    private static Context context;

    public static Context getContext() {
        return context;
    }

    private List<SJList> list_db;
    Activity activity_old;
    HttpUtil httpUtil;

    @Override
    public void sendResult(String result, int what) {

        Log.e("获取的结果",result);
        try {
            // Only tag 0, the shipper info reply, is parsed; a reply with any other tag is logged
            // and then ignored.
            if(what==0){
                JSONObject json = new JSONObject(result);
                int code = json.getInt("resultCode");
                // A resultCode other than 1 changes nothing.
                if(code==1){
                    JSONObject object = json.getJSONObject("resultInfo");
                    String status = object.getString("status");
                    String Shopid = object.getString("shop_id");
                    String mobile = object.getString("mobile_phone");
                    String shipper_id = object.getString("shipper_id");
                    String shop_name = object.getString("shop_name");
                    String shippermoney = object.getString("money");
                    Log.e("获取的时间字段", (String) SPUtils.get(this,"shippermoneytime","0"));
                    // Status "1" keeps the session and refreshes cached values; any other status
                    // clears flag and lunchfalg and opens LoginActivity.
                    if(status.equals("1")){
                        // 判断数据是否相同
                        if(!Shopid.equals(SPUtils.get(this,"shop_id","")) || !mobile.equals(SPUtils.get(this,"mobile",""))){
                            SPUtils.put(this,"mobile",mobile);
                            SPUtils.put(this,"shop_name",shop_name);
                            SPUtils.put(this,"shop_id",Shopid);
                        }

                        // Writes the server's money value first; the branches below may overwrite
                        // it with "0".
                        SPUtils.put(this,"shippermoney",shippermoney);

                        // When shipperye was never stored, the default "" is not "0", so the else
                        // branch runs instead of this first-time branch.
                        if(SPUtils.get(this,"shipperye","").equals("0")){

                            SPUtils.put(this,"shippermoney","0");
                            //取的当前时间存进本地
                            SPUtils.put(this,"shippermoneytime",getNowTime());
                            //存储下进入是第一次加载余额
                            SPUtils.put(this,"shipperye","1");


                        }else{
                            //到本地判断上次的时间和本次的时间是否相同，相同钱就不给初始化
                            if(SPUtils.get(this,"shippermoneytime","0").equals("0")){
                                //存取当前时间
                                SPUtils.put(this,"shippermoneytime",getNowTime());

                            }
                            //如果是当前时间则不加上
                            if(SPUtils.get(this,"shippermoneytime","0").equals(getNowTime())){
                                //则不需要添加
                                SPUtils.put(this,"shippermoney","0");
                            }else{
                                //如果不是当前时间则添加
                                SPUtils.put(this,"shippermoney",(shippermoney));
                            }
                        }
                        //判断渠道

                        if("qd.app-backend.example/mbapp".equals("sh.app-backend.example")){
                            //判断如果有余额就提示这时候你有余额要上缴余额，如果没有就不提示
                            if(Double.parseDouble((String)SPUtils.get(this,"shippermoney",""))!=0){
                                Toast.makeText(this,"需进行上缴操作",Toast.LENGTH_LONG).show();
                                Intent turner = new Intent(this, TurnOverActivity.class);
                                turner.putExtra("flag","app");
                                // The start comes from the Application context rather than from an
                                // activity, and Android then requires FLAG_ACTIVITY_NEW_TASK.
                                turner.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(turner);
                            }
                        }

                    }else{
                        Toast.makeText(this,"送气工异常",Toast.LENGTH_LONG).show();
                        SPUtils.put(this,"flag",false);
                        SPUtils.put(this,"lunchfalg",false);
                        Intent intent = new Intent(this,LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

            }
        } catch (JSONException e) {
            // A missing key or malformed JSON is printed; preferences already written before the
            // error stay as they are.
            e.printStackTrace();
        }
    }

    //根据本地保存的ship_id获取送气工信息
    public void getdata(){
        // If no ship_id is stored, the literal "error" is sent as shipper_id.
        String shiper_id = (String) SPUtils.get(this,"ship_id","error");
        RequestParams params = new RequestParams("https://qd.app-backend.example/mbapp/appworks/shipperinfo");
        SPUtils.get(this,"ship_id","");
        params.addBodyParameter("shipper_id",shiper_id);
        // Creates a fresh HttpUtil for each call, with this object as the receiver, and tags the
        // request 0 so that sendResult parses it.
        httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        httpUtil.PostHttp(params,0);
    }
//这是判断是否有更新的方法
    private void JudgeOther(){
        // Posts to the appversion endpoint with no body parameters and tags the request 1.
        httpUtil = new HttpUtil();
        httpUtil.setParserData(this);
        RequestParams params = new RequestParams("https://qd.app-backend.example/mbapp/appworks/appversion");
        httpUtil.PostHttp(params,1);

    }


    //获取当前日期
    private String getNowTime(){
        //返回当前的字符串
        Date nowDate = new Date();
        // Uses day precision in the default time zone, so two calls on the same day return equal
        // strings for the comparisons in sendResult.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(nowDate);
    }



    /**
     * Create global configuration and initialize ImageLoader with this configuration
     */
    private void configImageLoader() {
        // UIL
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.logoruiqi)
                .showImageForEmptyUri(R.drawable.logoruiqi)
                .showImageOnFail(R.drawable.logoruiqi)
                .cacheInMemory(true).cacheOnDisc(true)
                .build();

        // Lowers loader thread priority by 2, keeps one size of each image in memory, names disc
        // cache files by MD5 and loads the newest requests first (LIFO); the stub, empty-URI and
        // failure images all use the same drawable.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }
}
