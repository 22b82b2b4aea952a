/*
 * Plays a list of saved videos in a VideoView, starting at the tapped position. It offers previous
 * and next controls, moves on to the next clip automatically and shares the clip on screen. selpos
 * is the one cursor shared by the controller buttons, the completion listener and the share
 * handler, so a share uses the clip loaded most recently. totalvideo is taken once from the
 * intent's list, and every wrap-around uses it. A playback error closes the activity.
 */
package com.sydavan.whatappstatusdownloader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

public class SavedVideoPlay extends AppCompatActivity {
    Context cn = this;
    VideoView mVideoView;
    ArrayList<String> almp4 = new ArrayList<>();
    TextView btnsharewhats;
    int selpos, totalvideo;
    ImageView btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_video_play);
        selpos = getIntent().getIntExtra("pos", 0);
        // The intent must carry a non-null "almp4" list, and "pos" must be a valid index into it,
        // because get(selpos) below does no range check.
        almp4 = getIntent().getStringArrayListExtra("almp4");
        totalvideo = almp4.size();

        init();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 48 / 720,
                getResources().getDisplayMetrics().heightPixels * 48 / 1280);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 288 / 720,
                getResources().getDisplayMetrics().heightPixels * 80 / 1280);


        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnback.setLayoutParams(layoutParams);
        btnsharewhats.setLayoutParams(layoutParams2);


        String selcted = almp4.get(selpos);
        Log.e("Selected Video Path : ", selcted);
        playvideo(selcted);
    }

    /**
     * Starts path, then wires the cycling listeners. Every clip after the first is chosen through
     * selpos, not through path.
     */
    void playvideo(String path) {
        Uri uri = Uri.parse(path);
        MediaController md = new MediaController(cn);
        md.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next wraps past the end: with 3 videos, selpos 2 becomes 3, which is >= 3, so it
                // resets to 0.
                selpos++;
                if (selpos >= totalvideo) {
                    selpos = 0;
                }
                String nxpath = almp4.get(selpos);
                Uri ur = Uri.parse(nxpath);
                mVideoView.setVideoURI(ur);

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous wraps before the start: from 0, selpos becomes -1 and is set to
                // totalvideo - 1, the last clip.
                selpos--;
                if (selpos < 0) {
                    selpos = totalvideo - 1;
                }
                String nxpath = almp4.get(selpos);
                Uri ur = Uri.parse(nxpath);
                mVideoView.setVideoURI(ur);
            }
        });


        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Any playback error ends this screen and returns to the screen that opened it.
                finish();
                return false;
            }
        });

        mVideoView.setMediaController(md);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        mVideoView.start();
        // When a clip ends, the next one is loaded and started, wrapping to the first after the
        // last, so playback loops over the whole list.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                selpos++;
                if (selpos >= totalvideo) {
                    selpos = 0;
                }
                String nxpath = almp4.get(selpos);
                Uri ur = Uri.parse(nxpath);
                mVideoView.setVideoURI(ur);
                mVideoView.requestFocus();

                mVideoView.start();
            }
        });

        btnsharewhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path at selpos is turned into a content URI of the app's own provider, and
                // the read grant below lets the receiving app open it. If the receiver is missing,
                // the exception is swallowed.
                Uri ur = GenericFileProvider.getUriForFile(cn, getPackageName() + ".provider", new File(almp4.get(selpos)));

                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("video/*");
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, ur);
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(whatsappIntent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Binds the video view and both buttons from saved_video_play, so it must run after
     * setContentView.
     */
    void init() {
        mVideoView = findViewById(R.id.videoview);
        btnsharewhats = findViewById(R.id.btnsharewhats);
        btnback = findViewById(R.id.btnback);
    }
}
