/*
 * Feeds a ViewPager one page per path in the list. Each page is a new ImageView into which Glide
 * loads that file. Pages are added to the container when instantiated and removed when destroyed,
 * and the returned view is itself the key the pager later matches.
 */
package com.sydavan.whatappstatusdownloader;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Pager over image paths, one page per path showing that image.
 */
public class Adapter_viewpager extends PagerAdapter {
    Context context;
    ArrayList<String> alpath;

    public Adapter_viewpager(Context context, ArrayList<String> alpath) {
        this.context = context;
        this.alpath = alpath;
    }

    @Override
    public int getCount() {
        return alpath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, so identity is the whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Glide fills the view later, so the page can be on screen before its image arrives.
        Glide.with(context).load(Uri.fromFile(new File(alpath.get(position)))).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
