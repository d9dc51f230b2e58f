/*
 * Shows one comment taken from the SpaceCommonActivity host with its replies below it, in a single
 * RecyclerView whose row 0 is the comment and whose later rows come from datas. showComment runs
 * when the view is built and whenever the fragment is shown again. It resets paging and either
 * uses the replies embedded in the comment or fetches page 1. Refresh, load-more and each posted
 * reply all go through initDatas with pageNo, which rolls back on failure. Tapping the input
 * answers the comment, tapping another user's reply answers that user, and tapping one's own reply
 * offers deletion. Likes, sending, the row holder, avatars and dates use SpaceDetailFragment's
 * helpers.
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
import com.mireto.common.model.PageModel;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.common.utils.StatusBarUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.common.utils.UpLoadUtil;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.entity.SpaceCommentModel;
import com.mireto.parent.entity.SpaceReplyModel;
import com.mireto.parent.view.SpaceInputPop;
import com.mireto.parent.view.SpaceReplyPop;
import com.mireto.teacher.callback.PageCallback;
import com.mireto.teacher.callback.PopCallBack;
import com.mireto.teacher.callback.TextCallBackListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表: the comment the host holds (getSpaceCommentModel) as row 0, its replies below. The
 * first page comes with the comment, refresh and later pages from the server. Reply to the
 * comment or to a reply's author, delete one's own reply, like. Back → switchFragment(4).
 */
public class SpaceReplyFragment extends Fragment {
    /**
     * Inflated once; after that the host shows and hides the fragment, and onHiddenChanged reloads
     * the content.
     */
    private View view;
    private Context mContext;
    private SpaceCommonActivity act;
    private SmartRefreshLayout refresh;
    private RecyclerView lv_reply;
    private LinearLayout ll_input;
    private SpaceInputPop inputPop;
    private ReplyAdapter adapter;
    /**
     * Current comment from the host; while it is null the adapter reports no rows.
     */
    private SpaceCommentModel comment;
    /**
     * Replies only: adapter position p maps to datas index p − 1.
     */
    private List<SpaceReplyModel> datas = new ArrayList<>();
    /**
     * The reply being answered; null while the input goes to the comment.
     */
    private SpaceReplyModel replyTarget;
    /**
     * Logged-in user id, compared with each reply's visitor id to recognise the user's own
     * replies.
     */
    private String userId;
    private int pageNo = 1;
    private int pageSize = 20;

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
        tv_title.setText("回复");
        ImageView imv_back = (ImageView) ll_headview.findViewById(R.id.edu_v_headview_back);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(4);
            }
        });
        StatusBarUtil.setPaddingSmart(mContext, ll_headview);
        // Read once, when the view is built.
        userId = SharedPreferencesUtil.getString(mContext, "userId");
        refresh = (SmartRefreshLayout) view.findViewById(R.id.edu_f_smart_refresh);
        lv_reply = (RecyclerView) view.findViewById(R.id.edu_f_space_list);
        lv_reply.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ReplyAdapter();
        lv_reply.setAdapter(adapter);
        ll_input = (LinearLayout) view.findViewById(R.id.edu_f_me_ll_input);
        // One input pop is reused for every target; setTarget is called before each show.
        inputPop = new SpaceInputPop(act);
        // Runs after the adapter is created, because addReplies and the notify call both use it.
        showComment();
        setClick();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again, possibly for another comment.
        if (!hidden && view != null) {
            showComment();
        }
    }

    private void showComment() {
        comment = act.getSpaceCommentModel();
        // Resets paging and clears the rows so a different comment never shows the previous one's
        // replies.
        pageNo = 1;
        datas.clear();
        // Replies embedded in the comment are used as page 1 without a request; only when they are
        // missing is page 1 fetched. A null comment leaves the list empty and fetches nothing.
        if (comment != null && comment.getReplyCommentsPage() != null && comment.getReplyCommentsPage().getList() != null) {
            addReplies(comment.getReplyCommentsPage().getList());
        } else if (comment != null) {
            initDatas();
        }
        adapter.notifyDataSetChanged();
    }

    private void initDatas() {
        // Captures the page for the rollback check and the page-1 clear, since pageNo can move
        // before the response.
        final int page = pageNo;
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            rollbackPage(page);
        } else {
            String url = "https://edu-app.example/api/space/reply/page?commentId=" + comment.getId() + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
            OkGo.<PageModel<List<SpaceReplyModel>>>get(url).cacheMode(CacheMode.NO_CACHE)
                    .execute(new PageCallback<PageModel<List<SpaceReplyModel>>>() {
                        @Override
                        public void onSuccess(Response<PageModel<List<SpaceReplyModel>>> response) {
                            if (!ConnectUtil.checkError(mContext, response.body(), "")) {
                                // Page 1 replaces the replies and later pages append; clearing
                                // happens only on success, so a failed refresh keeps the old rows.
                                if (page == 1) {
                                    datas.clear();
                                }
                                addReplies(response.body().getList());
                                adapter.notifyDataSetChanged();
                            } else {
                                // An error body is handled like a network failure, and the page is
                                // stepped back.
                                rollbackPage(page);
                            }
                        }

                        @Override
                        public void onError(Response<PageModel<List<SpaceReplyModel>>> response) {
                            super.onError(response);
                            rollbackPage(page);
                        }
                    });
        }
    }

    /**
     * Steps back only past page 1, and only if no later refresh or load-more has moved pageNo. For
     * example, a failed load-more from 2 to 3 returns to 2, but a refresh that has already reset
     * it to 1 is left alone.
     */
    private void rollbackPage(int page) {
        if (page > 1 && pageNo == page) {
            pageNo--;
        }
    }

    /**
     * Starts avatar lookups, with the adapter, for replies that have a head id, then appends the
     * whole list in order; callers must notify the adapter themselves.
     */
    private void addReplies(List<SpaceReplyModel> list) {
        for (SpaceReplyModel reply : list) {
            if (!TextUtils.isEmpty(reply.getHeadId())) {
                UpLoadUtil.getHeadURL(reply.getHeadId(), reply, adapter);
            }
        }
        datas.addAll(list);
    }

    private void setClick() {
        ll_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment != null) {
                    // Clearing replyTarget sends the next reply to the comment's author.
                    replyTarget = null;
                    inputPop.setTarget(comment.getName());
                    inputPop.showAtLocation(view);
                }
            }
        });
        inputPop.setReplyCallBack(new TextCallBackListener() {
            @Override
            public void onSuccess(Object object) {
                // Empty or non-string input is dropped without any request.
                if (object instanceof String && !TextUtils.isEmpty((String) object)) {
                    HttpParams params = new HttpParams();
                    params.put("commentId", comment.getId());
                    // commentId is always the shown comment, so every reply sits flat under it;
                    // only toUserId changes, between the comment author and the chosen reply's
                    // author.
                    params.put("toUserId", replyTarget == null ? comment.getVisitorId() : replyTarget.getVisitorId());
                    params.put("text", (String) object);
                    SpaceDetailFragment.send(mContext, "https://edu-app.example/api/space/reply/add", params, "回复失败", new PopCallBack() {
                        @Override
                        public void onSuccess() {
                            // After a successful send, page 1 is reloaded so the new reply comes
                            // back from the server.
                            pageNo = 1;
                            initDatas();
                        }
                    });
                }
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (comment != null) {
                    pageNo = 1;
                    initDatas();
                }
                // The header closes after a fixed 1000 ms, whether or not a request was started.
                refreshlayout.finishRefresh(1000);
            }
        });
        refresh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Without a comment, nothing loads and pageNo does not move.
                if (comment != null) {
                    pageNo++;
                    initDatas();
                }
                refreshlayout.finishLoadmore();
            }
        });
    }

    /**
     * Own reply: a pop to delete it. Someone else's: the input, answering them.
     */
    private void onReply(final SpaceReplyModel reply) {
        // A reply is the user's own when its visitor id matches the stored userId.
        if (TextUtils.equals(reply.getVisitorId(), userId)) {
            SpaceReplyPop pop = new SpaceReplyPop(act);
            pop.showSingleDelete();
            pop.setCallback2(new PopCallBack() {
                @Override
                public void onSuccess() {
                    HttpParams params = new HttpParams();
                    params.put("id", reply.getId());
                    SpaceDetailFragment.send(mContext, "https://edu-app.example/api/space/reply/del", params, "删除失败", new PopCallBack() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.showShortToast("删除成功");
                            // Removed from the local list by object, with no reload, so the rows
                            // below it move up.
                            datas.remove(reply);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            pop.showAtLocation(view);
        } else {
            // Remembering the reply sends the next input to its author's visitor id.
            replyTarget = reply;
            inputPop.setTarget(reply.getName());
            inputPop.showAtLocation(view);
        }
    }

    /**
     * Reuses SpaceDetailFragment's comment holder and row layout for both the comment and its
     * replies.
     */
    class ReplyAdapter extends RecyclerView.Adapter<SpaceDetailFragment.CommentHolder> {

        @Override
        public int getItemCount() {
            // The extra row is the comment itself; with no comment the count is 0 even if datas
            // holds entries.
            return comment == null ? 0 : datas.size() + 1;
        }

        @Override
        public SpaceDetailFragment.CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SpaceDetailFragment.CommentHolder(LayoutInflater.from(mContext).inflate(R.layout.edu_i_space_comment, parent, false));
        }

        @Override
        public void onBindViewHolder(SpaceDetailFragment.CommentHolder holder, int position) {
            // The row's reply button is hidden in every row, because tapping a whole reply row is
            // the reply action here.
            holder.tv_reply.setVisibility(View.GONE);
            if (position == 0) {
                SpaceDetailFragment.showHead(mContext, comment, holder.imv_photo);
                holder.tv_name.setText(comment.getName());
                holder.tv_time.setText(SpaceDetailFragment.formatDate(comment.getCreateDate()));
                holder.tv_content.setText(comment.getText());
                holder.imv_like.setImageResource(comment.isIfLike() ? R.mipmap.edu_love : R.mipmap.edu_love_empty);
                holder.tv_like.setText(String.valueOf(comment.getLikeCount()));
                holder.imv_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SpaceDetailFragment.like(mContext, comment.getId(), "comment", comment.isIfLike(), new PopCallBack() {
                            @Override
                            public void onSuccess() {
                                // The count is adjusted from the state before the toggle: liked
                                // with 5 becomes 4 and unliked, unliked with 5 becomes 6 and
                                // liked; so the count must change before the flag flips.
                                comment.setLikeCount(comment.getLikeCount() + (comment.isIfLike() ? -1 : 1));
                                comment.setIfLike(!comment.isIfLike());
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
                // Removes any listener a recycled holder kept from a reply row, so tapping the
                // comment row does nothing.
                holder.itemView.setOnClickListener(null);
                return;
            }
            // position − 1 skips the comment row.
            final SpaceReplyModel reply = datas.get(position - 1);
            SpaceDetailFragment.showHead(mContext, reply, holder.imv_photo);
            holder.tv_name.setText(reply.getName());
            holder.tv_time.setText(SpaceDetailFragment.formatDate(reply.getCreateDate()));
            holder.tv_content.setText(reply.getText());
            holder.imv_like.setImageResource(reply.isIfLike() ? R.mipmap.edu_love : R.mipmap.edu_love_empty);
            holder.tv_like.setText(String.valueOf(reply.getLikeCount()));
            holder.imv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "reply" type, instead of "comment", tells the shared like helper which
                    // kind of item the id belongs to.
                    SpaceDetailFragment.like(mContext, reply.getId(), "reply", reply.isIfLike(), new PopCallBack() {
                        @Override
                        public void onSuccess() {
                            reply.setLikeCount(reply.getLikeCount() + (reply.isIfLike() ? -1 : 1));
                            reply.setIfLike(!reply.isIfLike());
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes through onReply, which chooses between deleting one's own reply and
                    // answering another user.
                    onReply(reply);
                }
            });
        }
    }
}
