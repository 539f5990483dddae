/*
 * Holds one measurement record in two forms: the column names of the record table and an in-memory
 * row. DataBaseHelper uses the string constants to create the columns, and RecordItemManager uses
 * them to read and write those columns. The fields and accessors carry one row between a cursor
 * and ContentValues. toString prints every field except isUploaded.
 */
package com.landadex.account;

public class RecordItem {
	/**
	 * Name of the autoincrement key column. addRecordItem never writes it, so SQLite assigns it on
	 * insert.
	 */
	public static final String ID = "id";
	public static final String UserId = "userId";
	public static final String ISFILLED = "isfilled";
	public static final String FEEDBACK = "feedback";
	public static final String SYMPTOM = "symptom";
	public static final String HISTORY = "history";
	public static final String USERNAME = "username";
	public static final String USERAGE = "userage";
	public static final String Emoji = "emoji";
	public static final String Comment = "comment";
	public static final String Hr = "hr";
	public static final String Location = "location";
	public static final String LocationString = "locationString";
	public static final String MeasureTimeLength = "measureTimeLength";
	public static final String TimeStamp = "timeStamp";
	public static final String DataPath = "dataPath";
	public static final String IsUploaded = "isUploaded";
	public static final String SCALE = "SCALE";
	public static final String MeasureStatus = "measureStatus";
	
	/**
	 * -1 marks an item not read from the table. The constructors without an id keep it, and
	 * getRecordItemByCursor overwrites it with the stored key.
	 */
	private int id = -1;
	private int location;
	private int measureTimeLength;
	private int emoji;
	private int measureStatus;
	private int feedback;
	private String symptom;
	private String history;
	private String userName;
	private String userAge;
	/**
	 * Reached through getFilled and setFilled and stored in the isfilled column.
	 */
	private int isFilled;
	private String timeStamp;
	private String dataPath;
	private String userId;
	private String comment;
	private String locationString;
	private int hr;
	/**
	 * Starts at 0, so a new item inserted unchanged is returned by
	 * queryAllNeedUploadItemsByUserId, which selects isUploaded = 0.
	 */
	private int isUploaded = 0;
	private int scale;

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}


	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAge() {
		return userAge;
	}

	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}

	public String getSymptom() {
		return symptom;
	}

	public int getFilled() {
		return isFilled;
	}

	public void setFilled(int isFilled) {
		this.isFilled = isFilled;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public String getLocationString() {
		return locationString;
	}

	public void setLocationString(String locationString) {
		this.locationString = locationString;
	}

	public RecordItem(){
		
	}
	
	/**
	 * Fills only id, emoji, timeStamp and hr. Every other int stays 0 and every String stays null,
	 * and addRecordItem stores them as they are.
	 */
	public RecordItem(int id, int emoji, String timeStamp, int hr)
	{
		this.id = id; this.emoji = emoji; this.timeStamp = timeStamp; this.hr = hr;
	}

	/**
	 * Same as above, but leaves id at -1.
	 */
	public RecordItem(int emoji, String timeStamp, int hr)
	{
		this.emoji = emoji; this.timeStamp = timeStamp; this.hr = hr;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getFeedback() {
		return feedback;
	}

	public void setFeedback(int feedback) {
		this.feedback = feedback;
	}

	public int getMeasureStatus() {
		return measureStatus;
	}

	public void setMeasureStatus(int measureStatus) {
		this.measureStatus = measureStatus;
	}

	public int getIsUploaded() {
		return isUploaded;
	}

	public void setIsUploaded(int isUploaded) {
		this.isUploaded = isUploaded;
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public int getMeasureTimeLength() {
		return measureTimeLength;
	}

	public void setMeasureTimeLength(int measureTimeLength) {
		this.measureTimeLength = measureTimeLength;
	}

	public String getDataPath() {
		return dataPath;
	}
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getEmoji() {
		return emoji;
	}
	public void setEmoji(int emoji) {
		this.emoji = emoji;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public int getHr() {
		return hr;
	}
	public void setHr(int hr) {
		this.hr = hr;
	}

	@Override
	public String toString() {
		return "Record Item: "
				+"id-"+id+" "
				+"location-"+location+" "
				+"measureTimeLength-"+measureTimeLength+ " "
				+"emoji-"+emoji+" "
				+"measureStatus-"+ measureStatus +" "
				+"symptom-"+symptom+" "
				+"history-"+history+" "
				+"username-"+userName+" "
				+"userage-"+userAge+" "
				+"isFilled-"+isFilled+" "
				+"timeStamp-"+timeStamp+" "
				+"hr-"+hr+" "
				+"dataPath-"+dataPath+" "
				+"userId-"+userId+" "
				+"scale-"+scale+" "
				+"comment-"+comment+" "
				+"feedback-"+feedback+" "
				+"locationString-"+locationString
				;
	}
}
