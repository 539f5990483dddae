/*
 * Holds the display strings for one home-list row, plus the RecordItem that the row stands for.
 * Every field starts null and changes only through its setter, with no checks or conversion. Age,
 * state and times are therefore kept as ready-made text.
 */
package com.landadex.account;

/**
 * One row of the home list: a family member and their latest record.
 */
public class HomeItem {
	private String name;
	private String age;
	private String state;
	private String title;
	private String latest_time;
	private String record;
	private String filePath;
	private String waveImagePath;
	/**
	 * Kept by reference, so changes made through the object returned by getItem() show up in this
	 * row too.
	 */
	private RecordItem item;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLatest_time() {
		return latest_time;
	}

	public void setLatest_time(String latest_time) {
		this.latest_time = latest_time;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getWaveImagePath() {
		return waveImagePath;
	}

	public void setWaveImagePath(String waveImagePath) {
		this.waveImagePath = waveImagePath;
	}

	public RecordItem getItem() {
		return item;
	}

	public void setItem(RecordItem item) {
		this.item = item;
	}
}
