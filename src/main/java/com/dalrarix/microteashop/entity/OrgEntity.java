/*
 * Holds a host's id, company and logo as three strings with plain accessors, plus a toString
 * override for logging.
 */
package com.dalrarix.microteashop.entity;

public class OrgEntity {
	private String host_id;
	private String host_company;
	private String host_logo;

	public String getHost_id() {
		return host_id;
	}

	public void setHost_id(String host_id) {
		this.host_id = host_id;
	}

	public String getHost_company() {
		return host_company;
	}

	public void setHost_company(String host_company) {
		this.host_company = host_company;
	}

	public String getHost_logo() {
		return host_logo;
	}

	public void setHost_logo(String host_logo) {
		this.host_logo = host_logo;
	}

	@Override
	public String toString() {
		// Renders all three fields under the label Org, printing null ones as text. For example,
		// with only the id set to 1 it yields Org [host_id=1, host_company=null, host_logo=null].
		return "Org [host_id=" + host_id + ", host_company=" + host_company
				+ ", host_logo=" + host_logo + "]";
	}
}
