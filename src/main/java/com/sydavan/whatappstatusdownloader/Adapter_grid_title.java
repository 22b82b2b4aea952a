/*
 * Shows document files as a grid of square cells, each with a fixed document icon, the file's name
 * and an optional check icon. Selection is a boolean array indexed like the path list. getView
 * paints each icon from it, tapping the check icon flips one entry, and setIsSelected sets them
 * all. getSelectedFlags returns that array so the caller can collect the chosen paths by position.
 */
package com.sydavan.whatappstatusdownloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class Adapter_grid_title extends ArrayAdapter<String> {
    ViewHolder viewHolder;
    ArrayList<String> al_menu = new ArrayList<String>();
    Context context;
    /**
     * False hides the check icon on every cell. The two-argument constructor uses true.
     */
    boolean check;

    /**
     * One flag per path, same order as al_menu, with its length fixed from the list size at
     * construction.
     */
    private boolean[] isSelected;

    public Adapter_grid_title(Context context, ArrayList<String> al_menu) {
        super(context, R.layout.adapter_grid_multi, al_menu);
        this.al_menu = al_menu;
        this.context = context;
        check=true;
        isSelected = new boolean[al_menu.size()];
    }

    public Adapter_grid_title(Context context, ArrayList<String> al_menu, boolean check) {
        super(context, R.layout.adapter_grid_multi, al_menu);
        this.al_menu = al_menu;
        this.context = context;
        this.check=check;
        isSelected = new boolean[al_menu.size()];
    }

    /**
     * Assigns one value to all flags and notifies so every visible check icon updates.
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
        // A type per position means a recycled cell is only offered back for the position it was
        // built for.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Covers every type number from 0 to size-1, and stays at 1 when the list is empty.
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
            // Inflates the titled layout, not the layout handed to the superclass constructor, so
            // cells get a title view.
            convertView = inflater.inflate(R.layout.adapter_grid_title, parent,false);
            viewHolder.iv_image = convertView.findViewById(R.id.setgridimg);
            viewHolder.check = convertView.findViewById(R.id.btncheck);
            viewHolder.settitle=convertView.findViewById(R.id.settitle);
            viewHolder.laymain=convertView.findViewById(R.id.laymain);

            // Size is applied only when a cell is inflated, since it depends on the screen alone:
            // 215/720 of the width, e.g. 322 px on a 1080 px screen.
            RelativeLayout.LayoutParams params1 =
                    new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels*215/720,
                            context.getResources().getDisplayMetrics().widthPixels*215/720);
            viewHolder.laymain.setLayoutParams(params1);


            if(!check){
                viewHolder.check.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        File f=new File(al_menu.get(position));
        // Shows only the last path segment, e.g. a path ending in "/Docs/report.pdf" shows
        // "report.pdf".
        viewHolder.settitle.setText(f.getName());
        viewHolder.iv_image.setImageResource(R.drawable.document);


        // Restores the icon from the stored flag on every bind so reused cells show the right
        // state.
        if (isSelected[position]) {
            viewHolder.check.setImageResource(R.drawable.check_presed);
        } else {
            viewHolder.check.setImageResource(R.drawable.check_unpresed);
        }

        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips this position's flag, updates its icon, and asks the grid to rebind from
                // the flags.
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
     * Returns the array the adapter keeps using, so later taps show up in it.
     */
    public boolean[] getSelectedFlags() {
        return isSelected;
    }


    private static class ViewHolder {
        ImageView iv_image,check;
        TextView settitle;
        RelativeLayout laymain;
    }
}
