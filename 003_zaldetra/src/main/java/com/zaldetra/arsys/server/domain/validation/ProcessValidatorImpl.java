/*
 * Validates process definitions before they are created, read, changed or deleted, and throws
 * ARException with a numeric code when a request breaks a rule. Create and set share the same
 * steps: a type check of the top-level flow elements, and a recursive walk of flow elements that
 * stamps the caller's overlay group and gathers user task form GUIDs into one set. They also share
 * a scan of sequence flow qualification trees and a check of process variable ids. Set compares
 * incoming elements, matched by GUID, with the stored process from processRepository and runs only
 * the parts its criteria select.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.assignment.impl.JavaBeanExpressionImpl;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.process.CallActivity;
import com.zaldetra.arsys.domain.process.Process;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessVariable;
import com.zaldetra.arsys.domain.process.SequenceFlow;
import com.zaldetra.arsys.domain.process.ServiceTask;
import com.zaldetra.arsys.domain.process.SubProcess;
import com.zaldetra.arsys.domain.process.UserTask;
import com.zaldetra.arsys.domain.process.impl.ProcessImpl;
import com.zaldetra.arsys.domain.process.impl.SequenceFlowImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.QualificationOperand;
import com.zaldetra.arsys.domain.qual.impl.BinaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FunctionOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProcessValidatorImpl extends MetadataDefValidatorImpl implements ProcessValidator
{
    /**
     * Source of stored processes, used for name and GUID duplicate checks and to load the stored
     * copy that a changed process is compared against.
     */
    private final ProcessRepository processRepository;
    
    /**
     * The only property names accepted as sort keys by validateGetProcesses; Arrays.asList gives a
     * fixed-size list, so entries cannot be added at run time.
     */
    private static final List<String> PROCESSDEF_SORTBY_PROPERTIES_LIST = Arrays.asList("name",
    																					"isEnabled", 
    																					"lastUpdateTime", 
    																					"owner");
    public ProcessValidatorImpl(FormRepository formRepository,
                                ContainerRepository containerRepository,
                                KeywordEvaluator keywordEvaluator,
                                ProcessRepository processRepository,
                                SQLHelper sqlHelper,
                                Configurator configurator)
    {
        // Every argument except processRepository goes to the superclass; validateUserTask reaches
        // formRepository through the inherited field.
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        this.processRepository = processRepository;
    }
    
    /**
     * Steps run in order and stop at the first failure, but later steps change the input (owner,
     * overlay group ids, user task form GUIDs), so a failure partway through can leave the object
     * partly updated.
     */
    @Override
    public void validateCreateProcess(CallContext context, Process in)
            throws ARException
    {
        // check for duplication
        String name = in.getName();
        // Name duplication is checked before GUID duplication, so a request that clashes on both
        // reports 902 with the name.
        if (processRepository.isExist(name)) {
            throw new ARException(2, 902, name);
        }
        if (processRepository.isExistGUID(in.getGuid())){
            // The message names the stored process that already holds this GUID, which can differ
            // from the requested name.
            throw new ARException(2, 925, "name: " + processRepository.getNameByGuid(in.getGuid()) + ", guid: " + in.getGuid());
        }
        verifyReservedStringInName(name);
        
        // initialize if property classes does not exist
        if (in.getServerManagedProperties() == null) {
            // The map is created before verifySMOPropertiesOnCreate so that method and the later
            // overlay checks get a non-null map.
            in.setServerManagedProperties(new SMObjectPropertyMap());
        }
        
        verifySMOPropertiesOnCreate(context, in.getServerManagedProperties(), in.getName());
        verifyObjectProperties(context, in, null);
        
        // An empty or null owner is replaced by the calling user; a non-empty owner is kept as
        // sent.
        if (isEmptyString(in.getOwner())) {
            in.setOwner(context.getUser());
        }
        
        // Checks element types in the top-level map only; elements inside sub processes are
        // reached by the recursive walk below instead.
        validateProcessDefinition(context, in);

        // One set is shared by every level of the walk, so forms used by user tasks in nested sub
        // processes are collected too, and repeated GUIDs collapse to one entry.
        Set<String> userTaskSchemaGuids = new HashSet<String>();
        validateCreateProcessFlowElements(in.getFlowElements(), context.getOverlayGroup(), userTaskSchemaGuids);
        ((ProcessImpl)in).setUserTaskFormGuids(userTaskSchemaGuids);
            
        // Runs last and also stamps each variable with the caller's overlay group.
        validateProcessVariables(in, context.getOverlayGroup());
    }
    
    /**
     * Walks depth first: a sub process is recursed into and then stamped like any other element. A
     * null map at any level gives 903, so one sub process without an element map fails the whole
     * create.
     */
    private void validateCreateProcessFlowElements(Map<String, ProcessFlowElement> elementList, int userOverlayGroup, 
            Set<String> userTaskSchemaGuids) throws ARException  {
                
        if (elementList == null) {
            throw new ARException(2, 903);
        }
        for (ProcessFlowElement flowElement : elementList.values()) {
            
            if ((flowElement instanceof SubProcess)) {
                validateCreateProcessFlowElements(((SubProcess)flowElement).getFlowElements(), userOverlayGroup, userTaskSchemaGuids);
            } else if (flowElement instanceof UserTask) {
                userTaskSchemaGuids.add(((UserTask)flowElement).getFormGuid());                
            } else if ((flowElement instanceof SequenceFlowImpl) && ((SequenceFlowImpl)flowElement).getQualification() != null) {
                validateSequenceFlowQualification(((SequenceFlowImpl)flowElement).getQualification());
            }
            
            // Every element at every depth takes the caller's overlay group, whatever value was
            // sent.
            flowElement.setOverlayGroupId(userOverlayGroup);
            
            verifyOverlayPropertyOnCreate(userOverlayGroup, flowElement.getServerManagedProperties());
        }
    }
    
    @Override
    public void validateDeleteProcess(CallContext context, String processName)
            throws ARException
    {
        // Null and empty names both give 442 naming "name"; whether the process exists is not
        // checked here.
        if (processName == null || processName.isEmpty()) {
            throw new ARException(2, 442, "name");
        }
    }

    @Override
    public void validateSetProcess(CallContext context, Process process,
            ProcessSetCriteria criteria) throws ARException
    {
        String name = process.getName();
        // Fails with 901 when no process has this name; the stored copy loaded next is the
        // baseline for the property, rename and flow element checks.
        if (!processRepository.isExist(name)) {
            throw new ARException(2, 901, name);
        }
        Process cachedProcess = processRepository.get(name);
        // Reuses 901 as the error code when the stored process's overlay group does not fit the
        // caller.
        verifyExistingObjectOverlayGroup(context, cachedProcess, 901);
        
        // initialize if property classes does not exist
        if (process.getServerManagedProperties() == null) {
            // Same null-to-empty initialisation as on create, so the comparison with stored
            // properties gets a non-null new map.
            process.setServerManagedProperties(new SMObjectPropertyMap());
        }
        verifySMOPropertiesOnSet(context, process, cachedProcess);
        
        // Object properties are verified only when the criteria select the property list.
        if (criteria.shouldSetPropertyList()) {
            verifyObjectProperties(context, process, cachedProcess);
        }
        
        if (criteria.shouldSetNewName()) {
            String newPrcoessName = process.getNewName();
            // A missing new name, or one equal to the current name, switches the rename off in the
            // criteria instead of failing. Example: name "A" with new name "A" sets the NAME
            // parameter to false and skips the checks below.
            if (newPrcoessName == null || newPrcoessName.length() <= 0 || newPrcoessName.equals(process.getName())) {
            	criteria.setParameter(ProcessSetCriteria.ParameterIndex.NAME, false);
            } else {
            
                verifyReservedStringInName(newPrcoessName);
                verifyNotRenamingOverlay(context, cachedProcess, newPrcoessName);
                
                // Example: renaming "A" to "B" while "B" exists fails with 902 naming "B".
                if (processRepository.isExist(newPrcoessName)) {
                    throw new ARException(2, 902, newPrcoessName);
                }
            }
        }
        
        if (criteria.shouldSetProcessFlowElement()) {
            Set<String> userTaskForms = new HashSet<String>();
            
            // The definition check runs before the GUID-matched walk; the user task form GUIDs are
            // replaced only when flow elements are selected.
            validateProcessDefinition(context, process);
            validateSetProcessFlowElements(process.getFlowElements(), context.getOverlayGroup(), cachedProcess.getFlowElements(), userTaskForms);
            
            ((ProcessImpl)process).setUserTaskFormGuids(userTaskForms);
        }
        if (criteria.shouldSetProcessVariables()) {
            // Variables are checked and stamped only when the criteria select them.
            validateProcessVariables(process, context.getOverlayGroup());
        }
    }

    /**
     * Passes the new and stored server-managed property maps, the new process name and a fixed 0
     * as third argument to the inherited overload.
     */
    private void verifySMOPropertiesOnSet(ValidationContext validationContext,
    		Process newProcessObj, Process cachedProcessObj) throws ARException 
    {
    	String processName = newProcessObj.getName();
    	
    	SMObjectPropertyMap newServerManagedProperties = newProcessObj.getServerManagedProperties();
    	
        verifySMOPropertiesOnSet(validationContext, processName, 0, newServerManagedProperties, cachedProcessObj.getServerManagedProperties());
    }
    
    /**
     * Works like the create walk, but each element is matched to a stored element by GUID to
     * choose between the create and set overlay property checks.
     */
    private void validateSetProcessFlowElements(Map<String, ProcessFlowElement> elementList, int userOverlayGroup, 
            Map<String, ProcessFlowElement> cachedElementList, Set<String> userTaskForms) throws ARException {
        if (elementList == null) {
            throw new ARException(2, 903);
        }
        
        // The stored elements are re-keyed by GUID; a null stored map, as for a new sub process,
        // leaves this empty, so each child there is treated as new.
        Map<String, ProcessFlowElement> cachedElementMap = new HashMap<String, ProcessFlowElement>();
        if (cachedElementList != null) {
            for (ProcessFlowElement element : cachedElementList.values()) {
                cachedElementMap.put(element.getGuid(), element);
            }
        }
        
        for (ProcessFlowElement flowElement : elementList.values()) {
            
            // Because this runs before the comparison below, that comparison tests the stored
            // element's group against the caller's group. Example: stored group 0 with caller
            // group 1 runs neither overlay check for that element.
            flowElement.setOverlayGroupId(userOverlayGroup);
            
            SMObjectPropertyMap elementSMProps = flowElement.getServerManagedProperties();
            
            ProcessFlowElement existingElement = cachedElementMap.get(flowElement.getGuid());
            if (existingElement == null) {
                verifyOverlayPropertyOnCreate(userOverlayGroup, elementSMProps);
            } else  if (existingElement.getOverlayGroupId() == flowElement.getOverlayGroupId()) {
                verifyOverlayPropertyOnSet(elementSMProps, existingElement.getServerManagedProperties());
            }
            
            if ((flowElement instanceof SequenceFlowImpl) && ((SequenceFlowImpl)flowElement).getQualification() != null) {
                validateSequenceFlowQualification(((SequenceFlowImpl)flowElement).getQualification());
            }
            
            // A sub process whose GUID matches a stored element of another type fails with 910; a
            // new sub process recurses with a null stored map.
            if (flowElement instanceof SubProcess) {
                
                Map<String, ProcessFlowElement> cachedSubProcessElementList = null;
                
                if (existingElement != null) {
                    if (!(existingElement instanceof SubProcess)) {
                        throw new ARException(2, 910, "the existing flow element is not a sub process: " + existingElement.getGuid());
                    }
                    
                    cachedSubProcessElementList = ((SubProcess)existingElement).getFlowElements();
                }
                validateSetProcessFlowElements(((SubProcess)flowElement).getFlowElements(), userOverlayGroup, cachedSubProcessElementList, userTaskForms);
                
            } else  if (flowElement instanceof UserTask) {
                userTaskForms.add(((UserTask)flowElement).getFormGuid());
            } 
        }
    }
    
    /**
     * Walks a qualification tree looking for SecurityLabelChange calls, whose first parameter must
     * be a JavaBeanExpressionImpl; a violation throws RxFrameworkException 233, which must be
     * unchecked because the method declares no exceptions. Relational, logical and arithmetic
     * nodes are descended on both sides; other node types are not inspected, and neither are the
     * parameters of other functions. Example: an AND whose left side calls SecurityLabelChange
     * with an empty parameter list fails with 233.
     */
    private void validateSequenceFlowQualification(QualificationOperand qualification) {
        if (qualification instanceof FunctionOperandImpl) {
            if (((FunctionOperandImpl)qualification).getFunctionCode().intValue() == FunctionCode.SecurityLabelChange.intValue()) {
                if (((FunctionOperandImpl)qualification).getParameterList() == null ||
                    ((FunctionOperandImpl)qualification).getParameterList().size() == 0 ||
                    !(((FunctionOperandImpl)qualification).getParameterList().get(0) instanceof JavaBeanExpressionImpl)) {
                    throw new RxFrameworkException(233, 
                            new StringBuilder().append(FunctionCode.SecurityLabelChange.getFunctionName()).append(" function should have a parameter of type Record passed to it when used in a process").toString());
                }
            }
        } else if (qualification instanceof RelationalQualificationImpl) {
            // Operands that are not QualificationOperand values are skipped, not rejected.
            if (((RelationalQualificationImpl)qualification).getLeftOperand() instanceof QualificationOperand) {
                validateSequenceFlowQualification(((RelationalQualificationImpl)qualification).getLeftOperand());
            }
            if (((RelationalQualificationImpl)qualification).getRightOperand() instanceof QualificationOperand) {
                validateSequenceFlowQualification(((RelationalQualificationImpl)qualification).getRightOperand());
            }
        } else if (qualification instanceof BinaryLogicalQualificationImpl) {
            if (((BinaryLogicalQualificationImpl)qualification).getLeftOperand() instanceof QualificationOperand) {
                validateSequenceFlowQualification(((BinaryLogicalQualificationImpl)qualification).getLeftOperand());
            }
            if (((BinaryLogicalQualificationImpl)qualification).getRightOperand() instanceof QualificationOperand) {
                validateSequenceFlowQualification(((BinaryLogicalQualificationImpl)qualification).getRightOperand());
            }
        } else if (qualification instanceof BinaryArithmeticExpressionForQualImpl) {
            if (((BinaryArithmeticExpressionForQualImpl)qualification).getLeft() instanceof QualificationOperand) {
                validateSequenceFlowQualification(((BinaryArithmeticExpressionForQualImpl)qualification).getLeft());
            }
            if (((BinaryArithmeticExpressionForQualImpl)qualification).getRight() instanceof QualificationOperand) {
                validateSequenceFlowQualification(((BinaryArithmeticExpressionForQualImpl)qualification).getRight());
            }
        }
    }

    /**
     * No argument is checked; every request passes.
     */
    @Override
    public void validateGetProcessLocators(CallContext context, long changedSince) throws ARException {
    }

    @Override
    public void validateGetProcessesByLocators(CallContext context,
			long changedSince, List<? extends MetadataDefLocator> locators, ProcessGetMultiCriteria criteria)
			throws ARException {
    	// Null or empty locators give 442 naming "locators"; the other arguments are not checked.
    	if (locators == null || locators.isEmpty()) {
			throw new ARException(2, 442, "locators");
		}
	}

    @Override
    public void validateGetProcesses(CallContext context, long lastUpdateTime,
    			String owner, Boolean enable, List<String> processNames, 
        		ProcessGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortByList) throws ARException 
    {	
    	// With no sort list, or an empty one, the request passes; the filter arguments are not
    	// checked here.
    	if (sortByList == null || sortByList.size() == 0) {
			return;
		}
    	
		for (MetadataSortInfo sortBy : sortByList) {
			String sortByPropertyName = sortBy.getPropertyName();
			// The match is exact and case-sensitive: "Name" or "createdBy" fails with 936 naming
			// that property, and so does a null property name, since the list holds no null.
			if (!PROCESSDEF_SORTBY_PROPERTIES_LIST.contains(sortByPropertyName)) {
				throw new ARException(2, 936, sortByPropertyName);
			}
		}
    }
    
    @Override
    public void validateGetProcess(CallContext context, String processName, ProcessGetCriteria criteria)
            throws ARException
    {
        // Same rule as delete: null or empty gives 442 naming "name".
        if (processName == null || processName.isEmpty()) {
            throw new ARException(2, 442, "name");
        }
    }
    
    private void validateProcessDefinition(CallContext context, Process in) throws ARException {
        Map<String, ProcessFlowElement> flowElements = in.getFlowElements();
        // A null or empty element map gives 903 with the process name.
        if (flowElements == null || flowElements.isEmpty()) {
            throw new ARException(2, 903, in.getName());
        }
        
        for (ProcessFlowElement flowElement : flowElements.values()) {
            // Only the four listed types are checked, and the rest pass; a null element type would
            // throw NullPointerException at this enum switch.
            switch (flowElement.getFlowElementType()) {
                case SEQUENCE_FLOW:
                    validateSequenceFlow((SequenceFlow)flowElement);
                    break;
                case SERVICE_TASK:
                    validateAction((ServiceTask)flowElement);
                    break;
                case USER_TASK:
                    validateUserTask(context, (UserTask)flowElement);
                    break;
                case CALL_ACTIVITY:
                    validateCallActivity((CallActivity) flowElement);
                    break;
                default:
                    break;
            }
        }
    }
	
	/**
	 * Only tests that a called process id is present; whether that process exists is not checked.
	 */
	private void validateCallActivity(CallActivity callActivity) throws ARException {
		if (callActivity.getCalledProcessId() == null) {
			throw new ARException(2, 904, "called process id is null");
		}
	}
    
    /**
     * Skipped for imports. A GUID that resolves to no form passes because form is null; only join
     * forms are rejected, with 905.
     */
    private void validateUserTask(CallContext context, UserTask userTask) throws ARException {
        if (!context.isImport()) {
	        Form form = formRepository.get(formRepository.getIdByGuid(userTask.getFormGuid()));
	        if(form != null) {
	        	if(form.getFormType() == Form.FormType.JOIN) {
	        		throw new ARException(2, 905, " Join Form is not supported. Form name = " + form.getName());
	        	}
	        }
       }
    }

    private void validateAction(ServiceTask action) throws ARException {
        String name = action.getActionTypeName();
        // A null or empty action type name gives 102 naming "actionTypeName".
        if (name == null || name.isEmpty()) {
            throw new ARException(2, 102, "actionTypeName");
        }
    }

    private void validateSequenceFlow(SequenceFlow sequenceFlow) throws ARException {
        // The source is checked before the target, so a flow missing both reports the source.
        String node = sequenceFlow.getSourceNodeGuid();
        if (node == null || node.isEmpty()) {
            throw new ARException(2, 907, "source node is null");
        }
        
        node = sequenceFlow.getTargetNodeGuid();
        if (node == null || node.isEmpty()) {
            throw new ARException(2, 907, "target node is null");
        }
    }

    private void validateProcessVariables(Process process, int userOverlayGroup) throws ARException {

        Map<Integer, ProcessVariable> processVariables = process.getProcessVariables();
        
        // A process with no variables passes without error.
        if (processVariables == null || processVariables.isEmpty()) {
            return;
        }
        
        for (Map.Entry<Integer, ProcessVariable> processVariableEntry : processVariables.entrySet()) {
            ProcessVariable processVariable = processVariableEntry.getValue();
            // Each variable is checked against the whole map before it is stamped with the overlay
            // group.
            verifyProcessVariableId(process, processVariables, processVariable);
            processVariable.setOverlayGroupId(userOverlayGroup);
        }
    }
    
    private void verifyProcessVariableId(Process process,
                                         Map<Integer, ProcessVariable> processVariables,
                                         ProcessVariable processVariable) throws ARException {
        // Ids below -1 give 430, and ids from 1 to 999 give 181; -1, 0 and ids of 1000 and up pass
        // to the uniqueness test. Example: 500 gives 181, -5 gives 430, and 1500 goes on.
        int processVariableId = processVariable.getId();
        if (processVariableId > Integer.MAX_VALUE || processVariableId < -1) {
            throw new ARException(2, 430, processVariable.getName() + ":" + processVariable.getId());
        } else if (processVariableId > 0 &&
                   processVariableId <= 0x1fffffff &&
                   processVariableId < 1000) {
            throw new ARException(2, 181, processVariable.getName() + " " + processVariable.getId());
        } else if (!process.isUniqueProcessVariableId(processVariableId) && processVariable != processVariables.get(processVariableId)) {
            throw new ARException(2, 308, processVariable.getName() + ":" + processVariable.getId());
        }
    }
}
