/*
 * Generates and runs the DDL for the database views behind a join form. The data view joins the
 * two member forms' tables under the join qualification. Attachment detail, attachment data,
 * localized value and status history views are built over the members' matching tables, along with
 * the user friendly views and the data tables of vendor sources. The data view is built first
 * because it fills the entry id column counts and the attachment and localized field lists that
 * the other builders read. Every structural change drops and rebuilds the whole set, and SQL meant
 * to run later is exchanged with a thread-bound DeferredSQL batch.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.CharacterField;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.CurrencyField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping.JoinMapIndex;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.impl.LocalizedCharacterFieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.JoinForm.JoinOption;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.ViewForm;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.QualificationOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldCurrentOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.query.impl.FormQuerySource;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.domain.utils.FieldOperandEvaluator;
import com.zaldetra.arsys.server.domain.util.MetadataUtil;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.AttachmentDetailSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.HistoryTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.JoinQualificationCriteriaSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.LocalizedValueTableSQLConverter;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.MainDataTableSQLConvertor;
import com.zaldetra.arsys.server.persistence.dao.entry.convertor.NamedQuerySourceToTableMap;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.Column;
import com.zaldetra.arsys.server.persistence.sql.CreateViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.DropViewSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.BinaryLogicalCriteria.BinaryLogicalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.Criteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria;
import com.zaldetra.arsys.server.persistence.sql.criteria.RelationalCriteria.RelationalOperator;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.ColumnOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.NumericalOperand;
import com.zaldetra.arsys.server.persistence.sql.criteria.operand.Operand;
import com.zaldetra.arsys.server.persistence.sql.table.Table;
import com.zaldetra.arsys.server.persistence.sql.table.join.InnerJoinTable;
import com.zaldetra.arsys.server.persistence.sql.table.join.JoinTable;
import com.zaldetra.arsys.server.persistence.sql.table.join.LeftJoinTable;
import com.zaldetra.arsys.server.thread.DeferredSQL;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Manages the creation, modification, and deletion of the views backing a Join form:
 * the data view, the attachment detail and attachment data views, the localized
 * character values view, the status history view, the user friendly views and the
 * vendor data tables of its vendor sources.
 */
public class JoinFormDataTableBuilderImpl
    extends FormDataTableBuilderImpl<JoinForm>
{

    /**
     * Alias of member A's main table in the data view and of member A's attachment detail table in
     * the attachment view; the qualification criteria and every column taken from member A are
     * resolved against it.
     */
    private final static String              AR_PRIMARY_BASE_ALIAS                         = "b1";

    /**
     * Alias of member B's main table in the data view and of member B's attachment detail table in
     * the attachment view; join index conditions for member B's side refer to tables under this
     * alias.
     */
    private final static String              AR_SECONDARY_BASE_ALIAS                       = "b2";

    /**
     * Alias of member A's localized value table, used only while building the localized view.
     */
    private final static String              AR_PRIMARY_LOCALIZED_CHAR_BASE_ALIAS          = "l1";

    /**
     * Alias of member B's localized value table, used only while building the localized view; its
     * locale column is compared with the one under the primary alias.
     */
    private final static String              AR_SECONDARY_LOCALIZED_CHAR_BASE_ALIAS        = "l2";

    /**
     * Turns the join qualification into SQL criteria by resolving member field references through
     * a query-source-to-table map; it wraps the main data table convertor created in the
     * constructor.
     */
    private final JoinQualificationCriteriaSQLConvertor qualificationCriteriaSQLConvertor;
    /**
     * Carries the configurator's read-only database flag into the qualification convertor; column
     * and table lookups elsewhere in this class go through the static methods of its class
     * instead.
     */
    private final MainDataTableSQLConvertor mainDataTableSQLConvertor;

    public JoinFormDataTableBuilderImpl(SQLHelper sqlHelper,
            SqlBuilderFactory sqlBuilderFactory, String dbOwner)
    {
        super(sqlHelper, sqlBuilderFactory, dbOwner);
        
        // The flag is read once here, so the convertors keep the value the configurator had at
        // construction time.
        boolean isReadOnlyDB = sqlHelper.getConfigurator().isReadOnlyDB();
        this.mainDataTableSQLConvertor = new MainDataTableSQLConvertor(isReadOnlyDB);
        this.qualificationCriteriaSQLConvertor = new JoinQualificationCriteriaSQLConvertor(
                this.mainDataTableSQLConvertor);        
    }

    @Override
    public void createColumn(JoinForm form, List<Field> fields)
            throws ARException
    {
        // An added field changes the column list of the data view, so the whole set of join views
        // is dropped and rebuilt rather than altered; null means only attachment fields the form
        // still holds get their data views dropped.
        reCreateJoinTable(form, null);
    }

    @Override
    public void createColumn(JoinForm form, Field field)
            throws ARException
    {
        // Same as the list variant: a single new field still rebuilds every join view.
        reCreateJoinTable(form, null);
    }

    @Override
    public void deleteColumn(JoinForm form, List<Field> fields)
            throws ARException
    {
        // Passing null means the attachment data view drops cover only fields that the form and
        // its other overlay groups still hold; the modifyTable variant taking a field list also
        // covers fields already removed.
        reCreateJoinTable(form, null);
        // if there is statusHistory field for a join form, we need to regenerate the status history table, which is a view
    }
    
    @Override
    public void createTable(final JoinForm form) throws ARException
    {
        // Keeps an untouched copy of the qualification; the finally block writes it back, so after
        // this call the form carries the locators it had before the rewrite below.
        Qualification clonnedQual = null;
        try {
            if (form.getJoinQualification() != null){
                // clone a copy so we don't override the current qual. 
                // we need the member names, while the back end requires the form id.
                try {
                    // If cloning fails the copy stays null, the finally block restores nothing,
                    // and the rewritten locators remain on the form.
                    clonnedQual = (Qualification) form.getJoinQualification().clone();  
                } catch (CloneNotSupportedException cse) {
                    // Ignore
                }

                // Each plain field operand keeps its field id but gets a QueryFieldLocatorImpl
                // whose source locator names member B; operands of the current-entry kind are left
                // alone. This mutates the form's own qualification, which is why the copy above is
                // taken first.
                List<QualificationOperand> fieldOperandsInQual = FieldOperandEvaluator.findFieldOperands(form.getJoinQualification());
                for (QualificationOperand operand: fieldOperandsInQual){
                    if (operand instanceof FieldOperand && !(operand instanceof FieldCurrentOperand)){
                        FieldOperand fOperand = (FieldOperand)operand;
                        fOperand.setFieldLocator(new QueryFieldLocatorImpl(
                                fOperand.getFieldId(), 
                                new QuerySourceFormLocator(form.getMemberBName())));
                    }
                }
            }

            // Out parameter of the data view builder: slot 0 receives the number of entry id
            // columns coming from member A, slot 1 those from member B; the user friendly view
            // builder receives the same array.
            int[] numJoinIdxCols = new int[2];
            List<String> createJoinTableSQLs = buildCreateJoinFormViewSQL(form, numJoinIdxCols);
            // Null when no deferred DDL batch is bound to the current thread; in that case only
            // the join view SQL is executed here and the user friendly view SQL built next is not
            // run by this method.
            DeferredSQL deferredSQLs = ThreadLocalStorage.getDeferredDDLSQLs();
            List<String> formAndFormSHViewSQLs = buildCreateUserFriendlyViewSQL(form, numJoinIdxCols);
            if (deferredSQLs != null) {
                // With the PostgreSQL helper, pending deferred DDL and the user friendly views run
                // in this same batch, after the join views they select from; other helpers queue
                // the user friendly views after execution instead.
                if (sqlHelper instanceof PostgreSQLSQLHelper) {
                    List<String> ddlSQLs = deferredSQLs.getAndClearAllSQLs();
                    createJoinTableSQLs.addAll(ddlSQLs);
                    createJoinTableSQLs.addAll(formAndFormSHViewSQLs);
                }
                // Recreation of dependent views recorded in the deferred batch is appended for
                // every dialect, so it runs after the join views have been created.
                createJoinTableSQLs.addAll(deferredSQLs.getRecreateDependentViewsSQLs());
            }
            // Runs vendor tables, join views and any appended SQL as one ordered list; if it
            // throws, the deferred queuing below is skipped but the finally block still restores
            // the qualification.
            sqlHelper.executeDDLStatementList(createJoinTableSQLs, true);
            if (deferredSQLs != null) {
                if(!(sqlHelper instanceof PostgreSQLSQLHelper)) {
                    // Outside PostgreSQL the user friendly views and the dependent custom views
                    // are only queued, to run when the deferred batch is executed.
                    deferredSQLs.addSQLs(formAndFormSHViewSQLs);
                    deferredSQLs.addSQLs(deferredSQLs.getRecreateDependentCustomViewsSQLs());
                }
            }
        } finally {
            if (clonnedQual != null){
                // Puts the unmodified clone back in place of the qualification whose operands were
                // re-pointed above.
                form.setJoinQualification(clonnedQual);
            }
        }

    }

    @Override
    public void modifyTable(final JoinForm form) throws ARException
    {
        Qualification clonnedQual = null;
        try {
            // Same locator rewrite as createTable, undone in the finally block.
            if (form.getJoinQualification() != null) {
                // clone a copy so we do not override the current qual.
                // we need the member names, while the back end requires the form id.
                try {
                    clonnedQual = (Qualification) form.getJoinQualification().clone();
                } catch (CloneNotSupportedException cse) {
                    // Ignore
                }

                List<QualificationOperand> fieldOperandsInQual = FieldOperandEvaluator.findFieldOperands(form.getJoinQualification());
                for (QualificationOperand operand : fieldOperandsInQual) {
                    if (operand instanceof FieldOperand && !(operand instanceof FieldCurrentOperand)) {
                        FieldOperand fOperand = (FieldOperand) operand;
                        fOperand.setFieldLocator(new QueryFieldLocatorImpl(fOperand.getFieldId(),
                                new QuerySourceFormLocator(form.getMemberBName())));
                    }
                }
            }

            // Unlike deleteTable, the drops here are placed in the same statement list as the
            // creates instead of going through the error-ignoring executor; null limits attachment
            // data view drops to fields the form still holds.
            List<String> recreateJoinTableSQLs = buildDeleteJoinFormViewSQL(form, null);
            // Receives the per-member entry id column counts as a side effect of building the data
            // view.
            int[] numJoinIdxCols = new int[2];
            recreateJoinTableSQLs.addAll(buildCreateJoinFormViewSQL(form, numJoinIdxCols));
            DeferredSQL deferredSQLs = ThreadLocalStorage.getDeferredDDLSQLs();
            if (deferredSQLs != null) {
                // The form's own user friendly and status history views are removed from the
                // dependent recreate list by upper-cased name, because they are queued separately
                // after execution; the remaining dependent views are appended.
                String viewName = form.getSQLViewName();
                if (viewName != null) {
                    deferredSQLs.removeRecreateDependentViewsSQLs(viewName.toUpperCase());
                }
                String shViewName = form.getSQLSHViewName();
                if (shViewName != null) {
                    deferredSQLs.removeRecreateDependentViewsSQLs(shViewName.toUpperCase());
                }
                recreateJoinTableSQLs.addAll(deferredSQLs.getRecreateDependentViewsSQLs());
            }
            sqlHelper.executeDDLStatementList(recreateJoinTableSQLs, true);
            if (deferredSQLs != null) {
                // Queues a drop-and-create of the user friendly views with the deferred batch
                // instead of running it now.
                deferredSQLs.addRecreateViewSQLs(form, buildRecreateUserFriendlyViewSQL(form));
            }
        } finally {
            if (clonnedQual != null) {
                form.setJoinQualification(clonnedQual);
            }
        }
    }

    @Override
    public void modifyTable(final JoinForm form, final List<Field> deletedFields) throws ARException
    {
        // Passing the deleted fields lets the drop step also remove attachment data views of
        // fields no longer on the form.
        this.reCreateJoinTable(form, deletedFields);
    }

    @Override
    public void modifyColumn(final JoinForm form, final Field oldField) throws ARException
    {
        // Only joins drawing on vendor sources react to a column change, and only when the old
        // field maps to its base form's Request ID and both old and new definitions are VARCHAR.
        if (form.getVendorSourcesCount() > 0) {
            FieldMapping fm = oldField.getFieldMap();
            if (fm != null && fm instanceof JoinFieldMapping) {
                int baseFieldId = ((JoinFieldMapping) oldField.getFieldMap()).getFieldId();
                // See if the field is a request ID
                if ((sqlHelper.getJDBCType(oldField) == Types.VARCHAR) && (baseFieldId == CoreField.REQUEST_ID.id())) {
                    // The new definition is read from the form by the old field's id, so the form
                    // must already hold the modified field.
                    Field newField = form.getField(oldField.getId());
                    if (sqlHelper.getJDBCType(newField) == Types.VARCHAR) {
                        // The field stored in the Form is of type CharacterField.
                        int oldLength = ((CharacterField) oldField).getMaxLength();
                        // Example: old length 15 and new length 30 rebuild every join view; 30 to
                        // 15, or an unchanged length, leaves the views as they are.
                        int newLength = ((CharacterField) newField).getMaxLength();
                        // If the length of the new field is greater, then we drop and create the same table
                        if (newLength > oldLength) {
                            reCreateJoinTable(form, null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void deleteTable(final JoinForm form) throws ARException
    {
        // Delete the view and ignore any errors, since it may not exist
        deleteTable(form,null); 
    }
    
    /**
     * Join views are dropped at once with errors ignored, while the drops of the user friendly
     * view and, when present, its status history view are only queued with the thread's deferred
     * batch; without such a batch they are not issued by this method.
     */
    private void deleteTable(final JoinForm form, final List<Field> deletedFields) throws ARException  
    {
        // Delete the view and ignore any errors, since it may not exist
        List<String> deleteJoinTableSQLs = buildDeleteJoinFormViewSQL(form, deletedFields);
        sqlHelper.executeDDLStatementListIgnoreErrors(deleteJoinTableSQLs, true);
        List<String> dropViewSQLs = new ArrayList<>();
        dropViewSQLs.add(buildDropFormViewSQL(form));
        if (hasStatusHistoryView(form)) {
            dropViewSQLs.add(buildDropFormSHViewSQL(form));
        }
        DeferredSQL deferredSQLs = ThreadLocalStorage.getDeferredDDLSQLs();
        if (deferredSQLs != null) {
            // Queued against this form so the deferred batch runs these drops later, after the
            // immediate join view drops.
            deferredSQLs.addDeleteViewSQLs(form, dropViewSQLs);           
        }
    }
    
    @Override
    public void renameView(final JoinForm newForm, final JoinForm existingForm) throws ARException
    {
        // Renames the user friendly view and, when the existing form has one, the status history
        // view, from the old to the new SQL view names; the join views themselves are not renamed
        // here, and the SQL is only queued when a deferred batch is bound.
        List<String> renameSQLs = new ArrayList<>();
        renameSQLs.add(sqlHelper.buildRenameViewSQL(existingForm.getSQLViewName(), newForm.getSQLViewName()));
        if (hasStatusHistoryView(existingForm)) {
            renameSQLs.add(sqlHelper.buildRenameViewSQL(existingForm.getSQLSHViewName(), newForm.getSQLSHViewName()));
        }
        DeferredSQL deferredSQLs = ThreadLocalStorage.getDeferredDDLSQLs();
        if (deferredSQLs != null) {
            deferredSQLs.addSQLs(renameSQLs);
        }
    }

    /**
     * Deletes the join views and creates them again
     * @param joinForm the metadata of the form
     * @param deletedFields fields removed from the form, may be null
     */
    private void reCreateJoinTable(final JoinForm joinForm, final List<Field> deletedFields) throws ARException
    {
        // The drop runs first and ignores its errors, so the rebuild works whether or not the
        // views exist yet; createTable then also rebuilds the vendor tables and reads the deferred
        // batch again.
        deleteTable(joinForm,deletedFields);
        createTable(joinForm);
    }
    
    /**
     * Builds the SQL creating the vendor tables of all vendors in a join and the join views
     */    
    @Override
    public List<String> buildCreateJoinFormViewSQL(final JoinForm joinForm, int[] numJoinIdxCols/*out*/) throws ARException
    {
        //create all the re-usable vendor tables
        List<String> createJoinViewSQLs = new ArrayList<>();
        // Vendor data tables come first in the list, so they exist before any of the view
        // statements that follow are run.
        createJoinViewSQLs.addAll(buildCreateVendorTablesSQL(joinForm));
        
        // Filled by buildCreateTViewSQL with the join's attachment and localized character fields;
        // the attachment view, attachment data views and localized view read these lists, so the
        // data view must be built before them.
        List<AttachmentField> attFields = new ArrayList<>(1);
        List<CharacterField> localizedCharFields = new ArrayList<>(1);
        
        // GUID index column counts per member, filled like numJoinIdxCols; both arrays are
        // incremented with +=, so callers must pass freshly zeroed arrays.
        int[] numJoinGuidCols = new int[2]; 
        createJoinViewSQLs.add(
                buildCreateTViewSQL(joinForm, attFields, localizedCharFields, numJoinIdxCols, numJoinGuidCols));
        // The attachment view falls back to the member counts for any slot the data view left at
        // zero.
        createJoinViewSQLs.add(buildCreateBViewSQL(joinForm, attFields, numJoinIdxCols, numJoinGuidCols));
        createJoinViewSQLs.addAll(buildCreateBCViewSQL(joinForm, attFields));
        createJoinViewSQLs.add(buildCreateLViewSQL(joinForm, localizedCharFields, numJoinIdxCols, numJoinGuidCols));
        if (hasStatusHistoryView(joinForm)) {
            // The status history view is only created when hasStatusHistoryView finds both status
            // fields mapped to the same member.
            createJoinViewSQLs.add(buildCreateHViewSQL(joinForm));
        }
        
        return createJoinViewSQLs;
    }

    /**
     * Creates SQL to create user friendly form view and status history view.
     * 
     * @param joinForm
     * @return
     * @throws ARException
     */
    protected List<String> buildCreateUserFriendlyViewSQL(final JoinForm joinForm, int[] numJoinIdxCols )
            throws ARException
    {
        // Form view first, then the status history view when there is one; the entry id counts are
        // handed to buildCreateFormViewSQL, and getFormViewSourceTables in this class accepts the
        // same array.
        List<String> userFriendlyViewSQLs = new ArrayList<>();
        userFriendlyViewSQLs.add(buildCreateFormViewSQL(joinForm, numJoinIdxCols));
        if (hasStatusHistoryView(joinForm)) {
            userFriendlyViewSQLs.add(buildCreateFormSHViewSQL(joinForm));
        }
        return userFriendlyViewSQLs;
    }

    /**
     * Creates SQL to recreate user friendly form view and status history view.
     * 
     * @param joinForm
     * @return
     * @throws ARException
     */
    private List<String> buildRecreateUserFriendlyViewSQL(final JoinForm joinForm)
            throws ARException
    {
        // Unlike the create variant, the status history view is explicitly dropped before being
        // created again, and the form view SQL comes from buildRecreateFormSQLViewSQL without
        // entry id counts being passed.
        List<String> userFriendlyViewSQLs = new ArrayList<>();
        userFriendlyViewSQLs.addAll(buildRecreateFormSQLViewSQL(joinForm));
        if (hasStatusHistoryView(joinForm)) {
            userFriendlyViewSQLs.add(buildDropFormSHViewSQL(joinForm));
            userFriendlyViewSQLs.add(buildCreateFormSHViewSQL(joinForm));
        }
        return userFriendlyViewSQLs;
    }

    /* (non-Javadoc)
     * @see com.zaldetra.arsys.server.persistence.entry.impl.FormDataTableBuilderImpl#getFormViewSourceTables(com.zaldetra.arsys.domain.form.Form, com.zaldetra.arsys.server.persistence.sql.table.Table, com.zaldetra.arsys.server.persistence.sql.table.Table, com.zaldetra.arsys.server.persistence.sql.table.Table, boolean, boolean, int[])
     */
    @Override
    public List<Table> getFormViewSourceTables(final Form form, final Table tView, final Table bView,
            final Table lView, final boolean includeBView, final boolean includeLView, int[] joinIndxCols) 
    {
        // The cast requires a JoinForm; any other Form type throws ClassCastException.
        JoinForm join = (JoinForm)form;
        List<Table> tables = new ArrayList<>(1);
        // Picks the FROM sources of the user friendly view: the data view alone, or the data view
        // left-joined to the attachment view, the localized view, or both, matched on join index
        // columns.
        if (includeBView && includeLView){
            try 
            {
                // Counts not supplied by the caller are recomputed from the member forms; null
                // after that means the members could not be resolved and the superclass decides
                // the sources.
                if (joinIndxCols == null) joinIndxCols = getJoinIndexColumns(join);
                if (joinIndxCols == null){
                    //the member forms could not be resolved, fall back to the base implementation
                    return super.getFormViewSourceTables(form, tView, bView, lView, includeBView, includeLView, joinIndxCols);
                }
                
                // A zero slot falls back to the member count. Example: counts {3, 1} give 4 base
                // index columns, so the attachment join pairs data view index columns 0 to 3 with
                // attachment view index columns 0 to 3, starting at offset 0.
                int numPrimaryForms = joinIndxCols[0] > 0? joinIndxCols[0] : join.getMemberACount();
                int numSecondaryForms = joinIndxCols[1] > 0? joinIndxCols[1] : join.getMemberBCount();
                // Both joins are left joins, so data rows without attachments or localized values
                // still appear in the user friendly view.
                tables.addAll(getUserFriendlyViewSourceTablesForLocalizedCharFieldsAndAttachments(tView, bView, lView, numPrimaryForms + numSecondaryForms, 0));
            } catch (ARException e) 
            {
                //the join definition could not be loaded, fall back to the base implementation
                return super.getFormViewSourceTables(form, tView, bView, lView, includeBView, includeLView, joinIndxCols);
            }
            return tables;
        }
        
        // Attachment view only; counts are resolved and fall back exactly as in the combined case
        // above.
        if (includeBView){
            try 
            {
                if (joinIndxCols == null) joinIndxCols = getJoinIndexColumns(join);
                if (joinIndxCols == null) {
                    //the member forms could not be resolved, fall back to the base implementation
                    return super.getFormViewSourceTables(form, tView, bView, lView, includeBView, includeLView, joinIndxCols);
                }
                
                int numPrimaryForms = joinIndxCols[0] > 0? joinIndxCols[0] : join.getMemberACount();
                int numSecondaryForms = joinIndxCols[1] > 0? joinIndxCols[1] : join.getMemberBCount();
                tables.addAll(getUserFriendlyViewSourceTables(tView, bView, numPrimaryForms + numSecondaryForms, 0));
                
            } catch (ARException e) 
            {
                //the join definition could not be loaded, fall back to the base implementation
                return super.getFormViewSourceTables(form, tView, bView, lView, includeBView, includeLView, joinIndxCols);
            }
            return tables;
        }
        
        // Localized view only; counts are resolved and fall back exactly as in the combined case
        // above.
        if (includeLView){
            try 
            {
                if (joinIndxCols == null) joinIndxCols = getJoinIndexColumns(join);
                if (joinIndxCols == null) {
                    //the member forms could not be resolved, fall back to the base implementation
                    return super.getFormViewSourceTables(form, tView, bView, lView, includeBView, includeLView, joinIndxCols);
                }
                
                int numPrimaryForms = joinIndxCols[0] > 0? joinIndxCols[0] : join.getMemberACount();
                int numSecondaryForms = joinIndxCols[1] > 0? joinIndxCols[1] : join.getMemberBCount();
                tables.addAll(getUserFriendlyViewSourceTablesForLocalizedCharFields(tView, lView, numPrimaryForms + numSecondaryForms, 0));
                
            } catch (ARException e) 
            {
                //the join definition could not be loaded, fall back to the base implementation
                return super.getFormViewSourceTables(form, tView, bView, lView, includeBView, includeLView, joinIndxCols);
            }
            return tables;
        }
        
        // Neither extra view requested: the data view is the only source and no entry id counts
        // are needed.
        tables.add(tView);
        
        return tables;
    }
    

    /**
     * Builds the concatenated column which represents the source gateway for Request ID in the join form
     * depending on the constraints of members A and B (view or not, indexed or not, etc).
     * @return
     */
    private Column buildJoinSourceColumnFromBaseForms(JoinForm joinForm, Table primaryTable, Table secondaryTable, JoinForm.JoinOption joinOption, int fieldId)
    {
        // Builds member A's column, a literal bar and member B's column concatenated in SQL;
        // callers use it for Request ID and for the audit record id field.
        Column col1 = MainDataTableSQLConvertor.convertToFieldColumn(primaryTable, fieldId);
        Column col2 = MainDataTableSQLConvertor.convertToFieldColumn(secondaryTable, fieldId);
        
        String isNullCol2;
        // In an outer join member B's column is null for unmatched rows, so it is wrapped in the
        // dialect's is-null function with a string of bars, one fewer than B's entry id part
        // count. Example: B is a vendor form with a 40 character Request ID, ceil(40/15) = 3
        // parts, giving the literal '||'.
        if (joinOption == JoinForm.JoinOption.OUTER){
            //if the join is unmatched, use '|' to replace the value of pattern 'idA|idB'.
            int idLength = entryIdListLength(joinForm.getMemberB());
            StringBuilder replaceBuilder = new StringBuilder("\'");
            
            for (int i = 0; i < idLength - 1; i++){
                replaceBuilder.append('|');
            }
            replaceBuilder.append('\'');
            
            isNullCol2 = this.sqlHelper.buildIsNullFunctionSQL(col2.getFullName(), replaceBuilder.toString());
        } else {
            isNullCol2 = col2.getFullName();
        }
        
        String col1Sql = col1.getFullName();
        String col2Sql = isNullCol2;
        // Cast columns of view forms to string
        if (joinForm.getMemberA() instanceof ViewForm) {
        	col1Sql = this.sqlHelper.buildCastToStrSQL(col1Sql, 256);
        }
        
        if (joinForm.getMemberB() instanceof ViewForm) {
        	col2Sql = this.sqlHelper.buildCastToStrSQL(col2Sql, 256);
        }
        
        // Concatenation is nested, first A with the separator literal, then that result with B,
        // because the helper joins two expressions per call.
        String joinEntryIDColName = this.sqlHelper.buildConcatSQL(col1Sql, " \'|\' ");
        joinEntryIDColName = this.sqlHelper.buildConcatSQL(joinEntryIDColName, col2Sql);
        
        return new Column(joinEntryIDColName);
    }
    
    /**
     * Builds the concatenated column which represents the source gateway for GUID in the join form
     * depending on the constraints of members A and B (view or not, indexed or not, etc).
     * @return
     */
    private Column buildJoinEntryAppGuidSourceColumn(JoinForm joinForm, Table primaryTable, Table secondaryTable, JoinForm.JoinOption joinOption)
    {
        // Same construction as the Request ID column, but from each member's Record ID (GUID)
        // column, with the same bar filler for unmatched outer rows.
        Column col1 = MainDataTableSQLConvertor.convertToFieldColumn(primaryTable, CoreField.RECORD_ID.id());
        Column col2 = MainDataTableSQLConvertor.convertToFieldColumn(secondaryTable, CoreField.RECORD_ID.id());
        
        String isNullCol2;
        if (joinOption == JoinForm.JoinOption.OUTER){
            //if the join is unmatched, use '|' to replace the value of pattern 'idA|idB'.
            int idLength = entryIdListLength(joinForm.getMemberB());
            StringBuilder replaceBuilder = new StringBuilder("\'");
            
            for (int i = 0; i < idLength - 1; i++){
                replaceBuilder.append('|');
            }
            replaceBuilder.append('\'');
            
            isNullCol2 = this.sqlHelper.buildIsNullFunctionSQL(col2.getFullName(), replaceBuilder.toString());
        } else {
            isNullCol2 = col2.getFullName();
        }
        
        String col1Sql = col1.getFullName();
        String col2Sql = isNullCol2;
        // Cast columns of view forms to string
        if (joinForm.getMemberA() instanceof ViewForm) {
        	col1Sql = this.sqlHelper.buildCastToStrSQL(col1Sql, 256);
        }
        
        if (joinForm.getMemberB() instanceof ViewForm) {
        	col2Sql = this.sqlHelper.buildCastToStrSQL(col2Sql, 256);
        }
        
        String joinGuidColName = this.sqlHelper.buildConcatSQL(col1Sql, " \'|\' ");
        joinGuidColName = this.sqlHelper.buildConcatSQL(joinGuidColName, col2Sql);
        
        return new Column(joinGuidColName);
    }

    /**
     * Counts the entry id parts a form contributes: vendor forms one per 15 characters of Request
     * ID, joins the sum of both members looked up by name, any other form 1. Example: a join of a
     * regular form and a join of two regular forms gives 1 + (1 + 1) = 3.
     */
    private int entryIdListLength(Form form)
    {
        int length = 0;
        if (form instanceof VendorForm){
            length = countVendorEntryIdCols(form);
        } else if (form instanceof JoinForm) {
            // A member name that fails to load yields null; null matches neither instanceof test
            // and so counts as 1 in the recursive call.
            Form memberA = getMemberForm(((JoinForm) form).getMemberAName());
            Form memberB = getMemberForm(((JoinForm) form).getMemberBName());
            length = entryIdListLength(memberA) + entryIdListLength(memberB);
        } else {
            length = 1;    //regular form, single entry id
        }
        return length;
    }
    
    /**
     * Swallows the ARException and returns null; entryIdListLength then treats the missing member
     * as a form with a single id.
     */
    private Form getMemberForm(String memberName)
    {
        try {
            return formRepository.get(memberName);
        } catch (ARException e) {
            return null;
        }
    }
    
    private int countVendorEntryIdCols(Form vendorForm)
    {
        
        // Starts at one column and only grows when Request ID is a character field longer than 15;
        // a non-character or absent field stays at 1.
        int numEntryIdCols = 1;
        
        //Finding out about the number of columns used in the entryIDList of the vendor form,
        //one column per 15 characters of the entry id
        Field entryId = vendorForm.getField(CoreField.REQUEST_ID.id());
        if (entryId instanceof CharacterField){
            if (((CharacterField)entryId).getMaxLength() > 15 ){
                int maxLength = ((CharacterField)entryId).getMaxLength();
                // The division is done in double so ceil sees the fraction. Example: max length 40
                // gives 40 / 15.0 = 2.67, rounded up to 3 columns, where integer division would
                // give 2.
                numEntryIdCols = (int) Math.ceil((double) maxLength / 15.0);        
            }
        }
        
        return numEntryIdCols;
    }
    
    /**
     * Builds the data table X : TV<formID>
     * The table contains:
     * - Request ID, status, other EXTERNAL/LOCAL field columns
     * - columns for join index, 1 for each entry in the respective forms
     */
    public String buildCreateTViewSQL(final JoinForm joinForm, final List<AttachmentField> attFields,
                                  final List<CharacterField> localizedCharFields, int[] numJoinIdxCols, int[] numJoinGuidCols ) throws ARException
    {
        // The create builder wraps the select builder; columns added to viewTable and to
        // selectSqlBuilder are kept in step, each view column paired with the select column at the
        // same position.
        CreateViewSqlBuilder createViewSqlBuilder = super.sqlBuilderFactory.getCreateViewSqlBuilder();
        SelectSqlBuilder selectSqlBuilder = super.sqlBuilderFactory.getSelectSqlBuilder();
        createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);
        
        List<Field> dynamicFields = new ArrayList<>();
        
        int formID = joinForm.getId();
        
        // The view is named from the join form's id, without an alias.
        Table viewTable = MainDataTableSQLConvertor.convertToTable(formID);
        createViewSqlBuilder.setView(viewTable);
        Table sourceTable;
        JoinTable joinTable = null;
        // Maps each member's query source to its aliased table so the qualification convertor
        // turns member field references into columns of the b1 or b2 tables.
        NamedQuerySourceToTableMap lookupMap = new NamedQuerySourceToTableMap();
        
        Table primaryTable = MainDataTableSQLConvertor.convertToTable(joinForm.getMemberA().getId(),AR_PRIMARY_BASE_ALIAS);
        Table secondaryTable = MainDataTableSQLConvertor.convertToTable(joinForm.getMemberB().getId(),AR_SECONDARY_BASE_ALIAS);
        
        // Create an overall lookup table for column name resolution.
        //
        Form memberA = joinForm.getMemberA();
        Form memberB = joinForm.getMemberB();
        FormQuerySource primaryForm = new FormQuerySource(memberA, memberA.getName());
        FormQuerySource secondaryForm = new FormQuerySource(memberB, memberB.getName());

        lookupMap.put(primaryForm, primaryTable);
        lookupMap.put(secondaryForm, secondaryTable);        

        // Convert the join qual from an AR style qualification for JOIN form to 
        //     one that uses (QuerySource,Column) to identify columns.
        //
        Criteria criteria = qualificationCriteriaSQLConvertor.convert(joinForm.getJoinQualification(), 
                                                                      sqlHelper, lookupMap,
                                                                      null);
        // A join without a qualification gets the criteria 1 = 1, so an inner join then pairs
        // every member A row with every member B row.
        if ( criteria == null )
        {
        	criteria = new RelationalCriteria(RelationalCriteria.RelationalOperator.EQUAL, new NumericalOperand(1), new NumericalOperand(1));
        }
                
        JoinOption joinOption = joinForm.getJoinOption();
        // An outer join keeps every member A row even without a B match, which is why unmatched B
        // values are replaced in the id concatenation.
        if (joinOption == JoinForm.JoinOption.OUTER)
        {
            joinTable = new LeftJoinTable(primaryTable, secondaryTable, criteria);
        }
        else
        {
            joinTable = new InnerJoinTable(primaryTable, secondaryTable, criteria);
        }
        sourceTable = joinTable;
        selectSqlBuilder.addFromTable(sourceTable);

            
        // 
        // Join form fields whose mapping points to base forms.
        Collection<Field> joinFields = getFieldsForCreateView(joinForm);
        
        // Fields come from getFieldsForCreateView in the superclass; their iteration order fixes
        // the column order of the view.
        for ( Field joinField : joinFields )
        {
            // Only stored data fields mapped to a member qualify: display-only fields, fields
            // without a join mapping and status history, which has its own view, are left out.
            if (joinField instanceof DataField 
                    && joinField.getFieldOption() != Field.FieldOption.DISPLAY 
                    && joinField.getFieldMap() instanceof JoinFieldMapping 
                    && joinField.getId() != CoreField.STATUS_HISTORY.id())
            {
                // Attachments get no data view column; they are collected for the attachment and
                // attachment data views.
                if(joinField instanceof AttachmentField) {
                    attFields.add((AttachmentField)joinField);
                    continue;
                }

                // Collect localized character fields for the L view
                //
                if(joinField instanceof LocalizedCharacterFieldImpl) {
                    // Localized character fields are collected for the localized view and then
                    // fall through, so they also get an ordinary column here.
                    localizedCharFields.add((CharacterField) joinField);
                }

                JoinFieldMapping fm = (JoinFieldMapping) joinField.getFieldMap();
                // The mapping's index decides the side: PRIMARY reads from the b1 table and member
                // A, any other index from b2 and member B.
                Table baseFormTable = fm.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY ? primaryTable : secondaryTable;
                Form baseForm = fm.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY ? memberA : memberB;
                
                int baseFieldId = fm.getFieldId();

                //join to an overlaid form: base form need to be the global overlaid one
                if(baseForm.getOverlayGroupId() != 1) {
                    // A base form from any overlay group other than 1 is replaced by its group 1
                    // definition before the field check; an ARException from this lookup
                    // propagates out of the whole view build.
                    baseForm = formRepository.get(baseForm.getId(),1);
                }
                // 
                //  1) join form field maps to a field of the base form.
                //  2) base field id 0 is excluded
                //  3) attachment fields are excluded. See above for special treatment of b table columns
                if ( ! baseForm.containsField(baseFieldId)) continue; 
                if (baseFieldId == 0) continue;
                {
                    
                    // A currency field spreads over several columns; the base side columns are
                    // derived from the join field's functional currency infos rather than from the
                    // base field's own.
                    if(joinField instanceof CurrencyField) {
                        viewTable.addColumns(MainDataTableSQLConvertor.convertToCurrencyColumns(viewTable, (CurrencyField) joinField));
                        selectSqlBuilder.addColumns(MainDataTableSQLConvertor.convertToCurrencyColumns(baseFormTable, baseFieldId, ((CurrencyField) joinField).getFunctionalInfos()));
                    } else {
                                            
                        int joinFieldId = joinField.getId();                   
                        viewTable.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(viewTable, joinFieldId));
                        Column sourceColumn;
                        
                        // Request ID and the audit record id are synthesized by concatenating both
                        // members' values, Record ID by concatenating both GUIDs; every other
                        // field reads its base column directly.
                        if(joinFieldId == CoreField.REQUEST_ID.id() || joinFieldId == ReservedFieldId.AUDIT_RECORD_ID_FIELD.id()) {
                            sourceColumn = buildJoinSourceColumnFromBaseForms(joinForm, primaryTable, secondaryTable, joinOption, joinFieldId);
                        } else if(joinFieldId == CoreField.RECORD_ID.id()) {
                            sourceColumn = buildJoinEntryAppGuidSourceColumn(joinForm, primaryTable, secondaryTable, joinOption);
                        } else {
                            sourceColumn = MainDataTableSQLConvertor.convertToFieldColumn(baseFormTable, baseFieldId);
                        }
                        selectSqlBuilder.addColumn(sourceColumn);

                        // Dynamic group fields also get an extra CTV column, appended after all
                        // index columns once this loop ends.
                        if(MetadataUtil.isDynamicGroupField(joinFieldId)) {
                            dynamicFields.add(joinField);
                        }
                    }    
                }
            }
        }

        // JOIN forms do not by default have these columns, but they should be included in Remedy V tables.
        if ( ! joinForm.containsField(CoreField.SUBMITTER.id()) )
        {
            // The select value is sqlHelper's empty-space literal, which keeps the view and select
            // lists the same length.
            viewTable.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(viewTable, CoreField.SUBMITTER.id()));
            selectSqlBuilder.addColumn(new Column( this.sqlHelper.getSQLEmptySpace()));
        }

        if ( ! joinForm.containsField(CoreField.ASSIGNED_TO.id()) )
        {
            viewTable.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(viewTable, CoreField.ASSIGNED_TO.id()));
            // Same placeholder for Assigned To when the join does not define it.
            selectSqlBuilder.addColumn(new Column( this.sqlHelper.getSQLEmptySpace()));
        }
        
        // add BASE join forms information
        int numPrimaryForms = joinForm.getMemberACount();
        int numSecondaryForms = joinForm.getMemberBCount();
        List<Column> joinIndexCols = new ArrayList<>();
        List<Column> joinIndexGuidCols = new ArrayList<>();
        
        for (int i = 0; i < numPrimaryForms; i++ )
        {
            if (memberA instanceof JoinForm){
                // A nested join member with vendor sources contributes all its vendor and base
                // columns at i == 0, and i is then advanced by its vendor count. Example: member
                // count 4 and 2 vendor sources handle i = 0, jump to 2, and the loop increment
                // continues at 3.
                if (i == 0 && ((JoinForm)memberA).getVendorSourcesCount() > 0){
                    List<Column> vendorCols = addJoinVendorEntryColumns((JoinForm)memberA, primaryTable, CoreField.REQUEST_ID.id(), i, false);
                    joinIndexCols.addAll(vendorCols);
                    
                    if (joinForm.containsField(CoreField.RECORD_ID.id())) {
                        List<Column> vendorGuidCols = addJoinVendorEntryColumns((JoinForm)memberA, primaryTable, CoreField.REQUEST_ID.id(), i, true);
                        joinIndexGuidCols.addAll(vendorGuidCols);        
                    }                                           
                    i = i +(((JoinForm)memberA).getVendorSourcesCount());
                } else {
                    // Other nested join members expose their own index column i from the member's
                    // data view.
                    joinIndexCols.add(AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(primaryTable, i));
                    
                    if (joinForm.containsField(CoreField.RECORD_ID.id())) {
                        joinIndexGuidCols.add(AttachmentDetailSQLConvertor.convertToJoinMapIndexGuidColumn(primaryTable, i));
                    }
                }
            } else if (memberA instanceof VendorForm){
                // A vendor member may add several index columns per base form; the GUID list
                // receives the same vendor index columns.
                joinIndexCols.addAll(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(memberA.getId(), i, memberA.getField(CoreField.REQUEST_ID.id()), primaryTable , this.sqlHelper));  
                
                if (joinForm.containsField(CoreField.RECORD_ID.id())) {
                    joinIndexGuidCols.addAll(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(memberA.getId(), i, memberA.getField(CoreField.REQUEST_ID.id()), primaryTable , this.sqlHelper)); 
                }
            }  else {
                // A regular member contributes its Request ID column directly, and its Record ID
                // column to the GUID list.
                joinIndexCols.add(MainDataTableSQLConvertor.convertToFieldColumn(primaryTable, CoreField.REQUEST_ID.id()));    
                
                if (joinForm.containsField(CoreField.RECORD_ID.id())) {
                    joinIndexGuidCols.add(MainDataTableSQLConvertor.convertToFieldColumn(primaryTable, CoreField.RECORD_ID.id()));
                }
            }
        }
        
        // Slot 0 takes everything collected so far; after the member B loop slot 1 takes only the
        // growth. Example: 1 column from A and 2 from B give {1, 2}.
        numJoinIdxCols[0] += joinIndexCols.size();
        numJoinGuidCols[0] += joinIndexGuidCols.size();
        
        for (int i = 0; i < numSecondaryForms; i++ )
        {
            if (memberB instanceof JoinForm){
                if (i == 0 && ((JoinForm)memberB).getVendorSourcesCount() > 0){
                    List<Column> vendorCols = addJoinVendorEntryColumns((JoinForm)memberB, secondaryTable, CoreField.REQUEST_ID.id(), i, false);
                    joinIndexCols.addAll(vendorCols);  
                    
                    if (joinForm.containsField(CoreField.RECORD_ID.id())) {
                        List<Column> vendorGuidCols = addJoinVendorEntryColumns((JoinForm)memberB, secondaryTable, CoreField.REQUEST_ID.id(), i, true);
                        joinIndexGuidCols.addAll(vendorGuidCols);        
                    }
                    i = i + (((JoinForm)memberB).getVendorSourcesCount());
                } else {
                    joinIndexCols.add(AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(secondaryTable, i));
                    
                    if (joinForm.containsField(CoreField.RECORD_ID.id())) {
                        joinIndexGuidCols.add(AttachmentDetailSQLConvertor.convertToJoinMapIndexGuidColumn(secondaryTable, i));
                    }
                }
            } else if (memberB instanceof VendorForm){
                joinIndexCols.addAll(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(memberB.getId(), i, memberB.getField(CoreField.REQUEST_ID.id()), secondaryTable , this.sqlHelper));  
                
                if (joinForm.containsField(CoreField.RECORD_ID.id())) {
                    joinIndexGuidCols.addAll(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(memberB.getId(), i, memberB.getField(CoreField.REQUEST_ID.id()), secondaryTable , this.sqlHelper)); 
                }
            } else {
                joinIndexCols.add(MainDataTableSQLConvertor.convertToFieldColumn(secondaryTable, CoreField.REQUEST_ID.id()));
                
                if (joinForm.containsField(CoreField.RECORD_ID.id())) {
                    joinIndexGuidCols.add(MainDataTableSQLConvertor.convertToFieldColumn(secondaryTable, CoreField.RECORD_ID.id()));
                }
            }
        }
        
        numJoinIdxCols[1] += joinIndexCols.size() - numJoinIdxCols[0];
        numJoinGuidCols[1] += joinIndexGuidCols.size() - numJoinGuidCols[0];
        
        // Select order is index columns then GUID index columns, matching the view columns
        // declared just below.
        selectSqlBuilder.addColumns(joinIndexCols);
        selectSqlBuilder.addColumns(joinIndexGuidCols);
        
        // View index columns are numbered 0 to n-1, whichever member or vendor column feeds each
        // position.
        for (int i = 0; i < joinIndexCols.size(); i++){
            viewTable.addColumn(
                    AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(viewTable, i));
        }
        
        // GUID index view columns are declared under the same Record ID condition that put GUID
        // columns into the select list.
        if (joinForm.containsField(CoreField.RECORD_ID.id())) {
            for (int i = 0; i < joinIndexGuidCols.size(); i++){
                viewTable.addColumn(
                        AttachmentDetailSQLConvertor.convertToJoinMapIndexGuidColumn(viewTable, i));
            }
        }
        
        // For a JOIN form with a GUID field and vendor forms, add the GUID join columns of each vendor form to the T (join table)
        if ((joinForm.containsField(CoreField.RECORD_ID.id()) && joinForm.getVendorSourcesCount() > 0 )) {
            
            // for base forms
            if (memberA instanceof JoinForm) {
                // A nested join member contributes one GUID join column per vendor source, a
                // vendor member a single GUID base column; a regular member adds none.
                selectSqlBuilder.addColumns(MainDataTableSQLConvertor.convertToJoinGuidJoinColumns(primaryTable, ((JoinForm)memberA).getVendorSourcesCount()));
            } else if (memberA instanceof VendorForm) {
                selectSqlBuilder.addColumn(MainDataTableSQLConvertor.convertToJoinGuidBaseColumn(primaryTable));
            }
            
            if (memberB instanceof JoinForm) {
                selectSqlBuilder.addColumns(MainDataTableSQLConvertor.convertToJoinGuidJoinColumns(secondaryTable, ((JoinForm)memberB).getVendorSourcesCount()));
            } else if (memberB instanceof VendorForm) {
                selectSqlBuilder.addColumn(MainDataTableSQLConvertor.convertToJoinGuidBaseColumn(secondaryTable));
            }
            
            // The view declares as many GUID join columns as the join's own vendor source count,
            // which has to equal the total the members supplied above for the positions to line
            // up.
            viewTable.addColumns(MainDataTableSQLConvertor.convertToJoinGuidJoinColumns(viewTable, joinForm.getVendorSourcesCount()));
        }
        
        // Dynamic group fields are handled last, so their CTV columns follow all other columns in
        // both lists.
        for(Field dynamicField : dynamicFields)
        {
            JoinFieldMapping fm = (JoinFieldMapping) dynamicField.getFieldMap();
            Table baseFormTable = fm.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY ? primaryTable : secondaryTable;

            int baseFieldId = fm.getFieldId();

            viewTable.addColumn(MainDataTableSQLConvertor.convertToCTVFieldColumn(viewTable, dynamicField.getId()));
            selectSqlBuilder.addColumn(MainDataTableSQLConvertor.convertToCTVFieldColumn(baseFormTable, baseFieldId));
        }
        
        return createViewSqlBuilder.generateSQL(this.sqlHelper);
    }
    
    /**
     * Gets the number of join entry id columns for the join form. 
     * @param joinForm
     * @return the primary and secondary counts, or null if the member forms cannot be resolved
     */
    private int [] getJoinIndexColumns(JoinForm joinForm) throws ARException
    {
        // Repeats the index column loops of buildCreateTViewSQL without GUID columns, only to
        // count them; the column objects are discarded.
        int[] numJoinIdxCols = new int[2];
        
        Form memberA = joinForm.getMemberA();
        Form memberB = joinForm.getMemberB();
        
        // Members can be unset on a form loaded without base information; the form is reloaded by
        // id with base form info attached, and null is returned if a member is still unset.
        if (memberA == null || memberB == null){
            //important we get the display properties so we get the fieldMaps as well.
            //fieldMaps are required for the join index groups in view forms.
            joinForm = (JoinForm)formRepository.getFormWithDisplayProperties(joinForm.getId());
            formRepository.setJoinFormWithBaseFormInfo(joinForm);
            memberA = joinForm.getMemberA();
            memberB = joinForm.getMemberB();
            if (memberA == null || memberB == null) return null; 
        }
        
        // The aliases only shape the discarded column objects; the counts do not depend on them.
        Table primaryTable = MainDataTableSQLConvertor.convertToTable(joinForm.getMemberA().getId(),AR_PRIMARY_BASE_ALIAS);
        Table secondaryTable = MainDataTableSQLConvertor.convertToTable(joinForm.getMemberB().getId(),AR_SECONDARY_BASE_ALIAS);
        
        int numPrimaryForms = joinForm.getMemberACount();
        int numSecondaryForms = joinForm.getMemberBCount();
        List<Column> joinIndexCols = new ArrayList<>();
        
        for (int i = 0; i < numPrimaryForms; i++ )
        {
            if (memberA instanceof JoinForm){
                if (i == 0 && ((JoinForm)memberA).getVendorSourcesCount() > 0){
                    List<Column> vendorCols = addJoinVendorEntryColumns((JoinForm)memberA, primaryTable, CoreField.REQUEST_ID.id(), i, false);
                    i = i + (((JoinForm)memberA).getVendorSourcesCount());
                    joinIndexCols.addAll(vendorCols);                    
                } else {
                    joinIndexCols.add(AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(primaryTable, i));
                }
            } else if (memberA instanceof VendorForm){
                joinIndexCols.addAll(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(memberA.getId(), i, memberA.getField(CoreField.REQUEST_ID.id()), primaryTable , this.sqlHelper));                
            } else {
                joinIndexCols.add(MainDataTableSQLConvertor.convertToFieldColumn(primaryTable, CoreField.REQUEST_ID.id()));
            }
        }
        
        numJoinIdxCols[0] += joinIndexCols.size();
        
        for (int i = 0; i < numSecondaryForms; i++ )
        {
            if (memberB instanceof JoinForm){
                if (i == 0 && ((JoinForm)memberB).getVendorSourcesCount() > 0){
                    List<Column> vendorCols = addJoinVendorEntryColumns((JoinForm)memberB, secondaryTable, CoreField.REQUEST_ID.id(), i, false);
                    i = i + (((JoinForm)memberB).getVendorSourcesCount());
                    joinIndexCols.addAll(vendorCols);                    
                } else {
                    joinIndexCols.add(AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(secondaryTable, i));
                }
            } else if (memberB instanceof VendorForm){
                joinIndexCols.addAll(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(memberB.getId(), i, memberB.getField(CoreField.REQUEST_ID.id()), secondaryTable , this.sqlHelper));                
            } else {
                joinIndexCols.add(MainDataTableSQLConvertor.convertToFieldColumn(secondaryTable, CoreField.REQUEST_ID.id()));
            }
        }
        
        // Example: if member A yields 2 columns and member B 1, the result is {2, 1}.
        numJoinIdxCols[1] += joinIndexCols.size() - numJoinIdxCols[0];
        
        return numJoinIdxCols;
        
    }
    
    /**
     * Builds the join index column(s) taken from the base forms of a member join form.
     * @param joinForm the member join form
     * @param table
     * @param fieldId the original field id from the join definition - should point to the request id of the base form
     * @param index position of the first column in the join entry id list
     * @param guidCol whether GUID index columns are built instead of entry id index columns
     * @return
     */
    private List<Column> addJoinVendorEntryColumns(JoinForm joinForm, Table table, int fieldId, int index, boolean guidCol){
        // Walks one level into a member join: its side A, then its side B, each contributing
        // vendor index columns, one entry id index column, or one GUID index column.
        List<Column> tableCols = new ArrayList<>();
        Form memberA = joinForm.getMemberA();
                
        // A nested join on side A with vendor sources adds columns for each of its vendor sources,
        // all positioned at index.
        if (memberA instanceof JoinForm && ((JoinForm)memberA).getVendorSourcesCount() > 0){
            //use the affected fields to capture the vendor columns and baseform columns of a join
            for (VendorQuerySource vqs : ((JoinForm)memberA).getVendorSources()){                
                tableCols.addAll(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(vqs.getForm().getId(),index, vqs.getForm().getField(fieldId), table, this.sqlHelper));
            }
        } else if (memberA instanceof VendorForm){              
            tableCols.addAll(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(memberA.getId(),index, memberA.getField(fieldId), table , this.sqlHelper));            
        } else if (!guidCol) {
            tableCols.add(AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(table, index));
        } else if (joinForm.containsField(CoreField.RECORD_ID.id())) {
            tableCols.add(AttachmentDetailSQLConvertor.convertToJoinMapIndexGuidColumn(table, index));
        }
        
        Form memberB = joinForm.getMemberB();
        
        if (memberB instanceof JoinForm && ((JoinForm)memberB).getVendorSourcesCount() > 0){
            //use the affected fields to capture the vendor columns and baseform columns of a join
            for (VendorQuerySource vqs : ((JoinForm)memberB).getVendorSources()){                
                // Side B positions continue after side A's output. Example: index 0 and two
                // columns from side A start side B at position 2.
                tableCols.addAll(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(vqs.getForm().getId(),index + tableCols.size(), vqs.getForm().getField(fieldId), table, this.sqlHelper));
            }
        } else if (memberB instanceof VendorForm){
            tableCols.addAll(MainDataTableSQLConvertor.convertToVendorJoinMapIndexColumns(memberB.getId(),index + tableCols.size(), memberB.getField(fieldId), table, this.sqlHelper));            
        } else if (!guidCol) {
            tableCols.add(AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(table, index + tableCols.size()));
        } else if (joinForm.containsField(CoreField.RECORD_ID.id())) {
            tableCols.add(AttachmentDetailSQLConvertor.convertToJoinMapIndexGuidColumn(table, index + tableCols.size()));
        }
        return tableCols;
    }
    
    private String buildCreateHViewSQL(final JoinForm joinForm)
    {
        //get the H table
        Table historyTable = HistoryTableSQLConvertor.convertToTable(joinForm.getId());
        
        // Called only after hasStatusHistoryView returned true, so the status history field exists
        // and its mapping is a JoinFieldMapping.
        Field shField = joinForm.getField(CoreField.STATUS_HISTORY.id());
        
        JoinMapIndex shFieldIndex = ((JoinFieldMapping)shField.getFieldMap()).getIndex();
        Table baseHTable;
        
        // The view copies the history table of the member that status history maps to, selecting
        // all its columns as they are.
        if (shFieldIndex == JoinMapIndex.PRIMARY){
            baseHTable = HistoryTableSQLConvertor.convertToTable(joinForm.getMemberA().getId());    
        } else {
            baseHTable = HistoryTableSQLConvertor.convertToTable(joinForm.getMemberB().getId());
        }
        
        SelectSqlBuilder selectSqlBuilder = super.sqlBuilderFactory.getSelectSqlBuilder();

        selectSqlBuilder.addFromTable(baseHTable);
        selectSqlBuilder.addAllColumns();

        
        // Create the view
        CreateViewSqlBuilder createViewSqlBuilder = super.sqlBuilderFactory.getCreateViewSqlBuilder();

        createViewSqlBuilder.setView(historyTable);
        createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);
        
        return createViewSqlBuilder.generateSQL(this.sqlHelper);
    }
    
    /**
     * get the source table(s) for the B join view
     * @param tView
     * @param primaryBaseBView
     * @param secondaryBaseBViewTable
     * @param numBaseA
     * @param numBaseB
     * @param isOuterJoinBTables
     * @return
     */
    private List<Table> getBViewSourceTables(Table tView, Table primaryBaseBView, Table secondaryBaseBViewTable, 
					 int numBaseA, int numBaseB,
					 boolean isOuterJoinBTables)
    {
        List<Table> returnTables = new ArrayList<>(2);

	// Outer case: the primary base table stands alone in the FROM list and the data view is
	// left-joined to the secondary one, matched on index columns after member A's count. Example:
	// numBaseA 2 and numBaseB 1 give data view index column 2 equal to the secondary base Request
	// ID.
	if ( isOuterJoinBTables ) {
	    returnTables.add(primaryBaseBView);
	    returnTables.add(new LeftJoinTable(tView, 
					       secondaryBaseBViewTable, 
					       getBViewJoinCriteria(tView, secondaryBaseBViewTable, numBaseB, numBaseA ) ));
	} else {
	    returnTables.add(tView);
	    // Otherwise every present table is listed and all matching lives in the WHERE criteria; a
	    // null base table means nothing required that side.
	    if ( primaryBaseBView != null ) returnTables.add(primaryBaseBView);
	    if ( secondaryBaseBViewTable != null ) returnTables.add(secondaryBaseBViewTable);
	}

        return returnTables;
    }

    /**
     * get the source table(s) for the L join view
     * @param tView
     * @param primaryBaseLView
     * @param secondaryBaseLViewTable
     * @param numBaseA
     * @param numBaseB
     * @param isOuterJoinBTables
     * @return
     */
    private List<Table> getLViewSourceTables(Table tView, Table primaryBaseLView, Table secondaryBaseLViewTable,
					     int numBaseA, int numBaseB, boolean isOuterJoinBTables )
    {
        List<Table> returnTables = new ArrayList<>(2);

	// Same layout as the attachment sources, with the localized index conditions in the left join.
	if ( isOuterJoinBTables ) {
	    returnTables.add(primaryBaseLView);
	    returnTables.add(new LeftJoinTable(tView, 
					       secondaryBaseLViewTable, 
					       getLViewJoinCriteria(tView, secondaryBaseLViewTable, numBaseB, numBaseA ) ));
	} else {
	    returnTables.add(tView);

	    if ( primaryBaseLView != null ) returnTables.add(primaryBaseLView);
	    if ( secondaryBaseLViewTable != null ) returnTables.add(secondaryBaseLViewTable);
	}
	
	return returnTables;
    }
    
    /**
     * get the source tables for the join view
     * @param tView
     * @param bView
     * @return
     */
    private List<Table> getUserFriendlyViewSourceTables(Table tView, Table bView, int numBases, int startIndex)
    {
        List<Table> returnTables = new ArrayList<>(2);

        // The data view comes first, followed by its left join to the attachment view on the index
        // conditions from getBViewJoinCriteria.
        returnTables.add(tView);
        returnTables.add(new LeftJoinTable(tView, 
                                           bView, 
                                           getBViewJoinCriteria(tView, bView, numBases, startIndex)));
        
        return returnTables;
    }

    /**
     * get the source tables for the join view of localized character field values
     * @param tView
     * @param lView
     * @return
     */
    private List<Table> getUserFriendlyViewSourceTablesForLocalizedCharFields(Table tView, Table lView, int numBases, int startIndex)
    {
        List<Table> returnTables = new ArrayList<>(2);

        // The data view comes first, followed by its left join to the localized view on the index
        // conditions from getLViewJoinCriteria.
        returnTables.add(tView);
        returnTables.add(new LeftJoinTable(tView,
                lView,
                getLViewJoinCriteria(tView, lView, numBases, startIndex)));

        return returnTables;
    }

    /**
     * get the source tables for the join view of localized character field values and attachments
     * @param tView
     * @param bView
     * @param numBases
     * @param startIndex
     * @return List of LeftJoinTable for bView and lView
     */
    private List<Table> getUserFriendlyViewSourceTablesForLocalizedCharFieldsAndAttachments(Table tView, Table bView, Table lView, int numBases, int startIndex)
    {
        List<Table> returnTables = new ArrayList<>(3);

        // Both left joins start from the data view, each with its own index condition; the
        // attachment join is listed before the localized one.
        returnTables.add(tView);
        returnTables.add(new LeftJoinTable(tView,
                bView,
                getBViewJoinCriteria(tView, bView, numBases, startIndex)));
        returnTables.add(new LeftJoinTable(tView,
                lView,
                getLViewJoinCriteria(tView, lView, numBases, startIndex)));

        return returnTables;
    }

    /**
     * get the join condition for the table B views
     * t.join_index_id_0 = b1.index
        AND t.join_index_id_1 = b2.index
        AND t.join_index_id_2 = b2.index 
     * @param tView
     * @param baseBView
     * @param numBaseForms
     * @param startIndex
     * @return
     */
    private Criteria getBViewJoinCriteria(Table tView, Table baseBView, int numBaseForms, int startIndex)
    {
    		Criteria joinCriteria = null;
        
    		// With more than one base form every index column pair is ANDed, offset by startIndex
    		// on the data view side and from 0 on the base side. Example: numBaseForms 2,
    		// startIndex 1 give t index 1 = base index 0 AND t index 2 = base index 1.
    		if (numBaseForms > 1){
	    	    
        		for (int i = 0; i < numBaseForms; i++){
        		    
        		    Operand leftOperand = new ColumnOperand(AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(tView, (startIndex + i)));
        		    Operand rightOperand = new ColumnOperand(AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(baseBView, i));
        		    Criteria relCriteria = new RelationalCriteria(RelationalOperator.EQUAL, leftOperand, rightOperand);
        		    
        		    if (joinCriteria == null){
        		        joinCriteria =  relCriteria;
        		    } else {
        		        joinCriteria = new BinaryLogicalCriteria(joinCriteria, relCriteria, BinaryLogicalOperator.AND);
        		    }
        		}
        		
        		return joinCriteria;
        		
    	    } else {
    	        
        		// One base form, or zero, is matched by its Request ID instead of an index column.
        		// Example: startIndex 2 gives data view index column 2 equal to the base table's
        		// Request ID.
        		Operand leftOperand = new ColumnOperand(AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(tView, startIndex));
        		Operand rightOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToFieldColumn(baseBView, CoreField.REQUEST_ID.id()));
        		joinCriteria = new RelationalCriteria(RelationalOperator.EQUAL, leftOperand, rightOperand);
        		
        		return joinCriteria;
    	    }
    }

    /**
     * get the join condition for the table L views
     * t.join_index_id_0 = l1.index
     AND t.join_index_id_1 = l2.index
     AND t.join_index_id_2 = l2.index
     * @param tView
     * @param baseLView
     * @param numBaseForms
     * @param startIndex
     * @return
     */
    private Criteria getLViewJoinCriteria(Table tView, Table baseLView, int numBaseForms, int startIndex)
    {
        Criteria joinCriteria = null;

        // Same shape as the attachment criteria, but both sides' columns come from the localized
        // value convertor.
        if (numBaseForms > 1){

            for (int i = 0; i < numBaseForms; i++){

                Operand leftOperand = new ColumnOperand(LocalizedValueTableSQLConverter.convertToJoinMapIndexColumn(tView, (startIndex + i)));
                Operand rightOperand = new ColumnOperand(LocalizedValueTableSQLConverter.convertToJoinMapIndexColumn(baseLView, i));
                Criteria relCriteria = new RelationalCriteria(RelationalOperator.EQUAL, leftOperand, rightOperand);

                if (joinCriteria == null){
                    joinCriteria = relCriteria;
                } else {
                    joinCriteria = new BinaryLogicalCriteria(joinCriteria, relCriteria, BinaryLogicalOperator.AND);
                }
            }

            return joinCriteria;

        } else {

            // Single base form: the data view's index column at startIndex is matched against the
            // localized table's Request ID.
            Operand leftOperand = new ColumnOperand(LocalizedValueTableSQLConverter.convertToJoinMapIndexColumn(tView, startIndex));
            Operand rightOperand = new ColumnOperand(LocalizedValueTableSQLConverter.convertToFieldColumn(baseLView, CoreField.REQUEST_ID.id()));
            joinCriteria = new RelationalCriteria(RelationalOperator.EQUAL, leftOperand, rightOperand);

            return joinCriteria;
        }
    }

    /**
     * Gets the join condition for the table B views, with GUID
     * t.JOIN_GUID_JOIN_0 = b1.JOIN_GUID_BASE
     AND  t.JOIN_GUID_JOIN_1 = b2.JOIN_GUID_BASE
     AND  t.JOIN_GUID_JOIN_1 = b2.JOIN_GUID_JOIN_0
     * @param tView
     * @param baseBView
     * @param isBaseJoin
     * @param numBaseVendorForms
     * @param startIndex
     * @return
     */
    private Criteria getBViewJoinCriteriaWithGUID(Table tView, Table baseBView, boolean isBaseJoin, int numBaseVendorForms, int startIndex)
    {
        // Returns null when the side has no vendor forms, so callers only AND what exists.
        if (numBaseVendorForms <= 0) {
            return null;
        }
        
        Criteria joinGUIDCriteria = null;
        
        if (isBaseJoin) {
            // Base is a join form, so we see if 1st base matches combined join base
            for (int i = 0; i < numBaseVendorForms; i++) {
                
                // Example: numBaseVendorForms 2 and startIndex 1 give t GUID join 1 = base GUID
                // join 0 AND t GUID join 2 = base GUID join 1.
                Operand leftOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToJoinGuidJoinColumn(tView, (startIndex + i)));
                Operand rightOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToJoinGuidJoinColumn(baseBView, i));
                Criteria relCriteria = new RelationalCriteria(RelationalOperator.EQUAL, leftOperand, rightOperand);

                if (joinGUIDCriteria == null) {
                    joinGUIDCriteria = relCriteria;
                } else {
                    joinGUIDCriteria = new BinaryLogicalCriteria(joinGUIDCriteria, relCriteria, BinaryLogicalOperator.AND);
                }
            }
            return joinGUIDCriteria;    
        } else {
            // base is a vendor only, so we'd compare:  joinA.JOIN_GUID_JOIN_0 = vendorB.JOIN_GUID_BASE
            Operand leftOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToJoinGuidJoinColumn(tView, startIndex));
            Operand rightOperand = new ColumnOperand(MainDataTableSQLConvertor.convertToJoinGuidBaseColumn(baseBView));
            joinGUIDCriteria = new RelationalCriteria(RelationalOperator.EQUAL, leftOperand, rightOperand);
            return joinGUIDCriteria;
        }
    }
    
    private Criteria getBViewJoinCriteria(Table tView, Table primaryBaseBView, Table secondaryBaseBView, 
					  int numBaseA, int numBaseB, boolean isOuterJoinBTable)
    {
    	Criteria joinCriteria = null;
        
    	// In the outer case the secondary condition already sits in the left join built by
    	// getBViewSourceTables, so only the primary one goes to WHERE.
    	if ( isOuterJoinBTable )
    	{
	    joinCriteria = getBViewJoinCriteria(tView, primaryBaseBView, numBaseA, 0);
	}
	else
	{
	    // A side is skipped when its base table was never created; with both absent the result is
	    // null, meaning no WHERE criteria.
	    if (primaryBaseBView != null) {
	    	joinCriteria = getBViewJoinCriteria(tView, primaryBaseBView, numBaseA, 0);
	    }
	    if (secondaryBaseBView != null) {
		// Secondary index columns start after member A's count on the data view side.
		Criteria criteria = getBViewJoinCriteria(tView, secondaryBaseBView, numBaseB, numBaseA);
		if ( joinCriteria == null ) {
		    joinCriteria = criteria;
		}
		else
		{
		    joinCriteria = new BinaryLogicalCriteria(joinCriteria, 
							     criteria,
							     BinaryLogicalOperator.AND);
		}
	    }
	}

        return joinCriteria;
    }

    private Criteria getLViewJoinCriteria(Table tView, Table primaryBaseLView, Table secondaryBaseLView,
                                          int numBaseA, int numBaseB, boolean isOuterJoinBTable)
    {
        Criteria joinCriteria = null;

        if ( isOuterJoinBTable )
        {
            // As with the attachment criteria, the outer case keeps only the primary condition
            // here.
            joinCriteria = getLViewJoinCriteria(tView, primaryBaseLView, numBaseA, 0);
        }
        else
        {
            if (primaryBaseLView != null) {
                joinCriteria = getLViewJoinCriteria(tView, primaryBaseLView, numBaseA, 0);
            }
            if (secondaryBaseLView != null) {
                Criteria criteria = getLViewJoinCriteria(tView, secondaryBaseLView, numBaseB, numBaseA);
                if ( joinCriteria == null ) {
                    joinCriteria = criteria;
                }
                else
                {
                    joinCriteria = new BinaryLogicalCriteria(joinCriteria,
                            criteria,
                            BinaryLogicalOperator.AND);
                }
            }
        }

        // the locale from the leaf table alias of the join has to match
        if (primaryBaseLView != null && secondaryBaseLView != null) {
            // The locale check is added in the outer case too, so localized rows of both members
            // pair only when their locales match.
            Operand rightLocaleOperand = new ColumnOperand(LocalizedValueTableSQLConverter.convertToFieldColumn(primaryBaseLView, ReservedFieldId.CORE_LOCALE.id()));
            Operand leftLocaleOperand = new ColumnOperand(LocalizedValueTableSQLConverter.convertToFieldColumn(secondaryBaseLView, ReservedFieldId.CORE_LOCALE.id()));
            Criteria localeJoinCriteria = new RelationalCriteria(RelationalOperator.EQUAL, rightLocaleOperand, leftLocaleOperand);

            joinCriteria = new BinaryLogicalCriteria(joinCriteria,
                    localeJoinCriteria,
                    BinaryLogicalOperator.AND);
        }
        return joinCriteria;
    }

    private Criteria getBViewJoinCriteriaWithGUID(Table tView, Table primaryBaseBView, Table secondaryBaseBView, 
                    int numBaseAVendor, int numBaseBVendor, boolean isBaseAJoin, boolean isBaseBJoin, boolean isOuterJoinBTable)
    {
        Criteria joinCriteria = null;
        
        // The outer case uses only the primary side; otherwise a side counts only when its base
        // table exists and it has vendor forms, and side B's GUID columns start after side A's
        // vendor count.
        if (isOuterJoinBTable) {
            joinCriteria = getBViewJoinCriteriaWithGUID(tView, primaryBaseBView, isBaseAJoin, numBaseAVendor, 0);
        } else {
            if (primaryBaseBView != null && numBaseAVendor > 0) {
                joinCriteria = getBViewJoinCriteriaWithGUID(tView, primaryBaseBView, isBaseAJoin, numBaseAVendor, 0);
            }
            if (secondaryBaseBView != null && numBaseBVendor > 0) {
                Criteria criteria = getBViewJoinCriteriaWithGUID(tView, secondaryBaseBView, isBaseBJoin, numBaseBVendor, numBaseAVendor);
                
                if (joinCriteria == null) {
                    joinCriteria = criteria;
                } else {
                    joinCriteria = new BinaryLogicalCriteria(joinCriteria, 
                                                         criteria,
                                                         BinaryLogicalOperator.AND);    
                }
            }
        }
        
        return joinCriteria;
    }

    /**
     * Builds the attachment detail view - BV<FormID>.  It is a join between
     * main data table (T) and attachment detail table B<FormID>A. 
     */
    private String buildCreateBViewSQL(final JoinForm joinForm, final List<AttachmentField> attachmentFields, int[] numEntryIds, int[] numJoinGuidCols)
    {
        int formID = joinForm.getId();
        
        // Aliases t and b separate the data view from the new attachment view within one
        // statement.
        Table tView = MainDataTableSQLConvertor.convertToTable(formID, "t");
        Table bView = AttachmentDetailSQLConvertor.convertToTable(formID, "b");

        CreateViewSqlBuilder createViewSqlBuilder = 
          sqlBuilderFactory.getCreateViewSqlBuilder();
        createViewSqlBuilder.setView(bView);

        SelectSqlBuilder selectSqlBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();
        createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);
        
        // Request ID and index columns are copied from the data view, so the attachment view can
        // be joined back on them by getFormViewSourceTables.
        bView.addColumn(
          MainDataTableSQLConvertor.convertToFieldColumn(bView, CoreField.REQUEST_ID.id()));
        selectSqlBuilder.addColumn(
                MainDataTableSQLConvertor.convertToFieldColumn(tView, CoreField.REQUEST_ID.id()));
        
        // Zero slots fall back to the member counts.
        int numPrimaryForms = numEntryIds[0] > 0? numEntryIds[0] : joinForm.getMemberACount();
        int numSecondaryForms = numEntryIds[1] > 0 ? numEntryIds[1] : joinForm.getMemberBCount();
        int entryIdsCount = numPrimaryForms + numSecondaryForms;
        
        for (int i = 0; i < entryIdsCount; i++){
            bView.addColumn( AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(bView,i));
            selectSqlBuilder.addColumn( AttachmentDetailSQLConvertor.convertToJoinMapIndexColumn(tView,i));
        }
        
        // GUID index columns, only when the join form and both members have a GUID field
        if (joinForm.containsField(CoreField.RECORD_ID.id()) && 
                        joinForm.getMemberA().getField(CoreField.RECORD_ID.id()) != null &&
                        joinForm.getMemberB().getField(CoreField.RECORD_ID.id()) != null) {
            for (int i = 0; i < entryIdsCount; i++){
                bView.addColumn( AttachmentDetailSQLConvertor.convertToJoinMapIndexGuidColumn(bView,i));
                selectSqlBuilder.addColumn( AttachmentDetailSQLConvertor.convertToJoinMapIndexGuidColumn(tView,i));
            }    
        }
        

        Table primaryBaseBView = null;
        Table secondaryBaseView = null;
        Table baseBTable = null;

        // Each join-mapped attachment gets metadata columns named for its join field id, filled
        // from the base attachment detail table's columns for the base field id.
        for(AttachmentField attField : attachmentFields) {
            if(!(attField.getFieldMap() instanceof JoinFieldMapping)) {
                continue;
            }

            bView.addColumns(AttachmentDetailSQLConvertor.convertToFieldMetadataColumns(bView,  attField.getId()));

            JoinFieldMapping fm = (JoinFieldMapping) attField.getFieldMap();
            int baseFieldId = fm.getFieldId();

            // PRIMARY mappings read from member A's table under b1, others from member B's under
            // b2; each side's table is created on first use and then shared.
            if (fm.getIndex() == JoinMapIndex.PRIMARY){
                primaryBaseBView = createPrimaryBaseBView(primaryBaseBView, joinForm);
                baseBTable = primaryBaseBView;
            } else {
                secondaryBaseView = createSecondaryBaseView(secondaryBaseView, joinForm);
                baseBTable = secondaryBaseView;
            }

            selectSqlBuilder.addColumns(AttachmentDetailSQLConvertor.convertToFieldMetadataColumns(baseBTable, baseFieldId));
        }
        
        Form memberA = joinForm.getMemberA();
        Form memberB = joinForm.getMemberB();

        int numPrimaryVendorForms = 0;
        int numSecondaryVendorForms = 0;
        boolean baseAJoin = false;
        boolean baseBJoin = false;
        
        // For a JOIN form with a GUID field and vendor forms, add the GUID join columns of each vendor form to the B view
        if ((joinForm.containsField(CoreField.RECORD_ID.id()) && joinForm.getVendorSourcesCount() > 0 )) {
            
            // for base forms
            if (memberA instanceof JoinForm) {
                // Vendor GUID columns can create a side's base attachment table even when no
                // attachment maps to it, which also pulls that table into the FROM list and the
                // criteria.
                primaryBaseBView = createPrimaryBaseBView(primaryBaseBView, joinForm);
                selectSqlBuilder.addColumns(MainDataTableSQLConvertor.convertToJoinGuidJoinColumns(primaryBaseBView, ((JoinForm)memberA).getVendorSourcesCount()));
                numPrimaryVendorForms = ((JoinForm)memberA).getVendorSourcesCount();
                baseAJoin = true;       
            } else if (memberA instanceof VendorForm) {
                primaryBaseBView = createPrimaryBaseBView(primaryBaseBView, joinForm);
                selectSqlBuilder.addColumn(MainDataTableSQLConvertor.convertToJoinGuidBaseColumn(primaryBaseBView));
                // A vendor member counts as one vendor form for the GUID criteria.
                numPrimaryVendorForms = 1; 
            }
            
            
            if (memberB instanceof JoinForm) {
                secondaryBaseView = createSecondaryBaseView(secondaryBaseView, joinForm);
                selectSqlBuilder.addColumns(MainDataTableSQLConvertor.convertToJoinGuidJoinColumns(secondaryBaseView, ((JoinForm)memberB).getVendorSourcesCount()));
                numSecondaryVendorForms = ((JoinForm)memberB).getVendorSourcesCount();
                baseBJoin = true;
            } else if (memberB instanceof VendorForm) {
                secondaryBaseView = createSecondaryBaseView(secondaryBaseView, joinForm);
                selectSqlBuilder.addColumn(MainDataTableSQLConvertor.convertToJoinGuidBaseColumn(secondaryBaseView));
                numSecondaryVendorForms = 1;
            }
            
            bView.addColumns(MainDataTableSQLConvertor.convertToJoinGuidJoinColumns(bView, joinForm.getVendorSourcesCount()));
            
        }

        // The outer FROM layout is used only for an outer join with base tables on both sides;
        // with one side the plain listing and WHERE criteria apply.
        boolean doesCreateOuterJoinBTable = joinForm.getJoinOption() == JoinOption.OUTER &&
	    primaryBaseBView != null && secondaryBaseView != null; 
    				
	selectSqlBuilder.addFromTables(getBViewSourceTables(tView, primaryBaseBView, secondaryBaseView, numPrimaryForms, numSecondaryForms, doesCreateOuterJoinBTable ) );

        // GUID criteria are only built when the join has a Record ID field, and are ANDed after
        // the index criteria when both exist.
        Criteria joinGUIDCriteria  = null;
        if (joinForm.containsField(CoreField.RECORD_ID.id())) {
            joinGUIDCriteria = getBViewJoinCriteriaWithGUID(tView, primaryBaseBView, secondaryBaseView, numPrimaryVendorForms, numSecondaryVendorForms, baseAJoin, baseBJoin, doesCreateOuterJoinBTable);
        }
        
	Criteria joinCriteria = getBViewJoinCriteria(tView, primaryBaseBView, secondaryBaseView, numPrimaryForms, numSecondaryForms, doesCreateOuterJoinBTable );
        
        if(joinCriteria != null && joinGUIDCriteria != null) {
            joinCriteria = new BinaryLogicalCriteria(joinCriteria, joinGUIDCriteria, BinaryLogicalOperator.AND); 
        }
        
        // With no base tables both criteria are null and the view selects from the data view
        // alone, without a WHERE clause.
        selectSqlBuilder.setCriteria(joinCriteria);
        
        return createViewSqlBuilder.generateSQL(this.sqlHelper);
    }

    /**
     * Builds the localized character values view - LV<FormID>.  It is a join between
     * main data table (T) and localized character values table L<FormID>.
     *
     * @param joinForm
     * @param localizedCharFields
     * @param numEntryIds
     * @return
     */
    private String buildCreateLViewSQL(final JoinForm joinForm, final List<CharacterField> localizedCharFields, int[] numEntryIds, int[] numJoinGuidCols)
    {
        int formID = joinForm.getId();

        // Same structure as the attachment view, with aliases t and l and member localized tables
        // under l1 and l2.
        Table tView = MainDataTableSQLConvertor.convertToTable(formID, "t");
        Table lView = LocalizedValueTableSQLConverter.convertToTable(formID, "l");

        CreateViewSqlBuilder createViewSqlBuilder =
            sqlBuilderFactory.getCreateViewSqlBuilder();
        createViewSqlBuilder.setView(lView);

        SelectSqlBuilder selectSqlBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();
        createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);

        lView.addColumn(
            MainDataTableSQLConvertor.convertToFieldColumn(lView, CoreField.REQUEST_ID.id()));
        selectSqlBuilder.addColumn(
            MainDataTableSQLConvertor.convertToFieldColumn(tView, CoreField.REQUEST_ID.id()));

        int numPrimaryForms = numEntryIds[0] > 0? numEntryIds[0] : joinForm.getMemberACount();
        int numSecondaryForms = numEntryIds[1] > 0 ? numEntryIds[1] : joinForm.getMemberBCount();
        int entryIdsCount = numPrimaryForms + numSecondaryForms;

        for (int i = 0; i < entryIdsCount; i++){
            lView.addColumn( LocalizedValueTableSQLConverter.convertToJoinMapIndexColumn(lView,i));
            selectSqlBuilder.addColumn( LocalizedValueTableSQLConverter.convertToJoinMapIndexColumn(tView,i));
        }

        // GUID index columns, only when the join form and both members have a GUID field
        if (joinForm.containsField(CoreField.RECORD_ID.id()) &&
                joinForm.getMemberA().getField(CoreField.RECORD_ID.id()) != null &&
                joinForm.getMemberB().getField(CoreField.RECORD_ID.id()) != null) {
            for (int i = 0; i < entryIdsCount; i++){
                lView.addColumn( LocalizedValueTableSQLConverter.convertToJoinMapIndexGuidColumn(lView,i));
                selectSqlBuilder.addColumn( LocalizedValueTableSQLConverter.convertToJoinMapIndexGuidColumn(tView,i));
            }
        }

        Table primaryBaseLView = null;
        Table secondaryBaseLView = null;
        Table tableToGetLocale = null;


        // Each localized field gets a column named by its join field id, filled from the base
        // localized table's column for the base field id.
        for(CharacterField localizedCharField : localizedCharFields) {
            if(!(localizedCharField.getFieldMap() instanceof JoinFieldMapping)) {
                continue;
            }

            lView.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(lView, localizedCharField.getId()));

            JoinFieldMapping fm = (JoinFieldMapping) localizedCharField.getFieldMap();
            int baseFieldId = fm.getFieldId();
            Table baseLTable;

            // the first base table encountered provides the locale column
            if (fm.getIndex() == JoinMapIndex.PRIMARY){
                primaryBaseLView = createPrimaryLocalizedCharBaseView(primaryBaseLView, joinForm);
                baseLTable = primaryBaseLView;
                if (tableToGetLocale == null) {
                    tableToGetLocale = primaryBaseLView;
                }
            } else {
                secondaryBaseLView = createSecondaryLocalizedCharBaseView(secondaryBaseLView, joinForm);
                baseLTable = secondaryBaseLView;
                if (tableToGetLocale == null) {
                    tableToGetLocale = secondaryBaseLView;
                }
            }

            selectSqlBuilder.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(baseLTable, baseFieldId));
        }
        //if localized character fields exist
        if (localizedCharFields != null && localizedCharFields.size() > 0) {
            lView.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(lView, ReservedFieldId.CORE_LOCALE.id()));
            selectSqlBuilder.addColumn(MainDataTableSQLConvertor.convertToFieldColumn(tableToGetLocale, ReservedFieldId.CORE_LOCALE.id()));
        }

        // No vendor GUID columns are used for the localized view, therefore those params are 0
        int numPrimaryVendorForms = 0;
        int numSecondaryVendorForms = 0;
        boolean baseAJoin = false;
        boolean baseBJoin = false;

        // Outer layout only when both base localized tables exist.
        boolean doesCreateOuterJoinBTable = joinForm.getJoinOption() == JoinOption.OUTER &&
                primaryBaseLView != null && secondaryBaseLView != null;

        selectSqlBuilder.addFromTables(getLViewSourceTables(
                tView, primaryBaseLView, secondaryBaseLView, numPrimaryForms, numSecondaryForms, doesCreateOuterJoinBTable ) );

        Criteria joinGUIDCriteria  = null;
        if (joinForm.containsField(CoreField.RECORD_ID.id())) {
            // With both vendor counts at 0 this call yields null on every path, so the localized
            // view is matched on index columns and locale only.
            joinGUIDCriteria = getBViewJoinCriteriaWithGUID(tView, primaryBaseLView, secondaryBaseLView, numPrimaryVendorForms, numSecondaryVendorForms, baseAJoin, baseBJoin, doesCreateOuterJoinBTable);
        }

        Criteria joinCriteria = getLViewJoinCriteria(tView, primaryBaseLView, secondaryBaseLView, numPrimaryForms, numSecondaryForms, doesCreateOuterJoinBTable );

        if(joinCriteria != null && joinGUIDCriteria != null) {
            joinCriteria = new BinaryLogicalCriteria(joinCriteria, joinGUIDCriteria, BinaryLogicalOperator.AND);
        }

        selectSqlBuilder.setCriteria(joinCriteria);

        return createViewSqlBuilder.generateSQL(this.sqlHelper);
    }

    /**
     * Creates member A's attachment detail table under b1 on first use; passing the current value
     * back returns the same object, so all fields of a side share one table and alias.
     */
    private Table createPrimaryBaseBView(Table primaryBaseBView, JoinForm joinForm){
        if (primaryBaseBView == null) {
            return AttachmentDetailSQLConvertor.convertToTable(joinForm.getMemberA().getId(), AR_PRIMARY_BASE_ALIAS);
        }
        return primaryBaseBView;
    }

    /**
     * Same lazy creation for member B's attachment detail table under b2.
     */
    private Table createSecondaryBaseView(Table secondaryBaseView, JoinForm joinForm){
        if (secondaryBaseView == null) {
            return AttachmentDetailSQLConvertor.convertToTable(joinForm.getMemberB().getId(), AR_SECONDARY_BASE_ALIAS);
        }
        return secondaryBaseView;
    }

    /**
     * Same lazy creation for member A's localized value table under l1.
     */
    private Table createPrimaryLocalizedCharBaseView(Table primaryBaseLView, JoinForm joinForm){
        if (primaryBaseLView == null) {
            return LocalizedValueTableSQLConverter.convertToTable(joinForm.getMemberA().getId(), AR_PRIMARY_LOCALIZED_CHAR_BASE_ALIAS);
        }
        return primaryBaseLView;
    }

    /**
     * Same lazy creation for member B's localized value table under l2.
     */
    private Table createSecondaryLocalizedCharBaseView(Table secondaryBaseView, JoinForm joinForm){
        if (secondaryBaseView == null) {
            return LocalizedValueTableSQLConverter.convertToTable(joinForm.getMemberB().getId(), AR_SECONDARY_LOCALIZED_CHAR_BASE_ALIAS);
        }
        return secondaryBaseView;
    }
    
    /**
     * Builds the attachment data view - BC<FormID><FieldID>.  It is a join between
     * the appropriate main data table and the attachment data table BC<FormID><FieldID>A.
     * 
     * This just gets all the columns.
     */
    private List<String> buildCreateBCViewSQL(final JoinForm joinForm, final List<AttachmentField> attachmentFields) throws ARException
    {       
        List<String> returnSQL = new ArrayList<>(attachmentFields.size());
        
        // One create builder is reused; setView and setSelectSqlBuilder replace its state each
        // iteration before generateSQL, so each statement holds only its own field.
        CreateViewSqlBuilder createViewSqlBuilder = 
                sqlBuilderFactory.getCreateViewSqlBuilder();
        
        int formID = joinForm.getId();
        int primaryFormId = joinForm.getMemberA().getId();
        int secondaryFormId = joinForm.getMemberB().getId();
        int attFieldId;
        int baseFormId;
        int baseFieldId;
        for ( AttachmentField attField : attachmentFields) 
        {
            if(!(attField.getFieldMap() instanceof JoinFieldMapping)) {
                continue;
            }

            attFieldId = attField.getId();
            JoinFieldMapping fm = (JoinFieldMapping) attField.getFieldMap();
            // The view is named for the join form and join field id and selects the entry id and
            // data columns of the base form's attachment data table for the base field id.
            baseFormId = fm.getIndex() == JoinMapIndex.PRIMARY ? primaryFormId : secondaryFormId;
            baseFieldId = fm.getFieldId();
            
            //This will exclude Join form with vendor attahment field
            if (!(joinForm.getVendorSourcesCount() > 0 && isVendorField(attFieldId, joinForm))) {
                Table viewTable = AttachmentDataTableSQLConvertor.convertToTable(formID, attFieldId);
                viewTable.addColumn(AttachmentDataTableSQLConvertor.convertToEntryIDColumn(formID,attFieldId));
                viewTable.addColumn(AttachmentDataTableSQLConvertor.convertToDataColumn(formID,attFieldId));
                createViewSqlBuilder.setView(viewTable);

                SelectSqlBuilder selectSqlBuilder = this.sqlBuilderFactory.getSelectSqlBuilder();
                createViewSqlBuilder.setSelectSqlBuilder(selectSqlBuilder);

                selectSqlBuilder.addColumn(
                                           AttachmentDataTableSQLConvertor.convertToEntryIDColumn(baseFormId, baseFieldId));
                selectSqlBuilder.addColumn(
                                           AttachmentDataTableSQLConvertor.convertToDataColumn(baseFormId, baseFieldId));
                selectSqlBuilder.addFromTable(
                                              AttachmentDataTableSQLConvertor.convertToTable(baseFormId, baseFieldId));
                returnSQL.add(createViewSqlBuilder.generateSQL(this.sqlHelper));
            }
        }
        
        return returnSQL;
    }  
    
    /**
     * Builds the SQL creating the vendor data tables of the vendor sources of the join form,
     * once per vendor source id
     */  
    private List<String> buildCreateVendorTablesSQL(JoinForm form)
    {   
        List<String> returnSQL = new ArrayList<>();
        
        //get a list of vendor sources from the join form
        List<VendorQuerySource> vendorSources = form.getVendorSources(); 
        
        // A null vendor source list yields an empty list.
        if (vendorSources !=null){   
        
        	FormDataTableBuilder vendorTableBuilder = new VendorFormDataTableBuilderImpl(sqlHelper, sqlBuilderFactory,this.dbOwner);
        
        	//loop through the source list                   
        	List<Integer> processedForms = new ArrayList<>(vendorSources.size());
        	for (VendorQuerySource vendorSource :  vendorSources) {
        		// Sources sharing an id are built once, the first occurrence deciding which form
        		// is used.
        		if (!processedForms.contains(vendorSource.getId())) {        	
        			//we need to create the table for that source & add sql into the list
        			returnSQL.addAll(((VendorFormDataTableBuilderImpl)vendorTableBuilder).buildCreateVendorDataTableSQL(vendorSource.getForm())); 
        			processedForms.add(vendorSource.getId());
        		}
        	}
        }
        
        return returnSQL;
       
    }
    
    private List<String> buildDeleteBCViewSQL(final JoinForm joinForm, final List<Field> deletedFields) throws ARException
    {   
        List<String> returnSQL = new ArrayList<>(1);
        
        DropViewSqlBuilder dropViewSqlBuilder = this.sqlBuilderFactory.getDropViewSqlBuilder();
        
        int formID = joinForm.getId();
        
        //for join forms, ALL the attachments have to be listed. Some may not be mapped in the local join definition
        //but may be mapped in the local overlays (which do appear on the displayed join from). In this case the local overlay
        //view has to be dropped
        int thisOverlayGroup = joinForm.getOverlayGroupId();
        // Overlay groups of the join are read so local fields of the other groups are considered
        // too.
        int[] overlayGroups = formRepository.getObjectOverlayGroups(formID);
        
        Collection<Field> fields = new HashSet<>();
        
        // Keyed by field id, so a later overlay field replaces a same-id field collected earlier;
        // the values are then merged into a HashSet with deletedFields.
        Map<Integer,Field> fieldMap = new HashMap<>();
        
        //get unmodified fields of the form
        fieldMap.putAll(joinForm.getUnmodifiableFields());
        
        //now get the overlaid fields and add those as well
        for (int overlayGroup : overlayGroups){
            
            if (overlayGroup != thisOverlayGroup){
                Form overlay = formRepository.get(formID, overlayGroup);
                // Each other overlay is cast to FormImpl to read its local fields; an ARException
                // while loading one propagates, and buildDeleteJoinFormViewSQL then returns no
                // attachment data view drops at all.
                fieldMap.putAll( ((FormImpl)overlay).getLocalFields());
            }
        }
        
        if (deletedFields != null && deletedFields.size() > 0){
            fields.addAll(deletedFields);
        }
        
        //add the local form + overlay fields
        fields.addAll(fieldMap.values());
        
        for (Field f : fields)
        {
            int attFieldId;
            // Only join-mapped attachments get data views, so only those are dropped. Example:
            // three attachment fields, one without a join mapping, yield two drop statements.
            if (f instanceof AttachmentField && f.getFieldMap() instanceof JoinFieldMapping)
            {
                attFieldId = f.getId();
                dropViewSqlBuilder.setView(AttachmentDataTableSQLConvertor.convertToTable(formID, attFieldId));
                returnSQL.add(dropViewSqlBuilder.generateSQL(this.sqlHelper));
            }
        }
        
        return returnSQL;
    }
    
    @Override
    public  List<String> buildDeleteJoinFormViewSQL(final JoinForm joinForm, final List<Field> deletedFields) throws ARException
    {
        List<String> dropJoinTableSQLs = new ArrayList<>();
        
        // One drop builder is reused; each setView replaces the target before the next
        // generateSQL.
        DropViewSqlBuilder dropViewSqlBuilder = this.sqlBuilderFactory.getDropViewSqlBuilder();
        
        // Add the drop the TV table
        int formID = joinForm.getId();
        
        // MainForm data table
        Table viewTable = MainDataTableSQLConvertor.convertToTable(formID);
        // Initialize view table name with view's name
        viewTable.setViewName(joinForm.getSQLViewName()); 
        
        dropViewSqlBuilder.setView(viewTable);
        
        // Drop order: data view, status history view, attachment view, attachment data views,
        // localized view.
        dropJoinTableSQLs.add(dropViewSqlBuilder.generateSQL(this.sqlHelper));
        
        // Status history view
        if (hasStatusHistoryView(joinForm))
        {
            Table historyTable = HistoryTableSQLConvertor.convertToTable(formID);
            dropViewSqlBuilder.setView(historyTable);
            historyTable.setViewName(joinForm.getSQLSHViewName());
            
            dropJoinTableSQLs.add(dropViewSqlBuilder.generateSQL(this.sqlHelper));
        }
        
        // Main attachment detail table
        Table joinBTable = AttachmentDetailSQLConvertor.convertToTable(formID);
        dropViewSqlBuilder.setView(joinBTable);
        dropJoinTableSQLs.add(dropViewSqlBuilder.generateSQL(this.sqlHelper));        
        
        // Drop the BC<formID><fieldID> tables
        try {
            // An ARException while collecting attachment fields is swallowed, so the localized
            // view drop is still returned.
            dropJoinTableSQLs.addAll(buildDeleteBCViewSQL(joinForm, deletedFields));
        } catch (ARException e) {
            // ignore
        }
        
        // Main localized character table
        Table joinLTable = LocalizedValueTableSQLConverter.convertToTable(formID);
        dropViewSqlBuilder.setView(joinLTable);
        dropJoinTableSQLs.add(dropViewSqlBuilder.generateSQL(this.sqlHelper));
        
        return dropJoinTableSQLs;
    }
    
    /**
     * Does the join form have a status history view?
     * 
     * @param form the object definition of the form
     * @return
     */
    public static boolean hasStatusHistoryView(final JoinForm form)
    {
        // True only when Status History and Status both exist, the form is not an Rx definition,
        // and both are join mapped to the same member side. Example: history on PRIMARY and Status
        // on SECONDARY gives false.
        boolean hasStatusHistoryView = false;
        Field shField =
            form.getField(CoreField.STATUS_HISTORY.id());
        if(shField == null)
        {
            return false;
        }
        Field statusField =
            form.getField(CoreField.STATUS.id());
        
        if (    shField      != null 
             && statusField != null 
             && !form.isRxDefinition()
             && shField.getFieldMap() instanceof JoinFieldMapping 
             && statusField.getFieldMap() instanceof JoinFieldMapping ) 
        {
            JoinFieldMapping shFieldMapping = (JoinFieldMapping)shField.getFieldMap();
            JoinFieldMapping statusFieldMapping = (JoinFieldMapping)statusField.getFieldMap();
    
            if (shFieldMapping.getIndex() == statusFieldMapping.getIndex()) 
            {
                hasStatusHistoryView = true;
            }
        }
        
        return hasStatusHistoryView;
    }
    
  private boolean isVendorField(int fieldId, JoinForm joinForm) throws ARException
    {
        // Follows the field's join mapping down through nested joins, switching to the mapped base
        // field id at each level, until it reaches a vendor form (true) or a regular form, an
        // unknown field or a non-join mapping (false).
        Field f = joinForm.getField(fieldId);
        
        if(f != null)
        {
            FieldMapping fmapping = f.getFieldMap();
            // The mapping type, not instanceof, decides whether the cast below is taken.
            if(fmapping != null && fmapping.getMappingType() == FieldMapping.MappingType.JOIN)
            {
                JoinFieldMapping joinFieldMapping = (JoinFieldMapping)fmapping;
                int baseFieldId = joinFieldMapping.getFieldId();
                
                if (joinFieldMapping.getIndex() == JoinMapIndex.PRIMARY){
                    if(joinForm.getMemberA() instanceof VendorForm) return true;
                    if(joinForm.getMemberA() instanceof JoinForm) return isVendorField(baseFieldId, (JoinForm)joinForm.getMemberA());
                }else{
                    if(joinForm.getMemberB() instanceof VendorForm) return true;
                    if(joinForm.getMemberB() instanceof JoinForm) return isVendorField(baseFieldId, (JoinForm)joinForm.getMemberB());
                }
            }            
        }
        return false;
    }

  @Override
  public void recreateUserFriendlyView(Form form) throws ARException
  {
    // Runs the drop-and-create of the user friendly views at once, unlike modifyTable, which
    // queues the same SQL with the deferred batch; the cast requires a JoinForm.
    List<String> sqls = buildRecreateUserFriendlyViewSQL((JoinForm) form);
    
    sqlHelper.executeDDLStatementList(sqls, true);
    
  }
  /**
   * A CTV column is added for dynamic group fields.
   */
	@Override
	public boolean shouldAddCTVColumn(final int fieldId) 
	{
		// Delegates to MetadataUtil; the same test in buildCreateTViewSQL decides which fields get
		// CTV columns.
		return MetadataUtil.isDynamicGroupField(fieldId);
	}
}
