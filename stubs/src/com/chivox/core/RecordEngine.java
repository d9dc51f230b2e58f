// Stand-in for the Chivox speech-scoring engine (its recorder plus its cloud scoring service, which
// can't be had here). It records the microphone to a file with the platform MediaRecorder and, on
// stop, sends the recording and its reference text to a scoring service: the server named by the
// system property okgo.server (the backend stand-in), path /chivox/score. The answer's JSON,
// unchanged, becomes the JsonResult; the engine itself scores nothing. Without that server, or on
// a failed answer, the listener gets onError.
package com.chivox.core;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RecordEngine {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private MediaRecorder recorder;
    private File file;
    private String refText;
    private OnLaunchProcessListener listener;
    private long reqIndex;

    public RecordEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts recording the reading of refText. */
    public void start(String refText, OnLaunchProcessListener listener) {
        this.refText = refText;
        this.listener = listener;
        try {
            file = File.createTempFile("record", ".m4a", context.getCacheDir());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            listener.onBeforeLaunch(++reqIndex);
        } catch (IOException | RuntimeException e) {
            release();
            listener.onError(1, new ErrorCode.ErrorMsg("录音失败"));
        }
    }

    /** Stops recording and sends the recording to the scoring service. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            release();
            fail("录音失败");
            return;
        }
        release();
        String server = System.getProperty("okgo.server");
        if (server == null || server.isEmpty()) {
            fail("没有评测服务");
            return;
        }
        final File record = file;
        final OnLaunchProcessListener target = listener;
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("refText", refText)
                .addFormDataPart("audio", record.getName(), RequestBody.create(MediaType.parse("audio/mp4"), record))
                .build();
        Request request = new Request.Builder().url(HttpUrl.get(server).resolve("/chivox/score")).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(target, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.isSuccessful() ? response.body().string() : null;
                response.close();
                post(target, text, record);
            }
        });
    }

    /** Stops a running recording without scoring it; answers still on their way are dropped. */
    public void cancel() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
            }
            release();
        }
        listener = null;
    }

    private void post(final OnLaunchProcessListener target, final String text, final File record) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (target != listener) {
                    return;
                }
                if (text == null) {
                    fail("评测失败");
                } else {
                    target.onAfterLaunch(0, new JsonResult(text), new RecordFile(record));
                }
            }
        });
    }

    private void fail(String reason) {
        if (listener != null) {
            listener.onError(2, new ErrorCode.ErrorMsg(reason));
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
