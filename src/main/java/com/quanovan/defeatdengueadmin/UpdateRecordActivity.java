/*
 * Main admin screen after sign-in. It sends a mobile hospital's GPS position and focal-person
 * details to Firebase under Database/Mobile Hospitals/<vehicle number>, and it opens
 * UpdateHospitalsRecordActivity. getLocation either asks for location permission or starts fused
 * location updates. The callback stores a fix in wayLatitude/wayLongitude and stops the updates.
 * Since the fix arrives asynchronously, a press made before any fix finds both coordinates still
 * 0.0 and asks the user to press again; a later press writes the record.
 */
package com.quanovan.defeatdengueadmin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateRecordActivity extends AppCompatActivity {
    /**
     * Request code matched in onRequestPermissionsResult to resume the location request after the
     * user answers.
     */
    public static final int LOCATION_REQUEST = 1000;
    /**
     * Request code matched in onActivityResult; a RESULT_OK reply with this code marks GPS as on.
     */
    public static final int GPS_REQUEST = 1001;
    /**
     * Gates the send button; set from the GPSTrackerClass callback in onCreate and from
     * onActivityResult.
     */
    private boolean isGPS = false;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * 0.0/0.0 serves as "no fix yet"; the send handler refuses to write while both are still
     * exactly zero.
     */
    private double wayLatitude = 0.0, wayLongitude = 0.0;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    Button btn_sendLocation, btn_updateHospCurrSituation;
    EditText  focalPersonEditText, focalContactEditText;
    DatabaseReference databaseObject;
    Spinner mobileHospNoSpinner;
    String mobHospNo;
    /**
     * This date is stored as a field value rather than a key, so the slashes do not create extra
     * path levels.
     */
    String myDateFormat = "dd/MM/yy";
    String myTimeFormat = "HH:mm";
    SimpleDateFormat sdf1, sdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_record);

        databaseObject = FirebaseDatabase.getInstance().getReference("Database");
        sdf1 = new SimpleDateFormat(myDateFormat);
        sdf = new SimpleDateFormat(myTimeFormat);

        mobileHospNoSpinner = findViewById(R.id.mobileHospNoSpinner);
        focalPersonEditText = findViewById(R.id.focalPersonEditText);
        focalContactEditText = findViewById(R.id.focalContactEditText);
        btn_sendLocation = findViewById(R.id.btn_sendLocation);
        btn_updateHospCurrSituation = findViewById(R.id.btn_updateHospCurrSituation);


        // The selected vehicle number becomes the child key, so each send overwrites the previous
        // record for that vehicle.
        String[] mobileHospNos = {"AJY 962", "LEF 38", "ANF 037"};
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>
                (UpdateRecordActivity.this, android.R.layout.simple_spinner_item, mobileHospNos);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mobileHospNoSpinner.setAdapter(spinnerArrayAdapter);
        mobileHospNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        locationRequest.setInterval(3000);
        // Set the fastest rate for active location updates. Updates will never be more frequent
        // than this value.
        locationRequest.setFastestInterval(5000);
        GPSTrackerClass gpsTrackerClass = new GPSTrackerClass(UpdateRecordActivity.this);
        // The callback's status is stored directly in isGPS.
        gpsTrackerClass.turnGPSOn(status -> isGPS = status);


        /** Receives the requested location updates */
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Ignores an empty callback instead of dereferencing null.
                if (locationResult == null) {
                    return;
                }
                // Every non-null location in the batch overwrites the coordinates, so the last one
                // wins; updates are removed on the first non-null one.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        wayLatitude = location.getLatitude();
                        wayLongitude = location.getLongitude();
                        if (mFusedLocationClient != null) {
                            //If we have been able to get the location, we stop the listener
                            mFusedLocationClient.removeLocationUpdates(locationCallback);
                        }
                    }
                }
            }
        };



        /** Event fired when the "Send Location" button is pressed */
        btn_sendLocation.setOnClickListener(view -> {
            // Checked before getLocation so no location request starts while GPS is reported off.
            if (!isGPS) {
                Toast.makeText(this, "Please turn on GPS", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only starts the request or asks for permission; the coordinates used below come from
            // an earlier fix or are still 0.0.
            getLocation();
            String mobileHospNo = mobileHospNoSpinner.getSelectedItem().toString();
            String focalLeader = focalPersonEditText.getText().toString();
            String focalContact = focalContactEditText.getText().toString();

            if (focalLeader.equals("")) {
                ShowMsg("Please Enter Focal Person Name", Color.RED);
                return;
            } else if (focalContact.equals("")) {
                ShowMsg("Please Enter Focal Person Contact", Color.RED);
                return;
            } else if (!((focalContact.length() >= 11) && (focalContact.startsWith("03")))) {
                ShowMsg("Please Enter Correct Focal Person Contact", Color.RED);
                return;
            } else if (wayLatitude == 0.0 && wayLongitude == 0.0) {
                ShowMsg("Press again 'Send Location' button", Color.RED);
                return;
            } else if (!isGPS) {
                ShowMsg("Please turn on GPS", Color.RED);
                return;
            } else if (!isNetworkAvailable()) {
                ShowMsg("Internet Not Available!", Color.RED);
                return;
            }

            // Date and time come from the device clock when the button is pressed, not from when
            // the location fix was taken.
            String d = sdf1.format(new Date());
            String t = sdf.format(new Date());

            MobileHospDataClass mobileHospData = new
                    MobileHospDataClass(mobileHospNo, focalLeader, focalContact, wayLatitude, wayLongitude, d, t);

            // setValue replaces the whole node for this vehicle with the new object.
            databaseObject.child("Mobile Hospitals").child(mobileHospNo).setValue(mobileHospData);
            ShowMsg("Location Updated.", Color.GREEN);

        });


        /** Event triggered when the update hospitals situation button is pressed */

        btn_updateHospCurrSituation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UpdateRecordActivity.this, UpdateHospitalsRecordActivity.class));
            }
        });
    }

    private void getLocation() {
        // Permission is requested only when both fine and coarse location are missing; if either
        // one is granted, updates start directly.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION

                    },
                    LOCATION_REQUEST);
        } else {
            // Passing a null Looper delivers callbacks on the calling thread's looper, here the
            // main thread.
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }
    }

    // Necessary to receive the response from the user, default denial
    // when closing the dialog
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case LOCATION_REQUEST:
                // Only the first result, fine location, is checked; coarse alone being granted
                // still shows "Permission denied".
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    // Request a new location if we are allowed to
                    mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                } else {
                    Toast.makeText(
                            this,
                            "Permission denied",
                            Toast.LENGTH_SHORT)
                            .show();
                }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case GPS_REQUEST:
                // Any result other than RESULT_OK leaves isGPS unchanged.
                if (resultCode == RESULT_OK) {
                    isGPS = true; // flag maintain before get location
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a request that is still waiting for its first fix when the screen goes away.
        mFusedLocationClient.removeLocationUpdates(locationCallback);
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false both when no network exists and when the active one is not yet connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Same Snackbar styling as the other screens: the given background color with white, centered,
     * size-15 text.
     */
    void ShowMsg(String s, int c) {
        View parentLayout = getWindow().getDecorView().getRootView();
        Snackbar snackbar = Snackbar.make(parentLayout, s, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(c);
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }


    /**
     * Recolors the toast's view and adds 10-pixel padding on each side.
     */
    void ShowToast(String s, int c) {
        Toast toast =
                Toast.makeText(
                        UpdateRecordActivity.this, s, Toast.LENGTH_SHORT);
        View toastView = toast.getView();
        toastView.setBackgroundColor(c);
        toastView.setPadding(10, 10, 10, 10);
        toast.show();
    }
}
