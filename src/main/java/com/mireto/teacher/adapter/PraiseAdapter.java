/*
 * Lists students, each with a name, a fixed placeholder photo and a RatingBar holding their praise
 * score, and lets the teacher change the rating. Each rating change the user makes posts a praise
 * record through OkGo. The request combines the homework id and type given to init, the current
 * user id from shared preferences, and the student's ids. Replies go to ConnectUtil.checkError,
 * and setDatas replaces the private item list.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.entity.PraiseEntity;

import java.util.ArrayList;
import java.util.List;

public class PraiseAdapter extends BaseAdapter {
    private List<PraiseEntity> data = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Homework id and type are sent with every praise request and come only from init, so init
     * must run before a user rates.
     */
    private String hid;
    private int type;

    public PraiseAdapter(Context ctx, List<PraiseEntity> mlist) {
        mContext = ctx;
        data.addAll(mlist);
        inflater = LayoutInflater.from(ctx);
    }

    public void setDatas(List<PraiseEntity> mlist) {
        data.clear();
        data.addAll(mlist);
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.edu_i_praise, null);
            holder.photo = (ImageView) convertView.findViewById(R.id.edu_i_imv_photo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.edu_i_praise_name);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.edu_i_praise_rating);

            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        wrapView(position, holder);
        return convertView;
    }

    private void wrapView(int position, final ViewHolder holder) {
        final PraiseEntity entity = data.get(position);
        if (!TextUtils.isEmpty(entity.getName())) {
            holder.tv_name.setText(entity.getName());
        } else {
            holder.tv_name.setText("");
        }
        // The photo is always the bundled placeholder; no image is taken from the entity.
        holder.photo.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.edu_photo));
        // setRating runs before the new listener is attached. Any listener left from an earlier
        // bind of this recycled view therefore fires with fromUser false and sends nothing.
        holder.ratingBar.setRating(entity.getScore());
        // The listener is replaced on each bind so the closure refers to this row's entity and not
        // to one the recycled view showed before.
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // The connection is checked only for user-made changes, so an offline device shows
                // the toast only when the user rates.
                if (fromUser && !ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
                    return;
                }

                // Only user actions post; rating changes made while binding are ignored.
                if (fromUser){
                    HttpParams params = new HttpParams();
                    params.put("homework_id", hid);
                    params.put("type", type);
                    params.put("praiser", SharedPreferencesUtil.getString(mContext, "userId"));
                    params.put("be_praised", entity.getStuId());
                    // The rating is truncated to an int, so 3.5 stars is sent as 3.
                    params.put("score", (int) rating);
                    params.put("id", entity.getId());
                    OkGo.<String>post("https://www.school.example/api/homeworkComment/addPraise")
                            .cacheMode(CacheMode.NO_CACHE)
                            .params(params)
                            .execute(new EduCallback<String>() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    String json = response.body();
                                    // On success the body is passed to ConnectUtil.checkError
                                    // along with the message 请求失败 (request failed).
                                    ConnectUtil.checkError(mContext,json,"请求失败");
                                }
                            });
                }

            }
        });
    }

    public void init(String hidStr, int t) {
        hid = hidStr;
        type = t;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView photo;
        RatingBar ratingBar;
    }
}
