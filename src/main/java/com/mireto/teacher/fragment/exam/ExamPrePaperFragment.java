/*
 * Loads one full examination from the server by the host activity's exam id and shows its
 * questions as one flat list split into numbered sections. The view is inflated once. Inflating
 * calls initView, which binds the adapter to the shared datas list and starts initDatas. The
 * network callback parses the JSON and passes each question group to dealData. dealData rebuilds
 * datas as QuePBmodel rows, each carrying a section title and an in-section number. The header's
 * back button finishes the host activity.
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

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.ExamDetailCommonActivity;
import com.mireto.teacher.adapter.ExamPreviewChildAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.examModel.ExamQueChild;
import com.mireto.teacher.entity.examModel.ExaminationItem;
import com.mireto.teacher.entity.examModel.FullExaminationModel;
import com.mireto.teacher.entity.examModel.QuePBmodel;

import java.util.ArrayList;
import java.util.List;

public class ExamPrePaperFragment extends Fragment {
    private Context mContext;
    private View view;
    private ExamDetailCommonActivity act;
    /**
     * The adapter is built with this same list instance, and dealData clears and refills it in
     * place, so the adapter and this fragment always refer to one list.
     */
    private List<QuePBmodel> datas = new ArrayList<>();
    private ExamPreviewChildAdapter adapter;
    private ListView lv_paper;
    private ImageView imv_back;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an ExamDetailCommonActivity; any other host throws
        // ClassCastException when the fragment attaches.
        act = (ExamDetailCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so recreating the fragment's view reuses the same layout
        // and does not start another load.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_exam_paper, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = view.findViewById(R.id.edu_f_exam_paper_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("考题");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        lv_paper = view.findViewById(R.id.edu_f_exam_paper_list);
        // The adapter starts with the still-empty datas list; rows appear only after the request
        // succeeds.
        adapter = new ExamPreviewChildAdapter(mContext, datas);
        lv_paper.setAdapter(adapter);
        initDatas();
        setClick();
    }

    private void initDatas() {
        // Without a network connection only a toast is shown, and nothing retries the load.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.edu-service.example/api/tcExamination/getFullExaminationByExaminationId?examinationId=" + act.getEid();
            // With NO_CACHE every load goes to the server instead of a stored response.
            OkGo.<String>get(url)
                    .cacheKey("ExamPrePaperFragment")
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext, json, "请求失败");
                            // The body is parsed only when checkError reports no error.
                            if (!error) {
                                FullExaminationModel model;
                                try {
                                    model = Convert.fromJson(json, FullExaminationModel.class);
                                    if (model != null) {
                                        List<ExaminationItem> info = model.getQuestions().getList();
                                        // A null or empty question list leaves datas and the
                                        // adapter exactly as they were.
                                        if (info != null && !info.isEmpty()) {
                                            dealData(info);
                                        }
                                    }
                                } catch (JsonIOException e) {
                                    e.printStackTrace();
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Each ExaminationItem becomes a section and each of its children becomes a row. For example,
     * a first group with points 2, 2 and 3 gives three rows titled "1.<name>(共3题：共7分)" with
     * positions 1 to 3. The next group then starts with section number 2 and position 1.
     */
    private void dealData(List<ExaminationItem> info) {
        datas.clear();
        int position = 1;
        for (ExaminationItem item : info) {
            int total = 0;
            int j = 1;
            List<ExamQueChild> childList = item.getQuestionItems();
            // This first pass totals the group's points so that every row of the group can carry
            // the same section total in its title.
            for (ExamQueChild child : childList) {
                total += child.getQues_points();
            }
            for (ExamQueChild child : childList) {
                QuePBmodel model = new QuePBmodel();
                model.setPoints(child.getQues_points());
                model.setContent(child.getQuestionContent());
                model.setQuestion_id(child.getQuestion_id());
                model.setType(child.getQuestionType());
                model.setTypeName(child.getQuestionName());
                model.setAnswerItemVoList(child.getAnswerItemVoList());
                model.setQuestionResources(child.getQuestionResources());
                // The section number comes from position, and the count and total cover the whole
                // group, so every row in a group gets an identical title string.
                String word = position + "." + child.getQuestionName() + "(共" + childList.size()
                        + "题：共" + total + "分)";
                model.setTitleName(word);
                model.setPosition(j);
                SpannerUtil.dealContent(mContext, model, adapter);
                if (model.getType() == 1) {
                    SpannerUtil.dealOptionString(mContext, model, adapter);
                }
                datas.add(model);
                j++;
            }
            position++;
        }
        // The adapter is refreshed once, after every group has been flattened.
        adapter.setDatas(datas);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back ends the whole host activity, not just this fragment.
                act.finish();
            }
        });
    }
}
