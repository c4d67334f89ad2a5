/*
 * One process-wide instance holds the application context and a single listener. start runs the
 * lookup synchronously on the caller's thread and reports the result unless stop was called
 * meanwhile. The lookup reads the last known fix of each enabled provider and keeps the newest by
 * time. It maps that fix into a BDLocation and, when a Geocoder is present, fills in the address
 * from the first match. No live updates are requested.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;

import java.util.List;

/**
 * One-shot location for pages that ask where the user is: the newest last-known fix of the
 * enabled providers (GPS counts as a GPS fix, any other provider as a network fix), with the
 * address from the Geocoder where one is present. Without a fix the listener gets
 * BDLocation.TypeCriteriaException.
 */
public class BaiduLocationUtils {
    public interface IMyBdLocationListener {
        void locationResult(BDLocation bdLocation);

        void updateLocation();
    }

    /**
     * The first caller's context creates the instance. Only its application context is kept, so no
     * activity is held.
     */
    private static BaiduLocationUtils instance;
    private final Context context;
    private IMyBdLocationListener listener;
    private boolean locationSuccess;
    private boolean started;

    private BaiduLocationUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BaiduLocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduLocationUtils(context);
        }
        return instance;
    }

    public void setListener(IMyBdLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationSuccess(boolean locationSuccess) {
        this.locationSuccess = locationSuccess;
    }

    /**
     * started is set before the lookup, so a stop() that runs while locate is working suppresses
     * the callback. Without a listener the result is dropped.
     */
    public void start() {
        started = true;
        BDLocation result = locate();
        if (started && listener != null) {
            listener.locationResult(result);
        }
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are asked. A SecurityException ends the loop but keeps any
            // fix already found.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // Newest time wins: a GPS fix at time 1000 loses to a network fix at time 2000,
                // and the result is then typed as network.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            UtilLog.log("location", e.toString());
        }
        // With no fix at all, only the error type is set on the result.
        if (best == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            return result;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.setLatitude(best.getLatitude());
        result.setLongitude(best.getLongitude());
        result.setAltitude(best.getAltitude());
        // The Geocoder call can block on network IO on the caller's thread. If it fails, the
        // result keeps its coordinates without an address.
        if (Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    result.setAddress(a.getCountryName(), a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                            a.getThoroughfare(), a.getSubThoroughfare(), a.getPostalCode());
                }
            } catch (Exception e) {
                UtilLog.log("location", e.toString());
            }
        }
        return result;
    }
}
