/*
 * Runs a permission onboarding wizard in which each screen is a new instance of this activity
 * started with a "nextStep" extra. onCreate copies that extra into the static nextStep and
 * currentStep, chooses a layout and texts for the step, and renders the text as HTML whose link
 * taps go to PrivacyPolicyLinkMovement. The primary button calls requestPermissionForStep, which
 * asks for the step's permissions through Dexter, queues an OnboardingHelper item recording the
 * outcome, and after a short delay calls advanceToNextStep. That method reads the current grants
 * and picks the next step, and goToStep starts that instance and finishes this one. The advancing
 * flag makes each screen act on only its first button press.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.evlalor.myhurricanetrackerpro.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;

import app.hurricane.OnboardingHelper;

public class PermissionConsentActivity extends AppCompatActivity {
    /**
     * Starts false for each new instance and is set true by the first press of either button;
     * nothing resets it, so a screen requests or advances at most once.
     */
    private boolean advancing;
    private ImageView appIcon;
    private TextView titleView;
    private TextView subtitleView;
    private TextView textView;
    private Button primaryButton;
    private Button skipButton;
    /**
     * Static, so the value survives from one instance to the next; onCreate overwrites nextStep
     * only when the intent carries a non-empty extra, otherwise the previous step is reused.
     */
    private static String currentStep;
    private static String nextStep;

    /**
     * Non-static inner class, so any subclass must be built with an enclosing
     * PermissionConsentActivity instance, as PrivacyPolicyLinkMovement does.
     */
    public abstract class UrlClickMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

            try {
                // Only a finger lift is treated as a click; down and move events keep the default
                // LinkMovementMethod behaviour.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return super.onTouchEvent(widget, buffer, event);
                }

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point to layout coordinates by removing padding and adding
                // scroll; a touch at x 120 with 20 px left padding and no scroll becomes x 100.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // The vertical position picks the text line and the horizontal position the
                // character offset within it, which is then used to find spans.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Only spans covering that exact offset match; when several do, the first returned
                // span's URL is reported.
                URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
                if (link.length != 0) {
                    onUrlClicked(link[0].getURL());
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }

            // The lift is always consumed, so the default URLSpan click never opens the address
            // itself; only onUrlClicked acts on it.
            return true;
        }

        public abstract void onUrlClicked(String url);
    }

    private void requestPermissionForStep(){
        // Ignores further taps once this screen has started its request or advance.
        if (advancing) return;

        advancing = true;

        // The empty welcome step and any unknown value fall through to the final else and advance
        // without asking for anything.
        if (currentStep.equals("location")) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

            Dexter.withActivity(this)
                    .withPermissions(permissions)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // check if a location permission was granted
                                if (report.getGrantedPermissionResponses().size() > 0) {
                                    boolean foundLoc = false;

                                    for (PermissionGrantedResponse permission : report.getGrantedPermissionResponses()) {
                                        if (permission.getPermissionName().equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
                                                permission.getPermissionName().equals(Manifest.permission.ACCESS_COARSE_LOCATION))
                                            foundLoc = true;
                                    }

                                    if (foundLoc) {
                                        OnboardingHelper.queueItem("permission_location_new_yes");
                                    } else {
                                        OnboardingHelper.queueItem("permission_location_new_no");
                                    }
                                } else {
                                    OnboardingHelper.queueItem("permission_location_new_no");
                                }

                                // Advances after 100 ms on the main looper rather than immediately
                                // inside the Dexter callback.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        advanceToNextStep();
                                    }
                                }, 100);
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Let the permission request prompt appear
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        } else if (currentStep.equals("location-background")) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);

            // Only on API 29 exactly are fine and coarse location asked for in the same request as
            // background location.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            Dexter.withActivity(this)
                    .withPermissions(permissions)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // check if background location was granted
                                if (report.getGrantedPermissionResponses().size() > 0) {
                                    boolean foundBackLoc = false;

                                    for (PermissionGrantedResponse permission : report.getGrantedPermissionResponses()) {
                                        if (permission.getPermissionName().equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                                            foundBackLoc = true;
                                    }

                                    if (foundBackLoc) {
                                        OnboardingHelper.queueItem("permission_background_location_new_yes");
                                    } else {
                                        OnboardingHelper.queueItem("permission_background_location_new_no");
                                    }
                                } else {
                                    OnboardingHelper.queueItem("permission_background_location_new_no");
                                }

                                // Above API 29 the wait before advancing is 500 ms instead of 100
                                // ms.
                                int delay = 100;

                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                                    delay = 500; //increased delay
                                }

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        advanceToNextStep();
                                    }
                                }, delay);
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Let the permission request prompt appear
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        } else if (currentStep.equals("notifications")) {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);

            Dexter.withActivity(this)
                    .withPermissions(permissions)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // check if the notification permission was granted
                                if (report.getGrantedPermissionResponses().size() > 0) {
                                    boolean foundNotifications = false;

                                    for (PermissionGrantedResponse permission : report.getGrantedPermissionResponses()) {
                                        if (permission.getPermissionName().equals(Manifest.permission.POST_NOTIFICATIONS))
                                            foundNotifications = true;
                                    }

                                    if (foundNotifications) {
                                        OnboardingHelper.queueItem("permission_notifications_new_yes");
                                    } else {
                                        OnboardingHelper.queueItem("permission_notifications_new_no");
                                    }
                                } else {
                                    OnboardingHelper.queueItem("permission_notifications_new_no");
                                }

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        advanceToNextStep();
                                    }
                                }, 100);
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Let the permission request prompt appear
                            token.continuePermissionRequest();
                        }
                    })
                    .check();
        } else if (currentStep.equals("finish")) {
            // The finish step queues the completion item, marks onboarding complete and seen, then
            // closes without starting another step.
            OnboardingHelper.queueItem("onboarding_complete");
            OnboardingHelper.markOnboardingComplete(this);
            OnboardingHelper.markSeen();

            finish();
        } else {
            advanceToNextStep();
        }
    }

    private void goToStep(String step){
        // Each step is a new instance of this same activity carrying the step name under
        // "nextStep"; the current one is finished and a slide transition replaces the default
        // animation.
        Intent activityChangeIntent = new Intent(PermissionConsentActivity.this, PermissionConsentActivity.class);

        Bundle everything = new Bundle();
        everything.putString("nextStep", step);
        activityChangeIntent.putExtras(everything);

        PermissionConsentActivity.this.startActivity(activityChangeIntent);
        PermissionConsentActivity.this.finish();

        PermissionConsentActivity.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void advanceToNextStep(){
        boolean locGranted = false;
        boolean backLocGranted = false;
        boolean notificationsGranted = false;

        // Foreground location counts as granted if either coarse or fine is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            locGranted = true;
        }

        // Below API 29 background location has no separate permission, so it counts as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED){
            backLocGranted = true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            backLocGranted = true;
        }

        // Below API 33 notifications need no runtime permission, so they count as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            notificationsGranted = true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
            notificationsGranted = true;
        }

        // From the welcome screen the first missing permission is chosen; for example on API 33
        // with foreground location granted but background not, the next step is
        // location-background.
        if (currentStep.equals("")){
            if (!locGranted){
                goToStep("location");
            } else if (!backLocGranted){
                goToStep("location-background");
            } else if (!notificationsGranted) {
                goToStep("notifications");
            } else {
                goToStep("finish");
            }
        } else if (currentStep.equals("location")){
            // The background step is offered only if foreground location was granted; if it was
            // denied the wizard goes on to notifications, or to finish when those are already
            // allowed.
            if (!backLocGranted && locGranted){
                goToStep("location-background");
            } else if (!notificationsGranted) {
                goToStep("notifications");
            } else {
                goToStep("finish");
            }
        } else if (currentStep.equals("location-background")){
            if (!notificationsGranted) {
                goToStep("notifications");
            } else {
                goToStep("finish");
            }
        } else {
            // After the notifications step, or any other value, the next step is always finish.
            goToStep("finish");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The extra is read before the null fallback below, so a launch without one keeps
            // whatever static step was left from an earlier instance.
            if (getIntent() != null && getIntent().getExtras() != null) {
                String step = getIntent().getExtras().getString("nextStep");

                if (step != null && step.length() > 0) {
                    nextStep = step;
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            if (getResources().getBoolean(R.bool.portrait_only)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        //no step given yet, start with the welcome screen
        if (nextStep == null){
            nextStep = "";
        }

        // currentStep receives a new String with the same content, and every later branch in this
        // class compares it with equals.
        currentStep = new String(nextStep);

        // Above API 29 the background step uses a layout with a skip button; on every other path
        // skipButton is not assigned by this method.
        if (currentStep.equals("location-background") && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            setContentView(R.layout.activity_permissions_with_skip);
            skipButton = findViewById(R.id.skip_button);
        } else {
            setContentView(R.layout.activity_permissions);
        }

        appIcon = findViewById(R.id.app_icon);
        titleView = findViewById(R.id.permission_title);
        subtitleView = findViewById(R.id.permission_subtitle);
        textView = findViewById(R.id.permission_text);
        primaryButton = findViewById(R.id.permission_button);

        //set status bar color
        try {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#FFFFFF"));
        } catch (Exception ex){
            ex.printStackTrace();
        }

        //set status bar icon color
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        //set button text
        primaryButton.setText(R.string.ad_consent_button_text);

        // Counts the permission screens for this device: 2 below API 29, 3 from API 29, 4 from API
        // 33; for example on API 31 the background step reads as step 2 of 3.
        int totalSteps = 2;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            totalSteps++;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            totalSteps++;
        }

        //set title and text
        if (currentStep.equals("location")){
            titleView.setText(R.string.onboarding_location);
            subtitleView.setText(String.format(getString(R.string.step_of), 1, totalSteps));
            textView.setText(R.string.onboarding_location_text_hurricanes_pro);
        } else if (currentStep.equals("location-background")){
            titleView.setText(R.string.onboarding_background_location);
            subtitleView.setText(String.format(getString(R.string.step_of), 2, totalSteps));

            String aboveText = getString(R.string.location_permission_disclosure_subtitle);
            aboveText = getString(R.string.location_permission_disclosure_subtitle_pro);

            // Above API 29 the text and the button direct the user to system settings; at API 29
            // or lower the text for the in-app prompt is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
                textView.setText(String.format("%s<br /><br />%s", aboveText, getString(R.string.onboarding_background_location_text_settings)));
                primaryButton.setText(R.string.change_in_settings);
            } else {
                textView.setText(String.format("%s<br /><br />%s", aboveText, getString(R.string.onboarding_background_location_text_app)));
            }
        } else if (currentStep.equals("notifications")){
            titleView.setText(R.string.onboarding_notifications);
            subtitleView.setText(String.format(getString(R.string.step_of), 3, totalSteps));
            textView.setText(R.string.onboarding_notifications_text_hurricanes);
        } else if (currentStep.equals("finish")){
            titleView.setText(R.string.onboarding_complete);
            subtitleView.setText(R.string.app_name);
            textView.setText(R.string.onboarding_complete_text);
            primaryButton.setText(R.string.finish_button);
        } else {
            titleView.setText(R.string.onboarding_welcome);
            subtitleView.setText(R.string.app_name);
            textView.setText(R.string.onboarding_welcome_text);
        }

        //add clickable link to privacy policy
        try {
            // The {PRIVACYURL} placeholder is replaced before HTML parsing so the link built from
            // the text carries the policy address; any failure is printed and the text is left as
            // it was.
            String policyText = (String) textView.getText();
            policyText = policyText.replace("{PRIVACYURL}", "https://www.appmaker.example/privacy?t=an-pa-9");
            textView.setText(policyText);
        } catch (Exception ex){
            ex.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The text is parsed as HTML, with compact mode from API 24, so markup such as the
            // line breaks inserted above and links becomes styled spans.
            textView.setText(Html.fromHtml(String.valueOf(textView.getText()), Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText((Html.fromHtml(String.valueOf(textView.getText()))));
        }

        // Every link tap in the text opens PrivacyPolicyActivity, whatever address the link holds.
        textView.setMovementMethod(new PrivacyPolicyLinkMovement(this, this));

        //listen for button
        primaryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The primary button performs the current step's action through
                // requestPermissionForStep.
                requestPermissionForStep();
            }
        });

        if (skipButton != null) {
            // The skip action is underlined, and on tap it records a skip item and advances after
            // 100 ms without asking for background location.
            skipButton.setPaintFlags(skipButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            skipButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (advancing) return;

                    advancing = true;

                    OnboardingHelper.queueItem("permission_background_location_new_skip");

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            advanceToNextStep();
                        }
                    }, 100);
                }
            });
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only calls super; the step lives in the static fields and the intent extra rather than
        // in saved state.
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Left empty, so the system back action does nothing and the wizard can only be left through
     * its buttons.
     */
    @Override
    public void onBackPressed() {

    }
}
