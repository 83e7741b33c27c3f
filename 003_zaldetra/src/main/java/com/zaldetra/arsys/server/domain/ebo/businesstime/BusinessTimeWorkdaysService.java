/*
 * Adds to the generic workday service a lookup of one workday record by name, which may throw
 * ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface BusinessTimeWorkdaysService extends EBOService<BusinessTimeWorkdays> {
	BusinessTimeWorkdays getWorkdayByName(String name) throws ARException;
}
