// Sign-in with QQ, Weibo and WeChat: the app's /mobile/user/loginByThird2, and the Weibo and WeChat
// web APIs the app calls on their own hosts (the weibo.api.url and weixin.api.url settings point
// here), answered in those APIs' own JSON. What they hand back is computed from what they are
// given: the WeChat token from the code, the openid from the token, names from the uid or openid.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SocialPaths {

	static void register() {
		AppServer.PATHS.put("/mobile/user/loginByThird2", SocialPaths::loginByThird);
		AppServer.APIS.put("/2/users/show.json", p -> {
			Map<String, Object> u = new LinkedHashMap<String, Object>();
			if (AppServer.empty(p.get("access_token")) || p.get("uid") == null || !p.get("uid").matches("\\d+")) {
				u.put("error", "invalid_access_token");
				u.put("error_code", 21332);
				u.put("request", "/2/users/show.json");
				return u;
			}
			u.put("id", Long.parseLong(p.get("uid")));
			u.put("idstr", p.get("uid"));
			u.put("screen_name", "微博用户" + p.get("uid"));
			u.put("name", u.get("screen_name"));
			u.put("gender", "m");
			return u;
		});
		AppServer.APIS.put("/sns/oauth2/access_token", p -> {
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			if (AppServer.empty(p.get("code"))) {
				return error(t, 40029, "invalid code");
			}
			String token = hex("token|" + p.get("code"));
			t.put("access_token", token);
			t.put("expires_in", 7200);
			t.put("refresh_token", hex("refresh|" + token));
			t.put("openid", openid(token));
			t.put("scope", "snsapi_userinfo");
			return t;
		});
		AppServer.APIS.put("/sns/userinfo", p -> {
			Map<String, Object> u = new LinkedHashMap<String, Object>();
			String openid = p.get("openid");
			if (AppServer.empty(p.get("access_token")) || !openid(p.get("access_token")).equals(openid)) {
				return error(u, 40003, "invalid openid");
			}
			u.put("openid", openid);
			u.put("nickname", "微信" + openid.substring(openid.length() - 6));
			u.put("sex", 1);
			u.put("province", "");
			u.put("city", "");
			u.put("country", "CN");
			u.put("headimgurl", "");
			u.put("privilege", new java.util.ArrayList<Object>());
			u.put("unionid", "u" + hex("union|" + openid).substring(0, 27));
			return u;
		});
	}

	/** The account of (userSource, openId), made on its first sign-in with the nickName given. */
	static Object loginByThird(Map<String, String> p) throws AppServer.Fail {
		String openId = p.get("openId");
		String source = p.get("userSource");
		if (AppServer.empty(openId) || AppServer.empty(source)) {
			throw AppServer.fail("第三方登录失败");
		}
		for (Map<String, Object> u : AppServer.users.values()) {
			if (openId.equals(u.get("openId")) && source.equals(u.get("userSource"))) {
				return AppServer.account(u);
			}
		}
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("id", AppServer.newId());
		u.put("nickName", p.getOrDefault("nickName", ""));
		u.put("email", "");
		u.put("phone", "");
		u.put("readRice", "0");
		u.put("createDate", AppServer.now());
		u.put("groupVisit", "100101");
		u.put("contactsVisit", "100101");
		u.put("storyRecommend", "100101");
		u.put("isPush", "100101");
		u.put("gender", "100201");
		u.put("faceImageUrl", "");
		u.put("city", "");
		u.put("education", "");
		u.put("occupation", "");
		u.put("englishLevel", "");
		u.put("password", "");
		u.put("openId", openId);
		u.put("userSource", source);
		AppServer.users.put((String) u.get("id"), u);
		return AppServer.account(u);
	}

	static String openid(String token) {
		return "o" + hex("openid|" + token).substring(0, 27);
	}

	static Map<String, Object> error(Map<String, Object> m, int code, String message) {
		m.put("errcode", code);
		m.put("errmsg", message);
		return m;
	}

	static String hex(String s) {
		return UUID.nameUUIDFromBytes(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	// ---- for tests ----

	/** Copies of the accounts signed in from userSource, by id. */
	public static Map<String, Map<String, Object>> accounts(String source) {
		synchronized (AppServer.STATE) {
			Map<String, Map<String, Object>> out = new java.util.HashMap<String, Map<String, Object>>();
			for (Map<String, Object> u : AppServer.users.values()) {
				if (source.equals(u.get("userSource"))) {
					out.put((String) u.get("id"), new java.util.HashMap<String, Object>(u));
				}
			}
			return out;
		}
	}
}
