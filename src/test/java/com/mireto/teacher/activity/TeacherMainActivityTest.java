/*
 * One Robolectric test starts the teacher home screen as a logged-in teacher and checks that each
 * tab shows the sample data. It seeds the session preferences, runs ConnectUtil.setCommonToken,
 * and points the HTTP client at a MockWebServer through the okgo.server property. After launching
 * TeacherMainActivity it polls the main looper until the catalogue tree, the homework list, the
 * exam list and the profile name have all loaded. Then it reads rows from each tab, using helpers
 * that find a fragment's view by type and render a row directly from its adapter.
 */
package com.mireto.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mireto.R;
import com.mireto.SampleData;
import com.mireto.common.utils.ConnectUtil;
import com.mireto.common.utils.SharedPreferencesUtil;
import com.mireto.teacher.fragment.MeFragment;
import com.mireto.teacher.fragment.StatisticsFragment;
import com.mireto.teacher.fragment.teach.TeachFragment;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The teacher home after login: each tab fills from the sample data the start uses. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMainActivityTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("okgo.server");
        server.shutdown();
    }

    @Test
    public void tabsShowTheTeachersData() throws Exception {
        // The server is started inside the test rather than in a @Before, and tearDown clears the
        // property and shuts the server down.
        server.setDispatcher(SampleData.dispatcher());
        server.start();
        System.setProperty("okgo.server", server.url("/").toString());
        Context ctx = RuntimeEnvironment.getApplication();
        String[][] prefs = {{"token", "teacher1"}, {"userId", "u-tea1"}, {"LoginName", "teacher1"}, {"ROLE", "ROLE_TEACHER"},
                {"CompanyId", "s1"}, {"CompanyName", "示范小学"}, {"DefaultClass", "c1"}, {"DefaultClassName", "三年级1班"},
                {"DefaultMaterial", "m1"}, {"DefaultMaterialName", "人教版语文三年级上册"},
                {"expiredDate", "2027-08-31 23:59:59"}, {"loginSucess", "true"}};
        for (String[] p : prefs) SharedPreferencesUtil.putString(ctx, p[0], p[1]);
        // Runs only after every preference is written, so anything it reads from them is already
        // in place.
        ConnectUtil.setCommonToken(ctx);

        TeacherMainActivity act = Robolectric.buildActivity(TeacherMainActivity.class).setup().get();
        View teach = page(act, TeachFragment.class), statis = page(act, StatisticsFragment.class), me = page(act, MeFragment.class);
        RecyclerView tree = teach.findViewById(R.id.edu_f_teach_list);
        // The homework and exam fragments share the layout id edu_f_homework_list, so each list is
        // looked up inside its own fragment's view.
        AdapterView<?> homework = act.getHomeworkfragment().getView().findViewById(R.id.edu_f_homework_list);
        AdapterView<?> exams = act.getExamfragment().getView().findViewById(R.id.edu_f_homework_list);
        TextView name = me.findViewById(R.id.edu_i_me_tv_name);
        // Keeps polling for up to eight seconds while any one of the four sources is still empty;
        // a list needs at least two rows because row 0 is the header.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end
                && (tree.getAdapter().getItemCount() == 0 || homework.getCount() < 2 || exams.getCount() < 2
                || name.getText().length() == 0); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // 学习: the default textbook's catalogue
        assertEquals("人教版语文三年级上册", ((TextView) teach.findViewById(R.id.edu_f_teach_title)).getText().toString());
        // Six visible catalogue nodes; node 2 is a lesson whose percent field reads 2.
        assertEquals(6, tree.getAdapter().getItemCount());
        assertEquals("大青树下的小学", treeText(tree, 2, R.id.edu_i_tv_content));
        assertEquals("2", treeText(tree, 2, R.id.edu_i_tv_percent));
        // 作业 / 考试 (row 0 is the list header)
        assertEquals(4, homework.getCount());
        assertEquals("+布置新作业", text(homework, 0, R.id.edu_i_panel_tv_head));
        assertEquals("3道题", text(homework, 1, R.id.edu_i_tv_questions));
        assertEquals("批阅中1/2", text(homework, 1, R.id.edu_i_tv_status));
        assertEquals(3, exams.getCount());
        assertEquals("第一单元测试", text(exams, 1, R.id.edu_i_tv_status));
        assertEquals("已开考", text(exams, 1, R.id.edu_i_tv_examstatu));
        assertEquals("1/2", text(exams, 2, R.id.edu_i_tv_examstatu));
        // 学情
        AdapterView<?> scores = statis.findViewById(R.id.edu_f_statis_listview);
        assertEquals(10, scores.getCount());
        assertEquals("学生一", text(scores, 0, R.id.edu_i_tv_name));
        // 我的
        assertEquals("王老师", name.getText().toString());
        assertEquals("示范小学", ((TextView) me.findViewById(R.id.edu_i_me_tv_school)).getText().toString());
        assertEquals("三年级1班", ((TextView) me.findViewById(R.id.edu_f_me_class_choice).findViewById(R.id.edu_v_me_righttext)).getText().toString());
    }

    /**
     * Returns the view of the first fragment that is an instance of the given type; if none is
     * attached, the AssertionError names the missing type.
     */
    private static View page(TeacherMainActivity act, Class<?> type) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getSimpleName() + " not in the pager");
    }

    /**
     * Inflates a fresh row with no convertView, so the row's text comes only from the adapter's
     * binding.
     */
    private static String text(AdapterView<?> list, int row, int id) {
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView creates rows only during layout, so this makes a holder with a throwaway
     * FrameLayout parent, binds the given position and reads the text; the raw Adapter type is why
     * the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static String treeText(RecyclerView list, int row, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(list.getContext()), adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
