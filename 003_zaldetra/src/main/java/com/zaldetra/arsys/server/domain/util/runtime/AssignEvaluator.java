/*
 * Computes the Value that a workflow assignment writes into a target field of a destination form,
 * reading source field values from the source form's transaction entry and database entry held by
 * the Evaluator base. The no-argument evaluate call passes the stored assignment to
 * evaluateAssignment, which dispatches on the assignment type and recurses for arithmetic
 * operands, value expressions and function parameters. It then converts the result to the target
 * field's datatype and hashes CHAR results for hash-enabled targets. A field value is taken from
 * the transaction entry first, then from form defaults on create, then from the database. Callers
 * must set a target field and assignment, or enable ignoreTargetField, before calling evaluate().
 * Public helpers also turn group and role names into IDs, reject submitter changes, and collect
 * the field IDs an assignment reads.
 */
package com.zaldetra.arsys.server.domain.util.runtime;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.PasswordFieldEncryption;
import com.zaldetra.arsys.common.encrypt.utils.EncryptionHelper;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.BinaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.UnaryArithmeticExpressionForAssign;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.assignment.impl.AssignFieldOperand;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.StatusHistoryAssignOperand;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.CompositeEntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.group.GroupCategoryType;
import com.zaldetra.arsys.domain.qual.impl.VariableOperand;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.utils.Util;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.DDEResult;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.FilterApiResult;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromCustomAction;
import com.zaldetra.arsys.domain.workflow.WorkflowActionType;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.accesscontrol.AccessControlCacheManager;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.impl.EntryRepositoryImpl;
import com.zaldetra.arsys.server.domain.repository.impl.FormRepositoryImpl;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.domain.util.function.FunctionEvaluatorFactory;
import com.zaldetra.arsys.server.domain.util.process.ProcessEvaluatorFactory;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.EscapedUsernameOperand;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;

/*
    Generates the required Value for an assignment (from context stack and  DB).
    Looks for the value of a field in the txn stack first and then in the DB for Modify or
    creates its default value for SetFields.
*/
public class AssignEvaluator extends Evaluator {
	/**
	 * Form whose fields the assignment reads; getEntryForm returns it, so every source field
	 * lookup in getValueForField and the conversions is made against this form.
	 */
	private final Form sourceForm;
	/**
	 * Form receiving the assignment; it is used for keyword conversion by default, for the error
	 * text when no target is set, for the vendor-form encryption check and for function
	 * evaluation.
	 */
	private final Form destForm;
	/**
	 * Field receiving the value; it drives datatype conversion, keyword and enum conversion and
	 * password hashing, and it may be null only when ignoreTargetField is set, otherwise
	 * evaluate() throws.
	 */
	private Field targetField;
	/**
	 * Assignment evaluated by the no-argument evaluate(); it is set together with targetField by
	 * setTargetFieldAndAssignment.
	 */
	private Assignment assign;
	/**
	 * Non-null only while evaluateFunctionAssignment evaluates a function's parameters, and
	 * cleared in its finally block; getValueForField checks it so that column functions can read
	 * column and table field values and load all their rows.
	 */
	private FunctionResult functionAssign;
	/**
	 * When true, evaluate() accepts a null target and evaluateAssignment skips target conversion;
	 * evaluate(Assignment) turns it on, and it stays on for this instance until
	 * setIgnoreTargetField(false) is called.
	 */
	private boolean ignoreTargetField;
	private static final PasswordFieldEncryption PASSWORD_FIELD_ENCRYPTOR = new PasswordFieldEncryption(false);
	
	// flag for SubmitOperation, to indicate use "default" value for DISPLAY field;
	// the flag is false for modify and other operations.
	private boolean submitOp;
	/**
	 * When set, keyword values other than DEFAULT are resolved against the source form instead of
	 * the destination form, and a missing status-history value on create falls back to the current
	 * user or operation time.
	 */
	private boolean isPushFields;
	/**
	 * Derived once in the constructor from the action type SERVICE; it has the same effect as
	 * isPushFields on which form resolves keyword values.
	 */
	private boolean isServiceAction;
	/**
	 * True when the action is a SetFieldsFromCustomAction; it is exposed through
	 * getIsSetFieldsFromCustomAction and is not read elsewhere in this class.
	 */
	private boolean isSetFieldsFromCustomAction;
	/**
	 * getValueForField compares this action against the workflow context's call-guide deferred
	 * actions to decide whether a column field is read from the table's current row.
	 */
	private final Action action;
	private final GroupService groupService;
	private final AccessControlCacheManager accessControlCacheManager;
	private final Configurator configurator;
	/**
	 * Form names exempt from the single-group limit on dynamic access fields; membership is also
	 * passed, negated, as the last flag to encodeGroupValue.
	 */
	private static final Set<String> CCS_FORM_LIST = new HashSet<>();
	
	static {
		CCS_FORM_LIST.add("AR System Configuration Component-Setting Mapping");
		CCS_FORM_LIST.add("AR System Configuration Setting");
		CCS_FORM_LIST.add("AR System Configuration Component");
	}

	/**
	 * Fetched from the Spring context only on the first call to mapGroupsOrRoleNamesToIds that
	 * needs it, and kept for later calls on this instance.
	 */
	private SqlBuilderFactory sqlBuilderFactory;
	/**
	 * Taken from sqlBuilderFactory in the same lazy step; it runs the group-by-name query for
	 * names without special characters.
	 */
	private SQLHelper sQLHelper;
	private static final Logger ARLOGGER = PlatformLogFactory.getLogger(AssignEvaluator.class);
	
	/**
	 * Builds an evaluator bound to one target field; it delegates with a null evaluation service,
	 * configurator, group service and access control cache manager, so only the target and the
	 * forms and entries are set.
	 */
	public AssignEvaluator(KeywordEvaluatorContext ctx, Form destForm, 
			Form sourceForm, Entry sourceTxEntry, Entry sourceDbEntry, Field targetField, KeywordEvaluator keywordEvaluator, Action action) {
		this(ctx, destForm, sourceForm, sourceTxEntry, sourceDbEntry, null, null, null, null, keywordEvaluator, action);
		this.targetField = targetField;
		ignoreTargetField = false;
	}

	/**
	 * Builds an evaluator with no target field yet; the target and assignment are supplied later
	 * through setTargetFieldAndAssignment or evaluate(Field, Assignment).
	 */
	public AssignEvaluator(KeywordEvaluatorContext ctx, Form destForm, Form sourceForm, 
			Entry sourceTxEntry, Entry sourceDbEntry, KeywordEvaluator keywordEvaluator, Action action) {
		this(ctx, destForm, sourceForm, sourceTxEntry, sourceDbEntry, null, keywordEvaluator, action);		
	}

	/**
	 * @param destForm the form to which the assignment is done
	 */
	public AssignEvaluator(KeywordEvaluatorContext ctx, Form destForm, Form sourceForm,
			Entry srcTxnEntry, Entry srcDbEntry, QualAssignEvaluationService evaluationService,
			Configurator configurator, GroupService groupService, AccessControlCacheManager accessControlCacheManager,
			KeywordEvaluator keywordEvaluator, Action action) {
		// The base class keeps the context, source form and the two entries; getSourceTxnEntry and
		// getSourceDbEntry later return txnEntry and dbEntry from it.
		super(ctx, sourceForm, srcTxnEntry, srcDbEntry);

		this.sourceForm = sourceForm;
		this.destForm = destForm;
		this.evaluationService = evaluationService;
		this.configurator = configurator;
		this.groupService = groupService;
		this.accessControlCacheManager = accessControlCacheManager;
		this.keywordEvaluator = keywordEvaluator;
		this.action = action;
		// A null action counts as neither a service action nor a custom set-fields action.
		this.isServiceAction = action == null ? false : action.getActionType() == WorkflowActionType.SERVICE;
		this.isSetFieldsFromCustomAction = action == null ? false : action instanceof SetFieldsFromCustomAction;

	}
	
	/**
	 * Reports whether the action given to the constructor was a SetFieldsFromCustomAction.
	 */
	public boolean getIsSetFieldsFromCustomAction() {
		return isSetFieldsFromCustomAction;
	}
	
	/**
	 * Must be called before evaluate for push-field actions, because keyword resolution and the
	 * status-history fallback read this flag during evaluation.
	 */
	public void setPushFields(boolean isPushFields) {
		this.isPushFields = isPushFields;
	}	
	
	/**
	 * Stores both values for the next no-argument evaluate(); nothing is evaluated here.
	 */
	public void setTargetFieldAndAssignment(Field targetField, Assignment assign) throws ARException {
		this.targetField = targetField;
		this.assign = assign;
	}

	/**
	 * Replaces the stored target and assignment and evaluates at once, so a single evaluator can
	 * be reused field by field.
	 */
	public Value evaluate(Field targetField, Assignment assgn) throws ARException {
		setTargetFieldAndAssignment(targetField, assgn);
		return this.evaluate();
	}

	/**
	 * Evaluates without any target, so no target datatype conversion or hashing is applied; this
	 * leaves ignoreTargetField set on the instance.
	 */
	public Value evaluate(Assignment assgn) throws ARException {
		setIgnoreTargetField(true);
		return evaluate(null, assgn);
	}
	
	// evaluate the assignment using the target field and assignobj class members
	public Value evaluate() throws ARException {
		// A missing target is an error unless targets are ignored; the message carries the quoted
		// destination form name, or is empty when there is no destination form.
		if (targetField == null && !ignoreTargetField) {
			String errMsg = (destForm != null) ? "\"" + destForm.getName() + "\"" : "";
			throw new ARException (2, 314, errMsg);
		}
		Value value = null;
		
		// convert the value to the target field's type in evaluateArithmeticExpression in case of arithmetic operations
		value = evaluateAssignment(assign, true);
		// The assignment is evaluated with conversion enabled, but arithmetic results may still
		// differ in type from the target, for example when currency targets turn off operand
		// conversion in evaluateBinaryArithmeticExpression.
		DataType targetFieldDataType = getTargetFieldDataType(targetField);
		
		// A second, non-silent conversion fixes any remaining datatype mismatch; for example, an
		// arithmetic result of type REAL assigned to an INTEGER target is converted here, and a
		// NULL result is left untouched.
		if (value != null && value.getDataType() != DataType.NULL  && targetField != null &&  targetFieldDataType != value.getDataType() ) {
			// since in case of arithmetic operations, the value is  not converted to target field's type in evaluateAssignment() convert that 	
			value = DatatypeConversionUtil.convertValuesToGivenDatatypeNonSilent(targetFieldDataType, value, targetField, null);
		}
		return value;
	}

	private Entry getSourceTxnEntry() {
		return this.txnEntry;
	}

	private Entry getSourceDbEntry() {
		return this.dbEntry;
	}
	
	@Override
	protected Form getEntryForm() {
		return this.sourceForm;
	}

	/**
	 * Dispatches on the assignment type and, when requested, converts the result to the target
	 * datatype. A null assignment or an unhandled type yields an empty ValueImpl. Recursive calls
	 * from arithmetic and function evaluation pass their own conversion flag.
	 */
	private Value evaluateAssignment(Assignment assignment, boolean convertToTargetDataType) throws ARException {

		boolean sourceFieldExists = false;
		Value value = null;
		if ( assignment == null ) {
			value = new ValueImpl();
		} else {
			switch (assignment.getAssignType()) {
				case Value: {
					Value valAssgn = (Value) assignment;
					if (valAssgn != null) {
						try {
							// The literal is evaluated on a clone rather than on the stored
							// assignment object, so later steps such as keyword conversion work on
							// the copy.
							valAssgn = (Value)valAssgn.clone();
						} catch (CloneNotSupportedException cnse) {
							// won't happen
						}
					}
					value = evaluateValueAssignment(valAssgn, targetField);
					break;
				}
				case Field:
					value = evaluateFieldAssignment((AssignFieldOperand) assignment);
					// Marks that the source field definition should be handed to the datatype
					// conversion below.
					sourceFieldExists = true;
					break;
				case Process:
					value = evaluateProcessAssignment((RunProcessResult) assignment);
					break;
				case Arith:
					value = evaluateArithmeticExpression((ArithmeticExpression) assignment, convertToTargetDataType);
					break;
				case Function:
					value = evaluateFunctionAssignment((FunctionResult) assignment);
					break;
				case DDE:
					value = evaluateDDEAssigment((DDEResult) assignment);
					break;
				case SQL:
					value = evaluateSQLAssignment((DirectSqlResult) assignment);
					break;
				case FilterApi:
					value = evaluateFilterApiAssignment((FilterApiResult) assignment);
					break;
				case WorkflowVariable:
					value = getValueForWorkflowVariable((VariableOperand) assignment);
					break;
				case JavaBean:
					// resultObjects is inherited from the base class and holds the objects the
					// bean expression is evaluated against.
					value = evaluateJavaBeanExpression((JavaBeanExpression) assignment, resultObjects);
					break;					
				case ValueExpression:
					// A value expression only wraps another assignment, so it is unwrapped and
					// evaluated with the same conversion flag.
					value = evaluateAssignment(((ValueExpression) assignment).getValueAssignment(), convertToTargetDataType);
					break;					
				default:
					value = new ValueImpl();
					break;
			}
		}
		// convert the vaule from its source datatype to target datatype for the field value assignments, arithmetic expressions are handled in evaluateArithmeticExpression()
		if (convertToTargetDataType && value != null && value.getDataType() != DataType.NULL &&
				!ignoreTargetField && targetField != null) {
			// Conversion happens only when it is requested, the value is not NULL, a target exists
			// and targets are not ignored.
			DataType targetFieldDataType = getTargetFieldDataType(targetField);
			Field sourceField = null;
			if(sourceFieldExists && (assignment.getAssignType() == Assignment.AssignType.Field)) {
				// For field assignments, the source field from the source form is passed along so
				// the conversion can use its definition.
				sourceField  = (getEntryForm()==null)  ? null : getEntryForm().getField( ((AssignFieldOperand) assignment).getFieldId());
			}
			value = DatatypeConversionUtil.convertValuesToGivenDatatypeForArithAssignment(targetFieldDataType, value, targetField,sourceField );
		}
		
		// CHAR results bound for a hash-enabled target are replaced by their password hash using
		// the AuthConfiguration settings; this also happens for arithmetic operands and function
		// parameters evaluated with conversion turned off.
		if (value != null && value.getDataType() == DataType.CHAR && targetField != null && targetField.isFieldHashEnabled() ) {
			value = EncryptionUtil.getPasswordHashValue(targetField, value, configurator.getConfiguration(AuthConfiguration.class));
		}

		return value;
	}

	/**
	 * Returns NULL for a missing field; otherwise it returns the field's own datatype, unless the
	 * evaluation service reports a composite field datatype, which then takes precedence.
	 */
	private DataType getTargetFieldDataType(Field field) {
		if (field == null) {
			return DataType.NULL;
		}
		DataType targetFieldDataType = field.getDataType();
		if (evaluationService != null) {
			DataType compositeFieldDataType = evaluationService.getCompositeFieldDataType(field);
			if (compositeFieldDataType != null) {
				// use composite field datatype
				targetFieldDataType = compositeFieldDataType;
			}
		}
		return targetFieldDataType;
	}
	
	
// evaluate the JavaBean expression given the result objects
	@Override
	protected Value evaluateJavaBeanExpression(JavaBeanExpression javabeanexp, Object resultObject) throws ARException {
		// The base class computes the bean value first; the code below only adjusts it when the
		// expression refers to a source field.
		Value value = super.evaluateJavaBeanExpression(javabeanexp, resultObject);
		// A field ID of 0 means the bean expression does not refer to a field, and the value is
		// returned as it is.
		int fieldId = getFieldIdIfJavaBeanFieldOperand(javabeanexp);
		
		if(fieldId != 0 && value != null) {
			if (targetField != null) {
				// With a target field, the value goes through the same keyword, diary, enum,
				// attachment and encryption conversion that field assignments use.
				value =  convertFieldAssignmentValue(value, fieldId);
			} else if(value.getValue() instanceof AttachmentValue) {
				//get the attachment value from the source DB entry if targetfield is null
				AttachmentValue attachmentValue = value.getAttachmentValue();
				// Without a target, an attachment whose content is empty is loaded from the source
				// database entry, but only for fields that are not DISPLAY-only.
				if (attachmentValue.getValue() == null || attachmentValue.getValue().length == 0) {
					Field field  = sourceForm.getField(fieldId);
					if (field != null && field.getFieldOption() != Field.FieldOption.DISPLAY) {
						CallContext context = null;
						// The call context comes from the WorkflowExecutorContext when the
						// evaluation context is one; otherwise the evaluation context itself is
						// cast to CallContext.
						if (keywordEvalContext instanceof WorkflowExecutorContext) {
							context = ((WorkflowExecutorContext)keywordEvalContext).getCallContext();
						}
						else {
							context = (CallContext)keywordEvalContext;
						}
						attachmentValue = evaluationService.getAttachmentFieldValue(context, fieldId, getSourceDbEntry().getLocator());
						if(attachmentValue != null) {
							// Only the content bytes are copied into the existing attachment
							// value, so its other attributes stay as the bean returned them.
							value.getAttachmentValue().setValue(attachmentValue.getContent());
						}
					}
				}
			} 
		}
		
		// A null bean result is normalised to an empty ValueImpl, so callers never receive null
		// from this method.
		if (value == null) {
			value = new ValueImpl();
		}
		return value;
	}

	//If an entry was modified by someone and the Submitter field was not modified then evaluate the submitter field.
	public void evaluateValueForSubmitterField(Entry destDbEntry, Value value) throws ARException {

		// Throws error 2/371 when the destination entry already has a non-empty submitter that
		// differs from the new CHAR value. For example, a stored submitter "Demo" and a new value
		// "Admin" fail, an equal value passes, and an empty stored submitter accepts any value.
		if ((destDbEntry != null) && (value != null) && value.getDataType() == DataType.CHAR) {
			Value curSubmitterVal = destDbEntry.get(ReservedFieldId.CORE_SUBMITTER.id());
			String currSubmitter = null;
			if(curSubmitterVal != null) {
				currSubmitter = curSubmitterVal.getStringValue();
			}
			
			//User with SET permission may not modify submitter field.
			if (currSubmitter != null && currSubmitter.length() > 0 && !currSubmitter.equals(value.getStringValue())) {
				StatusInfo statusInfo = new StatusInfo(2, 371, "");
				ARLOGGER.error(statusInfo.getMessageText() + " (ARERR " + statusInfo.getMessageNum() + ")");
				throw new ARException(2, 371);
			}
		}
	}
	
	/*
	 * If the assignment value is a Group or Roles, the names are translated to integer Ids
	 */
	public void evaluateValueForGroupFields(CallContext context, Form form, int fieldId, Value value) throws ARException {
		// Skips null and NULL values and empty CHAR strings; any other value passes this first
		// check, but only CHAR values are rewritten below.
		if (value != null && value.getDataType() != DataType.NULL && (!value.getDataType().equals(DataType.CHAR) || !StringUtils.isEmpty(value.getStringValue()))) {
			//char is acceptable type for all those fields 
			if (value.getDataType() == DataType.CHAR && (fieldId  == ReservedFieldId.GROUP_LIST.id() || 
					ReservedFieldId.isDynamicAccessField(fieldId) || ReservedFieldId.isAppGroupField(fieldId))) {
				// Only the group list, dynamic access and application group fields are translated;
				// other fields keep their value unchanged.
				String valueStr = value.getStringValue().trim();
				if (valueStr.length() == 0) {
					return;
				}
				
				AccessControlUtil accessControlUtil = (AccessControlUtil) ContextFactory.createSpringBean("accessControlUtil");
				// The trimmed string is split into tokens by the Spring AccessControlUtil bean; if
				// no tokens are found, the value is left as it is.
				Set<String> groups = accessControlUtil.collectRolesAndGroups(valueStr);
				if (groups.size() == 0) {
					return;
				}
				
				List<String> idList = new ArrayList<>();
				List<Role> roles = null;
				for (String groupName : groups) {
					try {
						if (groupName.length() == 0) {
							continue;
						}
						// Leading quoted user names are peeled off one at a time by
						// getNextUserName and kept, quotes included, as entries in the ID list.
						while (groupName.length() > 0 && groupName.startsWith("'")) {
							String userName = getNextUserName(groupName);
							idList.add(userName);
							groupName = groupName.substring(userName.length()).trim();
						}
						//after the user name in quotes may be another group name or id, process that next
						if (groupName.length() == 0) {
							continue;
						}
						// A known group name becomes its group ID; otherwise the token must be
						// numeric, and a NumberFormatException moves it to the role and name
						// mapping in the catch block.
						if(groupService.isExist(groupName)) {
							Group group = groupService.getGroupByName(groupName);
							idList.add(Integer.toString(group.getGroupId()));
						} else {
							Integer groupId = Integer.parseInt(groupName);
							idList.add(groupId.toString());
						}
					} catch (NumberFormatException nfe) {
						//check for roles on application forms first
						if (form != null && form.getAppOwner() != 0 && roles == null) {
							// The application's roles are loaded at most once per call, and only
							// for forms owned by an application.
							roles = accessControlCacheManager.getRolesForApplication(form.getAppOwnerName());
						}
						// On application forms other than the role mapping form, exact role-name
						// matches are added as role IDs, and every role with that name is added; a
						// match skips the group lookup for the token.
						if (form != null && form.getAppOwner() != 0 && !form.getName().equals(SystemFormType.ROLE_MAPPING.getDefaultName())) {
							boolean roleMatchFound = false;
							if (StringUtils.isNotEmpty(groupName)) {
								for (Role role : roles) {
									if (role.getName().equals(groupName)) {
										idList.add(Integer.toString(role.getRoleId()));
										roleMatchFound = true;
									}
								}
							}
							if (roleMatchFound) {
								continue;
							}
						}
						
						// A plain group-name lookup comes next; if it finds nothing,
						// mapGroupsOrRoleNamesToIds may split the token into several roles,
						// groups, users or numbers.
						Group group = groupService.getGroupByName(groupName);
						if (group != null) {
							idList.add(Integer.toString(group.getGroupId()));
						} else {
							//On import we should allow invalid group, group/role/apps
							List<String> mappedIds = mapGroupsOrRoleNamesToIds(context, groupName, roles);
							if (mappedIds.size() > 0) {
								idList.addAll(mappedIds);
							}
						}
					}
				}

				// With multiple group assignment disabled, a dynamic access field may resolve to
				// at most one ID unless the form is one of the CCS forms; for example, two
				// resolved IDs on an ordinary form throw 2/417.
				AuthConfiguration authConfig = configurator.getConfiguration(AuthConfiguration.class);
				boolean isCCSForm = CCS_FORM_LIST.contains(form.getName());
				if (ReservedFieldId.isDynamicAccessField(fieldId) && !authConfig.isAllowMultAssignGroups()) {
					if(idList.size() > 1 && !isCCSForm){
						throw new ARException (2, 417);	
					}
				} 

				// Every token may have been skipped or unmapped; an empty list fails with the
				// original string in the message.
				if(idList.size() == 0){
					// at least one group id must have been resolved
					throw new ARException (2, 417, valueStr);					
				}

				// Pruning runs after the size checks, so it cannot trigger the empty-list error,
				// and it changes the group list field only.
				removeInvalidGroups(fieldId, idList);
				
				// The encoded ID string replaces the content of the caller's Value object in place
				// instead of being returned.
				valueStr = accessControlUtil.encodeGroupValue(idList, fieldId, false, 
						authConfig.isAllowMultAssignGroups(), !isCCSForm);
				value.setValue(valueStr);
			}
		}
	}

	/**
	 * Consumes the name from the left, one token per loop pass: the longest matching role name, an
	 * application:roleId path, the longest matching group (in memory or by SQL), a quoted user
	 * name, or an integer. For example, with roles "Mgr" and "Mgr Lead", the input "Mgr Lead 5"
	 * first matches "Mgr Lead", leaving "5" for the later steps.
	 */
	private List<String> mapGroupsOrRoleNamesToIds(CallContext context, String name, List<Role> roles) throws ARException {
		List<String> mappedNames = new ArrayList<>();
		
		// sQLHelper is only fetched when the factory itself is fetched, so both are set together
		// on the first call.
		if (sqlBuilderFactory == null) {
			sqlBuilderFactory = (SqlBuilderFactory) ContextFactory.getBean(SqlBuilderFactory.class);
			if (sQLHelper == null) {
				sQLHelper = sqlBuilderFactory.getSQLHelper(); 
			}
		}
		
		// The entry and form repositories are inherited fields and are filled from the Spring
		// context only when they are null.
		if (entryRepository == null) {
			entryRepository = (EntryRepositoryImpl) ContextFactory.getBean(EntryRepositoryImpl.class);
		}
		
		if (formRepository == null) {
			formRepository = (FormRepositoryImpl) ContextFactory.getBean(FormRepositoryImpl.class);			
		}
		
		Collection<Group> groups = null;
		List<HashMap<String, Value>> result = null;
		int matchedGroupNameLen;
		// The ID of the group system form is looked up on each call and used by the SQL group
		// query.
		int groupFormID = formRepository.getIdByName(SystemFormType.GROUP.getDefaultName());
        
        name = name.trim();
        // Computed once on the whole trimmed string, this flag decides for every pass whether
        // groups are matched in memory against all groups or through the SQL query.
        boolean hasSpecialCharacters = hasSpecialCharacters(name);
        
        // Each pass either consumes a prefix and continues, or reaches the numeric step, which
        // consumes a token or throws; an import colon path or a resolved role path clears the name
        // and ends the loop.
        while(name.length() > 0) {
        	if (roles != null) {
        		Role matchedRole = null;
        		int matchedRoleNameLen = 0;
        		for (Role role : roles) {
        			String roleName = role.getName();
        			// The longest role name that prefixes the remaining text wins, so "Mgr Lead"
        			// is preferred over "Mgr" when both match.
        			if (name.startsWith(roleName) && roleName.length() > matchedRoleNameLen) {
        				matchedRoleNameLen = roleName.length();
        				matchedRole = role;
        			}
        		}
        		if (matchedRole != null) {
        			mappedNames.add(Integer.toString(matchedRole.getRoleId()));
        			name = name.substring(matchedRoleNameLen).trim();
        			continue;
        		}
        	}
        	
        	// During import, the whole remaining text is kept as one entry. Otherwise the first
        	// two colon-separated parts are read as application name and role ID, and the whole
        	// text is kept only when that role exists.
        	if (name.contains(":")) {
        		if (context.isImport()) {
        			mappedNames.add(name);
        			name = "";
        		} else {
        			String[] pathSegments = name.split(":");
        			if (pathSegments != null && pathSegments.length >= 2) {
						String rolesApplicationName = pathSegments[0];
						String roleID = pathSegments[1];
						Role role = accessControlCacheManager.getRoleByIdAndApplication(Integer.parseInt(roleID), rolesApplicationName);
						if (role != null) {
							mappedNames.add(name);
							name = "";
						}
        			}
        		}
        	}
        	
        	if (hasSpecialCharacters) {
        		// All groups are loaded at most once per call, and only on the special-character
        		// path.
        		if(groups == null) {
        			// Special character is only use-case where we need to use this.
        			groups = groupService.getAllGroups();
        		}
	        	if (groups != null) {
					Group matchedGroup = null;
					matchedGroupNameLen = 0;
					for (Group group : groups) {
						String groupName = group.getName();
						//collect the group with the longest name matching the current string
						if (name.startsWith(groupName) && groupName.length() > matchedGroupNameLen) {
							matchedGroupNameLen = groupName.length();
							matchedGroup = group;
						}
					}
					if (matchedGroup != null) {
						mappedNames.add(Integer.toString(matchedGroup.getGroupId()));
						name = name.substring(matchedGroupNameLen).trim();
						continue;
					}
	        	}
        	
        	} else {
        		result = null;
        		matchedGroupNameLen=0;
        		if(!StringUtils.isBlank(name)) {
        			String tempName = name;
        			// Single quotes are doubled before the name goes into the SQL query.
        			if ( tempName.contains("'")) {
        				tempName = StringUtils.replace(tempName, "'", "''", -1);
        			}
                    result = sQLHelper.getGroupBySQLQuery(groupFormID, tempName, entryRepository, context);
        		}

        		// Only an unambiguous single-row result is used; its group name length tells how
        		// many characters of the remaining text to consume.
        		if(result != null && result.size() == 1) {
        			for (HashMap<String, Value> hashMap : result) {
        				// The row keys are built from the reserved group name and group ID field
        				// IDs with their result column index.
        				String groupName = hashMap.get("c" + ReservedFieldId.GROUP_NAME.id() + "[@index=0]").toString();
        				String groupID = hashMap.get("c" + ReservedFieldId.GROUP_ID.id() + "[@index=1]").toString();
        				mappedNames.add(groupID);
        				matchedGroupNameLen = groupName.length();
        			}
        		}
        		
        		// The counter is reset after consuming, so a pass without a SQL match does not
        		// reuse an old length.
        		if (matchedGroupNameLen > 0) {
        			name = name.substring(matchedGroupNameLen).trim();
        			matchedGroupNameLen = 0;
        			continue;
        		}
        	}
        	if (name.length() > 0) {
        		String userName;
				// A quoted user name is kept with its quotes and removed from the remaining text.
				if (name.startsWith("'")) {
					userName = getNextUserName(name);
					mappedNames.add(userName);
					name = name.substring(userName.length()).trim();
				} else {
					// The first whitespace-delimited token must be an integer; for example, "12
					// Sales" adds "12" and leaves "Sales" for the next pass.
					String[] nextVal = name.split("\\s", 2);
					try {
						//check for simple numeric
						int groupOrRole = Integer.parseInt(nextVal[0]);
						mappedNames.add(Integer.toString(groupOrRole));
						
						name = name.substring(nextVal[0].length()).trim();
					} catch (NumberFormatException e) {
						// Bundle deployment records a warning (1/417) and skips the token; any
						// other caller gets error 2/417 naming the remaining text.
						if (context.isBundleDeploymentCall()) {
							context.addMessage(1, 417, 
	        						"Name cannot be mapped to any role or group: " + name);
							// skip the unmapped token so the loop makes progress
							name = name.substring(nextVal[0].length()).trim();
						} else {
							throw new ARException (2, 417, 
								"Name cannot be mapped to any role or group: " + name);	
						}
					}
				}
        	}
        }
        
		return mappedNames;
	}

	/**
	 * Delegates to EscapedUsernameOperand.isStringEscaped, which selects the in-memory group
	 * matching path over the SQL lookup.
	 */
	private boolean hasSpecialCharacters(String str) {
		return EscapedUsernameOperand.isStringEscaped(str);
	}

	/**
	 * Expects the name to start with a quote and returns the quoted prefix, quotes included.
	 * Without a second quote it throws 2/417. Doubled quotes inside a name are handled by a scan,
	 * and other text goes through simple quote pairing.
	 */
	private String getNextUserName(String name) throws ARException {
		String userName = null;
		int nextSingleQuote = name.indexOf("'", 1);
		if (nextSingleQuote == -1) {
			throw new ARException (2, 417);	
		}
		// The string contains a doubled quote somewhere, so it is scanned character by character
		// and each doubled quote inside the name is treated as one literal.
		if (name.indexOf("''") >= 0) {
			int startQuote = 0;
			int totalQuotes = 0;
			boolean started = false;
			// For example, "'o''neil' x" opens at index 0, skips the doubled quote at indices 2
			// and 3, closes at index 8, and yields "o''neil" with a quote count of 4.
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				if (c == '\'') {
					totalQuotes++;
					if (started) {
						if (i < name.length()-1 && name.charAt(i+1) == '\'') {
							totalQuotes++;
							i++;
						} else {
							started = false;
							userName = name.substring(startQuote, i);
							break; //if quote closes, skip the remaining part
						}
					} else {
						startQuote = i+1;
						started = true;
					}
				}
			}
			
			// An empty name or an odd quote count, meaning the quote never closed, fails with
			// 2/417.
			if (userName == null || userName.length() == 0 || totalQuotes % 2 > 0) {
				throw new ARException (2, 417);	
			}
			userName = "'" + userName + "'";
		} else {
			// With no doubled quotes, the name ends at the second quote unless a third quote
			// follows with non-blank text in between.
			int nextnextSingleQuote = name.indexOf("'", nextSingleQuote+1);
			
			int userNameEndIndex; 
			// For example, "'bob' 'ann'" has only a space between the second and third quotes, so
			// the result is "'bob'"; "'a'b'" has "b" in between and yields "'a'b'".
			if (nextnextSingleQuote == -1) {
				//begin of new quoted group
				userNameEndIndex = nextSingleQuote + 1;
			} else {
				String inBetween = name.substring(nextSingleQuote + 1, nextnextSingleQuote);
				
				if (inBetween.trim().length() == 0) {
					//begin of new quoted group
					userNameEndIndex = nextSingleQuote + 1;
				} else {
					// -> wrong quoting, but there's nothing we can do about it besides taking the first quote as closing
					userNameEndIndex = nextnextSingleQuote + 1;
				}
			}
			userName = name.substring(0, userNameEndIndex);
		}
		return userName;
	}
	
	

	/**
	 * Applies only to the group list field: numeric IDs 3 and 4, dynamic access group IDs and
	 * groups whose category is COMPUTED are removed. Non-numeric entries, such as quoted users and
	 * application:role paths, are kept.
	 */
	private void removeInvalidGroups(int fId, List<String> mappedIds) throws ARException {
		Iterator<String> it = mappedIds.iterator();
		while (it.hasNext()) {
			String groupName = it.next();
			try {
				int groupId = Integer.parseInt(groupName);
				// remove group 3 and 4 from group List
				if (fId == ReservedFieldId.GROUP_LIST.id()) {

					if (groupId == 3 || groupId == 4 || ReservedFieldId.isDynamicAccessGroup(groupId)) {
						it.remove();
					}

					GroupCategoryType groupCategoryType = groupService.getGroupCategory(groupId);
					if (groupCategoryType == GroupCategoryType.COMPUTED) {
						it.remove();
					}
				}
			} catch (NumberFormatException e) {
				// nothing to be done here
			}
		}
	}
	
	private Value evaluateValueAssignment(Value in, Field field) throws ARException {
		// evaluate the entry given the assignobject in and return its corresponding value in the out value object
		Value value = null;
		if ( in == null ) {
			value = new ValueImpl();
		} else {
			switch (in.getDataType()) {
				// in case of a keyword value, evaluate the value for the keyword and return the new value
				case KEYWORD: {
					// A keyword is resolved against the destination form, or against the source
					// form for push-field and service actions unless it is DEFAULT; fieldId is 0
					// when there is no target.
					int fieldId = (field == null) ? 0 : field.getId();
					Form form = destForm;
					if (isPushFields || isServiceAction) {
						Keyword keyword = (Keyword)in.getValue();
						if (keyword != Keyword.DEFAULT) {
							form = sourceForm;
						}
					}					
					value = convertKeywordValue(in, form, fieldId);
					return value;
				}
				// currency values get a conversion date before being converted below
				case CURRENCY:
					if (((CurrencyValue) in.getValue()).getConversionDate() == null) {
						// Explicitly set the conversion date to the current time, if not
						// provided. This is done to avoid converting the same value multiple
						// times with currency converter APIs.
						((CurrencyValue) in.getValue()).setConversionDate(new Date(System.currentTimeMillis()));
					}
					// fall through
				case REAL:
				case DECIMAL:
					// convert the value to the target field's datatype
				    if (field == null && ignoreTargetField) {
				        // Only a missing target with ignoreTargetField set skips conversion;
				        // otherwise currency, real and decimal literals are converted to the
				        // target's datatype, and other types pass through unchanged.
				        value = in;
				    } else {
					    value = DatatypeConversionUtil.convertValuesToFieldDatatype(
							null, field, in);
				    }
					break;
				default:
					value = in;
			}
		}
		return value;
	}

	// evaluate the direct SQL assign and return a reference to the new value
	private Value evaluateSQLAssignment(DirectSqlResult assign) throws ARException {
		// Reads the value the SQL action stored in the source transaction entry under the result's
		// column index; it is empty when there is no transaction entry or no value.
		Value value = null;
		if ( assign != null  ) {
			int index = assign.getColumnIndex();
			if ( getSourceTxnEntry() != null ) {
				value = getSourceTxnEntry().get(index);
			}
		}
		if ( value == null ) {
			value = new ValueImpl();
		}
		return value;
	}

	// evaluate the filter api assign and return a reference to the new value
	private Value evaluateFilterApiAssignment(FilterApiResult assign) throws ARException {
		// Like the SQL case, but the value is keyed by the output index, and the transaction entry
		// is used without a null check.
		Value value = null;
		if (assign != null) {
			int index = assign.getOutputIndex();
			value = getSourceTxnEntry().get(index);
		}
		if(value == null) {
			value = new ValueImpl();
		}
		return value;
	}

	
	// evaluate the custom api assign and return a reference to the new value
	public Value evaluateCustomApiAssignment(Assignment assign, int pseudoFieldId) throws ARException {
		// The assignment is only checked for null; the value comes from the transaction entry
		// under the given pseudo field ID, and it is empty when absent.
		Value value = null;
		if (assign != null) {
			value = getSourceTxnEntry().get(pseudoFieldId);
		}
		if(value == null) {
			value = new ValueImpl();
		}
		return value;
	}
	
	/**
	 * Returns the attachment cached in the entry. When its content is missing and a workflow
	 * context exists, the attachment is fetched through the evaluation service by the source
	 * entry's locator and written back into dbEntry, so later reads reuse it. Unsaved or empty
	 * entries, or a missing service, give null.
	 */
	private AttachmentValue getValueForAttachmentField(int fieldId, Entry dbEntry) throws ARException {
		
		AttachmentValue attachment = null;
		
		if(dbEntry != null){
			String entryId=dbEntry.getEntryId();
			
			if (evaluationService != null && entryId != null && entryId.length() > 0 && !dbEntry.isEmptyEntry()) {
				Value value = dbEntry.get(fieldId);
				
				if (value != null) {
				    attachment = value.getAttachmentValue();
				    if ((attachment == null || attachment.getValue() == null) && (workflowExecContext != null)) {
				    	attachment = evaluationService.getAttachmentFieldValue(workflowExecContext.getCallContext(), fieldId, getSourceDbEntry().getLocator());
				    	dbEntry.put(fieldId, new ValueImpl(attachment));
				    }
				}
			}
		}
		return attachment;
	}
	
	/**
	 * Reads a source field value and adapts it to the target: keyword, diary, enum, attachment,
	 * currency part and vendor encryption are each handled. The result is a clone, or an empty
	 * ValueImpl, so later changes by the caller do not reach the entry.
	 */
	private Value evaluateFieldAssignment(AssignFieldOperand assign) throws ARException {
		int fieldId = assign.getFieldId();
		Value value;

		if (fieldId == CoreField.STATUS_HISTORY.id() && assign instanceof StatusHistoryAssignOperand) {
			StatusHistoryValueIndicator statHistoryValue = ((StatusHistoryAssignOperand)assign).getStatusHistory();
			value = getValueForStatusHistoryField(statHistoryValue, getSourceTxnEntry(), getSourceDbEntry());
			// On create with push fields, a status-history entry that does not exist yet falls
			// back to the current user for USER indicators and to the last operation time for any
			// other indicator.
			if (value == null && Evaluator.isCreateEvent(workflowExecContext) && isPushFields && 
					workflowExecContext != null && 
					workflowExecContext.getCallContext() != null &&
					statHistoryValue != null) {
				if (statHistoryValue.getType() == StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.USER) {
					value = new ValueImpl(workflowExecContext.getCallContext().getUser());
				} else {
					value = new ValueImpl(workflowExecContext.getCallContext().getLastOperationTime());
				}
			}
		} else {
			value = getValueForField(fieldId, getSourceTxnEntry(), getSourceDbEntry());
			// The conversions apply only when a target exists; without one, the raw field value is
			// returned as a clone.
			if (value != null && targetField != null) {
				//convert keywords to actual value
				if (value.getDataType() == DataType.KEYWORD) {
					Form form = destForm;
					if (isPushFields || isServiceAction) {
						Keyword keyword = (Keyword)value.getValue();
						if (keyword != Keyword.DEFAULT) {
							form = sourceForm;
						}
					}	
					value = convertKeywordValue(value, form, targetField.getId());
				} else if (value.getDataType() == DataType.DIARY) {					
					Value dbDiaryValue = getValueForDiaryField(fieldId, getSourceDbEntry());	
					boolean isDiaryInTxEntry  = getSourceTxnEntry().get(fieldId)!= null;
					// When the source database entry exists and the value carries no diary text
					// and no appended text, the entry's stored diary value is used as the base;
					// otherwise the value from getValueForDiaryField is used.
					if(getSourceDbEntry() != null && (value.getDiaryValue() == null || (value.getDiaryValue().isEmpty() && value.getDiaryValue().getAppendedText()==null))) {
						value = convertDiaryToValue(value, targetField, getSourceDbEntry().get(fieldId), isDiaryInTxEntry);	
					} else {
						value = convertDiaryToValue(value, targetField, dbDiaryValue, isDiaryInTxEntry);
					}	
					
				} else if (value.getDataType() == DataType.ENUM && sourceForm != null) {
					//source field could be derived from column field
					Field field  = sourceForm.getField(fieldId);
					// A column field is replaced by its underlying source field, which may be the
					// SelectionField that holds the enum names.
					if (field instanceof ColumnField && evaluationService != null) {
						field = evaluationService.getColumnFieldSourceField(workflowExecContext, (ColumnField)field, sourceForm);
					}
					// An enum assigned to a CHAR or DIARY target becomes its selection name, so an
					// enum index becomes the label the selection field defines for it; without a
					// name, the numeric value is kept.
					if (field != null && field instanceof SelectionField && (targetField.getDataType() == DataType.CHAR || targetField.getDataType() == DataType.DIARY)) {
						SelectionField selectionField = (SelectionField) field;
						String enumStr = selectionField.getEnumName(value.getEnumValue());
						if (enumStr != null) {
							value = new ValueImpl(enumStr);
						}
					}
				} else if (value.getDataType() == DataType.ATTACHMENT && sourceForm != null) {
				    AttachmentValue attachment = value.getAttachmentValue();
                    // Attachments loaded without content get their bytes from the database, but
                    // only for fields that are not DISPLAY-only.
                    if (attachment.getValue() == null || attachment.getValue().length == 0) {
                        Field field  = sourceForm.getField(fieldId);
                        if (field != null && field.getFieldOption() != Field.FieldOption.DISPLAY) {
                            attachment = getValueForAttachmentField(fieldId, getSourceDbEntry());
                            if (attachment != null) {
                                value.getAttachmentValue().setValue(attachment.getContent());
                            }
                        }
                    }
				} else if (value.getDataType() == DataType.CURRENCY && assign instanceof CurrencyAssignOperand) {
        					 // A currency operand can address one part of the currency value, and
        					 // the value is rebuilt to hold only that part.
        					 value = buildValueForCurrencyPart(((CurrencyAssignOperand)assign).getCurrencyPart(), 
        							 (CurrencyValue)value.getValue());
				} 
				else if (value.getDataType() == DataType.CHAR && fieldId == ReservedFieldId.ENCRYPTED_STRING.id() && 
											destForm != null && destForm.getFormType() == Form.FormType.VENDOR)
				{
					// The reserved encrypted-string field copied to a vendor form goes through
					// getNetworkEncryptedPassword, which works on this Value object.
					getNetworkEncryptedPassword	(workflowExecContext.getCallContext(), sourceForm.getName(), fieldId, value);
				}
			}
		}
		if ( value == null ) {
			value = new ValueImpl();
		} else {
			// make a copy of the original value
			try {
				value = (Value)value.clone();
			} catch (CloneNotSupportedException cnse) {
				// not implemented exception will never get called
			}
		}

		return value;
	}
	
	/**
	 * Applies the same conversions as evaluateFieldAssignment, except currency parts, to values
	 * from JavaBean field operands. targetField must be set, and diary values are converted
	 * against the database diary with the transaction flag set to false.
	 */
	private Value convertFieldAssignmentValue(Value value, int fieldId) throws ARException {
		//convert keywords to actual value
		if (value.getDataType() == DataType.KEYWORD) {
			Form form = destForm;
			if (isPushFields || isServiceAction) {
				Keyword keyword = (Keyword)value.getValue();
				if (keyword != Keyword.DEFAULT) {
					form = sourceForm;
				}
			}
			value = convertKeywordValue(value, form, targetField.getId());
		}
		else if (value.getDataType() == DataType.DIARY) {	
			Value dbDiaryValue = getValueForDiaryField(fieldId, getSourceDbEntry());	
			value = convertDiaryToValue(value, targetField, dbDiaryValue, false);			
			
		} else if (value.getDataType() == DataType.ENUM && sourceForm != null) {
			//source field could be derived from column field
			Field field  = sourceForm.getField(fieldId);
			if (field instanceof ColumnField && evaluationService != null) {
				field = evaluationService.getColumnFieldSourceField(workflowExecContext, (ColumnField)field, sourceForm);
			}
			if (field != null && field instanceof SelectionField && (targetField.getDataType() == DataType.CHAR || targetField.getDataType() == DataType.DIARY)) {
				SelectionField selectionField = (SelectionField) field;
				String enumStr = selectionField.getEnumName(value.getEnumValue());
				if (enumStr != null) {
					value = new ValueImpl(enumStr);
				}
			}
		} else if (value.getDataType() == DataType.ATTACHMENT && sourceForm != null) {
			AttachmentValue attachment = value.getAttachmentValue();
			if (attachment.getValue() == null || attachment.getValue().length == 0) {
			    Field field  = sourceForm.getField(fieldId);
			    if (field != null && field.getFieldOption() != Field.FieldOption.DISPLAY) {
			        attachment = getValueForAttachmentField(fieldId, getSourceDbEntry());
			        if (attachment != null) {
			            value.getAttachmentValue().setValue(attachment.getContent());
			        }
			    }
			}
		} else if (value.getDataType() == DataType.CHAR && sourceForm != null && fieldId == ReservedFieldId.ENCRYPTED_STRING.id()
				&& destForm != null && destForm.getFormType() == Form.FormType.VENDOR && workflowExecContext != null)
		{
			getNetworkEncryptedPassword	(workflowExecContext.getCallContext(), sourceForm.getName(), fieldId, value);
		}
		return value;
	}

	/**
	 * Runs only for a non-null string value. A decryption failure is swallowed, as the catch
	 * comment describes, and EncryptionUtil.handleEncryptedFieldValue then receives the Value
	 * object itself with the form name and field ID.
	 */
	private void getNetworkEncryptedPassword(CallContext context, String formName, int fieldId, Value value) {
		if(value != null && value.getStringValue() != null){
			String serverEncryptedPassword = value.getStringValue();
			try {
				serverEncryptedPassword = EncryptionHelper.decrypt(serverEncryptedPassword, 0);
			} catch (AREncryptionException e) {
				//the network encrypted password is then created based on the current value
			}
			EncryptionUtil.handleEncryptedFieldValue(context, formName, fieldId, value, 4);				
		}
	}
	
	// evaluate the arithmetic expression given the current value object.
	private Value evaluateArithmeticExpression(ArithmeticExpression operand, boolean convertToTargetDataType) throws ARException {
		// Only binary and unary expressions are supported; any other subtype evaluates to an empty
		// ValueImpl.
		if (operand instanceof BinaryArithmeticExpressionForAssign) {
			return evaluateBinaryArithmeticExpression((BinaryArithmeticExpressionForAssign) operand, convertToTargetDataType);
		} else if (operand instanceof UnaryArithmeticExpressionForAssign) {
			return evaluateUnaryArithmeticExpression((UnaryArithmeticExpressionForAssign) operand, convertToTargetDataType);
		}
		return new ValueImpl();
	}

	// evaluate the unary arithmetic expression given the current value object.
	private Value evaluateUnaryArithmeticExpression(UnaryArithmeticExpressionForAssign operand,  boolean convertToTargetDataType) throws ARException {
		// The operand's content is copied into a new ValueImpl before negate, so the negation is
		// applied to a fresh Value; for example, an operand of 5 yields -5.
		Assignment op = operand.getOperand();
		Value value = evaluateAssignment(op, convertToTargetDataType);
		value = new ValueImpl(value.getValue(),	value.getDataType());
		value.negate();
		return value;
	}

	private Value evaluateBinaryArithmeticExpression(BinaryArithmeticExpressionForAssign operand, boolean convertToTargetDataType) throws ARException {
		Assignment opLeft = operand.getLeft();
		Assignment opRight = operand.getRight();
		// For currency targets, operands are not converted to currency one by one; the combined
		// result is converted later in evaluate().
		if (targetField != null && targetField.getDataType() == DataType.CURRENCY) {
			convertToTargetDataType = false;
		}
		Value valueLeft = evaluateAssignment(opLeft, convertToTargetDataType);
		Value valueRight = evaluateAssignment(opRight, convertToTargetDataType);
		// performArithOp from the base class combines the two operand values with the expression's
		// operator.
		Value out = performArithOp(operand.getOperator(), valueLeft, valueRight, null);
		// A currency result assigned to a currency field gets its functional currency list
		// recalculated from the target field's functional currency settings.
		if (out != null && out.getDataType() == DataType.CURRENCY && 
				targetField instanceof CurrencyField && out.getCurrencyValue() != null) {
			List<FuncCurrencyInfo> funcList = DatatypeConversionUtil
			.calculateFunctionalCurrencyList(((CurrencyField)targetField).getFunctionalInfos(), out.getCurrencyValue());
			out.getCurrencyValue().setFuncCurrencyList(funcList);
		}
		return out;
	}

	/**
	 * The command line runs through the process evaluator with the workflow context, and the value
	 * it returns becomes the assignment's value.
	 */
	private Value evaluateProcessAssignment(RunProcessResult assignment) throws ARException {
		String command = assignment.getCommandLine();

		ProcessEvaluatorFactory eval = ProcessEvaluatorFactory.getInstance();
		return eval.executeForAssignment(workflowExecContext, command);
	}

	/**
	 * Evaluates each parameter, deciding per position whether it is converted to the target type,
	 * and passes the values to the function factory. functionAssign marks the evaluation so that
	 * column functions can read column values. It is cleared in finally, even when a parameter
	 * fails.
	 */
	private Value evaluateFunctionAssignment(FunctionResult assign) throws ARException {
		FunctionEvaluatorFactory evfactory = FunctionEvaluatorFactory.getInstance();
		List<Assignment> params = assign.getParameterList();
		List<Value> valParams = new ArrayList<>();
		boolean convertToTargetDataType = false;
		FunctionCode code = assign.getFunctionCode();
		if (params != null) {
			functionAssign = assign;
			int i = 0;
			DataType[] dataTypes = code.getParamDatatypes();
			try {
				for (Assignment param : params) {
					// convert param to the target field datatype to do the conversion at the param level. if not on success of the function, the result is converted to target field datatype
					
					convertToTargetDataType = ifConvertFuncParamToTargetType(code, i);
					// Each parameter goes through the full evaluateAssignment dispatch, so nested
					// functions, arithmetic and field reads all work as parameters.
					Value v = evaluateAssignment(param, convertToTargetDataType);
					//check if ENUM -> char conversion
					if (dataTypes.length > i && dataTypes[i] == DataType.CHAR && v.getDataType() == DataType.ENUM &&
							param.getAssignType() == Assignment.AssignType.Field &&
							(param instanceof AssignFieldOperand)) {
						// When the function expects CHAR at this position and receives an enum
						// from a field, the value is rewritten in place to the selection name
						// using the source field definition.
						Field srcField  = (getEntryForm()==null)  ? null : getEntryForm().getField( ((AssignFieldOperand) param).getFieldId());
						v.setValue(DatatypeConversionUtil.convertEnumToChar(v, srcField));
						v.setDataType(DataType.CHAR);
					}
					valParams.add(v);
					i++;
				}
			} finally {
				functionAssign = null;
			}
		}

		// With a null parameter list, the function is called with an empty list.
		Value value = evfactory.evaluate(assign.getFunctionCode(), destForm, targetField, valParams);

		return value;
	}

	/*
	 * Check whether Function parameter need to be converted to target datadtype field or not.
	 * Parameters are converted only when both the parameter type and the target field type are character types;
	 * for MIN and MAX the target field's datatype is used as the parameter type.
	 */
	private boolean ifConvertFuncParamToTargetType(FunctionCode code, int paramIndex) {
		// Without a target nothing is converted. For example, Max assigned to a CHAR target checks
		// CHAR against CHAR and returns true, while Min assigned to an INTEGER target returns
		// false.
		if (targetField == null) {
			return false;
		}

		DataType targetFieldDataType = targetField.getDataType();
		DataType paramDatatype;

		switch (code) {

			// find the max among param value and field value, both in target field datatype
			case Min:
			case Max:
				paramDatatype = targetField.getDataType();
				break;
			default:
				paramDatatype = code.getParamType(paramIndex);
		}

		if (DataType.isCharacterDataType(paramDatatype) && DataType.isCharacterDataType(targetFieldDataType)) {
			return true;
		}

		return false;
	}
	// evaluate the ddeassigment and return a reference to the new value
	private Value evaluateDDEAssigment(DDEResult assign) {
		// DDE assignments contribute an empty ValueImpl.
		return new ValueImpl();
	}

	/**
	 * Must be reset to false by callers that reuse an evaluator after evaluate(Assignment), since
	 * that call leaves the flag on.
	 */
	public void setIgnoreTargetField(boolean ignoreTargetField) {
		this.ignoreTargetField = ignoreTargetField;
	}
	
	/**
	 * Collects the field IDs referenced by each assignment. An assignment contributes nothing if
	 * any of its fields is missing from remoteForm; for example, a pair reading fields 7 and 9,
	 * where remoteForm lacks 9, adds neither. Duplicates are kept, and a null list gives an empty
	 * result.
	 */
	public static List<Integer> getFieldsInAssignments(List<FieldAssignmentPair> assignments, Form remoteForm) {
		List<Integer> fields = new ArrayList<>();
		
		if(assignments != null){
			for(FieldAssignmentPair pair: assignments){
				Assignment assgn = pair.getAssignment();
			
				if (assgn != null ){
					List<Integer> assgnFields = getFieldsInAssignment(assgn);

					for (Integer fieldId : assgnFields) {
						if (!remoteForm.containsField(fieldId)) {
							assgnFields.clear();
							break;
						}
					}

					fields.addAll(assgnFields);
				}
			}
			
			return fields;
		}else{
			return fields;
		}	
	}

	/**
	 * Walks field, process, arithmetic and function assignments recursively; every other type,
	 * including value literals, SQL and value expressions, contributes no field IDs.
	 */
	public static List<Integer> getFieldsInAssignment(Assignment assignment){
		List<Integer> fields = new ArrayList<>();
		if (assignment != null ){
			switch (assignment.getAssignType()) {
			case Field:	
				getFieldsInFieldAssignment((AssignFieldOperand)assignment, fields);
				break;
			case Process:
				getFieldsInProcessAssignment((RunProcessResult)assignment, fields);
				break;
			case Arith:
				getFieldsInArithmeticExpression((ArithmeticExpression)assignment, fields);
				break;
			case Function:
				getFieldsInFunctionAssignment((FunctionResult)assignment, fields);
				break;
			default:
				break;
			}
		}
		
		return fields;
	}
	
	private static void getFieldsInProcessAssignment(RunProcessResult assignment, List<Integer> fields) {		

		// Field references embedded in the process command line are extracted by
		// Util.extractFieldIdsFromString.
		fields.addAll(Util.extractFieldIdsFromString(assignment.getCommandLine()));
	}

	private static void getFieldsInFunctionAssignment(FunctionResult assignment, List<Integer> fields) {
		List<Assignment> assigns = assignment.getParameterList();

		// Every parameter is scanned with the same recursive walk, so nested functions and
		// arithmetic contribute their fields too.
		for(Assignment assign: assigns){
			fields.addAll(getFieldsInAssignment(assign));
		}
	}
	
	private static void getFieldsInFieldAssignment(AssignFieldOperand assignment, List<Integer> fields) {
		fields.add(Integer.valueOf(assignment.getFieldId()));
	}
	
	private static void getFieldsInArithmeticExpression(ArithmeticExpression assignment, List<Integer> fields) {
		// Only the binary and unary arithmetic subtypes are walked; other subtypes add nothing.
		if (assignment instanceof BinaryArithmeticExpressionForAssign){
			getFieldsInBinaryArithmeticExpression((BinaryArithmeticExpressionForAssign)assignment, fields);
		}else if (assignment instanceof UnaryArithmeticExpressionForAssign){
			getFieldsInUnaryArithmeticExpression((UnaryArithmeticExpressionForAssign)assignment, fields);
		}
	}
	
	private static void getFieldsInUnaryArithmeticExpression(UnaryArithmeticExpressionForAssign assignment, List<Integer> fields) {
		fields.addAll(getFieldsInAssignment(assignment.getOperand()));
	}
	
	private static void getFieldsInBinaryArithmeticExpression(BinaryArithmeticExpressionForAssign assignment, List<Integer> fields) {
		fields.addAll(getFieldsInAssignment(assignment.getLeft()));
		fields.addAll(getFieldsInAssignment(assignment.getRight()));
	}	
	
	/**
	 * Marks a submit, so that DISPLAY-only fields fall back to their default value in
	 * getValueForField; it must be set before evaluation.
	 */
	public void setSubmitOp(boolean isSubmit) {
		submitOp = isSubmit;
	}

	/**
	 * get Value object for a field, search the field value in the txnEntry first, and then DB;
	 * if no value found, use field's "default" value or null for Modify.
	 *
	 * @param fieldId
	 * @param txnEntry the first object that holds the field value from the field list
	 * @param dbEntry cache holds the whole entry, (set by user) change value for request
	 * @return
	 */
	@Override
	public Value getValueForField(int fieldId, Entry txnEntry, Entry dbEntry) throws ARException {

		// Looks in this order: an unknown field gives null, then the transaction value, then the
		// column and table rules, then the DISPLAY default on submit, then the defaults on create,
		// and last the database value.
		Field field = null;
		Value value = null;
		
		field = (getEntryForm() == null) ? null : getEntryForm().getField(fieldId);
		if (field == null) {		
			return null;
		}

		if ( txnEntry != null) {
	
			value = txnEntry.get(fieldId);
			if (value != null) {
				return value;
			}
		}

		if (field instanceof ColumnField || field instanceof TableField){
			// Column and table fields are gated unless a column function is evaluating its
			// parameters; without a workflow context, the gated case returns null.
			boolean checkAssignType = (functionAssign == null)? false: FunctionCode.isColumnFunction(functionAssign.getFunctionCode());
			if (!checkAssignType){
				if (workflowExecContext == null){
					return null;
				} else {
					List<Action> callGuideDeferredActions = workflowExecContext.getCallGuideDeferredActions();

					// Outside call-guide execution, a column field not covered by the table guide,
					// for an action that is not deferred, yields the value at the table's current
					// row, or null.
					if (!(workflowExecContext.getExecutionEvent() == Filter.ExecutionEvent.CALL_GUIDE) &&
							field instanceof ColumnField && !workflowExecContext.isInTableGuide((ColumnField)field)
							&& !callGuideDeferredActions.contains(action)) {
						int tableid = ((ColumnField)field).getTableFieldId();
						Value tableValue = getValueForTableFieldById(tableid, dbEntry);
						if (tableValue != null) {
							// The table value holds a CompositeEntryImpl, and a current row of -1
							// means no row is selected, so the result is null.
							int currentRow = ((CompositeEntryImpl)(tableValue.getEntryValue())).getCurrentRow();
							if (currentRow > -1) {

								Value colValue = getValueForColumnFieldFromDb(field, dbEntry);
								if (colValue != null) {
									List<Value> valList = colValue.getValueListValue();
									return valList.get(currentRow);
								}
							}
						}
						return null;
					}
				}
			}
		}
		
		//use the default value for new entries only and not for modify, etc
		boolean isCreate = Evaluator.isCreateEvent(workflowExecContext);

		// On submit, a DISPLAY-only field that is not a column or table field uses its default
		// value when it has one.
		if (submitOp && field.getFieldOption() == Field.FieldOption.DISPLAY
				&& !(field instanceof ColumnField)
				&& !(field instanceof TableField)) {
			value = field.getDefaultValue();
			if (value != null) {
				return value;
			}
		}

		if (isCreate) {
			//we want to set JOIN fields for create even if qual/assign is true
			if (field.getFieldMap() != null && field.getFieldMap().getMappingType() == FieldMapping.MappingType.JOIN) {
				// On create, join-mapped fields take their default value when they have one.
				value = field.getDefaultValue();
				if (value != null) {
					return value;
				}
			}
			//support modifying the Request ID for create
			if( field.getId() == ReservedFieldId.CORE_ENTRY_ID.id()){
				// The request ID on create is read from the transaction entry when that entry has
				// a locator, and otherwise falls back to the field default.
				if(txnEntry != null && txnEntry.getLocator() != null) {
					value = txnEntry.get(field.getId());
				}
				if (value == null) {
					value = field.getDefaultValue();
				}
				if (value != null) {
					return value;
				}
			}
			// Other non-system fields that are not tables or columns use their default on create;
			// system fields and fields without a default continue to the database lookup.
			if (field.getFieldOption() != Field.FieldOption.SYSTEM 
					&& field.getDataType() != DataType.TABLE
					&& field.getDataType() != DataType.COLUMN) {
				value = field.getDefaultValue();
				if (value != null) {
					return value;
				}
			}
		}
		if (value == null && dbEntry != null) {
			//CALC not allowed for Table/Column fields unless using COLOPS function.  COLOPS sets the value temporarily for calculations.
			if (workflowExecContext != null){
				// Column functions temporarily turn off entry limits so all column values load;
				// the original setting is restored in finally, even if the load fails.
				CallContext context = workflowExecContext.getCallContext();
				if (context != null && functionAssign != null && FunctionCode.isColumnFunction(functionAssign.getFunctionCode())){
					boolean origLimitEntries = context.isLimitEntries();
					try {
						context.setLimitEntries(false);	//load all column field values for COLOPS
						// With the colops-on-all-rows setting enabled, a column field loads values
						// for every row rather than through the single-field lookup.
						if (field instanceof ColumnField && configurator.getConfiguration(CommonConfiguration.class).isColopsOnAllRows()) {
							value = getValueForColumnFieldFromDb(field, dbEntry);
						} else {
							value = getValueForFieldFromDb(fieldId, field, dbEntry);
						}
					} finally {
						context.setLimitEntries(origLimitEntries);
					}
				} else {
					value = getValueForFieldFromDb(fieldId, field, dbEntry);
				}
			} else {
				value = getValueForFieldFromDb(fieldId, field, dbEntry);
			}
		}

		return value;
	}
}
