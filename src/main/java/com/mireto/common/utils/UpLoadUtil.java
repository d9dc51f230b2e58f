/*
 * Resolves comma-separated resource ids into resource details with one GET to the detail endpoint.
 * Each public method maps the returned list onto a model (picture URLs, video and thumbnail pairs,
 * file entries, a head URL) and refreshes the given adapter, or downloads the user's photo and
 * stores its local path in the settings. getResources is the shared path for all of them. It stops
 * when offline, on a response flagged by checkError, or on an empty list, so the caller's callback
 * never runs and the item keeps its old values.
 */
package com.mireto.common.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.mireto.common.application.MyApplication;
import com.mireto.common.internet.Convert;
import com.mireto.parent.entity.HeadModel;
import com.mireto.parent.entity.SpaceResModel;
import com.mireto.student.entity.EduResource;
import com.mireto.teacher.callback.EduCallback;
import com.mireto.teacher.callback.TextCallBackListener;
import com.mireto.teacher.entity.AppendRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns uploaded resource ids (pictures, videos, files, head photos) into their URLs, fills them
 * into the item and refreshes its list.
 */
public class UpLoadUtil {
    private static final String DETAIL_URL = "https://www.school-platform.example/resource/resourceController/getResourcesDetailInfo";

    /** Pictures: the URLs of the ids "a,b,c" in that order. */
    public static void getResourceList(final String ids, final SpaceResModel entity, final RecyclerView.Adapter adapter) {
        getResources(ids, new TextCallBackListener<List<EduResource>>() {
            @Override
            public void onSuccess(List<EduResource> list) {
                entity.setUrls(sortResList(ids, list));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Videos: ids in pairs "video,thumb,video,thumb". */
    public static void getVideoResList(final String ids, final SpaceResModel entity, final RecyclerView.Adapter adapter) {
        getResources(ids, new TextCallBackListener<List<EduResource>>() {
            @Override
            public void onSuccess(List<EduResource> list) {
                List<String> urls = sortResList(ids, list);
                List<AppendRes> videos = new ArrayList<>();
                // "i + 1 < size" skips an unpaired last URL: ids "v1,t1,v2" with all found give
                // one video (v1, t1). Since sortResList drops unknown ids, one missing id shifts
                // the pairs that follow it.
                for (int i = 0; i + 1 < urls.size(); i += 2) {
                    videos.add(new AppendRes(urls.get(i), urls.get(i + 1), 0));
                }
                entity.setVideoList(videos);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Files: URL, type and original name of each. */
    public static void getFileResList(String ids, final SpaceResModel entity, final RecyclerView.Adapter adapter) {
        getResources(ids, new TextCallBackListener<List<EduResource>>() {
            @Override
            public void onSuccess(List<EduResource> list) {
                List<AppendRes> files = new ArrayList<>();
                // Files keep the server's order, not the order of the ids, and get no thumbnail.
                for (EduResource res : list) {
                    AppendRes file = new AppendRes(res.getFullPath(), "", 0);
                    file.setType(res.getType());
                    file.setOrigName(res.getOrigName());
                    files.add(file);
                }
                entity.setFile(files);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** A head photo id: its URL goes into the item. */
    public static void getHeadURL(String photoId, final HeadModel entity, final RecyclerView.Adapter adapter) {
        getResources(photoId, new TextCallBackListener<List<EduResource>>() {
            @Override
            public void onSuccess(List<EduResource> list) {
                // Only the first resource is used; getResources never hands on an empty list.
                entity.setHeadUrl(list.get(0).getFullPath());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The user's own photo: downloaded, and its path kept under "<userId>_imagePath" for the
     * "me" page.
     */
    public static void getUserPhoto(final Context context, String resId) {
        getResources(resId, new TextCallBackListener<List<EduResource>>() {
            @Override
            public void onSuccess(List<EduResource> list) {
                // The user id is read when the response arrives, and it names both the downloaded
                // file and the settings key.
                final String userId = SharedPreferencesUtil.getString(context, "userId");
                OkGo.<File>get(list.get(0).getFullPath()).execute(new FileCallback(userId + "_photo.jpg") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        // The path is stored only after a successful download; a failed one leaves
                        // the previous path.
                        SharedPreferencesUtil.putString(context, userId + "_imagePath", response.body().getAbsolutePath());
                    }
                });
            }
        });
    }

    /**
     * The URLs of the resources in the order of the ids "a,b,c"; ids without a resource are
     * left out.
     */
    public static List<String> sortResList(String ids, List<EduResource> resList) {
        List<String> urls = new ArrayList<>();
        // For each id the first resource with an equal id wins, so duplicate ids give repeated
        // URLs. Ids "a,b,a" with resources b and a give [a, b, a]. The cost is the number of ids
        // times the number of resources.
        for (String id : ids.split(",")) {
            for (EduResource res : resList) {
                if (TextUtils.equals(id, res.getId())) {
                    urls.add(res.getFullPath());
                    break;
                }
            }
        }
        return urls;
    }

    /** GETs the details of the resources "a,b,c"; hands on a non-empty list. */
    private static void getResources(String ids, final TextCallBackListener<List<EduResource>> callback) {
        final Context context = MyApplication.getAppContext();
        // When offline, returns without a request and without calling back.
        if (!ConnectUtil.isNetworkConnected(context)) {
            return;
        }
        // The ids go into the query as given, commas included, and the user id comes from the
        // settings.
        String url = DETAIL_URL + "?ids=" + ids + "&userId=" + SharedPreferencesUtil.getString(context, "userId");
        OkGo.<String>get(url).cacheMode(CacheMode.NO_CACHE).execute(new EduCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                String json = response.body();
                // Only a response that checkError does not flag is parsed.
                if (!ConnectUtil.checkError(context, json, false)) {
                    List<EduResource> list = Convert.jsonToList(json, EduResource[].class);
                    // Dropping the empty list here lets the callbacks read get(0) without a check.
                    if (!list.isEmpty()) {
                        callback.onSuccess(list);
                    }
                }
            }
        });
    }
}
