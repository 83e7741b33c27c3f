/*
 * Next ID to hand out together with an integer ID range type.
 */
package com.zaldetra.arsys.domain.form;

public interface NextId {
	int getNextId();
	
	void setNextId(int nextId);

	int getIdRangeType();

	void setIdRangeType(int idRangeType);
}
