/*
 * Exercises the HTTP layer against the stub AppServer, started once on the port of
 * Constants.API_URL. HttpUtil.doPost and doDataParse report through a Call that records which
 * callback fired and with what. OKHttpConnectionUtil and HttpClientUtil are checked against the
 * stub and against a local echo server. Every test uses its own emails because the stub keeps its
 * state across the class.
 */
package com.sellaRel.www.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.sellaRel.www.domain.Account;
import com.sellaRel.www.exception.HttpNotFoundException;
import com.sellaRel.www.resourse.Constants;
import com.sellaRel.www.util.JsonTools;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	@BeforeClass
	public static void startServer() {
		// Taking the port from the configured API URL lets the app's own request code reach the
		// stub unchanged.
		AppServer.start(URI.create(Constants.API_URL).getPort());
	}

	/** Records what HttpUtil hands to the callback. */
	static class Call extends ICallServer {
		/**
		 * Each field stays null until its callback fires. The two extra callbacks share other and
		 * are told apart by its value.
		 */
		String success, fail, other;

		public void callServerSuccess(String json) {
			success = json;
		}

		public void callServerFail(String msg) {
			fail = msg;
		}

		protected void callServerNologin() {
			other = "nologin";
		}

		protected void getResultException() {
			other = "unreadable";
		}
	}

	/**
	 * kv alternates keys and values, so it must hold an even number of strings.
	 */
	static Call post(String path, String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		Call c = new Call();
		// The fields are read as soon as doPost returns, so the callback must have run by then.
		HttpUtil.doPost(path, p, c);
		return c;
	}

	@Test
	public void anEmailRegistersOnceAndLogsInWithItsPasswordOnly() {
		Account a = JsonTools.toSingleBean(post(Constants.U_REGISTER, "email", "mum@example.com", "password", "pw1",
				"nickName", "妈妈", "gender", "100202").success, Account.class);
		assertEquals("mum@example.com", a.getEmail());
		assertEquals("女", a.getGender());
		assertTrue(a.getIsPush());

		// Registering the same email a second time fails with a message, and so does logging in
		// with a wrong password.
		assertEquals("该邮箱已被注册", post(Constants.U_REGISTER, "email", "mum@example.com", "password", "x",
				"nickName", "n", "gender", "100201").fail);
		assertEquals("密码错误", post(Constants.U_LOGIN, "email", "mum@example.com", "password", "bad").fail);
		Account in = JsonTools.toSingleBean(post(Constants.U_LOGIN, "email", "mum@example.com", "password", "pw1").success,
				Account.class);
		assertEquals(a.getId(), in.getId());
	}

	@Test
	public void pushBindingAnswersAnEmptyResultAndAnUnknownUserIsNotLoggedIn() {
		Call bind = post(Constants.U_BAIDUBIND, "userId", "nobody", "pushUserId", "u", "pushChannelId", "c");
		// Binding for an unknown user goes to callServerNologin, and success is never called.
		assertEquals("nologin", bind.other);
		assertNull(bind.success);
	}

	@Test
	public void theEnvelopeSetsTheTotalAndAnUnreadableBodyIsReported() {
		Call c = new Call();
		// A code of "1" copies total into the static Constants.totalSize (23 becomes 23f) and
		// passes result to success as JSON text.
		HttpUtil.doDataParse("{\"code\":\"1\",\"result\":[{\"id\":\"7\"}],\"total\":23}", c);
		assertEquals(23f, Constants.totalSize, 0f);
		assertEquals("7", JSON.parseArray(c.success).getJSONObject(0).getString("id"));

		Call none = new Call();
		HttpUtil.doDataParse("{\"code\":\"1\"}", none);
		// An envelope without a result gives success an empty string.
		assertEquals("", none.success);

		Call bad = new Call();
		// An empty body cannot be parsed and goes to getResultException.
		HttpUtil.doDataParse("", bad);
		assertEquals("unreadable", bad.other);
	}

	@Test
	public void okHttpPostsTheFormAndFindPasswordIsRecorded() throws Exception {
		post(Constants.U_REGISTER, "email", "dad@example.com", "password", "pw", "nickName", "爸爸", "gender", "100201");
		Map<String, String> p = new HashMap<String, String>();
		p.put("email", "dad@example.com");
		String body = OKHttpConnectionUtil.doPost(Constants.API_URL + Constants.U_FINDPWD, p);
		assertEquals("1", JSON.parseObject(body).getString("code"));
		assertTrue(AppServer.passwordRequests().contains("dad@example.com"));

		p.put("email", "nobody@example.com");
		body = OKHttpConnectionUtil.doPost(Constants.API_URL + Constants.U_FINDPWD, p);
		assertEquals("该邮箱未注册", JSON.parseObject(body).getString("message"));

		try {
			// An unknown path raises HttpNotFoundException instead of returning a body.
			OKHttpConnectionUtil.doPost(Constants.API_URL + "/mobile/none", p);
			fail();
		} catch (HttpNotFoundException e) {
			assertTrue(e.getMessage().contains("not found: "));
		}
	}

	/** GET stays GET, query values are encoded and a raw body keeps its characters. */
	@Test
	public void requestsReachTheServerAsSent() throws Exception {
		// Port 0 lets the system pick a free port. The reply is the method, the decoded raw query
		// and the body, separated by spaces, and String.valueOf turns a missing query into "null".
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", ex -> {
			byte[] b = (ex.getRequestMethod() + " " + URLDecoder.decode(String.valueOf(ex.getRequestURI().getRawQuery()), StandardCharsets.UTF_8) + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		echo.start();
		String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/echo";
		try {
			assertEquals("GET a=1 ", OKHttpConnectionUtil.doGet(url, Map.of("a", "1")));
			// The value comes back whole after decoding, so the & and the space inside it were
			// encoded instead of splitting the parameter.
			assertEquals("GET q=小 熊&猫 ", HttpClientUtil.doGet(url, null, null, null, Map.of("q", "小 熊&猫")));
			// An entry with an empty key is sent as the raw body, and because there is no query
			// the middle part reads "null".
			assertEquals("POST null 小熊找朋友", HttpClientUtil.doPost(url, null, null, null, Map.of("", "小熊找朋友")));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			echo.stop(0);
		}
	}
}
