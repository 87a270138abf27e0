// Writing a reading note: saving it with its books and media (the note goes to NotePaths' notes and
// earns reading points), a user's own book added to the catalogue, and a book looked up by ISBN.
package stubserver;

import static stubserver.AppServer.PATHS;
import static stubserver.AppServer.empty;
import static stubserver.AppServer.fail;
import static stubserver.AppServer.newId;
import static stubserver.AppServer.user;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WritePaths {
	/** The books users saved themselves (id -> ReadBook + userId), part of BookPaths' catalogue. */
	static final Map<String, Map<String, Object>> books = AppServer.shared("books");

	static void register() {
		PATHS.put("/mobile/story/save2", WritePaths::save);
		PATHS.put("/mobile/book/saveBySelf", WritePaths::saveBySelf);
		PATHS.put("/mobile/book/infoByISBN", p -> {
			BabyPaths.baby(p.get("babyId"));
			List<Map<String, Object>> found = BookPaths.books(b -> !empty(p.get("isbn")) && p.get("isbn").equals(b.get("isbn")));
			if (found.isEmpty()) {
				throw fail("没有找到这本书");
			}
			return found;
		});
	}

	/**
	 * A note of babyId: content, readTime, readType; its books by bookIds ("1,2,") and by isbn
	 * ("978...,,"); resourceIds "fileId:type,fileId:type" the uploads. Credits the writer 5 points.
	 */
	static Object save(Map<String, String> p) throws AppServer.Fail {
		Map<String, Object> baby = BabyPaths.baby(p.get("babyId"));
		if (empty(p.get("content"))) {
			throw fail("亲，你还没有写笔记呢");
		}
		List<Object> bookIds = new ArrayList<Object>();
		for (String id : split(p.get("bookIds"))) {
			if (NotePaths.book(id) != null && !bookIds.contains(id)) {
				bookIds.add(id);
			}
		}
		for (String isbn : split(p.get("isbn"))) {
			List<Map<String, Object>> found = BookPaths.books(b -> isbn.equals(b.get("isbn")));
			if (!found.isEmpty() && !bookIds.contains(found.get(0).get("id"))) {
				bookIds.add(found.get(0).get("id"));
			}
		}
		List<Object> resources = new ArrayList<Object>();
		for (String r : split(p.get("resourceIds"))) {
			String[] idType = r.split(":");
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("type", idType.length > 1 ? idType[1] : "210501");
			o.put("filePath", AccountPaths.filePath(idType[0]));
			resources.add(o);
		}
		NotePaths.add((String) baby.get("id"), p.get("content"), p.get("readTime"), p.get("readType"), bookIds, resources, null);
		AccountPaths.credit((String) baby.get("userId"), "5", "发表阅读笔记");
		return null;
	}

	/** A user's own book: bookName, publishing, resourceId (its uploaded cover), markNames "a,b". */
	static Object saveBySelf(Map<String, String> p) throws AppServer.Fail {
		Map<String, Object> u = user(p);
		if (empty(p.get("bookName"))) {
			throw fail("亲，请填写书名");
		}
		if (empty(p.get("publishing"))) {
			throw fail("亲，请填写出版社");
		}
		if (p.get("resourceId") == null || !AccountPaths.uploads.containsKey(p.get("resourceId"))) {
			throw fail("亲，请选择封面");
		}
		StringBuilder marks = new StringBuilder();
		for (String m : split(p.get("markNames"))) {
			marks.append(marks.length() == 0 ? "" : ",").append('"').append(m).append('"');
		}
		Map<String, Object> b = new LinkedHashMap<String, Object>();
		b.put("id", newId());
		b.put("name", p.get("bookName").trim());
		b.put("author", "");
		b.put("series", "");
		b.put("publishing", p.get("publishing").trim());
		b.put("vocabulary", "0");
		b.put("price", "");
		b.put("readCount", "0");
		b.put("coverImgUrl", AccountPaths.filePath(p.get("resourceId")));
		b.put("introduction", "");
		b.put("isbn", "");
		b.put("markNames", "[" + marks + "]");
		b.put("isClickRead", "100102");
		b.put("userId", u.get("id"));
		books.put((String) b.get("id"), b);
		return BookPaths.payload(b);
	}

	/** The non-empty pieces of a comma list (null: none). */
	static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		for (String piece : s == null ? new String[0] : s.split(",")) {
			if (!piece.trim().isEmpty()) {
				out.add(piece.trim());
			}
		}
		return out;
	}
}
