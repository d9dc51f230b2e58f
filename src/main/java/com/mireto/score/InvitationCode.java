/*
 * Activity where the user enters a referral code and submits it to the server. If the launching
 * intent carries a code, the field is filled in and locked instead. done() posts the code as a
 * form field with the stored access token as a Bearer header and reports the numeric status in the
 * JSON reply through toasts.
 */
package com.mireto.score;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mireto.R;
import com.mireto.common.application.MyApplication;
import com.mireto.common.utils.ToastUtil;
import com.mireto.teacher.callback.EduCallback;

//保存邀请码
public class InvitationCode extends AppCompatActivity {

    private EditText et_invitationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
        et_invitationCode = (EditText) findViewById(R.id.invitationCode_tv_invitationCode);

        //如果获取到之前就保存好了邀请码
        String code = this.getIntent().getStringExtra("code");
        // A non-empty code extra means one is already recorded: the field is disabled, the tip is
        // shown and the edit button is made non-clickable.
        if(!TextUtils.isEmpty(code)){
            et_invitationCode.setText(code);
            et_invitationCode.setEnabled(false);
            TextView tv_tips = (TextView) findViewById(R.id.invitationCode_tv_invitationCode_tips);
            tv_tips.setVisibility(View.VISIBLE);
            Button btn_edit = (Button) findViewById(R.id.invitationCode_btn_edit);
            btn_edit.setClickable(false);
        }

    }

    public void done(View v) {
        final String code = et_invitationCode.getText().toString();
        // Only an empty field is rejected locally; whitespace-only text is still sent.
        if(TextUtils.isEmpty(code)){
            Toast.makeText(this,"请输入邀请码。",Toast.LENGTH_LONG).show();
        }else{
            //调接口
            HttpParams params = new HttpParams();
            params.put("code",code);

            MyApplication mApp = MyApplication.getInstance();
            String Token = mApp.getAccessToken();

            String url = "https://app.example/api/user/updateReferralCodeFrom";

            PostRequest postRequest = OkGo.post(url).cacheMode(CacheMode.NO_CACHE);
            postRequest.params(params);

            postRequest.headers("Authorization","Bearer "+Token);
            postRequest.headers("Content-Type", " application/x-www-form-urlencoded");

            // The callback runs after the request completes, and the result is reported only
            // through toasts; the screen stays open in every case.
            postRequest.execute(new EduCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {

                        String json = response.body();
                        Log.e("TAG","json === "+json);
                        JsonElement je = new JsonParser().parse(json);
                        JsonObject jo = je.getAsJsonObject();
                        // Statuses -1, -2 and 0 each map to their own message and any other status
                        // shows nothing, while a missing status field or a non-object body falls
                        // into the catch and shows the generic data error.
                        int status = jo.get("status").getAsInt();
                        if(status == -1){
                            Toast.makeText(InvitationCode.this,"不存在该邀请码",Toast.LENGTH_LONG).show();
                        }else if(status == -2){
                            Toast.makeText(InvitationCode.this,"只能补录一次",Toast.LENGTH_LONG).show();
                        }else if(status == 0){
                            Toast.makeText(InvitationCode.this,"修改成功",Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {
                        ToastUtil.showShortToast("邀请码数据异常。");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // Network or HTTP failures reach here after the base callback's onError runs.
                    ToastUtil.showShortToast("邀请失败");
                }
            });
        }
    }

    /**
     * Closes the screen without submitting.
     */
    public void goBack(View v) {
        finish();
    }

}
