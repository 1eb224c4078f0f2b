/*
 * Checks the mobile-unit screen that sends a focal person's details with the current GPS position.
 * With permission and GPS on, a first valid press starts location updates and asks to press again.
 * Once a fix has arrived, a press writes the unit's report to Database/Mobile Hospitals/<unit>,
 * one node per unit that later sends overwrite. Fixes go through Robolectric's
 * ShadowLocationManager, which ShadowFusedLocationProviderClient forwards to the activity's
 * callback.
 */
package com.quanovan.defeatdengueadmin;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateRecordActivityTest {
    /**
     * Order matters: the permission test compares the requested array with this one element by
     * element.
     */
    private static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager =
            (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private final DatabaseReference mobileHospitals =
            FirebaseDatabase.getInstance().getReference("Database/Mobile Hospitals");

    @Before
    public void gpsOnAndEmptyDatabase() {
        FirebaseDatabase.getInstance().getReference("Database").setValue(null);
        // Each test starts with an empty tree and GPS on, so setup doesn't open the location
        // settings; the GPS-off test switches it off again before opening.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static UpdateRecordActivity open() {
        return Robolectric.buildActivity(UpdateRecordActivity.class).setup().get();
    }

    private static String send(UpdateRecordActivity activity, int unit, String person, String contact) {
        ((Spinner) activity.findViewById(R.id.mobileHospNoSpinner)).setSelection(unit);
        ((EditText) activity.findViewById(R.id.focalPersonEditText)).setText(person);
        ((EditText) activity.findViewById(R.id.focalContactEditText)).setText(contact);
        activity.findViewById(R.id.btn_sendLocation).performClick();
        return Snackbars.newestText(activity);
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Reaches every listener registered for the GPS provider, including the fused-provider
        // shadow's forwarder; idling then runs the delivery on the main looper.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendLocationWritesTheUnitsReport() {
        shadowOf(app).grantPermissions(LOCATION);
        UpdateRecordActivity activity = open();
        // Spinner position 1 is the unit whose node is read below; before any fix the press only
        // asks to be repeated.
        assertEquals("Press again 'Send Location' button", send(activity, 1, "Ali Khan", "03001234567"));

        fix(33.6, 73.07);
        assertEquals("Location Updated.", send(activity, 1, "Ali Khan", "03001234567"));

        Map<?, ?> report = (Map<?, ?>) mobileHospitals.child("LEF 38").readValue();
        // The time depends on the clock, so only its two-digits-colon-two-digits shape is checked
        // and its stored value is reused in the expected map.
        assertTrue(((String) report.get("time")).matches("\\d\\d:\\d\\d"));
        // The coordinates come back as the Doubles of the fix, and the date uses slashes, unlike
        // the hyphenated keys of the hospitals form.
        assertEquals(Map.of("mobileHospNo", "LEF 38", "focalLeader", "Ali Khan",
                "focalContact", "03001234567", "latitude", 33.6, "longitude", 73.07,
                "date", new SimpleDateFormat("dd/MM/yy").format(new Date()), "time", report.get("time")),
                report);

        // This send writes without a new fix, and its focal person replaces the old one in the
        // same node.
        send(activity, 1, "Sara Ahmed", "03111234567");
        report = (Map<?, ?>) mobileHospitals.child("LEF 38").readValue();
        assertEquals("Sara Ahmed", report.get("focalLeader"));
        // Still one child: a unit keeps only its latest report, not a history.
        assertEquals(1, ((Map<?, ?>) mobileHospitals.readValue()).size());
    }

    @Test
    public void checksShowTheirMessageAndWriteNothing() {
        shadowOf(app).grantPermissions(LOCATION);
        UpdateRecordActivity activity = open();

        // Each check stops the send before anything is written; a contact with another prefix and
        // one a digit short are both refused.
        assertEquals("Please Enter Focal Person Name", send(activity, 2, "", "03001234567"));
        assertEquals("Please Enter Focal Person Contact", send(activity, 2, "Ali", ""));
        assertEquals("Please Enter Correct Focal Person Contact", send(activity, 2, "Ali", "04001234567"));
        assertEquals("Please Enter Correct Focal Person Contact", send(activity, 2, "Ali", "0300123456"));
        assertEquals("Press again 'Send Location' button", send(activity, 2, "Ali", "03001234567"));

        fix(33.6, 73.07);
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline is tested after the fix, so it is the only check left failing; the database
        // stays empty because no press in this test wrote.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("Internet Not Available!", send(activity, 2, "Ali", "03001234567"));
        assertNull(mobileHospitals.readValue());
    }

    @Test
    public void gpsOffOpensLocationSettingsUntilResultOk() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app).grantPermissions(LOCATION);
        UpdateRecordActivity activity = open();
        // With GPS off, setting up the activity already requests the location settings with
        // GPS_REQUEST.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(UpdateRecordActivity.GPS_REQUEST, settings.requestCode);

        activity.findViewById(R.id.btn_sendLocation).performClick();
        assertEquals("Please turn on GPS", ShadowToast.getTextOfLatestToast());

        // The provider is still disabled; only this RESULT_OK lets the next press reach the field
        // checks, and no second GPS toast appears.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("Please Enter Focal Person Name", send(activity, 0, "", ""));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void permissionIsAskedThenDeniedOrGranted() {
        UpdateRecordActivity activity = open();
        // No permission has been granted, so a valid press requests both location permissions with
        // LOCATION_REQUEST.
        send(activity, 0, "Ali", "03001234567");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(UpdateRecordActivity.LOCATION_REQUEST, asked.requestCode);
        assertArrayEquals(LOCATION, asked.requestedPermissions);

        activity.onRequestPermissionsResult(UpdateRecordActivity.LOCATION_REQUEST, LOCATION,
                new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(UpdateRecordActivity.LOCATION_REQUEST, LOCATION,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // One press after this fix is enough, so location updates were already registered when the
        // fix arrived.
        fix(33.6, 73.07);
        assertEquals("Location Updated.", send(activity, 0, "Ali", "03001234567"));
    }

    @Test
    public void leavingBeforeAFixStopsLocationUpdates() {
        shadowOf(app).grantPermissions(LOCATION);
        ActivityController<UpdateRecordActivity> screen =
                Robolectric.buildActivity(UpdateRecordActivity.class).setup();
        send(screen.get(), 0, "Ali", "03001234567");
        // The first press registers exactly one LocationManager listener, the fused-provider
        // shadow's forwarder.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());

        screen.pause().stop().destroy();
        // Closing the screen before any fix arrives removes that listener, so none is left running
        // after the activity is gone.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
