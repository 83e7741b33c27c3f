/*
 * Keeps approval bookkeeping records in step with process definitions as they are created, saved
 * or deleted. notify receives process events from the platform event bus, skips import and opt-in
 * flow work, and routes each event to a create, update, disable or delete handler. The create and
 * update handlers classify a process by the called process ids of its call activities (WFAR_GUID,
 * APPROVAL_PROCESS_GUID, APPROVAL_PROCESS_V2_GUID) or, failing those, by its parameter shape as a
 * self approval flow, then validate it and write rows into the approval record definitions named
 * below. Validation failures throw RxException so the save fails, while errors whose message
 * contains FORM_NOT_EXIST_ERROR_CODE are tolerated on most lookups and deletes. The only state is
 * the static subscription flag shared by all instances.
 */
package com.zaldetra.arsys.rx.approval.registration;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanExpressionImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanIntegerPropertyImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanStringPropertyImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.process.CallActivity;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.ReceiveTask;
import com.zaldetra.arsys.domain.process.ServiceTask;
import com.zaldetra.arsys.domain.process.UserTask;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.approval.business.ApprovalFlowConfigurationService;
import com.zaldetra.arsys.rx.approval.business.domain.RecordInstanceInputObject;
import com.zaldetra.arsys.rx.approval.utils.Utils;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.record.RecordInstanceFieldDefinition;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.StorageType;
import com.zaldetra.arsys.server.domain.util.MetadataVersionUtil;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.services.v1.platform.PlatformServiceEventBus;
import com.zaldetra.arsys.services.v1.platform.serviceevent.CreateProcessEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.DeleteProcessEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceEvent;
import com.zaldetra.arsys.services.v1.platform.serviceevent.PlatformServiceSubscriber;
import com.zaldetra.arsys.services.v1.platform.serviceevent.SetProcessEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Registered with a PlatformServiceEventBus through bind; each call to notify works only from its
 * arguments and service lookups, so instances hold no per-event state.
 */
public class ApprovalListener implements PlatformServiceSubscriber {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger( ApprovalListener.class );
	
	/**
	 * Names of the approval record definitions this class reads and writes through Utils.getData
	 * and the record service; each delete, rename and lookup pairs one of these with the field id
	 * that holds the process name in that definition.
	 */
	private static final String APPROVAL_FLOW_LIST = "com.zaldetra.arsys.rx.approval:ApprovalFlowList";
	private static final String SELF_APPROVAL_FLOW_LIST = "com.zaldetra.arsys.rx.approval:SelfApprovalFlowList";
	private static final String APPROVAL_FLOW_MAPPING = "com.zaldetra.arsys.rx.approval:ApprovalFlowMapping";
	private static final String SELF_APPROVAL_FLOW_MAPPING = "com.zaldetra.arsys.rx.approval:SelfApprovalMapping";
	private static final String APPROVAL_ACTIVITY_MAPPING_FORM = "com.zaldetra.arsys.rx.approval:ApprovalFlowActivityMapping";
	private static final String APPROVAL_PROCESS_RECORD_MAPPING = "com.zaldetra.arsys.rx.approval:ApprovalProcessRecordDefinitionMapping";
	private static final String AP_PROCESS_DEFINITION = "AP:Process Definition";
	/**
	 * Several field id constants share a number because each names a column's role in a different
	 * record definition: 10001 is the flow name in APPROVAL_FLOW_LIST, the self approval flow name
	 * in SELF_APPROVAL_FLOW_LIST and the process name in APPROVAL_PROCESS_RECORD_MAPPING. Likewise
	 * PROCESS_NAME and RECORDDEFINTIONFIELD are both 10000, so a query that puts a record
	 * definition name under PROCESS_NAME, as validationForApprovalProcess does, matches the column
	 * setApprovalTags fills through RECORDDEFINTIONFIELD.
	 */
	private static final int PROCESS_NAME = 10000;
	private static final int  RECORDDEFINTIONFIELD = 10000;
	private static final int  APPROVALFLOWNAME = 10001;
	private static final int SELFAPPROVALFLOWNAME = 10001;
	private static final int APPROVALPROCESSNAME = 10001;
	private static final int APPROVALFLOWGUID = 10002;
	private static final int SELFAPPROVALFLOWGUID = 10002;
	/**
	 * Static, so it is shared by every instance: once any instance has subscribed, later bind
	 * calls on any instance do nothing until unbind resets it.
	 */
	private static volatile boolean listnerFlag = false;
	/**
	 * Matched as a substring of an RxException message; where a catch block finds it, the record
	 * definition being read or written is taken as not yet present and the step is skipped instead
	 * of failing the event.
	 */
	private static final String FORM_NOT_EXIST_ERROR_CODE = "(303)";
	/**
	 * Ids of process parameters and call-activity input targets. An approval flow must have input
	 * parameter 57000 and output 57030, a self approval flow input 57000 and output 57120; on a
	 * called process's input map, target 57000 carries the record definition name, 57010 the
	 * approval flow guid and 57020 the name read by getWFADefinitionName.
	 */
	private static final int RECORD_DEFINITION_NAME_FIELD_ID = 57000;
	private static final int APPROVAL_FLOW_INPUT_FIELD_ID = 57000;
	private static final int APPROVAL_FLOW_GUID_FIELD_ID = 57010;
	private static final int WFAR_DEFINITION_NAME_FIELD_ID = 57020;
	private static final int APPROVAL_FLOW_OUTPUT_FIELD_ID = 57030;
	private static final int SELF_APPROVAL_FLOW_OUTPUT_FIELD_ID = 57120;
	/**
	 * Columns of APPROVAL_ACTIVITY_MAPPING_FORM filled by createApprovalActivityMapping; field 8
	 * holds the approval flow name, which is also the key used to delete and rename that form's
	 * rows.
	 */
	private static final int DESCRIPTIONFIELD  = 8; 
	private static final int APPROVALPROCESSGUIDFIELD  = 57060; 
	private static final int ACTIVITYGUIDFIELD  = 57050; 
	private static final int PROCESSGUIDFIELD  = 57040; 
	private static final int WFARNAMEFIELD  = 57090; 
	/**
	 * Called process ids that mark a call activity as one of the three recognized approval kinds;
	 * each is compared with equalsIgnoreCase against CallActivity.getCalledProcessId.
	 */
	private static final String WFAR_GUID = "rx-ac026cfb-0bd3-4cc3-946e-db7d6ed6cf6d"; 
	private static final String APPROVAL_PROCESS_GUID = "rx-392cedef-133e-4f99-b7ce-02e4db5779ad";
	private static final String APPROVAL_PROCESS_V2_GUID = "rx-330696f2-15be-4d52-b9e5-c44e9f146423";

    /**
     * Subscribes this instance to create, delete and set process events. Because listnerFlag is
     * static, only the first bind after class load or after an unbind subscribes; later calls,
     * even from another instance or with another bus, return without subscribing.
     */
    public void bind( PlatformServiceEventBus serviceEventBus ) {
        PlatformServiceEvent.EventType[] eventTypes = new PlatformServiceEvent.EventType[] {
                                                            PlatformServiceEvent.EventType.CREATE_PROCESS,
                                                            PlatformServiceEvent.EventType.DELETE_PROCESS,
                                                            PlatformServiceEvent.EventType.SET_PROCESS
                                                        };
        if( !listnerFlag ) {
            serviceEventBus.subscribe( this, eventTypes );
            listnerFlag = true;
        }
    }

    /**
     * Unsubscribes from the same three event types and clears the shared flag. A null bus leaves
     * the flag set, so a following bind still does nothing.
     */
    public void unbind( PlatformServiceEventBus serviceEventBus ) {
        PlatformServiceEvent.EventType[] eventTypes = new PlatformServiceEvent.EventType[] {
                                                            PlatformServiceEvent.EventType.CREATE_PROCESS,
                                                            PlatformServiceEvent.EventType.DELETE_PROCESS,
                                                            PlatformServiceEvent.EventType.SET_PROCESS
                                                        };
        if( serviceEventBus != null ) {
            serviceEventBus.unsubscribe( this, eventTypes );
            listnerFlag = false;
        }
    }

    /**
     * Dispatches by event type. Create events act only on enabled ProcessImpl instances; set
     * events on a ProcessImpl either rerun the update handler when enabled or drop the list,
     * activity and process-record rows when disabled; delete events remove every approval row for
     * the name unless a bundle undeployment is in progress. RxException is logged by message and
     * rethrown so the event publisher sees the failure; other runtime exceptions pass through
     * without logging.
     */
    @Override
    public void notify( PlatformServiceEvent event ) {
        com.zaldetra.arsys.domain.process.Process process = null;
        try {
            // Nothing is done during import or in the opt-in flow.
            CallContext callcontext = (CallContext) Utils.getInstance().getContext();
            if( callcontext.isImport() || MetadataVersionUtil.isOptInFlow() ) {
                return;
            }
            if( event.getEventType() == PlatformServiceEvent.EventType.CREATE_PROCESS ) {
                CreateProcessEvent createProcessEvent = ( CreateProcessEvent ) event;
                process = createProcessEvent.getProcess();
                if( !( process instanceof ProcessImpl ) || !( ( ProcessImpl ) process ).isEnable() ) {
                    return;
                }
                handleCreateProcess( process );    
            }
            else if( event.getEventType() == PlatformServiceEvent.EventType.SET_PROCESS ) {
                SetProcessEvent setProcessEvent = ( SetProcessEvent ) event;
                process = setProcessEvent.getProcess();
                if( !( process instanceof ProcessImpl ) ) {
                    return;
                }
                if( ( ( ProcessImpl ) process ).isEnable() ) {
                  handleUpdateProcess( process );   
                }
                else {
                    // Disabling a process removes its APPROVAL_FLOW_LIST, activity mapping,
                    // SELF_APPROVAL_FLOW_LIST and process-record rows but keeps
                    // APPROVAL_FLOW_MAPPING and SELF_APPROVAL_FLOW_MAPPING rows, which only
                    // handleDeleteProcess or the update path clear.
                    deleteApprovalAndSelfApprovalMappings( process.getName() );
                }
            }
            else if( event.getEventType() == PlatformServiceEvent.EventType.DELETE_PROCESS ) {
                // Rows are left in place when the delete comes from undeploying a bundle.
                if( callcontext.isBundleUndeploymentCall() ) {
                    return;
                }
                DeleteProcessEvent deleteProcessEvent = ( DeleteProcessEvent ) event;
                String processName = deleteProcessEvent.getProcessName( );
                handleDeleteProcess( processName );
            }
        } catch ( RxException e ) {
            LOGGER.error( e.getMessage() );
            throw e;
        }
    }

	/**
	 * Reads the stored process definition by name, without flow elements, and appends its input
	 * and output parameters to the caller's lists only when it is enabled; returns whether it did
	 * so. Because it appends rather than replaces, callers track an initialized flag to avoid
	 * filling the lists twice.
	 */
	private boolean initializeProcessInputOutputFields( com.zaldetra.arsys.domain.process.Process process,
														List<FieldDefinition<? extends StorageType>> processInputFields,
														List<FieldDefinition<? extends StorageType>> processOutputFields ) {
		ProcessService processService = ServiceLocator.getProcessService();
		ProcessDefinition processDefinition = processService.getProcessDefinitionNoFlowElements( process.getName() );
		if (processDefinition.getIsEnabled()) {
			processInputFields.addAll( processDefinition.getInputParams() );
			processOutputFields.addAll( processDefinition.getOutputParams() );
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the record definition of the first input parameter, cast to
	 * RecordInstanceFieldDefinition; the list must be non-empty and start with a record instance
	 * parameter, which the approval flow and self approval checks confirm before this is reached
	 * on their paths.
	 */
	private String getApprovalFlowInputRecordDefinitionName( List<FieldDefinition<? extends StorageType>> processInputFields ) {
		RecordInstanceFieldDefinition inputRecordInstance = ( RecordInstanceFieldDefinition ) processInputFields.get( 0 );
		String applicationRecordDefinition = inputRecordInstance.getRecordDefinitionName();
		return applicationRecordDefinition;
	}
	
	/**
	 * Filters the parameters to record instance inputs and returns the first one's record
	 * definition name. It throws when the filtered list is empty or holds more than two entries,
	 * which stops a save whose existing selection conditions cannot be compared against a record
	 * input.
	 */
	private String getProcessInputRecordDefinitionName( List<FieldDefinition<? extends StorageType>> processInputFields ) {
		String error = "Either no record instance input parameters or more than one record input parameters are provided for the Approval Flow or Self Approval Flow.";
		List<RecordInstanceFieldDefinition> inputRecordInstanceList = new ArrayList<RecordInstanceFieldDefinition>();
		for( FieldDefinition< ? extends StorageType> inputField: processInputFields ) {
			if( inputField instanceof RecordInstanceFieldDefinition )
				inputRecordInstanceList.add( ( RecordInstanceFieldDefinition ) inputField );
		}
		
		if(inputRecordInstanceList.isEmpty() || inputRecordInstanceList.size() > 2)
		  throw new RxException(error);
	
		RecordInstanceFieldDefinition inputRecordInstance = inputRecordInstanceList.get( 0 );
		String applicationRecordDefinition = inputRecordInstance.getRecordDefinitionName();
		return applicationRecordDefinition;
	}
	
	/**
	 * Classifies a newly created process and writes its approval rows. Each call activity is
	 * checked against the three called process ids: WFAR_GUID marks an approval flow, validated
	 * once and given one activity mapping row per such activity; APPROVAL_PROCESS_GUID activities
	 * are validated against approval flow data and get process-record rows;
	 * APPROVAL_PROCESS_V2_GUID activities get process-record rows only. For example, two WFAR_GUID
	 * activities produce one validation, two activity mapping rows and one APPROVAL_FLOW_LIST row.
	 * A process with no flow elements gets nothing.
	 */
	private void handleCreateProcess( com.zaldetra.arsys.domain.process.Process process ) {
		boolean isApprovalFlow = false;
		boolean isApprovalProcess = false;

		boolean isApprovalFlowValidationPerformed = false;

		boolean isProcessInputOutputFieldsInitialized = false;
		
		List<FieldDefinition<? extends StorageType>> processInputFields = new ArrayList<FieldDefinition<? extends StorageType>>();
		List<FieldDefinition<? extends StorageType>> processOutputFields = new ArrayList<FieldDefinition<? extends StorageType>>();

		Map<String, ProcessFlowElement> flowElements = process.getFlowElements();
		if (flowElements != null && flowElements.size() > 0) {
			// Service-task inputs and outputs are collected from all flow elements before the
			// scan, since an approval process activity's record definition input may be resolved
			// through the output of a service task found anywhere in the map.
			RecordInstanceInputObject recordInputOutputs = getRecordInstanceInputs(process.getProcessVariables(),flowElements);
			// Check if Process Definition is a Approval Flow matching criteria and perform input evalidations
			for(Map.Entry<String, ProcessFlowElement> flowElement : flowElements.entrySet()) {
				if(flowElement.getValue().getFlowElementType() == FlowElementType.CALL_ACTIVITY) {
					CallActivity callActivity = (CallActivity) flowElement.getValue();
					if(callActivity.getCalledProcessId().equalsIgnoreCase(WFAR_GUID)) {
						/** Process Definition uses Process Wait for Approval Review */
						isApprovalFlow = true;
						
						// Parameters are loaded lazily on the first recognized activity of any
						// kind; a process with no recognized activity reads its definition only at
						// the self approval check below.
						if (!isProcessInputOutputFieldsInitialized) {
							initializeProcessInputOutputFields( process, processInputFields, processOutputFields );
							isProcessInputOutputFieldsInitialized = true;
						}
						String approvalFlowName = process.getName();

						if (!isApprovalFlowValidationPerformed) {
							/** Perform validations since Process Definition is an Approval Flow only once */
							validateApprovalFlowInputOutput(process, processInputFields, processOutputFields);
							isApprovalFlowValidationPerformed = true;
						}
						
						/**The name of the record definition provided as an input to the Approval Flow polymorphic process definition must match the name defined for the applicationRecordDefinition input parameter*/
						validateAndCreateApprovalFlowMappings(process, processInputFields, callActivity, approvalFlowName);
					}
					else if (callActivity.getCalledProcessId().equalsIgnoreCase( APPROVAL_PROCESS_GUID )) {
						/** Process Definition uses Process Approval Process */
						isApprovalProcess = true;
						
						if (!isProcessInputOutputFieldsInitialized) {
							initializeProcessInputOutputFields( process, processInputFields, processOutputFields );
							isProcessInputOutputFieldsInitialized = true;
						}

						validationForApprovalProcess( recordInputOutputs, callActivity, processInputFields,
																process.getName(), process.getGuid() );
					}
					else if (callActivity.getCalledProcessId().equalsIgnoreCase(APPROVAL_PROCESS_V2_GUID)) {

						if (!isProcessInputOutputFieldsInitialized) {
							initializeProcessInputOutputFields(process, processInputFields, processOutputFields);
							isProcessInputOutputFieldsInitialized = true;
						}
						
						createApprovalProcessRecordMappingEntryForApprovalProcess(recordInputOutputs, callActivity,
								processInputFields, process.getName(), process.getGuid());
					}
			       }
			}

			// APPROVAL_PROCESS_V2_GUID activities set neither flag, so a process whose only
			// recognized activities are of that kind still falls through to the self approval
			// check.
			if (isApprovalFlow || isApprovalProcess) {
				if (isApprovalFlow) {
					/**
					 * set guid and save entry in mapping field
					 */
					String recordDefinitionName = getApprovalFlowInputRecordDefinitionName(processInputFields);
					setApprovalTags(recordDefinitionName, process.getName() , process.getGuid());
				}
				return;
			}

			// Reached only when no WFAR_GUID or APPROVAL_PROCESS_GUID activity exists;
			// isSelfApprovalFlow then reads the stored definition again to test its parameter
			// shape.
			initializeProcessInputOutputFields( process, processInputFields, processOutputFields );
			boolean isSelfApprovalFlow = isSelfApprovalFlow( process );
			if (isSelfApprovalFlow) {
				String recordDefinitionName = getApprovalFlowInputRecordDefinitionName(processInputFields);
				// Registration is checked before the list row is written, so an unregistered
				// record definition throws and no SELF_APPROVAL_FLOW_LIST row is created.
				validateSelfApprovalFlowRecordDefinitionRegistration(recordDefinitionName);
				setSelfApprovalTags( recordDefinitionName , process.getName(), process.getGuid() );
				return;
			}
		}
	}
	/**
	 * Scans the call activity's input map for the target whose first bean property has id 57020
	 * and resolves its assignment with getPropertyValueFromAssignment; a later match overwrites an
	 * earlier one and null is returned when none exists. Every input target is cast to a
	 * JavaBeanExpression whose first property is an integer property, so any other shape throws
	 * ClassCastException.
	 */
	private String getWFADefinitionName(CallActivity callActivity,List<FieldDefinition<? extends StorageType>> processInputFields) {
		String wfaDefinitionName = null;
		List<WorkflowVariableAssignmentPair> workflowVariableAssignmentPairList = callActivity.getInputMap();
		for (WorkflowVariableAssignmentPair paramFieldDefinition : workflowVariableAssignmentPairList) {
			JavaBeanExpression inputExpression = ( JavaBeanExpression ) paramFieldDefinition.getAssignTarget();
			JavaBeanIntegerPropertyImpl prop = ( JavaBeanIntegerPropertyImpl ) inputExpression.getBeanProperties().get( 0 );
			if( ( Integer.valueOf( prop.getId() ) ) == WFAR_DEFINITION_NAME_FIELD_ID ) {
					Assignment value = paramFieldDefinition.getAssignment();
					wfaDefinitionName = getPropertyValueFromAssignment(value, processInputFields);
			}
		}
		return wfaDefinitionName;
	}
	
	/**
	 * Turns a failed checkRegistration into an RxException that rejects the self approval flow
	 * save.
	 */
	private void validateSelfApprovalFlowRecordDefinitionRegistration(String recordDefinitionName) {
		String approvalRecordRegistrationErrorMsg = "The Self Approval Flow process definition could not be saved because the Record Definition defined for this Self Approval Flow needs to be registered with the Approval Server"; 
		boolean isRecordDefinitionRegistered = checkRegistration(recordDefinitionName);
		if(!isRecordDefinitionRegistered) {
			throw new RxException( approvalRecordRegistrationErrorMsg );
		}
	}
	
	/**
	 * Decides the self approval shape from a fresh read of the stored definition: it must be
	 * enabled, have at least one input and one output, its first input must be a record instance
	 * parameter with id 57000 and its first output must have id 57120. For example, input 57000
	 * with output 57030 returns false, since that pairing is the approval flow shape.
	 */
	private boolean isSelfApprovalFlow(com.zaldetra.arsys.domain.process.Process process) {
		ProcessService processService = ServiceLocator.getProcessService();
		ProcessDefinition processDefinition = processService.getProcessDefinitionNoFlowElements(process.getName());
		List<FieldDefinition<? extends StorageType>> processInputs = processDefinition.getInputParams();
		List<FieldDefinition<? extends StorageType>> processOutputs = processDefinition.getOutputParams();
		
		if( (!(processInputs.size() > 0)) || (!(processOutputs.size() > 0) || processDefinition.getIsEnabled() == false) ) {
			return false;
		}

		FieldDefinition<? extends StorageType> processInputVariable = processInputs.get(0);
        FieldDefinition<? extends StorageType> processOutputVariable = processOutputs.get(0);
        String guid = process.getGuid();
		
		if( processInputVariable instanceof RecordInstanceFieldDefinition &&
				processInputVariable.getId() == RECORD_DEFINITION_NAME_FIELD_ID &&
					processOutputVariable.getId() == SELF_APPROVAL_FLOW_OUTPUT_FIELD_ID ) {
			// These two process guids never count as self approval flows, even when their
			// parameters match.
			if( guid.equalsIgnoreCase( "rx-570b8653-9dab-4b2b-b400-b5a8e567e508" ) ) {
				return false;
			}
			if( guid.equalsIgnoreCase( "rx-e8343fac-2202-4ca7-ba2d-a78ec7385e60" ) ) {
				return false;
			}
			return true;
		}

       return false;
	}
	
	
	/**
	 * Handles saves of an existing enabled process. A rename only rewrites stored names. Otherwise
	 * it first checks that existing selection condition rows in APPROVAL_FLOW_MAPPING and
	 * SELF_APPROVAL_FLOW_MAPPING still name the process's record input, so a mismatch throws
	 * before anything is deleted; it then deletes the list, activity mapping and process-record
	 * rows, rescans call activities as handleCreateProcess does and recreates rows, and finally
	 * purges selection condition rows of whichever kind the process no longer is.
	 */
	private void handleUpdateProcess( com.zaldetra.arsys.domain.process.Process process ) {
		boolean isApprovalFlow = false;
		boolean isApprovalProcess = false;
		
		boolean isApprovalFlowValidationPerformed = false;

		boolean isProcessInputOutputFieldsInitialized = false;
		
		boolean isSelfApprovalFlow = false;

		List<FieldDefinition<? extends StorageType>> processInputFields = new ArrayList<FieldDefinition<? extends StorageType>>();
		List<FieldDefinition<? extends StorageType>> processOutputFields = new ArrayList<FieldDefinition<? extends StorageType>>();
		
		Map<String, ProcessFlowElement> flowElements = process.getFlowElements();
		String processName = process.getName();
		String newProcessName = process.getNewName();
		// On a rename the flow elements are not rescanned in the same event, because the two
		// branches are exclusive.
		if (newProcessName != null && !processName.equals(newProcessName)) {
			// handle process name change
			updateProcessReferences(processName, newProcessName);
		} else if ( flowElements != null && flowElements.size() > 0 ){
			// The first validator reads the definition unless its mapping lookup fails first with
			// FORM_NOT_EXIST_ERROR_CODE; the second reads it only when the first did not, so the
			// lists are filled once and the flag is false when the stored definition is disabled.
			isProcessInputOutputFieldsInitialized = validateApprovalTagsForApprovalFlowMapping( process, processInputFields,
																									processOutputFields );
			isProcessInputOutputFieldsInitialized = validateSelfApprovalTagsForApprovalFlowMapping( process, processInputFields,
					                                                                                      processOutputFields,
					                                                                                      isProcessInputOutputFieldsInitialized);
			// Remove old Mapping recods if any and create new entries if validations pass
			deleteApprovalAndSelfApprovalMappings(processName);
			
			// Iterate through flow elements and perform input and output evalidations
			RecordInstanceInputObject recordInputOutputs = getRecordInstanceInputs(process.getProcessVariables(),flowElements);
			for(Map.Entry<String,ProcessFlowElement> flowElement : flowElements.entrySet()) {
				if(flowElement.getValue().getFlowElementType() == FlowElementType.CALL_ACTIVITY) {
					CallActivity callActivity = (CallActivity) flowElement.getValue();
					// With a disabled stored definition the flag is false and no call activity is
					// classified, so neither approval kind is detected in this pass and the old
					// rows removed above are not recreated.
					if (isProcessInputOutputFieldsInitialized) {
						if(callActivity.getCalledProcessId().equalsIgnoreCase(WFAR_GUID)) {
							/** Process Definition uses Process Wait for Approval Review */
							isApprovalFlow = true;
							
							String approvalFlowName = process.getName();
							
							if (!isApprovalFlowValidationPerformed) {
								/** Perform validations since Process Definition is an Approval Flow only once */
								validateApprovalFlowInputOutput(process, processInputFields, processOutputFields);
								isApprovalFlowValidationPerformed = true;
							}
							
							/**The name of the record definition provided as an input to the Approval Flow polymorphic process definition must match the name defined for the applicationRecordDefinition input parameter*/
							validateAndCreateApprovalFlowMappings(process, processInputFields, callActivity, approvalFlowName);

					} else if (callActivity.getCalledProcessId().equalsIgnoreCase(APPROVAL_PROCESS_GUID)) {
						/** Process Definition uses Process Approval Process */
						isApprovalProcess = true;

						validationForApprovalProcess( recordInputOutputs, callActivity, processInputFields,
								process.getName(), process.getGuid());

					} else if (callActivity.getCalledProcessId().equalsIgnoreCase(APPROVAL_PROCESS_V2_GUID)) {
						
						createApprovalProcessRecordMappingEntryForApprovalProcess(recordInputOutputs, callActivity,
								processInputFields, process.getName(), process.getGuid());
					}
				}
	       }
			}

			// As on create, only WFAR_GUID and APPROVAL_PROCESS_GUID activities suppress the self
			// approval check.
			if( !isApprovalFlow && !isApprovalProcess ) {
				isSelfApprovalFlow = selfApprovalValidationAndMappingCreation(process, isProcessInputOutputFieldsInitialized,
                																	  processInputFields, processOutputFields);
            }
			else if (isApprovalFlow) {
				/**
				 * set guid and save entry in mapping field
				 */
                String recordDefinitionName = getApprovalFlowInputRecordDefinitionName(processInputFields);
				setApprovalTags(recordDefinitionName, process.getName() , process.getGuid());
			}
			
			// Selection condition rows are kept only while the process is still an approval flow;
			// a process that stops calling WFAR_GUID loses its APPROVAL_FLOW_MAPPING rows here.
			if (!isApprovalFlow) {
				/** Remove entries if any exist in Approval Flow Mapping form */
				deleteApprovalFlowMappingEntries(process.getName());
			}
			
			// The same rule for self approval: SELF_APPROVAL_FLOW_MAPPING rows go whenever the
			// self approval check returned false or was skipped.
			if( !isSelfApprovalFlow ) {
				deleteSelfApprovalFlowMappingEntries( process.getName() );
            }
		}
	}
	
	/**
	 * Builds two lookup maps from the flow's service tasks and wraps them in a
	 * RecordInstanceInputObject: task guid to record definition name, and output field id (as
	 * text) to task guid. Callers chain them; for example, if task T1 reads a record of definition
	 * X and writes its result to field 7, serviceTaskOutput maps "7" to T1 and serviceTaskInput
	 * maps T1 to X, so field 7 resolves to X.
	 */
	private RecordInstanceInputObject getRecordInstanceInputs( Map<Integer, ProcessVariable> processVariables, 
                                                               Map<String, ProcessFlowElement> flowElements ) {
		Map<String,String> serviceTaskInput = new HashMap<String,String>(); //service task guid and record definition name
		Map<String,String> serviceTaskOutput = new HashMap<String,String>(); //field id and activity guid
		RecordInstanceInputObject recordInputOutputs = new RecordInstanceInputObject(serviceTaskInput,serviceTaskOutput); 
		for(Map.Entry<String,ProcessFlowElement> flowElement : flowElements.entrySet()) {
			extractRecordInputs( recordInputOutputs, processVariables, flowElement );
        }
		return recordInputOutputs;
	}
	
	/**
	 * Only createRecord, getRecord and getRecordsByQuery tasks, matched ignoring case, contribute.
	 * Every output target's first integer property id is mapped to the task guid; when two tasks
	 * write the same field, the one reached later in the map's iteration order wins. The maps are
	 * filled in place, so the returned object is the one passed in.
	 */
	private RecordInstanceInputObject extractRecordInputs (RecordInstanceInputObject recordInputOutputs, Map<Integer, ProcessVariable> processVariables, Map.Entry<String,ProcessFlowElement> flowElement) {

		if( flowElement.getValue().getFlowElementType() == FlowElementType.SERVICE_TASK ) {
			ServiceTask serviceTask = ( ServiceTask ) flowElement.getValue();
			if( serviceTask.getActionTypeName().equalsIgnoreCase( "createRecord" ) ||
					serviceTask.getActionTypeName().equalsIgnoreCase( "getRecord" ) ||
					serviceTask.getActionTypeName().equalsIgnoreCase( "getRecordsByQuery" ) ) {
				List<WorkflowVariableAssignmentPair> inputMap = serviceTask.getInputMap();
				for(WorkflowVariableAssignmentPair inputPair : inputMap) {
					Assignment value = inputPair.getAssignment();
					RecordService recordService = ServiceLocator.getRecordService();			
					// The assignment's text is handed to the record service; a non-null result is
					// taken as this task's record definition name and the break ends the input
					// scan, so the first such input wins.
					String recordDefintionName = recordService.getRecordDefinitionId(value.toString());
					if(recordDefintionName != null) {
						recordInputOutputs.getServiceTaskInput().put(flowElement.getValue().getGuid(), recordDefintionName);
						break;
					}
				}
				List<WorkflowVariableAssignmentPair> activityOuptuts = serviceTask.getOutputMap();
				for(WorkflowVariableAssignmentPair outputVar : activityOuptuts) {
					JavaBeanExpression givenExpression = ( JavaBeanExpression ) outputVar.getAssignTarget();
					JavaBeanIntegerPropertyImpl prop = ( JavaBeanIntegerPropertyImpl ) givenExpression.getBeanProperties().get( 0 );
					int fieldId = Integer.valueOf( prop.getId() );
					recordInputOutputs.getServiceTaskOutput().put(String.valueOf(fieldId), flowElement.getValue().getGuid());
				}
				return recordInputOutputs;
        	}
		}
		return recordInputOutputs;
	}

	/**
	 * Replaces the old process name with the new one in every approval record definition that
	 * stores it, each paired with the field holding the name there. APPROVAL_FLOW_LIST is updated
	 * twice, once for the full name in APPROVALFLOWNAME and once for the relative name in field
	 * 10003, which setApprovalTags fills from Definition.getRelativeName. Notification rules and
	 * AP:Notification rows are renamed as well.
	 */
	private void updateProcessReferences(String processName, String newProcessName) {
		// update the approval flow record with this if needed
		Utils.getInstance().updateReferences(processName, newProcessName, APPROVAL_FLOW_LIST, APPROVALFLOWNAME);
		
		String newRelativeName = Definition.getRelativeName(newProcessName); 
		String oldRelativeName = Definition.getRelativeName(processName);
		// update the relative process name in the approval flow record
		Utils.getInstance().updateReferences(oldRelativeName, newRelativeName, APPROVAL_FLOW_LIST, 10003);
		
		// update the approval Mapping record with this if needed
		Utils.getInstance().updateReferences(processName, newProcessName, APPROVAL_FLOW_MAPPING, APPROVALFLOWGUID);
		
		// Field 10000 is the column renamed in this record definition; the same number serves
		// other roles in the definitions above.
		Utils.getInstance().updateReferences(processName, newProcessName, "com.zaldetra.arsys.rx.approval:ParentChildWaitForApprovalProcesses", 10000);
		Utils.getInstance().updateReferences(processName, newProcessName, SELF_APPROVAL_FLOW_MAPPING, SELFAPPROVALFLOWGUID);
        Utils.getInstance().updateReferences( processName, newProcessName, "com.zaldetra.arsys.rx.approval:SelfApprovalMappingV2", SELFAPPROVALFLOWGUID );
        Utils.getInstance().updateReferences( processName, newProcessName, SELF_APPROVAL_FLOW_LIST, SELFAPPROVALFLOWNAME );
        Utils.getInstance().updateReferences( processName, newProcessName, APPROVAL_PROCESS_RECORD_MAPPING, APPROVALPROCESSNAME );

        // The activity mapping form is keyed by DESCRIPTIONFIELD because
        // createApprovalActivityMapping stores the approval flow name there.
        Utils.getInstance().updateReferences( processName, newProcessName, APPROVAL_ACTIVITY_MAPPING_FORM, DESCRIPTIONFIELD );

        Utils.getInstance().updateReferencesInRuleForNotification( processName, newProcessName );

        Utils.getInstance().updateReferences( processName, newProcessName, "AP:Notification", 301600301 );
	}

    /**
     * Fills the parameter lists if the caller has not, tests the self approval shape and, when it
     * matches, checks registration and writes the SELF_APPROVAL_FLOW_LIST row. The returned
     * classification tells handleUpdateProcess whether SELF_APPROVAL_FLOW_MAPPING rows may stay.
     */
    private boolean selfApprovalValidationAndMappingCreation( com.zaldetra.arsys.domain.process.Process process,
                                                              boolean isProcessInputOutputFieldsInitialized,
                                                              List< FieldDefinition< ? extends StorageType >> processInputFields,
                                                              List< FieldDefinition< ? extends StorageType >> processOutputFields ) {
        boolean isSelfApprovalFlow;
        if( !isProcessInputOutputFieldsInitialized ) {
            initializeProcessInputOutputFields( process, processInputFields, processOutputFields );
        }

        isSelfApprovalFlow = isSelfApprovalFlow( process );
        if( isSelfApprovalFlow ) {
            String recordDefinitionName = getApprovalFlowInputRecordDefinitionName( processInputFields );
            validateSelfApprovalFlowRecordDefinitionRegistration( recordDefinitionName );
            setSelfApprovalTags( recordDefinitionName , process.getName(), process.getGuid());
        }
        return isSelfApprovalFlow;
    }

    /**
     * Runs the record definition check before anything is written, so a WFAR_GUID activity whose
     * 57000 input names a different record definition throws without creating a row.
     */
    private void validateAndCreateApprovalFlowMappings( com.zaldetra.arsys.domain.process.Process process, List< FieldDefinition< ? extends StorageType >> processInputFields,
            CallActivity callActivity, String approvalFlowName ) {
        // check that the record definition input is the same one as in
        // WFAR
        validateIndividualApprovalProcessInputRecordDefinition(callActivity, processInputFields);
        
        // create the entry in the mapping recordinstance
        String wfaDefinitionName = getWFADefinitionName(callActivity, processInputFields);
        // The 57020 input resolved above becomes the name whose approval process guid
        // createApprovalActivityMapping looks up; the record definition supplies the bundle id.
        String recordDefinitionName = getApprovalFlowInputRecordDefinitionName( processInputFields );
        createApprovalActivityMapping(callActivity.getGuid(), process.getGuid(),
														      		wfaDefinitionName, approvalFlowName,
														      		recordDefinitionName);
    }

    /**
     * Clears the rows that the create and update paths rebuild: APPROVAL_FLOW_LIST, activity
     * mapping, SELF_APPROVAL_FLOW_LIST and process-record mapping, each matched by process name.
     * Selection condition rows are left alone.
     */
    private void deleteApprovalAndSelfApprovalMappings( String processName ) {
        deleteOldApprovalFlowMappingEntries(processName);
        deleteOldSelfApprovalFlowEntries(processName);

        deleteOldApprovalProcessRecordMappingEntries( processName );
    }

    /**
     * Finds APPROVAL_FLOW_MAPPING rows whose field 10002 holds this flow's name and, when any
     * exist, requires each row's field 10000 to equal the process's record input name exactly,
     * case included; rows without that field are skipped. It also loads the parameter lists and
     * returns whether they were loaded. A missing APPROVAL_FLOW_MAPPING definition is not an
     * error, but because the lookup comes first the lists then stay unloaded and false is
     * returned.
     */
    private boolean validateApprovalTagsForApprovalFlowMapping( com.zaldetra.arsys.domain.process.Process process,
                                                                List< FieldDefinition< ? extends StorageType > > processInputFields,
                                                                List< FieldDefinition< ? extends StorageType > > processOutputFields ) {
        boolean isProcessInputOutputFieldsInitialized = false;
        String approvalFlowName = process.getName();
        String approvalMappingExistsError = "You must first delete all Approval Flow Selection Conditions for this Approval Flow that reference the current record definition before attempting to update the record definition parameter.";
        Map< String, String > inputs = new HashMap<String, String>();
        inputs.put(String.valueOf(APPROVALFLOWGUID), approvalFlowName);
        try { 
            DataPage data = Utils.getInstance().getData(inputs, null, APPROVAL_FLOW_MAPPING);
            List< ? > dataList = data.getData();
            isProcessInputOutputFieldsInitialized = initializeProcessInputOutputFields( process, processInputFields, processOutputFields );
            if (! dataList.isEmpty()) {
                String inputRecordDefinition = getProcessInputRecordDefinitionName(processInputFields);
                
                for( Object record : dataList ) {
                    Map< String, String>  recordInstanceMap = (Map<String, String>) record;
                    String approvalFlowRecordDefinition = recordInstanceMap.get(String.valueOf(RECORDDEFINTIONFIELD));
                    if( approvalFlowRecordDefinition != null ) {
                        if(!inputRecordDefinition.equals(approvalFlowRecordDefinition) ) {
                            throw new RxException(approvalMappingExistsError);
                        }
                    }
                 } 
            }
        } catch (RxException ex) {
            // The catch covers every call in the try, so a message containing
            // FORM_NOT_EXIST_ERROR_CODE from the definition read or the record input check is
            // swallowed as well.
            if(ex.getMessage().contains(FORM_NOT_EXIST_ERROR_CODE)) {
                //form does not exist yet. Do nothing.
            }
            else {
                throw ex;
            }
        }
        return isProcessInputOutputFieldsInitialized;
    }

    /**
     * Same check against SELF_APPROVAL_FLOW_MAPPING rows, but it loads the parameter lists only
     * when the previous validator has not; the returned flag carries the combined state back to
     * handleUpdateProcess.
     */
    private boolean validateSelfApprovalTagsForApprovalFlowMapping( com.zaldetra.arsys.domain.process.Process process,
                                                                    List< FieldDefinition< ? extends StorageType >> processInputFields,
                                                                    List< FieldDefinition< ? extends StorageType >> processOutputFields,
                                                                    boolean isProcessInputOutputFieldsAlreadyInitialized ) {
        boolean isProcessInputOutputFieldsInitialized = isProcessInputOutputFieldsAlreadyInitialized;
        String selfApprovalFlowName = process.getName();
        String selfApprovalMappingExistsError = "You must first delete all Self Approval Flow Selection Conditions for this Self Approval Flow that reference the current record definition before attempting to update the record definition parameter.";
        Map< String, String > inputs = new HashMap<String, String>();
        inputs.put( String.valueOf( SELFAPPROVALFLOWGUID ), selfApprovalFlowName );
        try { 
            DataPage data = Utils.getInstance().getData(inputs, null, SELF_APPROVAL_FLOW_MAPPING);
            List< ? > dataList = data.getData();
            if( !isProcessInputOutputFieldsInitialized ) {
                isProcessInputOutputFieldsInitialized = initializeProcessInputOutputFields( process, processInputFields, processOutputFields );

            }
            if (! dataList.isEmpty()) {
                String inputRecordDefinition = getProcessInputRecordDefinitionName( processInputFields );
                
                for( Object record : dataList ) {
                    Map< String, String>  recordInstanceMap = (Map<String, String>) record;
                    String approvalFlowRecordDefinition = recordInstanceMap.get(String.valueOf(RECORDDEFINTIONFIELD));
                    if (approvalFlowRecordDefinition != null) {
                        if(!inputRecordDefinition.equals(approvalFlowRecordDefinition) ) {
                            throw new RxException(selfApprovalMappingExistsError);
                        }
                    }
                 } 
            }
        } catch (RxException ex) {
            if(ex.getMessage().contains(FORM_NOT_EXIST_ERROR_CODE)) {
                //form does not exist yet. Do nothing.
            }
            else {
                throw ex;
            }
        }
		return isProcessInputOutputFieldsInitialized;
    }

    /**
     * Each form stores the process name in a different column, so the field id passed to
     * deleteApprovalRecords varies with the form.
     */
    private void deleteOldApprovalFlowMappingEntries(String approvalFlowName) {
        // delete all old entries in ApprovalFlowList and ApprovalFlowActivityMapping forms
		deleteApprovalRecords(APPROVAL_FLOW_LIST, approvalFlowName, APPROVALFLOWNAME);
		deleteApprovalRecords(APPROVAL_ACTIVITY_MAPPING_FORM, approvalFlowName, DESCRIPTIONFIELD);
	}
	
	private void deleteOldApprovalProcessRecordMappingEntries(String processName) {
		// delete all old entries in ApprovalProcessRecordDefinitionMapping form
		deleteApprovalRecords(APPROVAL_PROCESS_RECORD_MAPPING, processName, APPROVALPROCESSNAME);
		
	}
	
	
	private void deleteOldSelfApprovalFlowEntries(String selfApprovalFlowName) {
		// delete all old entries in SelfApprovalFlowList form
		deleteApprovalRecords(SELF_APPROVAL_FLOW_LIST, selfApprovalFlowName, SELFAPPROVALFLOWNAME);
	}
	
	private void deleteApprovalFlowMappingEntries(String processName) {
		// delete all old entries in ApprovalFlowMapping form
		deleteApprovalRecords(APPROVAL_FLOW_MAPPING, processName, APPROVALFLOWGUID);
	}
	
	private void deleteSelfApprovalFlowMappingEntries(String processName) {
		// delete all old entries in SelfApprovalMapping form
		deleteApprovalRecords(SELF_APPROVAL_FLOW_MAPPING, processName, SELFAPPROVALFLOWGUID);
	}
	
	/**
	 * Removes every row that names the process in all six approval record definitions, including
	 * the selection condition rows that the disable path keeps. A delete against a record
	 * definition that does not exist yet is skipped rather than failing the event.
	 */
	private void handleDeleteProcess( String processName ) {
		// delete all entries in ApprovalFlowMapping, ApprovalFlowList, ApprovalFlowActivityMapping & ApprovalProcessRecordDefinitionMapping
		deleteApprovalRecords(APPROVAL_FLOW_LIST, processName, APPROVALFLOWNAME);
		deleteApprovalRecords(APPROVAL_FLOW_MAPPING, processName, APPROVALFLOWGUID);
		deleteApprovalRecords(APPROVAL_ACTIVITY_MAPPING_FORM, processName, DESCRIPTIONFIELD);
		// delete all entries in SelfApprovalFlowList, SelfApprovalMapping
		deleteApprovalRecords(SELF_APPROVAL_FLOW_LIST, processName, SELFAPPROVALFLOWNAME);
        deleteApprovalRecords(SELF_APPROVAL_FLOW_MAPPING, processName, SELFAPPROVALFLOWGUID);
        
        deleteApprovalRecords(APPROVAL_PROCESS_RECORD_MAPPING, processName, APPROVALPROCESSNAME);
	}
	
	/**
	 * Applies the approval flow rules in order and throws on the first failure: exactly one input,
	 * of record instance type; exactly one output; input id 57000 and output id 57030; some flow
	 * element writing the output id; and a registered record definition. For example, one record
	 * input with id 57000 and one output with id 57120 passes the counts but fails the id check.
	 */
	private void validateApprovalFlowInputOutput(com.zaldetra.arsys.domain.process.Process process, List<FieldDefinition<? extends StorageType>> processInputFields, List<FieldDefinition<? extends StorageType>> processOutputFields) {
		
		String outputVariableErrorMsg ="The Approval Flow process definition could not be saved because there is either more than 1 output variable defined for the Approval Flow process definition "
				+ "OR there are no outputs, from any process elements, mapped to the output variable of the Approval Flow process definition"; 
		String inputVariableErrorMsg = "The Approval Flow process definition could not be saved because there must be exactly 1 input parameter defined for an Approval Flow process definition of Data Type = Record Instance";
		String approvalRecordRegistrationErrorMsg	= "The Approval Flow process definition could not be saved because the Record Definition defined for this Approval Flow needs to be registered with the Approval Server"; 
		
		//only go through process if there is one record input parameter
		if (!(processInputFields.size() == 1) || !(processInputFields.get(0) instanceof RecordInstanceFieldDefinition)) {
			throw new RxException(inputVariableErrorMsg);
		} 

		if(!(processOutputFields.size() == 1)) {
			throw new RxException(outputVariableErrorMsg);
		}
		
        FieldDefinition<? extends StorageType> processInputVariable = processInputFields.get(0);
        FieldDefinition<? extends StorageType> processOutputVariable = processOutputFields.get(0);
        
        int inputFieldId = processInputVariable.getId();
        int outputFieldId = processOutputVariable.getId();
        validateInputOutputFieldId(inputFieldId, outputFieldId);
        checkOutputVariableInitialized(process, outputFieldId, outputVariableErrorMsg );
        checkApprovalRegistration(processInputVariable, approvalRecordRegistrationErrorMsg);
       
	}
	
	private void validateInputOutputFieldId(int inputFieldId, int outputFieldId) {
		String fieldIdMismatchError = "The Approval Flow Input Parameter ID must be set to 57000 and the Output Parameter ID to 57030.";
		if(!((inputFieldId == APPROVAL_FLOW_INPUT_FIELD_ID) && (outputFieldId == APPROVAL_FLOW_OUTPUT_FIELD_ID))) {
			throw new RxException(fieldIdMismatchError);
		}
	}
	
	/**
	 * Stops at the first flow element whose output map targets the output id; a process where no
	 * element writes it gets the output variable error.
	 */
	private void checkOutputVariableInitialized(com.zaldetra.arsys.domain.process.Process process, int outputFieldId, String outputVariableErrorMsg) {

		// check if the output variable has been initialized
		Map<String, ProcessFlowElement> flowElements = process.getFlowElements();
		boolean isOutputVariableSet = false;
		for(Map.Entry<String,ProcessFlowElement> flowElement : flowElements.entrySet()) {
			ProcessFlowElement element = flowElement.getValue();
			isOutputVariableSet = validateOutputVariableSet(element, outputFieldId);
			if(isOutputVariableSet) {
				break;
			}
	}
		
		if (!isOutputVariableSet) {
			throw new RxException(outputVariableErrorMsg);
		}
	}
	
	/**
	 * The cast relies on validateApprovalFlowInputOutput having confirmed the parameter is a
	 * record instance; an unregistered record definition is logged and rejected.
	 */
	private void checkApprovalRegistration(FieldDefinition<? extends StorageType> processInputVariable,String approvalRecordRegistrationErrorMsg) {
		RecordInstanceFieldDefinition inputRecordInstance = ( RecordInstanceFieldDefinition ) processInputVariable;
		String applicationRecordDefinition = inputRecordInstance.getRecordDefinitionName();
		
		try { 
		   boolean isRegistered = checkRegistration(applicationRecordDefinition);
		   if(!isRegistered) {
			LOGGER.error(approvalRecordRegistrationErrorMsg);
		    throw new RxException (approvalRecordRegistrationErrorMsg);
		    }
		} catch (RxException ex ){
			throw ex;
				}
          }

	/**
	 * Queries the named record definition for rows whose flowNameFieldId column equals the given
	 * name and deletes each by its reserved GUID field. No match does nothing, and a message
	 * containing FORM_NOT_EXIST_ERROR_CODE from the query or a delete is ignored; any other
	 * RxException propagates.
	 */
	private void deleteApprovalRecords(String recordDefinitionName, String approvalFlowName, int flowNameFieldId) {
		//delete all old entries with the record definition name and approval flow name
		Map<String, String> queryParametersByName = new HashMap<String, String>();
		queryParametersByName.put(String.valueOf(flowNameFieldId), approvalFlowName);
		RecordService recordService = ServiceLocator.getRecordService();
		try {
			DataPage approvalFlowMappingDataPage = Utils.getInstance().getData(queryParametersByName, null, recordDefinitionName);
			List< ? > data = approvalFlowMappingDataPage.getData();
			if (! data.isEmpty()) {
				for( Object record : data ) {
					Map< String, Object > recordInstance = ( Map< String, Object> )record;
					String guid = ( String ) recordInstance.get( Integer.toString( ReservedFieldId.GUID.id() ) );
					recordService.deleteRecordInstance( recordDefinitionName, guid );
				 } 
			}
		} catch (com.zaldetra.arsys.rx.services.RxException ex) {
			if(ex.getMessage().contains(FORM_NOT_EXIST_ERROR_CODE)) {
				//form does not yet exist. Do nothing.
			}
			else {
				throw ex;
			}
		}
	}
	
	
	/**
	 * Only call activities, service tasks, user tasks and receive tasks are checked for output
	 * maps; any other element type counts as not writing the output.
	 */
	private boolean validateOutputVariableSet(ProcessFlowElement element, int outputFieldId) {

			boolean isOutputVariableSet = false;
			if(element instanceof CallActivity) {
				CallActivity activity = (CallActivity) element;
				List<WorkflowVariableAssignmentPair> outputMap = activity.getOutputMap();
				isOutputVariableSet = isOutputParameterSet(outputMap, outputFieldId);
				if(isOutputVariableSet) return true;
			}
			else if (element instanceof ServiceTask) {
				ServiceTask action = (ServiceTask) element;
				List<WorkflowVariableAssignmentPair> outputMap = action.getOutputMap();
				isOutputVariableSet = isOutputParameterSet(outputMap, outputFieldId);
				if(isOutputVariableSet) return true;
			}
			else if(element instanceof UserTask) {
				UserTask task = (UserTask) element;
				List<WorkflowVariableAssignmentPair> outputMap = task.getOutputMap();
				isOutputVariableSet = isOutputParameterSet(outputMap, outputFieldId);
				if(isOutputVariableSet) return true;
			}
			else if(element instanceof ReceiveTask) {
				ReceiveTask task = (ReceiveTask) element;
				List<WorkflowVariableAssignmentPair> outputMap = task.getOutputMap();
				isOutputVariableSet = isOutputParameterSet(outputMap, outputFieldId);
				if(isOutputVariableSet) return true;
			}
			return false;
			
		}
	
	
	/**
	 * Matches when any integer property in a target's property list, not only the first, equals
	 * the output id; non-integer properties are ignored. Each target is cast to
	 * JavaBeanExpression.
	 */
	private boolean isOutputParameterSet(List<WorkflowVariableAssignmentPair> outputMap, int outputFieldId) {
		for( WorkflowVariableAssignmentPair paramFieldDefinition : outputMap ) {
			JavaBeanExpression expression = ( JavaBeanExpression ) paramFieldDefinition.getAssignTarget();
			List<JavaBeanProperty> expressionProperties = expression.getBeanProperties();
			for(JavaBeanProperty property: expressionProperties) {
				if(property instanceof JavaBeanIntegerPropertyImpl) {
					int targetId = ( ( JavaBeanIntegerPropertyImpl )property ).getId();
					if( outputFieldId == targetId ) {
						return true;
					}
				}
			}
		}
		return false;
	}
		
		
	/**
	 * Writes one APPROVAL_ACTIVITY_MAPPING_FORM row for a WFAR_GUID call activity. The caller
	 * passes the 57020 input value as processName and the approval flow name as flowName, so field
	 * 8 holds the flow name, WFARNAMEFIELD the 57020 value, and the approval process guid is the
	 * one AP:Process Definition lists for that value. Field 61001 takes the bundle id derived from
	 * the record definition name.
	 */
	private void createApprovalActivityMapping(String activityGUID, String processGUID, String processName, String flowName,
			String applicationRecordDefinition) {
		RecordService recordService = ServiceLocator.getRecordService();
		RecordInstance integrationRecordInstance = new RecordInstance();
		String bundleId = Definition.getBundleIdFromDefinitionName(applicationRecordDefinition);
		// The guid is looked up before the try, so a missing approval process throws its own
		// message without the wrapping below.
		String approvalProcessGUID = getApprovalProcessGuidFromProcessName(recordService, processName);
		integrationRecordInstance.setFieldValue(61001, bundleId);
		integrationRecordInstance.setRecordDefinitionName(APPROVAL_ACTIVITY_MAPPING_FORM);
		integrationRecordInstance.setFieldValue(DESCRIPTIONFIELD, flowName);
		integrationRecordInstance.setFieldValue(APPROVALPROCESSGUIDFIELD, approvalProcessGUID);
		integrationRecordInstance.setFieldValue(ACTIVITYGUIDFIELD, activityGUID);
		integrationRecordInstance.setFieldValue(PROCESSGUIDFIELD, processGUID);
		integrationRecordInstance.setFieldValue(WFARNAMEFIELD, processName);
		// The row is created under a workflow call context that the finally block always resets,
		// even on failure. Any exception from the create is wrapped in an RxException whose text
		// is the fixed prefix followed directly by the cause's message, while ignorable create
		// failures are absorbed earlier by createRecordInstanceNoUniqueIndexException.
		try {
			InternalCallContext callContext = Utils.getInstance().createWorkFlowContext();
			Utils.getInstance().setCallContext(callContext);
			createRecordInstanceNoUniqueIndexException(integrationRecordInstance);
		} catch (Exception e) {
			String errMessage = new StringBuilder("Unable to create Approval Activity Mapping record").append(e.getMessage()).toString();
			LOGGER.error(errMessage);
			throw new RxException(errMessage);
		} finally {
			Utils.getInstance().resetCallContext();
		}
	}	
	
	/**
	 * Returns the GUID of the first AP:Process Definition row whose field 10000 equals the given
	 * name; no match throws, and the message names the value that was searched for.
	 */
	private String getApprovalProcessGuidFromProcessName(RecordService recordService,
			String approvalProcessName) {
		Map<String, String> inputs = new HashMap<String, String>();
		inputs.put(String.valueOf(PROCESS_NAME), approvalProcessName);		
		DataPage data = Utils.getInstance().getData(inputs, null, AP_PROCESS_DEFINITION);
		List< ? > list = data.getData();
		if (list.isEmpty()) {
			
			throw new RxException( new StringBuilder( "No Approval Process found for the given Wait for Approval Review:").
					       append( approvalProcessName).toString());
		}
		Map< String, Object > recordInstance = ( Map< String, Object> ) list.get( 0 );
		String guid = ( String ) recordInstance.get( Integer.toString( ReservedFieldId.GUID.id() ) );
		return guid;
	}
	
	/**
	 * Writes the SELF_APPROVAL_FLOW_LIST row with bundle id, record definition name, process name
	 * and guid. A missing list definition is skipped here, unlike setApprovalTags, which lets that
	 * error propagate.
	 */
	private void setSelfApprovalTags(String recordDefinitionName, String processName, String processGuid) {
		try {
			String bundleId = Definition.getBundleIdFromDefinitionName(recordDefinitionName);
			RecordInstance recordInstance = new RecordInstance(); 
			recordInstance.setFieldValue(61001, bundleId);
			recordInstance.setRecordDefinitionName(SELF_APPROVAL_FLOW_LIST);
			recordInstance.setFieldValue(RECORDDEFINTIONFIELD, recordDefinitionName);
			recordInstance.setFieldValue(SELFAPPROVALFLOWNAME, processName);
			recordInstance.setFieldValue(SELFAPPROVALFLOWGUID, processGuid);
			createRecordInstanceNoUniqueIndexException( recordInstance );
		}catch (RxException ex) {
			if(ex.getMessage().contains(FORM_NOT_EXIST_ERROR_CODE)) {
				//form does not yet exist. Do nothing.
			}
			else {
				throw ex;
			}
		}
	}

	/**
	 * Writes the APPROVAL_FLOW_LIST row; field 10003 receives the relative process name, which
	 * updateProcessReferences rewrites on rename.
	 */
	private void setApprovalTags(String recordDefinitionName, String processName, String processGuid) {
		String bundleId = Definition.getBundleIdFromDefinitionName(recordDefinitionName);
		RecordInstance recordInstance = new RecordInstance(); 
		recordInstance.setRecordDefinitionName(APPROVAL_FLOW_LIST);
		recordInstance.setFieldValue(61001, bundleId);
		recordInstance.setFieldValue(RECORDDEFINTIONFIELD, recordDefinitionName);
		recordInstance.setFieldValue(APPROVALFLOWNAME, processName);
		recordInstance.setFieldValue(APPROVALFLOWGUID, processGuid);
		String relativeName = Definition.getRelativeName(processName);
		recordInstance.setFieldValue(10003, relativeName);
		createRecordInstanceNoUniqueIndexException( recordInstance );
	}

	/**
	 * Creates the row and swallows only failures that isExceptionIgnorable accepts, so those do
	 * not fail the save; every other exception is rethrown unchanged.
	 */
	void createRecordInstanceNoUniqueIndexException( RecordInstance recordInstance ) {
		try {
			RecordService recordService = ServiceLocator.getRecordService();
			recordService.createRecordInstance( recordInstance );
		} catch( Exception e ) {
			if( ! isExceptionIgnorable( e ) ) {
				throw e;
			}
		}
	}

	/**
	 * A record definition counts as registered only when the record definitions "<name> Detail"
	 * and "<name> Detail Signature" are both returned and AP:Form has exactly one row whose field
	 * 12000 equals the name. For example, name X needs X Detail, X Detail Signature and a single
	 * AP:Form row for X; two rows count as unregistered. Any RxException raised along the way is
	 * logged and yields false instead of propagating.
	 */
	private boolean checkRegistration(String recordDefinitionName) {
		try{
			boolean registrationDone = false;
			RecordService recordService = ServiceLocator.getRecordService();
			String detailAppJoinForm = new StringBuilder(String.valueOf(recordDefinitionName)).append(" Detail").toString();
			String detailAppSignatureJoinForm = new StringBuilder(String.valueOf(recordDefinitionName)).append(" Detail Signature").toString();	

			RecordDefinition recordDefinitionDetail = recordService.getRecordDefinition(detailAppJoinForm);
			RecordDefinition recordDefinitionSignature = recordService.getRecordDefinition(detailAppSignatureJoinForm);
			Map< String, String > queryPredicates = new HashMap<String, String>();
			queryPredicates.put( "12000", recordDefinitionName );
		    DataPage recordInstanceDataPage = Utils.getInstance().getData( queryPredicates, null, "AP:Form" );
				
			if (recordDefinitionDetail != null && recordDefinitionSignature != null && recordInstanceDataPage != null) {
				if (recordInstanceDataPage.getData().size() == 1) {
					registrationDone = true;
				}
			}
		return registrationDone;
		} catch(RxException ex) {
			LOGGER.error(ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Resolves the call activity's 57000 input with getPropertyValueFromAssignment, keeping the
	 * last match, and compares it with the process's first input record definition ignoring case.
	 * A missing, empty or different value throws; for example, a call activity input of "order"
	 * against a process input of "Order" passes.
	 */
	private void validateIndividualApprovalProcessInputRecordDefinition(CallActivity callActivity, List<FieldDefinition<? extends StorageType>> processInputFields ) {
		String error = "The Record Definition name defined as the input parameter to the Approval Flow process definition does not match the Record Definition name input parameter for the Wait for Approval Review Call Activities.";
		List<WorkflowVariableAssignmentPair> inputParams = callActivity.getInputMap();
		String applicationRecordDefinition = getApprovalFlowInputRecordDefinitionName(processInputFields);
		String callActivityRecordDefinitionName = null;
		for (WorkflowVariableAssignmentPair paramFieldDefinition : inputParams) {
			JavaBeanExpression inputExpression = ( JavaBeanExpression ) paramFieldDefinition.getAssignTarget();
			JavaBeanIntegerPropertyImpl prop = ( JavaBeanIntegerPropertyImpl ) inputExpression.getBeanProperties().get( 0 );
			if( ( Integer.valueOf( prop.getId() ) ) == RECORD_DEFINITION_NAME_FIELD_ID ){
				Assignment value = paramFieldDefinition.getAssignment();
					callActivityRecordDefinitionName = getPropertyValueFromAssignment(value, processInputFields);
				}
 			}
		if(callActivityRecordDefinitionName == null || callActivityRecordDefinitionName.isEmpty() || !callActivityRecordDefinitionName.equalsIgnoreCase(applicationRecordDefinition)) {
			throw new RxException(error);
		}
	}

	/**
	 * Resolves the record definition name feeding the call activity's 57000 input and, when one is
	 * found, requires it to be registered before writing the process-record mapping row.
	 * Resolution tries getPropertyValueFromAssignment first, then the service task maps; if
	 * nothing resolves, no row is written and no error is raised. No approval flow guid is read on
	 * this path, so the row is written without field 10003.
	 */
	private void createApprovalProcessRecordMappingEntryForApprovalProcess(RecordInstanceInputObject recordinputs,
			CallActivity callActivity, List<FieldDefinition<? extends StorageType>> processInputFields, 
			String processName, String processGuid) {
		List<WorkflowVariableAssignmentPair> inputParams = callActivity.getInputMap();
		String recordDefinitionName = null;
		String approvalFlowGuid = null;
		for (WorkflowVariableAssignmentPair paramFieldDefinition : inputParams) {
			JavaBeanExpression targetExpression = (JavaBeanExpression) paramFieldDefinition.getAssignTarget();
			JavaBeanIntegerPropertyImpl prop = (JavaBeanIntegerPropertyImpl) targetExpression.getBeanProperties().get(0);
			if ((Integer.valueOf(prop.getId())) == RECORD_DEFINITION_NAME_FIELD_ID) {
				Assignment value = paramFieldDefinition.getAssignment();
				recordDefinitionName = getPropertyValueFromAssignment(value, processInputFields);
				if (recordDefinitionName == null) {
					// Fallback for assignments getPropertyValueFromAssignment leaves unresolved.
					// An integer first property is a process field id, looked up in
					// serviceTaskOutput to find the task that wrote it and then in
					// serviceTaskInput for that task's record definition; a string property's name
					// is used directly as the task guid. Either lookup yields null when the field
					// or task is not recorded.
					JavaBeanExpression assignmentExpression = (JavaBeanExpression) paramFieldDefinition.getAssignment();
					if (assignmentExpression.getBeanProperties() != null
							&& assignmentExpression.getBeanProperties().get(0) != null) {
						JavaBeanProperty integerProperty = assignmentExpression.getBeanProperties()
								.get(0);
						if (integerProperty instanceof JavaBeanIntegerPropertyImpl) {
							JavaBeanIntegerPropertyImpl integerProp = (JavaBeanIntegerPropertyImpl) assignmentExpression
									.getBeanProperties().get(0);
							String fieldId = String.valueOf(integerProp.getId());
							recordDefinitionName = recordinputs.getServiceTaskInput()
									.get(recordinputs.getServiceTaskOutput().get(fieldId));

						} else {
							JavaBeanStringPropertyImpl stringProp = (JavaBeanStringPropertyImpl) assignmentExpression
									.getBeanProperties().get(0);
							String activityId = stringProp.getName();
							recordDefinitionName = recordinputs.getServiceTaskInput().get(activityId);
						}

					}
				}
			}
		}
		if (recordDefinitionName != null) {
			boolean isRecordDefinitionRegistered = checkRegistration(recordDefinitionName);
			if (!isRecordDefinitionRegistered) {
				String approvalRecordRegistrationErrorMsg = "The Approval Process definition could not be saved because the Record Definition used with this Approval Process needs to be registered with the Approval Server.";
				throw new RxException(approvalRecordRegistrationErrorMsg);
			}
			createApprovalProcessRecordMappingEntry(recordDefinitionName, processName, processGuid, approvalFlowGuid);
		}
	}
	
	/**
	 * Same record definition resolution as the V2 path, plus the 57010 input's text as the
	 * approval flow guid. With a guid, APPROVAL_FLOW_LIST must hold a row for it, and for the
	 * record definition when known, otherwise the save fails as not a valid approval flow; without
	 * one, APPROVAL_FLOW_MAPPING is queried by record definition. A resolved record definition
	 * must then be registered, after which the process-record row is written with the guid when
	 * present.
	 */
	private void validationForApprovalProcess(RecordInstanceInputObject recordinputs, CallActivity callActivity, List<FieldDefinition<? extends StorageType>> processInputFields, 
			String processName, String processGuid) {
		List<WorkflowVariableAssignmentPair> inputParams = callActivity.getInputMap();
		String recordDefinitionName = null;
		String approvalFlowGuid = null;
		for (WorkflowVariableAssignmentPair paramFieldDefinition : inputParams) {
			JavaBeanExpression targetExpression = ( JavaBeanExpression ) paramFieldDefinition.getAssignTarget();
			JavaBeanIntegerPropertyImpl prop = ( JavaBeanIntegerPropertyImpl ) targetExpression.getBeanProperties().get( 0 );
			if( ( Integer.valueOf( prop.getId() ) ) == RECORD_DEFINITION_NAME_FIELD_ID ){
				Assignment value = paramFieldDefinition.getAssignment();
				recordDefinitionName = getPropertyValueFromAssignment(value, processInputFields);
				if(recordDefinitionName == null) {
					JavaBeanExpression assignmentExpression = ( JavaBeanExpression )paramFieldDefinition.getAssignment();
					if( assignmentExpression.getBeanProperties() != null && assignmentExpression.getBeanProperties().get( 0 ) != null ){
						JavaBeanProperty integerProperty =  assignmentExpression.getBeanProperties().get(0);
						if(integerProperty instanceof JavaBeanIntegerPropertyImpl) {
						JavaBeanIntegerPropertyImpl integerProp = ( JavaBeanIntegerPropertyImpl ) assignmentExpression.getBeanProperties().get( 0 );
						String fieldId = String.valueOf(integerProp.getId());
						
						recordDefinitionName =  recordinputs.getServiceTaskInput().get((recordinputs.getServiceTaskOutput().get(fieldId)));
						
						}
						else {
							JavaBeanStringPropertyImpl stringProp = ( JavaBeanStringPropertyImpl ) assignmentExpression.getBeanProperties().get( 0 );
							String activityId = stringProp.getName();
							recordDefinitionName = recordinputs.getServiceTaskInput().get(activityId);
						}	
					
					}
				}
			}
			else if ((Integer.valueOf( prop.getId() )) == APPROVAL_FLOW_GUID_FIELD_ID) {
				Assignment value =paramFieldDefinition.getAssignment();
				// A null or empty assignment text leaves the guid unset, which sends validation
				// down the record definition branch.
				if (value != null && !value.toString().isEmpty()) {
					approvalFlowGuid = value.toString();
				}
			}
 		}
		Map< String, String > inputs = new HashMap<String, String>();
		if (approvalFlowGuid != null) {
			inputs.put(String.valueOf(APPROVALFLOWGUID), approvalFlowGuid);
			if(recordDefinitionName != null) {
				// PROCESS_NAME is 10000, the column setApprovalTags fills with the record
				// definition name, so the lookup requires the flow to be listed for this record
				// definition.
				inputs.put(String.valueOf(PROCESS_NAME), recordDefinitionName);
			}
			DataPage data = Utils.getInstance().getData(inputs, null, APPROVAL_FLOW_LIST);
			approvalProcessValidations( data.getData(), APPROVALFLOWGUID, approvalFlowGuid, APPROVAL_FLOW_LIST );
		} else { 
			if (recordDefinitionName != null) {				
				inputs.put( String.valueOf(PROCESS_NAME), recordDefinitionName );
				// approvalProcessValidations only raises errors for APPROVAL_FLOW_LIST results, so
				// this query's result does not reject the save.
				DataPage data = Utils.getInstance().getData(inputs, null, APPROVAL_FLOW_MAPPING);
				approvalProcessValidations(data.getData(), PROCESS_NAME, recordDefinitionName, APPROVAL_FLOW_MAPPING);
			}
		} 
		if (recordDefinitionName != null) {
			boolean isRecordDefinitionRegistered = checkRegistration(recordDefinitionName);
			if(!isRecordDefinitionRegistered) {
				String approvalRecordRegistrationErrorMsg	= "The Approval Process definition could not be saved because the Record Definition used with this Approval Process needs to be registered with the Approval Server."; 
				throw new RxException (approvalRecordRegistrationErrorMsg);
			}
			createApprovalProcessRecordMappingEntry(recordDefinitionName, processName, processGuid, approvalFlowGuid);

		}
	}
	
	/**
	 * Reads the stored definition again and writes the mapping row only when it is enabled. Fields
	 * 10000, 10001 and 10002 take the record definition name, process name and process guid, field
	 * 61001 the bundle id, and field 10003 the approval flow guid when non-empty; ignorable create
	 * failures are absorbed by createRecordInstanceNoUniqueIndexException.
	 */
	private void createApprovalProcessRecordMappingEntry (String recordDefinitionName, String processName, String processGuid, String approvalFlowGuid) {
		ProcessDefinition processDefinition = getProcessService().getProcessDefinitionNoFlowElements( processName ); 
		if( processDefinition.getIsEnabled() ) {
        	String bundleId = Definition.getBundleIdFromDefinitionName(recordDefinitionName);
    		RecordInstance recordInstance = new RecordInstance(); 
    		recordInstance.setRecordDefinitionName(APPROVAL_PROCESS_RECORD_MAPPING);
    		recordInstance.setFieldValue(61001, bundleId);
    		recordInstance.setFieldValue(RECORDDEFINTIONFIELD, recordDefinitionName);
    		recordInstance.setFieldValue(APPROVALPROCESSNAME, processName);
    		recordInstance.setFieldValue(10002, processGuid);
    		if(approvalFlowGuid != null && !approvalFlowGuid.isEmpty()) {
    			recordInstance.setFieldValue(10003, approvalFlowGuid);
    		}
    		createRecordInstanceNoUniqueIndexException( recordInstance );
        }
	}
	
	 private ProcessService getProcessService() {
			ProcessService processService = ServiceLocator.getProcessService();
			return processService;
	 }
	
	/**
	 * Throws only for an empty APPROVAL_FLOW_LIST result looked up by APPROVALFLOWGUID. To make
	 * the message readable it tries to map the guid to a process definition name; any exception or
	 * blank result falls back to the raw guid, so the lookup never changes whether the error is
	 * thrown.
	 */
	private void approvalProcessValidations(List<?> data, int fieldId, String value, String rxApprovalRecord) {
		if (rxApprovalRecord.equalsIgnoreCase(APPROVAL_FLOW_LIST)) {
            if (data.size() == 0 && fieldId == APPROVALFLOWGUID ) {
        			String approvalFlowName = null;
					try {
						approvalFlowName = ServiceLocator.getProcessService().getProcessDefinitionId(value);
					} catch (Exception e) {
					}
					if (approvalFlowName == null || approvalFlowName.trim().isEmpty()) {
						approvalFlowName = value;
					}
        			throw new  RxException(new StringBuilder("The Approval Flow process definition selected in not a valid Approval Flow: ").append(approvalFlowName).append(". ")
        					       .append("Please select a valid Approval Flow and try again.").toString());
        		}
		}
	}


	/**
	 * Turns an assignment into a record definition name. Anything that is not a
	 * JavaBeanExpressionImpl is taken as literal text via toString, and an expression in
	 * ACTIVITY_RESULTS context yields null. Otherwise the first bean property is read as a field
	 * id and matched against process inputs that carry a non-empty property map; the match is cast
	 * to a record instance field and its record definition name returned. For example, an
	 * assignment referencing input 57000 of record type X returns X, while no inputs or no match
	 * returns null.
	 */
	private String getPropertyValueFromAssignment(Assignment value, List<FieldDefinition<? extends StorageType>> processInputFields) {
		String propertyValue = null;
		if (value instanceof JavaBeanExpressionImpl) {
			JavaBeanExpressionImpl expression = (JavaBeanExpressionImpl)value;
				if (expression.getContextType() != JavaBeanExpression.ContextType.ACTIVITY_RESULTS) {	
					// need to get the fieldid and then get the associated  property map and get Record Definition Name
					int id = ((JavaBeanIntegerPropertyImpl)expression.getBeanProperties().get(0)).getId();
					if (processInputFields != null && processInputFields.size() > 0 ) {
						for (FieldDefinition<? extends StorageType> field : processInputFields) {
							DefinitionPropertyMap propMap = field.getDefinitionPropertyMap();
							if (propMap != null && !propMap.isEmpty()) {
								if (field.getId() == id) {
									RecordInstanceFieldDefinition rfield = (RecordInstanceFieldDefinition)field;
									propertyValue = rfield.getRecordDefinitionName();
									break;
								}
							}
						}
					}else {
						List<JavaBeanProperty> propertyBeanValue = ( ( JavaBeanExpressionImpl ) value ).getBeanProperties();
						JavaBeanIntegerPropertyImpl assignementValue = ( JavaBeanIntegerPropertyImpl ) propertyBeanValue.get( 0 );
						propertyValue = null;
					}
				}
			}		
		else {
			propertyValue = value.toString();
		}
	
		return propertyValue;
	}
	
	public void setApprovalFlowConfigurationService( ApprovalFlowConfigurationService approvalFlowConfigurationService ) {
	}

	/**
	 * Returns true only for an RxException whose direct cause is an ARException that
	 * ExceptionUtil.isExceptionIgnorable accepts with code 382; other exception types, causes
	 * nested deeper, or a null cause return false.
	 */
	public static boolean isExceptionIgnorable(Exception e) {
		boolean isExceptionIgnorable = false;
		if( e instanceof RxException ) {
			Throwable ex = e.getCause();
			if( ex != null && ex instanceof ARException ) {
				if( ExceptionUtil.isExceptionIgnorable(((ARException)ex), 382) ) {
					isExceptionIgnorable = true;
				}
			}
		}
		return isExceptionIgnorable; 
	}
	
}
