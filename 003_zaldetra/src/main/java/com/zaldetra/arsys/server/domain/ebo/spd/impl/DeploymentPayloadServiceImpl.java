/*
 * Validates deployment payload entries in the create and set hooks and drives a payload's
 * deployment through the monitor, process type and status services. Deployment starts once a
 * payload is marked available for download, and rollback starts once a payload is marked for it.
 * Before a create or set, the incoming values are combined with the stored record when there is
 * one. The where-to-deploy option, instructions, process types, rollback and cancel flags are then
 * checked, and the dependent-on chain is walked to reject cycles. After a write, processing picks
 * target monitors, sets status 1, creates status entries, reconciles them with parent and child
 * payloads and marks the next one ready. Status changes are written through partial payloads that
 * carry the entry locator plus only the fields being changed.
 */
package com.zaldetra.arsys.server.domain.ebo.spd.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.spd.DeploymentPayload;
import com.zaldetra.arsys.domain.spd.DeploymentStatus;
import com.zaldetra.arsys.domain.spd.Monitor;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.spd.DeploymentPayloadService;
import com.zaldetra.arsys.server.domain.ebo.spd.DeploymentProcessTypeService;
import com.zaldetra.arsys.server.domain.ebo.spd.DeploymentStatusService;
import com.zaldetra.arsys.server.domain.ebo.spd.MonitorService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.FormService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Each public update method looks a payload up by id, builds a new DeploymentPayloadImpl holding
 * that payload's locator and the changed fields, and hands it to setPartial.
 */
public class DeploymentPayloadServiceImpl extends EBOServiceImpl<DeploymentPayload> implements DeploymentPayloadService {
    private static final Logger logger = PlatformLogFactory.getLogger(DeploymentPayloadServiceImpl.class);
    /**
     * Process types are stored as one string of tokens separated by ';'. Each token is a type
     * name, optionally followed by '|' and a plugin name, for example "JavaPlugin|A;Other".
     */
    private static final String PROCESS_TYPE_LIST_SEPARATOR = ";";
    /**
     * This is a regular expression because String.split takes one. The pipe is escaped because a
     * bare '|' means alternation of two empty patterns, which would split between every character.
     */
    private static final String PROCESS_SEPARATOR = "\\|";

    private MonitorService monitorService;

    private DeploymentProcessTypeService processTypeService;

    private DeploymentStatusService statusService;

    private FormService formService;
    

    /**
     * This is the form name used for every field-name and alias lookup in error messages.
     */
    private static final String FORM_NAME = SystemFormType.DEPLOYMENT_PAYLOAD.getDefaultName();


    /**
     * Constructor
     *
     * @param monitorService the monitor service used to find the servers to deploy to
     * @param processTypeService the associated DeploymentProcessTypeService for validation purposes
     * @param statusService the associated DeploymentStatusService for updating details
     * @param formService the form service used to look up field names
     */
    public DeploymentPayloadServiceImpl(MonitorService monitorService,
                                        DeploymentProcessTypeService processTypeService,
                                        DeploymentStatusService statusService,
                                        FormService formService) {
        super(null,SystemFormType.DEPLOYMENT_PAYLOAD);
        this.monitorService = monitorService;
        this.processTypeService = processTypeService;
        this.statusService = statusService;
        // The status service receives a reference back to this instance here. statusService must
        // therefore be non-null, or construction fails with a NullPointerException.
        this.statusService.setPayloadService(this);
        this.formService = formService;
    }


    /**
     * Before create entry we validate the "Where To Deploy", instructions, process types, init rollback and
     * cancel deployment fields. Unless the event is a merge, the dependent on deployment id is then checked:
     * it must exist, and following the chain of dependencies must not lead back to this payload.
     *
     * @param entry                            - the deployment payload entry
     * @see com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl#beforeCreateEntry(com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext, com.zaldetra.arsys.domain.entry.Entry)
     */
    @Override
    public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
        if (logger.isDebugEnabled()) {
            logger.debug("Validating entry in beforeCreateEntry: " + entry);
        }

        CallContext callContext = context.getCallContext();

        // The checks run in this order, and the first failure aborts the create. There is no
        // stored record yet, so each check gets null and only the incoming values count.
        validateServerOptions(entry, null, true);
        validateInstructionsAndProcessTypes(entry, null, true);
        validateInitRollbackField(callContext, entry, null);
        validateCancelDeploymentField(entry, null, true);

        // Merge events skip the dependency walk. A null event is treated like any other create and
        // still gets the walk.
        if (callContext.getExecutionEvent() == null || callContext.getExecutionEvent() != Filter.ExecutionEvent.MERGE) {
            validateDependentOnAttributesOnPayload(entry, null, true);
        }
    }

    private void validateCancelDeploymentField(Entry entry, DeploymentPayload payloadDetailsDBEntry,boolean isCreateEntry)
        throws ARException {
        // Field 49139 is the cancel flag. A value of 0, a null Value or a null inner value is
        // never rejected, on create or on set.
        Value cancelDeploymentValue = entry.get(49139);
        if(isCreateEntry){
            if(cancelDeploymentValue != null && cancelDeploymentValue.getValue()!=null && cancelDeploymentValue.getIntValue() == 1){
                throw new ARException(2, 9108,"Cancel deployment is allowed only after payload is created.");
            }
        }else{
            // On set, the status may not be part of the change, so the stored record supplies it.
            // payloadDetailsDBEntry must be non-null on this path. If the effective status is
            // null, the cancel request passes unchecked.
            Value currentStatusVal = (entry.contains(7)) ? entry.get(7) : payloadDetailsDBEntry.get(7);

            if(cancelDeploymentValue != null && cancelDeploymentValue.getValue()!=null && cancelDeploymentValue.getIntValue() == 1 && currentStatusVal!=null){
                // Example: a stored status of 0 plus a cancel value of 1 throws error 9108. A
                // stored status of 1 lets the cancel through.
                if(currentStatusVal!=null && currentStatusVal.getIntValue() != 1){
                    throw new ARException(2, 9108, "Payload entries with status 'In Progress' are only eligible for cancel deployment");
                }
            }
        }
    }

    /**
     * Before setting entry values we check if initRollback and availableForDownload fields are properly updated.
     *
     * @see com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl#beforeSetEntry(com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext,
     *com.zaldetra.arsys.domain.entry.Entry, java.util.Date, com.zaldetra.arsys.domain.workflow.Filter.ExecutionEvent)
     *
     */
    @Override
    public void beforeSetEntry(WorkflowExecutorContext context,
                               Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
        if (logger.isDebugEnabled()) {
            logger.debug("Validating entry in beforeSetEntry: " + entry);
        }

        CallContext callContext = context.getCallContext();
        // The stored record is read before any check. Each validation below falls back to it for
        // fields the incoming entry does not contain.
        DeploymentPayload payloadDetailsDBEntry = getByEntryIdFromDB(entry.getEntryId(),
                Arrays.asList(DeploymentPayloadImpl.Fields.DATAFIELDS));

        // Here the flags are forced to 0 instead of being validated. The value 1 for available for
        // download or init rollback therefore never reaches afterSetEntry from such a merge, so it
        // cannot start processing or rollback there.
        if (origEvent == Filter.ExecutionEvent.MERGE && !callContext.isInternal()) {
            /*
             * A merge from a non-internal caller only resets these values
             *  - available for download
             *  - cancel deployment
             *  - init rollback
             */
            entry.put(49135, new ValueImpl(0));
            entry.put(49139,new ValueImpl(0));
            entry.put(49114,new ValueImpl(0));
        }else{
            // On every other path, turning available for download or init rollback from 1 back to
            // 0 is refused. Rollback and cancel requests are checked against the stored status.
            validateAvailableForDownloadIsNotResetFromYes(entry,payloadDetailsDBEntry);
            validateInitRollbackField(callContext, entry, payloadDetailsDBEntry);
            validateCancelDeploymentField(entry,payloadDetailsDBEntry,false);
        }



        // These two run on both branches, with the stored record filling in fields absent from the
        // change.
        validateServerOptions(entry, payloadDetailsDBEntry,false);
        validateInstructionsAndProcessTypes(entry, payloadDetailsDBEntry,false);
        if (callContext.getExecutionEvent() == null || callContext.getExecutionEvent() != Filter.ExecutionEvent.MERGE) {
            // The same merge exclusion as in beforeCreateEntry applies. Here the walk uses stored
            // values for the dependent on id, deployment id and group name when the change leaves
            // them out.
            validateDependentOnAttributesOnPayload(entry, payloadDetailsDBEntry, false);
        }
    }

    private void validateInitRollbackField(CallContext context, Entry entry, DeploymentPayload dbEntry) throws ARException {
        // A rollback request is field 49114 equal to 1. On create, dbEntry is null and the status
        // is taken as 0, so a create that asks for rollback always fails with 9106.
        Value value = entry.get(49114);
        if (value != null && value.getValue() != null && value.getIntValue() == 1) {
            int status;
            if (dbEntry != null) {
                status = dbEntry.getStatus();
            } else {
                //incase of createEntry.
                status = 0;
            }
            if (status == 0) {
                throw new ARException(2, 9106,
                        dbEntry == null ? "This payload is yet to be created and processed." :
                                "This payload is pending to be processed or not completely processed.");
            } else if(dbEntry != null && !statusService.isStatusEntriesExist(dbEntry.getDeploymentID())){
                throw new ARException(2, 9106,"Status entries does not exist for this payload.");
            }
            if (dbEntry != null) {
                validateDependentPayloadsForRollback(context, dbEntry.getDeploymentID());
            }
        }
        // This check runs whether or not rollback was requested, so a change that sets 49114 from
        // 1 to 0 is refused even when it requests nothing else.
        validateFieldIsNotResetFromYes(entry, dbEntry, 49114);
    }

    /**
     * Adds a warning to the call context if other payloads that depend on this payload are not yet
     * finished or rolled back.
     *
     * @param context        the call context
     * @param deploymentId the deployment id
     * @throws ARException
     */
    private void validateDependentPayloadsForRollback(CallContext context, String deploymentId) throws ARException {

        // The query is "dependent on id (49134) equals deploymentId AND status (7) not in {5, 6,
        // 4}". It finds direct children whose status is outside those three values.
        ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49134);
        ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(deploymentId));
        Qualification dependentIDQualification = new RelationalQualificationImpl(leftOperand,
                RelationalQualification.OPERATOR.Equal, rightOperand);
        List<Value> stausValues = new ArrayList<Value>(3);
        stausValues.add(new ValueImpl(5));
        stausValues.add(new ValueImpl(6));
        stausValues.add(new ValueImpl(4));
        leftOperand = new FieldOperand(7);
        rightOperand = new ValueListOperand(stausValues);

        Qualification statusQualification = new RelationalQualificationImpl(leftOperand,
                RelationalQualification.OPERATOR.NotIn, rightOperand);
        Qualification finalQual = new BinaryLogicalQualificationImpl(dependentIDQualification,
                BinaryLogicalQualification.OPERATOR.And, statusQualification);

        List<DeploymentPayload> dependentPayloads = getObjects(finalQual);

        if (!dependentPayloads.isEmpty()) {
            // A match adds message 9107 of type 1 to the call context instead of throwing, so the
            // rollback request still passes validation.
            context.addMessage(1, 9107);
        }
    }

    /**
     * This method validates the dependency of payloads
     *
     * @param entry
     * @param payloadDetailsDBEntry
     * @param isCreateEntry
     * @throws ARException
     */
    private void validateDependentOnAttributesOnPayload(Entry entry, DeploymentPayload payloadDetailsDBEntry,boolean isCreateEntry) throws ARException {
        // create mode we always have these Values. But in set Mode they are only set when
        // the values changes.
        Value dependentOnIDVal = null;
        Value deploymentIDVal = null;
        Value processingGroupNameVal = null;
        String processingGroupName = "";

        // On create the three values come straight from the entry. On set, each one falls back to
        // the stored record when the change leaves it out, so payloadDetailsDBEntry must be
        // non-null.
        if(isCreateEntry){
            dependentOnIDVal=entry.get(49134);
            deploymentIDVal = entry.get(49102);
            processingGroupNameVal = entry.get(49162);
        }else{
            dependentOnIDVal=(entry.contains(49134)) ? entry.get(49134) : payloadDetailsDBEntry.get(49134);
            deploymentIDVal = ((entry.contains(49102))) ? entry.get(49102) :payloadDetailsDBEntry.get(49102);
            processingGroupNameVal = ((entry.contains(49162)) ? entry.get(49162) : payloadDetailsDBEntry.get(49162));
        }

        // A payload without a parent needs no checks at all. This covers a missing Value, a null
        // inner value or an empty string.
        if(dependentOnIDVal==null || dependentOnIDVal.getValue()==null || dependentOnIDVal.getStringValue().isEmpty()){
            return;
        }
        // A null group name becomes "". hasCyclicDependency normalises its side the same way, so a
        // null group and an empty group compare equal.
        if(processingGroupNameVal != null && processingGroupNameVal.getValue() != null){
            processingGroupName = (String)processingGroupNameVal.getValue();
        }

        String currentEntryDependentOnId = dependentOnIDVal.getStringValue();
        String currentEntryDeploymentId = deploymentIDVal.getStringValue();

        /*
         * Check for self dependent on id
         */
        if (currentEntryDependentOnId != null && currentEntryDependentOnId.equals(currentEntryDeploymentId)) {
            throwCyclicDependencyFoundError();
        }

        // Only deployment id, dependent on id and group name are fetched. The recursive walk
        // reuses the same list.
        List<Integer> fieldIds = new ArrayList<Integer>();
        fieldIds.add(49102);
        fieldIds.add(49134);
        fieldIds.add(49162);
        /*
         * Query to check if the dependent on id exist in the payload
         */
        RelationalQualification entryQual = new RelationalQualificationImpl();
        ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49102);
        ArithmeticOrRelationalOperand rightOperand = new ValueOperand(dependentOnIDVal);
        entryQual.setLeftOperand(leftOperand);
        entryQual.setRightOperand(rightOperand);
        entryQual.setOperator(RelationalQualification.OPERATOR.Equal);

        List<Entry> serverEntry = entryService.getEntries(getContext(),
                SystemFormType.DEPLOYMENT_PAYLOAD.getDefaultName(), entryQual, fieldIds, null, 0, 0, false, null);

        // The parent must exist as a stored payload. If none has deployment id equal to the
        // dependent on id, error 9105 is raised with the field's name as the message.
        if (serverEntry.size() == 0) {
            throw new ARException(2, 9105,
                    getFieldName(49134));
        }
        // The visited set starts with this payload's own id. Example: A depends on B, stored B
        // depends on C, and stored C depends on A. The walk visits B, adds it, then visits C, adds
        // it, then reaches A, which is already in the set, and the error is thrown.
        HashSet<String> deploymentIDVisited = new HashSet<String>();
        deploymentIDVisited.add(currentEntryDeploymentId);
        if (hasCyclicDependency(fieldIds, currentEntryDependentOnId, deploymentIDVisited,processingGroupName)) {
            // if cyclic dependency is found then we throw error here.
            throwCyclicDependencyFoundError();
        }
    }

    private void throwCyclicDependencyFoundError() throws ARException {
        throw new ARException(2, 9105,
                "Cyclic dependency found for "+getFieldName(49134));
    }

    private boolean hasCyclicDependency(List<Integer> fieldIds, String payloadDependentOnDeploymentID,
            Set<String> deploymentIDVisited,String processingGroupName)
            throws ARException {
        // Each call checks one ancestor and needs one query per level. It returns false at an
        // empty id or an id with no stored payload, and true as soon as an id repeats. Along the
        // way, every ancestor found must have the same processing group name as the payload being
        // saved, or 9105 is thrown.
        if (payloadDependentOnDeploymentID == null || "".equals(payloadDependentOnDeploymentID)) {
            return false;
        }
        // The repeat can be any id seen so far, not only the starting one, so a loop higher up the
        // chain is also reported as cyclic.
        if (deploymentIDVisited.contains(payloadDependentOnDeploymentID)) {
            return true;
        }

        // The id is recorded before the query, so the next level sees it even if this level's
        // payload turns out to be missing.
        deploymentIDVisited.add(payloadDependentOnDeploymentID);

        // first query for all the entries where the deployment id is equals to the dependent on id
        // deployment id we want
        RelationalQualification entryQualForAll = new RelationalQualificationImpl();
        ArithmeticOrRelationalOperand leftOperandForAll = new FieldOperand(49102);
        ArithmeticOrRelationalOperand rightOperandForAll = new ValueOperand(new ValueImpl(
                payloadDependentOnDeploymentID));
        entryQualForAll.setLeftOperand(leftOperandForAll);
        entryQualForAll.setRightOperand(rightOperandForAll);
        entryQualForAll.setOperator(RelationalQualification.OPERATOR.Equal);

        /*
         * execute the query via the entry service
         */
        List<Entry> serverEntries = entryService.getEntries(getContext(), SystemFormType.DEPLOYMENT_PAYLOAD.getDefaultName(),
                entryQualForAll, fieldIds, null, 0, 0, false, null);

        if (serverEntries.size() > 0) {
            // If several stored payloads share this deployment id, only the first returned is
            // followed.
            Value currentEntryProcessingGroupNameVal = serverEntries.get(0).get(49162);
            processingGroupName = ((processingGroupName != null && !processingGroupName.isEmpty()) ? processingGroupName : "");
            String currentEntryProcessingGroupName = ((currentEntryProcessingGroupNameVal != null && currentEntryProcessingGroupNameVal.getValue() != null) ? currentEntryProcessingGroupNameVal.getStringValue() : "");
            // if the processingGroupName of current entry being set and currently being iterated does not match.
            // then throw the error as we want the processing group name of parent and child to match.
            if(!processingGroupName.equals(currentEntryProcessingGroupName)){
                throw new ARException(2, 9105, "Dependent payload must have the same Processing Group Name as the parent payload.");
            }
            Value dependentIDVal = serverEntries.get(0).get(49134);
            String dependentIDValString = null;
            if(dependentIDVal != null && dependentIDVal.getValue()!=null){
                dependentIDValString = dependentIDVal.getStringValue();
            }
            // recursive call;
            return hasCyclicDependency(fieldIds, dependentIDValString, deploymentIDVisited,processingGroupName);
        }
        return false;

    }


    /**
     * The list is parsed into a map from process type to plugin names. Example:
     * "JavaPlugin|A;JavaPlugin|B;Other" gives {JavaPlugin=[A, B], Other=[null]}. Tokens with an
     * empty type part, such as "|x", are dropped. Text after a second '|' is ignored, and nothing
     * is trimmed.
     */
    private Map<String, List<String>> getProcessTypePluginNameFromString(String selectedProcessTypes) {
        Map<String, List<String>> result = new HashMap<String, List<String>>();
        // An empty input yields one empty token, which is skipped, so the map comes back empty and
        // the result counts as valid.
        String[] processTypeNames = selectedProcessTypes.split(PROCESS_TYPE_LIST_SEPARATOR);
        for (String processTypeName : processTypeNames) {
            String[] processTypeNameSplitted = processTypeName.split(PROCESS_SEPARATOR);
            // "JavaPlugin|" splits to a single element because split drops trailing empty strings.
            // It therefore falls into the else branch and maps to [null].
            if (processTypeNameSplitted.length > 1 && !processTypeNameSplitted[0].isEmpty()) {
                List<String> values = null;
                String key = processTypeNameSplitted[0];
                // A repeated type appends its plugin name to the list already stored, so
                // duplicates accumulate instead of replacing the earlier entry.
                if (result.containsKey(key)) {
                    values = result.get(key);
                    if (values == null) {
                        values = new ArrayList<String>();
                    }
                    values.add(processTypeNameSplitted[1]);
                } else {
                    values = new ArrayList<String>();
                    values.add(processTypeNameSplitted[1]);
                }
                result.put(processTypeNameSplitted[0], values);
            } else if (!processTypeNameSplitted[0].isEmpty()) // in case we have just the Process Type and no Process
                // Type Name.
            {
                List<String> values = new ArrayList<String>();
                values.add(null);
                result.put(processTypeNameSplitted[0], values);
            }
        }
        return result;
    }

    private boolean isValidProcessType(Map<String, List<String>> processTypePluginNameMap) throws ARException {
        // A null or empty map is valid without any query.
        if (processTypePluginNameMap != null && !processTypePluginNameMap.isEmpty()) {
            // Every JavaPlugin token must carry a non-empty plugin name. Failing that throws with
            // a specific message instead of returning false. Example: "JavaPlugin" alone maps to
            // [null] and fails here.
            if (processTypePluginNameMap.containsKey("JavaPlugin")) {
                boolean isJavaPluginHavingValidValues = true;
                List<String> javaPluginNameValues = processTypePluginNameMap.get("JavaPlugin");
                if (javaPluginNameValues == null || javaPluginNameValues.size() == 0) {
                    isJavaPluginHavingValidValues = false;
                } else {
                    for (String pluginName : javaPluginNameValues) {
                        if ("".equals(pluginName) || pluginName == null) {
                            isJavaPluginHavingValidValues = false;
                            break;
                        }
                    }
                }
                if (!isJavaPluginHavingValidValues) {
                    throwValidationException(49110,
                            "For Process Type JavaPlugin, Plugin Name field must have a non " + "empty valid value");
                }
            }

            // This qualification compares field 1 with itself. It is used to read the process type
            // name from every process type entry rather than to search for particular ones.
            RelationalQualificationImpl qual = new RelationalQualificationImpl();
            qual.setLeftOperand(new FieldOperand(1));
            qual.setRightOperand(new FieldOperand(1));
            qual.setOperator(RelationalQualification.OPERATOR.Equal);

            List<Integer> fieldIds = new ArrayList<Integer>();
            fieldIds.add(ReservedFieldId.SINGLE_POINT_DEPLOYMENT_PROCESS_TYPE.id());

            List<Entry> entries = entryService.getEntries(getContext(),
                    SystemFormType.DEPLOYMENT_PROCESS_TYPE.getDefaultName(), qual, fieldIds, null, 0, 0,
                    false, null);

            List<String> serverProcessTypes = new ArrayList<String>(entries.size());
            for (Entry entry : entries) {
                String processType = entry.get(ReservedFieldId.SINGLE_POINT_DEPLOYMENT_PROCESS_TYPE.id())
                        .getStringValue();
                serverProcessTypes.add(processType);
            }

            // The comparison is exact string equality on the type names. Example: keys
            // {JavaPlugin, Other} against stored types [JavaPlugin] returns false, and the caller
            // throws "Invalid Process Types found."
            return serverProcessTypes.containsAll(processTypePluginNameMap.keySet());
        }

        return true;
    }

    private void validateServerOptions(Entry entry, DeploymentPayload payloadDetailsDBEntry,boolean isCreateEntry) throws ARException {
        int serverOption = 0;
        Value additionInfoVal = null;
        // On create, a missing where-to-deploy field defaults to option 0, which needs no
        // additional info. On set, the stored value fills in when the change leaves the field out.
        Value serverOptionVal = new ValueImpl(0);
        if(isCreateEntry){
            serverOptionVal = (entry.contains(49133))? entry.get(49133):serverOptionVal;
            additionInfoVal = entry.get(49108);
        }else{
            serverOptionVal = (entry.contains(49133)) ? entry.get(49133)
                    : payloadDetailsDBEntry.get(49133);
            additionInfoVal = (entry.contains(49108)) ? entry.get(49108)
                    : payloadDetailsDBEntry.get(49108);
        }

        // A Value that is present but holds null is refused, with only the field name in the
        // message.
        if (isValueNull(serverOptionVal)) {
            throwValidationException(49133, "");
        }
        serverOption = serverOptionVal.getIntValue();
        // Options 2 and 3 require additional info (49108), because initiateProcessing passes it to
        // the monitor service as a server name or a server type.
        if ((serverOption == 2 || serverOption == 3)
                && isValueNull(additionInfoVal)) {
            throwValidationException(
                    49108,
                    "Additional Info cannot be null when \"Where to Deploy\" is set to '"
                            + getServerOptionAlias(serverOption) + "'");
        }
    }

    private void validateInstructionsAndProcessTypes(Entry entry,
                                DeploymentPayload payloadDetailsDBEntry, boolean isCreateEntry) throws ARException {
        int instructionVal = 0;
        // On create, a missing instruction defaults to 0, which then requires process types.
        Value instructionType = new ValueImpl(0);
        Value processTypes = null;
        Value payloadFile =null;
        Value commandLine=null;

        if(isCreateEntry){
            instructionType = (entry.contains(49106)) ? entry
                    .get(49106) :instructionType;
            processTypes = entry.get(49110);
            payloadFile = entry.contains(49105)?entry.get(49105):null;
            commandLine = entry.contains(49149)?entry.get(49149):null;
        }else{
            instructionType = (entry.contains(49106)) ? entry
                    .get(49106) : payloadDetailsDBEntry
                    .get(49106);
            processTypes = ((entry.contains(49110)) ? entry
                    .get(49110) : payloadDetailsDBEntry
                    .get(49110));

            payloadFile = (entry.contains(49105)) ? entry
                    .get(49105)
                    : payloadDetailsDBEntry.get(49105);

            commandLine = (entry.contains(49149)) ? entry.get(49149) : payloadDetailsDBEntry.get(49149);
        }

        if (isValueNull(instructionType)) {
            throwValidationException(49106, "");
        }
        instructionVal = instructionType.getIntValue();
        // The rules are an else-if chain, so only the first failing rule is raised. Instruction 0
        // needs process types. Any instruction other than 1 needs a payload file (49105).
        // Instruction 1 needs the payload file or the command line (49149). Example: instruction 2
        // without a payload file fails on 49105.
        if (instructionVal == 0 && isValueNull(processTypes)) {
            throwValidationException(49110,
                    "Process Types cannot be null for Instructions type 'REPLACE AND RESTART' ");
        }else if(instructionVal != 1 && isValueNull(payloadFile)){
            throwValidationException(49105, "");
        }else if(instructionVal == 1 && isValueNull(payloadFile) && isValueNull(commandLine)){
                throw new ARException(2, 326, "Both "
                        + getFieldName(49149) +" and " +getFieldName(49105) +" cannot be null for Execute instruction.");
        }
        // Process types are parsed and checked for every instruction type whenever the Value is
        // present, not only for instruction 0.
        if (processTypes != null) {
            String selectedProcessTypes = processTypes.getStringValue();
            Map<String, List<String>> processTypePluginNameMap = getProcessTypePluginNameFromString(selectedProcessTypes);
            // check if the process type is valid
            if (!isValidProcessType(processTypePluginNameMap)) {
                throwValidationException(49110, "Invalid Process Types found.");
            }
        }
    }

    /**
     * All these validation failures share error 326, with the field's display name first. An empty
     * appendedMessage leaves just the name followed by ". ".
     */
    private void throwValidationException(Integer fieldId, String appendedMessage) throws ARException {
        throw new ARException(2, 326, getFieldName(fieldId) + ". "
                + appendedMessage);
    }

    /**
     * If the valueobj is null return true else return false.
     */
    private boolean isValueNull(Value valueObj) {
        // A Value wrapper whose inner value is null counts the same as a missing Value.
        if (valueObj == null || valueObj.getValue() == null) {
            return true;
        }
        return false;
    }

    /**
     * The field availableForDownload must not be reset from "Yes" to "No".
     * Here we check in DB if the value is "Yes" and if it is then we throw an exception.
     *
     * @param entry
     * @param payloadDetailsDBEntry
     * @throws ARException
     */
    private void validateAvailableForDownloadIsNotResetFromYes(Entry entry, DeploymentPayload payloadDetailsDBEntry)
            throws ARException {
        validateFieldIsNotResetFromYes(entry, payloadDetailsDBEntry, 49135);
    }

    private void validateFieldIsNotResetFromYes(Entry entry, DeploymentPayload payloadDetailsDBEntry, int fieldId)
            throws ARException {
        // we only have to validate when the entry has that field about to change and
        // the old value exists
        if (!entry.contains(fieldId) || payloadDetailsDBEntry == null) {
            return;
        }
        Value dbValue = payloadDetailsDBEntry.get(fieldId);
        Value trValue = entry.get(fieldId);
        if (trValue != null && trValue.getValue() != null) {
            int transactionValue = trValue.getIntValue();
            // Only a change from a stored 1 to an incoming 0 throws 9104. Stored 1 with incoming
            // 1, stored 0 with incoming 0, and any null on either side all pass.
            if ((transactionValue == 0) && (dbValue != null && dbValue.getValue() != null)) {
                int val = dbValue.getIntValue();
                /*
                 * if the field value is reset from 1 to 0 in the transaction
                 * then we throw exception
                 */
                if (val == 1) {
                    throw new ARException(2, 9104,
                            getFieldName(fieldId));
                }
            }
        }
    }


    @Override
    public boolean usesEBOCache() {
        return true;
    }


    /**
     * Starts processing when the new payload is available for download.
     *
     * @param resp the response id
     * @param context
     * @param entry
     * @return the entry id
     * @throws ARException
     */
    @Override
    public String afterCreateEntry(String resp, WorkflowExecutorContext context, Entry entry) throws ARException {
        // Only a payload created with available for download equal to 1 starts processing at once.
        Value value = entry.get(49135);
        if (value != null && value.getValue() != null && value.getIntValue() == 1) {
            DeploymentPayload payload;
            if (entry instanceof DeploymentPayload) {
                payload = (DeploymentPayload) entry;
            } else {
                payload = new DeploymentPayloadImpl();
                payload.setEntryLocator(entry.getLocator());
                payload.setFieldValues(entry.getFieldValues());
            }
            initiateProcessing(payload);
        }
        return entry.getEntryId();
    }


    /**
     * @param context             the call context
     * @param entry                             the entry newly created/Modified
     * @param timestamp                         timestamp
     * @param origEvent                         the execution event
     * @throws ARException
     *
     * @see com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl#afterSetEntry(com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext,
     * com.zaldetra.arsys.domain.entry.Entry, java.util.Date, com.zaldetra.arsys.domain.workflow.Filter.ExecutionEvent)
     */
    @Override
    public void afterSetEntry(WorkflowExecutorContext context,
                              Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {

        // The entry here may carry only the changed fields. The full record is therefore reloaded
        // by entry id before processing or rollback reads its other fields. If both flags are 1 in
        // the same change, processing runs first.
        Value value = entry.get(49135);
        if (value != null && value.getValue() != null && value.getIntValue() == 1) {
            DeploymentPayload payload = getByEntryId(entry.getEntryId());
            // initiate processing
            initiateProcessing(payload);
        }

        value = entry.get(49114);
        if (value != null && value.getValue() != null && value.getIntValue() == 1) {
            DeploymentPayload payload = getByEntryId(entry.getEntryId());
            initiateRollback(payload);
        }
    }


    @Override
    public void initiateRollback(DeploymentPayload payload, boolean updatePayloadStatus) throws ARException {
        // When updatePayloadStatus is false, a payload with status 1 is left untouched and nothing
        // is written. Otherwise the steps run in order: the payload status is set to 4,
        // resetManuallSignaledFlag is called, and then markNextApplicableForRollback is called for
        // the deployment id.
        if (!updatePayloadStatus && payload.getStatus() == 1) {
            return;
        }
        updateStatus(payload, 4);
        statusService.resetManuallSignaledFlag(payload.getDeploymentID());
        statusService.markNextApplicableForRollback(payload.getDeploymentID());
    }

    private void initiateRollback(DeploymentPayload payload) throws ARException {
        // The hook path passes false, so a rollback flagged on a payload with status 1 is skipped.
        initiateRollback(payload, false);
    }

    private void initiateProcessing(DeploymentPayload payload) throws ARException {
        List<Monitor> monitors = null;
        String errorMessage = null;

        // Monitors are chosen by server option. Option 0 takes all monitors, 1 the admin server, 3
        // all monitors of the type held in additional info, and 2 the server named in additional
        // info.
        if (payload.getServersOption() == 0) {
            monitors = monitorService.getAll();
            if (monitors == null || monitors.isEmpty()) {
                errorMessage = "Could not find any server where deployment can be done.";
            }
        } else if (payload.getServersOption() == 1) {
            monitors = monitorService.getAdminServer();
            if (monitors == null || monitors.isEmpty()) {
                errorMessage = "Could not find the admin server where deployment can be done.";
            }
        } else if (payload.getServersOption() == 3) {
            String type = payload.getServersAdditionalInfo();
            monitors = monitorService.getAllOfType(type);
            if (monitors == null || monitors.isEmpty()) {
                errorMessage = "Could not find any of the specified type server.";
            }
        } else if (payload.getServersOption() == 2) {
            String specificServer = payload.getServersAdditionalInfo();

            monitors = monitorService.getSpecificServer(specificServer);
            if (monitors == null || monitors.isEmpty()) {
                errorMessage = "Could not find any server with the specified name.";
            }
        }

        // When the chosen lookup finds nothing, the payload gets status 3 and the message appended
        // to its status reason. No status entries are created in that case.
        if (errorMessage != null) {
            updateStatusAndStatusDetailsField(payload, 3, errorMessage);
        } else {

            Set<String> filteredMonitorTypes = null;
            // Instruction 2, or an empty process type list, skips filtering, so every monitor
            // found above is used.
            if (payload.getInstructions() != 2 && payload.getProcessTypes() != null
                    && !payload.getProcessTypes().isEmpty()) {
                // 1. get the process types names from processtypes specified in payload
                String[] processTokens = payload.getProcessTypes().split(PROCESS_TYPE_LIST_SEPARATOR);
                Set<String> processTypes = new LinkedHashSet<String>();
                for (String token : processTokens) {
                    String[] processString = token.split(PROCESS_SEPARATOR);
                    // The type names are trimmed here, unlike in validation, and plugin names are
                    // dropped. Example: "JavaPlugin|A; Other" yields the ordered set {JavaPlugin,
                    // Other}.
                    processTypes.add(processString[0].trim());
                }

                // 2. select all monitor types which have the process types
                // selected in the first step.
                filteredMonitorTypes = processTypeService.getMonitorTypes(processTypes);
            }

            List<Monitor> filteredMonitors;
            // 3. Filter out the original monitor list populated in the beginning of
            // initiateProcessing method with monitor types that are in the monitor types selected in
            // step 2.
            if (filteredMonitorTypes != null) {
                filteredMonitors = new LinkedList<Monitor>();
                for (Iterator<Monitor> iterator = monitors.iterator(); iterator.hasNext();) {
                    Monitor monitor = iterator.next();
                    // Null monitors are dropped. A monitor whose type the process type service did
                    // not return for these process types gets no status entry.
                    if (monitor != null && filteredMonitorTypes.contains(monitor.getMonitorType())) {
                        filteredMonitors.add(monitor);
                    }
                }
            } else {
                filteredMonitors = monitors;
            }

            /*
             * Here the remaining monitor list is given to statusService so that it can create DeploymentStatus
             * entries for each monitor with status not ready.
             */
            updateStatus(payload, 1);
            statusService.createNotReadyEntries(payload, filteredMonitors);
            /*
             * Mark status entries of the parent and child payloads that have no matching monitor
             * as dependent processed (partial).
             */
            markDependentProcessedForParentPayloadNonExistingStatusEntries(payload);
            markDependentProcessedForChildPayloadNonExistingStatusEntries(payload);
            statusService.markNextApplicableAsReady(payload, false);
        }

    }

    private void markDependentProcessedForChildPayloadNonExistingStatusEntries(DeploymentPayload payload)
            throws ARException {
        // This works on direct children only. A child is handled only if its available for
        // download value is 1.
        List<DeploymentPayload> payloadObjectsDependentOnCurrentPayload = getPayloadsDependentOnCurrentPayload(payload);
        if (payloadObjectsDependentOnCurrentPayload == null || payloadObjectsDependentOnCurrentPayload.isEmpty()) {
            return;
        }

        ArithmeticOrRelationalOperand currentPayloadIdOperand = new FieldOperand(49102);
        ArithmeticOrRelationalOperand currentPayloadValueOperand = new ValueOperand(new ValueImpl(
                payload.getDeploymentID()));
        Qualification currentPayloadQualification = new RelationalQualificationImpl(currentPayloadIdOperand,
                RelationalQualification.OPERATOR.Equal, currentPayloadValueOperand);

        // This payload's own status entries are fetched once and then compared against each
        // child's entries by monitor id.
        List<DeploymentStatus> currentPayloadStatusEntries = statusService.getObjects(currentPayloadQualification);

        for (DeploymentPayload deploymentPayload : payloadObjectsDependentOnCurrentPayload) {
            if (deploymentPayload.getAvailableforDownload().intValue() == 1) {
                ArithmeticOrRelationalOperand payloadIdOperand = new FieldOperand(49102);
                ArithmeticOrRelationalOperand payloadValueOperand = new ValueOperand(new ValueImpl(
                        deploymentPayload.getDeploymentID()));
                Qualification dependentPayloadQualification = new RelationalQualificationImpl(payloadIdOperand,
                        RelationalQualification.OPERATOR.Equal, payloadValueOperand);

                List<DeploymentStatus> dependentStatusEntries = statusService.getObjects(dependentPayloadQualification);
                for (DeploymentStatus dependentPayloadStatus : dependentStatusEntries) {
                    boolean isFoundInDependentPayload = false;
                    for (DeploymentStatus currentPayloadStatus : currentPayloadStatusEntries) {
                        // Example: this payload has entries for monitors M1 and M2, and a child
                        // has entries for M1 and M3. The child's M3 entry has no match here, so it
                        // is marked dependent processed. If this payload has no entries at all,
                        // every entry of such a child is marked.
                        if (dependentPayloadStatus.getMonitorID().equals(currentPayloadStatus.getMonitorID())) {
                            isFoundInDependentPayload = true;
                            break;
                        }
                    }
                    if (!isFoundInDependentPayload) {
                        // The partial status carries only the locator and the dependent processed
                        // flag.
                        DeploymentStatus partialStatus = new DeploymentStatusImpl();
                        partialStatus.setEntryLocator(dependentPayloadStatus.getLocator());
                        partialStatus.setDependentProcessed(true);
                        statusService.setPartial(partialStatus);
                    }
                }

            }
        }

    }

    private void markDependentProcessedForParentPayloadNonExistingStatusEntries(DeploymentPayload payload)
            throws ARException {
        String dependentOnDeploymentId = payload.getDependentOnDeploymentID();
        if (dependentOnDeploymentId == null || dependentOnDeploymentId.isEmpty()) {
            return;
        }

        // The parent is fetched through get with its deployment id.
        DeploymentPayload dependendsOnPayload = get(dependentOnDeploymentId);

        // This is the mirror of the child case: this payload's entries are compared against the
        // parent's entries. It applies only when the parent's available for download value is 1.
        if (dependendsOnPayload.getAvailableforDownload().intValue() == 1) {

            ArithmeticOrRelationalOperand payloadIdOperand = new FieldOperand(49102);
            ArithmeticOrRelationalOperand payloadValueOperand = new ValueOperand(new ValueImpl(
                    dependendsOnPayload.getDeploymentID()));
            Qualification dependensOnPayloadQualification = new RelationalQualificationImpl(payloadIdOperand,
                    RelationalQualification.OPERATOR.Equal, payloadValueOperand);

            List<DeploymentStatus> dependendOnPayloadStatusEntries = statusService
                    .getObjects(dependensOnPayloadQualification);

            ArithmeticOrRelationalOperand currentPayloadIdOperand = new FieldOperand(49102);
            ArithmeticOrRelationalOperand currentPayloadValueOperand = new ValueOperand(new ValueImpl(
                    payload.getDeploymentID()));
            Qualification currentPayloadQualification = new RelationalQualificationImpl(currentPayloadIdOperand,
                    RelationalQualification.OPERATOR.Equal, currentPayloadValueOperand);

            List<DeploymentStatus> currentPayloadStatusEntries = statusService.getObjects(currentPayloadQualification);
            for (DeploymentStatus deploymentStatus : currentPayloadStatusEntries) {
                boolean isFoundInDependentPayload = false;
                for (DeploymentStatus dependentStatus : dependendOnPayloadStatusEntries) {
                    if (deploymentStatus.getMonitorID().equals(dependentStatus.getMonitorID())) {
                        isFoundInDependentPayload = true;
                        break;
                    }
                }
                // if status entry for the monitor and current deployment status isn't found in the
                // parent deployment status entries, then mark it as processed so that installation
                // can continue.
                if (!isFoundInDependentPayload && !dependendOnPayloadStatusEntries.isEmpty()) {
                    DeploymentStatus partialStatus = new DeploymentStatusImpl();
                    partialStatus.setEntryLocator(deploymentStatus.getLocator());
                    partialStatus.setDependentProcessed(true);
                    statusService.setPartial(partialStatus);
                }
            }
        }
    }

    private List<DeploymentPayload> getPayloadsDependentOnCurrentPayload(DeploymentPayload currentPayload)
            throws ARException {
        // The query matches payloads whose dependent on id equals this payload's deployment id.
        ArithmeticOrRelationalOperand leftOperand = new FieldOperand(49134);
        ArithmeticOrRelationalOperand rightOperand = new ValueOperand(new ValueImpl(
                currentPayload.getDeploymentID()));
        Qualification dependentIDQualification = new RelationalQualificationImpl(leftOperand,
                RelationalQualification.OPERATOR.Equal, rightOperand);

        return getObjects(dependentIDQualification);
    }

    private void updateStatusAndStatusDetailsField(DeploymentPayload payload, int status, String statusReason) throws ARException {
        DeploymentPayload newPayload = new DeploymentPayloadImpl();
        newPayload.setEntryLocator(payload.getLocator());
        newPayload.setStatus(status);
        // A null or empty reason writes the status alone and leaves the status reason unchanged.
        if (statusReason != null && !statusReason.isEmpty()) {
            setPayloadStatusDetail(payload, statusReason, newPayload);
        }
        setPartial(newPayload);
    }

    private void setPayloadStatusDetail(DeploymentPayload dbPayload, String statusReason, DeploymentPayload newPayload) {
        // The diary object taken from dbPayload, or a new one when it has none, has the text set
        // as appended text. That same object is then placed on the partial payload.
        DiaryListValue diaryListValue = dbPayload.getStatusReason();
        if (diaryListValue == null) {
            diaryListValue = new DiaryListValueImpl();
        }
        diaryListValue.setAppendedText(statusReason);
        newPayload.setStatusReason(diaryListValue);
    }

    @Override
    public void updateStatus(String payloadId, int newStatus) throws ARException {
        // The payload is looked up through get with payloadId, then the status is written through
        // the private overload.
        DeploymentPayload payload = get(payloadId);
        updateStatus(payload, newStatus);
    }

    private void updateStatus(DeploymentPayload payload, int newStatus) throws ARException {
        // The new payload holds only the locator and the status, so the partial write carries no
        // other field.
        DeploymentPayload newPayload = new DeploymentPayloadImpl();
        newPayload.setEntryLocator(payload.getLocator());
        newPayload.setStatus(newStatus);
        setPartial(newPayload);
    }

    @Override
    public void notifyStatus(String payloadId, String notifyString) throws ARException {
        // Only the notify field is placed on the partial payload, next to the locator.
        DeploymentPayload payload = get(payloadId);
        DeploymentPayload newPayload = new DeploymentPayloadImpl();
        newPayload.setEntryLocator(payload.getLocator());
        newPayload.setPayloadNotify(notifyString);
        setPartial(newPayload);
    }

    public String getFieldName(int fieldId) throws ARException {
        Field field = formService.getField(getContext(), FORM_NAME, fieldId);
        // A missing field yields an empty string, so messages built from it may begin with just
        // the separator.
        return (field != null) ?field.getName() : "";
    }
    
    public String getServerOptionAlias(int serverOption) throws ARException {
        // The numeric option is translated to its enum alias in the default view. A missing field,
        // or one that is not a selection field, yields an empty string.
        Field field = formService.getField(getContext(), FORM_NAME, 49133);
        if(field != null && field instanceof SelectionField){
            SelectionField serverOptionField = (SelectionField)field;
            String alias = serverOptionField.getEnumAlias(DeploymentPayloadImpl.DEFAULT_VIEW_ID, serverOption);
            return alias;
        }
        return "";
    }

    @Override
    public void updateStatusDetails(String payloadId, String statusDetail) throws ARException {
        // The detail is appended to the stored status reason, and nothing else is written.
        DeploymentPayload payload = get(payloadId);
        DeploymentPayload newPayload = new DeploymentPayloadImpl();
        newPayload.setEntryLocator(payload.getLocator());
        setPayloadStatusDetail(payload, statusDetail, newPayload);
        setPartial(newPayload);
    }

    @Override
    public void updateShouldAutoRollback(String payloadId, boolean shouldAutoRollback) throws ARException {
        DeploymentPayload payload = get(payloadId);
        // Nothing is written unless auto rollback on failure is enabled and the requested value
        // differs from the stored one.
        if(payload.isAutoRollbackOnFailure()){
            if(shouldAutoRollback == payload.shouldAutoRollback()){
                return;
            }
            DeploymentPayload newPayload = new DeploymentPayloadImpl();
            newPayload.setEntryLocator(payload.getLocator());
            newPayload.setShouldAutoRollback(shouldAutoRollback);
            setPartial(newPayload);
        }

    }

    @Override
    public void startAutoRollbackIfApplicable(String payloadId) throws ARException {
        DeploymentPayload payload = get(payloadId);
        // One partial write clears should-auto-rollback, sets init rollback and appends the
        // reason. Because the flag is cleared, a second call does nothing until something sets
        // should-auto-rollback again.
        if(payload.isAutoRollbackOnFailure() && payload.shouldAutoRollback()){
            DeploymentPayload newPayload = new DeploymentPayloadImpl();
            newPayload.setEntryLocator(payload.getLocator());
            newPayload.setShouldAutoRollback(false);
            newPayload.setInitRollback(true);
            setPayloadStatusDetail(payload, "Start automatic rollback since deployment failed on one of the node and the automatic rollback on failure setting is yes",newPayload);
            setPartial(newPayload);
        }
    }

}
