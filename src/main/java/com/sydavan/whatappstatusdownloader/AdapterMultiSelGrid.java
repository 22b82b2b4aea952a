/*
 * Backs a grid of media files given as path strings. Each cell is a square Glide thumbnail, with a
 * play overlay for mp4 files and an optional check icon that the user taps to toggle. A boolean
 * array keeps one selection flag per position: getView reads it to pick the icon, the check
 * listener flips it, setIsSelected overwrites all of it, and getSelectedFlags hands it to the
 * caller to match against the paths by index.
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

public class AdapterMultiSelGrid extends ArrayAdapter<String> {
    ViewHolder viewHolder;
    /**
     * Holds the caller's own list object, so getCount and getView read that list directly.
     */
    ArrayList<String> al_menu = new ArrayList<>();
    Context context;
    /**
     * When false, the check icon is hidden on every cell. The two-argument constructor sets it to
     * true.
     */
    boolean check;

    /**
     * One flag per path, index-aligned with al_menu, sized once from the list's size at
     * construction.
     */
    private boolean[] isSelected;

    public AdapterMultiSelGrid(Context context, ArrayList<String> al_menu) {
        super(context, R.layout.adapter_grid_multi, al_menu);
        this.al_menu = al_menu;
        this.context = context;
        check=true;
        isSelected = new boolean[al_menu.size()];
    }

    public AdapterMultiSelGrid(Context context, ArrayList<String> al_menu,boolean check) {
        super(context, R.layout.adapter_grid_multi, al_menu);
        this.al_menu = al_menu;
        this.context = context;
        this.check=check;
        isSelected = new boolean[al_menu.size()];
    }

    /**
     * Sets every flag to the same value, as for select-all or clear-all, then notifies so visible
     * cells redraw their icons.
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must be above every value getItemViewType returns; the fallback of 1 keeps it positive
        // for an empty list.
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
        // Cell side is 215/720 of the screen width with integer division, e.g. a 1080 px width
        // gives 1080*215/720 = 322 px.
        RelativeLayout.LayoutParams params1 =
                new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels*215/720,
                        context.getResources().getDisplayMetrics().widthPixels*215/720);
        viewHolder.laymain.setLayoutParams(params1);


        String file=al_menu.get(position);
        String ext= MyUtils.getFileExtension(file);
        // The extension alone decides the overlay. "mp4" in any letter case shows it, and anything
        // else hides it, which also resets a reused cell.
        if (ext.equalsIgnoreCase("mp4"))
        {
            viewHolder.layplay.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.layplay.setVisibility(View.GONE);
        }
        Glide.with(context).load(Uri.fromFile(new File(file))).into(viewHolder.iv_image);
        if(check)
        {
            // The icon is rebuilt from the flag on each bind, so selections survive scrolling and
            // redraws.
            if (isSelected[position]) {
                viewHolder.check.setImageResource(R.drawable.check_presed);
            } else {
                viewHolder.check.setImageResource(R.drawable.check_unpresed);
            }
        }

        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag of the position this cell was bound to, then notifies so the grid
                // rebinds its icons from the flags.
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
     * Returns the internal array itself rather than a copy, so the caller sees later toggles.
     */
    public boolean[] getSelectedFlags() {
        return isSelected;
    }


    private static class ViewHolder {
        ImageView iv_image,check;
        RelativeLayout layplay,laymain;
    }
}
