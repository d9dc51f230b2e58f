/*
 * Walks the teacher settings screen under Robolectric without any server. Only the LoginName
 * preference is seeded, and after each click the main looper is drained so the fragment that click
 * opened is in place before the next lookup.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings from the "me" page: account and security leads to the password page; about shows the version and the agreement. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingActivityTest {

    private void click(MeSettingActivity act, int id) {
        act.findViewById(id).performClick();
        // idle() runs only the tasks that are due now, and it does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountLeadsToPasswordAndAboutShowsVersionAndAgreement() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The account page builds its label from this value: "登录账号：" followed by teacher1.
        SharedPreferencesUtil.putString(ctx, "LoginName", "teacher1");
        Intent intent = new Intent(ctx, MeSettingActivity.class).putExtra("fragment", "MeSettingFragment");
        MeSettingActivity act = Robolectric.buildActivity(MeSettingActivity.class, intent).setup().get();

        click(act, R.id.edu_f_me_setting_account);
        assertEquals("登录账号：teacher1", ((TextView) act.findViewById(R.id.edu_f_set_account_name)).getText().toString());
        click(act, R.id.edu_f_set_account_pwd);
        assertTrue(act.findViewById(R.id.edu_f_modify_pwd_save).isShown());

        // The test switches the activity's content by index before clicking the about row, rather
        // than pressing back.
        act.switchFragment(1);
        click(act, R.id.edu_f_me_setting_about);
        assertEquals("当前版本：V1.0", ((TextView) act.findViewById(R.id.edu_f_set_about_version)).getText().toString());
        click(act, R.id.edu_f_set_about_agreement);
        // The agreement shows in a popup, and its OK button must dismiss it.
        PopupWindow pop = shadowOf(act.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.edu_v_agreement_ok).performClick();
        assertFalse(pop.isShowing());
    }
}
