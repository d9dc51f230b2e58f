/*
 * Loads the wrong questions once into datas, clears any earlier answers, and shows one pager page
 * per question. Answers live on each WrongQueModel rather than in the views: option taps write
 * them through choose, and the commit button writes text answers. judge then stores the verdict
 * and sets the show flag that showResult reads. Pages are rebuilt from the model when the pager
 * recreates them, so chosen options, committed answers and shown results survive paging away and
 * back. Moving to another page also stops the shared audio player.
 */
package com.mireto.student.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.InstancePlayer;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpannerUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.student.adapter.SelectTestAdapter;
import com.mireto.student.entity.SelectTestEntity;
import com.mireto.student.entity.StuAnswerItem;
import com.mireto.student.entity.WrongQueModel;
import com.mireto.student.view.ClickableMovementMethod;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.entity.AnswerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题重做：按学科（及题型）取回错题，每题一页。选择/判断/多选点选项作答，填空每空一个输入框，
 * 其他题型输入文字；“提交答案”后在本页判对错（answerStatus 1对 2错 3半对）并显示正确答案。
 */
public class WrongTestActivity extends BaseActivity {
    /**
     * Option labels by position, used by rightAnswer and showChoice; they cover option positions 0
     * to 10.
     */
    private static final String[] opIndex = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"};
    private ViewPager viewPager;
    private TextView tv_last, tv_count, tv_next;
    private LoadingHintView ll_place;
    /**
     * Shared by the pager adapter and the callbacks; filled only in initData's success callback.
     */
    private List<WrongQueModel> datas = new ArrayList<>();
    private TestPagerAdapter adapter;
    /**
     * type 0 leaves the question type out of the query; position is the page to open first.
     */
    private int type, position;
    private String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_act_wrong_test);
        type = getIntent().getIntExtra("type", 0);
        position = getIntent().getIntExtra("position", 0);
        subject = getIntent().getStringExtra("subject");
        // A missing subject becomes empty, so the query doesn't carry the text null.
        if (subject == null) {
            subject = "";
        }
        initView();
        initData();
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) findViewById(R.id.edu_act_wrong_test_head);
        TextView tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("错题练习");
        ImageView imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ll_place = (LoadingHintView) findViewById(R.id.edu_act_wrong_test_hint);
        viewPager = (ViewPager) findViewById(R.id.edu_f_stu_viewpager);
        tv_last = (TextView) findViewById(R.id.edu_f_stu_last_question);
        tv_count = (TextView) findViewById(R.id.edu_f_stu_question_count);
        tv_next = (TextView) findViewById(R.id.edu_f_stu_next_question);
        adapter = new TestPagerAdapter();
        viewPager.setAdapter(adapter);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCount hides the buttons at either end, and the pager clamps any index outside
                // its range.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCount();
                // The player is shared across pages, so audio from the question left behind is
                // stopped.
                if (InstancePlayer.getInstance() != null) {
                    InstancePlayer.getInstance().stop();
                }
            }
        });
    }

    /**
     * 与错题列表相同的查询，列表中的 position 对应这里的同一道题
     */
    private void initData() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast("网络失败");
        } else {
            String id;
            // A parent account queries its child's id; any other role queries its own user id.
            if (TextUtils.equals(SharedPreferencesUtil.getString(mContext, "ROLE"), "ROLE_PARENT")) {
                id = SharedPreferencesUtil.getString(mContext, "ChildId");
            } else {
                id = SharedPreferencesUtil.getString(mContext, "userId");
            }
            String url = "https://www.eduapp.example/api/statistics/getAllWrongQuestionStatistics?studentId=" + id
                    + "&subject=" + subject + (type != 0 ? "&questionType=" + type : "") + "&pageNo=1&pageSize=-1";
            ll_place.show();
            OkGo.<PageModel<List<WrongQueModel>>>get(url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<WrongQueModel>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<WrongQueModel>>> response) {
                            // On an error response only the loading view is removed; datas and the
                            // pages stay unchanged.
                            if (ConnectUtil.checkError(mContext, response.body(), "")) {
                                ll_place.cancle();
                                return;
                            }
                            List<WrongQueModel> list = response.body().getList();
                            if (list == null || list.isEmpty()) {
                                ll_place.showNoData();
                                return;
                            }
                            datas.clear();
                            datas.addAll(list);
                            for (WrongQueModel model : datas) {
                                //重新作答，不带上次的答案
                                model.setStudentAnswerItems(null);
                                // The adapter is passed along with each model; the adapter's
                                // notifyDataSetChanged override is what sets the text of pages
                                // already built again.
                                SpannerUtil.dealContent(mContext, model, adapter);
                            }
                            adapter.notifyDataSetChanged();
                            // Example: opening position 5 with only 3 questions falls back to the
                            // first page; the jump is not animated.
                            viewPager.setCurrentItem(position < datas.size() ? position : 0, false);
                            // Called directly because selecting the page that is already current,
                            // as page 0 is on first load, doesn't fire onPageSelected.
                            setCount();
                            ll_place.cancle();
                        }

                        @Override
                        public void onError(Response<PageModel<List<WrongQueModel>>> response) {
                            super.onError(response);
                            ll_place.cancle();
                        }
                    });
        }
    }

    private void setCount() {
        int current = viewPager.getCurrentItem();
        // Example: with 3 questions, the first page reads 1/3 and only the next button shows;
        // INVISIBLE keeps the buttons' space so the counter doesn't move.
        tv_count.setText((current + 1) + "/" + datas.size());
        tv_last.setVisibility(current > 0 ? View.VISIBLE : View.INVISIBLE);
        tv_next.setVisibility(current < datas.size() - 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /** 选择题、判断题、多选题 */
    private static boolean isChoice(int type) {
        // Types 1, 5 and 6 are answered by tapping options, and only type 6 allows several; type 2
        // is the fill-in type judged blank by blank.
        return type == 1 || type == 5 || type == 6;
    }

    private static boolean isChosen(WrongQueModel model, AnswerItem option) {
        // Matches by option id against the stored answers; with no stored answers, nothing counts
        // as chosen.
        if (model.getStudentAnswerItems() != null) {
            for (StuAnswerItem item : model.getStudentAnswerItems()) {
                if (TextUtils.equals(item.getAnswerItemId(), option.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 单选替换原来的选择，多选切换所点选项 */
    private void choose(WrongQueModel model, int pos, boolean multiple) {
        // Rebuilds the whole answer list in option order. Multiple mode keeps an option when its
        // chosen state differs from whether it was tapped: with A chosen, tapping B gives A and B,
        // and tapping A again removes A. Single mode keeps only the tapped option. Clearing show
        // hides the old verdict, since the answer has changed.
        List<AnswerItem> options = model.getTcAnswerItemSet();
        List<StuAnswerItem> chosen = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            AnswerItem option = options.get(i);
            if (multiple ? isChosen(model, option) != (i == pos) : i == pos) {
                chosen.add(new StuAnswerItem(option.getId(), option.getItemContent()));
            }
        }
        model.setStudentAnswerItems(chosen);
        model.setShow(false);
    }

    /**
     * 判对错：选择题选中且只选中正确项为对，漏选为半对，选错为错；填空逐空比对，全对为对、部分对为半对。
     * 其他题型不判，只显示参考答案。
     */
    private void judge(WrongQueModel model) {
        // Example for a choice question whose right options are A and C: choosing A gives right 1,
        // missed 1, status 3; A and B gives wrong 1, status 2; choosing nothing leaves right 0,
        // status 2; A and C gives status 1.
        List<AnswerItem> items = model.getTcAnswerItemSet();
        int right = 0;
        if (isChoice(model.getType())) {
            int wrong = 0, missed = 0;
            for (AnswerItem item : items) {
                boolean chosen = isChosen(model, item);
                if (chosen && item.isIfRight()) {
                    right++;
                } else if (chosen) {
                    wrong++;
                } else if (item.isIfRight()) {
                    missed++;
                }
            }
            model.setAnswerStatus(wrong > 0 || right == 0 ? 2 : missed > 0 ? 3 : 1);
        } else if (model.getType() == 2 && !items.isEmpty()) {
            // Blank i is compared with answer i. The commit handler stores one answer per input
            // box, and type 2 builds one box per answer item, so both lists have the same length
            // here. Comparison is exact after trimming; for example, 3 blanks with 2 matches give
            // status 3.
            List<StuAnswerItem> answers = model.getStudentAnswerItems();
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(answers.get(i).getAnswerContent(), items.get(i).getItemContent().trim())) {
                    right++;
                }
            }
            model.setAnswerStatus(right == items.size() ? 1 : right == 0 ? 2 : 3);
        }
        // Other types keep whatever answerStatus the model already had, and the result is shown
        // for every type.
        model.setShow(true);
    }

    private String rightAnswer(WrongQueModel model) {
        // Non-choice types list every answer item's content; choice types list only the right
        // options with their letter, e.g. "B、" before the content of option 1. An empty result
        // makes showResult say there is no reference answer.
        List<String> answer = new ArrayList<>();
        List<AnswerItem> items = model.getTcAnswerItemSet();
        for (int i = 0; i < items.size(); i++) {
            if (!isChoice(model.getType())) {
                answer.add(items.get(i).getItemContent());
            } else if (items.get(i).isIfRight()) {
                answer.add(opIndex[i] + "、" + items.get(i).getItemContent());
            }
        }
        return TextUtils.join("  ", answer);
    }

    private void showResult(WrongQueModel model, TextView tv_result) {
        if (!model.isShow()) {
            tv_result.setVisibility(View.GONE);
            return;
        }
        int status = model.getAnswerStatus();
        // A status other than 1, 2 or 3 adds no verdict line, leaving only the answer text.
        String result = status == 1 ? "回答正确\n" : status == 2 ? "回答错误\n" : status == 3 ? "部分正确\n" : "";
        String answer = rightAnswer(model);
        tv_result.setText(result + (TextUtils.isEmpty(answer) ? "暂无参考答案" : (isChoice(model.getType()) ? "正确答案：" : "参考答案：") + answer));
        tv_result.setVisibility(View.VISIBLE);
    }

    private void showChoice(WrongQueModel model, TextView tv_mine) {
        // Lists the chosen options with their letters in option order, or shows a prompt when none
        // is chosen.
        List<String> mine = new ArrayList<>();
        List<AnswerItem> options = model.getTcAnswerItemSet();
        for (int i = 0; i < options.size(); i++) {
            if (isChosen(model, options.get(i))) {
                mine.add(opIndex[i] + "、" + options.get(i).getItemContent());
            }
        }
        tv_mine.setText(mine.isEmpty() ? "请选择答案" : "我的答案：" + TextUtils.join("  ", mine));
    }

    private class TestPagerAdapter extends PagerAdapter {
        /** 已创建页面的题目内容，图片和音频图标加载后重新设置 */
        private SparseArray<TextView> contentViews = new SparseArray<>();

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            // Existing pages are not rebuilt on a data change, because the default item position
            // keeps their views; this loop therefore sets the content text of each live page
            // again.
            super.notifyDataSetChanged();
            for (int i = 0; i < contentViews.size(); i++) {
                setContent(contentViews.valueAt(i), datas.get(contentViews.keyAt(i)));
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            contentViews.remove(position);
        }

        private void setContent(TextView tv, WrongQueModel model) {
            // The span string is used when non-empty; otherwise the plain content is shown.
            tv.setText(!TextUtils.isEmpty(model.getSpanString()) ? model.getSpanString() : model.getContent());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.stu_i_wrong_test, container, false);
            final WrongQueModel model = datas.get(position);
            TextView tv_type = view.findViewById(R.id.edu_i_wrong_test_type);
            TextView tv_content = view.findViewById(R.id.edu_i_wrong_test_content);
            ListView lv_options = view.findViewById(R.id.edu_i_wrong_test_options);
            LinearLayout ll_input = view.findViewById(R.id.edu_i_wrong_test_input);
            final TextView tv_mine = view.findViewById(R.id.edu_i_wrong_test_mine);
            final TextView tv_result = view.findViewById(R.id.edu_i_wrong_test_result);
            TextView tv_commit = view.findViewById(R.id.edu_i_wrong_test_commit);

            // The label is the 1-based question number followed by the type name, which is empty
            // when missing.
            tv_type.setText((position + 1) + "." + (model.getTypeName() == null ? "" : model.getTypeName()));
            setContent(tv_content, model);
            tv_content.setMovementMethod(ClickableMovementMethod.getInstance());
            contentViews.put(position, tv_content);

            final boolean choice = isChoice(model.getType());
            final List<EditText> edits = new ArrayList<>();
            if (choice) {
                ll_input.setVisibility(View.GONE);
                SelectTestAdapter optionAdapter = new SelectTestAdapter();
                lv_options.setAdapter(optionAdapter);
                SpannerUtil.dealOptions(mContext, optionAdapter, model, new ArrayList<SelectTestEntity>());
                showChoice(model, tv_mine);
                lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                        // Only type 6 toggles, while types 1 and 5 replace the choice; since
                        // choose clears show, showResult then hides the old verdict.
                        choose(model, pos, model.getType() == 6);
                        showChoice(model, tv_mine);
                        showResult(model, tv_result);
                    }
                });
            } else {
                lv_options.setVisibility(View.GONE);
                tv_mine.setVisibility(View.GONE);
                // A fill-in question gets one box per answer item, with at least one box; every
                // other non-choice type gets a single box.
                int blanks = model.getType() == 2 ? Math.max(model.getTcAnswerItemSet().size(), 1) : 1;
                List<StuAnswerItem> answers = model.getStudentAnswerItems();
                for (int i = 0; i < blanks; i++) {
                    EditText edit = new EditText(mContext);
                    edit.setHint(blanks > 1 ? "第" + (i + 1) + "空" : "请输入答案");
                    // Committed answers are put back into the boxes, since a page destroyed while
                    // off screen is rebuilt from the model.
                    if (answers != null && i < answers.size()) {
                        edit.setText(answers.get(i).getAnswerContent());
                    }
                    ll_input.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    edits.add(edit);
                }
            }
            // Restores a verdict that was shown before the page was rebuilt.
            showResult(model, tv_result);
            tv_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choice answers are already on the model from option taps; text answers are
                    // read from the boxes only on commit.
                    if (!choice) {
                        List<StuAnswerItem> items = new ArrayList<>();
                        boolean empty = true;
                        for (EditText edit : edits) {
                            String text = edit.getText().toString().trim();
                            empty &= text.isEmpty();
                            items.add(new StuAnswerItem(text));
                        }
                        // If every box is blank the answers become null, so the check below
                        // refuses to judge.
                        model.setStudentAnswerItems(empty ? null : items);
                    }
                    if (model.getStudentAnswerItems() == null || model.getStudentAnswerItems().isEmpty()) {
                        ToastUtil.showShortToast("请先作答");
                        return;
                    }
                    // judge sets show, so showResult then displays the verdict and the correct
                    // answer.
                    judge(model);
                    showResult(model, tv_result);
                }
            });
            container.addView(view);
            return view;
        }
    }
}
