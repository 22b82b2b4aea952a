/*
 * Full-screen pager over the image paths that MainActivity holds in its static aljpg list, opened
 * at the page given by the "pos" extra. Save copies the image on the current page into a "Photos"
 * folder via MyUtils, and share sends the same file to WhatsApp through a FileProvider content
 * URI. Both actions look up the path by the pager's current index in aljpg, so that list must keep
 * the order the pager was built from.
 */
package com.sydavan.whatappstatusdownloader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DisplayPage extends AppCompatActivity {
    ViewPager viewpager;
    Context cn=this;
    /**
     * Points at MainActivity's static list after onCreate, not a private copy, so changes there
     * are seen here.
     */
    ArrayList<String> aljpg = new ArrayList<>();
    int selpos;
    TextView btnsave,btnsharewhats;
    ImageView btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_class);

        // Missing extra falls back to the first page.
        selpos =getIntent().getIntExtra("pos",0);
        aljpg=MainActivity.aljpg;

        init();

        // Back button is 48/720 of the width by 48/1280 of the height, e.g. exactly 48x48 px on a
        // 720x1280 screen. It is centred vertically and pinned left.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*48/720,
                getResources().getDisplayMetrics().heightPixels*48/1280);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*288/720,
                getResources().getDisplayMetrics().heightPixels*80/1280);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*288/720,
                getResources().getDisplayMetrics().heightPixels*80/1280);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        btnback.setLayoutParams(params2);
        btnsave.setLayoutParams(params3);
        btnsharewhats.setLayoutParams(params4);


        // Element-by-element copy, so the pager adapter gets its own list while save and share
        // still index aljpg.
        ArrayList<String> alpath=new ArrayList<>();
        for (int i=0;i<aljpg.size();i++)
        {
            alpath.add(aljpg.get(i));
        }
        Adapter_viewpager adapterViewpager=new Adapter_viewpager(this,alpath );
        viewpager.setAdapter(adapterViewpager);
        viewpager.setCurrentItem(selpos);

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curpos = viewpager.getCurrentItem();
                File fs = new File(aljpg.get(curpos));

                // Name is the current time formatted with the "mm_ss" pattern plus "_", the page
                // index and ".jpg", e.g. "07_42" and page 3 give "07_42_3.jpg".
                String fname = MyUtils.gettimestring(System.currentTimeMillis(), "mm_ss");

                fname = fname + "_" + curpos + ".jpg";

                try {
                    MyUtils.copyFileUsingStream(fs, "Photos", fname);
                    MyUtils.Toast(cn, "Photo Saved Successfully");
                } catch (IOException e) {
                    // Any copy failure is shown to the user as the exception text rather than
                    // crashing the activity.
                    MyUtils.Toast(cn, e.toString());
                    e.printStackTrace();
                }

            }
        });

        btnsharewhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int curpos = viewpager.getCurrentItem();
                // The authority is the app's package name plus ".provider", and a FileProvider
                // only builds a URI when this matches its declared authority.
                Uri ur=GenericFileProvider.getUriForFile(cn, getPackageName() + ".provider", new File(aljpg.get(curpos)));
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("image/*");
                // Restricting the package sends the share straight to WhatsApp, with no app
                // chooser.
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, ur);
                // Lets the receiving app read the content URI, which it could not open otherwise.
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(whatsappIntent);
                } catch (ActivityNotFoundException ex) {
                    // WhatsApp is not installed; nothing to do
                }
            }
        });


        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run after setContentView and before any listener or layout setup, since those use these
     * fields.
     */
    void init() {

        viewpager=findViewById(R.id.viewpager);
        btnsave=findViewById(R.id.btnsave);
        btnsharewhats=findViewById(R.id.btnsharewhats);
        btnback=findViewById(R.id.btnback);
    }
}
