/*
 * Lets a signed-in user edit name, gender, age and profile picture. onCreate leaves for the
 * dashboard when offline and for sign-up when there is no Firebase user; otherwise it loads the
 * Users/<uid> record into the form and the picture from the "profile" preferences. Saving first
 * shows an interstitial, either a loaded Unity Ads placement or else a StartApp ad, and the ad
 * callbacks lead to onBtnSaveClick. That method validates the form and writes a fresh SignupModel
 * to Users/<uid>. A picked image comes back through onActivityResult, and its URI is kept only in
 * preferences, since the record has no image field.
 */
package com.dalnotix.random.video.chat.setting;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.databinding.ActivityEditProfileBinding;
import com.dalnotix.random.video.chat.model.SignupModel;
import com.dalnotix.random.video.chat.ui.Activity_Dashboard;
import com.dalnotix.random.video.chat.ui.Activity_Signup;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditProfileActivity extends AppCompatActivity {


    private ActivityEditProfileBinding binding;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private FirebaseAuth authProfile;
    /**
     * Taken once in onCreate; saveUserData uses its uid as the record path.
     */
    FirebaseUser firebaseUser;
    /**
     * Filled by showProfile from the stored record and overwritten from the form on each save.
     */
    private String fullName, gender, age;
    RadioGroup genderRadio;
    /**
     * Sent with every save; showProfile fills it from the loaded record.
     */
    String token;
    ColorDrawable background;
    RadioGroup genderRadioGroup;
    private Calendar myCalendar;
    private final int request_code = 25;
    boolean dpShown = false;
    boolean dpSet = false;
    /**
     * Request code for the storage permission asked for before picking an image;
     * onRequestPermissionsResult ignores results with other codes.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 10;
    private final int HANDLE_MSG_BIND_PB_SERVICE = 1;
    /**
     * Become true only when a result under the request code above grants camera or microphone
     * access.
     */
    private boolean cameraPermission = false;
    private boolean micPermission = false;
    /**
     * Built at field initialisation with the activity as context; startAppintershow reuses this
     * one instance.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * True after a Unity load succeeds; onResume loads again while it is false, and onBtnSave
     * picks the ad network by it.
     */
    boolean isUnityadloaded = false;
    private int buttonclickedno = 0;
    /**
     * Last image URI returned by the picker, also saved under "imageVideoCall".
     */
    Uri myUri;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_profile);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // finish() does not end onCreate, so the lines below still run while the dashboard opens.
        if (!isNetworkAvailable()) {
            startActivity(new Intent(EditProfileActivity.this, Activity_Dashboard.class));
            finish();
        }
        authProfile = FirebaseAuth.getInstance();
        firebaseUser = authProfile.getCurrentUser();

        genderRadio = findViewById(R.id.Ugender);
        // The profile read is asynchronous, so the name and age fields fill in after onCreate
        // returns.
        if (firebaseUser == null) {
            startActivity(new Intent(EditProfileActivity.this, Activity_Signup.class));
            finish();
        } else {
            showProfile(firebaseUser);
        }
        // The key "imageVideoCall" holds the picked image's URI string. An empty value means no
        // picture, so the placeholder icon shows.
        sharedPreferences = getSharedPreferences("profile", MODE_PRIVATE);
        editor = sharedPreferences.edit();


        if (sharedPreferences.getString("imageVideoCall", "").equals("")) {
            binding.imgProfile.setImageResource(R.drawable.ic_profile);
        } else {
            // Glide loads the stored URI string, which is non-empty in this branch.
            Glide.with(this)
                    .load(sharedPreferences.getString("imageVideoCall", null))
                    .into(binding.imgProfile);
        }



    myCalendar = Calendar.getInstance();
    // monthOfYear is zero-based like Calendar.MONTH, so all three values go into myCalendar
    // unchanged before updateLabel writes the formatted date into the age label.
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };


        // The age label opens the number picker, and the picture area opens the upload warning,
        // which leads to the image picker.
        binding.lblAge.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            agePicker();
        }
    });

        binding.rolEditProfile.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imageUploadWarningDialogV4Andr();
        }
    });
}

    /**
     * Loads the interstitial placement named by the string resource; the callbacks only set
     * isUnityadloaded, and onResume calls this again while it stays false.
     */
    void loadunityinters() {
        UnityAds.load(getString(R.string.interstitialunity), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                isUnityadloaded=true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                isUnityadloaded=false;
            }
        });
    }

    /**
     * Shows a StartApp interstitial and reaches onBtnSaveClick once per outcome: a click saves
     * immediately, a close saves unless a click came first, and a failed display saves at once.
     */
    void startAppintershow() {
            startAppAd.showAd(new AdDisplayListener() {
                // Set by a click on the ad, which navigates; the close that follows then does nothing.
                boolean clicked;
                @Override
                public void adHidden(com.startapp.sdk.adsbase.Ad ad) {
                    if (clicked) return;
                    onBtnSaveClick();
                }

                @Override
                public void adDisplayed(com.startapp.sdk.adsbase.Ad ad) {

                }

                @Override
                public void adClicked(com.startapp.sdk.adsbase.Ad ad) {
                    clicked = true;
                    onBtnSaveClick();
                }

                @Override
                public void adNotDisplayed(com.startapp.sdk.adsbase.Ad ad) {
                    onBtnSaveClick();
                }
            });

    }

    /**
     * True only when an active network exists and reports connected; a null active network counts
     * as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Repeats the offline check on every return to the screen and retries the Unity load until one
     * has succeeded.
     */
    @Override
    public void onResume() {
        super.onResume();
       if (!isUnityadloaded){
           loadunityinters();
       }

        if (!isNetworkAvailable()) {
            startActivity(new Intent(EditProfileActivity.this, Activity_Dashboard.class));
            finish();
        }
    }

    /**
     * Opens a non-cancelable dialog whose NumberPicker runs from 18 to 100. Each change writes
     * straight into the age label, so scrolling to 25 shows "25 Year" and OK only closes the
     * dialog; tapping OK without scrolling leaves the label as it was.
     */
    public void agePicker() {

        Dialog agePicker;
        agePicker = new Dialog(EditProfileActivity.this);
        agePicker.setContentView(R.layout.age_picker_dialog);
        agePicker.setCancelable(false);
        NumberPicker numberPicker = agePicker.findViewById(R.id.picker);
        numberPicker.setMinValue(18);
        numberPicker.setMaxValue(100);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                binding.lblAge.setText(newVal + " " + "Year");
            }
        });
        AppCompatButton ok = agePicker.findViewById(R.id.agge);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agePicker.dismiss();
            }
        });
        agePicker.show();
    }

    /**
     * Reads the record once; gender is kept in a field only, and the radio group keeps the state
     * its layout gives it.
     */
    private void showProfile(FirebaseUser firebaseUser) {
        String userID = firebaseUser.getUid();
        DatabaseReference referenceProfile = FirebaseDatabase.getInstance().getReference("Users");
        // Reads Users/<uid> once. A missing record gives null and a toast. Otherwise the name and
        // age label are filled, and gender and the stored token are kept in fields.
        referenceProfile.child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                SignupModel readUserDetails = snapshot.getValue(SignupModel.class);
                if (readUserDetails != null) {
                    fullName = readUserDetails.fullName;
                    age = readUserDetails.DoB;
                    gender = readUserDetails.gender;
                    token = readUserDetails.token;
                    binding.txtUserName.setText(fullName);
                    binding.lblAge.setText(age);
                } else {
                    Toast.makeText(EditProfileActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(EditProfileActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the screen without saving.
     */
    public void onBtnBack(View view) {
        finish();
    }
    /**
     * Saving waits for an interstitial: Unity when its placement has loaded, otherwise StartApp,
     * and both paths lead to onBtnSaveClick.
     */
    public void onBtnSave(View view) {
        if (isUnityadloaded){
            unityInterShow();
        }else {
            startAppintershow();
        }

    }
    /**
     * A failed Unity show falls back to StartApp, whose callbacks then save; a completed show
     * saves directly, while start and click do nothing.
     */
    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            startAppintershow();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {

        }

        @Override
        public void onUnityAdsShowClick(String placementId) {

        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            onBtnSaveClick();

        }
    };

    /**
     * Shows the placement that loadunityinters loaded, with default options.
     */
    private void unityInterShow() {
        UnityAds.show(this, getString(R.string.interstitialunity), new UnityAdsShowOptions(), showListener);
    }

    /**
     * Only the name's length is checked here. saveUserData checks it again along with gender and
     * age text, and shows a dialog that is not cancelable while it saves.
     */
    public void onBtnSaveClick() {

        if (binding.txtUserName.getText().length() > 0) {
            saveUserData(firebaseUser);


        } else {
            Toast.makeText(this, "Please Enter your Name!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the name, a checked gender and the age text in that order, stopping at the first
     * failure with a toast and a focused error. Otherwise it overwrites Users/<uid> with a whole
     * new record, so any field not in SignupModel is dropped.
     */
    private void saveUserData(FirebaseUser firebaseUser) {
        // With no checked button the id is -1 and this lookup gives null, but the result is read
        // only in the last branch, where a button is checked.
        RadioButton checkedRadioButton = findViewById(genderRadio.getCheckedRadioButtonId());
        String textFullName = binding.txtUserName.getText().toString();
        // The trimmed text is used only for the empty check; the saved age is the label text as
        // shown, e.g. "25 Year".
        String textDoB = binding.lblAge.getText().toString().trim();
        if (TextUtils.isEmpty(textFullName)) {
            Toast.makeText(this, "Please enter full name", Toast.LENGTH_SHORT).show();
            binding.txtUserName.setError("Full Name is Required");
            binding.txtUserName.requestFocus();
        } else if (genderRadio.getCheckedRadioButtonId() == -1) {
            Toast.makeText(this, "Please select your gender", Toast.LENGTH_SHORT).show();
            // No button is checked, so the error goes on the first one.
            binding.male.setError("Gender is required");
            binding.male.requestFocus();
        } else if (TextUtils.isEmpty(textDoB)) {
            Toast.makeText(this, "Please your date of birth", Toast.LENGTH_SHORT).show();
            binding.lblAge.setError("Date of birth is required");
            binding.lblAge.requestFocus();

        } else {
            String textGender = checkedRadioButton.getText().toString().trim();
            // Shown only once the checks pass, so a refused save leaves the form usable.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Stored in fields so the completion callback below sets the display name from them.
            fullName = binding.txtUserName.getText().toString();

          age=binding.lblAge.getText().toString();
            // The write below starts without waiting for this callback. It stores the token loaded
            // with the profile, or the one left by an earlier save.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    token = task.getResult();
                }
            });
            DatabaseReference referenceProfile = FirebaseDatabase.getInstance().getReference("Users");
            // authProfile.getUid() supplies the record's uid while firebaseUser gives the path;
            // both come from the same FirebaseAuth instance.
            referenceProfile.child(firebaseUser.getUid()).setValue(new SignupModel(authProfile.getUid(), token, fullName, age, textGender)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // The dialog closes on success and failure alike, so a failed write leaves the
                    // form editable for another try.
                    progressDialog.dismiss();
                    if (task.isSuccessful()) {

                        // Neither profile update is awaited, so the toast and the move to settings
                        // happen at once.
                        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder().setDisplayName(fullName).build();
                        UserProfileChangeRequest profileUpdatedDoB = new UserProfileChangeRequest.Builder().setDisplayName(age).build();
                        firebaseUser.updateProfile(profileUpdatedDoB);
                        // Applied last, so the display name ends as the user's name.
                        firebaseUser.updateProfile(profileUpdates);
                        Toast.makeText(EditProfileActivity.this, "Update Successful", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(EditProfileActivity.this, SettingActivity.class);
                        // NEW_TASK with CLEAR_TASK starts settings in a fresh task, so Back from
                        // there does not return to this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(EditProfileActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Any OK result is taken as the picker's, since requestCode is not checked. commit writes the
     * URI synchronously, so onCreate can show it on the next visit.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            editor.putString("imageVideoCall", uri.toString().trim());
            editor.commit();
            binding.imgProfile.setImageURI(uri);
            dpSet = true;
            myUri = uri;
        }
    }

    /**
     * Formats myCalendar as a three-letter month, two-digit day and four-digit year; Locale.US
     * keeps English month names whatever the device language.
     */
    public void updateLabel() {
        String myFormat = "MMM dd, yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        binding.lblAge.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Parses text in the updateLabel format and counts whole years since then, taking one off when
     * this year's birthday is still ahead: born on the 20th, checked on the 10th of the same
     * month, thirty calendar years apart, gives 29.
     */
    public static int getAge(String birthDate) {
        try {
            Date date = new SimpleDateFormat("MMM dd, yyyy", Locale.US).parse(birthDate);
            final Calendar born = Calendar.getInstance();
            final Calendar now = Calendar.getInstance();

            born.setTime(date);
            // The thrown exception is caught below like a parse failure, so future dates and
            // unreadable text both return 0.
            if (born.after(now)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);

            final int monthNow = now.get(Calendar.MONTH);
            final int monthBorn = born.get(Calendar.MONTH);
            if (monthBorn > monthNow) {
                age--;
            } else if (monthBorn == monthNow) {
                final int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);
                final int dayOfMonthBorn = born.get(Calendar.DAY_OF_MONTH);
                if (dayOfMonthBorn > dayOfMonthNow) {
                    age--;
                }
            }
            return age;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Shows a full-width, cancelable warning whose Upload button closes it, asks for storage read
     * access and starts ImagePicker at once without waiting for the answer. The picker crops,
     * compresses to about 1024 KB and caps the result at 1080 by 1080 pixels; its result comes
     * back through onActivityResult.
     */
    public void imageUploadWarningDialogV4Andr() {
        final Dialog dialog = new Dialog(EditProfileActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image_upload_warning);
        dialog.setCancelable(true);
        AppCompatButton dialogButton = dialog.findViewById(R.id.btnUpload);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                try {
                    ImagePicker.with(EditProfileActivity.this).crop().compress(1024).maxResultSize(1080, 1080).start();
                } catch (Exception e) {

                }
            }
        });
        // The size goes onto a copy of the current window attributes, so every other attribute
        // stays as it was.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Walks the permission and result arrays, which line up by index, for this request code only;
     * camera and microphone grants set their flags, and others such as the storage read are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;

                if (Manifest.permission.CAMERA.equals(permission)) {
                    if (granted) {
                        try {
                            cameraPermission = true;
                        } catch (Exception e) {
                        }
                    }
                }
                if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                    if (granted) {
                        try {
                            micPermission = true;
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }


}
