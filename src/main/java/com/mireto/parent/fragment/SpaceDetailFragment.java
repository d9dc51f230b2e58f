/*
 * Shows one space post and its comments in a RecyclerView inside SpaceCommonActivity. initDatas
 * fetches the post by the host's space id, stores it in model, resets paging, and replaces datas
 * with the first comment page that comes with the post. loadComments appends later pages and
 * advances pageNo only when a page arrives. DetailAdapter draws model as row 0 and datas[i] as row
 * i + 1, and it is passed to SpaceUtil and UpLoadUtil alongside the models. Every write (comment,
 * reply, delete, like) goes through the static send. Comment, reply and delete successes call
 * initDatas to reload the whole screen, while likes only flip local state and redraw.
 */
package com.mireto.parent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.CalendarUtil;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.DensityUtil;
import com.mireto.common.utils.GlideLoadUtils;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.SpaceUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UpLoadUtil;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.entity.HeadModel;
import com.mireto.parent.entity.SpaceCommentModel;
import com.mireto.parent.entity.SpaceDynamicModel;
import com.mireto.parent.view.SpaceInputPop;
import com.mireto.parent.view.SpaceReplyPop;
import com.mireto.parent.view.SpaceResCard;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.view.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情: one post (host's SpaceId) with its comments. The post is row 0 of the list, the
 * comments follow, later pages by load-more. Like the post or a comment, comment on the post,
 * reply to a comment, delete one's own comment, open a comment's replies (switchFragment(5)).
 */
public class SpaceDetailFragment extends Fragment {
    private View view;
    private Context mContext;
    private SpaceCommonActivity act;
    private SmartRefreshLayout refresh;
    /**
     * Holds the post row followed by the comment rows.
     */
    private RecyclerView lv_comment;
    /**
     * Tapping this bar opens the input for a comment on the post itself.
     */
    private LinearLayout ll_input;
    private SpaceInputPop inputPop;
    private DetailAdapter adapter;
    /**
     * The post; null until the first fetch succeeds, which keeps the list empty and blocks the
     * comment input.
     */
    private SpaceDynamicModel model;
    /**
     * Comments after the post in server order; cleared and refilled by initDatas, appended to by
     * loadComments.
     */
    private List<SpaceCommentModel> datas = new ArrayList<>();
    /**
     * The comment being answered; null while the input goes to the post itself.
     */
    private SpaceCommentModel replyComment;
    /**
     * Signed-in user's id, compared with a comment's visitorId to find the user's own comments.
     */
    private String userId;
    private int rawWidth;
    /**
     * Last comment page loaded; initDatas sets it back to 1 because the post brings page 1, and
     * loadComments asks for pageNo + 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = (SpaceCommonActivity) getActivity();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.parent_f_space_detail, container, false);
            initView();
        }
        return view;
    }

    private void initView() {
        LinearLayout ll_headview = (LinearLayout) view.findViewById(R.id.edu_f_space_detail_head);
        TextView tv_title = (TextView) ll_headview.findViewById(R.id.edu_v_headview_title);
        tv_title.setText("动态详情");
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the host's backPress rather than closing the activity
                // directly.
                act.backPress();
            }
        });
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        userId = SharedPreferencesUtil.getString(mContext, "userId");
        // Width of one of three resource items across: screen width minus 40dp, split in three;
        // for example 1080px at density 3 gives (1080 − 120) / 3 = 320px.
        rawWidth = (mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 40f)) / 3;
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        lv_comment = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_comment.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DetailAdapter();
        lv_comment.setAdapter(adapter);
        ll_input = (LinearLayout) view.findViewById(R.id.edu_f_me_ll_input);
        // Created once and reused for comments on the post and replies to comments; replyComment
        // decides which one a send becomes.
        inputPop = new SpaceInputPop(act);
        initDatas();
        setClick();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Back from the replies: counts may have changed there.
        if (!hidden && view != null) {
            initDatas();
        }
    }

    private void initDatas() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // One call refreshes both the post and the first page of its comments.
            String url = "https://edu-app.example/api/space/msg/get?id=" + act.getSpaceId();
            OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new EduCallback<String>() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            if (!ConnectUtil.checkError(mContext, json, "")) {
                                SpaceDynamicModel result = Convert.fromJson(json, SpaceDynamicModel.class);
                                if (result != null) {
                                    model = result;
                                    SpaceUtil.dealModel(model, act.getScopeType(), adapter);
                                    // getHead makes no avatar lookup for an empty head id; the
                                    // post and each comment are looked up separately.
                                    getHead(model.getHeadId(), model);
                                    // Paging restarts here: pageNo goes back to 1 and datas is
                                    // cleared before page 1 is added, so reloading after a comment
                                    // or delete never duplicates rows.
                                    pageNo = 1;
                                    datas.clear();
                                    // A post with no comment page or no list leaves only row 0.
                                    if (model.getCommentPage() != null && model.getCommentPage().getList() != null) {
                                        addComments(model.getCommentPage().getList());
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // On failure the earlier post and rows stay on screen.
                            ToastUtil.showShortToast("请求失败");
                        }
                    });
        }
    }

    private void loadComments() {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
        } else {
            // Asks for the page after the last one loaded; for example right after initDatas
            // pageNo is 1, so this requests page 2 with up to 10 items.
            String url = "https://edu-app.example/api/space/comment/page?msgId=" + act.getSpaceId() + "&pageNo=" + (pageNo + 1) + "&pageSize=" + pageSize;
            OkGo.<PageModel<List<SpaceCommentModel>>>get(url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<SpaceCommentModel>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<SpaceCommentModel>>> response) {
                            if (!ConnectUtil.checkError(mContext, response.body(), "")) {
                                // pageNo advances only after a good page, so a failed load asks
                                // for the same page next time.
                                pageNo++;
                                // Appended rather than replaced, so new rows follow the earlier
                                // pages.
                                addComments(response.body().getList());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    private void addComments(List<SpaceCommentModel> list) {
        // Avatar lookups start before the rows join datas; each one works on its own comment
        // object.
        for (SpaceCommentModel comment : list) {
            getHead(comment.getHeadId(), comment);
        }
        datas.addAll(list);
    }

    private void getHead(String photo, HeadModel entity) {
        if (!TextUtils.isEmpty(photo)) {
            UpLoadUtil.getHeadURL(photo, entity, adapter);
        }
    }

    private void setClick() {
        ll_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the post has loaded, because a comment on the post needs model's
                // id.
                if (model != null) {
                    // Clearing replyComment sends the next text to the post rather than to a
                    // comment.
                    replyComment = null;
                    inputPop.setTarget("Raw");
                    inputPop.showAtLocation(view);
                }
            }
        });
        inputPop.setReplyCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object object) {
                // Empty or non-text input sends nothing.
                if (object instanceof String && !TextUtils.isEmpty((String) object)) {
                    HttpParams params = new HttpParams();
                    params.put("text", (String) object);
                    String url;
                    // replyComment picks the request: null adds a comment on the post by msgId;
                    // otherwise it adds a reply with commentId and toUserId, the comment author's
                    // visitorId.
                    if (replyComment == null) {
                        params.put("msgId", model.getId());
                        url = "https://edu-app.example/api/space/comment/add";
                    } else {
                        params.put("commentId", replyComment.getId());
                        params.put("toUserId", replyComment.getVisitorId());
                        url = "https://edu-app.example/api/space/reply/add";
                    }
                    send(mContext, url, params, "发送失败", new PopCallBack() {
                        @Override
                        public void onSuccess() {
                            // The reload resets paging, so the list returns to page 1 and shows
                            // the new counts.
                            initDatas();
                        }
                    });
                }
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas();
                // The spinner stops on a 1000 ms timer, separate from the request.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadComments();
                refreshlayout.finishLoadmore();
            }
        });
    }

    /**
     * Own comment: a pop to reply or delete. Someone else's: the input, answering them.
     */
    private void onComment(final SpaceCommentModel comment) {
        // Ownership is decided by comparing the comment's visitorId with the signed-in userId.
        if (TextUtils.equals(comment.getVisitorId(), userId)) {
            SpaceReplyPop pop = new SpaceReplyPop(act);
            pop.setCallback(new PopCallBack() {
                @Override
                public void onSuccess() {
                    replyTo(comment);
                }
            });
            pop.setCallback2(new PopCallBack() {
                @Override
                public void onSuccess() {
                    HttpParams params = new HttpParams();
                    params.put("id", comment.getId());
                    // After a delete the whole post is reloaded, so the list and comment count are
                    // rebuilt from the server.
                    send(mContext, "https://edu-app.example/api/space/comment/del", params, "删除失败", new PopCallBack() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showShortToast("删除成功");
                            initDatas();
                        }
                    });
                }
            });
            pop.showAtLocation(view);
        } else {
            replyTo(comment);
        }
    }

    private void replyTo(SpaceCommentModel comment) {
        // Set before the input opens, so the callback from setClick sends a reply to this comment.
        replyComment = comment;
        inputPop.setTarget(comment.getName());
        inputPop.showAtLocation(view);
    }

    /**
     * Like or unlike the post ("msg"), a comment ("comment") or a reply ("reply"); done runs once
     * the server took it.
     */
    static void like(Context mContext, String targetId, String type, boolean ifLike, PopCallBack done) {
        HttpParams params = new HttpParams();
        params.put("targetId", targetId);
        params.put("type", type);
        // ifLike is the current state: true calls like/del to unlike, false calls like/add to
        // like.
        String url = ifLike ? "https://edu-app.example/api/space/like/del" : "https://edu-app.example/api/space/like/add";
        send(mContext, url, params, "操作失败", done);
    }

    /**
     * POSTs the params; a {"status":200} answer runs done, anything else toasts failMsg.
     */
    static void send(final Context mContext, String url, HttpParams params, final String failMsg, final PopCallBack done) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE).params(params)
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        // checkError handles an error body with failMsg; the status is checked
                        // only when it reports none.
                        if (!ConnectUtil.checkError(mContext, body, failMsg)) {
                            CommonResult result = Convert.fromJson(body, CommonResult.class);
                            // Only status 200 runs done, so callers change local state only after
                            // the server accepted the request.
                            if (result != null && result.getStatus() == 200) {
                                done.onSuccess();
                            } else {
                                ToastUtil.showShortToast(failMsg);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport failures show the same message as a rejected request.
                        ToastUtil.showShortToast(failMsg);
                    }
                });
    }

    static String formatDate(String date) {
        // An empty date gives an empty label; otherwise the string is turned into a long and then
        // into CalendarUtil's relative time label.
        return TextUtils.isEmpty(date) ? "" : CalendarUtil.getTimeStateNew(CalendarUtil.StringToLong(date) + "");
    }

    static void showHead(Context mContext, HeadModel entity, ImageView imageView) {
        // Falls back to the default photo when the entity has no head URL, which also clears a
        // recycled row's old avatar.
        if (!TextUtils.isEmpty(entity.getHeadUrl())) {
            GlideLoadUtils.getInstance().glideLoad(mContext, entity.getHeadUrl(), imageView, R.mipmap.edu_photo);
        } else {
            imageView.setImageResource(R.mipmap.edu_photo);
        }
    }

    class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Row 0 is the post, so the count is comments + 1, for example 3 comments give 4 rows;
            // while model is null the list shows nothing.
            return model == null ? 0 : datas.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the post row and type 1 is every comment row; onCreateViewHolder and
            // onBindViewHolder both depend on this split.
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (viewType == 0) {
                return new PostHolder(inflater.inflate(R.layout.edu_i_space_detail, parent, false));
            }
            return new CommentHolder(inflater.inflate(R.layout.edu_i_space_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof PostHolder) {
                PostHolder holder = (PostHolder) viewHolder;
                showHead(mContext, model, holder.imv_photo);
                holder.tv_name.setText(model.getName());
                // The post time is shown as the server string, while comment times go through
                // formatDate.
                holder.tv_time.setText(model.getCreateDate());
                holder.tv_content.setText(model.getMsgText().trim());
                holder.resCard.initDatas(model, rawWidth);
                holder.imv_like.setImageResource(model.isIfLike() ? R.mipmap.edu_love : R.mipmap.edu_love_empty);
                holder.tv_like.setText(String.valueOf(model.getLikeCount()));
                holder.tv_comment.setText("评论 " + model.getCommentCount());
                holder.imv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        like(mContext, model.getId(), "msg", model.isIfLike(), new PopCallBack() {
                            @Override
                            public void onSuccess() {
                                // The count moves by the old state before the flag flips: liked
                                // gives −1, not liked gives +1; for example 5 likes, not liked,
                                // becomes 6 and liked.
                                model.setLikeCount(model.getLikeCount() + (model.isIfLike() ? -1 : 1));
                                model.setIfLike(!model.isIfLike());
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            } else {
                CommentHolder holder = (CommentHolder) viewHolder;
                // position − 1 skips the post row; for example position 1 is datas[0].
                final SpaceCommentModel comment = datas.get(position - 1);
                showHead(mContext, comment, holder.imv_photo);
                holder.tv_name.setText(comment.getName());
                holder.tv_time.setText(formatDate(comment.getCreateDate()));
                holder.tv_content.setText(comment.getText());
                holder.imv_like.setImageResource(comment.isIfLike() ? R.mipmap.edu_love : R.mipmap.edu_love_empty);
                holder.tv_like.setText(String.valueOf(comment.getLikeCount()));
                // The replies link appears only when there is at least one reply.
                holder.tv_reply.setVisibility(comment.getReplyCount() > 0 ? View.VISIBLE : View.GONE);
                holder.tv_reply.setText(comment.getReplyCount() + "条回复");
                holder.tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comment is stored on the host before switching, so the replies
                        // screen (fragment 5) knows which one to show; returning shows this
                        // fragment again and onHiddenChanged reloads it.
                        act.setSpaceCommentModel(comment);
                        act.switchFragment(5);
                    }
                });
                holder.imv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        like(mContext, comment.getId(), "comment", comment.isIfLike(), new PopCallBack() {
                            @Override
                            public void onSuccess() {
                                // Same old-state arithmetic as the post's like, applied to this
                                // comment only.
                                comment.setLikeCount(comment.getLikeCount() + (comment.isIfLike() ? -1 : 1));
                                comment.setIfLike(!comment.isIfLike());
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                // Tapping anywhere on the row goes to onComment, which chooses between the reply
                // or delete pop and the input.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onComment(comment);
                    }
                });
            }
        }
    }

    /**
     * Views of the post row (edu_i_space_detail), looked up once per holder and reused on each
     * bind.
     */
    class PostHolder extends RecyclerView.ViewHolder {
        CircleImageView imv_photo;
        TextView tv_name, tv_time, tv_content, tv_like, tv_comment;
        ImageView imv_like;
        SpaceResCard resCard;

        PostHolder(View convertView) {
            super(convertView);
            imv_photo = (CircleImageView) convertView.findViewById(R.id.edu_i_imv_photo);
            tv_name = (TextView) convertView.findViewById(R.id.edu_i_tv_user_name);
            tv_time = (TextView) convertView.findViewById(R.id.edu_i_tv_time);
            tv_content = (TextView) convertView.findViewById(R.id.edu_i_tv_content);
            // The resource card draws the post's attachments using rawWidth for each item.
            resCard = (SpaceResCard) convertView.findViewById(R.id.edu_v_space_res_card);
            imv_like = (ImageView) convertView.findViewById(R.id.edu_i_imv_like);
            tv_like = (TextView) convertView.findViewById(R.id.edu_i_tv_like);
            tv_comment = (TextView) convertView.findViewById(R.id.edu_i_tv_comment);
        }
    }

    /**
     * A comment or reply row (edu_i_space_comment); SpaceReplyFragment binds it too.
     */
    static class CommentHolder extends RecyclerView.ViewHolder {
        CircleImageView imv_photo;
        TextView tv_name, tv_time, tv_content, tv_like, tv_reply;
        ImageView imv_like;

        CommentHolder(View convertView) {
            super(convertView);
            imv_photo = (CircleImageView) convertView.findViewById(R.id.edu_i_imv_photo);
            tv_name = (TextView) convertView.findViewById(R.id.edu_i_tv_user_name);
            tv_time = (TextView) convertView.findViewById(R.id.edu_i_tv_time);
            tv_content = (TextView) convertView.findViewById(R.id.edu_i_tv_content);
            imv_like = (ImageView) convertView.findViewById(R.id.edu_i_imv_like);
            tv_like = (TextView) convertView.findViewById(R.id.edu_i_tv_like);
            tv_reply = (TextView) convertView.findViewById(R.id.edu_i_tv_reply);
        }
    }
}
