/*
 * Pages through a reading resource in a ViewPager. setDatas replaces the pages and makes one
 * SKDianduChildAdapter per page, in the same order. Each time a page is built, instantiateItem
 * sets its text size, attaches that page's child adapter and calls loadPage. loadPage fetches that
 * page number over the network and fills either the plain-text view or the paragraph list. The
 * child adapters stay in place while pages are destroyed and rebuilt, so outside code can reach
 * them through getChildAdapter.
 */
package com.mireto.teacher.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.student.entity.DianDuEvent;
import com.mireto.student.entity.DianduPageEntity;
import com.mireto.student.entity.ReadInfoModel;
import com.mireto.teacher.activity.ShoukeActivity;
import com.mireto.teacher.callback.EduCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 授课点读: one page per DianduPageEntity. A page loads its own part of the reading when it is
 * built: the text of a "pureText" page, else its paragraphs into the page's SKDianduChildAdapter,
 * and then posts DianDuEvent(pageNo).
 */
public class SkDianduPagerAdapter extends PagerAdapter {
    private ShoukeActivity act;
    private List<DianduPageEntity> mDatas = new ArrayList<>();
    /**
     * Matched by index to mDatas. setDatas rebuilds both together, and instantiateItem depends on
     * that.
     */
    private List<SKDianduChildAdapter> childAdapters = new ArrayList<>();

    public SkDianduPagerAdapter(ShoukeActivity act) {
        this.act = act;
    }

    public void setDatas(List<DianduPageEntity> list) {
        mDatas.clear();
        mDatas.addAll(list);
        childAdapters.clear();
        for (int i = 0; i < list.size(); i++) {
            childAdapters.add(new SKDianduChildAdapter(act));
        }
        notifyDataSetChanged();
    }

    public SKDianduChildAdapter getChildAdapter(int position) {
        // A position past the end returns null instead of throwing.
        return position < childAdapters.size() ? childAdapters.get(position) : null;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page after
        // notifyDataSetChanged, so a new page list never shows stale views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(act).inflate(R.layout.edu_v_sk_diandu_page, container, false);
        TextView tv_text = (TextView) view.findViewById(R.id.edu_i_tv_content);
        tv_text.setTextSize(mDatas.get(position).getDefaultSize());
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.edu_i_rv_paras);
        rv.setLayoutManager(new LinearLayoutManager(act));
        // The same child adapter is attached again on every rebuild, so paragraphs loaded before
        // show at once while the page reloads.
        rv.setAdapter(childAdapters.get(position));
        // The page is fetched again each time it is built, not only the first time.
        loadPage(position, tv_text);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void loadPage(final int position, final TextView tv_text) {
        // With no network or no resource id nothing is requested, and the page stays blank.
        if (!ConnectUtil.isNetworkConnected(act) || TextUtils.isEmpty(act.getResId())) {
            return;
        }
        // The page kind is fixed before the request, from the page's message.
        final boolean pureText = TextUtils.equals(mDatas.get(position).getMessage(), "pureText");
        final SKDianduChildAdapter childAdapter = childAdapters.get(position);
        String url = "https://www.eduapp.example/resource/read/getReadDetailInfoPage?resourceId=" + act.getResId()
                + "&userId=" + SharedPreferencesUtil.getString(act, "userId") + "&pageNo=" + (position + 1) + "&html=y";
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // When checkError returns true the response is dropped and the page is left as it
                // is.
                if (ConnectUtil.checkError(act, json, "")) {
                    return;
                }
                ReadInfoModel data = Convert.fromJson(json, ReadInfoModel.class);
                if (data == null) {
                    return;
                }
                if (pureText) {
                    if (data.getText() != null && data.getText().getTextPage() != null && data.getText().getTextPage().getList() != null) {
                        // The lines of a plain-text page are joined with newlines, so the list
                        // ["a", "b"] shows as two lines.
                        tv_text.setText(TextUtils.join("\n", data.getText().getTextPage().getList()));
                    }
                } else if (data.getSoundPage() != null && data.getSoundPage().getList() != null) {
                    childAdapter.setDatas(data.getSoundPage().getList());
                    // The event is posted only for a paragraph page, once its paragraphs are in
                    // the adapter, and carries the same 1-based page number as the request.
                    EventBus.getDefault().post(new DianDuEvent(position + 1));
                }
            }
        });
    }
}
