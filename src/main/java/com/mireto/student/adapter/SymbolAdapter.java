/*
 * Binds one RecyclerView row per JinSymbol: the word, British and American phonetic labels that
 * play their audio when tapped, and the parts of speech with their meanings. word is the same for
 * all rows and is set only through setDatas.
 */
package com.mireto.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.MyPlayer;
import com.mireto.student.entity.JinPart;
import com.mireto.student.entity.JinSymbol;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词解析：每个读音一行，英/美音标点击播放发音，下面是词性和释义
 */
public class SymbolAdapter extends RecyclerView.Adapter<SymbolAdapter.MyHolder> {
    private Context mContext;
    private List<JinSymbol> datas = new ArrayList<>();
    /**
     * Stays null until setDatas is called, so rows bound from the constructor's list show no word.
     */
    private String word;

    public SymbolAdapter(Context context, List<JinSymbol> list) {
        mContext = context;
        datas.addAll(list);
    }

    public void setDatas(List<JinSymbol> list, String word) {
        datas.clear();
        datas.addAll(list);
        this.word = word;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.edu_i_symbol, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        JinSymbol symbol = datas.get(position);
        holder.tv_word.setText(word);
        // Labels read like "英 [ph]" and "美 [ph]". Each label is hidden when its phonetic text is
        // empty.
        initSymbol(holder.tv_en, "英 [" + symbol.getPh_en() + "]", symbol.getPh_en(), symbol.getPh_en_mp3());
        initSymbol(holder.tv_am, "美 [" + symbol.getPh_am() + "]", symbol.getPh_am(), symbol.getPh_am_mp3());
        String means = "";
        if (symbol.getParts() != null) {
            for (JinPart part : symbol.getParts()) {
                // Each part gives one line of part and meanings joined by "；"; for example, n.
                // with book and volume gives "n. book；volume". A null part or null meanings simply
                // drop out, and the final trim removes the last newline.
                means += (part.getPart() == null ? "" : part.getPart() + " ")
                        + (part.getMeans() == null ? "" : TextUtils.join("；", part.getMeans())) + "\n";
            }
        }
        holder.tv_means.setText(means.trim());
    }

    private void initSymbol(final TextView tv, String text, String symbol, final String mp3) {
        // Returning early leaves a hidden label without a new listener. The VISIBLE call that
        // follows is needed so a recycled label shows again.
        if (TextUtils.isEmpty(symbol)) {
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with an empty mp3 URL does nothing. Otherwise MyPlayer gets the URL
                // together with the tapped label.
                if (!TextUtils.isEmpty(mp3)) {
                    MyPlayer.getInstance().setUrl(mp3, tv);
                }
            }
        });
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_word, tv_en, tv_am, tv_means;

        MyHolder(View view) {
            super(view);
            tv_word = view.findViewById(R.id.edu_i_symbol_word);
            tv_en = view.findViewById(R.id.edu_i_symbol_en);
            tv_am = view.findViewById(R.id.edu_i_symbol_am);
            tv_means = view.findViewById(R.id.edu_i_symbol_means);
        }
    }
}
