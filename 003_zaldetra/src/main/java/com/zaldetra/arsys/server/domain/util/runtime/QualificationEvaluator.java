package com.zaldetra.arsys.server.domain.util.runtime;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalSavePoint;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanExpressionImpl;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.context.KeywordEvaluatorContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.CompositeEntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ColumnField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.TableField;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.qual.impl.VariableOperand;
import com.zaldetra.arsys.domain.utils.PatternValidator;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.QualAssignEvaluationService;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContextItem;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.server.domain.util.function.FunctionEvaluatorFactory;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfo;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatInfoImpl;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.slf4j.Logger;

/**
 * This class provides implementation of Qualification evaluation.
 */
public class QualificationEvaluator extends Evaluator {

	/**
	 * The tree evaluated by qualify() and copied by expandQualCurrentScreen(); it may be null, in
	 * which case qualify() passes and expansion returns null.
	 */
	protected final Qualification qual;
	/** To store fields of external qual, used for loop checking. */
	private final List<Integer> extQualFieldList;
	/**
	 * Static, so one call to setDbCaseSensitive applies to every evaluator; qualify() forces
	 * case-sensitive comparison when this is true or either side is a password field.
	 */
	private static boolean isDbCaseSensitive;
	/**
	 * Database type name from setDbType; expansion treats empty strings as null when the
	 * upper-cased name contains ORACLE.
	 */
	private static String  dbTypeName;
	/**
	 * Form whose field list decides, during expansion, whether a referenced field still exists;
	 * when set, plain Field and CurrencyField operands are kept symbolic instead of being
	 * evaluated, and parsed external quals can also name its fields.
	 */
	private Form remoteForm;
	/**
	 * Compared against the workflow context's call-guide deferred actions when deciding how COLUMN
	 * and TABLE fields are read from the database entry.
	 */
	private Action action;


	private static final Logger LOGGER = PlatformLogFactory.getLogger(QualificationEvaluator.class);

	/**
	 * Constructs a new instance of this class with the specified parameters.
	 * 
	 * @param ctx
	 * @param qual
	 * @param form
	 * @param txnEntry
	 * @param dbEntry
	 * @param keywordEvaluator
	 */
	public QualificationEvaluator(KeywordEvaluatorContext ctx,
			Qualification qual, Form form, Entry txnEntry, Entry dbEntry,KeywordEvaluator keywordEvaluator) {
			super(ctx, form, txnEntry, dbEntry);

		// Every constructor rejects a null transaction entry, since every field lookup starts from
		// it; the form and database entry may be null.
		if (txnEntry == null) {
			throw new IllegalArgumentException("Invalid argument passed for QualificationEvaluator() contructor");
		}
		this.qual = qual;
		// A fresh, empty list per instance; external-qual source fields are added here for the
		// life of the evaluator and never removed.
		this.extQualFieldList = new ArrayList<Integer>();
		this.keywordEvaluator = keywordEvaluator;
	}
	
	/**
	 * Constructs a new instance of this class with the specified parameters.
	 * 
	 * @param ctx
	 * @param qual
	 * @param form
	 * @param txnEntry
	 * @param dbEntry
	 * @param keywordEvaluator
	 * @param resultObjects
	 * @param formRepository
	 * @param remoteForm
	 */
	public QualificationEvaluator(KeywordEvaluatorContext ctx,
			Qualification qual, Form form, Entry txnEntry, Entry dbEntry,KeywordEvaluator keywordEvaluator,
			Object resultObjects,FormRepository formRepository, Form remoteForm) {
			super(ctx, form, txnEntry, dbEntry);

		if (txnEntry == null) {
			throw new IllegalArgumentException("Invalid argument passed for QualificationEvaluator() contructor");
		}
		this.qual = qual;
		this.extQualFieldList = new ArrayList<Integer>();
		this.keywordEvaluator = keywordEvaluator;
		// resultObjects is what evaluateJavaBeanExpression hands to the superclass when resolving
		// bean expressions; constructors that omit it do not assign it.
		this.resultObjects = resultObjects;
		this.formRepository = formRepository;
		this.remoteForm = remoteForm;
	}
	
	/**
	 * Constructs a new instance of this class with the specified parameters.
	 * 
	 * @param ctx
	 * @param qual
	 * @param form
	 * @param txnEntry
	 * @param dbEntry
	 * @param keywordEvaluator
	 * @param resultObjects
	 * @param formRepository
	 * @param entryRepository
	 * @param remoteForm
	 */
	public QualificationEvaluator(KeywordEvaluatorContext ctx,
			Qualification qual, Form form, Entry txnEntry, Entry dbEntry,KeywordEvaluator keywordEvaluator,
			Object resultObjects,FormRepository formRepository,EntryRepository entryRepository, Form remoteForm) {
			super(ctx, form, txnEntry, dbEntry);

		if (txnEntry == null) {
			throw new IllegalArgumentException("Invalid argument passed for QualificationEvaluator() contructor");
		}
		this.qual = qual;
		this.extQualFieldList = new ArrayList<Integer>();
		this.keywordEvaluator = keywordEvaluator;
		this.resultObjects = resultObjects;
		this.formRepository = formRepository;
		this.entryRepository = entryRepository;
		this.remoteForm = remoteForm;
	}
	
	/**
	 * Constructs a new instance of this class with the specified parameters.
	 * 
	 * @param ctx
	 * @param qual
	 * @param form
	 * @param txnEntry
	 * @param dbEntry
	 * @param keywordEvaluator
	 * @param event
	 */
	public QualificationEvaluator(KeywordEvaluatorContext ctx,
			Qualification qual, Form form, Entry txnEntry, Entry dbEntry,KeywordEvaluator keywordEvaluator,
			Filter.ExecutionEvent event) {
			// This variant passes the execution event on to the superclass; everything else
			// matches the basic constructor.
			super(ctx, form, txnEntry, dbEntry, event);

		if (txnEntry == null) {
			throw new IllegalArgumentException("Invalid argument passed for QualificationEvaluator() contructor");
		}
		this.qual = qual;
		this.extQualFieldList = new ArrayList<Integer>();
		this.keywordEvaluator = keywordEvaluator;
	}
	
	/**
	 * Constructs a new instance of this class with the specified parameters.
	 * 
	 * @param ctx
	 * @param qual
	 * @param form
	 * @param txnEntry
	 * @param dbEntry
	 * @param keywordEvaluator
	 * @param event
	 * @param formrepository
	 */
	public QualificationEvaluator(KeywordEvaluatorContext ctx,
			Qualification qual, Form form, Entry txnEntry, Entry dbEntry,KeywordEvaluator keywordEvaluator,
			Filter.ExecutionEvent event,FormRepository formrepository) {
			super(ctx, form, txnEntry, dbEntry, event);

		if (txnEntry == null) {
			throw new IllegalArgumentException("Invalid argument passed for QualificationEvaluator() contructor");
		}
		this.qual = qual;
		this.extQualFieldList = new ArrayList<Integer>();
		this.keywordEvaluator = keywordEvaluator;
		this.formRepository = formrepository;
	}
	
	/**
	 * Constructs a new instance of this class with the specified parameters.
	 * 
	 * @param ctx
	 * @param qual
	 * @param form
	 * @param remoteForm 
	 * @param txnEntry
	 * @param dbEntry
	 * @param keywordEvaluator
	 */
	public QualificationEvaluator(KeywordEvaluatorContext ctx, Qualification qual, Form form, Form remoteForm, Entry txnEntry, Entry dbEntry, 
			KeywordEvaluator keywordEvaluator){
		// Delegates to the basic constructor, so the txnEntry null check still runs before
		// remoteForm is set.
		this(ctx,qual,form,txnEntry,dbEntry,keywordEvaluator);
		this.remoteForm = remoteForm;
	}
	
	
	/**
	 * Constructs a new instance of this class with the specified parameters.
	 * 
	 * @param ctx
	 * @param qual
	 * @param form
	 * @param remoteForm 
	 * @param txnEntry
	 * @param dbEntry
	 * @param keywordEvaluator
	 * @param action
	 */
	public QualificationEvaluator(KeywordEvaluatorContext ctx, Qualification qual, Form form, Form remoteForm, Entry txnEntry, Entry dbEntry, 
			KeywordEvaluator keywordEvaluator,Action action){
		this(ctx,qual,form,txnEntry,dbEntry,keywordEvaluator);
		this.remoteForm = remoteForm;
		// action is only read when deciding whether COLUMN and TABLE fields are affected by
		// deferred call-guide actions.
		this.action = action;
	}
	
	
	/**
	 * Constructs an evaluator that only works on the given current entry.
	 * 
	 * @param ctx
	 * @param qual
	 * @param currentEntry
	 * @param keywordEvaluator 
	 */
	public QualificationEvaluator(KeywordEvaluatorContext ctx,Qualification qual, Entry currentEntry, KeywordEvaluator keywordEvaluator) {
		// With no form and no database entry, field values come only from currentEntry, and
		// getValueForField never reaches its database branch.
		this(ctx, qual, null, currentEntry, null, keywordEvaluator);
	}
	
	/**
	 * Constructs a new instance of this class with the specified parameters.
	 * 
	 * @param ctx
	 * @param strqual
	 * @param form
	 * @param txnEntry
	 * @param dbEntry
	 * @param keywordEvaluator
	 */
	public QualificationEvaluator(KeywordEvaluatorContext ctx, String strqual, Form form, Entry txnEntry, Entry dbEntry,
		KeywordEvaluator keywordEvaluator) throws ARException {

		super(ctx, form, txnEntry, dbEntry);

		if (txnEntry == null) {
			throw new IllegalArgumentException("Invalid argument passed for QualificationEvaluator() contructor");
		}
		this.extQualFieldList = new ArrayList<Integer>();
		// The text is parsed against the fields of currentForm as the superclass constructor left
		// it; a parse failure propagates as ARException and no instance is created.
		this.qual = parseQualification(strqual);
		this.keywordEvaluator = keywordEvaluator;
	}

	
	/**
	 * Constructs an evaluator that only works on the given current entry.
	 * 
	 * @param ctx
	 * @param strqual
	 * @param currentEntry
	 * @param keywordEvaluator
	 * @throws ARException 
	 */
	public QualificationEvaluator(KeywordEvaluatorContext ctx, String strqual, Entry currentEntry, KeywordEvaluator keywordEvaluator) throws ARException {
		// Passes a null form and a null database entry to the string-parsing constructor, so the
		// txnEntry check and parsing happen there.
		this(ctx, strqual,null,currentEntry, null, keywordEvaluator);
	}

	/**
	 * set the qualAssignEvaluationService.
	 * @param evaluationService
	 */
	public void setQualAssignEvaluationService(QualAssignEvaluationService evaluationService) {
		// Needed before qualify() reaches fixupOperandsUsingField for a COLUMN field backed by a
		// data field inside a workflow, where it supplies the dynamic source form name.
		this.evaluationService = evaluationService;
	}
	/**
	 * Expand qual for current screen. Used as a helper function in expanding a
	 * qual for current screen based off a TXN qual.
	 * 
	 * @throws ARException
	 * @return null if no new qual was returned.
	 */
	public Qualification expandQualCurrentScreen() throws ARException {

		Qualification new_qual;
		try {
			// Expansion changes the tree it is given, so it runs on the object returned by clone()
			// rather than on qual itself; a clone failure is logged and null is returned.
			if (qual == null) {
				return null;
			}
			new_qual = (Qualification) qual.clone();
			new_qual = expandCSQualification(new_qual);
			return new_qual;
		} catch (CloneNotSupportedException e) {
			LOGGER.error(e.getMessage());
		}
		return null;
	}

	/**
	 * This function expands each side of the relations of the given qual
	 * for current screen.
	 * 
	 * @param qualification
	 * @return 
	 * @throws ARException 
	 */
	private Qualification expandCSQualification(Qualification qualification) throws ARException {

		// Out-flags set by evaluateOrExpandOperand when a side refers to a field that the remote
		// or entry form lacks.
		MutableBoolean isLeftNonExistingField = new MutableBoolean(false);
		MutableBoolean isRightNonExistingField = new MutableBoolean(false);
		Value leftValue = null;
		Value rightValue = null;
		// Logical nodes are expanded in place by recursing into both children and storing the
		// results back.
		if (qualification instanceof BinaryLogicalQualification) {

			Qualification leftOperand = ((BinaryLogicalQualification) qualification).getLeftOperand();
			((BinaryLogicalQualification) qualification).setLeftOperand(expandCSQualification(leftOperand));

			Qualification rightOperand = ((BinaryLogicalQualification) qualification).getRightOperand();
			((BinaryLogicalQualification) qualification).setRightOperand(expandCSQualification(rightOperand));

		} else if (qualification instanceof RelationalQualification) {

			// fix left operand
			ArithmeticOrRelationalOperand leftOperand = ((RelationalQualification)qualification).getLeftOperand();
			ArithmeticOrRelationalOperand.OperandType opType = leftOperand.getOperandType();
			MutableBoolean useValue = new MutableBoolean(true);
			// useValue starts true; evaluateOrExpandOperand clears it when the operand must stay
			// symbolic, and a null result with useValue still true leaves the operand as it was.
			leftValue = evaluateOrExpandOperand(qualification,leftOperand, 
					opType, isLeftNonExistingField, useValue);
			// A symbolic JavaBean operand of USER_TASK or RULE_CONTEXT kind is rewritten to a
			// current-field operand; other symbolic operands are put back unchanged.
			if (useValue.isFalse()) {
				if (leftOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.JavaBeanVariable) {
					leftOperand = expandJavaBeanOperand((JavaBeanExpression) leftOperand);
				}
				((RelationalQualification)qualification).setLeftOperand(leftOperand);				
			} else {
				// Example: a FieldCurrent operand whose entry holds the text Open becomes
				// ValueOperand(Open), while a FieldTransaction operand returns null here and stays
				// a field reference.
				if (leftValue != null) {
					((RelationalQualification)qualification).setLeftOperand(new ValueOperand(leftValue));
				}	
			}
			

			// fix right operand
			ArithmeticOrRelationalOperand rightOperand = ((RelationalQualification)qualification).getRightOperand();
			opType = rightOperand.getOperandType();
			useValue = new MutableBoolean(true);
			// The right side goes through the same steps with its own fresh flags, so nothing
			// carries over from the left.
			rightValue = evaluateOrExpandOperand(qualification,rightOperand, 
					opType, isRightNonExistingField, useValue);
			if (useValue.isFalse()) {
				if (rightOperand.getOperandType() == ArithmeticOrRelationalOperand.OperandType.JavaBeanVariable) {
					rightOperand = expandJavaBeanOperand((JavaBeanExpression) rightOperand);
				}
				((RelationalQualification)qualification).setRightOperand(rightOperand);				
			} else {
				if (rightValue != null) {
					((RelationalQualification)qualification).setRightOperand(new ValueOperand(rightValue));
				}	
			}
			
			// Runs only after both sides are settled, because the collapse rules look at the
			// operand type and value of the opposite side.
			if (isLeftNonExistingField.booleanValue() || isRightNonExistingField.booleanValue()) {
				qualification = evaluateMissingFields(isLeftNonExistingField.booleanValue(), leftValue, 
						isRightNonExistingField.booleanValue(), rightValue, qualification);
			}

			// Operands are re-read because evaluateMissingFields may have replaced one or both of
			// them.
			rightOperand = ((RelationalQualification) qualification).getRightOperand();
			leftOperand = ((RelationalQualification) qualification).getLeftOperand();
			// Only when both sides are literals can the relation be folded further.
			if (rightOperand instanceof ValueOperand && leftOperand instanceof ValueOperand) {
				rightValue = ((ValueOperand) rightOperand).getValue();
				leftValue = ((ValueOperand) leftOperand).getValue();
				// On Oracle an empty string in the leftValue/rightValue operand is treated as NULL,
				// so NULL will be set on the leftValue/rightValue
				
				if (dbTypeName != null && dbTypeName.toUpperCase().contains("ORACLE")) 
				{
				
				// Empty strings become null values only under the ORACLE branch; the Values are
				// changed in place, so the operands already hold the nulled values.
				if (rightValue != null) {
					if (rightValue.getStringValue().isEmpty()) {
						rightValue.setValue(null);
					}
				}
				if (leftValue != null) {
					if (leftValue.getStringValue().isEmpty()) {
						leftValue.setValue(null);
					}
				}
				}
				// Brings both values to a common type before Objects.equals compares their
				// contents below.
				upgradeValueForOp(leftValue, rightValue, false, null);
				// Against a non-vendor remote form, a literal = or != is folded to a constant
				// relation: both sides become 0 and the operator is chosen so the outcome matches
				// the original. Example: 5 = 5 becomes 0 = 0, 5 = 6 becomes 0 != 0, and 5 != 5
				// becomes 0 != 0.
				if(((RelationalQualification)qualification).getOperator() == RelationalQualification.OPERATOR.Equal
						&& remoteForm != null && remoteForm.getFormType() != Form.FormType.VENDOR){
					((RelationalQualification) qualification).setLeftOperand(new ValueOperand(new ValueImpl(0)));
					((RelationalQualification) qualification).setRightOperand(new ValueOperand(new ValueImpl(0)));
					if(Objects.equals(leftValue.getValue(), rightValue.getValue()))
						((RelationalQualification)qualification).setOperator(RelationalQualification.OPERATOR.Equal);
					else
						((RelationalQualification)qualification).setOperator(RelationalQualification.OPERATOR.NotEqual);
				}else if(((RelationalQualification)qualification).getOperator() == RelationalQualification.OPERATOR.NotEqual
						&& remoteForm != null && remoteForm.getFormType() != Form.FormType.VENDOR){
					((RelationalQualification) qualification).setLeftOperand(new ValueOperand(new ValueImpl(0)));
					((RelationalQualification) qualification).setRightOperand(new ValueOperand(new ValueImpl(0)));
					if(Objects.equals(leftValue.getValue(), rightValue.getValue()))
						((RelationalQualification)qualification).setOperator(RelationalQualification.OPERATOR.NotEqual);
					else
						((RelationalQualification)qualification).setOperator(RelationalQualification.OPERATOR.Equal);
				}
			}


		} else if ( qualification instanceof ExternalQualification) {

			// An external node is replaced by whatever its expanded text yields, which can be a
			// constant 1=1 or 1=2.
			qualification = expandCSExternalQualification((ExternalQualification)qualification);

		} else if ( qualification instanceof NegateQualification ) {
			
			// The negation wrapper is kept; only its operand is expanded.
			Qualification operand = ((NegateQualification) qualification).getOperand();
			((NegateQualification) qualification).setOperand(expandCSQualification(operand));
		}

		// Callers must use the return value, since relational and external nodes can be replaced
		// by new objects.
		return qualification;
	}

	/**
	 * @param javaBeanExpression
	 * @param useValue
	 * @return Value
	 * @throws ARException
	 */
	private Value evaluateOrExpandJavaBeanOperand(JavaBeanExpression javaBeanExpression, 
			MutableBoolean useValue) throws ARException {

		Value value = null;

		JavaBeanExpression.ContextType contextType = javaBeanExpression.getContextType();
		Map<FieldLocator, Value> txnEntryFieldValues = null;
		if (this.txnEntry != null) {
			txnEntryFieldValues = this.txnEntry.getFieldValues();
		}
		// Process, action-result and activity-result contexts are resolved now; a rule context is
		// resolved now only when the transaction entry has field values. USER_TASK, and a rule
		// context without those values, clear useValue so the caller keeps the expression and may
		// map it to a field. Any other context returns null with useValue untouched, so the caller
		// leaves the operand as it is.
		if (JavaBeanExpression.ContextType.PROCESS_CONTEXT.equals(contextType)
				|| JavaBeanExpression.ContextType.ACTION_RESULT.equals(contextType) 
				|| JavaBeanExpression.ContextType.ACTIVITY_RESULTS.equals(contextType) 
				|| (JavaBeanExpression.ContextType.RULE_CONTEXT.equals(contextType) && txnEntryFieldValues != null && !txnEntryFieldValues.isEmpty())) {

			// A fresh flag is passed, so the inner evaluation cannot clear the caller's useValue.
			value = this.evaluateOperandToValue(javaBeanExpression, new MutableBoolean(Boolean.TRUE), null);
		} else if (JavaBeanExpression.ContextType.USER_TASK.equals(contextType) || JavaBeanExpression.ContextType.RULE_CONTEXT.equals(contextType)) {
			useValue.setValue(false);
		}

		return value;
	}
	
	/**
	 * @param javaBeanExpression
	 * @return
	 * @throws ARException
	 */
	private ArithmeticOrRelationalOperand expandJavaBeanOperand(JavaBeanExpression javaBeanExpression) 
	throws ARException {
		ArithmeticOrRelationalOperand expandedOperand = javaBeanExpression;
		// USER_TASK and RULE_CONTEXT expressions become a FieldCurrentOperand for the field id the
		// superclass extracts; other contexts are returned unchanged.
		if (JavaBeanExpression.ContextType.USER_TASK.equals(javaBeanExpression.getContextType()) || 
				JavaBeanExpression.ContextType.RULE_CONTEXT.equals(javaBeanExpression.getContextType())){
			int fieldId = getFieldIdIfJavaBeanFieldOperand(javaBeanExpression);
				expandedOperand = new FieldCurrentOperand(fieldId);
		}
		return expandedOperand;
	}
	
	/**
	 * @param qualification
	 * @param operand
	 * @param opType
	 * @param isNonExistingField
	 * @param useValue
	 * @return
	 * @throws ARException
	 */
	private Value evaluateOrExpandOperand(Qualification qualification, ArithmeticOrRelationalOperand operand, 
			ArithmeticOrRelationalOperand.OperandType opType, MutableBoolean isNonExistingField, MutableBoolean useValue) 
	throws ARException {
		Value value = null;

		// Three routes: JavaBean operands are evaluated or deferred, field-like operands are only
		// checked for existence, and everything else is evaluated unless it is an arithmetic
		// expression with nothing to resolve.
		if (opType == ArithmeticOrRelationalOperand.OperandType.JavaBeanVariable) {
			value = evaluateOrExpandJavaBeanOperand((JavaBeanExpression)operand, useValue);
		} else if (opType == ArithmeticOrRelationalOperand.OperandType.CurrencyFieldTran||
				opType == ArithmeticOrRelationalOperand.OperandType.FieldTransaction||
				opType == ArithmeticOrRelationalOperand.OperandType.CurrencyFieldDB||
				opType == ArithmeticOrRelationalOperand.OperandType.FieldDB||
				opType == ArithmeticOrRelationalOperand.OperandType.Field||
				opType == ArithmeticOrRelationalOperand.OperandType.CurrencyField||
				opType == ArithmeticOrRelationalOperand.OperandType.StatusHistory){
			/*
			 * The operand is not evaluated here; it is only marked when its field
			 * no longer exists on the remote form.
			 */
			int fieldId = getFieldIdIfFieldOperand(operand,useValue);
			// Existence is checked only against remoteForm, and a zero field id, as returned for
			// non-field operands, is never treated as missing; getFieldIdIfFieldOperand has also
			// cleared useValue for Field and CurrencyField when remoteForm is set.
			if(fieldId != 0 && remoteForm!=null && remoteForm.getField(fieldId) == null){
				isNonExistingField.setValue(Boolean.TRUE);
			}
		} else {
			// We will not evaluate value for current value expanded qual,
			// which would cause another layer of out of date issue.
			boolean evaluate = shouldEvaluateArithmeticExpression(operand);
			// shouldEvaluateArithmeticExpression may already have rewritten JavaBean children of a
			// binary expression before this evaluation.
			if (evaluate) {
				value = evaluateOperandToValue(operand, useValue, null);
				int fieldId = getFieldIdIfFieldOperand(operand,useValue);
				// Here a field counts as missing when it produced a value with null content and
				// the entry form, not remoteForm, has no such field.
				if(fieldId !=0 && value != null && value.getValue() == null){
					if(getEntryForm()!= null && getEntryForm().getField(fieldId) == null){
						isNonExistingField.setValue(Boolean.TRUE);
					}
				}
			} else {
				// Unevaluated arithmetic is still scanned so that a missing field inside it can
				// trigger the collapse rules.
				if (doesArithmeticOperandHaveNonExistentField(operand, useValue)) {
					isNonExistingField.setValue(Boolean.TRUE);	
				}
			}
		}
		return value;
	}

	/**
	 * @param isLeftNonExistingField
	 * @param leftValue
	 * @param isRightNonExistingField
	 * @param rightValue
	 * @param qualification
	 * @return
	 */
	private Qualification evaluateMissingFields(
			boolean isLeftNonExistingField, Value leftValue, 
			boolean isRightNonExistingField, Value rightValue, Qualification qualification) {
		
		boolean isNullLeftValue = false;
		boolean isNullRightValue = false;
		
		// A side counts as null when it produced no Value at all or a Value whose content is null.
		if (leftValue == null) {
			 isNullLeftValue = true;
			}else if(leftValue.getValue() == null)
			{
				isNullLeftValue = true;

			}
		if (rightValue == null) {
			isNullRightValue = true;

		}else if(rightValue.getValue() == null)
		{
			isNullRightValue = true;
		}

		
		// Collapse case: a missing field compared with a literal that is null. Example:
		// missingField = null with both sides null becomes 0 = 0 and passes; missingField != null,
		// or a missing side that still has a value, becomes 0 != 0 and fails.
		if ((isLeftNonExistingField && ((RelationalQualification)qualification).getRightOperand().getOperandType().
				equals(ArithmeticOrRelationalOperand.OperandType.Value) && isNullRightValue)
			|| (isRightNonExistingField && ((RelationalQualification)qualification).getLeftOperand().getOperandType().
					equals(ArithmeticOrRelationalOperand.OperandType.Value)&& isNullLeftValue)) {

			// The same Value object serves both sides, so only the operator decides the outcome.
			Value v = new ValueImpl(0);
			((RelationalQualification)qualification).setLeftOperand(new ValueOperand(v));
			((RelationalQualification)qualification).setRightOperand(new ValueOperand(v));
			if(isNullLeftValue && isNullRightValue && ((RelationalQualification)qualification).getOperator().
							equals(RelationalQualification.OPERATOR.Equal))
				((RelationalQualification)qualification).setOperator(RelationalQualification.OPERATOR.Equal);
			else
				((RelationalQualification)qualification).setOperator(RelationalQualification.OPERATOR.NotEqual);	
		} else {

			// Otherwise a missing side with no value is replaced by a literal holding a null
			// string, so later evaluation does not try to read the absent field.
			String nullString = null;
			if (isRightNonExistingField && isNullRightValue) {

				ValueOperand rightOperand = new ValueOperand(new ValueImpl(nullString));
				((RelationalQualification)qualification).setRightOperand(rightOperand);			
			}
			if (isLeftNonExistingField && isNullLeftValue) {
				ValueOperand leftOperand = new ValueOperand(new ValueImpl(nullString));
				((RelationalQualification)qualification).setLeftOperand(leftOperand);	
			}
		}
		return qualification;
	}

	/**
	 * @param operand
	 * @return
	 * @throws ARException
	 */
	private boolean shouldEvaluateArithmeticExpression(ArithmeticOrRelationalOperand operand) 
	throws ARException {

		// Returns false only for a binary arithmetic expression where neither child needs runtime
		// evaluation; every other operand, unary expressions included, is evaluated. As a side
		// effect, JavaBean children are replaced in the expression by their value or by a
		// current-field operand.
		boolean evaluate = true;
		ArithmeticOrRelationalOperand.OperandType opType = operand.getOperandType();
		if (opType == ArithmeticOrRelationalOperand.OperandType.ArithmeticOp) {
			ArithmeticExpression expression = (ArithmeticExpression) operand;
			if(expression  instanceof BinaryArithmeticExpressionForQual){

				BinaryArithmeticExpressionForQual binExpressionForQual =
					(BinaryArithmeticExpressionForQual) expression;
				ArithmeticOrRelationalOperand leftOperand = binExpressionForQual.getLeft();
				ArithmeticOrRelationalOperand rightOperand = binExpressionForQual.getRight();
				MutableBoolean evalLeft = new MutableBoolean(true);
				ArithmeticOrRelationalOperand arithmeticOrRelationalOperandLeft = 
					shouldEvaluateBinaryArithmeticExpression(leftOperand, evalLeft);
				if (arithmeticOrRelationalOperandLeft != null) {
					((BinaryArithmeticExpressionForQual) operand).setLeft(arithmeticOrRelationalOperandLeft);
				}
				MutableBoolean evalRight = new MutableBoolean(true);
				ArithmeticOrRelationalOperand arithmeticOrRelationalOperandRight = 
					shouldEvaluateBinaryArithmeticExpression(rightOperand, evalRight);
				if (arithmeticOrRelationalOperandRight != null) {
					((BinaryArithmeticExpressionForQual) operand).setRight(arithmeticOrRelationalOperandRight);
				}
				// Example: field + 1 keeps evalLeft true and clears evalRight, so the expression
				// is evaluated; 2 + 3 clears both flags and is left as written.
				if (!evalLeft.booleanValue() && !evalRight.booleanValue()) {
					evaluate = false;	
				}
			}

		} else if (opType == ArithmeticOrRelationalOperand.OperandType.ValueExpression) {
			// A value expression follows the operand it wraps; with none, it is evaluated.
			ValueExpression valueExpression = (ValueExpression) operand;
			if (valueExpression.getArithmeticOrRelationalOperand() != null) {
				evaluate = shouldEvaluateArithmeticExpression(valueExpression.getArithmeticOrRelationalOperand());
			}
		} 
		return evaluate;
	}

	/**
	 * @param operandIn
	 * @param evalOperand
	 * @return
	 * @throws ARException
	 */
	private ArithmeticOrRelationalOperand shouldEvaluateBinaryArithmeticExpression(ArithmeticOrRelationalOperand operandIn, 
			MutableBoolean evalOperand) throws ARException {

		ArithmeticOrRelationalOperand arithmeticOrRelationalOperand = null;
		// The result starts from the caller's flag, so field-type children, which match none of
		// the branches below, keep it as passed in.
		boolean isEvaluate = evalOperand.booleanValue();
		if (operandIn instanceof BinaryArithmeticExpressionForQual) {

			// A nested binary expression is judged recursively and may have its own children
			// rewritten.
			isEvaluate = shouldEvaluateArithmeticExpression(operandIn);
		} else {

			ArithmeticOrRelationalOperand.OperandType operandType = operandIn.getOperandType();
			if (operandType == ArithmeticOrRelationalOperand.OperandType.JavaBeanVariable) {

				MutableBoolean useValue = new MutableBoolean(true);
				Value value = evaluateOrExpandJavaBeanOperand((JavaBeanExpression) operandIn, useValue);
				// A resolved bean value replaces the child as a literal; a null result leaves the
				// child untouched.
				if (useValue.booleanValue()) {
					if (value != null) {
						arithmeticOrRelationalOperand = new ValueOperand(value);					
					}	
				} else {

					// A deferred bean expression blocks evaluation of this side and is swapped for
					// its current-field form.
					isEvaluate = false;
					arithmeticOrRelationalOperand = expandJavaBeanOperand((JavaBeanExpression) operandIn);
				}
			} else if (operandType == ArithmeticOrRelationalOperand.OperandType.Value &&
					((ValueOperand) operandIn).getValue() != null &&
					((ValueOperand) operandIn).getValue().getDataType() == DataType.KEYWORD) {

				// Keyword literals still need evaluation because they are converted to concrete
				// values at runtime.
				isEvaluate = true;
			} else if ((operandType != ArithmeticOrRelationalOperand.OperandType.FieldCurrent) && 
					(operandType != ArithmeticOrRelationalOperand.OperandType.FieldTransaction) && 
					(operandType != ArithmeticOrRelationalOperand.OperandType.FieldDB) &&
					(operandType != ArithmeticOrRelationalOperand.OperandType.CurrencyFieldCurrent) &&
					(operandType != ArithmeticOrRelationalOperand.OperandType.CurrencyFieldTran) &&
					(operandType != ArithmeticOrRelationalOperand.OperandType.CurrencyFieldDB) &&
					(operandType != ArithmeticOrRelationalOperand.OperandType.JavaBeanVariable)) {

				// Plain literals and other operand kinds need no runtime lookup.
				isEvaluate = false;
			}
		}
		evalOperand.setValue(isEvaluate);

		// Null means the child should stay as it is.
		return arithmeticOrRelationalOperand;
	}

	/**
	 * @param operand
	 * @param useValue
	 * @return
	 */
	private boolean doesArithmeticOperandHaveNonExistentField(ArithmeticOrRelationalOperand operand, MutableBoolean useValue) {

		// Only binary arithmetic expressions are scanned, and only against remoteForm; with no
		// remote form the answer is always false.
		ArithmeticOrRelationalOperand.OperandType opType = operand.getOperandType();
		if (opType == ArithmeticOrRelationalOperand.OperandType.ArithmeticOp) {
			ArithmeticExpression expression = (ArithmeticExpression) operand;
			if(expression  instanceof BinaryArithmeticExpressionForQual){

				BinaryArithmeticExpressionForQual binExpressionForQual =
					(BinaryArithmeticExpressionForQual) expression;
				ArithmeticOrRelationalOperand left = binExpressionForQual.getLeft();
				ArithmeticOrRelationalOperand right = binExpressionForQual.getRight();
				// A nested left expression decides the result on its own; the right child is then
				// not examined.
				if (left instanceof BinaryArithmeticExpressionForQual) {
					return doesArithmeticOperandHaveNonExistentField(left, useValue);
				}
				int leftFieldId = getFieldIdIfFieldOperand(left,useValue);
				if(leftFieldId !=0 && remoteForm!=null && remoteForm.getField(leftFieldId)==null){
					return true;
				}
				if (right instanceof BinaryArithmeticExpressionForQual) {
					return doesArithmeticOperandHaveNonExistentField(right, useValue);
				}
				int rightFieldId = getFieldIdIfFieldOperand(right,useValue);
				if( rightFieldId!=0 && remoteForm!=null && remoteForm.getField(rightFieldId)==null){
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * Expands an external qualification for current screen.
	 *
	 * @param qual
	 * @return
	 * @throws ARException
	 */
	private Qualification expandCSExternalQualification(ExternalQualification qual) throws ARException {

		Qualification newQual = qual;

		// get value for the source field or java bean expression
		Value value = null;
		// The source field is recorded in extQualFieldList before its value is read, so a qual
		// whose expansion leads back to the same field throws instead of looping.
		if (qual.getSourceFieldLocator() != null) {
			int fieldId = qual.getSourceField();
			checkFieldIdInExternalQual(fieldId);
			value = getValueForField(fieldId, txnEntry, dbEntry);
		} else if (qual.getJavaBeanExpression() != null) {
			JavaBeanExpression exp = qual.getJavaBeanExpression();
			MutableBoolean useValueForRight = new MutableBoolean(Boolean.TRUE); 
			value =  evaluateJavaBeanExpression(exp,useValueForRight);
		}

		// Any value other than a non-empty CHAR counts as empty here, as defined by
		// isNullOrEmptyValue.
		if (isNullOrEmptyValue(value)) {
			// if null or blank, set to 1=1
			ValueOperand v1 = new ValueOperand(new ValueImpl(1));
			ValueOperand v2 = new ValueOperand(new ValueImpl(1));
			return new RelationalQualificationImpl(v1, RelationalQualification.OPERATOR.Equal, v2);
		} 

		String strQual = value != null ? value.getStringValue(): null;
		try {
			// With a remote form, parsing also resolves names against that form's fields.
			if(remoteForm != null){
				newQual = parseQualification(strQual,remoteForm);
			}else{
				newQual = parseQualification(strQual);	
			}

		} catch (Exception e) {
			// Only a NullPointerException from parsing is logged at this point; other parse
			// failures go on to decoding without a log entry.
			if(e != null && e instanceof java.lang.NullPointerException){
				LOGGER.error("expandCSExternalQualification", e);
			}
			try {
				newQual = decodeQualification(strQual);
			} catch (Exception ex) {

				LOGGER.error("Could not parse external qualification " + strQual, e);
				LOGGER.error("Could not decode external qualification " + strQual, ex);
				// An external qual that failed should not pass.
				// should only get here if we get some non-existent fields and operators and, such.
				// we will treat it as a 1=2 error
				ValueOperand v1 = new ValueOperand(new ValueImpl(1));
				ValueOperand v2 = new ValueOperand(new ValueImpl(2));

				return new RelationalQualificationImpl(v1, RelationalQualification.OPERATOR.Equal, v2);
			}
		}

		// A successfully parsed qual is expanded recursively, so nested externals are resolved
		// under the same loop check.
		if (newQual != null) {
			newQual = expandCSQualification(newQual);
		}

		return newQual;
	}

	/**
	 * Performs the qualification check on this evaluator's qualification.
	 * @return true if passes.
	 */
	public boolean qualify() throws ARException {

		// Works on the stored tree directly. External source fields stay recorded after the call,
		// so calling this twice on an instance whose tree reads an external qual from a field
		// throws on the second run.
		return qualify(qual);
	}

	/**
	 * This function recursively perform qualification check on the qualification,
	 * 
	 * Return true if Passes.
	 * @param qual
	 * @return 
	 * @throws ARException 
	 */
	private boolean qualify(Qualification qual) throws ARException {

		boolean passed = true;
		// A null tree passes, and so does any node type not handled below.
		if (qual == null) 
			return passed;

		if (qual instanceof BinaryLogicalQualification) {

			return qualify((BinaryLogicalQualification) qual);
		} else if (qual instanceof NegateQualification) {

			return qualify((NegateQualification) qual);
		} else if (qual instanceof RelationalQualification) {

			return qualify((RelationalQualification) qual);
		} else if (qual instanceof ExternalQualification) {

			return qualify((ExternalQualification) qual);
		}
		return passed;
	}

	/**
	 * Return true if Passes.
	 * @param qual
	 * @return
	 * @throws ARException
	 */
	private boolean qualify(NegateQualification qual) 
	throws ARException {
		
		boolean passed = true;
		if(qual != null){
			// Example: a null operand passes, so its negation fails.
			passed =qualify((qual).getOperand());
			passed = !passed;
		}
		
		return passed ;
	}
	
	/**
	 * This function perform qualification check on binary logical qualification.
	 *
	 * @param qual
	 * @return Return true if Passes.
	 * @throws ARException 
	 */
	private boolean qualify(BinaryLogicalQualification qual) 
	throws ARException {

		boolean passed = true;

		if (qual != null ) {

			BinaryLogicalQualification.OPERATOR op = qual.getOperator();

			//lhs
			Qualification rhs = qual.getLeftOperand();
			// The left child is always evaluated and the right only when needed: And skips it once
			// the left fails, Or once the left passes, so a skipped child raises no exception and
			// records no external field. Any other operator returns the left result alone.
			passed = qualify(rhs);

			if (op == BinaryLogicalQualification.OPERATOR.And) {

				// for AND, if passed is false, no need for rhs qualify 
				if (passed) {
					passed = qualify(qual.getRightOperand());
				}
			} else if (op == BinaryLogicalQualification.OPERATOR.Or) {

				if (!passed) {
					passed = qualify(qual.getRightOperand());
				}
			}
		}
		return passed;
	}

	private boolean qualify(RelationalQualification relOp) 
	throws ARException {

		if (relOp == null) {
			return true;
		}

		// Each side is evaluated with the opposite side as context, so an arithmetic expression
		// can use the other field's definition in performArithOp; both results are non-null.
		Value leftValue = evaluateOperandToValue(relOp.getLeftOperand(), relOp.getRightOperand());
		Value rightValue = evaluateOperandToValue(relOp.getRightOperand(), relOp.getLeftOperand());
		try 
		{
			// clone the values before adjusting them, so the fixups below do not change the originals
			leftValue = (Value) leftValue.clone();
			rightValue = (Value) rightValue.clone();
		} catch (CloneNotSupportedException e) {
			//will never happen;
		}
		// Field ids are 0 for operands that are not field references; a function's id comes from
		// its first parameter.
		int leftFieldId = getFieldIdIfFieldOperand(relOp.getLeftOperand());
		int rightFieldId = getFieldIdIfFieldOperand(relOp.getRightOperand());
		// TABLE fields are compared as an empty value whatever they hold.
		leftValue = fixTableFieldValue(leftFieldId, leftValue);
		rightValue = fixTableFieldValue(rightFieldId, rightValue);
		// Case sensitivity starts from the static flag and is forced on for password fields.
		boolean isCaseSensitiveForCurrentOp = isDbCaseSensitive;
		if(EncryptionUtil.isPaswordField(leftFieldId) || EncryptionUtil.isPaswordField(rightFieldId)
				||isDbCaseSensitive()){
			isCaseSensitiveForCurrentOp = true;
		}

		// check for column field
		fixupTableColumnFieldRelops(leftFieldId, relOp);
		fixupTableColumnFieldRelops(rightFieldId, relOp);

		// Enum and text are reconciled only when exactly one side is a field reference, using that
		// field's definition. Example: status = Open, where the field maps Open to enum number 1,
		// turns the literal into ENUM 1 before comparison.
		if (rightFieldId > 0 && leftFieldId == 0) {
			
			fixupOperandsUsingField(rightFieldId, rightValue, leftValue);
		}
		if (leftFieldId > 0 && rightFieldId == 0) {
			
			fixupOperandsUsingField(leftFieldId, leftValue, rightValue);
		}
		return performRelationalOp(relOp.getOperator(), leftValue, rightValue, isCaseSensitiveForCurrentOp);

	}

	
	/**
	 * Performs the qualification check on an external qualification.
	 *
	 * @param qual
	 * @return
	 * @throws ARException
	 */
	private boolean qualify( ExternalQualification qual) 
	throws ARException {

		Value value = null;
		// Here a bean expression takes priority over the source field; the field path records its
		// id first, and a repeat throws ARException 8946.
		if(qual.getJavaBeanExpression() != null){
			JavaBeanExpression exp = qual.getJavaBeanExpression();
			MutableBoolean useValueForRight = new MutableBoolean(Boolean.TRUE); 
			value =  evaluateJavaBeanExpression(exp,useValueForRight);
		}else{
			int fieldId = qual.getSourceField();
			checkFieldIdInExternalQual(fieldId);
			value = getValueForField(fieldId,txnEntry, dbEntry);
		}

		boolean passed;
		// Only a non-empty CHAR value is parsed; anything else passes as if the external qual were
		// 1=1.
		if (isNullOrEmptyValue(value)) {
			// if null or blank, set to 1=1
			passed = true;
		} else {

			Qualification newQual;
			String strQual = value.getStringValue();

			try {
				// Parsed against currentForm's fields only; remoteForm is not used on this path.
				newQual = parseQualification(strQual);
			} catch (Exception e) {

				try {
					newQual = decodeQualification(strQual);
				} catch (Exception e1) {
					// Text that can be neither parsed nor decoded fails the qualification instead
					// of throwing.
					return false;
				}
			}

			// The parsed tree is evaluated by this same evaluator, so its fields are read from the
			// same entries and share the loop list.
			if (newQual != null) {
				passed = qualify(newQual);
			} else {

				passed = true;
			}
		}

		return passed;
	}

	public Value getValueForFieldOperand(int fieldId, Entry txnEntry, Entry dbEntry, ArithmeticOrRelationalOperand.OperandType type)
	throws ARException {

		// Reads the field through getValueForField, then applies two adjustments: a COLUMN field
		// that returned a value list is reduced to one element, and a missing value on a CREATE
		// event falls back to the field's default.
		Value fieldVal = getValueForField(fieldId, txnEntry, dbEntry);
		if (fieldVal != null && fieldVal.getDataType() == DataType.VALUELIST) {
			if (fieldVal.getValueListValue() != null) {
				Field field = getEntryForm() == null ? null : getEntryForm().getField(fieldId);
				if (field != null && field.getDataType() == DataType.COLUMN) {
					// Example: a column list of [A, B] yields A; an empty list yields a fresh
					// empty ValueImpl; with no entry form no reduction happens.
					if (fieldVal.getValueListValue().size() == 0) {
						fieldVal = new ValueImpl();
					} else {
						fieldVal = fieldVal.getValueListValue().get(0);
					}
				}
			}
		}
		if (fieldVal == null) {
			// Defaults apply only inside a workflow whose resulting event is CREATE, when at least
			// one entry was supplied, and only for transaction, current and plain field types;
			// DB-typed operands never get a default.
			if ((txnEntry != null || dbEntry != null) && workflowExecContext != null) {
				Filter.ExecutionEvent event = workflowExecContext.getResultingExecutionEvent();
				if (event != null && event.equals(Filter.ExecutionEvent.CREATE)) {
					if (type == ArithmeticOrRelationalOperand.OperandType.CurrencyFieldTran
							|| type == ArithmeticOrRelationalOperand.OperandType.FieldTransaction
							|| type == ArithmeticOrRelationalOperand.OperandType.Field
							|| type == ArithmeticOrRelationalOperand.OperandType.FieldCurrent
							|| type == ArithmeticOrRelationalOperand.OperandType.CurrencyField
							|| type == ArithmeticOrRelationalOperand.OperandType.CurrencyFieldCurrent) {
						Field field = getEntryForm() == null ? null : getEntryForm().getField(fieldId);
						if (field != null) {
							fieldVal = field.getDefaultValue();
						}
					}
				}
			}
		}

		return fieldVal;
	}

	/**
	 * Example: an INTEGER 5 and an empty CHAR both count as empty; only a CHAR with at least one
	 * character returns false.
	 */
	private boolean isNullOrEmptyValue(Value value) {
		if (value == null || value.getDataType() == DataType.NULL)  
			return true;

		// only a non-empty char value counts as set
		DataType dataType = value.getDataType();
		if (dataType == DataType.CHAR && 
				value.getStringValue() != null && value.getStringValue().length() != 0) {
			return false;
		}

		return true;
	}
	
	/**
	 * Check if fieldId is in the external qual list.
	 * 
	 * @param fieldId
	 * @throws ARException
	 */
	private void checkFieldIdInExternalQual(int fieldId) 
	throws ARException {

		// The list only grows, so detection covers every external qual this instance has followed,
		// not just the current chain; sibling external quals that read the same field also throw.
		if (extQualFieldList.contains(fieldId)) {
			throw new ARException(2, 8946, new StringBuilder("Field :").append(fieldId).toString());
		} else {
			extQualFieldList.add(Integer.valueOf(fieldId));
		}
	}
	
	/**
	 * If qualExp is just a field operand, returns its field id. Else returns 0
	 * 
	 * @param operand
	 * @return
	 */
	protected int getFieldIdIfFieldOperand(ArithmeticOrRelationalOperand operand) {
		// Delegates with a throwaway flag, so the effect on useValue for Field and CurrencyField
		// is discarded.
		return getFieldIdIfFieldOperand(operand, new MutableBoolean(Boolean.TRUE));
	}

	/**
	 * If qualExp is just a field operand, returns its field id. Else returns 0
	 * 
	 * @param operand
	 * @param useValue
	 * @return
	 */
	protected int getFieldIdIfFieldOperand(ArithmeticOrRelationalOperand operand, MutableBoolean useValue) {

		int fieldId = 0;
		// Besides the id, Field and CurrencyField clear useValue when a remote form is set,
		// marking them to be kept symbolic; CurrencyField then falls through to share the currency
		// operand cast. Example: a CurrencyField on field 12 with a remote form clears useValue
		// and returns 12.
		switch (operand.getOperandType()) {
		case Field:
			if(remoteForm != null){
				useValue.setValue(false);
			}
			fieldId = ((FieldOperand) operand).getFieldId();
			break;
		case StatusHistory:
			fieldId = ((StatusHistoryOperand) operand).getFieldId();
			break;
		// A function reports the field of its first parameter, found recursively, or 0.
		case Function:
			fieldId =  getFieldIdFromFunction((FunctionOperand) operand);
			break;
		case CurrencyField:
			if(remoteForm != null){
				useValue.setValue(false);
			}
		case CurrencyFieldTran:
		case CurrencyFieldDB:
		case CurrencyFieldCurrent:
			fieldId = ((CurrencyFieldOperand) operand).getFieldId();
			break;
		case FieldTransaction:
		case FieldDB:
		case FieldCurrent:
			fieldId = ((FieldOperand) operand).getFieldId();
			break;
		// For bean expressions the id comes from the superclass and may be 0.
		case JavaBeanVariable:
			fieldId = getFieldIdIfJavaBeanFieldOperand ((JavaBeanExpression) operand);
			break;
		default:
			break;
		}

		return fieldId;
	}
	
	/**
	 * @param operand
	 * @return
	 */
	private int getFieldIdFromFunction(FunctionOperand operand) {
		// Example: a function whose first parameter is a FieldTransaction on field 7 yields 7; a
		// function with no parameters yields 0.
		if (operand != null && operand.getParameterList() != null && operand.getParameterList().size() > 0) {
			return getFieldIdIfFieldOperand(operand.getParameterList().get(0));
		}
		return 0;
	}
	
	/**
	 * Check if field type is column or table, then use 0!=0 for op
	 *
	 */
	private void fixupTableColumnFieldRelops(int fieldId, RelationalQualification relOp) throws ARException {

		if (fieldId > 0) {
			Field field = currentForm == null ? null : currentForm.getField(fieldId);

			if (field != null && (field.getDataType() == DataType.COLUMN || field.getDataType() == DataType.TABLE)
					&& workflowExecContext != null) {
				//if we are executing a Call Guide (Trace) and this workflow contains a Call Guide 
				//that has not been run (either current or and a previous one),
				//then do not modify the relational qualification.
				List<Action> callGuideDeferredActions = workflowExecContext.getCallGuideDeferredActions();
				if (workflowExecContext.getExecutionEvent() != Filter.ExecutionEvent.CALL_GUIDE && workflowExecContext.getLastGuideName() == null &&
						!callGuideDeferredActions.contains(action)) {
					ArithmeticOrRelationalOperand operand = new ValueOperand(new ValueImpl(0)); 
					relOp = new RelationalQualificationImpl(operand, RelationalQualification.OPERATOR.NotEqual, operand);
				}
			}
		}
	}

	/**
	 * If operand field is a table field, clear value to avoid a failing qual
	 *
	 */
	private Value fixTableFieldValue(int fieldId, Value fieldValue) {

		Value newFieldValue;
		newFieldValue = fieldValue;
		if (fieldId > 0) {
			Field field = currentForm == null ? null : currentForm.getField(fieldId);

			if (field != null && field.getDataType() == DataType.TABLE) {
				// Any value that is absent or not already NULL-typed is replaced by a fresh
				// ValueImpl, so a TABLE field compares as empty whatever its stored content; a
				// NULL-typed value is kept as is.
				if (fieldValue == null || fieldValue.getDataType() != DataType.NULL) {
					newFieldValue = new ValueImpl();
				}
			}
		}

		return newFieldValue;
	}

	/**
	 * If other operand is a char, and field is an enum, convert other to enum
	 *
	 */
	private void fixupOperandsUsingField(int fieldId, Value fieldValue, Value value2) throws ARException {

		// Acts only when the other side is CHAR; both Values are changed in place, which is why
		// qualify() passes clones.
		if (value2 != null && value2.getDataType() == DataType.CHAR) {

			String stringVal = value2.getStringValue();
			Field field = currentForm == null ? null : currentForm.getField(fieldId);
			if (field == null) {
				return;
			}

			DataType dtype = field.getDataType();
			Field srcfld = field;

			//find underlying type for a column field
			if (dtype == DataType.COLUMN) {
				ColumnField colField = (ColumnField) field;
				if (colField.getDataSource() == ColumnField.DataSource.DATA_FIELD) {
					int srcfid  = colField.getDataField();
					TableField tablefld = (TableField) currentForm.getField(colField.getTableFieldId());
					String formName = currentForm.getName();
					if (workflowExecContext != null) {
						WorkflowExecutorContextItem wkflowCtxItem = workflowExecContext.getCurrentWorkflowContextItem();
						String srcformName = this.evaluationService.getDynamicFormName(this.workflowExecContext, wkflowCtxItem, tablefld, formName);
						Form srcform = this.formRepository.get(srcformName);
						srcfld = srcform.getField(srcfid);
						dtype =srcfld.getDataType();
					}
				}
			}

			// Only selection fields go further.
			if (dtype != DataType.ENUM) {
				return;
			}

			int enumNumber = ((SelectionField) srcfld).getEnumNumber(stringVal);

			// A matching name turns the text into its enum number. Otherwise the field's own enum
			// value is turned into its name as CHAR, so the comparison runs on text. Example: text
			// Foo that no choice matches, against a field value of ENUM 2, compares Foo with the
			// name of choice 2.
			if (enumNumber >= 0) {
				value2.setDataType(DataType.ENUM);
				value2.setValue(enumNumber);
			} else {

				if (fieldValue.getDataType() == DataType.ENUM) {
					String enumName = ((SelectionField) srcfld).getEnumName(fieldValue.getEnumValue());
					fieldValue.setDataType(DataType.CHAR);
					fieldValue.setValue(enumName);
				}
			}
		}
	}
	
	/**
	 * @param operand
	 * @param contextOperand 
	 * @return
	 */
	protected Value evaluateOperandToValue(ArithmeticOrRelationalOperand operand, 
			ArithmeticOrRelationalOperand contextOperand) throws ARException {
		// Wraps with a fresh flag, discarding whether the operand had to stay symbolic.
		return evaluateOperandToValue(operand,new MutableBoolean(Boolean.TRUE),contextOperand);
	}

	/**
	 * @param operand
	 * @param useValue
	 * @param contextOperand
	 * @return the value of the operand, never null
	 * @throws ARException 
	 */
	protected Value evaluateOperandToValue(ArithmeticOrRelationalOperand operand, 
			MutableBoolean useValue, ArithmeticOrRelationalOperand contextOperand) throws ARException {

		Value value = null;

		if (operand != null) { 

			ArithmeticOrRelationalOperand.OperandType op = operand.getOperandType();
			Field field = null;
			// The field id is computed up front for every operand type; it feeds keyword
			// conversion and, for Field and CurrencyField with a remote form, clears useValue.
			int fieldId = getFieldIdIfFieldOperand(operand, useValue);

			switch (op) {
			// Keyword literals are converted in the context of currentForm and the field id, which
			// is 0 for a plain value.
			case Value:
				value = ((ValueOperand) operand).getValue();
				if(value != null && value.getDataType() == DataType.KEYWORD)
					value = convertKeywordValue(value,currentForm, fieldId);	
				break;

			// Returns null when a side must stay symbolic; that null becomes an empty value at the
			// end, and useValue tells the caller to ignore it.
			case ArithmeticOp:
				value =evaluateArithmeticExpression((ArithmeticExpression)operand, useValue, contextOperand);
				break;

			case StatusHistory:
				StatusHistoryValueIndicator history = ((StatusHistoryOperand) operand).getStatusHistory();
				value = getValueForStatusHistoryField(history, txnEntry, dbEntry);
				break;
			// These operand kinds produce no value and end up as an empty ValueImpl.
			case ValueSet:
			case LocalVariable:
			case QueryInfo:
				break;
			case Function:
				value = evaluateFunction((FunctionOperand) operand, useValue, op);
				break;
			// Transaction operands read only txnEntry, passing null for the database entry, so
			// database values are never used; a currency value is narrowed to the requested
			// currency part.
			case CurrencyFieldTran:
			case FieldTransaction:
				value = getValueForFieldOperand(fieldId, txnEntry, null, op);
				if(value != null && value.getDataType() == DataType.CURRENCY)
				{
					// If the value is currency value then based on the type of the currency value we need to determine the sub currency field type
					value = buildValueForCurrencyPart(((CurrencyFieldOperand)operand).getCurrencyPart(), ((CurrencyValue)value.getValue()));
				}
				if(value != null && value.getDataType() == DataType.KEYWORD)
					value = convertKeywordValue(value,currentForm, fieldId);	
				break;
			case CurrencyFieldDB:
			case FieldDB:
				// Without a database entry a DB operand yields an empty value. A missing value of
				// a diary field becomes a DIARY-typed value with null content rather than an empty
				// one.
				if (dbEntry != null) 
				{
					value = getValueForField(fieldId, /* entry*/ null, dbEntry);
					if(value != null && value.getDataType() == DataType.CURRENCY)
					{
						// If the value is currency value then based on the type of the currency value we need to determine the sub currency field type
						value = buildValueForCurrencyPart(((CurrencyFieldOperand)operand).getCurrencyPart(), ((CurrencyValue)value.getValue()));
					}

					if(value != null && value.getDataType() == DataType.KEYWORD)
						value = convertKeywordValue(value,currentForm, fieldId);	
					if (value == null) {
						Form form = getEntryForm();
						if(form != null){
							field = form.getField(fieldId);
							if (field instanceof DiaryField) {
								value = new ValueImpl((Object) null,DataType.DIARY);
							}
						}
					}
				}
				break;
			case WorkflowVariable:
				value = getValueForWorkflowVariable((VariableOperand) operand);
				break;
			case JavaBeanVariable:
				value = evaluateJavaBeanExpression((JavaBeanExpression) operand, useValue);
				break;
			// The wrapped operand is cast to a binary expression, so a value expression must wrap
			// one.
			case ValueExpression:
				ArithmeticOrRelationalOperand relationalOperand = ((ValueExpression) operand).
				getArithmeticOrRelationalOperand();
				value = evaluateBinaryArithmeticExpression((BinaryArithmeticExpressionForQual) relationalOperand, useValue, null);
				break;
			// With a remote form a plain Field stays symbolic: useValue is cleared and the value
			// is left empty. Without one, it falls through and reads txnEntry first, then dbEntry.
			case Field:
				if(remoteForm != null){
					useValue.setValue(false);
					break;
				}
			case FieldCurrent:
			case CurrencyFieldCurrent:
			case CurrencyField:
				value = getValueForFieldOperand(fieldId, txnEntry, dbEntry, op);
				if (value != null && value.getDataType() == DataType.CURRENCY)
				{
					// If the value is currency value then based on the type of the currency value we need to determine the sub currency field type
					value = buildValueForCurrencyPart(((CurrencyFieldOperand)operand).getCurrencyPart(), ((CurrencyValue)value.getValue()));
				}

				if(value != null && value.getDataType() == DataType.KEYWORD)
					value = convertKeywordValue(value,currentForm, fieldId);	
				if (value == null) {
					Form form = getEntryForm();
					if(form != null){
						field = form.getField(fieldId);
						if (field instanceof DiaryField) {
							value = new ValueImpl((Object) null,DataType.DIARY);
						}
					}
				}
				break;
			// Unknown operand kinds fail with ARException 201 naming the op tag.
			default:
				throw new ARException(2, 201, 
						new StringBuilder("Op Tag ").append(op.toInt()).toString());

			}
		}

		// Guarantees the documented non-null result.
		if (value == null)
			value = new ValueImpl();

		return value;
	}


	

	//get Value of field using dbEntry
	private Value getDBEntryValue(ArithmeticOrRelationalOperand operand,
			Value value, int fieldId) throws ARException {
		Field field;
		// Same lookup as the FieldDB case of evaluateOperandToValue but without keyword
		// conversion; with no database entry the passed-in value is returned unchanged.
		if (dbEntry != null) 
		{
			value = getValueForField(fieldId, /* entry*/ null, dbEntry);
			if(value != null && value.getDataType() == DataType.CURRENCY)
			{
				value = buildValueForCurrencyPart(((CurrencyFieldOperand)operand).getCurrencyPart(), ((CurrencyValue)value.getValue()));
			}
			if (value == null) {
				Form form = getEntryForm();
				if(form != null){
					field = form.getField(fieldId);
					if (field instanceof DiaryField) {
						value = new ValueImpl((Object) null,DataType.DIARY);
					}
				}
			}
		}
		return value;
	}

	/**
	 * This API is used to get the value for field
	 * It was created to support querying for a current value when a temp or DB record exists
	 * @param operand
	 * @param fieldId
	 * @return
	 */
	public Value getTransactionValue(ArithmeticOrRelationalOperand operand,
			int fieldId) throws ARException {
		ArithmeticOrRelationalOperand.OperandType op = null;
		
		if(operand != null)
			op = operand.getOperandType();	
		// Reads txnEntry only, so a value present only in the database entry is not returned; a
		// null operand gives a null type, which skips both the CREATE default and the currency
		// narrowing.
		Value value = getValueForFieldOperand(fieldId, this.txnEntry, null, op);
		if (value != null && value.getDataType() == DataType.CURRENCY && operand != null)
		{
			value = buildValueForCurrencyPart(((CurrencyFieldOperand)operand).getCurrencyPart(), ((CurrencyValue)value.getValue()));
		}
		return value;
	}
	
	/**
	 * @param operand
	 * @param useValue
	 * @param op 
	 * @return
	 * @throws ARException 
	 */
	private Value evaluateFunction(FunctionOperand operand, MutableBoolean useValue, ArithmeticOrRelationalOperand.OperandType op) 
	throws ARException {

		int fieldId = getFieldIdFromFunction(operand);
		Value value = null;

		// Newvalue reads transaction then database, Oldvalue reads the database entry only,
		// SecurityLabelChange checks the thread's save points, and any other code has all
		// parameters evaluated and passed to FunctionEvaluatorFactory.
		if(operand != null && FunctionCode.Newvalue.equals(operand.getFunctionCode()))
		{
			value = getValueForFieldOperand(fieldId, this.txnEntry, this.dbEntry, op);
		}else if(operand != null && FunctionCode.Oldvalue.equals(operand.getFunctionCode())){
			value = getDBEntryValue(operand, value, fieldId);
		}else if (operand != null && FunctionCode.SecurityLabelChange.equals(operand.getFunctionCode())) {

			// Null means no save points were recorded for this thread, which yields 0.
			Set<String> changedInstanceIds = ThreadLocalSavePoint.getAllSavePointSecurityLabelRecordIds();
			if (changedInstanceIds != null) {	 
				String recordInstanceId = null;
				String recordDefinitionName = null;
				if (operand.getParameterList() != null && operand.getParameterList().size() > 0 
						&& operand.getParameterList().get(0) instanceof JavaBeanExpressionImpl) {
					
					// A bean-expression parameter must evaluate to a record instance in JSON form,
					// which supplies the definition name and id.
					Value parameterValue = evaluateOperandToValue(
							operand.getParameterList().get(0), null);
					RecordInstance instance = ObjectUtils.deserializeJsonString(parameterValue.toString(), RecordInstance.class);
					recordDefinitionName = instance.getRecordDefinitionName();
					recordInstanceId = instance.getId();
				} else {
					/**
					 * get the current record instance
					 */
					if (operand.getParameterList() == null || operand.getParameterList().size() == 0) {
						// With no parameters the current record is used: the form name of txnEntry
						// and its record id, falling back to dbEntry's id when txnEntry has none.
						if (this.txnEntry != null) {
							/**
							 *  Create the recordDefinitionName#recordId combination as part of the
							 *  security label change datastructure
							 */
							recordDefinitionName = this.txnEntry.getParentLocator().getFormName();
							if (this.txnEntry.get(ReservedFieldId.RECORD_ID.id()) == null && this.dbEntry != null) {
								recordInstanceId = this.dbEntry.get(ReservedFieldId.RECORD_ID.id()).toString();							
							} else {
								recordInstanceId = String.valueOf(this.txnEntry.get(ReservedFieldId.RECORD_ID.id()));
							}							
						} 
					}
				}
				// The key is name#id. Example: definition Task and id R1 give Task#R1; a part that
				// stays unknown is written as the text null.
				String concatenatedString =  new StringBuilder(String.valueOf(recordDefinitionName)).append(
						"#").append(recordInstanceId).toString();
				if (changedInstanceIds.contains(concatenatedString)) {
					// The result is the text 1 or 0, not a number.
					value = new ValueImpl("1"); 
				} else {
					value = new ValueImpl("0"); 
				}
			} else {
				value = new ValueImpl("0");
			}
		}
		else
		{
			List<Value> operandValues = new ArrayList<Value>();
			if(operand != null && operand.getParameterList() != null){
				int paramCount = operand.getParameterList().size(); 
				for (int i = 0; i < paramCount ; i ++) {
					// Each parameter is evaluated with no context operand and always yields a
					// non-null value.
					operandValues.add(evaluateOperandToValue(operand.getParameterList().get(i), null));
				}
			}
			if(operand != null)
				value = FunctionEvaluatorFactory.getInstance().evaluate(operand.getFunctionCode(), null, null, operandValues);
		}
		return value;
	}
	
	/**
	 * @param javabeanexp
	 * @param useValue 
	 * @return
	 */
	private Value evaluateJavaBeanExpression(JavaBeanExpression javabeanexp, MutableBoolean useValue) 
	throws ARException {
	   Value value = null;
		
		// Resolves through the superclass using resultObjects; a null result becomes an empty
		// value.
		value = super.evaluateJavaBeanExpression(javabeanexp, this.resultObjects);
		if (value == null) {
			value = new ValueImpl(); 
		}
		
		// Always reports the result as usable, overwriting whatever the caller's flag held.
		useValue.setValue(true);
		return value;			
	}


	protected Value evaluateArithmeticExpression(ArithmeticExpression operand, 
			MutableBoolean useValue, ArithmeticOrRelationalOperand contextOperand) 
			throws ARException  {

		// Only the binary and unary qual forms are supported; any other arithmetic expression
		// gives null, which evaluateOperandToValue turns into an empty value.
		if (operand instanceof BinaryArithmeticExpressionForQual) {
			return evaluateBinaryArithmeticExpression((BinaryArithmeticExpressionForQual) operand, useValue, contextOperand);
		} else if (operand instanceof UnaryArithmeticExpressionForQual) {
			return evaluateUnaryArithmeticExpression((UnaryArithmeticExpressionForQual) operand, useValue, contextOperand);
		} else {
			return null;
		}			
	}
	
	private Value evaluateUnaryArithmeticExpression(UnaryArithmeticExpressionForQual operand, 
			MutableBoolean useValue, ArithmeticOrRelationalOperand contextOperand) throws ARException {
		
		ArithmeticOrRelationalOperand op = operand.getOperand();
		// A private flag records whether the operand resolved; only a failure is copied to the
		// caller's flag.
		MutableBoolean useValueForUnaryOp = new MutableBoolean(true); 
		Value value = evaluateOperandToValue(op, useValueForUnaryOp, null);
		// A copy of the value is negated. If the operand must stay symbolic, null is returned and
		// the caller's flag is cleared.
		if (useValueForUnaryOp.isTrue()) {
			try {
				value = (Value) value.clone();
			} catch (CloneNotSupportedException e) {
				//will never happen;
			}
			value.negate();
			return value;
		} else {
			useValue.setValue(useValueForUnaryOp.booleanValue());
			return null;
		}			
	}
	
	private Value evaluateBinaryArithmeticExpression(
			BinaryArithmeticExpressionForQual operand,
			MutableBoolean useValue, ArithmeticOrRelationalOperand contextOperand) throws ARException {

		ArithmeticOrRelationalOperand opLeft = operand.getLeft();
		ArithmeticOrRelationalOperand opRight = operand.getRight();
		MutableBoolean useValueForLeft = new MutableBoolean(Boolean.TRUE);
		// Both sides are always evaluated, each with its own flag, before deciding.
		Value valueLeft = evaluateOperandToValue(opLeft, useValueForLeft, contextOperand);
		MutableBoolean useValueForRight = new MutableBoolean(Boolean.TRUE);
		Value valueRight = evaluateOperandToValue(opRight, useValueForRight, contextOperand);

		useValue.setValue(useValueForLeft.booleanValue() && useValueForRight.booleanValue());
		if (useValue.isTrue()) {
			Field contextField = null;				
			// The context field, from the other side of the relation, is looked up on the entry
			// form and given to performArithOp; with no context or a non-field context it is null.
			if (contextOperand != null) {
				int fieldId= getFieldIdIfFieldOperand(contextOperand);
				if (fieldId > 0) {
					contextField = getEntryForm() == null ? null : getEntryForm().getField(fieldId);
				}
			}

			return performArithOp(operand.getOperator(), valueLeft, valueRight, contextField);
		} else { 
			// When either side is symbolic, each resolved side is stored back into this expression
			// as a literal, so the expression object itself changes, and null is returned.
			if (useValueForLeft.isTrue()) {
				operand.setLeft(new ValueOperand(valueLeft));
			}

			if (useValueForRight.isTrue()) {
				operand.setRight(new ValueOperand(valueRight));
			}

			return null;
		}
	}

	
	/**
	 * @param op
	 * @param left
	 * @param right
	 * @return
	 * @throws ARException
	 */
	public static boolean performRelationalOp(RelationalQualification.OPERATOR op, Value left, Value right ) throws ARException
	{
		// Uses the static database case-sensitivity setting.
		return performRelationalOp(op, left, right, isDbCaseSensitive);
	}
	/**
	 * @return
	 */
	public static boolean isDbCaseSensitive() {
		return isDbCaseSensitive;
	}
	/**
	 * @param dbType
	 */
	public static void setDbType(String dbType) {
		// Shared by all instances; read during expansion for the ORACLE empty-string rule.
		dbTypeName = dbType;
	}
	/**
	 * @param isDbCaseSensitive
	 */
	public static void setDbCaseSensitive(boolean isDbCaseSensitive) {
		// Changes the setting for every instance at once.
		QualificationEvaluator.isDbCaseSensitive = isDbCaseSensitive;
	}
	/**
	 * @param op
	 * @param left
	 * @param right
	 * @param isCaseSensitiveForCurrentOp
	 * @return
	 * @throws ARException
	 */
	public static boolean performRelationalOp(RelationalQualification.OPERATOR op, Value left, Value right,
			boolean isCaseSensitiveForCurrentOp) throws ARException 
			{
		boolean passed = false;

		// if one of the operand is attach of unknown size, need to convert to char
		left = checkAndConvertAttachToChar(left);
		right = checkAndConvertAttachToChar(right);

		// if they are not same data types, need to convert to the higher one of the two.
		// except for double of enum and decimal and currency
		upgradeValueForOp(left,right,false,null);
		// After upgrading, a NULL is moved to the left so performRelOpForNull can judge the other
		// side. Example: 5 != NULL is swapped to NULL != 5, which passes because 5 is not NULL,
		// while 5 = NULL fails.
		if (left.getDataType() != DataType.NULL && right.getDataType() == DataType.NULL) {

			Value temp = left;
			left = right;
			right = temp;

		}
		// Likewise a currency operand is moved to the left unless the left is NULL, so the
		// currency rules convert the other side.
		if (left.getDataType() != DataType.NULL && left.getDataType() != DataType.CURRENCY && 
				right.getDataType() == DataType.CURRENCY) {

			Value temp = left;
			left = right;
			right = temp;
		}

		// The left type picks the comparison; types not listed fail.
		switch (left.getDataType()) {
		case NULL:
			passed = performRelOpForNull(op, left, right);
			break;
		case INTEGER:
		case ENUM: 
		case TIME: 
		case DATE: 
		case TIME_OF_DAY: 
			passed = performRelOpForInteger(op, left, right);
			break;
		case REAL: 
			passed = performRelOpForReal(op, left, right);
			break;
		case CHAR: 
		case LOCALIZED_CHAR: 
		case DIARY:
		case VIEW:
		case DISPLAY:
			passed = performRelOpForChar(op, left, right, isCaseSensitiveForCurrentOp);
			break;
		case DECIMAL:
			passed = performRelOpForDecimal(op, left, right);
			break;
		case CURRENCY:
			passed = performRelOpForCurrency(op, left, right);
			break;
		case ULONG:
			passed = performRelOpForLong(op, left, right);
			break;

		default:
			break;
		}

		return passed;
	}
	/**
	 * @param op
	 * @param left
	 * @param right
	 * @param isCaseSensitive
	 * @return
	 */
	private static boolean performRelOpForChar(RelationalQualification.OPERATOR op, 
			Value left, Value right, boolean isCaseSensitive) {


		boolean passed = false;
		String strLeft, strRight, upLeft, upRight;

		//if needed, do conversion to char
		Value newLeft = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.CHAR, left);
		Value newRight = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.CHAR, right);

		// Both sides are converted to CHAR; a failed conversion or null text fails every operator.
		if (newLeft == null || newRight == null) {
			return passed;
		}

		strLeft = newLeft.getStringValue();
		strRight = newRight.getStringValue();

		if (strRight == null || strLeft == null) {	
			return false;
		}

		switch (op) {
		case LessThan:
			// Case-insensitive ordering compares upper-cased copies. Example: apple < Banana
			// passes case-insensitively, APPLE before BANANA, but fails case-sensitively, because
			// lowercase a sorts after uppercase B.
			if (!isCaseSensitive) {
				upLeft = strLeft.toUpperCase();
				upRight = strRight.toUpperCase();
				passed = upLeft.compareTo(upRight) < 0;
			} else {
				passed = strLeft.compareTo(strRight) < 0;
			}
			break;
		case LessThanOrEqual:
			if (!isCaseSensitive) {
				upLeft = strLeft.toUpperCase();
				upRight = strRight.toUpperCase();
				passed = upLeft.compareTo(upRight) <= 0;
			} else {
				passed = strLeft.compareTo(strRight) <= 0;
			}
			break;
		case Equal:
			if (!isCaseSensitive) {
				passed = strLeft.equalsIgnoreCase(strRight);								
			} else {
				passed = strLeft.equals(strRight);
			}
			break;
		case NotEqual:
			if (!isCaseSensitive) {
				passed = !strLeft.equalsIgnoreCase(strRight);				
			} else {
				passed = !strLeft.equals(strRight);				
			}
			break;
		case GreaterThanOrEqual:
			if (!isCaseSensitive) {
				upLeft = strLeft.toUpperCase();
				upRight = strRight.toUpperCase();
				passed = upLeft.compareTo(upRight) >= 0;
			} else {
				passed = strLeft.compareTo(strRight) >= 0;
			}
			break;
		case GreaterThan:
			if (!isCaseSensitive) {
				upLeft = strLeft.toUpperCase();
				upRight = strRight.toUpperCase();
				passed = upLeft.compareTo(upRight) > 0;
			} else {
				passed = strLeft.compareTo(strRight) > 0;
			}
			break;
		case Like:
			// wildcard pattern matching
			if (!isCaseSensitive) {
				// Upper-casing both text and pattern keeps the match case-insensitive.
				upLeft = strLeft.toUpperCase();
				upRight = strRight.toUpperCase();
				passed = applyPatternMatching(upLeft, upRight);
			} else {
				passed = applyPatternMatching(strLeft, strRight);
			}
			break;

		// In and NotIn are not handled for text and fail.
		default:
			break;
		}
		return passed;
	}

	/**
	 * @param left
	 * @param right
	 * @return
	 */
	private static boolean applyPatternMatching(String left, String right) 
	{
		boolean match = false;
		if (left == null || right == null)
			return false;

		// Cheap checks run first: exact equality, a leading % as a suffix test, and a trailing %
		// as a prefix test; anything else goes to PatternValidator with the pattern first.
		// Example: %son matches Jackson, Jack% matches Jackson, and % alone matches everything
		// through the suffix test.
		if (left.equals(right) == true)
		{
			return true;
		}

		if (right.startsWith("%") == true)
		{
			if (left.endsWith(right.substring(1)) == true)
			{
				return true;
			}
		}

		if (right.endsWith("%") == true)
		{
			if (left.startsWith(right.substring(0, right.length() - 1)) == true)
			{
				return true;
			}
		}
		match = PatternValidator.validateRegexPattern(right, left);

		return match;
	}
	/**
	 * @param op
	 * @param left
	 * @param right
	 * @return
	 */
	private static boolean performRelOpForInteger(RelationalQualification.OPERATOR op, Value left, Value right) {


		boolean passed = false;
		Value newLeft;
		Value newRight;

		// if needed, do conversion to int
		newLeft = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.INTEGER, left);
		// Both sides go through INTEGER conversion, so ENUM, DATE, TIME and TIME_OF_DAY compare by
		// their integer values; a failed conversion fails the comparison.
		newRight = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.INTEGER, right);

		if (newLeft == null || newRight == null) {
			return passed;
		}
		switch (op) {
		case LessThan:
			passed = newLeft.getIntValue() < newRight.getIntValue();
			break;
		case LessThanOrEqual:
			passed = newLeft.getIntValue() <= newRight.getIntValue();
			break;
		case Equal:
			passed = newLeft.getIntValue() == newRight.getIntValue();
			break;
		case NotEqual:
			passed = newLeft.getIntValue() != newRight.getIntValue();
			break;
		case GreaterThanOrEqual: 
			passed = newLeft.getIntValue() >= newRight.getIntValue();
			break;
		case GreaterThan: 
			passed = newLeft.getIntValue() > newRight.getIntValue();
			break;
		default:
			break;
		}

		return passed;
	}
	
	/**
	 * @param op
	 * @param left
	 * @param right
	 * @return
	 */
	private static boolean performRelOpForLong(RelationalQualification.OPERATOR op, Value left, Value right) {


		boolean passed = false;
		Value newLeft;
		Value newRight;

		// if needed, do conversion to unsigned long
		newLeft = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.ULONG, left);
		// Compared as longs after ULONG conversion; a failed conversion fails.
		newRight = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.ULONG, right);

		if (newLeft == null || newRight == null) {
			return passed;
		}
		switch (op) {
		case LessThan:
			passed = newLeft.getLongValue() < newRight.getLongValue();
			break;
		case LessThanOrEqual:
			passed = newLeft.getLongValue() <= newRight.getLongValue();
			break;
		case Equal:
			passed = newLeft.getLongValue() == newRight.getLongValue();
			break;
		case NotEqual:
			passed = newLeft.getLongValue() != newRight.getLongValue();
			break;
		case GreaterThanOrEqual: 
			passed = newLeft.getLongValue() >= newRight.getLongValue();
			break;
		case GreaterThan: 
			passed = newLeft.getLongValue() > newRight.getLongValue();
			break;
		default:
			break;
		}

		return passed;
	}
	
	/**
	 * @param op
	 * @param left
	 * @param right
	 * @return
	 */
	private static boolean performRelOpForDecimal(RelationalQualification.OPERATOR op, Value left, Value right) {


		boolean passed = false;
		BigDecimal leftDec;
		BigDecimal rightDec;
		Value newLeft, newRight;

		// if needed, do conversion to decimal
		newLeft = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.DECIMAL, left);
		// Amounts are compared as BigDecimal after DECIMAL conversion; a failed conversion fails.
		newRight = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.DECIMAL, right);

		if (newLeft == null || newRight == null) {
			return passed;
		}

		leftDec = (BigDecimal) newLeft.getValue();
		rightDec = (BigDecimal) newRight.getValue();

		passed = performRelOpOnBigDecimal(op, leftDec, rightDec);
		return passed;
	}


	/**
	 * @param op
	 * @param left
	 * @param right
	 * @return
	 */
	private static boolean performRelOpForReal(RelationalQualification.OPERATOR op, Value left, Value right) {


		boolean passed = false;
		Value newLeft;
		Value newRight;

		// if needed, do conversion to real
		newLeft = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.REAL, left);
		// Compared as doubles after REAL conversion; a failed conversion fails.
		newRight = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.REAL, right);

		if (newLeft == null || newRight == null) {
			return passed;
		}

		switch (op) {
		case LessThan:
			passed = newLeft.getDoubleValue() < newRight.getDoubleValue();
			break;
		case LessThanOrEqual: 
			passed = newLeft.getDoubleValue() <= newRight.getDoubleValue();
			break;
		case Equal: 
			passed = newLeft.getDoubleValue() == newRight.getDoubleValue();
			break;
		case NotEqual: 
			passed = newLeft.getDoubleValue() != newRight.getDoubleValue();
			break;
		case GreaterThanOrEqual: 
			passed = newLeft.getDoubleValue() >= newRight.getDoubleValue();
			break;
		case GreaterThan: 
			passed = newLeft.getDoubleValue() > newRight.getDoubleValue();
			break;
		default:
			break;
		}

		return passed;
	}

	/**
	 * @param op
	 * @param left
	 * @param right
	 * @return
	 */
	private static boolean performRelOpForNull(RelationalQualification.OPERATOR op, Value left, Value right) {

		boolean passed = false;	


		// Only Equal and NotEqual can pass against a NULL left side.
		if (right == null) {
			return passed;
		}
		switch (op) {
		case LessThan:
		case LessThanOrEqual:
		case GreaterThanOrEqual:
		case GreaterThan:
		case Like:
		case In:
		case NotIn:
			passed = false;
			break;
		case Equal:

			// A diary counts as null when it has no entries and no appended text.
			if(right.getDataType() == DataType.DIARY)
			{
				//for null diary
				passed = ((right.getDiaryValue().size()) == 0 && right.getDiaryValue().getAppendedText() == null);

			}else
				passed = (right.getDataType() == DataType.NULL);
			break;
		case NotEqual:


			if(right.getDataType() == DataType.DIARY)
			{
				//diary non-null
				passed =  (right.getDiaryValue().size() > 0 || right.getDiaryValue().getAppendedText() != null);
			}else
				passed =(right.getDataType() != DataType.NULL);
			break;
		default:
			break;
		}
		return passed;

	}
	
	/**
	 * @param op
	 * @param left
	 * @param right
	 * @return
	 * @throws ARException
	 */
	private static boolean performRelOpForCurrency(RelationalQualification.OPERATOR op, Value left, Value right)
	throws ARException {


		boolean passed = false;
		CurrencyValue leftCur, rightCur;
		BigDecimal leftDec, rightDec;

		// Both sides are converted to CURRENCY before their codes are compared.
		Value newLeft = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.CURRENCY, left);
		Value newRight = DatatypeConversionUtil.convertValuesToGivenDatatype(DataType.CURRENCY, right);

		if (newLeft == null || newRight == null) {
			return passed;
		}

		leftCur = (CurrencyValue) newLeft.getValue();
		rightCur  = (CurrencyValue) newRight.getValue();

		// When the right side carries a currency code different from the left's, it is converted
		// into the left's currency first, and a conversion with no result throws ARException 360;
		// a right side without a code is compared as is.
		if (rightCur.getCurrencyCode() != null)
		{
			if (!leftCur.getCurrencyCode().equals(rightCur.getCurrencyCode())) 
			{
				Value newRightVal = DatatypeConversionUtil.convertCurrencyUsingRatio( rightCur.getCurrencyCode(), leftCur.getCurrencyCode(), 0, newRight);

				if (newRightVal == null || newRightVal.getValue() == null) 
				{
					throw new ARException(2, 360);
				}
				rightCur = (CurrencyValue) newRightVal.getValue();

			}
		}
		// Once the codes agree, only the amounts are compared.
		leftDec = leftCur.getValue();
		rightDec = rightCur.getValue();
		passed = performRelOpOnBigDecimal(op, leftDec, rightDec);
		return passed;
	}

	/**
	 * @param op
	 * @param leftDec
	 * @param rightDec
	 * @return
	 */
	private static boolean performRelOpOnBigDecimal(RelationalQualification.OPERATOR op, BigDecimal leftDec,
			BigDecimal rightDec) {

		boolean passed = false;	
		// A null amount fails every operator.
		if (leftDec == null || rightDec == null) {
			return passed;
		}

		// compareTo ignores scale, so 1.0 = 1.00 passes, where BigDecimal.equals would report them
		// unequal.
		switch (op) {
		case LessThan:
			passed = leftDec.compareTo(rightDec) < 0;
			break;
		case LessThanOrEqual:
			passed = leftDec.compareTo(rightDec) <= 0;
			break;
		case Equal:
			passed = leftDec.compareTo(rightDec) == 0;
			break;
		case NotEqual:
			passed = leftDec.compareTo(rightDec) != 0;
			break;
		case GreaterThanOrEqual:
			passed = leftDec.compareTo(rightDec) >= 0;
			break;
		case GreaterThan:
			passed = leftDec.compareTo(rightDec) > 0;
			break;
		default:
			break;
		}

		return passed;
	}
	/**
	 * This function will decode input String qualification into Qualification structure.
	 * 
	 * @param strQual
	 * @return
	 * @throws ARException
	 */
	private Qualification  decodeQualification(String strQual) throws ARException {

		// Fallback used by both external-qual paths after parsing fails.
		return EncodeDecodeUtil.decodeQualificationSilent(strQual, null);	
	}
	
	/**
	 * This function will parse input String qualification into Qualification structure.
	 * 
	 * @param strQual
	 * @return
	 * @throws ARException
	 */
	private Qualification parseQualification(String strQual) throws ARException {

		// Field names in the text are resolved against currentForm's fields; with no current form
		// the list is empty.
		List<Field> fieldList = new ArrayList<Field>();

		if(currentForm != null){
			fieldList.addAll(currentForm.getUnmodifiableFields().values());	
		}
		return ParseFormatHelper.parseQualification(strQual, fieldList);
	}
	
	/**
	 * This function will parse input String qualification into Qualification structure.
	 * 
	 * @param strQual
	 * @param remoteForm
	 * @return
	 * @throws ARException
	 */
	private Qualification parseQualification(String strQual, Form remoteForm) throws ARException {

		List<Field> fieldList = new ArrayList<Field>();
		List<Field> sourceList = new ArrayList<Field>();

		if(currentForm != null){
			fieldList.addAll(currentForm.getUnmodifiableFields().values());	
		}
		if(remoteForm != null){
			sourceList.addAll(remoteForm.getUnmodifiableFields().values());	
		}
		// currentForm's fields form the main list and remoteForm's fields the source list, so the
		// text can name fields of either form.
		ParseFormatInfo info = new ParseFormatInfoImpl(fieldList, 0, "", sourceList, 0);
		return ParseFormatHelper.parseQualification(strQual, info);
	}

	/**
	 * @param qual
	 * @return
	 */
	public static  boolean hasExternalQual(Qualification qual) {

		// Returns true exactly when an ExternalQualification node appears in the logical tree;
		// null and unknown node types give false.
		if (qual != null) {

			if (qual instanceof BinaryLogicalQualification) {

				return hasExternalQual((BinaryLogicalQualification) qual);
			} else if (qual instanceof NegateQualification) {
				
				return hasExternalQual((NegateQualification) qual);
			} else if (qual instanceof RelationalQualification) {

				return hasExternalQual((RelationalQualification) qual);
			} else if (qual instanceof ExternalQualification) {
				
				return hasExternalQual((ExternalQualification) qual);
			}

		}
		return false;
	}
	
	/**
	 * @param qual
	 * @return
	 */
	private static boolean hasExternalQual(BinaryLogicalQualification qual) {

		boolean found;
		// Stops once the left subtree reports an external node.
		found = hasExternalQual(qual.getLeftOperand());
		if (!found) {
			found = hasExternalQual(qual.getRightOperand());
		}
		return found;
	}
	/**
	 * @param qual
	 * @return
	 */
	private static boolean hasExternalQual(NegateQualification qual) {

		return hasExternalQual(qual.getOperand());
	}
	
	/**
	 * @param qual
	 * @return
	 */
	private static boolean hasExternalQual(RelationalQualification qual) {

		boolean found;
		// Relational operands are searched through nested arithmetic expressions; every leaf
		// operand reports false, so a true result only comes through logical and negation nodes.
		found = hasExternalQual(qual.getLeftOperand());
		if (!found) {
			found = hasExternalQual(qual.getRightOperand());
		}
		return found;
	}
	
	/**
	 * @param operand
	 * @return
	 */
	private static boolean hasExternalQual(ArithmeticOrRelationalOperand operand) {

		boolean found = false;

		ArithmeticOrRelationalOperand.OperandType op = operand.getOperandType();

		switch (op) {

		case ArithmeticOp:
			ArithmeticExpression expression = (ArithmeticExpression) operand;
			found = hasExternalQual(expression);
			break;
		default:
			break;
		}
		return found;
	}
	
	/**
	 * @param operand
	 * @return
	 */
	private static boolean hasExternalQual(ArithmeticExpression operand) {

		boolean found = false;

		if (operand instanceof BinaryArithmeticExpressionForQual) {

			found = hasExternalQualBinary((BinaryArithmeticExpressionForQual) operand);
		} else if (operand instanceof UnaryArithmeticExpressionForQual) {

			found = hasExternalQualUnary((UnaryArithmeticExpressionForQual) operand);
		}
		return found;
	}
	
	/**
	 * @param operand
	 * @return
	 */
	private static boolean hasExternalQualUnary(UnaryArithmeticExpressionForQual operand) {

		return hasExternalQual(operand.getOperand());
	}
	
	/**
	 * @param operand
	 * @return
	 */
	private static boolean hasExternalQualBinary(BinaryArithmeticExpressionForQual operand) {

		boolean found;
		found = hasExternalQual(operand.getLeft());
		if (!found) {
			found = hasExternalQual(operand.getRight());
		}
		return found;
	}
	
	/**
	 * @param qual
	 * @return
	 */
	private static boolean hasExternalQual(ExternalQualification qual) {

		return true;
	}
	
	@Override
	public Value getValueForField(int fieldId, Entry txnEntry, Entry dbEntry) throws ARException {
		Field field = null;
		Value value = null;

		// txnEntry wins whenever it holds the field; the database entry is consulted only when it
		// does not.
		if(txnEntry != null){
			value = txnEntry.get(fieldId);	
		}

		if (value == null && dbEntry != null) {
			// With no definition on the entry form the database value is not read and null is
			// returned.
			field = getEntryForm() == null ? null : getEntryForm().getField(fieldId);
			if (field == null) {
				return null;
			}

			if (field.getDataType() == DataType.COLUMN || field.getDataType() == DataType.TABLE) {
				// COLUMN and TABLE fields have no database value outside a workflow context.
				if (workflowExecContext == null) {
					return null;
				}
				// if we are executing a Call Guide (Trace) and this workflow contains a Call Guide
				// that has not been run, then the DB value of a COLUMN or TABLE field shall be null.
				List<Action> callGuideDeferredActions = workflowExecContext.getCallGuideDeferredActions();
				// In the ordinary case, meaning not a call-guide event, no last guide name and
				// action not deferred, a TABLE field returns null and a COLUMN field returns the
				// element of its database value list at the table's current row; otherwise the
				// field is read from the database like any other.
				if (workflowExecContext.getExecutionEvent() != Filter.ExecutionEvent.CALL_GUIDE  && workflowExecContext.getLastGuideName() == null &&
						!callGuideDeferredActions.contains(action)) {
					if (field.getDataType() == DataType.COLUMN) {
						int tableid = ((ColumnField) field).getTableFieldId();
						Value tableValue = getValueForTableFieldById(tableid, dbEntry);
						// Example: current row 2 picks the third element of the column's list; row
						// -1 means no row is selected and gives null.
						int currentRow = ((CompositeEntryImpl) tableValue.getEntryValue()).getCurrentRow();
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
			// Plain fields, and COLUMN or TABLE fields in the call-guide case, are read from
			// dbEntry by the superclass.
			value = getValueForFieldFromDb(fieldId, field, dbEntry);
		}

		return value;
	}
}
