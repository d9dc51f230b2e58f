/*
 * Lists the students of the teacher's default class, sorted by pinyin, and opens a student's
 * details through the hosting MeCommonActivity when a row is tapped. The class id and name are
 * read from shared preferences when the view is built and again each time the fragment is shown,
 * and a changed id starts a new request. initDatas fetches the student JSON, and dealData sorts it
 * into the datas list that MemberSwarpAdapter renders. The item click reads that same list by
 * position, so the list order and the adapter order have to stay in step.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.adapter.MemberSwarpAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.StudentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClassManagerFragment extends Fragment {

    private View view;

    private MeCommonActivity act;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private TextView tv_right,tv_title;

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act= (MeCommonActivity) getActivity();
        mContext= context;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            String id= SharedPreferencesUtil.getString(mContext,"DefaultClass");
            // Reloads only when the stored id differs from the one last fetched, so showing the
            // fragment again for the same class keeps the current list.
            if (!TextUtils.equals(id,classId)){
                classId=id;
                initDatas();
            }
            // The title is refreshed on every show, whether or not the id changed.
            String DefaultClassName=SharedPreferencesUtil.getString(mContext,"DefaultClassName");
            if (!TextUtils.isEmpty(DefaultClassName)){
                tv_title.setText(DefaultClassName);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_class_manage, container, false);
            initView();
        }

        return view;
    }
    private List<StudentInfo> datas= new ArrayList<>();
    private MemberSwarpAdapter adapter;
    private ListView lv_members;
    private void initView() {

        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_class_manage_head);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        tv_right.setText("+增加");
        // The add button stays invisible but still takes up its space in the header.
        tv_right.setVisibility(View.INVISIBLE);

        // Placeholder title, shown until a stored default class name replaces it.
        tv_title.setText("班级名称");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);

        classId= SharedPreferencesUtil.getString(mContext,"DefaultClass");
        String DefaultClassName=SharedPreferencesUtil.getString(mContext,"DefaultClassName");
        if (!TextUtils.isEmpty(DefaultClassName)){
            tv_title.setText(DefaultClassName);
        }

        tv_placeholder= (TextView) view.findViewById(R.id.edu_f_tea_approve_placeHolder);
        tv_placeholder.setText("暂无学生");
        // Hidden until dealData receives an empty result.
        tv_placeholder.setVisibility(View.GONE);
        lv_members= (ListView) view.findViewById(R.id.edu_f_class_manage_listview);
        // The adapter gets the same list instance that dealData later refills, so both share one
        // backing list.
        adapter= new MemberSwarpAdapter(mContext,datas);
        lv_members.setAdapter(adapter);

        initDatas();
        setClick();
    }
    private TextView tv_placeholder;
    private String classId;

    private void initDatas() {
        // The network check comes first. A missing class id shows its own toast only when the
        // device is online, and neither case touches the list.
        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else if (TextUtils.isEmpty(classId)){
            ToastUtil.showShortToast("未选择班级");
        }else{
            String url="https://www.eduapp.example/api/teacher/getStudents?classId="+classId;
            // The cache key is scoped per user by appending the stored userId.
            GetRequest request= OkGo.get(url).cacheKey("ClassManagerFragment_members"+SharedPreferencesUtil.getString(mContext,"userId"));
            request.cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json=response.body();
                    // When checkError reports an error, the current list is left as it is.
                    boolean error=ConnectUtil.checkError(mContext,json,"请求失败");
                    if (!error){
                        List<StudentInfo> data= Convert.jsonToList(json,StudentInfo[].class);
                        // A null parse result also keeps the previous list, whereas an empty list
                        // clears it in dealData.
                        if (data!=null){
                            dealData(data);
                        }
                    }
                }

                @Override
                public void onCacheSuccess(Response<String> response) {
                    onSuccess(response);
                }

            });
        }
    }

    private void dealData(List<StudentInfo> data) {
        // Sorts the parsed list in place with String.compareTo on pinyin, which orders by
        // character code, so "li" comes before "wang" and uppercase letters come before lowercase.
        Collections.sort(data, new Comparator<StudentInfo>() {
            @Override
            public int compare(StudentInfo o1, StudentInfo o2) {
                return o1.getPinyin().compareTo(o2.getPinyin());
            }
        });

        // Clearing first means a previous class's students never remain after a reload.
        datas.clear();
        if (!data.isEmpty()){
            datas.addAll(data);
            lv_members.setVisibility(View.VISIBLE);
            tv_placeholder.setVisibility(View.GONE);
        }else{
            lv_members.setVisibility(View.GONE);
            tv_placeholder.setVisibility(View.VISIBLE);
        }
        adapter.setDatas(datas);
    }

    private void setClick() {

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back switches the host to another fragment instead of finishing the activity.
                act.switchFragment(8);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        lv_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datas directly, which works because the adapter renders that
                // same sorted list.
                StudentInfo info = datas.get(position);
                // The tapped student is stored on the host before it switches fragments.
                act.setInfo(info);
                act.switchFragment(5);
            }
        });

    }
}
