/*
 * Extends the EBOService contract for DSOMap with one call taking a form name plus from and to
 * field IDs; it may throw ARException.
 */
package com.zaldetra.arsys.server.domain.ebo.dso;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * The service interface for the DSO Mappings.
 */
public interface DSOMapService extends EBOService<DSOMap> {

    public void setFieldId(CallContext callContext, String formName, int fromFieldId, int toFieldId) throws ARException;

}
