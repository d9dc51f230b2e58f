/*
 * Shows a homework's questions one per ViewPager page and saves each answer to the server as soon
 * as it is given. setDatas fills datas and passes each model to SpannerUtil. instantiateItem then
 * builds a page: option rows for types 1, 5 and 6, input boxes for the other types. It records the
 * page's content view in contentViews until destroyItem drops it. Option taps go through
 * chooseOption and the save button through saveText; both first write the new answer into the
 * QuestionModel, then call commit, which posts it with hid and hands the parsed CommitQueModel to
 * callback. status is read only when a page is built, while hid is read at each commit.
 */
package com.mireto.student.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.entity.CommitQueModel;
import com.mireto.student.entity.SelectTestEntity;
import com.mireto.student.entity.StuAnswerItem;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.AnswerItem;
import com.mireto.teacher.entity.QuestionModel;
import com.mireto.teacher.entity.SkAnswerChild;
import com.mireto.teacher.entity.SkAnswerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业答题：每页一道题。题型 1选择、5判断（单选）、6多选点选项即保存；2填空每空一个输入框；
 * 3主观、4写作等输入文字，点“保存答案”保存。status 小于 2 时可作答，否则只显示作答和批改。
 * 保存后服务器返回 CommitQueModel，交给 callback 重新统计未答题数。
 */
public class QuestionPagerAdapter extends PagerAdapter {
    /**
     * Letters are given by position in the option list, so the option at index 0 shows as A, index
     * 1 as B, and so on.
     */
    private static final String[] opIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
    private Activity mContext;
    private LayoutInflater inflater;
    private List<QuestionModel> datas = new ArrayList<>();
    private String hid;
    private int status;
    /**
     * This is the box most recently made by addEdit on any page. The ViewPager also builds
     * neighbouring pages, so this box need not be on the page being shown.
     */
    private EditText editText;
    /**
     * Gets the parsed CommitQueModel after each save the server accepts.
     */
    private TextCallBackListener callback;
    /**
     * Gets the page's QuestionModel when its share icon is tapped.
     */
    private TextCallBackListener shareCallback;
    /** 已创建页面的题目内容，图片和音频图标加载后重新设置 */
    private SparseArray<TextView> contentViews = new SparseArray<>();

    public QuestionPagerAdapter(Activity act) {
        mContext = act;
        inflater = LayoutInflater.from(act);
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Only the element references are copied into datas, so adding to or removing from the
     * caller's list later has no effect here. A null list gives an empty pager. Each model goes to
     * SpannerUtil.dealContent together with this adapter before the pager refreshes.
     */
    public void setDatas(List<QuestionModel> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        for (QuestionModel model : datas) {
            SpannerUtil.dealContent(mContext, model, this);
        }
        notifyDataSetChanged();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }

    public void setShareCallback(TextCallBackListener shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Besides the normal refresh, this reapplies setContent to every page still alive. A span
        // string set on a model after its page was built therefore shows without rebuilding the
        // page.
        for (int i = 0; i < contentViews.size(); i++) {
            setContent(contentViews.valueAt(i), datas.get(contentViews.keyAt(i)));
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removing the position keeps notifyDataSetChanged from touching pages that are no longer
        // attached.
        contentViews.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.stu_i_homework_question, container, false);
        final QuestionModel model = datas.get(position);
        TextView tv_type = view.findViewById(R.id.edu_i_hwq_type);
        ImageView imv_share = view.findViewById(R.id.edu_i_hwq_share);
        TextView tv_content = view.findViewById(R.id.edu_i_hwq_content);
        ListView lv_options = view.findViewById(R.id.edu_i_hwq_options);
        LinearLayout ll_input = view.findViewById(R.id.edu_i_hwq_input);
        final TextView tv_answer = view.findViewById(R.id.edu_i_hwq_answer);
        TextView tv_mark = view.findViewById(R.id.edu_i_hwq_mark);
        TextView tv_save = view.findViewById(R.id.edu_i_hwq_save);

        // The heading is the 1-based number and the type name. For example, position 2 with type
        // name 判断 gives "3.判断", and a null type name leaves just "3.".
        tv_type.setText((position + 1) + "." + (model.getTypeName() == null ? "" : model.getTypeName()));
        setContent(tv_content, model);
        tv_content.setMovementMethod(ClickableMovementMethod.getInstance());
        contentViews.put(position, tv_content);
        imv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareCallback != null) {
                    shareCallback.onSuccess(model);
                }
            }
        });

        final int type = model.getType();
        // Types 1, 5 and 6 are answered by tapping an option. Only type 6 allows several, which is
        // why type == 6 is passed to chooseOption.
        if (type == 1 || type == 5 || type == 6) {
            ll_input.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            SelectTestAdapter optionAdapter = new SelectTestAdapter();
            lv_options.setAdapter(optionAdapter);
            SpannerUtil.dealOptions(mContext, optionAdapter, model, new ArrayList<SelectTestEntity>());
            showChoice(model, tv_answer);
            // The tap listener is attached only while status is below 2, so options of a submitted
            // homework ignore taps.
            if (status < 2) {
                lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                        chooseOption(model, pos, type == 6);
                        // showChoice runs after chooseOption has rewritten the model's answers, so
                        // the answer line updates at once, before the server replies.
                        showChoice(model, tv_answer);
                    }
                });
            }
        } else {
            lv_options.setVisibility(View.GONE);
            tv_answer.setVisibility(View.GONE);
            final List<EditText> edits = new ArrayList<>();
            List<StuAnswerItem> answers = model.getStudentAnswerItems();
            // Only type 2 gets one box per answer item. Other types, and a type 2 question with no
            // items, get a single box.
            final List<AnswerItem> blanks = type == 2 ? model.getAnswerItemVoList() : new ArrayList<AnswerItem>();
            if (blanks.isEmpty()) {
                // The single box is prefilled with the content of the first saved answer, if there
                // is one.
                EditText edit = addEdit(ll_input, "请输入答案");
                edit.setMinLines(4);
                if (answers != null && !answers.isEmpty()) {
                    edit.setText(answers.get(0).getAnswerContent());
                }
                edits.add(edit);
            } else {
                for (int i = 0; i < blanks.size(); i++) {
                    EditText edit = addEdit(ll_input, "第" + (i + 1) + "空");
                    // Box i is prefilled from the saved answer whose item id matches blank i.
                    // saveText depends on the boxes staying in the same order as blanks.
                    edit.setText(answerOf(model, blanks.get(i).getId()));
                    edits.add(edit);
                }
            }
            if (status < 2) {
                tv_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveText(model, blanks, edits);
                    }
                });
            } else {
                // When answering is closed, the save button is hidden and the boxes are disabled,
                // but the saved text stays readable.
                tv_save.setVisibility(View.GONE);
                for (EditText edit : edits) {
                    edit.setEnabled(false);
                }
            }
        }

        // 已提交的作业显示老师的批改和参考答案
        if (status >= 2) {
            // answerStatus 1 shows as correct and 2 as wrong; any other value shows as not yet
            // marked. A non-empty solution adds a second line with the reference answer.
            String mark = model.getAnswerStatus() == 1 ? "批改：正确" : model.getAnswerStatus() == 2 ? "批改：错误" : "批改：未批改";
            if (!TextUtils.isEmpty(model.getSolution())) {
                mark += "\n参考答案：" + model.getSolution();
            }
            tv_mark.setText(mark);
        } else {
            tv_mark.setVisibility(View.GONE);
        }
        container.addView(view);
        return view;
    }

    private void setContent(TextView tv, QuestionModel model) {
        // When the model has a non-empty span string, it is shown in place of the plain content
        // text.
        if (!TextUtils.isEmpty(model.getSpanString())) {
            tv.setText(model.getSpanString());
        } else {
            tv.setText(model.getContent());
        }
    }

    private EditText addEdit(LinearLayout container, String hint) {
        EditText edit = new EditText(mContext);
        edit.setHint(hint);
        // Each box is added below the earlier ones at full width, and it also becomes the
        // adapter's editText.
        container.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText = edit;
        return edit;
    }

    /** 该选项/填空已保存的作答内容，没有时为空串 */
    private String answerOf(QuestionModel model, String itemId) {
        if (model.getStudentAnswerItems() != null) {
            for (StuAnswerItem item : model.getStudentAnswerItems()) {
                // Saved answers with a null item id are skipped, so they never match a blank.
                if (item.getAnswerItemId() != null && TextUtils.equals(item.getAnswerItemId(), itemId)) {
                    return item.getAnswerContent() == null ? "" : item.getAnswerContent();
                }
            }
        }
        return "";
    }

    private boolean isChosen(QuestionModel model, AnswerItem option) {
        if (model.getStudentAnswerItems() != null) {
            for (StuAnswerItem item : model.getStudentAnswerItems()) {
                // An option counts as chosen when some saved answer carries its id. If several
                // options were saved, all of them count.
                if (item.getAnswerItemId() != null && TextUtils.equals(item.getAnswerItemId(), option.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showChoice(QuestionModel model, TextView tv_answer) {
        String answer = "";
        List<AnswerItem> options = model.getAnswerItemVoList();
        for (int i = 0; i < options.size(); i++) {
            if (isChosen(model, options.get(i))) {
                // Options are listed in option order, not click order. For example, with B and D
                // chosen this gives "我的答案：B、… D、…"; the final trim drops the two trailing spaces,
                // and nothing chosen gives "未作答".
                answer += opIndex[i] + "、" + options.get(i).getItemContent() + "  ";
            }
        }
        tv_answer.setText(TextUtils.isEmpty(answer) ? "未作答" : "我的答案：" + answer.trim());
    }

    /** 单选替换原来的选择，多选切换所点选项；按选项顺序保存 */
    private void chooseOption(QuestionModel model, int pos, boolean multiple) {
        List<AnswerItem> options = model.getAnswerItemVoList();
        List<StuAnswerItem> chosen = new ArrayList<>();
        List<SkAnswerChild> answer = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            AnswerItem option = options.get(i);
            // For multiple choice, "on" means already chosen XOR tapped. With A chosen and C (pos
            // 2) tapped, A stays on, B stays off and C turns on, giving A and C. Tapping the only
            // chosen option turns it off and commits an empty list.
            boolean on = multiple ? isChosen(model, option) != (i == pos) : i == pos;
            if (on) {
                chosen.add(new StuAnswerItem(option.getId(), option.getItemContent()));
                answer.add(new SkAnswerChild(option.getId(), option.getItemIndex(), option.getItemContent()));
            }
        }
        // The model is updated before commit runs, so the page shows the new choice even when
        // commit sends nothing because there is no network.
        model.setStudentAnswerItems(chosen);
        commit(model, answer);
    }

    private void saveText(QuestionModel model, List<AnswerItem> blanks, List<EditText> edits) {
        List<StuAnswerItem> items = new ArrayList<>();
        List<SkAnswerChild> answer = new ArrayList<>();
        // With no answer items, the whole trimmed text goes in as one answer with an empty item id
        // and index 1. Otherwise each trimmed box text is paired with the blank at the same index.
        if (blanks.isEmpty()) {
            String text = edits.get(0).getText().toString().trim();
            items.add(new StuAnswerItem(text));
            answer.add(new SkAnswerChild("", 1, text));
        } else {
            for (int i = 0; i < blanks.size(); i++) {
                String text = edits.get(i).getText().toString().trim();
                items.add(new StuAnswerItem(blanks.get(i).getId(), text));
                answer.add(new SkAnswerChild(blanks.get(i).getId(), blanks.get(i).getItemIndex(), text));
            }
        }
        model.setStudentAnswerItems(items);
        commit(model, answer);
    }

    /** 保存一道题的答案：answers 为 [{questionId, answer:[...]}] */
    private void commit(QuestionModel model, List<SkAnswerChild> answer) {
        // Without a network, only a toast appears; the answer already written into the model is
        // not sent.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            List<SkAnswerModel> list = new ArrayList<>();
            list.add(new SkAnswerModel(model.getqId(), answer));
            HttpParams params = new HttpParams();
            params.put("hid", hid);
            params.put("answers", new GsonBuilder().disableHtmlEscaping().create().toJson(list));
            OkGo.<String>post("https://www.edu-app.example/api/homework/commitQuestions")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params(params)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            // Only when checkError returns false is the reply parsed, passed to
                            // callback (if both are non-null) and the success toast shown.
                            if (!ConnectUtil.checkError(mContext, json, "保存失败")) {
                                CommitQueModel commitQueModel = Convert.fromJson(json, CommitQueModel.class);
                                if (commitQueModel != null && callback != null) {
                                    callback.onSuccess(commitQueModel);
                                }
                                ToastUtil.showShortToast("答案已保存");
                            }
                        }
                    });
        }
    }
}
