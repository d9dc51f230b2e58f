/*
 * Shows a vertical card with a title and a RecyclerView grid of CheckEntity items built from
 * BookContent entries. initDatas converts the raw list into datas, which GridVoiceAdapter shares,
 * and hides the card when the list is empty. Tapping an item passes its id to the TeachActivity
 * given through setAct and then switches that activity's fragment, so setAct has to come before
 * the first tap, or act is null when the click runs. getSort returns the title's sort value
 * captured by initDatas.
 */
package com.mireto.teacher.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.ScreenUtil;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.adapter.GridVoiceAdapter;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.BookContent;
import com.mireto.teacher.entity.CheckEntity;

import java.util.ArrayList;
import java.util.List;

public class VoiceTreeCard extends LinearLayout {

    private int sort;
    private TextView tv_title;
    private RecyclerView lv_card;
    /**
     * The adapter is built on this same list, and initDatas refills it in place before handing it
     * back with setDatas.
     */
    private List<CheckEntity> datas = new ArrayList<>();
    private GridVoiceAdapter adapter;
    private PopCallBack callBack;
    private View contentView;


    private LayoutInflater inflater;

    private Context mContext;
    private TeachActivity act;

    public VoiceTreeCard(Context context) {
        this(context, null);
    }

    public VoiceTreeCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceTreeCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    public void setAct(TeachActivity act) {
        this.act = act;
    }

    private void initView() {
        inflater = LayoutInflater.from(mContext);
        // With this as root, the layout is attached to the card and the returned view is the card
        // itself, so hiding contentView hides the whole card.
        contentView = inflater.inflate(R.layout.edu_v_voicetree_card, this);
        tv_title = (TextView) contentView.findViewById(R.id.edu_v_at_card_title);
        lv_card = (RecyclerView) contentView.findViewById(R.id.edu_f_voice_list);
        adapter = new GridVoiceAdapter(mContext, datas);
        initGridView(lv_card);
        lv_card.setAdapter(adapter);
        setClick();
    }


    /**
     * 初始化gridview
     */
    private void initGridView(RecyclerView gridView) {
        if (mContext != null) {
            gridView.setHasFixedSize(true);
            gridView.setNestedScrollingEnabled(false);
            // Portrait on a device ScreenUtil does not report as pad-only gets 3 columns;
            // everything else gets 5. The choice is made once at construction, so a later
            // orientation change does not alter it.
            if (ScreenUtil.isPortrait(mContext) && !ScreenUtil.isPadOnly(mContext)) {
                if (gridView != null)
                    gridView.setLayoutManager(new GridLayoutManager(mContext, 3));
            } else {
                if (gridView != null)
                    gridView.setLayoutManager(new GridLayoutManager(mContext, 5));

            }
        }
    }

    private void setClick() {
        adapter.setCallback(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                // Callback objects that are not CheckEntity are ignored.
                if (o instanceof CheckEntity) {
                    CheckEntity entity = (CheckEntity) o;
                    // The attribute id is set before the fragment switch, so the new fragment can
                    // read it.
                    act.setAttrId(entity.getId());
                    act.switchFragment(5);
                }

            }

        });
    }

    public void initDatas(BookContent title, List<BookContent> dataRaw) {
        // A null list leaves the card unchanged. A card hidden by an empty list is never made
        // visible again here, even when later data is non-empty.
        if (dataRaw != null) {
            if (dataRaw.isEmpty() && contentView != null)
                contentView.setVisibility(GONE);
            else {
                if (tv_title != null && title != null)
                    tv_title.setText(title.getName());
                if (title != null)
                    sort = title.getSort();
                datas.clear();
                for (BookContent book : dataRaw) {
                    // Only the id and name of each entry are kept, in list order.
                    datas.add(new CheckEntity(book.getId(), book.getName()));
                }
                adapter.setDatas(datas);
            }

        }
    }

    public void setCallBack(PopCallBack callBack) {
        this.callBack = callBack;
    }

    public int getSort() {
        return sort;
    }
}
