/*
 * Lists the status photos and videos found in WhatsApp/Media/.Statuses on external storage and
 * lets the user copy selected ones into the MyStatus folder. onCreate binds the views through
 * init(). Once both storage permissions are held or granted, start() scans the folder, splits the
 * paths by extension into the static aljpg and almp4 lists, and shows one list in the grid through
 * an AdapterMultiSelGrid. The static fileFlag decides which list the grid, the tab markers v1 to
 * v3, the item click and the save button all work on. The tab listeners always change the adapter
 * and the flag together.
 */
package com.sydavan.whatappstatusdownloader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    Context cn = this;
    /**
     * Root folder for saved copies. It is public static so other screens read the same location,
     * and start() creates it if it is absent.
     */
    public static String mypath = Environment.getExternalStorageDirectory() + "/MyStatus";
    ImageView btnback, btngallery;
    GridView gridmedia;
    View v1, v2, v3;


    TextView btnvideo, btnphotos, btnsave, btnmysaved;
    ArrayList<File> alfile = new ArrayList<>();
    /**
     * Paths of jpg status files from the latest scan. The list is public static and refilled by
     * start(), and the grid positions sent as pos index into it until the next scan.
     */
    public static ArrayList<String> aljpg = new ArrayList<>();
    public static ArrayList<String> almp4 = new ArrayList<>();
    /**
     * Values for fileFlag. MP4 is 0, which is also fileFlag's initial value, so the video tab
     * shows first.
     */
    int MP4 = 0;
    int JPG = 1;
    /**
     * Static, so the chosen tab outlives this activity instance and is applied again when start()
     * runs later in the same process.
     */
    static int fileFlag = 0;
    AdapterMultiSelGrid adapter;

    /**
     * Grid cell width in pixels, one third of the screen width, set in start(). It is public
     * static so other classes can read it.
     */
    public static int wd;
    String whatsappfolder = Environment.getExternalStorageDirectory() + "/WhatsApp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);

        init();

        String[] permision = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // start() runs at once below API 23, where storage is granted at install, or when read
        // and write storage are both already granted. Otherwise the request's answer decides, and
        // code 100 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                start();
            } else {
                requestPermissions(permision, 100);
            }
        } else {
            start();
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            int flag = 0;
            // Any denied permission closes the screen, and start() runs only if every result is
            // granted. An empty result array leaves flag at 0, so start() still runs.
            for (int b = 0; b < grantResults.length; b++) {
                Log.e("Pr", permissions[b] + "  " + grantResults[b]);
                if (grantResults[b] != PackageManager.PERMISSION_GRANTED) {
                    flag = 1;
                    finish();
                    break;
                }
            }
            if (flag == 0) {
                start();
            }


        }
    }

    /**
     * Sizes the header controls, makes sure the save folder exists, rescans the statuses, fills
     * the grid and wires every listener. It relies on init() having bound the views first.
     */
    void start() {

        //dimention
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 145 / 720, getResources().getDisplayMetrics().heightPixels * 48 / 1280);
        // Sizes scale a 720 by 1280 layout to the real screen with integer division. On a 1080 by
        // 1920 screen, the gallery button is 217 by 72 pixels (1080*145/720 = 217.5, truncated),
        // the back button 72 by 72, and the save button 492 by 120.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 48 / 720, getResources().getDisplayMetrics().heightPixels * 48 / 1280);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 328 / 720, getResources().getDisplayMetrics().heightPixels * 80 / 1280);


        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


        // Left margin for the back button, for example 1080*30/720 = 45 pixels on a screen 1080
        // pixels wide.
        int m = getResources().getDisplayMetrics().widthPixels * 30 / 720;
        layoutParams2.setMargins(m, 0, 0, 0);

        btnback.setLayoutParams(layoutParams2);

        btngallery.setLayoutParams(layoutParams);

        btnsave.setLayoutParams(layoutParams3);


//        check whats App and Mystatus Folder
        File fwhats = new File(whatsappfolder);

        // A missing /WhatsApp folder only shows a toast, and the scan below still runs.
        if (fwhats.exists() == false) {

            MyUtils.Toast(cn, "Install WhatsApp");
        }
        File fbas = new File(mypath);

        // mkdir makes only the last path element, which is enough here because the parent is the
        // storage root.
        if (fbas.exists() == false) {

            fbas.mkdir();

        }

        // Clearing the static lists first keeps a repeated start() from adding duplicate paths.
        alfile.clear();
        almp4.clear();
        aljpg.clear();

        String path = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";
        File f = new File(path);
         alfile = MyUtils.getListFiles(f);


        DisplayMetrics dp = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dp);
        wd = dp.widthPixels;
        // For example, 1080 pixels wide gives 360, with integer division dropping any remainder.
        wd = (wd / 3);



        // Files are sorted by extension alone, ignoring case. Anything that is not jpg or mp4 gets
        // one toast per file and is left out of both lists.
        for (int i = 0; i < alfile.size(); i++) {

            File f1 = alfile.get(i);

            String ext = MyUtils.getFileExtension(alfile.get(i).getPath());

            if (ext.equalsIgnoreCase("jpg")) {
                aljpg.add(f1.getPath());

            } else if (ext.equalsIgnoreCase("mp4")) {

                almp4.add(f1.getPath());

            } else {

                MyUtils.Toast(cn, f1.getPath() + "Other Files");

            }

        }


        // Any fileFlag other than MP4 shows photos. v1 marks the video tab and v2 the photo tab,
        // while v3 stays hidden in both cases.
        if (fileFlag == MP4) {

            adapter = new AdapterMultiSelGrid(cn, almp4);

            gridmedia.setAdapter(adapter);

            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.INVISIBLE);
            v3.setVisibility(View.INVISIBLE);


        } else {


            adapter = new AdapterMultiSelGrid(cn, aljpg);

            gridmedia.setAdapter(adapter);

            v1.setVisibility(View.INVISIBLE);
            v2.setVisibility(View.VISIBLE);
            v3.setVisibility(View.INVISIBLE);


        }


        MyUtils.Toast(cn, "Done");


        btnvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The guard makes a tap on the tab that is already active do nothing, so the
                // adapter and its selections are kept.
                if (fileFlag == JPG) {

                    adapter = new AdapterMultiSelGrid(cn, almp4);

                    gridmedia.setAdapter(adapter);

                    fileFlag = MP4;

                    v1.setVisibility(View.VISIBLE);
                    v2.setVisibility(View.INVISIBLE);
                    v3.setVisibility(View.INVISIBLE);
                }
            }
        });


        btnphotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (fileFlag == MP4) {

                    adapter = new AdapterMultiSelGrid(cn, aljpg);

                    gridmedia.setAdapter(adapter);

                    fileFlag = JPG;
                    v1.setVisibility(View.INVISIBLE);
                    v2.setVisibility(View.VISIBLE);
                    v3.setVisibility(View.INVISIBLE);
                }
            }
        });

        gridmedia.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i indexes the list the current adapter was built from, so fileFlag has
                // to match that adapter. Only the index travels in the intent.
                if (fileFlag == MP4) {

                    Intent in = new Intent(cn, VideoViewPage.class);

                    in.putExtra("pos", i);
                    startActivity(in);
                } else {

                    Intent in = new Intent(cn, DisplayPage.class);

                    in.putExtra("pos", i);
                    startActivity(in);
                }


            }
        });

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies every selected item of the current tab into a subfolder named Photos or
                // Videos through copyFileUsingStream. The selection count and any failed copy
                // decide which message is shown.
                int count = 0;
                boolean failed = false;
                if (fileFlag == JPG) {
                    boolean[] selected = adapter.getSelectedFlags();

                    for (int i = 0; i < selected.length; i++) {
                        if (selected[i]) {
                            count++;

                            File fs = new File(adapter.getItem(i));
                            // A name is the time string built with the mm_ss pattern plus the grid
                            // index, so files copied within the same second still get different
                            // names. For example, time 12_05 and index 3 give 12_05_3.jpg.
                            String fname = MyUtils.gettimestring(System.currentTimeMillis(), "mm_ss");

                            fname = fname + "_" + i + ".jpg";
                            try {
                                MyUtils.copyFileUsingStream(fs, "Photos", fname);
                            } catch (IOException e) {
                                // A failed copy shows the error and the loop moves on to the next
                                // item; the success message is then left out.
                                failed = true;
                                MyUtils.Toast(cn, e.toString());
                                e.printStackTrace();
                            }

                        }
                    }

                    if (count > 0) {
                        adapter.setIsSelected(false);
                        if (!failed) {
                            MyUtils.Toast(cn, "Photos Saved Successfully...");
                        }

                    } else {

                        MyUtils.Toast(cn, "Select atleast one...");
                    }
                } else if (fileFlag == MP4) {

                    boolean[] selected = adapter.getSelectedFlags();

                    for (int i = 0; i < selected.length; i++) {
                        if (selected[i]) {
                            count++;

                            File fs = new File(adapter.getItem(i));
                            // Videos follow the same naming with a vd prefix, for example
                            // vd12_05_3.mp4.
                            String fname = "vd" + MyUtils.gettimestring(System.currentTimeMillis(), "mm_ss");

                            fname = fname + "_" + i + ".mp4";
                            try {
                                MyUtils.copyFileUsingStream(fs, "Videos", fname);
                            } catch (IOException e) {
                                failed = true;
                                MyUtils.Toast(cn, e.toString());
                                e.printStackTrace();
                            }

                        }
                    }

                    if (count > 0) {
                        adapter.setIsSelected(false);
                        if (!failed) {
                            MyUtils.Toast(cn, "Videos Saved Successfully...");
                        }

                    } else {

                        MyUtils.Toast(cn, "Select atleast one...");
                    }
                }
            }
        });

        btnmysaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(cn, MySaved.class);
                startActivity(i);
            }
        });

        btngallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(cn, GalleyMain.class);
                startActivity(i);

            }
        });
    }

    /**
     * Binds the views from activity_main. It must run before start(), which uses every one of
     * these fields.
     */
    void init() {
        gridmedia = findViewById(R.id.gridmedia);
        btnvideo = findViewById(R.id.btnvideo);
        btnphotos = findViewById(R.id.btnphotos);
        btnsave = findViewById(R.id.btnsave);
        btnmysaved = findViewById(R.id.btnmysaved);

        btngallery = findViewById(R.id.btngallery);
        btnback = findViewById(R.id.btnback);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);

    }

}
