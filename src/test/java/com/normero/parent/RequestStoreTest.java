/*
 * Checks the preference store and the cookie handling shared by the library's GsonCookieRequest
 * and GsonMultiPartRequest. The cookie test builds requests directly and hands them a 200 response
 * through answer(), which calls the request's protected parseNetworkResponse by reflection, as
 * Volley's dispatcher would. A Cookie header in that response is kept, and getHeaders of any later
 * request of either type sends it back. The test first empties the identify and token preferences,
 * and with those empty no Cookie header goes out.
 */
package com.normero.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.common.config.PreferenceConfig;
import com.normero.android.devlib.volley.GsonCookieRequest;
import com.normero.android.devlib.volley.GsonMultiPartRequest;
import com.normero.parent.config.Urls;
import com.normero.parent.model.BaseMsg;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class RequestStoreTest extends AppTest {

	@Test
	public void preferenceStoreKeepsValuesOverAReload() {
		// Values set here survive loadConfig, the object is the same one PreferenceConfig gives
		// for the application, and missing keys return the default passed in.
		IConfig c = config();
		c.setString("account", "13900000000");
		c.setInt("sex", 0);
		c.setBoolean("isFromSwitch", true);
		c.loadConfig();
		assertSame(c, PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication()));
		assertEquals("13900000000", c.getString("account", ""));
		assertEquals(0, c.getInt("sex", 1));
		assertEquals(true, c.getBoolean("isFromSwitch", false));
		assertEquals("none", c.getString("no such key", "none"));
		assertEquals(7, c.getInt("no such key", 7));
		assertEquals(false, c.getBoolean("no such key", false));
	}

	/**
	 * Each call builds a new request, so a Cookie header on it can only come from state kept
	 * outside the request objects.
	 */
	private static GsonCookieRequest<BaseMsg> cookieRequest() {
		return new GsonCookieRequest<BaseMsg>(Request.Method.POST, Urls.API_LOGIN, BaseMsg.class, new HashMap<String, String>(), null, null);
	}

	private static GsonMultiPartRequest<BaseMsg> upload() {
		return new GsonMultiPartRequest<BaseMsg>(Request.Method.POST, Urls.API_FEEDBACK, BaseMsg.class, null, null);
	}

	/** What Volley's dispatcher does with an answer: the request's own parseNetworkResponse. */
	private static Response<?> answer(Request<?> request, String cookie, String json) throws Exception {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json; charset=utf-8");
		if (cookie != null) {
			headers.put("Cookie", cookie);
		}
		// getDeclaredMethod searches only the request's own class, so each request class used here
		// must declare parseNetworkResponse itself; setAccessible allows calling it although it is
		// protected.
		Method parse = request.getClass().getDeclaredMethod("parseNetworkResponse", NetworkResponse.class);
		parse.setAccessible(true);
		// Status 200, the body encoded as UTF-8 to match the charset in Content-Type, and
		// notModified false.
		return (Response<?>) parse.invoke(request, new NetworkResponse(200, json.getBytes(StandardCharsets.UTF_8), headers, false));
	}

	private static final String OK = "{\"success\":true,\"message\":\"ok\"}";

	@Test
	public void sessionCookieOfAnAnswerGoesWithTheNextRequests() throws Exception {
		config().setString("identify", "");
		config().setString("token", "");
		assertFalse(cookieRequest().getHeaders().containsKey("Cookie"));
		assertFalse(upload().getHeaders().containsKey("Cookie"));

		// A cookie received by one request type is sent by both types afterwards.
		assertEquals("ok", ((BaseMsg) answer(cookieRequest(), "identify=A; token=B", OK).result).message);
		assertEquals("identify=A; token=B", cookieRequest().getHeaders().get("Cookie"));
		assertEquals("identify=A; token=B", upload().getHeaders().get("Cookie"));

		answer(upload(), "identify=C; token=D", OK);
		assertEquals("identify=C; token=D", cookieRequest().getHeaders().get("Cookie"));
		// An answer with no Cookie header, or an empty one, leaves the kept cookie unchanged, so C
		// and D still go out.
		answer(upload(), null, OK);
		answer(cookieRequest(), "", OK);
		assertEquals("identify=C; token=D", upload().getHeaders().get("Cookie"));

		// Kept even when the answer is no JSON.
		assertNull(answer(cookieRequest(), "identify=E; token=F", "<html>").result);
		assertEquals("identify=E; token=F", upload().getHeaders().get("Cookie"));
	}
}
