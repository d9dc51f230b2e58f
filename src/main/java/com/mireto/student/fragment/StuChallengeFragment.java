/*
 * Lists the units and lessons of the student's default textbook, lets the student tick any of
 * them, and starts a challenge with the ticked ids. The directory is loaded once, when the view is
 * first built, while the challenge count and correct rate in the header are fetched again on every
 * resume. Ticks are stored on the BookContent items themselves, so the start button reads them
 * straight from the shared list.
 */
package com.mireto.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.student.activity.StuChallengeActivity;
import com.mireto.student.activity.StuHWGeneralActivity;
import com.mireto.student.adapter.StuCBookAdapter;
import com.mireto.student.entity.StuChallengeStatics;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.BookContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生--挑战：默认教材的单元、课目录，勾选后"开始挑战"随机出题（StuChallengeActivity，bookIds），
 * 头部显示挑战次数和正确率。既是未激活学生主页（NoActiveActivity）的一页，也是 StuHWGeneralActivity 的一页，
 * 只在后者显示返回键
 */
public class StuChallengeFragment extends Fragment {

    private Context mContext;
    private View view;
    /**
     * Header text with the challenge count and correct rate; it keeps the layout's text until
     * statistics arrive.
     */
    private TextView tv_stats;
    private StuCBookAdapter adapter;
    /**
     * Shared with the adapter and refilled in place by initDatas.
     */
    private List<BookContent> contents = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.stu_f_challenge, container, false);
            initView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initStatics();
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_challenge_head);
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ((TextView) ll_headview.findViewById(R.id.edu_v_headview_title)).setText("挑战");
        View imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);
        // Only a StuHWGeneralActivity host gets a working back button; for any other host the
        // button is removed from the layout with GONE.
        if (getActivity() instanceof StuHWGeneralActivity) {
            imv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            imv_back.setVisibility(View.GONE);
        }
        tv_stats = (TextView) view.findViewById(R.id.edu_f_challenge_stats);
        ListView listview = (ListView) view.findViewById(R.id.edu_f_challenge_list);
        adapter = new StuCBookAdapter(mContext, contents);
        listview.setAdapter(adapter);
        adapter.setCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // The adapter hands back the tapped BookContent; flipping its flag and passing the
                // same list back redraws the ticks.
                BookContent entity = (BookContent) o;
                entity.setCheck(!entity.isCheck());
                adapter.setDatas(contents);
            }
        });
        view.findViewById(R.id.edu_f_challenge_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticked ids are joined with commas in list order with no leading comma: ticked
                // ids 3 and 7 give "3,7".
                String bookIds = "";
                for (BookContent content : contents) {
                    if (content.isCheck()) {
                        bookIds += TextUtils.isEmpty(bookIds) ? content.getId() : "," + content.getId();
                    }
                }
                // With nothing ticked the string stays empty, so a toast asks for a unit and no
                // screen opens.
                if (TextUtils.isEmpty(bookIds)) {
                    ToastUtil.showShortToast("请选择要挑战的单元");
                    return;
                }
                Intent intent = new Intent(mContext, StuChallengeActivity.class);
                intent.putExtra("bookIds", bookIds);
                startActivity(intent);
            }
        });
        // Called from initView, so the directory request runs only when the view is first
        // inflated, not on each resume.
        initDatas();
    }

    /**
     * 默认教材的目录（第0级是教材本身，不列出）
     */
    private void initDatas() {
        String bookId = SharedPreferencesUtil.getString(mContext, "DefaultMaterial");
        // A stored value of "please" is handled the same as no value: a toast asks the student to
        // pick a textbook and no request is sent.
        if (TextUtils.isEmpty(bookId) || TextUtils.equals("please", bookId)) {
            ToastUtil.showShortToast("请先选择教材");
        } else if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            String url = "https://www.learning-platform.example/api/teacher/getBookTagContent?itemId=" + bookId;
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    if (!ConnectUtil.checkError(mContext, json, "请求失败")) {
                        List<BookContent> list = Convert.jsonToList(json, BookContent[].class);
                        // A null list leaves the current entries untouched; otherwise the list is
                        // rebuilt from the response.
                        if (list != null) {
                            contents.clear();
                            for (BookContent content : list) {
                                if (content.getLevel() > 0) {
                                    contents.add(content);
                                }
                            }
                            adapter.setDatas(contents);
                        }
                    }
                }
            });
        }
    }

    private void initStatics() {
        // Without a network the statistics are skipped silently, unlike the directory load, which
        // shows a toast.
        if (ConnectUtil.isNetworkConnected(mContext)) {
            String url = "https://www.learning-platform.example/api/challenge/getStatistics?studentId=" + SharedPreferencesUtil.getString(mContext, "userId");
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String json = response.body();
                    // An empty fallback text is passed to checkError here.
                    if (!ConnectUtil.checkError(mContext, json, "")) {
                        StuChallengeStatics statics = Convert.fromJson(json, StuChallengeStatics.class);
                        // A null count leaves the previous header text in place.
                        if (statics != null && statics.getCount() != null) {
                            tv_stats.setText("已挑战" + statics.getCount() + "次，正确率" + statics.getRightPercent());
                        }
                    }
                }
            });
        }
    }
}
