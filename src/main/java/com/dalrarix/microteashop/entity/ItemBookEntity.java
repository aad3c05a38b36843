/*
 * Holds bookin, bookout, profit and booktype strings together with two lists of
 * ItemQuarterAccountEntity rows, one list for each side.
 */
package com.dalrarix.microteashop.entity;

import java.io.Serializable;
import java.util.List;

public class ItemBookEntity implements Serializable {
	private String bookin;
	private String bookout;
	/**
	 * profit is stored as given and is never derived here from bookin and bookout.
	 */
	private String profit;
	private String booktype;
	/**
	 * Both lists start as null, unlike the list in InventListEntity, so callers must check them or
	 * set them before iterating. The setters keep the caller's list reference.
	 */
	private List<ItemQuarterAccountEntity> bookinlist;
	private List<ItemQuarterAccountEntity> bookoutlist;

	public String getBookin() {
		return bookin;
	}

	public void setBookin(String bookin) {
		this.bookin = bookin;
	}

	public String getBookout() {
		return bookout;
	}

	public void setBookout(String bookout) {
		this.bookout = bookout;
	}

	public String getProfit() {
		return profit;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	public String getBooktype() {
		return booktype;
	}

	public void setBooktype(String booktype) {
		this.booktype = booktype;
	}

	public List<ItemQuarterAccountEntity> getBookinlist() {
		return bookinlist;
	}

	public void setBookinlist(List<ItemQuarterAccountEntity> bookinlist) {
		this.bookinlist = bookinlist;
	}

	public List<ItemQuarterAccountEntity> getBookoutlist() {
		return bookoutlist;
	}

	public void setBookoutlist(List<ItemQuarterAccountEntity> bookoutlist) {
		this.bookoutlist = bookoutlist;
	}

}
