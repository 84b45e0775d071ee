/*
 * Finds the device's city and saves it in SharedPreferences. startLocation takes the newest
 * last-known fix across enabled providers and resolves its city at once. When there is no fix, or
 * the fix is 30 minutes old or more, it also asks the network provider, or else GPS, for one fresh
 * fix on the main looper. resolveCity reverse-geocodes each fix on the shared thread pool, so
 * whichever lookup finishes last sets the stored city.
 */
package master.goopai.com.masters.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import master.goopai.com.masters.base.BaseApplication;
import master.goopai.com.masters.base.SharedPrefUtils;

/**
 * Desc: 定位。取最近一次已知位置（没有时请求一次定位），反查出城市名存入SharedPreferences的
 * "location_city"（登录时作为city参数上报）。需已获得定位权限。
 */
public class LocationHelper {

    private static final String TAG = LocationHelper.class.getSimpleName();
    /**
     * Read back by AccountPresenter as the "city" login parameter.
     */
    private static final String KEY_CITY = "location_city";
    /**
     * A last-known fix older than this is refreshed by a one-shot request.
     */
    private static final long MAX_FIX_AGE_MS = 30 * 60 * 1000L;

    private LocationHelper() {
    }

    /**
     * 开始定位；在主线程调用。没有可用的定位服务或没有权限时什么都不做。
     */
    public static void startLocation() {
        LocationManager manager = (LocationManager) BaseApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            // getProviders(true) lists only enabled providers, and the loop keeps the fix with the
            // latest timestamp.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                // A stale fix is still resolved, and the one-shot request below may later
                // overwrite its city.
                resolveCity(best);
                // Example: a fix taken 45 minutes ago is 2,700,000 ms old, which is over the
                // 1,800,000 ms limit, so execution goes on to request a new fix.
                if (System.currentTimeMillis() - best.getTime() < MAX_FIX_AGE_MS) {
                    return;
                }
            }
            String provider = pickProvider(manager);
            if (provider == null) {
                Logger.debug(TAG, "no enabled location provider");
                return;
            }
            // The listener is called on the main looper, and resolveCity then moves the geocoding
            // work to the pool.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        resolveCity(location);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Missing location permission surfaces as SecurityException from the provider calls
            // and is only logged.
            Logger.error(TAG, "location permission missing: " + e);
        } catch (IllegalArgumentException e) {
            // An unknown provider name makes LocationManager throw IllegalArgumentException.
            Logger.error(TAG, "location provider unavailable: " + e);
        }
    }

    private static String pickProvider(LocationManager manager) {
        // The network provider is preferred over GPS when both are enabled.
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    /**
     * Reverse geocoding does network I/O, so it runs on the shared pool; the city is stored only
     * when one is found, so an earlier value survives a failed lookup.
     */
    private static void resolveCity(final Location location) {
        final Context context = BaseApplication.getInstance();
        // Without a platform geocoder, no lookup is attempted and the stored city stays as it was.
        if (!Geocoder.isPresent()) {
            return;
        }
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Locale.CHINA asks for place names in Chinese.
                    Geocoder geocoder = new Geocoder(context, Locale.CHINA);
                    // At most one result is requested, so only the first address is examined.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses == null || addresses.isEmpty()) {
                        return;
                    }
                    Address address = addresses.get(0);
                    // Municipalities such as 北京 come back with no locality but with the
                    // city in the admin area.
                    String city = address.getLocality();
                    if (TextUtils.isEmpty(city)) {
                        // The fallback order is locality, then sub-admin area, then admin area,
                        // and the first non-empty one is saved.
                        city = address.getSubAdminArea();
                    }
                    if (TextUtils.isEmpty(city)) {
                        city = address.getAdminArea();
                    }
                    if (!TextUtils.isEmpty(city)) {
                        SharedPrefUtils.putString(KEY_CITY, city);
                        Logger.debug(TAG, "city: " + city);
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "geocoder failed: " + e);
                } catch (IllegalArgumentException e) {
                    // getFromLocation rejects a latitude or longitude outside its valid range with
                    // IllegalArgumentException.
                    Logger.error(TAG, "bad location: " + e);
                }
            }
        });
    }
}
