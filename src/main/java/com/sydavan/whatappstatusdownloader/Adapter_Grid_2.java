/*
 * Drives a selectable grid of media files from a list of paths, using the same cell layout as the
 * multi-select grid but with larger squares. Each bind sizes the cell, shows a play overlay for
 * mp4 files, loads the file into the thumbnail through Glide, and sets the check icon from a
 * per-position flag array. Taps on the check icon flip those flags. setIsSelected sets all of them
 * at once, and getSelectedFlags exposes the array so a caller can tell which paths are chosen by
 * index.
 */
package com.sydavan.whatappstatusdownloader;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class Adapter_Grid_2 extends ArrayAdapter<String>  {
    ViewHolder viewHolder;
    ArrayList<String> al_menu = new ArrayList<String>();
    Context context;
    /**
     * False hides the check icon on each newly inflated cell. The shorter constructor defaults it
     * to true.
     */
    boolean check;

    /**
     * Parallel to al_menu by index and allocated at construction with the list's size at that
     * time.
     */
    private boolean[] isSelected;

    public Adapter_Grid_2(Context context, ArrayList<String> al_menu) {
        super(context, R.layout.adapter_grid_multi, al_menu);
        this.al_menu = al_menu;
        this.context = context;
        check=true;
        isSelected = new boolean[al_menu.size()];
    }

    public Adapter_Grid_2(Context context, ArrayList<String> al_menu,boolean check) {
        super(context, R.layout.adapter_grid_multi, al_menu);
        this.al_menu = al_menu;
        this.context = context;
        this.check=check;
        isSelected = new boolean[al_menu.size()];
    }

    /**
     * Writes the same value into every flag and refreshes the grid so all visible icons match.
     */
    public void setIsSelected(boolean val) {
        for (int i = 0; i < isSelected.length; i++) {
            isSelected[i] = val;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return al_menu.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row a distinct type, so convertView is only ever a
        // cell made earlier for that position.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The type count has to exceed the largest position; an empty list still reports 1 type.
        return al_menu.size() > 0 ? al_menu.size() : 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.adapter_grid_multi, parent,false);
            viewHolder.iv_image = convertView.findViewById(R.id.setgridimg);
            viewHolder.check = convertView.findViewById(R.id.btncheck);
            viewHolder.layplay = convertView.findViewById(R.id.layplay);
            viewHolder.laymain=convertView.findViewById(R.id.laymain);

            if(!check){
                viewHolder.check.setVisibility(View.GONE);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Squares are 329/720 of the screen width, e.g. 720 px gives 329 px and 1080 px gives 493
        // px after integer division.
        RelativeLayout.LayoutParams params1 =
                new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels*329/720,
                        context.getResources().getDisplayMetrics().widthPixels*329/720);
        viewHolder.laymain.setLayoutParams(params1);

        String file=al_menu.get(position);
        String ext= MyUtils.getFileExtension(file);
        // Only files whose extension is "mp4", ignoring case, get the play overlay. It is
        // explicitly hidden otherwise because cells can be reused.
        if (ext.equalsIgnoreCase("mp4"))
        {
            viewHolder.layplay.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.layplay.setVisibility(View.GONE);
        }
        Glide.with(context).load(Uri.fromFile(new File(file))).into(viewHolder.iv_image);

        {
            // This block runs whatever check is, so the icon is set even when the icon view is
            // hidden.
            if (isSelected[position]) {
                viewHolder.check.setImageResource(R.drawable.check_presed);
            } else {

                viewHolder.check.setImageResource(R.drawable.check_unpresed);
            }

        }
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the flag for this cell's position, swaps the icon, and notifies so the
                // grid redraws from the stored flags.
                isSelected[position] = !isSelected[position];
                if (isSelected[position]) {
                    viewHolder.check.setImageResource(R.drawable.check_presed);
                } else {
                    viewHolder.check.setImageResource(R.drawable.check_unpresed);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Gives out the live flag array, not a copy; its indexes match the list passed to the
     * constructor.
     */
    public boolean[] getSelectedFlags() {
        return isSelected;
    }


    private static class ViewHolder {
        ImageView iv_image,check;
        RelativeLayout layplay,laymain;
    }


}
