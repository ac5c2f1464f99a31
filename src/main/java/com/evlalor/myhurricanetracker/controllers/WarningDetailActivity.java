/*
 * Shows one Advisory passed as the serializable "alert" extra. onCreate reads it, finishes at once
 * if it is missing, binds the views, builds the date formatters and calls populateViews a single
 * time. populateViews fills in the text, shifts the issued and expiry times by the advisory's
 * offset for display, sets the seek bar to the share of the validity period already elapsed and
 * writes a relative "expires in" label. The share menu builds a plain-text message from the area
 * and the displayed expiry. The pause and resume hooks forward to TrackingScheduler.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evlalor.myhurricanetrackerpro.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.hurricane.TrackingScheduler;

import app.hurricane.models.Advisory;

public class WarningDetailActivity extends AppCompatActivity {
	private RelativeLayout adsLayout;
	private TextView titleView;
	private TextView subtitleView;
	private TextView messageView;
	private TextView issuedView;
	private TextView expiresView;
	private TextView expiresIntervalView;
	private SeekBar issuedSeekBar;
	/**
	 * Null means onCreate finishes before any view is bound.
	 */
	private Advisory alert;
	private DateFormat dateFormat;
	private DateFormat timeFormat;
	/**
	 * These two hold the display-shifted copies; progress and the remaining time are computed from
	 * the advisory's own dates.
	 */
	private Date issuedDate;
	private Date expiresDate;

	private void populateViews() {
        titleView.setText(alert.getArea());
        messageView.setText(alert.getMessage());

        String intensityString = "";
        // Only intensities 0 to 3 map to a label; any other value leaves the string empty, and the
        // subtitle then drops the label.
        switch (alert.getIntensity()) {
            case 0:
                intensityString = getString(R.string.intensity_minor);
                break;
            case 1:
                intensityString = getString(R.string.intensity_moderate);
                break;
            case 2:
                intensityString = getString(R.string.intensity_severe);
                break;
            case 3:
                intensityString = getString(R.string.intensity_emergency);
                break;
        }

        issuedDate = alert.getIssuedDate();
        expiresDate = alert.getExpiresDate();

        // The offset text is read as "hours:minutes" in seconds. For "-05:30", hourOffset = -18000
        // and minOffset = 1800; because hours are negative the minutes are subtracted, giving
        // -19800 (−5.5 h).
        if(alert.getTimeOffset() != null && alert.getTimeOffset().length() > 0) {
            TimeZone tz = TimeZone.getDefault();
            long now = new Date().getTime();
            int tzOffset = tz.getOffset(now);
            int timeOffset = 0;
            int hourOffset = 0;
            int minOffset = 0;

            String[] o = alert.getTimeOffset().split(":");
            // With fewer than two parts timeOffset stays 0, so only the device offset drives the
            // shift.
            if(o.length > 1) {
                hourOffset = Integer.parseInt(o[0]) * 60 * 60;
                minOffset = Integer.parseInt(o[1]) * 60;
                if(hourOffset < 0) {
                    hourOffset -= minOffset;
                } else {
                    hourOffset += minOffset;
                }
                timeOffset = hourOffset;
            }

            // TimeZone.getOffset gives milliseconds, including daylight saving at the current
            // instant; converting to seconds matches the unit of timeOffset.
            tzOffset = tzOffset/1000;

            // The product is computed as an int before widening. Example: device at UTC−4 (-14400)
            // and an advisory offset of "-05:00" (-18000) give diff = 3600000 ms, so both
            // displayed times move one hour earlier.
            long diff = (tzOffset-timeOffset) * 1000;

            issuedDate = new Date(issuedDate.getTime() - diff);
            expiresDate = new Date(expiresDate.getTime() - diff);
        }

        if(intensityString.length() > 0) {
            subtitleView.setText(String.format("%s %s - %s", intensityString, alert.getStartLabel(), alert.getEndLabel()));
        } else {
            subtitleView.setText(String.format("%s - %s", alert.getStartLabel(), alert.getEndLabel()));
        }

		issuedView.setText(String.format("%s\n%s", dateFormat.format(issuedDate), timeFormat.format(issuedDate)));
        expiresView.setText(String.format("%s\n%s", dateFormat.format(expiresDate), timeFormat.format(expiresDate)));

        // Elapsed share example: issued 10:00, expires 12:00, now 11:30 gives 90/120*100 = 75. If
        // both dates are equal the division yields Infinity, which the cap turns into 100.
        double interval = alert.getExpiresDate().getTime() - alert.getIssuedDate().getTime();
        double progress = new Date().getTime() - alert.getIssuedDate().getTime();

        // An advisory that has not yet reached its issued time shows 0.
        if(progress > 0) {
            double completed = progress / interval * 100;

            if(completed > 100) {
                completed = 100;
            }

            issuedSeekBar.setProgress((int)completed);
        } else {
            issuedSeekBar.setProgress(0);
        }

        // Seconds left until expiry. The long is divided by 1000 before it becomes a double, so
        // fractions of a second are dropped; an expired advisory gives a negative value and lands
        // in the first branch.
        interval = (alert.getExpiresDate().getTime() - new Date().getTime()) / 1000;

        int minutes = (int)(interval/60.0);
        int hours = (int)(interval/3600.0);
        int days = (int)(interval/86400.0);

        // Picks the largest whole unit. Example: 5400 s is under 86400, so hours = 1 and the
        // singular hour string is used.
        if(interval < 60) {
            expiresIntervalView.setText(getString(R.string.about_to_expire));
        } else if(interval < 3600) {
            if(minutes != 1) {
                expiresIntervalView.setText(String.format(getString(R.string.expires_in_minutes), minutes));
            } else {
                expiresIntervalView.setText(String.format(getString(R.string.expires_in_minute), minutes));
            }
        } else if(interval < 86400) {
            if(hours != 1) {
                expiresIntervalView.setText(String.format(getString(R.string.expires_in_hours), hours));
            } else {
                expiresIntervalView.setText(String.format(getString(R.string.expires_in_hour), hours));
            }
        } else {
            if(days != 1) {
                expiresIntervalView.setText(String.format(getString(R.string.expires_in_days), days));
            } else {
                expiresIntervalView.setText(String.format(getString(R.string.expires_in_day), days));
            }
        }

		try {
            // Looked up only after setContentView; the ads container and banner id go to
            // TrackingScheduler, and any failure is only printed.
            adsLayout = findViewById(R.id.ads);
			TrackingScheduler.getInstance(this).hideBanner(adsLayout, this, R.id.adViewAppodealWarning);
            TrackingScheduler.getInstance(this).onAppResume();
		} catch(Exception e) {
			e.printStackTrace();
		}
    }

    private void shareAlert() {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        StringBuilder sb = new StringBuilder();

        // Several areas joined by " - " are reduced to the first one. The expiry reuses the
        // on-screen label with its line break replaced by a space, so it matches the shifted time
        // that is shown.
        String[] areas = alert.getArea().split(" - ");
        if(areas.length <= 1) {
            sb.append(String.format("A severe warning has been issued for %s until %s! %s", alert.getArea(), expiresView.getText().toString().replace("\n", " "), alert.getShareText()));
        } else {
            sb.append(String.format("A severe warning has been issued for multiple areas in %s until %s! %s", areas[0], expiresView.getText().toString().replace("\n", " "), alert.getShareText()));
        }

        try {
            intent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
    public boolean onSupportNavigateUp() {
        //call when up-arrow pressed from toolbar
        onBackPressed();
        return true;
    }

	@SuppressLint("ClickableViewAccessibility")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        try {
            if(getResources().getBoolean(R.bool.portrait_only)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		if(getIntent() != null) {
			// A missing extra leaves alert null; the return after finish keeps populateViews from
			// reading it.
			alert = (Advisory)getIntent().getSerializableExtra("alert");
		}

        if(alert == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_warning_detail);

		titleView = findViewById(R.id.warningTitle);
		subtitleView = findViewById(R.id.warningSubtitle);
		messageView = findViewById(R.id.warningMessage);
		issuedView = findViewById(R.id.issuedTextView);
		expiresView = findViewById(R.id.expiresTextView);
		expiresIntervalView = findViewById(R.id.expiresIntervalTextView);
		issuedSeekBar = findViewById(R.id.issuedSeekBar);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

        // Gives labels such as "Sep 05"; the time uses the locale's short style.
        dateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());
        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

        // The seek bar only displays progress and ignores touches
        issuedSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

		// Matches the 0–100 percentage that populateViews writes.
		issuedSeekBar.setMax(100);

		// Called only here, so the progress and "expires in" text are not refreshed when the
		// activity resumes.
		populateViews();
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_share) {
			shareAlert();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
            // Forwards the pause to TrackingScheduler; failures are only printed.
            TrackingScheduler.getInstance(this).onActivityPause(this);
		} catch(Exception e) {
            e.printStackTrace();
		}
	}

    @Override
	public void onResume() {
		super.onResume();

        try {
            // The outer catch discards failures silently, while hideBanner failures are printed by
            // the inner catch.
            adsLayout = findViewById(R.id.ads);

            try {
                TrackingScheduler.getInstance(this).hideBanner(adsLayout, this, R.id.adViewAppodealWarning);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch(Exception e) {

        }

		try {
            TrackingScheduler.getInstance(this).onActivityResume(this);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public void onStart() {
        super.onStart();
    }

}
