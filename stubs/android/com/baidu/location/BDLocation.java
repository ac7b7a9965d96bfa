/*
 * Stand-in for the Baidu location SDK's fix (a device that can't run here): what LocationClient
 * delivers. A fix carries its address as the city, so callers joining city, district and street
 * show it; an error carries only its type (62: no usable fix).
 */
package com.baidu.location;

public class BDLocation {

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String address;

    BDLocation(int locType, double latitude, double longitude, String address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 10f;
    }

    public String getTime() {
        return "";
    }

    public String getCity() {
        return address;
    }

    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return address == null ? null : "";
    }

    public String getStreet() {
        return address == null ? null : "";
    }

    public String getStreetNumber() {
        return address == null ? null : "";
    }

    public String getLocationDescribe() {
        return address;
    }

    public String getBuildingID() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }

    public String getFloor() {
        return null;
    }
}
