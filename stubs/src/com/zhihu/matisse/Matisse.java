// Stand-in for Matisse (image/video picker): obtainPathResult reads the picked file paths from the
// picker's result intent, kept here as a string array list extra named "matisse_paths", or, for a
// result from the system gallery (ACTION_PICK), the path of the file: Uri that it carries. No picker
// is part of this stand-in.
package com.zhihu.matisse;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Matisse {

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = data.getStringArrayListExtra("matisse_paths");
        Uri uri = data.getData();
        if (paths == null && uri != null && "file".equals(uri.getScheme())) {
            paths = new ArrayList<>();
            paths.add(uri.getPath());
        }
        return paths;
    }
}
