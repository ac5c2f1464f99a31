/*
 * Plays an audio file kept in the app's cache directory, with a MediaController overlay anchored
 * to the video view. The activity itself is the controller's MediaPlayerControl, so start, pause,
 * seek, position and duration requests from the controls go to the single mediaPlayer field.
 * onCreate registers a prepared listener and then prepares the player. The listener binds the
 * controller and, 250 ms later on the main looper, starts playback, shows the controls and reveals
 * the logo. The destroying flag links the controller's hide override to onDestroy, which sets the
 * flag, hides the controls, then detaches listeners, stops and releases the player.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evlalor.myhurricanetrackerpro.R;

/**
 * Implementing MediaPlayerControl lets mediaController query and drive playback through this
 * activity instead of holding the MediaPlayer directly.
 */
public class MediaPlayerActivity  extends AppCompatActivity implements MediaController.MediaPlayerControl {
   
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is handled as a back press, so the toolbar arrow leaves the screen the
        // same way the back key does.
        onBackPressed();
        return true;
    }
    
    //Required overrides
    @Override
    public int getBufferPercentage() {
        // Always reports zero buffered, so the controller shows no secondary buffering progress.
        return 0;
    }
    
    @Override
    public int getAudioSessionId() {
        // Always returns session id 0.
        return 0;
    }
    
    @Override
    public int getCurrentPosition() {
        // Reads the live position from mediaPlayer; the controller only calls this after
        // setMediaPlayer in onPrepared, when the player has been created and prepared.
        return mediaPlayer.getCurrentPosition();
    }
    
    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }
    
    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Becomes true only in onDestroy; while it is false the overridden hide() ignores every
     * request, so the controls stay on screen during playback.
     */
    private boolean destroying = false;
    private MediaPlayer mediaPlayer;
    private MediaController mediaController;
    private ImageView logoView;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured so the anonymous prepared listener can hand the activity, not the listener, to
        // the controller as its control.
        final MediaPlayerActivity activity = this;

        try {
            // If the portrait_only resource is true the screen is locked to portrait; any
            // exception is printed and the orientation is left unchanged.
            if (getResources().getBoolean(R.bool.portrait_only)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

        //set layout
        setContentView(R.layout.activity_media_player);

        // Anonymous subclass adjusts back-key and hide behaviour, because the controller can take
        // key focus while it is showing.
        mediaController = new MediaController(this){
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                try {
                    // A back key release reaching the controller finishes the hosting activity;
                    // the event is still passed to super afterwards so default handling also runs.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        ((Activity) getContext()).finish();
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                return super.dispatchKeyEvent(event);
            }

            //only allow hiding the controller while the activity is being destroyed
            @Override
            public void hide() {
                // Calls made while playing, including the controller's own auto-hide, are dropped,
                // so only onDestroy can actually hide the overlay.
                if(destroying)super.hide();
            }
        };

        // The controls are positioned relative to the video view in the layout.
        mediaController.setAnchorView(findViewById(R.id.videoView));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        logoView = findViewById(R.id.nhc_logo);

        // Up is enabled on the action bar; the activity's onSupportNavigateUp handles the
        // resulting up navigation as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
       
        try{
            //create the player object
            mediaPlayer = new MediaPlayer();

            //set the data source - the cached podcast file
            mediaPlayer.setDataSource(getCacheDir() + "/podcast.mp3");

            //prepare and start
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    try {
                        // The controller is bound only once the player is prepared, so its first
                        // position and duration queries reach a ready player.
                        mediaController.setMediaPlayer(activity);

                        // Playback start and showing the controls are posted 250 ms later on the
                        // main looper rather than run inside the callback; exceptions in that step
                        // are printed and the logo stays hidden.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mediaPlayer.start();
                                    mediaController.show();

                                    logoView.setVisibility(View.VISIBLE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, 250); //short delay before starting playback
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            // prepare() is synchronous and runs after the listener is registered; if setDataSource
            // or prepare throws, the catch below prints it and playback never starts.
            mediaPlayer.prepare();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
  }
   
    @Override
    protected void onDestroy() {
        try {
            // The flag must be set before hide() or the override would ignore the call and leave
            // the overlay attached.
            destroying = true;
            mediaController.hide();
        } catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            // Listeners are cleared before stop and release so no callback runs against a released
            // player.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception ex){
            ex.printStackTrace();
        }

        super.onDestroy();
    }
   
    //play
    @Override
    public void start(){
        // Called by the controller's play button; forwards directly to mediaPlayer.
        mediaPlayer.start();
    }
   
    //pause
    @Override
    public void pause(){
        mediaPlayer.pause();
    }
   
    @Override
    public void seekTo(int pos) {
        // Position comes from the controller's seek bar, in milliseconds as MediaPlayer expects.
        mediaPlayer.seekTo(pos);     
    }
   
    @Override
    public boolean canPause() {
        // Returning true for pause and both seek directions makes the controller show the pause
        // button and enable seeking.
        return true;
    }
 
    @Override
    public boolean canSeekBackward() {
        return true;
    }
 
    @Override
    public boolean canSeekForward() {
        return true;
    }
   

    /**
     * These lifecycle overrides only call super; playback is not paused or resumed here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
