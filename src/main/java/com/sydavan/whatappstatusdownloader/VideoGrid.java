/*
 * Lists the MP4 paths from the launching intent in a multi-select grid, plays a tapped video in
 * SavedVideoPlay and deletes checked videos from storage. After filtering, the static almp4 feeds
 * AdapterMultiSelGrid. The click and delete handlers read almp4 by grid position, so the list and
 * the adapter must stay in the same order. Deletion goes from the adapter's selected flags to
 * paths and then to files, and a path leaves the adapter only when its file is deleted.
 */
package com.sydavan.whatappstatusdownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class VideoGrid extends AppCompatActivity {
    Context cn = this;
    GridView gridView;
    TextView btndelete;
    /**
     * Static, so it is replaced by the list of the latest VideoGrid onCreate and is visible to any
     * code that reads VideoGrid.almp4.
     */
    public static ArrayList<String> almp4 = new ArrayList<>();
    AdapterMultiSelGrid adapterMultiSelGrid;
    ImageView btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_grid);
        init();

        // On a 720x1280 screen the back button is exactly 48x48 pixels. Other screens scale each
        // side on its own, so 1440x2560 gives 96x96.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 48 / 720,
                getResources().getDisplayMetrics().heightPixels * 48 / 1280);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnback.setLayoutParams(layoutParams);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The intent must carry an "almp4" list. A removal at i shifts the rest left, so i is
        // stepped back to test the element now at i. The test ignores case, so clip.MP4 stays and
        // clip.jpg goes.
        almp4 = getIntent().getStringArrayListExtra("almp4");
        for (int i = 0; i < almp4.size(); i++) {
            String ext = MyUtils.getFileExtension(almp4.get(i));
            if (!ext.equalsIgnoreCase("mp4")) {
                almp4.remove(i);
                i--;
            }
        }
        adapterMultiSelGrid = new AdapterMultiSelGrid(cn, almp4);
        gridView.setAdapter(adapterMultiSelGrid);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The player gets the filtered list and the tapped index, and it wraps through the
                // whole list from there.
                Intent im = new Intent(cn, SavedVideoPlay.class);
                im.putStringArrayListExtra("almp4", almp4);
                im.putExtra("pos", i);
                startActivity(im);
            }
        });

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> alselected = new ArrayList();
                int count = 0;
                boolean failed = false;
                // With flags {false, true, true} for paths a, b and c, alselected becomes b, c and
                // count becomes 2.
                boolean[] selected = adapterMultiSelGrid.getSelectedFlags();
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        count++;
                        alselected.add(almp4.get(i));
                    }
                }

                for (int i = 0; i < alselected.size(); i++) {
                    File fd = new File(alselected.get(i));
                    // A missing file is only logged. It does not set failed, and its path stays in
                    // the adapter.
                    if (fd.exists()) {
                        if (fd.delete()) {
                            adapterMultiSelGrid.remove(alselected.get(i));
                        } else {
                            failed = true;
                        }
                    } else {
                        Log.e("Delete Fail", "File not exist");
                    }
                }

                // The message depends on the number of checked items and on whether a deletion
                // failed.
                if (count > 0) {
                    adapterMultiSelGrid.notifyDataSetChanged();
                    adapterMultiSelGrid.setIsSelected(false);
                    MyUtils.Toast(cn, failed ? "Delete Fail" : "Selected Video Removed...");
                } else {
                    MyUtils.Toast(cn, "Select atleast one...");
                }
            }
        });
    }

    /**
     * Binds the grid and both buttons from video_grid, so it must run after setContentView.
     */
    void init() {
        gridView = findViewById(R.id.gridmedia);
        btndelete = findViewById(R.id.btndelete);
        btnback = findViewById(R.id.btnback);
    }
}
