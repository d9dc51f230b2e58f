/*
 * Lets a teacher build an answer card inside ShoukeActivity and publish it as classroom homework.
 * The card is a list of SkCardInfo question entries shown in a RecyclerView; adapter callbacks
 * append a new choice question or remove one, and each change is followed by setDatas to refresh
 * the view. Publishing runs buildJson, which turns the entries into SkQueInfo and SkAnswerItem
 * JSON, then publicHWCard, which validates the host's values through YanZheng and posts them. On a
 * non-empty reply it pushes a homework assign command to the classroom and sends the host back to
 * fragment 2.
 */
package com.mireto.teacher.fragment.shouke;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.activity.ShoukeActivity;
import com.mireto.teacher.adapter.SKAnsCardAdapter;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.CheckEntity;
import com.mireto.teacher.entity.HomeWorkModel;
import com.mireto.teacher.entity.SkAnswerItem;
import com.mireto.teacher.entity.SkCardInfo;
import com.mireto.teacher.entity.SkQueInfo;

import java.util.ArrayList;
import java.util.List;

public class SKAnsCardFragment extends Fragment {

    private View view;
    /**
     * Host activity; it supplies the class id, classroom id, tag id and prepared resources JSON,
     * and handles switchFragment.
     */
    private ShoukeActivity act;
    private Context mContext;

    private RecyclerView rv_card;
    private ImageView imv_back;
    private TextView tv_public;

    private SKAnsCardAdapter adapter;
    /**
     * Question entries shared by reference with the adapter; every change here is followed by
     * adapter.setDatas.
     */
    private List<SkCardInfo> datas = new ArrayList<>();
    /**
     * Option letters for type 1 and 6 questions, indexed by option position: position 0 gives "A"
     * and position 2 gives "C"; there are 11 letters in all.
     */
    private String[] opIndex = {"A","B","C","D","E","F","G","H","I","J","K"};

    @Override
    public void onAttach(Context context){

        super.onAttach(context);
        act = (ShoukeActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // The view is inflated once and reused, so initView, and with it the default questions,
        // runs only on the first call.
        if (view == null){

            view = inflater.inflate(R.layout.tea_f_sk_ans_card, container, false);
            initView();
        }

        return view;
    }

    private void initView(){

        TextView tv_title = (TextView) view.findViewById(R.id.edu_v_sk_question_title);
        imv_back = (ImageView) view.findViewById(R.id.edu_v_sk_question_back);
        tv_title.setText("答题卡");

        rv_card = (RecyclerView) view.findViewById(R.id.edu_f_sk_rv_card);
        rv_card.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SKAnsCardAdapter(act, datas);
        rv_card.setAdapter(adapter);

        tv_public = (TextView) view.findViewById(R.id.edu_f_sk_ans_public);

        initDatas();
        setClick();
    }

    private void initDatas(){

        // Clears the list first so a second run does not stack entries, then adds two default
        // choice questions.
        datas.clear();
        addOneItem();  //添加一个题型
        addOneItem();  //添加第二题
        adapter.setDatas(datas);
    }

    private void setClick(){

        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back returns the host to its fragment 2 without publishing.
                act.switchFragment(2);
            }
        });

        tv_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                buildJson();
            }
        });

        //adapter点击添加题型的回调
        adapter.setCallBack(new PopCallBack() {
            @Override
            public void onSuccess() {

                addOneItem();
                adapter.setDatas(datas);
            }
        });

        adapter.setDelCallback(new TextCallBackListener() {  //删除通知
            @Override
            public void onSuccess(Object object) {

                if (object instanceof SkCardInfo){

                    SkCardInfo model = (SkCardInfo) object;

                    // remove uses equals and drops only the first match; a model that is not in
                    // the list is ignored, but the adapter is still refreshed.
                    if (datas.contains(model)) {
                        datas.remove(model);
                    }

                    adapter.setDatas(datas);
                }
            }
        });
    }

    //添加一个题型出来
    private void addOneItem(){

        // Each new question starts as type 1, labeled as a choice question, with three identical
        // options.
        List<CheckEntity> chlidData = new ArrayList<>();
        chlidData.add(new CheckEntity("选项", 1));
        chlidData.add(new CheckEntity("选项", 1));
        chlidData.add(new CheckEntity("选项", 1));

        datas.add(new SkCardInfo(1, "选择题", chlidData));
    }

    //发布之前需要构建答题卡的json数据
    private void buildJson(){

        List<SkQueInfo> newList = new ArrayList<>();  //新集合
        int i = 0;
        for (SkCardInfo info : datas){

            // Every entry except the last goes into the output; with three entries, indexes 0 and
            // 1 are converted and index 2 is skipped.
            if (i != datas.size()-1) {  //加号不需要计算

                List<CheckEntity> data = info.getOptions();  //获取的选项
                int type = info.getType();  //题目类型
                List<SkAnswerItem> answerItems = new ArrayList<>();  //答案选项结合
                // An entry with no options yields one placeholder answer (position 1, empty text,
                // not correct), so every converted question still carries an answer list.
                if (!data.isEmpty()) {  //有选择题的时候才同步json数据

                    int j = 0;
                    for (CheckEntity entity : data) {

                        // Checked options are marked 1 and all others 0.
                        int ifRigth = 0;
                        if (entity.isCheck()) {
                            ifRigth = 1;
                        }

                        // For types 1 and 6 the option text is its letter, so the third option
                        // becomes item (3, "C", flag). Type 2 gets empty text, type 5 uses the
                        // option's own name, and any other type adds no item for that option.
                        if (type == 6 | type == 1) {  //选择题,判断题
                            SkAnswerItem item = new SkAnswerItem(j + 1, opIndex[j], ifRigth);
                            answerItems.add(item);
                        } else if (type == 2) {  //计算题
                            SkAnswerItem item = new SkAnswerItem(j + 1, "", ifRigth);
                            answerItems.add(item);
                        } else if (type == 5) {
                            SkAnswerItem item = new SkAnswerItem(j + 1, entity.getName(), ifRigth);
                            answerItems.add(item);
                        }

                        // j counts every option, including options that add no item, so positions
                        // keep matching the option order.
                        j++;
                    }
                } else {  //不是选择题和判断题,返回一个空的选项集合

                    SkAnswerItem item = new SkAnswerItem(1, "", 0);
                    answerItems.add(item);
                }
                SkQueInfo target = new SkQueInfo(type, info.getTypeName(), answerItems);
                newList.add(target);
            }
            i++;
        }
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();
        String objStr = gs.toJson(newList);

        publicHWCard(objStr);
    }

    //发布答题卡
    private void publicHWCard(String json){

        // Without a network, only a toast is shown and nothing is sent.
        if (!ConnectUtil.isNetworkConnected(mContext)) {  //无网络

            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else{

            // A null result means a required value was empty; the request is then skipped without
            // any message.
            HttpParams params = YanZheng(json);
            if (params != null) {

                String url = "https://www.edu-api.example/api/homework/assignClassroomHomework";
                // Caching is disabled, so every publish reaches the server.
                PostRequest request = OkGo.post(url).cacheMode(CacheMode.NO_CACHE);
                request.params(params).execute(new EduCallback<String>(){

                    @Override
                    public void onSuccess(Response<String> response) {

                        String json = response.body();

                        // Failure is reported either for an error reply or for a reply that yields
                        // no HomeWorkModel entries.
                        boolean error = ConnectUtil.checkError(mContext, json, false);
                        if (error){

                            ToastUtil.showShortToast("发布失败");
                        }else {

                            // The reply is read as an array of HomeWorkModel, and only the first
                            // element's id is forwarded.
                            List<HomeWorkModel> data = Convert.jsonToList(json, HomeWorkModel[].class);
                            if (data != null && data.size() > 0) {

                                ToastUtil.showShortToast("发布成功");
                                // The assign command carries only the new homework id, inside its
                                // Remarks.
                                Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "homework", "assign");
                                Remarks remarks = new Remarks();
                                remarks.setHomeworkId(data.get(0).getId());
                                command.setRemarks(remarks);

                                // The two-argument EchoModel leaves the channel null; the
                                // destination is passed to pushMessage instead.
                                EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, command);
                                Gson gs = new GsonBuilder().disableHtmlEscaping().create();
                                String objStr = gs.toJson(echoModel);
                                SpaceUtil.pushMessage("/app/teaching/homework/command", objStr);
                                // Clearing the host's stored resources JSON means the next publish
                                // sends an empty resourcesJson unless it is set again.
                                act.setFbJson("");
                                act.switchFragment(2);
                            } else {
                                ToastUtil.showShortToast("发布失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        // Transport failures show the same message as server-side errors.
                        ToastUtil.showShortToast("发布失败");
                    }
                });
            }
        }
    }

    /**
     * Collects the request parameters from the host activity and returns null when classId, tagId,
     * the card JSON or classRoomId is empty. resourcesJson is not among these checks, so it may be
     * sent empty or null.
     */
    private HttpParams YanZheng(String json){

        HttpParams params = null;

        String classId = act.getClassId();
        String classRoomId = act.getClassRoomId();
        String resourcesJson = act.getFbJson();  //课前准备传过来的答题卡json集合
        String tagId = act.getTagId();

        // The non-short-circuit | evaluates all four checks; the result is the same as with ||.
        if (TextUtils.isEmpty(classId)
                | TextUtils.isEmpty(tagId)
                | TextUtils.isEmpty(json)
                | TextUtils.isEmpty(classRoomId)){

        }else{

            params = new HttpParams();
            params.put("classId", classId);  //班级id
            params.put("classroomId", classRoomId);  //教室id
            params.put("resourcesJson", resourcesJson);  //课前已选关联课件ids
            params.put("itemsString", json);  //整合后的答题卡json数据
            params.put("tagId", tagId);  //当前的标签

        }

        return params;
    }

    /**
     * Public hook with an empty body; calling it changes nothing.
     */
    public void refreshData(){

    }
}
