/*
 * Declares the contract for managing process definitions. It covers lookup by name, GUID or
 * locator, listing names and locators with optional Qualification filtering, create, set and
 * delete, per-process access checks, and scheduling of process timer jobs. The interface carries
 * the server group component annotation, and its init, takeover and failover methods are annotated
 * for the server group machinery to call. Most methods take a CallContext, while the GUID and name
 * translations, flow element lookup and timer job methods do not.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.rx.processengine.business.RuntimeService;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

import java.util.List;

/**
 * Registers the interface with the server group annotations under OperationType.ESCALATION, the
 * same type whose controlling server ServerGroupService can report.
 */
@ServerGroupComponent(type = OperationType.ESCALATION)
public interface ProcessService extends ARService
{
	public boolean isProcessExist(CallContext callContext, String name);

	/**
	 * The domain Process type is written fully qualified throughout, because with no import the
	 * simple name Process resolves to java.lang.Process. Unlike the getProcessNoCopy overloads,
	 * this one takes a ProcessGetCriteria.
	 */
	public com.zaldetra.arsys.domain.process.Process getProcess(CallContext callContext, String name, ProcessGetCriteria criteria) throws ARException;

    public com.zaldetra.arsys.domain.process.Process getProcessNoCopy(CallContext callContext, String name) throws ARException;

	/**
	 * Differs from the two-argument overload only by the extra baseName argument.
	 */
	public com.zaldetra.arsys.domain.process.Process getProcessNoCopy(CallContext callContext, String name, String baseName) throws ARException;

	public java.util.List<String> getProcessNames(CallContext callContext, long serverObjectTypes, ObjectPropertyMap criteria)
			throws ARException;

    /**
     * Adds a Qualification filter on top of the property map. The same with and without
     * Qualification pairing repeats for getProcesses and getProcessLocators.
     */
    public java.util.List<String> getProcessNames(CallContext callContext, long serverObjectTypes, ObjectPropertyMap properties, Qualification qualification)
            throws ARException;

	public void createProcess(CallContext callContext, com.zaldetra.arsys.domain.process.Process proc) throws ARException;

	public void deleteProcess(CallContext callContext, String name) throws ARException;

	public void setProcess(CallContext callContext, com.zaldetra.arsys.domain.process.Process proc, ProcessSetCriteria criteria) throws ARException;

    public void setProcess(CallContext callContext, com.zaldetra.arsys.domain.process.Process proc,
                           ProcessSetCriteria criteria, boolean upgrade) throws ARException;

    /**
     * The later overload names its string list includeFilters rather than selections and adds a
     * trailing Qualification. showAll is a boxed Boolean, so unlike restricted it can be passed as
     * null.
     */
    public List<com.zaldetra.arsys.domain.process.Process> getProcesses(CallContext callContext, long serverObjectTypes, String propertyRequestType,
                                                                   Boolean showAll, boolean restricted , List<String> selections, ProcessGetMultiCriteria criteria,
                                                                   ObjectPropertyMap properties, List<MetadataSortInfo> sortInfo)
            throws ARException;

    public java.util.List<com.zaldetra.arsys.domain.process.Process> getProcesses(CallContext callContext, long serverObjectTypes, String propertyRequestType,
																			 Boolean showAll, boolean restricted, List<String> includeFilters, ProcessGetMultiCriteria criteria,
                                                                             ObjectPropertyMap properties, List<MetadataSortInfo> sortInfo,
                                                                             Qualification qualification)
            throws ARException;

    public List<MetadataDefLocator> getProcessLocators(CallContext callContext, long serverObjectTypes, ObjectPropertyMap properties)
            throws ARException;

	public List<MetadataDefLocator> getProcessLocators(CallContext callContext, long serverObjectTypes, ObjectPropertyMap properties, Qualification qualification)
			throws ARException;

	/**
	 * The wildcard lets a list of any MetadataDefLocator subtype be passed, such as one returned
	 * by getProcessLocators.
	 */
	public java.util.List<com.zaldetra.arsys.domain.process.Process> getProcessesByLocators(CallContext callContext, long serverObjectTypes,
			List<? extends MetadataDefLocator> definitionLocators, ProcessGetMultiCriteria  criteria) throws ARException;

	/**
	 * Needs a CallContext, while the reverse getProcessNameByGuid below takes only the GUID.
	 */
	public String getProcessGuidByName(CallContext callContext, String processName) throws ARException;

	public String getProcessNameByGuid(String processGuid) throws ARException;

	public ProcessFlowElement getProcessFlowElement(String processName, String elementId) throws ARException;

	/**
	 * The three access checks share the same shape: caller context plus process name, returning a
	 * boolean and able to throw ARException.
	 */
	public boolean hasProcessChangeAccess(CallContext callContext, String processName) throws ARException;

	public boolean hasProcessExecuteAccess(CallContext callContext, String processName) throws ARException;

	public boolean hasProcessReadAccess(CallContext callContext, String processName) throws ARException;

	public void scheduleProcessTimerJob(CallContext callContext, ProcessTimer processTimer) throws ARException;

    /**
     * The only method here that creates and returns an InternalCallContext rather than receiving a
     * context.
     */
    InternalCallContext createProcessOrchestrationContext();

    @ServerGroupInit
    public void init(ServerGroupContext serverGroupContext) throws ARException;

    // Restart process timer job on takeover
    @OnTakeover
    void restartProcessTimerJob();

    // Pause process timer job on failover
    @OnFailover
    void pauseProcessTimerJob();

    /**
     * Setter injection of the process engine RuntimeService, with no exception declared.
     */
    void setRuntimeService(RuntimeService runtimeService);

    /**
     * Like acquireJobs below, it takes no context or arguments.
     */
    public void onProcessTimerJobAdded() throws ARException;

    public void acquireJobs() throws ARException;

    /**
     * Maps one workflow name to a list of process definition names.
     */
    public List<String> getCallerProcessDefinitionNames(String workflowName) throws ARException;

    public String getNameByGuid(String guid) throws ARException;

	public String getGuidByName(String name) throws ARException;

	public ScopeLocator getScopeLocatorByName(String name) throws ARException;
}
