/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation): only the members this app
 * calls, written from its calls. It hands on to Android's LocationManager (GPS and network
 * providers) and names the area through android.location.Geocoder where one is present.
 */
package com.tencent.map.geolocation;

/** What a caller asks for when locating. */
public class TencentLocationRequest {
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /**
     * How much to find out besides the coordinates. This stand-in fills in the area names whenever
     * a Geocoder can give them, whatever the level.
     */
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
