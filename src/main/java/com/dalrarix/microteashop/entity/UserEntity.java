/*
 * Holds the shop owner's login data as four strings. The no-argument constructor lets a mapper
 * build it from the login reply or from the stored copy. The four-argument constructor builds one
 * directly from known values.
 */
package com.dalrarix.microteashop.entity;

/**
 * 店主登录信息，User/login 的返回；也存在 SharedPreferences 的 user_info 里（见 SP）。
 */
public class UserEntity {
	private String userid;// 用户ID
	private String username;// 用户名
	private String head;// 头像
	private String create_time;// 注册时间

	public UserEntity() {
	}

	/**
	 * Arguments go in field order: ID, name, head, registration time.
	 */
	public UserEntity(String userid, String username, String head, String create_time) {
		this.userid = userid;
		this.username = username;
		this.head = head;
		this.create_time = create_time;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}
