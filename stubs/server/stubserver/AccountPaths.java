// The account: its info, profile, face, password, privacy settings and feedback; the reading points
// (readRice) ledger; and uploaded files, kept in memory and served back at their filePath.
package stubserver;

import static stubserver.AppServer.PATHS;
import static stubserver.AppServer.STATE;
import static stubserver.AppServer.account;
import static stubserver.AppServer.empty;
import static stubserver.AppServer.fail;
import static stubserver.AppServer.newId;
import static stubserver.AppServer.now;
import static stubserver.AppServer.seed;
import static stubserver.AppServer.user;
import static stubserver.AppServer.users;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountPaths {
	/** Uploaded files: id -> bytes. */
	@SuppressWarnings("unchecked")
	static final Map<String, byte[]> uploads = (Map<String, byte[]>) STATE.computeIfAbsent("uploads", k -> new ConcurrentHashMap<String, byte[]>());
	/** Reading points ledger: userId -> entries {createDate, value, description, operation}, oldest first. */
	@SuppressWarnings("unchecked")
	static final Map<String, List<Map<String, Object>>> ledger = (Map<String, List<Map<String, Object>>>) STATE
			.computeIfAbsent("readRice", k -> new ConcurrentHashMap<String, List<Map<String, Object>>>());
	/** Feedback: {userId, content, createDate}. */
	@SuppressWarnings("unchecked")
	static final List<Map<String, Object>> feedbacks = (List<Map<String, Object>>) STATE.computeIfAbsent("feedbacks", k -> new CopyOnWriteArrayList<Map<String, Object>>());

	static final String[] PROFILE_KEYS = {"nickName", "email", "phone", "gender", "city", "occupation", "education", "englishLevel"};

	static void register() {
		PATHS.put("/mobile/user/info", p -> {
			Map<String, Object> u = user(p);
			BabyPaths.dto((String) u.get("babyId"));
			return account(u);
		});
		PATHS.put("/mobile/user/occupations", p -> seed("occupations"));
		PATHS.put("/mobile/user/educations", p -> seed("educations"));
		PATHS.put("/mobile/user/englishLevels", p -> seed("englishLevels"));
		PATHS.put("/mobile/user/update2", p -> {
			Map<String, Object> u = user(p);
			for (String k : PROFILE_KEYS) {
				if (p.get(k) != null) {
					u.put(k, p.get(k));
				}
			}
			return null;
		});
		PATHS.put("/mobile/user/modifyPwd", p -> {
			Map<String, Object> u = user(p);
			if (!u.get("password").equals(p.get("oldPassword"))) {
				throw fail("原密码错误");
			}
			if (empty(p.get("newPassword"))) {
				throw fail("请输入新密码");
			}
			u.put("password", p.get("newPassword"));
			return null;
		});
		PATHS.put("/mobile/file/upload", p -> {
			if (p.get("file") == null) {
				throw fail("上传失败");
			}
			String id = newId();
			uploads.put(id, p.get("file").getBytes(StandardCharsets.ISO_8859_1));
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put("id", id);
			f.put("filePath", filePath(id));
			return f;
		});
		PATHS.put("/mobile/user/faceUpload", p -> {
			Map<String, Object> u = user(p);
			if (p.get("faceImageId") == null || !uploads.containsKey(p.get("faceImageId"))) {
				throw fail("图片不存在");
			}
			u.put("faceImageUrl", filePath(p.get("faceImageId")));
			return null;
		});
		for (String key : new String[] {"groupVisit", "contactsVisit", "storyRecommend"}) {
			PATHS.put("/mobile/user/config/" + key, p -> {
				Map<String, Object> u = user(p);
				if (!"100101".equals(p.get("status")) && !"100102".equals(p.get("status"))) {
					throw fail("设置失败");
				}
				u.put(key, p.get("status"));
				return null;
			});
		}
		PATHS.put("/mobile/feedback/save", p -> {
			Map<String, Object> u = user(p);
			if (empty(p.get("content"))) {
				throw fail("请输入反馈内容");
			}
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put("userId", u.get("id"));
			f.put("content", p.get("content"));
			f.put("createDate", now());
			feedbacks.add(f);
			return null;
		});
		PATHS.put("/mobile/readRice/list", AccountPaths::readRiceList);
	}

	/** The URL an upload is served at (GET, see AppServer.serve). */
	static String filePath(String id) {
		return (String) AppServer.url("/upload/" + id);
	}

	/** Credits userId with value reading points ("200701", income): a ledger entry, and the account's readRice. */
	public static void credit(String userId, String value, String description) {
		synchronized (STATE) {
			Map<String, Object> u = users.get(userId);
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("createDate", now());
			e.put("value", value);
			e.put("description", description);
			e.put("operation", "200701");
			ledger.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<Map<String, Object>>()).add(e);
			u.put("readRice", String.valueOf(Integer.parseInt((String) u.get("readRice")) + Integer.parseInt(value)));
		}
	}

	/**
	 * The ledger, newest first, nested as MyReadMiActivity reads it: years {day, readRiceList: months
	 * {day, readRiceList: days {day, readRiceList: entries {day "dd日", showTimeDate "yyyy年MM月",
	 * description, operation, value}}}}.
	 */
	static Object readRiceList(Map<String, String> p) throws AppServer.Fail {
		Map<String, Object> u = user(p);
		List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>(ledger.getOrDefault(u.get("id"), Collections.emptyList()));
		Collections.reverse(entries);
		List<Map<String, Object>> years = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : entries) {
			String d = (String) e.get("createDate");
			List<Map<String, Object>> months = group(years, d.substring(0, 4));
			List<Map<String, Object>> days = group(months, d.substring(5, 7));
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("day", d.substring(8, 10) + "日");
			item.put("showTimeDate", d.substring(0, 4) + "年" + d.substring(5, 7) + "月");
			item.put("description", e.get("description"));
			item.put("operation", e.get("operation"));
			item.put("value", e.get("value"));
			group(days, d.substring(8, 10)).add(item);
		}
		return years;
	}

	/** The readRiceList of list's last group when its day is day, else of a new group appended. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> group(List<Map<String, Object>> list, String day) {
		Map<String, Object> last = list.isEmpty() ? null : list.get(list.size() - 1);
		if (last == null || !day.equals(last.get("day"))) {
			last = new LinkedHashMap<String, Object>();
			last.put("day", day);
			last.put("readRiceList", new ArrayList<Map<String, Object>>());
			list.add(last);
		}
		return (List<Map<String, Object>>) last.get("readRiceList");
	}

	// ---- for tests ----

	/** The feedback texts userId sent. */
	public static List<String> feedbackOf(String userId) {
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> f : feedbacks) {
			if (userId.equals(f.get("userId"))) {
				out.add((String) f.get("content"));
			}
		}
		return out;
	}
}
