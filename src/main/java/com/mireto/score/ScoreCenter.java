/*
 * Activity showing the user's points account and the per-task points list. onCreate binds the
 * views, attaches an adapter backed by the shared items list, and calls getScore. getScore fetches
 * the account summary and, only after that succeeds, fetches the task summaries and refills the
 * list in place. The store and rules buttons open other screens, and the store receives the
 * available points figure fetched by getScore.
 */
package com.mireto.score;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.mireto.R;
import com.mireto.common.utils.ToastUtil;
import com.mireto.score.vo.ScoreInfo;
import com.mireto.score.vo.ScoreTaskDetail;
import com.mireto.teacher.callback.EduCallback;

import java.util.ArrayList;
import java.util.List;

public class ScoreCenter extends AppCompatActivity {

    /**
     * Owned by the activity and shared by reference with MyAdapter, so updates must change this
     * list's contents rather than replace it.
     */
    private List<ScoreTaskDetail> items = new ArrayList<ScoreTaskDetail>();

    private ListView lv;
    private MyAdapter myAdapter;
    private TextView tv_level;
    private TextView tv_totalScore;

    /**
     * Both stay 0 until the account request succeeds.
     */
    private int score = 0;
    private int availableScore = 0;
    private ImageView iv_levelIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_center);

        tv_totalScore = (TextView) findViewById(R.id.score_total);
        tv_level = (TextView) findViewById(R.id.levelDscr);
        iv_levelIcon = (ImageView) findViewById(R.id.scoreLevelIcon);
        lv = (ListView) findViewById(R.id.scoreLV);

        initItem();
        getScore();
    }

    private void initItem() {
        myAdapter = new MyAdapter(items);
        lv.setAdapter(myAdapter);
    }

    public void goBack(View v) {
        finish();
    }

    public void toStore(View v) {
        Intent it = new Intent(this, ScoreStore.class);
        // Sent as a string; before the account response arrives it is "0".
        it.putExtra("score",""+availableScore);

        startActivity(it);
    }

    public void toRules(View v) {
        Intent it = new Intent(this, TextShow.class);
        it.putExtra("title","rule");
        startActivity(it);
    }

    /**
     * Adapter over the task list that builds one row per task showing its name, an optional
     * description and the two figures from getPointDailySum and getPointDailyTotalCanGet.
     */
    class MyAdapter extends BaseAdapter {

        private List<ScoreTaskDetail> items;

        public MyAdapter(List<ScoreTaskDetail> items) {
            this.items = items;
        }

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
            // The position doubles as the row id, so ids do not follow a task when the list is
            // refreshed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row and ignores convertView, so no view is recycled.
            LayoutInflater inflater = LayoutInflater.from(ScoreCenter.this);
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.score_center_item, null);
            ScoreTaskDetail entity = items.get(position);
            TextView tv_title = (TextView) ll.findViewById(R.id.scoreItem_title);
            TextView tv_descr = (TextView) ll.findViewById(R.id.scoreItem_descr);
            TextView tv_count = (TextView) ll.findViewById(R.id.scoreItem_count);
            TextView tv_total = (TextView) ll.findViewById(R.id.scoreItem_total);

            tv_title.setText(entity.getName());

            String dscr = entity.getDescription();
            // Empty descriptions hide the description line; because each row is freshly inflated,
            // the other branch never has to make it visible again.
            if (TextUtils.isEmpty(dscr)) {
                tv_descr.setVisibility(View.GONE);
            } else {
                tv_descr.setText(dscr);
            }
            // Concatenating with an empty string turns each number into text, so setText shows the
            // digits rather than treating the int as a resource id.
            tv_count.setText("" + entity.getPointDailySum());
            tv_total.setText("" + entity.getPointDailyTotalCanGet());
            return ll;
        }
    }

    /**
     * Plain value holder for a title, description, count and total with getters and setters.
     */
    class Item {
        private String title;
        private String descr;
        private int count;
        private int total;

        public Item(String title, String descr, int count, int total) {
            this.title = title;
            this.descr = descr;
            this.count = count;
            this.total = total;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescr() {
            return descr;
        }

        public void setDescr(String descr) {
            this.descr = descr;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * 学豆账号（汇总）
     */
    public void getScore() {
        String url = "https://app.example/bonus/point/account/getAccount";
        Log.e("TAG","url = "+url);
        // NO_CACHE means each call goes to the network.
        GetRequest getRequest = OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE);

        getRequest.execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                Log.e("TAG","SCORE JSON === "+json);
                Gson gson = new Gson();
                ScoreInfo st = gson.fromJson(json,ScoreInfo.class);
                Log.e("TAG","SCORE JSON2 === "+json);
                // The account JSON is expected to hold totals, a level object and a stats object;
                // a missing level or stats object throws a NullPointerException here and the rest
                // of this handler, including the task request, is skipped.
                score = st.getTotalNum();
                availableScore = st.getAvailableNum();
                tv_totalScore.setText(score+"");
                tv_level.setText(st.getLevel().getLevelName());
                int level = st.getLevel().getLevel();
                // Levels 1 to 6 select matching icons; any other level leaves the icon from the
                // layout unchanged.
                if(level == 1){
                    iv_levelIcon.setImageResource(R.mipmap.score_level_1);
                }else if(level == 2){
                    iv_levelIcon.setImageResource(R.mipmap.score_level_2);
                }else if(level == 3){
                    iv_levelIcon.setImageResource(R.mipmap.score_level_3);
                }else if(level == 4){
                    iv_levelIcon.setImageResource(R.mipmap.score_level_4);
                }else if(level == 5){
                    iv_levelIcon.setImageResource(R.mipmap.score_level_5);
                }else if(level == 6){
                    iv_levelIcon.setImageResource(R.mipmap.score_level_6);
                }

                Log.e("TAG","SCORE JSON 1=== "+json);
                TextView tvAll = (TextView) findViewById(R.id.score_all);
                tvAll.setText(st.getStats().getToday()+"");

                // The task list is requested only from inside the account success handler, so a
                // failed account request leaves the list empty.
                GetRequest getRequest =
                        OkGo.<String>get("https://app.example/bonus/point/rule/userSummary")
                                .cacheMode(CacheMode.NO_CACHE);

                getRequest.execute(new EduCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        Gson gson = new Gson();
                        List<ScoreTaskDetail> taskDetails= gson.fromJson(json, new TypeToken<List<ScoreTaskDetail>>(){}.getType());
                        Log.e("TAG","ScoreTaskDetail JSON === "+json);
                        Log.e("TAG","taskDetails size === "+taskDetails.size());
                        // Clearing and re-adding keeps the adapter's list reference valid before
                        // notifyDataSetChanged redraws the rows; for example three task entries in
                        // the reply produce three rows.
                        items.clear();
                        for(int i=0; i < taskDetails.size(); i++){
                            items.add(taskDetails.get(i));
                        }
                        myAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.e("TAG","SCORE onError === "+response.body());
                        ToastUtil.showShortToast("请求失败");
                    }
                });

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Logs the exception itself, unlike the inner handler, which logs the response
                // body.
                Log.e("TAG","SCORE onError === "+response.getException().toString());
                ToastUtil.showShortToast("请求失败");
            }
        });
    }
}
