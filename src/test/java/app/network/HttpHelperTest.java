/*
 * Robolectric tests cover HttpHelper posting to a MockWebServer. setUp points AppConfig.serverUrl
 * at the server and saves a login code and user name, which each post must send as sys_code and
 * sys_loginName alongside sys_imei. Callbacks arrive asynchronously, so each one stores its value
 * in a one-slot array that is cleared before the call and polled with Shell.await. The tests cover
 * string, object and array callbacks, absolute URLs, the sys_err toast and logout rules, error
 * paths and JsonUtil parsing.
 */
package app.network;

import static net.quamebex.android.Shell.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lzy.okgo.model.HttpParams;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.common.config.AppConfig;
import app.core.lib.callback.JsonArrayCallback;
import app.core.lib.callback.JsonCallback;
import app.core.lib.callback.StringResultCallback;
import net.norbenix.util.JsonData;
import net.norbenix.util.JsonUtil;
import net.norbenix.util.PreferenceUtil;
import net.quamebex.android.Shell;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * This is an array so the anonymous callbacks can assign it. Null means no answer yet.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        Shell.grantAll();
        server.start();
        AppConfig.serverUrl = server.url("/").toString();
        // The space checks form encoding: the code must arrive as c%201.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "PASSNAME", "code", "c 1");
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "PASSNAME", "username", "zhangsan");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private StringResultCallback strings() {
        return new StringResultCallback() {
            public void onSuccess(String res) { result[0] = res; }
            public void onError(String err) { result[0] = "error:" + err; }
        };
    }

    /**
     * Queues one reply, clears the slot and posts to app/list. It returns whatever the callback
     * stored, which is prefixed with error: on failure.
     */
    private String post(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        result[0] = null;
        HttpHelper.asyncPost("app/list", new HttpParams(), strings());
        await(() -> result[0] != null);
        return (String) result[0];
    }

    @Test
    public void postsFormWithTheThreeSysFields() throws Exception {
        HttpParams params = new HttpParams();
        params.put("page", "2");
        server.enqueue(new MockResponse().setBody("plain"));
        HttpHelper.asyncPost("app/list", params, strings());
        await(() -> result[0] != null);
        assertEquals("plain", result[0]);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/app/list", request.getPath());
        String form = request.getBody().readUtf8();
        assertTrue(form, form.contains("page=2") && form.contains("sys_code=c%201")
                && form.contains("sys_imei=") && form.contains("sys_loginName=zhangsan"));
    }

    @Test
    public void parsesObjectsAndArraysAndUsesFullUrlsAsGiven() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"张三\",\"sys_success\":true}"));
        HttpHelper.asyncPost("user", new HttpParams(), new JsonCallback() {
            public void onSuccess(JsonData res) { result[0] = res; }
            public void onError(String err) { }
        });
        await(() -> result[0] != null);
        assertEquals("张三", ((JsonData) result[0]).getStr("name"));

        result[0] = null;
        server.enqueue(new MockResponse().setBody("[{\"id\":1},{\"id\":2}]"));
        HttpHelper.asyncPost("users", new HttpParams(), new JsonArrayCallback() {
            public void onSuccess(List<JsonData> res) { result[0] = res; }
            public void onError(String err) { }
        });
        await(() -> result[0] != null);
        assertEquals("2", ((List<JsonData>) result[0]).get(1).getStr("id"));

        result[0] = null;
        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        HttpHelper.asyncPostByAllurl(server.url("/other/login").toString(), new HttpParams(), new JsonCallback() {
            public void onSuccess(JsonData res) { result[0] = res; }
            public void onError(String err) { }
        });
        await(() -> result[0] != null);
        // The first two recorded requests belong to the earlier posts. The third, the absolute-URL
        // post, must reach its own path with no serverUrl prefix.
        server.takeRequest();
        server.takeRequest();
        assertEquals("/other/login", server.takeRequest().getPath());
    }

    @Test
    public void sysErrRules() throws Exception {
        // A failing reply still reaches the string callback unchanged. The toast shows only the
        // message after the 提示： prefix.
        assertEquals("{\"sys_success\":false,\"sys_err\":\"提示：密码错误\"}",
                post("{\"sys_success\":false,\"sys_err\":\"提示：密码错误\"}"));
        Shell.idle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        post("{\"sys_success\":false,\"sys_err\":\"服务器忙\"}");
        Shell.idle();
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());

        // 用户未登录 must reset autologin to 0 without a new toast, so the latest toast is still the
        // previous one.
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "PASSNAME", "autologin", "1");
        post("{\"sys_success\":false,\"sys_err\":\"用户未登录\"}");
        Shell.idle();
        assertEquals("0", PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "PASSNAME", "autologin", ""));
        assertEquals("服务器忙", ShadowToast.getTextOfLatestToast());

        // A successful reply shows no toast even when sys_err is set, so the count stays at two.
        post("{\"sys_success\":true,\"sys_err\":\"提示：无\"}");
        Shell.idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void failedRequestReachesOnError() throws Exception {
        // An HTTP 500 reaches onError with 异常. An array callback given an object reply with
        // sys_success false gets the same error.
        server.enqueue(new MockResponse().setResponseCode(500));
        HttpHelper.asyncPost("app/list", new HttpParams(), strings());
        await(() -> result[0] != null);
        assertEquals("error:异常", result[0]);

        result[0] = null;
        server.enqueue(new MockResponse().setBody("{\"sys_success\":false,\"sys_err\":\"服务器忙\"}"));
        HttpHelper.asyncPost("users", new HttpParams(), new JsonArrayCallback() {
            public void onSuccess(List<JsonData> res) { result[0] = res; }
            public void onError(String err) { result[0] = "error:" + err; }
        });
        await(() -> result[0] != null);
        assertEquals("error:异常", result[0]);
    }

    @Test
    public void jsonUtilParsesIntoAnimatorConfig() throws Exception {
        // getBoolean gives null for a missing key. getStr turns numbers and nested objects into
        // their JSON text and a JSON null into null, and parsing the text null yields null.
        JsonData config = JsonUtil.parseJsonObject("{\"ok\":false,\"n\":3,\"user\":{\"id\":\"u1\"},\"none\":null}");
        assertFalse(config.getBoolean("ok"));
        assertNull(config.getBoolean("missing"));
        assertEquals("3", config.getStr("n"));
        assertEquals("{\"id\":\"u1\"}", config.getStr("user"));
        assertNull(config.getStr("none"));
        assertNull(JsonUtil.parseJsonObject("null"));
        assertEquals("b", JsonUtil.parseJsonArray("[{\"k\":\"a\"},{\"k\":\"b\"}]").get(1).getStr("k"));
    }
}
