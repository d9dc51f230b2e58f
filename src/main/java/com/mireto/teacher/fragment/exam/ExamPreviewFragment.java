/*
 * Previews the questions chosen across all tags, taken from the host activity's shared EPRange
 * map, grouped into sections by type name. Section order follows the sort array. The list is
 * rebuilt when the view is first created and each time the fragment is shown again; hiding it
 * stops the shared audio player. The QuePBmodel objects shown here are the ones stored in the
 * shared map, and their title, position and content are changed in place. rawContents therefore
 * keeps each object's original content, so repeated previews do not stack prefixes. The back
 * button switches the activity to fragment 3 and the confirm button to fragment 1.
 */
package com.mireto.teacher.fragment.exam;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.teacher.activity.ExamPublicCommonActivity;
import com.mireto.teacher.adapter.ExamPreviewChildAdapter;
import com.mireto.teacher.entity.examModel.QuePBmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ExamPreviewFragment extends Fragment {
    private Context mContext;
    private View view;
    private ExamPublicCommonActivity act;
    private List<QuePBmodel> datas = new ArrayList<>();
    /**
     * Content of each shown question as it was before the points and number prefix was added.
     */
    private Map<QuePBmodel, String> rawContents = new IdentityHashMap<>();
    /**
     * The order of these type names fixes the section order and numbering; questions whose type
     * name is not in this array are grouped but never shown.
     */
    private String[] sort = {"选择题", "判断题", "多选题", "填空题", "解答题", "写作题"};
    private ExamPreviewChildAdapter adapter;
    private ListView lv_preview;
    private ImageView imv_back;
    private TextView tv_right;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (ExamPublicCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reshowing rebuilds the list from the current map, so selections changed in another
        // fragment take effect.
        if (!hidden) {
            initDatas();
        } else {
            if (InstancePlayer.getInstance() != null) {
                InstancePlayer.getInstance().stop();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_exam_preview, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_exam_pre_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_title.setText("预览试卷");
        tv_right.setText("确定");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        lv_preview = view.findViewById(R.id.edu_f_exam_pre_listview);
        adapter = new ExamPreviewChildAdapter(mContext, datas);
        lv_preview.setAdapter(adapter);
        initDatas();
        setClick();
    }

    private void initDatas() {
        HashMap<String, List<QuePBmodel>> hashMap = act.getExamPublicEntity().getEPRange();
        // An empty map leaves datas and the adapter unchanged.
        if (!hashMap.isEmpty()) {
            List<QuePBmodel> qIdLists = new ArrayList<>();
            // The lists of all tags are concatenated, so the order within a section follows the
            // HashMap's iteration order.
            for (Map.Entry<String, List<QuePBmodel>> entry : hashMap.entrySet()) {
                qIdLists.addAll(entry.getValue());
            }
            datas.clear();
            // Group the chosen questions by type name
            Map<String, List<QuePBmodel>> map = new HashMap<>();
            for (QuePBmodel model : qIdLists) {
                if (map.get(model.getTypeName()) == null) {
                    List<QuePBmodel> list = new ArrayList<>();
                    list.add(model);
                    map.put(model.getTypeName(), list);
                } else {
                    List<QuePBmodel> list = map.get(model.getTypeName());
                    list.add(model);
                }
            }
            int position = 1;
            // position advances only for types that are present. For example, if only the second
            // and fourth names in sort are chosen, they become sections 1 and 2.
            for (int i = 0; i < sort.length; i++) {
                if (map.get(sort[i]) != null) {
                    int total = 0;
                    int j = 1;
                    List<QuePBmodel> childList = map.get(sort[i]);
                    for (QuePBmodel pBmodel : childList) {
                        total += pBmodel.getPoints();
                    }
                    for (QuePBmodel pBmodel : childList) {
                        String word = position + "." + pBmodel.getTypeName() + "(共" + childList.size()
                                + "题：共" + total + "分)";
                        pBmodel.setTitleName(word);
                        pBmodel.setPosition(j);
                        // The first preview stores the untouched content. Later previews rebuild
                        // from it, so content stays "(5分) 2、<original>" rather than gaining a new
                        // prefix each time, even when the question's number changes.
                        if (!rawContents.containsKey(pBmodel)) {
                            rawContents.put(pBmodel, pBmodel.getContent());
                        }
                        pBmodel.setContent("(" + pBmodel.getPoints() + "分) "+pBmodel.getPosition() + "、"+rawContents.get(pBmodel));
                        SpannerUtil.dealContent(mContext, pBmodel, adapter);
                        datas.add(pBmodel);
                        j++;
                    }
                    position++;
                }
            }
            // The adapter is refreshed once, after all sections are built.
            adapter.setDatas(datas);
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                act.switchFragment(3);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
            }
        });
    }

    /**
     * Takes the same route as the header's back button.
     */
    public void onKeyDown() {
        act.switchFragment(3);
    }
}
