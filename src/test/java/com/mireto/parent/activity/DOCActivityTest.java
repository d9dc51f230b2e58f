/*
 * Checks that DOCActivity shows a PDF document. It looks up the resource's file URL, downloads the
 * file into external storage under the document id, and shows the PDF view once the download is
 * done. Replies are queued on the server in the order the activity requests them: the detail
 * lookup first, then the file body.
 */
package com.mireto.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mireto.R;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A favourite PDF document opens as CollectChildAdapter starts it: its file URL is looked up, downloaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class DOCActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void downloadsAndShowsThePdf() throws Exception {
        // A minimal PDF body; its length is later compared with the size of the saved file.
        String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\n%%EOF\n";
        // Queued replies are served in arrival order, whatever the path. This first one is the
        // detail list with the file's fullPath.
        server.enqueue(new MockResponse().setBody("[{\"id\":\"r1\",\"type\":\"pdf\",\"origName\":\"期中试卷.pdf\","
                + "\"fullPath\":\"https://res.edu.example/files/r1.pdf\"}]"));
        server.enqueue(new MockResponse().setBody(pdf));
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DOCActivity.class)
                .putExtra("resId", "r1")
                .putExtra("documentId", "d1")
                .putExtra("title", "期中试卷")
                .putExtra("type", "pdf");
        // The detail request is sent during setup(); the title extra is shown in the header at
        // once.
        DOCActivity act = Robolectric.buildActivity(DOCActivity.class, intent).setup().get();

        assertEquals("期中试卷", ((TextView) act.findViewById(R.id.edu_v_headview_title)).getText().toString());
        View pdfView = act.findViewById(R.id.edu_act_doc_pdf);
        // Polls for up to five seconds until the PDF view turns visible, which marks the end of
        // the download.
        for (long end = System.currentTimeMillis() + 5000; pdfView.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecordedRequest detail = server.takeRequest();
        assertEquals("/resource/resourceController/getResourcesDetailInfo", detail.getRequestUrl().encodedPath());
        // The resource id goes out in the ids parameter.
        assertEquals("r1", detail.getRequestUrl().queryParameter("ids"));
        // The download reaches this server with the path from fullPath.
        assertEquals("/files/r1.pdf", server.takeRequest().getPath());
        assertEquals(View.VISIBLE, pdfView.getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.edu_act_doc_loading).getVisibility());
        // The file is named after the documentId extra, not the resId.
        File file = new File(Environment.getExternalStorageDirectory(), "download/d1.pdf");
        // The body is all ASCII, so its character count equals the number of bytes written.
        assertEquals(pdf.length(), file.length());
        assertFalse(act.isFinishing());
    }
}
