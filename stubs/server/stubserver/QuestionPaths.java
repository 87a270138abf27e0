// Questions and answers (the "交流" tab): question types, questions with their replies, the common
// questions and the search; and the messages babies send each other.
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
import static stubserver.AppServer.users;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuestionPaths {

	/**
	 * The questions. A question record: id, typeId, babyId (the asker's baby; "" for the common
	 * questions), userId, userName (set only for the common questions, asked by the administrator),
	 * title, description, createDate, usual ("1" for a common question), replies (List of {id,
	 * babyId, content, createDate}, oldest first).
	 */
	@SuppressWarnings("unchecked")
	static final List<Map<String, Object>> questions = (List<Map<String, Object>>) STATE.computeIfAbsent("questions",
			k -> new CopyOnWriteArrayList<Map<String, Object>>());

	/** The messages, oldest first: id, fromBabyId, toBabyId, content, createDate. */
	@SuppressWarnings("unchecked")
	static final List<Map<String, Object>> messages = (List<Map<String, Object>>) STATE.computeIfAbsent("messages",
			k -> new CopyOnWriteArrayList<Map<String, Object>>());

	static void register() {
		STATE.computeIfAbsent("questions.seeded", k -> {
			for (Map<String, Object> q : seed("commonQuestions")) {
				Map<String, Object> added = add((String) q.get("id"), (String) q.get("typeId"), "", (String) q.get("title"),
						(String) q.get("description"), (String) q.get("createDate"));
				added.put("userId", q.get("userId"));
				added.put("userName", q.get("userName"));
				added.put("usual", "1");
				seedReplies(added, q);
			}
			for (Map<String, Object> q : seed("questions")) {
				seedReplies(add(newId(), (String) q.get("typeId"), (String) q.get("babyId"), (String) q.get("title"),
						(String) q.get("description"), (String) q.get("createDate")), q);
			}
			return Boolean.TRUE;
		});
		PATHS.put("/mobile/question/baseQuestTypeList", p -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> t : seed("questionTypes")) {
				out.add(new LinkedHashMap<String, Object>(t));
			}
			return out;
		});
		PATHS.put("/mobile/question/questTypeList", p -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> t : seed("questionTypes")) {
				Map<String, Object> o = new LinkedHashMap<String, Object>(t);
				o.put("questionNum", String.valueOf(ofType((String) t.get("id")).size()));
				out.add(o);
			}
			return out;
		});
		PATHS.put("/mobile/question/questionList", p -> rows(page(ofType(p.get("typeId")), p)));
		PATHS.put("/mobile/question/usualQuestionList", p -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> q : questions) {
				if ("1".equals(q.get("usual"))) {
					out.add(row(q));
				}
			}
			return out;
		});
		PATHS.put("/mobile/question/questionSearchList", p -> {
			String words = p.getOrDefault("searchContent", "").trim();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> q : newestFirst()) {
				if (!words.isEmpty() && (((String) q.get("title")).contains(words) || ((String) q.get("description")).contains(words))) {
					found.add(q);
				}
			}
			return rows(page(found, p));
		});
		PATHS.put("/mobile/question/info", p -> {
			Map<String, Object> q = question(p.get("questionId"));
			Map<String, Object> o = row(q);
			o.put("description", q.get("description"));
			o.put("userFace", face((String) userOfBaby((String) q.get("babyId")).get("id")));
			o.put("babyId", q.get("babyId"));
			o.put("createDate", q.get("createDate"));
			return o;
		});
		PATHS.put("/mobile/question/replyList", p -> replies(question(p.get("questionId"))));
		PATHS.put("/mobile/question/addReply", p -> {
			Map<String, Object> q = question(p.get("questionId"));
			BabyPaths.baby(p.get("babyId"));
			if (empty(p.get("content"))) {
				throw fail("输入的内容不能为空!");
			}
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("id", newId());
			r.put("babyId", p.get("babyId"));
			r.put("content", p.get("content").trim());
			r.put("createDate", now());
			replyRecords(q).add(r);
			return replies(q);
		});
		PATHS.put("/mobile/question/addQustion", p -> {
			BabyPaths.baby(p.get("babyId"));
			if (empty(p.get("questionTitle"))) {
				throw fail("请输入问题!");
			}
			if (empty(p.get("questionDes"))) {
				throw fail("请输入问题描述!");
			}
			if (type(p.get("questionTypeId")) == null) {
				throw fail("请选择问题类型!");
			}
			return add(newId(), p.get("questionTypeId"), p.get("babyId"), p.get("questionTitle").trim(),
					p.get("questionDes").trim(), now()).get("id");
		});

		PATHS.put("/mobile/message/send", p -> {
			BabyPaths.baby(p.get("fromBabyId"));
			BabyPaths.baby(p.get("toBabyId"));
			if (empty(p.get("content"))) {
				throw fail("请填写发送信息");
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", newId());
			m.put("fromBabyId", p.get("fromBabyId"));
			m.put("toBabyId", p.get("toBabyId"));
			m.put("content", p.get("content").trim());
			m.put("createDate", now());
			messages.add(m);
			return null;
		});
		PATHS.put("/mobile/message/list", p -> {
			String babyId = (String) BabyPaths.baby(p.get("babyId")).get("id");
			List<Object> out = new ArrayList<Object>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				Map<String, Object> m = messages.get(i);
				if (babyId.equals(m.get("toBabyId"))) {
					Map<String, Object> o = message(m);
					o.put("id", m.get("id"));
					o.put("fromBabyId", m.get("fromBabyId"));
					out.add(o);
				}
			}
			return out;
		});
		PATHS.put("/mobile/message/listByFromBaby", p -> {
			String babyId = (String) BabyPaths.baby(p.get("babyId")).get("id");
			String other = p.get("fromBabyId");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> m : messages) {
				if (babyId.equals(m.get("toBabyId")) && m.get("fromBabyId").equals(other)
						|| babyId.equals(m.get("fromBabyId")) && m.get("toBabyId").equals(other)) {
					out.add(message(m));
				}
			}
			return out;
		});
		PATHS.put("/mobile/message/delete", p -> {
			for (Map<String, Object> m : messages) {
				if (m.get("id").equals(p.get("messageId"))) {
					messages.remove(m);
					return null;
				}
			}
			throw fail("消息不存在");
		});
		PATHS.put("/mobile/message/clean", p -> {
			String babyId = (String) BabyPaths.baby(p.get("babyId")).get("id");
			messages.removeIf(m -> babyId.equals(m.get("toBabyId")));
			return null;
		});
	}

	/** Adds a question and returns it. */
	static Map<String, Object> add(String id, String typeId, String babyId, String title, String description, String createDate) {
		Map<String, Object> q = new LinkedHashMap<String, Object>();
		q.put("id", id);
		q.put("typeId", typeId);
		q.put("babyId", babyId);
		q.put("title", title);
		q.put("description", description == null ? "" : description);
		q.put("createDate", createDate);
		q.put("usual", "0");
		q.put("replies", new ArrayList<Object>());
		questions.add(q);
		return q;
	}

	static void seedReplies(Map<String, Object> q, Map<String, Object> seeded) {
		for (Object r : NotePaths.copy((List<?>) seeded.get("replies"))) {
			NotePaths.castMap(r).put("id", newId());
			replyRecords(q).add(NotePaths.castMap(r));
		}
	}

	/** The question of id; an unknown id fails. */
	static Map<String, Object> question(String id) throws AppServer.Fail {
		for (Map<String, Object> q : questions) {
			if (q.get("id").equals(id)) {
				return q;
			}
		}
		throw fail("问题不存在");
	}

	static Map<String, Object> type(String id) {
		for (Map<String, Object> t : seed("questionTypes")) {
			if (t.get("id").equals(id)) {
				return t;
			}
		}
		return null;
	}

	static List<Map<String, Object>> newestFirst() {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(questions);
		out.sort((a, b) -> ((String) b.get("createDate")).compareTo((String) a.get("createDate")));
		return out;
	}

	/** The questions of a type, newest first. */
	static List<Map<String, Object>> ofType(String typeId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : newestFirst()) {
			if (q.get("typeId").equals(typeId)) {
				out.add(q);
			}
		}
		return out;
	}

	/** A page of questions as list rows. */
	static AppServer.Page rows(AppServer.Page page) {
		List<Object> out = new ArrayList<Object>();
		for (Object q : page.items) {
			out.add(row(NotePaths.castMap(q)));
		}
		return new AppServer.Page(out, page.total);
	}

	/** The list row of a question (QuesList, UsualQuestion): id, title, userName, replyNum, userId. */
	static Map<String, Object> row(Map<String, Object> q) {
		Map<String, Object> u = userOfBaby((String) q.get("babyId"));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("id", q.get("id"));
		o.put("title", q.get("title"));
		o.put("userName", q.get("userName") != null ? q.get("userName") : u.getOrDefault("nickName", ""));
		o.put("replyNum", String.valueOf(replyRecords(q).size()));
		o.put("userId", q.get("userId") != null ? q.get("userId") : u.get("id"));
		return o;
	}

	/** The ReplyList payloads of a question's replies: id, content, userName, userFace, createDate. */
	static List<Object> replies(Map<String, Object> q) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : replyRecords(q)) {
			Map<String, Object> u = userOfBaby((String) r.get("babyId"));
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("id", r.get("id"));
			o.put("content", r.get("content"));
			o.put("userName", u.getOrDefault("nickName", ""));
			o.put("userFace", face((String) u.get("id")));
			o.put("createDate", r.get("createDate"));
			out.add(o);
		}
		return out;
	}

	/** The payload of a message (ReadMsg, MessageInfo): userName and fromUserFace of the sender's parent. */
	static Map<String, Object> message(Map<String, Object> m) {
		Map<String, Object> u = userOfBaby((String) m.get("fromBabyId"));
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("content", m.get("content"));
		o.put("createDate", m.get("createDate"));
		o.put("userName", u.getOrDefault("nickName", ""));
		o.put("fromUserFace", face((String) u.get("id")));
		return o;
	}

	static Map<String, Object> userOfBaby(String babyId) {
		Map<String, Object> b = babyId == null ? null : babies.get(babyId);
		Map<String, Object> u = b == null ? null : users.get(b.get("userId"));
		return u == null ? new LinkedHashMap<String, Object>() : u;
	}

	static String face(String userId) {
		Map<String, Object> u = userId == null ? null : users.get(userId);
		return u == null || u.get("faceImageUrl") == null ? "" : (String) u.get("faceImageUrl");
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> replyRecords(Map<String, Object> q) {
		return (List<Map<String, Object>>) q.get("replies");
	}
}
