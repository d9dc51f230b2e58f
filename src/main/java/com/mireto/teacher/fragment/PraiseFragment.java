/*
 * Shows the students praised on one homework, identified by the homework id of the host
 * QuestionCommonActivity. The inflated view is cached, so the list loads once per fragment
 * instance, when the view is first built. The praise records come back as a page model and are
 * flattened into PraiseEntity rows. Those rows fill a list that is shared with the adapter.
 */
package com.mireto.teacher.fragment;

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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.QuestionCommonActivity;
import com.mireto.teacher.adapter.PraiseAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.entity.MeInfo;
import com.mireto.teacher.entity.PraiseEntity;
import com.mireto.teacher.entity.PraiseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 表扬学生列表
 */
public class PraiseFragment extends Fragment {

    private Context mContext;
    private QuestionCommonActivity act;
    private View view;

    private ListView lv_praise;
    private List<PraiseEntity> datas = new ArrayList<>();
    private PraiseAdapter adapter;

    private LinearLayout ll_headview;
    private ImageView imv_back;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a QuestionCommonActivity, which supplies the homework
        // id and switchFragment.
        act = (QuestionCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            // Reuses the hand-in detail layout; the header and list ids below come from it.
            view = inflater.inflate(R.layout.tea_f_hand_in_detail, container, false);
            initView();
        }
        return view;
    }

    private void initView() {

        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_hand_in_head);
        TextView tv_headview = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_headview.setText("表扬");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        lv_praise = (ListView) view.findViewById(R.id.edu_f_hand_in_listview);
        adapter = new PraiseAdapter(mContext, datas);
        // The adapter is given the same homework id and type 1 that the request sends.
        adapter.init(act.getHid(), 1);
        lv_praise.setAdapter(adapter);

        // Data loads only here, during the one-time view setup; showing the fragment again does
        // not reload it.
        initDatas();
        setClick();
    }

    private void initDatas() {
        if (ConnectUtil.isNetworkConnected(mContext)) {
            HttpParams httpParams = new HttpParams();
            // homework_id and type make up the POST body; type 1 matches the value given to the
            // adapter above.
            httpParams.put("homework_id", act.getHid());
            httpParams.put("type", 1);

            PostRequest request = OkGo.post("https://api.edu.example/api/homeworkComment/getAllStudentsPraises")
                    .cacheMode(CacheMode.NO_CACHE).params(httpParams);
            request.execute(new PageCallback<PageModel<List<PraiseModel>>>() {
                @Override
                public void onSuccess(Response<PageModel<List<PraiseModel>>> response) {
                    // checkError receives the parsed page object and an empty failure message, and
                    // the list is read only when it reports no error.
                    boolean error = ConnectUtil.checkError(mContext, response.body(), "");
                    if (!error) {
                        List<PraiseModel> list = response.body().getList();
                        // A null list is treated as empty and a model without bePraised is
                        // skipped, so the adapter is always updated.
                        try {
                            datas.clear();
                            for (PraiseModel model : list != null ? list : new ArrayList<PraiseModel>()) {
                                MeInfo info = model.getBePraised();
                                if (info == null) {
                                    continue;
                                }
                                float score = model.getScore();
                                // Each row keeps the record id, the praised student's id, the
                                // score and the student's name. For example, record 7 for student
                                // 3 with score 4.5 becomes the entity (7, 3, 4.5, name).
                                datas.add(new PraiseEntity(model.getId(), info.getId(), score, info.getName()));
                            }
                            adapter.setDatas(datas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // When offline, only the connection-error toast is shown and the list stays as it is.
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }
    }

    private void setClick() {

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back asks the host activity to switch to its fragment at index 1.
                act.switchFragment(1);
            }
        });
    }
}
