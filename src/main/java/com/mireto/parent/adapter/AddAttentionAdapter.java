/*
 * Binds a list of follow candidates to rows that show name with uid, position and class, plus a
 * follow button or a followed label, and sends follow requests from that button. Rows whose desc
 * equals the marker string compared throughout are handled as public accounts: they show only a
 * single name line, post to the public-follow endpoint and open a public page when the photo is
 * tapped, while every other row is handled as a user. After a request succeeds, the entity's type
 * is set to 1, the list redraws and a RefreshEvent is posted on the default EventBus. The loading
 * dialog opened before each request is cancelled on every exit path of the callback.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.view.EloadingDialog;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.entity.AttentionEntity;
import com.mireto.parent.entity.RefreshEvent;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddAttentionAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Private copy of the rows, filled by the constructor and by setDatas, so adding to or
     * removing from the caller's list later does not change what the adapter shows.
     */
    private List<AttentionEntity> data = new ArrayList<>();

    public AddAttentionAdapter(Context ctx, List<AttentionEntity> datas) {
        this.mContext = ctx;
        this.data.addAll(datas);
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * Replaces every row with the given list and redraws; ArrayList.addAll throws on a null list.
     */
    public void setDatas(List<AttentionEntity> datas) {
        this.data.clear();
        this.data.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates the row and caches its views in a ViewHolder stored as the tag on first use
        // only; recycled views reuse that holder, which is why the visibilities below are set
        // again on each bind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_add_attention, null);
            holder.tv_mingshi = (TextView) convertView.findViewById(R.id.edu_i_tv_mingshi);
            holder.ll_container = (LinearLayout) convertView.findViewById(R.id.edu_i_ll_container);
            holder.tv_name = (TextView) convertView.findViewById(R.id.edu_i_tv_user_name);
            holder.tv_position = (TextView) convertView.findViewById(R.id.edu_i_tv_user_position);
            holder.tv_class = (TextView) convertView.findViewById(R.id.edu_i_tv_classname);
            holder.tv_setAttention = (TextView) convertView.findViewById(R.id.edu_i_bt_setdefault);
            holder.tv_attention = (TextView) convertView.findViewById(R.id.edu_i_bt_default);
            holder.imv_photo = (CircleImageView) convertView.findViewById(R.id.edu_i_imv_photo);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        final AttentionEntity entity = data.get(position);
        // Public-account rows hide the user detail block and show just the name; the else branch
        // restores the block because a recycled view may have shown a public row before.
        if (TextUtils.equals(entity.getDesc(), "人人通")) {
            holder.ll_container.setVisibility(View.GONE);
            holder.tv_mingshi.setVisibility(View.VISIBLE);
            SpaceUtil.initText(holder.tv_mingshi, entity.getName());
        } else {
            holder.ll_container.setVisibility(View.VISIBLE);
            holder.tv_mingshi.setVisibility(View.GONE);
        }
        // Name and uid are shown together, e.g. name "A" and uid 7 give "A(7)".
        SpaceUtil.initText(holder.tv_name, entity.getName() + "(" + entity.getUid() + ")");
        SpaceUtil.initText(holder.tv_position, entity.getPosition());
        SpaceUtil.initText(holder.tv_class, entity.getClassName());
        if (entity.getType() == 0) {//没有关注
            holder.tv_setAttention.setVisibility(View.VISIBLE);
            holder.tv_attention.setVisibility(View.GONE);
        } else if (entity.getType() == 1) {
            holder.tv_setAttention.setVisibility(View.GONE);
            holder.tv_attention.setVisibility(View.VISIBLE);
        }
        // The signed-in user's id is read from shared preferences on every bind; when a row is
        // that user, both buttons are hidden whatever the type, so a user cannot follow themself.
        String uId = SharedPreferencesUtil.getString(mContext, "userId");
        if (TextUtils.equals(entity.getId(), uId)) {//如果是自己本身
            holder.tv_setAttention.setVisibility(View.GONE);
            holder.tv_attention.setVisibility(View.GONE);
        }
        // Listeners are reattached on each bind so they capture this row's entity rather than the
        // one the recycled view last showed.
        setClick(holder, entity);
        return convertView;
    }

    private void setClick(ViewHolder holder, final AttentionEntity entity) {
        holder.tv_setAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same marker test used in getView picks the request: public accounts go
                // through addPublic, users through addAttention.
                if (TextUtils.equals(entity.getDesc(), "人人通")) {
                    addPublic(entity);
                } else {
                    addAttention(entity);
                }
            }
        });
        holder.tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.imv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String id = entity.getId();
                // An empty id makes the photo tap do nothing; otherwise SpaceCommonActivity opens
                // with a fragment name and the id under visitorId for users or publicId for public
                // accounts.
                if (!TextUtils.isEmpty(id)) {
                    if (!TextUtils.equals(entity.getDesc(), "人人通")) {
                        Intent intent = new Intent(mContext, SpaceCommonActivity.class);
                        intent.putExtra("fragment", "MySpaceFragment");
                        intent.putExtra("visitorId", id);
                        // NEW_TASK lets startActivity work when mContext is not an Activity
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, SpaceCommonActivity.class);
                        intent.putExtra("fragment", "MyPublicFragment");
                        intent.putExtra("publicId", id);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }

            }
        });
    }

    private void addAttention(final AttentionEntity entity) {
        // Without a connection only a toast is shown and no request is made.
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            EloadingDialog.ShowDialog(mContext);
            String url = "https://www.edu-platform.example/api/space/follow/add";
            HttpParams params = new HttpParams();
            params.put("toUserId", entity.getId(), new boolean[0]);
            params.put("type", "follow", new boolean[0]);
            // NO_CACHE sends the post every time, so a follow is never answered from a cached
            // response.
            OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String jsonData = response.body();
                    // When checkError reports an error, the method only closes the dialog and
                    // returns, leaving the entity's type unchanged.
                    boolean error = ConnectUtil.checkError(mContext, jsonData, "关注失败");
                    if (error) {
                        EloadingDialog.cancle();
                        return;
                    }
                    CommonResult result = Convert.fromJson(jsonData, CommonResult.class);
                    // Only status 200 changes state: type becomes 1 so the next bind swaps the
                    // follow button for the followed label, and a RefreshEvent with code 1 is
                    // posted. A parsed result with another status shows no toast; a null parse
                    // shows the failure toast.
                    if (result != null) {
                        if (result.getStatus() == 200) {
                            ToastUtil.showShortToast("关注成功");
                            entity.setType(1);
                            EventBus.getDefault().post(new RefreshEvent(true, 1));
                            notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showShortToast("关注失败");
                    }
                    // Reached on every path past the error check, so the dialog is closed once per
                    // completed request.
                    EloadingDialog.cancle();
                }

                @Override
                public void onError(Response<String> response) {
                    // On a network or HTTP failure the entity keeps its type and the failure toast
                    // is shown.
                    super.onError(response);
                    ToastUtil.showShortToast("关注失败");
                    EloadingDialog.cancle();
                }
            });
        }
    }

    /**
     * Same flow as addAttention but for public accounts: it posts publicId with ifFavorite 0, and
     * on status 200 sets type to 1, redraws and posts a RefreshEvent with code 5 instead of 1.
     */
    private void addPublic(final AttentionEntity entity) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            EloadingDialog.ShowDialog(mContext);
            String url = "https://www.edu-platform.example/api/space/follow/public/add";
            HttpParams params = new HttpParams();
            params.put("publicId", entity.getId(), new boolean[0]);
            params.put("ifFavorite", 0, new boolean[0]);
            OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String jsonData = response.body();
                    boolean error = ConnectUtil.checkError(mContext, jsonData, "关注失败");
                    if (error) {
                        EloadingDialog.cancle();
                        return;
                    }
                    CommonResult result = Convert.fromJson(jsonData, CommonResult.class);
                    if (result != null) {
                        if (result.getStatus() == 200) {
                            ToastUtil.showShortToast("关注成功");
                            entity.setType(1);
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new RefreshEvent(true, 5));
                        }
                    } else {
                        ToastUtil.showShortToast("关注失败");
                    }
                    EloadingDialog.cancle();
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ToastUtil.showShortToast("关注失败");
                    EloadingDialog.cancle();
                }
            });
        }
    }

    /**
     * Caches a row's views so findViewById runs once per inflated view.
     */
    class ViewHolder {
        TextView tv_mingshi;
        LinearLayout ll_container;
        TextView tv_name;
        TextView tv_position;
        TextView tv_class;
        TextView tv_setAttention;
        TextView tv_attention;
        CircleImageView imv_photo;
    }
}
