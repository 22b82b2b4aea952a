/*
 * Shows the JPG paths handed over in the launching intent as a multi-select grid, opens a tapped
 * photo in SavedPhotosView, and deletes checked photos from storage. The filtered list is stored
 * in the static aljpg and given to AdapterMultiSelGrid. The item-click and delete handlers both
 * read aljpg by grid position, so its order has to match the adapter's. init must run after
 * setContentView and before any handler is wired, since every view field comes from it.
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

public class PhotoGrid extends AppCompatActivity {
    Context cn = this;
    GridView gridView;
    TextView btndelete;
    /**
     * Public and static, so it holds the list from the most recent PhotoGrid onCreate and is
     * replaced each time one runs.
     */
    public static ArrayList<String> aljpg = new ArrayList<>();
    AdapterMultiSelGrid adapterMultiSelGrid;
    ImageView btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_grid);
        init();

        // Sizes the back button against a 720x1280 reference: on a 1080x1920 screen the sides are
        // 1080*48/720 = 72 and 1920*48/1280 = 72 pixels. Integer division drops any fraction.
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

        // The intent must carry an "aljpg" list, because getStringArrayListExtra returns null when
        // the extra is absent and the loop below calls size() on it.
        aljpg = getIntent().getStringArrayListExtra("aljpg");
        // After a removal, i is stepped back so the element that shifted into index i is tested
        // too. For a.jpg, b.png, c.png, b.png is removed at i = 1, c.png moves to 1 and is removed
        // on the next pass. The test ignores case, so .JPG stays.
        for (int i = 0; i < aljpg.size(); i++) {
            String ext = MyUtils.getFileExtension(aljpg.get(i));
            if (!ext.equalsIgnoreCase("jpg")) {
                aljpg.remove(i);
                i--;
            }
        }
        adapterMultiSelGrid = new AdapterMultiSelGrid(cn, aljpg);
        gridView.setAdapter(adapterMultiSelGrid);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The whole filtered list goes along with the tapped position, so the viewer can
                // page through every photo starting at that one.
                Intent iw = new Intent(cn, SavedPhotosView.class);
                iw.putStringArrayListExtra("aljpg", aljpg);
                iw.putExtra("pos", i);
                startActivity(iw);
            }
        });

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> alselected = new ArrayList();
                int count = 0;
                boolean failed = false;
                // The flags are read at the same indices as aljpg, so the array can be no longer
                // than the list.
                boolean[] selected = adapterMultiSelGrid.getSelectedFlags();
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        count++;
                        alselected.add(aljpg.get(i));
                    }
                }

                // All paths are gathered before anything is deleted, so this loop works by path
                // instead of by indices that a removal from the adapter could shift.
                for (int i = 0; i < alselected.size(); i++) {
                    File fd = new File(alselected.get(i));
                    // Only a file that was deleted is removed from the adapter, so a path whose file
                    // is missing or can't be deleted stays in the grid.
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

                // count is the number of checked items, not the number actually deleted, so the
                // success message also appears when every checked file was missing; a file that
                // could not be deleted shows the failure instead.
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
     * Looks up the grid, the delete button and the back button in photo_grid, which works only
     * once setContentView has run.
     */
    void init() {
        gridView = findViewById(R.id.gridmedia);
        btndelete = findViewById(R.id.btndelete);
        btnback = findViewById(R.id.btnback);
    }
}
