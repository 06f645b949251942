// Stand-in for Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (an address-to-point
// answer; this stand-in only reverse-geocodes, so none is ever made).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
