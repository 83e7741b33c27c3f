/*
 * Converts process flow elements (sequence flows, events, tasks, gateways, sub-processes, call
 * activities and boundary events) between domain objects and persistence entities, in both
 * directions. domainToEntity switches on the domain's FlowElementType to build the matching entity
 * subclass. It then copies the common members through MetadataDefConverterHelper, sets guid and
 * process id, and fills the element type if it is still 0. entityToDomain switches on that stored
 * integer type, casts the entity to the subclass written for it and rebuilds the domain object,
 * then populates the same common fields. Encoded qualifications, assignments and variable maps are
 * kept in paired short/long columns chosen by a 254-byte threshold, and read back short-first.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.BoundaryEvent;
import com.zaldetra.arsys.domain.process.CallActivity;
import com.zaldetra.arsys.domain.process.EndEvent;
import com.zaldetra.arsys.domain.process.ErrorEvent;
import com.zaldetra.arsys.domain.process.ErrorType;
import com.zaldetra.arsys.domain.process.Event;
import com.zaldetra.arsys.domain.process.FlowElementType;
import com.zaldetra.arsys.domain.process.MultiInstanceLoop;
import com.zaldetra.arsys.domain.process.ProcessActivity;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ReceiveTask;
import com.zaldetra.arsys.domain.process.SequenceFlow;
import com.zaldetra.arsys.domain.process.ServiceTask;
import com.zaldetra.arsys.domain.process.SubProcess;
import com.zaldetra.arsys.domain.process.TimerEvent;
import com.zaldetra.arsys.domain.process.UserTask;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.process.impl.BoundaryEventImpl;
import com.zaldetra.arsys.domain.process.impl.CallActivityImpl;
import com.zaldetra.arsys.domain.process.impl.EndEventImpl;
import com.zaldetra.arsys.domain.process.impl.ErrorEventImpl;
import com.zaldetra.arsys.domain.process.impl.ProcessFlowElementImpl;
import com.zaldetra.arsys.domain.process.impl.ReceiveTaskImpl;
import com.zaldetra.arsys.domain.process.impl.SequenceFlowImpl;
import com.zaldetra.arsys.domain.process.impl.ServiceTaskImpl;
import com.zaldetra.arsys.domain.process.impl.SubProcessImpl;
import com.zaldetra.arsys.domain.process.impl.TimerEventImpl;
import com.zaldetra.arsys.domain.process.impl.UserTaskImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.encode.Encoder;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.AssignedMapEntity;
import com.zaldetra.arsys.server.persistence.ProcessActivityMultiInstanceEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowElementEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowElementSequenceEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeCallEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeEndEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeErrorEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeExclusiveGatewayEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeParallelGatewayEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeReceiveEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeServiceTaskEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeStartEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeSubProcessEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeTimerEntity;
import com.zaldetra.arsys.server.persistence.ProcessFlowNodeUserTaskEntity;

import java.nio.charset.Charset;
import java.util.List;

import org.slf4j.Logger;

/**
 * This class converts a {@link ProcessFlowElement} into its persistent entity equivalent and vice versa.
 * Pay attention to the casting that is done here!
 */
public class ProcessFlowElementConverter {
    private static final Logger LOGGER = PlatformLogFactory.getLogger(ProcessFlowElementConverter.class);

    private final FormRepository formRepository;
    /**
     * Copies the members shared by all metadata definitions; both public methods call it after
     * their type-specific switch, so it always receives the concrete subclass that was just built.
     */
    private final MetadataDefConverterHelper metadataDefConverterHelper;

    /**
     * Element type written onto every error entity, whether boundary or end, so that
     * entityToDomain's case with this same value routes the row to the error reader; because it is
     * nonzero, domainToEntity's fallback does not replace it with the domain type's value.
     */
    private final int PROCESS_FLOW_NODE_ERROR_ENTITY_DISCRIMINATOR_VALUE = 12;

    public ProcessFlowElementConverter(MetadataDefConverterHelper metadataDefConverterHelper,
                                       FormRepository formRepository) {
        this.formRepository = formRepository;
        this.metadataDefConverterHelper = metadataDefConverterHelper;
    }

	/**
	 * The switch casts the domain object to the interface implied by its FlowElementType, so an
	 * object whose type disagrees with its class fails with ClassCastException. Each case leaves
	 * one concrete entity in entity; shared members, guid and process id are copied onto it only
	 * after the switch.
	 */
	public ProcessFlowElementEntity domainToEntity(ProcessFlowElement domain)
			throws ARException {

        ProcessFlowElementEntity entity = null;

        FlowElementType type = domain.getFlowElementType();

        switch (type) {
            case SEQUENCE_FLOW:    // this is a ProcessFlowElementSequence, which has a few more members
                ProcessFlowElementSequenceEntity sequenceEntity = new ProcessFlowElementSequenceEntity();
                SequenceFlow sf = (SequenceFlow) domain;
                // Source and target are node guids; the optional condition goes into the query
                // short/long pair through the Qualification overload below.
                sequenceEntity.setSource(sf.getSourceNodeGuid());
                sequenceEntity.setTarget(sf.getTargetNodeGuid());
                fromDomain(sf.getQualification(), sequenceEntity);
                entity = sequenceEntity;
                break;
            case START_EVENT:		// no more members
                entity = new ProcessFlowNodeStartEntity();
                break;

            case END_EVENT:	
            	EndEvent endEvent = (EndEvent)domain;
            	// Yields an error entity when the end event carries an event, otherwise a plain
            	// end entity; see fromDomain(EndEvent).
            	entity = fromDomain(endEvent);
                break;
                
            case SERVICE_TASK:			// This type also has a few more members
                ProcessFlowNodeServiceTaskEntity serviceTaskEntity = new ProcessFlowNodeServiceTaskEntity();
                ServiceTask action = (ServiceTask) domain;
                serviceTaskEntity.setActionTypeName(action.getActionTypeName());
                // Input and output maps are encoded together into one AssignedMapEntity;
                // entityToDomain reads that object without checking it for null, relying on every
                // service, user and call entity written here having one.
                serviceTaskEntity.setAssignedMap(fromDomain(action.getInputMap(), action.getOutputMap()));
                ObjectPropertyMap props = action.getProperties();
                // Properties are stringified only when there is at least one; a null or empty map
                // leaves objProp unset, and entityToDomain skips a null or empty objProp, so
                // properties are then never set on the rebuilt task.
                if ( props != null && props.size() > 0){
                	   ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
                       String propStr = objPropConverter.stringify(props);
                       serviceTaskEntity.setObjProp(propStr);
                }
                // The cast selects the ProcessActivity overload, which returns null when the task
                // has no multi-instance loop.
                serviceTaskEntity.setProcessActivityMultiInstanceEntity(fromDomain((ProcessActivity)action));
                entity = serviceTaskEntity;
                break;

            case USER_TASK:				// This type also has a few more members
                ProcessFlowNodeUserTaskEntity userTaskEntity = new ProcessFlowNodeUserTaskEntity();
                UserTask userTask = (UserTask) domain;
                userTaskEntity.setSchemaGuid(userTask.getFormGuid());
                // The entry id assignment is stored as one encoded string with no short/long
                // split; a null entry id clears the column.
                fromDomain(userTask.getEntryId(), userTaskEntity);
                userTaskEntity.setAssignedMap(fromDomain(userTask.getInputMap(), userTask.getOutputMap()));
                // The completion qualification goes into the query pair; a null qualification
                // leaves both columns untouched.
                fromDomain(userTask.getCompleteTaskQualification(), userTaskEntity);
                // The cancel-task input map goes into the cancelAssignIn pair, again split at 254
                // bytes.
                fromDomain(userTask.getCancelTaskInputMap(), userTaskEntity);
                userTaskEntity.setProcessActivityMultiInstanceEntity(fromDomain((ProcessActivity)userTask));
                entity = userTaskEntity;
                break;

            case RECEIVE_TASK:			// This type also has a few more members
                ProcessFlowNodeReceiveEntity receiveTaskEntity = new ProcessFlowNodeReceiveEntity();
                ReceiveTask receiveTask = (ReceiveTask) domain;
                fromDomain(receiveTask.getSignalParameters(), receiveTaskEntity);
                receiveTaskEntity.setProcessActivityMultiInstanceEntity(fromDomain((ProcessActivity)receiveTask));
                
			    // Encode the Map for receive node outputs
                String outputStr = EncodeDecodeUtil.encodeWorkflowVariableAssignment(receiveTask.getOutputMap(), null);
                // Text longer than 254 bytes, as measured by getStringByteLen, goes to the long
                // column and the short one is nulled, otherwise the reverse, so entityToDomain can
                // take the short column whenever it is non-null. For example, a 300-byte encoding
                // lands only in assignOutLong, while a 254-byte one stays in assignOutShort.
                if (EncodeDecodeUtil.getStringByteLen(outputStr, null) > 254)
			    {
                	receiveTaskEntity.setAssignOutShort(null);
                	receiveTaskEntity.setAssignOutLong(outputStr);
			    }
			    else
			    {
			    	receiveTaskEntity.setAssignOutShort(outputStr);
			    	receiveTaskEntity.setAssignOutLong(null);
			    }
                
                // Set the callback keys
			    outputStr = EncodeDecodeUtil.encodeAssignmentMap(receiveTask.getCallbackKeyValues(), null);
			    // Callback key values use the same 254-byte split, in their own short/long pair.
			    if (EncodeDecodeUtil.getStringByteLen(outputStr, null) > 254)
			    {
			    	receiveTaskEntity.setCallbackKeyValuesShort(null);
			    	receiveTaskEntity.setCallbackKeyValuesLong(outputStr);
			    }
			    else
			    {
			    	receiveTaskEntity.setCallbackKeyValuesShort(outputStr);
			    	receiveTaskEntity.setCallbackKeyValuesLong(null);
			    }
                
                entity = receiveTaskEntity;
                break;

            case SUB_PROCESS:			// This type also has a few more members
                ProcessFlowNodeSubProcessEntity subProcessEntity = new ProcessFlowNodeSubProcessEntity();
                SubProcess subProcess = (SubProcess) domain;
                // Apart from the common members, a sub-process entity keeps only the optional
                // multi-instance loop.
                subProcessEntity.setProcessActivityMultiInstanceEntity(fromDomain((ProcessActivity)subProcess));
                entity = subProcessEntity;
                break;

            case CALL_ACTIVITY:			// This type also has a few more members
                ProcessFlowNodeCallEntity callEntity = new ProcessFlowNodeCallEntity();		
                CallActivity call = (CallActivity) domain;
                // Called and sample process ids are copied as they are, next to the encoded
                // input/output maps and the optional loop.
                callEntity.setCalledProc(call.getCalledProcessId());
                callEntity.setAssignedMap(fromDomain(call.getInputMap(), call.getOutputMap()));
                callEntity.setProcessActivityMultiInstanceEntity(fromDomain((ProcessActivity)call));
                callEntity.setSampleProc(call.getSampleProcessId());
                entity = callEntity;
                break;
                    
            case EXCLUSIVE_GATEWAY:
                entity = new ProcessFlowNodeExclusiveGatewayEntity();
                break;
                
            case PARALLEL_GATEWAY:
                entity = new ProcessFlowNodeParallelGatewayEntity();
                break;

            case BOUNDARY_EVENT:
            	BoundaryEvent boundaryEvent = (BoundaryEvent)domain;
            	// Boundary events become a timer or an error entity, depending on the event
            	// attached to them; see fromDomain(BoundaryEvent).
            	entity = fromDomain(boundaryEvent);
            	break;
                    
            default:
                break;
        }

        // fill in the common members
        metadataDefConverterHelper.domainToEntity(domain, entity);
        // convert To/From the base entity
        entity.setGuid(domain.getGuid());
        entity.setProcessId(domain.getProcessId());

        // In this class only error entities set their element type explicitly; for the others, if
        // the entity still reports 0, the domain type's numeric value is stored, and that is the
        // number entityToDomain later switches on.
        if ( entity.getElementType() == 0 )   // element type not set by the specific conversion
            entity.setElementType(domain.getFlowElementType().value());
        
        return entity;
    }

    /**
     * Chooses the entity by the class of the attached event: a timer becomes a timer entity
     * holding its time assignment; an error becomes an error entity with ref, number, type and the
     * discriminator; anything else, including a null event, becomes a plain
     * ProcessFlowElementEntity with no attached node.
     */
    private ProcessFlowElementEntity fromDomain(BoundaryEvent boundaryEvent) throws ARException 
    {
    	Event event = boundaryEvent.getEvent();
    	
    	ProcessFlowElementEntity entity;
    	if (event instanceof TimerEvent)
    	{
    		TimerEvent timerEvent = (TimerEvent)event;
    		ProcessFlowNodeTimerEntity timerEventEntity = new ProcessFlowNodeTimerEntity();
    		timerEventEntity.setAttachedToNode(boundaryEvent.getAttachedToNode());
    		// save the assignment
    		Assignment timeAssignment = timerEvent.getTime();
            // The time assignment is encoded with a null Charset and a false flag, then written to
            // just one column of the pair according to the 254-byte limit; the other column is not
            // touched.
            String encodedAssignmentExp = EncodeDecodeUtil.encodeAssignment(timeAssignment, (Charset)null, false);
            if (EncodeDecodeUtil.getStringByteLen(encodedAssignmentExp, null) > 254)
            {
                timerEventEntity.setTimeAssignLong(encodedAssignmentExp);
            }
            else
            {
                timerEventEntity.setTimeAssignShort(encodedAssignmentExp);
            }

    		// No element type is set for timer entities, so domainToEntity's fallback supplies one
    		// if the entity reports 0.
    		entity = timerEventEntity;
    		
    	}
    	else if (event instanceof ErrorEvent)
    	{
    		ErrorEvent errorEvent = (ErrorEvent)event;
    		ProcessFlowNodeErrorEntity processFlowNodeErrorEntity = new ProcessFlowNodeErrorEntity();
    		processFlowNodeErrorEntity.setAttachedToNode(boundaryEvent.getAttachedToNode());
    		processFlowNodeErrorEntity.setErrorRef(errorEvent.getErrorRef());
    		processFlowNodeErrorEntity.setErrorNum(errorEvent.getErrorNum());
    		// The error type must be non-null here; its int value() is stored and turned back into
    		// an ErrorType by ErrorType.getEnum when the row is read.
    		processFlowNodeErrorEntity.setErrorType(errorEvent.getErrorType().value());
    		// set the appropriate discriminator value
    		processFlowNodeErrorEntity.setElementType(PROCESS_FLOW_NODE_ERROR_ENTITY_DISCRIMINATOR_VALUE);
    		entity = processFlowNodeErrorEntity;
    	}
    	else
    	{
    		entity = new ProcessFlowElementEntity();
    	}
    	
        return entity;
	}
    
    /**
     * Any event on an end event is cast to ErrorEvent, so an event of another class would raise
     * ClassCastException. An error end event stores only errorRef and error type, and no attached
     * node; the error reader relies on that null attached node to rebuild an EndEvent instead of a
     * boundary event.
     */
    private ProcessFlowElementEntity fromDomain(EndEvent endEvent) throws ARException 
    {
    	ProcessFlowNodeEntity entity = null;
    	
    	ErrorEvent errorEvent = (ErrorEvent)endEvent.getEvent();
        
        // null check for end event
        if (errorEvent != null){
            ProcessFlowNodeErrorEntity processFlowNodeErrorEntity = new ProcessFlowNodeErrorEntity();
            processFlowNodeErrorEntity.setErrorRef(errorEvent.getErrorRef());
            processFlowNodeErrorEntity.setErrorType(errorEvent.getErrorType().value());

            // set the appropriate discriminator value
            processFlowNodeErrorEntity.setElementType(PROCESS_FLOW_NODE_ERROR_ENTITY_DISCRIMINATOR_VALUE);
            entity = processFlowNodeErrorEntity;
        }else{
            entity = new ProcessFlowNodeEndEntity(); // no further members
        }
        return entity;
	}
    
    /**
     * Builds the multi-instance record for a task, sub-process or call activity. It returns null
     * when there is no loop, and callers store that null as it is. The record takes the activity's
     * guid and process id, the overlay group as a decimal string (overlay group 3 becomes "3"),
     * and sequential as 1 or 0.
     */
    private ProcessActivityMultiInstanceEntity fromDomain(ProcessActivity processActivity) throws ARException
    {
    	MultiInstanceLoop multiInstanceLoop = processActivity.getMultiInstanceLoop();
    	if (multiInstanceLoop == null)
    		return null;
    	
    	ProcessActivityMultiInstanceEntity multiInstanceEntity = new ProcessActivityMultiInstanceEntity();
    	multiInstanceEntity.setGuid(processActivity.getGuid());
    	multiInstanceEntity.setOverlayGroup(Integer.toString(processActivity.getOverlayGroupId()));
    	multiInstanceEntity.setInputDataItem(multiInstanceLoop.getInputDataItem());
    	multiInstanceEntity.setSequential(multiInstanceLoop.isSequential() ? 1 : 0);
    	multiInstanceEntity.setProcessId(processActivity.getProcessId());
    	
    	Assignment assignment = multiInstanceLoop.getLoopDataInputRef();
    	if (assignment != null)
    	{
            // The loop input reference is encoded with a new Encoder and placed in the long column
            // above 254 bytes, otherwise in the short one; only the chosen column is set.
            String encodedAssignmentExp = (String)EncodeDecodeUtil.encodeAssignment(assignment, new Encoder(), false);
            if (EncodeDecodeUtil.getStringByteLen(encodedAssignmentExp, null) > 254)
            {
            	multiInstanceEntity.setLoopDataInputRefLong(encodedAssignmentExp);
            }
            else
            {
            	multiInstanceEntity.setLoopDataInputRefShort(encodedAssignmentExp);
            }
    		
    	}
        
    	Qualification qual = multiInstanceLoop.getCompletionCondition();
    	if (qual != null)
    	{
            // The completion condition uses the same query short/long scheme as sequence flows and
            // user tasks, and fromEntity reads the short column first.
            String qualStr = EncodeDecodeUtil.encodeQualification(qual, null);
            if (EncodeDecodeUtil.getStringByteLen(qualStr, null) > 254)
            {
            	multiInstanceEntity.setQueryShort(null);
            	multiInstanceEntity.setQueryLong(qualStr);
            }
            else
            {
            	multiInstanceEntity.setQueryShort(qualStr);
            	multiInstanceEntity.setQueryLong(null);
            }
    	}
    	
		return multiInstanceEntity;
	}

	/**
	 * A null entry id writes null explicitly; entityToDomain decodes this column directly, with no
	 * short/long pair and no null check of its own.
	 */
	private void fromDomain(Assignment entryId, ProcessFlowNodeUserTaskEntity userTaskEntity) throws ARException
    {
        if (entryId != null)
        {
            // Encode the assignment into a string for storage
        	String encodedEntryAssignmentExp = (String)EncodeDecodeUtil.encodeAssignment(entryId, new Encoder(), false);
        	userTaskEntity.setEntryId(encodedEntryAssignmentExp);
        }else{  
            userTaskEntity.setEntryId(null);
        }
    }
    
    /**
     * Encodes the receive task's signal parameter names with a new Encoder. The split here
     * compares String.length(), a count of chars, with 254, whereas the other pairs use
     * getStringByteLen.
     */
    private void fromDomain(List<String> params, ProcessFlowNodeReceiveEntity receiveTaskEntity) throws ARException
    {
    	EncodeDecodeUtil.encodeStrings(params);
    	Encoder encoder = new Encoder();
    	String signalParamEncoded = encoder.encodeStrings(params);
    	
    	if(signalParamEncoded.length() > 254){
    		receiveTaskEntity.setSignalParamLong(signalParamEncoded);
    	}else{
    		receiveTaskEntity.setSignalParamShort(signalParamEncoded);
    	}
    	
    }
    
    /**
     * A null qualification writes nothing, so an unconditional sequence flow reads back with no
     * qualification set.
     */
    private void fromDomain(Qualification qual, ProcessFlowElementSequenceEntity entity) throws ARException
    {
    	if (qual != null)
    	{
            String qualStr = EncodeDecodeUtil.encodeQualification(qual, null);
            if (EncodeDecodeUtil.getStringByteLen(qualStr, null) > 254)
            {
            	entity.setQueryShort(null);
            	entity.setQueryLong(qualStr);
            }
            else
            {
            	entity.setQueryShort(qualStr);
            	entity.setQueryLong(null);
            }
    	}         	
    }
    
    /**
     * Same split as the sequence-flow overload, applied to the user task's completion
     * qualification.
     */
    private void fromDomain(Qualification qual, ProcessFlowNodeUserTaskEntity entity) throws ARException
    {
    	if (qual != null)
    	{
            String qualStr = EncodeDecodeUtil.encodeQualification(qual, null);
            if (EncodeDecodeUtil.getStringByteLen(qualStr, null) > 254)
            {
            	entity.setQueryShort(null);
            	entity.setQueryLong(qualStr);
            }
            else
            {
            	entity.setQueryShort(qualStr);
            	entity.setQueryLong(null);
            }
    	}         	
    }
    
    /**
     * When the list is null, neither cancelAssignIn column is set, and entityToDomain then leaves
     * the cancel map unset on the rebuilt task.
     */
    private void fromDomain(List<WorkflowVariableAssignmentPair> assignments, ProcessFlowNodeUserTaskEntity entity) throws ARException
    {
    	if (assignments != null)
    	{
            String assignmentStr = EncodeDecodeUtil.encodeWorkflowVariableAssignment(assignments, null);
            if (EncodeDecodeUtil.getStringByteLen(assignmentStr, null) > 254)
            {
            	entity.setCancelAssignInLong(assignmentStr);
            	entity.setCancelAssignInShort(null);
            }
            else
            {
            	entity.setCancelAssignInShort(assignmentStr);
            	entity.setCancelAssignInLong(null);
            }
    	}         	
    }

    
    /**
     * Encodes both variable maps into a new AssignedMapEntity, each split at 254 bytes into its
     * own short/long pair. Unlike the cancel-map overload there is no null guard, so a null list
     * is handled entirely by encodeWorkflowVariableAssignment.
     */
    private AssignedMapEntity fromDomain(List<WorkflowVariableAssignmentPair> input, List<WorkflowVariableAssignmentPair> output) throws ARException
    {
		AssignedMapEntity assignedMapEntity = new AssignedMapEntity();
		
    	String inputStr = EncodeDecodeUtil.encodeWorkflowVariableAssignment(input, null);
        if (EncodeDecodeUtil.getStringByteLen(inputStr, null) > 254)
        {
        	assignedMapEntity.setAssignInShort(null);
        	assignedMapEntity.setAssignInLong(inputStr);
        }
        else
        {
        	assignedMapEntity.setAssignInShort(inputStr);
        	assignedMapEntity.setAssignInLong(null);
        }

        String outputStr = EncodeDecodeUtil.encodeWorkflowVariableAssignment(output, null);
        if (EncodeDecodeUtil.getStringByteLen(outputStr, null) > 254)
        {
        	assignedMapEntity.setAssignOutShort(null);
        	assignedMapEntity.setAssignOutLong(outputStr);
        }
        else
        {
        	assignedMapEntity.setAssignOutShort(outputStr);
        	assignedMapEntity.setAssignOutLong(null);
        }
        
        return assignedMapEntity;
    }

    /**
     * Reverses fromDomain(ProcessActivity): null in, null out. Only the input data item, the
     * sequential flag, the completion condition and the loop input reference are restored; the
     * guid, process id and overlay group stored by the writer are not read here. A stored
     * sequential value of 1 means true, and any other value means false.
     */
    private  MultiInstanceLoop fromEntity(ProcessActivityMultiInstanceEntity multiInstanceEntity) throws ARException
    {
    	if (multiInstanceEntity == null)
    	{
    		return null;
    	
    	}
    	MultiInstanceLoop multiInstanceLoop = new MultiInstanceLoop();
    	multiInstanceLoop.setInputDataItem(multiInstanceEntity.getInputDataItem());
    	multiInstanceLoop.setIsSequential(multiInstanceEntity.getSequential() == 1);
    	
    	// The short column wins when it is non-null, otherwise the long one is used; this matches
    	// the writer, which nulls the unused side.
    	String qualStr = multiInstanceEntity.getQueryShort() == null ? multiInstanceEntity.getQueryLong() : multiInstanceEntity.getQueryShort();  	
    	if (qualStr != null)
    	{
    	    Qualification qual = EncodeDecodeUtil.decodeQualification(qualStr, null);
    	    multiInstanceLoop.setCompletionCondition(qual);
    	}
    	
    	String assigStr = multiInstanceEntity.getLoopDataInputRefShort() == null ? multiInstanceEntity.getLoopDataInputRefLong() : multiInstanceEntity.getLoopDataInputRefShort();  	
    	if (assigStr != null)
    	{
            Assignment loopDataInput = EncodeDecodeUtil.decodeAssignment(assigStr, null);
            multiInstanceLoop.setLoopDataInputRef(loopDataInput);
    	}         
    	return multiInstanceLoop;
    }

	/**
	 * Each case casts the entity to the subclass that domainToEntity produced for that type
	 * number, so a row whose element type disagrees with its entity class fails with
	 * ClassCastException. Any number without a case gets a plain ProcessFlowElementImpl, and no
	 * type-specific members are restored for it.
	 */
	public ProcessFlowElement entityToDomain(ProcessFlowElementEntity entity)
			throws ARException {

        ProcessFlowElement element = null;
        AssignedMapEntity assignedMap = null;
        String qualStr = null;
        String assignIn = null;
        String assignOut = null;

        // Use the derived domain objects for the derived entities,
        // otherwise return plain ProcessFlowElementImpl instances
        int type = entity.getElementType();
        switch (type) {
            case 1:             // SequenceFlow
                SequenceFlow seqFlow = new SequenceFlowImpl();
                ProcessFlowElementSequenceEntity seqEntity = (ProcessFlowElementSequenceEntity)entity;
                seqFlow.setSourceNodeGuid(seqEntity.getSource());
                seqFlow.setTargetNodeGuid(seqEntity.getTarget());
                // A null result from both columns means an unconditional flow, and the
                // qualification is then left unset.
                qualStr = seqEntity.getQueryShort() == null ? seqEntity.getQueryLong() : seqEntity.getQueryShort();
               	if (qualStr != null)
            	{
            	    Qualification qual = EncodeDecodeUtil.decodeQualification(qualStr, null);
            	    seqFlow.setQualification(qual);
            	}
                element = seqFlow;
                break;

            case 3:                 // End
                // A case-3 row yields an EndEventImpl with no event; error end events are written
                // with the error discriminator and come back through that case instead.
                element = new EndEventImpl();
                break;
                
            case 4:                 // Service
                ServiceTask action = new ServiceTaskImpl();
                ProcessFlowNodeServiceTaskEntity actionEntity = (ProcessFlowNodeServiceTaskEntity)entity;

                action.setActionTypeName(actionEntity.getActionTypeName());
            	// The writer always attaches an AssignedMapEntity to service tasks, and this case
            	// relies on that.
            	assignedMap = actionEntity.getAssignedMap();

            	// Both directions are decoded unconditionally here, even when both columns are
            	// null, whereas the user-task case skips null strings.
            	assignIn = assignedMap.getAssignInShort() != null ? assignedMap.getAssignInShort() : assignedMap.getAssignInLong();
                action.setInputMap(EncodeDecodeUtil.decodeWorkflowVariableAssignment(assignIn, null));
                
                assignOut = assignedMap.getAssignOutShort() != null ? assignedMap.getAssignOutShort() : assignedMap.getAssignOutLong();
                action.setOutputMap(EncodeDecodeUtil.decodeWorkflowVariableAssignment(assignOut, null));
                
                String objProp = actionEntity.getObjProp();
                if (objProp != null && !objProp.isEmpty()){
                    ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
                    ObjectPropertyMap objPropMap = objPropConverter.destringify(objProp);
                    action.setProperties(objPropMap);
                }
            	
                
                action.setMultiInstanceLoop(fromEntity(actionEntity.getProcessActivityMultiInstanceEntity()));
                
                element = action;
                break;

            case 5:         // User Task 
                UserTask userTask = new UserTaskImpl();
                ProcessFlowNodeUserTaskEntity userEntity = (ProcessFlowNodeUserTaskEntity)entity;
                String overlayGroup = userEntity.getOverlayGroup();
                userTask.setFormGuid(userEntity.getSchemaGuid());
                // The entry id is decoded straight from its single column, without the short/long
                // fallback used elsewhere.
                Assignment entryIdAssignmentExp = EncodeDecodeUtil.decodeAssignment(userEntity.getEntryId(), null);
                userTask.setEntryId(entryIdAssignmentExp);
                
                qualStr = userEntity.getQueryShort() == null ? userEntity.getQueryLong() : userEntity.getQueryShort();  	
            	if (qualStr != null)
            	{
            	    Qualification qual = EncodeDecodeUtil.decodeQualification(qualStr, null);
                    userTask.setCompleteTaskQualification(qual);
            	}
            	
            	assignedMap = userEntity.getAssignedMap();
            	assignIn = assignedMap.getAssignInShort() != null ? assignedMap.getAssignInShort() : assignedMap.getAssignInLong();
            	// The input, output and cancel maps are decoded only when a column holds text, so
            	// missing maps keep whatever UserTaskImpl starts with.
            	if(assignIn != null)
                	userTask.setInputMap(EncodeDecodeUtil.decodeWorkflowVariableAssignment(assignIn, null));
                
                assignOut = assignedMap.getAssignOutShort() != null ? assignedMap.getAssignOutShort() : assignedMap.getAssignOutLong();
            	if(assignOut != null)
                	userTask.setOutputMap(EncodeDecodeUtil.decodeWorkflowVariableAssignment(assignOut, null));
            	
            	String cancelTaskAssignMap = userEntity.getCancelAssignInShort() != null ? userEntity.getCancelAssignInShort() : userEntity.getCancelAssignInLong();
            	if(cancelTaskAssignMap != null)
            		userTask.setCancelTaskInputMap(EncodeDecodeUtil.decodeWorkflowVariableAssignment(cancelTaskAssignMap, null));
            	
            	userTask.setMultiInstanceLoop(fromEntity(userEntity.getProcessActivityMultiInstanceEntity()));
            	
                element = userTask;
                break;

            case 6:             // Receive Task 
                ReceiveTask receiveTask = new ReceiveTaskImpl();
                ProcessFlowNodeReceiveEntity receiveTaskEntity = (ProcessFlowNodeReceiveEntity)entity;
                
                // Signal parameters come from the short column when it is present, otherwise the
                // long one; the decoded result is cast to List<String>.
                String signalParameters = receiveTaskEntity.getSignalParamShort() != null ? receiveTaskEntity.getSignalParamShort() : receiveTaskEntity.getSignalParamLong();
                
                List<String> signalParamList = (List<String>) EncodeDecodeUtil.decodeStrings(signalParameters);
                receiveTask.setSignalParameters(signalParamList);
                receiveTask.setMultiInstanceLoop(fromEntity(receiveTaskEntity.getProcessActivityMultiInstanceEntity()));

                // Receive tasks keep their output map and callback keys directly on the entity,
                // not in an AssignedMapEntity, just as domainToEntity wrote them.
                assignOut = receiveTaskEntity.getAssignOutShort() != null ? receiveTaskEntity.getAssignOutShort() : receiveTaskEntity.getAssignOutLong();
                if(assignOut != null)
                	receiveTask.setOutputMap(EncodeDecodeUtil.decodeWorkflowVariableAssignment(assignOut, null));
                
                String callbackKeyValues = receiveTaskEntity.getCallbackKeyValuesShort() != null ? receiveTaskEntity.getCallbackKeyValuesShort() : receiveTaskEntity.getCallbackKeyValuesLong();
                if (callbackKeyValues != null)
                {
                	receiveTask.setCallbackKeyValues(EncodeDecodeUtil.decodeAssignmentMap(callbackKeyValues, null));
                }

                element = receiveTask;
                break;

            case 7:             // Sub Process 
                SubProcess subProcess = new SubProcessImpl();
                ProcessFlowNodeSubProcessEntity subProcessEntity = (ProcessFlowNodeSubProcessEntity)entity;
                subProcess.setMultiInstanceLoop(fromEntity(subProcessEntity.getProcessActivityMultiInstanceEntity()));
                element = subProcess;
                break;

            case 8:             // CallActivity 
                CallActivity call = new CallActivityImpl();
                ProcessFlowNodeCallEntity callEntity = (ProcessFlowNodeCallEntity)entity;
               	// Mirrors the writer: the called process id, the shared AssignedMapEntity for both
               	// maps (decoded without null checks), the optional loop and the sample process id.
               	call.setCalledProcessId(callEntity.getCalledProc());
               	assignedMap = callEntity.getAssignedMap();
            	assignIn = assignedMap.getAssignInShort() != null ? assignedMap.getAssignInShort() : assignedMap.getAssignInLong();
                call.setInputMap(EncodeDecodeUtil.decodeWorkflowVariableAssignment(assignIn, null));
                
                assignOut = assignedMap.getAssignOutShort() != null ? assignedMap.getAssignOutShort() : assignedMap.getAssignOutLong();
                call.setOutputMap(EncodeDecodeUtil.decodeWorkflowVariableAssignment(assignOut, null));
               	call.setMultiInstanceLoop(fromEntity(callEntity.getProcessActivityMultiInstanceEntity()));
               	call.setSampleProcessId(callEntity.getSampleProc());
                element = call;
                break;
                    
            case 11:             // Boundary Event with Timer
            	ProcessFlowNodeTimerEntity processFlowNodeTimerEntity = (ProcessFlowNodeTimerEntity)entity;
            	// The cast requires the row to be a timer entity; the boundary event is built in
            	// fromEntity(ProcessFlowNodeTimerEntity).
            	element = fromEntity(processFlowNodeTimerEntity);
            	
            	break;
            	
            case PROCESS_FLOW_NODE_ERROR_ENTITY_DISCRIMINATOR_VALUE:             // Boundary Event with Error
            	ProcessFlowNodeErrorEntity processFlowNodeErrorEntity = (ProcessFlowNodeErrorEntity)entity;
            	// Error end events and error boundary events both carry this value; the reader
            	// tells them apart by whether an attached node is stored.
            	element = fromEntity(processFlowNodeErrorEntity);
            	
            	break;

            default:           // base element type
                // FlowElementType.getEnum turns the stored number back into the element's type for
                // this generic element.
                element = new ProcessFlowElementImpl(FlowElementType.getEnum(type));
                break;
        }
        

        // now populate the common fields of this hierarchy
        
        // handle members inherited via MetadataDef & subclasses
        metadataDefConverterHelper.entityToDomain(entity, element);
        
        // convert To/From the base entity
        element.setGuid(entity.getGuid());
        // The common fields are set after the switch so they apply to whichever element was built;
        // setGuid here replaces the guid that the error-boundary constructor set, with the same
        // entity guid.
        element.setProcessId(entity.getProcessId());

        return element;
    }

	/**
	 * Rebuilds a timer boundary event from its attached node and a new TimerEventImpl. The time is
	 * decoded from the short column, or from the long one when the short column is null. Name,
	 * guid and other shared members are left to entityToDomain's common step.
	 */
	private ProcessFlowElement fromEntity(
			ProcessFlowNodeTimerEntity processFlowNodeTimerEntity) throws ARException
	{
		ProcessFlowElement element;
    	
		BoundaryEvent boundaryEvent = new BoundaryEventImpl();
		boundaryEvent.setAttachedToNode(processFlowNodeTimerEntity.getAttachedToNode());
		
		TimerEvent event = new TimerEventImpl();
		boundaryEvent.setEvent(event);
		
		String timeAssign = null;
		if (processFlowNodeTimerEntity.getTimeAssignShort() == null)
		{
			timeAssign = processFlowNodeTimerEntity.getTimeAssignLong();
		}
		else
		{
			timeAssign = processFlowNodeTimerEntity.getTimeAssignShort();
		}
		
		Assignment timeAssignment = EncodeDecodeUtil.decodeAssignment(timeAssign, null);
		event.setTime(timeAssignment);
		
		element = boundaryEvent;
		return element;
	}
	
	/**
	 * An error entity written without an attached node (by fromDomain(EndEvent)) becomes an
	 * EndEvent wrapping an ErrorEventImpl built from the error ref alone. Otherwise a
	 * BoundaryEventImpl is built with name, guid, help text, attached node and an error event
	 * carrying ref, number and the ErrorType that getEnum returns for the stored type.
	 */
	private ProcessFlowElement fromEntity(
			ProcessFlowNodeErrorEntity processFlowNodeErrorEntity) throws ARException
	{
		ProcessFlowElement element = null;
		BoundaryEvent boundaryEvent = new BoundaryEventImpl();
    	String attachedToNode = processFlowNodeErrorEntity.getAttachedToNode();
    	//if Attached to node is null then we must have an end node-rather than a boundary event
    	if(attachedToNode == null){
    		EndEvent event = new EndEventImpl();
    		ErrorEvent errorEvent = new ErrorEventImpl(processFlowNodeErrorEntity.getErrorRef());
    		event.setEvent(errorEvent);
    		
    		element = event;
    	}else{
    		Event errorEvent = new ErrorEventImpl(processFlowNodeErrorEntity.getErrorRef(), processFlowNodeErrorEntity.getErrorNum(), ErrorType.getEnum(processFlowNodeErrorEntity.getErrorType()));			
    		boundaryEvent = new BoundaryEventImpl(processFlowNodeErrorEntity.getName(), processFlowNodeErrorEntity.getGuid(), processFlowNodeErrorEntity.getHelpText(), attachedToNode, errorEvent);
    		element = boundaryEvent;
    		
    	}
		
		return element;
	}

}
