/*
 * Declares the server contract for support files: get, list, set, delete and create. Every method
 * takes a CallContext first and declares ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.SupportFile;

import java.util.List;

public interface SupportFileFacade {
    /**
     * Takes a String accessId, whereas the list and delete methods take formName as String and
     * accessId as int.
     */
    SupportFile getSupportFile(CallContext context, String accessId, int objectPropId, int accessType, int accessFlags) throws ARException;

    /**
     * Returns Integer values, not SupportFile objects.
     */
    List<Integer> getListSupportFile(CallContext context, String formName, int accessId, int accessType, int accessFlags) throws ARException;

    void setSupportFile(CallContext context, SupportFile fileInfo) throws ARException;

    void deleteSupportFile(CallContext context, String formName, int accessId, int accessType, int accessFlags) throws ARException;

    void createSupportFile(CallContext context, SupportFile fileInfo) throws ARException;


}
