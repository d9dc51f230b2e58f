// Stand-in for Matisse (image/video picker): obtainPathResult reads the picked file paths from the
// picker's result intent, kept here as a string array list extra named "matisse_paths". No picker
// is part of this stand-in.
package com.zhihu.matisse;

import android.content.Intent;

import java.util.List;

public class Matisse {

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra("matisse_paths");
    }
}
