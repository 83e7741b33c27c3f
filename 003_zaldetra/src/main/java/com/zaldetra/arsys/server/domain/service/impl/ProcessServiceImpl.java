/*
 * Reads, creates, updates and deletes process definitions through ProcessRepository. Each
 * repository call is wrapped in validation, authorization checks and optional listener callbacks,
 * and the changed-by, time, owner and diary data are stamped over a process and its nested
 * sub-processes. getProcess, getProcessNoCopy and getProcessFlowElement first return a process
 * parked under the thread-local key process_to_delete. Timer-job scheduling depends on a
 * RuntimeService injected after construction and on group membership recorded by init, and
 * setRuntimeService, init and restartProcessTimerJob can each trigger scheduleAllJobs.
 * restartProcessTimerJob and scheduleAllJobs run their bodies through a chain of closures: first
 * the AR transaction manager, then Spring's transaction aspect, then the static *Unwrapped
 * methods.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ProcessCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.domain.process.SubProcess;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.rx.processengine.business.RuntimeService;
import com.zaldetra.arsys.server.accesscontrol.ProcessAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.runtime.jms.SchedulingMessageData;
import com.zaldetra.arsys.server.domain.scheduler.ARServerScheduler;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.service.ProcessService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class ProcessServiceImpl implements ProcessService {

    private final ProcessRepository processRepository;
    private final MetadataValidationHandler validationHandler;
    private final ProcessCriteriaHandler criteriaHandler;
    private final MetadataServiceListener processServiceListenerRegistrar;
    private final ARServerScheduler arServerScheduler;
    /**
     * Set through setProcessAuthorizationProcessorHelper after construction. deleteProcess,
     * setProcess, getProcesses and the has*Access methods call it, so it must be set before any of
     * them runs.
     */
    private ProcessAuthorizationProcessorHelper authorizationHelper;
    /**
     * Null until setRuntimeService runs. While it is null, init skips scheduling and
     * restartProcessTimerJobUnwrapped defers scheduling by clearing scheduledJobsStartupSrvGroup.
     */
    private RuntimeService runtimeService;
    private final MessagePublisher processTimerJobPublisher;
    /**
     * Written only by init. It stays false until init runs, so a setRuntimeService call made
     * earlier schedules jobs as if this server were not a group member.
     */
    private boolean isGroupMember;
    /**
     * Cleared only when a restart arrives while no RuntimeService is set. A later
     * setRuntimeService then sees false, sets the flag back to true and runs the deferred
     * scheduleAllJobs. Example: restart before injection sets it to false, then setRuntimeService
     * on a group member passes the check through this flag and schedules.
     */
    private boolean scheduledJobsStartupSrvGroup = true;
    /**
     * Join point descriptions built once in initJoinPointStaticParts. Both the AR and the Spring
     * transaction advice receive them for the two wrapped methods.
     */
    private static JoinPoint.StaticPart restartProcessTimerJobStaticPart;
    private static JoinPoint.StaticPart scheduleAllJobsStaticPart;

    static {
        // Must run at class load, because restartProcessTimerJob and scheduleAllJobs read these
        // static parts on every call.
        initJoinPointStaticParts();
    }

    public ProcessServiceImpl(ProcessRepository processRepository,
            MetadataValidationHandler validationHandler, ProcessCriteriaHandler criteriaHandler,
            MetadataServiceListener processServiceListenerRegistrar, ARServerScheduler arServerScheduler,
            MessagePublisher processTimerJobPublisher) {
        this.processRepository = processRepository;
        this.validationHandler = validationHandler;
        this.criteriaHandler = criteriaHandler;
        this.processServiceListenerRegistrar = processServiceListenerRegistrar;
        this.arServerScheduler = arServerScheduler;
        this.processTimerJobPublisher = processTimerJobPublisher;
    }

    public void setProcessAuthorizationProcessorHelper(ProcessAuthorizationProcessorHelper authorizationHelper) {
        this.authorizationHelper = authorizationHelper;
    }

    @Override
    public void setRuntimeService(RuntimeService runtimeService) {
        this.runtimeService = runtimeService;
        // Schedules when this server is not a group member, or when an earlier restart was
        // deferred. A group member whose flag is still true does not schedule here.
        if (!isGroupMember || !scheduledJobsStartupSrvGroup) {
            scheduledJobsStartupSrvGroup = true;
            scheduleAllJobs();
        }
    }

    @Override
    public boolean isProcessExist(CallContext context, String processName) {
        // No validation or authorization runs here; the answer comes straight from the repository.
        return processRepository.isExist(processName);
    }

    @Override
    public Process getProcess(CallContext context, String processName, ProcessGetCriteria criteria)
            throws ARException {
        // A process parked under the thread-local key process_to_delete with the same name is
        // returned as it is. That skips validation, the repository copy and the criteria handler.
        if (ThreadLocalContext.getValue("process_to_delete") != null && ((com.zaldetra.arsys.domain.process.Process) ThreadLocalContext.getValue("process_to_delete")).getName().equals(processName)) {
            return (Process) ThreadLocalContext.getValue("process_to_delete");
        }
        validationHandler.validateGetProcess(context, processName, criteria);
        // The repository gives a modifiable copy, so the criteria handler can change it without
        // touching the repository's instance.
        Process process = processRepository.getModifiableCopy(processName);
        return criteriaHandler.applyGetCriteria(context, process, criteria);
    }

    @Override
    public Process getProcessNoCopy(CallContext context, String processName) throws ARException {
        if (ThreadLocalContext.getValue("process_to_delete") != null && ((com.zaldetra.arsys.domain.process.Process) ThreadLocalContext.getValue("process_to_delete")).getName().equals(processName)) {
            return (Process) ThreadLocalContext.getValue("process_to_delete");
        }
        Process process = null;
        // Admins get the repository's own instance, with no validation or criteria applied. Other
        // users go through getProcess with null criteria, which validates and returns a copy.
        if (context.isAdminUser()) {
            process = processRepository.get(processName);
        } else {
            process = getProcess(context, processName, null);
        }
        return process;
    }

    @Override
    public Process getProcessNoCopy(CallContext context, String processName, String processDefinitionVersion)
            throws ARException {
        Process process = null;
        String bundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        // processDefinitionVersion only decides whether to wrap the call. When a default bundle
        // scope is set on the thread and a version is given, the lookup runs inside
        // ThreadLocalStorage initialized for context. That storage is cleaned up in finally, even
        // when the lookup throws.
        if (bundleScope != null && processDefinitionVersion != null) {
            ThreadLocalStorage.initialize(context);
            try {
                process = getProcessNoCopy(context, processName);
            } finally {
                ThreadLocalStorage.cleanUp();
            }
        } else {
            process = getProcessNoCopy(context, processName);
        }
        return process;
    }

    @Override
    public List<String> getProcessNames(CallContext context, long changedSince,
            ObjectPropertyMap propsToSearch) throws ARException {
        return getProcessNames(context, changedSince, propsToSearch, null);
    }

    @Override
    public List<String> getProcessNames(CallContext context, long changedSince,
            ObjectPropertyMap propsToSearch, Qualification queryQualification) throws ARException {
        // Names come from the same locators that getProcessLocators returns, so the same
        // validation and the same changedSince, property and qualification filters apply.
        List<MetadataDefLocator> locators = getProcessLocators(context, changedSince, propsToSearch, queryQualification);
        List<String> outList = MetadataDefLocatorImpl.toNamesList(locators);
        return outList;
    }

    @Override
    public void createProcess(CallContext context, Process process) throws ARException {
        validationHandler.validateCreateProcess(context, process);
        // The listener is optional; both hooks are skipped when none is registered. beforeCreate
        // runs after validation and before the metadata stamp.
        if (processServiceListenerRegistrar != null) {
            processServiceListenerRegistrar.beforeCreate(context, process);
        }
        String changedBy = context.getUser();
        // The process and every nested element stamped below share this one timestamp.
        Date currentTime = new Date();
        updateProcessMetadata(process, changedBy, currentTime);
        processRepository.create(process);

        if (processServiceListenerRegistrar != null) {
            processServiceListenerRegistrar.afterCreate(context, process);
        }
    }

    /**
     * Stamps the last changer and time, and sets the owner only when none is set, so an existing
     * owner is kept. It expands any diary with the same user and time, then recurses into the flow
     * elements. The diary must be a DiaryListValueImpl, or the cast throws ClassCastException.
     */
    private void updateProcessMetadata(Process process, String changedBy, Date currentTime) {
        process.setLastChangedBy(changedBy);
        process.setLastUpdateTime(currentTime);
        if (process.getOwner() == null) {
            process.setOwner(changedBy);
        }
        if (process.getDiary() != null) {
            ((DiaryListValueImpl) process.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }
        updateProcessFlowElementMetadata(process, changedBy, currentTime);
    }

    private void updateProcessFlowElementMetadata(Process process, String changedBy, Date currentTime) {
        Map<String, ProcessFlowElement> flowElements = process.getFlowElements();
        if (flowElements != null && !flowElements.isEmpty()) {
            for (ProcessFlowElement flowElement : flowElements.values()) {
                // A sub-process goes back through updateProcessMetadata, which also walks its own
                // flow elements, so the recursion depth follows the sub-process nesting.
                if (flowElement instanceof SubProcess) {
                    SubProcess subProcess = (SubProcess) flowElement;
                    updateProcessMetadata(subProcess, changedBy, currentTime);
                } else {
                    // Plain elements get the same stamping as the process, without recursion.
                    flowElement.setLastChangedBy(changedBy);
                    flowElement.setLastUpdateTime(currentTime);
                    if (flowElement.getOwner() == null) {
                        flowElement.setOwner(changedBy);
                    }
                    if (flowElement.getDiary() != null) {
                        ((DiaryListValueImpl) flowElement.getDiary()).expandDiaryListValue(changedBy, currentTime);
                    }
                }
            }
        }
    }

    @Override
    public void deleteProcess(CallContext context, String processName) throws ARException {
        // The copy is loaded before authorization and validation, so a missing process fails first
        // in the repository. Both listener hooks receive this copy.
        Process process = processRepository.getModifiableCopy(processName);
        authorizationHelper.deleteProcessPreprocess(context, processName);
        validationHandler.validateDeleteProcess(context, processName);

        if (processServiceListenerRegistrar != null) {
            processServiceListenerRegistrar.beforeDelete(context, process);
        }
        // When overlay property 1 is set, the process is also deleted once for each overlay group
        // the repository reports for its id. These deletes come before the delete in the caller's
        // own group.
        if (process.isOverlayPropertySet(1)) {
            int[] overlayGroups = processRepository.getObjectOverlayGroups(process.getId());
            // Overlay restrictions stay lifted across all nested deletes. The outer finally
            // restores them even if one of the deletes fails.
            ThreadLocalStorage.setSkipOverlayRestrictions(true);
            int originalOverlayGroupInContext = context.getOverlayGroup();
            try {
                // Starts at index 1, so the first reported group gets no nested call. Example:
                // groups {0, 2, 5} give nested deletes in groups 2 and 5, then the delete below
                // runs in the original group.
                for (int i = 1; i < overlayGroups.length; i++) {
                    try {
                        context.setOverlayGroup(overlayGroups[i]);
                        ThreadLocalStorage.initialize(context);
                        // Each nested call reruns authorization, validation and the listeners
                        // under the switched group, with its own ThreadLocalStorage.
                        deleteProcess(context, processName);
                    } finally {
                        // Cleanup and restoring the caller's group happen in every iteration, so a
                        // failing group still leaves context in its original group.
                        ThreadLocalStorage.cleanUp();
                        context.setOverlayGroup(originalOverlayGroupInContext);
                    }
                }
            } finally {
                ThreadLocalStorage.setSkipOverlayRestrictions(false);
            }
        }
        // Runs after all overlay groups are handled, with context back in its original group.
        processRepository.delete(processName);

        if (processServiceListenerRegistrar != null) {
            processServiceListenerRegistrar.afterDelete(context, process);
        }
    }

    @Override
    public void setProcess(CallContext context, Process process, ProcessSetCriteria criteria)
            throws ARException {
        // Defaults overwriteIfModified to true.
        setProcess(context, process, criteria, true);
    }

    @Override
    public void setProcess(CallContext context, Process process, ProcessSetCriteria criteria, boolean overwriteIfModified)
            throws ARException {
        // The update is built on a fresh repository copy. The incoming process is only validated
        // and given to the criteria handler; the copy is what gets stamped, saved and passed to
        // afterSet.
        Process processFromRepository = processRepository.getModifiableCopy(process.getName());
        // Checks the stored copy's modified date against the incoming process, passing
        // overwriteIfModified along. Authorization afterwards is checked against the stored copy,
        // not the incoming one.
        validationHandler.validateModifiedDate(context, processFromRepository, process, overwriteIfModified);
        authorizationHelper.setProcessPreprocess(context, processFromRepository);
        validationHandler.validateSetProcess(context, process, criteria);

        boolean updateProcess = true;
        if (updateProcess) {
            // Criteria are applied with both the incoming process and the stored copy. beforeSet
            // then receives the incoming process, while afterSet receives the stored copy.
            criteriaHandler.applySetCriteria(context, process, processFromRepository, criteria);
            if (processServiceListenerRegistrar != null) {
                processServiceListenerRegistrar.beforeSet(context, process, criteria);
            }
            String changedBy = context.getUser();
            Date currentTime = new Date();

            // Stamping goes on the stored copy, because that is the object passed to update.
            updateProcessMetadata(processFromRepository, changedBy, currentTime);

            processRepository.update(context, processFromRepository, criteria);

            if (processServiceListenerRegistrar != null) {
                processServiceListenerRegistrar.afterSet(context, processFromRepository, criteria);
            }
        }
    }

    @Override
    public List<Process> getProcesses(CallContext context, long lastUpdateTime,
            String owner, Boolean enable, boolean forDescriptor, List<String> processNames, ProcessGetMultiCriteria criteria,
            ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy) throws ARException {
        // Delegates with no query qualification.
        return getProcesses(context, lastUpdateTime, owner, enable, forDescriptor, processNames, criteria, propsToSearch, sortBy, null);
    }

    @Override
    public List<Process> getProcesses(CallContext context, long lastUpdateTime,
            String owner, Boolean enable, boolean forDescriptor, List<String> processNames, ProcessGetMultiCriteria criteria,
            ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy, Qualification queryQualification)
            throws ARException {
        validationHandler.validateGetProcesses(context, lastUpdateTime, owner, enable, processNames, criteria, propsToSearch, sortBy);

        // retainAll below narrows this list in place.
        List<String> returnedProcessNames = processRepository.getObjectNames(lastUpdateTime, propsToSearch, queryQualification);

        // A null or empty processNames means no name filter. Otherwise only names present in both
        // lists survive; for example, repository names {A, B, C} with requested {B, D} leave {B}.
        if (processNames != null && processNames.size() > 0) {
            returnedProcessNames.retainAll(processNames);
        }

        // Processes are fetched only for the surviving names. The owner and enable filter and the
        // authorization pass then trim this list in place before sorting.
        List<Process> processes = processRepository.getObjects(lastUpdateTime, returnedProcessNames);

        getFilteredProcesses(owner, enable, processes);

        getProcessesPostprocess(context, criteria, processes, forDescriptor);

        // Sort the ResultSet
        ProcessSortHelper processSortHelper = new ProcessSortHelper(processes, sortBy);

        List<Process> sortedProcesses = processSortHelper.sortProcessList();

        return sortedProcesses;
    }

    /**
     * Removes, in place, each process whose owner differs from the given owner or whose enable
     * flag differs from the given enable; a null argument turns that test off. Example: owner
     * "ops" with enable TRUE drops a process owned by "ops" that is disabled, and drops any
     * process owned by "dev" whatever its flag.
     */
    private void getFilteredProcesses(String owner, Boolean enable, List<Process> processes) {
        if (((owner != null && !owner.isEmpty()) || enable != null)) {
            Iterator<Process> itr = processes.iterator();
            while (itr.hasNext()) {
                Process process = itr.next();
                boolean markProcessForDeleteFromList = false;
                if (owner != null && !owner.equals(process.getOwner())) {
                    markProcessForDeleteFromList = true;
                }
                if (!markProcessForDeleteFromList && enable != null
                        && enable != ((ProcessImpl) process).isEnable()) {
                    markProcessForDeleteFromList = true;
                }
                if (markProcessForDeleteFromList) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Quietly drops each process the caller may not see. forDescriptor picks the execute check,
     * otherwise the read check is used. An ARException from either check, or from applying
     * criteria, removes that process instead of failing the whole call.
     */
    private void getProcessesPostprocess(CallContext context, ProcessGetMultiCriteria criteria, List<Process> processes, boolean forDescriptor) {
        if (processes != null && !processes.isEmpty()) {
            Iterator<Process> itr = processes.iterator();

            while (itr.hasNext()) {
                Process process = itr.next();
                try {
                    if (forDescriptor) {
                        authorizationHelper.executeProcessPreprocess(context, process);
                    } else {
                        authorizationHelper.readProcessPreprocess(context, process);
                    }
                    if (criteria != null) {
                        criteriaHandler.applyGetMultiCriteria(context, process, criteria);
                    }
                } catch (ARException e) {
                    itr.remove();
                }
            }
        }

    }

    @Override
    public List<MetadataDefLocator> getProcessLocators(CallContext context, long changedSince,
            ObjectPropertyMap propsToSearch) throws ARException {
        return getProcessLocators(context, changedSince, propsToSearch, null);
    }

    @Override
    public List<MetadataDefLocator> getProcessLocators(CallContext context, long changedSince,
            ObjectPropertyMap propsToSearch, Qualification queryQualification) throws ARException {

        // Only context and changedSince are validated; the property map and qualification go
        // straight to the repository.
        validationHandler.validateGetProcessLocators(context, changedSince);
        List<MetadataDefLocator> locators = processRepository.getObjectLocators(changedSince, propsToSearch, queryQualification);
        return locators;

    }

    @Override
    public List<Process> getProcessesByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators,
            ProcessGetMultiCriteria criteria) throws ARException {
        validationHandler.validateGetProcessesByLocators(context, changedSince, locators, criteria);
        List<Process> processes = processRepository.getObjectsByLocators(changedSince, locators);
        return processes;
    }

    @Override
    public ProcessFlowElement getProcessFlowElement(String processGuid, String elementGuid) throws ARException {
        // When the id comes back as -1, a process parked under process_to_delete with the same
        // GUID is used instead. In every other case the repository is asked for the id.
        int processId = processRepository.getIdByGuid(processGuid);
        Process process;
        if (processId == -1 && ThreadLocalContext.getValue("process_to_delete") != null && ((com.zaldetra.arsys.domain.process.Process) ThreadLocalContext.getValue("process_to_delete")).getGuid().contentEquals(processGuid)) {
            process = (Process) ThreadLocalContext.getValue("process_to_delete");
        } else {
            process = processRepository.get(processId);
        }
        ProcessFlowElement processFlowElement = getProcessFlowElementInternal(process, elementGuid);
        // A missing element becomes ARException 917 carrying "processGuid:elementGuid", for
        // example "p1:e7".
        if (processFlowElement == null) {
            throw new ARException(2, 917, String.format("%s:%s", processGuid, elementGuid));
        }
        return processFlowElement;
    }

    /**
     * Looks the GUID up in the process's own flow-element map and returns a clone, so callers can
     * change it without touching the stored process. If it is not there, it searches each listed
     * sub-process depth-first, in getSubProcessIds order. It returns the first match, already a
     * clone from the recursive call, or null when nothing matches.
     */
    private ProcessFlowElement getProcessFlowElementInternal(Process process, String elementGuid) throws ARException {
        Map<String, ProcessFlowElement> elements = process.getFlowElements();
        ProcessFlowElement element = elements.get(elementGuid);
        if (element != null) {
            try {
                ProcessFlowElement clonedElement = element.clone(null, null);
                return clonedElement;
            } catch (CloneNotSupportedException ex) {
                // A cloning failure is reported as ARException 8790 wrapping the cause.
                throw new ARException(2, 8790, ex);
            }
        } else {
            for (String subProcessId : process.getSubProcessIds()) {
                ProcessFlowElement subProcessElement = elements.get(subProcessId);
                // Only entries typed SUB_PROCESS are searched; other entries listed under a
                // sub-process id are skipped.
                if (subProcessElement.getFlowElementType() == FlowElementType.SUB_PROCESS) {
                    SubProcess subProcess = (SubProcess) subProcessElement;
                    element = getProcessFlowElementInternal(subProcess, elementGuid);
                    if (element != null) {
                        return element;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String getProcessGuidByName(CallContext context, String processName) throws ARException {
        // Unlike getProcess, this does not check process_to_delete; repository errors propagate.
        Process process = processRepository.get(processName);
        return process.getGuid();
    }

    @Override
    public String getProcessNameByGuid(String processGuid) throws ARException {
        return processRepository.getNameByGuid(processGuid);
    }

    @Override
    public boolean hasProcessChangeAccess(CallContext context, String processName) throws ARException {
        Process process = processRepository.get(processName);
        // Access is decided by whether the helper throws: an ARException means denied and gives
        // false. Errors from loading the process still propagate.
        try {
            authorizationHelper.setProcessPreprocess(context, process);
        } catch (ARException ex) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasProcessExecuteAccess(CallContext context, String processName) throws ARException {
        Process process = processRepository.get(processName);
        try {
            authorizationHelper.executeProcessPreprocess(context, process);
        } catch (ARException ex) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasProcessReadAccess(CallContext context, String processName) throws ARException {
        Process process = processRepository.get(processName);
        try {
            authorizationHelper.readProcessPreprocess(context, process);
        } catch (ARException ex) {
            return false;
        }
        return true;
    }

    @Override
    public void scheduleProcessTimerJob(CallContext context, ProcessTimer processTimer) throws ARException {
        // Passes the current runtimeService, which stays null until setRuntimeService runs.
        arServerScheduler.scheduleProcessTimerJob(context, processTimer, runtimeService);
    }

    @Override
    public InternalCallContext createProcessOrchestrationContext() {
        // Orchestration runs as an internal admin user; the cast requires AccessControlServiceImpl
        // to return an InternalCallContext.
        CallContext orchestratorCallContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.PROCESS_ORCHESTRATION_USER, 0);
        return (InternalCallContext) orchestratorCallContext;
    }

    @Override
    public void init(ServerGroupContext context) throws ARException {
        // Membership is recorded even when scheduling is skipped, so a later setRuntimeService
        // uses it. Non-members schedule right away if the runtime is already set; group members do
        // not schedule here.
        this.isGroupMember = context.isGroupMember();
        if (runtimeService == null) {
            return;
        }
        if (!this.isGroupMember) {
            scheduleAllJobs();
        }
    }

    // Runs the body inside the AR transaction manager and then the Spring transaction aspect.
    @Override
    @Transactional(readOnly = true, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
    public void restartProcessTimerJob() {
        // Builds the join point for this call and hands the first closure to the AR transaction
        // manager. The closure chain ends in restartProcessTimerJobUnwrapped.
        try {
            JoinPoint point = Factory.makeJP(restartProcessTimerJobStaticPart, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] closureState = new Object[] {this, point};
            manager.manageTransaction(((AroundClosure) new ProcessServiceImpl$RestartTimerJobTransactionalClosure(closureState))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            // rethrow never returns. Writing throw in front of it tells the compiler the block
            // ends here, and checked throwables pass through without a throws clause.
            throw rethrow(undeclared);
        }
    }

    // Runs the body inside the AR transaction manager and then the Spring transaction aspect.
    @Transactional(readOnly = true, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
    private void scheduleAllJobs() {
        try {
            // Same chain as restartProcessTimerJob, but ending in scheduleAllJobsUnwrapped.
            // setRuntimeService, init and restartProcessTimerJobUnwrapped call this method
            // directly.
            JoinPoint point = Factory.makeJP(scheduleAllJobsStaticPart, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] closureState = new Object[] {this, point};
            manager.manageTransaction(((AroundClosure) new ProcessServiceImpl$ScheduleAllJobsTransactionalClosure(closureState))
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public void pauseProcessTimerJob() {
        // Removes every process timer job from the scheduler; restartProcessTimerJob schedules
        // them again.
        arServerScheduler.unscheduleAllProcessTimerJobs();
    }

    @Override
    public void onProcessTimerJobAdded() throws ARException {
        // Announces a timer-job change to the server group through processTimerJobPublisher. The
        // message type's string form is also used as the message name.
        SchedulingMessageData messageData = new SchedulingMessageData(ServerGroupMessageType.PROCESS_TIMER_MESSAGE.toString(), ServerGroupMessageType.PROCESS_TIMER_MESSAGE, 0);
        try {
            processTimerJobPublisher.sendMessage(messageData);
        } catch (MessagingException e) {
            // Messaging failures go to ExceptionUtil with error 3325 at ERROR level under the SGRP
            // log type, instead of leaving this method as a MessagingException.
            ExceptionUtil.handleException(e, Integer.valueOf(3325),
                    LogLevel.ERROR, LogType.SGRP, ThreadLocalStorage.getLogContext());
        }
    }

    @Override
    public void acquireJobs() throws ARException {
        // Passes a fixed date rather than the current time; scheduleAllJobsUnwrapped uses a
        // different fixed date.
        runtimeService.acquireJobs(new Date(1L));
    }

    @Override
    public List<String> getCallerProcessDefinitionNames(String calledProcessDefinitionId) throws ARException {

        return processRepository.getCallerProcessDefinitionNames(calledProcessDefinitionId);
    }

    @Override
    public String getNameByGuid(String guid) throws ARException {
        return processRepository.getNameByGuid(guid);
    }

    @Override
    public String getGuidByName(String name) throws ARException {
        try {
            Process process = processRepository.get(name);
            return process.getGuid();
        } catch (ARException e) {
            // Any lookup failure is rethrown as ARException 901 with the original as its cause.
            throw new ARException(2, 901, e);
        }
    }

    @Override
    public ScopeLocator getScopeLocatorByName(String name) throws ARException {
        try {
            Process process = processRepository.get(name);
            // Pairs the process's scope with its metadata locator. Failures are wrapped the same
            // way as in getGuidByName.
            return new ScopeLocatorImpl(process.getScope(), process.getMetadataDefLocator());
        } catch (ARException e) {
            throw new ARException(2, 901, e);
        }
    }

    /**
     * Body of restartProcessTimerJob, run inside both transaction steps. With a runtime present it
     * marks startup scheduling as done and schedules all jobs. Without one it clears the flag, so
     * setRuntimeService schedules later.
     */
    static final void restartProcessTimerJobUnwrapped(ProcessServiceImpl service, JoinPoint point) {
        if (service.runtimeService != null) {
            service.scheduledJobsStartupSrvGroup = true;
            service.scheduleAllJobs();
        } else {
            service.scheduledJobsStartupSrvGroup = false;
        }
    }

    static final void restartProcessTimerJobTransactional(ProcessServiceImpl service, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureState = new Object[] {service, point};
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
                new ProcessServiceImpl$RestartTimerJobUnwrappedClosure(closureState), restartProcessTimerJobStaticPart);
    }

    /**
     * Puts the orchestration admin context on the thread, so acquireJobs runs as that user. It is
     * reset in finally, so the context does not outlive the call even when acquireJobs throws.
     */
    static final void scheduleAllJobsUnwrapped(ProcessServiceImpl service, JoinPoint point) {
        try {
            InternalCallContext processOrchestrationContext = service.createProcessOrchestrationContext();
            ContextUtils.setCallContext(processOrchestrationContext);
            service.runtimeService.acquireJobs(new Date(0L));
        } finally {
            ContextUtils.resetCallContext();
        }
    }

    /**
     * Same Spring step as restartProcessTimerJobTransactional, pointed at
     * scheduleAllJobsUnwrapped.
     */
    static final void scheduleAllJobsTransactional(ProcessServiceImpl service, JoinPoint point) {
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] closureState = new Object[] {service, point};
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(service,
                new ProcessServiceImpl$ScheduleAllJobsUnwrappedClosure(closureState), scheduleAllJobsStaticPart);
    }

    /**
     * Describes both wrapped methods as method-execution join points for the transaction advice.
     * They are built once and shared by every call.
     */
    private static void initJoinPointStaticParts() {
        Factory factory = new Factory("ProcessServiceImpl.java", ProcessServiceImpl.class);
        restartProcessTimerJobStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "restartProcessTimerJob",
                        "com.zaldetra.arsys.server.domain.service.impl.ProcessServiceImpl", "", "", "", "void"), 585);
        scheduleAllJobsStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "scheduleAllJobs",
                        "com.zaldetra.arsys.server.domain.service.impl.ProcessServiceImpl", "", "", "", "void"), 597);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged,
        // checked ones included.
        throw (T) thrown;
    }
}
