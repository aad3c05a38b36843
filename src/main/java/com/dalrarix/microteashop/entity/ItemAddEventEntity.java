/*
 * Holds three string totals (bookin, bookout and booktotal) alongside two two-dimensional string
 * tables. All are set and read through plain accessors.
 */
package com.dalrarix.microteashop.entity;

import java.io.Serializable;

public class ItemAddEventEntity implements Serializable {
	private String bookin;
	private String bookout;
	/**
	 * booktotal is stored as given and is never computed here from bookin and bookout.
	 */
	private String booktotal;
	/**
	 * The caller that fills these arrays decides their row and column layout. Setters keep the
	 * array reference and getters return it, so edits made through either one change this entity.
	 */
	private String[][] bookinlist;
	private String[][] bookoutlist;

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

	public String getBooktotal() {
		return booktotal;
	}

	public void setBooktotal(String booktotal) {
		this.booktotal = booktotal;
	}

	public String[][] getBookinlist() {
		return bookinlist;
	}

	public void setBookinlist(String[][] bookinlist) {
		this.bookinlist = bookinlist;
	}

	public String[][] getBookoutlist() {
		return bookoutlist;
	}

	public void setBookoutlist(String[][] bookoutlist) {
		this.bookoutlist = bookoutlist;
	}

}
