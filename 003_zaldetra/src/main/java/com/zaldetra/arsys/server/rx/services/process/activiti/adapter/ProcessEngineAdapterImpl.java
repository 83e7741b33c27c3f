/*
 * Connects the platform process service to an embedded Activiti engine. It deploys stored
 * definitions, starts, cancels, suspends, resumes and signals instances, and reads instance and
 * activity history back into platform domain objects. Listing and counting by status do not ask
 * the engine. They query the running and historic process context forms through
 * ProcessContextManager, using qualification trees joined with AND. Correlation ids pack process,
 * instance, parent execution and execution ids into one '|'-separated string and unpack them
 * again. bind and the setters must all run before any other call, because every path reads the
 * injected collaborators. Large engine reads are fetched in recursive pages of 2000.
 */
package com.zaldetra.arsys.server.rx.services.process.activiti.adapter;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.processengine.business.query.ArHistoricProcessInstanceQuery;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.ProcessEngineAdapter;
import com.zaldetra.arsys.rx.services.process.domain.ActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.CallActivityDefinition;
import com.zaldetra.arsys.rx.services.process.domain.MultiInstanceLoopDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessActivityInstance;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceExecution;
import com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus;
import com.zaldetra.arsys.rx.services.process.domain.SubProcessDefinition;
import com.zaldetra.arsys.rx.services.process.repository.ProcessDefinitionRepository;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.process.ProcessDefinitionValidator;
import com.zaldetra.arsys.server.rx.services.process.ProcessServiceImpl;
import com.zaldetra.arsys.server.rx.services.process.activiti.converter.ActivitiProcessInstanceToProcessInstanceConverter;
import com.zaldetra.arsys.server.rx.services.process.activiti.converter.ProcessDefinitionToBpmnModelConverter;
import com.zaldetra.arsys.server.rx.services.process.runtime.ExpressionContextBuilder;
import com.zaldetra.arsys.server.rx.services.process.runtime.ProcessInstanceFormBuilder;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.engine.ProcessEngine;
import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.history.HistoricActivityInstanceQuery;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricProcessInstanceQuery;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.identity.Authentication;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.repository.Deployment;
import org.activiti.engine.runtime.Execution;
import org.activiti.engine.runtime.ExecutionQuery;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.runtime.ProcessInstanceQuery;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * ProcessEngineAdapterImpl
 * Adapter used as a layer of indirection between the Platform Process Service (which does not depend directly on Activiti)
 * and the embedded activity engine (currently activiti)
 */
public class ProcessEngineAdapterImpl implements ProcessEngineAdapter {

    /**
     * Used in two places: a date predicate that cannot be parsed is logged at info level, and a
     * deployment that fails to delete is logged at error level under its deployment id.
     */
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ProcessEngineAdapterImpl.class);

    /**
     * A correlation id must split into exactly this many tokens. With any other count,
     * parseForToken returns null for every position.
     */
    private final static int PROCESS_CORRELATIONID_MAX_TOKENS = 4;
    /**
     * The four index constants follow the order in which buildProcessCorrelationId writes its
     * tokens: guid, instance id, parent execution id, execution id.
     */
    private final static int PROCESS_CORRELATIONID_PROCESS_GUID_INDEX = 0;
    private final static int PROCESS_CORRELATIONID_PROCESS_INSTANCE_ID_INDEX = 1;
    private final static int PROCESS_CORRELATIONID_PARENT_EXECUTION_ID_INDEX = 2;
    private final static int PROCESS_CORRELATIONID_EXECUTION_ID_INDEX = 3;

    /**
     * Page size for every chunked engine read. A page that comes back shorter than this ends the
     * recursion, so one extra query is issued only when the last page is exactly full.
     */
    private static final int CHUNK_SIZE = 2000;

    /**
     * The running and historic form names are passed to prepareQualification as contextForm. That
     * method compares contextForm with the PROCESS_CONTEXT default name to decide which field the
     * start-time bounds test.
     */
    public static String PROCESS_CONTEXT_FORM_NAME = SystemFormType.PROCESS_CONTEXT.getDefaultName();
    public static String HISTORIC_PROCESS_CONTEXT_FORM_NAME = SystemFormType.HISTORIC_PROCESS_CONTEXT.getDefaultName();

    /**
     * Set only through bind. Every runtime, history, repository and task call goes through this
     * engine, so bind must come first.
     */
    private ProcessEngine processEngine;

    /**
     * Reads and counts records in the running and historic process context forms, turns those
     * records into domain instances, and builds expression contexts for called process names.
     */
    private ProcessContextManager processContextManager;

    /**
     * Resolves definition names to guids and back, and loads definitions for deployment and for
     * walking called processes.
     */
    private ProcessDefinitionRepository processRepository;

    /**
     * Evaluates called process names that are expressions, and is handed to
     * ProcessInstanceFormBuilder to parse the queryExpression predicate.
     */
    private ExpressionService expressionService;

    /**
     * Normalises a called process name before it is loaded from the repository.
     */
    private ProcessDefinitionValidator processDefinitionValidator;

    /**
     * Stores the engine that all later calls use; it replaces any engine bound earlier.
     */
    public void bind(ProcessEngine aProcessEngine) {
        processEngine = aProcessEngine;
    }


    public void setProcessContextManager(ProcessContextManager processContextManager) {
        this.processContextManager = processContextManager;
    }

    public void setProcessRepository(ProcessDefinitionRepository processRepository) {
        this.processRepository = processRepository;
    }

    public void setExpressionService(ExpressionService expressionService) {
        this.expressionService = expressionService;
    }

    public void setProcessDefinitionValidator(ProcessDefinitionValidator processDefinitionValidator) {
        this.processDefinitionValidator = processDefinitionValidator;
    }


    /**
     * Starts the given Process
     *
     * @param processInstanceOwner ID of Owner profile
     * @param processGuid          GUID of the process definition
     * @param businessKey          Return Reference
     * @return Instance ID
     */
    @Override
    public String startProcessInstance(final String processInstanceOwner, final String processGuid, String businessKey, final String overlayGroupId) {
        // Activiti holds this user in its thread-local authentication and records it as the user
        // who started the instance.
        Authentication.setAuthenticatedUserId(processInstanceOwner);

        // A null overlay group maps to the empty tenant. The same tenant is used to deploy and to
        // start, so the key lookup in the next step finds the definition just deployed.
        String tenantId = overlayGroupId != null ? overlayGroupId : "";
        // Deploying right before the start means the engine runs the definition as it is stored
        // now. Duplicate filtering keeps this from adding a version when nothing changed.
        deployProcessDefinition(processGuid, tenantId);
        // The process guid is the engine's definition key. The business key is passed through
        // unchanged and becomes the instance's business key.
        ProcessInstance instance = processEngine.getRuntimeService().startProcessInstanceByKeyAndTenantId(processGuid, businessKey, tenantId);
        if (instance == null) {
            // A null result is treated as a failure. If the current command context recorded an
            // exception, that exception is thrown instead of a generic one, so the real cause
            // reaches the caller.
            CommandContext commandContext = Context.getCommandContext();
            if (commandContext != null
                    && commandContext.getException() != null) {
                // An unchecked exception is rethrown as it is. A checked one is wrapped, because
                // this method declares no checked exceptions.
                if (commandContext.getException() instanceof RuntimeException) {
                    throw (RuntimeException) commandContext.getException();
                }
                throw new RuntimeException(commandContext.getException());
            }
            // No recorded cause: the message names the guid, business key and overlay group, so
            // the failed start can be identified.
            throw new RuntimeException(String.format("Start process failed for Process GUID : %s, Business Key : %s, Overlay Group : %s", processGuid, businessKey, overlayGroupId));
        }

        // The engine's instance id is returned. It is the id later passed to cancel, suspend,
        // activate and lookup calls.
        return instance.getId();
    }


    /**
     * Deploys the stored process definition to the engine under its guid as key, in the tenant
     * the instance starts in. The engine keeps the latest deployment of that name when its model
     * is unchanged, so only a changed definition makes a new engine version.
     */
    private void deployProcessDefinition(String processGuid, String tenantId) {
        // The stored definition is loaded each time and converted to a BPMN model; the engine
        // never reads the repository directly.
        ProcessDefinition processDefinition = processRepository.getProcessByGuid(processGuid);
        BpmnModel bpmnModel = new ProcessDefinitionToBpmnModelConverter(processDefinition).convert();
        // The resource name ends in ".bpmn20.xml" so that the engine parses it as BPMN. Schema
        // validation is turned off because the model is built in code, not read from an XML file.
        processEngine.getRepositoryService().createDeployment()
                .name(processGuid)
                .tenantId(tenantId)
                .addBpmnModel(processGuid + ".bpmn20.xml", bpmnModel)
                .disableSchemaValidation()
                .enableDuplicateFiltering()
                .deploy();
    }

    /**
     * Delete a process instance
     *
     * @param processInstanceId the id of the process instance
     * @param deleteReason      the delete reason
     */
    @Override
    public void cancelProcessInstance(String processInstanceId, String deleteReason) {
        // Removes the running instance and keeps deleteReason with its history, so it still
        // appears in later historic reads.
        processEngine.getRuntimeService().deleteProcessInstance(processInstanceId, deleteReason);
    }


    /**
     * Get a Process instance
     */
    @Override
    public com.zaldetra.arsys.rx.services.process.domain.ProcessInstance getProcessInstance(String processDefinitionName, String processInstanceId) {
        // The engine knows definitions by guid, so the name is turned into a guid first. Both
        // engine queries below are limited to that definition key.
        String processDefinitionId = processRepository.getProcessGuidByName(processDefinitionName);
        // Null once the instance has finished. The converter then relies on the historic record
        // alone.
        org.activiti.engine.runtime.ProcessInstance runningInstance = processInstanceQuery(processDefinitionId, processInstanceId);
        // Activiti writes a historic process record when an instance starts, so this finds both
        // running and completed instances. Only an unknown id returns null.
        HistoricProcessInstance historicInstance = getHistoricProcessInstance(processDefinitionId, processInstanceId);
        // An unknown instance of this definition ends in error 909, whose message holds the
        // definition name and instance id.
        if (historicInstance == null)
            throw new RxFrameworkException(909, new StringBuilder("Process Definition Name: <").append(processDefinitionName).append("> process Instance ID: <").append(processInstanceId).append(">").toString());
        final ActivitiProcessInstanceToProcessInstanceConverter activitiProcessInstanceConverter = new ActivitiProcessInstanceToProcessInstanceConverter(runningInstance, processDefinitionId, processDefinitionName, historicInstance);
        com.zaldetra.arsys.rx.services.process.domain.ProcessInstance processInstance = activitiProcessInstanceConverter.convert();
        // Only when the converted instance has no context key is the process context record read,
        // costing one extra query.
        if (processInstance.getContextKey() == null) {
            processInstance.setContextKey(getContextKeyFromProcessContext(processInstance.getContextId(), processInstance.getStatus()));
        }
        return processInstance;
    }

    /**
     * The engine's plain records keep no context key: it is read from the instance's process
     * context record (the historic one once the instance has completed), whose GUID is the
     * instance's business key.
     */
    private String getContextKeyFromProcessContext(String contextId, com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status) {
        // Without a context id there is no record to look up, so no query runs.
        if (contextId == null) {
            return null;
        }
        // Matches the process context record whose core GUID equals the context id, that is, the
        // instance's business key.
        Qualification qual = createRelationalQualification(new ValueImpl(contextId), ProcessContextManager.CORE_GUID_FIELD_ID, OPERATOR.Equal);
        // Only the context key field is requested, so the lookup returns one column.
        List<Integer> fieldIds = Collections.singletonList(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id());
        // The instance status picks the form: COMPLETED reads the historic form and any other
        // status reads the running form. Both read one entry from offset 0, with no match counter
        // and no sort.
        List<Entry> entries = status == com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.COMPLETED
                ? processContextManager.getProcessInstancesFromHistoricProcContext(qual, fieldIds, 0, 1, null, null)
                : processContextManager.getProcessInstancesFromProcContext(qual, fieldIds, 0, 1, null, null);
        // Null when no record matches; otherwise the context key of the first entry.
        return (entries == null || entries.isEmpty()) ? null : entries.get(0).getAsString(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id());
    }

    /**
     * Finds the historic record by definition key and instance id. If either does not match, the
     * result is null.
     */
    private HistoricProcessInstance getHistoricProcessInstance(String processGuid, String processInstanceId) {
        HistoricProcessInstanceQuery instanceHistoryQuery = processEngine.getHistoryService().createHistoricProcessInstanceQuery();
        instanceHistoryQuery.processDefinitionKey(processGuid);
        instanceHistoryQuery.processInstanceId(processInstanceId);
        return instanceHistoryQuery.singleResult();
    }

    /**
     * Finds the running instance by definition key and id. The result is null once the instance
     * has ended.
     */
    private org.activiti.engine.runtime.ProcessInstance processInstanceQuery(String processGuid, String processInstanceId) {
        ProcessInstanceQuery instanceQuery = processEngine.getRuntimeService().createProcessInstanceQuery();
        instanceQuery.processDefinitionKey(processGuid);
        instanceQuery.processInstanceId(processInstanceId);
        return instanceQuery.singleResult();
    }

    /**
     * Walks the definition's flow elements and returns one activity instance per activity that has
     * history. Embedded sub processes and called processes appear as nested activity lists.
     */
    @Override
    public List<ProcessActivityInstance> getProcessActivityInstances(ProcessDefinition process, String processInstanceId) {
        // A single result list is filled in place by the recursive helper. Each nesting level gets
        // its own list, attached to its parent activity.
        List<ProcessActivityInstance> resultList = new ArrayList<>();
        getProcessActivityInstances(process.getName(), process.getFlowElements(), resultList, processInstanceId);
        return resultList;
    }

    private void getProcessActivityInstances(String processName, final List<ProcessFlowElementDefinition> flowElementList,
                                             List<ProcessActivityInstance> resultList, String processInstanceId) {
        //Look up the business key of the process instance, if it ran at all
        HistoricProcessInstanceQuery processInstanceinstanceHistoryQuery = processEngine.getHistoryService().createHistoricProcessInstanceQuery();
        // The lookup is by instance id only. It runs again at every nesting level, including for
        // called process instances.
        processInstanceinstanceHistoryQuery.processInstanceId(processInstanceId);
        HistoricProcessInstance historicProcessInstance = processInstanceinstanceHistoryQuery.singleResult();
        String processBusinessKey = null;
        if (historicProcessInstance != null) {
            // The business key stays null if the instance has no history. It is later used as the
            // process context id when a called process name is evaluated.
            processBusinessKey = historicProcessInstance.getBusinessKey();
        }

        for (ProcessFlowElementDefinition flowElement : flowElementList) {
            // Only activity definitions are reported. Other flow elements are skipped without a
            // query.
            if (flowElement instanceof ActivityDefinition) {
                ActivityDefinition activityDefinition = (ActivityDefinition) flowElement;
                //Now find the (historic whenever possible) activity instance data for this one
                HistoricActivityInstanceQuery instanceHistoryQuery = processEngine.getHistoryService().createHistoricActivityInstanceQuery();
                // Activity ids in the engine are the activity definition guids, so each activity
                // costs one history query in this instance.
                instanceHistoryQuery.activityId(activityDefinition.getGuid());
                instanceHistoryQuery.processInstanceId(processInstanceId);
                // All history records for the activity are read in chunks. A loop or repeated
                // visit can produce many records.
                List<HistoricActivityInstance> historicActivityInstances = getHistoricActivityInstances(instanceHistoryQuery);

                //OK where did we land? Whether it is a multiinstance flow element or not, at the end we might have multiple instances per activity or just one
                if (historicActivityInstances != null && historicActivityInstances.size() > 0) {
                    boolean isMultiInstanceDefinition = isMultiInstanceDefinition(activityDefinition, historicActivityInstances);
                    // For multi-instance activities, the summary entry shows the running record
                    // or, failing that, the one that finished last. Otherwise the first record
                    // returned is used.
                    HistoricActivityInstance inst = isMultiInstanceDefinition ? getActiveOrLastFinishedInstance(historicActivityInstances) : historicActivityInstances.get(0);
                    if (inst != null) {
                        Date start = inst.getStartTime();
                        Date end = inst.getEndTime();
                        String executionId = inst.getExecutionId();
                        // The summary carries the start time, end time and execution id of the
                        // chosen record.
                        ProcessActivityInstance processActivityInstance = new ProcessActivityInstance(activityDefinition.getGuid(), start, end, executionId);
                        // Each record becomes its own child entry, and nested process activities
                        // are attached to each child separately, because every record can have its
                        // own called instance.
                        if (isMultiInstanceDefinition) {
                            List<ProcessActivityInstance> multiProcessActivityInstances = new ArrayList<>();
                            for (HistoricActivityInstance historicActivityInstance : historicActivityInstances) {
                                ProcessActivityInstance multiProcessActivityInstance = new ProcessActivityInstance(activityDefinition.getGuid(), historicActivityInstance.getStartTime(), historicActivityInstance.getEndTime(), historicActivityInstance.getExecutionId());
                                buildActivitiyInstancesForNestedProcess(processName, processInstanceId, processBusinessKey, activityDefinition, historicActivityInstance, multiProcessActivityInstance);
                                multiProcessActivityInstances.add(multiProcessActivityInstance);
                            }
                            processActivityInstance.setActivities(multiProcessActivityInstances);
                        } else {
                            // A single-instance activity gets its nested activities on the summary
                            // entry itself.
                            buildActivitiyInstancesForNestedProcess(processName, processInstanceId, processBusinessKey, activityDefinition, inst, processActivityInstance);
                        }

                        // Entries are added in flow element order, not by time.
                        resultList.add(processActivityInstance);
                    }
                }
            }
        }

    }

    /**
     * Reading starts at offset zero and collects every page into one list.
     */
    private List<HistoricActivityInstance> getHistoricActivityInstances(HistoricActivityInstanceQuery instanceHistoryQuery) {
        List<HistoricActivityInstance> historicActivityInstances = new ArrayList<>();
        int firstResult = 0;
        populateHistoricActivityInstancesInChuncks(instanceHistoryQuery, firstResult, historicActivityInstances);
        return historicActivityInstances;
    }

    /**
     * Recursive paging. For example, 4500 records give pages at offsets 0, 2000 and 4000 of sizes
     * 2000, 2000 and 500, and the short page stops. Exactly 4000 records cost a third query that
     * returns an empty page.
     */
    private void populateHistoricActivityInstancesInChuncks(HistoricActivityInstanceQuery instanceHistoryQuery, int firstResult, List<HistoricActivityInstance> historicActivityInstances) {
        List<HistoricActivityInstance> historicActivityInstancesChunk = instanceHistoryQuery.listPage(firstResult, CHUNK_SIZE);
        if (historicActivityInstancesChunk != null && !historicActivityInstancesChunk.isEmpty()) {
            historicActivityInstances.addAll(historicActivityInstancesChunk);
            if (historicActivityInstancesChunk.size() == CHUNK_SIZE) {
                firstResult = firstResult + CHUNK_SIZE;
                populateHistoricActivityInstancesInChuncks(instanceHistoryQuery, firstResult, historicActivityInstances);
            }
        }
    }

    /**
     * Returns true if either the flow definition says it is a MultiInstance OR multiple instances were executed
     *
     * @param activityDefinition       {@code ActivityDefinition} the definition
     * @param historicActivityInstances {@code HistoricActivityInstance} the list of instances executed for the activity definition
     * @return {@code boolean} if the definition was multi or not
     */
    private boolean isMultiInstanceDefinition(ActivityDefinition activityDefinition, List<HistoricActivityInstance> historicActivityInstances) {
        // instanceof is false for null, so a definition with no loop definition falls through to
        // the record count.
        if (activityDefinition.getMultiInstanceLoopDefinition() instanceof MultiInstanceLoopDefinition) {
            return true;
        } else {
            // An activity without a loop definition counts as multi-instance once it has more than
            // one record, for example after being visited again.
            if (historicActivityInstances.size() > 1)
                return true;
        }
        return false;
    }

    /*
     * Attaches the activity instances of an embedded sub process or of a called process to the given activity instance.
     */
    private void buildActivitiyInstancesForNestedProcess(String processName, String processInstanceId, String processBusinessKey,
                                                         ProcessFlowElementDefinition flowElement, HistoricActivityInstance historicActivityInstance, ProcessActivityInstance processActivityInstance) {
        // An embedded sub process runs inside the same instance, so its flow elements are walked
        // with the parent's instance id and process name.
        if ((Object) flowElement instanceof SubProcessDefinition) {
            List<ProcessActivityInstance> subProcessResultList = new ArrayList<>();
            SubProcessDefinition subProcessDefinition = (SubProcessDefinition) (Object) flowElement;
            getProcessActivityInstances(processName, subProcessDefinition.getFlowElements(), subProcessResultList, processInstanceId);
            processActivityInstance.setActivities(subProcessResultList);
        } else {
            // Only call activities link to another instance. Any other activity is left without
            // nested activities.
            if (flowElement instanceof CallActivityDefinition) {
                String calledProcessName = ((CallActivityDefinition) flowElement).getCalledProcessDefinitionName();
                // A called process name that matches the unary expression pattern is worked out at
                // runtime. It is evaluated against the scope of this activity record, so different
                // records can resolve to different process names.
                if (calledProcessName != null && ProcessServiceImpl.UNARY_EXPRESSION_REGEX.matcher(calledProcessName).find()) {
                    ProcessExecutionContext processContext = new ProcessExecutionContext();
                    processContext.setProcessInstanceId(processInstanceId);
                    // The record's execution id is the current scope. The business key is the
                    // context id, and the parent process name is used for both the context
                    // definition and the process definition.
                    processContext.setCurrentScopeId(historicActivityInstance.getExecutionId());
                    processContext.setProcessContextId(processBusinessKey);
                    processContext.setProcessContextDefinitionName(processName);
                    processContext.setProcessDefinitionName(processName);
                    ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
                    ExpressionContext expressionContext = expressionCtxBuilder.buildExpressionContextForEvaluation(processContextManager, processContext, null);
                    // The evaluated result replaces the expression text, so the name used below is
                    // the resolved one.
                    calledProcessName = (String) expressionService.evaluateExpression(expressionContext, calledProcessName, String.class);
                }
                /*
                 * An RxFrameworkException that is ignorable for code 901 is tolerated; the activities are then left unset.
                 */
                try {
                    // Nothing is attached unless the engine recorded a called instance, for
                    // example when the call has not started yet.
                    if (historicActivityInstance.getCalledProcessInstanceId() != null) {
                        // The name is normalised by the validator before loading, and the called
                        // definition supplies the flow elements to walk. Its activity history is
                        // read under the called instance's id.
                        calledProcessName = processDefinitionValidator.validateProcessDefinitionName(calledProcessName);
                        ProcessDefinition calledProcessDefinition = processRepository.get(calledProcessName, false);
                        List<ProcessActivityInstance> calledProcessResultList = new ArrayList<>();
                        getProcessActivityInstances(calledProcessDefinition.getName(), calledProcessDefinition.getFlowElements(), calledProcessResultList, historicActivityInstance.getCalledProcessInstanceId());
                        processActivityInstance.setActivities(calledProcessResultList);
                    }
                } catch (RxFrameworkException ex) {
                    // Only an error that counts as ignorable for code 901 is swallowed. Any other
                    // RxFrameworkException stops the whole walk.
                    if (!ex.isExceptionIgnorable(901)) {
                        throw ex;
                    }
                }
            }
        }
    }

    /**
     * Returns the first record without an end time, meaning still running, and stops there.
     * Otherwise it returns the record with the latest end time. For end times 10:00, 10:05 and
     * 09:50 it picks 10:05. Because after() is strict, a tie keeps the earlier record. An empty
     * list gives null.
     */
    private HistoricActivityInstance getActiveOrLastFinishedInstance(List<HistoricActivityInstance> insts) {
        HistoricActivityInstance hinst = null;
        for (HistoricActivityInstance inst : insts) {
            if (inst.getEndTime() == null) {
                hinst = inst;
                break;
            }
            if (hinst == null) {
                hinst = inst;
                continue;
            }
            if (inst.getEndTime().after(hinst.getEndTime()))
                hinst = inst;
        }
        return (hinst);
    }

    /*
     * Util method to get a Date query predicate
     */
    private Date getDateQueryPredicate(Map<String, QueryPredicate> queryPredicatesByName, String queryPredicateName) {
        Date result = null;
        QueryPredicate processTimeQueryPredicate = queryPredicatesByName.get(queryPredicateName);
        if (processTimeQueryPredicate != null) {
            String processTimeString = processTimeQueryPredicate.getRightOperand();
            try {
                result = DatatypeConverter.parseDateTime(processTimeString).getTime();
            } catch (IllegalArgumentException ex) {
                LOGGER.info(new StringBuilder("fail to parse ").append(queryPredicateName).toString(), ex);
            }
        }
        return (result);
    }

    /*
     * Util method to get a String query predicate
     */
    private String getStringQueryPredicate(Map<String, QueryPredicate> queryPredicatesByName, String queryPredicateName) {
        String result = null;
        QueryPredicate processStringQueryPredicate = queryPredicatesByName.get(queryPredicateName);
        if (processStringQueryPredicate != null) {
            result = processStringQueryPredicate.getRightOperand();
        }
        return (result);
    }

    /**
     * Reads filters from the predicate map, sends the query to the path for the requested status,
     * appends the results to the caller's list, and returns that list's size. Entries already in
     * the list are included in the size. Without a status predicate nothing is fetched.
     */
    @Override
    public int getProcessInstances(Integer startIndex, Integer pageSize, Map<String, QueryPredicate> queryPredicatesByName,
                                   List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> rxProcessInstances, List<SortByValue> sortList) {
        long count = 0;

        com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status = null;
        String processDefinitionId = null;
        String processDefinitionName = null;
        String contextKey = null;
        String owner = null;
        Date processStartedAfter = null;
        Date processFinishedBefore = null;
        Date processStartedBefore = null;
        Date processFinishedAfter = null;
        String processInstanceId = null;
        if (!queryPredicatesByName.isEmpty()) {
            //First let's deal with processInstanceData
            if (queryPredicatesByName.containsKey("queryExpression")) {
                ProcessInstanceFormBuilder processInstanceFormBuilder = ProcessInstanceFormBuilder.getInstance();
                QueryPredicate queryExpressionPredicate = queryPredicatesByName.get("queryExpression");
                Map<String, Object> fieldValuesByName = processInstanceFormBuilder.buildProcessInstanceFieldNameValueMapFromQueryExpression(expressionService, queryExpressionPredicate);
                queryPredicatesByName.remove("queryExpression");
                for (Map.Entry<String, Object> fieldValueEntry : fieldValuesByName.entrySet()) {
                    String fieldName = fieldValueEntry.getKey();
                    Object fieldValue = fieldValueEntry.getValue();
                    switch (fieldName) {
                        case "contextKey": {
                            contextKey = (String) fieldValue;
                            break;
                        }
                        case "instanceId": {
                            processInstanceId = (String) fieldValue;
                            break;
                        }
                        case "owner": {
                            owner = (String) fieldValue;
                            break;
                        }
                    }
                }
            }
            //Retrieve the different query parameters to build the right query
            if (queryPredicatesByName.containsKey("status")) {
                QueryPredicate statusQueryPredicate = queryPredicatesByName.get("status");
                // The status text must match a ProcessInstanceStatus constant exactly.
                // Enum.valueOf throws IllegalArgumentException for any other text.
                status = com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.valueOf(statusQueryPredicate.getRightOperand());
            }
            //now time params
            processStartedAfter = getDateQueryPredicate(queryPredicatesByName, "startedAfter");
            processFinishedBefore = getDateQueryPredicate(queryPredicatesByName, "finishedBefore");
            processStartedBefore = getDateQueryPredicate(queryPredicatesByName, "startedBefore");
            processFinishedAfter = getDateQueryPredicate(queryPredicatesByName, "finishedAfter");

            //now process parameters
            processDefinitionName = getStringQueryPredicate(queryPredicatesByName, "processDefinitionName");
            if (processDefinitionName != null) {
                // The name is made absolute before the guid lookup, so the stored names compared
                // later are absolute names too.
                processDefinitionName = Definition.buildAbsoluteName(processDefinitionName);
                processDefinitionId = processRepository.getProcessGuidByName(processDefinitionName);
            }

        }

        // A match counter handed to the context manager query. The completed path gets a new one,
        // and the errored path shares it across both of its queries.
        Value numMatches = new ValueImpl();


        // ACTIVE and SUSPENDED instances
        if (status != null && (status == com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.ACTIVE || status == com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.SUSPENDED)) {
            List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> rxActiveProcessInstances = getActiveAndSuspendedInstances(startIndex, pageSize, processDefinitionName, processDefinitionId, processStartedAfter,
                    processFinishedBefore, processStartedBefore, processFinishedAfter, numMatches, owner, contextKey, processInstanceId, status, sortList, false);
            if (rxActiveProcessInstances != null && !rxActiveProcessInstances.isEmpty()) {
                rxProcessInstances.addAll(rxActiveProcessInstances);
            }

        }

        // COMPLETED instances
        if (status != null && status == com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.COMPLETED) {
            numMatches = new ValueImpl();
            List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> rxCompletedProcessInstances = getCompletedProcessInstances(startIndex, pageSize, processDefinitionName, processDefinitionId, processStartedAfter,
                    processFinishedBefore, processStartedBefore, processFinishedAfter, numMatches, owner, contextKey, processInstanceId, status, sortList, false);
            if (rxCompletedProcessInstances != null && !rxCompletedProcessInstances.isEmpty()) {
                rxProcessInstances.addAll(rxCompletedProcessInstances);
            }
        }

        //ERRORED Instances
        if (status != null && status == com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.ERRORED) {
            List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> rxErroredProcessInstances = getErroredProcessInstances(startIndex, pageSize, processDefinitionName, processDefinitionId, processStartedAfter,
                    processFinishedBefore, processStartedBefore, processFinishedAfter, numMatches, owner, contextKey, processInstanceId, status, sortList);
            if (rxErroredProcessInstances != null && !rxErroredProcessInstances.isEmpty()) {
                rxProcessInstances.addAll(rxErroredProcessInstances);
            }
        }

        // Paging was done in each query, so this is the number of entries in the list, not the
        // total number of matches.
        count = rxProcessInstances.size();
        return (int) count;
    }

    /**
     * Builds the filter against the historic form, so start bounds test the historic start time
     * field. It returns null, not an empty list, when nothing matches or when only the count is
     * wanted.
     */
    private List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> getCompletedProcessInstances(Integer startIndex, Integer pageSize, String processDefinitionName, String processDefinitionId,
                                                                                                         Date processStartedAfter, Date processFinishedBefore, Date processStartedBefore, Date processFinishedAfter, Value numMatches, String owner, String contextKey,
                                                                                                         String processInstanceId, com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status, List<SortByValue> sortList, boolean isJustForCount) {
        Qualification completeQual = prepareQualification(processDefinitionName, processDefinitionId, processStartedAfter, processFinishedBefore, processStartedBefore, processFinishedAfter, owner, contextKey,
                processInstanceId, status, HISTORIC_PROCESS_CONTEXT_FORM_NAME);

        // The historic field set adds the start-error flag and the historic start time to the
        // running field set.
        List<Integer> fieldIds = getFieldsFromHistoricProcessContext();
        List<Entry> entryList = null;
        List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> resultList = null;
        entryList = processContextManager.getProcessInstancesFromHistoricProcContext(completeQual, fieldIds, startIndex, pageSize, numMatches, sortList);
        if (isJustForCount || entryList == null || entryList.isEmpty()) {
            // With isJustForCount the query still runs, so the counter is filled, but no
            // conversion is done.
            return resultList;
        }

        resultList = new ArrayList<>();
        for (Entry entry : entryList) {

            String procInstanceId = entry.getAsString(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());

            // The requested status is passed to the converter, along with the definition name,
            // which can be null when no name filter was given.
            com.zaldetra.arsys.rx.services.process.domain.ProcessInstance processInstance = processContextManager.convertProcessContextEntryToProcessInstance(processDefinitionName, procInstanceId, entry, status);

            resultList.add(processInstance);
        }

        return resultList;
    }

    /**
     * These fields are requested for every historic read: context data, variables, errors,
     * activity results, definition guid, instance id, start-error flag, core fields, GUID and
     * historic start time.
     */
    private List<Integer> getFieldsFromHistoricProcessContext() {
        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id());
        fieldIds.add(ReservedFieldId.PROCESS_INSTANCE_VARIABLES.id());
        fieldIds.add(ReservedFieldId.PROCESS_INSTANCE_ERRORS.id());
        fieldIds.add(ReservedFieldId.PROCESS_ACTIVITY_RESULTS.id());
        fieldIds.add(ReservedFieldId.PROCESS_DEFINITION_GUID.id());
        fieldIds.add(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());
        fieldIds.add(ReservedFieldId.PROCESS_START_INSTANCE_ERROR.id());
        fieldIds.add(ReservedFieldId.CORE_SUBMITTER.id());
        fieldIds.add(ReservedFieldId.CORE_CREATE_DATE.id());
        fieldIds.add(ReservedFieldId.CORE_STATUS.id());
        fieldIds.add(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        fieldIds.add(ReservedFieldId.GUID.id());
        fieldIds.add(ReservedFieldId.HISTORIC_PROCESS_CONTEXT_START_TIME.id());
        return fieldIds;
    }

    /**
     * The running field set: the historic set without the start-error flag and historic start
     * time, which these code paths never request from the running form.
     */
    private List<Integer> getFieldsFromProcessContext() {
        List<Integer> fieldIds = new ArrayList<>();
        fieldIds.add(ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id());
        fieldIds.add(ReservedFieldId.PROCESS_INSTANCE_VARIABLES.id());
        fieldIds.add(ReservedFieldId.PROCESS_INSTANCE_ERRORS.id());
        fieldIds.add(ReservedFieldId.PROCESS_ACTIVITY_RESULTS.id());
        fieldIds.add(ReservedFieldId.PROCESS_DEFINITION_GUID.id());
        fieldIds.add(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());
        fieldIds.add(ReservedFieldId.CORE_SUBMITTER.id());
        fieldIds.add(ReservedFieldId.CORE_CREATE_DATE.id());
        fieldIds.add(ReservedFieldId.CORE_STATUS.id());
        fieldIds.add(ReservedFieldId.CORE_SHORT_DESCRIPTION.id());
        fieldIds.add(ReservedFieldId.GUID.id());
        return fieldIds;
    }

    /**
     * Builds the filter against the running form, so start bounds test the create date. It returns
     * null when nothing matches or when only the count is wanted.
     */
    private List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> getActiveAndSuspendedInstances(Integer startIndex, Integer pageSize, String processDefinitionName, String processDefinitionId,
                                                                                                           Date processStartedAfter, Date processFinishedBefore, Date processStartedBefore, Date processFinishedAfter, Value numMatches, String owner, String contextKey,
                                                                                                           String processInstanceId, com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status, List<SortByValue> sortList, boolean isJustForCount) {
        Qualification completeQual = prepareQualification(processDefinitionName, processDefinitionId, processStartedAfter, processFinishedBefore, processStartedBefore, processFinishedAfter, owner, contextKey,
                processInstanceId, status, PROCESS_CONTEXT_FORM_NAME);

        List<Integer> fieldIds = getFieldsFromProcessContext();
        List<Entry> entryList = null;
        List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> resultList = null;
        //active and suspended instances have no errors
        completeQual = BinaryLogicalQualificationImpl.merge(
                completeQual,
                createRelationalQualification(new ValueImpl(),
                        ReservedFieldId.PROCESS_INSTANCE_ERRORS.id(),
                        OPERATOR.Equal),
                BinaryLogicalQualification.OPERATOR.And
        );

        // The same query also holds the ERRORED-free condition added above, so an active record
        // that has errors is listed only by the errored path.
        entryList = processContextManager.getProcessInstancesFromProcContext(completeQual, fieldIds, startIndex, pageSize, numMatches, sortList);
        if (isJustForCount || entryList == null || entryList.isEmpty()) {
            return resultList;
        }

        resultList = new ArrayList<>();
        for (Entry entry : entryList) {

            String procInstanceId = entry.getAsString(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());

            com.zaldetra.arsys.rx.services.process.domain.ProcessInstance processInstance = processContextManager.convertProcessContextEntryToProcessInstance(processDefinitionName, procInstanceId, entry, status);

            resultList.add(processInstance);
        }

        return resultList;
    }


    /**
     * The same startIndex and pageSize are applied to each of the two queries separately, so the
     * result can hold up to two pages. Records that failed at start come first.
     */
    private List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> getErroredProcessInstances(Integer startIndex, Integer pageSize, String processDefinitionName, String processDefinitionId,
                                                                                                       Date processStartedAfter, Date processFinishedBefore, Date processStartedBefore, Date processFinishedAfter, Value numMatches, String owner, String contextKey,
                                                                                                       String processInstanceId, com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status, List<SortByValue> sortList) {
        List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> resultList = new ArrayList<>();

        // For ERRORED, prepareQualification adds no status condition. Status is checked only in
        // the start-error query, and the form name decides which field the start bounds test.
        Qualification basicQual = prepareQualification(processDefinitionName, processDefinitionId, processStartedAfter, processFinishedBefore, processStartedBefore, processFinishedAfter, owner, contextKey,
                processInstanceId, status, HISTORIC_PROCESS_CONTEXT_FORM_NAME);

        List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> erroredAtStartresultList = getErroredAtStart(processDefinitionName, startIndex, pageSize, numMatches, status, sortList, basicQual);
        // The filter is rebuilt for the running form, so start bounds there test the create date
        // instead of the historic start time.
        basicQual = prepareQualification(processDefinitionName, processDefinitionId, processStartedAfter, processFinishedBefore, processStartedBefore, processFinishedAfter, owner, contextKey,
                processInstanceId, status, PROCESS_CONTEXT_FORM_NAME);

        List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> erroredWhileExecutionresultList = getErroredWhileExecution(processDefinitionName, startIndex, pageSize, numMatches, status, sortList, basicQual);

        if (erroredAtStartresultList != null && !erroredAtStartresultList.isEmpty()) {
            resultList.addAll(erroredAtStartresultList);
        }
        if (erroredWhileExecutionresultList != null && !erroredWhileExecutionresultList.isEmpty()) {
            resultList.addAll(erroredWhileExecutionresultList);
        }

        return resultList;
    }

    /**
     * Returns running-form records whose errors field is not empty, or null when none match.
     */
    private List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> getErroredWhileExecution(String processDefinitionName, Integer startIndex, Integer pageSize, Value numMatches,
                                                                                                     com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status, List<SortByValue> sortList, Qualification basicQual) {
        List<Entry> erroredWhileExecutionEntryList;
        //erroredWhileExecution has errors
        Qualification erroredWhileExecutionQual = BinaryLogicalQualificationImpl.merge(
                basicQual,
                createRelationalQualification(new ValueImpl(),
                        ReservedFieldId.PROCESS_INSTANCE_ERRORS.id(),
                        OPERATOR.NotEqual),
                BinaryLogicalQualification.OPERATOR.And
        );

        // The running field set is enough here, because the start-error flag is not read from
        // running records.
        List<Integer> fieldIds = getFieldsFromProcessContext();
        List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> resultList = null;
        erroredWhileExecutionEntryList = processContextManager.getProcessInstancesFromProcContext(erroredWhileExecutionQual, fieldIds, startIndex, pageSize, numMatches, sortList);
        if (erroredWhileExecutionEntryList == null || erroredWhileExecutionEntryList.isEmpty())
            return resultList;
        resultList = new ArrayList<>();
        for (Entry entry : erroredWhileExecutionEntryList) {

            String procInstanceId = entry.getAsString(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());
            com.zaldetra.arsys.rx.services.process.domain.ProcessInstance processInstance = processContextManager.convertProcessContextEntryToProcessInstance(processDefinitionName, procInstanceId, entry, status);
            resultList.add(processInstance);
        }
        return resultList;
    }

    /**
     * Returns historic records whose start-error flag is "1" and whose status equals the given
     * status's enumNum, or null when none match. Completed listings require the flag to be "0", so
     * the two sets do not overlap.
     */
    private List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> getErroredAtStart(String processDefinitionName, Integer startIndex, Integer pageSize, Value numMatches,
                                                                                              com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status, List<SortByValue> sortList, Qualification basicQual) {
        List<Entry> erroredEntryList;
        Qualification erroredAtStartQual = BinaryLogicalQualificationImpl.merge(
                createRelationalQualification(new ValueImpl("1"),
                        ReservedFieldId.PROCESS_START_INSTANCE_ERROR.id(),
                        OPERATOR.Equal),
                createRelationalQualification(new ValueImpl(status.enumNum()),
                        ReservedFieldId.CORE_STATUS.id(),
                        OPERATOR.Equal),
                BinaryLogicalQualification.OPERATOR.And
        );

        Qualification erroredAtStartInstancesQual = BinaryLogicalQualificationImpl.merge(
                basicQual,
                erroredAtStartQual,
                BinaryLogicalQualification.OPERATOR.And
        );
        // The historic field set is needed because these records exist only in the historic form.
        List<Integer> fieldIds = getFieldsFromHistoricProcessContext();
        List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> resultList = null;
        erroredEntryList = processContextManager.getProcessInstancesFromHistoricProcContext(erroredAtStartInstancesQual, fieldIds, startIndex, pageSize, numMatches, sortList);
        if (erroredEntryList == null || erroredEntryList.isEmpty())
            return resultList;
        resultList = new ArrayList<>();
        for (Entry entry : erroredEntryList) {

            String procInstanceId = entry.getAsString(ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id());
            com.zaldetra.arsys.rx.services.process.domain.ProcessInstance processInstance = processContextManager.convertProcessContextEntryToProcessInstance(processDefinitionName, procInstanceId, entry, status);
            resultList.add(processInstance);
        }
        return resultList;
    }

    /**
     * Collects relational conditions for the given filters and joins them with AND from left to
     * right. status must not be null, because every status except ERRORED becomes an equality on
     * its enumNum. A short description condition is always added, so the list is never empty.
     */
    protected Qualification prepareQualification(String processDefinitionName, String processDefinitionId, Date processStartedAfter,
                                                 Date processFinishedBefore, Date processStartedBefore, Date processFinishedAfter,
                                                 String owner, String contextKey, String processInstanceId,
                                                 com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status, String contextForm) {
        List<RelationalQualification> relationalOperationList = new ArrayList<>();
        // For completed instances, records that failed at start are excluded, and the finish
        // bounds are tested against the create date field with strict comparisons.
        if (status == com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.COMPLETED) {
            relationalOperationList.add(createRelationalQualification(new ValueImpl("0"),
                    ReservedFieldId.PROCESS_START_INSTANCE_ERROR.id(),
                    OPERATOR.Equal));
            if (processFinishedAfter != null) {
                relationalOperationList.add(createRelationalQualification(new ValueImpl(processFinishedAfter),
                        ReservedFieldId.CORE_CREATE_DATE.id(),
                        OPERATOR.GreaterThan));
            }
            if (processFinishedBefore != null) {
                relationalOperationList.add(createRelationalQualification(new ValueImpl(processFinishedBefore),
                        ReservedFieldId.CORE_CREATE_DATE.id(),
                        OPERATOR.LessThan));
            }
        }
        if (status != com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.ERRORED) {
            relationalOperationList.add(createRelationalQualification(new ValueImpl(status.enumNum()),
                    ReservedFieldId.CORE_STATUS.id(),
                    OPERATOR.Equal));
        }
        // Which field the start bounds test depends on the form name: the running form uses the
        // create date, any other form uses the historic start time. Both bounds are strict.
        if (contextForm.equals(SystemFormType.PROCESS_CONTEXT.getDefaultName())) {
            if (processStartedAfter != null) {
                relationalOperationList.add(createRelationalQualification(new ValueImpl(processStartedAfter),
                        ReservedFieldId.CORE_CREATE_DATE.id(),
                        OPERATOR.GreaterThan));
            }
            if (processStartedBefore != null) {
                relationalOperationList.add(createRelationalQualification(new ValueImpl(processStartedBefore),
                        ReservedFieldId.CORE_CREATE_DATE.id(),
                        OPERATOR.LessThan));
            }
        } else {
            if (processStartedAfter != null) {
                relationalOperationList.add(createRelationalQualification(new ValueImpl(processStartedAfter),
                        ReservedFieldId.HISTORIC_PROCESS_CONTEXT_START_TIME.id(),
                        OPERATOR.GreaterThan));
            }
            if (processStartedBefore != null) {
                relationalOperationList.add(createRelationalQualification(new ValueImpl(processStartedBefore),
                        ReservedFieldId.HISTORIC_PROCESS_CONTEXT_START_TIME.id(),
                        OPERATOR.LessThan));
            }
        }

        //apply bundle definition filtering
        if (processDefinitionName != null) {
            // A name inside the default bundle scope is matched by a LIKE on the scope wrapped in
            // % wildcards, so every definition in that scope matches. Any other name must equal
            // the short description.
            if (Definition.getDefaultBundleScope() != null && processDefinitionName.startsWith(Definition.getDefaultBundleScope())) {
                relationalOperationList.add(createRelationalQualification(new ValueImpl(new StringBuilder().append('%').append(Definition.getDefaultBundleScope()).append('%').toString()),
                        ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
                        OPERATOR.Like));
            } else {
                relationalOperationList.add(createRelationalQualification(new ValueImpl(processDefinitionName),
                        ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
                        OPERATOR.Equal));
            }
        } else {
            // With no name filter, results are limited to definitions whose short description
            // contains the default bundle scope.
            relationalOperationList.add(createRelationalQualification(new ValueImpl(new StringBuilder().append('%').append(Definition.getDefaultBundleScope()).append('%').toString()),
                    ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
                    OPERATOR.Like));
        }

        // The guid condition is added on top of the name condition whenever the name was resolved
        // to a guid.
        if (processDefinitionId != null) {
            relationalOperationList.add(createRelationalQualification(new ValueImpl(processDefinitionId),
                    ReservedFieldId.PROCESS_DEFINITION_GUID.id(),
                    OPERATOR.Equal));
        }
        if (owner != null) {
            relationalOperationList.add(createRelationalQualification(new ValueImpl(owner),
                    ReservedFieldId.CORE_SUBMITTER.id(),
                    OPERATOR.Equal));
        }

        // Context key and instance id use LIKE, so a caller may pass % wildcards. A value without
        // wildcards matches only equal text.
        if (contextKey != null) {
            relationalOperationList.add(createRelationalQualification(new ValueImpl(contextKey),
                    ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id(),
                    OPERATOR.Like));
        }

        if (processInstanceId != null) {
            relationalOperationList.add(createRelationalQualification(new ValueImpl(processInstanceId),
                    ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id(),
                    OPERATOR.Like));
        }

        //filter on Overlay installed services
        if (Constants.AR_OVERLAY_GROUP_BASE_STR.equals(ContextUtils.getContext().getOverlayGroupStr())) {
            relationalOperationList.add(createRelationalQualification(new ValueImpl(Constants.AR_OVERLAY_GROUP_BASE_STR),
                    ReservedFieldId.PROCESS_OVERLAY_GROUP.id(),
                    OPERATOR.Equal));
        }

        Qualification completeQual = null;
        // One condition is used as it is and two are joined directly. More are nested to the left,
        // so [a, b, c, d] becomes ((a AND b) AND c) AND d.
        if (relationalOperationList.size() == 1) {
            completeQual = relationalOperationList.get(0);
        } else {
            if (relationalOperationList.size() == 2) {
                completeQual = BinaryLogicalQualificationImpl.merge(
                        relationalOperationList.get(0),
                        relationalOperationList.get(1),
                        BinaryLogicalQualification.OPERATOR.And
                );
            } else {
                if (relationalOperationList.size() > 2) {
                    completeQual = BinaryLogicalQualificationImpl.merge(
                            relationalOperationList.get(0),
                            relationalOperationList.get(1),
                            BinaryLogicalQualification.OPERATOR.And
                    );
                    for (int i = 2; i < relationalOperationList.size(); i++) {
                        completeQual = BinaryLogicalQualificationImpl.merge(
                                completeQual,
                                relationalOperationList.get(i),
                                BinaryLogicalQualification.OPERATOR.And
                        );
                    }
                }
            }
        }
        return completeQual;
    }


    /**
     * Reads instance ids from engine history instead of the context forms. Ordinarily only
     * unfinished instances are returned. includeCompleted drops the finished filter, so every
     * matching instance comes back.
     */
    @Override
    public List<String> getProcessInstanceIds(String processDefinitionId, String contextKey, boolean includeCompleted) {
        List<String> instanceIds = new ArrayList<>();

        //Only running process instances unless completed ones are included
        com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status = com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.ACTIVE;
        if (includeCompleted)
            status = null;
        // Only the definition key, status and context key filters are set; owner, instance id and
        // dates are left empty.
        HistoricProcessInstanceQuery instanceHistoricQuery = buildHistoricQueryInstance(processDefinitionId, null, status, contextKey, null, null, null, null, null);
        List<HistoricProcessInstance> historicInstances = new ArrayList<>();
        // An infinite page size sends the read down the chunked path, so every match is collected
        // whatever the status.
        queryHistoricInstances(status, instanceHistoricQuery, 0, DataPage.INFINITE_PAGE_SIZE, historicInstances);
        for (HistoricProcessInstance processInstance : historicInstances) {
            instanceIds.add(processInstance.getId());
        }
        return instanceIds;
    }

    /**
     * Builds the engine history query. The cast requires the engine's history service to return
     * ArHistoricProcessInstanceQuery, which carries the context key and bundle scope filters.
     */
    private HistoricProcessInstanceQuery buildHistoricQueryInstance(String processDefinitionId, String processInstanceId, com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status, String contextKey, String processStartedBy, Date processStartedAfter, Date processFinishedBefore, Date processStartedBefore, Date processFinishedAfter) {
        ArHistoricProcessInstanceQuery instanceHistoricQuery = (ArHistoricProcessInstanceQuery) this.processEngine.getHistoryService().createHistoricProcessInstanceQuery();
        // A non-admin sees only instances they started, matched by user name without domain, and
        // any processStartedBy argument is ignored. An admin is limited only when processStartedBy
        // is given.
        if (!isAdminUser()) {
            String userNameWithoutDomain = ContextUtils.getUserNameWithoutDomain();
            instanceHistoricQuery.startedBy(userNameWithoutDomain);
        } else {
            if (processStartedBy != null)
                instanceHistoricQuery.startedBy(processStartedBy);
        }

        if (StringUtils.isNotBlank(contextKey)) {
            instanceHistoricQuery.contextKeyLike(contextKey);
        }
        // COMPLETED selects finished instances, and any other status selects unfinished ones. Null
        // leaves both.
        if (status != null) {
            if (status == com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.COMPLETED) {
                instanceHistoricQuery.finished();
            } else {
                instanceHistoricQuery.unfinished();
            }
        }
        setStartedAndFinishedQueryPredicates(processStartedAfter, processFinishedBefore, processStartedBefore, processFinishedAfter, instanceHistoricQuery);

        // Called before the instance id ordering is added, so without a definition id the results
        // are ordered by definition id first, then by instance id.
        setProcessDefinitionBundleScopeToQuery(processDefinitionId, instanceHistoricQuery);
        if (StringUtils.isNotBlank(processInstanceId)) {
            instanceHistoricQuery.processInstanceIdLike(processInstanceId);
        }
        if (Constants.AR_OVERLAY_GROUP_BASE_STR.equals(ContextUtils.getContext().getOverlayGroupStr())) {
            instanceHistoricQuery.processInstanceTenantId(Constants.AR_OVERLAY_GROUP_BASE_STR);
        }
        // A fixed ascending order keeps the offsets used by chunked and paged reads stable between
        // queries.
        instanceHistoricQuery.orderByProcessInstanceId().asc();
        return instanceHistoricQuery;
    }

    /**
     * Each bound is applied only when given, and the four bounds combine with AND.
     */
    private void setStartedAndFinishedQueryPredicates(Date processStartedAfter, Date processFinishedBefore, Date processStartedBefore, Date processFinishedAfter, ArHistoricProcessInstanceQuery instanceHistoricQuery) {
        if (processStartedAfter != null) {
            instanceHistoricQuery.startedAfter(processStartedAfter);
        }
        if (processFinishedBefore != null) {
            instanceHistoricQuery.finishedBefore(processFinishedBefore);
        }
        if (processStartedBefore != null) {
            instanceHistoricQuery.startedBefore(processStartedBefore);
        }
        if (processFinishedAfter != null) {
            instanceHistoricQuery.finishedAfter(processFinishedAfter);
        }
    }

    /**
     * A definition id limits the query to that key. Without one, the default bundle scope is
     * applied when it is not blank, and results are ordered by definition id.
     */
    private void setProcessDefinitionBundleScopeToQuery(String processDefinitionId, ArHistoricProcessInstanceQuery instanceHistoricQuery) {
        if (processDefinitionId != null) {
            instanceHistoricQuery.processDefinitionKey(processDefinitionId);
        } else {
            String defaultBundleScope = Definition.getDefaultBundleScope();
            if (StringUtils.isNotBlank(defaultBundleScope)) {
                instanceHistoricQuery.defaultBundleScope(defaultBundleScope);
            }
            instanceHistoricQuery.orderByProcessDefinitionId().asc();
        }
    }

    /**
     * Admin status comes from the current call context on each call; it is not cached.
     */
    private boolean isAdminUser() {
        boolean isAdminUser = false;
        CallContext callContext = ContextUtils.getContext();
        if (callContext.isAdminUser()) {
            isAdminUser = true;
        }
        return isAdminUser;
    }

    /**
     * One page is read, plus a separate count, only for a finite page size and a status other than
     * ACTIVE or SUSPENDED. RETRIEVE_PAGE_COUNT_ONLY skips the page. Otherwise every match is read
     * in chunks, and the count is the number of rows read.
     */
    private long queryHistoricInstances(com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status, HistoricProcessInstanceQuery instanceHistoricQuery, Integer startIndex, Integer pageSize, List<HistoricProcessInstance> historicInstances) {
        long count = 0;
        if (pageSize != DataPage.INFINITE_PAGE_SIZE && status != com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.ACTIVE && status != com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.SUSPENDED) {
            if (pageSize != DataPage.RETRIEVE_PAGE_COUNT_ONLY) {
                historicInstances.addAll(instanceHistoricQuery.listPage(startIndex, pageSize));
            }
            count = instanceHistoricQuery.count();
        } else {
            int firstResult = 0;
            populateHistoricInstancesInChunks(instanceHistoricQuery, firstResult, historicInstances);
            count = historicInstances.size();
        }

        return count;
    }


    /**
     * Same recursive paging as for activity records: keep reading while pages come back full, stop
     * at the first short or empty page.
     */
    private void populateHistoricInstancesInChunks(HistoricProcessInstanceQuery instanceHistoricQuery, int firstResult, List<HistoricProcessInstance> historicInstances) {
        List<HistoricProcessInstance> historicInstancesChunk = instanceHistoricQuery.listPage(firstResult, CHUNK_SIZE);
        if (historicInstancesChunk != null && !historicInstancesChunk.isEmpty()) {
            historicInstances.addAll(historicInstancesChunk);
            if (historicInstancesChunk.size() == CHUNK_SIZE) {
                firstResult = firstResult + CHUNK_SIZE;
                populateHistoricInstancesInChunks(instanceHistoricQuery, firstResult, historicInstances);
            }
        }
    }

    /**
     * Reads every matching running instance in chunks, then issues a separate count query, so the
     * returned count can differ from the list size if instances start or end in between.
     */
    private long queryInstances(ProcessInstanceQuery instanceQuery, List<org.activiti.engine.runtime.ProcessInstance> processInstances) {
        int firstResult = 0;
        populateProcessInstancesInChunks(instanceQuery, firstResult, processInstances);
        long count = instanceQuery.count();
        return count;
    }


    private void populateProcessInstancesInChunks(ProcessInstanceQuery instanceQuery, int firstResult, List<org.activiti.engine.runtime.ProcessInstance> processInstances) {
        List<org.activiti.engine.runtime.ProcessInstance> processInstancesChunk = instanceQuery.listPage(firstResult, CHUNK_SIZE);
        if (processInstancesChunk != null && !processInstancesChunk.isEmpty()) {
            processInstances.addAll(processInstancesChunk);
            if (processInstancesChunk.size() == CHUNK_SIZE) {
                firstResult = firstResult + CHUNK_SIZE;
                populateProcessInstancesInChunks(instanceQuery, firstResult, processInstances);
            }
        }
    }

    /**
     * For no status or COMPLETED the historic count is used, because history holds every instance.
     * For any other status the running count is used.
     */
    private long calculateCount(com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status, long historicCount, long count) {
        long result;
        if (status == null || status == com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.COMPLETED) {
            result = historicCount;
        } else {
            result = count;
        }
        return result;
    }

    /**
     * Pairs historic and running engine records by instance id. The names map is shared across the
     * loop, so the repository is asked once per distinct definition id.
     */
    private List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> convertToRxProcessInstances(String processName, com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status, List<HistoricProcessInstance> historicInstances, List<org.activiti.engine.runtime.ProcessInstance> runningProcessInstances) {
        List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> rxProcessInstances = new ArrayList<>();
        Map<String, String> processDefinitionNamesByIds = new HashMap<>();

        /*
        If status was specified and is not completed then take all the running process instances
         and complete them with the historic data
        */
        if (status == null || status == com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.COMPLETED) {

            // Running instances are indexed by id. A historic record with no running match gets
            // null, which means the instance has finished.
            Map<String, org.activiti.engine.runtime.ProcessInstance> runningProcessInstanceById = new HashMap<>();
            for (org.activiti.engine.runtime.ProcessInstance runningProcessInstance : runningProcessInstances) {
                runningProcessInstanceById.put(runningProcessInstance.getId(), runningProcessInstance);
            }

            for (HistoricProcessInstance historicProcessInstance : historicInstances) {
                org.activiti.engine.runtime.ProcessInstance runningInstance = runningProcessInstanceById.get(historicProcessInstance.getId());
                rxProcessInstances.add(convertToRxProcessInstance(historicProcessInstance, runningInstance, processName, processDefinitionNamesByIds));
            }

        } else {

            // Historic records are indexed by id so that each running instance can be matched with
            // its historic data.
            Map<String, HistoricProcessInstance> historicProcessInstanceById = new HashMap<>();
            for (HistoricProcessInstance historicInstance : historicInstances) {
                historicProcessInstanceById.put(historicInstance.getId(), historicInstance);
            }

            for (org.activiti.engine.runtime.ProcessInstance runningProcessInstance : runningProcessInstances) {
                HistoricProcessInstance historicInstance = historicProcessInstanceById.get(runningProcessInstance.getId());
                rxProcessInstances.add(convertToRxProcessInstance(historicInstance, runningProcessInstance, processName, processDefinitionNamesByIds));

            }
        }

        return rxProcessInstances;
    }


    /**
     * historicProcessInstance must not be null, because the definition id is read from it. The
     * definition name comes from the argument, then the cache, then the repository, and a
     * repository result is cached for later instances.
     */
    private com.zaldetra.arsys.rx.services.process.domain.ProcessInstance convertToRxProcessInstance(HistoricProcessInstance historicProcessInstance, org.activiti.engine.runtime.ProcessInstance runningProcessInstance, String aProcessDefinitionName, Map<String, String> processDefinitionNamesByIds) {
        String processDefinitionId = historicProcessInstance.getProcessDefinitionId();
        String processDefinitionName = aProcessDefinitionName;
        if (processDefinitionName == null) {
            processDefinitionName = processDefinitionNamesByIds.get(processDefinitionId);
            if (processDefinitionName == null) {
                processDefinitionName = processRepository.getId(processDefinitionId);
                processDefinitionNamesByIds.put(processDefinitionId, processDefinitionName);
            }
        }
        final ActivitiProcessInstanceToProcessInstanceConverter activitiProcessInstanceConverter = new ActivitiProcessInstanceToProcessInstanceConverter(runningProcessInstance, processDefinitionId, processDefinitionName, historicProcessInstance);
        com.zaldetra.arsys.rx.services.process.domain.ProcessInstance rxProcessInstance = activitiProcessInstanceConverter.convert();
        return rxProcessInstance;
    }


    /**
     * Complete a Task
     */
    @Override
    public void completeTask(String taskId) {
        // Completes the task without passing any variables.
        processEngine.getTaskService().complete(taskId, null);
    }

    @Override
    public void deleteDeployment(String processGuid) throws RxException {
        // Finds every deployment that contains a definition with this guid as key. Each is deleted
        // with cascade set; a failure is logged and the loop goes on to the next deployment.
        List<Deployment> deploymentList = processEngine.getRepositoryService().createDeploymentQuery().processDefinitionKey(processGuid).list();
        for (Deployment deployment : deploymentList) {
            try {
                processEngine.getRepositoryService().deleteDeployment(deployment.getId(), true);
            } catch (Exception ex) {
                LOGGER.error(deployment.getId(), ex);
            }
        }
    }

    @Override
    public void suspendProcessInstance(String processInstanceId) {
        // Suspends the instance; suspended instances do not continue until activated.
        processEngine.getRuntimeService().suspendProcessInstanceById(processInstanceId);
    }

    @Override
    public void activateProcessInstance(String processInstanceId) {
        // Resumes a suspended instance so that it continues from where it stopped.
        processEngine.getRuntimeService().activateProcessInstanceById(processInstanceId);
    }

    @Override
    public void signalProcessInstance(String executionId) {
        // Signals a waiting execution so that it leaves its current activity.
        processEngine.getRuntimeService().signal(executionId);
    }


    /**
     * Reads every execution of the instance in chunks and keeps only activity id, execution id and
     * parent id. Returns null, not an empty list, when there are no executions.
     */
    private List<ProcessInstanceExecution> getProcessInstanceExecutions(String processInstanceId) {
        ExecutionQuery executionQuery = processEngine.getRuntimeService().createExecutionQuery().processInstanceId(processInstanceId);
        List<ProcessInstanceExecution> processInstanceExecutions = null;
        List<Execution> executions = getProcessInstanceExecutions(executionQuery);
        if (executions != null && !executions.isEmpty()) {
            processInstanceExecutions = new ArrayList<>();
            for (Execution currentExecution : executions) {
                ProcessInstanceExecution processInstanceExecution = new ProcessInstanceExecution(currentExecution.getActivityId(), currentExecution.getId(), currentExecution.getParentId());
                processInstanceExecutions.add(processInstanceExecution);
            }
        }
        return processInstanceExecutions;
    }

    private List<Execution> getProcessInstanceExecutions(ExecutionQuery executionQuery) {
        List<Execution> executions = new ArrayList<>();
        int firstResult = 0;
        populateProcessInstanceExecutionsInChunks(executionQuery, firstResult, executions);
        return executions;
    }

    private void populateProcessInstanceExecutionsInChunks(ExecutionQuery executionQuery, int firstResult, List<Execution> executions) {
        List<Execution> executionsChunk = executionQuery.listPage(firstResult, CHUNK_SIZE);
        if (executionsChunk != null && !executionsChunk.isEmpty()) {
            executions.addAll(executionsChunk);
            if (executionsChunk.size() == CHUNK_SIZE) {
                firstResult = firstResult + CHUNK_SIZE;
                populateProcessInstanceExecutionsInChunks(executionQuery, firstResult, executions);
            }
        }
    }

    /**
     * Missing parts become empty strings, so the id always has three separators. For guid "G",
     * instance "7", no parent and execution "9" the result is "G|7||9".
     */
    @Override
    public String buildProcessCorrelationId(String processGuid, ProcessExecutionContext context) {
        String procGuid = (processGuid != null ? processGuid : "");
        String processInstanceId = (context.getProcessInstanceId() != null ? context.getProcessInstanceId() : "");
        String parentExecutionId = (context.getParentScopeId() != null ? context.getParentScopeId() : "");
        String executionId = (context.getCurrentScopeId() != null ? context.getCurrentScopeId() : "");
        return String.format("%s|%s|%s|%s", procGuid, processInstanceId, parentExecutionId, executionId);
    }

    @Override
    public ProcessInstanceExecution getProcessInstanceExecution(String processCorrelationId) {
        ProcessInstanceExecution processInstanceExecution = null;
        String processInstanceId = parseForProcessInstanceId(processCorrelationId);
        List<ProcessInstanceExecution> processInstanceExecutions = getProcessInstanceExecutions(processInstanceId);
        if (processInstanceExecutions != null && !processInstanceExecutions.isEmpty()) {
            /*
             * If there are multiple hits, the first matching one in the list is taken
             */
            String executionId = parseForExecutionId(processCorrelationId);
            if (StringUtils.isNotBlank(executionId)) {
                Iterator<ProcessInstanceExecution> iterator = processInstanceExecutions.iterator();
                while (iterator.hasNext()) {
                    ProcessInstanceExecution pInstanceExecution = iterator.next();
                    // Requiring an activity id skips executions that are not at an activity, so a
                    // scope execution with the same id is passed over.
                    if (pInstanceExecution.getExecutionId().equals(executionId) && pInstanceExecution.getActivityId() != null) {
                        processInstanceExecution = pInstanceExecution;
                        break;
                    }
                }
            }
            String parentExecutionId = parseForParentExecutionId(processCorrelationId);
            if (processInstanceExecution == null
                    && StringUtils.isNotBlank(parentExecutionId)) {
                Iterator<ProcessInstanceExecution> iterator = processInstanceExecutions.iterator();
                while (iterator.hasNext()) {
                    ProcessInstanceExecution pInstanceExecution = iterator.next();
                    if (parentExecutionId.equals(pInstanceExecution.getParentExecutionId()) && pInstanceExecution.getActivityId() != null) {
                        processInstanceExecution = pInstanceExecution;
                        break;
                    }
                }
            }
            if (processInstanceExecution == null && executionId != null) {
                /*
                 * Look for the process instance execution using the executionId as ParentExecutionId
                 */
                processInstanceExecution = getProcessInstanceByExecutionIdAsParent(processInstanceExecutions, executionId);
            }
            // The single-execution fallback ignores every id, so an instance with one execution
            // always yields it.
            if (processInstanceExecution == null && processInstanceExecutions.size() == 1) {
                processInstanceExecution = processInstanceExecutions.get(0);
            }
        }
        return processInstanceExecution;
    }

    /**
     * Returns the first execution whose parent is the given id, whether or not it is at an
     * activity, or null.
     */
    private ProcessInstanceExecution getProcessInstanceByExecutionIdAsParent(List<ProcessInstanceExecution> processInstanceExecutions, String executionId) {
        ProcessInstanceExecution processInstanceExecution = null;
        for (ProcessInstanceExecution pInstanceExecution : processInstanceExecutions) {
            if (executionId.equals(pInstanceExecution.getParentExecutionId())) {
                processInstanceExecution = pInstanceExecution;
                break;
            }
        }
        return processInstanceExecution;

    }

    /**
     * The separator is escaped because split takes a regular expression. The token is returned
     * only when the id splits into exactly four parts, so a malformed id gives null.
     */
    private String parseForToken(String processCorrelationId, int index) {
        String[] tokens = processCorrelationId.split("\\|");
        if (tokens.length == PROCESS_CORRELATIONID_MAX_TOKENS && index < PROCESS_CORRELATIONID_MAX_TOKENS) {
            return tokens[index];
        } else {
            return null;
        }
    }

    @Override
    public String parseForProcessGuid(String processCorrelationId) {
        return parseForToken(processCorrelationId, PROCESS_CORRELATIONID_PROCESS_GUID_INDEX);
    }

    @Override
    public String parseForProcessInstanceId(String processCorrelationId) {
        return parseForToken(processCorrelationId, PROCESS_CORRELATIONID_PROCESS_INSTANCE_ID_INDEX);
    }

    private String parseForExecutionId(String processCorrelationId) {
        return parseForToken(processCorrelationId, PROCESS_CORRELATIONID_EXECUTION_ID_INDEX);
    }

    private String parseForParentExecutionId(String processCorrelationId) {
        return parseForToken(processCorrelationId, PROCESS_CORRELATIONID_PARENT_EXECUTION_ID_INDEX);
    }

    /**
     * Counts instances by status into the caller's map. A base filter is built from the query
     * expression, definition, bundle scope and overlay group. Running counts are added only
     * without finish bounds, and the completed count is always added. A status predicate keeps one
     * entry. The return value is the map's size.
     */
    @Override
    public int getProcessInstancesCountByStatus(Integer startIndex, Integer infinitePageSize, Map<String, QueryPredicate> queryPredicatesByName, Map<com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus, Integer> processInstanceCountsByStatus) {
        List<RelationalQualification> relationalOperationList = new ArrayList<>();
        com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus status = null;
        String processDefinitionId = null;
        String processDefinitionName = null;
        String contextKey = null;
        String owner = null;
        Date processStartedAfter = null;
        Date processFinishedBefore = null;
        Date processStartedBefore = null;
        Date processFinishedAfter = null;
        String processInstanceId = null;
        if (!queryPredicatesByName.isEmpty()) {
            //First deal with processInstanceData
            if (queryPredicatesByName.containsKey("queryExpression")) {
                ProcessInstanceFormBuilder processInstanceFormBuilder = ProcessInstanceFormBuilder.getInstance();
                QueryPredicate queryExpressionPredicate = queryPredicatesByName.get("queryExpression");
                Map<String, Object> fieldValuesByName = processInstanceFormBuilder.buildProcessInstanceFieldNameValueMapFromQueryExpression(expressionService, queryExpressionPredicate);
                queryPredicatesByName.remove("queryExpression");
                for (Map.Entry<String, Object> fieldValueEntry : fieldValuesByName.entrySet()) {
                    String fieldName = fieldValueEntry.getKey();
                    Object fieldValue = fieldValueEntry.getValue();
                    // Unlike the listing path, context key, instance id and owner become exact
                    // equalities here instead of LIKE conditions.
                    switch (fieldName) {
                        case "contextKey":
                            contextKey = (String) fieldValue;
                            relationalOperationList.add(createRelationalQualification(new ValueImpl(contextKey),
                                    ReservedFieldId.PROCESS_INSTANCE_CONTEXT_KEY.id(),
                                    OPERATOR.Equal));
                            break;
                        case "instanceId":
                            processInstanceId = (String) fieldValue;
                            relationalOperationList.add(createRelationalQualification(new ValueImpl(processInstanceId),
                                    ReservedFieldId.PROCESS_PROCESS_INSTANCE_ID.id(),
                                    OPERATOR.Equal));
                            break;
                        case "owner":
                            owner = (String) fieldValue;
                            relationalOperationList.add(createRelationalQualification(new ValueImpl(owner),
                                    ReservedFieldId.CORE_SUBMITTER.id(),
                                    OPERATOR.Equal));
                            break;
                    }
                }
            }
            //now process parameters
            processDefinitionName = getStringQueryPredicate(queryPredicatesByName, "processDefinitionName");
            if (processDefinitionName != null) {
                processDefinitionName = Definition.buildAbsoluteName(processDefinitionName);
                processDefinitionId = processRepository.getProcessGuidByName(processDefinitionName);
                // The guid looked up from the absolute name is matched exactly. If the lookup
                // returns null, the condition compares with a null value.
                relationalOperationList.add(createRelationalQualification(new ValueImpl(processDefinitionId),
                        ReservedFieldId.PROCESS_DEFINITION_GUID.id(),
                        OPERATOR.Equal));
            }
        }
        // The bundle scope comes from the thread-local context under "default-bundle-scope", not
        // from Definition, and is applied only when set.
        String bundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        if (bundleScope != null) {
            relationalOperationList.add(createRelationalQualification(new ValueImpl(new StringBuilder().append('%').append(bundleScope).append('%').toString()),
                    ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
                    OPERATOR.Like));
        }

        //filter on Overlay installed services
        if (Constants.AR_OVERLAY_GROUP_BASE_STR.equals(ContextUtils.getContext().getOverlayGroupStr())) {
            relationalOperationList.add(createRelationalQualification(new ValueImpl(Constants.AR_OVERLAY_GROUP_BASE_STR),
                    ReservedFieldId.PROCESS_OVERLAY_GROUP.id(),
                    OPERATOR.Equal));
        }

        // Joined with the same left-nested AND scheme as in prepareQualification. An empty list
        // leaves the filter null.
        Qualification qual = null;
        if (relationalOperationList.size() == 1) {
            qual = relationalOperationList.get(0);
        } else {
            if (relationalOperationList.size() == 2) {
                qual = BinaryLogicalQualificationImpl.merge(
                        relationalOperationList.get(0),
                        relationalOperationList.get(1),
                        BinaryLogicalQualification.OPERATOR.And
                );
            } else {
                if (relationalOperationList.size() > 2) {
                    qual = BinaryLogicalQualificationImpl.merge(
                            relationalOperationList.get(0),
                            relationalOperationList.get(1),
                            BinaryLogicalQualification.OPERATOR.And
                    );
                    for (int i = 2; i < relationalOperationList.size(); i++) {
                        qual = BinaryLogicalQualificationImpl.merge(
                                qual,
                                relationalOperationList.get(i),
                                BinaryLogicalQualification.OPERATOR.And
                        );
                    }
                }
            }
        }

        String runningProcessInstanceFormName = SystemFormType.PROCESS_CONTEXT.getDefaultName();

        String historicProcessInstanceFormName = SystemFormType.HISTORIC_PROCESS_CONTEXT.getDefaultName();

        //now time params
        processFinishedAfter = getDateQueryPredicate(queryPredicatesByName, "finishedAfter");
        processFinishedBefore = getDateQueryPredicate(queryPredicatesByName, "finishedBefore");
        processStartedAfter = getDateQueryPredicate(queryPredicatesByName, "startedAfter");
        processStartedBefore = getDateQueryPredicate(queryPredicatesByName, "startedBefore");
        int failedProcessInstanceCount = 0;
        int suspendedProcessInstanceCount = 0;
        int activeProcessInstanceCount = 0;
        // Finish bounds can only match completed instances, so errored, suspended and active
        // counts are not computed and stay 0.
        if (processFinishedAfter == null && processFinishedBefore == null) {
            //failed
            Value numMatches = new ValueImpl(0);
            // The errored count is the size of the fetched errored lists. Because the page size
            // passed in is applied to each of the two queries, the count covers up to two pages.
            List<com.zaldetra.arsys.rx.services.process.domain.ProcessInstance> erroredProcessList = getErroredProcessInstances(startIndex, infinitePageSize, processDefinitionName, processDefinitionId, processStartedAfter, processFinishedBefore, processStartedBefore, processFinishedAfter, numMatches, owner, contextKey, processInstanceId, com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.ERRORED, null);
            if (erroredProcessList != null && !erroredProcessList.isEmpty()) {
                failedProcessInstanceCount = erroredProcessList.size();
            } else {
                failedProcessInstanceCount = 0;
            }

            //suspended instances
            Qualification suspendedInstanceQuery = BinaryLogicalQualificationImpl.merge(
                    qual,
                    createRelationalQualification(new ValueImpl(com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.SUSPENDED.enumNum()),
                            ReservedFieldId.CORE_STATUS.id(),
                            OPERATOR.Equal),
                    BinaryLogicalQualification.OPERATOR.And
            );
            suspendedInstanceQuery = BinaryLogicalQualificationImpl.merge(
                    suspendedInstanceQuery,
                    createRelationalQualification(new ValueImpl(),
                            ReservedFieldId.PROCESS_INSTANCE_ERRORS.id(),
                            OPERATOR.Equal),
                    BinaryLogicalQualification.OPERATOR.And
            );
            if (processStartedAfter != null) {
                suspendedInstanceQuery = BinaryLogicalQualificationImpl.merge(suspendedInstanceQuery,
                        createRelationalQualification(new ValueImpl(processStartedAfter),
                                ReservedFieldId.CORE_CREATE_DATE.id(),
                                OPERATOR.GreaterThan),
                        BinaryLogicalQualification.OPERATOR.And);
            }
            if (processStartedBefore != null) {
                suspendedInstanceQuery = BinaryLogicalQualificationImpl.merge(suspendedInstanceQuery,
                        createRelationalQualification(new ValueImpl(processStartedBefore),
                                ReservedFieldId.CORE_CREATE_DATE.id(),
                                OPERATOR.LessThan),
                        BinaryLogicalQualification.OPERATOR.And);
            }

            // Counted on the running form, since suspended instances have not finished.
            suspendedProcessInstanceCount = processContextManager.getProcessInstanceCount(runningProcessInstanceFormName, suspendedInstanceQuery);

            //active instances
            Qualification activeInstanceQuery = BinaryLogicalQualificationImpl.merge(
                    qual,
                    createRelationalQualification(new ValueImpl(com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.ACTIVE.enumNum()),
                            ReservedFieldId.CORE_STATUS.id(),
                            OPERATOR.Equal),
                    BinaryLogicalQualification.OPERATOR.And
            );
            activeInstanceQuery = BinaryLogicalQualificationImpl.merge(
                    activeInstanceQuery,
                    createRelationalQualification(new ValueImpl(),
                            ReservedFieldId.PROCESS_INSTANCE_ERRORS.id(),
                            OPERATOR.Equal),
                    BinaryLogicalQualification.OPERATOR.And
            );
            if (processStartedAfter != null) {
                activeInstanceQuery = BinaryLogicalQualificationImpl.merge(activeInstanceQuery,
                        createRelationalQualification(new ValueImpl(processStartedAfter),
                                ReservedFieldId.CORE_CREATE_DATE.id(),
                                OPERATOR.GreaterThan),
                        BinaryLogicalQualification.OPERATOR.And);
            }
            if (processStartedBefore != null) {
                activeInstanceQuery = BinaryLogicalQualificationImpl.merge(activeInstanceQuery,
                        createRelationalQualification(new ValueImpl(processStartedBefore),
                                ReservedFieldId.CORE_CREATE_DATE.id(),
                                OPERATOR.LessThan),
                        BinaryLogicalQualification.OPERATOR.And);
            }

            activeProcessInstanceCount = processContextManager.getProcessInstanceCount(runningProcessInstanceFormName, activeInstanceQuery);
        }
        // Completed means base filter AND completed status on the historic form. Start bounds test
        // the historic start time and finish bounds test the create date.
        Qualification completedInstanceQuery = BinaryLogicalQualificationImpl.merge(
                qual,
                createRelationalQualification(new ValueImpl(com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.COMPLETED.enumNum()),
                        ReservedFieldId.CORE_STATUS.id(),
                        OPERATOR.Equal),
                BinaryLogicalQualification.OPERATOR.And
        );
        if (processStartedAfter != null) {
            completedInstanceQuery = BinaryLogicalQualificationImpl.merge(completedInstanceQuery,
                    createRelationalQualification(new ValueImpl(processStartedAfter),
                            ReservedFieldId.HISTORIC_PROCESS_CONTEXT_START_TIME.id(),
                            OPERATOR.GreaterThan),
                    BinaryLogicalQualification.OPERATOR.And);
        }
        if (processStartedBefore != null) {
            completedInstanceQuery = BinaryLogicalQualificationImpl.merge(completedInstanceQuery,
                    createRelationalQualification(new ValueImpl(processStartedBefore),
                            ReservedFieldId.HISTORIC_PROCESS_CONTEXT_START_TIME.id(),
                            OPERATOR.LessThan),
                    BinaryLogicalQualification.OPERATOR.And);
        }
        if (processFinishedAfter != null) {
            completedInstanceQuery = BinaryLogicalQualificationImpl.merge(completedInstanceQuery,
                    createRelationalQualification(new ValueImpl(processFinishedAfter),
                            ReservedFieldId.CORE_CREATE_DATE.id(),
                            OPERATOR.GreaterThan),
                    BinaryLogicalQualification.OPERATOR.And);
        }
        if (processFinishedBefore != null) {
            completedInstanceQuery = BinaryLogicalQualificationImpl.merge(completedInstanceQuery,
                    createRelationalQualification(new ValueImpl(processFinishedBefore),
                            ReservedFieldId.CORE_CREATE_DATE.id(),
                            OPERATOR.LessThan),
                    BinaryLogicalQualification.OPERATOR.And);
        }

        int completedProcessInstances = processContextManager.getProcessInstanceCount(historicProcessInstanceFormName, completedInstanceQuery);

        // Read only after every count has run, so a status predicate chooses which value to report
        // but does not reduce the queries. Text that is not a ProcessInstanceStatus name throws.
        if (queryPredicatesByName.containsKey("status")) {
            QueryPredicate statusQueryPredicate = queryPredicatesByName.get("status");
            status = com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.valueOf(statusQueryPredicate.getRightOperand());
        }
        if (status != null) {
            // put replaces any value the caller's map already holds for that status.
            switch (status) {
                case ACTIVE:
                    processInstanceCountsByStatus.put(status, activeProcessInstanceCount);
                    break;
                case SUSPENDED:
                    processInstanceCountsByStatus.put(status, suspendedProcessInstanceCount);
                    break;

                case ERRORED:
                    processInstanceCountsByStatus.put(status, failedProcessInstanceCount);
                    break;
                case COMPLETED:
                    processInstanceCountsByStatus.put(status, completedProcessInstances);
                    break;
            }
        } else {
            processInstanceCountsByStatus.put(com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.ACTIVE, activeProcessInstanceCount);
            processInstanceCountsByStatus.put(com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.SUSPENDED, suspendedProcessInstanceCount);
            processInstanceCountsByStatus.put(com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.ERRORED, failedProcessInstanceCount);
            processInstanceCountsByStatus.put(com.zaldetra.arsys.rx.services.process.domain.ProcessInstanceStatus.COMPLETED, completedProcessInstances);
        }

        //Remove message 72 (type 1) from the call context messages
        if (ContextUtils.getContext().getMessages() != null && ContextUtils.getContext().getMessages().size() > 0) {
            // Removes the message only when the call context holds messages, so the counts are
            // returned without it.
            ContextUtils.getContext().removeErrorMessage(1,
                    72);

        }

        // The size includes entries the caller's map held before the call.
        return processInstanceCountsByStatus.size();
    }

    /**
     * Always puts the field on the left and the value on the right. A no-argument ValueImpl acts
     * as the empty value that the "no errors" and "has errors" conditions test against.
     */
    private RelationalQualificationImpl createRelationalQualification(Value value, int fieldId, OPERATOR operator) {
        ArithmeticOrRelationalOperand leftOperand = new FieldOperand(fieldId);
        ArithmeticOrRelationalOperand rightOperand = new ValueOperand(value);
        RelationalQualificationImpl qual = new RelationalQualificationImpl(leftOperand, operator, rightOperand);
        return qual;
    }
}
