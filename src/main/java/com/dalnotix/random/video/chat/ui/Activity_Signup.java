/*
 * Collects a name, an age from a picker limited to 18 to 100, and the checked gender button's
 * label. It then signs in anonymously, fetches the messaging token and writes a SignupModel under
 * Users/<uid>, then opens the dashboard. The steps are chained callbacks, so the write and the
 * navigation happen only after both the sign-in and the token request complete. A failed sign-in
 * stops the flow with a toast. A failed token request still writes the profile, with a null token.
 */
package com.dalnotix.random.video.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.model.SignupModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Shown when no user is signed in. Takes a name, an age (18 to 100, stored as "N Year" like the
 * edit profile screen) and a gender, signs in, stores Users/<uid> and opens the dashboard.
 */
public class Activity_Signup extends AppCompatActivity {

    EditText nameEditText;
    NumberPicker agePicker;
    RadioGroup genderRadioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        nameEditText = findViewById(R.id.nameEditText);
        agePicker = findViewById(R.id.age);
        // An untouched picker is clamped to its minimum, so the age defaults to 18.
        agePicker.setMinValue(18);
        agePicker.setMaxValue(100);
        genderRadioGroup = findViewById(R.id.crad_gender_radio_group);

        findViewById(R.id.registerNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Trimmed first, so a name made only of spaces counts as empty.
        final String fullName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(fullName)) {
            Toast.makeText(this, getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
            // Besides the toast, the error stays marked on the field itself.
            nameEditText.setError(getString(R.string.enter_name));
            return;
        }
        // A picker set to 25 gives "25 Year".
        final String age = agePicker.getValue() + " " + "Year";
        // A gender button must be checked: with none, the id is -1 and no view is found.
        RadioButton checkedRadioButton = findViewById(genderRadioGroup.getCheckedRadioButtonId());
        // The stored gender is the button's displayed text, not its id.
        final String gender = checkedRadioButton.getText().toString();

        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // On failure nothing is written, and the screen stays open for another try.
                if (!task.isSuccessful()) {
                    Toast.makeText(Activity_Signup.this, "Sign up failed, please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The uid is both the key under Users and a value inside the stored model.
                final String uid = task.getResult().getUser().getUid();
                // The token is stored with the profile, so it is fetched before the write.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> tokenTask) {
                        // A failed token request leaves token null, and the profile is written
                        // anyway.
                        String token = tokenTask.isSuccessful() ? tokenTask.getResult() : null;
                        // setValue replaces anything already at Users/<uid>. Its result is not
                        // awaited, so the dashboard opens at once.
                        FirebaseDatabase.getInstance().getReference("Users").child(uid)
                                .setValue(new SignupModel(uid, token, fullName, age, gender));
                        startActivity(new Intent(Activity_Signup.this, Activity_Dashboard.class));
                        // Finishing removes sign-up from the back stack, so back from the
                        // dashboard does not return here.
                        finish();
                    }
                });
            }
        });
    }
}
