/* Stand-in for a Baidu geocode answer (an online service that can't run here); the stand-in never gives one. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
