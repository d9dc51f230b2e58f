/*
 * Shows a grid of goods that can be bought with points, with the user's point total taken from the
 * launching intent. Each time the screen resumes, getStoreList fetches the goods page and rebuilds
 * the shared items list. It then tells MyAdapter to redraw from that list. MyAdapter turns each
 * entry into a row with a preview image, a status overlay and a price. Tapping a row opens
 * ScoreStoreDetail with that entry, and toRecord opens TextShow.
 */
package com.mireto.score;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.application.MyApplication;
import com.mireto.common.utils.ToastUtil;
import com.mireto.score.vo.StoreList;
import com.mireto.teacher.callback.EduCallback;

import java.util.ArrayList;
import java.util.List;

public class ScoreStore extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private GridView gv;
    private MyAdapter adapter;
    /**
     * Shared by the adapter, the network callback and the click handler, and indexed by the grid
     * position in each of them.
     */
    private List<StoreList.List> items = new ArrayList<StoreList.List>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_store);

        // The point total arrives as a ready-made string under "score" and is shown without any
        // parsing.
        String score = getIntent().getStringExtra("score");
        TextView tv = findViewById(R.id.score_total);
        tv.setText(score);
        gv = findViewById(R.id.scoreStoreGV);

        adapter = new MyAdapter();
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched in onResume rather than onCreate, so it is requested again whenever
        // the user returns from the detail or record screen.
        getStoreList();
    }

    public void goBack(View view) {
        finish();
    }

    public void toRecord(View view) {
        Intent intent = new Intent(this, TextShow.class);
        // TextShow is opened with the title "record"; what it shows for that title is decided
        // there.
        intent.putExtra("title","record");
        startActivity(intent);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so onItemClick can use position and id
            // interchangeably to index items.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(ScoreStore.this).inflate(R.layout.score_store_item, null);
            StoreList.List item = items.get(position);

            ImageView iv = layout.findViewById(R.id.storeItem_preview);
            TextView tv_status = layout.findViewById(R.id.storeItem_status);
            TextView tv_descr = layout.findViewById(R.id.storeItem_descr);
            TextView tv_value = layout.findViewById(R.id.storeItem_value);
            LinearLayout back = layout.findViewById(R.id.storeItems_statusBack);

            item.getImageId();
            String url = item.getPreView();
            // The URL comes from the preview that getStoreList set from the first resource; an
            // entry without resources keeps whatever preview the JSON gave it.
            Glide.with(getApplicationContext()).load(url).into(iv);

            String statsInfo = "";
            int status = item.getStatus();
            // Status 1 is checked first, so an entry with status 1 and zero stock shows the first
            // message, not the sold-out one. Status 0 with goodsNum 0 falls into the second branch
            // and shows the sold-out overlay.
            if (status == 1) {
                statsInfo = "该商品已下架";
                back.setVisibility(View.VISIBLE);
            } else if (status == 2 || item.getGoodsNum() <= 0) {
                statsInfo = "该商品已售完";
                back.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the overlay's space in the row, so every cell
                // keeps the same layout.
                back.setVisibility(View.INVISIBLE);
            }
            Log.e("TAG", "statsInfo = " + statsInfo + ",status == " + status);
            tv_status.setText(statsInfo);

            tv_descr.setText(item.getName());
            // The price label is a fixed prefix followed by the exchange point number, for example
            // a value of 200 shows the prefix and then 200.
            tv_value.setText("云朵：" + item.getExchangePointNum());

            return layout;
        }
    }

    class Item {
        private String pic;
        private String status;
        private String descr;
        private String value;

        public Item(String pic, String status, String descr, String value) {
            this.pic = pic;
            this.status = status;
            this.descr = descr;
            this.value = value;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDescr() {
            return descr;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    //Get the store list
    public void getStoreList() {
        Log.e("TAG", "URL_GET_SCORE_STORE json === https://www.scorestore.example/bonus/mobile/point/goods/page");
        MyApplication app=MyApplication.getInstance();
        String token=app.getAccessToken();
        // NO_CACHE makes every resume hit the server, and the access token is sent as a bearer
        // header on each request.
        OkGo.<String>get("https://www.scorestore.example/bonus/mobile/point/goods/page")
                .cacheMode(CacheMode.NO_CACHE)
                .headers("Authorization", "Bearer " + token)
                .headers("Content-Type", " application/x-www-form-urlencoded")
                .execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Log.e("TAG", "getStoreList json === " + json);
                        try {
                            Gson gson = new Gson();

                            // Any failure here, such as malformed JSON or a null list or resources
                            // field, throws into the catch below.
                            StoreList goodsList = gson.fromJson(json, StoreList.class);
                            Log.e("TAG", "taskDetails size === " + goodsList.getList().size());
                            //Store the returned data
                            items.clear();
                            for (int i = 0; i < goodsList.getList().size(); i++) {
                                StoreList.List detail = goodsList.getList().get(i);
                                List<StoreList.Resources> others = detail.getResources();
                                List<String> images = new ArrayList<>();
                                // Collects every resource's full path in order. For three
                                // resources, images holds three paths and the first becomes the
                                // preview.
                                for (int j = 0; j < others.size(); j++) {
                                    images.add(others.get(j).getRes().getFullPath());
                                }
                                if (images.size() > 0) {
                                    detail.setPreView(images.get(0));
                                }
                                detail.setImages(images);
                                items.add(detail);
                                Log.e("TAG", "item = " + detail.toString());
                            }
                            // The redraw is needed because the adapter reads items directly and is
                            // not told of changes otherwise.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            adapter.notifyDataSetChanged();
                            ToastUtil.showShortToast("云朵数据异常。");
                            Log.e("TAG", "ScoreTaskDetail exception : " + e.toString());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.e("TAG", "SCORE onError === " + response.body());
                        // On a failed request items is left untouched, so the grid keeps the
                        // previous list.
                        ToastUtil.showShortToast("请求失败");
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ScoreStoreDetail.class);
        // The clicked entry itself, with its preview and images filled in by getStoreList, is
        // handed to the detail screen under "detail".
        intent.putExtra("detail", items.get(position));
        startActivity(intent);
    }
}
