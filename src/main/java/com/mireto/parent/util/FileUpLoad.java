/*
 * Runs a chain of uploads in which each request starts from the success callback of the one
 * before, so only one request is in flight at a time. The list of finished results doubles as the
 * cursor: its size is the index of the next path, and the event is posted once it matches the
 * number of paths. A failed read, an error response, or a body that yields no result ends the
 * chain, so no event is posted for that batch.
 */
package com.mireto.parent.util;

import android.content.Context;
import android.util.Base64;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.UpLoadRes;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.entity.ResListEvent;
import com.mireto.teacher.callback.EduCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads local files one after another, each as Base64 text with its name, and then posts
 * ResListEvent with the uploaded resources in the order of the paths.
 */
public class FileUpLoad {
    private static final String UPLOAD_URL = "https://www.school-platform.example/resource/resourceController/uploadFile";

    public static void uploadStringFiles(Context context, List<String> paths) {
        // The paths are copied, so later changes to the caller's list can't shift the cursor; an
        // empty list posts an event with an empty result list at once.
        upload(context, new ArrayList<>(paths), new ArrayList<UpLoadRes>());
    }

    private static void upload(final Context context, final List<String> paths, final List<UpLoadRes> done) {
        // Example: with three paths, calls run with done holding 0, 1 and 2 results, and the
        // fourth call, with three results, posts the event.
        if (done.size() == paths.size()) {
            EventBus.getDefault().post(new ResListEvent(done));
            return;
        }
        File file = new File(paths.get(done.size()));
        HttpParams params = new HttpParams();
        try {
            // The file is read before any request is made; if the read fails, a toast is shown and
            // the batch stops.
            params.put("file", Base64.encodeToString(read(file), Base64.NO_WRAP));
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.showShortToast("上传失败");
            return;
        }
        params.put("fileName", file.getName());
        OkGo.<String>post(UPLOAD_URL).cacheMode(CacheMode.NO_CACHE).params(params).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // A true result from checkError, or a null from parsing, leaves res null, and the
                // chain ends here without a toast.
                UpLoadRes res = ConnectUtil.checkError(context, json, "上传失败") ? null : Convert.fromJson(json, UpLoadRes.class);
                if (res != null) {
                    done.add(res);
                    upload(context, paths, done);
                }
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtil.showShortToast("上传失败");
            }
        });
    }

    /**
     * Reads the whole file into memory in 8 KB chunks; the stream is closed even when a read
     * throws, and the IOException then reaches upload, which aborts the batch.
     */
    private static byte[] read(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
