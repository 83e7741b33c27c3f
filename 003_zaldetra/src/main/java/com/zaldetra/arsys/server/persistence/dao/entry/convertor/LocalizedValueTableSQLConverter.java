/*
 * Names a form's localized-value table ("L" plus the form id) and its columns, and builds the left
 * joins that attach that table to a form's main or join table. Each join matches rows by request
 * id or by indexed join-map columns, and by the current user's locale taken from the thread's call
 * context. A second copy of the localized table, under its own alias, is matched on the user's
 * base language instead. getCurrentUserLocale supplies the locale string that both join builders
 * compare against.
 */
package com.zaldetra.arsys.server.persistence.dao.entry.convertor;

import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.StringOperand;
import com.zaldetra.arsys.server.persistence.sql.table.RemoteDbTable;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.join.LeftJoinTable;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import org.apache.commons.lang3.StringUtils;

/**
 * Convertor class to convert a form id to its localized value SQL table, columns and joins.
 *
 */
public class LocalizedValueTableSQLConverter {
    
    public static final String LOCALIZED_CHAR_TABLE_PREFIX = "L";

    public static final String LOCALE_COLUMN_NAME = "Locale";

    /**
     * getCurrentUserLocale returns this value when the call context carries no locale.
     */
    public static final String DEFAULT_LOCALE = "en-US";

    public static final String DEFAULT_LOCALE_EN = "en";
    
    /**
     * For form 12 this names table "L12"; the next overload also sets an alias.
     */
    public static Table convertToTable(int formID) {
        return new Table(generateLTableName(formID));
    }

    public static Table convertToTable(int formID, String aliasName) {
        return new Table(generateLTableName(formID), aliasName);
    }

    private static String generateLTableName(int formID) {
        return new StringBuilder(LOCALIZED_CHAR_TABLE_PREFIX).append(formID).toString();
    }

    /**
     * Joins tTable to lTable on equal request id columns and on lTable's locale column equal to
     * the current user locale. For any client type other than the two checked ones, it first
     * left-joins a copy of lTable under a combined alias, matched on request id and base language.
     * It then left-joins lTable on the exact-locale criteria.
     */
    public static LeftJoinTable convertToJoinTable(Table tTable, Table lTable) {
        LeftJoinTable leftJoin = null;
        boolean isReportingCall = false;
        // The client type is read from the thread's call context; only these two types get the
        // single exact-locale join.
        if (ThreadLocalStorage.getCallContext().getClientType().equals(PredefinedClientType.JDBCDriver)
                || ThreadLocalStorage.getCallContext().getClientType().equals(PredefinedClientType.HelixDashboard)) {
            isReportingCall = true;
        }
        // Request id columns are "C" followed by the core request id field id, on each table.
        Operand leftOperand = new ColumnOperand(
                new Column("C" + CoreField.REQUEST_ID.id(), tTable));
        Operand rightOperand = new ColumnOperand(
                new Column("C" + CoreField.REQUEST_ID.id(), lTable));
        Criteria joinCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, leftOperand,
                rightOperand);
        Operand columnLocale = new ColumnOperand(convertToFieldColumn(lTable, ReservedFieldId.CORE_LOCALE.id()));
        // The compared value comes from getCurrentUserLocale, for example "fr-CA".
        Operand stringOperand = new StringOperand(getCurrentUserLocale(ThreadLocalStorage.getCallContext()));
        Criteria localeCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, columnLocale,
                stringOperand);
        Criteria completeCriteria = BinaryLogicalCriteria.merge(joinCriteria, localeCriteria,
                BinaryLogicalCriteria.BinaryLogicalOperator.AND);
         // This default alias stays only when either table is null.
         String aliasName = "a";
        if (lTable != null && tTable != null) {
             // StringUtils.join concatenates the two alias names with no separator, so aliases "b"
             // and "a" give "ba"; a null alias contributes an empty string.
             aliasName = StringUtils.join(new String[] { lTable.getAliasName(), tTable.getAliasName() });
        } 
        if (isReportingCall) {
            leftJoin = new LeftJoinTable(tTable, lTable, completeCriteria);
        } else {
            // These columns refer to lTable under the combined alias, so this copy of the
            // localized table is told apart from the exact-locale one in the same SQL.
            Operand columnLocaleAlias = new ColumnOperand(
                    convertToFieldColumnWithTableAlias(lTable, ReservedFieldId.CORE_LOCALE.id(), aliasName));
            Operand rightOperandAlias = new ColumnOperand(
                    convertToFieldColumnWithTableAlias(lTable, CoreField.REQUEST_ID.id(), aliasName));
            Criteria joinCriteriaLocale = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                    leftOperand, rightOperandAlias);
            // The locale is read back from the operand so both criteria compare against the same
            // string.
            String userLocale = stringOperand.getValue().toString();
            // Base language of the user locale; a locale without region part matches no base locale
            String baseLocale = userLocale.length() > 2 ? userLocale.substring(0, 2) : "xxxx";
            // For "fr-CA" this compares the aliased locale column to "fr".
            Operand stringBaseLocaleOperand = new StringOperand(baseLocale);
            Criteria baseLocaleCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                    columnLocaleAlias, stringBaseLocaleOperand);
            Criteria userLocaleCriteria = BinaryLogicalCriteria.merge(joinCriteriaLocale, baseLocaleCriteria,
                    BinaryLogicalCriteria.BinaryLogicalOperator.AND);
            // The aliased copy is joined here; the unaliased lTable is joined again in the outer
            // join.
            Table lTableAlias = new Table(lTable, aliasName);
            LeftJoinTable midLocaleJoin = new LeftJoinTable(tTable, lTableAlias, userLocaleCriteria);
            
            // The exact-locale criteria join the aliased join built above to the localized table.
            leftJoin = new LeftJoinTable(midLocaleJoin, lTable, completeCriteria);
        }
        return leftJoin;
    }
    
    /**
     * Join-map index columns are "E" plus the index, so index 0 gives "E0".
     */
    public static Column convertToJoinMapIndexColumn(Table table, int index) {
        Column column = new Column("E" + index, table);
        return column;
    }

    /**
     * Same naming, but on a new unaliased "L" table of the form.
     */
    public static Column convertToJoinMapIndexColumn(int formID, int index) {
        Column column = new Column("E" + index,
                convertToTable(formID));
        return column;
    }

    /**
     * Guid index columns use prefix "R", so index 2 gives "R2".
     */
    public static Column convertToJoinMapIndexGuidColumn(Table table, int index) {
        Column column = new Column("R" + index, table);
        return column;
    }
    
    /**
     * Uses the same "L" table name as convertToTable, qualified by database and schema names.
     */
    public static RemoteDbTable convertToRemoteDbTable(int formID, String dbName, String schemaName) {
        return new RemoteDbTable(generateLTableName(formID), dbName, schemaName);
    }
    
    /**
     * Localized field columns are "C" plus the field id, so field 8 in form 12 gives "C8" on
     * "L12".
     */
    public static Column convertToFieldColumn(int formID, int localizedCharFieldID) {
        Column column = new Column("C" + localizedCharFieldID,
                convertToTable(formID));
        return column;
    }
    
    public static Column convertToFieldColumnWithTableAlias(int formID, int localizedCharFieldID, String tableAliasName) {
        Column column = new Column("C" + localizedCharFieldID,
                convertToTable(formID, tableAliasName));
        return column;
    }
    
    /**
     * The column is placed on a new Table built from the given table and alias.
     */
    public static Column convertToFieldColumnWithTableAlias(Table table, int localizedCharFieldID, String tableAliasName) {
        Table aliasTable = new Table(table, tableAliasName);
        Column column = new Column("C" + localizedCharFieldID,
                aliasTable);
        return column;
    }
    
    public static Column convertToFieldColumn(Table table, int localizedCharFieldID) {
        Column column = new Column("C" + localizedCharFieldID, table);
        return column;
    }

    /**
     * Builds a two-stage left join by form id. First "T<id>" is left-joined to "L<id>" on the key
     * criteria plus the exact user locale. That result is then left-joined to "L<id>" aliased "a"
     * on request id plus the user's base language. numChildren selects the key criteria.
     */
    public static LeftJoinTable convertToJoinTable(int formID, int numChildren) {
        String tTableName = new StringBuilder(JoinTableSQLConvertor.JOIN_TABLE_PREFIX)
                .append(formID).toString();
        String lTableName = generateLTableName(formID);
        Criteria joinCriteria = null;
        LeftJoinTable leftJoin = null;

        // With children, each index from 0 to numChildren-1 adds an equality between the main-side
        // join-map index column and the localized table's "E" column, all ANDed; numChildren 2
        // gives two equalities, on E0 and E1. A negative count skips the loop and leaves
        // joinCriteria null.
        if (numChildren != 0) {
            for (int i = 0; i < numChildren; i++) {
                Operand leftOperand =
                        new ColumnOperand(
                                MainDataTableSQLConvertor.convertToJoinMapIndexColumn(formID, i));
                Operand rightOperand = new ColumnOperand(convertToJoinMapIndexColumn(formID, i));
                Criteria eCriteria =
                        new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                                leftOperand, rightOperand);
                // joinCriteria starts null, so the first iteration merges null with the first
                // equality.
                joinCriteria = BinaryLogicalCriteria.merge(joinCriteria, eCriteria, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
            }
        } else {
            // Without children, the join is on request id between the main-side column and the
            // localized table's column.
            Operand leftOperand =
                    new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(formID,
                            CoreField.REQUEST_ID.id()));
            Operand rightOperand =
                    new ColumnOperand(convertToFieldColumn(formID, CoreField.REQUEST_ID.id()));
            joinCriteria =
                    new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                            leftOperand, rightOperand);
        }
        Operand columnLocale = new ColumnOperand(convertToFieldColumn(formID, ReservedFieldId.CORE_LOCALE.id()));
        Operand stringOperand = new StringOperand(getCurrentUserLocale(ThreadLocalStorage.getCallContext()));
        Criteria localeCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL,
                        columnLocale, stringOperand);
        Criteria completeCriteria = BinaryLogicalCriteria.merge(joinCriteria, localeCriteria, BinaryLogicalCriteria.BinaryLogicalOperator.AND);
        // This join is built from table names, and the localized table here has no alias.
        LeftJoinTable basicLeftJoin = new LeftJoinTable(tTableName, lTableName, completeCriteria);
        leftJoin = basicLeftJoin;
    
        // The alias "a" is fixed here, whereas the table-based overload derives it from the
        // existing aliases.
        Operand leftOperand = new ColumnOperand(
                MainDataTableSQLConvertor.convertToFieldColumn(formID, CoreField.REQUEST_ID.id()));
        Operand rightOperand = new ColumnOperand(
                convertToFieldColumnWithTableAlias(formID, CoreField.REQUEST_ID.id(),
                        "a"));
        Operand columnLocaleAlias = new ColumnOperand(convertToFieldColumnWithTableAlias(formID, ReservedFieldId.CORE_LOCALE.id(), "a"));
        Criteria joinCriteriaLocale = new RelationalCriteria(
                RelationalCriteria.RelationalOperator.EQUAL, leftOperand, rightOperand);
        // Uses the same base-language derivation as the table-based overload, so "de-DE" gives
        // "de".
        String userLocale = stringOperand.getValue().toString();
        // Base language of the user locale; a locale without region part matches no base locale
        String baseLocale = userLocale.length() > 2 ? userLocale.substring(0, 2) : "xxxx";
        Operand stringBaseLocaleOperand = new StringOperand(baseLocale);
        Criteria baseLocaleCriteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, columnLocaleAlias, stringBaseLocaleOperand);
        Criteria userLocaleCriteria = BinaryLogicalCriteria.merge(joinCriteriaLocale, baseLocaleCriteria,
                        BinaryLogicalCriteria.BinaryLogicalOperator.AND);
        Table lTable = new Table(lTableName, "a");
        // Unlike the table-based overload, the exact-locale join is the inner one and the
        // base-language join on alias "a" is the outer one.
        leftJoin = new LeftJoinTable(basicLeftJoin, lTable, userLocaleCriteria);
        
        return leftJoin;
    }

    /**
     * Produces "language-country" when the context's locale has a country, so "fr" and "CA" give
     * "fr-CA". It returns just the language when the country is null or empty. A null context,
     * localization info or locale yields DEFAULT_LOCALE.
     */
    public static String getCurrentUserLocale(CallContext context){
        String userLocale = DEFAULT_LOCALE;
    
        if (context != null && context.getLocalizationInfo() != null
                && context.getLocalizationInfo().getLocale() != null) {
            String userLocaleLanguage = context.getLocalizationInfo().getLocale().getLanguage();
            String userLocaleCountry = context.getLocalizationInfo().getLocale().getCountry();
            if (userLocaleCountry !=null && ! userLocaleCountry.equals("")){
                userLocale = new StringBuilder(String.valueOf(userLocaleLanguage)).append("-").append(userLocaleCountry).toString();
            }
            else{
                userLocale = userLocaleLanguage;
            }
        }
        return userLocale;
    }

}
