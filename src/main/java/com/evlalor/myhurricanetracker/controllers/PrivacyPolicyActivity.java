/*
 * Shows the privacy policy page in a WebView with an up arrow in the action bar. The page address
 * gains an extra query parameter when TrackingScheduler reports it is enabled. A custom
 * WebViewClient intercepts every navigation: addresses containing the consent-change marker run
 * TrackingScheduler.runWithAd while a loading bar and then a completion bar are shown, and any
 * other address is handed to an ACTION_VIEW intent. A load error replaces the page with
 * about:blank.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.evlalor.myhurricanetrackerpro.R;

import app.hurricane.TrackingScheduler;

public class PrivacyPolicyActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressBar loadingBar;
    private ProgressBar completeBar;
   
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow is handled as a back press, closing this screen.
        onBackPressed();
        return true;
    }
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final PrivacyPolicyActivity activity = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Unlike the other screens this check has no try block, so a failure reading the resource
        // would propagate out of onCreate.
        if (getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //initiate objects
        webView = findViewById(R.id.webView);
        loadingBar = findViewById(R.id.progressBar);
        completeBar = findViewById(R.id.progressBarComplete);

        // The extra query parameter is appended only when TrackingScheduler reports it is enabled;
        // otherwise the plain policy address is loaded.
        String newAdUrl = TrackingScheduler.getInstance(this).isEnabled() ? "https://www.appmaker.example/privacy?t=an-pa-9" + "&chcon=1" : "https://www.appmaker.example/privacy?t=an-pa-9";

        //configure the web view
        try {
            // Sets a fixed user agent and turns on JavaScript in the WebView; failures are printed
            // and loading continues with the default settings.
            webView.getSettings().setUserAgentString("My Hurricane Tracker Android");
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //open links in the app
        try {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    try {
                        String url = String.valueOf(request.getUrl());

                        // A link containing the consent-change marker is handled inside the app
                        // instead of being opened.
                        if (url.contains("appmaker-changeuserconsent")) {
                            try {
                                loadingBar.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // The loading bar stays visible until runWithAd calls back; then the
                            // completion bar shows for 1500 ms on the main looper before both bars
                            // are hidden.
                            TrackingScheduler.getInstance(activity).runWithAd(activity, new Runnable() {
                                public void run() {
                                    try {
                                        loadingBar.setVisibility(View.GONE);
                                        completeBar.setVisibility(View.VISIBLE);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    try {
                                        //wait a bit to allow user to see complete icon
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    loadingBar.setVisibility(View.GONE);
                                                    completeBar.setVisibility(View.GONE);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        }, 1500);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // Any other link is passed to the system with ACTION_VIEW, which opens
                            // it in another app.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                            view.getContext().startActivity(browserIntent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Returning true for every request stops the WebView from navigating itself,
                    // so the policy page stays loaded.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    try {
                        super.onPageStarted(view, url, favicon);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    try {
                        // On a load error the page is replaced with about:blank.
                        webView.loadUrl("about:blank");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The page loads only after the client is installed, so links tapped on it go through
        // shouldOverrideUrlLoading.
        webView.loadUrl(newAdUrl);
    }
}
