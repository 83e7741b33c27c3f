/*
 * Embeddable query held as queryShort and queryLong columns in the embedding entity's table.
 * Unlike the user task's Long query, queryLong has no converter here.
 */
package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class QualificationEntity {
	
	@Column(name = "queryShort")
	protected String queryShort;
	
	@Column(name = "queryLong")
	protected String queryLong;

	public String getQueryShort() {
		return queryShort;
	}

	public void setQueryShort(String value) {
		this.queryShort = value;
	}

	public String getQueryLong() {
		return queryLong;
	}

	public void setQueryLong(String value) {
		this.queryLong = value;
	}

}
