/* Stand-in for a Baidu reverse-geocode answer (an online service that can't run here): an address and no POIs. */
package com.baidu.mapapi.search.geocode;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult {

    private final String address;

    ReverseGeoCodeResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public List<Object> getPoiList() {
        return new ArrayList<>();
    }
}
