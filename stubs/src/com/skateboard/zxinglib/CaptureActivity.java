// Stand-in for zxinglib's CaptureActivity (QR scan with the camera, a device not had here): it
// finishes at once. When the system property zxinglib.scan holds the text that the camera sees (the
// start driver's step "scan <text>" sets it), it answers RESULT_OK with that text under KEY_DATA;
// otherwise it scans nothing and answers RESULT_CANCELED.
// It must be declared in the app manifest (<activity android:name="com.skateboard.zxinglib.CaptureActivity"/>).
package com.skateboard.zxinglib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static String KEY_DATA = "scan_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String seen = System.getProperty("zxinglib.scan");
        if (seen != null) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_DATA, seen));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
