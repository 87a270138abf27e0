// Books: the catalogue (seed "books" and the books users saved), its ages, series, interest tags
// and book lists ("bookPositionings"), book comments, the books a baby has read, and the note
// searches (the notes themselves live in NotePaths).
package stubserver;

import static stubserver.AppServer.PATHS;
import static stubserver.AppServer.STATE;
import static stubserver.AppServer.empty;
import static stubserver.AppServer.fail;
import static stubserver.AppServer.page;
import static stubserver.AppServer.seed;
import static stubserver.AppServer.user;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class BookPaths {
	/** Interest tags added besides the seed "bookMarks" ({id, title}). */
	@SuppressWarnings("unchecked")
	static final List<Map<String, Object>> addedMarks = (List<Map<String, Object>>) STATE.computeIfAbsent("bookMarks.added",
			k -> new CopyOnWriteArrayList<Map<String, Object>>());

	static void register() {
		PATHS.put("/mobile/book/groupBookListRandom", p -> {
			Map<String, Object> baby = BabyPaths.baby(p.get("babyId"));
			String group = BabyPaths.groupId((String) baby.get("birthday"), AppServer.now());
			List<Map<String, Object>> mine = books(b -> group.equals(b.get("groupId")));
			List<Map<String, Object>> others = books(b -> !group.equals(b.get("groupId")));
			Collections.shuffle(mine);
			Collections.shuffle(others);
			mine.addAll(others);
			return new ArrayList<Object>(mine.subList(0, Math.min(mine.size(), Integer.parseInt(p.getOrDefault("length", "6")))));
		});
		PATHS.put("/mobile/bookPositioning/list", p -> {
			List<Object> lists = new ArrayList<Object>();
			for (Map<String, Object> l : seed("bookPositionings")) {
				if (!"1".equals(p.get("isRecommend")) || "1".equals(l.get("isRecommend"))) {
					Map<String, Object> o = new LinkedHashMap<String, Object>();
					o.put("id", l.get("id"));
					o.put("title", l.get("title"));
					o.put("content", l.get("content"));
					lists.add(o);
				}
			}
			return page(lists, p);
		});
		PATHS.put("/mobile/book/bookListByBookPositioning", p -> {
			for (Map<String, Object> l : seed("bookPositionings")) {
				if (l.get("id").equals(p.get("bookPositioningId"))) {
					return page(books(b -> ((List<?>) l.get("bookIds")).contains(b.get("id"))), p);
				}
			}
			throw fail("书单不存在");
		});
		PATHS.put("/mobile/book/groupBookListDefaultByPage", p -> {
			String userId = (String) user(p).get("id");
			return page(books(b -> (b.get("userId") == null || userId.equals(b.get("userId"))) && filter(b, p)), p);
		});
		PATHS.put("/mobile/book/groupBookList2", p -> {
			user(p);
			return page(books(b -> filter(b, p)), p);
		});
		PATHS.put("/mobile/book/groupBookListBySerise", p -> {
			user(p);
			return page(books(b -> filter(b, p)), p);
		});
		PATHS.put("/mobile/book/groupBookListByName", p -> {
			String name = p.getOrDefault("bookName", "").trim().toLowerCase();
			return books(b -> ((String) b.get("name")).toLowerCase().contains(name));
		});
		PATHS.put("/mobile/group/list2", p -> seed("groups"));
		PATHS.put("/mobile/book/seriseList", p -> seed("series"));
		PATHS.put("/mobile/bookMark/list", p -> page(tags(), p));
		PATHS.put("/mobile/book/bookListByBookMark", p -> {
			for (Map<String, Object> m : tags()) {
				if (m.get("id").equals(p.get("bookMarkId"))) {
					return page(books(b -> marks(b).contains(m.get("title"))), p);
				}
			}
			throw fail("没有这个兴趣标签");
		});
		PATHS.put("/mobile/book/info", p -> book(p.get("bookId")));
		PATHS.put("/mobile/book/commentList", p -> {
			book(p.get("bookId"));
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : seed("bookComments")) {
				if (c.get("bookId").equals(p.get("bookId"))) {
					out.add(NotePaths.comment(c));
				}
			}
			return out;
		});
		PATHS.put("/mobile/book/readList", BookPaths::readList);
		PATHS.put("/mobile/story/byBook", p -> {
			book(p.get("bookId"));
			return notes(p, n -> ((List<?>) n.get("bookIds")).contains(p.get("bookId")));
		});
		PATHS.put("/mobile/story/readTypeList", p -> seed("readTypes"));
		PATHS.put("/mobile/story/listByGroup", p -> {
			user(p);
			return page(notes(p, n -> n.get("groupId").equals(p.get("groupId"))), p);
		});
		PATHS.put("/mobile/story/listByReadType", p -> {
			user(p);
			return page(notes(p, n -> String.valueOf(n.get("readType")).equals(p.get("readType"))), p);
		});
		PATHS.put("/mobile/story/listByKey", p -> {
			user(p);
			String key = p.getOrDefault("key", "").trim();
			return notes(p, n -> {
				boolean found = ((String) n.get("content")).contains(key);
				for (Object id : (List<?>) n.get("bookIds")) {
					Map<String, Object> b = NotePaths.book((String) id);
					found |= b != null && ((String) b.get("name")).contains(key);
				}
				return !key.isEmpty() && found;
			});
		});
	}

	/** Copies of the catalogue's books (seed books, then books users saved, oldest first) that pass which. */
	static List<Map<String, Object>> books(Predicate<Map<String, Object>> which) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(seed("books"));
		List<Map<String, Object>> saved = new ArrayList<Map<String, Object>>(AppServer.shared("books").values());
		saved.sort((a, b) -> Integer.compare(Integer.parseInt((String) a.get("id")), Integer.parseInt((String) b.get("id"))));
		all.addAll(saved);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> b : all) {
			if (which.test(b)) {
				out.add(payload(b));
			}
		}
		return out;
	}

	/** The ReadBook payload: the book's fields, markNames "[]" when it has none, the cover's URL. */
	static Map<String, Object> payload(Map<String, Object> b) {
		Map<String, Object> o = new LinkedHashMap<String, Object>(b);
		o.remove("userId");
		o.putIfAbsent("markNames", "[]");
		o.computeIfPresent("coverImgUrl", (k, v) -> AppServer.url(v));
		return o;
	}

	/** The ReadBook of id; an unknown id fails. */
	static Map<String, Object> book(String id) throws AppServer.Fail {
		Map<String, Object> b = id == null ? null : NotePaths.book(id);
		if (b == null) {
			throw fail("图书不存在");
		}
		return payload(b);
	}

	/** Whether b is in p's age group (groupId) and series (serise), where p names them. */
	static boolean filter(Map<String, Object> b, Map<String, String> p) {
		return (empty(p.get("groupId")) || p.get("groupId").equals(b.get("groupId")))
				&& (empty(p.get("serise")) || p.get("serise").equals(b.get("series")));
	}

	/** The interest tags: the seed's, then the added ones. */
	static List<Map<String, Object>> tags() {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(seed("bookMarks"));
		all.addAll(addedMarks);
		return all;
	}

	/** The tag names of a book (markNames is a JSON array in a string). */
	static List<String> marks(Map<String, Object> b) {
		Object m = b.get("markNames");
		return m == null ? new ArrayList<String>() : JSON.parseArray((String) m, String.class);
	}

	/** StoryNote payloads of the notes that pass which, newest first, seen by p's userId. */
	static List<Object> notes(Map<String, String> p, Predicate<Map<String, Object>> which) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : NotePaths.newestFirst(NotePaths.notes)) {
			if (which.test(n)) {
				found.add(n);
			}
		}
		return NotePaths.stories(found, p.get("userId"));
	}

	/** The books of the baby's notes by day, newest day first: [{date, readBookDTOs: [ReadBook]}]. */
	static Object readList(Map<String, String> p) throws AppServer.Fail {
		String babyId = (String) BabyPaths.baby(p.get("babyId")).get("id");
		Map<String, List<Object>> days = new LinkedHashMap<String, List<Object>>();
		Map<String, List<Object>> ids = new LinkedHashMap<String, List<Object>>();
		for (Map<String, Object> n : NotePaths.notesOf(babyId, null)) {
			String date = ((String) n.get("createDate")).substring(0, 10);
			days.putIfAbsent(date, new ArrayList<Object>());
			ids.putIfAbsent(date, new ArrayList<Object>());
			for (Object id : (List<?>) n.get("bookIds")) {
				Map<String, Object> b = NotePaths.book((String) id);
				if (b != null && !ids.get(date).contains(id)) {
					ids.get(date).add(id);
					days.get(date).add(payload(b));
				}
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> d : days.entrySet()) {
			if (!d.getValue().isEmpty()) {
				Map<String, Object> o = new LinkedHashMap<String, Object>();
				o.put("date", d.getKey());
				o.put("readBookDTOs", d.getValue());
				out.add(o);
			}
		}
		return out;
	}

	// ---- for tests ----

	/**
	 * Adds an interest tag and count books of it (title1, title2...: no age group or series, in no
	 * one's library) to the catalogue, and returns the tag's title.
	 */
	public static String addTaggedBooks(String title, int count) {
		synchronized (STATE) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", AppServer.newId());
			m.put("title", title);
			addedMarks.add(m);
			for (int i = 1; i <= count; i++) {
				Map<String, Object> b = new LinkedHashMap<String, Object>(seed("books").get(0));
				b.put("id", AppServer.newId());
				b.put("name", title + i);
				b.put("series", "");
				b.put("groupId", "");
				b.put("markNames", JSON.toJSONString(java.util.Arrays.asList(title)));
				b.put("userId", "");
				AppServer.shared("books").put((String) b.get("id"), b);
			}
			return title;
		}
	}
}
