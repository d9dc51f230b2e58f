/*
 * Fetches a playback credential for a video id over HTTP and wraps it, with the title, in an
 * AliyunPlayAuth. The public getPlayAuth runs the blocking private overload on an AsyncTask worker
 * thread and delivers the result to an OnResultListener on the main thread. mIsGetting is raised
 * when a request starts and dropped when it finishes or cancelRequest is called. One OkHttpClient
 * is built lazily and shared by all requests of an instance.
 */
package com.dralatro.aliyunplayerlib.helper;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayAuthHelper {
    private OkHttpClient myokHttpClient ;
    public static final int CONNECT_TIMEOUT = 10;
    public static final int READ_TIMEOUT = 10;
    public static final int WRITE_TIMEOUT = 10;
    AliyunPlayAuth auth= null;
    private AsyncTask<String, Void, AliyunPlayAuth> mAsyncTask = null;

    public static final String DEFAULT_DOMAIN ="video";
    private static final String TEST_HOST = "http://api.video.example:8000";
    private static final String HOST = "http://api.video.example";

    private static boolean mUseTestHost = false;

    public static final int ERRNO_DEVICE_UNAUTH = 6003;
    public static final int ERRNO_SIGNATURE_INVALID = 6005;


    public static void useTestHost(boolean useTestHost) {
        mUseTestHost = useTestHost;
    }

    private boolean mIsGetting = false;
    private int mErrono = -1;

    /**
     * Built on first use with 10 second read, write and connect timeouts, then reused.
     */
    public OkHttpClient getOkHttpClient(){
        if (null == myokHttpClient) {
            myokHttpClient = new OkHttpClient();
            myokHttpClient = myokHttpClient.newBuilder()
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT,TimeUnit.SECONDS)
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .build();

        }
        return myokHttpClient;
    }

    /**
     * Blocks until done. The URL is host with vid appended directly, and ua is sent as a bearer
     * token. Returns null on I/O or JSON errors and when the body has no non-empty playAuth field.
     */
    private AliyunPlayAuth getPlayAuth(String vid, String host, String ua) {
        String url = host + vid;
        final Request request = new Request.Builder()
                .header("Authorization", "Bearer " + ua)
                .header("Content-Type" , " application/x-www-form-urlencoded")
                .url(url)
                .build();
        // new call
        OkHttpClient okHttpClient = getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        try {
            // execute blocks until the response arrives, which is why this method runs only from
            // doInBackground.
            Response response = call.execute();
            String string = response.body().string();
            // the body carries the play credential, so only its length is logged
            Log.e(TAG, "onResponse: length=" + string.length());
            try {
                JSONObject j = new JSONObject(string);
                if (null != j) {
                    // optString yields an empty string for a missing key, and the check below
                    // treats that as failure.
                    String playAuth = j.optString("playAuth");
                    if (!TextUtils.isEmpty(playAuth)) {
                        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                        builder.setVid(vid);
                        builder.setPlayAuth(playAuth);
                        // videoMeta and its title are optional. Without them, the auth is built
                        // without a title.
                        JSONObject j2 = j.optJSONObject("videoMeta");
                        if (null != j2) {
                            String title = j2.optString("title");
                            builder.setTitle(title);
                        }
                        auth = builder.build();
                        return auth;
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                mErrono = -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            mErrono  = -1;
        }
        return null;
    }

    public void getPlayAuth(String vid, String host, String ua, final OnResultListener onResultListener) {
        mIsGetting = true;
        mAsyncTask = new AsyncTask<String, Void, AliyunPlayAuth>() {

            @Override
            protected AliyunPlayAuth doInBackground(String... params) {
                // The parameter order matches the execute call below: vid, host, ua.
                return getPlayAuth(params[0], params[1], params[2]);
            }

            @Override
            protected void onPostExecute(AliyunPlayAuth s) {
                // A null result covers every failure path. The listener gets mErrono, which this
                // class only ever sets to -1.
                if (s == null) {
                    // error
                    onResultListener.onFail(mErrono);
                } else {
                    onResultListener.onSuccess(s);
                }
                mIsGetting = false;
            }
        };
        mAsyncTask.execute(vid, host, ua);
    }

    public void cancelRequest() {
        if (mAsyncTask != null && !mAsyncTask.isCancelled()) {
            // With cancel(true) the worker may be interrupted and AsyncTask skips onPostExecute,
            // so the listener is not called for a cancelled request.
            mAsyncTask.cancel(true);
        }
        mIsGetting = false;
    }

    public boolean isGetting() {
        return mIsGetting;
    }

    public interface OnResultListener{
        void onSuccess(AliyunPlayAuth playAuth);
        void onFail(int errono);
    }
    private static final String TAG = PlayAuthHelper.class.getSimpleName();
}
