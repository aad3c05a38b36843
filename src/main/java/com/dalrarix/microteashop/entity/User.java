/*
 * Holds one main-account profile as a mutable bean whose fields are all Strings, filled through
 * setters and read through getters. The getters return the stored value unchanged, except the
 * company name, which comes back trimmed. toString prints every field raw, so it is the one read
 * path that shows the stored, untrimmed text. Serializable lets an instance be written with Java
 * serialization.
 */
package com.dalrarix.microteashop.entity;

import java.io.Serializable;

/**
 * Java serialization can write every field as is, because each one is a String.
 */
public class User implements Serializable
{
	private String hostid;	//主账号id
	private String hostcompany;	//主账号名称
	private String hostmobile;	//主账号手机号
	private String hostcreate;	//主账号创建时间
	private String hostexp;	//主账号到期时间
	private String regcode;
	private String mccno;	//主账号行业类别
	private String mccname;
	private String hostlevel;	//主账号等级
	/**
	 * The count is stored as text, and the setter does no numeric check, so any string is kept.
	 */
	private String shopcnt;  //主账号门店数量
	private String viplevel;	//主账号会员等级数量
	private String vipalert;	//会员列表 :提示1否
	private String goodsalert;	//商品列表 :提示1否
	private String offlineflag; //是否支持离线交易标志
	
	public String getHostid()
	{
		return hostid;
	}
	public void setHostid(String hostid)
	{
		this.hostid = hostid;
	}
	public String getHostcompany()
	{
		// Trims on every read, so a stored "  Tea House " comes back as "Tea House". If
		// hostcompany was never set, or was set to null, this call throws NullPointerException.
		return hostcompany.trim();
	}
	public void setHostcompany(String hostcompany)
	{
		this.hostcompany = hostcompany;
	}
	public String getHostmobile()
	{
		return hostmobile;
	}
	public void setHostmobile(String hostmobile)
	{
		this.hostmobile = hostmobile;
	}
	public String getHostcreate()
	{
		return hostcreate;
	}
	public void setHostcreate(String hostcreate)
	{
		this.hostcreate = hostcreate;
	}
	public String getHostexp()
	{
		return hostexp;
	}
	public void setHostexp(String hostexp)
	{
		this.hostexp = hostexp;
	}
	public String getRegcode()
	{
		return regcode;
	}
	public void setRegcode(String regcode)
	{
		this.regcode = regcode;
	}
	public String getMccno()
	{
		return mccno;
	}
	public void setMccno(String mccno)
	{
		this.mccno = mccno;
	}
	
	
	public String getMccname()
	{
		return mccname;
	}
	public void setMccname(String mccname)
	{
		this.mccname = mccname;
	}
	public String getHostlevel()
	{
		return hostlevel;
	}
	public void setHostlevel(String hostlevel)
	{
		this.hostlevel = hostlevel;
	}
	public String getShopcnt()
	{
		return shopcnt;
	}
	public void setShopcnt(String shopcnt)
	{
		this.shopcnt = shopcnt;
	}
	
	public String getViplevel()
	{
		return viplevel;
	}
	public void setViplevel(String viplevel)
	{
		this.viplevel = viplevel;
	}
	public String getVipalert()
	{
		return vipalert;
	}
	public void setVipalert(String vipalert)
	{
		this.vipalert = vipalert;
	}
	public String getGoodsalert()
	{
		return goodsalert;
	}
	public void setGoodsalert(String goodsalert)
	{
		this.goodsalert = goodsalert;
	}
	public String getOfflineflag() {
		return offlineflag;
	}
	public void setOfflineflag(String offlineflag) {
		this.offlineflag = offlineflag;
	}
	@Override
	public String toString()
	{
		// Reads the fields directly, so it prints "null" for unset values instead of throwing, and
		// shows hostcompany without the trim the getter applies.
		return "User [hostid=" + hostid + ", hostcompany=" + hostcompany
				+ ", hostmobile=" + hostmobile + ", hostcreate=" + hostcreate
				+ ", hostexp=" + hostexp + ", regcode=" + regcode + ", mccno="
				+ mccno + ", mccname=" + mccname + ", hostlevel=" + hostlevel
				+ ", shopcnt=" + shopcnt + ", viplevel=" + viplevel
				+ ", vipalert=" + vipalert + ", goodsalert=" + goodsalert + ", offlineflag="
				+ offlineflag + "]";
	}
	
	
	
}
