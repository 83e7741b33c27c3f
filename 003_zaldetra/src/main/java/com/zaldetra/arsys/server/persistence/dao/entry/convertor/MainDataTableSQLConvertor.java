/*
 * Translates query-model objects into SQL-builder objects: form, vendor, recursive, set, top-query
 * and join sources become tables, field locators become columns, and sort info becomes ORDER BY
 * entries. Callers convert a query's sources in order through convertToTables or convertSources.
 * These number table aliases J0, J1, … from one shared counter and register each table in a
 * NamedQuerySourceToTableMap, which the later field-to-column lookups read by source name or by
 * "@" for the current source. Join trees are converted left side first, then right. When the call
 * context's locale is neither en-US nor en, localized character fields add left joins to per-form
 * L tables and also rewrite the query source tree. Top-query and query-set tables get their nested
 * SQL builders only after all tables exist, and building them needs the operand convertor, which
 * callers must set after construction.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.CurrencyField.CurrencyDetail;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.SortInfo.SortOrder;
import com.zaldetra.arsys.domain.locators.AggregateFunctionField;
import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.QuerySourceLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceNamedQueryLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification.OPERATOR;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.query.NamedQuerySource;
import com.zaldetra.arsys.domain.query.QueryBase;
import com.zaldetra.arsys.domain.query.QuerySet;
import com.zaldetra.arsys.domain.query.QuerySource;
import com.zaldetra.arsys.domain.query.RecursiveQuerySource;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource;
import com.zaldetra.arsys.domain.query.impl.JoinQuerySource.JoinType;
import com.zaldetra.arsys.domain.query.impl.RecursiveQuery;
import com.zaldetra.arsys.domain.query.impl.TopQuery;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.CharacterCountUtil;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.Order;
import com.zaldetra.arsys.server.persistence.sql.Order.OrderType;
import com.zaldetra.arsys.server.persistence.sql.RecursiveSelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SetOperatorSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria.BinaryLogicalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria.RelationalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.QuerySetTable;
import com.zaldetra.arsys.server.persistence.sql.table.RemoteDbTable;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.TopQueryTable;
import com.zaldetra.arsys.server.persistence.sql.table.dynamic.RecursionTable;
import com.zaldetra.arsys.server.persistence.sql.table.join.InnerJoinTable;
import com.zaldetra.arsys.server.persistence.sql.table.join.JoinTable;
import com.zaldetra.arsys.server.persistence.sql.table.join.LeftJoinTable;
import com.zaldetra.arsys.server.persistence.sql.table.join.RightJoinTable;
import com.zaldetra.arsys.server.persistence.sql.table.tempdb.VendorTable;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Instances hold the qualification and operand convertors used for join, recursion and top-query
 * criteria and select lists. The static members build table, index and column names directly from
 * form and field ids, so they work without an instance.
 */
public class MainDataTableSQLConvertor {
	// Table prefix
	public static final String MAIN_TABLE_PREFIX = "T";
	
	// Column prefix for fields
	public static final String FIELD_COLUMN_PREFIX = "C";
	/**
	 * Join map index columns are named by this prefix plus a running index;
	 * convertToJoinMapIndexColumn(formId, 2) yields column E2 on the form's T table.
	 */
	public static final String JOIN_INDEX_COLUMN_PREFIX = "E"; // MapIndex for join
	/**
	 * Record-id join map index columns use this prefix plus the index, for example R0, R1, on the
	 * form's T table.
	 */
	public static final String JOIN_INDEX_GUID_COLUMN_PREFIX = "R";
	/**
	 * Alias prefix for tables in a FROM list: buildSelectFromTableAlias yields J0, J1 and so on.
	 * The localized-value table for the same source takes the same alias with J replaced by L, for
	 * example J2 becomes L2.
	 */
	public static final String MAIN_TABLE_ALIAS = "J";
	/**
	 * Alias prefix for localized-value tables; it replaces every J in the main table alias, so J4
	 * maps to L4.
	 */
	public static final String L_TABLE_ALIAS = "L";
	/**
	 * Select column aliases are this prefix plus a counter (a0, a1, …). Localized columns also
	 * derive ta<n> and bla<n> from it.
	 */
	public static final String FIELD_COLUMN_ALIAS = "a"; // alias for fields
	/**
	 * Appended to a field column name for the currency date column: field 100 gives C100D.
	 */
	public static final String FIELD_DATE_COLUMN_POSTFIX = "D"; // to append to field columns for currency date 
	/**
	 * Appended for the currency code column; it equals FIELD_COLUMN_PREFIX, so field 100 gives
	 * C100C.
	 */
	public static final String CURRENCY_CODE_COLUMN_POSTFIX = "C"; // to append to field columns for currency code
	/**
	 * Appended for the currency value column: field 100 gives C100V.
	 */
	public static final String CURRENCY_VALUE_COLUMN_POSTFIX = "V"; // to append to field columns for currency value

	/**
	 * Name of the base GUID column of a vendor table, used as-is with no field id.
	 */
	public static final String VENDOR_GUID_COLUMN_ALIAS = "GUID";
	/**
	 * Vendor join GUID index columns are this prefix plus a 0-based index: count 3 yields G0, G1
	 * and G2.
	 */
	public static final String VENDOR_GUID_INDEX_COLUMN_PREFIX = "G";
	/**
	 * Name of the unique-row-id column of a vendor table, used as-is.
	 */
	public static final String VENDOR_UNIQUE_ROW_ID_COLUMN_ALIAS = "UNIQUEROWID";	
	
	// Attach details table prefix
	public static final String ATTACH_DETAILS_TABLE_PREFIX = "B";
	/**
	 * Column name in a table that identifies the data-shared schema;
	 * convertToDataSharedSchemaGuidColumn builds a column with it.
	 */
	public static final String DATA_SHARED_SCHEMA_IDENTIFIER_COLUMN_ALIAS = "SCHEMAGUID";
	
	// Security Table prefix
	public static final String SECURITY_TABLE_PREFIX = "S";
	/**
	 * Column names of the per-form security table S<formId>, exposed for code that builds queries
	 * on it.
	 */
	public static final String SECURITY_TABLE_ENTRYID_COLUMN = "entryId";
	public static final String SECURITY_TABLE_LABELID_COLUMN = "labelId";
	public static final String SECURITY_TABLE_LABELVALUE_COLUMN = "labelValue";
	
	// Index on data table prefix
	public static final String SQL_INDEX_PREFIX = "I";

	/**
	 * Appended to an index name for the case-insensitive variant: form 1234 gives I1234_ci.
	 */
	public static final String SQL_CI_INDEX_POSTFIX = "_ci";
	
	// Column prefix for term vector columns
	public static final String CTV_FIELD_COLUMN_PREFIX = "CTV";
	

	/**
	 * Built in the constructor with a reference back to this instance. Qualifiers it converts can
	 * therefore reach this convertor's table and column logic.
	 */
	private final QualificationCriteriaSQLConvertor qualificationCriteriaSQLConvertor;
	
	// set by the caller after construction
	private OperandSQLConvertor operandSQLConvertor;
	
	/**
	 * Fixed at construction and exposed to collaborators through isReadOnlyDB; no conversion in
	 * this class reads it.
	 */
	private final boolean isReadOnlyDB;

	/**
	 * Passing this to the qualification convertor before the constructor returns is why that
	 * convertor must not use the operand convertor during construction; the operand convertor
	 * arrives later through the setter.
	 */
	public MainDataTableSQLConvertor(boolean isReadOnlyDB) {
		this.isReadOnlyDB = isReadOnlyDB;
		qualificationCriteriaSQLConvertor = new QualificationCriteriaSQLConvertor(this);
	}
	
	public void setOperandSQLConvertor(OperandSQLConvertor operandSQLConvertor) {
		this.operandSQLConvertor = operandSQLConvertor;
	}
	
	public boolean isReadOnlyDB() {
		return isReadOnlyDB;
	}

	/**
	 * Table with no alias named T plus the form id: form 1234 gives T1234. The column helpers that
	 * take only ids use it.
	 */
	public static Table convertToTable(int formID) {
		return new Table(generateTTableName(formID));
	}

	/**
	 * Same T<formId> name, with the database and schema names kept on the table so it can refer to
	 * another database.
	 */
	public static RemoteDbTable convertToRemoteDbTable(int formID, String dbName, String schemaName) {
		return new RemoteDbTable(generateTTableName(formID), dbName, schemaName);
	}

	/**
	 * Shared naming rule for main data tables: MAIN_TABLE_PREFIX followed by the decimal form id,
	 * for example T57 for form 57.
	 */
	private static String generateTTableName(int formID) {
		StringBuilder tableName  = new StringBuilder().append(MAIN_TABLE_PREFIX).append(formID);
		return tableName.toString();
	}

	/**
	 * Aliased form of the main data table, used when a query source gets a J<n> alias in the FROM
	 * list.
	 */
	public static Table convertToTable(int formID, String aliasName) {
		return new Table(generateTTableName(formID), aliasName);
	}
	
	/**
	 * Vendor tables share the T<formId> naming with ordinary form tables.
	 */
	public static VendorTable convertToVendorTable(int formID) {
		return new VendorTable(generateTTableName(formID));
	}
	
	/**
	 * Attachment detail table name: B plus the form id, for example B1234.
	 */
	public static Table convertToAttachDetailsTable(int formID) {
		StringBuilder table = new StringBuilder(ATTACH_DETAILS_TABLE_PREFIX).append(formID);
		return new Table(table.toString());
	}

	/**
	 * Security table name: S plus the form id, for example S1234.
	 */
	public static Table convertToSecurityTable(int formID) {
		StringBuilder table = new StringBuilder(SECURITY_TABLE_PREFIX).append(formID);
		return new Table(table.toString());
	}

	
	public static String convertToIndex(int formID) {
		StringBuilder indexName  = new StringBuilder().append(SQL_INDEX_PREFIX).append(formID);
		return indexName.toString();
	}

	/**
	 * Case-insensitive index name: form 1234 gives I1234_ci.
	 */
	public static String convertToCaseInsensitiveIndex(int formID) {
		StringBuilder indexName  = new StringBuilder().append(SQL_INDEX_PREFIX).append(formID)
						.append(SQL_CI_INDEX_POSTFIX);
		return indexName.toString();
	}
	
	/**
	 * Returns J followed by the counter's current value and then increments the counter in place,
	 * so every call on the same Value yields a new alias. A counter stored in the thread-local
	 * storage takes precedence over the argument, so nested conversions on that thread all draw
	 * from one sequence.
	 */
	public static String buildSelectFromTableAlias(Value index) {
		if(ThreadLocalStorage.getSourceAliasIndex()!=null) {
			index = ThreadLocalStorage.getSourceAliasIndex();
		}
		// Starting at 0, the first call returns J0 and leaves the counter at 1, so the next
		// returns J1.
		int i = index.getIntValue();
		String alias = new StringBuilder(MAIN_TABLE_ALIAS).append(i).toString();
		// The increment is written back into the Value object; the caller's counter, or the
		// thread-local one, stays advanced after the call.
		index.setValue(++i);
		return alias;
	}
	
	/**
	 * Entry point for a top-level join: no parent node and a fresh set of L tables already joined.
	 * The result list holds the query source node to use in place of the join, then the join
	 * table.
	 */
	public List<Object> convertToJoinTable(JoinQuerySource source, Value index, 
			List<QueryFieldLocator> fieldsToAdd, 
			SQLHelper sqlHelper, 
			NamedQuerySourceToTableMap lookupMap,
			Map<Integer, VendorTable> vendorFormToTableMap) 
		throws ARException {
			return convertToJoinTable(source, null, index, fieldsToAdd, sqlHelper, lookupMap, vendorFormToTableMap, new HashSet<String>());
	}
	
	/**
	 * Converts the left side, then the right, recursing into nested joins, so aliases are numbered
	 * depth-first from left to right. Each named source's table is registered in lookupMap before
	 * the join condition is converted. For non-English locales, L-table left joins are added and
	 * sourceParent's left branch may be rewritten. lTablesJoined is shared across the recursion so
	 * each L table name is joined only once per tree.
	 */
	private List<Object> convertToJoinTable(JoinQuerySource source, QuerySource sourceParent, Value index, 
	                                     List<QueryFieldLocator> fieldsToAdd, 
	                                     SQLHelper sqlHelper, 
		                                 NamedQuerySourceToTableMap lookupMap,
		                                 Map<Integer, VendorTable> vendorFormToTableMap,
		                                 Set<String> lTablesJoined) 
	throws ARException {
		//list holding the join table and the join node
		List<Object> returnList = new ArrayList<Object>();
		
		QuerySource left = source.getLeftSource();
		QuerySource right = source.getRightSource();
		
		Table leftT = null;
		JoinType joinType = source.getJoinType();
		// A nested join returns a list whose index 1 holds the join table built for that subtree.
		if(left instanceof JoinQuerySource) {
			//call the same method for table
			List result = convertToJoinTable((JoinQuerySource)left, source, index, fieldsToAdd, sqlHelper, lookupMap, vendorFormToTableMap, lTablesJoined);
			//we get back JoinQuerySource and Table.
			QuerySource leftSource = (QuerySource)result.get(0);
			leftT = (Table)result.get(1);
		} else if(left instanceof NamedQuerySource) {
			// The alias is drawn before the type check, so the counter advances even if no table
			// type matches.
			String aliasName = buildSelectFromTableAlias(index);
			if(left instanceof VendorQuerySource) {
				leftT = convertToVendorTable((VendorQuerySource)left, aliasName, sqlHelper, vendorFormToTableMap);
			} else if(left instanceof FormQuerySource) {
				leftT = convertToTable(((FormQuerySource)left).getId(), aliasName);
			} else if (left instanceof RecursiveQuerySource) {
				// The left recursive source is converted without the select fields; the right one
				// at the same place gets fieldsToAdd.
				leftT = convertToRecursionTable((RecursiveQuerySource)left, aliasName, joinType, null, sqlHelper, vendorFormToTableMap);
			} else if(left instanceof TopQuery) {
				leftT = convertToTopQueryTable((TopQuery)left);
			}
			
			// Registration makes the table reachable by the source's name when the join qualifier
			// and select fields are converted.
			if (leftT != null) {
				addToLookupMap(leftT, (NamedQuerySource)left, lookupMap);
			}
		}
		
		// A source type that matched no branch, including a vendor form missing from
		// vendorFormToTableMap, ends the conversion here.
		if (leftT == null) {
			throw new IllegalStateException("Unsupported query source type " + left.getClass().getSimpleName());
		}
		
		Table rightT = null;
		// The right side mirrors the left. Because it runs second, its aliases are numbered after
		// all aliases drawn by the left subtree.
		if(right instanceof JoinQuerySource) {
			List result = convertToJoinTable((JoinQuerySource)right, source, index, fieldsToAdd, sqlHelper, lookupMap, vendorFormToTableMap, lTablesJoined);
			rightT = (Table)result.get(1);
			QuerySource rightSource = (QuerySource)result.get(0);
		} else if(right instanceof NamedQuerySource) {
			String aliasName = buildSelectFromTableAlias(index);						
			if(right instanceof VendorQuerySource) {
				rightT = convertToVendorTable((VendorQuerySource) right, aliasName, sqlHelper, vendorFormToTableMap);
			} else if(right instanceof FormQuerySource) {
				rightT = convertToTable(((FormQuerySource)right).getId(), aliasName);
			} else if (right instanceof RecursiveQuerySource) {
				rightT = convertToRecursionTable((RecursiveQuerySource)right, aliasName, joinType, fieldsToAdd, sqlHelper, vendorFormToTableMap);
			} else if(right instanceof TopQuery) {
				rightT = convertToTopQueryTable((TopQuery)right);
			}
				
			if (rightT != null) {
				addToLookupMap(rightT, (NamedQuerySource)right, lookupMap);
			}
		}
		
		if (rightT == null) {
			throw new IllegalStateException("Unsupported query source type " + right.getClass().getSimpleName());
		}
					
		// Runs after both sides are registered in lookupMap, so field references in the join
		// condition resolve to either side's aliased table.
		Criteria criteria = qualificationCriteriaSQLConvertor.convert(source.getJoinQualifier(), sqlHelper, lookupMap, vendorFormToTableMap);
		JoinTable sourceJoinTable = null;
			// Each join type wraps the two tables with the converted condition. Any other JoinType
			// value throws rather than producing SQL.
			switch (joinType) {
				case INNER:
					sourceJoinTable = new InnerJoinTable(leftT, rightT, criteria);
					break;
				case LEFT:
					sourceJoinTable = new LeftJoinTable(leftT, rightT, criteria);
					break;
				case RIGHT:
					sourceJoinTable = new RightJoinTable(leftT, rightT, criteria);
					break;
				default: throw new IllegalStateException("Unsupported join type " + joinType);
			}
		
			// The L-table logic applies only when the call context's locale is neither en-US nor
			// en, compared ignoring case. For English users the join table is returned without L
			// joins.
			if (!(LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext()).equalsIgnoreCase("en-US")) && !(LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext()).equalsIgnoreCase("en"))) {
				boolean leftLJoinRequired = false;
				boolean rightLJoinRequired = false;
				//Loop through all the fields
				if (fieldsToAdd != null) {
						// Each select field is mapped back to its source through lookupMap, using
						// "@" for the current source. A side needs an L join only when its own
						// form, matched by form name, owns a LOCALIZED_CHAR field in the list.
						for (QueryFieldLocator fieldLocator : fieldsToAdd) {
							String sourceKey = null;
							if (fieldLocator.isCurrentQuerySource()) {
								sourceKey = "@";
							} else {
								sourceKey = fieldLocator.getQuerySourceLocator().getName();
							}
							NamedQuerySource formSource = lookupMap.getSource(sourceKey);
							if (formSource != null) {
								Field field = formSource.getField(fieldLocator);    // Get the field
								// The two checks are independent, so one field can set both flags
								// when both sides use the same form.
								if (formSource instanceof FormQuerySource && left instanceof FormQuerySource && ((FormQuerySource)formSource).getFormName().equals(((FormQuerySource)left).getFormName())) {
									if (field.getDataType().equals(DataType.LOCALIZED_CHAR))
										leftLJoinRequired = true;
								} if (formSource instanceof FormQuerySource && right instanceof FormQuerySource && ((FormQuerySource)formSource).getFormName().equals(((FormQuerySource)right).getFormName())) {
									if (field.getDataType().equals(DataType.LOCALIZED_CHAR))
										rightLJoinRequired = true;
								}
							}
						}
				}
				
				//If there are any localized fields then left join with L table to apply locale filter before joining with main query.
				if (leftLJoinRequired) {
					// The L table alias follows the side's table alias; this is only reached when
					// the left side is a FormQuerySource, since only that case sets the flag.
					String leftTableAlias = leftT.getAliasName();
					// Every J in the alias is replaced, so J3 becomes L3. That is the same alias
					// convertToFieldColumn later gives the localized table.
					String lTableAlias = leftTableAlias.replace("J", "L");
					Table leftL = LocalizedValueTableSQLConverter.convertToTable((((FormQuerySource)left).getId()), lTableAlias);
					// Skips the join when an L table of this name is already in the tree, so a
					// form used on both sides or at several levels is left-joined to its L table
					// once.
					if (!lTablesJoined.contains(leftL.getName())){
						//Locale operand
						Operand columnLocale = new ColumnOperand(LocalizedValueTableSQLConverter.convertToFieldColumnWithTableAlias((((FormQuerySource)left).getId()), ReservedFieldId.CORE_LOCALE.id(), lTableAlias));
						Operand stringOperand = new StringOperand(LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext()));
						//Locale criteria
						Criteria localeCriteria = new RelationalCriteria(RelationalOperator.EQUAL, columnLocale, stringOperand);
						//Join to L table to filter the locale.
						Operand leftOperand = new ColumnOperand(convertToFieldColumnWithTableAlias((((FormQuerySource)left).getId()), CoreField.REQUEST_ID.id(), leftTableAlias));
						Operand rightOperand = new ColumnOperand(LocalizedValueTableSQLConverter.convertToFieldColumnWithTableAlias((((FormQuerySource)left).getId()), CoreField.REQUEST_ID.id(), lTableAlias));
						Criteria leftLJoinCriteria = new RelationalCriteria(RelationalOperator.EQUAL, leftOperand ,rightOperand);
						// Builds the ON condition T.<request id column> = L.<request id column>
						// AND L.<locale column> = <user locale>. Each main row then matches at
						// most the localized rows of the user's locale, and the left join keeps
						// main rows that have none.
						Criteria completeLocaleCriteria = BinaryLogicalCriteria.merge(leftLJoinCriteria, localeCriteria, BinaryLogicalOperator.AND);
							
						// Wraps the join just built, so the L join applies on top of the
						// left/right join rather than inside it.
						sourceJoinTable = new LeftJoinTable(sourceJoinTable, leftL, completeLocaleCriteria);
						lTablesJoined.add(leftL.getName());
							
						//we need to update node for left join on L table
						JoinQuerySource lTableJoinNode = createJoinNodesForLtable(left, lTableAlias, right);
							
						//if sourceParent is not null, place newly created join node as a parent of this node in the tree.
						if (sourceParent != null) {
							// With a parent, the new node takes over the parent's current left
							// branch and becomes the parent's left source, which places the L join
							// above that branch.
							lTableJoinNode.setLeftSource(((JoinQuerySource) sourceParent).getLeftSource());
							((JoinQuerySource) sourceParent).setLeftSource(lTableJoinNode);
						} else {
							// At the top level, the new node wraps this join and is returned first
							// in place of the join source.
							lTableJoinNode.setLeftSource(source);
							returnList.add(lTableJoinNode);
						}
					}
				}
					
				// Mirrors the left case for the right side's form: alias J<n> becomes L<n> and a
				// request-id plus locale left join is added once per L table name.
				if (rightLJoinRequired) {
					String rightTableAlias = rightT.getAliasName();
					String lTableAlias = rightTableAlias.replace("J", "L");
					Table rightL = LocalizedValueTableSQLConverter.convertToTable((((FormQuerySource)right).getId()), lTableAlias);
					if (!lTablesJoined.contains(rightL.getName())){
						//Locale operand
						Operand columnLocale = new ColumnOperand(LocalizedValueTableSQLConverter.convertToFieldColumnWithTableAlias((((FormQuerySource)right).getId()), ReservedFieldId.CORE_LOCALE.id(), lTableAlias));
						Operand stringOperand = new StringOperand(LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext()));
						//Locale criteria
						Criteria localeCriteria = new RelationalCriteria(RelationalOperator.EQUAL, columnLocale, stringOperand);
						//Join to L table to filter the locale.
						Operand leftOperand = new ColumnOperand(convertToFieldColumnWithTableAlias((((FormQuerySource)right).getId()), CoreField.REQUEST_ID.id(), rightTableAlias));
						Operand rightOperand = new ColumnOperand(LocalizedValueTableSQLConverter.convertToFieldColumnWithTableAlias((((FormQuerySource)right).getId()), CoreField.REQUEST_ID.id(), lTableAlias));
						Criteria rightLJoinCriteria = new RelationalCriteria(RelationalOperator.EQUAL, leftOperand ,rightOperand);
						Criteria completeLocaleCriteria = BinaryLogicalCriteria.merge(rightLJoinCriteria, localeCriteria, BinaryLogicalOperator.AND);
							
						sourceJoinTable = new LeftJoinTable(sourceJoinTable, rightL, completeLocaleCriteria);
						lTablesJoined.add(rightL.getName());
							
						//we need to update node for left join on L table
						JoinQuerySource lTableJoinNode = createJoinNodesForLtable(right, lTableAlias, left);
							
						//if sourceParent is not null, place newly created join node as a parent of this node in the tree.
						if (sourceParent != null) {
							lTableJoinNode.setLeftSource(((JoinQuerySource) sourceParent).getLeftSource());
							((JoinQuerySource) sourceParent).setLeftSource(lTableJoinNode);
						} else {
							lTableJoinNode.setLeftSource(source);
							returnList.add(lTableJoinNode);
						}
					}
				}
			}
			
			// If no L join node was created, the caller gets back the source itself.
			if (returnList.isEmpty()) {
				// With no L join node created, the caller keeps using the original join source.
				returnList.add(source);
			}
			
			// The join table, possibly wrapped in L left joins, is appended after the source
			// node(s).
			returnList.add(sourceJoinTable);
			
			return returnList;
	}
		
	/**
	 * Builds the recursive SELECT for a recursive query source into a helper-built recursion table
	 * named T<id>_<thread id>. Each thread therefore uses its own temporary name for the same
	 * recursive query. The aliasName argument is not used in the name.
	 */
	public RecursionTable convertToRecursionTable(
			RecursiveQuerySource recurQuerySrc,
			String aliasName, JoinType joinType, List<QueryFieldLocator> fieldsToAdd, SQLHelper sqlHelper,
			Map<Integer, VendorTable> vendorFormToTableMap) 
	   throws ARException {
		// Recursive query 500 converted on thread 17 yields the name T500_17.
		StringBuilder tableName  = new StringBuilder().append(MAIN_TABLE_PREFIX).append(recurQuerySrc.getId())
			.append("_").append(Thread.currentThread().getId());
		String pseudoName =   tableName.toString();
		
		if(fieldsToAdd!=null) {
			//go through all the fields that refer to the recursive source by its alias,
			//and add the same field of the recursive form if it is not there yet
			QuerySourceLocator sourceLocator = null;
			// Select fields that name the recursive source by its alias are re-added to the
			// recursive query as the same field id on the recursive form's alias, so the recursive
			// SELECT produces those columns. The source's field list is modified in place, and
			// contains() keeps a field from being added twice.
			for (QueryFieldLocator fieldToAdd : fieldsToAdd) {
				sourceLocator = fieldToAdd.getQuerySourceLocator();
				if (sourceLocator != null) {
					if (sourceLocator != null && sourceLocator instanceof QuerySourceNamedQueryLocator) {
						if(((QuerySourceNamedQueryLocator)sourceLocator).getName().equals(recurQuerySrc.getAlias())) {
							//add new field of the recursive form
							QueryFieldLocator tmpField = new QueryFieldLocatorImpl(fieldToAdd.getFieldId(), new QuerySourceNamedQueryLocator(((RecursiveQuery)recurQuerySrc).getRecursiveForm().getAlias()));
							if(!recurQuerySrc.getFields().contains(tmpField)) {
								recurQuerySrc.getFields().add(tmpField);
							}
						}
					}
				}
			}
		}
		
		// The recursive SELECT gets its own lookup map, so its aliases and tables stay separate
		// from the outer query's map.
		NamedQuerySourceToTableMap lookupMap = new NamedQuerySourceToTableMap(true);
		
		RecursiveSelectSqlBuilder selectSqlBuilder = new RecursiveSelectSqlBuilder(sqlHelper);
		// Without an alias counter argument, numbering restarts at J0 for the recursive query's
		// own sources.
		List<Table> fromTables = convertToTables(recurQuerySrc.getSources(), null, sqlHelper, lookupMap, vendorFormToTableMap);
		selectSqlBuilder.addFromTables(fromTables);
		
		boolean includeColumnAlias = false;
		// Columns are selected without a<n> aliases, keeping the recursive SELECT's column names
		// as the field column names.
		List<Column> columns = convertToFieldColumns(recurQuerySrc.getFields(), lookupMap, includeColumnAlias);
		selectSqlBuilder.addColumns(columns);
		
		// Map source named "parent" to the table of the recursive form while the qualifiers are converted.
		FormQuerySource recForm = ((RecursiveQuery) recurQuerySrc).getRecursiveForm();
		// The recursive form's table is found by its alias and also registered under the name
		// parent, so qualifiers that refer to parent resolve to that table.
		Table recTable = lookupMap.getMainTable(recForm.getAlias());
		lookupMap.put("parent", recForm, recTable);

		// Both the start condition and the recursion condition are converted while parent is
		// mapped; the order matters because parent is removed right after.
		Criteria startCriteria = qualificationCriteriaSQLConvertor.convert(recurQuerySrc.getQualifier(), sqlHelper, lookupMap, vendorFormToTableMap);
		Criteria recursionCriteria = qualificationCriteriaSQLConvertor.convert(recurQuerySrc.getRecursionQualifier(), sqlHelper, lookupMap,vendorFormToTableMap);

		// Removed before the HAVING clause is converted, so HAVING cannot resolve parent.
		lookupMap.remove("parent");

		// Passed to the SQL helper with the two criteria so it can limit how many recursion levels
		// the table returns.
		int recursionLevel = recurQuerySrc.getLevelsToRetrieve();

		Criteria havingCriteria = qualificationCriteriaSQLConvertor.convert(recurQuerySrc.getHaving(), sqlHelper, lookupMap, vendorFormToTableMap);

		selectSqlBuilder.addHaving(havingCriteria);
	    
	    // If aggregation is present add GROUP BY list
	    Set<QueryFieldLocator> groupByFields = new LinkedHashSet<QueryFieldLocator>();
	    // A LinkedHashSet drops repeated GROUP BY fields while keeping their first-seen order.
	    groupByFields.addAll(recurQuerySrc.getGroupBy());
	    Map<String, Column> groupByColumns = convertToFieldColumns(groupByFields, lookupMap, false);
	    selectSqlBuilder.addGroupByList(new ArrayList<Column>(groupByColumns.values()));
		
		selectSqlBuilder.setSelectOnTempTable(false, true);
				
		// The SQL helper combines the builder, both criteria, the level limit and the join type
		// into the recursion table; joinType is null when the source is not inside a join.
		return sqlHelper.buildRecursionTable(pseudoName, selectSqlBuilder, startCriteria, recursionCriteria,
				recursionLevel, joinType);
	}
	
	/**
	 * Only creates a named placeholder table; its SET-operator builder is attached later by
	 * setAppropriateSqlBuilder.
	 */
	public QuerySetTable convertToQuerySetTable(QuerySet querySet, String aliasName,
			Value index, SQLHelper sqlHelper, Map<Integer, VendorTable> vendorFormToTableMap) 
	   throws ARException {
		// Query set 42 on thread 9 is named T42_9, so concurrent threads use different names.
		StringBuilder tableName  = new StringBuilder().append(MAIN_TABLE_PREFIX).append(querySet.getId()).append("_").append(Thread.currentThread().getId());
		String pseudoName = tableName.toString();
		QuerySetTable querySetTable = new QuerySetTable(pseudoName, aliasName);
		// Copies the query set's flag onto the table so SQL generation can see whether alias
		// select operands were already filled.
		querySetTable.setAliasSelectOperandsPopulated(querySet.isAliasSelectOperandsPopulated());
		return querySetTable;
	}
	
	/**
	 * Uses the top query's own alias as both name and alias, without drawing a J<n> alias. Its
	 * SELECT builder is attached later.
	 */
	public TopQueryTable convertToTopQueryTable(TopQuery topQuery) 
	   throws ARException {
		String pseudoName = topQuery.getAlias();
		String aliasName = pseudoName;
		TopQueryTable topQueryTable = new TopQueryTable(pseudoName, aliasName);
		return topQueryTable;
	}
	
	/**
	 * Finds the vendor table prepared for this form id by scanning the map's keys, sets the alias
	 * on the object returned by clone(), and returns it. A null map or an unknown form id returns
	 * null, which the table conversions turn into an IllegalStateException.
	 */
	public static VendorTable convertToVendorTable(VendorQuerySource src, String aliasName, SQLHelper sqlHelper, Map<Integer, VendorTable> vendorFormToTableMap) throws ARException {
		if (vendorFormToTableMap != null) {
			Set<Integer> formIds = vendorFormToTableMap.keySet();
			Iterator<Integer> iterator = formIds.iterator();
			while(iterator.hasNext()) {
				int formId = iterator.next(); 
				if (src.getId() == formId) {
					// The alias is set on the clone, not on the map's entry, so one vendor table
					// can appear with several aliases in one query.
					VendorTable clone = vendorFormToTableMap.get(formId).clone();
					clone.setAliasName(aliasName);
					return clone;
				}
			}
		}
		return null;
	}
	
	/**
	 * Starts a fresh alias counter at 0, so the first source gets J0 unless a thread-local counter
	 * is set.
	 */
	public List<Table> convertToTables(List<QuerySource> sources, List<QueryFieldLocator> selectFields, SQLHelper sqlHelper, NamedQuerySourceToTableMap lookupMap, Map<Integer, VendorTable> vendorFormToTableMap) 
	throws ARException
	{
		Value index = new ValueImpl(0);
		return convertToTables(sources, selectFields, sqlHelper, lookupMap, vendorFormToTableMap, index);
	}
	
	/**
	 * Converts sources in list order with one shared counter, so aliases follow the source order.
	 * Each table has its nested top-query or query-set builder attached before the next source is
	 * converted.
	 */
	public List<Table> convertToTables(List<QuerySource> sources, List<QueryFieldLocator> selectFields, SQLHelper sqlHelper, NamedQuerySourceToTableMap lookupMap, Map<Integer, VendorTable> vendorFormToTableMap, Value aliasIndex) 
	throws ARException
	{
		List<Table> tables = new ArrayList<Table>(sources.size());
		
		for (QuerySource src: sources)
		{
			Table table = null;
			table = convertToTable(src, selectFields, sqlHelper, lookupMap, vendorFormToTableMap, aliasIndex);
			// Attaching builders right after each conversion means sources converted earlier are
			// already in lookupMap when a nested builder is built.
			setAppropriateSqlBuilder(sqlHelper, src, table, lookupMap, vendorFormToTableMap);
			
			tables.add(table);
		} 
		return tables;	
	}
	
	/**
	 * Converts one source to its table and registers named sources in tableLookupMap. Join sources
	 * go through convertToJoinTable, whose list gives the join table at index 1.
	 */
	public Table convertToTable(QuerySource source, List<QueryFieldLocator> selectFields, SQLHelper sqlHelper, NamedQuerySourceToTableMap tableLookupMap, Map<Integer, VendorTable> vendorFormToTableMap, Value aliasIndex) throws ARException{
		Table t = null;
		String aliasName = null; 
		if(source instanceof NamedQuerySource) {
			// Every named source draws an alias here, even top queries, which then ignore it and
			// use their own alias.
			aliasName = buildSelectFromTableAlias(aliasIndex);
			int formId = ((NamedQuerySource)source).getId();
			if(source instanceof VendorQuerySource) {			
				t = MainDataTableSQLConvertor.convertToVendorTable((VendorQuerySource)source, aliasName, sqlHelper, vendorFormToTableMap);				
			} else if(source instanceof FormQuerySource) {			
				t = MainDataTableSQLConvertor.convertToTable(formId, aliasName);							
			} else if(source instanceof RecursiveQuery) {			
				// Recursive queries get the select fields so fields naming them can be added to
				// the recursive SELECT.
				t = convertToRecursionTable((RecursiveQuery)source, aliasName, null, selectFields, sqlHelper, vendorFormToTableMap);							
			}  else if(source instanceof QuerySet) {
				t = convertToQuerySetTable((QuerySet)source, aliasName, aliasIndex, sqlHelper, vendorFormToTableMap);							
			}  else if(source instanceof TopQuery) {
				t = convertToTopQueryTable((TopQuery)source);							
			} 
			// Registration is skipped when no table was built, and the exception below follows.
			if(t!=null) {
				addToLookupMap(t, (NamedQuerySource)source, tableLookupMap);
			}
		} else if(source instanceof JoinQuerySource) {
			List<Object> l = convertToJoinTable((JoinQuerySource)source, 
					aliasIndex, selectFields, sqlHelper, tableLookupMap, vendorFormToTableMap);
			t = (Table)l.get(1);
			// Only this local variable is replaced by the returned node; the caller's list of
			// sources is not changed here.
			source = (QuerySource)l.get(0);
		}
		
		// A NamedQuerySource of another type, or a vendor form without a prepared table, reaches
		// this exception.
		if (t == null) {
			throw new IllegalStateException("Unsupported query source type " + source.getClass().getSimpleName());
		}
		
		return t;
	}
	
	/**
	 * A null map is allowed and simply skips registration, so conversions without a lookup map
	 * still work.
	 */
	private static void addToLookupMap(Table t, NamedQuerySource s, NamedQuerySourceToTableMap lookupMap){
		if(lookupMap==null) {
			return;
		}
		lookupMap.put(s, t);
	}
	
	/**
	 * Returns the table of the same name already registered for the source key, otherwise
	 * registers the default table and returns it.
	 * 
	 * @param tableLookupMap
	 * @param sourceKey
	 * @param defaultTable
	 * @return
	 */
	protected static Table findTableFromLookupMap(NamedQuerySourceToTableMap tableLookupMap, String sourceKey, Table defaultTable)
	{
		// Matching is by source key and table name. Reusing the registered instance keeps the
		// alias set on it earlier, so several fields of one source share a single attachment,
		// history or L table.
		Table returnTable = defaultTable;
		String tableName = defaultTable.getName();

		if (tableLookupMap.containsTable(sourceKey, tableName)){
			returnTable = tableLookupMap.getTable(sourceKey, tableName);
		} else {
			// The first request registers the default table, so later calls for the same key and
			// name get this same instance back.
			tableLookupMap.put(sourceKey, returnTable);
		}

		return returnTable;
	}
	


	/**
	 * Unaliased column C<fieldId> on T<formId>: form 1234, field 7 gives C7 on T1234.
	 */
	public static Column convertToFieldColumn(int formID, int fieldID) {
		Column col = new Column(FIELD_COLUMN_PREFIX+ fieldID, convertToTable(formID));
		return col;
	}
	
	/**
	 * Term-vector columns use the CTV prefix, for example CTV7, and are typed as TERMVECTOR so
	 * later code can recognise them.
	 */
	public static Column convertToCTVFieldColumn(int formID, int fieldID) {
		Column col = new Column(CTV_FIELD_COLUMN_PREFIX + fieldID, convertToTable((formID)));
		col.setType(DataType.TERMVECTOR.toInt());
		return col;
	}
	
	/**
	 * Same CTV<fieldId> column, on the aliased main table of the form.
	 */
	public static Column convertToCTVFieldColumnWithAlias(int formID, int fieldID, String aliasName) {
		Column col = new Column(CTV_FIELD_COLUMN_PREFIX + fieldID, convertToTable((formID), aliasName));
		col.setType(DataType.TERMVECTOR.toInt());
		return col;
	}
	
	/**
	 * Same CTV<fieldId> typed column, on a given table instance.
	 */
	public static Column convertToCTVFieldColumn(Table table, int fieldID) {
		Column col = new Column(CTV_FIELD_COLUMN_PREFIX + fieldID, table);
		col.setType(DataType.TERMVECTOR.toInt());
		return col;
	}

	/**
	 * Column C<fieldId> on T<formId> carrying the given alias, as used when joining the main table
	 * to its L table.
	 */
	public static Column convertToFieldColumnWithTableAlias(int formID, int fieldID, String tableAliasName) {
		return new Column(FIELD_COLUMN_PREFIX + fieldID, convertToTable(formID, tableAliasName));
	}

	/**
	 * Converts a field id to a column of the given table.
	 * @param t
	 * @param fieldID
	 * @return
	 */
	public static Column convertToFieldColumn(Table t, int fieldID) {
		Column col = new Column(FIELD_COLUMN_PREFIX+ fieldID, t);
		return col;
	}
	
	/**
	 * Returns a list of join guid index columns. Join Guid columns are indexed from 0 to count-1.
	 * 
	 * @param t
	 * @param count
	 * @return
	 */
	public static List<Column> convertToJoinGuidJoinColumns(Table t, int count) {
		// Count 0 or less gives an empty list; count 3 gives G0, G1, G2 on the given table.
		List<Column> columns = new ArrayList<Column>(count);
		for (int i=0; i<count; i++) {
			columns.add(convertToJoinGuidJoinColumn(t, i));
		}
		return columns;
	}

	/**
	 * Get the join guid index column in vendor table.
	 * 
	 * @param t
	 * @param index
	 * @return
	 */
	public static Column convertToJoinGuidJoinColumn(Table t, int index) {
		// Column G<index> on the given table, for example G2 for index 2.
		return new Column(VENDOR_GUID_INDEX_COLUMN_PREFIX + index, t);
	}
	
	/**
	 * Get the join GUID base column in vendor table.
	 * 
	 * @param t
	 * @return
	 */
	public static Column convertToJoinGuidBaseColumn(Table t) {
		// The GUID base column of the given vendor table.
		return new Column(VENDOR_GUID_COLUMN_ALIAS, t);
	}
	
	/**
	 * Get the join Unique Row Id base column in vendor table.
	 * 
	 * @param t
	 * @return
	 */
	public static Column convertToJoinUniqueRowIdBaseColumn(Table t) {
		// The unique-row-id base column of the given vendor table.
		return new Column(VENDOR_UNIQUE_ROW_ID_COLUMN_ALIAS, t);
	}

	/**
	 * Column SCHEMAGUID on the given table.
	 */
	public static Column convertToDataSharedSchemaGuidColumn(Table t) {
		return new Column(DATA_SHARED_SCHEMA_IDENTIFIER_COLUMN_ALIAS, t);
	}

	/**
	 * creates a LinkedHashMap of column full names and columns, in the order of the incoming field locators.
	 * 
	 * @param fieldLocators
	 * @param tableLookupMap
	 * @param includeColumnAlias
	 * @return
	 */
	public static Map<String, Column> convertToFieldColumns(Set<QueryFieldLocator> fieldLocators, NamedQuerySourceToTableMap tableLookupMap, boolean includeColumnAlias) {
		// Keys are the columns' full names, so two locators that resolve to the same column keep
		// one entry, the later one replacing the earlier value. The counter i numbers aliases and
		// advances once per aliased column, or once per localized field.
		int i = 0;
		Map<String, Column> columns = new LinkedHashMap<String, Column>(fieldLocators.size());
		
		// With no tables to resolve against, an empty map is returned instead of columns.
		if (tableLookupMap == null || tableLookupMap.size() == 0) {
			return columns;
		}
		
		for (QueryFieldLocator fLocator: fieldLocators) {
			// Detail columns are requested, so currency fields expand to value, code, date and one
			// column per functional currency, and attachment fields to their metadata columns.
			List<Column> columnsForField= convertToFieldColumn(fLocator, tableLookupMap, true);
			
			//Locale check and if client locale is loc locale then pull the localized char value instead of main data.
			if (!(LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext()).equalsIgnoreCase("en-US")) && !(LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext()).equalsIgnoreCase("en"))) { 
				//Get the form query source from tableLookupMap
				String sourceKey = null;
				// The source is looked up the same way convertToFieldColumn does, "@" for the
				// current source, to read the field's data type.
				if (fLocator.isCurrentQuerySource()) {
					sourceKey = "@";
				} else {
					sourceKey = fLocator.getQuerySourceLocator().getName();
				}
				
				NamedQuerySource formSource = tableLookupMap.getSource(sourceKey);
				
				if (formSource != null) {
					Field field = formSource.getField(fLocator);    // Get the field
					// Only when convertToFieldColumn returned exactly two columns, L table first
					// and main table second, is the localized layout used. Otherwise the field
					// falls through to the plain path below.
					if (field.getDataType().equals(DataType.LOCALIZED_CHAR)
							&& columnsForField != null && columnsForField.size() == 2) {
						//Create the column with alias for localizedchar field from L table
						Column lTableColumn = columnsForField.get(0);
						// The localized value gets the plain alias a<n>, so it takes the place the
						// field's value would have in the select list.
						lTableColumn.setAliasName(FIELD_COLUMN_ALIAS+i);
						
						//Create the column with alias for localizedchar field from T table
						Column tTableColumn = columnsForField.get(1);
						// The main table's value is kept as ta<n>, for example ta3 for counter 3.
						tTableColumn.setAliasName("t"+FIELD_COLUMN_ALIAS+i);
						
						//For localized char fields, an extra column of the L table is selected through a table
						//aliased by both the L and the T table aliases.
						String aliasName = FIELD_COLUMN_ALIAS;
						if (lTableColumn.getTable() != null && tTableColumn.getTable() != null) {
							// StringUtils.join with no separator concatenates the aliases: L table
							// L0 and main table J0 give the table alias L0J0.
							aliasName = StringUtils.join(new String[] {lTableColumn.getTable().getAliasName(), tTableColumn.getTable().getAliasName()});
						}
						//Create the table with alias
						Table t = new Table(lTableColumn.getTable().getName(), aliasName);
						//Create the column with alias for localizedchar field from L table
						Column midLocaleColumn = new Column(lTableColumn.getName(), t);
						// With counter 3 this column is aliased bla3.
						midLocaleColumn.setAliasName("bl"+FIELD_COLUMN_ALIAS + i);
						
						// Insertion order puts the L column, the combined-alias column and the
						// main column next to each other. These three columns are aliased even
						// when includeColumnAlias is false.
						columns.put(lTableColumn.getFullName2(), lTableColumn);
						columns.put(midLocaleColumn.getFullName2(), midLocaleColumn);
						columns.put(tTableColumn.getFullName2(), tTableColumn);
						
						// The counter moves once for all three columns, so the next field gets the
						// next a<n>.
						i ++;
						continue;
					} 
				}
			}
			
			if (columnsForField != null) {
				for (Column c : columnsForField){
					// Each column of a multi-column field gets its own alias: a currency field
					// with one functional currency at counter 0 takes a0 to a3, and the next field
					// gets a4.
					if(includeColumnAlias) {
						c.setAliasName(FIELD_COLUMN_ALIAS+i);
						i++;
					}
					// Without aliases the counter stays at 0 on this path, and the key alone
					// orders and de-duplicates the columns.
					columns.put(c.getFullName2(), c);
				}	
			} 
			
		}
		
		return columns;
	}
	
	/**
	 * creates a list of columns for the fields, in the order of the incoming field locators, without duplicates.
	 * 
	 * @param fieldLocators
	 * @param tableLookupMap
	 * @param includeColumnAlias
	 * @return
	 */
	public static List<Column> convertToFieldColumns(List<QueryFieldLocator> fieldLocators, NamedQuerySourceToTableMap tableLookupMap, boolean includeColumnAlias) {
		// The LinkedHashSet drops repeated locators while keeping order; the map's column values
		// are then copied into a new list.
		Set<QueryFieldLocator> fields = new LinkedHashSet<QueryFieldLocator>(fieldLocators);	
		return new ArrayList<Column>(convertToFieldColumns(fields, tableLookupMap, includeColumnAlias).values());
	}
	
	
	/**
	 * Convert a QueryFieldLocator to column
	 * 
	 * Display only fields will be treated as null and will not refer to the main data table.
	 * Non display fields are treated normally.
	 * 
	 * @fieldLocator Field locator of the query field. 
	 * This needs to contain the field id and qualification info.
	 * 
	 * @tableLookupMap table lookup map of aliases. This may contain just one table if there are no aliases or currently qualified table.
	 * @detailColumns if true, for attachments and currencies, all detail columns are returned, Otherwise only main column is returned.
	 * @return
	 */
	protected static List<Column> convertToFieldColumn(QueryFieldLocator fieldLocator, NamedQuerySourceToTableMap tableLookupMap, boolean detailColumns) {
		// A null or empty map yields null, not an empty list, and callers test for null.
		if (tableLookupMap == null || tableLookupMap.size() == 0) {
			return null;
		}
		
		List<Column> fieldColumn = null;
		String sourceKey = null;
		
		// "@" is the lookup key for the current query source; other locators use their source
		// locator's name.
		if (fieldLocator.isCurrentQuerySource()) {
			sourceKey = "@";
		} else {
			sourceKey = fieldLocator.getQuerySourceLocator().getName();
		}

		//If you are unable to find the table from tableLookupMap, we return null
		Table table = tableLookupMap.getMainTable(sourceKey);

		//The field might be one of the following
		//  1. field with no qual info - which means that it should refer to main data. Main table usable
		//  2. non-aggregate display only - this should evaluate to null
		//  3. non-aggregate data type field - this should refer to main data table
		//  4. aggregate display only - this will be handled by the aggregate function clause
		//  5. aggregate data type field - this will be handled by the aggregate function clause

		if (table != null) {
			//get the fieldId data type etc.
			int fieldId = fieldLocator.getFieldId();
			// Stays null when the source cannot be found, which leads to a plain C<fieldId> column
			// without a type further down.
			Field field = null;
			
			NamedQuerySource source = tableLookupMap.getSource(sourceKey);
			if (source != null) {
				/*
				 * When joining set queries a column name from the table alias may conflict
				 * with a core field id (for example, J3).
				 * 
				 * Here the table alias gets derived from the mapped query while the field id
				 * is derived from the real field name.
				 */
				if (source instanceof QuerySet) {
					// For a query set, the table can be replaced by the one the first query's map
					// holds under the field's mapped source name. A non-empty mapped name is
					// required for the swap.
					NamedQuerySourceToTableMap firstQuerySourceToTableMap = tableLookupMap.getFirstQuerySourceToTableMap();
					if (firstQuerySourceToTableMap != null) {
						// The cast requires set-query locators to be QuerySourceLocatorImpl
						// instances.
						QuerySourceLocatorImpl fieldQuerySourceLocatorImpl = (QuerySourceLocatorImpl) fieldLocator.getQuerySourceLocator(); 
						String mappedQuerySource = fieldQuerySourceLocatorImpl.getMappedQuerySourceName();
						if (mappedQuerySource != null && !mappedQuerySource.isEmpty()) {
							table = firstQuerySourceToTableMap.getMainTable(mappedQuerySource);
						}
					}
				}
				
				int sourceId = source.getId();
				field = source.getField(fieldLocator);    // Get the field
				
				// Fields that exist and are not display-only get data columns. Missing or
				// display-only fields go to the join-form or NULL cases below.
				if (field != null && field.getFieldOption() != Field.FieldOption.DISPLAY) {
					DataType dataType = field.getDataType();
	
					switch(dataType) {
						case CURRENCY: {
							CurrencyField currencyField = ((CurrencyField)field);
							if (detailColumns) {
								fieldColumn = convertToCurrencyColumns(table, currencyField);
							} else {
								// Without details, only the first functional currency's column is
								// used: field 100 with first code USD gives C100USD. An empty
								// functional currency list throws IndexOutOfBoundsException here.
								String code = currencyField.getFunctionalInfos().get(0).getCurrencyCode();
								fieldColumn = Arrays.asList(new Column(FIELD_COLUMN_PREFIX + fieldId + code, table));
							}
							break;
						}
						case ATTACHMENT:
							// The attachment detail table is resolved through the lookup map so
							// that several attachment fields of one source share one table
							// instance.
							Table attDetailTable = AttachmentDetailSQLConvertor.convertToTable(sourceId);
						    attDetailTable = findTableFromLookupMap(tableLookupMap, sourceKey, attDetailTable);

							if (detailColumns) {
								fieldColumn = AttachmentDetailSQLConvertor.convertToFieldMetadataColumns(attDetailTable, fieldId); 
							} else {
								fieldColumn = Arrays.asList(new Column(FIELD_COLUMN_PREFIX + fieldId, attDetailTable));
							}
							break;
						case LOCALIZED_CHAR: {
							// In English locales this case leaves fieldColumn null, and the field
							// becomes an ordinary C<fieldId> column of the main table further
							// down.
							if (!(LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext()).equalsIgnoreCase("en-US")) && !(LocalizedValueTableSQLConverter.getCurrentUserLocale(ThreadLocalStorage.getCallContext()).equalsIgnoreCase("en"))) { 
								Table localizedCharTable = LocalizedValueTableSQLConverter.convertToTable(sourceId);
								localizedCharTable = findTableFromLookupMap(tableLookupMap, sourceKey, localizedCharTable);
								
								//Create the L table alias from the main query alias.
								String tableAlias = table.getAliasName();
								// An alias without J leaves the L table alias null; J2 becomes L2.
								String lTableAlias = null;
								if (tableAlias != null && tableAlias.contains(MAIN_TABLE_ALIAS)) {
									lTableAlias = tableAlias.replace(MAIN_TABLE_ALIAS, L_TABLE_ALIAS);
								}
								//set the L table alias.
								localizedCharTable.setAliasName(lTableAlias);
								
								// The L table column comes first and the main table column second;
								// convertToFieldColumns and convertToOrder depend on that order.
								fieldColumn = Arrays.asList(new Column(FIELD_COLUMN_PREFIX + fieldId, localizedCharTable), new Column(FIELD_COLUMN_PREFIX + fieldId, table));
							}
							break;
						}
						default:
							break;
					}
					
					// The status history field is replaced by the history table's metadata
					// columns, built from the source's status selection field, overriding any
					// column chosen above.
					if (fieldId == CoreField.STATUS_HISTORY.id()) {
						Table historyTable = HistoryTableSQLConvertor.convertToTable(sourceId);
						historyTable = findTableFromLookupMap(tableLookupMap, sourceKey, historyTable);
						// The cast requires the status field to be a SelectionFieldImpl.
						SelectionField statusField = (SelectionFieldImpl) source.getField(new QueryFieldLocatorImpl(CoreField.STATUS.id()));
						fieldColumn = HistoryTableSQLConvertor.convertToFieldMetadataColumns(historyTable, statusField);
					}
				} else if(source instanceof FormQuerySource && ((FormQuerySource)source).getForm() instanceof JoinForm &&
						(fieldId == 2 || fieldId == 4)) {
					// core fields 2 and 4 of a join form refer to the main table
					fieldColumn = Arrays.asList(new Column(FIELD_COLUMN_PREFIX + fieldId, table));
				} else {
					// display only or unknown field - refer to NULL
					fieldColumn = Collections.singletonList(new Column("NULL"));
				}
			}
			
			// Reached for fields with no special type handling, for the English localized case,
			// and for sources missing from the map.
			if (fieldColumn == null) {
				if (fieldLocator instanceof AggregateFunctionField) {
					//create the field
					AggregateFunctionField.AggregateFunction funcName = ((AggregateFunctionField)fieldLocator).getAggregateFunction();
					// Aggregate locators get a column carrying the aggregate function, so the
					// select renders the function over C<fieldId>.
					fieldColumn = Arrays.asList(new Column(FIELD_COLUMN_PREFIX + fieldId, funcName, table)); 
				} else {
					// The JDBC type is set only for the data types below; other types, and
					// locators without field metadata, leave it unset.
					Column column = new Column(FIELD_COLUMN_PREFIX + fieldId, table);
					
					// Some fields (like countAgg) will have no field metadata; their column type is left unset.
					if (field != null) {
						switch(field.getDataType()) {
							case ENUM:
							case INTEGER :
								column.setType(Types.INTEGER);
								break;
							case DECIMAL:	
								column.setType(Types.DECIMAL);
								break;
							case REAL:
								column.setType(Types.REAL);
								break;
							case DIARY:
							case CHAR:
								column.setType(Types.CHAR);
								break;
							default:
								break;
						}
					}					
					fieldColumn = Arrays.asList(column);
				}
			}
		}
		
		return fieldColumn;
	}

	/**
	 * Converts a field to a column. Use the Field object to get information on the field.
	 * Currency fields use the column of the first functional currency, attachments the attachment detail table.
	 * @param formID
	 * @param field
	 * @return
	 */
	public Column convertToFieldColumn(int formID, Field field) {
		// Resolves a Field object directly against the unaliased T table of the form, without a
		// lookup map.
		Column fieldColumn;
		DataType dataType = field.getDataType();
		int fieldID = field.getId();
		switch(dataType) {
	        case CURRENCY:
	        	// Requires at least one functional currency; the first one's code gives the
	        	// column, for example C100EUR.
	        	String code = ((CurrencyField)field).getFunctionalInfos().get(0).getCurrencyCode();
	        	fieldColumn =  new Column(FIELD_COLUMN_PREFIX + fieldID + code, convertToTable(formID));
	        	break;
	        case ATTACHMENT:
	        	// Attachment fields live in the attachment detail table, not in T<formId>.
	        	fieldColumn =  new Column(FIELD_COLUMN_PREFIX + fieldID, AttachmentDetailSQLConvertor.convertToTable(formID));
	        	break;
	        default:
	        	fieldColumn =  new Column(FIELD_COLUMN_PREFIX + fieldID, convertToTable(formID));
		}
		
		return fieldColumn;
	}

	/**
	 * Column C<fieldId> on T<formId> with the column alias set, for example C7 AS a0.
	 */
	public static Column convertToFieldColumnWithAlias(int formID, int fieldID, String aliasName) {
		return new Column(FIELD_COLUMN_PREFIX + fieldID, aliasName, convertToTable(formID));
	}

	/**
	 * Create a join map index column
	 * 
	 * @param formID
	 * @param index
	 * @return
	 */
	public static Column convertToJoinMapIndexColumn(int formID, int index) {
		// E<index> on the form's T table: index 1 gives E1.
		return new Column(JOIN_INDEX_COLUMN_PREFIX + index, convertToTable(formID));
	}

	/**
	 * Create a record id join map index column
	 *
	 * @param formID
	 * @param index
	 * @return
	 */
	public static Column convertToRecordIdJoinMapIndexColumn(int formID, int index) {
		// R<index> on the form's T table: index 1 gives R1.
		return new Column(JOIN_INDEX_GUID_COLUMN_PREFIX + index , convertToTable(formID));
	}

	/**
	 * Create vendor form join map index columns
	 * 
	 * @param formId
	 * @param index
	 * @param entryId
	 * @param t
	 * @param sqlHelper
	 * @return
	 */
	public static List<Column> convertToVendorJoinMapIndexColumns(int formId, int index, Field entryId, Table t, SQLHelper sqlHelper) {
		// Splits a character entry id into 15-character chunks, one index column per chunk,
		// numbered from index. A null or non-character entry id returns an empty list.
		List<Column> joinMapIdxCols = new ArrayList<Column>();
		if (entryId != null && entryId instanceof CharacterField) {
			int maxLength = ((CharacterField)entryId).getMaxLength();
			// maxLength 40 gives 40 / 15.0 = 2.67, rounded up to 3 columns; maxLength 0 gives
			// none.
			int numECols = (int)Math.ceil(maxLength / 15.0);
			// Each column's size is 15 characters converted to database code units for the field's
			// length units and encryption setting.
			int columnSize = CharacterCountUtil.getLengthInDBCodeUnits(((CharacterField)entryId).getLengthUnits(), 15, entryId.isEncryptionAtRestEnabled());
			// Without a SQL helper the columns default to VARCHAR; with one, the helper's JDBC
			// type for the entry id field is used.
			int colType = sqlHelper == null ? Types.VARCHAR : sqlHelper.getJDBCType(entryId);
			// Starting at index 2 with 3 columns, columns 2, 3 and 4 are created.
			for (int j = index; j < numECols + index; j++) {
				Column joinMapIdxCol;
				// With a table, the columns are bound to it; otherwise they are bound to the
				// form's own table.
				if(t!=null) {
					joinMapIdxCol = AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(t, j);
				} else {
					joinMapIdxCol = AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(formId, j);
				}
				joinMapIdxCol.setType(colType);
				joinMapIdxCol.setSize(columnSize);
				joinMapIdxCols.add(joinMapIdxCol);
			}
			return joinMapIdxCols;
		}
		return joinMapIdxCols;
	}


	/**
	 * Create vendor form join map index columns starting at index 0
	 *
	 * @param formId
	 * @param entryId
	 * @param sqlHelper
	 * @return
	 */
	public static List<Column> convertToVendorJoinMapIndexColumns(int formId, Field entryId, SQLHelper sqlHelper) {
		return convertToVendorJoinMapIndexColumns(formId, 0, entryId, null, sqlHelper);
	}

	/**
	 * Gets a column representing the currency type of the fieldID.
	 * @param formID
	 * @param fieldID
	 * @param type
	 * @return
	 */
	public static Column convertToCurrencyFieldTypeColumn(int formID, int fieldID, String type) {
		// Column named by field id plus the given type text on T<formId>, for example C100USD. No
		// column type is set here.
		return new Column(FIELD_COLUMN_PREFIX+ fieldID + type, convertToTable(formID));
	}

	/**
	 * Same naming on a given table, with the column typed as CURRENCY.
	 */
	public static Column convertToCurrencyFieldTypeColumn(Table table, int fieldID, String type) {
		Column column = new Column(FIELD_COLUMN_PREFIX+ fieldID + type, table);
		column.setType(DataType.CURRENCY.toInt());
		return column;
	}
	
	/**
	 * Gets a column representing the currency value of the fieldID.
	 * @param formID
	 * @param fieldID
	 * @return
	 */
	public static Column convertToCurrencyFieldDecimalValueColumn(int formID, int fieldID) {
		// Unaliased currency value column, for example C100V on T<formId>.
		return new Column(FIELD_COLUMN_PREFIX+ fieldID + CURRENCY_VALUE_COLUMN_POSTFIX, convertToTable(formID));
	}

	/**
	 * Gets a column representing the currency value of the fieldID.
	 * 
	 * @param table
	 * @param fieldID
	 * @return
	 */
	public static Column convertToCurrencyFieldDecimalValueColumn(Table table, int fieldID) {
		return new Column(FIELD_COLUMN_PREFIX+ fieldID + CURRENCY_VALUE_COLUMN_POSTFIX, table);
	}

	/**
	 * Gets a column representing the currency value of the column name.
	 * 
	 * @param table
	 * @param columnName
	 * @return
	 */
	public static Column convertToCurrencyFieldDecimalValueColumn(Table table, String columnName) {
		// Takes a base column name rather than a field id, so C100 gives C100V, typed as CURRENCY.
		Column column = new Column(columnName + CURRENCY_VALUE_COLUMN_POSTFIX, table);
		column.setType(DataType.CURRENCY.toInt());
		return column;
	}

	/**
	 * Gets a column representing the currency code of the fieldID.
	 * @param formID
	 * @param fieldID
	 * @return
	 */
	public static Column convertToCurrencyFieldCodeColumn(int formID, int fieldID) {
		// Unaliased currency code column, for example C100C on T<formId>.
		return new Column(FIELD_COLUMN_PREFIX+ fieldID + CURRENCY_CODE_COLUMN_POSTFIX, convertToTable(formID));
	}
	
	public static Column convertToCurrencyFieldCodeColumn(Table table, int fieldID) {
		// Code column on a given table; unlike the name-based overload, no column type is set.
		return new Column(FIELD_COLUMN_PREFIX+ fieldID + CURRENCY_CODE_COLUMN_POSTFIX, table);
	}

	/**
	 * Name-based code column: base name C100 gives C100C, typed as CURRENCY.
	 */
	public static Column convertToCurrencyFieldCodeColumn(Table table, String columnName) {
		Column column = new Column(columnName + CURRENCY_CODE_COLUMN_POSTFIX, table);
		column.setType(DataType.CURRENCY.toInt());
		return column;
	}

	/**
	 * Gets a column representing the currency date of the fieldID.
	 * @param formID
	 * @param fieldID
	 * @return
	 */
	public static Column convertToCurrencyFieldDateColumn(int formID, int fieldID) {
		// Unaliased currency date column, for example C100D on T<formId>.
		return new Column(FIELD_COLUMN_PREFIX+ fieldID + FIELD_DATE_COLUMN_POSTFIX, convertToTable(formID));
	}
	
	public static Column convertToCurrencyFieldDateColumn(Table table, int fieldID) {
		// Date column on a given table; no column type is set here.
		return new Column(FIELD_COLUMN_PREFIX+ fieldID + FIELD_DATE_COLUMN_POSTFIX, table);
	}

	/**
	 * Name-based date column: base name C100 gives C100D, typed as CURRENCY.
	 */
	public static Column convertToCurrencyFieldDateColumn(Table table, String columnName) {
		Column column = new Column(columnName + FIELD_DATE_COLUMN_POSTFIX, table);
		column.setType(DataType.CURRENCY.toInt());
		return column;
	}


	/**
	 * Gets a list of currency non specific columns; namely, value, code, and date
	 * @return
	 */
	public static List<Column> convertToCurrencyNonSpecificColumns(int formID, int fieldID) {
    	// Order is value, code, date; callers that read these by position depend on it.
    	List<Column> ret = new LinkedList<Column>();
    	ret.add(convertToCurrencyFieldDecimalValueColumn(formID, fieldID));
    	ret.add(convertToCurrencyFieldCodeColumn(formID, fieldID));
    	ret.add(convertToCurrencyFieldDateColumn(formID, fieldID));
    	return ret;
    }

	/**
	 * Gets a list of currency non specific columns; namely, value, code, and date
	 * @return
	 */
	public static List<Column> convertToCurrencyNonSpecificColumns(Table table, int fieldID) {
       // Builds the base name C<fieldId> and uses the name-based overloads, so these three columns
       // are typed as CURRENCY.
       return convertToCurrencyNonSpecificColumns(table, FIELD_COLUMN_PREFIX + fieldID);
    }

	/**
	 * Gets a list of currency non specific columns; namely, value, code, and date
	 * @return
	 */
	public static List<Column> convertToCurrencyNonSpecificColumns(Table table, String columnName) {
    	List<Column> ret = new LinkedList<Column>();
    	ret.add(convertToCurrencyFieldDecimalValueColumn(table, columnName));
    	ret.add(convertToCurrencyFieldCodeColumn(table, columnName));
    	ret.add(convertToCurrencyFieldDateColumn(table, columnName));
    	return ret;
    }

	/**
	 * Gets a list of currency columns for a currency field.
	 * Includes the value, code, date, and a column for each functional currency
	 * @return
	 */
	public static List<Column> convertToCurrencyColumns(Table table, CurrencyField currencyField) {
		return convertToCurrencyColumns(table, currencyField.getId(), currencyField.getFunctionalInfos());
	}

	/**
	 * Gets a list of currency columns for a fieldId.
	 * Includes the value, code, date, and a column for each functional currency
	 * @return
	 */
	public static List<Column> convertToCurrencyColumns(Table table, int fieldId, List<CurrencyDetail> functionalInfos) {
    	// Field 100 with functional currencies USD and EUR gives C100V, C100C, C100D, C100USD and
    	// C100EUR, in that order.
    	List<Column> returnColumns = new ArrayList<Column>();

		//add non specific and functional currency columns
    	List<Column> convertToCurrencyNonSpecificColumns = convertToCurrencyNonSpecificColumns(table, fieldId);
    	returnColumns.addAll(convertToCurrencyNonSpecificColumns);

    	// A null functional list returns only the three non-specific columns.
    	if (functionalInfos != null) {
			for (CurrencyDetail currencyDetail : functionalInfos) {
				String currencyCode = currencyDetail.getCurrencyCode();             //get the currency code		    				
				Column funcCurrencyInfoColumn = convertToCurrencyFieldTypeColumn(table, fieldId, currencyCode);   // create the currency column for this code
				returnColumns.add(funcCurrencyInfoColumn);
			}

			return returnColumns;
    	} else {
    		return returnColumns;
    	}
    }


	/**
	 * Turns sort entries into ORDER BY entries, using only the first column each field resolves
	 * to. A null list gives an empty list, and entries that resolve to no column are dropped.
	 */
	public static List<Order> convertToOrder(List<SortInfo> sortInfo, NamedQuerySourceToTableMap tableLookupMap, Map<String, Column> selectColumns) {
		if (sortInfo == null) {
			return new ArrayList<Order>(0);
		}
		
		List<Order> orders = new ArrayList<Order>(sortInfo.size());
		
		for (SortInfo sortInfoForField : sortInfo) {
			int fieldId = sortInfoForField.getFieldId();    // get the field id
			QueryFieldLocator fieldLocator = sortInfoForField.getFieldLocator();
			
			// Field id 0 and the WEIGHT reserved id are relevance-score sorts, which get no column
			// here.
			if (fieldId == 0 || fieldId == ReservedFieldId.WEIGHT.id()) {    // this is score sort
				 continue;
			}
			
			// Detail columns are not requested, so currency sorts use the first functional
			// currency column and attachments a single column.
			List<Column> orderColumns = MainDataTableSQLConvertor.convertToFieldColumn(fieldLocator, tableLookupMap, false);      // get the column
			if (orderColumns != null && orderColumns.size() > 0) {
				// For a localized field in a non-English locale the first column is the L table's,
				// so sorting uses the localized value.
				Column orderColumn = orderColumns.get(0);
				// prefer the matching column of the select list
				Column selectColumn = selectColumns != null ? selectColumns.get(orderColumn.getFullName2()) : null;
				// Using the select list's own Column instance keeps its alias, so ORDER BY can
				// refer to the selected column.
				if (selectColumn != null) {
					orderColumn = selectColumn;
				}
				
				OrderType orderType = OrderType.ASCENDING;
				// Anything other than DESCENDING sorts ascending.
				if(sortInfoForField.getSortOrder().equals(SortOrder.DESCENDING)) {
					orderType = OrderType.DESCENDING;
				}
				
				Order order = new Order(orderColumn, orderType);
				// Two sort entries resolving to the same column and direction produce one ORDER BY
				// entry, as judged by Order's equals.
				if (!orders.contains(order)) {
					orders.add(order);
				}
			}
		}
		
		return orders;
	}
	
	/**
	 * Converts sources with a fresh alias counter starting at 0, attaching top-query and query-set
	 * builders after each table. Top-query builders use it for their own sources.
	 */
	public List<Table> convertSources(List<QuerySource> sources, 
					SQLHelper sqlHelper,
					List<QueryFieldLocator> selectFields, 
					NamedQuerySourceToTableMap lookupMap, 
					Map<Integer, VendorTable> vendorFormToTableMap) 
		throws ARException 
	{
		List<Table> tables = new ArrayList<Table>(sources.size());
		// Each call numbers its sources from J0 unless a thread-local counter overrides the
		// argument.
		Value index = new ValueImpl(0);
		
		for (QuerySource source: sources)
		{
			Table table = null;
			table = convertToTable(source, selectFields, sqlHelper, lookupMap, vendorFormToTableMap, index);
			setAppropriateSqlBuilder(sqlHelper, source, table, lookupMap, vendorFormToTableMap);
			tables.add(table);
		}
		
		return tables;
	}
	
	/**
	 * Sets the SQL builders of top query and query set tables, including those nested in join tables.
	 */
	private void setAppropriateSqlBuilder(SQLHelper sqlHelper, QuerySource source, Table table, 
												NamedQuerySourceToTableMap lookupMap,
												Map<Integer, VendorTable> vendorFormToTableMap) 
		throws ARException
	{
		// The casts assume the source type matches the table type, a TopQuery for a TopQueryTable
		// and a QuerySet for a QuerySetTable, which is how convertToTable pairs them.
		if (table instanceof TopQueryTable) {
			TopQueryTable topQueryTable = (TopQueryTable)table;
			TopQuery topQuery = (TopQuery)source;
			topQueryTable.setTopQuerySelectBuilder(getTopQuerySqlBuilder(topQuery, sqlHelper, lookupMap, vendorFormToTableMap));
		} else if (table instanceof QuerySetTable) {
			QuerySetTable querySetTable = (QuerySetTable)table;
			QuerySet querySet = (QuerySet)source;
			querySetTable.setQuerySetBuilder(getQuerySetSqlBuilder(querySet, sqlHelper, lookupMap, vendorFormToTableMap));
		} 

		// Join tables are walked for nested top-query tables, which need builders as well.
		if (table instanceof InnerJoinTable || table instanceof LeftJoinTable || table instanceof RightJoinTable) {
			processTopQueryTablesInJoinTable(table, source, sqlHelper, lookupMap, vendorFormToTableMap);
		}
	}
	
	/**
	 * Builds a SET-operator builder whose two sides are themselves top-query or query-set
	 * builders, recursing into nested sets. A side of any other query type is left unset.
	 */
	private SetOperatorSqlBuilder getQuerySetSqlBuilder(QuerySet querySet, SQLHelper sqlHelper, NamedQuerySourceToTableMap lookupMap, Map<Integer, VendorTable> vendorFormToTableMap) 
		throws ARException
	{
		// Each call gets a builder from the helper's factory, so nested sets get separate
		// builders.
		SetOperatorSqlBuilder setOpSqlBuilder = sqlHelper.getSqlBuilderFactory().getSetOperatorSqlBuilder();
		
		setOpSqlBuilder.setSetOperator(querySet.getSetOperator());
		
		QueryBase leftQuery = querySet.getLeftQuery();
		if (leftQuery instanceof TopQuery) {
			setOpSqlBuilder.setLeftSqlBuilder(getTopQuerySqlBuilder((TopQuery)leftQuery, sqlHelper, lookupMap, vendorFormToTableMap));
		} else if (leftQuery instanceof QuerySet) {
			setOpSqlBuilder.setLeftSqlBuilder(getQuerySetSqlBuilder((QuerySet)leftQuery, sqlHelper, lookupMap, vendorFormToTableMap));
		}
		QueryBase rightQuery = querySet.getRightQuery();
		if (rightQuery instanceof TopQuery) {
			setOpSqlBuilder.setRightSqlBuilder(getTopQuerySqlBuilder((TopQuery)rightQuery, sqlHelper, lookupMap, vendorFormToTableMap));
		} else if (rightQuery instanceof QuerySet) {
			setOpSqlBuilder.setRightSqlBuilder(getQuerySetSqlBuilder((QuerySet)rightQuery, sqlHelper, lookupMap, vendorFormToTableMap));
		}
		return setOpSqlBuilder;
	}
	
	/**
	 * Walks a join table and its JoinQuerySource side by side, giving each TopQueryTable leaf a
	 * builder built from the matching top query. The left table is taken to match the source's
	 * left source and the right table its right source.
	 */
	private void processTopQueryTablesInJoinTable(Table table, QuerySource source,
			SQLHelper sqlHelper, NamedQuerySourceToTableMap lookupMap,
			Map<Integer, VendorTable> vendorFormToTableMap) throws ARException {
		// All three join table types get the same handling: the left side first, then the right.
		// Nested joins recurse with the matching child source.
		if (table instanceof InnerJoinTable) {
			InnerJoinTable joinTable = (InnerJoinTable)table;
			if (joinTable.getLeftTable() instanceof TopQueryTable) {
				TopQueryTable topQueryTable = (TopQueryTable)joinTable.getLeftTable();
				// The cast requires the source at the same position as the top-query table to be a
				// TopQuery.
				TopQuery topQuery = (TopQuery)((JoinQuerySource)source).getLeftSource();
				topQueryTable.setTopQuerySelectBuilder(getTopQuerySqlBuilder(topQuery, sqlHelper, lookupMap, vendorFormToTableMap));
			} else if (joinTable.getLeftTable() instanceof InnerJoinTable || joinTable.getLeftTable() instanceof LeftJoinTable || joinTable.getLeftTable() instanceof RightJoinTable){
				QuerySource leftSource = ((JoinQuerySource)source).getLeftSource();
				if (joinTable.getLeftTable() instanceof InnerJoinTable) {
					InnerJoinTable leftTable = (InnerJoinTable)joinTable.getLeftTable();
					processTopQueryTablesInJoinTable(leftTable, leftSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getLeftTable() instanceof LeftJoinTable) {
					LeftJoinTable leftTable = (LeftJoinTable)joinTable.getLeftTable();
					processTopQueryTablesInJoinTable(leftTable, leftSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getLeftTable() instanceof RightJoinTable) {
					RightJoinTable leftTable = (RightJoinTable)joinTable.getLeftTable();
					processTopQueryTablesInJoinTable(leftTable, leftSource, sqlHelper, lookupMap, vendorFormToTableMap);
				}
			}
			// The right side is checked independently of the left, so a join can have top queries
			// on both sides.
			if (joinTable.getRightTable() instanceof TopQueryTable) {
				TopQueryTable topQueryTable = (TopQueryTable)joinTable.getRightTable();
				TopQuery topQuery = (TopQuery)((JoinQuerySource)source).getRightSource();
				topQueryTable.setTopQuerySelectBuilder(getTopQuerySqlBuilder(topQuery, sqlHelper, lookupMap, vendorFormToTableMap));
			} else if (joinTable.getRightTable() instanceof InnerJoinTable || joinTable.getRightTable() instanceof LeftJoinTable || joinTable.getRightTable() instanceof RightJoinTable){
				QuerySource rightSource = ((JoinQuerySource)source).getRightSource();
				if (joinTable.getRightTable() instanceof InnerJoinTable) {
					InnerJoinTable rightTable = (InnerJoinTable)joinTable.getRightTable();
					processTopQueryTablesInJoinTable(rightTable, rightSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getRightTable() instanceof LeftJoinTable) {
					LeftJoinTable rightTable = (LeftJoinTable)joinTable.getRightTable();
					processTopQueryTablesInJoinTable(rightTable, rightSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getRightTable() instanceof RightJoinTable) {
					RightJoinTable rightTable = (RightJoinTable)joinTable.getRightTable();
					processTopQueryTablesInJoinTable(rightTable, rightSource, sqlHelper, lookupMap, vendorFormToTableMap);
				}
			}
		} else if (table instanceof LeftJoinTable) {
			// Same walk for a left join: top-query leaves get builders, and nested joins recurse
			// with the matching child source.
			LeftJoinTable joinTable = (LeftJoinTable)table;
			if (joinTable.getLeftTable() instanceof TopQueryTable) {
				TopQueryTable topQueryTable = (TopQueryTable)joinTable.getLeftTable();
				TopQuery topQuery = (TopQuery)((JoinQuerySource)source).getLeftSource();
				topQueryTable.setTopQuerySelectBuilder(getTopQuerySqlBuilder(topQuery, sqlHelper, lookupMap, vendorFormToTableMap));
			} else if (joinTable.getLeftTable() instanceof InnerJoinTable || joinTable.getLeftTable() instanceof LeftJoinTable || joinTable.getLeftTable() instanceof RightJoinTable){
				QuerySource leftSource = ((JoinQuerySource)source).getLeftSource();
				if (joinTable.getLeftTable() instanceof InnerJoinTable) {
					InnerJoinTable leftTable = (InnerJoinTable)joinTable.getLeftTable();
					processTopQueryTablesInJoinTable(leftTable, leftSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getLeftTable() instanceof LeftJoinTable) {
					LeftJoinTable leftTable = (LeftJoinTable)joinTable.getLeftTable();
					processTopQueryTablesInJoinTable(leftTable, leftSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getLeftTable() instanceof RightJoinTable) {
					RightJoinTable leftTable = (RightJoinTable)joinTable.getLeftTable();
					processTopQueryTablesInJoinTable(leftTable, leftSource, sqlHelper, lookupMap, vendorFormToTableMap);
				}
			}
			if (joinTable.getRightTable() instanceof TopQueryTable) {
				TopQueryTable topQueryTable = (TopQueryTable)joinTable.getRightTable();
				TopQuery topQuery = (TopQuery)((JoinQuerySource)source).getRightSource();
				topQueryTable.setTopQuerySelectBuilder(getTopQuerySqlBuilder(topQuery, sqlHelper, lookupMap, vendorFormToTableMap));
			} else if (joinTable.getRightTable() instanceof InnerJoinTable || joinTable.getRightTable() instanceof LeftJoinTable || joinTable.getRightTable() instanceof RightJoinTable){
				QuerySource rightSource = ((JoinQuerySource)source).getRightSource();
				if (joinTable.getRightTable() instanceof InnerJoinTable) {
					InnerJoinTable rightTable = (InnerJoinTable)joinTable.getRightTable();
					processTopQueryTablesInJoinTable(rightTable, rightSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getRightTable() instanceof LeftJoinTable) {
					LeftJoinTable rightTable = (LeftJoinTable)joinTable.getRightTable();
					processTopQueryTablesInJoinTable(rightTable, rightSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getRightTable() instanceof RightJoinTable) {
					RightJoinTable rightTable = (RightJoinTable)joinTable.getRightTable();
					processTopQueryTablesInJoinTable(rightTable, rightSource, sqlHelper, lookupMap, vendorFormToTableMap);
				}
			}
		} else if (table instanceof RightJoinTable) {
			// Same walk for a right join.
			RightJoinTable joinTable = (RightJoinTable)table;
			if (joinTable.getLeftTable() instanceof TopQueryTable) {
				TopQueryTable topQueryTable = (TopQueryTable)joinTable.getLeftTable();
				TopQuery topQuery = (TopQuery)((JoinQuerySource)source).getLeftSource();
				topQueryTable.setTopQuerySelectBuilder(getTopQuerySqlBuilder(topQuery, sqlHelper, lookupMap, vendorFormToTableMap));
			} else if (joinTable.getLeftTable() instanceof InnerJoinTable || joinTable.getLeftTable() instanceof LeftJoinTable || joinTable.getLeftTable() instanceof RightJoinTable){
				QuerySource leftSource = ((JoinQuerySource)source).getLeftSource();
				if (joinTable.getLeftTable() instanceof InnerJoinTable) {
					InnerJoinTable leftTable = (InnerJoinTable)joinTable.getLeftTable();
					processTopQueryTablesInJoinTable(leftTable, leftSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getLeftTable() instanceof LeftJoinTable) {
					LeftJoinTable leftTable = (LeftJoinTable)joinTable.getLeftTable();
					processTopQueryTablesInJoinTable(leftTable, leftSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getLeftTable() instanceof RightJoinTable) {
					RightJoinTable leftTable = (RightJoinTable)joinTable.getLeftTable();
					processTopQueryTablesInJoinTable(leftTable, leftSource, sqlHelper, lookupMap, vendorFormToTableMap);
				}
			}
			if (joinTable.getRightTable() instanceof TopQueryTable) {
				TopQueryTable topQueryTable = (TopQueryTable)joinTable.getRightTable();
				TopQuery topQuery = (TopQuery)((JoinQuerySource)source).getRightSource();
				topQueryTable.setTopQuerySelectBuilder(getTopQuerySqlBuilder(topQuery, sqlHelper, lookupMap, vendorFormToTableMap));
			} else if (joinTable.getRightTable() instanceof InnerJoinTable || joinTable.getRightTable() instanceof LeftJoinTable || joinTable.getRightTable() instanceof RightJoinTable){
				QuerySource rightSource = ((JoinQuerySource)source).getRightSource();
				if (joinTable.getRightTable() instanceof InnerJoinTable) {
					InnerJoinTable rightTable = (InnerJoinTable)joinTable.getRightTable();
					processTopQueryTablesInJoinTable(rightTable, rightSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getRightTable() instanceof LeftJoinTable) {
					LeftJoinTable rightTable = (LeftJoinTable)joinTable.getRightTable();
					processTopQueryTablesInJoinTable(rightTable, rightSource, sqlHelper, lookupMap, vendorFormToTableMap);
				} else if (joinTable.getRightTable() instanceof RightJoinTable) {
					RightJoinTable rightTable = (RightJoinTable)joinTable.getRightTable();
					processTopQueryTablesInJoinTable(rightTable, rightSource, sqlHelper, lookupMap, vendorFormToTableMap);
				}
			}
		}
	}
	
	/**
	 * Builds a LEFT join node to the L table of the given form source, aliased with the L alias.
	 * The node's left source is left null, and convertToJoinTable fills it in when placing the
	 * node in the tree.
	 */
	private JoinQuerySource createJoinNodesForLtable(QuerySource sourceTableWithHasLTable, String lTableAlias, QuerySource otherTable) {
		//Join L table with alias
		FormQuerySource lTableFormQuerySource = new FormQuerySource(((FormQuerySource)sourceTableWithHasLTable).getFormName(), lTableAlias);
		
		//Request ID equality qualifier for the join node
		RelationalQualification localeQual	= new RelationalQualificationImpl(new FieldOperand(CoreField.REQUEST_ID.id()), 
																			OPERATOR.Equal, 
																			new FieldOperand(CoreField.REQUEST_ID.id()));
		// The join condition is request id = request id, matching what the L left join table uses
		// in SQL.
		JoinQuerySource lTableJoin = new JoinQuerySource(null, lTableFormQuerySource , JoinType.LEFT, localeQual);
			
		return lTableJoin;
	}
	
	/**
	 * Builds a SELECT for a top query. Its sources are converted with their own alias numbering,
	 * and tables are registered in a child lookup map built from the parent's map. Select list,
	 * WHERE, HAVING, GROUP BY and any extra tables found while converting operands are then added.
	 */
	private SelectSqlBuilder getTopQuerySqlBuilder(TopQuery topQuery, SQLHelper sqlHelper, NamedQuerySourceToTableMap parentLookupMap, Map<Integer, VendorTable> vendorFormToTableMap) 
		throws ARException
	{
		SelectSqlBuilder topQrySqlBuilder = sqlHelper.getSqlBuilderFactory().getSelectSqlBuilder();
		topQrySqlBuilder.setDistinct(topQuery.isDistinct());
		// A separate map keeps this query's source names from being registered in the parent's
		// map.
		NamedQuerySourceToTableMap lookupMap = new NamedQuerySourceToTableMap(parentLookupMap);
		// The top query's own fields are passed so nested recursive sources can add the columns it
		// selects.
		List<Table> tables = convertSources(topQuery.getSources(), sqlHelper, topQuery.getFields(), lookupMap, vendorFormToTableMap);
		topQrySqlBuilder.addFromTables(tables);
		List<ArithmeticOrRelationalOperand> selectionList = new LinkedList<ArithmeticOrRelationalOperand>();
		selectionList.addAll(topQuery.getSelectionList());
		// Select columns get aliases, so the outer query can refer to them by name.
		topQrySqlBuilder.setAppendSelectColumnAlias(true);
		// Select operands are converted after the FROM tables are registered, since the conversion
		// resolves fields through lookupMap.
		operandSQLConvertor.addSelectListForGetOperation(selectionList, topQrySqlBuilder, sqlHelper, lookupMap);
		Criteria qualCrit = qualificationCriteriaSQLConvertor.convertQualifier(topQuery.getQualifier(), sqlHelper, lookupMap, vendorFormToTableMap);
		// The top query's WHERE is ANDed with any criteria the builder already holds after the
		// select list was added.
		Criteria finalCriteria = BinaryLogicalCriteria.merge(topQrySqlBuilder.getCriteria(), qualCrit, BinaryLogicalOperator.AND);
		topQrySqlBuilder.setCriteria(finalCriteria);
		
		Criteria havingCriteria = qualificationCriteriaSQLConvertor.convertQualifier(topQuery.getHaving(), sqlHelper, lookupMap, vendorFormToTableMap);
		topQrySqlBuilder.addHaving(havingCriteria);
		
		// GROUP BY comes after WHERE and HAVING, from the top query's group-by operands.
		operandSQLConvertor.addGroupByListForGetOperation(topQuery.getGroupByOperands(), topQrySqlBuilder, sqlHelper, lookupMap);
		
		topQrySqlBuilder.setDistinct(topQuery.isDistinct());
		// Tables that the operand convertor registered in the lookup map during select and
		// group-by conversion are added to the FROM list. This has to happen last, once all
		// operands are converted.
		List<Table> specialTables = operandSQLConvertor.findSpecialFieldsTableFromLookupMap(lookupMap);
		topQrySqlBuilder.addFromTables(specialTables);
		tables.addAll(specialTables);
		
		// The builder is marked to select into a temporary table through the SQL helper.
		topQrySqlBuilder.setSelectOnTempTable(true, sqlHelper);
		
		return topQrySqlBuilder;
	}
}
