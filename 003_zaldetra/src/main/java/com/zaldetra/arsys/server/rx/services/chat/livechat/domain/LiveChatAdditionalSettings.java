/*
 * Serializable holder for two string settings, an admin key and a company name, kept inside the
 * cached live chat configuration; the setters store values as given, with no checks.
 */
package com.zaldetra.arsys.server.rx.services.chat.livechat.domain;

import java.io.Serializable;

public class LiveChatAdditionalSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private String adminKey;
	
	private String company;

	public String getAdminKey() {
		return adminKey;
	}

	public void setAdminKey(String adminKey) {
		this.adminKey = adminKey;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
    
}
