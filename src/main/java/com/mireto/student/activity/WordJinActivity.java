/*
 * Shows a word's analysis: a list of its symbol entries from the JinSanFullModel extra and, when a
 * JinExchange extra is present, a section of word-form rows. onCreate builds the views first, then
 * fills them only if the model extra is not null. Each form row is hidden when its text is empty,
 * and the whole section is hidden without an exchange. Closing the screen releases the shared
 * MyPlayer.
 */
package com.mireto.student.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.utils.MyPlayer;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.student.adapter.SymbolAdapter;
import com.mireto.student.entity.JinExchange;
import com.mireto.student.entity.JinSanFullModel;
import com.mireto.student.entity.JinSymbol;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词解析 词型变化
 */

public class WordJinActivity extends BaseActivity {
    private RecyclerView rv_word;
    /**
     * The adapter holds this same list object; dealWithCh refills it in place instead of replacing
     * it.
     */
    private List<JinSymbol> datas = new ArrayList<>();
    private SymbolAdapter adapter;
    private String word;
    private ImageView imv_back;
    private LinearLayout ll_container;
    private TextView tv_contianer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edu_act_word_jin);
        // A missing extra casts to null; a null model leaves the list empty and the form section
        // in its layout default state.
        JinSanFullModel  infoCh= (JinSanFullModel) getIntent().getSerializableExtra("JinSanFullModel");
        JinExchange exchange= (JinExchange) getIntent().getSerializableExtra("exchange");
        // initView must come first, because dealWithCh uses the adapter and the container views it
        // assigns.
        initView();
        if (infoCh!=null){
            dealWithCh(infoCh,exchange);
        }

    }

    private void initView() {
        LinearLayout ll_header = (LinearLayout) findViewById(R.id.edu_act_word_js_header);
        imv_back = (ImageView) ll_header.findViewById(R.id.edu_v_headview_back);
        StatusBarUtil.setPaddingSmart(mContext,ll_header);
        rv_word = (RecyclerView) findViewById(R.id.edu_act_rv_js_word);
        rv_word.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SymbolAdapter(mContext, datas);
        rv_word.setAdapter(adapter);
        tv_contianer = (TextView) findViewById(R.id.edu_act_tv_container);
        ll_container = (LinearLayout) findViewById(R.id.edu_act_ll_container);
        setClick();
    }

    private void setClick() {
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void dealWithCh(JinSanFullModel infoCh, JinExchange exchange) {
        datas.clear();
        datas.addAll(infoCh.getSymbols());
        word = infoCh.getWord_name();
        // The word name is passed along with the list so the adapter gets both together.
        adapter.setDatas(datas,word);
        if (exchange!=null){
            tv_contianer.setVisibility(View.VISIBLE);
            ll_container.setVisibility(View.VISIBLE);
            // Each call pairs a row layout id with its text view id, and each row is shown or
            // hidden on its own by initLinearLayout.
            initLinearLayout(R.id.edu_act_ll_pl, R.id.edu_act_tv_pl, exchange.getWord_pl());
            initLinearLayout(R.id.edu_act_ll_past, R.id.edu_act_tv_past, exchange.getWord_past());
            initLinearLayout(R.id.edu_act_ll_done, R.id.edu_act_tv_done, exchange.getWord_done());
            initLinearLayout(R.id.edu_act_ll_ing, R.id.edu_act_tv_ing, exchange.getWord_ing());
            initLinearLayout(R.id.edu_act_ll_third, R.id.edu_act_tv_third, exchange.getWord_third());
            initLinearLayout(R.id.edu_act_ll_er, R.id.edu_act_tv_er, exchange.getWord_er());
            initLinearLayout(R.id.edu_act_ll_est, R.id.edu_act_tv_est, exchange.getWord_est());
        }else {
            tv_contianer.setVisibility(View.GONE);
            ll_container.setVisibility(View.GONE);
        }


    }
    /**
     * Null or empty text hides the row; otherwise the row is shown and its text is set. Both ids
     * must exist in the layout, since the results are used without null checks.
     */
    private void initLinearLayout( int layoutId, int textViewId,String text) {
        LinearLayout layout= (LinearLayout) findViewById(layoutId);
        TextView tv= (TextView) findViewById(textViewId);
        if (TextUtils.isEmpty(text)){
            layout.setVisibility(View.GONE);
        }else {
            layout.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player instance when this screen closes, if getInstance returns one.
        if (MyPlayer.getInstance()!=null){
            MyPlayer.getInstance().release();
        }

    }
}
