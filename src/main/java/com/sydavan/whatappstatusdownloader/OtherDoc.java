/*
 * Shows the PDF files from a path list passed in the aldoc extra, lets the user open one in an
 * outside viewer, and deletes the selected ones. onCreate drops every path that is not a PDF,
 * fills an Adapter_grid_title, and wires the back, item and delete handlers. An item tap stores
 * its position in pos. griclick() then opens that file once read permission is held, either at
 * once or from onRequestPermissionsResult.
 */
package com.sydavan.whatappstatusdownloader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class OtherDoc extends AppCompatActivity {

    Context cn = this;
    TextView btndelete;

    ImageView btnback;
    GridView gridView;


    /**
     * Replaced by the intent's list in onCreate and filtered in place, so afterwards it holds only
     * PDF paths.
     */
    public static ArrayList<String> aldoc = new ArrayList<>();


    Adapter_grid_title adapter_grid_title;

    /**
     * Position of the last tapped item. It is kept so griclick() can open it after a later
     * permission result.
     */
    int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_doc);

        init();


        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 48 / 720, getResources().getDisplayMetrics().heightPixels * 48 / 1280);

        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


        btnback.setLayoutParams(layoutParams2);


        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });

        Intent i = getIntent();
        aldoc = i.getStringArrayListExtra("aldoc");

        // keep only PDF files
        for (int b=0;b<aldoc.size();b++){

            // Removing at b shifts later items left, so b is decremented to check the same slot
            // again. For example, with [a.pdf, b.txt, c.pdf], b.txt is removed at b=1, then b
            // returns to 1 and reaches c.pdf.
            if (MyUtils.getFileExtension(aldoc.get(b)).equalsIgnoreCase("pdf")){


            }else{

                aldoc.remove(b);
                b--;
            }

        }

        adapter_grid_title = new Adapter_grid_title(cn, aldoc);

        gridView.setAdapter(adapter_grid_title);



        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                pos = i;
                String[] permision = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

                // From API 23 permission is checked on each tap. Code 100 routes the answer to
                // onRequestPermissionsResult, which opens the stored pos.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(cn, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        griclick();

                    } else {
                        requestPermissions(permision, 100);
                    }

                } else {
                    griclick();
                }


            }
        });

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same two-pass delete as MySaved. Indexes are read from the selection flags
                // before any removal shifts aldoc.
                ArrayList<String> alselected = new ArrayList<>();
                int count = 0;
                boolean failed = false;

                boolean[] selected = adapter_grid_title.getSelectedFlags();

                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        count++;
                        alselected.add(aldoc.get(i));

                    }
                }


                for (int i = 0; i < alselected.size(); i++) {
                    File fd = new File(alselected.get(i));
                    if (fd.exists()) {
                        if (fd.delete()) {
                            adapter_grid_title.remove(alselected.get(i));
                        } else {
                            failed = true;
                        }
                    } else {
                        Log.e("Delete Fail", "File not exist");

                    }

                }

                if (count > 0) {
                    adapter_grid_title.notifyDataSetChanged();
                    adapter_grid_title.setIsSelected(false);
                    MyUtils.Toast(cn, failed ? "Delete Fail" : "Selected Video Removed...");

                } else {

                    MyUtils.Toast(cn, "Select atleast one...");
                }
            }
        });

    }

    void griclick() {

        // From Android N, handing a file Uri to another app throws FileUriExposedException. The
        // hidden StrictMode method disableDeathOnFileUriExposure turns that check off and is
        // reached by reflection. A failure is only printed, and opening is still attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            File file = new File(aldoc.get(pos));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);

        } catch (Exception e) {

            // Any failure, such as no installed app handling application/pdf, ends in a toast
            // instead of a crash.
            Log.e("Exception", e.toString());
            MyUtils.Toast(cn, "Can't Open File...");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial closes the whole screen. Only a full grant opens the file at pos.
        if (requestCode == 100) {
            int flag = 0;
            for (int b = 0; b < grantResults.length; b++) {
                Log.e("Pr", permissions[b] + "  " + grantResults[b]);
                if (grantResults[b] != PackageManager.PERMISSION_GRANTED) {
                    flag = 1;
                    finish();
                    break;
                }
            }
            if (flag == 0) {
                griclick();
            }


        }
    }

    /**
     * Binds the grid, delete button and back button from other_doc. It must run before onCreate
     * sizes and wires them.
     */
    void init() {
        gridView = findViewById(R.id.gridmedia);

        btndelete = findViewById(R.id.btndelete);

        btnback = findViewById(R.id.btnback);
    }
}
