/*
 * Stand-in for the Baidu location client (a device that can't run here). The map screens'
 * area adds what they call; WorksApplication only names the type.
 */
package com.baidu.location;

public class LocationClient {
}
