/*
 * Holds a user's profile and settings, with every value kept as a string. Several flags (push,
 * group visit, contacts visit, story recommend) are stored as the code strings "100101" and
 * "100102". A boolean getter turns each of these into true only for "100101". A no-argument setter
 * switches each flag between the two codes, while a String setter stores the raw code as received.
 * Gender is stored as a code, and the getter turns it into display text.
 */
package com.sellaRel.www.domain;

public class Account {

	private String id;// 用户ID

	private String nickName;// 用户呢称

	private String email;// 邮箱

	private String phone;// 电话

	private String readRice;// 阅读星数

	private String createDate;

	private String messageRemind;// 消息提醒时间

	private String groupVisit;// 群组访问方式

	private String contactsVisit;// 通讯录授权

	private String storyRecommend;// 故事推荐设置

	private String token;// 用户验证

	private String isEnglish; // 是否能看英文
	private String education;//学历
	private String occupation;//职业
	private String englishLevel;// 英语级别

	/**
	 * A string form of the baby data, kept separately from the babyDto object below. Setting one
	 * leaves the other unchanged.
	 */
	private String babyDTO;// 宝宝信息

	private BabyDto babyDto;// 宝宝信息
	
	
	/**
	 * Prints only the fields declared above it. The baby fields, gender, faceImageUrl, isPush and
	 * city are left out of the output.
	 */
	@Override
	public String toString() {
		return "Account [id=" + id + ", nickName=" + nickName + ", email="
				+ email + ", phone=" + phone + ", readRice=" + readRice
				+ ", createDate=" + createDate + ", messageRemind="
				+ messageRemind + ", groupVisit=" + groupVisit
				+ ", contactsVisit=" + contactsVisit + ", storyRecommend="
				+ storyRecommend + ", token=" + token + ", isEnglish="
				+ isEnglish + ", education=" + education + ", occupation="
				+ occupation + ", englishLevel=" + englishLevel + "]";
	}

	private String gender;// 用户性别

	private String faceImageUrl;

	private String isPush;// 是否推送

	/**
	 * True only when the stored code is exactly "100101". Null or any other code gives false.
	 */
	public boolean getIsPush() {
		return "100101".equals(isPush);
	}

	public void setIsPush(String isPush) {
		this.isPush = isPush;
	}

	/**
	 * Switches the flag in place. Only "100101" becomes "100102". Anything else, including null,
	 * becomes "100101", so a first call on an unset account turns the flag on.
	 */
	public void setIsPush() {
		if ("100101".equals(isPush)) {
			this.isPush = "100102";
		} else {
			this.isPush = "100101";
		}
	}

	private String city;// 城市

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getGender() {
		// Gives "男" only for the code "100201". Any other value, including null, gives "女", so an
		// unset gender displays as "女".
		return "100201".equals(gender) ? "男" : "女";
	}

	/**
	 * Returns the raw stored code rather than the display text, for code that needs the value
	 * itself.
	 */
	public String getGenderCode() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getReadRice() {
		return readRice;
	}

	public void setReadRice(String readRice) {
		this.readRice = readRice;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getMessageRemind() {
		return messageRemind;
	}

	public void setMessageRemind(String messageRemind) {
		this.messageRemind = messageRemind;
	}

	/**
	 * Same rule as getIsPush: true only for "100101".
	 */
	public boolean getGroupVisit() {
		return "100101".equals(groupVisit);
	}

	public void setGroupVisit(String groupVisit) {
		this.groupVisit = groupVisit;
	}

	/**
	 * 设置组通信录状态
	 */
	public void setGroupVisit() {
		// Null or any code other than "100101" becomes "100101".
		if ("100101".equals(groupVisit))
			this.groupVisit = "100102";
		else
			this.groupVisit = "100101";
	}

	/**
	 * True only when the stored code is exactly "100101".
	 */
	public boolean getContactsVisit() {
		return "100101".equals(contactsVisit);
	}

	public void setContactsVisit(String contactsVisit) {
		this.contactsVisit = contactsVisit;
	}

	/**
	 * Toggles between the two codes, and null becomes "100101".
	 */
	public void setContactsVisit() {
		if ("100101".equals(contactsVisit))
			this.contactsVisit = "100102";
		else
			this.contactsVisit = "100101";
	}

	/**
	 * True only when the stored code is exactly "100101".
	 */
	public boolean getStoryRecommend() {
		return "100101".equals(storyRecommend);
	}

	public void setStoryRecommend(String storyRecommend) {
		this.storyRecommend = storyRecommend;
	}

	/**
	 * Toggles between the two codes, and null becomes "100101".
	 */
	public void setStoryRecommend() {
		if ("100101".equals(storyRecommend))
			this.storyRecommend = "100102";
		else
			this.storyRecommend = "100101";
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIsEnglish() {
		return isEnglish;
	}

	public void setIsEnglish(String isEnglish) {
		this.isEnglish = isEnglish;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getEnglishLevel() {
		return englishLevel;
	}

	public void setEnglishLevel(String englishLevel) {
		this.englishLevel = englishLevel;
	}

	public String getBabyDTO() {
		return babyDTO;
	}

	public void setBabyDTO(String babyDTO) {
		this.babyDTO = babyDTO;
	}

	public BabyDto getBabyDto() {
		return babyDto;
	}

	public void setBabyDto(BabyDto babyDto) {
		this.babyDto = babyDto;
	}

	public String getFaceImageUrl() {
		return faceImageUrl;
	}

	public void setFaceImageUrl(String faceImageUrl) {
		this.faceImageUrl = faceImageUrl;
	}
}
