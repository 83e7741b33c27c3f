/*
 * Declares the server contract for process definitions: fetching, listing names or locators,
 * create, update and delete, bulk fetching, flow elements, name and GUID lookups, access checks,
 * existence checks, and timer job scheduling. All but onProcessTimerJobAdded take a CallContext
 * first, and every method declares ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

public interface ProcessFacade {

    /**
     * Process is written fully qualified throughout because the bare name would resolve to
     * java.lang.Process, which Java imports implicitly.
     */
    com.zaldetra.arsys.domain.process.Process getProcess(CallContext context, String windowOs, ProcessGetCriteria processGetCriteria) throws ARException;

    List<String> getProcessNames(CallContext context, long majorVersion, ObjectPropertyMap objectPropertyMap) throws ARException;

    void createProcess(CallContext context, com.zaldetra.arsys.domain.process.Process session) throws ARException;

    void deleteProcess(CallContext callContext, String windowfeatual) throws ARException;

    void setProcess(CallContext callContext, com.zaldetra.arsys.domain.process.Process theRequest, ProcessSetCriteria theParameters) throws ARException;

    /**
     * isCompression is a boxed Boolean that may be null, while the following b is a primitive
     * boolean that cannot.
     */
    List<com.zaldetra.arsys.domain.process.Process> getProcesses(CallContext context, long majorVersion, String compressionPath, Boolean isCompression, boolean b, List<String> windowOs,
            ProcessGetMultiCriteria processGetMultiCriteria, ObjectPropertyMap imageTypesPropertyMap, List<MetadataSortInfo> listGroup) throws ARException;

    List<MetadataDefLocator> getProcessLocators(CallContext context, long majorVersion, ObjectPropertyMap objectPropertyMap) throws ARException;

    List<com.zaldetra.arsys.domain.process.Process> getProcessesByLocators(CallContext context, long majorVersion, List<? extends MetadataDefLocator> metadataDefLocators,
            ProcessGetMultiCriteria processGetMultiCriteria) throws ARException;

    ProcessFlowElement getProcessFlowElement(CallContext context, String parameter, String windowNote) throws ARException;

    /**
     * getProcessGuidByName and getProcessNameByGuid map between the two identifiers in opposite
     * directions.
     */
    String getProcessGuidByName(CallContext callContext, String parameter) throws ARException;

    String getProcessNameByGuid(CallContext callContext, String windoDetails) throws ARException;

    /**
     * The three access checks each take a String name and return a boolean, one for change,
     * execute and read access.
     */
    boolean hasProcessChangeAccess(CallContext callContext, String nameOfObject) throws ARException;

    boolean hasProcessExecuteAccess(CallContext callContext, String processName) throws ARException;

    boolean hasProcessReadAccess(CallContext callContext, String nameOfObject) throws ARException;

    boolean isProcessExist(CallContext callContext, String processName) throws ARException;

    /**
     * Scheduling takes a ProcessTimer, while onProcessTimerJobAdded takes no arguments at all, not
     * even a CallContext.
     */
    void scheduleProcessTimerJob(CallContext callContext, ProcessTimer processTimer) throws ARException;

    void onProcessTimerJobAdded() throws ARException;

}
