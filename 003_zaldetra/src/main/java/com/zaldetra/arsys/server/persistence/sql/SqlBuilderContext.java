/*
 * Mutable state carried through one SQL generation pass: the helper, whether values become
 * placeholders, the operands gathered for prepared-statement binding, stacks of enclosing logical
 * operators and criteria, the operand-to-alias map, and many mode flags. Builders and operands
 * share one context, so callers often flip a flag, render, and put it back, as QuerySetOrder does.
 * The wildcard-escape and regex-LIKE helpers pass the operand list to the SQLHelper and then clear
 * one-shot flags, so only the first call behaves in its first-call way. The copy constructor
 * carries only part of this state.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.PostgreSQLSQLHelper;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.LogicalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class SqlBuilderContext {

    /**
     * Indicates whether the SQL is generated for a prepared statement
     * */
    private boolean preparedStatment;
    private boolean generateSQLForLogging;

    private boolean withKeywordExist;

    private final SQLHelper sqlHelper;
    /**
     * Insertion order is kept; the main constructor starts a LinkedList, the copy constructor an
     * ArrayList, and reset replaces the list rather than clearing it.
     */
    private List<Operand> preparedStatmentOperands;

    private String aliasTableNameForAllColumns;

    /**
     * Created only by the main constructor; a copied context leaves both stacks null, so operator
     * and criteria stack calls must not be used on it.
     */
    private Stack<LogicalOperator> parentOperator;

    private Stack<Criteria> parentCriteria;

    /** Indicates whether the sql query generation should include the Pre SQL conditions **/
    private boolean generatePreSQL;

    /** Indicates whether non-column operands should be appended with their alias **/
    private boolean appendAliasForNonColumnSelectOperands;
    
    /** Indicates whether non-column operands should be replaced with their alias **/
    private boolean useOnlyAliasForNonColumnSelectOperand;
    
    /**
     * Defaults to false; when true, the alias map below must be set, as QuerySetOrder reads it
     * unguarded.
     */
    private boolean storeSelectAlias;
    
    /**
     * Captured once per context and shared with copies, so every part of one statement sees the
     * same time.
     */
    private Date currentDate;
    
    /** Stores the select alias. Operand sql to select alias index **/
    private Map<String, Integer> operandSqlToSelectAliasIndex;
    
    private boolean likeClause;
    
    private boolean withinFunction;
    
    private boolean skipTempTableCleanup;
    
    private PreparedStatmentSqlBuilder sqlBuilder;
    
    private boolean advancedConnectionOptions;
    
    private List<String> advancedConnectionProperties;
    
    private boolean withinCustomDbFunction;
    
    private boolean subQuery;
    
    private boolean escapeSingleQuoteSurroundedString;
    
    private boolean dataTypeSufixRequired;
    
    /**
     * Both one-shot flags start true in either constructor and are cleared after the first use in
     * their methods.
     */
    private boolean computePSOperandsForRegExLikeQuery = true;
    
    private boolean addEscapeSequenceCommandToWildcardCharacter = true;

    /**
     * Pre-SQL generation starts on; every other flag starts false and the alias map, alias table
     * name and builder start null.
     */
    public SqlBuilderContext(SQLHelper sqlHelper, boolean preparedStatment) {
        this.preparedStatment = preparedStatment;
        this.sqlHelper = sqlHelper;
        this.preparedStatmentOperands = new LinkedList<Operand>();
        this.parentOperator = new Stack<LogicalOperator>();
        this.parentCriteria = new Stack<Criteria>();
        this.generatePreSQL = true;
        this.currentDate = new Date();
    }
    
    /**
     * Copies the prepared flag, helper, alias table name, pre-SQL flag and date; the operand list
     * is copied into a new ArrayList, so later additions do not flow back. Other flags return to
     * defaults, the alias map and builder are null, and the stacks are not created.
     */
    public SqlBuilderContext(SqlBuilderContext sqlBuilderContext) {
        this.preparedStatment = sqlBuilderContext.preparedStatment;
        this.sqlHelper = sqlBuilderContext.sqlHelper;
        this.preparedStatmentOperands = 
            new ArrayList<Operand>(sqlBuilderContext.preparedStatmentOperands);
        this.aliasTableNameForAllColumns = 
            sqlBuilderContext.aliasTableNameForAllColumns;
        this.generatePreSQL = sqlBuilderContext.generatePreSQL;
        this.currentDate = sqlBuilderContext.currentDate;
    }
    
	public SQLHelper getSqlHelper() {
		return sqlHelper;
	}
    
    public Date getCurrentDate() {
		return currentDate;
	}

	/**
	 * Returns List.add's result, true for the LinkedList and ArrayList used here.
	 */
	public boolean addPreparedStatementOperand(Operand operand) {
        return preparedStatmentOperands.add(operand);
    }

    public void addAllPreparedStatementOperands(List<Operand> operands) {
        preparedStatmentOperands.addAll(operands);
    }

    /**
     * A list fetched earlier through getPreparedStatmentOperands keeps its old contents and no
     * longer receives additions.
     */
    public void resetPreparedStatementOperands(){
        preparedStatmentOperands = new LinkedList<Operand>();
    }
    
    /**
     * The live list, not a copy; changes through it affect this context.
     */
    public List<Operand> getPreparedStatmentOperands() {
        return preparedStatmentOperands;
    }

    public boolean isPreparedStatment() {
        return preparedStatment;
    }

    public String getAliasTableNameForAllColumns() {
        return aliasTableNameForAllColumns;
    }

    public void setAliasTableNameForAllColumns(String aliasTableNameForAllColumns) {
        this.aliasTableNameForAllColumns = aliasTableNameForAllColumns;
    }

    public void setAppendAliasForNonColumnSelectOperands(
            boolean appendAliasForNonColumnSelectOperands) {
        this.appendAliasForNonColumnSelectOperands = appendAliasForNonColumnSelectOperands;
    }
    
    public boolean isAppendAliasForNonColumnSelectOperands() {
        return appendAliasForNonColumnSelectOperands;
    }

    public void setUseOnlyAliasForNonColumnSelectOperand(
            boolean useOnlyAliasForNonColumnSelectOperand) {
        this.useOnlyAliasForNonColumnSelectOperand = useOnlyAliasForNonColumnSelectOperand;
    }

    public boolean isUseOnlyAliasForNonColumnSelectOperand() {
        return useOnlyAliasForNonColumnSelectOperand;
    }
    
    /**
     * Null on an empty stack instead of throwing.
     */
    public LogicalOperator peekOperator(){
        if(!parentOperator.isEmpty()){
            return parentOperator.peek();
        }
        return null;
    }
    
    public void pushOperator(LogicalOperator operator){
        parentOperator.push(operator);
    }
    
    public void popOperator(){
        // Stack.pop throws EmptyStackException when empty, unlike popCriteria and peekOperator.
        parentOperator.pop();
    }
    
    public void pushCriteria(Criteria criteria){
        parentCriteria.push(criteria);
    }
    
    public Criteria popCriteria(){
        // Null on an empty stack; there is no peek for criteria.
        if(!parentCriteria.isEmpty()){
            return parentCriteria.pop();
        }
        return null;
    }

    public void setWithKeywordExist(boolean withKeyword) {
        this.withKeywordExist = withKeyword;
    }

    public boolean isWithKeywordExist() {
        return withKeywordExist;
    }


    public boolean isGeneratePreSQL() {
        return generatePreSQL;
    }

    public void setGeneratePreSQL(boolean generatePreSQL) {
        this.generatePreSQL = generatePreSQL;
    }
    
    public void setPreparedStatment(boolean preparedStatment) {
        this.preparedStatment = preparedStatment;
    }

	public boolean isStoreSelectAlias() {
		return storeSelectAlias;
	}

	public void setStoreSelectAlias(boolean storeSelectAlias) {
		this.storeSelectAlias = storeSelectAlias;
	}

	public Map<String, Integer> getOperandSqlToSelectAliasIndex() {
		return operandSqlToSelectAliasIndex;
	}

	public void setOperandSqlToSelectAliasIndex(
			Map<String, Integer> operandSqlToSelectAliasIndex) {
		this.operandSqlToSelectAliasIndex = operandSqlToSelectAliasIndex;
	}
	
	/**
	 * Other helpers are called every time; with PostgreSQLSQLHelper only the first call on this
	 * context is passed on. Three calls give three delegations elsewhere but one for PostgreSQL.
	 */
	public void addEscapeSequenceCommandToWildcardCharacterIfNeeded(StringBuilder sql){
	    //For PostgreSQL the escape sequence command is added only once
	    if(!(this.sqlHelper instanceof PostgreSQLSQLHelper) || 
	            addEscapeSequenceCommandToWildcardCharacter) {
	        this.sqlHelper.addEscapeSequenceCommandToWildcardCharacterIfNeeded(
	            sql, preparedStatmentOperands);
            addEscapeSequenceCommandToWildcardCharacter = false;
	    }
	}
	
	public boolean isRegularExpressionLikeQuery(Operand rightOperand){
	    // The first call on this context passes true as the last argument, every later call passes
	    // false.
	    boolean retVal = this.sqlHelper.isRegularExpressionLikeQuery(
	        rightOperand, this.preparedStatmentOperands, 
	        computePSOperandsForRegExLikeQuery);
	    computePSOperandsForRegExLikeQuery = false;
	    return retVal;
	}
	
	public void processWildcardQueryExpressionIfNeeded(StringBuilder sql){
	    // Delegates on every call; unlike the two methods above there is no one-shot flag.
	    this.sqlHelper.processWildcardQueryExpressionIfNeeded(
	        sql, preparedStatmentOperands);
    }

	public boolean isLikeClause() {
        return likeClause;
    }

    public void setLikeClause(boolean likeClause) {
        this.likeClause = likeClause;
    }
    
    public boolean isWithinFunction() {
        return withinFunction;
    }

    public void setWithinFunction(boolean withinFunction) {
        this.withinFunction = withinFunction;
    }

    public boolean shouldSkipTempTableCleanup() {
        return skipTempTableCleanup;
    }

    public void setSkipTempTableCleanup(boolean skipTempTableCleanup) {
        this.skipTempTableCleanup = skipTempTableCleanup;
    }

    public PreparedStatmentSqlBuilder getSqlBuilder() {
        return sqlBuilder;
    }

    public void setSqlBuilder(PreparedStatmentSqlBuilder sqlBuilder) {
        this.sqlBuilder = sqlBuilder;
    }

    public boolean isAdvancedConnectionOptions() {
        return advancedConnectionOptions;
    }

    public void setAdvancedConnectionOptions(boolean advancedConnectionOptions) {
        this.advancedConnectionOptions = advancedConnectionOptions;
    }

    public List<String> getAdvancedConnectionProperties() {
        return advancedConnectionProperties;
    }

    public void setAdvancedConnectionProperties(List<String> advancedConnectionProperties) {
        this.advancedConnectionProperties = advancedConnectionProperties;
    }

    public boolean isWithinCustomDbFunction() {
        return withinCustomDbFunction;
    }

    public void setWithinCustomDbFunction(boolean withinCustomDbFunction) {
        this.withinCustomDbFunction = withinCustomDbFunction;
    }

	public boolean isGenerateSQLForLogging() {
		return generateSQLForLogging;
	}

	public void setGenerateSQLForLogging(boolean generateSQLForLogging) {
		this.generateSQLForLogging = generateSQLForLogging;
	}

	public boolean isSubQuery() {
		return subQuery;
	}

	public void setSubQuery(boolean subQuery) {
		this.subQuery = subQuery;
	}
	
	public boolean shouldEscapeSingleQuoteSurroundedString() {
            return escapeSingleQuoteSurroundedString;
        }
	
	public void setEscapeSingleQuoteSurroundedString(boolean escapeSingleQuoteSurroundedString) {
            this.escapeSingleQuoteSurroundedString = escapeSingleQuoteSurroundedString;
        }

	public boolean isDataTypeSufixRequired() {
		return dataTypeSufixRequired;
	}

	public void setDataTypeSufixRequired(boolean dataTypeSufixRequired) {
		this.dataTypeSufixRequired = dataTypeSufixRequired;
	}
}
