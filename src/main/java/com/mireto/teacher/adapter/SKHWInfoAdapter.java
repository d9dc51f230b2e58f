/*
 * Pages through the questions of one homework in a ViewPager. For each built page, instantiateItem
 * fills in the title and content and builds a SKHWChildAdapter from getChildData. That adapter is
 * kept by position until the page is destroyed, so getChildAdapter can reach the answer list of a
 * page that is on screen. setDatas replaces the questions, and since getItemPosition marks every
 * old page as gone, every page is built again.
 */
package com.mireto.teacher.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.teacher.activity.ShoukeActivity;
import com.mireto.teacher.entity.HWQuestionAnswers;
import com.mireto.teacher.entity.HWQuestionModel;
import com.mireto.teacher.fragment.shouke.SkUser;
import com.mireto.teacher.fragment.shouke.StuAnswerEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 课堂作业详情: one page per question, with the students' answers grouped by answer below it
 * (SKHWChildAdapter). A group is right when its answer equals the question's answer.
 */
public class SKHWInfoAdapter extends PagerAdapter {
    private ShoukeActivity act;
    private List<HWQuestionModel> mDatas = new ArrayList<>();
    /**
     * Holds the child adapter of each built page by position. Entries are added in instantiateItem
     * and removed in destroyItem.
     */
    private SparseArray<SKHWChildAdapter> childAdapters = new SparseArray<>();

    public SKHWInfoAdapter(ShoukeActivity act) {
        this.act = act;
    }

    public void setDatas(List<HWQuestionModel> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own root view, returned as the key object from instantiateItem.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt on every new question list
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(act).inflate(R.layout.edu_v_sk_hw_info_page, container, false);
        HWQuestionModel model = mDatas.get(position);
        ((TextView) view.findViewById(R.id.edu_i_tv_title)).setText((position + 1) + "、" + model.getTypeName());
        SpannerUtil.dealContent(act, (TextView) view.findViewById(R.id.edu_i_tv_content), model.getQuestionResources(), model.getContent());
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.edu_i_rv_answers);
        rv.setLayoutManager(new LinearLayoutManager(act));
        // The answer groups are worked out again each time a page is built, so a rebuilt page
        // reflects the current question list.
        SKHWChildAdapter childAdapter = new SKHWChildAdapter(act, getChildData(position));
        rv.setAdapter(childAdapter);
        childAdapters.put(position, childAdapter);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Once a page is destroyed, getChildAdapter returns null for its position.
        childAdapters.remove(position);
    }

    /**
     * The list on the page at that position, or null while the page is not built.
     */
    public SKHWChildAdapter getChildAdapter(int position) {
        return childAdapters.get(position);
    }

    /**
     * The students' answers to the question at that position, one entry per different answer.
     */
    public List<StuAnswerEntity> getChildData(int position) {
        HWQuestionModel model = mDatas.get(position);
        // LinkedHashMap keeps the groups in the order in which each answer first appears among the
        // student answers.
        Map<String, List<SkUser>> groups = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        if (model.getStudentAnswers() != null) {
            for (HWQuestionAnswers answer : model.getStudentAnswers()) {
                // A null answer falls in the same group as an empty one.
                String key = answer.getAnswer() == null ? "" : answer.getAnswer();
                if (!groups.containsKey(key)) {
                    groups.put(key, new ArrayList<SkUser>());
                    // The label is taken from the first student of a group: showAnswer if it is
                    // non-empty, else the raw answer, else 未作答.
                    String show = TextUtils.isEmpty(answer.getShowAnswer()) ? key : answer.getShowAnswer();
                    names.put(key, TextUtils.isEmpty(show) ? "未作答" : show);
                }
                groups.get(key).add(new SkUser(answer.getUserId(), answer.getName()));
            }
        }
        List<StuAnswerEntity> list = new ArrayList<>();
        for (Map.Entry<String, List<SkUser>> entry : groups.entrySet()) {
            // An empty answer is never right. For example, with the answer "A" and students giving
            // "A", "B", null, "A", the result is A with 2 right, B with 1 wrong, and "" with 1
            // wrong, labelled 未作答.
            boolean right = !TextUtils.isEmpty(entry.getKey()) && TextUtils.equals(entry.getKey(), model.getAnswer());
            list.add(new StuAnswerEntity(entry.getKey(), entry.getValue().size(), right, entry.getValue(), names.get(entry.getKey())));
        }
        return list;
    }
}
