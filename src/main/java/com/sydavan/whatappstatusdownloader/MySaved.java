/*
 * Shows the photos and videos already copied into MainActivity.mypath and lets the user open or
 * delete them. onCreate scales the header controls, splits the folder listing by extension into
 * the static aljpg and almp4 lists, and shows one of them through an Adapter_Grid_2 chosen by the
 * static fileFlag. Tab taps change the adapter and the flag together. Item taps send the whole
 * list plus the index to a viewer activity. Delete removes the selected files from disk and from
 * the adapter.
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

public class MySaved extends AppCompatActivity {

    Context cn = this;
    TextView btnphoto, btnvideo, btndelete;

    ImageView btnback;
    GridView gridView;
    View v1, v2;

    public static ArrayList<String> aljpg = new ArrayList<>();
    public static ArrayList<String> almp4 = new ArrayList<>();

    /**
     * Kept apart from MainActivity.fileFlag, so each screen remembers its own tab. 0 is MP4, so
     * videos show first.
     */
    static int fileFlag = 0;
    int MP4 = 0;
    int JPG = 1;
    Adapter_Grid_2 adapterMultiSelGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_saved);

        init();

        // Same 720 by 1280 scaling as MainActivity. On a 1080 by 1920 screen, the back button is
        // 72 by 72 pixels and the delete button 492 by 120.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 48 / 720, getResources().getDisplayMetrics().heightPixels * 48 / 1280);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 328 / 720, getResources().getDisplayMetrics().heightPixels * 80 / 1280);

        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


        btnback.setLayoutParams(layoutParams2);

        btndelete.setLayoutParams(layoutParams3);


        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        File f = new File(MainActivity.mypath);
        ArrayList<File> alfiles = MyUtils.getListFiles(f);

        // The static lists survive between visits, so they are cleared before being refilled to
        // avoid doubled entries.
        aljpg.clear();
        almp4.clear();

        // Only jpg and mp4 files, matched ignoring case, reach the lists. Every other file gets
        // its own toast.
        for (int i = 0; i < alfiles.size(); i++) {

            File f1 = alfiles.get(i);
            String ext = MyUtils.getFileExtension(f1.getPath());

            if (ext.equalsIgnoreCase("jpg")) {
                aljpg.add(f1.getPath());

            } else if (ext.equalsIgnoreCase("mp4")) {

                almp4.add(f1.getPath());

            } else {

                MyUtils.Toast(cn, f1.getPath() + "Other Files");

            }

        }


        // Any value other than MP4 shows photos. v1 marks the video tab and v2 the photo tab.
        if (fileFlag == MP4) {


            adapterMultiSelGrid = new Adapter_Grid_2(cn, almp4);
            gridView.setAdapter(adapterMultiSelGrid);

            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.INVISIBLE);

        } else {

            adapterMultiSelGrid = new Adapter_Grid_2(cn, aljpg);
            gridView.setAdapter(adapterMultiSelGrid);

            v1.setVisibility(View.INVISIBLE);
            v2.setVisibility(View.VISIBLE);

        }


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (fileFlag == MP4) {

                    Intent in = new Intent(cn, SavedVideoPlay.class);

                    // The receiving activity gets the list itself along with the index, not just
                    // the position.
                    in.putStringArrayListExtra("almp4", almp4);

                    in.putExtra("pos", i);
                    startActivity(in);
                } else {

                    Intent in = new Intent(cn, SavedPhotosView.class);
                    in.putStringArrayListExtra("aljpg", aljpg);

                    in.putExtra("pos", i);
                    startActivity(in);
                }

            }
        });

        btnvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap on the tab that is already active leaves the adapter and its selections
                // alone.
                if (fileFlag == JPG) {

                    adapterMultiSelGrid = new Adapter_Grid_2(cn, almp4);
                    gridView.setAdapter(adapterMultiSelGrid);

                    fileFlag = MP4;

                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.INVISIBLE);
                }
            }
        });


        btnphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fileFlag == MP4) {

                    adapterMultiSelGrid = new Adapter_Grid_2(cn, aljpg);
                    gridView.setAdapter(adapterMultiSelGrid);

                    fileFlag = JPG;
                    v1.setVisibility(View.INVISIBLE);
                    v2.setVisibility(View.VISIBLE);
                }
            }
        });
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Paths are gathered first and deleted in a second pass. Removing entries during
                // the scan would shift later positions and misalign them with the selection flags.
                ArrayList<String> alselected = new ArrayList<>();
                int count = 0;
                boolean failed = false;
                if (fileFlag == JPG) {
                    boolean[] selected = adapterMultiSelGrid.getSelectedFlags();

                    for (int i = 0; i < selected.length; i++) {
                        if (selected[i]) {
                            count++;

                            // Selection flag i maps to aljpg position i, which holds only while
                            // the adapter shows aljpg in the same order.
                            alselected.add(aljpg.get(i));

                        }
                    }

                    for (int i = 0; i < alselected.size(); i++) {
                        File fd = new File(alselected.get(i));
                        // A file that no longer exists is only logged, and one that can't be
                        // deleted stays in the grid and shows the failure instead of the success
                        // message.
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

                    if (count > 0) {
                        // Redraws the grid after the removals. The call is made only when
                        // something was selected.
                        adapterMultiSelGrid.notifyDataSetChanged();
                        adapterMultiSelGrid.setIsSelected(false);
                        MyUtils.Toast(cn, failed ? "Delete Fail" : "Selected Photos Removed...");

                    } else {

                        MyUtils.Toast(cn, "Select atleast one...");
                    }


                } else if (fileFlag == MP4) {
                    boolean[] selected = adapterMultiSelGrid.getSelectedFlags();

                    for (int i = 0; i < selected.length; i++) {
                        if (selected[i]) {
                            count++;

                            // Same mapping as the photo branch: flag i refers to almp4 position i.
                            alselected.add(almp4.get(i));

                        }
                    }

                    for (int i = 0; i < alselected.size(); i++) {
                        File fd = new File(alselected.get(i));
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

                    if (count > 0) {
                        adapterMultiSelGrid.notifyDataSetChanged();
                        adapterMultiSelGrid.setIsSelected(false);
                        MyUtils.Toast(cn, failed ? "Delete Fail" : "Selected Video Removed...");

                    } else {

                        MyUtils.Toast(cn, "Select atleast one...");
                    }
                }
            }
        });


    }

    /**
     * Binds the views from my_saved. It runs before any layout or listener code in onCreate.
     */
    void init() {
        gridView = findViewById(R.id.gridmedia);
        btnphoto = findViewById(R.id.btnphotos);
        btnvideo = findViewById(R.id.btnvideo);
        btndelete = findViewById(R.id.btndelete);

        btnback = findViewById(R.id.btnback);

        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);


    }
}
