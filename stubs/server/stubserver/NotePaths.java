// Reading notes (the app's "story"): the one place notes live, with their comments and collections,
// and the StoryNote payload every note list sends.
package stubserver;

import static stubserver.AppServer.PATHS;
import static stubserver.AppServer.STATE;
import static stubserver.AppServer.babies;
import static stubserver.AppServer.empty;
import static stubserver.AppServer.fail;
import static stubserver.AppServer.newId;
import static stubserver.AppServer.now;
import static stubserver.AppServer.page;
import static stubserver.AppServer.seed;
import static stubserver.AppServer.user;
import static stubserver.AppServer.users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotePaths {

	/**
	 * The notes, oldest first. A note record: id, babyId, userId (the writer), content, createDate
	 * ("yyyy-MM-dd HH:mm:ss"), readTime (minutes), readType, readTypeStr, groupId (the baby's age
	 * group then), isRecommend, status, bookIds (List of book ids), resources (List of {type,
	 * filePath}; type "210503" a sound or video), comments (List of {id, userId, content,
	 * createDate}), collectors (List of user ids).
	 */
	@SuppressWarnings("unchecked")
	static final List<Map<String, Object>> notes = (List<Map<String, Object>>) STATE.computeIfAbsent("notes",
			k -> new CopyOnWriteArrayList<Map<String, Object>>());

	static void register() {
		STATE.computeIfAbsent("notes.seeded", k -> {
			for (Map<String, Object> n : seed("notes")) {
				Map<String, Object> added = add((String) n.get("babyId"), (String) n.get("content"), (String) n.get("readTime"),
						(String) n.get("readType"), copy((List<?>) n.get("bookIds")), copy((List<?>) n.get("resources")),
						(String) n.get("createDate"));
				added.put("collectors", copy((List<?>) n.get("collectors")));
				for (Object c : copy((List<?>) n.get("comments"))) {
					castMap(c).put("id", newId());
					comments(added).add(castMap(c));
				}
			}
			return Boolean.TRUE;
		});
		PATHS.put("/mobile/story/list2", p -> stories(notesOf(baby(p.get("babyId")), null), p.get("userId")));
		PATHS.put("/mobile/story/delete", p -> {
			Map<String, Object> u = user(p);
			Map<String, Object> n = note(p.get("storyId"));
			if (!u.get("id").equals(n.get("userId"))) {
				throw fail("只能删除自己的笔记");
			}
			notes.remove(n);
			return null;
		});
		PATHS.put("/mobile/story/listDefaultByPage", p -> {
			String userId = (String) user(p).get("id");
			List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> n : newestFirst(notes)) {
				if (!userId.equals(n.get("userId"))) {
					others.add(n);
				}
			}
			AppServer.Page page = page(others, p);
			return new AppServer.Page(stories(castList(page.items), userId), page.total);
		});
		PATHS.put("/mobile/story/commentList", p -> {
			List<Object> out = new ArrayList<Object>();
			List<Map<String, Object>> comments = comments(note(p.get("storyId")));
			for (int i = comments.size() - 1; i >= 0; i--) {
				out.add(comment(comments.get(i)));
			}
			return out;
		});
		PATHS.put("/mobile/story/comment", p -> {
			Map<String, Object> u = user(p);
			Map<String, Object> n = note(p.get("storyId"));
			if (empty(p.get("content"))) {
				throw fail("亲，你还没有写评论呢！");
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", newId());
			c.put("userId", u.get("id"));
			c.put("content", p.get("content").trim());
			c.put("createDate", now());
			comments(n).add(c);
			return null;
		});
		PATHS.put("/mobile/collection/save", p -> {
			Map<String, Object> u = user(p);
			Map<String, Object> n = note(p.get("storyId"));
			if (u.get("id").equals(n.get("userId"))) {
				throw fail("亲，这是您自己写的笔记");
			}
			if (!collectors(n).contains(u.get("id"))) {
				collectors(n).add((String) u.get("id"));
			}
			return null;
		});
		PATHS.put("/mobile/collection/cancel", p -> {
			Map<String, Object> u = user(p);
			collectors(note(p.get("storyId"))).remove(u.get("id"));
			return null;
		});
		PATHS.put("/mobile/collection/list", p -> {
			String userId = (String) user(p).get("id");
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> n : newestFirst(notes)) {
				if (collectors(n).contains(userId)) {
					mine.add(n);
				}
			}
			return stories(mine, userId);
		});
	}

	/**
	 * Adds a note of babyId's family and returns it: bookIds and resources as given (null: none),
	 * readTypeStr from the seed readTypes, groupId from the baby's age; createDate null: now.
	 */
	static Map<String, Object> add(String babyId, String content, String readTime, String readType,
			List<Object> bookIds, List<Object> resources, String createDate) {
		Map<String, Object> b = babies.get(babyId);
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		n.put("id", newId());
		n.put("babyId", babyId);
		n.put("userId", b.get("userId"));
		n.put("content", content == null ? "" : content);
		n.put("createDate", createDate == null ? now() : createDate);
		n.put("readTime", readTime == null ? "0" : readTime);
		n.put("readType", readType);
		String readTypeStr = "";
		for (Map<String, Object> t : seed("readTypes")) {
			if (t.get("readType").equals(readType)) {
				readTypeStr = (String) t.get("readTypeStr");
			}
		}
		n.put("readTypeStr", readTypeStr);
		n.put("groupId", BabyPaths.groupId((String) b.get("birthday"), (String) n.get("createDate")));
		n.put("isRecommend", "0");
		n.put("status", "1");
		n.put("bookIds", bookIds == null ? new ArrayList<Object>() : bookIds);
		n.put("resources", resources == null ? new ArrayList<Object>() : resources);
		n.put("comments", new ArrayList<Object>());
		n.put("collectors", new ArrayList<Object>());
		notes.add(n);
		return n;
	}

	/** The note of id; an unknown id fails. */
	static Map<String, Object> note(String id) throws AppServer.Fail {
		for (Map<String, Object> n : notes) {
			if (n.get("id").equals(id)) {
				return n;
			}
		}
		throw fail("笔记不存在");
	}

	/** The notes of babyId, newest first; with month ("yyyy-MM") only that month's. */
	static List<Map<String, Object>> notesOf(String babyId, String month) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : newestFirst(notes)) {
			if (n.get("babyId").equals(babyId) && (month == null || ((String) n.get("createDate")).startsWith(month))) {
				out.add(n);
			}
		}
		return out;
	}

	/** The BookComment payload of a stored comment (a note's or a book's): its writer's name and face. */
	static Map<String, Object> comment(Map<String, Object> c) {
		Map<String, Object> u = users.get(c.get("userId"));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", c.get("id"));
		o.put("content", c.get("content"));
		o.put("userName", u == null ? "" : u.get("nickName"));
		o.put("userFace", u == null ? "" : u.get("faceImageUrl"));
		o.put("createDate", c.get("createDate"));
		return o;
	}

	static List<Map<String, Object>> newestFirst(List<Map<String, Object>> list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(list);
		Collections.reverse(out); // of two notes in the same second, the later one first
		out.sort((a, b) -> ((String) b.get("createDate")).compareTo((String) a.get("createDate")));
		return out;
	}

	/** The StoryNote payloads of the notes, as seen by viewerId (may be null). */
	static List<Object> stories(List<Map<String, Object>> list, String viewerId) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> n : list) {
			out.add(story(n, viewerId));
		}
		return out;
	}

	/**
	 * The StoryNote payload: the note's fields; userName the writer's nickName; bookdtos the books
	 * (ReadBook, cover URL), resourcedtos ({type, filePath URL}), babyDto the baby (BabyDto, with
	 * its figures); scCount the comments, ccCount the collections, spCount "0"; isCollection
	 * "100101" when viewerId has collected it, else "100102".
	 */
	static Map<String, Object> story(Map<String, Object> n, String viewerId) {
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		for (String k : new String[] {"id", "content", "status", "createDate", "isRecommend", "readTime", "groupId",
				"readType", "readTypeStr"}) {
			s.put(k, n.get(k));
		}
		Map<String, Object> u = users.get(n.get("userId"));
		s.put("userName", u == null ? "" : u.get("nickName"));
		List<Object> books = new ArrayList<Object>();
		for (Object id : (List<?>) n.get("bookIds")) {
			Map<String, Object> book = book((String) id);
			if (book != null) {
				book.computeIfPresent("coverImgUrl", (k, v) -> AppServer.url(v));
				books.add(book);
			}
		}
		s.put("bookdtos", books);
		List<Object> resources = new ArrayList<Object>();
		for (Object r : (List<?>) n.get("resources")) {
			Map<String, Object> o = new LinkedHashMap<String, Object>(castMap(r));
			o.computeIfPresent("filePath", (k, v) -> AppServer.url(v));
			resources.add(o);
		}
		s.put("resourcedtos", resources);
		s.put("babyDto", BabyPaths.dto((String) n.get("babyId")));
		s.put("spCount", "0");
		s.put("scCount", String.valueOf(comments(n).size()));
		s.put("ccCount", String.valueOf(collectors(n).size()));
		s.put("isCollection", viewerId != null && collectors(n).contains(viewerId) ? "100101" : "100102");
		return s;
	}

	/** The ReadBook payload of a book id: a book users saved (shared "books", id -> ReadBook), or a seed book. */
	static Map<String, Object> book(String id) {
		Map<String, Object> saved = AppServer.shared("books").get(id);
		if (saved != null) {
			return new LinkedHashMap<String, Object>(saved);
		}
		for (Map<String, Object> b : seed("books")) {
			if (b.get("id").equals(id)) {
				return new LinkedHashMap<String, Object>(b);
			}
		}
		return null;
	}

	/** The words read in a note: the vocabulary of its books. */
	static int words(Map<String, Object> n) {
		int words = 0;
		for (Object id : (List<?>) n.get("bookIds")) {
			Map<String, Object> book = book((String) id);
			words += book == null ? 0 : number(book.get("vocabulary"));
		}
		return words;
	}

	static int number(Object s) {
		try {
			return (int) Float.parseFloat(String.valueOf(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String baby(String babyId) throws AppServer.Fail {
		return (String) BabyPaths.baby(babyId).get("id");
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> comments(Map<String, Object> n) {
		return (List<Map<String, Object>>) n.get("comments");
	}

	@SuppressWarnings("unchecked")
	static List<String> collectors(Map<String, Object> n) {
		return (List<String>) n.get("collectors");
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> castMap(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> castList(List<?> l) {
		return (List<Map<String, Object>>) l;
	}

	/** A java.util copy of a seed list (null: empty); maps inside are copied too. */
	static List<Object> copy(List<?> l) {
		List<Object> out = new ArrayList<Object>();
		if (l != null) {
			for (Object o : l) {
				out.add(o instanceof Map ? new LinkedHashMap<String, Object>(castMap(o)) : o);
			}
		}
		return out;
	}

	// ---- for tests ----

	/** Adds a note of babyId's family at createDate (null: now) with the books, and returns its id. */
	public static String addNote(String babyId, String content, String readTime, String createDate, String... bookIds) {
		synchronized (STATE) {
			return (String) add(babyId, content, readTime, "120101", new ArrayList<Object>(Arrays.asList((Object[]) bookIds)),
					null, createDate).get("id");
		}
	}

	/** Copies of the notes of babyId, newest first. */
	public static List<Map<String, Object>> notesOfBaby(String babyId) {
		synchronized (STATE) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> n : notesOf(babyId, null)) {
				out.add(new LinkedHashMap<String, Object>(n));
			}
			return out;
		}
	}
}
