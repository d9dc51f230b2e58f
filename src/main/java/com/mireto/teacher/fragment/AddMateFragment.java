/*
 * Lets a teacher add, change or remove one teaching material in the list held by the host
 * MaterialActivity, through four cascading pickers: subject, grade, publisher, then material. Each
 * pick stores its id in the SelectModel, clears and disables the later pickers, and calls
 * initDatas with the next level so the server returns that level's options filtered by the ids
 * chosen so far. The host's status sets the mode: 0 starts from empty pickers, and any other value
 * preloads the book from getModifyModel in read-only form with an edit/save toggle and a delete
 * button. Saving or deleting rebuilds the whole list from getMylist as JSON and posts it in
 * addMate, which on success broadcasts events and asks the host to switch to fragment 1.
 */
package com.mireto.teacher.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.entity.ClassNameEvent;
import com.mireto.student.entity.AddMateEvent;
import com.mireto.student.entity.BookTag;
import com.mireto.student.entity.ConfigureBook;
import com.mireto.student.entity.SubjectTag;
import com.mireto.teacher.activity.MaterialActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBackListener;
import com.mireto.teacher.entity.BookContent;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.view.DropDownView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddMateFragment extends Fragment{
    private Context mContext;
    /**
     * Root view kept across onCreateView calls, so the layout is inflated and wired only once;
     * later calls return the same view with its listeners and picker state intact.
     */
    private View view;
    private LinearLayout ll_headview;
    private TextView tv_subject;    //科目
    private TextView tv_grade;  //年级
    private TextView tv_publish;    //出版社
    private TextView tv_material;   //教材
    /**
     * One popup per picker; each is refilled through setDatas when its level's request returns,
     * and its selection callback is replaced on every click of the matching field.
     */
    private DropDownView subPop,graPop,pubPop,matPop;
    private TextView btnDel,tv_right;
    private ImageView imv_back;
    /**
     * Host activity, supplying the mode (getStatu), the book being edited, the saved list and
     * fragment switching.
     */
    private MaterialActivity act;
    /**
     * True only while an existing book is being edited; back then cancels editing instead of
     * leaving, and the right header button saves instead of entering edit mode. Add mode keeps it
     * false.
     */
    private boolean canEdit;
    /**
     * Option lists for the four levels, each cleared and refilled on every successful response for
     * its level.
     */
    private List<CheckEntity> subjects = new ArrayList<>();
    private List<CheckEntity> grades = new ArrayList<>();
    private List<CheckEntity> publishes = new ArrayList<>();
    private List<CheckEntity> materials = new ArrayList<>();
    /**
     * Current selections; initUI replaces it with a fresh instance, so nothing from a previous
     * visit carries over.
     */
    private SelectModel model = new SelectModel();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host must be a MaterialActivity, or this cast throws ClassCastException; act is read
        // by nearly every method.
        act   = ((MaterialActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire only once; a second onCreateView for the same instance returns the
        // cached view without resetting it.
        if(view==null){
            view = inflater.inflate(R.layout.tea_f_add_mate, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again the pickers are reset from the host's
        // current mode, so the same instance serves both adding and editing.
        if(!hidden) {
            initUI();
        }
    }

    /**
     * Resets the screen for the host's mode. Add mode (status 0) empties all fields, leaves only
     * subject clickable, hides the confirm and delete buttons and loads subjects. Other modes copy
     * the edited book's tags into the model and fields, then lock everything through initAll.
     */
    private void initUI() {
        if(act.getStatu() == 0){
            model = new SelectModel();
            canEdit = false;
            tv_subject.setText("");
            tv_subject.setClickable(true);
            tv_subject.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape));
            tv_subject.setPadding(DensityUtil.dip2px(mContext,10),0,DensityUtil.dip2px(mContext,15),0);
            tv_grade.setText("");
            tv_grade.setClickable(false);
            tv_grade.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape_disable));
            tv_grade.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
            tv_publish.setText("");
            tv_publish.setClickable(false);
            tv_publish.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape_disable));
            tv_publish.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
            tv_material.setText("");
            tv_material.setClickable(false);
            tv_material.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape_disable));
            tv_material.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
            tv_right.setText("确定");
            tv_right.setVisibility(View.INVISIBLE);
            btnDel.setVisibility(View.GONE);
            // Only the subject list is needed at first; each later level is requested once its
            // parent is chosen.
            initDatas(1);
        }else{
            ConfigureBook book = act.getModifyModel();
            model = new SelectModel();
            // Each id is stored in the model before the next initDatas call because initDatas
            // builds its URL from the model at call time; the replies arrive later and only fill
            // the popups. For example, initDatas(3) here queries with the book's subject and grade
            // ids.
            try{
                initDatas(1);
                tv_subject.setText(book.getSubjectTag().getName());
                model.setSujectId(book.getSubjectTag().getId());
                model.setSujectName(book.getSubjectTag().getName());
                initDatas(2);
                tv_grade.setText(book.getClassTag().getName());
                model.setGradeId(book.getClassTag().getId());
                initDatas(3);
                tv_publish.setText(book.getPublisherTag().getName());
                model.setPublishId(book.getPublisherTag().getId());
                initDatas(4);
                tv_material.setText(book.getBookTag().getName());
                model.setMaterialId(book.getBookTag().getId());
                model.setMaterialName(book.getBookTag().getName());
            }catch (Exception e){
                e.printStackTrace();
            }
            // Preloaded books start read-only; initAll then shows the edit label and makes the
            // delete button visible.
            canEdit = false;
            tv_right.setText("编辑");
            tv_right.setVisibility(View.VISIBLE);
            initAll();
        }
    }

    /**
     * Finds the header and picker views, creates the popups with the theme's primary color, wires
     * the listeners and then applies the mode.
     */
    private void initView() {
        ll_headview = view.findViewById(R.id.edu_f_change_book_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("添加教材");
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        tv_right = ll_headview.findViewById(R.id.edu_v_headview_right);
        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        // Only index 0, colorPrimary, is read; green is the fallback if the theme lacks it.
        // recycle returns the pooled TypedArray and must come after the read.
        TypedArray ta = mContext.obtainStyledAttributes(new int[] {R.attr.colorPrimary,R.attr.appbglight});
        int pressColor = ta.getColor(0, Color.GREEN);//获取颜色值
        ta.recycle();

        tv_subject = view.findViewById(R.id.edu_f_add_collect_subject);
        // Each popup is later given its own level's list through setDatas when that level loads in
        // initDatas.
        subPop = new DropDownView(act, subjects,pressColor);
        tv_grade = view.findViewById(R.id.edu_f_add_collect_grade);
        graPop = new DropDownView(act, subjects,pressColor);
        tv_publish = view.findViewById(R.id.edu_f_add_collect_publish);
        pubPop = new DropDownView(act, subjects,pressColor);
        tv_material = view.findViewById(R.id.edu_f_add_collect_material);
        matPop = new DropDownView(act, subjects,pressColor);
        btnDel = view.findViewById(R.id.edu_f_del_collect_btn);
        btnDel.setVisibility(View.GONE);

        // setClick must run before initUI: setOnClickListener makes a view clickable, so initUI's
        // setClickable(false) calls have to come after it to keep the later pickers disabled.
        setClick();

        initUI();
    }

    /**
     * Requests the options for one level: 1 subjects, 2 grades for the chosen subject, 3
     * publishers for subject and grade, 4 materials for all three. Without a network only a toast
     * is shown. The ids are read from the model now, not when the reply arrives; any other flag
     * leaves the URL empty.
     */
    private void initDatas(final int flag){
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else{
            String url = "";
            if(flag == 1){
                url = "https://www.schoolapp.example/api/tag/getBooks?type=科目";
            }else if(flag == 2){
                url = "https://www.schoolapp.example/api/tag/getBooks?type=年级&subjectIds="+ model.getSujectId();
            }else if(flag == 3){
                url = "https://www.schoolapp.example/api/tag/getBooks?type=出版社&subjectIds="+ model.getSujectId() +"&gradeIds="+ model.getGradeId();
            }else if(flag == 4){
                url = "https://www.schoolapp.example/api/tag/getBooks?type=教材&subjectIds="+ model.getSujectId() +"&gradeIds="+ model.getGradeId() +"&publisherIds="+ model.getPublishId();
            }
            // NO_CACHE means no stored response is reused, so each list is fetched for the current
            // parent selection.
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String bb = response.body();
                    // When checkError reports an error, the body is empty or the parsed list is
                    // null, nothing changes and the popup keeps its previous entries.
                    boolean error = ConnectUtil.checkError(mContext,bb,"请求失败");
                    if(!error){
                        if(!TextUtils.isEmpty(bb)){
                            List<BookContent> data = Convert.jsonToList(bb,BookContent[].class);
                            if(data!=null){
                                if(flag==1){
                                    filterSubject(data);
                                }else if(flag==2){
                                    grades.clear();
                                    for (BookContent item:data){
                                        grades.add(new CheckEntity(item.getId(),item.getName()));
                                    }
                                    graPop.setDatas(grades);
                                }else if(flag==3){
                                    publishes.clear();
                                    for (BookContent item:data){
                                        publishes.add(new CheckEntity(item.getId(),item.getName()));
                                    }
                                    pubPop.setDatas(publishes);
                                }else if(flag==4){
                                    materials.clear();
                                    for (BookContent item:data){
                                        materials.add(new CheckEntity(item.getId(),item.getName()));
                                    }
                                    matPop.setDatas(materials);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the subject options from the response and passes them to the subject popup; the
     * host's saved list is walked for each subject, and an entry is kept when canAdd stays true.
     */
    private void filterSubject(List<BookContent> data) {
        subjects.clear();
        List<ConfigureBook> mylist = act.getMylist();
        for (BookContent child:data){
            boolean canAdd = true;
            if(mylist!=null&&!mylist.isEmpty()){
                for (ConfigureBook book:mylist){
                    SubjectTag sub = book.getSubjectTag();
                    if(sub!=null){
                        if(TextUtils.equals(child.getId(),sub.getId())){
                        }
                    }
                }
            }
            if(canAdd){
                subjects.add(new CheckEntity(child.getId(),child.getName()));
            }
        }
        subPop.setDatas(subjects);
    }

    /**
     * Applies canEdit to all four pickers at once. Editable fields use the normal background, and
     * the right button reads save with delete hidden; locked fields use the disabled background,
     * the button reads edit and delete is shown. Called only outside add mode.
     */
    private void initAll(){
        tv_subject.setClickable(canEdit);
        tv_grade.setClickable(canEdit);
        tv_publish.setClickable(canEdit);
        tv_material.setClickable(canEdit);
        if(canEdit){
            tv_subject.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape));
            tv_grade.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape));
            tv_publish.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape));
            tv_material.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape));
            tv_right.setText("保存");
            btnDel.setVisibility(View.GONE);
        }else{
            tv_subject.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape_disable));
            tv_grade.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape_disable));
            tv_publish.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape_disable));
            tv_material.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape_disable));
            tv_right.setText("编辑");
            btnDel.setVisibility(View.VISIBLE);
        }
        // Right padding is reset to zero for all four, whereas a freshly chosen grade, publisher
        // or material gets 15dp on the right.
        tv_subject.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
        tv_grade.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
        tv_publish.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
        tv_material.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While editing, back only leaves edit mode and relocks the fields; otherwise it
                // returns to fragment 1.
                if(canEdit){
                    canEdit = false;
                    initAll();
                }else{
                    act.switchFragment(1);
                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 0 saves at once, but only after a material is chosen; the button also
                // stays hidden until then. Status 1 first switches into edit mode, and a second
                // press saves. Any other status ignores the press.
                if(act.getStatu() ==0){
                    if(!TextUtils.isEmpty(model.getMaterialId())){
                        String json = wrapJson();
                        addMate(json);
                    }
                }else if(act.getStatu() ==1){
                    if(!canEdit){
                        canEdit = true;
                        initAll();
                    }else{
                        if(!TextUtils.isEmpty(model.getMaterialId())){
                            String json = wrapJson();
                            addMate(json);
                        }
                    }

                }
            }
        });

        tv_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the callback here on each click replaces any earlier one on the same
                // popup.
                subPop.showAsDropDown(v);
                subPop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        // Choosing the same subject again changes nothing. A different one clears
                        // grade, publisher and material in both fields and model, enables only
                        // grade, hides the confirm button until a material is picked again, then
                        // loads grades for the new subject.
                        if(!TextUtils.equals(model.getSujectId(),entity.getId())){
                            tv_grade.setText("");
                            model.setGradeId("");
                            tv_grade.setClickable(true);
                            tv_grade.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape));
                            tv_grade.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
                            tv_publish.setText("");
                            model.setPublishId("");
                            tv_publish.setClickable(false);
                            tv_publish.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape_disable));
                            tv_publish.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
                            tv_material.setText("");
                            model.setMaterialId("");
                            model.setMaterialName("");
                            tv_material.setClickable(false);
                            tv_material.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape_disable));
                            tv_material.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
                            tv_right.setVisibility(View.INVISIBLE);
                            tv_subject.setText(entity.getName());
                            model.setSujectId(entity.getId());
                            model.setSujectName(entity.getName());
                            initDatas(2);
                        }
                    }
                });
            }
        });

        tv_grade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                graPop.showAsDropDown(v);
                graPop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        // The same cascade one level down: a new grade clears publisher and
                        // material, enables publisher and requests publishers for the subject and
                        // new grade; reselecting the same grade is ignored.
                        if(!TextUtils.equals(model.getGradeId(),entity.getId())){
                            tv_publish.setText("");
                            model.setPublishId("");
                            tv_publish.setClickable(true);
                            tv_publish.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape));
                            tv_publish.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
                            tv_material.setText("");
                            model.setMaterialId("");
                            model.setMaterialName("");
                            tv_material.setClickable(false);
                            tv_material.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape_disable));
                            tv_material.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
                            tv_right.setVisibility(View.INVISIBLE);
                            tv_grade.setPadding(DensityUtil.dip2px(mContext,10),0,DensityUtil.dip2px(mContext,15),0);
                            tv_grade.setText(entity.getName());
                            model.setGradeId(entity.getId());
                            initDatas(3);
                        }
                    }
                });
            }
        });

        tv_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pubPop.showAsDropDown(v);
                pubPop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        // A new publisher clears the material, enables its field and requests
                        // materials filtered by all three ids.
                        if(!TextUtils.equals(model.getPublishId(),entity.getId())){
                            tv_material.setText("");
                            model.setMaterialId("");
                            model.setMaterialName("");
                            tv_material.setClickable(true);
                            tv_material.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_tipspriceshape));
                            tv_material.setPadding(DensityUtil.dip2px(mContext,10),0,0,0);
                            tv_right.setVisibility(View.INVISIBLE);
                            tv_publish.setPadding(DensityUtil.dip2px(mContext,10),0,DensityUtil.dip2px(mContext,15),0);
                            tv_publish.setText(entity.getName());
                            model.setPublishId(entity.getId());
                            initDatas(4);
                        }
                    }
                });
            }
        });

        tv_material.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matPop.showAsDropDown(v);
                matPop.setCallback(new PopCallBackListener() {
                    @Override
                    public void onSuccess(CheckEntity entity) {
                        // Any entry with a name is accepted, even the current one; it stores the
                        // material and reveals the confirm button, which is what makes saving
                        // reachable in add mode.
                        if(!TextUtils.isEmpty(entity.getName())){
                            tv_material.setPadding(DensityUtil.dip2px(mContext,10),0,DensityUtil.dip2px(mContext,15),0);
                            tv_material.setText(entity.getName());
                            model.setMaterialId(entity.getId());
                            model.setMaterialName(entity.getName());
                            tv_right.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion removes every saved book whose id matches the model's material, which
                // in edit mode is preloaded from the edited book; for example, saved A, B, C with
                // B loaded posts A, C.
                if(!TextUtils.isEmpty(model.getMaterialId())){
                    String json = delJson();
                    addMate(json);
                }
            }
        });

    }

    /**
     * Builds the full replacement list to send. It keeps every existing book except one with the
     * same material id and, when editing, the book being edited, then appends the current
     * selection at the end. Example: the list holds A and B; choosing B gives A followed by the
     * new B, while choosing C gives A, B, C, or B, C when A is being edited. Copies carry only
     * subject and book tags.
     */
    private String wrapJson(){
        String str ;
        List<ConfigureBook> books = act.getMylist();
        // An edited book exists only outside add mode; its id, oldId, marks the entry being
        // replaced. In add mode oldId stays null and only an entry with a matching material id is
        // dropped.
        ConfigureBook modify = act.getStatu() != 0 ? act.getModifyModel() : null;
        String oldId = (modify != null && modify.getBookTag() != null) ? modify.getBookTag().getId() : null;
        // With no saved list nothing is built and an empty string is returned, which addMate still
        // posts.
        if(books==null){
            return "";
        }
        List<ConfigureBook> newList = new ArrayList<>();
        for (ConfigureBook child:books){
            ConfigureBook cc = new ConfigureBook();
            // Every saved book must carry both a subject tag and a book tag; a null one throws
            // here.
            cc.setSubjectTag(new SubjectTag(child.getSubjectTag().getId(),child.getSubjectTag().getName()));
            cc.setBookTag(new BookTag(child.getBookTag().getId(),child.getBookTag().getName()));
            if(!TextUtils.equals(child.getBookTag().getId(), model.getMaterialId())
                    && (oldId == null || !TextUtils.equals(child.getBookTag().getId(), oldId))){
                newList.add(cc);
            }
        }
        ConfigureBook child = new ConfigureBook();
        child.setSubjectTag(new SubjectTag(model.getSujectId(),model.getSujectName()));
        child.setBookTag(new BookTag(model.getMaterialId(),model.getMaterialName()));
        newList.add(child);
        // disableHtmlEscaping keeps characters such as <, > and & literal in names instead of
        // Gson's default unicode escapes.
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
        str = gs.toJson(newList);

        return str;
    }

    /**
     * Builds the list to post for a delete: copies of every saved book except those whose book id
     * equals the model's material id, each carrying only subject and book tags. A null saved list
     * gives an empty string.
     */
    private String delJson() {
        String str ;
        List<ConfigureBook> books = act.getMylist();
        if(books==null){
            return "";
        }
        List<ConfigureBook> newList = new ArrayList<>();
        for (ConfigureBook child:books){
            ConfigureBook cc = new ConfigureBook();
            cc.setSubjectTag(new SubjectTag(child.getSubjectTag().getId(),child.getSubjectTag().getName()));
            cc.setBookTag(new BookTag(child.getBookTag().getId(),child.getBookTag().getName()));
            if(!TextUtils.equals(child.getBookTag().getId(), model.getMaterialId())){
                newList.add(cc);
            }
        }
        // Same serializer settings as wrapJson, so names are written the same way in both
        // requests.
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
        str = gs.toJson(newList);

        return str;
    }

    /**
     * Posts the list as the form field books to one endpoint shared by add, update and delete,
     * since each caller sends the complete list. Without a network only a toast is shown.
     */
    private void addMate(String json){
        if(!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else{
            String url = "https://www.schoolapp.example/api/personal/subject/addOrUpdate";
            HttpParams params = new HttpParams();
            params.put("books",json);
            OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String bb = response.body();
                    boolean error = ConnectUtil.checkError(mContext,bb,"请求失败");
                    if(!error){
                        CommonResult result = Convert.fromJson(bb, CommonResult.class);
                        if(result != null){
                            // Only status 200 counts as success: an AddMateEvent(true) and a
                            // ClassNameEvent with an empty name are posted, and the host switches
                            // to fragment 1. Any other status leaves the screen as it is.
                            if(result.getStatus()==200){
                                EventBus.getDefault().post(new AddMateEvent(true));
                                EventBus.getDefault().post(new ClassNameEvent(""));
                                act.switchFragment(1);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds the current pick at each level. Grade and publisher ids only feed the query URLs in
     * initDatas; subject and material keep names as well because wrapJson writes them into the
     * posted tags. A level cleared by a parent change holds an empty string, one never set holds
     * null.
     */
    class SelectModel implements Serializable{
        private static final long serialVersionUID = -591437491544195156L;
        private String sujectId;
        private String gradeId;
        private String publishId;
        private String materialId;
        private String sujectName;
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

        public String getSujectName() {
            return sujectName;
        }

        public void setSujectName(String sujectName) {
            this.sujectName = sujectName;
        }

        public String getMaterialName() {
            return materialName;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }
    }
}
