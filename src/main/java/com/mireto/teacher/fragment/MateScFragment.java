/*
 * Shows the school textbook folder in the same layout as the personal folder, but with no add
 * entry and no edit handling. Its default row posts value "2" to the same config-update endpoint.
 * Data from setDatas goes into one shared list that is passed to the adapter. On success it posts
 * a ClassNameEvent, and if a PopCallBack is set it turns the check icon on and calls that
 * callback. The initial icon state comes from isCheck, which is read once, when the view is first
 * built.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.entity.ClassNameEvent;
import com.mireto.student.entity.ConfigureBook;
import com.mireto.teacher.activity.MaterialActivity;
import com.mireto.teacher.adapter.MatelistAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 个人教材管理--》学校教材
 */
public class MateScFragment extends Fragment {
    /**
     * Inflated once and reused, so initView and its click listener are set up only one time per
     * instance.
     */
    private View         view;
    private Context      mContext;
    private MaterialActivity       act;
    private RecyclerView rv_list;
    private LinearLayout ll_default;
    private TextView     tv_title;
    private MatelistAdapter  adapter;
    private ImageView        imv_check;
    private PopCallBack      callBack;

    private List<ConfigureBook> datas = new ArrayList<>();
    private boolean isCheck;// 当前教材是否被选中

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Casting to MaterialActivity throws if the host is any other activity.
        act = (MaterialActivity) getActivity();
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_mate_sc, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.edu_f_mate_title);
        tv_title.setText("学校教材夹");

        rv_list = (RecyclerView) view.findViewById(R.id.edu_f_mate_recyclerview);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        // This adapter gets no add-entry label and no add or edit callbacks; only the default row
        // reacts to taps.
        adapter = new MatelistAdapter(mContext, datas);
        rv_list.setAdapter(adapter);

        ll_default = (LinearLayout) view.findViewById(R.id.edu_f_ll_default);
        imv_check = (ImageView) view.findViewById(R.id.edu_f_imv_check);
        // The icon reflects setCheck only if setCheck ran before the first onCreateView.
        if(isCheck){
            imv_check.setImageResource(R.mipmap.edu_mate_true);
        }else{
            imv_check.setImageResource(R.mipmap.edu_mate_false);
        }
        setClick();
    }

    /**
     * 赋值
     * @param list
     */
    public void setDatas(List<ConfigureBook> list) {
        // No trailing empty item is added here. A null list clears the folder.
        datas.clear();
        if(list!=null){
            datas.addAll(list);
        }

        // Before the view exists, setDatas only fills datas, and the adapter picks it up when it
        // is built.
        if (adapter != null) {
            adapter.setDatas(datas);
        }
    }

    /**
     * 设置当前教材是否被选中
     * @param check
     */
    public void setCheck(boolean check) {
        isCheck=check;
    }

    private void setClick() {
        ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "2" is what this folder sends; the personal folder sends "1" to the same
                // endpoint.
                setConfig("2");
            }
        });
    }

    /**
     * 设置为默认教材
     * @param value
     */
    private void setConfig(final String value) {
        // Offline taps show a toast and stop before any request.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://www.eduapp.example/api/personal/config/update";
        HttpParams params=new HttpParams();
        params.put("enName","book");
        params.put("value",value);
        OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // Parsing happens only when checkError reports no error.
                boolean errorbody = ConnectUtil.checkError(mContext, body, "请求失败");
                if (!errorbody) {
                    CommonResult result = Convert.fromJson(body, CommonResult.class);
                    // Only a parsed result with status 200 counts as success. Any other status
                    // does nothing more.
                    if(result!=null && result.getStatus()==200){
                        // 如果成功
                        ToastUtil.showShortToast("配置成功");
                        EventBus.getDefault().post(new ClassNameEvent(""));
                        // Without a registered callback, the icon stays unchanged even after a
                        // successful update.
                        if (callBack != null) {
                            imv_check.setImageResource(R.mipmap.edu_mate_true);
                            callBack.onSuccess();
                        }
                    }
                }
            }
        });
    }

    /**
     * 将当前页面的默认选项重置为未选中
     */
    public void initDefault() {
        // Does nothing before the view is created, and does not change isCheck.
        if(imv_check!=null){
            imv_check.setImageResource(R.mipmap.edu_mate_false);
        }
    }

    public void setCallBack(PopCallBack callBack) {
        this.callBack = callBack;
    }
}
