/*
 * Translates domain expression operands (fields, values, arithmetic, functions, CASE forms and
 * subqueries) into SQL operand trees for the persistence layer's select builders. The public
 * convertToOperand dispatches on the operand's type and recurses into nested operands. Field
 * references are resolved to columns through a NamedQuerySourceToTableMap, and literal values
 * become numeric, string, date, null or list operands. Nested queries are assembled with a
 * SelectSqlBuilder from the SQLHelper's factory, and WHEN clauses, qualifiers and HAVING clauses
 * are converted by the qualification converter. The lookup map is shared, mutable state:
 * status-history conversion registers history tables in it, which
 * findSpecialFieldsTableFromLookupMap can later turn into left joins, so that method only sees
 * tables registered by earlier conversions.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression.OPERATOR;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.assignment.impl.CurrencyAssignOperand;
import com.zaldetra.arsys.domain.assignment.impl.StatusHistoryAssignOperand;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldLengthUnits;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.CaseOperand;
import com.zaldetra.arsys.domain.qual.FunctionOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualifiedCaseOperand;
import com.zaldetra.arsys.domain.qual.SwitchCaseOperand;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.AsteriskOperand;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldAliasOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldDBOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldJoinOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FunctionOperandImpl;
import com.zaldetra.arsys.domain.qual.impl.LiteralAliasOperand;
import com.zaldetra.arsys.domain.qual.impl.RlsSubQueryQualification;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.TempTableOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueSetQueryOperand;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.LocalizedFieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.accesscontrol.UsernameOperand;
import com.zaldetra.arsys.server.domain.ebo.jdbc.JDBCService;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.AbstractSQLServerSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.OracleSQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria.BinaryLogicalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria.RelationalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.BinaryArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.BinaryArithmeticOperand.BinaryArithmeticOpertor;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ByteArrayOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.DateOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NullOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OperandFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.OracleViewStringOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.SelectSqlOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StaticListOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringLiteralOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.UnaryArithmeticOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.UnaryArithmeticOperand.UnaryArithmeticOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ValuesOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.VirtualFieldOperand;
import com.zaldetra.arsys.server.persistence.sql.table.QuerySetTable;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.SubqueryTempTable;
import com.zaldetra.arsys.server.persistence.sql.table.join.LeftJoinTable;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class OperandSQLConvertor {
    /**
     * Converts WHEN conditions, subquery qualifiers and HAVING clauses into Criteria; the
     * main-data converter below resolves sources to tables and columns and also supplies the
     * read-only flag.
     */
    private final QualificationCriteriaSQLConvertor qualificationCriteriaSQLConvertor;
	private final MainDataTableSQLConvertor mainDataTableSQLConvertor;

	public OperandSQLConvertor(MainDataTableSQLConvertor mainDataTableSQLConvertor,
			QualificationCriteriaSQLConvertor qualificationCriteriaSQLConvertor) {
		this.mainDataTableSQLConvertor = mainDataTableSQLConvertor;
		this.qualificationCriteriaSQLConvertor = qualificationCriteriaSQLConvertor;
	}

	public MainDataTableSQLConvertor getMainDataTableSQLConvertor() {
		return this.mainDataTableSQLConvertor;
	}

	/**
	 * Walks the domain operand tree depth first; nested operands are converted by recursive calls
	 * with the same helper, lookup map and vendor map. The first matching instanceof branch wins,
	 * so order matters for any type that passes more than one test. A type matching none of the
	 * branches yields null, and only a non-null result gets its data types filled in at the end.
	 */
	public Operand convertToOperand(ArithmeticOrRelationalOperand operandQ, SQLHelper sqlHelper,
			NamedQuerySourceToTableMap tableSrcLookupMap, Map<Integer, VendorTable> vendorFormToTableMap)
			throws ARException {
		Operand operand = null;

		if (operandQ instanceof BinaryArithmeticExpressionForQual) {
			BinaryArithmeticExpressionForQual arithmeticExpressionForQual = (BinaryArithmeticExpressionForQual) operandQ;
			ArithmeticOrRelationalOperand leftOperand = arithmeticExpressionForQual.getLeft();
			ArithmeticOrRelationalOperand rightOperand = arithmeticExpressionForQual.getRight();

			// On the Oracle and SQL Server helpers, a field side whose JDBC type equals 2005 is
			// wrapped in a StrConvert function with a "CHARACTER3000" value parameter, and the
			// wrapped function is converted in place of the bare field.
			if ((sqlHelper instanceof OracleSQLHelper) || (sqlHelper instanceof AbstractSQLServerSQLHelper)) {
				if (leftOperand instanceof FieldOperand) {
					FieldOperand newLeftOperand = (FieldOperand) leftOperand;
					if (newLeftOperand.getField() != null) {
						int jdbcType = sqlHelper.getJDBCType(newLeftOperand.getField());
						if (2005 == jdbcType) {
							FunctionOperand function = new FunctionOperandImpl();
							List<ArithmeticOrRelationalOperand> parmList = new ArrayList<ArithmeticOrRelationalOperand>(
									2);
							parmList.add(newLeftOperand);
							parmList.add(new ValueOperand(new ValueImpl("CHARACTER3000")));
							function.setFunctionCode(FunctionCode.StrConvert);
							function.setParameterList(parmList);
							// Reassigning the local here also changes what
							// doOperandsNeedConcatOperator sees below: a wrapped side is a
							// FunctionOperand, no longer a FieldOperand, so for that side the
							// ADD-versus-CONCAT choice falls to convert() on the SQL operands.
							leftOperand = function;
						}
					}
				}

				if (rightOperand instanceof FieldOperand) {
					FieldOperand newRightOperand = (FieldOperand) rightOperand;
					if (newRightOperand.getField() != null) {
						int jdbcType = sqlHelper.getJDBCType(newRightOperand.getField());
						if (2005 == jdbcType) {
							FunctionOperand function = new FunctionOperandImpl();
							List<ArithmeticOrRelationalOperand> parmList = new ArrayList<ArithmeticOrRelationalOperand>(
									2);
							parmList.add(newRightOperand);
							parmList.add(new ValueOperand(new ValueImpl("CHARACTER3000")));
							function.setFunctionCode(FunctionCode.StrConvert);
							function.setParameterList(parmList);
							rightOperand = function;
						}
					}
				}
			}

			Operand sqlLeftOperand = convertToOperand(leftOperand, sqlHelper, tableSrcLookupMap, vendorFormToTableMap);
			Operand sqlRightOperand = convertToOperand(rightOperand, sqlHelper, tableSrcLookupMap, vendorFormToTableMap);

			OPERATOR operator = arithmeticExpressionForQual.getOperator();
			BinaryArithmeticOpertor sqlbinaryArithmeticOperator = null;

			// CONCAT is chosen early when the domain operands show a character field on either
			// side of '+'; otherwise convert() decides from the already converted SQL operands,
			// for example a string literal on either side.
			if (doOperandsNeedConcatOperator(operator, leftOperand, rightOperand)) {
				sqlbinaryArithmeticOperator = BinaryArithmeticOpertor.CONCAT;
			} else {
				sqlbinaryArithmeticOperator = convert(operator, sqlLeftOperand, sqlRightOperand);
			}
			operand = new BinaryArithmeticOperand(sqlbinaryArithmeticOperator, sqlLeftOperand, sqlRightOperand);
			operand.setAlias(operandQ.getAlias());

		} else if (operandQ instanceof UnaryArithmeticExpressionForQual) {
			UnaryArithmeticExpressionForQual arithmeticExpressionForQual = (UnaryArithmeticExpressionForQual) operandQ;
			ArithmeticOrRelationalOperand uOperand = arithmeticExpressionForQual.getOperand();
			Operand sqlOperand = convertToOperand(uOperand, sqlHelper, tableSrcLookupMap, vendorFormToTableMap);
			operand = new UnaryArithmeticOperand(UnaryArithmeticOperator.NEGATE, sqlOperand);
			operand.setAlias(operandQ.getAlias());
		} else if (operandQ instanceof CurrencyFieldOperand) {
			operand = convertCurrencyFieldOperand(((CurrencyFieldOperand) operandQ).getCurrencyPart(),
					tableSrcLookupMap);
		} else if (operandQ instanceof StatusHistoryOperand) {
			operand = convertStatusHistoryOperand(((StatusHistoryOperand) operandQ).getStatusHistory(),
					((StatusHistoryOperand) operandQ).getFieldLocator(), tableSrcLookupMap);
		} else if (operandQ instanceof LiteralAliasOperand) {
			operand = convertLiteralAliasOperand((LiteralAliasOperand) operandQ, tableSrcLookupMap);
		} else if (operandQ instanceof FieldOperand) {
			operand = convertFieldOperand(sqlHelper, (FieldOperand) operandQ, tableSrcLookupMap);
		} else if (operandQ instanceof UsernameOperand) {
			operand = sqlHelper.getEscapedUsernameOperand(((UsernameOperand) operandQ).getUser());
		} else if (operandQ instanceof ValueOperand) {
			operand = convertValueOperand(((ValueOperand) operandQ).getValue(), sqlHelper);
			operand.setAlias(operandQ.getAlias());
		} else if (operandQ instanceof ValueListOperand) {
			operand = convertValueListOperand((ValueListOperand) operandQ, sqlHelper);
		} else if (operandQ instanceof ValueSetQueryOperand) {
			// Builds a standalone subquery: a fresh lookup map is used, so the inner sources are
			// resolved only against the inner query's own tables, not the caller's map.
			ValueSetQueryOperand query = (ValueSetQueryOperand) operandQ;

			SelectSqlBuilder selectSqlBuilder = sqlHelper.getSqlBuilderFactory().getSelectSqlBuilder();
			NamedQuerySourceToTableMap lookupMap = new NamedQuerySourceToTableMap();
			List<Table> tbls = this.mainDataTableSQLConvertor.convertToTables(query.getSources(), null, sqlHelper,
					lookupMap, vendorFormToTableMap);
			selectSqlBuilder.addFromTables(tbls);

            // Select columns keep their aliases, while the GROUP BY columns built below are
            // converted with aliases turned off.
            boolean includeColumnAlias = true;
            List<Column> columns = MainDataTableSQLConvertor.convertToFieldColumns(query.getFields(), lookupMap,
                    includeColumnAlias);
			selectSqlBuilder.addColumns(columns);
			// The WHERE qualifier is converted with a null vendor map, while the HAVING clause
			// below receives the caller's vendor map.
			Criteria criteria = this.qualificationCriteriaSQLConvertor.convert(query.getQualifier(), sqlHelper,
					lookupMap, null);
			selectSqlBuilder.setCriteria(criteria);
			
			Criteria havingCriteria = this.qualificationCriteriaSQLConvertor.convert(query.getHaving(), sqlHelper, lookupMap,
					vendorFormToTableMap);
			selectSqlBuilder.addHaving(havingCriteria);
			
			Set<QueryFieldLocator> groupByFields = new LinkedHashSet<QueryFieldLocator>();
			// A null group-by list becomes an empty set, so no GROUP BY entries are added.
			if (query.getGroupBy()!=null) {
				groupByFields.addAll( query.getGroupBy());
			}
			Map<String, Column> groupByColumns = MainDataTableSQLConvertor.convertToFieldColumns(groupByFields, lookupMap , false);
			selectSqlBuilder.addGroupByList(new ArrayList<Column>(groupByColumns.values())); 

			selectSqlBuilder.setSelectOnTempTable(false, sqlHelper);

			operand = new SelectSqlOperand(selectSqlBuilder);

		} else if (operandQ instanceof FunctionOperand) {
			operand = convertFunctionOperand((FunctionOperand) operandQ, sqlHelper, tableSrcLookupMap,vendorFormToTableMap);
		} else if (operandQ instanceof SwitchCaseOperand) {
			operand = convertSwitchCaseOperand((SwitchCaseOperand) operandQ, sqlHelper, tableSrcLookupMap,vendorFormToTableMap);
		} else if (operandQ instanceof QualifiedCaseOperand) {
			operand = convertQualifiedCaseOperand((QualifiedCaseOperand) operandQ, sqlHelper, tableSrcLookupMap,vendorFormToTableMap);
		} else if (operandQ instanceof ValueExpression) {
			ValueExpression valueExpression = (ValueExpression) operandQ;
			// A ValueExpression adds no SQL of its own; its inner operand is converted directly
			// and that result is returned.
			operand = convertToOperand(valueExpression.getArithmeticOrRelationalOperand(), sqlHelper,
					tableSrcLookupMap, vendorFormToTableMap);
		} else if (operandQ instanceof FieldAliasOperand) {
			operand = convertFieldAliasOperand((FieldAliasOperand) operandQ, tableSrcLookupMap);
		} else if (operandQ instanceof TopQuery) {
			operand = convertTopQueryOperand((TopQuery) operandQ, sqlHelper, tableSrcLookupMap, vendorFormToTableMap);
		} else if (operandQ instanceof TempTableOperand) {
			operand = convertTempTableOperand((TempTableOperand) operandQ, sqlHelper);
		} else if (operandQ instanceof AsteriskOperand) {
			operand = convertAsteriskOperand();
		}

		if (operand != null) {
			populateSourceAndTargetDataType(operand, operandQ, sqlHelper);
		}

		return operand;

	}

	private Operand convertAsteriskOperand() {
		Operand operand;
		operand = new com.zaldetra.arsys.server.persistence.sql.criteria.operand.AsteriskOperand();
		return operand;
	}

    /**
     * Records type information on a converted operand: the source data type comes from the field
     * type, the literal's type, the function's return type or the CASE return type, depending on
     * the domain operand's kind.
     */
    protected void populateSourceAndTargetDataType(Operand operand,
            ArithmeticOrRelationalOperand domainOperand, SQLHelper sqlHelper) throws ARException {

        if (domainOperand instanceof FieldOperand) {
            operand.setSourceDataType(((FieldOperand) domainOperand).getOperandFieldDataType());

        } else if (domainOperand instanceof ValueOperand) {
            ValueOperand valueOperand = (ValueOperand) domainOperand;
            if (valueOperand != null && valueOperand.getValue() != null) {
                operand.setSourceDataType(valueOperand.getValue().getDataType());
            }
        } else if (domainOperand instanceof FunctionOperand) {
            operand.setSourceDataType(getSourceAndTargetDataTypeForFunctionOperand(operand, (FunctionOperand) domainOperand, sqlHelper));

        } else if (domainOperand instanceof CaseOperand) {
            operand.setSourceDataType(((CaseOperand) domainOperand).getReturnDataType());
        }

        // The JDBC data type is copied for every non-null domain operand, including kinds that set
        // no source data type above.
        if (domainOperand != null) {
            operand.setJDBCDataType(domainOperand.getJDBCDataType());
        }
    }

    /**
     * Looks up the "jdbcFunctionService" Spring bean on every call. For ARDIRECTDBFUNCTION the
     * first parameter must be a ValueOperand holding the database function name, and the return
     * type is asked of that service for the configured database type; all other functions report
     * their own return data type.
     */
    protected DataType getSourceAndTargetDataTypeForFunctionOperand(Operand operand,
                                                                 FunctionOperand domainOperand,
                                                                 SQLHelper sqlHelper) throws ARException {

        JDBCService jdbcService = (JDBCService) ContextFactory.createSpringBean("jdbcFunctionService");
        if (jdbcService != null && domainOperand != null && domainOperand.getFunctionCode() == FunctionCode.ARDIRECTDBFUNCTION) {
            String functionName = ((ValueOperand)domainOperand.getParameterList().get(0)).getValue().getStringValue();
            return jdbcService.getFunctionReturnType(functionName, sqlHelper.getDbConfig().getDbType());
        } else {
            return domainOperand.getFunctionReturnDataType();
        }
    }

	/**
	 * Variant used when an external column type is known: only literal ValueOperands are converted
	 * with that type (dialect-specific date, time and string handling); every other operand, or a
	 * null extType, goes through the regular dispatcher.
	 */
	public Operand convertToOperand(ArithmeticOrRelationalOperand operandQ, SQLHelper sqlHelper,
			NamedQuerySourceToTableMap tableSrcLookupMap, Map<Integer, VendorTable> vendorFormToTableMap,
			String extType) throws ARException {

		if (extType != null && operandQ instanceof ValueOperand) {
			Operand operand = convertValueOperand(((ValueOperand) operandQ).getValue(), sqlHelper, extType);
			if (operand != null) {
				populateSourceAndTargetDataType(operand, operandQ, sqlHelper);
			}
			return operand;
		} else {
			return convertToOperand(operandQ, sqlHelper, tableSrcLookupMap,vendorFormToTableMap);
		}
	}

	/**
	 * Builds a searched CASE. The LinkedHashMap keeps the WHEN entries in the domain map's
	 * iteration order, which matters because SQL evaluates WHEN branches top to bottom and the
	 * first true one wins.
	 */
	private Operand convertQualifiedCaseOperand(QualifiedCaseOperand operandQ, SQLHelper sqlHelper,
			NamedQuerySourceToTableMap tableSrcLookupMap, Map<Integer, VendorTable> vendorFormToTableMap)
			throws ARException {
		Map<Qualification, ArithmeticOrRelationalOperand> whenThenList = operandQ.getWhenThenList();
		Map<Criteria, Operand> whenThenMap = new LinkedHashMap<Criteria, Operand>(whenThenList.size());
		for (Entry<Qualification, ArithmeticOrRelationalOperand> whenThen : whenThenList.entrySet()) {
			whenThenMap.put(this.qualificationCriteriaSQLConvertor.convert(whenThen.getKey(), sqlHelper,
					tableSrcLookupMap, vendorFormToTableMap), convertToOperand(whenThen.getValue(), sqlHelper,
					tableSrcLookupMap, vendorFormToTableMap));
		}

		// The ELSE branch is converted after all WHEN branches and passed as the CASE default.
		Operand elseOperand = convertToOperand(operandQ.getElse(), sqlHelper, tableSrcLookupMap, vendorFormToTableMap);

		com.zaldetra.arsys.server.persistence.sql.criteria.operand.QualifiedCaseOperand qualifiedCaseOperand = new com.zaldetra.arsys.server.persistence.sql.criteria.operand.QualifiedCaseOperand(whenThenMap, elseOperand);
		qualifiedCaseOperand.setAlias(operandQ.getAlias());
		return qualifiedCaseOperand;
	}

	/**
	 * Builds a simple CASE: the switch expression and the ELSE branch are converted first, then
	 * each WHEN value and its THEN result, kept in the domain map's order.
	 */
	private Operand convertSwitchCaseOperand(SwitchCaseOperand operandQ, SQLHelper sqlHelper,
			NamedQuerySourceToTableMap tableSrcLookupMap, Map<Integer, VendorTable> vendorFormToTableMap)
			throws ARException {
		Operand switchOperand = convertToOperand(operandQ.getSwitch(), sqlHelper, tableSrcLookupMap,vendorFormToTableMap);

		Operand elseOperand = convertToOperand(operandQ.getElse(), sqlHelper, tableSrcLookupMap, vendorFormToTableMap);

		Map<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThenList = operandQ.getWhenThenList();
		Map<Operand, Operand> whenThenMap = new LinkedHashMap<Operand, Operand>(whenThenList.size());
		for (Entry<ArithmeticOrRelationalOperand, ArithmeticOrRelationalOperand> whenThen : whenThenList.entrySet()) {
			whenThenMap.put(convertToOperand(whenThen.getKey(), sqlHelper, tableSrcLookupMap, vendorFormToTableMap),
					convertToOperand(whenThen.getValue(), sqlHelper, tableSrcLookupMap, vendorFormToTableMap));
		}
		com.zaldetra.arsys.server.persistence.sql.criteria.operand.SwitchCaseOperand switchCaseOperand = new com.zaldetra.arsys.server.persistence.sql.criteria.operand.SwitchCaseOperand(switchOperand, whenThenMap, elseOperand);
		return switchCaseOperand;
	}

	/**
	 * Converts every parameter in list order, so argument positions are preserved, then lets the
	 * dialect's function-operand factory render the function code with those arguments.
	 */
	private Operand convertFunctionOperand(FunctionOperand operandQ, SQLHelper sqlHelper,
			NamedQuerySourceToTableMap tableSrcLookupMap, Map<Integer, VendorTable> vendorFormToTableMap)
			throws ARException {
		List<Operand> arguments = new ArrayList<Operand>(operandQ.getParameterList().size());
		for (ArithmeticOrRelationalOperand parameter : operandQ.getParameterList()) {
			arguments.add(convertToOperand(parameter, sqlHelper, tableSrcLookupMap, vendorFormToTableMap));
		}
		Operand functionOperand = sqlHelper.getSqlBuilderFactory().getFunctionOperandFactory()
				.getFunctionOperand(operandQ.getFunctionCode(), arguments);

		functionOperand.setAlias(operandQ.getAlias());

		return functionOperand;
	}

	/**
	 * Convenience form with no SQL helper: numbers and strings become plain NumericalOperand and
	 * StringOperand instead of helper-specific operands.
	 */
	public Operand convertValueOperand(Value value) throws ARException {
		return convertValueOperand(value, null);
	}
	public Operand convertValueOperand(Value value, SQLHelper helper, boolean isInBinaryArithOpOrOtherSideRelOpIsArithOp)
			throws ARException {
		return convertValueOperand(value, helper);
	}
	/**
	 * Maps a domain value to a SQL literal by data type. A null value, a null payload or a NULL
	 * type gives a NullOperand, and any data type not listed in the switch leaves the result null.
	 */
	public Operand convertValueOperand(Value value, SQLHelper helper) throws ARException {
		Operand ret = null;
		if (value == null) {
			ret = new NullOperand();
		} else {
			Object obj = value.getValue();
			if (obj == null) {
				ret = new NullOperand();
			} else {
				switch (value.getDataType()) {
				case NULL:
					ret = new NullOperand();
					break;
				// INTEGER and ENUM, and further down CHAR, DISPLAY, LOCALIZED_CHAR, DATE and
				// TIME_OF_DAY, use the helper's operand factories when one is given; the other
				// numeric types always become a plain NumericalOperand.
				case INTEGER:
				case ENUM:
					if (helper != null)
						ret = helper.getNumericalOperand((Number) obj);
					else
						ret = new NumericalOperand((Number) obj);
					break;
				case REAL:
				case BITMASK:
				case DECIMAL:
				case ULONG:
					ret = new NumericalOperand((Number) obj);
					break;
				case CHAR:
				case DISPLAY:
					if (helper != null)
						ret = helper.getStringOperand(value.getStringValue());
					else
						ret = new StringOperand(value.getStringValue());
					break;
				case LOCALIZED_CHAR:
					if (helper != null)
						ret = helper.getStringOperand(((LocalizedFieldValueImpl) value.getValue()).getValue());
					else
						ret = new StringOperand(((LocalizedFieldValueImpl) value.getValue()).getValue());
					break;
				// Diary content is encoded to a single string when it is a diary list, used as-is
				// when already a string, and becomes an empty string otherwise; in every case the
				// operand is flagged as a CLOB.
				case DIARY:
					if (obj instanceof DiaryListValue)
						ret = new StringOperand(((DiaryListValue) obj).encode());
					else if (obj instanceof String)
						ret = new StringOperand((String) obj);
					else
						ret = new StringOperand("");
					((StringOperand) ret).setClob(true);
					break;
				// A TIME payload may be stored either as epoch milliseconds in a Long or as a
				// Date; both become a DateOperand.
				case TIME:
					if (obj instanceof Long)
						ret = new DateOperand(new Date(((Long) obj).longValue()));
					else
						ret = new DateOperand((Date) obj);
					break;
				// Attachments are represented by their name only, not their content.
				case ATTACHMENT:
					ret = new StringOperand(((AttachmentValue) obj).getName());
					break;
				case CURRENCY:
					ret = new NumericalOperand(value.getCurrencyValue().getValue());
					break;
				case DATE:
					if (helper != null)
						ret = helper.getNumericalOperand(value.getDateValue());
					else
						ret = new NumericalOperand(value.getDateValue());
					break;
				case TIME_OF_DAY:
					if (helper != null)
						ret = helper.getNumericalOperand(value.getTimeValue());
					else
						ret = new NumericalOperand(value.getTimeValue());
					break;
				// A value list becomes a static list of converted elements; the elements are
				// converted without the helper, and an empty list becomes a NullOperand rather
				// than an empty list.
				case VALUELIST:
					List<Value> values = (List<Value>) obj;
					if ((values == null) || (values.isEmpty())) {
						ret = new NullOperand();
					} else {
						List<Operand> operands = new ArrayList<Operand>();
						for (Value val : values) {
							operands.add(convertValueOperand(val));
						}
						if (!operands.isEmpty()) {
							ret = new StaticListOperand(operands);
						} else {
							ret = new NullOperand();
						}
					}
					break;
				default:
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Resolves a field reference to a column by the operand's concrete subtype. A plain operand
	 * with field id 0 matches no branch and yields null.
	 */
	private Operand convertFieldOperand(SQLHelper sqlHelper, FieldOperand fieldOperand,
			NamedQuerySourceToTableMap tableLookupMap) throws ARException {
		Operand ret = null;
		if (fieldOperand instanceof FieldDBOperand) {
            // A DB field locator may map to several columns; only the first is used.
            List<Column> columns = MainDataTableSQLConvertor.convertToFieldColumn(fieldOperand.getFieldLocator(),
                    tableLookupMap, false);
			if ((columns != null) && (columns.size() > 0))
				ret = new ColumnOperand(columns.get(0));
		} else if (fieldOperand instanceof CurrencyAssignOperand) {
			ret = convertCurrencyFieldOperand(((CurrencyAssignOperand) fieldOperand).getCurrencyPart(), tableLookupMap);
		} else if (fieldOperand instanceof StatusHistoryAssignOperand) {
			StatusHistoryAssignOperand historyAssignOperand = (StatusHistoryAssignOperand) fieldOperand;
			ret = convertStatusHistoryOperand(historyAssignOperand.getStatusHistory(), fieldOperand.getFieldLocator(), tableLookupMap);
		} else if (fieldOperand instanceof FieldJoinOperand) {
			FieldJoinOperand fieldJoinOperand = (FieldJoinOperand) fieldOperand;
			ret = convertJoinFieldOperand(fieldJoinOperand, tableLookupMap);
		} else if (fieldOperand.getFieldId() != 0) {
			ret = convertRegularFieldOperand(fieldOperand, tableLookupMap, sqlHelper);
		}
		if (ret != null) {
			ret.setAlias(fieldOperand.getAlias());
                // For column results, the overlay group id is carried over, and the field
                // definition is looked up through the form source to set encryption handling.
                if (ret instanceof ColumnOperand) {
                    ((ColumnOperand) ret).setOverlayGroupId(fieldOperand.getOverlayGroupId());
                    QueryFieldLocator fieldLocator = fieldOperand.getFieldLocator();
                    if (fieldLocator != null) {
                        QuerySourceLocator querySourceLocator = fieldLocator.getQuerySourceLocator();
                        if (querySourceLocator != null) {
                            NamedQuerySource querySource = tableLookupMap.getSource(querySourceLocator.getName());
                            if (querySource instanceof FormQuerySource) {
                                FormQuerySource formQuerySource = (FormQuerySource) querySource;
                                Field field = formQuerySource.getField(fieldLocator);
                                if (field != null) {
                                    // The reserved encrypted-string field is marked for decryption
                                    // on read; failing that, any field with encryption at rest
                                    // enabled is marked for at-rest encryption, so the first test
                                    // takes precedence.
                                    if (field.getId() == ReservedFieldId.ENCRYPTED_STRING.id()) {
                                        ((ColumnOperand) ret).setDecryptDataForEncryptedFieldString(true);
                                    } else if (field.isEncryptionAtRestEnabled()) {
                                        ((ColumnOperand) ret).setEncryptDataAtRest(true);
                                    }
                                }
                            }
                        }
                    }
                }

		}

		return ret;
	}

	/**
	 * Emits the operand's text as a string literal that keeps the domain alias.
	 */
	private Operand convertLiteralAliasOperand(LiteralAliasOperand literalAliasOperand,
			NamedQuerySourceToTableMap tableLookupMap) throws ARException {
		Operand ret = new StringLiteralOperand(literalAliasOperand.getValue());
		if (ret != null) {
			ret.setAlias(literalAliasOperand.getAlias());
		}
		return ret;
	}

	/**
	 * Resolves an ordinary field to a column, flagging columns that refer to a recursive query's
	 * parent or to a query-set table. Returns null when the locator maps to no column.
	 */
	protected Operand convertRegularFieldOperand(FieldOperand fieldOperand, NamedQuerySourceToTableMap tableLookupMap,
												 SQLHelper sqlHelper) throws ARException {
		QueryFieldLocator fieldLocator = fieldOperand.getFieldLocator();
		QuerySourceLocator querySourceLocator = fieldLocator.getQuerySourceLocator();

		boolean isRecursiveQueryParentColumn = false;
		boolean isQuerySetTableColumn = false;
		
		// In a recursive query map, a source named "parent" is resolved to that source's alias, so
		// the rebuilt locator below points at the alias instead of the literal name "parent".
		if (querySourceLocator != null && querySourceLocator.getName().equals("parent") 
				&& tableLookupMap.isRecursiveQueryMap()) {
			NamedQuerySource querySource = tableLookupMap.getSource(querySourceLocator.getName());
			if (querySource != null) {
				isRecursiveQueryParentColumn = true;
				// Construct a new field locator by using the alias of the parent source.
				fieldLocator = new QueryFieldLocatorImpl(fieldLocator.getFieldId(), 
						new QuerySourceNamedQueryLocator(querySource.getAlias()));
			}
			
		} else if (querySourceLocator != null) {
			NamedQuerySource querySource = tableLookupMap.getSource(querySourceLocator.getName());
			if (querySource  instanceof QuerySet) {
				isQuerySetTableColumn = true;
			}
		}
		
		List<Column> columns = MainDataTableSQLConvertor.convertToFieldColumn(fieldLocator, tableLookupMap,  false);

		if ((columns != null) && (columns.size() > 0)) 
			return new ColumnOperand(columns.get(0), isRecursiveQueryParentColumn, isQuerySetTableColumn);

		return null;
	}

	/**
	 * Maps a status-history reference (when a status was reached, or by whom) to a column of the
	 * source's history table. The current source is keyed as "@".
	 */
	private Operand convertStatusHistoryOperand(StatusHistoryValueIndicator statusHistory,
			QueryFieldLocator fieldLocator, NamedQuerySourceToTableMap tableSrcLookupMap) {
		Column column = null;
		String sourceKey = null;
		if (fieldLocator.isCurrentQuerySource()) {
			sourceKey = "@";
		} else {
			sourceKey = fieldLocator.getQuerySourceLocator().getName();
		}
		NamedQuerySource querySource = tableSrcLookupMap.getSource(sourceKey);
		if (querySource != null) {
			Table historyTable = HistoryTableSQLConvertor.convertToTable(querySource.getId());
			// An existing history table already in the lookup map for this key is reused; the
			// result is then stored back under the same key, so later conversions and
			// findSpecialFieldsTableFromLookupMap can find it.
			historyTable = MainDataTableSQLConvertor.findTableFromLookupMap(tableSrcLookupMap, sourceKey, historyTable);
			if (historyTable != null) {
				tableSrcLookupMap.put(sourceKey, historyTable);
				// The indicator's enum value selects which status's column is used. Types other
				// than TIME and USER, or a missing source or table, leave the column null, and a
				// ColumnOperand wrapping null is still returned.
				if (statusHistory
						.getType() == StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.TIME) {
					column = HistoryTableSQLConvertor.convertToTimeChangedColumn(statusHistory.getEnumValue(),
							historyTable);
				} else if (statusHistory
						.getType() == StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.USER) {
					column = HistoryTableSQLConvertor.convertToChangedByUserColumn(statusHistory.getEnumValue(),
							historyTable);
				}
			}
		}

		return new ColumnOperand(column);
	}

	/**
	 * Join fields are resolved against the main table registered for the locator's source name,
	 * then mapped to the join column for the field id.
	 */
	private Operand convertJoinFieldOperand(FieldJoinOperand fieldJoinOperand,
			NamedQuerySourceToTableMap tableLookupMap) {
		String name = fieldJoinOperand.getFieldLocator().getQuerySourceLocator().getName();
		Table table = tableLookupMap.getMainTable(name);

		int fieldId = fieldJoinOperand.getFieldId();
		
		Column column = JoinTableSQLConvertor.convertToJoinFieldColumn(fieldId, table);
		return new ColumnOperand(column);

	}

	/**
	 * Selects one stored part of a currency field as a column of the source's main table, using
	 * "@" when the locator has no source.
	 */
	private Operand convertCurrencyFieldOperand(CurrencyPartInfo currencyPartInfo,
			NamedQuerySourceToTableMap tableSrcLookupMap) throws ARException {
		Column column = null;
		QuerySourceLocator source = currencyPartInfo.getFieldLocator().getQuerySourceLocator();
		Table table = null;
		if (source != null) {
			table = tableSrcLookupMap.getMainTable(source.getName());
		} else {
			table = tableSrcLookupMap.getMainTable("@");
		}

		switch (currencyPartInfo.getPartTag()) {
		// The FIELD and VALUE parts both resolve to the same decimal value column.
		case AR_CURRENCY_PART_FIELD:
			column = MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn(table, currencyPartInfo.getFieldId());
			break;
		case AR_CURRENCY_PART_VALUE:
			column = MainDataTableSQLConvertor.convertToCurrencyFieldDecimalValueColumn(table, currencyPartInfo.getFieldId());
			break;
		case AR_CURRENCY_PART_TYPE:
			column = MainDataTableSQLConvertor.convertToCurrencyFieldCodeColumn(table, currencyPartInfo.getFieldId());
			break;
		case AR_CURRENCY_PART_DATE:
			column = MainDataTableSQLConvertor.convertToCurrencyFieldDateColumn(table, currencyPartInfo.getFieldId());
			break;
		// The FUNCTIONAL part also needs the requested currency code to choose the column.
		case AR_CURRENCY_PART_FUNCTIONAL:
			column = MainDataTableSQLConvertor.convertToCurrencyFieldTypeColumn(table, currencyPartInfo.getFieldId(), currencyPartInfo.getCurrencyCode());
			break;
		// Any other part tag raises an ARException instead of returning a partial operand.
		default:
			throw new ARException(2, 8733);
		}
		ColumnOperand retOperand = new ColumnOperand(column);
		retOperand.setAlias(currencyPartInfo.getAlias());
		return retOperand;
	}

	/**
	 * Wraps an existing temporary table, named by the operand's value, as a subquery selecting its
	 * FVALUE column; no rows are supplied here, so the table is expected to be filled elsewhere.
	 */
	private Operand convertTempTableOperand(TempTableOperand tempTableOperand, SQLHelper sqlHelper) throws ARException {
		Operand operand = null;

		Column col = new Column("FVALUE");
		SubqueryTempTable tempTable = new SubqueryTempTable(tempTableOperand.getValue(), col, null);

		SelectSqlBuilder selectSqlBuilder = sqlHelper.getSqlBuilderFactory().getSelectSqlBuilder();
		selectSqlBuilder.addColumn(col);
		selectSqlBuilder.addFromTable(tempTable);
		operand = new SelectSqlOperand(selectSqlBuilder);

		return operand;
	}

	/**
	 * Converts an IN-list. The upper threshold is enforced only when positive, and a temp table is
	 * requested when the list is longer than the server's temp-table threshold. For example, with
	 * limits 1000 and 100, 50 values give a static list, 150 values a temp-table subquery and 1001
	 * values an ARException.
	 */
	private Operand convertValueListOperand(ValueListOperand valueListOperand, SQLHelper sqlHelper) throws ARException {
		Operand operand = null;

		List<Value> values = valueListOperand.getValues();
		int thresholdHigh = sqlHelper.getInOperandThresholdHigh();
		if ((thresholdHigh > 0) && (thresholdHigh < values.size()))
			throw new ARException(2, 674);
		operand = convertToStaticListOperand(sqlHelper, values,
				sqlHelper.getServerTempTableThreshold() < values.size());

		return operand;
	}

	private Operand convertToStaticListOperand(SQLHelper sqlHelper, List<Value> values, boolean useTempTable)
			throws ARException {
		return convertToStaticListOperand(sqlHelper, values, useTempTable, false);
	}

	/**
	 * Every value is converted without the SQL helper first. The temp-table subquery is built only
	 * when requested and the database is not read-only; otherwise PostgreSQL with the optimized
	 * flag gets a VALUES operand and everything else gets a static list.
	 */
	private Operand convertToStaticListOperand(SQLHelper sqlHelper, List<Value> values, boolean useTempTable,
											   boolean useOptimizedInClause) throws ARException {

		Operand operand;

		List<Operand> operands = new ArrayList<Operand>(values.size());
		for (Value value : values) {
			operands.add(convertValueOperand(value));
		}

		if (useTempTable && !isReadOnlyDB()) {
			Column col = new Column("FVALUE");
			// The FVALUE column's JDBC type comes from the first value's data type, so the list is
			// treated as holding a single type; a WEIGHT column of REAL type is always added
			// alongside.
			DataType dataType = values.get(0).getDataType();
			col.setType(sqlHelper.getJDBCType(dataType));

			Column weightCol = new Column("WEIGHT");
			weightCol.setType(sqlHelper.getJDBCType(DataType.REAL));

			if (dataType == DataType.CHAR) {
				int maxLength = 0;
				// The column must hold the longest string, measured in characters and then
				// converted to database code units.
				for (Value value : values) {
					maxLength = Math.max(maxLength, value.getStringValue().length());
				}

				// Include all of the bytes needed for the value.
				int columnSize = CharacterCountUtil.getLengthInDBCodeUnits(FieldLengthUnits.AR_LENGTH_UNIT_CHAR, maxLength, false);
				String dbTypeName = sqlHelper.getDbConfig().getDbType();
				// On Oracle, the size is raised to at least 512, and sizes between 513 and the
				// helper's maximum varchar size are raised to that maximum. For example, 100
				// becomes 512, while a size above the maximum is left unchanged.
				if(dbTypeName != null && dbTypeName.toUpperCase().contains("ORACLE")){
					if(columnSize <= 512){
						columnSize = 512;
					}else{
						if(columnSize <= sqlHelper.getMaxSqlVarCharSize()){
							columnSize = sqlHelper.getMaxSqlVarCharSize();
						}
					}
				}

				col.setSize(columnSize);
				col.setUseCollation(true);
			} else if (dataType == DataType.DECIMAL) {
				// DECIMAL columns are fixed at size 28. The scale is set to the largest
				// scale() among the values, so {1.5, 12.345} gives 3.
				col.setSize(28);

				int maxPrecision = 0;
				for (Value value : values) {
					maxPrecision = Math.max(maxPrecision, value.getDecimalValue().scale());
				}

				col.setDecimalDigits(maxPrecision);
			}

			List<Column> columns = new ArrayList<Column>();
			columns.add(col);
			columns.add(weightCol);
			// The temp table's name is generated from the value column's type and the column
			// layout, and the converted operands become its rows.
			String tempTableName = sqlHelper.generateTempTableName(col.getType(), columns);
			SubqueryTempTable tempTable = new SubqueryTempTable(tempTableName, columns, operands);

			SelectSqlBuilder selectSqlBuilder = sqlHelper.getSqlBuilderFactory().getSelectSqlBuilder();
			selectSqlBuilder.addColumn(col);
			selectSqlBuilder.addFromTable(tempTable);

			// Unlike the ValueSetQuery and TopQuery subqueries, which pass false, this select is
			// marked as running on a temp table.
			selectSqlBuilder.setSelectOnTempTable(true, sqlHelper);

			operand = new SelectSqlOperand(selectSqlBuilder);
		} else if ((sqlHelper instanceof PostgreSQLSQLHelper) && useOptimizedInClause) {
			operand = new ValuesOperand(operands);
		} else {
			operand = new StaticListOperand(operands);
		}

		return operand;
	}

	/**
	 * Maps a domain arithmetic operator to its SQL form; an operator not listed yields null.
	 * Subtract, Multiply, Divide and Modulo map one to one, and only Add needs the inspection
	 * below.
	 */
	private static BinaryArithmeticOpertor convert(OPERATOR operator, Operand sqlLeftOperand, Operand sqlRightOperand) {
		BinaryArithmeticOpertor binaryArithmeticOpertor = null;
		switch (operator) {
		case Add:
			/* 
			 * ADD is used only when neither side is a NullOperand, a StringOperand, or a
			 * BinaryArithmeticOperand with a CONCAT operator; otherwise CONCAT is used.
			*/
			if ((!(sqlLeftOperand instanceof NullOperand)) &&
					(!(sqlRightOperand instanceof NullOperand))		
					&&
					(!(sqlLeftOperand instanceof StringOperand)) 
					&& 
					(!(sqlRightOperand instanceof StringOperand))
					&& 
					(!(sqlLeftOperand instanceof BinaryArithmeticOperand)
						|| ((BinaryArithmeticOperand)sqlLeftOperand).getOperator() != BinaryArithmeticOpertor.CONCAT)
					&&
					(!(sqlRightOperand instanceof BinaryArithmeticOperand)
						|| ((BinaryArithmeticOperand)sqlRightOperand).getOperator() != BinaryArithmeticOpertor.CONCAT)
					)	
			{
				// For example, 1 + 2 as two numerical operands gives ADD, while 1 + 'a', or a side
				// that is itself a CONCAT expression, gives CONCAT, so string concatenation
				// propagates up a chain of '+' operations.
				binaryArithmeticOpertor = BinaryArithmeticOpertor.ADD;
			} else {
				binaryArithmeticOpertor = BinaryArithmeticOpertor.CONCAT;
			}

			break;
		case Subtract:
			binaryArithmeticOpertor = BinaryArithmeticOpertor.SUB;
			break;
		case Multiply:
			binaryArithmeticOpertor = BinaryArithmeticOpertor.MULTI;
			break;
		case Divide:
			binaryArithmeticOpertor = BinaryArithmeticOpertor.DIVIDE;
			break;
		case Modulo:
			binaryArithmeticOpertor = BinaryArithmeticOpertor.MODULO;
			break;
		default:
			break;
		}
		return binaryArithmeticOpertor;
	}

	/**
	 * If either of the given operands are from a field of character datatype,
	 * and the given operator is ADD, then the operands need to be treated as a
	 * string, and therefore, use a concat operator. This method performs a
	 * check to see if the operands need a concat operator.
	 * 
	 * @param operator
	 * @param leftOperand
	 * @param rightOperand
	 * @return true if the given operator is an ADD, and either of the given
	 *         operands are of field of character datatype
	 */
	private static boolean doOperandsNeedConcatOperator(OPERATOR operator, ArithmeticOrRelationalOperand leftOperand,
			ArithmeticOrRelationalOperand rightOperand) {
		// The && tests bind before ||, so this is true for '+' when the left side is a
		// character-typed field or the right side is one.
		if ((operator == OPERATOR.Add) && ((((leftOperand instanceof FieldOperand)) && 
                (DataType.isCharacterDataType(((FieldOperand)leftOperand).getOperandFieldDataType())) 
                || ((rightOperand instanceof FieldOperand)) && 
                (DataType.isCharacterDataType(((FieldOperand)rightOperand).getOperandFieldDataType()))))) {
			return true;
		}
		return false;
	}

	/**
	 * Like the two-argument conversion, but the external column type drives how strings, dates and
	 * times are rendered through the dialect's operand factory. All numeric types here become
	 * plain NumericalOperands, and VALUELIST or LOCALIZED_CHAR values fall to the default and
	 * yield null.
	 */
	public Operand convertValueOperand(Value value, SQLHelper sqlHelper, String externalDataType) throws ARException {
		OperandFactory operandFactory = sqlHelper.getSqlBuilderFactory().getOperandFactory();

		Operand ret = null;
		if (value == null) {
			ret = new NullOperand();
		} else {
			Object obj = value.getValue();
			if (obj == null) {
				ret = new NullOperand();
			} else {
				switch (value.getDataType()) {
				case NULL:
					ret = new NullOperand();
					break;
				case INTEGER:
				case REAL:
				case ENUM:
				case BITMASK:
				case DECIMAL:
				case ULONG:
					ret = new NumericalOperand((Number) obj);
					break;
				case CHAR:
					ret = getViewStringOperand(value, sqlHelper, externalDataType);
					break;
				case DIARY:
					if (obj instanceof DiaryListValue)
						ret = new StringOperand(((DiaryListValue) obj).encode());
					else if (obj instanceof String)
						ret = new StringOperand((String) obj);
					else
						ret = new StringOperand("");
					break;
				case TIME:
					ret = operandFactory.getDateOperand(value, externalDataType);
					break;
				case ATTACHMENT:
					// Unlike the name-only form above, this passes the attachment's decompressed
					// bytes as a binary operand.
					ret = new ByteArrayOperand(CompressionUtils.decompressBytes(((AttachmentValue) obj).getValue()));
					break;
				case CURRENCY:
					ret = new NumericalOperand(value.getCurrencyValue().getValue());
					break;
				case DATE:
					ret = operandFactory.getDateOnlyOperand(value, externalDataType);
					break;
				case TIME_OF_DAY:
					ret = operandFactory.getTimeOnlyOperand(value, externalDataType);
					break;
				case DISPLAY:
					ret = new StringOperand(value.getStringValue());
					break;
				default:
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Chooses the string literal form for a view column. Oracle with external type "CHAR" gets
	 * OracleViewStringOperand; PostgreSQL with an integer-variant column type gets a number when
	 * the value parses as an int; every other case gets a plain string.
	 */
	private Operand getViewStringOperand(Value value, SQLHelper sqlHelper, String externalDataType) {
		String stringValue = value.getStringValue();
		if ((sqlHelper instanceof OracleSQLHelper) && (externalDataType != null) && (externalDataType.equals("CHAR"))) {
			return new OracleViewStringOperand(stringValue);
		}
		if (((sqlHelper instanceof PostgreSQLSQLHelper & externalDataType != null)) && (sqlHelper.isIntVariantColumnTypeinDB(externalDataType))) {
			Integer intVal = null;
			try { 
				// The number is parsed from value.toString(), not from stringValue; text that does
				// not parse falls back to a string operand instead of failing.
				intVal = Integer.parseInt(value.toString());
			} catch (NumberFormatException e) {
				return new StringOperand(stringValue);
			}

			return new NumericalOperand(intVal);
		} 
		return new StringOperand(stringValue);

	}

	/**
	 * Handles only field id -1, a virtual field named by the operand's alias; any other id returns
	 * null. The operand's alias is taken from the alias-of-alias name.
	 */
	private Operand convertFieldAliasOperand(FieldAliasOperand operand, NamedQuerySourceToTableMap tableSrcLookupMap) {
		Operand retOperand = null;
		if (operand.getFieldId() == -1) {
			String fieldName = operand.getAlias();
			retOperand = new VirtualFieldOperand(fieldName);
			retOperand.setAlias(operand.getAliasNameOfFieldAlias());
			String querySourceLocator = operand.getQuerySourceLocator();
			Table table = tableSrcLookupMap.getMainTable(querySourceLocator);
			// For a query-set table the SQL alias comes from the table; otherwise the locator
			// string itself is used as the source alias.
			if (table instanceof QuerySetTable) {
				retOperand.setSourceAlias(((QuerySetTable)table).getAliasName());
			} else {
				retOperand.setSourceAlias(querySourceLocator);
			}
		}
		return retOperand;
	}

	/**
	 * Builds a nested SELECT for a top-level query used as an operand. Its lookup map is
	 * constructed from the caller's map, and its sources, select list, WHERE, HAVING and GROUP BY
	 * are converted against that new map.
	 */
	private Operand convertTopQueryOperand(TopQuery operandQ, SQLHelper sqlHelper,
            NamedQuerySourceToTableMap parentTableSrcLookupMap, Map<Integer, VendorTable> vendorFormToTableMap) throws ARException {

        SelectSqlBuilder selectSqlBuilder = sqlHelper.getSqlBuilderFactory().getSelectSqlBuilder();

        NamedQuerySourceToTableMap tableSrcLookupMap = new NamedQuerySourceToTableMap(parentTableSrcLookupMap);
        
        List<Table> tables = mainDataTableSQLConvertor.convertSources(operandQ.getSources(), sqlHelper, operandQ.getFields(),
                tableSrcLookupMap, vendorFormToTableMap);
        selectSqlBuilder.addFromTables(tables);

        List<ArithmeticOrRelationalOperand> selectionList = new LinkedList<ArithmeticOrRelationalOperand>();
        selectionList.addAll(operandQ.getSelectionList());
        List<SortInfo> sortByList = operandQ.getSortBy();
        // Sort operands flagged for the select list are appended after the explicit selections, so
        // they keep the same order as the sort list.
        if (sortByList != null && !sortByList.isEmpty()) {
            for (SortInfo sortInfo : sortByList) {
                if (sortInfo.isAddToSelectList()) {
                    selectionList.add(sortInfo.getSortOperand());
                }
            }
        }

        // Select column aliases are turned on before any select operands are added below.
        selectSqlBuilder.setAppendSelectColumnAlias(true);
        addSelectListForGetOperation(selectionList, selectSqlBuilder, sqlHelper, tableSrcLookupMap);

        Criteria criteria = qualificationCriteriaSQLConvertor.convertQualifier(operandQ.getQualifier(), sqlHelper,tableSrcLookupMap, vendorFormToTableMap);
        Criteria finalCriteria = BinaryLogicalCriteria.merge(selectSqlBuilder.getCriteria(), criteria, BinaryLogicalOperator.AND);
        selectSqlBuilder.setCriteria(finalCriteria);
        selectSqlBuilder.setCriteria(criteria);

        Criteria havingCriteria = this.qualificationCriteriaSQLConvertor.convertQualifier(operandQ.getHaving(), sqlHelper, tableSrcLookupMap, vendorFormToTableMap);
        selectSqlBuilder.addHaving(havingCriteria);

        addGroupByListForGetOperation(operandQ.getGroupByOperands(), selectSqlBuilder, sqlHelper, tableSrcLookupMap);

        selectSqlBuilder.setSelectOnTempTable(false, sqlHelper);

        SelectSqlOperand operand = new SelectSqlOperand(selectSqlBuilder);
        return operand;
    }

    
    /**
     * Converts each selection with no vendor map and adds it to the builder in list order.
     */
    public void addSelectListForGetOperation(List<ArithmeticOrRelationalOperand> selectionList,
                                                   SelectSqlBuilder selectSqlBuilder,
                                                   SQLHelper sqlHelper,
                                                   NamedQuerySourceToTableMap lookupMap)
            throws ARException {
        for (ArithmeticOrRelationalOperand selection : selectionList) {
            Operand selectOperand = convertToOperand(selection, sqlHelper, lookupMap, null);
            selectSqlBuilder.addSelectOperand(selectOperand) ;
        }
    }
    /**
     * A null group-by list adds nothing; otherwise each entry is converted with no vendor map and
     * added in order.
     */
    public void addGroupByListForGetOperation(List<ArithmeticOrRelationalOperand> groupByList,
            SelectSqlBuilder selectSqlBuilder,
            SQLHelper sqlHelper,
            NamedQuerySourceToTableMap lookupMap)
            throws ARException {
    	if (groupByList == null) {
    		return;
    	}
        for (ArithmeticOrRelationalOperand groupBy : groupByList) {
            Operand groupByOperand = convertToOperand(groupBy, sqlHelper, lookupMap, null);
            selectSqlBuilder.addGroupBy(groupByOperand) ;
        }
    }
    /**
     * Collects left joins for the attachment and history tables registered in the lookup map. The
     * "@" key is skipped, and only keys holding more than one table are examined, with the first
     * table treated as the main table.
     */
    public List<Table>  findSpecialFieldsTableFromLookupMap(NamedQuerySourceToTableMap tableLookupMap) {
		List<Table> result = new ArrayList<Table>();
		Set<String> sourceKeys = tableLookupMap.keySet();
		for (String k: sourceKeys) {
			if (k.equals("@")) continue;
			List<Table> tables = tableLookupMap.getTables(k) ;
			if (tables != null && tables.size() > 1) {
				// has attachment/history tables
				Table mainTable = tables.get(0);
				LeftJoinTable j ;
				for (Table t:tables) {
					j = null;
					// The table's name prefix chooses the join: names starting with "B" join as
					// attachment-detail tables and names starting with "H" join as history tables;
					// tables with any other name are skipped.
					if (t.getName().startsWith("B")) {
						j = AttachmentDetailSQLConvertor.convertToJoinTable(mainTable, t);
					} else if (t.getName().startsWith("H")) {
						j = HistoryTableSQLConvertor.convertToJoinTable(mainTable, t);
					}
					if (j != null) {
						result.add(j);
					}
				}
			}
		}
		return result;
	}
    
  /**
   * Builds a row-level-security existence subquery, SELECT 1 FROM the form's security table, that
   * is satisfied when the row matching the primary key carries a permitted label. The key
   * conditions are ANDed, then ANDed with the OR of the per-group conditions.
   */
  public Operand convertToRlsSubQueryOperand(RlsSubQueryQualification rlsSubQueryQual, Map<String, Operand> pkOperands,
		  SQLHelper sqlHelper) throws ARException {
	  
	  SelectSqlBuilder selectSqlBuilder = sqlHelper.getSqlBuilderFactory().getSelectSqlBuilder();
			  
	  int formId = rlsSubQueryQual.getFormId();
	  
	  boolean useTempTable = rlsSubQueryQual.isUseTempTable();
	  
	  Table securityTable = MainDataTableSQLConvertor.convertToSecurityTable(formId);
	  selectSqlBuilder.addFromTable(securityTable);
	  selectSqlBuilder.addColumn(new Column("1"));
	  
	  Criteria entryIdCriteria = null;
	  // Each primary-key column name is compared with its supplied operand, and the equalities are
	  // combined with AND; for example, two keys give k1 = v1 AND k2 = v2.
	  for (Map.Entry<String, Operand> pkOperand : pkOperands.entrySet()) {
		  Column pkColumn = new Column(pkOperand.getKey(), securityTable);
		  Criteria pkCriteria = new RelationalCriteria(RelationalOperator.EQUAL, new ColumnOperand(pkColumn), pkOperand.getValue());
		  entryIdCriteria = BinaryLogicalCriteria.merge(entryIdCriteria, pkCriteria, BinaryLogicalOperator.AND);
	  }
	  
	  Criteria criteria = null;
	  
	  // Each map entry yields (labelId IN its fields AND labelValue IN its groups), and the
	  // entries are ORed; for example, two entries give (A1 AND B1) OR (A2 AND B2).
	  for(Map.Entry<Set<String>, Set<Integer>> userGroupFieldEntry : rlsSubQueryQual.getUserGroupFields().entrySet()) {
		  
		  Set<String> userGroups = userGroupFieldEntry.getKey();
		  Set<Integer> dynamicFields = userGroupFieldEntry.getValue();
		  
		  Column labelIdColumn = new Column("labelId", securityTable);
		  List<Value> dynamicFieldValues = new ArrayList<Value>(dynamicFields.size());
		  for (int dynamicField : dynamicFields) {
			  dynamicFieldValues.add(new ValueImpl(dynamicField));
		  }
		  Operand dynamicFieldListOperand = convertToStaticListOperand(sqlHelper, dynamicFieldValues, useTempTable);
		  Criteria labelIdAndFieldsCriteria = new RelationalCriteria(RelationalOperator.IN, new ColumnOperand(labelIdColumn), dynamicFieldListOperand);
		  
		  Column labelValueColumn = new Column("labelValue", securityTable);
		  List<Value> userGroupValues = new ArrayList<Value>(userGroups.size());
		  for (String userGroup : userGroups) {
			  userGroupValues.add(new ValueImpl(userGroup));
		  }
		  // Only the user-group list asks for the optimized IN form, which on PostgreSQL without a
		  // temp table becomes a VALUES operand.
		  Operand userGroupListOperand = convertToStaticListOperand(sqlHelper, userGroupValues, useTempTable, true);
		  Criteria labelValueAndUserGroupsCriteria = new RelationalCriteria(RelationalOperator.IN, new ColumnOperand(labelValueColumn), userGroupListOperand);
		  Criteria rlsCriteria = new BinaryLogicalCriteria(labelIdAndFieldsCriteria, labelValueAndUserGroupsCriteria, BinaryLogicalOperator.AND);
		  criteria = BinaryLogicalCriteria.merge(criteria, rlsCriteria, BinaryLogicalOperator.OR);
	  }
	  
	  criteria = BinaryLogicalCriteria.merge(entryIdCriteria, criteria, BinaryLogicalOperator.AND);
	  
	  // With Oracle, the rownum pseudo column limits the subquery to a single row.
	  if (sqlHelper instanceof OracleSQLHelper) {
		  Criteria rowNumCriteria = new RelationalCriteria(RelationalOperator.EQUAL, new ColumnOperand(new Column("rownum")), new NumericalOperand(1));
		  criteria = BinaryLogicalCriteria.merge(criteria, rowNumCriteria, BinaryLogicalOperator.AND);
	  }

	  selectSqlBuilder.setCriteria(criteria);
	  
	  return new SelectSqlOperand(selectSqlBuilder);
	  
  }

	/**
	 * Delegates to the main data table converter; a true result makes convertToStaticListOperand
	 * skip its temp-table form.
	 */
	public boolean isReadOnlyDB() {
		return this.mainDataTableSQLConvertor.isReadOnlyDB();
	}
}
