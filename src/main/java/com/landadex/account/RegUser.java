/*
 * A plain bean with one getter and one setter per field and no validation. Strings, including
 * null, are stored exactly as given. The numeric fields stay 0 until they are set, so a 0 cannot
 * be told apart from "never set". ReportListFragment reads the current user's token and userId
 * from here to authenticate its feedback-list request.
 */
package com.landadex.account;

/**
 * A registered user as the server returns it (Gson fills the fields by their JSON keys) and as
 * RegUserManager stores it in the user_info table. oldPassword is sent on a profile update only
 * and has no column.
 */
public class RegUser {
	/**
	 * A numeric id, separate from the string userId that requests carry as a body parameter.
	 */
	private int id;
	private String phoneNumber;
	private String realName;
	private String hospital;
	/**
	 * Stored as an int code; this class enforces no range on it.
	 */
	private int gender;
	private String face;
	private String birthday;
	/**
	 * Held as a plain float with no unit handling; 0 can mean either unset or a real zero.
	 */
	private float height;
	private String importantContact;
	private String importantPhone;
	/**
	 * Together with rePassword, this is a second copy typed by the user; nothing in this class
	 * compares the two.
	 */
	private String password;
	private String rePassword;
	private String oldPassword;
	private int platform;
	private float weight;
	private String createTime;
	/**
	 * Sent as the userId body parameter by ReportListFragment's request, alongside token.
	 */
	private String userId;
	/**
	 * The session credential that ReportListFragment posts as the token parameter; a null here is
	 * sent as whatever the networking library makes of null.
	 */
	private String token;
	private String localFace;
	private String medicalIdCard;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getImportantContact() {
		return importantContact;
	}

	public void setImportantContact(String importantContact) {
		this.importantContact = importantContact;
	}

	public String getImportantPhone() {
		return importantPhone;
	}

	public void setImportantPhone(String importantPhone) {
		this.importantPhone = importantPhone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRePassword() {
		return rePassword;
	}

	public void setRePassword(String rePassword) {
		this.rePassword = rePassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLocalFace() {
		return localFace;
	}

	public void setLocalFace(String localFace) {
		this.localFace = localFace;
	}

	public String getMedicalIdCard() {
		return medicalIdCard;
	}

	public void setMedicalIdCard(String medicalIdCard) {
		this.medicalIdCard = medicalIdCard;
	}
}
