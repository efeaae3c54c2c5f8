/*
 * Checks PermissionRequester against Robolectric's permission shadow. A permission already granted
 * is answered true without a system request. In a mixed request only the missing permission is
 * asked for, and the denial reaches the subscriber as false after the earlier true.
 */
package rx.permissions.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    @Test
    public void grantedPermissionsAreNotAskedForAndDeniedOnesEndFalse() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Only fine location is granted; CAMERA stays ungranted in the shadow.
        shadow.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final List<Boolean> answers = new ArrayList<Boolean>();
        Consumer<Boolean> record = new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                answers.add(granted);
            }
        };

        new PermissionRequester(activity).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(record);
        // No request reached the activity, so an all-granted call is answered without asking.
        assertNull(shadow.getLastRequestedPermission());

        new PermissionRequester(activity).request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA).subscribe(record);
        // Idling runs any work the requester posted to the main thread before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Fine location is left out of the system request because it is already granted.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // Delivered through the activity, as the system would deliver it, with CAMERA denied.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // The mixed request emits a single false, so one denial makes its combined answer false.
        assertEquals(Arrays.asList(true, false), answers);
    }
}
