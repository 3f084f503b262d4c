/*
 * Sends GET and POST JSON requests through the library's helpers, and requests through
 * HttpRequestCache, to the portal's API addresses, with a Robolectric activity as context. Each
 * request gets answered() as its completion listener, which stores the parsed result and raises a
 * flag. await() waits on that flag, clears it and returns the result cast to the caller's type, so
 * a test must start one load before each await. lastMessage reads student 1001's teacher list, and
 * the tests compare it before and after posting a message to tell a cached answer from a fresh
 * one.
 */
package com.normero.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.normero.android.devlib.volley.JSONGetRequest;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.parent.config.Urls;
import com.normero.parent.model.BaseMsg;
import com.normero.parent.model.LeaveMsgResult;
import com.normero.parent.model.LoginResult;
import com.normero.parent.model.SelectTeacher;
import com.normero.parent.model.TeacherList;
import com.normero.parent.update.cache.HttpRequestCache;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/** The library's request helpers the app leaves unused, against the portal's real addresses. */
public class LibraryRequestTest extends AppTest {

	/**
	 * One activity per test instance is the context for every load; JUnit makes a new instance for
	 * each test method, so no activity is shared between tests.
	 */
	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Written by the completion listener and read by await(); answered is cleared after each read,
	 * so the next await waits for a new answer instead of returning the previous one.
	 */
	private Object answer;
	private boolean answered;

	private void answered(Object result) {
		answer = result;
		answered = true;
	}

	/**
	 * Builds a GET wired to answered(); with cached true the library may answer from its cache,
	 * which the first test needs in order to see an answer older than a later POST.
	 */
	private <T> JSONGetRequest<T> get(boolean cached) {
		JSONGetRequest<T> request = new JSONGetRequest<T>();
		request.setOnLoadCompleteListener(this::answered);
		request.setUseCache(cached);
		return request;
	}

	private <T> JSONPostRequest<T> post() {
		JSONPostRequest<T> request = new JSONPostRequest<T>();
		request.setOnLoadCompleteListener(this::answered);
		return request;
	}

	@SuppressWarnings("unchecked")
	private <T> T await() {
		waitFor(() -> answered);
		answered = false;
		return (T) answer;
	}

	/**
	 * Pairs alternating key and value arguments, e.g. params("stuId", "1001") gives {stuId=1001};
	 * an odd count throws ArrayIndexOutOfBoundsException when the last key looks for its value.
	 */
	private static HashMap<String, String> params(String... kv) {
		HashMap<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		return p;
	}

	/** 张老师's last message (its text or sound) in the teacher list, by a GET (cached or not) or, with get false, by a POST. */
	private String lastMessage(boolean get, boolean cached) {
		if (get) {
			this.<SelectTeacher> get(cached).startLoad(screen, null, Urls.API_SELECT_TEACHER, SelectTeacher.class, params("stuId", "1001"));
		} else {
			this.<SelectTeacher> post().startLoad(screen, null, Urls.API_SELECT_TEACHER, SelectTeacher.class, params("stuId", "1001"));
		}
		// Entry 1 of the message list is the teacher whose latest message the tests track; content
		// and sound are joined so one string shows whichever of the two holds the message.
		TeacherList teacher = this.<SelectTeacher> await().message.get(1);
		return teacher.content + teacher.sound;
	}

	/**
	 * Form fields for a message from student 1001 to teacher 2002, with a sound length of 1; the
	 * upload test sends the same fields with empty text beside the file.
	 */
	private HashMap<String, String> message(String text) {
		return params("stuId", "1001", "teacId", "2002", "msg", text, "soundlength", "1");
	}

	@Test
	public void getIsAnsweredFromTheCacheWhenAskedAndPostWithCookieReachesThePortal() {
		// Order matters: the uncached GET fills the cache, the POST then changes the message on
		// the portal, a cached GET must still give the old sound path, and only the POST, not
		// answered from the cache, shows the new text.
		assertEquals("/res/sound.wav", lastMessage(true, false));
		assertEquals("/res/sound.wav", lastMessage(true, true));
		this.<LeaveMsgResult> post().startLoadWithCookie(screen, null, Urls.API_LEAVE_MSG, LeaveMsgResult.class, message("收到"));
		assertTrue(this.<LeaveMsgResult> await().success);
		assertEquals("/res/sound.wav", lastMessage(true, true));
		assertEquals("收到", lastMessage(false, false));
	}

	@Test
	public void cookieLoadsChangeThePasswordAndLogIn() {
		// The password becomes xyz789 here, so the login below must use the new password; the
		// portal's reply text arrives in BaseMsg's message field.
		this.<BaseMsg> get(false).startLoadWithCookie(screen, null, Urls.API_CHANGE_PAS, BaseMsg.class,
				params("familyId", "9001", "pass", "abc123", "newpass", "xyz789"));
		assertEquals("密码修改成功", this.<BaseMsg> await().message);
		this.<LoginResult> post().startLoadWithCookieNoProgressBar(screen, Urls.API_LOGIN, LoginResult.class,
				params("account", "13800138000", "pass", "xyz789"));
		assertEquals("true", this.<LoginResult> await().success);
	}

	@Test
	public void uploadedFileIsStoredByThePortal() throws Exception {
		// A three-byte file in the activity's cache directory is sent under the form field url.
		// The portal answers with the path it stored the file at, and reading that path under
		// RESOURCE_URL_HEADER must return the same three bytes.
		File sound = new File(screen.getCacheDir(), "note.aac");
		byte[] data = { 9, 8, 7 };
		Files.write(sound.toPath(), data);
		Map<String, String> files = new HashMap<String, String>();
		files.put("url", sound.getAbsolutePath());
		this.<LeaveMsgResult> get(false).startFileUpload(screen, Urls.API_LEAVE_MSG, LeaveMsgResult.class, files, message(""), true);
		String path = this.<LeaveMsgResult> await().message;
		assertEquals("/upload/sound-1.aac", path);
		try (InputStream in = new URL(Urls.RESOURCE_URL_HEADER + path).openStream()) {
			assertArrayEquals(data, in.readAllBytes());
		}
		// The stored path has become the teacher's latest message, which an uncached POST shows.
		assertEquals(path, lastMessage(false, false));
	}

	@Test
	public void httpRequestCacheAnswersRepeatsFromMemoryAndFile() throws Exception {
		// The first request goes to the network. After a POST changes the data, this object and a
		// new HttpRequestCache both still return the first text, until clearCache makes the next
		// request fetch the posted message.
		HttpRequestCache cache = new HttpRequestCache(screen);
		String first = cache.request(Urls.API_SELECT_TEACHER, params("stuId", "1001"));
		assertTrue(first, first.contains("张老师"));
		this.<LeaveMsgResult> post().startLoad(screen, null, Urls.API_LEAVE_MSG, LeaveMsgResult.class, message("收到"));
		assertTrue(this.<LeaveMsgResult> await().success);
		assertEquals(first, cache.request(Urls.API_SELECT_TEACHER, params("stuId", "1001")));
		// A new instance starts with nothing in memory, so its equal answer has to come from what
		// the first instance wrote to file.
		assertEquals(first, new HttpRequestCache(screen).request(Urls.API_SELECT_TEACHER, params("stuId", "1001")));
		cache.clearCache();
		assertTrue(cache.request(Urls.API_SELECT_TEACHER, params("stuId", "1001")).contains("收到"));
	}

	@Test
	public void httpsLoadsKeepTheHostCheck() throws Exception {
		int closed;
		// Port 0 picks a free port, and closing the socket leaves nothing listening there, so the
		// HTTPS load fails to connect and the listener is called with null.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		this.<LoginResult> post().startLoad(screen, null, "https://localhost:" + closed + "/family/index/login", LoginResult.class,
				params("account", "13800138000", "pass", "abc123"));
		assertNull(await());
		// Every method of this proxy session throws SSLPeerUnverifiedException, and the platform's
		// default hostname verifier must reject it for localhost.
		SSLSession unverified = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SSLSession.class },
				(proxy, method, args) -> { throw new SSLPeerUnverifiedException("no certificate"); });
		assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("localhost", unverified));
	}
}
