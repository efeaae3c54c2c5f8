/*
 * Runs Home as a fresh process would, with location refused, and checks three things: Home asks
 * for fine and coarse location, it starts locating once that grant arrives, and it keeps only the
 * first location for the session. The builder below makes network-provider locations, and the
 * shadowed LocationManager delivers them. Each delivery is followed by idling the main looper, so
 * listeners have run before AppCache is read.
 */
package com.drameto.chat.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.model.location.Location;
import com.drameto.chat.model.location.LocationHelper;
import com.drameto.chat.testing.Accounts;
import com.drameto.chat.testing.Backend;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeLocationTest {

    /**
     * Stamped with the current time. Apart from the provider, latitude and longitude are the only
     * fields set.
     */
    private static android.location.Location fix(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void homeAsksForAFixAndKeepsTheFirstForTheSession() throws Exception {
        Backend.start();
        Accounts.register("13900007051").logIntoApp();
        // A new process: no helper and no fix yet.
        Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppCache.setLocation(null);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Enabled because every simulated location below names the network provider.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // Location was refused on Splash: Home asks again, and locates once the user answers.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The request code is taken from Home's own last request, so the callback below answers
        // the request the activity actually made.
        ShadowActivity.PermissionsRequest asked = shadowOf(home.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(asked.requestedPermissions));
        // Granted in the shadow before the result is delivered, so a permission check made while
        // handling the callback agrees with the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        home.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(manager).simulateLocation(fix(30.66, 104.07));
        shadowOf(Looper.getMainLooper()).idle();
        Location stored = AppCache.getLocation();
        assertNotNull(stored);

        // A second location at different coordinates. assertSame compares object identity, so it
        // proves the cached object was not replaced by this later reading.
        shadowOf(manager).simulateLocation(fix(39.90, 116.40));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(stored, AppCache.getLocation());
        // The helper singleton holds the very same object as AppCache.
        assertSame(stored, LocationHelper.getInstance().getLocation());
        home.pause().stop().destroy();
    }
}
