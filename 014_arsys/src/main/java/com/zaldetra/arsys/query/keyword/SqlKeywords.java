package com.zaldetra.arsys.query.keyword;

/**
 * <pre>
 * Used as reference class for all select query and sql 
 * specific keywords.
 * </pre>
 * 
 */
public class SqlKeywords {

	/** SELECT keyword */
	public static final String SELECT_KW = "SELECT";
	
	/** WHERE keyword */
	public static final String WHERE_KW = "where";
	
	/** FROM keyword */
	public static final String FROM_KW = "from";
	
	/** COLUMN keyword */
	public static final String COLUMNS_KW = "columns";

	/** ORDER keyword */
	public static final String ORDER_KW = "order";
	
	/** SORT keyword */
	public static final String SORT_KW = "sort";

	/** LIMIT keyword */
	public static final String LIMIT_KW = "limit";

	/** GROUP keyword */
	public static final String GROUP_KW = "group";

	/** HAVING keyword */
	public static final String HAVING_KW = "having";

	/** ASTERISK keyword */
	public static final String ASTERISK = "*";
	
	/** ALIAS keyword */
	public static final String ALIAS_KW = "alias";
	
	/** CASE keyword */
	public static final String CASE_KW = "CASE";
	
	/** JOIN keyword */
	public static final String JOIN_KW = "join";
	
	/** INNER keyword */
	public static final String INNER_KW = "inner";
	
	/** LEFT keyword */
	public static final String LEFT_KW = "left";

	/** RIGHT keyword */
	public static final String RIGHT_KW = "right";
	
	/** DISTINCT keyword */
	public static final String DISTINCT_KW = "distinct";
	
	/** EQUAL keyword */
	public static final String EQ_OP = "=";

	/** NOT EQUAL keyword */
	public static final String NE_OP = "<>";
	
	/** LESS THAN keyword */
	public static final String LT_OP = "<";
	
	/** GREATER THAN keyword */
	public static final String GT_OP = ">";
	
	/** LESS OR EQUAL keyword */
	public static final String LE_OP = "<=";
	
	/** GREATER OR EQUAL keyword */
	public static final String GE_OP = ">=";
	
	/** AND keyword */
	public static final String AND_KW = "and";
	
	/** OR keyword */
	public static final String OR_KW = "or";
	
	/** NOT keyword */
	public static final String NOT_KW = "not";
	
	/** LIKE keyword */
	public static final String LIKE_KW = "like";
	
	/** NOT LIKE keyword */
	public static final String NOT_LIKE_KW = "not like";
	
	/** IN VALUES keyword */
	public static final String IN_VALUES_KW = "IN_VALUES";
	
	/** BETWEEN keyword */
	public static final String BETWEEN_KW = "between";
	
	/** IN keyword */
	public static final String IN_KW = "in";

	/** NOT IN keyword */
	public static final String NOT_IN_KW = "not in";

	/** DESC keyword */
	public static final String DESC_KW = "desc";
	
	/** ASC keyword */
	public static final String ASC_KW = "asc";	

	/** Value - One */
	public static final int VALUE_ONE = 1;
	
	/** Value - Zero */
	public static final int VALUE_ZERO = 0;
	
	/** INTEGER LITERAL type */
	public static final String INTEGER_LITERAL_TYPE = "INTEGER_LITERAL";
	
	/** STRING LITERAL type */
	public static final String STRING_LITERAL_TYPE = "STRING_LITERAL";
	
	/** FLOAT LITERAL type */
	public static final String FLOAT_LITERAL_TYPE = "FLOAT_LITERAL";
	
	/** FIELD LITERAL type */
	public static final String FIELD_LITERAL_TYPE = "FIELD_LITERAL";
	
	/** NULL keyword */
	public static final String NULL_KW = "NULL";
	
	/** COUNT function */
	public static final String COUNT_FN = "count";
	
	/** AVG function */
	public static final String AVG_FN = "avg";
	
	/** SUM function */
	public static final String SUM_FN = "sum";
	
	/** MIN function */
	public static final String MIN_FN = "min";
	
	/** MAX function */
	public static final String MAX_FN = "max";
}
