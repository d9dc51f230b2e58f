/*
 * Shows a two-level list: each TestNjClass row hosts its own nested RecyclerView of TestNjChild
 * rows, driven by a StuNjChildAdapter. Data comes in through the constructor or setDatas, and both
 * copy the given elements into the adapter's own list. When that list is empty, a single
 * placeholder row of type VIEW_TYPE appears instead, and its loading state follows setShowLoading.
 * A click on a class row and a click forwarded from one of its nested child rows both reach the
 * one listener set with setCallBcak, as the TestNjClass or the TestNjChild. Row backgrounds are
 * chosen so that only the very last visible row drops the underline.
 */
package com.mireto.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import com.mireto.teacher.entity.TestNjClass;

import java.util.ArrayList;
import java.util.List;

public class StuNjAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
      private Context mContext;
      /**
       * Filled only by copying elements, so later changes to the caller's list show up only after
       * setDatas is called again.
       */
      private List<TestNjClass> mDatas = new ArrayList<>();

      public StuNjAdapter(Context context, List<TestNjClass> mDatas) {
            this.mContext = context;
            this.mDatas.addAll(mDatas);
      }

      public void setDatas(List<TestNjClass> list){
            this.mDatas.clear();
            this.mDatas.addAll(list);
            notifyDataSetChanged();
      }

      @Override
      public int getItemCount() {
            // An empty list still reports one item, the placeholder row: 0 classes gives 1 and 4
            // classes gives 4.
            return mDatas.size()>0?mDatas.size():1;
      }

      @Override
      public int getItemViewType(int position) {
            // Position 0 gets VIEW_TYPE (-1) only when the list is empty; otherwise the inherited
            // type is used, so onCreateViewHolder builds a class row.
            return mDatas.size()<=0?VIEW_TYPE:super.getItemViewType(position);
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (VIEW_TYPE ==viewType) {
                  View view = inflater.inflate(R.layout.edu_v_space_empty, parent,false);
                  holder = new MyEmptyHolder(view);
            } else {
                  View view = LayoutInflater.from(mContext).inflate(R.layout.edu_i_stu_nj, parent, false);
                  holder = new MyHolder(view);
            }
            return holder;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof StuNjAdapter.MyHolder){
                  final StuNjAdapter.MyHolder myHolder = (StuNjAdapter.MyHolder) holder;
                  final TestNjClass model = mDatas.get(position);
                  SpaceUtil.initText(myHolder.tv_title, model.getName());
                  // With a child list, the nested adapter gets it, and the underline depends on
                  // whether this is the last class row. Last with no children turns white. Last
                  // with children keeps the underline and passes the last role to the child
                  // adapter, so its final child row turns white instead. An earlier row clears
                  // that flag, because a recycled holder may still carry true from a previous
                  // bind.
                  if (model.getClasslist()!=null) {
                        myHolder.adapter.setDatas(model.getClasslist());
                        if (position == mDatas.size()-1){
                              if (model.getClasslist().isEmpty()){
                                    myHolder.ll_parent.setBackground(null);
                                    myHolder.ll_parent.setBackgroundColor(Color.WHITE);
                              } else{
                                    myHolder.ll_parent.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_underline_bg));
                                    // setLast does not refresh the nested list itself; it relies
                                    // on the rebind that setDatas has just requested.
                                    myHolder.adapter.setLast(true);
                              }
                        } else{
                              myHolder.ll_parent.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_underline_bg));
                              myHolder.adapter.setLast(false);
                        }
                  } else{
                        if (position == mDatas.size()-1){
                              myHolder.ll_parent.setBackground(null);
                              myHolder.ll_parent.setBackgroundColor(Color.WHITE);
                        } else{
                              myHolder.ll_parent.setBackground(ContextCompat.getDrawable(mContext,R.drawable.edu_underline_bg));
                        }
                  }

                  myHolder.checkBox.setChecked(model.isCheck());
                 setClick(myHolder, model);
            } else if (holder instanceof MyEmptyHolder) {
                  MyEmptyHolder myHolder = (MyEmptyHolder) holder;
                  // Hands the current loading flag to the placeholder row.
                  myHolder.InitLoad(mContext,showLoading);
            }
      }

      /**
       * Listeners are reattached on each bind, so each one captures the model now shown in this
       * holder.
       */
      private void setClick(final MyHolder myHolder, final TestNjClass model) {
            myHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        if (callBcak!=null){
                              callBcak.onSuccess(model);
                        }
                  }
            });

            // The nested adapter's results are passed upward only when they are TestNjChild
            // objects.
            myHolder.adapter.setCallBcak(new TextCallBackListener() {
                  @Override
                  public void onSuccess(Object res) {
                        if (res instanceof TestNjChild){
                              TestNjChild child = (TestNjChild) res;
                              if (callBcak!=null){
                                    callBcak.onSuccess(child);
                              }
                        }
                  }
            });
      }

      /**
       * Builds the nested list and its adapter once per holder; a recycled holder keeps that
       * adapter and only gets new data during binding.
       */
      class MyHolder extends RecyclerView.ViewHolder {
            LinearLayout linearLayout;
            TextView tv_title;
            CheckBox checkBox;
            RecyclerView rv_child;
            LinearLayout ll_parent;
            StuNjChildAdapter adapter;

            public MyHolder(View itemView) {
                  super(itemView);
                  linearLayout = (LinearLayout) itemView;
                  ll_parent = (LinearLayout) itemView.findViewById(R.id.edu_i_ll_lineaer);
                  tv_title = (TextView) itemView.findViewById(R.id.edu_v_tv_left);
                  checkBox = (CheckBox) itemView.findViewById(R.id.edu_i_file_checkbox);
                  rv_child = (RecyclerView) itemView.findViewById(R.id.edu_v_rv_child);
                  LinearLayoutManager manager = new LinearLayoutManager(mContext);
                  rv_child.setLayoutManager(manager);
                  adapter = new StuNjChildAdapter(mContext);
                  rv_child.setAdapter(adapter);
            }
      }



      private TextCallBackListener callBcak;

      public void setCallBcak(TextCallBackListener callBcak) {
            this.callBcak = callBcak;
      }

      /****************************empty********************************/
      private boolean showLoading;
      private static final int VIEW_TYPE = -0x01;
      /**
       * true only stores the flag for the next bind; false also refreshes everything, so the
       * placeholder is rebound with the new state.
       */
      public void setShowLoading(boolean isLoading) {
            showLoading = isLoading;
            if (!isLoading){
                  notifyDataSetChanged();
            }
      }
}
