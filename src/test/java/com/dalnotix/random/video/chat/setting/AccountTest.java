/*
 * Robolectric tests that drive the sign-up, settings, edit-profile, feedback and privacy screens
 * by clicking views and reading back what changed. Before each test the static Firebase auth and
 * database instances are cleared, so each test builds its own user and data. Helpers open an
 * activity and idle the main looper, click a view found by its text and return the intent it
 * started, sign in a user with a stored profile, and read a Users/<uid> profile back through a
 * single-value listener. A click that should be refused is checked by a null started intent and
 * the latest toast.
 */
package com.dalnotix.random.video.chat.setting;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.model.SignupModel;
import com.dalnotix.random.video.chat.ui.Activity_Dashboard;
import com.dalnotix.random.video.chat.ui.Activity_Signup;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Sign-up, settings, edit profile, feedback and privacy, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Every test starts signed out, on the seed database. */
    @Before
    public void freshFirebase() {
        // Setting the static instance fields to null drops the auth and database objects an
        // earlier test left in the same process, so its signed-in user and data are not reused
        // here.
        ReflectionHelpers.setStaticField(FirebaseAuth.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
    }

    /**
     * Null extras give a bare intent; after setup the looper is idled so callbacks posted during
     * start-up, such as database reads, have run before the test looks at the views.
     */
    private static <T extends Activity> T open(Class<T> c, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (extras != null) i.putExtras(extras);
        T a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /** Clicks the (last) view showing this text, lets callbacks run, returns the screen started. */
    private static Intent click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText searches the whole window and collects every view whose text matches,
        // in traversal order.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // When several views show the same text, the last one in traversal order is clicked; with
        // no match, get(-1) throws and the test fails at this point.
        return click(a, found.get(found.size() - 1));
    }

    private static Intent click(Activity a, View v) {
        // Idling after the click delivers posted work, so a toast or a started activity can be
        // checked at once.
        v.performClick();
        shadowOf(getMainLooper()).idle();
        // Returns null when nothing was started and consumes the intent, so successive clicks on
        // one activity each see only their own launch.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertStarts(Intent i, Class<?> c) {
        assertNotNull("nothing started, expected " + c.getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    private static SignupModel stored(String uid) {
        // A one-slot array lets the anonymous listener hand its result out of the callback.
        final SignupModel[] out = new SignupModel[1];
        FirebaseDatabase.getInstance().getReference("Users").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Maps the node onto SignupModel's fields; a node that does not exist gives null.
                out[0] = snapshot.getValue(SignupModel.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The listener only runs once the looper is idled; onCancelled leaves the slot empty, so a
        // failed read returns null.
        shadowOf(getMainLooper()).idle();
        return out[0];
    }

    /** A signed-in user whose Users/<uid> holds this profile. */
    private static String signedIn(String name, String age, String gender) {
        // The uid is read straight after sign-in, with no looper idle in between, and becomes both
        // the key under Users and the model's uid.
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getUid();
        // The arguments are uid, messaging token "t", name, age text and gender; later tests check
        // that a save keeps "t".
        FirebaseDatabase.getInstance().getReference("Users").child(uid).setValue(new SignupModel(uid, "t", name, age, gender));
        return uid;
    }

    @Test
    public void signUpRefusesEmptyNameThenStoresProfileAndOpensDashboard() {
        Activity_Signup a = open(Activity_Signup.class, null);
        // With an empty name, Sign Up starts nothing, shows a toast and creates no user.
        assertNull(click(a, "Sign Up"));
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ((EditText) a.findViewById(R.id.nameEditText)).setText("Alice");
        ((NumberPicker) a.findViewById(R.id.age)).setValue(25);
        // The picker value 25 is what becomes the stored age text "25 Year".
        a.findViewById(R.id.female).performClick();
        assertStarts(click(a, "Sign Up"), Activity_Dashboard.class);
        String uid = FirebaseAuth.getInstance().getUid();
        SignupModel user = stored(uid);
        assertEquals("Alice", user.fullName);
        assertEquals("25 Year", user.DoB);
        assertEquals("Female", user.gender);
        assertEquals(uid, user.uid);
        // Sign-up must store some token, but its value is not checked.
        assertNotNull(user.token);
    }

    @Test
    public void settingButtonsOpenTheirScreens() {
        SettingActivity a = open(SettingActivity.class, null);
        // Each click reads only its own started intent, because click consumes it.
        assertStarts(click(a, "Edit Profile"), EditProfileActivity.class);
        assertStarts(click(a, "Feedback"), FeedbackActivity.class);
        Intent privacy = click(a, "Privacy Policy");
        assertStarts(privacy, PrivacyActivity.class);
        // Privacy and terms open the same screen; only the term_or_privacy extra tells them apart.
        assertEquals("privacy", privacy.getStringExtra("term_or_privacy"));
        assertEquals("term", click(a, "Terms and Conditions").getStringExtra("term_or_privacy"));
        assertStarts(click(a, "Back"), Activity_Dashboard.class);
    }

    @Test
    public void editProfileShowsStoredProfileAndAgePickerWritesYears() {
        signedIn("Bob", "30 Year", "Male");
        EditProfileActivity a = open(EditProfileActivity.class, null);
        TextView age = a.findViewById(R.id.lblAge);
        assertEquals("Bob", ((TextView) a.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("30 Year", age.getText().toString());

        age.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker numbers = picker.findViewById(R.id.picker);
        // The age picker's range is 18 to 100 inclusive.
        assertEquals(18, numbers.getMinValue());
        assertEquals(100, numbers.getMaxValue());
        // what a scroll of the wheel ends in: the value set and the listener told
        ReflectionHelpers.callInstanceMethod(numbers, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, 42), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Confirming closes the picker and writes the picked value followed by " Year", so 42
        // shows as "42 Year".
        picker.findViewById(R.id.agge).performClick();
        assertFalse(picker.isShowing());
        assertEquals("42 Year", age.getText().toString());
    }

    @Test
    public void savingThroughTheAdStoresProfileAndOpensSettings() {
        String uid = signedIn("Bob", "30 Year", "Male");
        EditProfileActivity a = open(EditProfileActivity.class, null);
        ((EditText) a.findViewById(R.id.txtUserName)).setText("Carol");
        // Choosing "Other" replaces the stored "Male", while the age is left alone, so "30 Year"
        // must survive the save.
        a.findViewById(R.id.other).performClick();
        assertStarts(click(a, "Save"), SettingActivity.class);
        SignupModel user = stored(uid);
        assertEquals("Carol", user.fullName);
        assertEquals("30 Year", user.DoB);
        assertEquals("Other", user.gender);
        assertEquals("the stored messaging token is kept", "t", user.token);
        // The new name also reaches the auth user's display name, read here by reflection from its
        // private field.
        assertEquals("Carol", ReflectionHelpers.getField(FirebaseAuth.getInstance().getCurrentUser(), "displayName"));
        // The latest dialog must be closed by the time the screen finishes and settings opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editProfileWithoutUserGoesToSignUp() {
        // With no signed-in user, edit profile opens sign-up as soon as it is created.
        assertStarts(shadowOf(open(EditProfileActivity.class, null)).getNextStartedActivity(), Activity_Signup.class);
    }

    @Test
    public void editProfileWithoutNetworkGoesToDashboard() {
        signedIn("Bob", "30 Year", "Male");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline before the screen opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        EditProfileActivity a = open(EditProfileActivity.class, null);
        assertStarts(shadowOf(a).getNextStartedActivity(), Activity_Dashboard.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickedImageIsSavedAndShown() throws Exception {
        signedIn("Bob", "30 Year", "Male");
        EditProfileActivity a = open(EditProfileActivity.class, null);
        // Tapping the profile image opens a dialog whose upload button starts an
        // ACTION_GET_CONTENT picker for images.
        a.findViewById(R.id.rolEditProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpload).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A real image file is written to the cache folder by copying the bytes of the bundled
        // profile drawable.
        File photo = new File(a.getCacheDir(), "me.png");
        try (InputStream in = a.getResources().openRawResource(R.drawable.ic_profile); FileOutputStream out = new FileOutputStream(photo)) {
            in.transferTo(out);
        }
        // a plain path: Robolectric's ImageDecoder cannot open file: or content: URIs
        Uri uri = Uri.parse(photo.getAbsolutePath());
        // Delivers the picker's result as if the user chose the file; the screen then keeps the
        // URI text in the "profile" preferences under "imageVideoCall" and shows it as a bitmap.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(uri.toString(), a.getSharedPreferences("profile", Context.MODE_PRIVATE).getString("imageVideoCall", ""));
        assertTrue(((android.widget.ImageView) a.findViewById(R.id.imgProfile)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void feedbackNeedsTenCharactersThenOpensChooserWithSubject() {
        FeedbackActivity a = open(FeedbackActivity.class, null);
        EditText text = a.findViewById(R.id.txtFeedback);
        // Nine characters are refused and ten accepted, so ten is the smallest comment length that
        // passes.
        text.setText("123456789");
        assertNull(click(a, "Submit"));
        assertEquals("Please write comment minimum 10 words.", ShadowToast.getTextOfLatestToast());

        text.setText("1234567890");
        Intent chooser = click(a, "Submit");
        // The mail intent is wrapped in a chooser titled "Send Feedback:"; its subject ends with
        // the chosen kind, "(Feedback)" by default and "(Issue)" once that button is picked.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Feedback:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(Feedback)"));
        // The body starts with the typed text and may carry more after it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("1234567890"));

        a.findViewById(R.id.rbIssue).performClick();
        mail = click(a, "Submit").getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(Issue)"));
    }

    @Test
    public void feedbackRadioButtonsMirrorEachOther() {
        FeedbackActivity a = open(FeedbackActivity.class, null);
        // Clicking one button unchecks the other, so only one kind is selected at a time.
        android.widget.RadioButton feedback = a.findViewById(R.id.rbFeedback), issue = a.findViewById(R.id.rbIssue);
        issue.performClick();
        assertTrue(issue.isChecked());
        assertFalse(feedback.isChecked());
        feedback.performClick();
        assertTrue(feedback.isChecked());
        assertFalse(issue.isChecked());
    }

    @Test
    public void privacyShowsBundledPageAndTermsShowText() throws Exception {
        PrivacyActivity p = open(PrivacyActivity.class, new Intent().putExtra("term_or_privacy", "privacy"));
        assertEquals("Privacy Policy", ((TextView) p.findViewById(R.id.lblTitle)).getText().toString());
        // The privacy page is a bundled asset loaded in the web view; the asset is also read
        // directly to check that it holds the title text.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf((android.webkit.WebView) p.findViewById(R.id.webView)).getLastLoadedUrl());
        try (InputStream page = p.getAssets().open("privacy_policy.html")) {
            assertTrue(new String(page.readAllBytes()).contains("Privacy Policy"));
        }
        // The privacy scroll view stays invisible until two seconds of looper time have passed.
        assertEquals(View.INVISIBLE, p.findViewById(R.id.scPrivacyPolicy).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, p.findViewById(R.id.scPrivacyPolicy).getVisibility());

        // The terms variant shows text from a string resource instead, with the terms layout
        // visible and the privacy scroll view gone.
        PrivacyActivity t = open(PrivacyActivity.class, new Intent().putExtra("term_or_privacy", "term"));
        assertEquals("Terms and Conditions", ((TextView) t.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals(t.getString(R.string.terms_and_condition), ((TextView) t.findViewById(R.id.lblDetail)).getText().toString());
        assertEquals(View.VISIBLE, t.findViewById(R.id.lolTerms).getVisibility());
        assertEquals(View.GONE, t.findViewById(R.id.scPrivacyPolicy).getVisibility());
    }

    /** Name (on the save button's own check), then gender, then age: the first failure stops the save. */
    @Test
    public void saveChecksNameThenGenderThenAge() {
        // The stored age is empty, so once name and gender are given, the age check is the one
        // left to fail.
        String uid = signedIn("Bob", "", "Male");
        EditProfileActivity a = open(EditProfileActivity.class, null);
        EditText name = a.findViewById(R.id.txtUserName);
        name.setText("");
        // Each refused save starts nothing, and the toast shows which check stopped it.
        assertNull(click(a, "Save"));
        assertEquals("Please Enter your Name!", ShadowToast.getTextOfLatestToast());
        name.setText("Dan");
        assertNull(click(a, "Save"));
        assertEquals("Please select your gender", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.male).performClick();
        assertNull(click(a, "Save"));
        assertEquals("Please your date of birth", ShadowToast.getTextOfLatestToast());
        assertFalse("a refused save leaves no wait dialog over the form", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The stored name is unchanged, so no refused save wrote to the database.
        assertEquals("Bob", stored(uid).fullName);
    }

    @Test
    public void getAgeCountsWholeYearsAndRejectsOtherText() {
        // Dates are written in the form getAge parses, such as "Mar 05, 2000", with US month
        // names.
        SimpleDateFormat f = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -24);
        // A date exactly 24 years back counts as 24 whole years.
        assertEquals(24, EditProfileActivity.getAge(f.format(c.getTime())));
        // One day later the birthday has not yet come this year, so the age drops to 23; a further
        // month keeps it at 23.
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(23, EditProfileActivity.getAge(f.format(c.getTime())));
        c.add(Calendar.MONTH, 1);
        assertEquals(23, EditProfileActivity.getAge(f.format(c.getTime())));
        // Text that is not a date in this form, such as the "25 Year" labels, gives 0.
        assertEquals(0, EditProfileActivity.getAge("25 Year"));
        c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // A date one day in the future also gives 0.
        assertEquals(0, EditProfileActivity.getAge(f.format(c.getTime())));
    }
}
