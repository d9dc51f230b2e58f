/*
 * Shows a list of class-feedback items as rows of three kinds (picture, video or document), plus a
 * single placeholder row when the list is empty. The status of each entity picks the view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it through a wrap
 * method and wires its buttons through a setClick overload. The wrap methods read each entity's
 * open and full flags, and the click handlers flip those same flags. Each flip then builds a
 * command and hands it as JSON to SpaceUtil.pushMessage, and notifyDataSetChanged rebinds every
 * row so the labels follow the new state. The two callbacks are read only when a click happens, so
 * they may be set before or after binding.
 */
package com.mireto.teacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.utils.Dictionary;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.view.MyEmptyHolder;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.AppendRes;
import com.mireto.teacher.entity.FBChildEntity;
import com.mireto.teacher.entity.VideoThumb;
import com.mireto.teacher.fragment.shouke.Command;
import com.mireto.teacher.fragment.shouke.EchoModel;
import com.mireto.teacher.fragment.shouke.Remarks;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时课堂Adapter
 */
public class SKFBChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Uses -1 so the placeholder type cannot collide with the status-based types 0, 1 and 2.
     */
    private static final int EMPTY_VIEW_TYPE = -1;
    private Context mContext;
    /**
     * Holds the adapter's own list, but the entities in it are the caller's objects. The setOpen
     * and setFull calls in the click handlers therefore change the caller's entities as well.
     */
    private List<FBChildEntity> mDatas = new ArrayList<>();
    /**
     * Gets the whole entity when the media area of a row is tapped. While it is null, those taps
     * do nothing.
     */
    private TextCallBackListener callBcak;
    /**
     * Gets an id value from the 作业 button. A picture row sends getPictureIds, a document row sends
     * getResourceIds, and a video row sends the first videoId parsed from getVideoIds.
     */
    private TextCallBackListener assCallBcak;
    private final int PICTURE_VIEW_TYPE = 0;
    private final int VIDEO_VIEW_TYPE = 1;
    private final int FILE_VIEW_TYPE = 2;
    /**
     * This field and emptyMsg are passed to MyEmptyHolder.InitLoad only when the placeholder row
     * is bound.
     */
    private boolean showLoading;
    private String emptyMsg;

    /**
     * arrData must not be null, because its elements are copied with addAll.
     */
    public SKFBChildAdapter(Context context, List<FBChildEntity> arrData) {
        this.mContext = context;
        this.mDatas.addAll(arrData);
    }

    /**
     * Replaces all items and redraws the whole list, because no per-item change is computed.
     */
    public void setDatas(List<FBChildEntity> arrData) {
        this.mDatas.clear();
        this.mDatas.addAll(arrData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reports one extra row when there is no data, so the placeholder can be shown. For
        // example, 0 items give a count of 1 and 3 items give 3.
        return mDatas.size() > 0 ? mDatas.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps status 0, 1 and 2 to the picture, video and document types. Any other status falls
        // back to RecyclerView's default type 0, so a status of 5 is drawn with the picture
        // layout.
        return mDatas.size() <= 0 ? EMPTY_VIEW_TYPE :
                mDatas.get(position).getStatu() == 0 ? PICTURE_VIEW_TYPE :
                        mDatas.get(position).getStatu() == 1 ? VIDEO_VIEW_TYPE :
                                mDatas.get(position).getStatu() == 2 ? FILE_VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The final else covers PICTURE_VIEW_TYPE and any unlisted type, so every non-empty type
        // gets a holder.
        if (EMPTY_VIEW_TYPE == viewType) {
            View view = inflater.inflate(R.layout.edu_v_space_empty, parent, false);
            holder = new MyEmptyHolder(view);
        } else if (VIDEO_VIEW_TYPE == viewType) {
            View view = inflater.inflate(R.layout.edu_i_sk_fb_child_video, parent, false);
            holder = new VideoHolder(view);
        } else if (FILE_VIEW_TYPE == viewType) {
            View view = inflater.inflate(R.layout.edu_i_sk_fb_child_file, parent, false);
            holder = new FileHolder(view);
        } else {
            View view = inflater.inflate(R.layout.edu_i_sk_fb_child, parent, false);
            holder = new MyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // There is no return after binding the placeholder. The size check below is what keeps the
        // data path from calling mDatas.get on an empty list.
        if (viewHolder instanceof MyEmptyHolder) {
            MyEmptyHolder holder = (MyEmptyHolder) viewHolder;
            holder.InitLoad(mContext, showLoading, emptyMsg);
        }
        if (mDatas.size() != 0) {
            final FBChildEntity model = mDatas.get(position);
            if (viewHolder instanceof MyHolder) {
                MyHolder holder = (MyHolder) viewHolder;
                wrapMyHolder(model, holder);
                // Java picks the setClick overload from the static holder type, so each row kind
                // gets its own set of listeners.
                setClick(model, holder);
            } else if (viewHolder instanceof VideoHolder) {
                VideoHolder holder = (VideoHolder) viewHolder;
                wrapVideoHolder(model, holder);
                setClick(model, holder);
            } else if (viewHolder instanceof FileHolder) {
                FileHolder holder = (FileHolder) viewHolder;
                wrapFileHolder(model, holder);
                setClick(model, holder);
            }
        }
    }

    /**
     * 图片数据
     */
    private void wrapMyHolder(final FBChildEntity model, MyHolder holder) {
        // Shows only the first URL, with edu_image_holder as the placeholder image. getUrls must
        // not return null.
        List<String> urls = model.getUrls();
        if (!urls.isEmpty()) {
            GlideLoadUtils.getInstance().glideLoad(mContext, urls.get(0), holder.imv_photo, R.mipmap.edu_image_holder);
        }
        // Loads the sender's avatar when a URL exists, otherwise shows the default edu_photo. Both
        // branches set the image, so a recycled holder never keeps an older avatar.
        if (!TextUtils.isEmpty(model.getHeadUrl())) {
            GlideLoadUtils.getInstance().glideLoad(mContext, model.getHeadUrl(), holder.imv_icon, R.mipmap.edu_photo_me);
        } else {
            holder.imv_icon.setImageResource(R.mipmap.edu_photo);
        }

        // Both branches set the visibility, because a recycled holder may arrive with the time
        // view hidden by an earlier item.
        if (TextUtils.isEmpty(model.getCreateDate())) {
            holder.tv_time.setVisibility(View.GONE);
        } else {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(model.getCreateDate());
        }
        // 显示控制器
        if (model.isCheck()) {
            holder.ll_controller.setVisibility(View.VISIBLE);
            // 多屏互动的设置
            if (model.isOpen()) {
                holder.tv_open.setText("关闭");
                holder.tv_full.setVisibility(View.VISIBLE);
                if (model.isFull()) {
                    holder.tv_full.setText("还原");
                    holder.tv_larger.setVisibility(View.VISIBLE);
                    holder.tv_smaller.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_full.setText("全屏");
                    holder.tv_larger.setVisibility(View.GONE);
                    holder.tv_smaller.setVisibility(View.GONE);
                }
            } else {
                holder.tv_open.setText("打开");
                holder.tv_full.setVisibility(View.GONE);
                holder.tv_larger.setVisibility(View.GONE);
                holder.tv_smaller.setVisibility(View.GONE);
            }
        } else {
            holder.ll_controller.setVisibility(View.GONE);
        }
    }

    /**
     * 视频数据
     */
    private void wrapVideoHolder(final FBChildEntity model, VideoHolder holder) {
        // Reads the thumbnail from the first video entry only. The play icon is shown only when
        // that thumbnail URL is non-empty.
        List<AppendRes> videoList = model.getVideoList();
        if (!videoList.isEmpty()) {
            String thumbUrl = videoList.get(0).getThumbUrl();
            if (!TextUtils.isEmpty(thumbUrl)) {
                GlideLoadUtils.getInstance().glideLoad(mContext, thumbUrl, holder.imv_photo);
                holder.imv_play.setVisibility(View.VISIBLE);
            } else {
                holder.imv_play.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(model.getHeadUrl())) {
            GlideLoadUtils.getInstance().glideLoad(mContext, model.getHeadUrl(), holder.imv_icon, R.mipmap.edu_photo_me);
        } else {
            holder.imv_icon.setImageResource(R.mipmap.edu_photo);
        }
        if (TextUtils.isEmpty(model.getCreateDate())) {
            holder.tv_time.setVisibility(View.GONE);
        } else {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(model.getCreateDate());
        }
        // 显示控制器
        if (model.isCheck()) {
            holder.ll_controller.setVisibility(View.VISIBLE);
            // Follows the same open and full rules as pictures, but video rows have no zoom
            // buttons.
            if (model.isOpen()) {
                holder.tv_open.setText("关闭");
                holder.tv_full.setVisibility(View.VISIBLE);
                if (model.isFull()) {
                    holder.tv_full.setText("还原");
                } else {
                    holder.tv_full.setText("全屏");
                }
            } else {
                holder.tv_open.setText("打开");
                holder.tv_full.setVisibility(View.GONE);
            }
        } else {
            holder.ll_controller.setVisibility(View.GONE);
        }
    }

    /**
     * 文档数据
     */
    private void wrapFileHolder(final FBChildEntity model, FileHolder holder) {
        // Uses the first attachment only: Dictionary.getResImage picks an icon from its type, and
        // the original file name becomes the label.
        List<AppendRes> file = model.getFile();
        if (!file.isEmpty()) {
            AppendRes res = file.get(0);
            holder.imv_block.setImageResource(Dictionary.getResImage(res.getType()));
            SpaceUtil.initText(holder.tv_block, res.getOrigName());
        }
        if (!TextUtils.isEmpty(model.getHeadUrl())) {
            GlideLoadUtils.getInstance().glideLoad(mContext, model.getHeadUrl(), holder.imv_icon, R.mipmap.edu_photo_me);
        } else {
            holder.imv_icon.setImageResource(R.mipmap.edu_photo);
        }
        if (TextUtils.isEmpty(model.getCreateDate())) {
            holder.tv_time.setVisibility(View.GONE);
        } else {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_time.setText(model.getCreateDate());
        }
        // 显示控制器
        if (model.isCheck()) {
            holder.ll_controller.setVisibility(View.VISIBLE);
            // Follows the same open and full rules as video rows, with no zoom buttons.
            if (model.isOpen()) {
                holder.tv_open.setText("关闭");
                holder.tv_full.setVisibility(View.VISIBLE);
                if (model.isFull()) {
                    holder.tv_full.setText("还原");
                } else {
                    holder.tv_full.setText("全屏");
                }
            } else {
                holder.tv_open.setText("打开");
                holder.tv_full.setVisibility(View.GONE);
            }
        } else {
            holder.ll_controller.setVisibility(View.GONE);
        }
    }

    /**
     * 图片数据事件
     */
    private void setClick(final FBChildEntity model, MyHolder holder) {
        // Tapping the photo passes the whole entity to callBcak, which then decides which page to
        // open.
        holder.imv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进行图片、视频和文档等页面跳转
                if (callBcak != null) {
                    callBcak.onSuccess(model);
                }
            }
        });
        holder.tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, so the operation sent matches the new state. For example,
                // if isOpen is false it becomes true, "open" is sent, and the rebind shows 关闭 and
                // the 全屏 button.
                model.setOpen(!model.isOpen());
                // 1-在此发送websocket
                if (model.isOpen()) {
                    sendWebsocketMsg(model, "open");
                } else {
                    sendWebsocketMsg(model, "close");
                }
                notifyDataSetChanged();
            }
        });
        holder.tv_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not reset isFull, so a row closed while full shows 还原 again when it
                // is reopened.
                model.setFull(!model.isFull());
                // 1-在此发送websocket
                if (model.isFull()) {
                    sendWebsocketMsg(model, "fullScreen");
                } else {
                    sendWebsocketMsg(model, "miniScreen");
                }
                notifyDataSetChanged();
            }
        });
        // The zoom buttons only send a command. They change no state and trigger no rebind.
        holder.tv_smaller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1-在此发送websocket
                sendWebsocketMsg(model, "zoomOut");
            }
        });
        holder.tv_larger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1-在此发送websocket
                sendWebsocketMsg(model, "zoomIn");
            }
        });
        // 显示作业
        holder.tv_ass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the picture ids exactly as the entity holds them.
                if (assCallBcak != null) {
                    assCallBcak.onSuccess(model.getPictureIds());
                }
            }
        });
    }

    /**
     * 文档数据事件
     */
    private void setClick(final FBChildEntity model, FileHolder holder) {
        // 进行图片、视频和文档等页面跳转
        holder.ll_block.setOnClickListener(new View.OnClickListener() {
            // The whole document block is the tap target, not only the icon.
            @Override
            public void onClick(View v) {
                if (callBcak != null) {
                    callBcak.onSuccess(model);
                }
            }
        });
        holder.tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setOpen(!model.isOpen());
                // 1-在此发送websocket
                if (model.isOpen()) {
                    sendWebsocketMsg(model, "open");
                } else {
                    sendWebsocketMsg(model, "close");
                }
                notifyDataSetChanged();
            }
        });
        holder.tv_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setFull(!model.isFull());
                // 1-在此发送websocket
                if (model.isFull()) {
                    sendWebsocketMsg(model, "fullScreen");
                } else {
                    sendWebsocketMsg(model, "miniScreen");
                }
                notifyDataSetChanged();
            }
        });
        // 显示作业
        holder.tv_ass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (assCallBcak != null) {
                    // Document rows send getResourceIds instead of the picture ids.
                    assCallBcak.onSuccess(model.getResourceIds());
                }
            }
        });
    }

    /**
     * 视频数据事件
     */
    private void setClick(final FBChildEntity model, VideoHolder holder) {
        // 进行图片、视频和文档等页面跳转
        holder.imv_photo.setOnClickListener(new View.OnClickListener() {
            // Tapping the thumbnail passes the whole entity to callBcak.
            @Override
            public void onClick(View v) {
                if (callBcak != null) {
                    callBcak.onSuccess(model);
                }
            }
        });
        holder.tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setOpen(!model.isOpen());
                // 1-在此发送websocket
                if (model.isOpen()) {
                    sendWebsocketMsg(model, "open");
                } else {
                    sendWebsocketMsg(model, "close");
                }
                notifyDataSetChanged();
            }
        });
        holder.tv_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.setFull(!model.isFull());
                // 1-在此发送websocket
                if (model.isFull()) {
                    sendWebsocketMsg(model, "fullScreen");
                } else {
                    sendWebsocketMsg(model, "miniScreen");
                }
                notifyDataSetChanged();
            }
        });
        // 显示作业
        holder.tv_ass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (assCallBcak != null) {
                    // getVideoIds holds a JSON array of VideoThumb objects. Only the first videoId
                    // is passed on, and a null or empty parse result sends nothing.
                    String json = model.getVideoIds();
                    List<VideoThumb> videoList = Convert.jsonToList(json, VideoThumb[].class);
                    if (videoList != null && !videoList.isEmpty()) {
                        String resId = videoList.get(0).getVideoId();
                        assCallBcak.onSuccess(resId);
                    }
                }
            }
        });
    }

    /**
     * 发送消息
     */
    private void sendWebsocketMsg(FBChildEntity model, String operation) {
        // Every command uses the same sender fields and the "classFeedback" type. Only operation
        // changes between calls, and the timestamp comes from the clock at send time.
        Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "classFeedback", operation);
        // Sends all four id groups whatever the row kind, so the receiver gets the same payload
        // shape for every item.
        Remarks remarks = new Remarks(model.getPictureIds(), model.getSoundIds(), model.getVideoIds(), model.getResourceIds());
        command.setRemarks(remarks);
        // Takes the room id from the static SpaceUtil.classRoomId, so the value current at click
        // time is the one sent.
        EchoModel echoModel = new EchoModel(SpaceUtil.classRoomId, "", command);
        Gson gs = new GsonBuilder().disableHtmlEscaping().create();     // 禁止js进行转义，转换特殊字符
        String objStr = gs.toJson(echoModel);
        // Serialises the whole EchoModel with Gson and pushes it to the "/app/command"
        // destination.
        SpaceUtil.pushMessage("/app/command", objStr);
    }

    /**
     * The root view is cast to LinearLayout, so the picture layout's root must be one. Only this
     * holder has the larger and smaller zoom buttons.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        ImageView imv_icon;
        ImageView imv_photo;
        LinearLayout ll_controller;
        TextView tv_time;
        TextView tv_open;
        TextView tv_full;
        TextView tv_larger;
        TextView tv_smaller;
        TextView tv_ass;

        public MyHolder(View convertView) {
            super(convertView);
            linearLayout = (LinearLayout) convertView;
            imv_icon = (ImageView) convertView.findViewById(R.id.edu_v_imv_icon);
            imv_photo = (ImageView) convertView.findViewById(R.id.edu_v_imv_photo);
            ll_controller = (LinearLayout) convertView.findViewById(R.id.edu_v_sk_ll_fb);
            tv_time = (TextView) convertView.findViewById(R.id.edu_i_sk_time);
            tv_open = (TextView) convertView.findViewById(R.id.edu_v_fb_tv_open);
            tv_full = (TextView) convertView.findViewById(R.id.edu_v_fb_tv_full);
            tv_larger = (TextView) convertView.findViewById(R.id.edu_v_fb_tv_larger);
            tv_smaller = (TextView) convertView.findViewById(R.id.edu_v_fb_tv_smaller);
            tv_ass = (TextView) convertView.findViewById(R.id.edu_v_fb_tv_ass);
        }
    }

    /**
     * Adds the imv_play overlay and leaves out the zoom buttons, matching what wrapVideoHolder and
     * its setClick touch.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        ImageView imv_icon;
        ImageView imv_photo;
        ImageView imv_play;
        LinearLayout ll_controller;
        TextView tv_time;
        TextView tv_open;
        TextView tv_full;
        TextView tv_ass;

        public VideoHolder(View convertView) {
            super(convertView);
            linearLayout = (LinearLayout) convertView;
            imv_icon = (ImageView) convertView.findViewById(R.id.edu_v_imv_icon);
            imv_play = (ImageView) convertView.findViewById(R.id.edu_v_imv_play);
            imv_photo = (ImageView) convertView.findViewById(R.id.edu_v_imv_photo);
            tv_time = (TextView) convertView.findViewById(R.id.edu_i_sk_time);
            ll_controller = (LinearLayout) convertView.findViewById(R.id.edu_v_sk_ll_fb);
            tv_open = (TextView) convertView.findViewById(R.id.edu_v_fb_tv_open);
            tv_full = (TextView) convertView.findViewById(R.id.edu_v_fb_tv_full);
            tv_ass = (TextView) convertView.findViewById(R.id.edu_v_fb_tv_ass);
        }
    }

    /**
     * ll_block is the tappable area of a document. imv_block and tv_block show its type icon and
     * name.
     */
    class FileHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        LinearLayout ll_block;
        ImageView imv_icon;
        ImageView imv_block;
        TextView tv_block;
        LinearLayout ll_controller;
        TextView tv_time;
        TextView tv_open;
        TextView tv_full;
        TextView tv_ass;

        public FileHolder(View convertView) {
            super(convertView);
            linearLayout = (LinearLayout) convertView;
            ll_block = (LinearLayout) convertView.findViewById(R.id.edu_v_ash_ll_block);
            imv_icon = (ImageView) convertView.findViewById(R.id.edu_v_imv_icon);
            imv_block = (ImageView) convertView.findViewById(R.id.edu_v_ash_block_image);
            tv_block = (TextView) convertView.findViewById(R.id.edu_v_ash_block_content);
            tv_time = (TextView) convertView.findViewById(R.id.edu_i_sk_time);
            ll_controller = (LinearLayout) convertView.findViewById(R.id.edu_v_sk_ll_fb);
            tv_open = (TextView) convertView.findViewById(R.id.edu_v_fb_tv_open);
            tv_full = (TextView) convertView.findViewById(R.id.edu_v_fb_tv_full);
            tv_ass = (TextView) convertView.findViewById(R.id.edu_v_fb_tv_ass);
        }
    }

    /**
     * The field is read when a click happens, so setting or replacing it affects rows that are
     * already bound.
     */
    public void setCallBcak(TextCallBackListener callBcak) {
        this.callBcak = callBcak;
    }

    public void setAssCallBcak(TextCallBackListener assCallBcak) {
        this.assCallBcak = assCallBcak;
    }

    /**
     * Neither this setter nor setEmptyMsg calls notifyDataSetChanged, so the placeholder shows a
     * new value only when it is next rebound.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setEmptyMsg(String emptyMsg) {
        this.emptyMsg = emptyMsg;
    }
}
