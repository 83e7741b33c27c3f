/*
 * Converts stored filter and active-link Set Fields and Push Fields assignment entities into
 * workflow domain objects. Each entity's encoded assignment text is taken from its short value,
 * then its long value, then a fixed default string, and decoded through EncodeDecodeUtil.
 * Push-field decoding yields a target/source operand pair, and the target's form, server, match
 * options and qualification are copied onto the supplied PushFieldsAction as a side effect. Set
 * Fields actions are classified by scanning decoded assignments for the first one that implies a
 * form, web service, REST service, filter API, SQL or custom-action source, falling back to a
 * current-transaction action. Sample form and server names are copied between SampleObjectEntity
 * and DynamicReferenceAware objects in both directions.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.CustomActionResult;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.DynamicReferenceAware;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.PushFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromFilterAPI;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromRESTWebService;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromSQL;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromWebService;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromCurrentTransactionImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromCustomActionImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromFilterAPIImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromFormImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromRESTWebServiceImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromSQLImpl;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromWebServiceImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionPushAssignmentEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionSetAssignmentEntity;
import com.zaldetra.arsys.server.persistence.AssignmentEntity;
import com.zaldetra.arsys.server.persistence.FilterActionPushAssignmentEntity;
import com.zaldetra.arsys.server.persistence.FilterActionSetAssignmentEntity;
import com.zaldetra.arsys.server.persistence.SampleObjectEntity;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ActionsConverterHelper {

	/**
	 * Passed only to decodePushFields; it stays null until setCharSet is called, and the set-field
	 * decode calls pass null instead of this value.
	 */
	private Charset            charSet;
	/**
	 * Encoded assignment decoded whenever an entity has no stored text or, in the set-field paths,
	 * when its text fails to decode; shared by every instance.
	 */
	private static String      nullAssignString = "101\\0\\";
	private final static Logger LOGGER = PlatformLogFactory.getLogger(ActionsConverterHelper.class);

    /**
     * Builds a pair keyed by the entity's own field id. Only filter and active-link set entities
     * supply text; any other subtype leaves assignStr null, so the default string is decoded.
     */
    public FieldAssignmentPair toFieldAssignmentPair(AssignmentEntity assignment, SetFieldsAction domainPar) throws ARException
    {
        String assignStr = null;

        // The short column wins; the long one is read only when the short value is null.
        if (assignment instanceof FilterActionSetAssignmentEntity) {
            assignStr = ((FilterActionSetAssignmentEntity)assignment).getAssignedValue().getAssignShort();
            if (assignStr == null) {
                assignStr = ((FilterActionSetAssignmentEntity)assignment).getAssignedValue().getAssignLong();
            }
        } else if (assignment instanceof ActiveLinkActionSetAssignmentEntity) {
            assignStr = ((ActiveLinkActionSetAssignmentEntity)assignment).getAssignedValue().getAssignShort();
            if (assignStr == null) {
                assignStr = ((ActiveLinkActionSetAssignmentEntity)assignment).getAssignedValue().getAssignLong();
            }
        }

        Assignment pairDomain = null;
		if (assignStr == null)
			assignStr = nullAssignString;
        try {
        	pairDomain = EncodeDecodeUtil.decodeAssignment(assignStr, null);
        } catch (ARException ex) {
        	// For entity subtypes other than the two set types, type stays null and String.format
        	// prints it as "null".
        	String type = null;
        	if (assignment instanceof FilterActionSetAssignmentEntity)
        		type = "Filter";
        	else if (assignment instanceof ActiveLinkActionSetAssignmentEntity)
        		type = "ActiveLink";
        	String prefix = null;
        	// Indexes of 1000 and above are Else actions and are rebased, then both kinds become
        	// 1-based: index 4 logs If 5, index 1002 logs Else 3.
        	int actionNum = assignment.getActionIndex();
        	if (actionNum < 1000) {
        		prefix = "If";
        	} else {
        		prefix = "Else";
        		actionNum -= 1000;
        	}
        	actionNum += 1;

        	LOGGER.warn(String.format("Failure to parse assignment. [%s] %sId=%d, %sActionNumber=%d, FieldId=%d, Assignment=[%s]",
        			ex.getMessage(), type, assignment.getWorkflowObjectId(), prefix, actionNum, assignment.getFieldId(), assignStr));
        	// If the default string itself fails to decode, this ARException propagates to the
        	// caller.
        	pairDomain = EncodeDecodeUtil.decodeAssignment(nullAssignString, null);
        }

        return new FieldAssignmentPair(assignment.getFieldId(), pairDomain);
    }

	/**
	 * Also captures the entity's sample object so the decoded target operand can carry dynamic
	 * sample form and server names; other entity subtypes pass null text and a null sample.
	 */
	public FieldAssignmentPair toFieldAssignmentPair(AssignmentEntity assignment, PushFieldsAction domainPar) throws ARException
    {
        String assignStr = null;
        SampleObjectEntity sample = null;
        if (assignment instanceof FilterActionPushAssignmentEntity) {
            assignStr = ((FilterActionPushAssignmentEntity)assignment).getAssignedValue().getAssignShort();
            if (assignStr == null) {
                assignStr = ((FilterActionPushAssignmentEntity)assignment).getAssignedValue().getAssignLong();
            }
            sample = ((FilterActionPushAssignmentEntity)assignment).getSampleObject();
        } else if (assignment instanceof ActiveLinkActionPushAssignmentEntity) {
            assignStr = ((ActiveLinkActionPushAssignmentEntity)assignment).getAssignedValue().getAssignShort();
            if (assignStr == null) {
                assignStr = ((ActiveLinkActionPushAssignmentEntity)assignment).getAssignedValue().getAssignLong();
            }
            sample = ((ActiveLinkActionPushAssignmentEntity)assignment).getSampleObject();
        }

        // Returns null when decoding yields fewer than two operands, which the null check below
        // allows for.
        FieldAssignmentPair entity = toPushFieldActionAndAssignment(assignStr, domainPar, sample);
        
        // The field id stored on the entity takes precedence over the decoded one
        if ( (entity != null) && (entity.getFieldId() != assignment.getFieldId() )) {
        	entity.setFieldId(assignment.getFieldId());
        }
        return entity;

    }

	/**
	 * Decodes push-field text into a target (index 0) and source (index 1) operand. When the
	 * target is an AssignFieldOperand, domain must be non-null, because its metadata is
	 * overwritten from that operand.
	 */
	public FieldAssignmentPair toPushFieldActionAndAssignment
	(
	 String domainStr,	
	 PushFieldsAction domain,
	 SampleObjectEntity sampleObj
	 ) throws ARException 
	{
		if (domainStr == null)
			domainStr = nullAssignString;

		// Unlike set-field decoding, this uses the instance charset, so setCharSet should be
		// called first.
		Assignment [] pair = EncodeDecodeUtil.decodePushFields(domainStr, getCharSet());
		assert (pair != null && pair.length == 2);

		Assignment firstAssign = null;
		if (pair != null && pair.length > 0) {
			firstAssign = pair[0];
			if (firstAssign instanceof AssignFieldOperand) {
				AssignFieldOperand cur = (AssignFieldOperand)firstAssign;
				// Each setter runs only when the values differ, but either way the domain ends up
				// holding the decoded operand's value.
				if (cur.getMultiMatchOption() != domain.getAnyMatchOption()) 
					domain.setAnyMatchOption(cur.getMultiMatchOption());
				if (cur.getNoMatchOption() != domain.getNoMatchOption())
					domain.setNoMatchOption(cur.getNoMatchOption());
				if (!cur.getServerName().equals(domain.getServerName()))
					domain.setServerName(cur.getServerName());
				if (!cur.getFormName().equals(domain.getFormName()))
					domain.setFormName(cur.getFormName());
				// A null decoded qualification leaves the action's existing push-if qualification
				// untouched.
				if (cur.getSetIfQualification() != null && 
						!cur.getSetIfQualification().equals(domain.getPushIfQualification()))
					domain.setPushIfQualification(cur.getSetIfQualification());            
				// Sample names are applied after the decoded form and server, and only for an
				// AssignFieldOperand target.
				setSampleFormAndServerToDomain(domain, sampleObj);
			} 
		}

		// The domain metadata above has already been updated even when this returns null for a
		// one-element result.
		if (pair == null || pair.length < 2)
			return null;

		// A currency target keeps the whole operand in the pair; any other target contributes only
		// its field id, so a target that is neither type fails the cast.
		if (pair[0] instanceof CurrencyAssignOperand) {// Currency related
			return new FieldAssignmentPair( (CurrencyAssignOperand) pair[0], pair[1] );
		} else {
			return new FieldAssignmentPair(((AssignFieldOperand)pair[0]).getFieldId(), pair[1]);
		}
	}

	// Get the domain entity representation of the set field action. The assignments belonging to the action
	// are examined in order; the first one that determines a specific action type decides the result.
	// If none does, the action is a "Current Transaction" one.
	public SetFieldsAction 
	createSetFieldsActionInstance
	(
	 List<? extends AssignmentEntity>   fieldAssign, 
	 int                                actionIndex,
	 int                                startPos
	 ) throws ARException {		

		// Walks forward from startPos while entries share actionIndex, so the list must hold each
		// action's assignments contiguously. For action indexes [0, 0, 1], startPos 0 and
		// actionIndex 0, positions 0 and 1 are examined and the loop stops at 2.
		SampleObjectEntity sampleObj = null;
		for (int i = startPos; i < fieldAssign.size(); ++i) {
			AssignmentEntity cur = fieldAssign.get(i);
			if (cur == null || cur.getActionIndex() != actionIndex)
				break;
			String assignValue = null;

			if (cur instanceof FilterActionSetAssignmentEntity) {
				assignValue = ((FilterActionSetAssignmentEntity)cur).getAssignedValue().getAssignShort();
				if (assignValue == null)
					assignValue = ((FilterActionSetAssignmentEntity)cur).getAssignedValue().getAssignLong();
				// Each examined entity replaces sampleObj, so the sample passed on comes from the
				// entity currently being classified; other subtypes keep the previous one.
				sampleObj = ((FilterActionSetAssignmentEntity)cur).getSampleObject();
			} else if (cur instanceof ActiveLinkActionSetAssignmentEntity) {
				assignValue = ((ActiveLinkActionSetAssignmentEntity)cur).getAssignedValue().getAssignShort();
				if (assignValue == null)
					assignValue = ((ActiveLinkActionSetAssignmentEntity)cur).getAssignedValue().getAssignLong();
				sampleObj = ((ActiveLinkActionSetAssignmentEntity)cur).getSampleObject();
			}

			if (assignValue == null)
				assignValue = nullAssignString;
			Assignment assignment = null;

			try {
				assignment = EncodeDecodeUtil.decodeAssignment(assignValue, null);
			} catch (ARException ex) {
				// Unlike the single-pair path, a decode failure here logs only the message at
				// error level before falling back to the default.
				LOGGER.error(ex.getMessage());
				assignment = EncodeDecodeUtil.decodeAssignment(nullAssignString, null);
			}

			SetFieldsAction result = getSetFieldActionFromAssignment(assignment, sampleObj);

			if (result != null) {
				return result;
			}
		}
		return new SetFieldsFromCurrentTransactionImpl();
	}

	/**
	 * Same first-match classification over already decoded pairs. No sample object is available,
	 * so a form result gets no sample names.
	 */
	public SetFieldsAction 
	createSetFieldsActionInstance
	(
	 List<FieldAssignmentPair>   fieldAssign         
	 ) throws ARException {
		for (int i = 0; i < fieldAssign.size(); ++i) {
			Assignment cur = fieldAssign.get(i).getAssignment();
			SetFieldsAction result = getSetFieldActionFromAssignment(cur, null);
			if (result != null) {
				return result;
			}
		}
		return new SetFieldsFromCurrentTransactionImpl();
	}

	/*
	 * Returns the domain entity representing the Set Fields action implied by the assignment, or null if the
	 * assignment doesn't imply one. Arithmetic expressions and function calls are searched recursively through
	 * their operands and parameters.
	 */
	public SetFieldsAction  
	getSetFieldActionFromAssignment(Assignment assignment, SampleObjectEntity sampleObj) throws ARException {
		SetFieldsAction result = null;
		// Any AssignFieldOperand yields a non-null result, either current transaction or form, so
		// a field reference ends the search wherever it appears.
		if (assignment instanceof AssignFieldOperand) {
			AssignFieldOperand cur     = (AssignFieldOperand)assignment;
			assert (cur.getServerName() != null && cur.getFormName() != null);
			String             formName = cur.getFormName();
			if ("@".equals(formName) || "*".equals(formName) || "*".equals(formName)) {
				// Special form names refer to the current transaction
	    		result = new SetFieldsFromCurrentTransactionImpl();
	    	} else { 
	    		// A regular form assignment
	    		result = new SetFieldsFromFormImpl(cur.getServerName(), formName, null);
	    		((SetFieldsFromForm)result).setMultiMatchOption(cur.getMultiMatchOption());
	    		((SetFieldsFromForm)result).setNoMatchOption(cur.getNoMatchOption());
	    		((SetFieldsFromForm)result).setServerName(cur.getServerName());
	    		((SetFieldsFromForm)result).setFormName(formName);
	    		((SetFieldsFromForm)result).setSetIfQualification(cur.getSetIfQualification());
				// Sample names from the entity are applied last, only when they are non-empty and
				// differ from the current ones.
				setSampleFormAndServerToDomain((SetFieldsFromForm)result, sampleObj); 
	    	}
		} else if (assignment instanceof FilterApiResult) {
			String svcName = ((FilterApiResult)assignment).getServiceName();
			// Service names are compared exactly, case-sensitively, against the two web-service
			// identifiers; every other name becomes a plain filter API action.
			if (svcName.equals("ARSYS.ARF.WEBSERVICE")) {	// Web Service special case
				result = new SetFieldsFromWebServiceImpl();
				FilterApiResult cur = (FilterApiResult)assignment;
				((SetFieldsFromWebService)result).setServiceName(cur.getServiceName());
				((SetFieldsFromWebService)result).setInputList(cur.getInputAssignList());
			} else if (svcName.equals("ARSYS.ARF.RESTWEBSERVICE")) {	// RESTful web service special case
				result = new SetFieldsFromRESTWebServiceImpl();
				FilterApiResult cur = (FilterApiResult)assignment;
				((SetFieldsFromRESTWebService)result).setServiceName(cur.getServiceName());
				((SetFieldsFromRESTWebService)result).setInputList(cur.getInputAssignList());
			} else {
				result = new SetFieldsFromFilterAPIImpl();
				FilterApiResult cur = (FilterApiResult)assignment;
				((SetFieldsFromFilterAPI)result).setServiceName(cur.getServiceName());
				((SetFieldsFromFilterAPI)result).setInputList(cur.getInputAssignList());
			}
		} else if (assignment instanceof DirectSqlResult) {
			result = new SetFieldsFromSQLImpl();
			DirectSqlResult cur = (DirectSqlResult)assignment;
			SetFieldsFromSQL r = (SetFieldsFromSQL)result;
			r.setMultiMatchOption(cur.getMultiMatchOption());
			r.setNoMatchOption(cur.getNoMatchOption());
			r.setServerName(cur.getServer());
			r.setSqlCommand(cur.getCommand());
		} else if (assignment instanceof BinaryArithmeticExpressionForAssign) {	// Check if operands need special handling
		    // The left operand is searched first and the right only if the left yields nothing.
		    // For a field reference plus an SQL result, the field's action wins, even when it
		    // refers to the current transaction.
		    result = getSetFieldActionFromAssignment(((BinaryArithmeticExpressionForAssign)assignment).getLeft(), sampleObj);
		    if (result == null)
		    	result = getSetFieldActionFromAssignment(((BinaryArithmeticExpressionForAssign)assignment).getRight(), sampleObj);
			return result;
		} else if (assignment instanceof UnaryArithmeticExpressionForAssign) {	// Check if operand needs special handling
			result = getSetFieldActionFromAssignment(((UnaryArithmeticExpressionForAssign)assignment).getOperand(), sampleObj);
		} else if (assignment instanceof FunctionResult) {					// Check if parameters need special handling
			// Parameters are searched in list order and the first non-null result wins; a null or
			// empty list yields null.
			List<Assignment> cur = ((FunctionResult)assignment).getParameterList();
			if (cur != null) {
				for (Assignment entry : cur) {
					result = getSetFieldActionFromAssignment(entry, sampleObj);
					if (result != null)
						break;
				}
			}
		} else if ( assignment instanceof CustomActionResult) {
			CustomActionResult customActionResult = (CustomActionResult) assignment;
			// Carries the custom action's type name with its input and output assignment lists
			// unchanged.
			result = new SetFieldsFromCustomActionImpl(customActionResult.getActionTypeName(), customActionResult.getInputAssignments(), customActionResult.getOutputAssignments());
		}
		return result;
	}

	/**
	 * Copies the sample form and server onto the domain object. Empty or null sample values never
	 * overwrite existing ones, and a null sampleObj does nothing.
	 */
	public void setSampleFormAndServerToDomain(DynamicReferenceAware dyObj, SampleObjectEntity sampleObj) {
		if (sampleObj != null) {
			String sampleForm = sampleObj.getSampleSchema();
			String serverName = sampleObj.getSampleServer();
			if (StringUtils.isNotEmpty(sampleForm) && !sampleForm.equals(dyObj.getSampleFormName())) {
				dyObj.setSampleFormName(sampleForm);
			}
			if (StringUtils.isNotEmpty(serverName) && !serverName.equals(dyObj.getSampleServerName())) {
				dyObj.setSampleServerName(serverName);
			}
		}
	}

	/**
	 * Builds a new sample entity only when the domain is DynamicReferenceAware and has at least
	 * one sample name; a name that is null is copied as null. Otherwise it returns null.
	 */
	SampleObjectEntity setSampleFormAndServerToEntity(Object domain) {
		SampleObjectEntity sampleObj = null;
		if (domain instanceof DynamicReferenceAware) {
			if (((DynamicReferenceAware)domain).getSampleFormName() != null ||
					((DynamicReferenceAware)domain).getSampleServerName() != null) {
				sampleObj = new SampleObjectEntity();
				sampleObj.setSampleSchema(((DynamicReferenceAware)domain).getSampleFormName());
				sampleObj.setSampleServer(((DynamicReferenceAware)domain).getSampleServerName());
			}
		}
		return sampleObj;
	}

	public Charset getCharSet() {
		return charSet;
	}

	public void setCharSet(Charset charSet) {
		this.charSet = charSet;
	}
}
