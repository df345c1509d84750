/*
 * Extends AbstractBean with private fields for one push message, read and written only through
 * getters and setters, and names three push type codes.
 */
package com.zenvinor.gamecenter.bean;

public class PushMessageBean extends AbstractBean {

	/**
	 * Codes for push_type; the setter accepts any int, so values outside 0 to 2 are kept as given.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_GAME = 1;
	public static final int TYPE_NEWS = 2;
	
	private String title;
	/**
	 * Starts at 0, which equals TYPE_NONE.
	 */
	private int push_type;
	/**
	 * game_id is a string, while id is an int.
	 */
	private String game_id;
	private String push_url;
	private String push_message;
	private int newstime;
	private int id;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getPush_type() {
		return push_type;
	}
	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}
	public String getGame_id() {
		return game_id;
	}
	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}
	public String getPush_url() {
		return push_url;
	}
	public void setPush_url(String push_url) {
		this.push_url = push_url;
	}
	public String getPush_message() {
		return push_message;
	}
	public void setPush_message(String push_message) {
		this.push_message = push_message;
	}
	public int getNewstime() {
		return newstime;
	}
	public void setNewstime(int newstime) {
		this.newstime = newstime;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
