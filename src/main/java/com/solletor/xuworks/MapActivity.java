/*
 * Shows a Baidu map that follows the device location and lets the user choose a point by tapping.
 * Each tap replaces the marker, stores the coordinates and starts a reverse geocode. When the
 * geocode answers, the address appears in the shared XuDialog. Confirming returns latitude,
 * longitude and address to the caller and finishes; the other button leaves the map open for
 * another tap.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solletor.utils.XuDialog;
import com.solletor.works.BaseActivity;
import com.solletor.works.R;

/**
 * Location fixes arrive through onReceiveLocation, and the two dialog buttons call XuCallback and
 * XuNo.
 */
public class MapActivity extends BaseActivity implements BDLocationListener, XuDialog.Yes,
        XuDialog.No {
    private BaiduMap mBaidMap;

    private MapView mMapView = null;
    public  LocationClient mLocationClient = null;
    private BitmapDescriptor bitmap;
    /**
     * Last tapped point; both stay 0.0 until the first tap and are what XuCallback returns.
     */
    double mLat1;
    double mLon1;
    GeoCoder geoCoder=null;
    /**
     * Address from the latest reverse geocode, null until the first result arrives.
     */
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_layout);
        setTitle("地图");
        // Registers this instance as the receiver for both buttons on the XuDialog singleton.
        XuDialog.getInstance().setno(this);
        XuDialog.getInstance().setyes(this);
        SDKInitializer.initialize(getApplicationContext());
        mLocationClient = new LocationClient(getApplicationContext());
        mMapView = (MapView) findViewById(R.id.bmapView);
        //得到百度地图的对象
        mBaidMap = mMapView.getMap();
        //设置 可以定位 否则无法为 百度地图定位后的图层
        mBaidMap.setMyLocationEnabled(true);
        //初始化地理编码
        geoCoder=GeoCoder.newInstance();
        // Runs after mBaidMap is set because onReceiveLocation writes location data into it.
        initLocation();
        bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.img_ic_map);
        mBaidMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                System.out.println("latitude=" + latitude + ",longitude="+ longitude);
                mLat1 = latitude;
                mLon1 = longitude;
                // clear removes every overlay, so only the newest marker stays on the map.
                mBaidMap.clear();
                LatLng point = new LatLng(latitude,longitude);
                //构建Marker图标
                MarkerOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap);
                //在地图上添加Marker，并显示
                mBaidMap.addOverlay(option);

                ReverseGeoCodeOption op= new ReverseGeoCodeOption();
                op.location(latLng);
                // 开始反地理编码
                geoCoder.reverseGeoCode(op);
                // Each tap installs a fresh listener; the answer comes back asynchronously and
                // fills address before the dialog opens.
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

                    @Override
                    public void onGetReverseGeoCodeResult(
                            ReverseGeoCodeResult result) {
                        address = result.getAddress();
                        for (int i = 0; result.getPoiList() != null && i < result.getPoiList().size(); i++) {
                        }
                        // Shows the address with confirm and reselect buttons; the flag 1 is
                        // passed on, but neither callback here reads it.
                        XuDialog.getInstance().show(MapActivity.this, address, "确定", "再选", 1);
                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult arg0) {
                        // 地理编码查询结果回调函数
                    }
                });
            }
        });
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);//stop时杀死定位进程
        option.SetIgnoreCacheException(false);//收集CRASH信息
        option.setEnableSimulateGps(false);//过滤gps仿真结果
        // The options only take effect once set here, before start begins delivering fixes to
        // onReceiveLocation.
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(this);
        mLocationClient.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("结束", "生命周期结束");
        // Stops location updates and frees the geocoder and the location layer before the MapView
        // is destroyed.
        mLocationClient.stop();
        geoCoder.destroy();
        mBaidMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Handler[] initHandler() {
        return null;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        //开始定位
        Log.e("定位图层", "开始定位");
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                // 方向信息，顺时针0-360
                .direction(100).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // 设置定位数据
        mBaidMap.setMyLocationData(locData);
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(18.0f);
        mBaidMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
    }

    @Override
    public void XuNo(int flag) {

    }

    @Override
    public void XuCallback(int flag) {
        // The caller gets result code 6 with a Bundle under "data" holding "lat", "lon" and
        // "address".
        Bundle bundle = new Bundle();
        Intent map=new Intent();
        bundle.putDouble("lat",mLat1);
        bundle.putDouble("lon", mLon1);
        bundle.putString("address", address);
        map.putExtra("data", bundle);
        setResult(6,map);
        finish();
    }
}
