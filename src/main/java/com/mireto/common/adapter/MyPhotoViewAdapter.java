/*
 * Drives a ViewPager that shows one image per URL string. Pages removed by destroyItem go into a
 * queue, and instantiateItem reuses them before it inflates new ones. getItemPosition returns
 * POSITION_NONE, so after setDatas every page is destroyed and rebuilt with the new URLs. Images
 * are loaded through GlideLoadUtils.
 */
package com.mireto.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mireto.R;
import com.mireto.common.utils.GlideLoadUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyPhotoViewAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Pool of detached pages. destroyItem adds to the end and instantiateItem takes from the
     * front.
     */
    private LinkedList<View> pages;

    private List<String> datas = new ArrayList<>();

    public MyPhotoViewAdapter(Context context) {
        mContext = context;
        pages = new LinkedList<>();
    }

    public void setDatas(List<String> info) {
        datas.clear();
        datas.addAll(info);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every page on notifyDataSetChanged. Otherwise pages
        // would keep showing the old images after setDatas.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        ViewHolder holder;
        if (pages.size() == 0) {//没有可复用的页面时新建
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.edu_vp_item_page, null);
            holder.image = (ImageView) view.findViewById(R.id.edu_vp_image);
            view.setTag(holder);
        } else {
            view = pages.removeFirst();
            // A reused page finds its holder in the tag set when it was first inflated.
            holder = (ViewHolder) view.getTag();
        }
        wrapView(position, holder);
        // The page must be attached here, and the same view is returned as the key that
        // isViewFromObject compares.
        container.addView(view);
        return view;
    }

    private void wrapView(int position, ViewHolder holder) {
        String url = datas.get(position);
        // An empty URL skips the load and clears the image a reused page last showed.
        if (!TextUtils.isEmpty(url)) {
            GlideLoadUtils.getInstance().glideLoad(mContext, url, holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the page view itself, as returned by instantiateItem.
        return view == object;
    }//相同返回true


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView((View) object);
            // The view is pooled only after removeView, so it has no parent when instantiateItem
            // adds it again.
            pages.addLast((View) object);
        }
    }

    private class ViewHolder {
        ImageView image;
    }
}
