package com.dalrarix.microteashop.entity;

/**
 * 接口的统一返回 {"state":int,"result":...}。state：0 成功，1 失败，其他状态也提示 result；
 * result 为对象或数组时，fastjson 把它重新序列化成字符串，再交给各页面解析。
 */
public class RespEntity {
	/**
	 * A response without "state" leaves 0, which reads as success.
	 */
	private int state;// 状态
	private String result;// 结果或提示信息

	public RespEntity() {
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
