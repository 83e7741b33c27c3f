/*
 * Implements ProcessWorkflow as a router from process-engine calls to server services. Entry reads
 * and writes check the thread for a WorkflowExecutorContext: with one they go to EntryService,
 * without one through EntryFacade. Process lookups first consult a process stored in
 * ThreadLocalContext under "process_to_delete" before asking ProcessService. The context-free
 * setEntry, createEntry and executeProcess reuse or build an executor context and can switch its
 * call context to the internal app user for the call, writing the saved identity back in a finally
 * block.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryValueList;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ConfigurationService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.GenericService;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.facade.EntryFacade;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.platform.ProcessWorkflow;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class ProcessWorkflowImpl
  implements ProcessWorkflow
{
  /**
   * All seven services come from the constructor; destroy nulls five of them, so calls that use
   * those five must not follow destroy.
   */
  private EntryService entryService;
  private EntryFacade entryFacade;
  private ProcessService processService;
  private FormService formService;
  private ConfigurationService configurationService;
  private GenericService genericService;
  private AccessControlService accessControlService;
  
  public ProcessWorkflowImpl(FormService formService, EntryFacade entryFacade, EntryService entryService, ProcessService processService, ConfigurationService configurationService, GenericService genericService, AccessControlService accessControlService)
  {
    this.formService = formService;
    this.entryFacade = entryFacade;
    this.entryService = entryService;
    this.processService = processService;
    this.configurationService = configurationService;
    this.genericService = genericService;
    this.accessControlService = accessControlService;
  }
  
  /**
   * The stored process wins only when its GUID equals processGuid; any other value, including
   * null, falls through to ProcessService.
   */
  public String getProcessNameByGuid(String processGuid)
    throws ARException
  {
    // A process being deleted is served from the thread-local context instead of the service
    if ((ThreadLocalContext.getValue("process_to_delete") != null) && (((Process)ThreadLocalContext.getValue("process_to_delete")).getGuid().equals(processGuid))) {
      return ((Process)ThreadLocalContext.getValue("process_to_delete")).getName();
    }
    return this.processService.getProcessNameByGuid(processGuid);
  }
  
  /**
   * Unlike the GUID lookup, the stored process is matched by name, and that same object is
   * returned; otherwise ProcessService.getProcessNoCopy answers.
   */
  public Process getProcess(InternalCallContext context, String processName)
    throws ARException
  {
    if ((ThreadLocalContext.getValue("process_to_delete") != null) && (((Process)ThreadLocalContext.getValue("process_to_delete")).getName().equals(processName))) {
      return (Process)ThreadLocalContext.getValue("process_to_delete");
    }
    return this.processService.getProcessNoCopy((CallContext)context, processName);
  }
  
  /**
   * The version takes no part in the stored-process check: a stored process with the same name is
   * returned whatever processDefinitionVersion is, and only the fallback forwards the version.
   */
  public Process getProcess(InternalCallContext context, String processName, String processDefinitionVersion)
    throws ARException
  {
    if ((ThreadLocalContext.getValue("process_to_delete") != null) && (((Process)ThreadLocalContext.getValue("process_to_delete")).getName().equals(processName))) {
      return (Process)ThreadLocalContext.getValue("process_to_delete");
    }
    return this.processService.getProcessNoCopy((CallContext)context, processName, processDefinitionVersion);
  }
  
  /**
   * A WorkflowExecutorContext on the thread means the call runs inside workflow, so
   * EntryService.apiGetEntries is used; otherwise EntryFacade gets the same arguments.
   */
  public List<Entry> getEntries(InternalCallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches)
    throws ARException
  {
    WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
    if (filterContext != null) {
      return this.entryService.apiGetEntries((CallContext)context, formName, qual, fieldIds, sortInfo, startEntry, maxEntries, useLocale, numMatches);
    }
    return this.entryFacade.getEntries((CallContext)context, formName, qual, fieldIds, sortInfo, startEntry, maxEntries, useLocale, numMatches);
  }
  
  /**
   * Same routing rule as getEntries, for a TopQuery that spans several forms.
   */
  public QueryResultSet getEntriesFromMultipleForms(InternalCallContext context, TopQuery query, int startEntry, int maxEntries, boolean useLocale, Value numMatches)
    throws ARException
  {
    WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
    if (filterContext != null) {
      return this.entryService.getEntriesFromMultipleForms((CallContext)context, query, startEntry, maxEntries, useLocale, numMatches);
    }
    return this.entryFacade.getEntriesFromMultipleForms((CallContext)context, query, startEntry, maxEntries, useLocale, numMatches);
  }
  
  /**
   * Routed like getEntries, but on the EntryService path the call context carries a fixed API
   * short name for the duration of the call.
   */
  public List<EntryValueList> getListValuesFromMultiSchemaEntries(InternalCallContext context, TopQuery query, int startEntry, int maxEntries, boolean useLocale, boolean selectDistinct, Value numMatches)
    throws ARException
  {
    WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
    CallContext callContext = (CallContext)context;
    if (filterContext != null)
    {
      String originalShortName = callContext.getApiShortName();
      try
      {
        // The finally block puts the caller's short name back even when the query throws, so the
        // shared context keeps its original name afterwards.
        callContext.setApiShortName("GLVFMSE");
        return this.entryService.getListValuesFromMultiSchemaEntries(callContext, query, startEntry, maxEntries, useLocale, selectDistinct, numMatches);
      }
      finally
      {
        callContext.setApiShortName(originalShortName);
      }
    }
    return this.entryFacade.getListValuesFromMultiSchemaEntries(callContext, query, startEntry, maxEntries, useLocale, selectDistinct, numMatches);
  }
  
  /**
   * Plain delegation with no thread-local routing, unlike the entry operations.
   */
  public void scheduleProcessTimerJob(InternalCallContext context, ProcessTimer processTimer)
    throws ARException
  {
    this.processService.scheduleProcessTimerJob((CallContext)context, processTimer);
  }
  
  public Form getForm(InternalCallContext context, String name, FormGetCriteria criteria, Set<Integer> groupIds)
    throws ARException
  {
    // groupIds and criteria are passed to FormService unchanged.
    return this.formService.getForm((CallContext)context, name, criteria, groupIds);
  }
  
  public void onProcessTimerJobAdded()
    throws ARException
  {
    this.processService.onProcessTimerJobAdded();
  }
  
  /**
   * On the EntryService path the thread's WorkflowExecutorContext itself is handed over and
   * context is not used; only the EntryFacade path receives context.
   */
  public void setEntryByGUID(InternalCallContext context, Entry entry, Date timestamp, int setOption)
    throws ARException
  {
    WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
    if (filterContext != null) {
      this.entryService.setEntryByGUID(filterContext, entry, timestamp, setOption);
    } else {
      this.entryFacade.setEntryByGUID((CallContext)context, entry, timestamp, setOption);
    }
  }
  
  /**
   * Uses the same thread-local check as setEntryByGUID and returns the String produced by
   * whichever service handled the entry.
   */
  public String createEntry(InternalCallContext context, Entry entry)
    throws ARException
  {
    WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
    if (filterContext != null) {
      return this.entryService.createEntry(filterContext, entry);
    }
    return this.entryFacade.createEntry((CallContext)context, entry);
  }
  
  /**
   * Routed like setEntryByGUID: the executor context goes to EntryService when present, else
   * context goes to EntryFacade.
   */
  public void deleteEntryByGUID(InternalCallContext context, String formName, String guid, int deleteOption)
    throws ARException
  {
    WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
    if (filterContext != null) {
      this.entryService.deleteEntryByGUID(filterContext, formName, guid, deleteOption);
    } else {
      this.entryFacade.deleteEntryByGUID((CallContext)context, formName, guid, deleteOption);
    }
  }
  
  /**
   * Runs command through GenericService under an executor context reused from the thread or newly
   * built. With the flag true, the user and User-object name are saved, both set to the internal
   * app user's name, and written back in finally, so an exception from executeProcess still
   * restores them. Example: a context whose actual user and user are both u1 runs the command as
   * APP_USER, then reads u1 again.
   */
  public Value executeProcess(String command, int mask, boolean runAsRemedyAppUser)
    throws ARException
  {
    CallContext callContext = null;
    String actualUserName = null;
    String userName = null;
    Value val = null;
    try
    {
      WorkflowExecutorContext filterContext = prepareWorkflowExecutorContext(runAsRemedyAppUser);
      callContext = filterContext.getCallContext();
      if (runAsRemedyAppUser)
      {
        actualUserName = callContext.getActualUser();
        userName = callContext.getUser();
        setUserNameInCallContext(callContext, InternalUsers.APP_USER.getName(), InternalUsers.APP_USER.getName());
      }
      // The context's callContext is used even when the flag is false, so the command runs as
      // whoever that context holds.
      val = this.genericService.executeProcess(callContext, command, mask, true);
    }
    finally
    {
      // Guarded by the same flag as the switch, so nothing is written back when no switch
      // happened.
      if (runAsRemedyAppUser) {
        setUserNameInCallContext(callContext, actualUserName, userName);
      }
    }
    return val;
  }
  
  public ServerInfoMap getServerInfo(InternalCallContext context, List<ServerInfo> requestServerInfoTagList)
    throws ARException
  {
    // context is not forwarded; the answer depends only on the requested tags and
    // ConfigurationService.
    return this.configurationService.getServerInfo(requestServerInfoTagList);
  }
  
  /**
   * Always writes through EntryService with an executor context, even when none is on the thread,
   * because prepareWorkflowExecutorContext builds one.
   */
  public void setEntry(Entry entry, Date timestamp, int setOption, boolean runAsRemedyAppUser)
    throws ARException
  {
    CallContext callContext = null;
    String actualUserName = null;
    String userName = null;
    try
    {
      WorkflowExecutorContext filterContext = prepareWorkflowExecutorContext(runAsRemedyAppUser);
      // The identity is read before the switch so the finally block has the values to write back.
      if (runAsRemedyAppUser)
      {
        callContext = filterContext.getCallContext();
        actualUserName = callContext.getActualUser();
        userName = callContext.getUser();
        setUserNameInCallContext(callContext, InternalUsers.APP_USER.getName(), InternalUsers.APP_USER.getName());
      }
      this.entryService.setEntry(filterContext, entry, timestamp, setOption);
    }
    finally
    {
      if (runAsRemedyAppUser) {
        setUserNameInCallContext(callContext, actualUserName, userName);
      }
    }
  }
  
  /**
   * Same identity switch as setEntry; the return inside try still runs the finally restore before
   * the String reaches the caller.
   */
  public String createEntry(Entry entry, boolean runAsRemedyAppUser)
    throws ARException
  {
    CallContext callContext = null;
    String actualUserName = null;
    String userName = null;
    try
    {
      WorkflowExecutorContext filterContext = prepareWorkflowExecutorContext(runAsRemedyAppUser);
      if (runAsRemedyAppUser)
      {
        callContext = filterContext.getCallContext();
        actualUserName = callContext.getActualUser();
        userName = callContext.getUser();
        setUserNameInCallContext(callContext, InternalUsers.APP_USER.getName(), InternalUsers.APP_USER.getName());
      }
      return this.entryService.createEntry(filterContext, entry);
    }
    finally
    {
      if (runAsRemedyAppUser) {
        setUserNameInCallContext(callContext, actualUserName, userName);
      }
    }
  }
  
  /**
   * The first value goes to the call context's user, the second to its User object's name; when
   * getUserObject gives null, only the first write happens.
   */
  private void setUserNameInCallContext(CallContext callContext, String actualUserName, String userName)
  {
    callContext.setUser(actualUserName);
    User userObject = callContext.getUserObject();
    if (userObject != null) {
      userObject.setName(userName);
    }
  }
  
  /**
   * Returns the thread's executor context when present, else a new filter executor context that
   * WorkflowExecutorFactory builds from ContextUtils.getContext(); the flag does not affect the
   * choice.
   */
  private WorkflowExecutorContext prepareWorkflowExecutorContext(boolean runAsRemedyAppUser)
  {
    WorkflowExecutorContext filterContext = ThreadLocalStorage.getWorkFlowExecutorContext();
    if (filterContext == null) {
      filterContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(ContextUtils.getContext());
    }
    return filterContext;
  }
  
  public InternalCallContext createProcessOrchestrationContext()
    throws ARException
  {
    // The orchestration context comes entirely from ProcessService.
    return this.processService.createProcessOrchestrationContext();
  }
  
  public InternalCallContext createWorkflowCallContext(InternalCallContext context, boolean runAsUser)
    throws ARException
  {
    // runAsUser is forwarded unchanged to AccessControlService, which builds the returned context.
    return this.accessControlService.createWorkflowCallContext((CallContext)context, runAsUser);
  }
  
  public void destroy()
  {
    // genericService and accessControlService are left set, so only calls using the five nulled
    // services depend on destroy not having run.
    this.entryService = null;
    this.formService = null;
    this.configurationService = null;
    this.entryFacade = null;
    this.processService = null;
  }
}
