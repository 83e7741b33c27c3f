/*
 * Declares the server calls a process engine makes: look up process definitions, read entries from
 * one or several forms, create, update and delete entries, schedule timer jobs, and read forms and
 * server info. It also builds call contexts for orchestration and for workflow. Most calls take an
 * InternalCallContext; a second group takes only a run-as flag and chooses the identity per call.
 * Every method but destroy declares ARException.
 */
package com.zaldetra.arsys.services.v1.platform;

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
import com.zaldetra.arsys.server.extension.internalApi.impl.*;
import com.zaldetra.arsys.server.facade.EntryFacade;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The process workflow API offered to process extensions: processes, entries, forms and workflow call contexts.
 */
public interface ProcessWorkflow {

    /**
     * Resolves a process name from its GUID, the name that getProcess expects.
     */
    String getProcessNameByGuid(String processGuid) throws ARException;

    Process getProcess(InternalCallContext context, String processName) throws ARException;

    /**
     * Same lookup pinned to a given definition version.
     */
    Process getProcess(InternalCallContext context, String processName, String processDefinitionVersion) throws ARException;

    /**
     * startEntry and maxEntries page the rows, sortInfo orders them, and numMatches is passed in
     * as a Value for the match count.
     */
    List<Entry> getEntries(InternalCallContext context, String formName, Qualification qual, List<Integer> fieldIds, List<SortInfo> sortInfo, int startEntry, int maxEntries, boolean useLocale, Value numMatches) throws ARException;

    QueryResultSet getEntriesFromMultipleForms(InternalCallContext context, TopQuery query, int startEntry, int maxEntries, boolean useLocale, Value numMatches) throws ARException;

    /**
     * selectDistinct drops duplicate rows from the values listed across several forms.
     */
    List<EntryValueList> getListValuesFromMultiSchemaEntries(InternalCallContext context, TopQuery query, int startEntry, int maxEntries, boolean useLocale, boolean selectDistinct, Value numMatches) throws ARException;

    void scheduleProcessTimerJob(InternalCallContext context, ProcessTimer processTimer) throws ARException;

    Form getForm(InternalCallContext context, String name, FormGetCriteria criteria, Set<Integer> groupIds) throws ARException;

    /**
     * Takes no arguments and follows a timer job being added, as a signal rather than a request
     * with data.
     */
    void onProcessTimerJobAdded() throws ARException;

    /**
     * Addresses the entry by GUID rather than entry id; timestamp and setOption are passed through
     * with the update.
     */
    void setEntryByGUID(InternalCallContext context, Entry entry, Date timestamp, int setOption) throws ARException;

    String createEntry(InternalCallContext context, Entry entry) throws ARException;

    void deleteEntryByGUID(InternalCallContext context, String formName, String guid, int deleteOption) throws ARException;

    /**
     * Runs a command string under a mask, with the flag choosing the identity it runs as.
     */
    Value executeProcess(String command, int mask, boolean runAsRemedyAppUser) throws ARException;

    ServerInfoMap getServerInfo(InternalCallContext context, List<ServerInfo> requestServerInfoTagList) throws ARException;

    /**
     * These two overloads skip the call context and take the run-as flag instead.
     */
    void setEntry(Entry entry, Date timestamp, int setOption, boolean runAsRemedyAppUser) throws ARException;

    String createEntry(Entry entry, boolean runAsRemedyAppUser) throws ARException;

    InternalCallContext createProcessOrchestrationContext() throws ARException;

    /**
     * Derives a workflow context from an existing one, with runAsUser choosing whether the user's
     * identity is used.
     */
    InternalCallContext createWorkflowCallContext(InternalCallContext context, boolean runAsUser) throws ARException;

    /**
     * Releases the API's resources; the one call here that declares no ARException.
     */
    void destroy();
}
