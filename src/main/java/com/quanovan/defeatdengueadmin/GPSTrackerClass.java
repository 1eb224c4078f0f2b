package com.quanovan.defeatdengueadmin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reports whether GPS is on. When it is off, it opens the system location settings, whose result
 * comes back to the activity as GPS_REQUEST.
 */
public class GPSTrackerClass {
    private final Context context;

    public GPSTrackerClass(Context context) {
        this.context = context;
    }

    public void turnGPSOn(OnGpsListener onGpsListener) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            onGpsListener.gpsStatus(true);
        } else {
            onGpsListener.gpsStatus(false);
            ((Activity) context).startActivityForResult(
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    UpdateRecordActivity.GPS_REQUEST);
        }
    }

    public interface OnGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }
}
