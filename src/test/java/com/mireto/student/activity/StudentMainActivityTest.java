/*
 * Robolectric test of the student home screen after login, driven entirely by SampleData's
 * dispatcher. It stores the login preferences, starts StudentMainActivity and polls until every
 * tab's list and the name field have data, then checks rows of 学习, 作业, 考试, 学情 and 我的. From there
 * it follows a 学情 row into the wrong-question book, opens settings from 我的, and changes the grade
 * on the class page. The 我的 label is checked again after the grade change, so that change must
 * reach the already created StuMeFragment.
 */
package com.mireto.student.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.student.fragment.StuMeFragment;
import com.mireto.student.fragment.StuXueQingFragment;
import com.mireto.teacher.activity.MeCommonActivity;
import com.mireto.teacher.activity.MeSettingActivity;
import com.mireto.teacher.fragment.StudyFragment;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The student home after login: each tab fills from the sample data the start uses; 我的 leads to 设置 and follows a grade change. */
@RunWith(RobolectricTestRunner.class)
public class StudentMainActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void tabsShowTheStudentsData() throws Exception {
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        // Pairs of preference key and value, written before the activity starts so its fragments
        // read a logged-in student.
        String[][] prefs = {{"token", "student1"}, {"userId", "u-stu1"}, {"LoginName", "student1"}, {"ROLE", "ROLE_STUDENT"},
                {"CompanyId", "s1"}, {"CompanyName", "示范小学"}, {"DefaultClass", "c1"}, {"MyClassName", "三年级1班"},
                {"expiredDate", "2027-08-31 23:59:59"}, {"loginSucess", "true"}};
        for (String[] p : prefs) SharedPreferencesUtil.putString(ctx, p[0], p[1]);
        ConnectUtil.setCommonToken(ctx);

        StudentMainActivity act = Robolectric.buildActivity(StudentMainActivity.class).setup().get();
        // The fragments are looked up by class, so the test does not depend on where each one sits
        // in the pager.
        View study = page(act, StudyFragment.class), xueqing = page(act, StuXueQingFragment.class), me = page(act, StuMeFragment.class);
        AdapterView<?> grid = study.findViewById(R.id.edu_f_study_grid);
        // The homework and exam panels are reached through the activity's getters, because both
        // use the same list id.
        AdapterView<?> homework = act.getHomeworkfragment().getView().findViewById(R.id.edu_f_panel_list);
        AdapterView<?> exams = act.getExamfragment().getView().findViewById(R.id.edu_f_panel_list);
        AdapterView<?> wrong = xueqing.findViewById(R.id.edu_f_xueqing_list);
        TextView name = me.findViewById(R.id.edu_i_me_tv_name);
        // Keeps polling while any list is still empty, the grid has not reached five cells, or the
        // name is blank. It stops after eight seconds, and the assertions below report whatever is
        // missing.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
                && (grid.getCount() != 5 || homework.getCount() == 0 || exams.getCount() == 0 || wrong.getCount() == 0
                || name.getText().length() == 0); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // 学习: the apps named in the attrTree config, in its order, then 全部应用
        assertEquals(5, grid.getCount());
        // text builds a fresh row from the adapter, so rows not laid out on screen can be checked
        // as well.
        assertEquals("微课", text(grid, 0, R.id.edu_v_tv_item));
        assertEquals("语音测评", text(grid, 3, R.id.edu_v_tv_item));
        assertEquals("全部应用", text(grid, 4, R.id.edu_v_tv_item));
        // 作业 / 考试
        assertEquals(3, homework.getCount());
        assertEquals("背诵《古诗三首》", text(homework, 0, R.id.edu_i_tv_status));
        assertEquals("未提交", text(homework, 0, R.id.edu_i_tv_examstatu));
        assertEquals("已批改", text(homework, 2, R.id.edu_i_tv_examstatu));
        assertEquals(2, exams.getCount());
        assertEquals("第一单元测试", text(exams, 0, R.id.edu_i_tv_status));
        assertEquals("线下考试", text(exams, 1, R.id.edu_i_tv_questions));
        // 学情
        assertEquals(3, wrong.getCount());
        assertEquals("语文", text(wrong, 0, R.id.edu_v_tv_left));
        assertEquals("错题12道", text(wrong, 0, R.id.edu_v_tv_content));
        // 数学 opens 错题集 on its own page
        wrong.performItemClick(null, 1, 1);
        StuWrongGernalActivity wrongBook = Robolectric.buildActivity(StuWrongGernalActivity.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        ViewPager subjects = wrongBook.findViewById(R.id.edu_f_stu_viewpager);
        // Waits only until the adapter is set, because the current item is set along with the
        // subject pages.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && subjects.getAdapter() == null; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Page 1 matches the tapped row 1.
        assertEquals(1, subjects.getCurrentItem());
        // 我的
        assertEquals("李明", name.getText().toString());
        assertEquals("示范小学", ((TextView) me.findViewById(R.id.edu_i_me_tv_school)).getText().toString());
        TextView myClass = me.findViewById(R.id.edu_f_me_myclass).findViewById(R.id.edu_v_me_righttext);
        assertEquals("三年级1班", myClass.getText().toString());
        me.findViewById(R.id.edu_f_me_set).performClick();
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals(MeSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("MeSettingFragment", settings.getStringExtra("fragment"));

        // 我的班级 → 更换年级 (a student bound to a grade): the new grade shows on 我的
        SharedPreferencesUtil.putString(ctx, "MyOfficeType", "2");
        MeCommonActivity myClassPage = Robolectric.buildActivity(MeCommonActivity.class,
                new Intent(ctx, MeCommonActivity.class).putExtra("fragment", "StuMyClassFragment")).setup().get();
        TextView change = myClassPage.findViewById(R.id.edu_f_stu_myclass_change);
        assertEquals("更换年级", change.getText().toString());
        change.performClick();
        // The grade dropdown is a popup window, so it is found through the application's latest
        // popup.
        AdapterView<?> grades = shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edu_v_dropdown_list);
        // Waits for at least two grades, because the pick below uses position 1.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && grades.getCount() < 2; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Picks the second grade; the expected results are the 四年级 label and class id g4.
        grades.performItemClick(null, 1, 1);
        // The label on the 我的 fragment updates asynchronously after the pick.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !"四年级".equals(myClass.getText().toString()); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("四年级", myClass.getText().toString());
        // The new grade id is also written to DefaultClass, replacing the c1 stored at login.
        assertEquals("g4", SharedPreferencesUtil.getString(ctx, "DefaultClass"));
    }

    /**
     * Returns the root view of the first fragment of that class in the activity's fragment
     * manager; fails the test if there is none.
     */
    private static View page(StudentMainActivity act, Class<?> type) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getSimpleName() + " not in the pager");
    }

    /**
     * Calls getView with no recycled view, so each call inflates and binds a new row for that
     * position.
     */
    private static String text(AdapterView<?> list, int row, int id) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
