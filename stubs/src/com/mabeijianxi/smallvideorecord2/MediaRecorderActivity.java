// Stand-in for small-video-record2's MediaRecorderActivity (records a short video with the
// camera, a device not had here): goSmallVideoRecorder records nothing and starts nothing; it
// tells the user so.
package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.widget.Toast;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

public class MediaRecorderActivity {

    /** The real recorder would start targetActivityName with the video extras when done. */
    public static void goSmallVideoRecorder(Activity activity, String targetActivityName, MediaRecorderConfig config) {
        Toast.makeText(activity, "没有可用的摄像头，无法录制视频", Toast.LENGTH_SHORT).show();
    }
}
