/*
 * Shows a list of RankModel entries for one homework, using the hid supplied by the hosting
 * QuestionCommonActivity. onAttach keeps the activity and context. onCreateView inflates the
 * layout once and runs initView, which sets up the header, binds the adapter to the shared datas
 * list, starts a single OkGo request and wires the back arrow. A response with no error replaces
 * the list contents and hands them to the adapter. The back arrow asks the activity to switch by
 * index 1.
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
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.QuestionCommonActivity;
import com.mireto.teacher.adapter.HandInDetailAdapter;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.entity.RankModel;

import java.util.ArrayList;
import java.util.List;

public class HandInDetailFragment extends Fragment {

    private Context mContext;
    private View view;
    private QuestionCommonActivity act;
    private ListView lv_handin;
    private ImageView imv_back;

    private List<RankModel> datas = new ArrayList<>();
    private HandInDetailAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a QuestionCommonActivity, or this cast throws ClassCastException; act
        // supplies the hid and handles the back switch.
        act = (QuestionCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a later onCreateView on the same instance reuses it and
        // does not fetch again.
        if (view==null){
            view = inflater.inflate(R.layout.tea_f_hand_in_detail,container,false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_hand_in_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("作业情况");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        lv_handin = (ListView) view.findViewById(R.id.edu_f_hand_in_listview);
        // The adapter gets the same datas instance that onSuccess later clears and refills.
        adapter = new HandInDetailAdapter(mContext, datas);
        lv_handin.setAdapter(adapter);

        initDatas();
        setClick();
    }

    private void initDatas() {
        // When offline, only a toast is shown; the list stays empty and nothing retries.
        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else {
            String hid = act.getHid();
            String url = "https://www.school.example/api/teacher/getAllStudentsHomeworkByHid?hid="+hid;

            // With CacheMode.NO_CACHE each call goes to the network, so the cacheKey is not read
            // back here.
            OkGo.<PageModel<List<RankModel>>>get(url)
                    .cacheKey("RankGeneralFragment_rank"+hid)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<RankModel>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<RankModel>>> response) {
                            // The body's list is used only when ConnectUtil.checkError reports no
                            // error.
                            boolean error = ConnectUtil.checkError(mContext,response.body(), "");
                            if (!error){
                                List<RankModel> data = response.body().getList();
                                try {
                                    // Clearing before addAll replaces any earlier rows; a null
                                    // list makes addAll throw, which the catch logs, leaving the
                                    // list empty.
                                    datas.clear();
                                    datas.addAll(data);
                                    adapter.setDatas(datas);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

        }
    }

    private void setClick() {

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is delegated to the activity rather than popping this fragment.
                act.switchFragment(1);
            }
        });
    }
}
