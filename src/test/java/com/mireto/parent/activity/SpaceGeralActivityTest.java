package com.mireto.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.parent.fragment.PictrueFragment;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** 新鲜事: a photo from the album and a text, posted after the photo is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SpaceGeralActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void postsAPhotoWithText() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "userId", "u-par1");
        File photo = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        SpaceGeralActivity act = Robolectric.buildActivity(SpaceGeralActivity.class).setup().get();
        Fragment page = act.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof PictrueFragment);
        ((EditText) page.getView().findViewById(R.id.edu_f_space_post_et)).setText("周末带孩子去了科技馆");
        GridView grid = page.getView().findViewById(R.id.edu_f_space_post_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.edu_v_grid_add).performClick();
        shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edu_v_pic_pop_cancle).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(21, picker.requestCode);
        // the gallery answers with the picked file's Uri
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(2, grid.getAdapter().getCount());

        act.findViewById(R.id.edu_f_ass_right).performClick();
        RecordedRequest upload = server.takeRequest();
        assertEquals("/resource/resourceController/uploadFile", upload.getRequestUrl().encodedPath());
        assertTrue(upload.getBody().readUtf8().contains("fileName=" + photo.getName()));
        RecordedRequest post = null;
        for (long end = System.currentTimeMillis() + 5000; post == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            post = server.getRequestCount() > 1 ? server.takeRequest() : null;
        }
        assertEquals("/api/space/msg/add", post.getRequestUrl().encodedPath());
        String body = post.getBody().readUtf8();
        assertTrue(body, body.contains("pictureIds=r-up1") && body.contains("scopeId=u-par1")
                && body.contains("msgText=%E5%91%A8%E6%9C%AB"));
        for (long end = System.currentTimeMillis() + 5000; !act.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(act.isFinishing());
    }
}
