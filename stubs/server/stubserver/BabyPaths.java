// Babies: the account's babies (AppServer.babies, id -> BabyDto record), the current one (the user's
// "babyId"), and the reading figures, computed from the baby's notes (NotePaths).
package stubserver;

import static stubserver.AppServer.PATHS;
import static stubserver.AppServer.STATE;
import static stubserver.AppServer.babies;
import static stubserver.AppServer.empty;
import static stubserver.AppServer.fail;
import static stubserver.AppServer.newId;
import static stubserver.AppServer.seed;
import static stubserver.AppServer.user;
import static stubserver.AppServer.users;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BabyPaths {

	static void register() {
		seedFamilies();
		PATHS.put("/mobile/baby/list", p -> {
			String userId = (String) user(p).get("id");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> b : babies.values()) {
				if (userId.equals(b.get("userId"))) {
					out.add(dto((String) b.get("id")));
				}
			}
			out.sort((a, b) -> Integer.compare(Integer.parseInt((String) ((Map<?, ?>) a).get("id")),
					Integer.parseInt((String) ((Map<?, ?>) b).get("id"))));
			return out;
		});
		PATHS.put("/mobile/baby/regist2", p -> {
			Map<String, Object> u = user(p);
			if (empty(p.get("name")) || empty(p.get("birthday"))) {
				throw fail("请完善信息");
			}
			Map<String, Object> b = new LinkedHashMap<String, Object>();
			b.put("id", newId());
			b.put("name", p.get("name").trim());
			b.put("birthday", p.get("birthday"));
			b.put("gender", p.getOrDefault("gender", "100201"));
			b.put("userId", u.get("id"));
			babies.put((String) b.get("id"), b);
			if (u.get("babyId") == null) {
				u.put("babyId", b.get("id"));
			}
			return dto((String) b.get("id"));
		});
		PATHS.put("/mobile/baby/update", p -> {
			Map<String, Object> b = baby(p.get("babyId"));
			if (empty(p.get("name")) || empty(p.get("birthday"))) {
				throw fail("请完善信息");
			}
			b.put("name", p.get("name").trim());
			b.put("birthday", p.get("birthday"));
			b.put("gender", p.getOrDefault("gender", (String) b.get("gender")));
			return dto((String) b.get("id"));
		});
		PATHS.put("/mobile/baby/delete", p -> {
			Map<String, Object> u = user(p);
			Map<String, Object> b = baby(p.get("babyId"));
			if (!u.get("id").equals(b.get("userId"))) {
				throw fail("只能删除自己的宝宝");
			}
			babies.remove(b.get("id"));
			NotePaths.notes.removeIf(n -> b.get("id").equals(n.get("babyId")));
			if (b.get("id").equals(u.get("babyId"))) {
				u.remove("babyId");
				for (Map<String, Object> other : babies.values()) {
					if (u.get("id").equals(other.get("userId"))) {
						u.put("babyId", other.get("id"));
						break;
					}
				}
			}
			return null;
		});
		PATHS.put("/mobile/baby/babyReadStats", p -> dto((String) baby(p.get("babyId")).get("id")));
		PATHS.put("/mobile/baby/readTree", BabyPaths::readTree);
	}

	/** The baby of id; an unknown id fails. */
	static Map<String, Object> baby(String id) throws AppServer.Fail {
		Map<String, Object> b = id == null ? null : babies.get(id);
		if (b == null) {
			throw fail("宝宝不存在");
		}
		return b;
	}

	/**
	 * The BabyDto payload of id (null when unknown): the stored record, its userFace and all-time
	 * figures brought up to date (readTime in minutes, bookNum distinct books, vocabularyNum words).
	 */
	static Map<String, Object> dto(String id) {
		Map<String, Object> b = id == null ? null : babies.get(id);
		if (b == null) {
			return null;
		}
		Map<String, Object> u = users.get(b.get("userId"));
		b.put("userFace", u == null || u.get("faceImageUrl") == null ? "" : u.get("faceImageUrl"));
		int[] f = figures(NotePaths.notesOf(id, null));
		b.put("readTime", String.valueOf(f[0]));
		b.put("bookNum", String.valueOf(f[1]));
		b.put("vocabularyNum", String.valueOf(f[2]));
		return b;
	}

	/** Minutes, distinct books and words of the notes. */
	static int[] figures(List<Map<String, Object>> notes) {
		int minutes = 0;
		int words = 0;
		Set<Object> books = new HashSet<Object>();
		for (Map<String, Object> n : notes) {
			minutes += NotePaths.number(n.get("readTime"));
			words += NotePaths.words(n);
			books.addAll((List<?>) n.get("bookIds"));
		}
		return new int[] {minutes, books.size(), words};
	}

	/** The age group (seed "groups": 0-3, 3-6, 6-9 years) of a baby born on birthday ("yyyy-MM-dd") at date. */
	static String groupId(String birthday, String date) {
		int age;
		try {
			age = Integer.parseInt(date.substring(0, 4)) - Integer.parseInt(birthday.substring(0, 4));
			if (date.substring(5, 10).compareTo(birthday.substring(5, 10)) < 0) {
				age--;
			}
		} catch (RuntimeException e) {
			age = 0;
		}
		List<Map<String, Object>> groups = seed("groups");
		return (String) groups.get(Math.max(0, Math.min(groups.size() - 1, age / 3))).get("id");
	}

	/**
	 * The month's figures of a baby (babyId, year, month): readTime, bookNum and vocabularyNum of the
	 * month's notes, totalVocabulary (the month's words, the chart's scale), totalMinute and totalBook
	 * (all time), and vocabularyList: the words of each day of the month (empty when the month has no
	 * notes).
	 */
	static Object readTree(Map<String, String> p) throws AppServer.Fail {
		Map<String, Object> b = baby(p.get("babyId"));
		int year;
		int month;
		try {
			year = Integer.parseInt(p.get("year"));
			month = Integer.parseInt(p.get("month"));
		} catch (RuntimeException e) {
			throw fail("请选择时间");
		}
		String prefix = String.format("%04d-%02d", year, month);
		List<Map<String, Object>> inMonth = NotePaths.notesOf((String) b.get("id"), prefix);
		int[] f = figures(inMonth);
		int[] all = figures(NotePaths.notesOf((String) b.get("id"), null));
		List<Object> days = new ArrayList<Object>();
		if (!inMonth.isEmpty()) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year, month - 1, 1);
			for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
				String date = prefix + String.format("-%02d", d);
				int words = 0;
				for (Map<String, Object> n : inMonth) {
					if (((String) n.get("createDate")).startsWith(date)) {
						words += NotePaths.words(n);
					}
				}
				Map<String, Object> day = new LinkedHashMap<String, Object>();
				day.put("date", date);
				day.put("vocabulary", String.valueOf(words));
				days.add(day);
			}
		}
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("readTime", String.valueOf(f[0]));
		t.put("bookNum", String.valueOf(f[1]));
		t.put("vocabularyNum", String.valueOf(f[2]));
		t.put("totalVocabulary", String.valueOf(f[2]));
		t.put("totalMinute", String.valueOf(all[0]));
		t.put("totalBook", String.valueOf(all[1]));
		t.put("vocabularyList", days);
		return t;
	}

	/** Other families (seed "families": users, each with its babies) into users and babies, once. */
	@SuppressWarnings("unchecked")
	static void seedFamilies() {
		STATE.computeIfAbsent("families", k -> {
			for (Map<String, Object> f : seed("families")) {
				Map<String, Object> u = new LinkedHashMap<String, Object>();
				for (String key : AppServer.ACCOUNT_KEYS) {
					u.put(key, "");
				}
				u.put("readRice", "0");
				for (String key : new String[] {"groupVisit", "contactsVisit", "storyRecommend", "isPush"}) {
					u.put(key, "100101");
				}
				for (Map.Entry<String, Object> e : f.entrySet()) {
					if (!e.getKey().equals("babies")) {
						u.put(e.getKey(), e.getValue());
					}
				}
				for (Map<String, Object> sb : (List<Map<String, Object>>) f.get("babies")) {
					Map<String, Object> b = new LinkedHashMap<String, Object>(sb);
					b.put("userId", u.get("id"));
					babies.put((String) b.get("id"), b);
					if (!u.containsKey("babyId")) {
						u.put("babyId", b.get("id"));
					}
				}
				users.put((String) u.get("id"), u);
			}
			return Boolean.TRUE;
		});
	}
}
