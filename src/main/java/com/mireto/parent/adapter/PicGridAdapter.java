/*
 * Backs a grid of picture cells where a PictureModel marked as add shows an add button and any
 * other model shows its bitmap with a delete icon. getView reuses an inflated edu_i_grid_pic view
 * through a ViewHolder tag, sizes it square with initWidth when setRawWidth supplied a width, then
 * binds visibility, image and click listeners. The type passed to the constructor picks the add
 * button's icon and text, and it is handed back through callback when the add cell is clicked. The
 * delete icon reports its model through delCallBack.
 */
package com.mireto.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.parent.entity.PictureModel;
import com.mireto.teacher.callback.TextCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class PicGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<PictureModel> datas=new ArrayList<>();
    private LayoutInflater inflater;
    private TextCallBackListener callback, delCallBack;
    /**
     * 0 selects the camera icon and its text, 1 the video icon and its text; other values leave
     * the add cell's icon and text as they were.
     */
    private int type;
    /**
     * Side length in pixels for each cell; 0, the default, keeps the sizes from the layout.
     */
    private int rawWidth;


    public PicGridAdapter(Context context, List<PictureModel> mDatas, int type){
        datas.addAll(mDatas);
        inflater=LayoutInflater.from(context);
        mContext=context;
        this.type=type;
    }

    public void setDatas(List<PictureModel> list){
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            ViewHolder holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.edu_i_grid_pic, null);
            holder.ll_add=(LinearLayout)convertView.findViewById(R.id.edu_v_grid_add);
            holder.ll_image=(RelativeLayout)convertView.findViewById(R.id.edu_v_grid_rl_image);
            holder.imv_add=(ImageView)convertView.findViewById(R.id.edu_v_add_image);
            holder.imageView=(ImageView)convertView.findViewById(R.id.edu_v_grid_imageview);
            holder.imv_del=(ImageView)convertView.findViewById(R.id.edu_v_grid_image_del);
            holder.tv_add=(TextView)convertView.findViewById(R.id.edu_v_tv_add);
            convertView.setTag(holder);
        }
        ViewHolder holder=(ViewHolder) convertView.getTag();
        initWidth(holder);
        final PictureModel entity=datas.get(position);
        // One of the two areas is shown per cell: the add area for an add model, the image area
        // otherwise.
        if(entity.isAdd()){
            holder.ll_add.setVisibility(View.VISIBLE);
            holder.ll_image.setVisibility(View.GONE);
        }else{
            holder.ll_add.setVisibility(View.GONE);
            holder.ll_image.setVisibility(View.VISIBLE);
        }
        // The bitmap is set only when the model carries one.
        if(entity.getBitmap()!=null){
            holder.imageView.setImageBitmap(entity.getBitmap());
        }
        if(type==0){
            holder.tv_add.setText("添加图片");
            holder.imv_add.setImageResource(R.mipmap.edu_camera_false);
        }else if(type==1){
            holder.tv_add.setText("添加视频");
            holder.imv_add.setImageResource(R.mipmap.edu_video_false);
        }
        // Listeners are set on every bind, not only on inflate, so a reused view reports the
        // entity and type of its current position. callback is called with no null check, so
        // setCallback must be called before an add cell can be clicked.
        holder.ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSuccess(type);
            }
        });
        holder.imv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(delCallBack!=null){
                    delCallBack.onSuccess(entity);
                }
            }
        });
        return convertView;
    }


    /**
     * Sets the add area, the image area and the image itself to rawWidth by rawWidth, e.g. 240
     * gives 240 by 240 pixel cells. The add area's params are cast to LinearLayout.LayoutParams,
     * so its parent in the layout has to be a LinearLayout.
     */
    private void initWidth(PicGridAdapter.ViewHolder holder){
        if(rawWidth!=0){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_add.getLayoutParams();
            params.width=rawWidth;
            params.height=rawWidth;
            holder.ll_add.setLayoutParams(params);

            ViewGroup.LayoutParams param2 = holder.ll_image.getLayoutParams();
            param2.width=rawWidth;
            param2.height=rawWidth;
            holder.ll_image.setLayoutParams(param2);

            ViewGroup.LayoutParams param3 = holder.imageView.getLayoutParams();
            param3.width=rawWidth;
            param3.height=rawWidth;
            holder.imageView.setLayoutParams(param3);
        }

    }



    class ViewHolder {
        LinearLayout ll_add;
        RelativeLayout ll_image;
        ImageView imv_add, imv_del;
        ImageView imageView;
        TextView tv_add;
    }


    public void setCallback(TextCallBackListener callback) {
        this.callback = callback;
    }

    public void setDelCallBack(TextCallBackListener delCallBack) {
        this.delCallBack = delCallBack;
    }


    /**
     * Takes effect on the next getView; it does not refresh the grid by itself.
     */
    public void setRawWidth(int rawWidth) {
        this.rawWidth = rawWidth;
    }
}
