/*
 * Shows the student's current class, read from SharedPreferences, and lets the student change it.
 * On creation it fetches the logged-in user, stores the user's id, login name, role and company in
 * preferences, and then loads that school's grades into a drop-down popup. The stored
 * "MyOfficeType" decides what the change label does. With "2" it opens the popup, and picking a
 * grade posts a default-class request; on status 200 that request updates the label and
 * preferences and broadcasts a ClassNameEvent on EventBus. With "3", and also from the popup's
 * code callback, the host MeCommonActivity switches to fragment 12.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.mireto.common.model.GradeModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.parent.entity.ClassNameEvent;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.model.Company;
import com.mireto.teacher.model.LoginUserModel;
import com.mireto.teacher.view.DropDownPop;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 学生端我所在的班级
 */

public class StuMyClassFragment extends Fragment {

    private Context mContext;
    private MeCommonActivity act;
    private View view;
    private LinearLayout ll_headview;
    private ImageView imv_back;
    private TextView tv_ClassName;
    private TextView tv_Change;
    private DropDownPop dropPop;
    /**
     * Read once in initView; it chooses both the change label's text and its click action.
     */
    private String officeType;
    /**
     * This list is shared with DropDownPop and refilled in place by getGradeById.
     */
    private List<CheckEntity> datas = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be a MeCommonActivity, since setClick calls its finish and switchFragment.
        act = (MeCommonActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.edu_f_stu_my_class, container, false);
            initView();
        }

        return view;
    }

    private void initView() {
        ll_headview = view.findViewById(R.id.edu_f_stu_myclass_head);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText("我的班级");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);

        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        tv_ClassName = view.findViewById(R.id.edu_f_stu_myclass_name);
        tv_Change = view.findViewById(R.id.edu_f_stu_myclass_change);

        // When the key is unset or empty, the class name shows as blank text.
        String className = SharedPreferencesUtil.getString(mContext, "MyClassName");

        officeType = SharedPreferencesUtil.getString(mContext, "MyOfficeType");
        if (!TextUtils.isEmpty(className)) {
            tv_ClassName.setText(className);
        } else {
            tv_ClassName.setText("");
        }

        // "2" shows the change-grade label and "3" the change-class label; any other value hides
        // the label, so its click listener can never fire.
        if (TextUtils.equals(officeType, "2")) {
            tv_Change.setText("更换年级");
        } else if (TextUtils.equals(officeType, "3")) {
            tv_Change.setText("更换班级");
        } else {
            tv_Change.setVisibility(View.GONE);
        }

        dropPop = new DropDownPop(act, datas);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // The popup spans the screen minus 60dp; for example, 1080px at density 3.0 gives 1080 -
        // 180 = 900px.
        int width = screenWidth - DensityUtil.dip2px(mContext, 60);

        dropPop.setWidthPx(width);

        // The user request starts before clicks are wired, and the grade list arrives later, so
        // the popup can open with an empty list until the response lands.
        loginUser();

        setClick();


    }

    /**
     * 获取用户账号
     */
    public void loginUser() {
        // Sent without parameters and without caching, so the current user is always fetched from
        // the server.
        OkGo.<String>post("https://edu-app.example/userauth/me")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        String json = response.body();
                        LoginUserModel model = Convert.fromJson(json, LoginUserModel.class);
                        try {
                            if (model != null) {
                                LoginUserModel.Principal principal = model.getPrincipal();
                                if (principal != null) {
                                    String auth = principal.getRole();
                                    LoginUserModel.Principal.User user = principal.getUser();
                                    String id = user.getId();
                                    String loginName = user.getLoginName();

                                    // These keys are read elsewhere; "userId" in particular is
                                    // sent by setDefaultGrade.
                                    SharedPreferencesUtil.putString(mContext, "userId", id);
                                    SharedPreferencesUtil.putString(mContext, "LoginName", loginName);
                                    SharedPreferencesUtil.putString(mContext, "ROLE", auth);
                                    SharedPreferencesUtil.putString(mContext, "meinfo_uid", user.getUid());

                                    Company company = user.getCompany();

                                    if (company != null) {
                                        SharedPreferencesUtil.putString(mContext, "CompanyId", company.getId());
                                        SharedPreferencesUtil.putString(mContext, "CompanyName", company.getName());

                                    }
                                    // The grade fetch is chained after the user info because it
                                    // needs the school id taken from the user's company.
                                    getGradeById(company.getId());

                                } else {
                                    // Every path that ends without reaching the grade fetch closes
                                    // the loading dialog.
                                    EloadingDialog.cancle();
                                }

                            } else {
                                EloadingDialog.cancle();
                            }

                        } catch (Exception e) {
                            // A failure while reading the model also closes the loading dialog
                            // rather than leaving it on screen.
                            e.printStackTrace();
                            EloadingDialog.cancle();
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        EloadingDialog.cancle();
                    }
                });


    }

    /**
     * 根据公司ID获得所有的年级
     */
    private void getGradeById(String schoolId) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The school id is appended to the query string as-is.
            String url = "https://edu-app.example/api/user/boxue/classes?schoolId=" + schoolId;
            OkGo.<String>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            // When checkError reports an error, the popup list is left untouched.
                            boolean error = ConnectUtil.checkError(mContext, json, false);
                            if (!error) {
                                List<GradeModel> treeList = Convert.jsonToList(json, GradeModel[].class);
                                // A null or empty result keeps the popup's previous items.
                                if (treeList != null && !treeList.isEmpty()) {

                                    // Clearing before refilling stops repeated loads from
                                    // duplicating grades; each grade becomes a CheckEntity holding
                                    // its id and name.
                                    datas.clear();
                                    for (GradeModel grade : treeList) {
                                        datas.add(new CheckEntity(grade.getId(), grade.getName()));
                                    }

                                    dropPop.setDatas(datas);
                                }

                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });

        }

    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.finish();
            }
        });

        tv_Change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only type "2" opens the popup, anchored to the window's decor view; any other
                // visible case switches to fragment 12.
                if (TextUtils.equals(officeType, "2")) {
                    dropPop.showAtLoaction(act.getWindow().getDecorView());
                } else {
                    act.switchFragment(12);
                }
            }
        });

        // The popup's code callback also leads to fragment 12, the same screen the class-type
        // branch opens.
        dropPop.setCodeCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {
                act.switchFragment(12);
            }
        });

        dropPop.setCallback(new PopCallBackListener() {
            @Override
            public void onSuccess(CheckEntity entity) {
                // A null selection is ignored and sends no request.
                if (entity != null) {
                    setDefaultGrade(entity);
                }
            }
        });
    }

    /**
     * 修改默认年级
     */
    private void setDefaultGrade(CheckEntity entity) {
        // When offline, a toast is shown and no request is sent.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            HttpParams params = new HttpParams();
            // The user id comes from the value loginUser saved.
            params.put("userId", SharedPreferencesUtil.getString(mContext, "userId"));
            params.put("classId", entity.getId());

            OkGo.<String>post("https://edu-app.example/api/user/student/defaultclass")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            boolean error = ConnectUtil.checkError(mContext, json, "请求失败");

                            if (!error) {
                                CommonResult result = Convert.fromJson(json, CommonResult.class);
                                if (result != null) {
                                    // Changes are applied only on status 200; any other status
                                    // leaves the label and preferences as they were, with no
                                    // message.
                                    if (result.getStatus() == 200) {
                                        //成功后保存到本地SharedPreferences,并修改年级
                                        tv_ClassName.setText(entity.getName());
                                        SharedPreferencesUtil.putString(mContext, "DefaultClass", entity.getId());
                                        SharedPreferencesUtil.putString(mContext, "MyClassName", entity.getName());
                                        // Persisting type "2" makes the next initView show the
                                        // change-grade label and the popup; the officeType field
                                        // in this instance is not changed.
                                        SharedPreferencesUtil.putString(mContext, "MyOfficeType", "2");
                                        // Subscribers to ClassNameEvent receive the new class name
                                        // so other screens can show it.
                                        EventBus.getDefault().post(new ClassNameEvent(entity.getName()));


                                    }

                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // A transport failure shows a generic "request failed" toast.
                            ToastUtil.showShortToast("请求失败");
                        }
                    });
        }


    }
}
