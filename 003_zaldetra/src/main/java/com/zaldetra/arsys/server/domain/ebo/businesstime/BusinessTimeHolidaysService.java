/*
 * Adds to the generic service for holiday records a lookup of one record by name, which may throw
 * ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

public interface BusinessTimeHolidaysService extends EBOService<BusinessTimeHolidays>
{
    public BusinessTimeHolidays getHolidayByName(String name) throws ARException;
}
