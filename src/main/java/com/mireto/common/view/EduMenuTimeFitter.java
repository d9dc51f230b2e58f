/*
 * A LinearLayout-based time filter that inflates a layout holding a grid of six period entries and
 * a text view. Tapping an entry clears every check, marks that entry, refreshes the adapter and
 * writes the matching CalendarUtil date text into the text view. That trimmed text is then passed
 * to the listener registered through setOnSelectDataLinstener.
 */
package com.mireto.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.adapter.EduMenuAdapter;
import com.mireto.common.utils.CalendarUtil;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.EduMenuItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名 : EduMenuTimeFitter
 * <p/>
 * 描述 : 时间筛选
 */
public class EduMenuTimeFitter extends LinearLayout {


    private LinearLayout mLinearLayout;

    /**
     * Grid entries in display order. Each entry's index is the position that setCheckTime switches
     * on, so reordering loadTimeData changes which date text a tap produces.
     */
    private List<EduMenuItemEntity> data1 = new ArrayList<>();
    private EduMenuAdapter adapter1; //时间的adapter

    private CustomGridView gv_one;
    private Context mContext;
    private View mContentView;
    private TextView mTextView;

    private TextCallBackListener mOnSelectDataLinstener;

    public EduMenuTimeFitter(Context context) {
        this(context, null);
    }

    public EduMenuTimeFitter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EduMenuTimeFitter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
        invalidate();
    }


    private void init() {
        // With attachToRoot true, the layout is added under this view and the call returns this
        // view itself, so mContentView and findViewById search the same tree.
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.edu_v_fitter_grid, this, true);
        mTextView = (TextView) findViewById(R.id.gv_item__one_content);
        initGVOne();
    }


    /**
     * Every entry starts unchecked. initGVOne calls this once, giving six items, and another call
     * would append six more.
     */
    private void loadTimeData() {
        data1.add(new EduMenuItemEntity("今天", false));
        data1.add(new EduMenuItemEntity("昨天", false));
        data1.add(new EduMenuItemEntity("本周", false));
        data1.add(new EduMenuItemEntity("上周", false));
        data1.add(new EduMenuItemEntity("本月", false));
        data1.add(new EduMenuItemEntity("上月", false));
    }

    /**
     * 加载时间选择
     */
    private void initGVOne() {
        loadTimeData();
        gv_one = (CustomGridView) mContentView.findViewById(R.id.md_gv_one);
        adapter1 = new EduMenuAdapter(mContext, data1);
        gv_one.setAdapter(adapter1);

        mLinearLayout = (LinearLayout) mContentView.findViewById(R.id.ly_one);

        // An empty listener still makes the row clickable, so taps on it are consumed here.
        mLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        gv_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clearing every flag first keeps at most one entry checked.
                resetData();
                data1.get(position).isChecked = true;
                adapter1.notifyDataSetChanged();
                setCheckTime(position);
                // The listener receives the text as setCheckTime just set it. It is called without
                // a null check, so it must be registered before the first tap.
                mOnSelectDataLinstener.onSuccess(mTextView.getText().toString().trim());
            }
        });
    }

    public void setOnSelectDataLinstener(TextCallBackListener linstener) {
        this.mOnSelectDataLinstener = linstener;
    }

    /**
     * A position outside 0 to 5 matches no case and leaves the previous text unchanged.
     */
    private void setCheckTime(int position) {
        switch (position) {
            case 0:
                String mCurrentTime = CalendarUtil.getCurrentDate();
                mTextView.setText(mCurrentTime);
                break;
            case 1:
                mTextView.setText(CalendarUtil.getYesterday());
                break;
            case 2:
                mTextView.setText(CalendarUtil.getCurrentWeek());
                break;
            case 3:
                mTextView.setText(CalendarUtil.getLastWeek());
                break;
            case 4:
                mTextView.setText(CalendarUtil.getCurrentMonth());
                break;
            case 5:
                mTextView.setText(CalendarUtil.getLastMonth());
                break;
        }
    }

    public void resetData() {
        for (EduMenuItemEntity data : data1) {
            data.isChecked = false;
        }
    }


}
