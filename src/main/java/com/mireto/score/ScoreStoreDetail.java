/*
 * Two launch modes share one screen. In exchange mode the goods arrive serialized in the intent.
 * In payment mode an order id is present, and when no serialized goods come along they are first
 * fetched by goods id. Both modes end in showDetail filling the views from detail. exchange then
 * posts either a new one-item order or a payment for the stored order, with the access token as a
 * bearer header, and the activity finishes when the response code is 0.
 */
package com.mireto.score;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.application.MyApplication;
import com.mireto.common.utils.ToastUtil;
import com.mireto.score.vo.StoreList;
import com.mireto.teacher.callback.EduCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情。从云朵商城进入（extra detail）时兑换该商品；从兑换记录的待支付订单进入（extras id、goodsID）时
 * 先取商品，再支付该订单。
 */
public class ScoreStoreDetail extends AppCompatActivity {

    /**
     * Null until the intent provides it or getGoods parses it; exchange does nothing while it is
     * null.
     */
    private StoreList.List detail;
    /** The pending order to pay; null when the goods are to be exchanged. */
    private String orderId;
    private LinearLayout ll_images;
    private TextView tv_name, tv_value, tv_num;
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_store_detail);
        ll_images = findViewById(R.id.scoreDetail_images);
        tv_name = findViewById(R.id.scoreDetail_name);
        tv_value = findViewById(R.id.scoreDetail_value);
        tv_num = findViewById(R.id.scoreDetail_num);
        btn = findViewById(R.id.scoreDetail_btn);

        orderId = getIntent().getStringExtra("id");
        detail = (StoreList.List) getIntent().getSerializableExtra("detail");
        // Only the label changes here; the order id also keeps showDetail from disabling the
        // button.
        if (orderId != null) {
            btn.setText("去支付");
        }
        if (detail != null) {
            showDetail();
        } else {
            getGoods(getIntent().getStringExtra("goodsID"));
        }
    }

    private void showDetail() {
        tv_name.setText(detail.getName());
        tv_value.setText("云朵：" + detail.getExchangePointNum());
        tv_num.setText("库存：" + detail.getGoodsNum());
        // Old images are removed so a second call doesn't duplicate them; each image gets its own
        // ImageView, loaded by Glide through the application context.
        ll_images.removeAllViews();
        if (detail.getImages() != null) {
            for (String url : detail.getImages()) {
                ImageView iv = new ImageView(this);
                iv.setAdjustViewBounds(true);
                ll_images.addView(iv);
                Glide.with(getApplicationContext()).load(url).into(iv);
            }
        }
        // Off-shelf or sold-out goods can't be exchanged; a pending order can still be paid.
        if (orderId == null && (detail.getStatus() == 1 || detail.getStatus() == 2 || detail.getGoodsNum() <= 0)) {
            // Example: status 2, or status 0 with 0 in stock, shows the sold-out text; status 1
            // shows the off-shelf text even when stock remains.
            btn.setEnabled(false);
            btn.setText(detail.getStatus() == 1 ? "该商品已下架" : "该商品已售完");
        }
    }

    public void goBack(View v) {
        finish();
    }

    /** 商品详情（待支付订单进入时） */
    private void getGoods(String goodsID) {
        // The goods id is appended to the path as is, and the response body is parsed directly as
        // one goods object.
        OkGo.<String>get("https://www.scorestore.example/bonus/mobile/point/goods/get/" + goodsID)
                .cacheMode(CacheMode.NO_CACHE)
                .headers("Authorization", "Bearer " + MyApplication.getInstance().getAccessToken())
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Images are rebuilt from each resource's full path because showDetail
                            // reads only images; a missing resources list or res throws into the
                            // catch, which toasts and logs instead of showing anything.
                            detail = new Gson().fromJson(response.body(), StoreList.List.class);
                            List<String> images = new ArrayList<>();
                            for (StoreList.Resources r : detail.getResources()) {
                                images.add(r.getRes().getFullPath());
                            }
                            detail.setImages(images);
                            showDetail();
                        } catch (Exception e) {
                            ToastUtil.showShortToast("云朵数据异常。");
                            Log.e("TAG", "goods exception : " + e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        ToastUtil.showShortToast("请求失败");
                    }
                });
    }

    /** 兑换商品，或支付待支付订单 */
    public void exchange(View v) {
        // Before getGoods has answered, a tap does nothing.
        if (detail == null) {
            return;
        }
        HttpParams params = new HttpParams();
        String url;
        // Without an order id, a new order for exactly one item is saved; with one, that order is
        // paid.
        if (orderId == null) {
            url = "https://www.scorestore.example/bonus/user/point/exchangeOrder/save";
            params.put("goodsId", detail.getId());
            params.put("goodsNum", 1);
        } else {
            url = "https://www.scorestore.example/bonus/user/point/exchangeOrder/pay";
            params.put("orderId", orderId);
        }
        // The button stays disabled while the request runs, so repeated taps can't send the
        // request again; both callbacks enable it again.
        btn.setEnabled(false);
        OkGo.<String>post(url).cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .headers("Authorization", "Bearer " + MyApplication.getInstance().getAccessToken())
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        btn.setEnabled(true);
                        try {
                            // The body must be a JSON object with an integer code. Code 0 means
                            // success, and any other code shows the server's msg. An unparsable
                            // body or a missing field falls into the catch.
                            JsonObject jo = new JsonParser().parse(response.body()).getAsJsonObject();
                            if (jo.get("code").getAsInt() == 0) {
                                ToastUtil.showShortToast(orderId == null ? "兑换成功" : "支付成功");
                                finish();
                            } else {
                                ToastUtil.showShortToast(jo.get("msg").getAsString());
                            }
                        } catch (Exception e) {
                            ToastUtil.showShortToast("云朵数据异常。");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        btn.setEnabled(true);
                        ToastUtil.showShortToast("请求失败");
                    }
                });
    }
}
