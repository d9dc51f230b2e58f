/*
 * Shows a popup filter menu over an activity. On construction it inflates the layout, binds a list
 * adapter, requests the tag list from the server and prepares the PopupWindow. Fetched tags are
 * grouped by level into the datas list that the adapter displays. The adapter's selection map
 * drives the count on the confirm label and is emptied by the reset button. Showing the popup dims
 * the activity window through the shared lp attributes, and both dismiss() and the dismiss
 * listener restore it.
 */
package com.mireto.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.adapter.MDMenuAdapter;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.TagModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MDMenuPop {
    private Activity act;
    private Context mContext;
    private LayoutInflater inflater;
    private PopupWindow popWind;
    private View contentView;
    private ListView listView;
    /**
     * The activity's own window attributes object. Alpha is changed on this same instance and
     * written back, so dimming and restoring both act on it.
     */
    private WindowManager.LayoutParams lp;
    private int screenHeight;//屏幕的高
    private int screenWidth;//屏幕的宽
    private TextView tv_confirm;
    private TextView tv_reset;
    private MDMenuAdapter adapter;
    /**
     * One inner list of level-1 tags per level-0 heading. This list object is given to the adapter
     * at construction, refilled in place by dealData and passed again through setDatas.
     */
    private List<List<TagModel>> datas = new ArrayList<>();
    private EduMenuTimeFitter timeFilter;

    public MDMenuPop(Activity act) {
        this.act = act;
        this.mContext = act.getApplicationContext();
        this.lp = act.getWindow().getAttributes();
        inflater = LayoutInflater.from(act);
        contentView = inflater.inflate(R.layout.edu_v_hw_menu_pop, null);
        screenWidth = act.getResources().getDisplayMetrics().widthPixels;
        screenHeight = act.getResources().getDisplayMetrics().heightPixels;

        // Order matters: initViews creates the adapter that the response callback in initDatas
        // writes to, and initPopWindow wraps the contentView inflated above.
        initViews();
        initDatas();
        initPopWindow();
    }

    private void initViews() {
        initOneGV();
        listView = (ListView) contentView.findViewById(R.id.edu_v_menu_pop_listview);
        adapter = new MDMenuAdapter(mContext, datas);
        listView.setAdapter(adapter);

        tv_confirm = (TextView) contentView.findViewById(R.id.edu_v_pop_confirm);
        tv_reset = (TextView) contentView.findViewById(R.id.edu_v_pop_reset);
        setClick();
    }

    private void setClick() {
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // Whenever the adapter reports a TagModel, the entries of its selection map are counted
        // and the count is shown in the confirm label. For example, three selected tags give the
        // label ending in (3).
        adapter.setCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object o) {
                if (o instanceof TagModel) {
                    int checkNum = 0;
                    HashMap<Integer, TagModel> hashMap = adapter.getHashMap();
                    for (Map.Entry<Integer, TagModel> entry : hashMap.entrySet()) {
                        checkNum++;
                    }
                    tv_confirm.setText("确定(" + checkNum + ")");
                }
            }
        });

        // Reset unchecks every selected model before clearing the map, so the redrawn list shows
        // no checks and the confirm label loses its count.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<Integer, TagModel> hashMap = adapter.getHashMap();
                for (Map.Entry<Integer, TagModel> map : hashMap.entrySet()) {
                    TagModel tagModel = map.getValue();
                    tagModel.setCheck(false);
                }
                hashMap.clear();
                tv_confirm.setText("确定");
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void initOneGV() {
        // The gv_one view in the layout must be an EduMenuTimeFitter, or this cast throws a
        // ClassCastException during construction.
        timeFilter = (EduMenuTimeFitter) contentView.findViewById(R.id.gv_one);
        timeFilter.setVisibility(View.GONE);
        timeFilter.setOnSelectDataLinstener(new TextCallBackListener() {
            @Override
            public void onSuccess(Object mO) {
                String object = (String) mO;
            }
        });
    }

    private void initDatas() {
        // Without a network connection a toast is shown and no request is made. Because initDatas
        // is only called from the constructor, datas then stays empty for the life of this popup.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://api.example/api/question/getFixedTags?";
        OkGo.<String>get(url)//
                .cacheMode(CacheMode.NO_CACHE)//
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        // When checkError returns true, parsing is skipped and the groups already
                        // shown stay as they were.
                        boolean error = ConnectUtil.checkError(mContext, str, "");
                        if (!error) {
                            List<TagModel> tagModels = Convert.jsonToList(str, TagModel[].class);
                            // A null or empty parse result clears the groups, so the adapter shows
                            // an empty list.
                            if (tagModels == null || tagModels.isEmpty()) {
                                datas.clear();
                                adapter.setDatas(datas);
                            } else {
                                dealData(tagModels);
                            }
                        }

                    }
                });
    }

    /**
     * Description：分组显示
     */
    private void dealData(List<TagModel> datas) {
        // Clearing first stops groups from an earlier response from being added to again.
        this.datas.clear();
        List<TagModel> childDatas = new ArrayList<>();
        // Walks the flat list in order: each level-0 tag closes the current group of level-1 tags,
        // and tags of any other level are dropped. Levels [0,1,1,0,1] give two groups, of two tags
        // and one tag. A level-0 tag with no children before it adds no empty group.
        for (TagModel data : datas) {
            if (data.getLevel() == 0) {
                if (!childDatas.isEmpty()) {
                    this.datas.add(childDatas);
                    childDatas = new ArrayList<>();
                }
            } else if (data.getLevel() == 1) {
                childDatas.add(data);
            }
        }
        // The last group has no following level-0 tag to close it, so it is added here.
        if (!childDatas.isEmpty()) {
            this.datas.add(childDatas);
        }
        adapter.setDatas(this.datas);
    }

    /**
     * Confirming only closes the popup, and the selections stay in the adapter's map for the next
     * showing.
     */
    private void confirm() {
        dismiss();
    }

    private void initPopWindow() {
        // The true argument makes the popup focusable. The transparent background works with
        // setOutsideTouchable so that touches outside the popup dismiss it.
        popWind = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWind.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Width is 80% of the screen, so a 1080 px wide screen gives 864. Below KitKat the height
        // is also set to the screen height less 20 dp.
        int mWidth = (int) (screenWidth * 0.8);
        popWind.setWidth(mWidth);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            int mHeight = screenHeight - DensityUtil.dip2px(mContext, 20.0F);
            popWind.setHeight(mHeight);
        }

        popWind.setOutsideTouchable(true);
        popWind.setAnimationStyle(R.style.AnimationFade);
        // Restores the activity window for dismissals that do not go through dismiss(), such as
        // outside touches.
        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                act.getWindow().setAttributes(lp);

            }
        });
    }


    public void showAtLocation(View view) {
        // Sets the activity window to half opacity and adds the dim-behind flag; both are undone
        // in dismiss() and in the dismiss listener.
        lp.alpha = 0.5f;
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        act.getWindow().setAttributes(lp);
        // On KitKat and later the popup anchors to the top right. Earlier versions anchor it to
        // the bottom right, using the reduced height set in initPopWindow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popWind.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, 0);
        } else {
            popWind.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Restores the window before dismissing. The dismiss listener then runs the same restore
     * again.
     */
    public void dismiss() {
        lp.alpha = 1f;
        act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        act.getWindow().setAttributes(lp);
        popWind.dismiss();
    }

    public boolean isShowing() {
        return popWind.isShowing();
    }

}
