/*
 * Posts 新鲜事 from SpaceGeralActivity against a mock server in three tests. One picks a photo
 * through the gallery intent, and one finishes the activity while a post is pending and expects
 * its loading dialog to close. The third records a video through SendSmallVideoActivity. The photo
 * and video tests check that each file upload comes before the message post, and that the post
 * body names the uploaded ids and the text. For the video, the smallvideorecord2.source property
 * points at a temporary file whose metadata and frame are registered with the media shadow;
 * tearDown clears both properties.
 */
package com.mireto.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.parent.fragment.PictrueFragment;
import com.mireto.parent.fragment.PublicVideoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** 新鲜事: a photo from the album, or a recorded video, and a text, posted after the files are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SpaceGeralActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        System.clearProperty("smallvideorecord2.source");
        server.shutdown();
    }

    @Test
    public void postsAPhotoWithText() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        // Granting storage permission up front keeps the test from depending on a runtime
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "userId", "u-par1");
        // A real 8 by 8 JPEG at quality 90 is written, so the file decodes as an image; its name
        // is checked later in the upload body.
        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        SpaceGeralActivity act = Robolectric.buildActivity(SpaceGeralActivity.class).setup().get();
        // Fragment 0 is the photo page, and the instanceof check pins that order.
        Fragment page = act.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof PictrueFragment);
        ((EditText) page.getView().findViewById(R.id.edu_f_space_post_et)).setText("周末带孩子去了科技馆");
        GridView grid = page.getView().findViewById(R.id.edu_f_space_post_grid);
        // Cell 0 of the grid is built straight from the adapter; its add button opens the pop.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.edu_v_grid_add).performClick();
        // Here the pop's cancle item starts the gallery pick; in the video test the sure item
        // starts recording instead.
        shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edu_v_pic_pop_cancle).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(21, picker.requestCode);
        // the gallery answers with the picked file's Uri
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // receiveResult delivers RESULT_OK with the photo's file Uri to the activity, as the
        // gallery would.
        shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Adding the photo raises the grid count to 2.
        assertEquals(2, grid.getAdapter().getCount());

        act.findViewById(R.id.edu_f_ass_right).performClick();
        // takeRequest blocks until the first request arrives, which must be the upload.
        RecordedRequest upload = server.takeRequest();
        assertEquals("/resource/resourceController/uploadFile", upload.getRequestUrl().encodedPath());
        assertTrue(upload.getBody().clone().readUtf8().contains("fileName=" + photo.getName()));
        RecordedRequest post = null;
        // The post is taken only once the server has counted more than one request, so takeRequest
        // never blocks here. Idling lets the upload's response trigger the post.
        for (long end = System.currentTimeMillis() + 5000; post == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            post = server.getRequestCount() > 1 ? server.takeRequest() : null;
        }
        assertEquals("/api/space/msg/add", post.getRequestUrl().encodedPath());
        String body = post.getBody().clone().readUtf8();
        // The body is not decoded here, so msgText is matched in its percent-encoded UTF-8 form,
        // the start of the typed text.
        assertTrue(body, body.contains("pictureIds=r-up1") && body.contains("scopeId=u-par1")
                && body.contains("msgText=%E5%91%A8%E6%9C%AB"));
        for (long end = System.currentTimeMillis() + 5000; !act.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(act.isFinishing());
    }

    @Test
    public void closesTheSpinnerWhenThePostIsAnsweredAfterLeaving() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        SpaceGeralActivity act = Robolectric.buildActivity(SpaceGeralActivity.class).setup().get();
        Fragment page = act.getSupportFragmentManager().getFragments().get(0);
        ((EditText) page.getView().findViewById(R.id.edu_f_space_post_et)).setText("周末带孩子去了科技馆");
        act.findViewById(R.id.edu_f_ass_right).performClick();
        // getLatestDialog returns the dialog shown most recently, here the loading spinner opened
        // by the send click.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Finishing before the response is handled: the spinner must still be dismissed once the
        // answer arrives.
        act.finish();
        assertEquals("/api/space/msg/add", server.takeRequest().getRequestUrl().encodedPath());
        for (long end = System.currentTimeMillis() + 5000; loading.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(loading.isShowing());
    }

    @Test
    public void postsARecordedVideo() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        // Camera and audio are granted along with storage, so recording can start without any
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "userId", "u-par1");
        // the camera sees a 3 s video with a frame in its middle
        File camera = File.createTempFile("camera", ".mp4");
        // The recording path is pointed at the temporary file, which gets its metadata below.
        System.setProperty("smallvideorecord2.source", camera.getPath());
        // The video is 320 by 240 and 3000 ms long. The frame is registered at 1500000
        // microseconds, which is 1.5 s, the middle of 3 s.
        ShadowMediaMetadataRetriever.addMetadata(camera.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(camera.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(camera.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(camera.getPath(), 1500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        SpaceGeralActivity act = Robolectric.buildActivity(SpaceGeralActivity.class).setup().get();
        ((TabLayout) act.findViewById(R.id.edu_f_space_tablayout)).getTabAt(1).select();
        Fragment page = act.getSupportFragmentManager().getFragments().get(1);
        assertTrue(page instanceof PublicVideoFragment);
        GridView grid = page.getView().findViewById(R.id.edu_f_space_post_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.edu_v_grid_add).performClick();
        shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edu_v_pic_pop_sure).performClick();
        Intent recorded = shadowOf(act).getNextStartedActivity();
        assertEquals(SendSmallVideoActivity.class.getName(), recorded.getComponent().getClassName());
        SendSmallVideoActivity send = Robolectric.buildActivity(SendSmallVideoActivity.class, recorded).setup().get();
        // Confirming in the send screen finishes it; the idle then runs the main-thread work that
        // finishing queued.
        send.findViewById(R.id.edu_f_send_sure).performClick();
        assertTrue(send.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        act.findViewById(R.id.edu_f_ass_right).performClick();
        List<String> requests = new ArrayList<>();
        // Collects up to three requests within 5000 ms, recording each as its path and decoded
        // body.
        for (long end = System.currentTimeMillis() + 5000; requests.size() < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest r = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (r != null) requests.add(r.getPath() + " " + URLDecoder.decode(r.getBody().clone().readUtf8(), "UTF-8"));
        }
        // The expected order is video upload, then screenshot upload, then the post. The post's
        // videoIds JSON pairs the video and thumb ids.
        assertTrue(requests.get(0).contains("fileName=video.mp4"));
        assertTrue(requests.get(1).contains("fileName=screenshot.jpg"));
        assertTrue(requests.get(2), requests.get(2).startsWith("/api/space/msg/add")
                && requests.get(2).contains("videoIds=[{\"videoId\":\"r-up1\",\"thumbId\":\"r-up1\"}]"));
    }
}
