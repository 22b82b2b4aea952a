/*
 * Pages through a list of saved photo paths, starting at the tapped position, and shares the photo
 * on screen with one receiving app through a content URI. onCreate reads the list and the start
 * index from the intent, gives a copy of the list to Adapter_viewpager and moves the pager to that
 * index. The share handler maps the pager's current index back into aljpg, which works because the
 * copy keeps the same order.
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
import java.util.ArrayList;

public class SavedPhotosView extends AppCompatActivity {
    Context cn = this;
    TextView btnsharewhats;
    ArrayList<String> aljpg = new ArrayList<>();
    ImageView btnback;
    int selpos;
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_photos_view);
        // Without a "pos" extra the pager opens at the first photo.
        selpos = getIntent().getIntExtra("pos", 0);
        aljpg = getIntent().getStringArrayListExtra("aljpg");
        init();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 48 / 720,
                getResources().getDisplayMetrics().heightPixels * 48 / 1280);

        // Share button size on the 720x1280 reference. On 1080x1920 it comes to 1080*288/720 = 432
        // by 1920*80/1280 = 120 pixels.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 288 / 720,
                getResources().getDisplayMetrics().heightPixels * 80 / 1280);


        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnback.setLayoutParams(layoutParams);
        btnsharewhats.setLayoutParams(layoutParams2);

        // The adapter gets its own list with the same paths in the same order, so pager page n is
        // aljpg index n.
        ArrayList<String> alpath = new ArrayList<>();
        for (int i = 0; i < aljpg.size(); i++) {
            alpath.add(aljpg.get(i));
        }
        Adapter_viewpager adapter_viewpager = new Adapter_viewpager(SavedPhotosView.this, alpath);
        viewpager.setAdapter(adapter_viewpager);
        viewpager.setCurrentItem(selpos);

        btnsharewhats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored path is streamed as a content URI of the app's provider, readable by
                // the receiver through the grant below.
                Uri ur = GenericFileProvider.getUriForFile(cn, getPackageName() + ".provider", new File(aljpg.get(viewpager.getCurrentItem())));

                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("image/*");
                // The send is limited to one package. If that package is not installed,
                // startActivity throws ActivityNotFoundException, which is caught, and the tap
                // does nothing.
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
     * Binds the pager and both buttons from saved_photos_view, so it must follow setContentView.
     */
    void init() {
        viewpager = findViewById(R.id.viewpager);
        btnsharewhats = findViewById(R.id.btnsharewhats);
        btnback = findViewById(R.id.btnback);
    }
}
