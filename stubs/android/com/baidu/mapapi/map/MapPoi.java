/* Stand-in for a Baidu map point of interest (a renderer that can't run here); the stand-in map has none. */
package com.baidu.mapapi.map;

public class MapPoi {
}
