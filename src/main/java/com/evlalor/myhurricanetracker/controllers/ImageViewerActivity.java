/*
 * Shows one forecast image full screen in a zoomable view and lets the user share it. onCreate
 * reads the ForecastImage from the intent extra "image", closes if it is absent, and loads the URL
 * built by HurricaneApi through Glide, keyed by the image version. The share menu item calls
 * shareImage, which downloads the same URL to a file through Glide, copies it into the cache
 * folder "images" and opens a chooser with a content URI from FileProvider. The progress bar is
 * shown when sharing starts and hidden by the download callbacks.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.evlalor.myhurricanetrackerpro.R;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import app.hurricane.HurricaneApi;
import app.hurricane.TrackingScheduler;
import app.hurricane.models.ForecastImage;

public class ImageViewerActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    /**
     * Set once in onCreate; its id builds the URL and its version keys the cache, both in onCreate
     * and in shareImage.
     */
    ForecastImage image;
    PhotoView imageView;
    private RelativeLayout adsLayout;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if(this.getIntent() != null && this.getIntent().getSerializableExtra("image") != null){
                this.image = (ForecastImage)this.getIntent().getSerializableExtra("image");
            }
        }catch(Exception e){e.printStackTrace();}

        if(this.image == null){
            this.finish();
            return;
        }

        setContentView(R.layout.activity_imageviewer);
        this.imageView = this.findViewById(R.id.imageView);
        this.progressBar = this.findViewById(R.id.progressBar);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        try{getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setHomeButtonEnabled(true);}catch(Exception e){e.printStackTrace();}

        // The version signature makes Glide treat a new version of the same id as a different
        // cache entry, so an updated image is fetched rather than the stored one;
        // DiskCacheStrategy.ALL keeps both source and decoded data on disk.
        Glide.with(this).load(HurricaneApi.forecastImageUrl(this.image.getId(), this)).signature(new ObjectKey(this.image.getVersion())).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.imageView);

        try {

            this.adsLayout = this.findViewById(R.id.ads);
            // Failures here are only logged and do not stop the image from showing.
            TrackingScheduler.getInstance(this).hideBanner(this.adsLayout, this, R.id.adViewAppodealImage);
            TrackingScheduler.getInstance(this).onAppResume();
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        try{
            this.adsLayout = this.findViewById(R.id.ads);
            try {
                TrackingScheduler.getInstance(this).hideBanner(this.adsLayout, this, R.id.adViewAppodealImage);
            }catch (Exception e){e.printStackTrace();}
        }catch(Exception e){}

        try {
            TrackingScheduler.getInstance(this).onActivityResume(this);
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            TrackingScheduler.getInstance(this).onActivityPause(this);
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_share, menu);
        return true;
    }

    /**
     * Only the share item is handled here; every other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.action_share){
            this.shareImage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the image currently loaded. The type is chosen from the drawable on screen: an
     * animated one is shared as image.gif with type image/gif, anything else as image.png with
     * image/png. The file itself comes from Glide's download call, with the same URL and version
     * signature, so a disk-cached copy can be reused.
     */
    private void shareImage(){
        try {
            // The progress bar stays visible until the share callback has opened the chooser or
            // the download has failed.
            this.progressBar.setVisibility(View.VISIBLE);
        }catch(Exception e){e.printStackTrace();}

        boolean isGif = false;
        try {
            // If nothing is loaded yet the drawable is null, the getClass call throws, the catch
            // logs it and the share falls back to PNG.
            Drawable imageDrawable = imageView.getDrawable();
            // An exact class match, so only Glide's GifDrawable counts as animated.
            if (imageDrawable.getClass() == GifDrawable.class) {
                isGif = true;
            }
        }catch(Exception e){e.printStackTrace();}

        // Copied into a final local so the anonymous listener can read it.
        final boolean gif = isGif;

        final ImageViewerActivity activity = this;

        Glide.with(this)
                .applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .download(HurricaneApi.forecastImageUrl(this.image.getId(), this))
                .signature(new ObjectKey(this.image.getVersion()))
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        try {
                            activity.progressBar.setVisibility(View.INVISIBLE);
                        }catch(Exception e1){e1.printStackTrace();}
                        // Returning false leaves the failure to Glide's usual handling; the only
                        // local work is hiding the progress bar.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            // Fixed names mean each share overwrites the previous file of the same
                            // type, so files do not pile up in the cache folder.
                            String name = "image.png";
                            if (gif) {
                                name = "image.gif";
                            }

                            File f = new File(activity.getCacheDir(), "images");
                            // The mkdirs result is ignored; when the folder already exists it
                            // returns false and the copy still works.
                            f.mkdirs();

                            FileOutputStream out = new FileOutputStream(f + "/" + name);
                            InputStream is = new FileInputStream(resource);


                            try {
                                try {
                                    byte[] buf = new byte[1024];
                                    int len;
                                    // Copies in 1 KB chunks until read returns -1 at end of file;
                                    // e.g. a 2500-byte file takes reads of 1024, 1024 and 452
                                    // bytes.
                                    while ((len = is.read(buf)) > 0) {
                                        out.write(buf, 0, len);
                                    }
                                } finally {
                                    // The nested finally blocks close the output and then the
                                    // input even when a read or write throws.
                                    out.close();
                                }
                            } finally {
                                is.close();
                            }

                            File newFile = new File(f, name);
                            // The authority string must match a FileProvider declared for the app;
                            // the resulting content URI is what the receiving app reads.
                            Uri u = FileProvider.getUriForFile(activity, "com.example.stormviewer.fileprovider", newFile);
                            Intent share = new Intent(Intent.ACTION_SEND);
                            try {
                                // Without a URI the intent falls back to plain text, so only the
                                // text extra below is shared.
                                if (u != null) {
                                    // temp permission for receiving app to read this file
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    if (gif) {
                                        share.setType("image/gif");
                                    } else {
                                        share.setType("image/png");
                                    }
                                    share.putExtra(Intent.EXTRA_STREAM, u);
                                } else {
                                    share.setType("text/plain");
                                }
                            } catch (Exception e) {
                                share.setType("text/plain");
                            }

                            try {
                                // The text extra is added in every case, so a plain-text share
                                // still carries content.
                                share.putExtra(Intent.EXTRA_TEXT, "https://tracker.example");
                                activity.startActivity(Intent.createChooser(share, "Share Image"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                activity.progressBar.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Returning false lets Glide also deliver the file to the request's own
                        // target as usual.
                        return false;
                    }
                }).submit();
    }

    /**
     * Up navigation acts like Back, returning to whichever screen opened the viewer.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }
}
