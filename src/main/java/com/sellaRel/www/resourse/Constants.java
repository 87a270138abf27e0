/*
 * Holds process-wide configuration and shared state as static members. These include server
 * request paths, sharing settings, search mode codes, and mutable fields such as the current
 * account, open activities, queried books, push identifiers and change flags. The request paths
 * each start with a slash, and the default API_URL ends without one, so the two fit together. The
 * mutable fields are plain statics with no locking, so every part of the process reads and writes
 * the same values. The boolean flags start false and stay as last assigned.
 */
package com.sellaRel.www.resourse;

import android.app.Activity;

import com.sellaRel.www.domain.Account;
import com.sellaRel.www.domain.NoteWriteInfo;
import com.sellaRel.www.domain.ReadBook;

import java.util.ArrayList;
import java.util.List;

public class Constants {
	/**
	 * Starts false for each new process; the value only changes when other code assigns it.
	 */
	public static boolean accountOnline = false;
	/**
	 * Null until some code assigns the current account, so readers must handle null.
	 */
	public static Account mAccount;
	/**
	 * Null until assigned; shared by any code that reads it.
	 */
	public static NoteWriteInfo noteWriteInfo;
	public static final int DEFAULT_TRIM_LENGTH = 80;
	public static final String SINA_APPKEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_REDIRECT_URL = "http://redirect.example";

	/**
	 * Comma-separated permission list. The first literal ends with a comma, so joining the two
	 * parts gives one unbroken list.
	 */
	public static final String SCOPE =
			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog";
	// The server's address: the "api.url" setting, or the fixed default.
	public final static String API_URL = System.getProperty("api.url", "http://203.0.113.10:8081/ireader");
	/**
	 * Relative request path that goes after API_URL, like every U_ constant here.
	 */
	public static final String U_REGISTER = "/mobile/user/regist2";
	public static final String U_LOGIN = "/mobile/user/login2";
	public static final String U_INSTALL = "/mobile/user/installStart";
	public static final String U_BAIDUBIND = "/mobile/push/bind";
	public static final String U_BAIDUUNBIND = "/mobile/push/unbind";
	public static final String U_THREE_LOGIN = "/mobile/user/loginByThird2";
	public static final String U_ACCOUNTINFO = "/mobile/user/info";
	public static final String U_UPDATEACCOUNT = "/mobile/user/update2";
	public static final String U_UPDATEPWD = "/mobile/user/modifyPwd";
	public static final String U_FINDPWD = "/mobile/user/findPassword";
	public static final String U_PROFESSION = "/mobile/user/occupations";
	public static final String U_EDUCATION = "/mobile/user/educations";
	public static final String U_ENGLISH = "/mobile/user/englishLevels";
	public static final String U_FACEUPDATE = "/mobile/user/faceUpload";
	public static final String U_BABYLIST = "/mobile/baby/list";
	public static final String U_BABY_REGISTER = "/mobile/baby/regist2";
	public static final String U_BABY_UPDATE = "/mobile/baby/update";
	public static final String U_DELETEBABY = "/mobile/baby/delete";
	public static final String U_AGELIST = "/mobile/group/list2";
	public static final String U_MYREADMI = "/mobile/readRice/list";
	public static final String U_BOOKDES = "/mobile/book/info";
	public static final String U_BOOKNOTE = "/mobile/story/byBook";
	public static final String U_MYSTORY = "/mobile/story/list2";
	public static final String U_SEARCHSTORY = "/mobile/story/listByKey";
	public static final String U_SAVESTORY = "/mobile/story/save2";
	public static final String U_READTREE = "/mobile/baby/readTree";
	public static final String U_READTYPELIST = "/mobile/story/readTypeList";
	/**
	 * Unlike most paths here it ends with a slash, so the full request path needs one more segment
	 * after it.
	 */
	public static final String U_BOOKSTORY = "/mobile/story/";
	public static final String U_DELETENOTE = "/mobile/story/delete";
	/**
	 * Ends with a slash like U_BOOKSTORY, so a further segment completes the path.
	 */
	public static final String U_BOOKLIST = "/mobile/book/";
	public static final String U_SEARCHBYISBNBOOK = "/mobile/book/infoByISBN";
	public static final String U_SEARCHBOOK = "/mobile/book/groupBookListByName";
	public static final String U_BOOKLISTBYSIGN = "/mobile/book/bookListByBookPositioning";
	public static final String U_RECOMMENDBOOKLIST = "/mobile/bookPositioning/list";
	public static final String U_BOOKLISTBYMARK = "/mobile/book/bookListByBookMark";
	public static final String U_BOOKMARK = "/mobile/bookMark/list";
	public static final String U_BOOKCOMMENT = "/mobile/book/commentList";
	public static final String U_SAVENOTE = "/mobile/collection/save";
	public static final String U_MYBOOKS = "/mobile/book/readList";
	public static final String U_DSAVENOTE = "/mobile/collection/cancel";
	public static final String U_BACKRECOMMEND = "/mobile/book/groupBookListRandom";
	public static final String U_SERIESLIST = "/mobile/book/seriseList";
	public static final String U_UPLOADFILE = "/mobile/file/upload";
	public static final String U_ADDBOOKBYSD = "/mobile/book/saveBySelf";
	public static final String U_BOOKNOTECOMMENT = "/mobile/story/commentList";
	public static final String U_PUBLISHCOMMENT = "/mobile/story/comment";
	public static final String U_OTHERACCOUNT = "/mobile/baby/babyReadStats";
	public static final String U_MYMSG = "/mobile/message/list";
	public static final String U_DELETEMSG = "/mobile/message/delete";
	public static final String U_CLEARMSG = "/mobile/message/clean";
	public static final String U_PUBLISHMSG = "/mobile/message/send";
	public static final String U_MYLOVE = "/mobile/collection/list";
	public static final String U_USERFEEDBACK = "/mobile/feedback/save";
	// 交流版
	public static final String U_QUESLIST = "/mobile/question/questionList";
	public static final String U_REQUEST = "/mobile/question/addQustion";
	public static final String U_REQUESTTYPE = "/mobile/question/baseQuestTypeList";
	public static final String U_QUESTIONTYPE = "/mobile/question/questTypeList";
	public static final String U_SEARCHLIST = "/mobile/question/questionSearchList";
	public static final String U_USUAL = "/mobile/question/usualQuestionList";
	public static final String U_QUESINFO = "/mobile/question/info";
	public static final String U_ADDREPLY = "/mobile/question/addReply";
	public static final String U_REPLYLIST = "/mobile/question/replyList";
	public static final String U_MESSAGELIST = "/mobile/message/listByFromBaby";
	public static final String U_MESSAGELIST2 = "/mobile/message/newMessage";
	//空间设置
	public static final String U_TJ = "/mobile/user/config/storyRecommend";
	public static final String U_QZ = "/mobile/user/config/groupVisit";
	public static final String U_TX = "/mobile/user/config/contactsVisit";
	/**
	 * Search mode codes are distinct ints. The value 2 is skipped, so no mode here equals 2, and a
	 * switch over these codes needs no case for it.
	 */
	public static final int SEARCH_BOOK_BY_AGE = 0;
	public static final int SEARCH_BOOK_BY_SERIES = 1;
	public static final int SEARCH_BOOK_BY_ENJOY = 3;
	public static final int SEARCH_BOOK_NOTE_BY_AGE = 4;
	public static final int SEARCH_BOOK_NOTE_BY_TYPE = 5;
	public static final int SEARCH_BOOK_BY_USER_INPUT = 6;
	public static final int SEARCH_NOTE_BY_USER_INPUT = 7;
	/**
	 * Static ArrayList with no locking. Every Activity added stays reachable until it is removed,
	 * so entries must be taken out when their screens end.
	 */
	public static List<Activity> listActivity = new ArrayList<Activity>();
	//查询的绘本
	public static List<ReadBook> readBooks = new ArrayList<ReadBook>();
	//百度推送相关参数
	public static String pushChannelId;
	/**
	 * Like pushChannelId, it is null until the push registration result is stored.
	 */
	public static String pushUserId;
	/*
	 * 当宝宝更改后，推荐文章值为真
	 */
	public static boolean BABY_CHANGED_CHANGE_RECOMMENDVALUE = false;
	/**
	 * Starts false and stays true once set, until some code resets it.
	 */
	public static boolean NOTE_VALUE_CHANGED = false;
	/**
	 * A float field, so it starts at 0.0 until assigned.
	 */
	public static float totalSize;
	/**
	 * Starts false; code that reads it decides when to reset it.
	 */
	public static boolean needUpdate = false;
}
