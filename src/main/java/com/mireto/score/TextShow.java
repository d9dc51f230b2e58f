/*
 * Shows one of two server-backed lists in a single activity, chosen by the "title" intent extra:
 * "rule" shows an intro text plus a list of rule entries, and "record" shows the user's exchange
 * orders. onCreate only binds views. onResume switches visibility, sets showType, attaches a fresh
 * MyAdapter and starts the matching fetch. The rule fetch chains two GET requests and asks for the
 * rule list only after the intro response has parsed. The record fetch sends one GET with a bearer
 * token. Both fetches clear and refill the shared itemList and notify the adapter, whose getView
 * casts each entry according to showType, so the list contents and showType have to match.
 */
package com.mireto.score;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.mireto.R;
import com.mireto.common.application.MyApplication;
import com.mireto.common.utils.ToastUtil;
import com.mireto.score.vo.OrderList;
import com.mireto.score.vo.ScoreRule;
import com.mireto.score.vo.ScoreRuleMain;
import com.mireto.teacher.callback.EduCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 规则和记录页面
 */

public class TextShow extends AppCompatActivity {

    private TextView tv_ruleMain,tv_title;
    private String title;
    private LinearLayout layoutRule;
    private ListView ruleRecord,lvRecord;
    private MyAdapter myAdapter;
    /**
     * Raw list shared by both fetch callbacks and MyAdapter. It holds ScoreRule.Data entries while
     * showType is 0 and OrderList.Data entries while it is 1. getView casts by showType, so
     * filling it with the other type would throw a ClassCastException.
     */
    private List itemList = new ArrayList();
    /**
     * Set in onResume before the adapter is attached and read on every getView call. Only 0 and 1
     * have a rendering branch.
     */
    private int showType = 0;   //类型  0是积分规则  1是兑换记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_show);

        tv_ruleMain = (TextView)findViewById(R.id.textShow_tv_main);
        // Read once here and compared in onResume against "rule" and "record". Any other value
        // leaves the layout as inflated and starts no request.
        title = getIntent().getStringExtra("title");
        tv_title = (TextView)findViewById(R.id.textShow_title);
        layoutRule = (LinearLayout)findViewById(R.id.textShow_rule);
        lvRecord = (ListView)findViewById(R.id.textShow_record_lv);
        ruleRecord = (ListView)findViewById(R.id.textShow_rule_lv);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs in onResume, not onCreate, so each return to the activity (for example, back
        // from ScoreStoreDetail) rebuilds the adapter and fetches again.
        if(title.equals("rule")){
            tv_title.setText("云朵规则");
            tv_ruleMain.setVisibility(View.VISIBLE);
            layoutRule.setVisibility(View.VISIBLE);
            lvRecord.setVisibility(View.GONE);
            showType = 0;
            // The new adapter reads the itemList kept from the previous resume, so old rows stay
            // visible until the fetch clears and refills the list.
            myAdapter = new MyAdapter();
            ruleRecord.setAdapter(myAdapter);
            getRules();

        }else if(title.equals("record")){
            tv_title.setText("兑换记录");
            tv_ruleMain.setVisibility(View.GONE);
            layoutRule.setVisibility(View.GONE);
            lvRecord.setVisibility(View.VISIBLE);
            showType = 1;
            myAdapter = new MyAdapter();
            lvRecord.setAdapter(myAdapter);
            getRecord();
        }
    }

    /**
     * 获取云朵规则
     */
    public void getRules(){
        //这里获取云朵规则的第一项

                GetRequest ruleMain = OkGo.<String>get("https://www.learnhub.example/bonus/config/get/rulePage").cacheMode(CacheMode.NO_CACHE);
                // The intro request runs first, and the rule list is requested inside its success
                // handler. If the intro response fails or cannot be parsed, the list is never
                // fetched.
                ruleMain.execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.e("TAG","ScoreRule_ JSON === " + json);
                        try {
                            Gson gson = new Gson();
                            ScoreRuleMain scoreRule = gson.fromJson(json, ScoreRuleMain.class);
                            // A missing data or rule_intro object makes this chain throw. The
                            // catch below turns that into a toast and also skips the second
                            // request.
                            String rule1 = scoreRule.getData().getRule_intro().getValue();
                            tv_ruleMain.setText(rule1);

                            //这里获取主要云朵规则
                            GetRequest rules = OkGo.<String>get("https://www.learnhub.example/bonus/mobile/point/rule/findList").cacheMode(CacheMode.NO_CACHE);
                            // This inner callback fires later and asynchronously, so the outer
                            // try/catch does not cover it. It has its own catch.
                            rules.execute(new EduCallback<String>() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    String json = response.body();
                                    Log.e("TAG","ScoreRule JSON === " + json);
                                    try {
                                        Gson gson1 = new Gson();
                                        ScoreRule sr = gson1.fromJson(json, ScoreRule.class);
                                        Log.e("TAG","ScoreRule size === " + sr.getData().size());
                                        // Clearing before adding keeps repeated resumes from
                                        // stacking duplicate rows.
                                        itemList.clear();
                                        for (int i=0;i<sr.getData().size();i++){
                                            itemList.add(sr.getData().get(i));
                                        }
                                        myAdapter.notifyDataSetChanged();

                                    }catch (Exception e){
                                        ToastUtil.showShortToast("云朵数据异常。");
                                        Log.e("TAG","ScoreRule exception : " + e.toString());
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    super.onError(response);
                                    Log.e("TAG","SCORE onError === " + response.body());
                                    ToastUtil.showShortToast("请求失败");
                                }
                            });



                        }catch (Exception e){
                            // Covers only parsing of the intro response and the creation of the
                            // second request.
                            ToastUtil.showShortToast("云朵数据异常。");
                            Log.e("TAG","ScoreRule exception : " + e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.e("TAG","SCORE onError === " + response.body());
                        ToastUtil.showShortToast("请求失败");
                    }
                });

    }


    /**
     * 获取兑换记录
     */
    public void getRecord(){

        Log.e("TAG","URL_GET_SCORE_RECORD JSON === https://www.learnhub.example/bonus/user/point/log/page");

        //获取Token
        MyApplication myApplication = MyApplication.getInstance();
        // The token comes from the application singleton and is sent as "Bearer " + token in the
        // Authorization header.
        String accessToken = myApplication.getAccessToken();

        GetRequest<String> record = OkGo.<String>get("https://www.learnhub.example/bonus/user/point/exchangeOrder/findList").cacheMode(CacheMode.NO_CACHE);
        record.headers("Authorization", "Bearer " + accessToken);
        record.execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                Log.e("TAG","Record JSON === " + json);
                try {
                    Gson gson = new Gson();
                    OrderList scoreRecord = gson.fromJson(json, OrderList.class);
                    // Same replace-then-notify pattern as the rule list. Only the entries of data
                    // are copied, one per row.
                    itemList.clear();
                    for (int i=0;i<scoreRecord.getData().size();i++){
                        itemList.add(scoreRecord.getData().get(i));
                    }
                    myAdapter.notifyDataSetChanged();

                }catch (Exception e){
                    ToastUtil.showShortToast("云朵数据异常。");
                    Log.e("TAG","ScoreRule exception : " + e.toString());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.e("TAG","SCORE onError === " + response.body());
                ToastUtil.showShortToast("请求失败");
            }
        });

    }


    //返回
    public void goBack(View view) {
        finish();
    }

    /*
    ***************************   Adapter模块   *************************************
     */

    class Item {
        private String content;
        private String status;

        public Item(String content, String status) {
            this.content = content;
            this.status = status;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Has no state of its own. The count and rows come from the activity's itemList, and the row
     * layout comes from showType. Row ids are just positions.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a fresh row and does not reuse convertView.
            LinearLayout itemView = null;
            if(showType == 0){        //积分规则

                itemView = (LinearLayout) LayoutInflater.from(TextShow.this).inflate(R.layout.score_center_item, null);
                TextView itemTitle = (TextView) itemView.findViewById(R.id.scoreItem_title);
                TextView itemDescr = (TextView) itemView.findViewById(R.id.scoreItem_descr);
                TextView itemCount2 = (TextView) itemView.findViewById(R.id.scoreItem_count);
                TextView itemTotal2 = (TextView) itemView.findViewById(R.id.scoreItem_total);
                TextView itemDevider = (TextView) itemView.findViewById(R.id.scoreCenterItem_devider);
                // The shared score item layout is reused here, so its divider, count and total
                // views are hidden and only name and description show.
                itemDevider.setVisibility(View.GONE);

                //显示项赋值
                ScoreRule.Data data = (ScoreRule.Data) itemList.get(position);
                itemTitle.setText(data.getName());
                String descr = data.getDescription();
                // A null or empty description hides the description view instead of leaving a
                // blank line.
                if(TextUtils.isEmpty(descr)){  //描述为空
                    itemDescr.setVisibility(View.GONE);
                }else {
                    itemDescr.setText(descr);
                }

                itemCount2.setVisibility(View.GONE);
                itemTotal2.setVisibility(View.GONE);

            }else if(showType == 1){        //兑换记录


                final OrderList.Data item = (OrderList.Data) itemList.get(position);
                itemView = (LinearLayout) LayoutInflater.from(TextShow.this).inflate(R.layout.score_record_item, null);
                TextView content = (TextView) itemView.findViewById(R.id.score_record_content);
                TextView status = (TextView) itemView.findViewById(R.id.score_record_status);

                String create_time = item.getCreateDate();
                int exchange_count = item.getPointNum();
                // Joins the goods names with commas. For example, a createDate of T, goods A and
                // B, and a pointNum of 50 give the text T兑换“A,B”减少50云朵.
                StringBuffer goodsStringBuffer = new StringBuffer();
                if(null != item.getGoodsList() && item.getGoodsList().size()>0){

                    // Despite its name, this flag turns true once the first name has been
                    // appended, so each later name gets a leading comma.
                    boolean isFirst = false;
                    for(OrderList.GoodsList goodsItem:item.getGoodsList()){
                        if(isFirst == false){
                            goodsStringBuffer.append(goodsItem.getName());
                        }else{
                            goodsStringBuffer.append(",").append(goodsItem.getName());
                        }
                        isFirst = true;
                    }
                }
                // If there are no goods, or the list is null, the fallback text shows only the
                // date and the point count.
                if(goodsStringBuffer.length() > 0){
                    content.setText(create_time + "兑换“" + goodsStringBuffer.toString() + "”减少" + exchange_count + "云朵");
                }else{
                    content.setText(create_time + " 兑换减少" + exchange_count + "云朵");
                }

                int orderStatus = item.getStatus();
                // Status 0 is shown in red, and the row opens ScoreStoreDetail. Statuses 1 to 6
                // get black labels and no click action. Any other value leaves the status view as
                // the layout defines it.
                if (0 == orderStatus) {
                    status.setTextColor(Color.RED);
                    status.setText("待支付");
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(TextShow.this, ScoreStoreDetail.class);
                            // Both the order id and the goods id are taken from the first goods
                            // entry, passed as the "id" and "goodsID" extras.
                            String orderid = item.getGoodsList().get(0).getOrderId();
                            String goodsID = item.getGoodsList().get(0).getGoodsId();
                            Log.e("TAG","orderid = " + orderid);
                            intent.putExtra("id", orderid);
                            intent.putExtra("goodsID", goodsID);
                            startActivity(intent);
                        }
                    });
                }else if (1 == orderStatus) {
                    status.setTextColor(Color.BLACK);
                    status.setText("待审核");
                }else if (2 == orderStatus) {
                    status.setTextColor(Color.BLACK);
                    status.setText("待收货");
                }else if (3 == orderStatus) {
                    status.setTextColor(Color.BLACK);
                    status.setText("审核拒绝");
                }else if (4 == orderStatus) {
                    status.setTextColor(Color.BLACK);
                    status.setText("已完成");
                }else if (5 == orderStatus) {
                    status.setTextColor(Color.BLACK);
                    status.setText("已取消");
                }else if (6 == orderStatus) {
                    status.setTextColor(Color.BLACK);
                    status.setText("已自动关闭");
                }
            }
            // The row's root LinearLayout from whichever branch ran.
            return itemView;
        }
    }

}
