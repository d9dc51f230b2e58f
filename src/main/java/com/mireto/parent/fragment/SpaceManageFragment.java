/*
 * Shows the activity's public space: its name, description and administrator count, with rows
 * leading to the notice, administrator and file pages. Each load stores the user's role in the
 * activity's auth and the description in its info, which SpaceIntroFragment reads back. Loading
 * happens when the view is first built and on each RefreshManagerEvent, which the notice and
 * add-administrator pages post after saving. The subscription lasts from onCreate to onDestroy.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mireto.parent.activity.SpaceManagerActivity;
import com.mireto.parent.entity.RefreshManagerEvent;
import com.mireto.parent.entity.SpacePublicInfo;
import com.mireto.teacher.callback.EduCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子管理: the public space's name, notice (SpaceIntroFragment), administrators
 * (SpaceManageGroupFragment) and files (SpaceManageFileFragment). Sets the host's auth: 1 圈主,
 * 2 管理员, 0 neither. A RefreshManagerEvent reloads.
 */
public class SpaceManageFragment extends Fragment {
    private View view;
    private Context mContext;
    private SpaceManagerActivity act;
    /**
     * Kept as fields so the load callback can fill the views initView found.
     */
    private TextView tv_name, tv_desc, tv_group;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceManagerActivity) getActivity();
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_manage, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_manage_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("圈子管理");
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        ll_headview.findViewById(R.id.edu_v_headview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the activity rather than switching to another index.
                act.finish();
            }
        });
        tv_name = (TextView) view.findViewById(R.id.edu_f_space_manage_name);
        tv_desc = (TextView) view.findViewById(R.id.edu_f_space_manage_desc);
        tv_group = (TextView) view.findViewById(R.id.edu_f_space_manage_group);
        view.findViewById(R.id.edu_f_space_manage_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(4);
            }
        });
        tv_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 is also where the add-administrator page returns after adding.
                act.switchFragment(2);
            }
        });
        view.findViewById(R.id.edu_f_space_manage_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(5);
            }
        });
        // The first load runs here; later ones come from RefreshManagerEvent.
        initDatas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshManagerEvent event) {
        initDatas();
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        String url = "https://edu-app.example/api/space/public/get?publicId=" + act.getPublicId();
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                // A body that checkError flags leaves info null, so the screen and the activity's
                // auth and info keep their previous values.
                SpacePublicInfo info = ConnectUtil.checkError(mContext, body, "") ? null : Convert.fromJson(body, SpacePublicInfo.class);
                if (info != null) {
                    // Owner or creator is tested before admin: creator true with admin true gives
                    // 1, admin alone gives 2, neither gives 0.
                    act.setAuth(info.isOwner() || info.isCreator() ? 1 : info.isAdmin() ? 2 : 0);
                    // Stored so SpaceIntroFragment can fill its editor without another request.
                    act.setInfo(info.getDescription());
                    tv_name.setText(info.getName());
                    tv_desc.setText(info.getDescription());
                    // A null admin list counts as 0, and a list of 3 shows 管理员（3）.
                    tv_group.setText("管理员（" + (info.getAdminList() != null ? info.getAdminList().size() : 0) + "）");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
