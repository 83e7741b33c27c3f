/*
 * Adds a by-name lookup to the generic segment-entity service. It returns a list, so one name may
 * match several records.
 */
package com.zaldetra.arsys.server.domain.ebo.businesstime;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.List;

public interface BusinessTimeSegmentEntityService extends EBOService<BusinessTimeSegmentEntity>
{
    public List<BusinessTimeSegmentEntity> getSegmentEntityByName(String name) throws ARException;
}
