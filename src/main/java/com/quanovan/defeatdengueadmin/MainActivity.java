/*
 * Signs an admin in with Firebase email/password authentication and opens UpdateRecordActivity
 * once a user is signed in. Two paths lead there. One is the auth state listener, which is
 * registered in onStart and removed in onStop. The other is the sign-in button's completion
 * callback. The button checks connectivity first, then empty fields, and shows a red Snackbar on
 * each failure. ShowMsg and ShowToast give colored feedback.
 */
package com.quanovan.defeatdengueadmin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;
    EditText inputUsername, inputPassword;
    Button btn_privacy_policy;
    ImageButton btn_signin;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progressBar);
        inputUsername = findViewById(R.id.inputusername);
        inputPassword = findViewById(R.id.input_password);
        btn_signin = findViewById(R.id.btn_signin);
        mAuth = FirebaseAuth.getInstance();


        // Firebase calls this when the listener is added and on each change in sign-in state, so a
        // user who is already signed in goes straight to the next screen.
        mAuthListener = firebaseAuth -> {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user != null) {
                startActivity(new Intent(MainActivity.this, UpdateRecordActivity.class));
            }
        };

        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is shown before any check, and every branch below hides it again.
                progressBar.setVisibility(View.VISIBLE);
                String username = inputUsername.getText().toString();
                String password = inputPassword.getText().toString();

                if (isNetworkAvailable()) {
                    // Only exactly empty strings are rejected; whitespace-only input is passed on
                    // to Firebase.
                    if (username.equals("") || password.equals("")) {
                        ShowMsg("You didn't fill in all the fields.", Color.RED);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        mAuth.signInWithEmailAndPassword(username, password).
                                addOnCompleteListener(MainActivity.this, task -> {
                                    if (task.isSuccessful()) {
                                        startActivity(new Intent(
                                                MainActivity.this, UpdateRecordActivity.class));
                                    } else {
                                        ShowMsg("Authentication Failed!", Color.RED);
                                        ShowToast("Authentication Failed!", Color.RED);
                                    }
                                    // Runs on both success and failure, so the progress bar never
                                    // stays visible after a finished attempt.
                                    progressBar.setVisibility(View.GONE);
                                });

                    }
                } else {
                    ShowMsg("No Internet Available !", Color.RED);
                    progressBar.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener only acts while the activity is
        // visible.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAuth.removeAuthStateListener(mAuthListener);
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all, so this returns false
        // instead of dereferencing it.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    void ShowMsg(String s, int c) {
        View parentLayout = getWindow().getDecorView().getRootView();
        Snackbar snackbar = Snackbar.make(parentLayout, s, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(c);
        // snackbar_text is the design library's id for the Snackbar's message view; restyling it
        // gives white, centered, size-15 text on the given background color.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    void ShowToast(String s, int c) {
        Toast toast =
                Toast.makeText(
                        MainActivity.this, s, Toast.LENGTH_SHORT);
        // The toast's own view is recolored and padded by 10 pixels on each side to match the
        // Snackbar color.
        View toastView = toast.getView();
        toastView.setBackgroundColor(c);
        toastView.setPadding(10, 10, 10, 10);
        toast.show();
    }
}
