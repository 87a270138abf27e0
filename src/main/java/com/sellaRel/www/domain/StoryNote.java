/*
 * Holds one reading note with its counters, status codes and related records, mostly as strings.
 * The baby data appears twice: as the string babyDto and as the BabyDto object mbBabyDto, which
 * are set independently. isCollection is exposed as a boolean that is true only for "100102". The
 * Account flags use the opposite code, "100101".
 */
package com.sellaRel.www.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a note also serializes BabyDto, ReadBook, NoteResouse and the list
 * objects, so each must be serializable too.
 */
public class StoryNote implements Serializable {

	private String id;// 笔记id

	private String content;// 笔记内容

	private String status;// 笔记状态

	private String userName;// 用户名称

	private String createDate;// 创建时间

	private String isRecommend;// 是否推荐

	private String readTime;// 阅读时间

	private String groupId;// 组成员id

	private String readType;// 阅读方式

	/**
	 * Book and resource data are kept both as these strings and as the lists below. Nothing here
	 * keeps the two forms in step.
	 */
	private String bookdtos;// 书籍

	private String resourcedtos;// 资源

	private String babyDto;// 宝宝id

	/**
	 * Counts are stored as strings, so callers must parse them before doing arithmetic.
	 */
	private String spCount;// 想你

	private String scCount;// 收藏

	private String ccCount;// 评论

	private String readTypeStr;// 阅读方式

	private BabyDto mbBabyDto;

	private String isCollection;

	/**
	 * True only for "100102". Null or any other value gives false.
	 */
	public boolean getIsCollection() {
		return "100102".equals(isCollection);
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	/**
	 * Null until set. Both list getters return the stored list itself, not a copy.
	 */
	private List<ReadBook> readBooks;// 阅读的书籍

	private List<NoteResouse> noteResouses;// 阅读的书籍资源

	public BabyDto getMbBabyDto() {
		return mbBabyDto;
	}

	public void setMbBabyDto(BabyDto mbBabyDto) {
		this.mbBabyDto = mbBabyDto;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getReadType() {
		return readType;
	}

	public void setReadType(String readType) {
		this.readType = readType;
	}

	public String getBookdtos() {
		return bookdtos;
	}

	public void setBookdtos(String bookdtos) {
		this.bookdtos = bookdtos;
	}

	public String getResourcedtos() {
		return resourcedtos;
	}

	public void setResourcedtos(String resourcedtos) {
		this.resourcedtos = resourcedtos;
	}

	public String getBabyDto() {
		return babyDto;
	}

	public void setBabyDto(String babyDto) {
		this.babyDto = babyDto;
	}

	public String getSpCount() {
		return spCount;
	}

	public void setSpCount(String spCount) {
		this.spCount = spCount;
	}

	public String getScCount() {
		return scCount;
	}

	public void setScCount(String scCount) {
		this.scCount = scCount;
	}

	public String getCcCount() {
		return ccCount;
	}

	public void setCcCount(String ccCount) {
		this.ccCount = ccCount;
	}

	public String getReadTypeStr() {
		return readTypeStr;
	}

	public void setReadTypeStr(String readTypeStr) {
		this.readTypeStr = readTypeStr;
	}

	public List<ReadBook> getReadBooks() {
		return readBooks;
	}

	public void setReadBooks(List<ReadBook> readBooks) {
		this.readBooks = readBooks;
	}

	public List<NoteResouse> getNoteResouses() {
		return noteResouses;
	}

	public void setNoteResouses(List<NoteResouse> noteResouses) {
		this.noteResouses = noteResouses;
	}

}
