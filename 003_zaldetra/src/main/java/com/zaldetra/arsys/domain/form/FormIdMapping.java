/*
 * Pairs a form ID with its original ID and a hash string.
 */
package com.zaldetra.arsys.domain.form;

public interface FormIdMapping {
	int getId();
	void setId(int id);

	int getOriginalId();
	void setOriginalId(int originalId);

	String getHash();
	void setHash(String hash);
}
