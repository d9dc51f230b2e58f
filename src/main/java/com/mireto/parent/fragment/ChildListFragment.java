/*
 * Lists the children linked to the logged-in parent and lets the parent make one the default or
 * unbind one, each after a confirmation popup. The list comes from posting the stored "userId". An
 * empty result or a failed request hides the list and shows a placeholder message instead. Making
 * a child the default saves its id under "ChildId", sets result code 201 with a "refresh" extra on
 * the host activity and finishes it; unbinding clears "ChildId" and reloads the list. The host
 * must be a MeSettingActivity, whose refresh flag decides whether the list reloads when this
 * fragment is shown again.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.NormalPopuwindow;
import com.mireto.parent.adapter.ChildListAdapter;
import com.mireto.parent.entity.DefaultChild;
import com.mireto.teacher.activity.MeSettingActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class ChildListFragment extends Fragment {

    /**
     * Inflated once and reused, so initView and the first load run only on the first onCreateView.
     */
    private View view;

    private LinearLayout ll_headview;
    private TextView tv_placeholder;
    private TextView tv_bind;
    private ImageView imv_back;//返回键

    private ListView lv_child;
    private ChildListAdapter adapter;
    private List<DefaultChild> datas = new ArrayList<>();
    /**
     * One popup serves both confirmations. Its title and right-button callback are replaced before
     * each show, so confirming runs the action set by the most recent tap.
     */
    private NormalPopuwindow pop;

    private Context mContext;
    private MeSettingActivity act;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast requires a MeSettingActivity host. act is used to finish, to set the result and
        // to switch fragments.
        act = (MeSettingActivity) getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The list reloads on becoming visible only when the host's refresh flag is set; otherwise
        // the previous list stays.
        if (!hidden) {
            if (act.isRefresh()) {
                initDatas();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == view) {
            //第一步绑定布局
            view = inflater.inflate(R.layout.parent_f_child_list, container, false);
            initView();
        }
        return view;
    }
    private void initView() {
        ll_headview = view.findViewById(R.id.edu_f_pa_cl_head);
        TextView tv = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv.setText("学生信息");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        tv_placeholder = view.findViewById(R.id.edu_f_pa_placeHolder);

        lv_child = view.findViewById(R.id.edu_f_stu_gen_list);
        adapter = new ChildListAdapter(mContext, datas);
        lv_child.setAdapter(adapter);

        pop = new NormalPopuwindow(act);
        tv_bind = (TextView) view.findViewById(R.id.edu_f_pa_tv_bind);

        initDatas();
        setClick();
    }

    /**
     * Uses the same children endpoint and cache key as the homework screen. When children are
     * returned, they replace datas entirely; when checkError reports an error, the screen is left
     * as it was.
     */
    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            HttpParams params = new HttpParams();
            params.put("id", SharedPreferencesUtil.getString(mContext, "userId"));

            PostRequest<String> request = OkGo.<String>post("https://www.school-app.example/api/user/getAllChildrenOfParent")
                    .params(params)
                    .cacheKey("ChildHWFragment_defaultChild_" + SharedPreferencesUtil.getString(mContext, "userId"))
                    .cacheMode(CacheMode.NO_CACHE);//关闭缓存
            request.execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    boolean error = ConnectUtil.checkError(mContext, json, false);
                    if (!error) {
                        List<DefaultChild> childs = Convert.jsonToList(json, DefaultChild[].class);
                        // An empty result shows the "no child bound" placeholder and hides the
                        // list. datas is not cleared, only hidden.
                        if (childs.isEmpty()) {
                            tv_placeholder.setVisibility(View.VISIBLE);
                            tv_placeholder.setText("未绑定小孩");
                            lv_child.setVisibility(View.GONE);
                        } else {
                            lv_child.setVisibility(View.VISIBLE);
                            tv_placeholder.setVisibility(View.GONE);
                            datas.clear();
                            datas.addAll(childs);
                            adapter.setDatas(datas);
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // A failed request shows the "request failed" placeholder and hides the list.
                    tv_placeholder.setVisibility(View.VISIBLE);
                    tv_placeholder.setText("请求失败");
                    lv_child.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.finish();
            }
        });

        // The adapter's main callback passes a child id string; confirming in the popup makes that
        // child the default.
        adapter.setCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof String) {
                    final String childId = (String) o;
                    pop.setTitle("将该学生设为默认，查看学生的作业/考试?");
                    pop.showAtLocation(view);
                    pop.setRightCallback(new PopCallBack() {
                        @Override
                        public void onSuccess() {
                            setDefault(childId);
                        }
                    });
                }
            }
        });
        // The move callback also passes a child id; confirming unbinds that child from the parent.
        adapter.setMoveCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof String) {
                    final String childId = (String) o;
                    pop.setTitle("确定和该学生解除绑定吗？");
                    pop.showAtLocation(view);
                    pop.setRightCallback(new PopCallBack() {
                        @Override
                        public void onSuccess() {
                            removeChild(childId);
                        }
                    });
                }
            }
        });
        tv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the host's refresh flag before handing over to another fragment of the
                // same activity.
                act.setRefresh(false);
                act.switchFragment(7);
            }
        });
    }

    /**
     * Sends the parent and student ids. Only a parsed result with status 200 counts as success:
     * "ChildId" is then cleared, even when the unbound child was not the default, and the list
     * reloads. A result that fails to parse shows nothing, and any other status shows a failure
     * toast.
     */
    private void removeChild(final String childId) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            HttpParams params = new HttpParams();
            params.put("parentId", SharedPreferencesUtil.getString(mContext, "userId"));
            params.put("studentId", childId);
            PostRequest<String> request = OkGo.<String>post("https://www.school-app.example/api/user/unbindChildOfParent")
                    .params(params)
                    .cacheMode(CacheMode.NO_CACHE);
            request.execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    boolean error = ConnectUtil.checkError(mContext, json, false);
                    if (!error) {
                        CommonResult model = Convert.fromJson(json, CommonResult.class);
                        if (null != model) {
                            if (model.getStatus() == 200) {
                                SharedPreferencesUtil.putString(mContext, "ChildId", "");
                                ToastUtil.showShortToast("解绑成功");
                                initDatas();
                            } else {
                                ToastUtil.showShortToast("解绑失败");
                            }
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ToastUtil.showShortToast("解绑失败");
                }
            });
        }
    }

    /**
     * With status 200, the chosen id is saved as "ChildId" before the host finishes with result
     * 201 and "refresh" set to true. Any other status, or a result that fails to parse, shows
     * nothing; only a request error shows the failure toast.
     */
    private void setDefault(final String childId) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            HttpParams params = new HttpParams();
            params.put("parentId", SharedPreferencesUtil.getString(mContext, "userId"));
            params.put("childId", childId);
            PostRequest<String> request = OkGo.<String>post("https://www.school-app.example/api/user/setDefaultStudentOfParent")
                    .params(params)
                    .cacheKey("ChildHWFragment_defaultChild_" + SharedPreferencesUtil.getString(mContext, "userId"))
                    .cacheMode(CacheMode.NO_CACHE);//关闭缓存
            request.execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    boolean error = ConnectUtil.checkError(mContext, json, false);
                    if (!error) {
                        CommonResult model = Convert.fromJson(json, CommonResult.class);
                        if (null != model) {
                            if (model.getStatus() == 200) {
                                SharedPreferencesUtil.putString(mContext, "ChildId", childId);
                                Intent mIntent = new Intent();
                                mIntent.putExtra("refresh", true);
                                act.setResult(201, mIntent);
                                act.finish();
                            }
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ToastUtil.showShortToast("设为默认失败");
                }
            });
        }
    }

}
