/*
 * Lets an admin record one day's figures for one of three hospitals and writes them to Firebase at
 * Database/Hospitals Situation/<hospital name>/<date>. onCreate wires a hospital spinner, a date
 * field and a submit button. The date field defaults to today and opens a date picker limited to
 * past dates. The picker listener and the submit handler share selectedDate, so the date picked
 * last is the key the record is saved under. Saving again for the same hospital and date replaces
 * the earlier record.
 */
package com.quanovan.defeatdengueadmin;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UpdateHospitalsRecordActivity extends AppCompatActivity {
    Spinner hospitalNameSpinner;
    EditText todayDischargeEditText, bedsAvailableEditText, todayRegisteredEditText, todayRecoveredEditText, dateEditText, bedCapEditText;
    Button btn_sumbit;
    Calendar myCalendar;
    /**
     * The formatted date becomes a database child key. Day 5 of month 3 gives "05-03-" plus the
     * year's last two digits. The hyphens keep it one path segment, because a slash would split it
     * into nested children.
     */
    String myDateFormat = "dd-MM-yy";
    String myTimeFormat = "HH:mm";
    SimpleDateFormat sdf1, sdf;
    /**
     * Points at the Hospitals Situation node; each submit adds two more child levels below it.
     */
    DatabaseReference database_HospSituation_Object;
    String selectedDate, todayDate;
    TextView dateTextView, timeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_hospitals_record);

        hospitalNameSpinner = findViewById(R.id.hospitalNameSpinner);
        todayRegisteredEditText = findViewById(R.id.todayRegisteredEditText);
        todayRecoveredEditText = findViewById(R.id.todayRecoveredEditText);
        todayDischargeEditText = findViewById(R.id.todayDischargeEditText);
        bedsAvailableEditText = findViewById(R.id.bedsAvailableEditText);
        bedCapEditText = findViewById(R.id.bedCapEditText);
        dateEditText = findViewById(R.id.dateEditText);
        btn_sumbit = findViewById(R.id.btn_sumbit);
        database_HospSituation_Object = FirebaseDatabase.getInstance().getReference("Database").child("Hospitals Situation");
        sdf1 = new SimpleDateFormat(myDateFormat);
        sdf = new SimpleDateFormat(myTimeFormat);
        // Reset to the current date each time the date field is clicked, before the picker opens.
        myCalendar = Calendar.getInstance();

        Calendar calendar = Calendar.getInstance();
        todayDate = sdf1.format(calendar.getTime());
        // selectedDate starts as today, so submitting without opening the picker saves under
        // today's key.
        selectedDate = todayDate;
        dateEditText.setText(todayDate);


        // The chosen display string is used as-is as the hospital's child key, so changing a
        // string resource changes where new records are stored.
        String[] hospitalNames = {
                getResources().getString(R.string.hospital_holy_family),
                getResources().getString(R.string.hospital_benazir_bhutto),
                getResources().getString(R.string.hospital_dhq)};

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                UpdateHospitalsRecordActivity.this, R.layout.spinner_item, hospitalNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hospitalNameSpinner.setAdapter(spinnerArrayAdapter);
        hospitalNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // DatePicker
        final DatePickerDialog.OnDateSetListener fromDatePickerListener = (view, year, monthOfYear, dayOfMonth) -> {
            // The picker reports a zero-based month, which matches Calendar.MONTH, so it is stored
            // without adjustment.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat(myDateFormat, Locale.UK);
            dateEditText.setText(sdf.format(myCalendar.getTime()));
            // Uses the same pattern as todayDate, so a picked date and the default produce keys of
            // the same shape.
            selectedDate = sdf.format(myCalendar.getTime());
        };

        dateEditText.setOnClickListener(v -> {
            myCalendar = Calendar.getInstance();
            int currentYear = myCalendar.get(Calendar.YEAR);
            int currentMonth = myCalendar.get(Calendar.MONTH);
            int currentDay = myCalendar.get(Calendar.DAY_OF_MONTH);

            // The dialog opens at the current date because myCalendar was just reset to now.
            DatePickerDialog dialog = new DatePickerDialog(UpdateHospitalsRecordActivity.this,
                    fromDatePickerListener, currentYear, currentMonth, currentDay);
            dialog.show();
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());// prevents future dates
        });

        btn_sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String hospitalName = hospitalNameSpinner.getSelectedItem().toString();
                String todayRegistered, todayRecovered, todayDischarged, bedAvailable, bedCap;
                // A blank registered field is sent as "0" instead of an empty string; recovered
                // and bed capacity follow the same rule below.
                if (todayRegisteredEditText.getText().toString().equals("")) {
                    todayRegistered = "0";
                } else {
                    todayRegistered = todayRegisteredEditText.getText().toString();
                }
                if (todayRecoveredEditText.getText().toString().equals("")) {
                    todayRecovered = "0";
                } else {
                    todayRecovered = todayRecoveredEditText.getText().toString();
                }
                // Discharged and beds-available have no default, so a blank field is stored as an
                // empty string.
                todayDischarged = todayDischargeEditText.getText().toString();
                bedAvailable = bedsAvailableEditText.getText().toString();
                if (bedCapEditText.getText().toString().equals("")) {
                    bedCap = "0";
                } else {
                    bedCap = bedCapEditText.getText().toString();
                }

                // Fields are read before this check, but nothing is written while offline; the
                // handler returns after the red message.
                if (!isNetworkAvailable()) {
                    ShowMsg("Internet Not Available!", Color.RED);
                    return;
                }
                // Arguments follow the constructor's order, with registered before recovered; time
                // is not set, so it stays null in the stored object.
                HospitalsSituationDataClass hsdc = new HospitalsSituationDataClass(
                        hospitalName, todayRegistered, todayRecovered, todayDischarged,
                        bedAvailable, bedCap, selectedDate);
                // setValue replaces whatever is already stored at this hospital/date path with
                // this object.
                database_HospSituation_Object.child(hospitalName).child(selectedDate).setValue(hsdc);
                // Shown right after setValue is called, without waiting for the write to complete.
                ShowMsg("Data Saved.", Color.GREEN);
            }
        });
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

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
}
