/* Stand-in for a Baidu map icon (a renderer that can't run here): the drawable it was made from. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
