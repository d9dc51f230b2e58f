/*
 * Lets a teacher pick a textbook in four cascading steps (subject, grade, publisher, textbook),
 * then saves it as the default book on the server. Each step's dropdown is filled by a GET whose
 * query carries the ids chosen in earlier steps. The shared flag field says which list the next
 * fetch fills, and the SelectModel field holds the ids picked so far. Picking a new value in one
 * step clears every later step, unlocks the next field and fetches its list. Only after a textbook
 * is picked is the add button enabled; pressing it posts the choice, then stores it locally,
 * broadcasts it and closes the host activity.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.BookModel;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.entity.MaterialEvent;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.BookContent;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.view.DropDownView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加收藏教材
 */

public class AddCollectFragment extends Fragment {
    private Context mContext;
    /**
     * Host activity, cast in onAttach; it builds the dropdowns and is finished on back or after a
     * successful save.
     */
    private MeCommonActivity act;
    /**
     * Inflated layout, kept across onCreateView calls so the views, dropdowns and fetched lists
     * are built only once.
     */
    private View view;

    private LinearLayout ll_headview;
    private ImageView imv_back;

    private TextView tv_subject;//科目
    private DropDownView subPop;
    /**
     * Backing list for subPop; it is refilled in place when the subject fetch returns.
     */
    private List<CheckEntity> subjects = new ArrayList<>();

    private TextView tv_grade;//年级
    private DropDownView graPop;
    private List<CheckEntity> grades = new ArrayList<>();

    private TextView tv_publish;//出版社
    private DropDownView pubPop;
    private List<CheckEntity> publishes = new ArrayList<>();

    private TextView tv_material;//教材
    private DropDownView matPop;
    private List<CheckEntity> materials = new ArrayList<>();

    private TextView btnAdd;//添加按钮

    /**
     * Ids chosen so far; every field starts null and is reset to "" when an earlier step changes.
     */
    private SelectModel model = new SelectModel();
    /**
     * Must be set to the next stage before each initDatas call, because initDatas reads it to pick
     * the URL and the target list.
     */
    private int flag = 1;//当前请求阶段：1科目 2年级 3出版社 4教材

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Throws ClassCastException if the fragment is attached to any other activity type.
        act = (MeCommonActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Re-creating the view after a back-stack return reuses the cached layout, so the
        // selections and the subject request are not repeated.
        if (view == null) {
            view = inflater.inflate(R.layout.tea_f_add_collect, container, false);
            initView();
        }
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Looks up the views, builds the four dropdowns with the theme colour, wires the
        // listeners, locks every step after subject, and then starts the subject fetch.
        ll_headview = view.findViewById(R.id.edu_f_change_book_head);
        TextView tv_headtitle = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_headtitle.setText("收藏教材");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);

        StatusBarUtil.setPaddingSmart(mContext, ll_headview);

        // Only index 0 (colorPrimary) is read below; it tints the dropdowns, with the given
        // literal used when the theme lacks the attribute.
        int[] resId = new int[]{R.attr.colorPrimary,R.attr.appbglight};
        TypedArray typedArray = mContext.obtainStyledAttributes(resId);
        int createColor = typedArray.getColor(0,0xFF00FF00);
        typedArray.recycle();

        tv_subject = view.findViewById(R.id.edu_f_add_collect_subject);
        // Each dropdown is given the same list instance that the fetch callback later clears and
        // refills.
        subPop = new DropDownView(act, subjects, createColor);

        tv_grade = view.findViewById(R.id.edu_f_add_collect_grade);
        graPop = new DropDownView(act, grades, createColor);

        tv_publish = view.findViewById(R.id.edu_f_add_collect_publish);
        pubPop = new DropDownView(act, publishes, createColor);

        tv_material = view.findViewById(R.id.edu_f_add_collect_material);
        matPop = new DropDownView(act, materials, createColor);

        btnAdd = view.findViewById(R.id.edu_f_add_collect_btn);
        // setOnClickListener makes a view clickable, so the setClickable(false) calls must come
        // after this, or the later steps and the button would start enabled.
        setClick();

        tv_grade.setClickable(false);
        tv_publish.setClickable(false);
        tv_material.setClickable(false);
        btnAdd.setClickable(false);
        // flag is still 1 here, so the first request loads subjects.
        initDatas();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Without a network, only a toast is shown; flag keeps the new stage but nothing is
        // fetched, so the dropdown for that stage keeps its old rows.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // The URL grows with each stage, for example flag 3 with subject "5" and grade "9"
            // gives type=出版社&subjectIds=5&gradeIds=9. A flag outside 1 to 4 leaves the URL empty.
            String url = "";
            if (flag == 1) {//科目
                url = "https://edu.example/api/tag/getBooks?type=科目";
            } else if (flag == 2) {//年级
                url = "https://edu.example/api/tag/getBooks?type=年级" + "&subjectIds="+model.getSujectId();
            } else if (flag == 3) {//出版社
                url = "https://edu.example/api/tag/getBooks?type=出版社" + "&subjectIds="+model.getSujectId() + "&gradeIds="+model.getGradeId();
            } else if (flag == 4) {//教材
                url = "https://edu.example/api/tag/getBooks?type=教材" + "&subjectIds="+model.getSujectId() + "&gradeIds="+model.getGradeId() + "&publisherIds="+model.getPublishId();
            }
            // Snapshot of the stage at send time, read by the callback below.
            final int stage = flag;
            GetRequest<String> mGet = OkGo.get(url);
            mGet.cacheMode(CacheMode.NO_CACHE)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String temp = response.body();
                        // The callback goes on only when checkError reports no error for the body.
                        boolean hasError = ConnectUtil.checkError(mContext,temp, "请求失败");
                        if (!hasError) {
                            if(!TextUtils.isEmpty(temp)) {
                                // Each BookContent row becomes a CheckEntity holding its id and
                                // name, and the previous rows of that list are dropped first.
                                List<BookContent> data = Convert.jsonToList(temp,BookContent[].class);
                                // The callback uses the stage captured when the request was sent,
                                // so the rows are filed into that stage's list and dropdown even
                                // if flag has changed since.
                                if (stage == 1) {//科目
                                    subjects.clear();
                                    for (BookContent bc : data) {
                                        subjects.add(new CheckEntity(bc.getId(),bc.getName()));
                                    }
                                    subPop.setDatas(subjects);
                                } else if (stage == 2) {//年级
                                    grades.clear();
                                    for (BookContent bc : data) {
                                        grades.add(new CheckEntity(bc.getId(),bc.getName()));
                                    }
                                    graPop.setDatas(grades);
                                } else if (stage == 3) {//出版社
                                    publishes.clear();
                                    for (BookContent bc : data) {
                                        publishes.add(new CheckEntity(bc.getId(),bc.getName()));
                                    }
                                    pubPop.setDatas(publishes);
                                } else if (stage == 4) {//教材
                                    materials.clear();
                                    for (BookContent bc : data) {
                                        materials.add(new CheckEntity(bc.getId(),bc.getName()));
                                    }
                                    matPop.setDatas(materials);
                                }
                            }
                        }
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
        // Opening a dropdown also installs a fresh selection callback, replacing the one from the
        // previous open.
        tv_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                subPop.showAsDropDown(view);
                subPop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity obj) {
                        // Re-picking the current subject is ignored, so later choices survive. A
                        // different subject clears grade, publisher and textbook, unlocks only
                        // grade, and disables the button.
                        if(!TextUtils.equals(model.getSujectId(),obj.getId())) {
                            //重置下一阶段数据
                            tv_grade.setText("");
                            model.setGradeId("");
                            tv_grade.setClickable(true);
                            tv_grade.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_tipspriceshape));
                            // The right padding goes back to 0; it is set to 15dp once a value is
                            // chosen.
                            tv_grade.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);

                            tv_publish.setText("");
                            model.setPublishId("");
                            tv_publish.setClickable(false);
                            tv_publish.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_tipspriceshape_disable));
                            tv_publish.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);

                            tv_material.setText("");
                            model.setMaterialId("");
                            model.setMaterialName("");
                            tv_material.setClickable(false);
                            tv_material.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_tipspriceshape_disable));
                            tv_material.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);

                            btnAdd.setClickable(false);


                            tv_subject.setText(obj.getName());
                            model.setSujectId(obj.getId());
                            // Stage moves to grade, and the next fetch filters by the subject id
                            // just stored.
                            flag = 2;
                            initDatas();
                        }
                    }
                });

            }
        });
        tv_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                graPop.showAsDropDown(view);
                graPop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity obj) {
                        // Same pattern one level down: a new grade clears publisher and textbook,
                        // unlocks publisher, and fetches publishers for the subject and grade.
                        if(!TextUtils.equals(model.getGradeId(),obj.getId())) {
                            tv_publish.setText("");
                            model.setPublishId("");
                            tv_publish.setClickable(true);
                            tv_publish.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_tipspriceshape));
                            tv_publish.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);

                            tv_material.setText("");
                            model.setMaterialId("");
                            model.setMaterialName("");
                            tv_material.setClickable(false);
                            tv_material.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_tipspriceshape_disable));
                            tv_material.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);

                            btnAdd.setClickable(false);

                            // A chosen value gets 15dp of right padding, in place of the 0 used
                            // while the field is empty.
                            tv_grade.setPadding(DensityUtil.dip2px(mContext,10),0,DensityUtil.dip2px(mContext,15),0);
                            tv_grade.setText(obj.getName());
                            model.setGradeId(obj.getId());
                            flag = 3;
                            initDatas();
                        }
                    }
                });

            }
        });
        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pubPop.showAsDropDown(view);
                pubPop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity obj) {
                        // A new publisher clears only the textbook, unlocks it, and sets stage 4
                        // so the textbook list is filtered by all three ids.
                        if(!TextUtils.equals(model.getPublishId(),obj.getId())) {
                            tv_material.setText("");
                            model.setMaterialId("");
                            model.setMaterialName("");
                            tv_material.setClickable(true);
                            tv_material.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_tipspriceshape));
                            tv_material.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);

                            btnAdd.setClickable(false);

                            tv_publish.setPadding(DensityUtil.dip2px(mContext,10),0,DensityUtil.dip2px(mContext,15),0);
                            tv_publish.setText(obj.getName());
                            model.setPublishId(obj.getId());
                            flag = 4;
                            initDatas();
                        }
                    }
                });

            }
        });
        tv_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                matPop.showAsDropDown(view);
                matPop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity obj) {
                        // Unlike the earlier steps, this accepts the current textbook again and
                        // only needs a non-empty name. Picking it is the only place that enables
                        // the add button.
                        if(!TextUtils.isEmpty(obj.getName())) {
                            tv_material.setPadding(DensityUtil.dip2px(mContext,10),0,DensityUtil.dip2px(mContext,15),0);
                            tv_material.setText(obj.getName());
                            model.setMaterialId(obj.getId());
                            model.setMaterialName(obj.getName());

                            //设置按钮样式
                            btnAdd.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edu_submit_selector));
                            btnAdd.setClickable(true);
                        }
                    }
                });

            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Also guards against the cleared "" id left by a change in an earlier step.
                if (!TextUtils.isEmpty(model.getMaterialId())) {
                    BookModel mBook = new BookModel(model.getMaterialId(),model.getMaterialName());
                    Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                    String objStr = gs.toJson(mBook);
                    // The serialized BookModel (material id and name) becomes the value of the
                    // config entry.
                    setConfig(objStr);
                }
            }
        });
    }

    //设置配置
    private void setConfig(String json) {
        // Sends the chosen book as a form POST. Only a parsed result with status 200 leads to the
        // local save, the event and closing the screen; any other reply leaves the screen open
        // with its selections.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://edu.example/api/personal/config/update";
            final String materialId = model.getMaterialId();
            final String materialName = model.getMaterialName();
            HttpParams params = new HttpParams();
            // The entry is keyed "DefaultBook", and the JSON from the button handler is its value.
            params.put("enName", "DefaultBook", new boolean[0]);
            params.put("value", json, new boolean[0]);
            PostRequest<String> post = OkGo.post(url);
            post.cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String temp = response.body();
                        boolean hasError = ConnectUtil.checkError(mContext,temp, "请求失败");
                        if (!hasError) {
                            // A body that does not parse to CommonResult gives null, which the
                            // check below treats as failure.
                            CommonResult result = Convert.fromJson(temp,CommonResult.class);
                            if (result != null && result.getStatus() == 200) {
                                ToastUtil.showShortToast("配置成功");
                                // These values are taken from the model when the request is sent,
                                // so they match the material that was saved.
                                SharedPreferencesUtil.putString(mContext,"DefaultMaterial",materialId);
                                // Local preferences keep the default textbook's id and name under
                                // these two keys.
                                SharedPreferencesUtil.putString(mContext,"DefaultMaterialName",materialName);
                                // Other screens listening on the default EventBus receive the new
                                // textbook without reading preferences.
                                EventBus.getDefault().post(new MaterialEvent(materialId,materialName));
                                // Closes the whole host activity, not just this fragment.
                                act.finish();
                            }
                        }
                    }
                });
        }
    }

    /**
     * Non-static inner class, so each instance also holds a reference to the enclosing fragment.
     */
    class SelectModel implements Serializable {
        private static final long serialVersionUID = -591437491544195156L;
        /**
         * Spelled sujectId throughout; the getter and setter use the same spelling.
         */
        private String sujectId;
        private String gradeId;
        private String publishId;
        private String materialId;
        /**
         * Kept alongside materialId so the saved BookModel, the preferences and the event all
         * carry the display name without another lookup.
         */
        private String materialName;

        public String getSujectId() {
            return sujectId;
        }

        public void setSujectId(String sujectId) {
            this.sujectId = sujectId;
        }

        public String getGradeId() {
            return gradeId;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public String getPublishId() {
            return publishId;
        }

        public void setPublishId(String publishId) {
            this.publishId = publishId;
        }

        public String getMaterialId() {
            return materialId;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public String getMaterialName() {
            return materialName;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }
    }
}
