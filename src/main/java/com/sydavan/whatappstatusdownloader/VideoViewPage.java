/*
 * Plays the videos held in MainActivity.almp4, starting at the position from the intent, and lets
 * the user step through them or let them advance on their own. It can save a copy of the current
 * clip and share it with one receiving app. Unlike SavedVideoPlay, it takes the list by reference
 * from MainActivity's static field rather than from the intent, so that list must be filled before
 * this activity starts. selpos is the shared cursor for the controller buttons, the completion
 * listener and the save and share handlers.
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
import java.io.IOException;
import java.util.ArrayList;

public class VideoViewPage extends AppCompatActivity {
    Context cn = this;
    VideoView mVideoView;
    ArrayList<String> almp4 = new ArrayList<>();
    TextView btnsave, btnsharewhats;
    int selpos, totalvideo;
    ImageView btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view_page);
        selpos = getIntent().getIntExtra("pos", 0);
        // This is the same list object that MainActivity holds, but totalvideo is counted once
        // here. Every wrap-around bound therefore comes from the size at creation.
        almp4 = MainActivity.almp4;
        totalvideo = almp4.size();

        init();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 48 / 720,
                getResources().getDisplayMetrics().heightPixels * 48 / 1280);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 288 / 720,
                getResources().getDisplayMetrics().heightPixels * 80 / 1280);

        // The save and share buttons get separate but equal params objects, each 288x80 on the
        // 720x1280 reference.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 288 / 720,
                getResources().getDisplayMetrics().heightPixels * 80 / 1280);


        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnback.setLayoutParams(layoutParams);
        btnsave.setLayoutParams(layoutParams2);
        btnsharewhats.setLayoutParams(layoutParams3);


        String selcted = almp4.get(selpos);
        Log.e("Selected Video Path : ", selcted);
        playvideo(selcted);
    }

    /**
     * Starts path and sets up cycling. After this call, the clip that plays and the clip that save
     * or share use depend only on selpos.
     */
    void playvideo(String path) {
        Uri uri = Uri.parse(path);
        MediaController md = new MediaController(cn);
        md.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 4 videos, next from index 3 gives 4, which resets to 0. Previous from 0
                // gives -1, which becomes 3.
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
                // A playback error closes this page.
                finish();
                return false;
            }
        });

        mVideoView.setMediaController(md);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        mVideoView.start();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When a clip ends, the next one loads and starts on its own, going back to the
                // first after the last.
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
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read once, so the source file and the name's position suffix refer
                // to the same clip.
                int curpos = selpos;
                File fs = new File(almp4.get(curpos));
                String fname = "vd";
                // The name is vd, then the time string for the pattern mm_ss, then _position.mp4.
                // If that string reads 07_42 for clip 3, the file is vd07_42_3.mp4. Only the
                // minute, the second and the position make names differ.
                fname += MyUtils.gettimestring(System.currentTimeMillis(), "mm_ss");
                fname += ("_" + curpos + ".mp4");
                // The success message is shown only when the copy worked.
                try {
                    // The copy goes to a "Videos" destination through MyUtils. On IOException the
                    // exception's text is shown as the message and the stack trace is printed.
                    MyUtils.copyFileUsingStream(fs, "Videos", fname);
                    MyUtils.Toast(cn, "Video Saved Successfully");
                } catch (IOException e) {
                    MyUtils.Toast(cn, e.toString());
                    e.printStackTrace();
                }
            }
        });
        btnsharewhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clip at selpos is wrapped as a provider content URI so the receiving app can
                // read it through the grant flag. If no matching receiver is installed, the tap
                // does nothing.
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
     * Binds the video view and the three buttons from video_view_page, so it must run after
     * setContentView.
     */
    void init() {
        mVideoView = findViewById(R.id.videoview);
        btnsave = findViewById(R.id.btnsave);
        btnsharewhats = findViewById(R.id.btnsharewhats);
        btnback = findViewById(R.id.btnback);
    }
}
