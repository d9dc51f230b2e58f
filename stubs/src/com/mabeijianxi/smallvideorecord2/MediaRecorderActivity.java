// Stand-in for small-video-record2's MediaRecorderActivity (records a short video with the
// camera, a device not had here). When the system property smallvideorecord2.source names the
// file that the camera sees (the start driver's step "pick <file>" sets it), goSmallVideoRecorder
// "records" it: copies it into a new output directory, writes a frame of it there as the
// screenshot, and starts targetActivityName with video_uri, video_screenshot and
// output_directory, as the recorder does when it is done. Otherwise it tells the user that no
// camera can record.
package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.Toast;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaRecorderActivity {

    public static void goSmallVideoRecorder(Activity activity, String targetActivityName, MediaRecorderConfig config) {
        String source = System.getProperty("smallvideorecord2.source");
        if (source == null) {
            Toast.makeText(activity, "没有可用的摄像头，无法录制视频", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(activity.getCacheDir(), "smallvideo/" + System.currentTimeMillis());
        File video = new File(dir, "video.mp4");
        File screenshot = new File(dir, "screenshot.jpg");
        try {
            dir.mkdirs();
            copy(new FileInputStream(source), new FileOutputStream(video));
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(source, MediaStore.Images.Thumbnails.MINI_KIND);
            if (frame != null) {
                OutputStream out = new FileOutputStream(screenshot);
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            }
        } catch (IOException e) {
            Toast.makeText(activity, "录制失败", Toast.LENGTH_SHORT).show();
            FileUtils.deleteDir(dir.getAbsolutePath());
            return;
        }
        activity.startActivity(new Intent().setClassName(activity, targetActivityName)
                .putExtra("video_uri", video.getAbsolutePath())
                .putExtra("video_screenshot", screenshot.isFile() ? screenshot.getAbsolutePath() : null)
                .putExtra("output_directory", dir.getAbsolutePath()));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
