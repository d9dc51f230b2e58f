// Stand-in for the Chivox speech-scoring SDK's FileHelper: extractProvisionOnce copies the named
// provision file from the app's assets into its files folder, once. The engine that would read it
// is a cloud service not had here.
package com.chivox.cube.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    /** Returns the copied file, or null when the asset is missing or cannot be copied. */
    public static File extractProvisionOnce(Context context, String provisionFilename) {
        File file = new File(context.getFilesDir(), provisionFilename);
        if (file.exists()) {
            return file;
        }
        try (InputStream in = context.getAssets().open(provisionFilename);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (IOException e) {
            Log.w("FileHelper", "no provision file " + provisionFilename + ": " + e);
            file.delete();
            return null;
        }
    }
}
