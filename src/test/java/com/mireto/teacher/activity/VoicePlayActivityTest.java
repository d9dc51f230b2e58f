/*
 * A Robolectric test registers a 60000 ms media entry for a URL with ShadowMediaPlayer and opens
 * VoicePlayActivity with that URL and a title. After play is pressed it checks that no toast
 * appeared and that the seek bar's maximum equals the media duration.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mireto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** An audio resource opened from a resource list (TeachUtil, type "sound"): its url is prepared and played. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayActivityTest {

    @Test
    public void playsTheUrlItIsGiven() {
        String url = "https://www.edu-service.example/res/r2.mp3";
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; the arguments are a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoicePlayActivity.class)
                .putExtra("url", url).putExtra("resId", "r2").putExtra("title", "课文朗读");
        ActivityController<VoicePlayActivity> controller = Robolectric.buildActivity(VoicePlayActivity.class, intent).setup();
        VoicePlayActivity act = controller.get();
        assertEquals("课文朗读", ((TextView) act.findViewById(R.id.edu_v_headview_title)).getText().toString());

        act.findViewById(R.id.playButton).performClick();
        // Draining the looper runs the prepare and start callbacks, so the seek bar has its
        // maximum before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowToast.getLatestToast());
        assertEquals(60000, ((SeekBar) act.findViewById(R.id.playSeekBar)).getMax());
        // Takes the activity through its remaining lifecycle so the player it holds is released.
        controller.pause().stop().destroy();
    }
}
