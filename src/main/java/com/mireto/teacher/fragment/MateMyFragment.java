/*
 * Shows the teacher's personal textbook folder as a list whose last row is an empty ConfigureBook
 * that acts as an add entry, plus a row that makes this folder the default. Add and edit taps go
 * to the host MaterialActivity, which gets a status, and for edits the chosen book, before
 * switching to fragment 2. The default row posts value "1" to the config-update endpoint. On
 * success it posts a ClassNameEvent and, if a PopCallBack is set, turns the check icon on and
 * notifies that callback. setCheck only affects the icon if it is called before the view is first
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
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @describe 个人教材管理--》个人教材夹
 */
public class MateMyFragment extends Fragment {
    /**
     * Cached so that later onCreateView calls return the same view and initView, with its
     * listeners, runs once per fragment instance.
     */
    private View            view;
    private Context         mContext;
    private MaterialActivity act;
    private TextView         tv_title;
    private RecyclerView     rv_list;
    private LinearLayout     ll_default;
    private ImageView        imv_check;
    private PopCallBack      callBack;
    private MatelistAdapter  adapter;

    private List<ConfigureBook> datas = new ArrayList<>();
    private boolean isCheck;//当前是否为默认教材

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the fragment is hosted by any other activity, and the add and edit
        // handlers depend on act.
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
        tv_title.setText("个人教材夹");

        rv_list = (RecyclerView) view.findViewById(R.id.edu_f_mate_recyclerview);
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the same datas list that setDatas refills, so data set before the view
        // exists is already in the list when the adapter is built.
        adapter = new MatelistAdapter(mContext, datas,true);
        adapter.setGoToStr("添加教材");
        rv_list.setAdapter(adapter);

        ll_default = (LinearLayout) view.findViewById(R.id.edu_f_ll_default);
        imv_check = (ImageView) view.findViewById(R.id.edu_f_imv_check);
        // isCheck is read only here, so a later setCheck call does not change the icon until the
        // view is rebuilt.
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
        // Example: a list of 3 books leaves datas with 4 items, the last one empty; a null list
        // leaves datas empty, with no add entry.
        datas.clear();
        if(list!=null){
            datas.addAll(list);
            // 末尾空项当做添加按钮使用
            datas.add(new ConfigureBook());
        }
        // adapter is null until the view is created, and then only the shared list is updated.
        if (adapter != null) {
            adapter.setDatas(datas);
        }
    }

    private void setClick() {

        // 点击添加项
        adapter.setCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {
                act.setStatu(0);
                act.switchFragment(2);
            }
        });

        // 点击编辑
        adapter.setModifyCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof ConfigureBook) {
                    ConfigureBook bk = (ConfigureBook) obj;
                    act.setModifyModel(bk);
                    act.setStatu(1);
                    act.switchFragment(2);
                }
            }
        });

        ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设为默认
                setConfig("1");
            }
        });
    }

    /**
     * Resets only the icon and leaves isCheck as it is. Before the view exists it does nothing.
     */
    public void initDefault(){
        if(imv_check!=null){
            imv_check.setImageResource(R.mipmap.edu_mate_false);
        }
    }

    /**
     * 设置当前‘个人教材’是否默认
     * @param check
     */
    public void setCheck(boolean check) {
        isCheck=check;
    }

    public void setCallBack(PopCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置默认教材
     * @param value
     */
    private void setConfig(final String value) {
        // When offline, a toast is shown and no request is sent.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://www.eduapp.example/api/personal/config/update";
        HttpParams params=new HttpParams();
        params.put("enName","book");
        params.put("value",value);
        // NO_CACHE makes every tap a real network request.
        OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // A true result from checkError means the body was treated as an error. Only a
                // false result leads to parsing and the status-200 check.
                boolean errorbody = ConnectUtil.checkError(mContext, body, "请求失败");
                if (!errorbody) {
                    CommonResult result = Convert.fromJson(body, CommonResult.class);
                    if(result!=null && result.getStatus()==200){
                        // 如果成功
                        ToastUtil.showShortToast("配置成功");
                        // Subscribers get a ClassNameEvent with an empty string after each
                        // successful update.
                        EventBus.getDefault().post(new ClassNameEvent(""));
                        // The icon is turned on only when a callback has been registered through
                        // setCallBack.
                        if (callBack != null) {
                            imv_check.setImageResource(R.mipmap.edu_mate_true);
                            callBack.onSuccess();
                        }
                    }
                }
            }
        });
    }
}
