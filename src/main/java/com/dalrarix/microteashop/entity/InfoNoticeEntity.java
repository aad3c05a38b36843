/*
 * Carries a notice's title, creation time and content as three strings with plain accessors. The
 * time is kept as text, so any parsing or ordering is left to the caller.
 */
package com.dalrarix.microteashop.entity;

import java.io.Serializable;

public class InfoNoticeEntity implements Serializable {
	private String notice_title;
	private String create_time;
	private String notice_content;

	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}

}
