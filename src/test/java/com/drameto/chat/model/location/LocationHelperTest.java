/*
 * Checks LocationHelper against Robolectric's shadow LocationManager. With no fix yet, getLocation
 * returns null until a simulated network fix arrives and is stored in AppCache. With a last known
 * network fix, getLocation returns it at once and stores the same object. Each test first clears
 * the helper singleton and the cached location, since both outlive a test.
 */
package com.drameto.chat.model.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.drameto.chat.common.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Before
    public void freshHelper() throws Exception {
        // The helper is a process-wide singleton bound to the Application it first saw.
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target passed to set is null.
        instance.set(null, null);
        // Clears a location an earlier test left in AppCache.
        AppCache.setLocation(null);
    }

    @Test
    public void withNoFixYetNothingIsReturnedAndTheNextNetworkFixIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables the network provider, whose fix is simulated below.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // The first getInstance after the reset creates a helper for this test's application.
        assertNull(LocationHelper.getInstance().getLocation());
        assertNull(AppCache.getLocation());

        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(1000L);
        shadowOf(manager).simulateLocation(fix);
        // The fix reaches listeners through the main looper, so idling runs them before AppCache
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Location stored = AppCache.getLocation();
        // AppCache holds the app's own Location type with latitude and longitude fields; that is
        // why the platform class above is written out in full.
        assertEquals(31.23, stored.latitude, 1e-9);
        assertEquals(121.47, stored.longitude, 1e-9);
        // The helper returns the very object it stored, not a copy.
        assertSame(stored, LocationHelper.getInstance().getLocation());
    }

    @Test
    public void aLastKnownFixIsStoredAndReturnedAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location last = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        last.setLatitude(22.54);
        last.setLongitude(114.06);
        // No provider is enabled in this test; the fix comes only from the last known location.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, last);

        Location got = LocationHelper.getInstance().getLocation();
        assertEquals(22.54, got.latitude, 1e-9);
        assertSame(got, AppCache.getLocation());
    }
}
