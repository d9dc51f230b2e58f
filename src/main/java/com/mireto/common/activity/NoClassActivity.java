/*
 * Lets a user with no class pick a school and then one of its classes, and makes that class their
 * default on the server. On start it loads a class list with no school filter into the class
 * drop-down. Typing in the search field runs a school search once the text has been still for 500
 * ms, or at once on the keyboard's search action, and the results drop down under the field.
 * Picking a school stores it, clears any chosen class and loads that school's classes. Submitting
 * posts the chosen class, then opens the student main screen and finishes. The request callbacks
 * refill the schools and datas lists in place, and the two drop-downs share them.
 */
package com.mireto.common.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.model.GradeModel;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SoftInputUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.EditTextWithDel;
import com.mireto.parent.view.SpaceDropView;
import com.mireto.student.activity.StudentMainActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

public class NoClassActivity extends BaseActivity {
    /**
     * Typed school name; both its text listener and its keyboard action start searches.
     */
    private EditTextWithDel searchView;
    /**
     * schoolDrop lists schools and dropPop lists classes; each is built on its backing list and
     * later given that same list again through setDatas.
     */
    private SpaceDropView schoolDrop, dropPop;
    private TextView tv_choose, tv_submit;
    /**
     * Backing list for the school drop-down; emptied when the search text is cleared and before
     * each search result is added.
     */
    private List<CheckEntity> schools = new ArrayList<>();
    /**
     * Class entries for dropPop; replaced only when a class request returns a non-empty list.
     */
    private List<CheckEntity> datas = new ArrayList<>();
    /**
     * targetSchool is the last school picked and lets the delayed search skip text equal to its
     * name; result is the chosen class, and submit does nothing while it is null.
     */
    private CheckEntity targetSchool, result;
    /**
     * Never changed here, so every search result clears the school list before filling it.
     */
    private int pageNo = 1;
    private int pageSize = -1;
    /**
     * Posts the debounce runnable; it is bound to the thread that constructs the activity.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_no_class);
        initView();
    }

    private void initView() {
        searchView = (EditTextWithDel) findViewById(R.id.edu_f_active_tv_school);
        tv_choose = (TextView) findViewById(R.id.edu_f_active_tv_choose);
        tv_submit = (TextView) findViewById(R.id.edu_f_active_submit);
        // Index 0 is colorPrimary, which tints both drop-downs; 0xff00ff00 is used if the theme
        // leaves it undefined. The array is recycled once the colour is read.
        TypedArray typedArray = mContext.obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.appbglight});
        int color = typedArray.getColor(0, 0xff00ff00);
        typedArray.recycle();
        schoolDrop = new SpaceDropView(NoClassActivity.this, schools, color);
        dropPop = new SpaceDropView(NoClassActivity.this, datas, color);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int ScreenWidth = dm.widthPixels;
        // Both pop-ups are the screen width minus DensityUtil's pixel value for 60 dp; if that
        // value is 180 on a 1080-pixel-wide screen, they are 900 px wide.
        int PopWidth = ScreenWidth - DensityUtil.dip2px(mContext, 60.0F);
        schoolDrop.setWidthPx(PopWidth);
        dropPop.setWidthPx(PopWidth);
        initDatas();
        setClick();
    }

    private void initDatas() {
        // Offline, only a toast is shown; no list is loaded and nothing retries later.
        if (false == ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.school-portal.example/api/user/campus/classes";
            OkGo.<String>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String reponseStr = response.body();
                            // The body is parsed only when checkError returns false.
                            boolean b = ConnectUtil.checkError(mContext, reponseStr, false);
                            if (b == false) {
                                List<GradeModel> list = Convert.jsonToList(reponseStr, GradeModel[].class);
                                // A null or empty list leaves the previous classes in the
                                // drop-down.
                                if (null != list && !list.isEmpty()) {
                                    datas.clear();
                                    for (GradeModel gradeModel : list) {
                                        datas.add(new CheckEntity(gradeModel.getId(), gradeModel.getName()));
                                    }
                                    dropPop.setDatas(datas);
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Unlike the school search, no extra toast is added here.
                            super.onError(response);
                        }
                    });
        }
    }

    private void searchSchools(String key) {
        if (false == ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The key is URL-encoded so spaces and non-ASCII names survive; "a b" becomes
            // name=a%20b&pageNo=1&pageSize=-1.
            String url = "https://www.school-portal.example/api/user/campus/schools/page?name=" + Uri.encode(key)
                    + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
            OkGo.<PageModel<List<GradeModel>>>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<GradeModel>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<GradeModel>>> response) {
                            boolean b = ConnectUtil.checkError(mContext, response.body(), "");
                            if (b == false) {
                                List<GradeModel> list = response.body().getList();
                                // With pageNo at 1, each result replaces the previous one rather
                                // than adding to it.
                                if (pageNo == 1) {
                                    schools.clear();
                                }
                                for (GradeModel gradeModel : list) {
                                    schools.add(new CheckEntity(gradeModel.getId(), gradeModel.getName()));
                                }
                                // When nothing matches, a placeholder entry with an empty id is
                                // shown; the school callback ignores entries with an empty id, so
                                // it can't be selected.
                                if (schools.isEmpty()) {
                                    schools.add(new CheckEntity("", "暂无此学校"));
                                }
                                schoolDrop.setDatas(schools);
                                // The list pops up under the field after every successful search,
                                // even when it holds only the placeholder.
                                schoolDrop.showAsDropDown(searchView);
                            }
                        }

                        @Override
                        public void onError(Response<PageModel<List<GradeModel>>> response) {
                            super.onError(response);
                            ToastUtil.showShortToast("请求失败");
                        }
                    });
        }
    }

    private void getGradeById(String id) {
        if (false == ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The school id is appended without encoding.
            String url = "https://www.school-portal.example/api/user/campus/classes?schoolId=" + id;
            OkGo.<String>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String reponseStr = response.body();
                            boolean b = ConnectUtil.checkError(mContext, reponseStr, false);
                            if (b == false) {
                                List<GradeModel> list = Convert.jsonToList(reponseStr, GradeModel[].class);
                                // A school that returns no classes keeps the previous class list
                                // in dropPop.
                                if (null != list && !list.isEmpty()) {
                                    datas.clear();
                                    for (GradeModel gradeModel : list) {
                                        datas.add(new CheckEntity(gradeModel.getId(), gradeModel.getName()));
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
        //点击键盘搜索按钮，查询学校
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false and get default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SoftInputUtil.hideSoftInput(mContext, searchView);
                    // Empty text still hides the keyboard but sends no request.
                    if (!TextUtils.isEmpty(searchView.getText())) {
                        String key = searchView.getText().toString().trim();
                        searchSchools(key);
                    }
                    return true;
                }
                return false;
            }
        });
        //延迟搜索
        final Runnable delayRun = new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(searchView.getText())) {
                    String key = searchView.getText().toString().trim();
                    if (targetSchool == null || !TextUtils.equals(targetSchool.getName(), key)) {
                        searchSchools(key);
                    }
                } else {
                    initDatas();
                }
            }
        };
        //文本框文字变化监听
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text also drops the picked school, so retyping its exact name
                // searches again.
                if (TextUtils.isEmpty(searchView.getText())) {
                    //文字删光时清空学校列表和已选学校
                    schools.clear();
                    targetSchool = null;
                }
                // Removing the pending run first keeps only the last edit: changes at 0 ms and 200
                // ms give one search at 700 ms.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                //延迟500ms，如果不再输入字符，则执行搜索
                handler.postDelayed(delayRun, 500);
            }
        });
        //学校列表选择学校回调
        schoolDrop.setCallback(new PopCallBackListener() {
            @Override
            public void onSuccess(CheckEntity checkEntity) {
                String id = checkEntity.getId();
                // The empty-id placeholder from searchSchools stops here.
                if (!TextUtils.isEmpty(id)) {
                    targetSchool = checkEntity;
                    // A class chosen under the previous school is cleared so it can't be submitted
                    // with the new school.
                    result = null;
                    tv_choose.setText("");
                    // This fires the text watcher; the delayed run then sees the name matches
                    // targetSchool and skips the search.
                    searchView.setText(checkEntity.getName());
                    getGradeById(id);
                }
            }
        });
        //年级选择
        tv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens whatever dropPop holds, which may be the unfiltered list if no school's
                // classes have loaded.
                dropPop.showAsDropDown(view);
            }
        });
        //年级选择回调
        dropPop.setCallback(new PopCallBackListener() {
            @Override
            public void onSuccess(CheckEntity checkEntity) {
                result = checkEntity;
                tv_choose.setText(checkEntity.getName());
            }
        });
        //提交
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (result != null) {
                    setDefaultGrade(result.getId());
                }
            }
        });
    }

    private void setDefaultGrade(String classId){
        if (false == ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            HttpParams params = new HttpParams();
            // userId comes from preferences; new boolean[0] passes no replace flag to put.
            params.put("userId", SharedPreferencesUtil.getString(mContext, "userId"), new boolean[0]);
            params.put("classId", classId, new boolean[0]);
            String url = "https://www.school-portal.example/api/user/student/defaultclass";
            OkGo.<String>post(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String reponseStr = response.body();
                            boolean b = ConnectUtil.checkError(mContext, reponseStr, "请求失败");
                            if (b == false) {
                                CommonResult cr = Convert.fromJson(reponseStr, CommonResult.class);
                                // Only status 200 moves on; any other parsed status leaves the
                                // user on this screen.
                                if (cr != null && cr.getStatus() == 200) {
                                    // tv_choose holds the class name set by the class callback, so
                                    // that name is saved along with type "2".
                                    if (!TextUtils.isEmpty(tv_choose.getText())) {
                                        SharedPreferencesUtil.putString(mContext, "MyClassName",
                                                tv_choose.getText().toString());
                                        SharedPreferencesUtil.putString(mContext, "MyOfficeType", "2");
                                    }
                                    Intent intent = new Intent(NoClassActivity.this, StudentMainActivity.class);
                                    startActivity(intent);
                                    // The login flag is written after the student screen is
                                    // started and before this one finishes.
                                    SharedPreferencesUtil.putString(mContext, "loginSucess",
                                            "true");
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            ToastUtil.showShortToast("请求失败");
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending search run so it can't send a request after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
