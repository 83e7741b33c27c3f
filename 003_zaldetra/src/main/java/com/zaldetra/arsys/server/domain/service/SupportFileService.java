/*
 * Declares create, read, update and delete of support files, plus listing by form name.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.SupportFile;

import java.util.List;

public interface SupportFileService
{

    /**
     * Reads by form name and field ID, whereas listing and deletion address files by guid,
     * instance ID, support index and request ID.
     */
    SupportFile getSupportFile(CallContext callContext, String formName, int fieldId, int supportIndex, int remedyInstanceId) throws ARException;

    List<SupportFile> getSupportFiles(CallContext callContext, String formName) throws ARException;

    List<Integer> getListSupportFile(CallContext callContext, String guid, int remedyInstanceId, int supportIndex, int requestId) throws ARException;

    void setSupportFile(CallContext callContext, SupportFile supportFile) throws ARException;

    void deleteSupportFile(CallContext callContext, String guid, int remedyInstanceId, int supportIndex, int requestId) throws ARException;

    void createSupportFile(CallContext callContext, SupportFile supportFile) throws ARException;
}
