// Stand-in for Baidu's BDLocation (device location service), written for this project from the
// app's calls: it holds what Android's LocationManager last knew, and nothing made up.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The province; null, as the last known fix carries no address. */
    public String getProvince() {
        return null;
    }

    /** The city; null, as the last known fix carries no address. */
    public String getCity() {
        return null;
    }

    /**
     * The freshest last known location of any enabled provider, or null when there is none or
     * the location permission is missing.
     */
    public static BDLocation fromLastKnown(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (best == null) {
            return null;
        }
        BDLocation result = new BDLocation();
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        return result;
    }
}
