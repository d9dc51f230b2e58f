package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mireto.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A pdf resource opens in TeachActivity by its "fragment" extra, as TeachUtil.jumpToMedia starts it. */
@RunWith(RobolectricTestRunner.class)
public class TeachActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void opensThePdfPageWhichDownloadsTheFile() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachActivity.class)
                .putExtra("fragment", "PdfViewFragment")
                .putExtra("url", "https://res.edu.example/files/reading.pdf")
                .putExtra("rawName", "reading.pdf")
                .putExtra("resId", "r1")
                .putExtra("title", "三年级阅读")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TeachActivity act = Robolectric.buildActivity(TeachActivity.class, intent).setup().get();

        assertEquals("三年级阅读", ((TextView) act.findViewById(R.id.edu_f_pdf_title)).getText().toString());
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("/files/reading.pdf", request.getPath());
        View loading = act.findViewById(R.id.edu_f_pdf_loading);
        for (long end = System.currentTimeMillis() + 5000; loading.getVisibility() != View.GONE && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("下载出错", ShadowToast.getTextOfLatestToast());
    }
}
