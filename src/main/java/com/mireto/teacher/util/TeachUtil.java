/*
 * Opens a teaching resource in the screen that shows its type. The two public overloads read the
 * same seven fields from an EduResource or an EduChildResource and pass them in one order to the
 * private dispatcher. The dispatcher builds an Intent from the type string, adds the resource id
 * and title to every intent it goes on to start, and starts it in a new task. A type it does not
 * know starts nothing. A ppt, word or txt resource without a document id shows a toast instead.
 * Any exception while building or starting the intent is printed and goes no further.
 */
package com.mireto.teacher.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mireto.common.activity.PolyvPlayerActivity;
import com.mireto.common.utils.ToastUtil;
import com.mireto.parent.activity.DOCActivity;
import com.mireto.student.entity.EduChildResource;
import com.mireto.student.entity.EduResource;
import com.mireto.student.entity.EduVendorResource;
import com.mireto.teacher.activity.TeachActivity;
import com.mireto.teacher.activity.VoicePlayActivity;

/**
 * Opens a teaching resource in the screen for its type (as the favourites list does). Called
 * with the application context, so the screen starts in a new task.
 */
public class TeachUtil {

    public static void jumpToMedia(Context context, EduResource res) {
        // The arguments follow the private method's parameter order: type, id, title, url, raw
        // name, document id, vendor resource. Both overloads must keep that order.
        jumpToMedia(context, res.getType(), res.getId(), res.getOrigName(), res.getFullPath(),
                res.getRawName(), res.getBosDocId(), res.getVendorResource());
    }

    public static void jumpToMedia(Context context, EduChildResource res) {
        jumpToMedia(context, res.getType(), res.getId(), res.getOrigName(), res.getFullPath(),
                res.getRawName(), res.getBosDocId(), res.getVendorResource());
    }

    /**
     * read: 点读 page; video: player; ppt/word/txt: document viewer (needs a document id);
     * pdf: PDF page; image: picture page; sound: audio player. Other types open nothing.
     */
    private static void jumpToMedia(Context context, String type, String resId, String title, String url,
                                    String rawName, String docId, EduVendorResource vendor) {
        try {
            Intent intent = new Intent();
            if (TextUtils.equals(type, "read")) {
                intent.setClass(context, TeachActivity.class);
                intent.putExtra("fragment", "DianDuFragment");
            } else if (TextUtils.equals(type, "video") || TextUtils.equals(type, "polyvVideo")) {
                // This replaces the blank intent with the player's own, in portrait mode, built
                // from the vendor resource's video id. If the vendor resource is null, the
                // resulting NullPointerException is caught below and nothing opens.
                intent = PolyvPlayerActivity.newIntent(context, PolyvPlayerActivity.PlayMode.portrait, vendor.getVideoId());
            } else if (TextUtils.equals(type, "ppt") || TextUtils.equals(type, "word") || TextUtils.equals(type, "txt")) {
                // Document types can only be shown through a document id, so without one the user
                // gets a toast and no screen starts.
                if (TextUtils.isEmpty(docId)) {
                    ToastUtil.showShortToast("暂不支持该资源");
                    return;
                }
                intent.setClass(context, DOCActivity.class);
                intent.putExtra("documentId", docId);
                intent.putExtra("type", type);
            } else if (TextUtils.equals(type, "pdf")) {
                intent.setClass(context, TeachActivity.class);
                intent.putExtra("fragment", "PdfViewFragment");
                intent.putExtra("url", url);
                intent.putExtra("rawName", rawName);
            } else if (TextUtils.equals(type, "image")) {
                intent.setClass(context, TeachActivity.class);
                intent.putExtra("fragment", "PhotoViewFragment");
                intent.putExtra("url", url);
                intent.putExtra("type", type);
            } else if (TextUtils.equals(type, "sound")) {
                intent.setClass(context, VoicePlayActivity.class);
                intent.putExtra("url", url);
            } else {
                // Unknown types return here, before the shared extras are added, so no activity is
                // started.
                return;
            }
            // Every branch that gets this far, the video intent included, carries the resource id
            // and title.
            intent.putExtra("resId", resId);
            intent.putExtra("title", title);
            // The class comment says the caller passes the application context. Starting an
            // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // The failure is only printed; the caller gets no sign that nothing opened.
            e.printStackTrace();
        }
    }
}
