/*
 * Embeddable pair of strings for a short and a long comment, stored in the owning entity's row.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Embeddable;

/**
 * 
 * JPA entity holding short and long comment information.
 * 
 */
@Embeddable
public class ComEntity {
	
	protected String comshort;
	
	protected String comlong;
	
	public String getComshort() {
		return comshort;
	}
	
	public void setComshort(String value) {
		this.comshort = value;
	}
	
	public String getComlong() {
		return comlong;
	}

	public void setComlong(String value) {
		this.comlong = value;
	}
	
}
