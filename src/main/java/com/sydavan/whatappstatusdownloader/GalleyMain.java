/*
 * Lists seven fixed WhatsApp media categories and opens a grid screen for the one the user taps.
 * Each list position maps through a switch to a folder under WhatsApp/Media on external storage.
 * The files listed by MyUtils.getFolderfiles are passed on as a string-list extra: GIFs and videos
 * go to VideoGrid under "almp4", images to PhotoGrid under "aljpg", and documents to OtherDoc
 * under "aldoc". The switch cases rely on the labels in afolders keeping their order.
 */
package com.sydavan.whatappstatusdownloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class GalleyMain extends AppCompatActivity {

    /**
     * Index order matters: position 0..6 here is the case number in the click switch, so
     * reordering labels without the cases opens the wrong folder.
     */
    String[] afolders={"Sent WhatsApp Gif","Received WhatsApp Gif","Sent Images","Received Images","Sent Videos","Received Videos","Document"};
    ListView lsfolder;
    Context cn=this;
    ArrayList<String>alfolders=new ArrayList<>();
    Intent intent;
    /**
     * Built once when the activity object is created, from the external storage root, e.g.
     * "/storage/emulated/0" + "/WhatsApp/Media".
     */
    String whatsapppath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media";
    ImageView btnback;
    RelativeLayout laymain;
    ImageView imgbg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galley_main);

        init();
        // Back button is 48/720 of the width by 48/1280 of the height, centred vertically and
        // pinned to the left.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*48/720,
                getResources().getDisplayMetrics().heightPixels*48/1280);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnback.setLayoutParams(params2);
        // Decorative background is 526/720 of the width by 498/1280 of the height, e.g. 789x747 px
        // on a 1080x1920 screen, aligned right.
        RelativeLayout.LayoutParams params21 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*526/720,
                getResources().getDisplayMetrics().heightPixels*498/1280);

        params21.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgbg.setLayoutParams(params21);

        // Copied into a mutable list because the ArrayAdapter is given a list to back it.
        alfolders=new ArrayList<>(Arrays.asList(afolders));

        ArrayAdapter adapter=new ArrayAdapter<>(cn,android.R.layout.simple_list_item_1, alfolders);
        lsfolder.setAdapter(adapter);

        lsfolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions without a case (none exist with seven labels) would do nothing.
                switch (position)
                {
                    case 0:

                        // Sent GIFs come from the "Sent" subfolder and are shown in the video
                        // grid.
                        String path=whatsapppath+"/WhatsApp Animated Gifs/Sent";
                        ArrayList<String> alfiles=MyUtils.getFolderfiles(path);
                        intent=new Intent(cn,VideoGrid.class);
                        intent.putStringArrayListExtra("almp4",alfiles);
                        startActivity(intent);

                        break;

                    case 1:
                        // Received GIFs use the parent folder that also holds "Sent"; what gets
                        // listed depends on getFolderfiles.
                        String path2=whatsapppath+"/WhatsApp Animated Gifs";
                        ArrayList<String> alfiles2=MyUtils.getFolderfiles(path2);
                        intent=new Intent(cn,VideoGrid.class);
                        intent.putStringArrayListExtra("almp4",alfiles2);
                        startActivity(intent);
                        break;

                    case 2:
                        // Images go to PhotoGrid under the "aljpg" key, which differs from the
                        // video key.
                        String path3=whatsapppath+"/WhatsApp Images/Sent";
                        ArrayList<String> alfiles3=MyUtils.getFolderfiles(path3);
                        intent=new Intent(cn,PhotoGrid.class);
                        intent.putStringArrayListExtra("aljpg",alfiles3);
                        startActivity(intent);
                        break;

                    case 3:
                        // Trailing slash, unlike the Sent paths, so getFolderfiles receives
                        // "…/WhatsApp Images/".
                        String path4=whatsapppath+"/WhatsApp Images/";
                        ArrayList<String> alfiles4=MyUtils.getFolderfiles(path4);
                        intent=new Intent(cn,PhotoGrid.class);
                        intent.putStringArrayListExtra("aljpg",alfiles4);
                        startActivity(intent);
                        break;

                    case 4:
                        // Sent videos reuse VideoGrid and the "almp4" key, the same as the GIF
                        // entries.
                        String path5=whatsapppath+"/WhatsApp Video/Sent";
                        ArrayList<String> alfiles5=MyUtils.getFolderfiles(path5);
                        intent=new Intent(cn,VideoGrid.class);
                        intent.putStringArrayListExtra("almp4",alfiles5);
                        startActivity(intent);
                        break;

                    case 5:
                        String path6=whatsapppath+"/WhatsApp Video/";
                        ArrayList<String> alfiles6=MyUtils.getFolderfiles(path6);
                        intent=new Intent(cn,VideoGrid.class);
                        intent.putStringArrayListExtra("almp4",alfiles6);
                        startActivity(intent);
                        break;

                    case 6:
                        // Documents go to a separate screen under the "aldoc" key.
                        String path7=whatsapppath+"/WhatsApp Documents/";
                        ArrayList<String> alfiles7=MyUtils.getFolderfiles(path7);
                        intent=new Intent(cn,OtherDoc.class);
                        intent.putStringArrayListExtra("aldoc",alfiles7);
                        startActivity(intent);
                        break;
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
     * Must run right after setContentView, because onCreate then sizes and wires these views.
     */
    void init()
    {
        lsfolder=findViewById(R.id.lsfolders);
        btnback=findViewById(R.id.btnback);
        laymain=findViewById(R.id.laymain);
        imgbg=findViewById(R.id.laybg_1);
    }
}
