/*
 * Shows the book content tree for the item id passed in the activity's intent, as one card for
 * each level-1 heading with its level-2 entries. initView reads the item id and title from the
 * intent, then initDatas fetches the flat list while a loading holder is shown. initTitle groups
 * the list by level into hashMap and adds one VoiceTreeCard per group to ll_container, sorted by
 * the cards' sort values. The view is inflated once, so the fetch runs once per fragment instance.
 * Back finishes the whole activity.
 */
package com.mireto.teacher.fragment.teach;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.LoadingHintView;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.BookContent;
import com.mireto.teacher.view.VoiceTreeCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceMainFragment extends Fragment {

    private View view;
    private LinearLayout ll_headview;
    private TextView tv_title;
    private TeachActivity act;
    private Context mContext;
    private ImageView imv_back;
    private LoadingHintView ll_hodler;

    private LinearLayout ll_container;
    /**
     * Maps each level-1 entry to the level-2 entries that follow it. It is never cleared. Its
     * iteration order is unspecified, which is why the cards are sorted afterwards.
     */
    private HashMap<BookContent, List<BookContent>> hashMap = new HashMap<>();

    private String itemId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        act = (TeachActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null) {
            view = inflater.inflate(R.layout.edu_f_voice_main, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        ll_headview = view.findViewById(R.id.edu_f_scan_head);
        tv_title = ll_headview.findViewById(R.id.edu_v_headview_title);
        imv_back = ll_headview.findViewById(R.id.edu_v_headview_back);

        StatusBarUtil.setPaddingSmart(mContext,ll_headview);

        ll_hodler = view.findViewById(R.id.edu_f_voice_main_holder);
        ll_container = view.findViewById(R.id.edu_f_voice_container);

        // The item id arrives as a string extra on the activity's intent and selects the book
        // content to request.
        itemId = act.getDataIntent().getStringExtra("itemId");
        String title = act.getDataIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }else {
            tv_title.setText("");
        }
        initDatas();
        setClick();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        }else {
            String url = "";
            if (!TextUtils.isEmpty(itemId)) {
                // The item id is appended unencoded to the query.
                url = "https://www.edu-service.example/api/teacher/getBookTagContent?itemId="+itemId;
            }
            // Shown before the request. Each outcome below either hides it or switches it to the
            // no-data state.
            ll_hodler.show();
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    boolean isError = ConnectUtil.checkError(mContext, body, "请求失败");
                    if (isError) {
                        ll_hodler.cancle();
                    }else {
                        try {
                            List<BookContent> bookList = Convert.jsonToList(body, BookContent[].class);
                            // An empty or null list shows the no-data state, whereas an error body
                            // or a parse failure only hides the holder.
                            if (bookList!=null&&!bookList.isEmpty()) {
                                initTitle(bookList);
                                ll_hodler.cancle();
                            }else {
                                ll_hodler.showNoData();
                            }
                        } catch (Exception e) {
                            ll_hodler.cancle();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ToastUtil.showShortToast("请求失败");
                    ll_hodler.cancle();
                }
            });
        }
    }

    // Groups level-2 entries under the preceding level-1 entry and shows one card per group
    private void initTitle(List<BookContent> bookList) {
        BookContent bookTitle = null;
        // The page title is replaced with the first entry's name, overriding the title from the
        // intent.
        String title = bookList.get(0).getName();
        tv_title.setText(title);
        List<BookContent> reference = new ArrayList<>();
        // Example: levels [1 A, 2 a, 2 b, 1 B, 2 c] give A→[a, b] and B→[c]. Level-3 and deeper
        // entries are ignored. Level-2 entries before the first level-1 entry are discarded when
        // `reference` is replaced.
        for (BookContent level:bookList) {
            if (level.getLevel()==1) {
                if (bookTitle!=null) {
                    hashMap.put(bookTitle,reference);
                }
                bookTitle = level;
                reference = new ArrayList<>();
            }else if (level.getLevel()==2) {
                reference.add(level);
            }else if (level.getLevel()>=3) {

            }
        }
        // The last group is stored here because the loop stores a group only when the next level-1
        // entry starts. When the list has no level-1 entry, its level-2 entries are stored under a
        // null key.
        hashMap.put(bookTitle, reference);

        List<VoiceTreeCard> tres = new ArrayList<>();
        for (Map.Entry<BookContent, List<BookContent>> entry : hashMap.entrySet()) {
            // Headings without level-2 entries get no card.
            if (!entry.getValue().isEmpty()) {
                VoiceTreeCard tree = new VoiceTreeCard(mContext);
                tree.setAct(act);
                tree.initDatas(entry.getKey(),entry.getValue());
                tres.add(tree);
            }
        }
        // Orders the cards by ascending getSort value, because HashMap iteration follows no set
        // order.
        Collections.sort(tres, new Comparator<VoiceTreeCard>() {
            @Override
            public int compare(VoiceTreeCard t1, VoiceTreeCard t2) {
                return t1.getSort()-t2.getSort();
            }
        });
        for (VoiceTreeCard tree : tres) {
            ll_container.addView(tree);
        }
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the hosting activity rather than switching fragments.
                act.finish();
            }
        });
    }
}
