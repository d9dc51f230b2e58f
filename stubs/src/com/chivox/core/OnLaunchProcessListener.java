// Stand-in for the Chivox speech-scoring SDK's OnLaunchProcessListener: the callbacks of one
// recording/evaluation. The RecordEngine stand-in calls them on the main thread (all but
// onRealTimeVolume: it measures no volume).
package com.chivox.core;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;

public interface OnLaunchProcessListener {
    void onBeforeLaunch(long lReqIndex);

    void onRealTimeVolume(double value);

    void onAfterLaunch(int value, JsonResult oResult, RecordFile oRecord);

    void onError(int frameCode, ErrorCode.ErrorMsg msg);
}
