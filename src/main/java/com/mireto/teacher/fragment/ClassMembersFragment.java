/*
 * Shows the members of the class whose id the hosting HomeWorkCommonActivity holds, turning each
 * fetched StudentInfo into a ClassMemberEntity sorted by pinyin. The list is fetched again in
 * onResume and in every onHiddenChanged call, so it follows whatever class id the host holds at
 * that moment. The adapter receives the header's right-hand text view when it is built. The back
 * and confirm buttons and onKeyDown all return the host to fragment index 1.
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
import com.lzy.okgo.request.GetRequest;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.HomeWorkCommonActivity;
import com.mireto.teacher.adapter.ClassMembersAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.ClassMemberEntity;
import com.mireto.teacher.entity.StudentInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClassMembersFragment extends Fragment {

    private View view;

    private HomeWorkCommonActivity act;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private TextView tv_right;

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fixes the host type, so attaching under another activity throws
        // ClassCastException.
        act= (HomeWorkCommonActivity) getActivity();
        mContext= context;
    }

    @Override
    public void onResume() {
        super.onResume();
        initDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, because hidden is never checked.
        initDatas();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_class_members, container, false);
            initView();
        }

        return view;
    }
    private List<ClassMemberEntity> datas= new ArrayList<>();
    private ClassMembersAdapter adapter;
    private ListView lv_members;
    private void initView() {

        ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_class_member_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_right = (TextView) ll_headview.findViewById(R.id.edu_v_headview_right);
        // Passed to the adapter below along with the list.
        tv_right.setText("确定");

        tv_title.setText("班级成员");
        imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        lv_members= (ListView) view.findViewById(R.id.edu_f_class_member_listview);
        adapter= new ClassMembersAdapter(mContext,datas,tv_right);
        // Nothing is loaded here, because onResume calls initDatas once the fragment is resumed.
        lv_members.setAdapter(adapter);

        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else{
            // Read from the host on every call, so a class change there is picked up on the next
            // resume or show.
            final String id=act.getClassId();
            String url="https://www.eduapp.example/api/teacher/getStudents?classId="+id;
            // The cache key is scoped per class by appending the class id.
            GetRequest request= OkGo.get(url).cacheKey("ClassMembersFragment_members"+id);
            request.cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json=response.body();
                    boolean error=ConnectUtil.checkError(mContext,json,"请求失败");
                    if (!error){
                        List<StudentInfo> data= Convert.jsonToList(json,StudentInfo[].class);
                        // A non-empty result rebuilds the list, and a null or empty one clears it.
                        // A failed checkError keeps the previous entries instead.
                        if (data!=null && data.size()>0){
                            datas.clear();
                            for (StudentInfo info:data){
                                // Only id, name and photo are carried into the member entity.
                                ClassMemberEntity entity=new ClassMemberEntity(info.getId(),info.getName(),info.getPhoto());
                                datas.add(entity);
                            }
                            // Pinyin is compared with String.compareTo, so "chen" sorts before
                            // "zhang".
                            Collections.sort(datas, new Comparator<ClassMemberEntity>() {
                                @Override
                                public int compare(ClassMemberEntity o1, ClassMemberEntity o2) {
                                    return o1.getPinyin().compareTo(o2.getPinyin());
                                }
                            });
                            adapter.setDatas(datas);
                        }else{
                            datas.clear();
                            adapter.setDatas(datas);
                        }
                    }
                }
            });

            // This sort and setDatas run as soon as the request is queued, so they act on the
            // entries already in datas, not on the new response.
            Collections.sort(datas, new Comparator<ClassMemberEntity>() {
                @Override
                public int compare(ClassMemberEntity o1, ClassMemberEntity o2) {
                    return o1.getPinyin().compareTo(o2.getPinyin());
                }
            });
            adapter.setDatas(datas);
        }

    }

    private void setClick() {

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(1);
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
     * Public entry for the host. It returns to the same fragment index as the back and confirm
     * buttons.
     */
    public void onKeyDown(){
        act.switchFragment(1);
    }
}
