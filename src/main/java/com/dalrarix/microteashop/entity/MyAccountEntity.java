/*
 * Holds sixteen strings in four groups of four, one group each for day, month, quarter and year.
 * Each group pairs a cur field with in, out and total values. Everything goes through plain
 * accessors, so nothing computes a total from its in and out values or keeps the four periods
 * consistent with one another. A caller filling the object must set every group itself, and any
 * unset field stays null.
 */
package com.dalrarix.microteashop.entity;

import java.io.Serializable;

public class MyAccountEntity implements Serializable {
	/**
	 * Each cur field is set independently of the amounts in its group and is kept in whatever text
	 * format the caller supplies.
	 */
	private String curday;
	private String dayin;
	private String dayout;
	/**
	 * Stored as given, not derived. For example, after setDayin("100") and setDayout("40"),
	 * getDaytotal() still returns null, not 60, until setDaytotal is called.
	 */
	private String daytotal;
	private String curmonth;
	private String monthin;
	private String monthout;
	private String monthtotal;
	/**
	 * The quarter group works the same way as the day group: curquarter, quarterin, quarterout and
	 * quartertotal are four independent strings.
	 */
	private String curquarter;
	private String quarterin;
	private String quarterout;
	private String quartertotal;
	private String curyear;
	private String yearin;
	private String yearout;
	/**
	 * Like the other totals, yeartotal is never summed from the month or quarter groups.
	 */
	private String yeartotal;

	public String getCurday() {
		return curday;
	}

	public void setCurday(String curday) {
		this.curday = curday;
	}

	public String getDayin() {
		return dayin;
	}

	public void setDayin(String dayin) {
		this.dayin = dayin;
	}

	public String getDayout() {
		return dayout;
	}

	public void setDayout(String dayout) {
		this.dayout = dayout;
	}

	public String getDaytotal() {
		return daytotal;
	}

	public void setDaytotal(String daytotal) {
		this.daytotal = daytotal;
	}

	public String getCurmonth() {
		return curmonth;
	}

	public void setCurmonth(String curmonth) {
		this.curmonth = curmonth;
	}

	public String getMonthin() {
		return monthin;
	}

	public void setMonthin(String monthin) {
		this.monthin = monthin;
	}

	public String getMonthout() {
		return monthout;
	}

	public void setMonthout(String monthout) {
		this.monthout = monthout;
	}

	public String getMonthtotal() {
		return monthtotal;
	}

	public void setMonthtotal(String monthtotal) {
		this.monthtotal = monthtotal;
	}

	public String getCurquarter() {
		return curquarter;
	}

	public void setCurquarter(String curquarter) {
		this.curquarter = curquarter;
	}

	public String getQuarterin() {
		return quarterin;
	}

	public void setQuarterin(String quarterin) {
		this.quarterin = quarterin;
	}

	public String getQuarterout() {
		return quarterout;
	}

	public void setQuarterout(String quarterout) {
		this.quarterout = quarterout;
	}

	public String getQuartertotal() {
		return quartertotal;
	}

	public void setQuartertotal(String quartertotal) {
		this.quartertotal = quartertotal;
	}

	public String getCuryear() {
		return curyear;
	}

	public void setCuryear(String curyear) {
		this.curyear = curyear;
	}

	public String getYearin() {
		return yearin;
	}

	public void setYearin(String yearin) {
		this.yearin = yearin;
	}

	public String getYearout() {
		return yearout;
	}

	public void setYearout(String yearout) {
		this.yearout = yearout;
	}

	public String getYeartotal() {
		return yeartotal;
	}

	public void setYeartotal(String yeartotal) {
		this.yeartotal = yeartotal;
	}

}
