/*
 * Tests ConnectUtil.checkError, which returns true for a failed answer and then shows a toast,
 * across raw body strings, PageModel values and an expired token, plus setCommonToken. It runs
 * under Robolectric so that toasts, started activities and the package manager can be read through
 * shadows.
 */
package com.mireto.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.lzy.okgo.OkGo;
import com.mireto.common.activity.BaseActivity;
import com.mireto.common.application.Constant;
import com.mireto.common.internet.Convert;
import com.mireto.common.model.PageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void errorOrEmptyBodyIsAnErrorAndToastsTheMessage() {
        // Any object carrying an "error" key fails, and the toast shows the caller's message
        // rather than the server's "x".
        assertTrue(ConnectUtil.checkError(app, "{\"error\":\"server_error\",\"message\":\"x\"}", "关注失败"));
        assertEquals("关注失败", ShadowToast.getTextOfLatestToast());
        // An empty body also counts as a failure.
        assertTrue(ConnectUtil.checkError(app, "", "收藏失败"));
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void okBodiesPassWithoutToast() {
        assertFalse(ConnectUtil.checkError(app, "{\"status\":200,\"data\":\"ok\"}", "关注失败"));
        // a list that merely holds the word is data, not an error
        assertFalse(ConnectUtil.checkError(app, "[{\"name\":\"error\"}]", "关注失败"));
        // Robolectric resets toasts between tests, so null means neither call above showed one.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void expiredTokenClosesEveryScreenAndOpensTheLauncher() throws Exception {
        // LoginActivity is registered as the launcher activity in the shadow package manager so
        // the launch intent resolves to it.
        ComponentName login = new ComponentName(app.getPackageName(), "com.mireto.common.activity.LoginActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(login);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(login, launcher);
        // A live BaseActivity is built so the test can see that it gets finished.
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();

        assertTrue(ConnectUtil.checkError(app, "{\"error\":\"invalid_token\",\"error_description\":\"x\"}", "关注失败"));

        // For invalid_token the toast is 登录过期 instead of the caller's message.
        assertEquals("登录过期", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(login, started.getComponent());
        // FLAG_ACTIVITY_CLEAR_TASK clears the old task when the login screen starts.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void pageWithoutListIsAnError() {
        PageModel<?> page = Convert.fromJson("{\"pageNo\":1,\"count\":2,\"list\":[{\"id\":\"a\"},{\"id\":\"b\"}]}", PageModel.class);
        // A page with a list passes, while one without a list and a null page both fail; only the
        // last failure's toast is checked.
        assertFalse(ConnectUtil.checkError(app, page, "加载失败"));
        assertTrue(ConnectUtil.checkError(app, Convert.fromJson("{\"count\":0}", PageModel.class), "加载失败"));
        assertTrue(ConnectUtil.checkError(app, (PageModel<?>) null, "加载失败"));
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedTokenGoesOnEveryRequestAsBearer() {
        SharedPreferencesUtil.putString(app, Constant.Token.PREF_KEY_TOKEN, "t-123");
        ConnectUtil.setCommonToken(app);
        // The token saved under PREF_KEY_TOKEN goes into OkGo's shared headers with a "Bearer "
        // prefix, for example t-123 becomes Bearer t-123.
        assertEquals("Bearer t-123", OkGo.getInstance().getCommonHeaders().headersMap.get("Authorization"));
    }
}
