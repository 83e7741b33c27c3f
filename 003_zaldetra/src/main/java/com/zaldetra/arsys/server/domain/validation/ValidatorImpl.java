/*
 * Shared checks that subclasses use to validate qualifications, operands, functions, sort lists,
 * character values and overlay masks against the forms and data stores held in a validation
 * context. Qualifications are walked recursively: logical nodes split into their sides, and each
 * comparison types both operands through verifyArithmeticOrRelationalOperand, which dispatches on
 * the operand class, before the operator is checked against the type pair. An unknown field is
 * usually a soft error, a type 1 message plus an invalid operand, until
 * validateArithmeticOrRelationalOperand promotes those messages and throws. Several methods change
 * their inputs: value operands are converted, sort lists gain or lose entries, and query sources
 * gain select fields.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.constants.PatternKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.QualificationValidationContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.ControlField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldAwareDataStore;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.PageField;
import com.zaldetra.arsys.domain.field.PageHolderField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.field.TrimField;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.PlaceholderForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.CaseOperand;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualifiedCaseOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.RowLevelSecurityQualification;
import com.zaldetra.arsys.domain.qual.SwitchCaseOperand;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.BinaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldAliasOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldTranOperand;
import com.zaldetra.arsys.domain.qual.impl.FunctionOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.UnaryArithmeticExpressionForQualImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.RecursiveQuery;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.query.impl.VendorQuery;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.JDBCDataType;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.ebo.jdbc.JDBCFunction;
import com.zaldetra.arsys.server.domain.ebo.jdbc.JDBCService;
import com.zaldetra.arsys.server.domain.ebo.jdbc.impl.JDBCFunctionImpl;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.ExpandMenuService;
import com.zaldetra.arsys.server.domain.service.FTSService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.domain.service.impl.MFSServiceImpl;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DatePart;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * 
 * This parent class contains common validations.  	
 *
 */
public abstract class ValidatorImpl {
	/**
	 * Operation name for which validateOverlayOperationRestrictions skips the definition's
	 * isOverlayOperationRestricted test; a bundle-scoped definition is still refused even for this
	 * operation.
	 */
	private static final String DELETE_OVERLAY_OPERATION = "Delete Overlay";
	
	/**
	 * Resolves forms by name and answers the isExist and isClobField queries used by form and sort
	 * list checks; every constructor sets it.
	 */
	protected FormRepository formRepository;
	/**
	 * Source of DB, common, auth and immutable configuration. The two-argument constructor sets it
	 * to null, so only the paths that test it for null (the default request id sort) work for such
	 * instances; custom db function checks, field length checks and the PostgreSQL sort rule
	 * dereference it directly.
	 */
	protected final Configurator configurator;
	/**
	 * Filled in on first use by getEvalService rather than by a constructor.
	 */
	private QualAssignEvaluationService evalService;
	protected final KeywordEvaluator keywordEvaluator;
	
	/**
	 * Optional; when null, the full-text search check on left field operands with id 178 in
	 * verifyRelationQualification is skipped and the comparison goes on to the type checks.
	 */
	protected FTSService ftsService;
	
	/**
	 * Optional; when null, validateMenuKeywordPattern accepts every value for the menu pattern
	 * without asking any service.
	 */
	private ExpandMenuService expandMenuService;
	
	/**
	 * Looks up custom database functions by name and db type; only the five-argument constructor
	 * sets it.
	 */
	protected JDBCService jdbcService;
	
	protected OverlayGroupService overlayGroupService;

	protected String SAAS_ONLY_ERROR_MSG = "SaaS only property mismatch - ";

	private static final Logger LOGGER = PlatformLogFactory.getLogger(ValidatorImpl.class);

	/**
	 * Character fields whose maximum length exceeds this are refused as sort fields when the
	 * repository reports them as CLOB fields.
	 */
	protected static final int MAX_SORTABLE_LENGTH = 4000;
	/**
	 * Value of the definition's vararg indicator that marks a custom db function as variadic; such
	 * functions only get the minimum argument count check.
	 */
	private static final int JDBC_CUSTOM_FUNCTION_IS_VARARG = 1;
	/**
	 * Number of getFunctionArgN getters that validateCustomDbFunction probes, so at most this many
	 * typed arguments can follow the function name.
	 */
	private static final int JDBC_CUSTOM_FUNCTION_MAX_ARG_LIMIT = 10;
	/**
	 * Prefix of the reflective getter name; validateCustomDbFunction appends the argument index 1
	 * to 10 to it.
	 */
	private static final String JDBC_CUSTOM_FUNCTION_ARG_RETRIVER_METHOD = "getFunctionArg";

	/**
	 * Read from the JVM system property dataImportMode by the two- and five-argument constructors;
	 * the three-argument constructor does not read it, so it stays false there. When true,
	 * validateValuesForGroupFields returns at once.
	 */
	protected boolean dataImportMode;
	
	/**
	 * Builds a validator without configuration, FTS or JDBC services; methods that read the
	 * configurator or the JDBC service cannot be used on such an instance.
	 */
	protected ValidatorImpl(FormRepository formRepository, KeywordEvaluator keywordEvaluator) {
		this.formRepository = formRepository;
		this.keywordEvaluator = keywordEvaluator;
		configurator = null;
		dataImportMode = Boolean.getBoolean("dataImportMode");
	}

	/**
	 * Sets the configurator but not the FTS and JDBC services, and does not read the
	 * dataImportMode property.
	 */
	protected ValidatorImpl(FormRepository formRepository, KeywordEvaluator keywordEvaluator,
			Configurator configurator) {
		this.formRepository = formRepository;
		this.keywordEvaluator = keywordEvaluator;
		this.configurator = configurator;
	}
	
	/**
	 * The only constructor that supplies the FTS and JDBC services, which the full-text search
	 * check and custom db function validation need.
	 */
	protected ValidatorImpl(FormRepository formRepository, Configurator configurator,
			KeywordEvaluator keywordEvaluator, FTSService ftsService, JDBCService jdbcService) {
		this.formRepository = formRepository;
		this.configurator = configurator;
		this.keywordEvaluator = keywordEvaluator;
		this.ftsService = ftsService;
		this.jdbcService = jdbcService;
		dataImportMode = Boolean.getBoolean("dataImportMode");
	}
	
	protected void setOverlayGroupService(OverlayGroupService overlayGroupService)
	{
		this.overlayGroupService = overlayGroupService;
	}
	
	public void setExpandMenuService(ExpandMenuService expandMenuService) {
		this.expandMenuService = expandMenuService;
	}
	

	/**
	 * Looks up the bean named evalService through the Spring context the first time it is needed
	 * and keeps it in the field for later calls.
	 */
	private QualAssignEvaluationService getEvalService() {
		if (evalService == null) {
			evalService = (QualAssignEvaluationService) ContextFactory
					.createSpringBean("evalService");
		}
		return evalService;
	}
	
 	/**
 	 * Overload for callers without a workflow execution context; the null context is passed on to
 	 * the full-text search check.
 	 */
 	protected void verifyQualification(QualificationValidationContext validationContext, Qualification qual) throws ARException {
		verifyQualification(validationContext, null, qual);
	}

	/**
	 * Walks the qualification tree and throws on the first structural or type error. Nothing is
	 * checked for a null qualification or for an import whose data stores include a placeholder
	 * form, since its fields cannot be resolved. Relational nodes get the full operand and
	 * operator check, logical and negated nodes must have every operand and recurse, and row-level
	 * security nodes only need non-empty field operands and user or group values. Any other node
	 * class fails with 142.
	 */
	protected void verifyQualification(QualificationValidationContext validationContext, WorkflowExecutorContext workflowContext, Qualification qual) throws ARException {
		if (qual != null && !isImportAndHasPlaceHolderDataStore(validationContext)) {
			try {
				if (qual instanceof RelationalQualification) {
					verifyRelationQualification(validationContext, workflowContext, (RelationalQualification) qual);
				} else if (qual instanceof ExternalQualification) {
					// External qualifications are refused in escalation run-if and in every search
					// criterion category; in other categories only the source field, when given,
					// must resolve to one of the data stores.
					switch (validationContext.getQualificationCategory()) {
					case ESCALATION_RUN_IF:
					case SINGLE_FORM_SEARCH_CRITERION:
					case MULTI_FORM_SEARCH_CRITERION:
					case MULTI_FORM_SEARCH_JOIN_CRITERION:
					case MULTI_FORM_SEARCH_RECURSIVE_CRITERION:
					case MULTI_FORM_SEARCH_VALUE_SET_CRITERION:
						throw new ARException(2, 226);
					default:
						if (((ExternalQualification) qual).getSourceFieldLocator() != null) {
							verifyFieldInQual(validationContext, ((ExternalQualification) qual).getSourceFieldLocator());
						}
					}
				} else if (qual instanceof BinaryLogicalQualification) {
					// Both sides of an AND or OR must be present; the left side is validated
					// before the right, so its errors are reported first.
					if (((BinaryLogicalQualification) qual).getLeftOperand() == null
							|| ((BinaryLogicalQualification) qual).getRightOperand() == null)
						throw new ARException(2, 141);
					verifyQualification(validationContext, workflowContext, ((BinaryLogicalQualification) qual).getLeftOperand());
					verifyQualification(validationContext, workflowContext, ((BinaryLogicalQualification) qual).getRightOperand());
				} else if (qual instanceof NegateQualification) {
					if (((NegateQualification) qual).getOperand() == null)
						throw new ARException(2, 141);
					verifyQualification(validationContext, workflowContext, ((NegateQualification) qual).getOperand());
				} else if (qual instanceof RowLevelSecurityQualification) {
					RowLevelSecurityQualification rlsQual = (RowLevelSecurityQualification) qual;
					if (rlsQual.getFieldOperands() == null || rlsQual.getFieldOperands().size() == 0 ||
						rlsQual.getUserAndGroupValues() == null || rlsQual.getUserAndGroupValues().size() == 0)
							throw new ARException(2, 142);
				} else throw new ARException(2, 142);
			} catch (ARException e) {
				// In workflow definitions, a first status of 314 or 311 is downgraded to a type 1
				// message with the same number and text, and validation of this subtree stops
				// while the enclosing call continues with its other side. Any other error is
				// logged and rethrown, so an error from a deep node is logged again at each
				// enclosing level.
				if (validationContext.isWorkflowDef()) {
					Set<StatusInfo> errors = e.getLastStatus();
					if (errors != null && errors.size() > 0) {
						StatusInfo error = errors.iterator().next();
						if (error != null && (error.getMessageNum() == 314 ||  //qualification contains nonexistent field
							error.getMessageNum() == 311)) { //field <fid> not found in form <name>
							validationContext.addMessage(
								1, error.getMessageNum(), error.getAppendedText());
							return;
						}
					}
				}
				LOGGER.error("Exception in verifyQualification ", e);
				throw e;
			}
		}
	}

	/**
	 * True only for imports whose data store list contains a PlaceholderForm; a null store list
	 * counts as having none.
	 */
	private boolean isImportAndHasPlaceHolderDataStore(QualificationValidationContext context) {
		if (context.isImport()) {
			List<FieldAwareDataStore> stores = context.getDataStores();
			if (stores != null) {
				for (FieldAwareDataStore store : stores) {
					if (store instanceof PlaceholderForm) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Only checks that the locator resolves to one of the context's data stores, without looking
	 * up the field itself. Query menu criteria pass even when no store matches.
	 */
	protected void verifyFieldInQual(QualificationValidationContext validationContext, QueryFieldLocator fieldLocator)
			throws ARException {
		FieldAwareDataStore store = fieldLocator
				.getDataStoreForFieldLocator(validationContext.getDataStores());
		if (store == null && validationContext.getQualificationCategory() != QualificationValidationContext.QualificationCategory.QUERY_MENU_CRITERION)
			throw new ARException(2, 314,
					createFormAndFieldLocatorErrMsg(validationContext.getCurrentForm(), fieldLocator));
	}

	/**
	 * Checks one comparison: both operands are verified and typed, the operator is checked against
	 * the type pair, and date/time value operands may then be converted in place to match the
	 * other side. A NotEqual NULL test on the password field's transaction value, and any query
	 * menu criterion using a current-screen field operand, return before any of this.
	 */
	protected void verifyRelationQualification(QualificationValidationContext validationContext, WorkflowExecutorContext workflowContext, 
			RelationalQualification qual) throws ARException {
		if(isPasswordNotEqNULLQual(validationContext, qual)) {
			return;
		}

		ArithmeticOrRelationalOperand leftOperand = qual.getLeftOperand();
		ArithmeticOrRelationalOperand rightOperand = qual.getRightOperand();
		boolean isMenuQualification = validationContext.getQualificationCategory().equals(QualificationValidationContext.QualificationCategory.QUERY_MENU_CRITERION);
		if (isMenuQualification
				&& (leftOperand instanceof FieldCurrentOperand || rightOperand instanceof FieldCurrentOperand)) {
			return;
		}

        // Join form criteria may not hold keyword values on either side; only top-level value
        // operands are inspected, not keywords nested inside expressions or functions.
        boolean isJoinFormQualification = validationContext.getQualificationCategory().equals(QualificationValidationContext.QualificationCategory.JOIN_FORM_CRITERION);
		if (isJoinFormQualification == true) {
			boolean isValidJoinQual = true;
			if(leftOperand instanceof ValueOperand) {
				Value leftVal = ((ValueOperand)leftOperand).getValue();
				if(leftVal.getDataType().equals(DataType.KEYWORD)) {
					isValidJoinQual = false;
				}
			}
			if(rightOperand instanceof ValueOperand) {
				Value rightVal = ((ValueOperand)rightOperand).getValue();
				if(rightVal.getDataType().equals(DataType.KEYWORD)) {
					isValidJoinQual = false;
				}
			}
			if(isValidJoinQual == false) {
				throw new ARException(2, 9991,
						"Keywords not allowed in join form qualification");
			}
					    
		}
		
		// For a left field operand with id 178, the FTS service decides whether the comparison can
		// be used; this only happens when the context is a CallContext and an FTS service is set,
		// and a refusal throws 679.
		if (leftOperand instanceof FieldOperand && ((FieldOperand) leftOperand).getFieldId() == 178) {
			if (validationContext instanceof CallContext 
					&& ftsService != null
					&& !ftsService.canUseFTSForSearch((CallContext) validationContext, workflowContext, qual)) {			
				throw new ARException(2, 679);
			}
		}
		boolean resetCurrentForm = false;
		// With more than one data store, or one store that is not a Form, a field compared with a
		// keyword or binary arithmetic expression makes its FormQuerySource's form the current
		// form while both operands are verified, so messages for locators named @ name that form.
		// The context must hold at least one data store here.
		if (validationContext.getDataStores().size() > 1 || !(validationContext.getDataStores().get(0) instanceof Form)) {
			if (leftOperand instanceof FieldOperand
					&& (rightOperand instanceof ValueOperand
							&& ((ValueOperand) rightOperand).getValue().getDataType() == DataType.KEYWORD || rightOperand instanceof BinaryArithmeticExpressionForQualImpl)
					|| rightOperand instanceof FieldOperand
					&& (leftOperand instanceof ValueOperand
							&& ((ValueOperand) leftOperand).getValue().getDataType() == DataType.KEYWORD || leftOperand instanceof BinaryArithmeticExpressionForQualImpl)) {
				QueryFieldLocator operandFieldLocator = null;
				if (leftOperand instanceof FieldOperand) {
					operandFieldLocator = ((FieldOperand) leftOperand).getFieldLocator();
				} else {
					operandFieldLocator = ((FieldOperand) rightOperand).getFieldLocator();
				}
				// A null locator or a store that is not a FormQuerySource leaves the current form
				// as it was.
				if (operandFieldLocator != null) {
					FieldAwareDataStore store = operandFieldLocator.getDataStoreForFieldLocator(validationContext.getDataStores());
					if (store instanceof FormQuerySource) {
						validationContext.setCurrentForm(((FormQuerySource) store).getForm().getName());
						resetCurrentForm = true;
					}
				}
			}
		}
		// Each call also marks its operand valid or invalid and may add type 1 messages to the
		// context; the left side is always typed before the right.
		DataType leftType = verifyArithmeticOrRelationalOperand(validationContext, leftOperand);
		DataType rightType = verifyArithmeticOrRelationalOperand(validationContext, rightOperand);
		// The current form is set back to null, not to whatever value it held before.
		if (resetCurrentForm) {
			validationContext.setCurrentForm(null);
		}
		RelationalQualification.OPERATOR operator = qual.getOperator();

		// A value set query on the right whose reported type is DIARY is refused outright.
		if (rightOperand instanceof ValueSetQueryOperand
				&& rightType == DataType.DIARY) {
			throw new ARException(2, 313);
		} 
		//if left or right is null
		if (operator == RelationalQualification.OPERATOR.In
				&& (leftType == DataType.NULL || rightType == DataType.NULL)) {
			String leftOperandStr = (leftType != DataType.NULL) ? leftOperand.toString() : "null";
			String rightOperandStr = (rightType != DataType.NULL) ? rightOperand.toString() : "null";
			throw new ARException(
					2,
					313,
					"For In|Not In operators left operand can not be NULL and right operand should have at least one value: "
							+ "leftOperand: " + leftOperandStr + ", right operand: " + rightOperandStr);
		}
		// When verifyRelOpDataTypes rejects the type pair, verifySpecialCasesForRelOp gets the
		// last word and throws 313 unless one of its exceptions applies.
		if (!verifyRelOpDataTypes(validationContext, leftType, rightType,
				operator, leftOperand, rightOperand)) {
			// To handle some special cases:
			verifySpecialCasesForRelOp(validationContext, leftType, rightType,
					leftOperand, rightOperand);
		}

		// $DEFAULT$ operands are not allowed in workflow and table field qualifications
		if (!(validationContext.isActiveLink()
				|| validationContext.isFilter()
				|| validationContext.isEscalation()
				|| validationContext.isRunIf() || validationContext
					.getQualificationCategory() == QualificationValidationContext.QualificationCategory.TABLE_FIELD_CRITERION)

				|| !(leftOperand instanceof ValueOperand
						&& ((ValueOperand) leftOperand).getValue().getDataType() == DataType.KEYWORD && ((ValueOperand) leftOperand)
						.getValue().getValue() == Keyword.DEFAULT)
				&& !(rightOperand instanceof ValueOperand
						&& ((ValueOperand) rightOperand).getValue().getDataType() == DataType.KEYWORD && ((ValueOperand) rightOperand)
						.getValue().getValue() == Keyword.DEFAULT)) {
			// a TIME value compared with a date/time expression is converted to the expression's type
			if (leftOperand instanceof BinaryArithmeticExpressionForQual
					&& DataType.isTimeDataType(leftType) && rightOperand instanceof ValueOperand
					&& rightType != null && rightType.equals(DataType.TIME)) {
				// Example: an arithmetic expression typed DATE compared with a TIME value replaces
				// the value operand with its DATE conversion; an expression typed TIME rewrites
				// the value through the TIME conversion.
				convertTimeValueOperand((ValueOperand) rightOperand,
						leftType);
			} else if (rightOperand instanceof BinaryArithmeticExpressionForQual
					&& DataType.isTimeDataType(rightType) && leftOperand instanceof ValueOperand
					&& leftType != null && leftType.equals(DataType.TIME)) {
				convertTimeValueOperand((ValueOperand) leftOperand,
						rightType);
			} else if (leftOperand instanceof ValueOperand
					&& rightOperand instanceof ValueOperand && leftType != rightType
					&& DataType.isTimeDataType(leftType)
					&& DataType.isTimeDataType(rightType)) {
				// Two plain values of different date/time types: the right one is converted to the
				// left one's type, so DATE on the left and TIME on the right turns the right value
				// into a DATE.
				convertTimeValueOperand((ValueOperand) rightOperand, leftType);
			} else if (leftOperand instanceof BinaryArithmeticExpressionForQual
					&& rightOperand instanceof BinaryArithmeticExpressionForQual
					&& leftType != rightType && DataType.isTimeDataType(leftType)
					&& DataType.isTimeDataType(rightType)) {
				// Two expressions are not converted, so differing date/time types between them are
				// an error.
				throw new ARException(2,
						313,
						"Date/Time data types do not match in arithmetic operands");
			}

		} else {
			// Reached only in active link, filter, escalation, run-if or table field contexts when
			// either operand is the DEFAULT keyword.
			throw new ARException(2,
					198);
		}

	}

	/**
	 * True for a transaction value of the password field compared NotEqual with NULL, in either
	 * operand order; the caller then skips all other checks. Because getField is called with a
	 * FieldTranOperand, outside filters this throws 242 instead of returning.
	 */
	private boolean isPasswordNotEqNULLQual(
			QualificationValidationContext validationContext,
			RelationalQualification qual) throws ARException {
		ArithmeticOrRelationalOperand leftOperand = qual.getLeftOperand();
		ArithmeticOrRelationalOperand rightOperand = qual.getRightOperand();

		Field field = null;
		if (qual.getOperator().equals(
				RelationalQualification.OPERATOR.NotEqual)) {
			if ((leftOperand instanceof FieldTranOperand && rightOperand instanceof ValueOperand)
					&& (((ValueOperand) rightOperand).getValue().getDataType() == DataType.NULL)) {
				field = getField(validationContext,
						(FieldOperand) leftOperand);
				if (field != null
						&& field.getId() == ReservedFieldId.PASSWORD.id()) {
					return true;
				}
			}

			if ((rightOperand instanceof FieldTranOperand && leftOperand instanceof ValueOperand)
					&& (((ValueOperand) leftOperand).getValue().getDataType() == DataType.NULL)) {
				field = getField(validationContext,
						(FieldOperand) rightOperand);
				if (field != null
						&& field.getId() == ReservedFieldId.PASSWORD.id()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Replaces the operand's value with its conversion to TIME, DATE or TIME_OF_DAY; for any other
	 * target type the same value is set back. Conversion errors come out as the ARException from
	 * DatatypeConversionUtil.
	 */
	private void convertTimeValueOperand(ValueOperand valueOperand,
			DataType convertToDataType) throws ARException {
		ValueOperand rightOperand = valueOperand;
		Value rightValue = rightOperand.getValue();
		switch (convertToDataType) {
		case TIME:
			rightValue = DatatypeConversionUtil.convertValueToTime(rightValue);
			break;
		case DATE:
			rightValue = DatatypeConversionUtil.convertValueToDate(rightValue);
			break;
		case TIME_OF_DAY:
			rightValue = DatatypeConversionUtil
					.convertValueToTimeOfDay(rightValue);
			break;
		default:
			break;
		}
		rightOperand.setValue(rightValue);
	}

	/**
	 * Depth-first: nested binary expressions on each side are converted first, then value operands
	 * directly under this node. The operand must be a BinaryArithmeticExpressionForQual or the
	 * cast fails; unary expressions and field operands are left as they are.
	 */
	protected void convertTimeArithmeticExpression(
			ArithmeticOrRelationalOperand arithmeticOperand,
			DataType convertToDataType) throws ARException {
		BinaryArithmeticExpressionForQual binArithmeticOperand = (BinaryArithmeticExpressionForQual) arithmeticOperand;
		ArithmeticOrRelationalOperand left = binArithmeticOperand.getLeft();
		ArithmeticOrRelationalOperand right = binArithmeticOperand.getRight();

		if (left instanceof BinaryArithmeticExpressionForQual) {
			convertTimeArithmeticExpression(left, convertToDataType);
		}

		if (right instanceof BinaryArithmeticExpressionForQual) {
			convertTimeArithmeticExpression(right, convertToDataType);
		}

		if (left instanceof ValueOperand) {
			convertTimeValueOperand((ValueOperand) left, convertToDataType);
		}

		if (right instanceof ValueOperand) {
			convertTimeValueOperand((ValueOperand) right, convertToDataType);
		}
	}

	/**
	 * Accepts without throwing an INTEGER compared with the request id field on the other side,
	 * and any pair where exactly one side is NULL; every other pair throws 313. Example: CHAR
	 * against NULL passes, while NULL against NULL with an ordering operator throws because the
	 * two types are equal.
	 */
	protected void verifySpecialCasesForRelOp(
			QualificationValidationContext validationContext,
			DataType leftType, DataType rightType,
			ArithmeticOrRelationalOperand leftOperand,
			ArithmeticOrRelationalOperand rightOperand) throws ARException {
		boolean isLeftRequestId = leftOperand instanceof FieldOperand
				&& ((FieldOperand) leftOperand).getFieldId() == CoreField.REQUEST_ID
						.id();
		boolean isRightRequestId = rightOperand instanceof FieldOperand
				&& ((FieldOperand) rightOperand).getFieldId() == CoreField.REQUEST_ID
						.id();
		boolean isBadRelOp = (rightType == DataType.INTEGER && isLeftRequestId)
				|| (leftType == DataType.INTEGER && isRightRequestId)
				|| (rightType != leftType)
				&& (rightType == DataType.NULL || leftType == DataType.NULL);
		if (!isBadRelOp) {
			throw new ARException(2,
					313);
		}
	}

	/**
	 * Tries its rules in order: NULL on either side allows only Equal and NotEqual; Like needs
	 * character-like types, with COLUMN allowed against them; equal types pass; a value operand
	 * convertible to the other side's type passes; then a table keyed by the left type; and last,
	 * exceptions keyed by the right type for table, column, page and pool types. Example: INTEGER
	 * against TIME passes in the INTEGER case, while TIME against ENUM fails unless a value
	 * converts.
	 */
	protected boolean verifyRelOpDataTypes(
			QualificationValidationContext validationContext,
			DataType leftType, DataType rightType,
			RelationalQualification.OPERATOR operator,
			ArithmeticOrRelationalOperand leftOperand,
			ArithmeticOrRelationalOperand rightOperand) {
		if (leftType == DataType.NULL || rightType == DataType.NULL) {
			if (operator == RelationalQualification.OPERATOR.Equal
					|| operator == RelationalQualification.OPERATOR.NotEqual) {
				return true;
			}
			return false;
		}
		// Example: COLUMN Like CHAR passes, COLUMN Like INTEGER fails, and CHAR Like COLUMN passes
		// through the right-side COLUMN rule.
		if (operator == RelationalQualification.OPERATOR.Like) {
			if (leftType == DataType.COLUMN) {
				if (rightType != DataType.COLUMN
						&& !DataType.isCharacterDataTypeWithAttach(rightType)) {
					return false;
				}
				return true;
			}
			if (rightType == DataType.COLUMN) {
				return DataType.isCharacterDataTypeWithAttach(leftType);
			}
			// For non-columns like can operate between CHAR, DIARY, and
			// ATTACHMENT data types
			if (DataType.isCharacterDataTypeWithAttach(leftType)
					&& DataType.isCharacterDataTypeWithAttach(rightType)) {
				return true;
			}
			return false;
		}
		if (leftType == rightType) {
			return true;
		}

		// Only value operands are tried; a CHAR literal against a TIME field passes when
		// DatatypeConversionUtil reports that the literal converts to TIME.
		if (canConvertOperands(leftType, rightType, leftOperand, rightOperand)) {
			return true;
		}

		
		switch (leftType) {
		
		case INTEGER:
		case ULONG:
			
			// Can compare with decimal or real after converting
			if (DataType.isNumericDataType(rightType)) {
				return true;
			}
			else if (DataType.isTimeDataType(rightType) || rightType == DataType.ENUM) {
				return true;
			}
			break;
		case REAL:
		case DECIMAL:
			// Can compare with real or decimal after converting
			if (DataType.isNumericDataType(rightType)) {
				return true;
			}
			break;
		case CHAR:
			// Can compare with other types of character fields
			if (DataType.isCharacterDataTypeWithAttach(rightType)) {
				return true;
			}
			// Note: A character can be cast into a currency. So a character can
			// compare with currency.
			if (rightType == DataType.CURRENCY) {
				// Only a character field compared with the whole-currency part of a currency field
				// is refused; a character literal, or any other currency part, passes.
				if (leftOperand instanceof FieldOperand) {
					if ((rightOperand instanceof CurrencyFieldOperand)
							&& ((CurrencyFieldOperand) rightOperand)
									.getCurrencyPart().getPartTag() == CurrencyPartType.AR_CURRENCY_PART_FIELD) {
						return false;
					}
				}
				
				return true;
			}
			break;
		case DIARY:
		case ATTACHMENT:
		case VIEW:
		case DISPLAY:
			// Can compare with any character based data types. Watch for
			// conversion issues.
			if (DataType.isCharacterDataTypeWithAttach(rightType)) {
				return true;
			}
			break;
		case ENUM:
			if (rightType == DataType.INTEGER || rightType == DataType.ULONG) {
				return true;
			}
			break;
		case TIME:
			// Can compare date time with time, Integer and unsigned Integer also
			if (DataType.isTimeDataType(rightType) || rightType == DataType.INTEGER || rightType == DataType.ULONG) {
				return true;
			}
			break;
		case CURRENCY:
			// Currency can compare with any numeric datatype
			if (DataType.isNumericDataType(rightType)) {
				return true;
			}
			// Currency can be cast into character and compare with it
			if (rightType == DataType.CHAR) {
				// Mirror of the CHAR case: the whole-currency part of a currency field against a
				// character field operand is refused, anything else passes.
				if (leftOperand instanceof CurrencyFieldOperand) {
					if ((rightOperand instanceof FieldOperand)
							&& ((CurrencyFieldOperand) leftOperand)
									.getCurrencyPart().getPartTag() == CurrencyPartType.AR_CURRENCY_PART_FIELD) {
						return false;
					}
				}
				
				return true;
			}
			break;
		case DATE:
		case TIME_OF_DAY:
			// Can compare with integer, time , and uint
			if (rightType == DataType.INTEGER || rightType == DataType.TIME || rightType == DataType.ULONG) {
				return true;
			}
			break;
		case TABLE:
		case COLUMN:
			// table and column fields are comparable in active links, filters
			// and table field qualifications
			if (validationContext.isActiveLink()
				|| validationContext.isFilter()
				|| (validationContext.getQualificationCategory() == QualificationValidationContext.QualificationCategory.TABLE_FIELD_CRITERION)) {
				return true;
			}
			break;
		// Page fields compare only with integers and only inside active links.
		case PAGE:
			if (validationContext.isActiveLink() && rightType == DataType.INTEGER) {
				return true;
			}
			break;
		case PAGE_HOLDER:
		case ATTACHMENT_POOL:
			if (validationContext.isActiveLink()) {
				return true;
			}
			break;
		default:
			break;
		}
		// special cases
		if (isRightDatatypeSpecialCaseCompatible(validationContext, leftType,
				rightType)) {
			return true;
		}
		return false;
	}

	/**
	 * True when the right value converts to the left type or the left value converts to the right
	 * type; operands that are not plain values never convert.
	 */
	private boolean canConvertOperands(DataType leftType, DataType rightType,
			ArithmeticOrRelationalOperand leftOperand,
			ArithmeticOrRelationalOperand rightOperand) {
		boolean canConvert = false;
		if (canConvertValueOperandToDataType(leftType, rightOperand)
				|| canConvertValueOperandToDataType(rightType, leftOperand)) {
			canConvert = true;
		}
		return canConvert;
	}

	private boolean canConvertValueOperandToDataType(DataType dataType,
			ArithmeticOrRelationalOperand operand) {
		boolean canConvert = false;
		if (operand != null && operand instanceof ValueOperand) {
			Value value = ((ValueOperand) operand).getValue();
			canConvert = DatatypeConversionUtil.canConvertValueToDataType(
					value, dataType);
			return canConvert;
		}
		return canConvert;
	}

	/**
	 * Right-side counterpart of the TABLE, COLUMN, PAGE, PAGE_HOLDER and ATTACHMENT_POOL cases,
	 * used when the left type's case did not accept the pair.
	 */
	private boolean isRightDatatypeSpecialCaseCompatible(
			QualificationValidationContext validationContext,
			DataType leftType, DataType rightType) {
		switch (rightType) {
		case TABLE:
		case COLUMN:
			// table and column fields are comparable in active links, filters
			// and table field qualifications
			if (validationContext.isActiveLink()
					|| validationContext.isFilter()
					|| (validationContext.getQualificationCategory() == QualificationValidationContext.QualificationCategory.TABLE_FIELD_CRITERION)) {
				return true;
			}
			break;
		case PAGE:
			if (validationContext.isActiveLink()
					&& leftType == DataType.INTEGER) {
				return true;
			}
			break;
		case PAGE_HOLDER:
		case ATTACHMENT_POOL:
			if (validationContext.isActiveLink()) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Dispatches on the operand's runtime class to the matching verifier and returns the type it
	 * reports; the first matching branch wins. A null operand or an unhandled class gives
	 * DataType.NULL without any error, which callers treat as an untyped side.
	 */
	protected DataType verifyArithmeticOrRelationalOperand(
			QualificationValidationContext validationContext,
			ArithmeticOrRelationalOperand operand) throws ARException {
		if (operand instanceof BinaryArithmeticExpressionForQual) {
			return verifyBinaryArithmeticExpressionForQual(validationContext,
					(BinaryArithmeticExpressionForQual) operand);
		} else if (operand instanceof UnaryArithmeticExpressionForQual) {
			return verifyUnaryArithmeticExpressionForQual(validationContext,
					(UnaryArithmeticExpressionForQual) operand);
		} else if (operand instanceof ValueOperand) {
			return verifyValueOperand((ValueOperand) operand, validationContext);
		} else if (operand instanceof ValueListOperand) {
			return verifyValueListOperand((ValueListOperand) operand, validationContext);
		} else if (operand instanceof FieldOperand) {
			return verifyFieldOperand(validationContext, (FieldOperand) operand);
		} else if (operand instanceof CurrencyFieldOperand) {
			return verifyCurrencyFieldOperand((CurrencyFieldOperand) operand, validationContext);
		} else if (operand instanceof StatusHistoryOperand) {
			return verifyStatusHistoryOperand((StatusHistoryOperand) operand, validationContext);
		} else if (operand instanceof ValueSetQueryOperand) {
			return verifyValueSetQueryOperand((ValueSetQueryOperand) operand, validationContext);
		} else if (operand instanceof FunctionOperand) {
			return verifyFunctionOperand((FunctionOperand) operand, validationContext);
		} else if (operand instanceof CaseOperand) {
			return verifyCaseOperand((CaseOperand) operand, validationContext);
		} else if (operand instanceof TopQuery) {
			return verifyTopQueryOperand((TopQuery) operand, validationContext);
		} else if(operand instanceof FieldAliasOperand) {
		    return verifyFieldAliasOperand((FieldAliasOperand) operand, validationContext);
		} else if(operand instanceof JavaBeanExpression) {
			return verifyJavaBeanExpressionOperand((JavaBeanExpression)operand,validationContext);
		}else if(operand instanceof ValueExpression){
			return verifyValueExpressionOperand((ValueExpression) operand,validationContext);
		}
		return DataType.NULL;
	}

	/**
	 * Only the first bean property is examined. An integer property is a field id looked up in the
	 * first data store only; a string property is typed through getEventFieldDataType when the
	 * context has an event type name; anything else is NULL. A null first store throws 9983, while
	 * an unknown field adds message 311 and marks the operand invalid instead of throwing.
	 */
	private DataType verifyJavaBeanExpressionOperand(JavaBeanExpression operand, QualificationValidationContext validationContext) throws ARException {
		int fieldId = -1;
		if ((operand != null) && (operand.getBeanProperties() != null) && operand.getBeanProperties().get(0).getPropertyType()==JavaBeanProperty.PropertyType.INTEGER){
			fieldId = ((JavaBeanIntegerProperty) operand.getBeanProperties().get(0)).getId();
		} else {
			String eventName = validationContext.getEventTypeName();
			if (StringUtils.isNotBlank(eventName)
					&& (operand != null)
					&& (operand.getBeanProperties() != null)
					&& operand.getBeanProperties().get(0)
					.getPropertyType() == JavaBeanProperty.PropertyType.STRING) {
				String fieldName = ((JavaBeanStringProperty) operand
						.getBeanProperties().get(0)).getName();
				return getEventFieldDataType(eventName, fieldName);
			} else {
				return (DataType.NULL);
			}
		}
		
			QueryFieldLocator operandFieldLocator = new QueryFieldLocatorImpl(fieldId);
			Field field = null;
			if (validationContext.getDataStores() != null) {
				FieldAwareDataStore store = validationContext.getDataStores().get(0);
				if (store == null) {
					throw new ARException(2, 9983,
							operandFieldLocator.toString());
				}
				field = store.getField(operandFieldLocator);
				if (field != null) {
					if (operand != null)
						operand.setValid(true);
					return field.getDataType();
				}
			}
			if (field == null) {
				validationContext.addMessage(1, 311,
						createFormAndFieldLocatorErrMsg(validationContext.getCurrentForm(), operandFieldLocator));
				if (operand != null)
					operand.setValid(false);
			}
			
		return DataType.NULL;
	}

	/**
	 * Types event fields named by a string; returns CHAR for every event and field name, and is
	 * protected so subclasses can return another type.
	 */
	protected DataType getEventFieldDataType(String eventName,
			String fieldName) {
		return (DataType.CHAR);
	}


	/**
	 * Case expressions need a filter or the advanced query API. The else branch is validated
	 * strictly, then the switch or qualified form; the result type comes from that form's first
	 * then branch, not from the else branch, and any other CaseOperand subtype gives null.
	 */
	private DataType verifyCaseOperand(CaseOperand operand, QualificationValidationContext validationContext) throws ARException {
		verifyAdvanceQueryApi(validationContext, null);
		validateArithmeticOrRelationalOperand(validationContext, true, operand.getElse());
		if (operand instanceof SwitchCaseOperand) {
			return verifySwitchCaseOperand((SwitchCaseOperand)operand, validationContext);
		}
		else if (operand instanceof QualifiedCaseOperand) {
			return verifyQualifiedCaseOperand((QualifiedCaseOperand)operand, validationContext);
		}
		return null;
	}

	/**
	 * Example: CASE status WHEN 0 THEN a CHAR value WHEN 1 THEN an INTEGER value returns CHAR, the
	 * type of the first then branch in the map's iteration order; the branch types are not
	 * compared. An empty map returns null.
	 */
	private DataType verifySwitchCaseOperand(SwitchCaseOperand operand, QualificationValidationContext validationContext) throws ARException {
		validateArithmeticOrRelationalOperand(validationContext, true, operand.getSwitch());
		Map<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThenList = operand.getWhenThenList();
		DataType returnDataType = null;
		for (Map.Entry<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThen : whenThenList.entrySet()) {
			validateArithmeticOrRelationalOperand(validationContext, true, whenThen.getKey());
			DataType dataType = validateArithmeticOrRelationalOperand(validationContext, true, whenThen.getValue());
			if (returnDataType == null) {
				returnDataType = dataType;
			}
		}
		return returnDataType;
	}

	/**
	 * Each when qualification goes through the full verifyQualification, using the overload
	 * without a workflow context, so its errors throw like any other qualification error.
	 */
	private DataType verifyQualifiedCaseOperand(QualifiedCaseOperand operand, QualificationValidationContext validationContext) throws ARException {
		Map<Qualification, ArithmeticOrRelationalOperand> whenThenList = operand.getWhenThenList();
		DataType returnDataType = null;
		for (Map.Entry<Qualification, ArithmeticOrRelationalOperand> whenThen : whenThenList.entrySet()) {
			verifyQualification(validationContext, whenThen.getKey());
			DataType dataType = validateArithmeticOrRelationalOperand(validationContext, true, whenThen.getValue());
			if (returnDataType == null) {
				returnDataType = dataType;
			}
		}
		return returnDataType;
	}

	/**
	 * Checks that the function is allowed here and has a valid argument count, validates every
	 * argument strictly, and returns a type. Functions outside isAllowedInEntryApi fail with 230,
	 * and Oldvalue and Newvalue are refused outside filters.
	 */
	protected DataType verifyFunctionOperand(FunctionOperand operand,
			QualificationValidationContext validationContext)
			throws ARException {
		FunctionCode code = operand.getFunctionCode();
	
		verifyAdvanceQueryApi(validationContext, code != null ? code.getFunctionName() : null);

	    if (!FunctionCode.isAllowedInEntryApi(code)) 
	    	throw new ARException(2, 230, 
	    			code != null ? code.getFunctionName() : "");
	    
	    // oldvalue and newvalue are only allowed in filters
	    if (! validationContext.isFilter() && (FunctionCode.Oldvalue.equals(code) || FunctionCode.Newvalue.equals(code))) {
	    	throw new ARException(2, 230, 
	    			code != null ? code.getFunctionName(): "");
	    }
	    		
		List<ArithmeticOrRelationalOperand> operandList = operand.getParameterList();
		if (!FunctionCode.isCustomFunction(code)) {
			if (operandList == null && code.getMaximumNumberOfArguments() > 0) {
				throw new ARException(2, 233, code.getFunctionName());
			}
			// Example: a function with a minimum of 1 and a maximum of 2 arguments passes with 1
			// or 2 and, only when it is variadic, also with 3. Custom functions skip this test and
			// are counted in validateCustomDbFunction.
			if (operandList.size() < code.getMinimumNumberOfArguments()
					|| (!code.isVarArgs() && operandList.size() > code.getMaximumNumberOfArguments())) {
				throw new ARException(2, 233, code.getFunctionName());
			}
		}
		// Date part and date/time argument checks run before the generic argument validation.
		validateFunctionParameters(validationContext, code, operand.getParameterList());
		// Unless a rule below overrides it, the function takes the type of its first argument; an
		// empty argument list gives null.
		DataType returnDataType = validateArithmeticOrRelationalOperandList(validationContext, operandList, true);
	    
		// Counting and date-part extraction functions return INTEGER, date arithmetic returns
		// TIME, and custom db functions return the type declared on their FunctionCode.
		if ((code == FunctionCode.DBCount) || (code == FunctionCode.Datediff) || (code == FunctionCode.Day)
				|| (code == FunctionCode.Year) || (code == FunctionCode.Month) || (code == FunctionCode.Quarter)
				|| (code == FunctionCode.Datenum) || (code == FunctionCode.Week) || (code == FunctionCode.Weekday)
				|| (code == FunctionCode.Hour) || (code == FunctionCode.Minute) || (code == FunctionCode.Second)
				|| (code == FunctionCode.CharIndex) || (code == FunctionCode.Length) || (code == FunctionCode.SecurityLabelChange)) {
			returnDataType = DataType.INTEGER;
		} else if ((code == FunctionCode.Dateadd) || (code == FunctionCode.Currentdate) || (code == FunctionCode.FirstDayOf)) {
			returnDataType = DataType.TIME;
		}
		if (FunctionCode.isCustomFunction(code)) {
			validateCustomDbFunction(validationContext,code,operand.getParameterList());
			returnDataType = code.getFunctionReturnDataType();
		}
	    
		return returnDataType;
	}

	/**
	 * The first parameter must be a value operand holding the custom function's name; the rest are
	 * its arguments, so declared argument i is parameterList.get(i). The definition is looked up
	 * for the configured db type. Variadic functions stop after the minimum count check; the
	 * others are matched slot by slot against the declared argument types, each argument receives
	 * its JDBC type, and, when common configuration enables it, each type must be compatible.
	 */
	protected void validateCustomDbFunction(QualificationValidationContext validationContext, FunctionCode code,
			List<ArithmeticOrRelationalOperand> parameterList) throws ARException {
		DBConfiguration cf = configurator.getConfiguration(DBConfiguration.class);
		String dbType = cf.getDbType();
		if (!(parameterList.get(0) instanceof ValueOperand)) {
			throw new ARException(2, 230,
					new StringBuilder(String.valueOf(code.getFunctionName())).append(", custom db function name should be a string value : ").append(parameterList.get(0)).toString());
		}
		String customfunctionName = ((ValueOperand) parameterList.get(0)).getValue().getStringValue();
		
		JDBCFunction jdbcFunction = jdbcService.getFunctionByNameAndDBType(customfunctionName, dbType);
		// Example: a minimum of 2 with parameters [name, a] leaves 1 argument and fails with 8571;
		// a null minimum skips the test.
		if (jdbcFunction.getFunctionMinimumArgsCount() != null 
				&& parameterList.size() - 1 < jdbcFunction.getFunctionMinimumArgsCount()) {
			throw new ARException(2, 8571,
					new StringBuilder("minimum parameters not present for the function ").append(customfunctionName).toString());
		}
		
		Integer varArgFunction = jdbcFunction.getFunctionIsVarArg();
		if (varArgFunction != null && varArgFunction == JDBC_CUSTOM_FUNCTION_IS_VARARG){
			return;
		}
		
		CommonConfiguration commonCf = configurator.getConfiguration(CommonConfiguration.class);
		boolean doCustonDbFunctionValidation = commonCf.isCustomDbFunctionValidation();
		String functionArgumentTypeInForm = "";
		Class<?> cls = JDBCFunctionImpl.class;
		Method method = null;
		Object[] objArray = null;
		
		// argument types are read through the getFunctionArg1..getFunctionArg10 getters
		for (int i = 1; i <= JDBC_CUSTOM_FUNCTION_MAX_ARG_LIMIT; i++) {
			// Any reflection failure, such as an absent getter, becomes 8574.
			try {
				method = cls.getDeclaredMethod(JDBC_CUSTOM_FUNCTION_ARG_RETRIVER_METHOD + i);
				functionArgumentTypeInForm = (String) method.invoke(jdbcFunction, objArray);
			} catch (Exception e) {
				throw new ARException(2, 8574,
						"Some error occured fetching functions parameters type ");
			}

			// Example: arguments 1 and 2 declared with parameters [name, a]: at i = 2 the index
			// equals the list size, so 8572 reports a declared argument that was not passed. With
			// [name, a, b, c] and argument 3 undeclared, i = 3 reports a passed argument that is
			// not declared.
			if (functionArgumentTypeInForm != null) {

				if (i >= parameterList.size()) {
					throw new ARException(
							2,
							8572,
							new StringBuilder("Argument ").append(i)
									.append(" is defined in AR System JDBC:Generic Db Functions form but not passed in the function")
									.toString());
				}

				// The JDBC type is stored on the argument operand itself, so it is set even when
				// compatibility checking is turned off.
				parameterList.get(i).setJDBCDataType(JDBCDataType.getJDBCDataTypeByValue(functionArgumentTypeInForm));
				if (doCustonDbFunctionValidation) {
					boolean dataTypeCompatible = checkForDataCompatibility(functionArgumentTypeInForm,
							parameterList.get(i));
					if (!dataTypeCompatible) {
						throw new ARException(2, 8573,
								new StringBuilder("Argument ").append(i).append("  passed to function ")
										.append(customfunctionName).append(" have dataType [")
										.append(getOperandDataType(parameterList.get(i)))
										.append("] , which is not compatible with function argument type defined in AR System JDBC:Generic Db Functions Form ")
										.append("[").append(JDBCDataType.getTypeByValue(functionArgumentTypeInForm))
										.append("]").toString());
					}
				}
			} else if (i < parameterList.size()) {
				throw new ARException(
						2,
						8572,
						new StringBuilder("Argument ").append(i)
								.append(" is passed in function but not defined in AR System JDBC:Generic Db Functions form")
								.toString());
			}
		}
	}

	/**
	 * Maps the declared JDBC type to the DataTypes it accepts; ANY accepts everything and a
	 * declared type matching no branch accepts nothing. For date-time, date-only and time-only
	 * arguments a literal passes only as a CHAR value, while other operands need a matching
	 * date/time type.
	 */
	private boolean checkForDataCompatibility(String expectedDataType, ArithmeticOrRelationalOperand operand)
			throws ARException {
		boolean dataCompatible = false;
		if (expectedDataType.equals(JDBCDataType.ANY.getValue())) {
			dataCompatible = true;
		} else {
			if (expectedDataType.equals(JDBCDataType.INTEGER.getValue())) {
				dataCompatible = checkForDataCompatibility(operand, DataType.INTEGER, DataType.REAL, DataType.DECIMAL, DataType.ULONG);
			}
			if (expectedDataType.equals(JDBCDataType.CHAR.getValue())) {
				dataCompatible = checkForDataCompatibility(operand, DataType.CHAR, DataType.ENUM);
			}
			if (expectedDataType.equals(JDBCDataType.KEYWORD.getValue())
					|| expectedDataType.equals(JDBCDataType.JOINEDKEYWORD.getValue())) {
				dataCompatible = checkForDataCompatibility(operand, DataType.CHAR);
			}

			if (expectedDataType.equals(JDBCDataType.DATETIME.getValue())) {
				if (operand instanceof ValueOperand) {
					dataCompatible = checkForValueOperandCompatibilityWithDateTime(operand);
				} else
					dataCompatible = checkForDataCompatibility(operand, DataType.DATE, DataType.TIME_OF_DAY,
							DataType.TIME);
			}

			if (expectedDataType.equals(JDBCDataType.DECIMAL.getValue())) {
				dataCompatible = checkForDataCompatibility(operand, DataType.INTEGER, DataType.ULONG, DataType.DECIMAL,
						DataType.REAL);
			}
			if (expectedDataType.equals(JDBCDataType.DATEONLY.getValue())) {
				if (operand instanceof ValueOperand) {
					dataCompatible = checkForValueOperandCompatibilityWithDateTime(operand);
				} else
					dataCompatible = checkForDataCompatibility(operand, DataType.DATE);
			}
			if (expectedDataType.equals(JDBCDataType.TIMEONLY.getValue())) {
				if (operand instanceof ValueOperand) {
					dataCompatible = checkForValueOperandCompatibilityWithDateTime(operand);
				} else
					dataCompatible = checkForDataCompatibility(operand, DataType.TIME_OF_DAY);
			}
		}
		return dataCompatible;
	}

	/**
	 * A literal for a date or time argument is accepted only as a character string; a literal
	 * already typed TIME or DATE is refused.
	 */
	private boolean checkForValueOperandCompatibilityWithDateTime(ArithmeticOrRelationalOperand operand) {
	
		boolean dataCompatible = false;
		Value val = ((ValueOperand) operand).getValue();
		if (val.getDataType() == DataType.CHAR) {
			dataCompatible = true;
		}
		
		return dataCompatible;
	}

	/**
	 * An operand whose type reads as NULL is accepted; otherwise its type must be one of those
	 * listed. Example: an INTEGER field checked against DATE, TIME_OF_DAY and TIME fails.
	 */
	private boolean checkForDataCompatibility(ArithmeticOrRelationalOperand operand, DataType... dataTypes) throws ARException {
		List<DataType> dataTypesList = Arrays.asList(dataTypes);
		boolean dataCompatible = false;
		DataType type = getOperandDataType(operand);
		if (type == DataType.NULL) {
			dataCompatible = true;
		} else if (dataTypesList.contains(type))
			dataCompatible = true;

		return dataCompatible;
	}

	/**
	 * Reads a type without validating: the stored field type for field operands, as set earlier by
	 * verifyFieldOperand, the value's type, the recorded case or function return type, the inner
	 * type for unary expressions, and the operand type code for binary expressions. For direct db
	 * function calls the return type comes from the JDBC service for the configured db type. Later
	 * matching branches override earlier ones; anything unmatched is NULL.
	 */
	private DataType getOperandDataType(ArithmeticOrRelationalOperand operand) throws ARException {
		
		DataType type = DataType.NULL;

		if (operand instanceof FieldOperand) {
			type = ((FieldOperand) operand).getOperandFieldDataType();
		}
		if (operand instanceof ValueOperand) {
			type = ((ValueOperand) operand).getValue().getDataType();
		}
		if (operand instanceof CaseOperand) {
			type = ((CaseOperand) operand).getReturnDataType();
		}
		if (operand instanceof FunctionOperand) {
			DBConfiguration cf = configurator.getConfiguration(DBConfiguration.class);
			String dbType = cf.getDbType();
			if (((FunctionOperand) operand).getFunctionCode() == FunctionCode.ARDIRECTDBFUNCTION) {
				FunctionOperand domainOperand = (FunctionOperand) operand;
				if(jdbcService != null && operand != null)
				{
					String functionName = ((ValueOperand)domainOperand.getParameterList().get(0)).getValue().getStringValue();
					return jdbcService.getFunctionReturnType(functionName, dbType);
				}
			}
			else 
			type = ((FunctionOperand) operand).getFunctionReturnDataType();
		}
		if (operand instanceof UnaryArithmeticExpressionForQualImpl) {
			ArithmeticOrRelationalOperand op = ((UnaryArithmeticExpressionForQualImpl) operand).getOperand();
			type = getOperandDataType(op);
		}
		if (operand instanceof BinaryArithmeticExpressionForQualImpl) {
			ArithmeticOrRelationalOperand.OperandType op = ((BinaryArithmeticExpressionForQualImpl) operand).getOperandType();
			return DataType.toDataType(op.toInt());
		}
		return type;
	}

	/**
	 * These checks apply only to date-related functions called through the advanced query API;
	 * filters and other contexts skip them.
	 */
	private void validateFunctionParameters(QualificationValidationContext validationContext, FunctionCode code, List<ArithmeticOrRelationalOperand> parameterList)	throws ARException {
		if (FunctionCode.isDateRelatedFunction(code) && validationContext.isAdvancedQueryApi()) {
			enforceDateTimeDataType(validationContext, code, parameterList);
			validateDatePart(validationContext, code, parameterList);
		}
	}

	/**
	 * For the four functions that take a date part, the first argument must be a non-null CHAR
	 * literal naming one. Allowed parts: Dateadd Day, Week, Year, Month; Datediff Day, Week,
	 * Second; Datename Month, Weekday; Datenum any part except Hour, Minute, Quarter and Second. A
	 * name for which toDatePart returns null fails in every case, and since code is known here,
	 * the error text is the function name.
	 */
	private void validateDatePart( QualificationValidationContext validationContext,	FunctionCode code, List<ArithmeticOrRelationalOperand> parameterList) throws ARException {
		if (code == FunctionCode.Datename || code == FunctionCode.Datediff || code == FunctionCode.Datenum
			|| code == FunctionCode.Dateadd) {
			if (!(parameterList.get(0) instanceof ValueOperand))
				throw new ARException(2, 230,
						code != null ? code.getFunctionName() : new StringBuilder(", invalid date part. ").append(parameterList.get(0)).toString());
			ValueOperand datePartValue = (ValueOperand) parameterList.get(0);
			if (datePartValue.getValue() == null 
				|| datePartValue.getValue().getDataType() == DataType.NULL 
				|| datePartValue.getValue().getDataType() != DataType.CHAR)
				throw new ARException(2, 230,
						code != null ? code.getFunctionName() : ", datepart should be a non null character value");
			String datePartStr = datePartValue.getValue().getStringValue();
			DatePart datePart = DatePart.toDatePart(datePartStr);
			switch (code) {
				case Dateadd:
					if (!(datePart != null && (datePart == DatePart.Day || datePart == DatePart.Week 
						|| datePart == DatePart.Year || datePart == DatePart.Month)))
						throw new ARException(2, 230,
								code != null ? code.getFunctionName() : new StringBuilder(", dateadd is not supported in  "	).append(datePartStr).toString());
					break;
				case Datediff:
					if (!(datePart != null && (datePart == DatePart.Day 
						|| datePart == DatePart.Week || datePart == DatePart.Second)))
						throw new ARException(2, 230,
								code != null ? code.getFunctionName() : new StringBuilder(", datediff is not supported in  "	).append(datePartStr).toString());
					break;
				case Datename:
					if (!(datePart != null && (datePart == DatePart.Month || datePart == DatePart.Weekday)))
						throw new ARException(2, 230,
								code != null ? code.getFunctionName() : new StringBuilder(", datename is not supported in  "	).append(datePartStr).toString());
					break;
				case Datenum:
					if (!(datePart != null && (datePart != DatePart.Hour 
						&& datePart != DatePart.Minute && datePart != DatePart.Quarter 
						&& datePart != DatePart.Second)))
						throw new ARException(2, 230,
								code != null ? code.getFunctionName():new StringBuilder(", dateNum not supported for ").append(datePartStr).toString());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Picks the argument that holds the date: the first for extraction functions and Time, the
	 * third for Dateadd, the second for Datename and Datenum, and both the second and third for
	 * Datediff. Example: Datediff(day, a, b) checks a and b.
	 */
	private void enforceDateTimeDataType( QualificationValidationContext validationContext,	FunctionCode code, List<ArithmeticOrRelationalOperand> parameterList) throws ARException {
		switch (code) {
				case Month:
				case Day:
				case Year:
				case Weekday:
				case Hour:
				case Minute: 
				case Second: 
				case Quarter: 
				case Week: 
				case Time: 
					enforceDateTimeDataTypeForOperand(validationContext, code, 
							parameterList.get(0));
					break;
					
				case Dateadd:
					enforceDateTimeDataTypeForOperand(validationContext, code, 
							parameterList.get(2));
					break;
					
				case Datename: 
				case Datenum:
					enforceDateTimeDataTypeForOperand(validationContext, code, 
							parameterList.get(1));
					break;
					
				case Datediff:
					enforceDateTimeDataTypeForOperand(validationContext, code, 
							parameterList.get(1));
					enforceDateTimeDataTypeForOperand(validationContext, code, 
							parameterList.get(2));
					break;
					
				default:
					break;
		}
	}

	/**
	 * The argument is validated strictly and must type as TIME or INTEGER; a DATE field passed to
	 * Year fails with 230.
	 */
	private void enforceDateTimeDataTypeForOperand(QualificationValidationContext validationContext,
			FunctionCode code, ArithmeticOrRelationalOperand operand) throws ARException {
		DataType dataType = validateArithmeticOrRelationalOperand(validationContext, true, operand);		
		if (dataType != DataType.TIME && dataType != DataType.INTEGER)
			throw new ARException(2, 230,
				code != null ? new StringBuilder(String.valueOf(code.getFunctionName())).append(" is only supported with datetime field when used in entry apis").toString() 
						: "");
	}

	/**
	 * Advanced expressions are allowed in filters and in advanced query API calls; elsewhere 892
	 * is thrown with the function name, if any, appended.
	 */
	private void verifyAdvanceQueryApi(QualificationValidationContext validationContext, String appendMsg) throws ARException {
		if (!validationContext.isFilter() && !validationContext.isAdvancedQueryApi()) {
			throw new ARException(2, 892, 
					appendMsg != null ? appendMsg : "");
		}
	}

	/**
	 * The status history operand must name an enum value present in the status field of its data
	 * store; its type is TIME for the time part and CHAR otherwise. The store's status field is
	 * expected to be a SelectionField; the assert only runs when assertions are enabled.
	 */
	protected DataType verifyStatusHistoryOperand(StatusHistoryOperand operand,
			QualificationValidationContext validationContext) throws ARException {
		QueryFieldLocator operandFieldLocator = operand.getFieldLocator();
		verifyAggregateFunctionField(operandFieldLocator);
		FieldAwareDataStore store = operandFieldLocator
				.getDataStoreForFieldLocator(validationContext.getDataStores());
		if (store == null)
			throw new ARException(2, 9983,
					operand.getFieldLocator().toString());
		Field field = store.getField(new QueryFieldLocatorImpl(
				ReservedFieldId.CORE_STATUS.id()));
		// make sure the status value is one of the status field's enum items
		assert field != null && field instanceof SelectionField;
		Set<EnumItem> items = ((SelectionField) field).getUnmodifiableValues();
		int statEnum = operand.getStatusHistory().getEnumValue();
		boolean found = false;
		// The loop keeps scanning after a match; found only records whether some item carries the
		// number.
		for (EnumItem item : items) {
			if (item.getEnumItemNumber() == statEnum) {
				found = true;
			}
		}
		if (!found)
			throw new ARException(2,
					171);
		if (operand.getStatusHistory().getType() == StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.TIME) {
			return DataType.TIME;
		} else {
			return DataType.CHAR;
		}
	}

	/**
	 * DB and transaction value forms of a currency field are allowed only in filters. An absent
	 * field is a soft error: message 311 and an invalid operand. The type follows the currency
	 * part: whole field CURRENCY, value and functional DECIMAL, type code CHAR, date TIME; with no
	 * part it is the field's own type, or NULL when the field is absent.
	 */
	protected DataType verifyCurrencyFieldOperand(CurrencyFieldOperand operand,
			QualificationValidationContext validationContext) throws ARException {
		if (!validationContext.isFilter()
				&& (operand instanceof CurrencyFieldDBOperand || operand instanceof CurrencyFieldTranOperand))
			throw new ARException(2,
					242);
		QueryFieldLocator operandFieldLocator = operand.getFieldLocator();
		verifyAggregateFunctionField(operandFieldLocator);
		FieldAwareDataStore store = operandFieldLocator
				.getDataStoreForFieldLocator(validationContext.getDataStores());
		if (store == null)
			throw new ARException(2, 9983,
					operandFieldLocator.toString());
		Field field = store.getField(operandFieldLocator);
		if (field == null) {
			validationContext.addMessage(1,
					311, 
					createFormAndFieldLocatorErrMsg(validationContext.getCurrentForm(), operandFieldLocator));
			operand.setValid(false);
		}
		DataType returnDataType;
		if (field != null) {
			returnDataType = field.getDataType();
		} else {
			returnDataType = DataType.NULL;
		}
		CurrencyPartInfo currencyPartInfo = operand.getCurrencyPart();
		if (currencyPartInfo != null) {
			switch (currencyPartInfo.getPartTag()) {
			case AR_CURRENCY_PART_FIELD:
				returnDataType = DataType.CURRENCY;
				break;
			case AR_CURRENCY_PART_VALUE:
				returnDataType = DataType.DECIMAL;
				break;
			case AR_CURRENCY_PART_TYPE:
				returnDataType = DataType.CHAR;
				break;
			case AR_CURRENCY_PART_DATE:
				returnDataType = DataType.TIME;
				break;
			case AR_CURRENCY_PART_FUNCTIONAL:
				returnDataType = DataType.DECIMAL;
				break;
			default:
				break;
			}
			switch (currencyPartInfo.getPartTag()) {
			case AR_CURRENCY_PART_FIELD:
				returnDataType = DataType.CURRENCY;
				break;
			case AR_CURRENCY_PART_VALUE:
				returnDataType = DataType.DECIMAL;
				break;
			case AR_CURRENCY_PART_TYPE:
				returnDataType = DataType.CHAR;
				break;
			case AR_CURRENCY_PART_DATE:
				returnDataType = DataType.TIME;
				break;
			case AR_CURRENCY_PART_FUNCTIONAL:
				returnDataType = DataType.DECIMAL;
				break;
			default:
				break;
			}
		}
		return returnDataType;
	}

	/**
	 * Looks up the operand's field in the data stores of the validation context.
	 * No database query is performed.
	 */
	private Field getField(QualificationValidationContext validationContext,
			FieldOperand operand) throws ARException {
		// DB and transaction value operands are only valid in filters, so elsewhere they fail with
		// 242 before any lookup.
		if (!validationContext.isFilter()
				&& (operand instanceof FieldDBOperand || operand instanceof FieldTranOperand))
			throw new ARException(2,
					242);
		QueryFieldLocator operandFieldLocator = operand.getFieldLocator();
		verifyAggregateFunctionField(operandFieldLocator);

		FieldAwareDataStore store = null;

		// In table field criteria, data store 0 serves current-screen operands and store 1 serves
		// every other field operand, so such contexts must hold at least two stores.
		if (validationContext.getQualificationCategory() == QualificationValidationContext.QualificationCategory.TABLE_FIELD_CRITERION) {
			if (operand instanceof FieldCurrentOperand) {
				store = operandFieldLocator
						.getDataStoreForFieldLocator(Arrays.asList(validationContext.getDataStores().get(0)));
			} else {
				store = operandFieldLocator
						.getDataStoreForFieldLocator(Arrays.asList(validationContext.getDataStores().get(1)));
			}
		} else {
			store = operandFieldLocator.getDataStoreForFieldLocator(validationContext.getDataStores());
		}
		// An unresolved store returns null on import and for query menu criteria, leaving the
		// decision to the caller; every other case throws 314.
		if (store == null) {
			if (validationContext.isImport()) {
				return null;
			} else {
				if (validationContext.getQualificationCategory() == QualificationValidationContext.QualificationCategory.QUERY_MENU_CRITERION)
				{
					return null;
				} else {
					throw new ARException(2, 314,
						createFormAndFieldLocatorErrMsg(validationContext.getCurrentForm(), operandFieldLocator));
				}
			}
		}
		Field field = store.getField(operandFieldLocator);

		return field;
	}

	/**
	 * Resolves the field, applies the rules for where it may be used, and returns its type. An
	 * absent field is a soft error (message 311, invalid operand, NULL type), except for
	 * current-screen fields in query menu criteria, which get no message and skip every later
	 * rule.
	 */
	protected DataType verifyFieldOperand(QualificationValidationContext validationContext, FieldOperand operand)
			throws ARException {
		boolean isMenuQualification = validationContext.getQualificationCategory() == QualificationValidationContext.QualificationCategory.QUERY_MENU_CRITERION
				&& operand instanceof FieldCurrentOperand;

		Field field = getField(validationContext, operand);
		QueryFieldLocator operandFieldLocator = operand.getFieldLocator();
		if (field == null) {
			if (!isMenuQualification) {
				validationContext.addMessage(1,
						311, 
						createFormAndFieldLocatorErrMsg(validationContext.getCurrentForm(), operandFieldLocator));
				operand.setValid(false);
			}
			return DataType.NULL;
		}

		if (isMenuQualification) {
			return field.getDataType();
		}
		
		// Join criteria of multi-form searches refuse non-display diary fields and character
		// fields with maximum length 0 (9994), page, table, column, control and trim fields (285),
		// and display-only fields other than the FTS form search field (286).
		if (validationContext.getQualificationCategory() == QualificationValidationContext.QualificationCategory.MULTI_FORM_SEARCH_JOIN_CRITERION) {
			if ((field instanceof DiaryField && field.getFieldOption() != Field.FieldOption.DISPLAY)
				|| (field instanceof CharacterField && ((CharacterField)field).getMaxLength() == 0) 
			   ) {
				throw new ARException(2, 9994);
			} else if(field instanceof PageField || 
				field instanceof PageHolderField ||
				field instanceof TableField ||
				field instanceof ColumnField ||
				field instanceof ControlField ||
				field instanceof TrimField) {
					throw new ARException(2, 285,
						operandFieldLocator.toString());
			} else if (field.getFieldOption() == Field.FieldOption.DISPLAY && field.getId() != ReservedFieldId.FTS_FORM_SEARCH.id()) {
				throw new ARException(2, 286, 
					operandFieldLocator.toString());
			}
		}				
	 
		// Non-data fields are allowed only as page, page holder, table, column or trim fields in
		// active links without a remote store, as table or column fields in filters, and as column
		// fields in table field criteria; all others fail with 285.
		if (!(field instanceof DataField)) {
			boolean runIfQualification = (validationContext.isActiveLink() && (validationContext.getRemoteStore() == null)) && // run-if or filter
			(field instanceof PageField || field instanceof PageHolderField || field instanceof TableField
					|| field instanceof ColumnField || field instanceof TrimField)
					|| (validationContext.isFilter() && (field instanceof ColumnField || field instanceof TableField))
					|| (validationContext.getQualificationCategory() == QualificationValidationContext.QualificationCategory.TABLE_FIELD_CRITERION && field instanceof ColumnField);
			if (!runIfQualification)
				throw new ARException(2, 285);
		}
		// Hashed fields fail with 351 naming the field id, and currency fields used as plain field
		// operands fail with 201.
		if(field.isFieldHashEnabled()){
			throw new ARException(2, 351,Integer.toString(field.getId()));
		}
		if (field.getDataType() == DataType.CURRENCY) {
			throw new ARException(2, 201,
					operandFieldLocator.toString());
		}
		// The stored type is read back later by getOperandDataType, for example when custom db
		// function arguments are checked.
		if (!validationContext.isImport() && operand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field)
		{
			// skipped when validating an import
			operand.setOperandFieldDataType(field.getDataType());
		}
		// A COUNT aggregate is INTEGER whatever the counted field's type; other aggregates keep
		// the field's type.
		if (operandFieldLocator instanceof AggregateFunctionField) {
			AggregateFunctionField.AggregateFunction funcEnum = ((AggregateFunctionField) operandFieldLocator).getAggregateFunction();
			if (funcEnum == AggregateFunctionField.AggregateFunction.COUNT)
				return DataType.INTEGER;
		}
		return field.getDataType();
	}

	/**
	 * A value list is typed by its first element; an empty list or a null first element gives
	 * NULL, which the In operator then refuses.
	 */
	protected DataType verifyValueListOperand(ValueListOperand operand, QualificationValidationContext validationContext)
			throws ARException {
		if (operand.getValues() != null && !operand.getValues().isEmpty() && operand.getValues().get(0) != null) {
			return operand.getValues().get(0).getDataType();
		} else {
			return DataType.NULL;
		}
	}

	/**
	 * Keywords are typed by the data type the keyword reports, so a keyword operand never types as
	 * KEYWORD; other values keep their own type.
	 */
	protected DataType verifyValueOperand(ValueOperand operand,
			QualificationValidationContext validationContext)
			throws ARException {
		Value val = operand.getValue();
		switch (val.getDataType()) {
		case KEYWORD:
			Keyword key = (Keyword) val.getValue();
			return key.getDataType();
		default:
			return val.getDataType();
		}
	}

	/**
	 * Returns NULL without inspecting the query, so the relational checks treat this side as
	 * untyped unless a subclass overrides it.
	 */
	protected DataType verifyValueSetQueryOperand(ValueSetQueryOperand operand,
			QualificationValidationContext validationContext)
			throws ARException {
		return DataType.NULL;
	}

	protected DataType verifyTopQueryOperand(TopQuery operand, QualificationValidationContext validationContext)
			throws ARException {
		return DataType.NULL;
	}
	
	/**
	 * The inner operand's validity is copied up. Negating a literal fails with 312 when the
	 * literal is CHAR or untyped; negating a field or expression is not checked.
	 */
	protected DataType verifyUnaryArithmeticExpressionForQual(
			QualificationValidationContext validationContext,
			UnaryArithmeticExpressionForQual operand)
			throws ARException {
		DataType datatype = verifyArithmeticOrRelationalOperand(validationContext, operand.getOperand());
		if (operand.getOperand() != null)
			operand.setValid(operand.getOperand().isValid());
		if (operand.getOperator() == ArithmeticExpression.OPERATOR.Negate
				&& operand.getOperand() != null 
				&& operand.getOperand() instanceof ValueOperand){
			if (datatype == DataType.CHAR || datatype == DataType.NULL || datatype == null)
				throw new ARException(2, 312, 
						operand.getOperator().toString());			
		}
		return datatype;
	}

	/**
	 * Validity is the AND of both sides. The result type is that of the field side when either
	 * side is a field, left checked first, and otherwise the left side's type; for a number added
	 * to a date field the expression takes the field's type.
	 */
	protected DataType verifyBinaryArithmeticExpressionForQual(
			QualificationValidationContext validationContext,
			BinaryArithmeticExpressionForQual operand) throws ARException {
		DataType leftDatatype = verifyArithmeticOrRelationalOperand(
				validationContext, operand.getLeft());
		if (operand.getLeft() != null)
			operand.setValid(operand.getLeft().isValid());
		DataType rightDatatype = verifyArithmeticOrRelationalOperand(
				validationContext, operand.getRight());
		if (operand.getRight() != null) {
			operand.setValid(operand.isValid() && operand.getRight().isValid());
		}
		if (operand.getLeft().getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field)
			return leftDatatype;
		if (operand.getRight().getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field)
			return rightDatatype;
		return leftDatatype;
	}

	/**
	 * 
	 * @param formName
	 *            form name, or a keyword or field id reference
	 */
	protected Form validateForm(ValidationContext context, String formName)
			throws ARException {
		Form form = null;
		// Repository errors are swallowed so that a keyword or field id reference can still pass
		// with a null form; callers must handle a null result.
		try {
			form = formRepository.get(formName);
		} catch (ARException e) {
			// do nothing, form stays null.
		}

		// 303 is thrown only for names that are neither existing forms nor keyword or field id
		// references.
		if (form == null && !ValidationUtils.isKeywordOrFieldId(formName)) {
			throw new ARException(2,
					303,
					formName);
		}
		return form;
	}

	/**
	 * Uses the repository's existence check instead of loading the form; the name is valid when
	 * the form exists or it is a keyword or field id reference.
	 */
	protected boolean isValidForm(String formName) {
		boolean isReference = false;
		boolean isFormName = formRepository.isExist(formName);
		if (!isFormName) {
			isReference = ValidationUtils.isKeywordOrFieldId(formName);
		}
		if (!isFormName && !isReference) {
			return false;
		}
		return true;

	}

	/**
	 * Same outcome as isValidForm but decided by loading the form, with a repository error counted
	 * as not found.
	 */
	protected boolean isValidFormEx(String formName) {
		try {
			Form form = formRepository.get(formName);
			if (form != null)
				return true;
		} catch (ARException e) {
			// do nothing, fall back to the reference check.
		}
		return (ValidationUtils.isKeywordOrFieldId(formName));
	}

	/**
	 * Each column width must lie in 0 to 255 inclusive; a width of 256 or -1 fails with 214 naming
	 * the field id. A null or empty list passes, and the context and form are not read.
	 */
	protected void validateEntryListFieldInfo(CallContext context, Form form,
			List<EntryListFieldInfo> fieldIds) throws ARException {
		if ((fieldIds != null) && (fieldIds.size() > 0)) {
			int width;
			for (EntryListFieldInfo info : fieldIds) {
				width = info.getColumnWidth();
				if ((width >= 0) && (width <= 255))
					continue;
				else
					throw new ARException(2,
							214,
							Integer.toString(info.getFieldId()));
			}
		}

	}

	/**
	 * Field ids not on the form, other than weight and the two authentication fields, are reported
	 * as type 1 message 51 and overwritten with 0 in the caller's list, so its size stays the
	 * same.
	 */
	protected void validateFieldsInFormForGet(CallContext context, Form form,
			List<Integer> fieldIds) throws ARException {
		// callers with access to all fields skip the check
		if (context.isAccessAllFields()) {
			return;
		}
		if (fieldIds != null) {
			for (int i = 0; i < fieldIds.size(); i++) {
				int fieldId = fieldIds.get(i).intValue();
				if (fieldId != ReservedFieldId.WEIGHT.id() && fieldId != ReservedFieldId.AUTH_USER_NAME.id()
						&& fieldId != ReservedFieldId.AUTH_STRING.id() && !form.containsField(fieldId)) {
					context.addMessage(1, 51,
							ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), fieldId));
					fieldIds.set(i, 0);
				}
			}
		}
	}

	/**
	 * Delegates to the keyword's own compatibility rule for the field's data type.
	 */
	protected boolean isCompatibleKeywordDataType(Keyword kwd,
			DataType fieldDataType) {
		return kwd.isDataTypeCompatible(fieldDataType);
	}

	/**
	 * Evaluate a keyword to values and set that into current value's
	 * datatype&value
	 */
	protected void convertKeywordToValue(CallContext context, Form form,
			Field field, Value value) throws ARException {
		// Non-keyword values, and keywords that evaluate to null, are left untouched; otherwise
		// the given value object is overwritten with the evaluated type and value.
		if (value != null && value.getDataType() == DataType.KEYWORD) {
			Keyword key = (Keyword) value.getValue();
			Value val = keywordEvaluator.evaluate(context, key, form, field);
			if (val != null) {
				value.setDataType(val.getDataType());
				value.setValue(val.getValue());
			}
		}

	}

	/**
	 * @param name
	 * @return true if the string is <code>null</code> or blank.
	 */
	protected boolean isEmptyString(String name) {
		if (name == null || name.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Passes null as the new form, which lets the inner check add a default request id sort and
	 * fill an empty list from the form's stored sort order.
	 */
	protected void verifySortList(ValidationContext context,
			List<SortInfo> sortList, Form form, boolean addEntryId) throws ARException {
		verifySortList(context, sortList, form, null, addEntryId);
	}

	/**
	 * Display-only and placeholder forms with a sort list get their stored sort infos cleared and
	 * message 8903, leaving the caller's list as it is. Otherwise the form becomes the only data
	 * store, aggregates are not checked on this path, and the request id sort is added only when
	 * the query is neither distinct nor grouped.
	 */
	protected void verifySortList(CallContext context,
			List<SortInfo> sortList, boolean distinct, Form form, List<ArithmeticOrRelationalOperand> groupByList) throws ARException {
		String formName = form.getName();
		Form.FormType type = form.getFormType();
		// sort lists are not supported for display-only and placeholder forms
		if ((type == Form.FormType.DISPLAY_ONLY || type == Form.FormType.PLACEHOLDER)
				&& ((sortList != null) && (sortList.size() > 0))) {
			form.setSortInfos(null);
			context.addMessage(
					8903,
					ARMessageFormatter.createFormErrMsg(formName));
		} else {
			List<FieldAwareDataStore> stores = Collections.singletonList((FieldAwareDataStore)form);
			verifySortList(context, sortList, stores, groupByList, false ,(!distinct && (groupByList == null||groupByList.isEmpty())));
		}
	}

	/**
	 * Validates each sort operand and, for field sorts, removes entries that cannot be sorted. A
	 * sort on request id cancels the default request id sort, the FTS search field is refused with
	 * 240, and diary, attachment, status history and CLOB fields throw 240. Non-data and
	 * display-only fields are dropped. Where allowed and a first source exists, an ascending
	 * request id sort is appended last.
	 */
	protected void verifySortList(CallContext context,
			List<SortInfo> sortList, List<FieldAwareDataStore> dataStores, List<ArithmeticOrRelationalOperand> groupByList, boolean hasAggregateFunction, boolean addSortOnEntryId) throws ARException {
		if (sortList == null || sortList.isEmpty()) {
			return;
		}
		QuerySourceLocator firstSourceLocator = null;
		// Because an empty list already returned, getDefaultSortList only finds the first source
		// here and never copies the form's stored sort order.
		if (!hasAggregateFunction && addSortOnEntryId) {
			firstSourceLocator = getDefaultSortList(context, sortList, dataStores);
		}
		
		List<SortInfo> sortRemoveList = new ArrayList<SortInfo>();
		for (SortInfo s : sortList) {
			ArithmeticOrRelationalOperand operand = s.getSortOperand();
			// With aggregates, each operand must contain an aggregate or be covered by the
			// group-by list before it is validated.
			verifyForAggregateFunction(hasAggregateFunction, groupByList, operand);
			validateArithmeticOrRelationalOperand(context, false, operand);
			if (operand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.Field) {
				int fid = s.getFieldId();
				// Ids 0 and weight are forced valid and skip the invalid-operand check below, even
				// if validation marked them invalid.
				if (fid == 0 || fid == ReservedFieldId.WEIGHT.id()) {
					operand.setValid(true);
					continue;
				}
				if (fid == CoreField.REQUEST_ID.id()) {
					addSortOnEntryId = false;
				} else if (fid == ReservedFieldId.FTS_FORM_SEARCH.id()) {
					throw new ARException(2, 240);
				}
					// Operands already marked invalid skip the sortability checks and fall through
					// to the throw after them.
					if (operand.isValid()) {
						FieldAwareDataStore store = s.getFieldLocator().getDataStoreForFieldLocator(dataStores);
						Field field = (store != null) ? store.getField(s.getFieldLocator()) : null;
						
						// diary, attachment, status history and CLOB fields cannot be sorted;
						// non-data fields are dropped from the sort list
						if ( (field instanceof DiaryField || field instanceof AttachmentField) || 
							(field != null && (field.getId() == CoreField.STATUS_HISTORY.id() || formRepository.isClobField(field)))) {
							throw new ARException(2, 240, 
								createFormAndFieldLocatorErrMsg(s.getFieldLocator().getQuerySourceLocator().getName(), s.getFieldLocator()));
						} else if (!(field instanceof DataField) 
									&& !(field instanceof ColumnField && ((ColumnField) field).getDataSource() == ColumnField.DataSource.DATA_FIELD)
									|| field.getFieldOption() == Field.FieldOption.DISPLAY) {		
							sortRemoveList.add(s);
						}
				}
			}
			// The messages are thrown as collected; unlike validateArithmeticOrRelationalOperand,
			// type 1 messages are not promoted first.
			if (!operand.isValid()) {
				throw new ARException(context.getMessages());
			}
		}
		// Entries are removed after the loop so the list is not modified during the for-each
		// iteration.
		sortList.removeAll(sortRemoveList);
		if(!hasAggregateFunction && addSortOnEntryId && firstSourceLocator != null) {
			addDefaultSortOnEntryId(sortList, firstSourceLocator);
		}
	}

	/**
	 * In an aggregate query an operand with no aggregate passes when it appears in the group-by
	 * list, when any one of its fields appears there, directly or inside a group-by function, or
	 * when it uses no fields; otherwise 9999. Example: sorting by a + b with group-by [a] passes,
	 * since one matching field is enough.
	 */
	protected void verifyForAggregateFunction(boolean hasAggregateFunction, List<ArithmeticOrRelationalOperand> groupByList,
			ArithmeticOrRelationalOperand operand) throws ARException {
		if (hasAggregateFunction) {
			if (!isAggregateFunctionExists(operand)) {
				if (groupByList == null || groupByList.size() == 0 || 
						(!groupByList.contains(operand) &&  !isFieldsExist(groupByList, getUsedFields(operand)))) {
					throw new ARException(2, 9999);
				}
			}

		}
		
	}
	/**
	 * Returns true as soon as any used field matches; a qualified case in the group-by list
	 * matches any field, and with no used fields the result is true.
	 */
	private boolean isFieldsExist(List<ArithmeticOrRelationalOperand> groupBy, Set<FieldOperand> usedFields) {
		boolean found = false;
		for (FieldOperand usedField : usedFields) {
			for (ArithmeticOrRelationalOperand groupByOperand : groupBy) {
				if (groupByOperand instanceof FieldOperand) {
					if (groupByOperand.equals(usedField)) {
						return true;
					}
				} else if (groupByOperand instanceof FunctionOperandImpl) {
					found  = isFieldsExist((FunctionOperandImpl) groupByOperand, usedField);
					if (found) return found;
				} else if (groupByOperand instanceof QualifiedCaseOperand) {
					return true;
				}
			}
		}
		// An operand without fields, such as a constant, needs nothing in the group-by list.
		return usedFields.isEmpty();
	}

	/**
	 * Searches a group-by function's parameters, descending into nested functions, for a field
	 * operand equal to the used field.
	 */
	private boolean isFieldsExist(FunctionOperandImpl groupByOperand, FieldOperand usedField) {
		boolean found = false;
		List<ArithmeticOrRelationalOperand> paramList = groupByOperand.getParameterList();
		for (ArithmeticOrRelationalOperand param: paramList) {
			if (param instanceof FieldOperand) {
					if (param.equals(usedField)) {
					found = true;
				}
			} else if (param instanceof FunctionOperandImpl) {
				found = isFieldsExist((FunctionOperandImpl ) param, usedField);
				
			}
			if (found) break;
		}
		return found;
	}
	
	
	
	/**
	 * Collects the field operands referenced anywhere in the operand tree; currency and status
	 * history operands contribute a plain FieldOperand built from their locator, so matching
	 * group-by entries relies on FieldOperand.equals.
	 */
	public static Set<FieldOperand> getUsedFields(ArithmeticOrRelationalOperand operand) {
		Set<FieldOperand> usedFields = new HashSet<FieldOperand>();
		retrieveUsedFields(operand, usedFields);
		return usedFields;
	}
	
	public static void retrieveUsedFields(ArithmeticOrRelationalOperand operand, Set<FieldOperand> usedFields) {
		if (operand instanceof BinaryArithmeticExpressionForQual) {
			retrieveUsedFields((BinaryArithmeticExpressionForQual) operand, usedFields);
		} else if (operand instanceof UnaryArithmeticExpressionForQual) {
			retrieveUsedFields((UnaryArithmeticExpressionForQual) operand, usedFields);
		} else if (operand instanceof FieldOperand) {
			usedFields.add((FieldOperand)operand);
		} else if (operand instanceof CurrencyFieldOperand) {
			usedFields.add(new FieldOperand(((CurrencyFieldOperand)operand).getFieldLocator()));
		} else if (operand instanceof StatusHistoryOperand) {
			usedFields.add(new FieldOperand(((StatusHistoryOperand)operand).getFieldLocator()));
		} else if (operand instanceof FunctionOperand) {
			retrieveUsedFields((FunctionOperand)operand, usedFields);
		} else if (operand instanceof CaseOperand) {
			retrieveUsedFields((CaseOperand)operand, usedFields);
		}
	}

	/**
	 * The else branch is collected first, then the switch value or the when/then branches.
	 */
	public static void retrieveUsedFields(CaseOperand operand, Set<FieldOperand> usedFields) {
		retrieveUsedFields(operand.getElse(), usedFields);
		if (operand instanceof SwitchCaseOperand) {
			retrieveUsedFields((SwitchCaseOperand)operand, usedFields);
		} else if (operand instanceof QualifiedCaseOperand) {
			retrieveUsedFields((QualifiedCaseOperand)operand, usedFields);
		}
	}

	private static void retrieveUsedFields(QualifiedCaseOperand operand, Set<FieldOperand> usedFields) {
		for (Map.Entry<Qualification, ArithmeticOrRelationalOperand> whenThen: operand.getWhenThenList().entrySet()) {
			retrieveUsedFields(whenThen.getKey(), usedFields);
			retrieveUsedFields(whenThen.getValue(), usedFields);
		}
	}

	/**
	 * Qualification kinds other than relational, negated and binary logical contribute no fields.
	 */
	private static void retrieveUsedFields(Qualification qualification, Set<FieldOperand> usedFields) {
		if (qualification instanceof RelationalQualification) {
			RelationalQualification relationalQual = (RelationalQualification)qualification;
 			retrieveUsedFields(relationalQual.getLeftOperand(), usedFields);
 			retrieveUsedFields(relationalQual.getRightOperand(), usedFields);
		} else if (qualification instanceof NegateQualification) {
			retrieveUsedFields(((NegateQualification)qualification).getOperand(), usedFields); 
		} else if (qualification instanceof BinaryLogicalQualification) {
			BinaryLogicalQualification binaryQual = (BinaryLogicalQualification)qualification;
			retrieveUsedFields(binaryQual.getLeftOperand(), usedFields);
			retrieveUsedFields(binaryQual.getRightOperand(), usedFields);
		}
	}

	private static void retrieveUsedFields(SwitchCaseOperand operand, Set<FieldOperand> usedFields) {
		retrieveUsedFields(operand.getSwitch(), usedFields);
		for (Map.Entry<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThen: operand.getWhenThenList().entrySet()) {
			retrieveUsedFields(whenThen.getKey(), usedFields);
			retrieveUsedFields(whenThen.getValue(), usedFields);
		}
	}

	private static void retrieveUsedFields(FunctionOperand operand, Set<FieldOperand> usedFields) {
		for (ArithmeticOrRelationalOperand parm: operand.getParameterList()) {
			retrieveUsedFields(parm, usedFields);
		}
	}

	private static void retrieveUsedFields(UnaryArithmeticExpressionForQual operand, Set<FieldOperand> usedFields) {
		retrieveUsedFields(operand.getOperand(), usedFields);
	}

	private static void retrieveUsedFields(BinaryArithmeticExpressionForQual operand, Set<FieldOperand> usedFields) {
		retrieveUsedFields(operand.getLeft(), usedFields);
		retrieveUsedFields(operand.getRight(), usedFields);
	}
	
	/**
	 * True when the tree holds an aggregate field locator or a db aggregate function anywhere,
	 * including inside case conditions and branches.
	 */
	public static boolean isAggregateFunctionExists(ArithmeticOrRelationalOperand operand) {
		if (operand instanceof BinaryArithmeticExpressionForQual) {
			return isAggregateFunctionExists((BinaryArithmeticExpressionForQual) operand);
		} else if (operand instanceof UnaryArithmeticExpressionForQual) {
			return isAggregateFunctionExists((UnaryArithmeticExpressionForQual) operand);
		} else if (operand instanceof FieldOperand) {
			return isAggregateFunctionField(((FieldOperand)operand).getFieldLocator());
		} else if (operand instanceof CurrencyFieldOperand) {
			return isAggregateFunctionField(((CurrencyFieldOperand)operand).getFieldLocator());
		} else if (operand instanceof StatusHistoryOperand) {
			return isAggregateFunctionField(((StatusHistoryOperand)operand).getFieldLocator());
		} else if (operand instanceof FunctionOperand) {
			return isAggregateFunctionExists((FunctionOperand)operand);
		} else if (operand instanceof CaseOperand) {
			return isAggregateFunctionExists((CaseOperand)operand);
		}
		return false;
	}

	private static boolean isAggregateFunctionExists(CaseOperand operand) {
		boolean result = isAggregateFunctionExists(operand.getElse());
		if (!result) {
			if (operand instanceof SwitchCaseOperand) {
				return isAggregateFunctionExists((SwitchCaseOperand)operand);
			} else if (operand instanceof QualifiedCaseOperand) {
				return isAggregateFunctionExists((QualifiedCaseOperand)operand);
			}
		}
		return result;
	}

	private static boolean isAggregateFunctionExists(QualifiedCaseOperand operand) {
		boolean result = false;
		for (Map.Entry<Qualification, ArithmeticOrRelationalOperand> whenThen: operand.getWhenThenList().entrySet()) {
			result = isAggregateFunctionExists(whenThen.getKey()) || isAggregateFunctionExists(whenThen.getValue());
			if (result) {
				break;
			}
		}
		return result;
	}

	private static boolean isAggregateFunctionExists(Qualification qualification) {
		if (qualification instanceof RelationalQualification) {
			RelationalQualification relationalQual = (RelationalQualification)qualification;
 			if (isAggregateFunctionExists(relationalQual.getLeftOperand()) 
 					|| isAggregateFunctionExists(relationalQual.getRightOperand())) {
 				return true;
 			}
		} else if (qualification instanceof NegateQualification) {
			return isAggregateFunctionExists(((NegateQualification)qualification).getOperand()); 
		} else if (qualification instanceof BinaryLogicalQualification) {
			BinaryLogicalQualification binaryQual = (BinaryLogicalQualification)qualification;
			if (isAggregateFunctionExists(binaryQual.getLeftOperand()) 
					|| isAggregateFunctionExists(binaryQual.getRightOperand())) {
				return true;
			}
		}
		return false;
	}

	private static boolean isAggregateFunctionExists(SwitchCaseOperand operand) {
		boolean result = isAggregateFunctionExists(operand.getSwitch());
		if (!result) {
			for (Map.Entry<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThen: operand.getWhenThenList().entrySet()) {
				result = isAggregateFunctionExists(whenThen.getKey()) || isAggregateFunctionExists(whenThen.getValue());
				if (result) break;
			}
		}
		return result;
	}

	protected static boolean isAggregateFunctionField(QueryFieldLocator fieldLocator) {
		return (fieldLocator instanceof AggregateFunctionField) ;
	}

	/**
	 * A function counts only when it is itself a db aggregate; its arguments are not searched.
	 */
	private static boolean isAggregateFunctionExists(FunctionOperand operand) {
		FunctionCode code = operand.getFunctionCode();
		return (FunctionCode.isDbAggregateFunction(code));
	}

	private static boolean isAggregateFunctionExists(UnaryArithmeticExpressionForQual operand) {
		return isAggregateFunctionExists(operand.getOperand());
	}

	private static boolean isAggregateFunctionExists(BinaryArithmeticExpressionForQual operand) {
		if (isAggregateFunctionExists(operand.getLeft()) || isAggregateFunctionExists(operand.getRight())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Appends an ascending request id sort on the given source, also added to the select list,
	 * unless common configuration turns default request id sorting off; without a configurator it
	 * is always added.
	 */
	private void addDefaultSortOnEntryId(List<SortInfo> sortList, QuerySourceLocator querySourceLocator)
			throws ARException {
		boolean defaultSortByEntryID = true;
		if(configurator != null) {
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			defaultSortByEntryID = commonConfig.isDefaultSortByEntryID();
		}
		if (defaultSortByEntryID) {
			QueryFieldLocator fl = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(), querySourceLocator);
			SortInfo sortInfo = new SortInfoImpl();
			sortInfo.setFieldLocator(fl);
			sortInfo.setSortOrder(SortInfo.SortOrder.ASCENDING);
			sortInfo.setAddToSelectList(true); // add entryId to Select List		
			sortList.add(sortInfo);
		}
	}

	/**
	 * Variant for definitions being created or changed: existingForm supplies the data store and
	 * newForm supplies fields that may not be in it yet. A null list does nothing; display-only
	 * and placeholder forms get their stored sort infos cleared and message 8903 instead of any
	 * field checks.
	 */
	protected void verifySortList(ValidationContext context,
			List<SortInfo> sortList, Form existingForm, Form newForm, boolean addEntryId) throws ARException {
		if (sortList == null) {
			return;
		}
		String formName = existingForm.getName();

		Form.FormType type = existingForm.getFormType();
		// sort lists are not supported for display-only and placeholder forms
		if ((type == Form.FormType.DISPLAY_ONLY || type == Form.FormType.PLACEHOLDER)
				&& ((sortList != null) && (sortList.size() > 0))) {
			existingForm.setSortInfos(null);
			context.addMessage(
					8903,
					ARMessageFormatter.createFormErrMsg(formName));
		} else {
			List<FieldAwareDataStore> stores = Collections.singletonList((FieldAwareDataStore)existingForm);
			verifySortList(context, sortList, stores, null, newForm, false, addEntryId);
		}

	}

	/**
	 * An aggregate field locator must name its aggregate function, else 9996; non-aggregate
	 * locators pass.
	 */
	protected void verifyAggregateFunctionField(QueryFieldLocator fieldLocator) throws ARException {
		if (fieldLocator instanceof AggregateFunctionField) {
			AggregateFunctionField.AggregateFunction funcEnum = ((AggregateFunctionField) fieldLocator).getAggregateFunction();
			if (funcEnum == null)
				throw new ARException(2, 
						9996, 
						fieldLocator.toString());
		}
	}

	/**
	 * Validates sort entries by field id against the data stores and newForm. Entries with id 0 or
	 * weight skip all checks. Unresolved fields throw 152, 311 or 314 depending on category and on
	 * newForm; unsortable types throw 240; non-data and display-only fields, and with aggregates
	 * any field outside groupBy, are removed. Without aggregates a request id sort may be
	 * appended. The context is cast to CallContext unconditionally, so it must be one.
	 */
	protected void verifySortList(ValidationContext context,
			List<SortInfo> sortList, List<FieldAwareDataStore> dataStores, List<QueryFieldLocator> groupBy, Form newForm, boolean hasAggregateFunctionField, boolean addEntryId)
			throws ARException {
		boolean isFieldIdZeroWithDescendingOrderFound = false;
		if (sortList == null) {
			return;
		} 

		QuerySourceLocator firstSourceLocator = null;
		CallContext callContext = (CallContext) context;
		// Only queries with no new form and no aggregates get a default source, and an empty sort
		// list may then be filled from the first form's stored sort order.
		if (newForm == null && !hasAggregateFunctionField) {
			firstSourceLocator = getDefaultSortList(callContext, sortList, dataStores);
		}		
		List<SortInfo> sortRemoveList = new ArrayList<SortInfo>();
		for (SortInfo s : sortList) {
			int fid = s.getFieldId();
			if (fid != 0 && fid != ReservedFieldId.WEIGHT.id()) {
				if (fid == CoreField.REQUEST_ID.id()) {
					addEntryId = false;
				} else if (fid == ReservedFieldId.FTS_FORM_SEARCH.id()) {
					throw new ARException(2, 240);
				}
				QueryFieldLocator sortFieldLocator = s.getFieldLocator();
				// With aggregates, a plain field not in groupBy is queued for removal but still
				// validated below, so an invalid field still throws.
				if (hasAggregateFunctionField) {
					if (!(sortFieldLocator instanceof AggregateFunctionField)) {
						if (groupBy == null || groupBy.size() == 0 || !groupBy.contains(sortFieldLocator)) {
							sortRemoveList.add(s);
						}
					}
					verifyAggregateFunctionField(sortFieldLocator);
				}
			
				// Get form name
				String formName = newForm != null && newForm.getName() != null ? newForm.getName() : "@";
				FieldAwareDataStore store = sortFieldLocator.getDataStoreForFieldLocator(dataStores);
				// In multi-form searches an unresolved sort field gives 311 when some named source
				// has the locator's alias, so the field is absent from that source, and 152 when
				// no source has that alias.
				if (store == null) {
					if(context instanceof QualificationValidationContext && 
						((QualificationValidationContext) context).getQualificationCategory() == QualificationValidationContext.QualificationCategory.MULTI_FORM_SEARCH_CRITERION){
						boolean fieldStoreExists = false;
						// Check if any dataStore having alias as same as in the sort operand
						String fieldStoreAlias = sortFieldLocator.getQuerySourceLocator().getName();
						for(FieldAwareDataStore dataStore : dataStores){
							if(dataStore instanceof NamedQuerySource){
								if(((NamedQuerySource) dataStore).getAlias().equals(fieldStoreAlias)){
									fieldStoreExists = true;
									break;
								}
							}
						}
						if(fieldStoreExists){
							// In case datasource alias matches the field Operand then add this message.
							throw new ARException(2,
									311,
									createFormAndFieldLocatorErrMsg(
											fieldStoreAlias == null ? "@" : fieldStoreAlias,
											sortFieldLocator));
						}else{
							// In case neither datasource alias nor the form name matches the field Operand then add this message.
							throw new ARException(2, 152,
									createFormAndFieldLocatorErrMsg(
											fieldStoreAlias == null ? "@" : fieldStoreAlias,
													sortFieldLocator));
						}
					} else if (newForm == null || !newForm.containsField(fid)) {
						// Elsewhere the field may still be defined only on newForm; otherwise 311
						// names the new form, or @ when there is none.
						throw new ARException(2, 311,
								createFormAndFieldLocatorErrMsg(formName, sortFieldLocator));
					}
				}
				// Applies only when newForm is given: a resolved store lacking the field is
				// accepted if the id is a reserved core field, is 99, or is on newForm; otherwise
				// 314.
				if (!CoreField.isReservedCoreFieldId(fid) && store != null && !store.containsField(sortFieldLocator)
						&& newForm != null && !newForm.containsField(fid) && fid != 99) {
					throw new ARException(2, 314,
							createFormAndFieldLocatorErrMsg(formName, sortFieldLocator));
				}			
				
				// newForm is the fallback source of the field definition when the store has none.
				Field field = store != null ? store.getField(sortFieldLocator) : null;
				if (field == null && newForm != null)
					field = newForm.getField(fid);
				
				// diary, attachment, status history and CLOB fields cannot be sorted
				if ((field instanceof DiaryField) || (!callContext.isRxCall() && field instanceof AttachmentField) || 
					(field != null && (field.getId() == CoreField.STATUS_HISTORY.id() || formRepository.isClobField(field))) || 
					verifyIfCLOB(field))
				{
					// Attachment fields are sortable only in Rx calls; verifyIfCLOB also catches
					// character fields with no maximum length, on the field itself or on its
					// parent definition.
					throw new ARException(2, 240, 
						createFormAndFieldLocatorErrMsg(formName, sortFieldLocator));
				}
				// Long character fields are refused only when the repository reports them as CLOB
				// fields; a 5000 character field for which isClobField is false passes.
				if (field instanceof CharacterField && ((CharacterField)field).getMaxLength() > MAX_SORTABLE_LENGTH) {
					if (formRepository.isClobField(field)) {
						throw new ARException(2, 240, 
								createFormAndFieldLocatorErrMsg(formName, sortFieldLocator));
					} 
				}
				// Fields that pass are still dropped from the sort when they are neither data
				// fields nor data-backed column fields, or are display-only.
				if (!(field instanceof DataField) && !(field instanceof ColumnField && ((ColumnField) field).getDataSource() == ColumnField.DataSource.DATA_FIELD)
							|| field.getFieldOption() == Field.FieldOption.DISPLAY) {
					sortRemoveList.add(s);
				}
			} else if(fid == 0) {
				// A descending sort on id 0 is remembered; with a PostgreSQL database it
				// suppresses the default request id sort.
				if(s.getSortOrder() == SortInfo.SortOrder.DESCENDING)
					isFieldIdZeroWithDescendingOrderFound = true;
			}
		}
		// Entries are removed after the loop to avoid modifying the list during iteration, and
		// aggregate queries get no default sort.
		sortList.removeAll(sortRemoveList);
		if(hasAggregateFunctionField)
			return;
		// The default request id sort is skipped when configuration turns it off, when no first
		// source was found, for the form named by MFSServiceImpl, for expand-menu calls, and in
		// the PostgreSQL descending id 0 case.
		if (newForm == null && addEntryId) {
				boolean defaultSortByEntryID = true;
			if(configurator != null) {
				CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
				defaultSortByEntryID = commonConfig.isDefaultSortByEntryID();
			}
			
			String formName = callContext.getCurrentForm();
			if (defaultSortByEntryID && firstSourceLocator != null && !MFSServiceImpl.getMFSformName().equals(formName) && !callContext.isExpandMenuAPI()
					&& !isSpecialSortingRequested(isFieldIdZeroWithDescendingOrderFound)) {
				QueryFieldLocator fl = new QueryFieldLocatorImpl(CoreField.REQUEST_ID.id(), firstSourceLocator);
				SortInfo sortInfo = new SortInfoImpl();
				sortInfo.setFieldLocator(fl);
				sortInfo.setSortOrder(SortInfo.SortOrder.ASCENDING);
				sortInfo.setAddToSelectList(true); // add entryId to Select List
				sortList.add(sortInfo);
				// The sort locator names the first source, while the select field added to a
				// recursive query names the recursive form's alias; the contains test keeps it
				// from being added twice.
				FieldAwareDataStore store = fl.getDataStoreForFieldLocator(dataStores);
				// add entryId to select list of recursive query
				if (store instanceof RecursiveQuery) {
					QueryFieldLocator flRecursive = new QueryFieldLocatorImpl(fl.getFieldId(),
							new QuerySourceFormLocator(((RecursiveQuery) store).getRecursiveForm().getAlias()));
					if (!((RecursiveQuery) store).getFields().contains(flRecursive))
						((RecursiveQuery) store).getFields().add(flRecursive);
				}
			}
		}
	}
	
	/**
	 * A character field is treated as CLOB when it, or its parent field, has no maximum length.
	 */
	private boolean verifyIfCLOB(Field field){
		if(field instanceof CharacterField){
			if(((CharacterField)field).getMaxLength() == 0)
					return true;
			else if(((FieldImpl)field).getParentDef() != null){
				// The parent definition is cast to CharacterField without a type test, so it is
				// expected to be one.
				CharacterField baseField = (CharacterField) ((FieldImpl)field).getParentDef();
				if(baseField.getMaxLength() == 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * True only when a descending id 0 sort was seen and the immutable configuration's db type
	 * equals PostgreSQL, ignoring case; then no request id sort is appended.
	 */
	private boolean isSpecialSortingRequested(boolean isFieldIdZeroWithDescendingOrderFound) throws ARException {
		if(isFieldIdZeroWithDescendingOrderFound) {
			ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
			if (immutableConfig.getDbType().equalsIgnoreCase("PostgreSQL")) 
				return true;
		}

		return false;
	}

	/**
	 * Finds the source for a default request id sort: none when any store is a QuerySet or the
	 * first store is a TopQuery; otherwise the first store, following left sources of joins down
	 * to a form or named query source. When the sort list is empty, the first form is known and
	 * this is not an archive context, the form's stored sort order is copied onto that source.
	 */
	protected QuerySourceLocator getDefaultSortList(CallContext context, List<SortInfo> sortList, List<FieldAwareDataStore> dataStores) throws ARException {
		FieldAwareDataStore dataStore = dataStores.get(0);

		// no default sort when a query set is among the data stores
		for (FieldAwareDataStore ds : dataStores) {
			if (ds instanceof QuerySet) {
				return null;
			}
		}

		if (dataStore instanceof TopQuery) {
			return null;
		}

		QuerySourceLocator firstSourceLocator = null;
		Form firstForm = null;
		// Example: a join of (A join B) with C descends left twice to form A and yields a form
		// locator for A; a store of any other kind leaves the loop with a null locator.
		while (firstSourceLocator == null) {
			if (dataStore instanceof JoinQuerySource) {
				dataStore = ((JoinQuerySource) dataStore).getLeftSource();
			} else if (dataStore instanceof Form) {
				firstSourceLocator = new QuerySourceFormLocator(((Form) dataStore).getName());
				firstForm = (Form) dataStore;
			} else if (dataStore instanceof NamedQuerySource) {
				firstSourceLocator = new QuerySourceNamedQueryLocator(((NamedQuerySource) dataStore).getAlias());
				if (dataStore instanceof FormQuerySource) {
					firstForm = ((FormQuerySource) dataStore).getForm();
				} else if(dataStore instanceof RecursiveQuery) {
					firstForm = ((RecursiveQuery) dataStore).getRecursiveForm().getForm();
				} else if(dataStore instanceof QuerySet) {
					firstForm = null;
				}
			} else
				break;
		}
		// in case the sortInfo size is 0 then copy the sort list from the first form source
		if ((sortList == null || sortList.size() == 0)  && firstForm != null && !context.isArchiveContext()) {
			// Copied entries keep the stored field id and order but are rebound to the first
			// source's locator; for recursive queries each field is also added once to the
			// recursive part's select list.
			List<SortInfo> sortListFirstForm = firstForm.getSortInfos();
			if (sortListFirstForm != null) {
				for (SortInfo si : sortListFirstForm) {
					QueryFieldLocator fl = new QueryFieldLocatorImpl(si.getFieldId(), firstSourceLocator);
					sortList.add(new SortInfoImpl(fl, si.getSortOrder()));
					if (dataStore instanceof RecursiveQuery) {
						QueryFieldLocator flRecursive = new QueryFieldLocatorImpl(si.getFieldId(),
								new QuerySourceFormLocator(((RecursiveQuery) dataStore).getRecursiveForm().getAlias()));
						if (!((RecursiveQuery) dataStore).getFields().contains(flRecursive))
							((RecursiveQuery) dataStore).getFields().add(flRecursive);
					}
				}
				return firstSourceLocator;
			}
		}
		return firstSourceLocator;
	}

	/**
	 * Skipped entirely in data import mode; otherwise the evaluation service checks the value of a
	 * group field and throws on a bad value.
	 */
	public void validateValuesForGroupFields(CallContext context, Form form, int fieldId, Value value) throws ARException {
		if(dataImportMode){
			return;
		}
		QualAssignEvaluationService service = getEvalService();
		service.evaluateValueForGroupFields(context, form, fieldId, value);
	}

	/**
	 * Resolves the members of a join form, recursively for nested joins, and records vendor forms
	 * found as vendor query sources. Repository errors are swallowed, which can leave some members
	 * set and the vendor sources unset; a top join with no vendor members keeps its previous
	 * vendor sources.
	 */
	public void processVendorsInJoin(Form form) {
		if(form instanceof JoinForm){
			List<VendorQuerySource> vendors = new ArrayList<VendorQuerySource>();
			try{
				JoinForm joinForm = ((JoinForm)form);
				getJoinVendorSources(joinForm,vendors);
				if(vendors.size()>0)
					joinForm.setVendorSources(vendors);
			} catch (ARException e) {
				// errors while resolving member forms are ignored
			}			
		}
	}

	/**
	 * Member A is handled before member B, so vendor sources keep that order; nested joins always
	 * get their own list set, even when it is empty.
	 */
	private void getJoinVendorSources(JoinForm joinForm,
			List<VendorQuerySource> retVendors) throws ARException {
		Form formA =  formRepository.get(joinForm.getMemberAName());
		joinForm.setMemberA(formA);
		if(formA instanceof VendorForm){
			VendorQuerySource vendorSource = new VendorQuerySource((VendorForm) formA, formA.getName(), new VendorQuery());
			retVendors.add(vendorSource);	
		}
		else if(formA instanceof JoinForm){
			List<VendorQuerySource> vendors =  new ArrayList<VendorQuerySource>();
			getJoinVendorSources((JoinForm) formA, vendors);
			((JoinForm) formA).setVendorSources(vendors);
			retVendors.addAll(vendors);
		}
		
		Form formB =  formRepository.get(joinForm.getMemberBName());
		joinForm.setMemberB(formB);
		if(formB instanceof VendorForm){
			VendorQuerySource vendorSource = new VendorQuerySource((VendorForm) formB, formB.getName(), new VendorQuery());
			retVendors.add(vendorSource);	
		}
		else if(formB instanceof JoinForm){
			List<VendorQuerySource> vendors =  new ArrayList<VendorQuerySource>();
			getJoinVendorSources((JoinForm) formB, vendors);
			((JoinForm) formB).setVendorSources(vendors);
			retVendors.addAll(vendors);
		}		
	}

	/**
	 * Placeholder forms are refused with 303, the number validateForm uses for an unknown form
	 * name.
	 */
	protected void validateFormTypeForCreateSetDelete(Form form) throws ARException {
		if(form.getFormType()== Form.FormType.PLACEHOLDER){
			throw new ARException(2, 303, ARMessageFormatter.createFormErrMsg(form.getName()));
		}		
	}
		
	/**
	 * Uses currentForm when the locator's source is named @; a locator @ with field 7 and current
	 * form X reports form X and field 7.
	 */
	public static String createFormAndFieldLocatorErrMsg(
			String currentForm, QueryFieldLocator fieldLocator) {
		String formName = fieldLocator.getQuerySourceLocator().getName();
		formName = formName.equals("@") ? currentForm : formName;
		return ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldLocator.getFieldId());
	}

	/**
		Method to validate granular values of the definition object
		@param objProps
		@throws ARException
	 */
	public void validateGranularOverlayMask(ObjectPropertyMap objProps, MetadataType metadataType) throws ARException
	{
		Long overlayExtendMask = null;
		Long overlayInheritMask = null;
		// An absent property or one with a null value leaves its mask null, which makes the
		// overload skip every check.
		Value val = objProps.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
		if(val != null && val.getValue() != null)
		{
			overlayInheritMask = val.getLongValue();
		}
		
		val = objProps.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
		if(val != null && val.getValue() != null)
		{
			overlayExtendMask = val.getLongValue();
		}
		
		validateGranularOverlayMask(overlayExtendMask, overlayInheritMask, metadataType);
	}
	/**
	Method to validate granular extend and inherit masks of the definition object
		@param overlayExtendMask
		@param overlayInheritMask
		@param metadataType
		@throws ARException
	 */
	public void validateGranularOverlayMask(Long overlayExtendMask, Long overlayInheritMask, MetadataType metadataType) throws ARException
	{
		
		// Both masks must be present for any check to run.
		if (overlayExtendMask == null || overlayInheritMask == null) {
			return;
		}

		// All-zero masks skip the range and overlap checks but still go through the per-type bit
		// rules, which fail for forms because a form must have bit 16 in one of its masks.
		if (overlayExtendMask == 0 && overlayInheritMask == 0) {
			validateGranularBits(overlayExtendMask, overlayInheritMask, metadataType);
			return;
		}
		
		// The extend mask must lie in 0 to 0x17 and may never contain 0x8, and the inherit mask
		// must lie in 0 to 0x1f. Example: extend 0x18 fails the range test, and extend 0x0c is in
		// range but fails on 0x8.
		if (overlayExtendMask < 0 || overlayExtendMask > 0x17) {
			throw new ARException(2, 8891,
					Long.toString(overlayExtendMask));
		}

		if (overlayInheritMask < 0 || overlayInheritMask > 0x1f) {
			throw new ARException(2, 8892,
					Long.toString(overlayInheritMask));
		}

		if ((overlayExtendMask & 0x8) == 0x8) {
			throw new ARException(2, 8891,
					Long.toString(overlayExtendMask));
		}
		
		// the same bit must not be set in both masks
		long bitValue = 1;
		// Tests the five low bits 1, 2, 4, 8 and 16 in turn. Example: extend 0x5 and inherit 0x4
		// share bit 4 and fail with 8890.
		for (int i = 0; i <= 4; i++) {
			if (((overlayExtendMask & bitValue) == bitValue) && ((overlayInheritMask & bitValue) == bitValue)) {
				throw new ARException(2, 8890,
						new StringBuilder("extend ").append(Long.toString(overlayExtendMask)).append(" inherit ").append(Long.toString(overlayInheritMask)).toString());
			}
			bitValue = bitValue << 1;
		}
		
		validateGranularBits(overlayExtendMask, overlayInheritMask, metadataType);
	
	}

	/**
	Method to validate granular values based on object type
		@param extendMask
		@param inheritMask
		@param metadataType
		@throws ARException
	 */
	private void validateGranularBits(long extendMask, long inheritMask,MetadataType metadataType) throws ARException 
	{
		// Per object type: non-forms may not set bit 4 or 16 in either mask, while forms must set
		// 16 in one of them; fields, menus, images and associations may not set bit 2; menus,
		// images, filters, escalations and associations may not set bit 1. Example: a FIELD with
		// extend 0x1 passes, and with extend 0x2 fails.
		if(metadataType != MetadataType.FORM)
		{
			validateBitSet(extendMask, inheritMask, 4);
			validateBitSet(extendMask, inheritMask, 16);
		}
		else
		{
			validateBitUnSet(extendMask, inheritMask, 16);
		}
		
		if(metadataType == MetadataType.FIELD || metadataType == MetadataType.MENU || metadataType == MetadataType.IMAGE || metadataType == MetadataType.ASSOCIATION)
		{
			validateBitSet(extendMask, inheritMask, 2);
		}
		
		if(metadataType == MetadataType.MENU || metadataType == MetadataType.IMAGE || metadataType == MetadataType.FILTER || metadataType == MetadataType.ESCALATION || metadataType == MetadataType.ASSOCIATION)
		{
			validateBitSet(extendMask, inheritMask, 1);
		}
	}

	/**
	 * Fails when the bit is set in either mask.
	 */
	private void validateBitSet(long extendMask, long inheritMask, int bitTocheck) throws ARException {
		if (((extendMask & (bitTocheck)) == bitTocheck) || ((inheritMask & (bitTocheck)) == bitTocheck)) {
			throw new ARException(2, 8890,
					new StringBuilder("extend ").append(Long.toString(extendMask)).append(" inherit ").append(Long.toString(inheritMask)).toString());
		}
	}
	
	/**
	 * Fails when the bit is set in neither mask.
	 */
	private void validateBitUnSet(long extendMask, long inheritMask, int bitTocheck) throws ARException {
		if (((extendMask & (bitTocheck)) != bitTocheck ) && ((inheritMask & (bitTocheck)) != bitTocheck)) {
			throw new ARException(2, 8890,
					new StringBuilder("extend ").append(Long.toString(extendMask)).append(" inherit ").append(Long.toString(inheritMask)).toString());
		}
	}
	

	
	/**
	 * Only the pattern key numbered 107 is checked: the expand menu service must find the value in
	 * the field's character menu, else 306 names the form, field, pattern and value. Unknown
	 * patterns and other keys pass, and the method returns true whenever it does not throw.
	 */
	protected boolean validateMenuKeywordPattern(CallContext context, CharacterField field, String pattern, String strVal )
			throws ARException {
		PatternKey patternKey = PatternKey.toKeyword(pattern);

		if (patternKey != null) {
			int keyInt = patternKey.toInt();
			switch (keyInt) {
			case 107:
				// menu pattern: the value must be contained in the field's menu
				String charMenu = field.getCharMenuName();
				if (expandMenuService != null && !expandMenuService.containsValue(context,
						charMenu, strVal)) {
					String formName = (field.getForm() != null) ? field.getForm().getName() : "";
					String errMsg = new StringBuilder("(Field ID and Name - ").append(formName).append(" <")
							.append(field.getId()).append(" : ").append(field.getName()).append(">, Pattern - ")
							.append(patternKey.toString()).append(", Value - ").append(strVal).append(")").toString();
					throw new ARException(2, 306, errMsg);
				}
				break;
			default:
				break;
			}
		}

		return true;
	}

	/**
	 * With ignorePatterns the field's pattern is cleared only for the limit check and restored in
	 * the finally block even if the check throws, and the menu pattern check is skipped. Metadata
	 * calls also skip the menu check. The length check runs in both cases.
	 */
	protected void validateCharValueAgainstLimits(CallContext context, CharacterField field, Value value,
			MergeEntryOptions options, Form form, boolean isMetadataCall) throws ARException {
		// patterns are skipped when MergeEntryOptions.ignorePatterns is set
		String pattern = field.getPattern();
		if (options != null && options.ignorePatterns()) {
			field.setPattern(null);
			try {
				field.checkValueAgainstFieldLimit(value);
			} finally {
				field.setPattern(pattern);
			}
		} else {
			field.checkValueAgainstFieldLimit(value);
			// check menu pattern
			if (!isMetadataCall) {
				validateMenuKeywordPattern(context, field, pattern, value.getStringValue());
			}
		}
		validateFieldLength(context, form, field, value);
	}

	/**
	 * Measures the value in database code units or in code points, following the field's length
	 * units, and compares it with the maximum length, where 0 means no limit; display-only fields
	 * are not checked. Localized values are checked on their main string and then per locale.
	 */
	public void validateFieldLength(CallContext context, Form form, CharacterField field, Value value)
			throws ARException {
		AuthConfiguration authConfiguration = configurator.getConfiguration(AuthConfiguration.class);
		int len = 0;
		String strVal = null;
		if (field instanceof LocalizedCharacterFieldImpl
				&& value.getValue() instanceof LocalizedFieldValueImpl) {
			strVal = ((LocalizedFieldValueImpl) value.getValue()).getValue();
		} else {
			strVal = value.getStringValue();
		}
		int maxLength = field.getMaxLength();
		FieldLengthUnits unit = field.getLengthUnits();

		// no length check for the request id field of vendor forms
		if (form.getFormType() == Form.FormType.VENDOR && field.getId() == CoreField.REQUEST_ID.id()) {
			return;
		}

		if (unit == FieldLengthUnits.AR_LENGTH_UNIT_BYTE) {
			len = CharacterCountUtil.getStringLenInDbCodeUnits(strVal);
		} else {
			// Code points, so a character outside the Basic Multilingual Plane counts once though
			// it takes two chars; three such characters have length 3.
			len = (strVal != null) ? strVal.codePointCount(0, strVal.length()) : 0;
		}
		int fieldOption = 0;
		if (field.getFieldOption() != null) {
			fieldOption = field.getFieldOption().value();
		}

		// The request id field with a maximum length of 1 is not checked here; at any other
		// maximum it is checked like other fields.
		if ((fieldOption != Field.FieldOption.DISPLAY.value()) && (maxLength != 0) && (len > maxLength)
				&& (field.getId() != CoreField.REQUEST_ID.id() || maxLength != 1 || maxLength > 15)) {
			// hashed, password and encrypted values may be up to 120 long
			if ((field.isFieldHashEnabled() || ReservedFieldId.isReservedPasswordFieldId(field.getId())
					|| (field.getId() == ReservedFieldId.ENCRYPTED_STRING.id())) && len <= 120) {
				return;
			}
			// Distribution entry id fields may exceed their maximum length.
			if(field.getId() == ReservedFieldId.DISTRIB_FROM_ENTRYID.id() || field.getId() == ReservedFieldId.DISTRIB_TO_ENTRYID.id()
					|| field.getId() == ReservedFieldId.DISTRIB_ERR_PENDING_ID.id()){
						return;
			}
			// PBKDF2 encoded passwords are 169 long
			if (ReservedFieldId.isReservedPasswordFieldId(field.getId()) && 
					authConfiguration.isUsePBKDF2() && len == 169) {
						return;
			}
			
			// Lengths past every exemption above fail with 306 naming the form, field and maximum
			// length.
			String errMsg = new StringBuilder("(Field ID and Name - ").append(form.getName()).append(" <")
					.append(field.getId()).append(" : ").append(field.getName()).append(">, Maximum length - ")
					.append(maxLength).append(")").toString();
			throw new ARException(2, 306, errMsg);
		}

		// Each locale's text must fit as well; with a maximum of 10, a 3 character value for one
		// locale and a 12 character value for another fails on the second.
		if (field instanceof LocalizedCharacterFieldImpl && maxLength != 0
				&& value.getValue() instanceof LocalizedFieldValueImpl) {
			// validate each locale separately
			Map<String, String> valueByLocale = 
				((LocalizedFieldValueImpl) value.getValue()).getValueByLocale();
			if (valueByLocale != null) {
				for (Map.Entry<String, String> entry : valueByLocale.entrySet()) {
					len = 0;
					String localeValue = entry.getValue();
					if (unit == FieldLengthUnits.AR_LENGTH_UNIT_BYTE) {
						len = CharacterCountUtil.getStringLenInDbCodeUnits(localeValue);
					} else {
						len = (localeValue != null) ? localeValue.codePointCount(0, localeValue.length()) : 0;
					}
					if (len > maxLength) { // fail when field length exceeds
											// max length
						String errMsg = new StringBuilder("(Field ID - ").append(form.getName()).append(" <")
								.append(field.getId()).append(">, Maximum length - ").append(maxLength).append(")")
								.toString();
						throw new ARException(2, 306, errMsg);
					}
				}
			}
		}
	}

	/**
	 * Validates the default value of the request id field.
	 *
	 * @param field
	 * @throws ARException
	 */
	protected void validateDefaultValueAgainstLimits(CharacterField field, Value value, Form form) throws ARException {
		// Only the request id field's default is checked: at most 10 units in the field's length
		// units and no newline, so an 11 character default, or one containing a line break, fails
		// with 158.
		if (field.getId() == CoreField.REQUEST_ID.id()) {
			int len = 0;
			FieldLengthUnits unit = field.getLengthUnits();
			String strDefaultVal = value.getStringValue();
			if (strDefaultVal != null) {
				int maxDefaultValueLength = 10;
				if (unit == FieldLengthUnits.AR_LENGTH_UNIT_BYTE) {
					len = CharacterCountUtil.getStringLenInDbCodeUnits(strDefaultVal);
				} else {
					len = strDefaultVal.codePointCount(0, strDefaultVal.length());
				}
				if (len > maxDefaultValueLength || strDefaultVal.contains("\n")) {
					String errMsg = new StringBuilder().append(form.getName()).append(" : <")
							.append(field.getId()).append(">").toString();
					throw new ARException(2, 158, errMsg);
				}
			}
		}
	}

	
	/**
	 * An id is allowed when it falls in one of the inclusive ranges; 536870950 lies between the
	 * first two ranges and is refused, while 536870999 is allowed.
	 */
	public boolean isFieldIdAllowed(int fieldId) {
		int allowedTable[][] = { { ReservedFieldId.CORE_ENTRY_ID.id(), 536870911},
				{ 536870999, 536880999},
				{ 536881000, 536890000},
				{ 610000000, 610001000},
				{ 610001001, 610001100},
				{ 900000000, 909999999},
				{ 1000000000, 1999999999},
		};
		for (int[] allowedRange : allowedTable) {
			if (allowedRange[0] <= fieldId && fieldId <= allowedRange[1]) {
				return true;
			}
		}
		return false;

	}
	
	/**
	 * Validates every operand in order and returns the type of the first one; an empty list
	 * returns null.
	 */
	protected DataType validateArithmeticOrRelationalOperandList(QualificationValidationContext validationContext,
			List<ArithmeticOrRelationalOperand> operandList, boolean errorOnInvalid) throws ARException {
		DataType returnDataType = null;
		for (ArithmeticOrRelationalOperand operand : operandList) {
			DataType dataType = validateArithmeticOrRelationalOperand(validationContext, errorOnInvalid, operand);
			if (returnDataType == null) {
				returnDataType = dataType;
			}
		}
		return returnDataType;
	}
	
	/**
	 * When errorOnInvalid is set and the operand ends up invalid, every type 1 message in the
	 * context is promoted to type 2 and all are thrown together. Promotion changes the context's
	 * messages in place, including warnings added earlier by unrelated checks.
	 */
	protected DataType validateArithmeticOrRelationalOperand(QualificationValidationContext validationContext,
			boolean errorOnInvalid, ArithmeticOrRelationalOperand operand) throws ARException {
		DataType returnDataType = verifyArithmeticOrRelationalOperand(validationContext, operand);
		if (errorOnInvalid && operand != null && !operand.isValid()) {
			for (StatusInfo message : validationContext.getMessages()) {
				if (message.getMessageType() == 1) {
					message.setMessageType(2);
				}
			}
			throw new ARException(validationContext.getMessages());
		}

		return returnDataType;
	}

	/**
	 * Checks for overlay restrictions
	 */
	protected void validateOverlayOperationRestrictions(CallContext context, String operation, MetadataDef def, 
			Long overlayExtendMask, Long overlayInheritMask) throws ARException {
		validateOverlayOperationRestrictions( context, operation, def, overlayExtendMask, overlayInheritMask, null);
	}	

	/**
	 * Checks for overlay restrictions
	 */
	protected void validateOverlayOperationRestrictions(CallContext context, String operation, MetadataDef def, 
			Long overlayExtendMask, Long overlayInheritMask, MetadataSetCriteria criteria) throws ARException {
		// Skipped when the definition does not support overlay restrictions or the current thread
		// is flagged to skip them. Bundle-scoped definitions are always refused with 8629; others
		// are refused when the definition reports the operation restricted for these masks,
		// criteria and allowed tags, except for Delete Overlay.
		if(def.isOverlayRestrictionsSupported() && !isOverlayRestrictionExempted(context)) {
			if ( (def.getScope() == Scope.BUNDLE) ||
					(!DELETE_OVERLAY_OPERATION.equals(operation) &&
					def.isOverlayOperationRestricted(overlayExtendMask, overlayInheritMask, criteria, context.getRestrictOperationsAllowedTags()))
					) {
				throw new ARException(2, 8629, 
						new StringBuilder(String.valueOf(operation)).append(" of object ").append(def.getName()).append(" is restricted.").toString());
			}
		}	
	}


	/**
	 * The exemption is a per-thread flag in ThreadLocalStorage; the context argument is not read.
	 */
	protected boolean isOverlayRestrictionExempted(CallContext context) {
		return (ThreadLocalStorage.isSkipOverlayRestrictions()) ? true : false;
	}
	
	/**
	 * Imports are exempt from operation restrictions.
	 */
	protected boolean isOperationRestrictionExempted(CallContext context) {
		return (context.isImport()) ? true : false;
	}

	/**
	 * Checks for operation restrictions
	 */
	protected void validateOperationRestrictions(CallContext context, String operation, MetadataDef def, 
			MetadataDef newDef, MetadataSetCriteria criteria) throws ARException {
		// Unlike the overlay check, the definition's decision also sees the new definition and no
		// masks.
		if(def.isOperationRestrictionsSupported() && !isOperationRestrictionExempted(context)) {
			if(def.isOperationRestricted(criteria, context.getRestrictOperationsAllowedTags(), newDef)) {
				throw new ARException(2, 8629, 
						new StringBuilder(String.valueOf(operation)).append(" of object ").append(def.getName()).append(" is restricted.").toString());
			}
		}	
	}

	// falls back to an internal admin context when no call context is bound to the thread
	public CallContext getCurrentCallContext() {
		CallContext context = ThreadLocalStorage.getCallContext();
		if (context == null) {
			context = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);
		}
		return context;
	}

	/**
	 * The wrapped operand's validity is copied up and its type returned unchanged.
	 */
	private DataType verifyValueExpressionOperand(ValueExpression operand,
			QualificationValidationContext validationContext) throws ARException {
		DataType datatype = verifyArithmeticOrRelationalOperand(validationContext, operand.getArithmeticOrRelationalOperand());
		if (operand.getArithmeticOrRelationalOperand() != null)
			operand.setValid(operand.getArithmeticOrRelationalOperand().isValid());
		return datatype;
	}

    /**
     * Returns NULL without checking the alias; verifyRelOpDataTypes and verifySpecialCasesForRelOp
     * decide how a NULL side is compared.
     */
    protected DataType verifyFieldAliasOperand(
            FieldAliasOperand operand,
            QualificationValidationContext validationContext) throws ARException {
        return DataType.NULL;
    }
}
