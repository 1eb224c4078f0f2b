/*
 * Checks the hospital-figures form. It opens from UpdateRecordActivity and defaults its date to
 * today. On submit it writes one map of the hospital name, five counts and the date, all as
 * strings, under Database/Hospitals Situation/<hospital>/<date>. Further cases cover a second
 * submit replacing the first, a past date from the picker becoming the key, and an offline submit
 * that writes nothing; the tree is cleared before each test.
 */
package com.quanovan.defeatdengueadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.DatePicker;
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
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateHospitalsRecordActivityTest {
    /**
     * Must produce the same text the activity puts in its date field and uses as a key: two-digit
     * day, month and year joined by hyphens.
     */
    private static final SimpleDateFormat KEY_FORMAT = new SimpleDateFormat("dd-MM-yy");
    private final String today = KEY_FORMAT.format(new Date());
    private final DatabaseReference situation =
            FirebaseDatabase.getInstance().getReference("Database").child("Hospitals Situation");

    @Before
    public void emptyDatabase() {
        // Setting null at Database removes the whole subtree; the database singleton would
        // otherwise keep earlier tests' data for the life of the process.
        FirebaseDatabase.getInstance().getReference("Database").setValue(null);
    }

    private static UpdateHospitalsRecordActivity open() {
        return Robolectric.buildActivity(UpdateHospitalsRecordActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * hospital is the spinner position, and its item's text becomes the stored name; the return is
     * the newest snackbar text after the click, or null.
     */
    private static String submit(UpdateHospitalsRecordActivity activity, int hospital, String registered,
            String recovered, String discharged, String bedsAvailable, String capacity) {
        ((Spinner) activity.findViewById(R.id.hospitalNameSpinner)).setSelection(hospital);
        ((EditText) activity.findViewById(R.id.todayRegisteredEditText)).setText(registered);
        ((EditText) activity.findViewById(R.id.todayRecoveredEditText)).setText(recovered);
        ((EditText) activity.findViewById(R.id.todayDischargeEditText)).setText(discharged);
        ((EditText) activity.findViewById(R.id.bedsAvailableEditText)).setText(bedsAvailable);
        ((EditText) activity.findViewById(R.id.bedCapEditText)).setText(capacity);
        activity.findViewById(R.id.btn_sumbit).performClick();
        return Snackbars.newestText(activity);
    }

    @Test
    public void hospitalsButtonOpensTheForm() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // With GPS on, setting up UpdateRecordActivity doesn't open the location settings, so the
        // next started activity is the one the button opens.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        UpdateRecordActivity activity = Robolectric.buildActivity(UpdateRecordActivity.class).setup().get();

        activity.findViewById(R.id.btn_updateHospCurrSituation).performClick();

        assertEquals(UpdateHospitalsRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitSavesTheHospitalsFiguresForToday() {
        UpdateHospitalsRecordActivity activity = open();
        assertEquals(today, text(activity, R.id.dateEditText));

        // Spinner position 1 selects the hospital name checked below; every count is stored as the
        // text typed, not as a number.
        assertEquals("Data Saved.", submit(activity, 1, "12", "5", "3", "40", "100"));

        assertEquals(Map.of("hospitalName", "Benazir Bhutto Hospital", "todayRegistered", "12",
                "todayRecovered", "5", "todayDischarged", "3", "bedsAvailable", "40",
                "bedsCapacity", "100", "date", today),
                situation.child("Benazir Bhutto Hospital").child(today).readValue());
    }

    @Test
    public void emptyCountsBecomeZeroAndReplaceTheEarlierSubmit() {
        UpdateHospitalsRecordActivity activity = open();
        // Both submits go to the same hospital and day, so the second setValue replaces the first
        // map whole rather than merging; the expected map records which blank fields are stored as
        // "0" and which as empty text.
        submit(activity, 0, "12", "5", "3", "40", "100");
        submit(activity, 0, "", "", "", "", "");

        assertEquals(Map.of("hospitalName", "Holy Family Hospital", "todayRegistered", "0",
                "todayRecovered", "0", "todayDischarged", "", "bedsAvailable", "",
                "bedsCapacity", "0", "date", today),
                situation.child("Holy Family Hospital").child(today).readValue());
    }

    @Test
    public void pickedPastDateBecomesTheKey() {
        UpdateHospitalsRecordActivity activity = open();
        activity.findViewById(R.id.dateEditText).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        assertEquals(now.get(Calendar.MONTH), picker.getMonth());
        assertEquals(now.get(Calendar.YEAR), picker.getYear());
        // getMaxDate is in milliseconds; a gap under 60,000 means the maximum was set when the
        // dialog opened, so days after today can't be picked.
        assertTrue(System.currentTimeMillis() - picker.getMaxDate() < 60_000);

        Calendar past = Calendar.getInstance();
        // Forty days is more than any month's length, so this always lands in an earlier month,
        // and Calendar.add carries the change into the month and, if needed, the year.
        past.add(Calendar.DAY_OF_MONTH, -40);
        dialog.updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work posted by the click run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        String key = KEY_FORMAT.format(past.getTime());
        assertEquals(key, text(activity, R.id.dateEditText));

        submit(activity, 2, "1", "1", "1", "1", "1");
        assertNotNull(situation.child("DHQ Hospital").child(key).readValue());
        // Nothing is written under today's key, so the picked date replaced the default rather
        // than adding to it.
        assertNull(situation.child("DHQ Hospital").child(today).readValue());
    }

    @Test
    public void offlineWritesNothingAndKeepsTheForm() {
        UpdateHospitalsRecordActivity activity = open();
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        assertEquals("Internet Not Available!", submit(activity, 0, "12", "5", "3", "40", "100"));

        // The whole Hospitals Situation node is still empty, and the typed count stays in the
        // field for a retry.
        assertNull(situation.readValue());
        assertEquals("12", text(activity, R.id.todayRegisteredEditText));
    }
}
