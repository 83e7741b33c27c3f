/*
 * Turns a domain qualification tree into a tree of SQL criteria for a select statement. The form
 * entry point maps the form, and any join members, to one table. It rewrites comparisons on the
 * Date function into plain time comparisons, then dispatches on the qualification type. Relational
 * nodes go through a preprocessor and a subclass hook before their operands are converted by a
 * shared operand convertor, which holds a reference back to this object. Row-level security
 * becomes either a dedicated criteria or a chain of LIKE tests, depending on the SQL helper.
 * Nested queries on either side of a comparison become sub-selects built with a fresh select
 * builder. The date rewrite changes the qualification objects in place.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ViewFieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualificationOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR;
import com.zaldetra.arsys.domain.qual.RowLevelSecurityQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.RlsSubQueryQualification;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.accesscontrol.UsernameOperand;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.AbstractSQLServerSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria.BinaryLogicalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria.RelationalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.RlsSubqueryCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RowLevelSecurityCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.UnaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.BinaryArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.EscapedUsernameOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.SelectSqlOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringLiteralOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QualificationCriteriaSQLConvertor {

	/**
	 * Built by the public constructor with a reference back to this object, so converting an
	 * operand can call back here for nested qualifications. The protected no-argument constructor
	 * leaves it null, so a subclass must set it before any conversion runs.
	 */
	protected OperandSQLConvertor operandSQLConvertor;
	
	
	public QualificationCriteriaSQLConvertor(MainDataTableSQLConvertor mainDataTableSQLConvertor) {
		this.operandSQLConvertor = new OperandSQLConvertor(mainDataTableSQLConvertor, this);
	}
	
	protected QualificationCriteriaSQLConvertor() {
		
	}
	
	/**
	 * Every source in the lookup map points at the same table t, so a field that refers to a join
	 * member resolves to that single table. The date rewrite runs once on the whole tree here, and
	 * dispatch then gets false so the top level does not repeat it.
	 */
	public Criteria convert(Qualification qualification, SQLHelper sqlHelper, Form form, Table t) throws ARException {
		NamedQuerySourceToTableMap lookupMap = new NamedQuerySourceToTableMap();
		
		// The key is a FormQuerySource named after the form itself. Join members are added under
		// their own names the same way.
		lookupMap.put(new FormQuerySource(form, form.getName()), t);
		if(form instanceof JoinForm) {
			JoinForm joinForm = (JoinForm)form;
			
			Form memberA = joinForm.getMemberA();
			if(memberA != null) {
				lookupMap.put(new FormQuerySource(memberA, memberA.getName()), t);
			}
			Form memberB = joinForm.getMemberB();
			if(memberB != null) {
				lookupMap.put(new FormQuerySource(memberB, memberB.getName()), t);
			}
		}
		
		// The rewrite may return a new root: an Equal on Date(...) becomes an AND of two
		// comparisons. That is why the result is assigned back before conversion.
		qualification = processQualForDateFunction(qualification);
		
		return convert(qualification, sqlHelper, lookupMap, null, false);
	}
	
	/**
	 * Central dispatcher on the qualification type. Input that matches no branch, null included,
	 * leaves criteria null and returns null. The binary branch does not forward
	 * vendorFormToTableMap, so its children are converted with a null map.
	 */
	private Criteria convert(Qualification qualification, SQLHelper sqlHelper, NamedQuerySourceToTableMap tableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap, boolean processDateFunction) throws ARException {
		// When the flag is set, each recursion level runs the rewrite on its own subtree before
		// converting it.
		if(processDateFunction)
			qualification = processQualForDateFunction(qualification);
		
		Criteria criteria = null;
		
		if (qualification instanceof RelationalQualification) {
			// Convert RelationalQualification
		
			criteria = convertRelationalQualification((RelationalQualification)qualification, sqlHelper, tableLookupMap, vendorFormToTableMap);
		}
		else
		if(qualification instanceof BinaryLogicalQualification) {
			// Convert BinaryLogicalQualification only
			criteria = convertBinaryLogicalQualification((BinaryLogicalQualification)qualification, sqlHelper, tableLookupMap, processDateFunction);
		}
		else
		if(qualification instanceof NegateQualification) {
			// Convert NegateQualification
				NegateQualification negateQualification = (NegateQualification)qualification;

			Qualification operand = negateQualification.getOperand();
			
			// The date flag is passed down, so the negated subtree is rewritten under the same
			// rule as its parent.
			Criteria sqlCriteria = convert(operand, sqlHelper, tableLookupMap, vendorFormToTableMap, processDateFunction);
			
			criteria = new UnaryLogicalCriteria(UnaryLogicalCriteria.UnaryLogicalOpertor.NOT, sqlCriteria);
		}
		else if (qualification instanceof RowLevelSecurityQualification) {

			RowLevelSecurityQualification rlsQual = (RowLevelSecurityQualification) qualification;
			
			criteria = convertToRLSCriteria(rlsQual, sqlHelper, tableLookupMap, vendorFormToTableMap);
		} else if (qualification instanceof RlsSubQueryQualification) {

			RlsSubQueryQualification rlsSubQueryQual = (RlsSubQueryQualification) qualification;
			criteria = convertToRlsSubQueryCriteria(rlsSubQueryQual, sqlHelper, tableLookupMap, vendorFormToTableMap);
		}
		return criteria;
	}
	
	/**
	 * Public form of the dispatcher, which always runs the date rewrite first.
	 */
	public Criteria convert(Qualification qualification, SQLHelper sqlHelper, NamedQuerySourceToTableMap tableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap) throws ARException {
		return convert(qualification, sqlHelper, tableLookupMap, vendorFormToTableMap, true);
	}
		
	/**
	 * Builds an EXISTS subquery that links the secured row to the outer query through key columns.
	 * For a view form, each RLS key field that has a ViewFieldMapping is converted in the query
	 * source of the request ID field and keyed by its external column name. The LinkedHashMap
	 * keeps the key order. If no such field produces an entry, the request ID alone is used under
	 * the key "entryId".
	 */
	private Criteria convertToRlsSubQueryCriteria(RlsSubQueryQualification rlsSubQueryQual, SQLHelper sqlHelper,
			NamedQuerySourceToTableMap tableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap) throws ARException {
		Form form = rlsSubQueryQual.getForm();
		List<Integer> rlsPKFields = null;
		Map<String, Operand> pkOperands = new LinkedHashMap<>();
		// Only a ViewForm supplies key fields, so any other form goes straight to the request ID
		// fallback.
		if (form instanceof ViewForm) 
			rlsPKFields = ((ViewForm) form).getRlsPKFields();
		if (rlsPKFields != null && !rlsPKFields.isEmpty()) {
			for (int rlsPKField : rlsPKFields) {
				Field field = form.getField(rlsPKField);
				// Fields missing from the form, or without a view mapping, are skipped. For
				// example, a view with key fields a and b where only a is mapped yields one entry,
				// keyed by a's external name.
				if (field != null && field.getFieldMap() instanceof ViewFieldMapping) {
					Operand pkFieldOperand = operandSQLConvertor.convertToOperand(
							new FieldOperand(rlsPKField, rlsSubQueryQual.getRequestIdField().getFieldLocator().getQuerySourceLocator()),
							sqlHelper, tableLookupMap, vendorFormToTableMap);
					
					String columnName = ((ViewFieldMapping) field.getFieldMap()).getExternalFieldName();
					pkOperands.put(columnName, pkFieldOperand);
				}
			}
		}
		
		// Taken when the form is not a view, has no key list, or none of its key fields mapped.
		if (pkOperands.isEmpty()) {
			Operand requestIdOperand = operandSQLConvertor.convertToOperand(rlsSubQueryQual.getRequestIdField(), sqlHelper, tableLookupMap, vendorFormToTableMap);
			pkOperands.put("entryId", requestIdOperand);
		}
		Operand subQueryOperand = operandSQLConvertor.convertToRlsSubQueryOperand(rlsSubQueryQual, pkOperands, sqlHelper);
		// EXISTS needs no left side, so the left operand is null.
		RelationalCriteria criteria = new RlsSubqueryCriteria(RelationalOperator.EXISTS, null, subQueryOperand);
		return criteria;
	}
	
	/**
	 * Every secured field is paired with every user or group value. Two fields and three values
	 * give six LIKE tests, all joined by OR.
	 */
	private Criteria convertToRLSCriteria(RowLevelSecurityQualification rlsQual, SQLHelper sqlHelper,
			NamedQuerySourceToTableMap tableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap) throws ARException {

		// Only the SQL Server helpers build this rule's SQL (through RLS_split_1). Elsewhere it
		// takes the server's LIKE-chain form: any secured column LIKE the user or one group.
		if (!(sqlHelper instanceof AbstractSQLServerSQLHelper)) {
			Qualification likeChain = null;
			for (QualificationOperand field : rlsQual.getFieldOperands()) {
				for (ValueOperand value : rlsQual.getUserAndGroupValues()) {
					// Username operands are used as given. Any other value is wrapped as "%;" +
					// value + ";%", so the value 5 becomes "%;5;%". That pattern matches a column
					// whose text contains ";5;" anywhere.
					ValueOperand pattern = value instanceof UsernameOperand ? value
							: new ValueOperand(new ValueImpl("%;" + value.getValue().getStringValue() + ";%"));
					// Each new LIKE test is OR-merged into the running chain, which starts out
					// null.
					likeChain = BinaryLogicalQualificationImpl.merge(likeChain, new RelationalQualificationImpl(
							(ArithmeticOrRelationalOperand) field, OPERATOR.Like, pattern), BinaryLogicalQualification.OPERATOR.Or, true);
				}
			}
			// The date rewrite is skipped for the generated chain. If the qualification has no
			// fields or no values, the chain stays null and the dispatcher returns null.
			return convert(likeChain, sqlHelper, tableLookupMap, vendorFormToTableMap, false);
		}

		// The LinkedHashSet keeps field order and drops operands that compare equal.
		Set<ColumnOperand> fieldSqlOperands = new LinkedHashSet<ColumnOperand>();

		for (QualificationOperand qualOperand : rlsQual.getFieldOperands()) {
			// Both casts assume a FieldOperand that converts to a ColumnOperand; any other type
			// throws ClassCastException. A null conversion result is still added to the set.
			FieldOperand fieldOperand = (FieldOperand) qualOperand;
			ColumnOperand sqlOperand = (ColumnOperand) operandSQLConvertor.convertToOperand(fieldOperand, sqlHelper, tableLookupMap, vendorFormToTableMap);
			if (sqlOperand != null)
				sqlOperand.setClobRowLevelSecurityColumn(fieldOperand.isClobRowLevelSecurityField());
			fieldSqlOperands.add(sqlOperand);
		}

		Set<ValueOperand> valueSqlOperands = new LinkedHashSet<ValueOperand>();

		for (ValueOperand valueOperand : rlsQual.getUserAndGroupValues()) {
			// Username values become quoted SQL string literals here. Every other value is passed
			// through unchanged.
			if (valueOperand instanceof UsernameOperand) {
				String user = ((UsernameOperand) valueOperand).getUser();
				// Double embedded single quotes so the name stays one SQL string literal
				String escapedUser = user == null ? null : user.replace("'", "''");
				// For example, the user ab'c becomes 'ab''c'. A null user appends the text null,
				// giving 'null'.
				String escapedUserString = new StringBuilder("'").append(escapedUser).append("'").toString();
				valueSqlOperands.add(new ValueOperand(new ValueImpl(escapedUserString)));
			} else {
				valueSqlOperands.add(valueOperand);
			}
		}
		// The helper and the RLS implementation travel with the criteria, which produces the SQL
		// text itself.
		return new RowLevelSecurityCriteria(sqlHelper, fieldSqlOperands, valueSqlOperands, rlsQual.getRLSImplementation());
	}
	
	
	/**
	 * Looks for a comparison whose left side is the Date function and whose right side is a value.
	 * It converts the value to a time, replaces the left side with the function's first parameter,
	 * and edits the node in place. Equal becomes a range: Date(f) = v turns into f >= t AND f <
	 * next(t). Any other operator keeps its form, so Date(f) > v becomes f > t. Binary and negate
	 * nodes are walked recursively, and every other type is returned unchanged.
	 */
	private Qualification processQualForDateFunction(Qualification qual) throws ARException {
		Qualification qualToReturn = qual;
		if (qual instanceof RelationalQualification) {
			RelationalQualification relationalQualification = (RelationalQualification)qual;

			ArithmeticOrRelationalOperand leftOperand = relationalQualification.getLeftOperand();
			ArithmeticOrRelationalOperand rightOperand = relationalQualification.getRightOperand();

			if (leftOperand instanceof FunctionOperand && rightOperand instanceof ValueOperand) {
				FunctionOperand functionOperand = (FunctionOperand)leftOperand;
				ValueOperand valueOperand = (ValueOperand)rightOperand;

				if (functionOperand.getFunctionCode() == FunctionCode.Date) {
					valueOperand = new ValueOperand(DatatypeConversionUtil.convertValueToTime(valueOperand.getValue()));
					relationalQualification.setRightOperand(valueOperand);
					// Assumes the function has at least one parameter; an empty list throws
					// IndexOutOfBoundsException.
					relationalQualification.setLeftOperand(functionOperand.getParameterList().get(0));
					if (relationalQualification.getOperator() == OPERATOR.Equal) {
						relationalQualification.setOperator(OPERATOR.GreaterThanOrEqual);

						// The upper bound reuses the same parameter operand object as the lower
						// bound, with the value advanced by getNextDay.
						RelationalQualification lessThanNextDay = new RelationalQualificationImpl(functionOperand.getParameterList().get(0),
								OPERATOR.LessThan, getNextDay(valueOperand));

						BinaryLogicalQualification binaryQual = new BinaryLogicalQualificationImpl();
						binaryQual.setOperator(BinaryLogicalQualification.OPERATOR.And);
						binaryQual.setLeftOperand(relationalQualification);
						binaryQual.setRightOperand(lessThanNextDay);
						
						qualToReturn = binaryQual;
					} else {
						qualToReturn = relationalQualification;
					}
				}
			}
		} else if (qual instanceof BinaryLogicalQualification) {
			BinaryLogicalQualification binaryQual = (BinaryLogicalQualification)qual;
			// Subtrees of RLS binary nodes are reassigned to themselves and never rewritten.
			if (binaryQual.isRlsQualification()) {
				((BinaryLogicalQualification)qual).setLeftOperand(binaryQual.getLeftOperand());
				((BinaryLogicalQualification)qual).setRightOperand(binaryQual.getRightOperand());
			}else {
				((BinaryLogicalQualification)qual).setLeftOperand(processQualForDateFunction(binaryQual.getLeftOperand()));
				((BinaryLogicalQualification)qual).setRightOperand(processQualForDateFunction(binaryQual.getRightOperand()));
			}
			// Here binaryQual is the same object as qual, so the root stays the same and only its
			// children may change.
			qualToReturn = binaryQual;
		} else if (qual instanceof NegateQualification) {
			NegateQualification negateQualification = (NegateQualification)qual;
			negateQualification.setOperand(processQualForDateFunction(negateQualification.getOperand()));
			qualToReturn = negateQualification;
		}
		return qualToReturn;
	}
	
	/**
	 * Adds 86400 to the value's timestamp and wraps the result as a date value. A timestamp of
	 * 1000 gives 87400. A missing value is treated as 0, giving getDate(86400).
	 */
	private ValueOperand getNextDay(ValueOperand today) {
		if (today == null || today.getValue() == null) {
			
			return new ValueOperand(new ValueImpl(DatatypeConversionUtil.getDate(86400L)));
		}

		return new ValueOperand(new ValueImpl(DatatypeConversionUtil.getDate(today.getValue().getTimestampValue()+86400L)));
	}

	
	/**
	 * Overload that runs the date rewrite inside any binary qualification produced by massage.
	 */
	public Criteria convertRelationalQualification(RelationalQualification relationalQualification, SQLHelper sqlHelper, NamedQuerySourceToTableMap tableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap) throws ARException 
	{
		return convertRelationalQualification(relationalQualification, sqlHelper, tableLookupMap, vendorFormToTableMap, true);
	}
	
	/**
	 * Steps run in order: the preprocessor resolves the qualification against the lookup map, then
	 * massage may expand it. Next the subclass hook may supply criteria. Only after that does the
	 * default mapping of operators and operands run.
	 */
	public Criteria convertRelationalQualification(RelationalQualification relationalQualification, SQLHelper sqlHelper, NamedQuerySourceToTableMap tableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap, boolean processDateFunction) throws ARException 
	{
		QualificationPreprocessor converter = new QualificationPreprocessor(tableLookupMap);
		RelationalQualification preProcessedRelationalQualification = converter.preProcessRelationalQualification(relationalQualification, sqlHelper);
		Qualification extraProcessedQualification = converter.massage(preProcessedRelationalQualification);
		// When massage expands the comparison into a logical tree, that tree is converted as a
		// binary qualification with the same date flag. The vendor map is not passed along on that
		// path.
		if (extraProcessedQualification instanceof BinaryLogicalQualification) {
			return convertBinaryLogicalQualification((BinaryLogicalQualification) extraProcessedQualification, sqlHelper, tableLookupMap, processDateFunction);
		}
		// Anything massage returns that is neither binary nor relational throws ClassCastException
		// here.
		RelationalQualification processedRelationalQualification = (RelationalQualification) extraProcessedQualification;

		// A non-null result from the hook replaces the default conversion entirely.
		Criteria criteria = generateRelationalCriteria(processedRelationalQualification, sqlHelper, tableLookupMap, vendorFormToTableMap);
		if(criteria != null) {
			return criteria;
		}
		
		ArithmeticOrRelationalOperand leftOperand = processedRelationalQualification.getLeftOperand();
		ArithmeticOrRelationalOperand rightOperand = processedRelationalQualification.getRightOperand();
		OPERATOR operator = processedRelationalQualification.getOperator();
		
		
		// An operator with no SQL counterpart maps to null, and that null still goes into the
		// criteria.
		RelationalOperator sqlOperator = convert(operator);
		
		Operand sqlLeftOperand = null;
		
		// EXISTS has only a right-hand subject, so its left operand stays null.
		if (!operator.equals(OPERATOR.Exists)) {
			sqlLeftOperand = operandSQLConvertor.convertToOperand(leftOperand, sqlHelper, tableLookupMap, vendorFormToTableMap);
		}
		
		Operand sqlRightOperand = null;
		// A nested query on the right becomes a sub-select. Every other right operand goes through
		// the operand convertor.
		if (rightOperand instanceof TopQuery) {
			sqlRightOperand = convertQueryOperand((TopQuery)rightOperand, sqlHelper, tableLookupMap, vendorFormToTableMap);
		} else {
			sqlRightOperand = operandSQLConvertor.convertToOperand(rightOperand, sqlHelper, tableLookupMap, vendorFormToTableMap);
		}
		// On PostgreSQL the LIKE pattern is rewritten by the escape step. Only string and
		// concatenation operands change; others pass through.
		if (sqlHelper instanceof PostgreSQLSQLHelper && operator.equals(OPERATOR.Like)) {
			sqlRightOperand = modifyOperandForEscapeSpecialCharacter(sqlRightOperand);
		}
		
		/*
		 * A column that directly refers to the request ID of a view form
		 * gets an explicit data type conversion.
		 */
		if (isViewFormRequestId(leftOperand, tableLookupMap) && sqlLeftOperand instanceof ColumnOperand) {
			((ColumnOperand)sqlLeftOperand).setExplicitDataTypeConversion(true);
		}
		if (isViewFormRequestId(rightOperand, tableLookupMap) && sqlRightOperand instanceof ColumnOperand) {
			((ColumnOperand)sqlRightOperand).setExplicitDataTypeConversion(true);
		}	
		
		return new RelationalCriteria(sqlOperator, sqlLeftOperand, sqlRightOperand);
	}

	/**
	 * StringOperand values, except EscapedUsernameOperand, get their backslashes escaped.
	 * Arithmetic operands are handed to the concatenation handler, which recurses back here for
	 * each side. Any other operand is returned unchanged. Subclasses may override this step.
	 */
	protected Operand modifyOperandForEscapeSpecialCharacter(Operand sqlOperand) {
		if (sqlOperand instanceof StringOperand && !(sqlOperand instanceof EscapedUsernameOperand)) {
			sqlOperand = modifyStringOperandWithEscapeSpecialCharacter(sqlOperand);
		} else if (sqlOperand instanceof ArithmeticOperand) {
			sqlOperand =  modifyArithmeticOperandWithEscapeSpecialCharacter(sqlOperand);
		}
		return sqlOperand;
	}

	/**
	 * Only a CONCAT node is rebuilt. Both sides are escaped recursively, so a chain such as 'a' ||
	 * col || 'b' has each string leaf escaped while the tree shape stays the same. A new node is
	 * built rather than the old one being changed.
	 */
	private Operand modifyArithmeticOperandWithEscapeSpecialCharacter(Operand sqlOperand) {
		Operand sqlOperandModified = sqlOperand;
		if (sqlOperand instanceof BinaryArithmeticOperand
				&& (((BinaryArithmeticOperand) sqlOperand).getOperator()) == BinaryArithmeticOperand.BinaryArithmeticOpertor.CONCAT) {
			
			Operand leftOperand = ((BinaryArithmeticOperand) sqlOperand).getLeftOperand();
			Operand rightOperand = ((BinaryArithmeticOperand) sqlOperand).getRightOperand();
			leftOperand = modifyOperandForEscapeSpecialCharacter(leftOperand);
			rightOperand = modifyOperandForEscapeSpecialCharacter(rightOperand);
			sqlOperandModified = new BinaryArithmeticOperand(BinaryArithmeticOperand.BinaryArithmeticOpertor.CONCAT, leftOperand, rightOperand);
			setOtherInfoForModifiedOperand(sqlOperand, sqlOperandModified);
		}
		return sqlOperandModified;
	}

	/**
	 * Copies aliases and data types, so the rebuilt operand renders and binds like the one it
	 * replaces.
	 */
	private void setOtherInfoForModifiedOperand(Operand sqlOperand, Operand sqlOperandModified) {
		sqlOperandModified.setSourceAlias(sqlOperand.getSourceAlias());
			sqlOperandModified.setSourceDataType(sqlOperand.getSourceDataType());
			sqlOperandModified.setJDBCDataType(sqlOperand.getJDBCDataType());
			sqlOperandModified.setAlias(sqlOperand.getAlias());
	}
	
	/**
	 * Keeps the subtype, so a literal stays a literal and a plain string stays plain. Only the
	 * text is changed by the escape helper.
	 */
	private Operand modifyStringOperandWithEscapeSpecialCharacter(Operand sqlOperand) {
		String str = ((StringOperand) sqlOperand).getValue();
		str = StringOperand.escapeBackSpashIfNotFollowedByLikeCharacters(str);
		StringOperand sqlOperandModified = null;
		if (sqlOperand instanceof StringLiteralOperand) {
			sqlOperandModified = new StringLiteralOperand(str);
		} else {
			sqlOperandModified = new StringOperand(str);
		}
		setOtherInfoForModifiedOperand(sqlOperand, sqlOperandModified);
		return sqlOperandModified;
	}

	/**
	 * True only for a FieldOperand on the core request ID field whose source resolves to a
	 * FormQuerySource over a ViewForm. Any other lookup result, null included, gives false.
	 */
	public static boolean isViewFormRequestId(ArithmeticOrRelationalOperand operand, NamedQuerySourceToTableMap tableLookupMap) {
		boolean isViewFormRequestId = false;
		
		if(operand instanceof FieldOperand) {
			FieldOperand fieldOperand = (FieldOperand)operand;
			if(fieldOperand.getFieldId() == CoreField.REQUEST_ID.id()) {
				// The current query source is looked up by "@"
				String sourceKey = null;
				// A field in the current query source is looked up under "@"; any other field is
				// looked up by its source locator's name.
				if(fieldOperand.getFieldLocator().isCurrentQuerySource())
					sourceKey = "@";
				else
					sourceKey = fieldOperand.getFieldLocator().getQuerySourceLocator().getName();
				NamedQuerySource source = tableLookupMap.getSource(sourceKey);
				isViewFormRequestId = source instanceof FormQuerySource && ((FormQuerySource)source).getForm() instanceof ViewForm;
				
			}
		}

		return isViewFormRequestId;
	}

	/**
	 * Receives the comparison after preprocessing and massage, but before any operand is
	 * converted.
	 */
	protected Criteria generateRelationalCriteria(RelationalQualification processedRelationalQualification, SQLHelper sqlHelper,
			NamedQuerySourceToTableMap tableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap) throws ARException {
		
		// Hook for subclasses; null means the default conversion is used
		return null;
	}

	/**
	 * Overload that always runs the date rewrite in both children.
	 */
	public Criteria convertBinaryLogicalQualification(BinaryLogicalQualification binaryLogicalQualification, SQLHelper sqlHelper, NamedQuerySourceToTableMap tables) throws ARException {
		return convertBinaryLogicalQualification(binaryLogicalQualification, sqlHelper, tables, true);
	}
	
	/**
	 * Each child goes through the dispatcher with a null vendor map and the given date flag. A
	 * child that converts to null is still passed into the resulting criteria.
	 */
	public Criteria convertBinaryLogicalQualification(BinaryLogicalQualification binaryLogicalQualification, SQLHelper sqlHelper, 
			NamedQuerySourceToTableMap tables, boolean processDateFunction) throws ARException {
		Qualification leftOperand = binaryLogicalQualification.getLeftOperand();
		Criteria sqlLeftCriteria = convert(leftOperand, sqlHelper, tables, null, processDateFunction);
	
		Qualification rightOperand = binaryLogicalQualification.getRightOperand();
		Criteria sqlRightCriteria = convert(rightOperand, sqlHelper, tables, null, processDateFunction);
		
		BinaryLogicalQualification.OPERATOR operator = binaryLogicalQualification.getOperator();
		BinaryLogicalOperator sqlOperator = convert(operator);
		
		return new BinaryLogicalCriteria(sqlLeftCriteria, sqlRightCriteria, sqlOperator);
	}
	
	/**
	 * One-to-one mapping from domain operators to SQL operators. Any constant not listed returns
	 * null. A null operator throws NullPointerException at the switch.
	 */
	public static RelationalOperator convert(OPERATOR operator) {

		RelationalOperator relationalOperator = null;

		switch(operator) {
		case LessThan:
			relationalOperator = RelationalOperator.SMALLER;
			break;

		case LessThanOrEqual:
			relationalOperator = RelationalOperator.SMALLER_OR_EQUAL;
			break;

		case Equal:
			relationalOperator = RelationalOperator.EQUAL;
			break;

		case NotEqual:
			relationalOperator = RelationalOperator.NOT_EQUAL;
			break;

		case GreaterThanOrEqual:
			relationalOperator = RelationalOperator.GREATER_OR_EQUAL;
			break;

		case GreaterThan:
			relationalOperator = RelationalOperator.GREATER;
			break;

		case Like:
			relationalOperator = RelationalOperator.LIKE;
			break;

		case In:
			relationalOperator = RelationalOperator.IN;
			break;

		case NotIn:
			relationalOperator = RelationalOperator.NOT_IN;
			break;

		case Exists:
			relationalOperator = RelationalOperator.EXISTS;
			break;
			
		case NotLike:
			relationalOperator = RelationalOperator.NOT_LIKE;
			break;

		case IsNot:
			relationalOperator = RelationalOperator.IS_NOT;
			break;

		case Is:
			relationalOperator = RelationalOperator.IS;
			break;

		default:
			//Illegal operator
			break;
		}

		return relationalOperator;
	}
	
	/**
	 * Maps And, Or and CombinedRLSOr to their SQL counterparts; anything else returns null. A null
	 * operator throws NullPointerException at the switch.
	 */
	public static BinaryLogicalOperator convert(BinaryLogicalQualification.OPERATOR operatorQ) {
		BinaryLogicalOperator binaryLogicalOperator = null;

		switch(operatorQ) {
		case And:
			binaryLogicalOperator = BinaryLogicalCriteria.BinaryLogicalOperator.AND;
			break;
		case Or:
			binaryLogicalOperator = BinaryLogicalCriteria.BinaryLogicalOperator.OR;
			break;
		case CombinedRLSOr:
			binaryLogicalOperator = BinaryLogicalCriteria.BinaryLogicalOperator.COMBINEDRLSOR;
			break;
		default:
			//Illegal operator
			break;
		}

		return binaryLogicalOperator;
	}
	
	/**
	 * Used for the WHERE and HAVING parts of a sub-select. A RelationalQualificationImpl with a
	 * nested query on either side is sent to the subquery path. Binary nodes are walked
	 * recursively with the same routing, so nested queries are found at any depth. Everything
	 * else, null included, goes to the public dispatcher, so an absent qualifier yields null
	 * criteria.
	 */
	public Criteria convertQualifier(Qualification qualifier, SQLHelper sqlHelper, NamedQuerySourceToTableMap tableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap) throws ARException {
		Criteria criteria = null;
		// The test is on the concrete RelationalQualificationImpl class. Other
		// RelationalQualification types fall to the final else branch and the plain dispatcher.
		if(qualifier instanceof RelationalQualificationImpl || qualifier instanceof BinaryLogicalQualification ) {
			
			if(qualifier instanceof RelationalQualificationImpl) {
				ArithmeticOrRelationalOperand leftOperand = ((RelationalQualificationImpl)qualifier).getLeftOperand();
				ArithmeticOrRelationalOperand rightOperand = ((RelationalQualificationImpl)qualifier).getRightOperand();
				if ((!(leftOperand instanceof TopQuery)) && (!(rightOperand instanceof TopQuery))) {
					return convert(qualifier, sqlHelper, tableLookupMap, vendorFormToTableMap);
				} else {
					return convertQualifierWithSubquery((RelationalQualification)qualifier, sqlHelper, tableLookupMap, vendorFormToTableMap);
				}
			}
			
			if(qualifier instanceof BinaryLogicalQualification ) {
				Qualification leftQual = ((BinaryLogicalQualification)qualifier).getLeftOperand();
				Criteria leftCriteria = convertQualifier(leftQual, sqlHelper, tableLookupMap, vendorFormToTableMap);
				Qualification rightQual = ((BinaryLogicalQualification)qualifier).getRightOperand();
				Criteria rightCriteria = convertQualifier(rightQual, sqlHelper, tableLookupMap, vendorFormToTableMap);
				BinaryLogicalQualification.OPERATOR operator = ((BinaryLogicalQualification)qualifier).getOperator();
				BinaryLogicalOperator sqlOperator = convert(operator);
				return new BinaryLogicalCriteria(leftCriteria, rightCriteria, sqlOperator);
			}	
		} else {
			return convert(qualifier, sqlHelper, tableLookupMap, vendorFormToTableMap);
		}
		
		return criteria;
	}
	
	/**
	 * Either side may be a nested query. This path runs only the preprocessor step, not massage,
	 * the subclass hook or the date rewrite. Non-query sides still get the explicit conversion
	 * flag when they are a view form's request ID.
	 */
	private Criteria convertQualifierWithSubquery(RelationalQualification qualifier, SQLHelper sqlHelper, NamedQuerySourceToTableMap tableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap) throws ARException {
		Operand sqlLeftOperand = null;
		Operand sqlRightOperand = null;
		
		QualificationPreprocessor converter = new QualificationPreprocessor(tableLookupMap);
		RelationalQualification processedRelationalQualification = converter.preProcessRelationalQualification(qualifier, sqlHelper);
		
		ArithmeticOrRelationalOperand leftOperand = processedRelationalQualification.getLeftOperand();
		ArithmeticOrRelationalOperand rightOperand = processedRelationalQualification.getRightOperand();
		if (leftOperand instanceof TopQuery) {
			sqlLeftOperand = convertQueryOperand((TopQuery)leftOperand, sqlHelper, tableLookupMap, vendorFormToTableMap);
		} else {
			// Uses the five-argument operand conversion with null as the last argument.
			sqlLeftOperand = operandSQLConvertor.convertToOperand(leftOperand, sqlHelper, tableLookupMap, vendorFormToTableMap, null);
			if (isViewFormRequestId(leftOperand, tableLookupMap) && sqlLeftOperand instanceof ColumnOperand) {
				((ColumnOperand)sqlLeftOperand).setExplicitDataTypeConversion(true);
			}
		}
		if (rightOperand instanceof TopQuery) {
			sqlRightOperand = convertQueryOperand((TopQuery)rightOperand, sqlHelper, tableLookupMap, vendorFormToTableMap);
		} else {
			sqlRightOperand = operandSQLConvertor.convertToOperand(rightOperand, sqlHelper, tableLookupMap, vendorFormToTableMap, null);
			if (isViewFormRequestId(rightOperand, tableLookupMap) && sqlRightOperand instanceof ColumnOperand) {
				((ColumnOperand)sqlRightOperand).setExplicitDataTypeConversion(true);
			}
		}
		
		RelationalQualification.OPERATOR operator = processedRelationalQualification.getOperator();
		RelationalOperator sqlOperator = convert(operator);
		return new RelationalCriteria(sqlOperator,sqlLeftOperand , sqlRightOperand);
	}

	/**
	 * Builds a nested SELECT from the query's distinct flag, sources, select list, qualifier,
	 * HAVING and GROUP BY. Its lookup map is created from the parent map and handed to source
	 * conversion. Every later step resolves field references through that child map.
	 */
	private Operand convertQueryOperand(TopQuery queryOperand, SQLHelper sqlHelper,
			NamedQuerySourceToTableMap parentTableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap)
			throws ARException {
		
		MainDataTableSQLConvertor mainDataTableSQLConvertor = operandSQLConvertor.getMainDataTableSQLConvertor();
		
		SelectSqlBuilder selectSqlBuilder = sqlHelper.getSqlBuilderFactory().getSelectSqlBuilder();

		selectSqlBuilder.setDistinct(queryOperand.isDistinct());

		NamedQuerySourceToTableMap tableLookupMap = new NamedQuerySourceToTableMap(parentTableLookupMap);
		List<Table> tables = mainDataTableSQLConvertor.convertSources(queryOperand.getSources(), sqlHelper, queryOperand.getFields(), tableLookupMap, vendorFormToTableMap);
		selectSqlBuilder.addFromTables(tables);
		// A new list is used, so appending sort operands leaves the query's own selection list
		// unchanged.
		List<ArithmeticOrRelationalOperand> selectionList = new LinkedList<>();
		selectionList.addAll(queryOperand.getSelectionList());
		//Add Sort query operand to selectionList
		List<SortInfo> sortByList  = queryOperand.getSortBy();
		if (sortByList != null && !sortByList.isEmpty()) {
			for (SortInfo sortInfo : sortByList) {
				// Only sort operands flagged for the select list are added, after the query's own
				// selections.
				if (sortInfo.isAddToSelectList()){
					
					selectionList.add(sortInfo.getSortOperand());
				}
			}
		}
		
		// Column aliases are switched on before the select list is added.
		selectSqlBuilder.setAppendSelectColumnAlias(true);
		operandSQLConvertor.addSelectListForGetOperation(selectionList, selectSqlBuilder, sqlHelper, tableLookupMap);
		
		// The qualifier goes through convertQualifier, so comparisons against further nested
		// queries become sub-selects too. It yields null when the query has no qualifier.
		Criteria criteria = convertQualifier(queryOperand.getQualifier(), sqlHelper, tableLookupMap, vendorFormToTableMap);
		Criteria finalCriteria = BinaryLogicalCriteria.merge(selectSqlBuilder.getCriteria(), criteria, BinaryLogicalOperator.AND);
		selectSqlBuilder.setCriteria(finalCriteria);
		selectSqlBuilder.setCriteria(criteria);
		
		// HAVING is converted the same way; a missing HAVING gives null criteria.
		Criteria havingCriteria = convertQualifier(queryOperand.getHaving(), sqlHelper, tableLookupMap, vendorFormToTableMap);
		selectSqlBuilder.addHaving(havingCriteria);
		operandSQLConvertor.addGroupByListForGetOperation(queryOperand.getGroupByOperands(), selectSqlBuilder, sqlHelper, tableLookupMap);
		selectSqlBuilder.setSelectOnTempTable(false, sqlHelper);
		// Wraps the builder so it can stand as one operand in a relational criteria.
		return new SelectSqlOperand(selectSqlBuilder);
	}

	/**
	 * Gives access to the operand convertor that this object shares with its own conversions.
	 */
	public OperandSQLConvertor getOperandSQLConvertor() {
		return operandSQLConvertor;
	}
}
