/*
 * Lists the TestNjChild rows nested under one class row of StuNjAdapter, showing each child's name
 * and check state. The parent adapter pushes rows through setDatas and the last-row flag through
 * setLast, and together these decide whether the final row drops the underline. A click on a row
 * hands its TestNjChild to the listener set with setCallBcak, and StuNjAdapter forwards it upward.
 */
package com.mireto.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.TestNjChild;

import java.util.ArrayList;
import java.util.List;

public class StuNjChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
      private Context mContext;
      /**
       * Starts empty because the constructor takes no data; setDatas replaces the whole content.
       */
      private List<TestNjChild> mDatas = new ArrayList<>();
      /**
       * True when the owning class row is the last one in the outer list; it is read during each
       * bind.
       */
      private boolean isLast;

      public StuNjChildAdapter(Context context) {
            this.mContext = context;
      }
      public void setDatas(List<TestNjChild> list){
            this.mDatas.clear();
            this.mDatas.addAll(list);
            notifyDataSetChanged();
      }
      @Override
      public int getItemCount() {
            // There is no placeholder here, so an empty list shows no rows.
            return mDatas.size();
      }

      @Override
      public int getItemViewType(int position) {
            return super.getItemViewType(position);
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
                  // Every row uses the same layout and holder type.
                  View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_stu_class, parent, false);
                  holder = new MyHolder(view);
            return holder;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyHolder){
                  final MyHolder myHolder = (MyHolder) holder;
                  final TestNjChild model = mDatas.get(position);
                  SpaceUtil.initText(myHolder.tv_title, model.getName());
                  myHolder.checkBox.setChecked(model.isCheck());

                  // Only the final row of the final class row gets a plain white background. With
                  // isLast true and three children, rows 0 and 1 get the underline and row 2 turns
                  // white; with isLast false, all three keep the underline.
                  if (isLast){
                        if (position == mDatas.size()-1){
                              myHolder.linearLayout.setBackground(null);
                              myHolder.linearLayout.setBackgroundColor(Color.WHITE);
                        } else {
                              myHolder.linearLayout.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_underline_bg));
                        }
                  } else{
                        myHolder.linearLayout.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_underline_bg));
                  }

                  setClick(myHolder, model);
            } else if (holder instanceof MyEmptyHolder) {
                  MyEmptyHolder myHolder = (MyEmptyHolder) holder;
                  myHolder.InitLoad(mContext,false);
            }
      }

      /**
       * Reattached on each bind, so the listener always reports the model now shown in this
       * holder.
       */
      private void setClick(final MyHolder myHolder, final TestNjChild model) {
            myHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        if (callBcak!=null){
                              callBcak.onSuccess(model);
                        }
                  }
            });
      }

      class MyHolder extends RecyclerView.ViewHolder {
            LinearLayout linearLayout;
            TextView tv_title;
            CheckBox checkBox;
            RecyclerView rv_child;

            public MyHolder(View itemView) {
                  super(itemView);
                  linearLayout = (LinearLayout) itemView;
                  tv_title = (TextView) itemView.findViewById(R.id.edu_v_tv_left);
                  checkBox = (CheckBox) itemView.findViewById(R.id.edu_i_file_checkbox);
            }
      }


      private TextCallBackListener callBcak;

      public void setCallBcak(TextCallBackListener callBcak) {
            this.callBcak = callBcak;
      }

      /**
       * Changes no rows by itself; the value takes effect at the next bind.
       */
      public void setLast(boolean last) {
            isLast = last;
      }
}
