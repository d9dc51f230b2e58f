/*
 * Prepares space feed models for display, turns a saved launch request into a screen, runs a STOMP
 * websocket session for one classroom, and uploads a saved crash log. The model helpers set a
 * display name and then ask UpLoadUtil to load pictures, videos and files into the entity before
 * the adapter shows them. The websocket part shares static state: connectWebsocket stores the
 * context and a new client, initTopic records the classroom and class ids and subscribes to topics
 * before the connection opens, and showMessage turns incoming payloads into EventBus events or
 * heartbeat updates. sendMessage and pushMessage publish only once a client exists, and disconnect
 * ends the session. The crash upload reads a file name from preferences, posts the file's text,
 * and deletes the file and clears the preference only when the server answers with status 200.
 */
package com.mireto.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.mireto.R;
import com.mireto.common.activity.PolyvPlayerActivity;
import com.mireto.common.application.MyApplication;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.CommonResult;
import com.mireto.floatwindow.FloatActionController;
import com.mireto.floatwindow.permission.FloatPermissionManager;
import com.mireto.parent.activity.DOCActivity;
import com.mireto.parent.activity.SpaceCommonActivity;
import com.mireto.parent.entity.CommentEvent;
import com.mireto.parent.entity.Scope;
import com.mireto.parent.entity.SpaceDynamicModel;
import com.mireto.parent.entity.SpaceResModel;
import com.mireto.student.activity.ADSActivity;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.fragment.shouke.Command;
import com.mireto.teacher.fragment.shouke.EchoModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.functions.Action1;

import ua.naiksoftware.stomp.LifecycleEvent;
import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.StompHeader;
import ua.naiksoftware.stomp.client.StompClient;
import ua.naiksoftware.stomp.client.StompMessage;

public class SpaceUtil{
    /**
     * Set only by connectWebsocket; initTopic reads it to look up the stored role, so it must be
     * set before topics are subscribed.
     */
    private static Context mContext;
    /**
     * The same object as mContext, cast to Activity, so connectWebsocket fails with
     * ClassCastException if it is given a plain Context.
     */
    private static Activity act;
    /**
     * Stays null until connectWebsocket runs; disconnect, sendMessage and pushMessage check for
     * null, so calling them earlier does nothing.
     */
    private static StompClient mStompClient;
    /**
     * initTopic overwrites this on each connect, and sendMessage puts the current value into every
     * outgoing EchoModel, so messages target whichever classroom was connected last.
     */
    public static String classRoomId = "ad6b3ca940054d3db3e2d87290b68ca1";
    public static String classId = "";
    /**
     * Epoch milliseconds, refreshed when the socket opens and when an Android "class"/"connect"
     * echo arrives.
     */
    public static long lastHeartBeat = 0;
    public static long overtime = 15000;

    /**
     * The type is stored on the entity first, then chooses where the display name comes from. For
     * type 5, every scope whose own type is also 5 sets the name in turn, so the last match wins
     * and no match leaves the name unchanged. For other types, the name comes from the user info.
     * The final call resolves to the SpaceResModel overload, so the entity's attachments are
     * loaded too.
     */
    public static void dealModel(SpaceDynamicModel entity, int type, RecyclerView.Adapter adapter){
        entity.setScopeType(type);
        if(type == 5){
            List<Scope> scopes = entity.getScopes();
            if(scopes != null){
                for (Scope scope : scopes){
                    if(scope.getScopeType() == 5){
                        if(!TextUtils.isEmpty(scope.getScopeName())){
                            entity.setDirecteName(scope.getScopeName());
                        }else{
                            entity.setDirecteName("");
                        }
                    }
                }
            }
        }else{
            if(entity.getSimpleUserInfo() != null){
                entity.setDirecteName(entity.getSimpleUserInfo().getName());
            }else{
                entity.setDirecteName("");
            }
        }

        dealModel(entity, adapter);
    }
    /**
     * Each non-empty id field starts its own UpLoadUtil lookup with the same entity and adapter,
     * so up to three requests can fill one entity. An empty or null field skips its lookup.
     */
    public static void dealModel(SpaceResModel entity, RecyclerView.Adapter adapter){
        if(!TextUtils.isEmpty(entity.getPictureIds())){
            UpLoadUtil.getResourceList(entity.getPictureIds(), entity, adapter);
        }
        if(!TextUtils.isEmpty(entity.getVideoIds())) {
            // videoIds holds a JSON array of objects with "videoId" and "thumbId". Each pair is
            // flattened in order, so [{v1,p1},{v2,p2}] builds "v1,p1,v2,p2," before the trailing
            // comma is cut.
            String json = entity.getVideoIds();
            try {
                JSONArray myJsonArray = new JSONArray(json);
                String resIds = "";
                for (int i = 0; i < myJsonArray.length(); i++) {
                    JSONObject myjObject = myJsonArray.getJSONObject(i);
                    String videoId = myjObject.getString("videoId");
                    String picId = myjObject.getString("thumbId");
                    resIds += (videoId+",");
                    resIds += (picId+",");
                }
                // An empty array leaves resIds as "", which has no comma, so it is passed on
                // unchanged as an empty string.
                if(resIds.contains(",")){
                    resIds = resIds.substring(0, resIds.length()-1);
                }
                UpLoadUtil.getVideoResList(resIds, entity, adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(!TextUtils.isEmpty(entity.getResourceIds())){
            UpLoadUtil.getFileResList(entity.getResourceIds(), entity, adapter);
        }
    }

    /**
     * Null and empty values both clear the view, so no stale text from a recycled row is left
     * showing.
     */
    public static void initText(TextView textView, String value) {
        if(!TextUtils.isEmpty(value)){
            textView.setText(value);
        }else{
            textView.setText("");
        }
    }
    public static void jumpToChild(Context mContext) {
        // "jumpChild" holds a pending launch request as JSON. attType, content and title are read
        // for every branch, so if any of them is missing, getString throws and nothing is
        // launched.
        String param = SharedPreferencesUtil.getString(mContext, "jumpChild");
        if(!TextUtils.isEmpty(param)){
            try {
                JSONObject obj = new JSONObject(param);
                String attType = obj.getString("attType");
                String content = obj.getString("content");
                String title = obj.getString("title");

                Intent intent = new Intent();
                // Each branch reads its own extra keys with getString. A missing key throws
                // JSONException, which skips startActivity and keeps the preference for a later
                // try.
                if(TextUtils.equals(attType, "read")){
                    String readId = obj.getString("readId");
                    intent.setClass(mContext, TeachActivity.class);
                    intent.putExtra("fragment", "DianDuFragment");
                    intent.putExtra("resId", readId);
                    intent.putExtra("title", title);
                } else if(TextUtils.equals(attType, "polyvVideo")){
                    String resId = obj.getString("resId");
                    String videoId = obj.getString("videoId");
                    // Unlike the other branches, this one replaces the intent with the one
                    // PolyvPlayerActivity builds, then adds the extras to it.
                    intent = PolyvPlayerActivity.newIntent(mContext, PolyvPlayerActivity.PlayMode.portrait, videoId);
                    intent.putExtra("resId", resId);
                    intent.putExtra("title", title);
                } else if(TextUtils.equals(attType, "baiduDoc")){
                    String resId = obj.getString("resId");
                    String docId = obj.getString("baiduDocId");
                    String type = obj.getString("baiduDocType");
                    intent.setClass(mContext, DOCActivity.class);
                    intent.putExtra("resId", resId);
                    intent.putExtra("documentId", docId);
                    intent.putExtra("title", title);
                    intent.putExtra("type", type);
                } else if(TextUtils.equals(attType, "image")){
                    String resId = obj.getString("resId");
                    String imageUrl = obj.getString("imageUrl");
                    intent.setClass(mContext, TeachActivity.class);
                    intent.putExtra("fragment", "PhotoViewFragment");
                    intent.putExtra("resId", resId);
                    intent.putExtra("url", imageUrl);
                    intent.putExtra("title", title);
                } else if(TextUtils.equals(attType, "pdf")){
                    // An unsupported resource clears the pending request so it is not offered
                    // again, and nothing is launched.
                    ToastUtil.showShortToast("暂不支持该资源");
                    SharedPreferencesUtil.putString(mContext, "jumpChild", "");
                    return;
                } else if(TextUtils.equals(attType, "question")){
                    String questionId = obj.getString("questionId");
                    String questionType = obj.getString("questionType");
                    intent.setClass(mContext, SpaceCommonActivity.class);
                    intent.putExtra("fragment", "QuestionFragment");
                    intent.putExtra("questionId", questionId);
                    intent.putExtra("questionType", questionType);
                } else if(TextUtils.equals(attType, "personZone")){
                    String userId = obj.getString("userId");
                    intent.setClass(mContext, SpaceCommonActivity.class);
                    intent.putExtra("fragment", "MySpaceFragment");
                    intent.putExtra("visitorId", userId);
                } else if(TextUtils.equals(attType, "publicZone")){
                    String publicId = obj.getString("publicId");
                    intent.setClass(mContext, SpaceCommonActivity.class);
                    intent.putExtra("fragment", "MyPublicFragment");
                    intent.putExtra("publicId", publicId);
                } else if(TextUtils.equals(attType, "url")){
                    String id = obj.getString("id");
                    intent.setClass(mContext, ADSActivity.class);
                    // For links, the "content" field carries the URL that is passed to the
                    // activity.
                    intent.putExtra("url", content);
                    intent.putExtra("title", title);
                    intent.putExtra("adsId", id);
                } else if(TextUtils.equals(attType, "childApp")){
                    String alias = obj.getString("alias");
                    intent.setClass(mContext, TeachActivity.class);
                    // For child apps, "content" is passed to setExtra as the item id and "alias"
                    // picks the fragment.
                    setExtra(content, title, alias, intent);
                } else {
                    // An unknown attType returns without clearing the preference, so the same
                    // request is read again on the next call.
                    return;
                }
                mContext.startActivity(intent);
                // The request is cleared only after startActivity returns, so a launch that throws
                // leaves it stored.
                SharedPreferencesUtil.putString(mContext, "jumpChild", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches alias against either an English key or a Chinese label, records a usage point under
     * the English key where one exists, and sets the fragment and filter extras. Any alias not
     * matched falls to the last branch, which records the alias itself and opens
     * TeachExpandFragment. The title extra is added in every case.
     */
    public static void setExtra(String attItemId, String title, String alias, Intent intent){
        if(TextUtils.equals(alias, "knowledgepoint")){
            PointUtils.recordPoint("u", "knowledgepoint", attItemId);
            intent.putExtra("fragment", "WeiKeFragment");
            intent.putExtra("attrId", attItemId);
        } else if(TextUtils.equals(alias, "waiyutong")) {
            intent.putExtra("fragment", "WaiYuTFragment");
        } else if(TextUtils.equals(alias, "famousteacher")|TextUtils.equals(alias,"名师课堂")) {
            PointUtils.recordPoint("u", "famousteacher", attItemId);
            intent.putExtra("fragment", "MingShiFragment");
            intent.putExtra("filter", "video");
        }else if(TextUtils.equals(alias, "reading")|TextUtils.equals(alias,"点读")) {
            PointUtils.recordPoint("u", "reading", attItemId);
            intent.putExtra("fragment", "MingShiFragment");
            intent.putExtra("filter", "read");
        }else if(TextUtils.equals(alias, "courseware")|TextUtils.equals(alias,"名师课件")) {
            PointUtils.recordPoint("u", "courseware", attItemId);
            intent.putExtra("fragment", "MingShiFragment");
            intent.putExtra("filter", "other");
        }else if(TextUtils.equals(alias, "speechevaluation")|TextUtils.equals(alias,"语音测评")) {
            PointUtils.recordPoint("u", "speechevaluation", attItemId);
            intent.putExtra("fragment", "VoiceMainFragment");
            intent.putExtra("itemId", attItemId);
        }else if(TextUtils.equals(alias, "vacation_book")|TextUtils.equals(alias,"假期读书")) {
            PointUtils.recordPoint("u", "vacation_book", attItemId);
            intent.putExtra("fragment", "VacaBookFragment");
            intent.putExtra("itemId", attItemId);
        } else if(TextUtils.equals(alias, "allApp")|TextUtils.equals(title,"全部应用")) {
            intent.putExtra("fragment", "DragGridFragment");
        } else {
            PointUtils.recordPoint("u", alias, attItemId);
            intent.putExtra("fragment", "TeachExpandFragment");
            intent.putExtra("itemId", attItemId);
        }
        intent.putExtra("title", title);
    }

    /**
     * The order matters: the lifecycle listener is attached first, then the topic subscriptions
     * are set up, and only then does connect run. This way the OPENED event and early messages are
     * not missed. Each call builds a new client and replaces the stored reference.
     */
    public static void connectWebsocket(Context context, String classRoomId, String classId) {
        mContext = context;
        act = (Activity) context;
        mStompClient = Stomp.over(WebSocket.class, "wss://www.eduspace.example/api/wschat/websocket");
        mStompClient.lifecycle().subscribe(new Action1<LifecycleEvent>() {
            @Override
            public void call(LifecycleEvent lifecycleEvent) {
                switch (lifecycleEvent.getType()) {
                    case OPENED:
                        LogUtil.w("Stomp connection opened");
                        // Starting the heartbeat clock when the socket opens gives the heartbeat a
                        // baseline before any Android connect echo arrives.
                        lastHeartBeat = System.currentTimeMillis();
                        break;
                    case ERROR:
                        LogUtil.w("Stomp Error" + lifecycleEvent.getException());
                        break;
                    case CLOSED:
                        LogUtil.w("Stomp connection closed");
                        break;
                    default:
                        break;
                }
            }
        });

        initTopic(classRoomId, classId);

        String token = SharedPreferencesUtil.getString(context, "token");
        List<StompHeader> headers = new ArrayList<>();
        // The session is authenticated with the "token" stored in preferences, sent as the
        // X-Auth-Token STOMP header on connect.
        headers.add(new StompHeader("X-Auth-Token", token));
        mStompClient.connect(headers);
    }
    private static void initTopic(String classRoomId, String classId){
        // These statics are assigned before subscribing, so topic paths and later sendMessage
        // calls use the ids given to this connect.
        SpaceUtil.classRoomId = classRoomId;
        SpaceUtil.classId  = classId;
        LogUtil.w("classRoomId:: "+SpaceUtil.classRoomId);
        LogUtil.w("classId:: "+SpaceUtil.classId);
        // Timer and call-name messages are handled for every role, and each non-empty payload goes
        // to showMessage.
        mStompClient.topic("/topic/timer/"+SpaceUtil.classRoomId).subscribe(new Action1<StompMessage>() {
            @Override
            public void call(StompMessage stompMessage) {
                if(!TextUtils.isEmpty(stompMessage.getPayload())){
                    showMessage(stompMessage);
                }
            }
        });
        mStompClient.topic("/topic/callname/"+SpaceUtil.classRoomId).subscribe(new Action1<StompMessage>() {
            @Override
            public void call(StompMessage stompMessage) {
                if(!TextUtils.isEmpty(stompMessage.getPayload())){
                    showMessage(stompMessage);
                }
            }
        });
        // Only users stored as ROLE_TEACHER also subscribe to the teaching, common and
        // androidConnect topics.
        if(TextUtils.equals(SharedPreferencesUtil.getString(mContext, "ROLE"), "ROLE_TEACHER")) {
            mStompClient.topic("/topic/teaching/" + SpaceUtil.classRoomId).subscribe(new Action1<StompMessage>() {
                @Override
                public void call(StompMessage stompMessage) {
                    if(!TextUtils.isEmpty(stompMessage.getPayload())){
                        showMessage(stompMessage);
                    }
                }
            });
            mStompClient.topic("/topic/common/" + SpaceUtil.classRoomId).subscribe(new Action1<StompMessage>() {
                @Override
                public void call(StompMessage stompMessage) {
                    if(!TextUtils.isEmpty(stompMessage.getPayload())){
                        showMessage(stompMessage);
                    }
                }
            });
            mStompClient.topic("/topic/androidConnect").subscribe(new Action1<StompMessage>() {
                @Override
                public void call(StompMessage stompMessage) {
                    if(!TextUtils.isEmpty(stompMessage.getPayload())){
                        showMessage(stompMessage);
                    }
                }
            });
        }
        mStompClient.topic("/topic/homework/"+SpaceUtil.classRoomId).subscribe(new Action1<StompMessage>() {
            @Override
            public void call(StompMessage stompMessage) {
                if(!TextUtils.isEmpty(stompMessage.getPayload())){

                }
            }
        });
    }
    public static void disconnect(){
        if(mStompClient != null) {
            mStompClient.disconnect();
        }
    }
    /**
     * The payload is parsed as an EchoModel, and a null result is dropped. From "PC", only
     * "callName" and "class" commands are posted to EventBus as a CommentEvent. From "Android",
     * only a "class" command with action "connect" refreshes lastHeartBeat. Every other platform
     * or type is ignored.
     */
    private static void showMessage(StompMessage stompMessage) {
        String objStr = stompMessage.getPayload();
        EchoModel echoModel = Convert.fromJson(objStr, EchoModel.class);
        if(echoModel != null) {
            String platform = echoModel.getCommand().getFromPlatform();
            if(TextUtils.equals(platform, "PC")){
                Command command = echoModel.getCommand();
                if(TextUtils.equals(command.getType(), "callName")){
                    EventBus.getDefault().post(new CommentEvent(command));
                }else if(TextUtils.equals(command.getType(), "class")){
                    EventBus.getDefault().post(new CommentEvent(command));
                }
            }else if(TextUtils.equals(platform, "Android")){
                Command command = echoModel.getCommand();
                if(TextUtils.equals(command.getType(), "class") && TextUtils.equals(command.getAction(), "connect")){
                    lastHeartBeat = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Builds a "timer" command that always claims platform "Android" and role ROLE_TEACHER,
     * stamped with the current time and tagged with the stored classRoomId. With HTML escaping
     * off, characters such as < > & = appear as-is in the JSON.
     */
    public static void sendMessage(String subType, String action, String time){
        if(mStompClient != null) {
            Command command = new Command("Android", "ROLE_TEACHER", System.currentTimeMillis(), "timer", subType, action, time);
            EchoModel echoModel = new EchoModel(classRoomId, command);
            Gson gs = new GsonBuilder().disableHtmlEscaping().create();
            String objStr = gs.toJson(echoModel);
            pushMessage("/app/teaching/timer/command", objStr);
        }
    }
    /**
     * Publishing is fire-and-forget: errors are only printed, and nothing reacts when the send
     * completes. Without a client, the message is dropped.
     */
    public static void pushMessage(String topic, String objStr){
        if(objStr.contains("connect")){
        }
        if(mStompClient != null) {
            mStompClient.send(topic, objStr).subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Void aVoid) {
                }
            });
        }
    }
    private static void startMonkServer(){
        boolean isPermission = FloatPermissionManager.getInstance().applyFloatWindow(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mContext)){
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + act.getPackageName()));
                act.startActivityForResult(intent, 1024);
            }else{
                FloatActionController.getInstance().startMonkServer(mContext);
            }
        } else {
            if(isPermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                FloatActionController.getInstance().startMonkServer(mContext);
            }
        }
    }

    /**
     * 上传崩溃日志文件
     * @param mContext context
     */
    public static void uploadCrash(Context mContext){
        // The crash file is looked up in this fixed directory under the name saved in the
        // "crashLog" preference. A missing name or a missing file means no upload.
        String path = "/sdcard/crash/";
        String name = SharedPreferencesUtil.getString(mContext, "crashLog");
        if(!TextUtils.isEmpty(name)){
            String fullPath = path+name;
            File file = new File(fullPath);
            if(file.exists()){
                uploadCrash(fullPath);
            }
        }
    }
    private static void uploadCrash(String fullPath){
        // The application context is used so the callback does not hold the caller's context.
        final Context mContext = MyApplication.getAppContext();
        // When offline, a toast is shown and the method returns. The file and the preference stay,
        // so a later call retries.
        if(!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showShortToast(mContext.getResources().getString(R.string.edu_connect_wrong));
            return;
        }
        // getFileStr returns "" if reading fails, and the request is still sent with that empty
        // log.
        String fileStr = getFileStr(fullPath);
        String url = "https://www.eduspace.example/trace/statCrashLog";
        HttpParams params = new HttpParams();
        params.put("crashLog", fileStr);
        params.put("uid", SharedPreferencesUtil.getString(mContext, "meinfo_uid"));
        params.put("actionDate", CalendarUtil.getCurrentDateTime());
        params.put("platform", 1);
        params.put("version", PointUtils.getVersionNum(mContext));
        OkGo.<String>post(url)//
                .params(params)//
                .execute(new EduCallback<String>(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        boolean error = ConnectUtil.checkError(mContext, json, "");
                        if(!error) {
                            CommonResult result = Convert.fromJson(json, CommonResult.class);
                            // Only a response that passes checkError and carries status 200
                            // removes the file and clears the preference. Any other result keeps
                            // both for the next attempt.
                            if(result != null && result.getStatus() == 200){
                                File file = new File(fullPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                SharedPreferencesUtil.putString(mContext, "crashLog", "");
                            }
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        super.uploadProgress(progress);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String s = response.body();
                    }
                });

    }
    /**
     * Reads the file as UTF-8 line by line, trims each line and ends each with "\n". For example,
     * "  a \r\nb" becomes "a\nb\n", so indentation is lost and a final newline is always added.
     */
    private static String getFileStr(String fullPath){
        String fileStr = "";
        try {
            File file = new File(fullPath);
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis,"UTF-8");
            BufferedReader bf = new BufferedReader(isr);
            String content = "";
            StringBuilder sb = new StringBuilder();
            while (content != null) {
                content = bf.readLine();
                if (content == null) {
                    break;
                }
                sb.append(content.trim()+"\n");
            }
            bf.close();
            fileStr = sb.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return fileStr;
    }
}
