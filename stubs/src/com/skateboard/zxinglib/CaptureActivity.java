// Stand-in for zxinglib's CaptureActivity (QR scan with the camera, a device not had here): it
// scans nothing and finishes at once with RESULT_CANCELED. A scan would come back as a
// RESULT_OK intent with the text under KEY_DATA.
// It must be declared in the app manifest (<activity android:name="com.skateboard.zxinglib.CaptureActivity"/>).
package com.skateboard.zxinglib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static String KEY_DATA = "scan_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
