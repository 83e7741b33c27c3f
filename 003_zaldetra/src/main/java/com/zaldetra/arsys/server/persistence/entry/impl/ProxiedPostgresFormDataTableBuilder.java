/*
 * Wraps another form-data table builder and forwards every operation to it, adding transaction
 * savepoints around two calls that can fail partway: dropping a form's table and creating a single
 * index. For those two, a savepoint is taken from the shared transaction manager before the
 * delegate runs. If the delegate throws an ARException, the work is rolled back to that savepoint
 * and the exception is rethrown; if it succeeds, the savepoint is released. Every other method
 * only passes its arguments to the delegate and returns the delegate's result unchanged, so the
 * wrapper keeps no state of its own.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.entry.FormDataTableBuilder;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.sql.SqlBuilderFactory;

import java.sql.Savepoint;
import java.util.Collection;
import java.util.List;

public class ProxiedPostgresFormDataTableBuilder<T extends Form> extends FormDataTableBuilderImpl<T> {

    /**
     * The builder that does the real work; every overridden method here delegates to it.
     */
    private FormDataTableBuilderImpl<T> realFormDataTableBuilder;

    /**
     * Supplies the savepoints that guard deleteTable and the single-index createIndex; it must be
     * bound to the same transaction the delegate's statements run in for the rollback to undo
     * them.
     */
    private ARTransactionalManager arTransactionManager;

    public ProxiedPostgresFormDataTableBuilder(FormDataTableBuilder<T> realFormDataTableBuilder, ARTransactionalManager manager,
                                               SQLHelper sqlHelper, SqlBuilderFactory sqlBuilderFactory, String dbOwner) {
        super(sqlHelper, sqlBuilderFactory, dbOwner);
        // The cast requires the passed builder to be a FormDataTableBuilderImpl; any other
        // FormDataTableBuilder fails here with a ClassCastException at construction time.
        this.realFormDataTableBuilder = ((FormDataTableBuilderImpl<T>) realFormDataTableBuilder);
        this.arTransactionManager = manager;
    }

    @Override
    public void deleteTable(T form) throws ARException {
        // Declared outside the try so the catch block can tell whether a savepoint was actually
        // obtained before the failure.
        Savepoint savePoint = null;
        try {
            // If createSavePoint itself throws an ARException, savePoint is still null, so the
            // catch block skips the rollback and simply rethrows.
            savePoint = arTransactionManager.createSavePoint();
            realFormDataTableBuilder.deleteTable(form);
        } catch (ARException e) {
            // The null check also covers a manager that returns null; in that case the delegate
            // still runs, but with no savepoint to roll back to or release.
            if (savePoint != null) {
                arTransactionManager.rollbackToSavePoint(savePoint);
            }
            // The caller still sees the original failure; the rollback only limits its effect on
            // the transaction.
            throw e;
        }
        // Reached only when no ARException was thrown; releasing drops the savepoint while keeping
        // the delegate's changes.
        if (savePoint != null) {
            arTransactionManager.releaseSavePoint(savePoint);
        }
    }


    @Override
    public void deleteSTable(T form) throws ARException {
        realFormDataTableBuilder.deleteSTable(form);
    }


    @Override
    public void createTable(T form) throws ARException {
        realFormDataTableBuilder.createTable(form);
    }


    @Override
    public void createColumn(T form, List<Field> fields, FormSetCriteria setCriteria) throws ARException {
        realFormDataTableBuilder.createColumn(form, fields, setCriteria);
    }


    @Override
    public void createSTable(T form) throws ARException {
        realFormDataTableBuilder.createSTable(form);
    }

    @Override
    public void modifyTable(T form) throws ARException {
        realFormDataTableBuilder.modifyTable(form);
    }

    @Override
    public void modifyTable(T form, List<Field> deletedFields) throws ARException {
        realFormDataTableBuilder.modifyTable(form, deletedFields);
    }

    @Override
    public void renameView(T newForm, T existingForm) throws ARException {
        realFormDataTableBuilder.renameView(newForm, existingForm);
    }

    @Override
    public void createColumn(T form, List<Field> fields) throws ARException {
        realFormDataTableBuilder.createColumn(form, fields);
    }

    @Override
    public void createColumn(T form, Field field) throws ARException {
        realFormDataTableBuilder.createColumn(form, field);
    }

    @Override
    public void modifyColumn(T form, Field oldField) throws ARException {
        realFormDataTableBuilder.modifyColumn(form, oldField);
    }

    @Override
    public void deleteColumn(T form, List<Field> fields) throws ARException {
        realFormDataTableBuilder.deleteColumn(form, fields);
    }


    /**
     * The list overload goes straight to the delegate with no savepoint here; only the
     * single-index overload below is guarded.
     */
    @Override
    public void createIndex(T form, List<IndexInfo> indexInfos) throws ARException {
        realFormDataTableBuilder.createIndex(form, indexInfos);
    }

    @Override
    public void createIndex(T form, IndexInfo indexInfo) throws ARException {
        // Same savepoint pattern as deleteTable. For example, if creating one index fails, only
        // that index's statements are undone and the error reaches the caller.
        Savepoint savePoint = null;
        try {
            savePoint = arTransactionManager.createSavePoint();
            realFormDataTableBuilder.createIndex(form, indexInfo);
        } catch (ARException e) {
            if (savePoint != null) {
                arTransactionManager.rollbackToSavePoint(savePoint);
            }
            throw e;
        }
        if (savePoint != null) {
            arTransactionManager.releaseSavePoint(savePoint);
        }

    }

    @Override
    public void deleteIndex(Form form, List<IndexInfo> indexInfos) throws ARException {
        realFormDataTableBuilder.deleteIndex(form, indexInfos);
    }

    @Override
    public void deleteIndex(Form form, IndexInfo indexInfo) throws ARException {
        realFormDataTableBuilder.deleteIndex(form, indexInfo);
    }

    @Override
    public void renameIndex(Form existingForm, Form newForm, int existingFieldId, int newFieldId) throws ARException {
        realFormDataTableBuilder.renameIndex(existingForm, newForm, existingFieldId, newFieldId);
    }

    @Override
    public void truncateStatusHistory(T form) throws ARException {
        realFormDataTableBuilder.truncateStatusHistory(form);
    }

    @Override
    public String normalizeViewName(String name) throws ARException {
        return realFormDataTableBuilder.normalizeViewName(name);
    }


    @Override
    public void normalizeIndexNames(List<IndexInfo> indexes, int formId) {
        realFormDataTableBuilder.normalizeIndexNames(indexes, formId);
    }


    @Override
    public void recreateFormSQLView(T form) throws ARException {
        realFormDataTableBuilder.recreateFormSQLView(form);
    }

    @Override
    public void deleteColumnForOverlayField(T form, Field overlayField) throws ARException {
        realFormDataTableBuilder.deleteColumnForOverlayField(form, overlayField);
    }

    @Override
    public String buildCreateFormViewSQL(Form form) throws ARException {
        return realFormDataTableBuilder.buildCreateFormViewSQL(form);
    }

    /**
     * Protected members of the delegate can be called here because both classes are in the same
     * package.
     */
    @Override
    protected String normalizeName(String name) {
        return realFormDataTableBuilder.normalizeName(name);
    }

    @Override
    public String buildCreateFormSHViewSQL(Form form) throws ARException {
        return realFormDataTableBuilder.buildCreateFormSHViewSQL(form);
    }

    @Override
    public String buildDropFormViewSQL(Form form) {
        return realFormDataTableBuilder.buildDropFormViewSQL(form);
    }

    @Override
    public String buildDropFormSHViewSQL(Form form) {
        return realFormDataTableBuilder.buildDropFormSHViewSQL(form);
    }

    /**
     * Returns the delegate's field collection as it is, so the fields used for views match those
     * of the wrapped builder.
     */
    @Override
    protected Collection<Field> getFieldsForCreateView(Form form) throws ARException {
        return realFormDataTableBuilder.getFieldsForCreateView(form);
    }

    @Override
    public List<String> buildRecreateFormSQLViewSQL(Form form) throws ARException {
        return realFormDataTableBuilder.buildRecreateFormSQLViewSQL(form);
    }

    @Override
    public void recreateUserFriendlyView(Form form) throws ARException {
        realFormDataTableBuilder.recreateUserFriendlyView(form);
    }

    @Override
    public List<String> buildAffectedFormsView(Form form) throws ARException {
        return realFormDataTableBuilder.buildAffectedFormsView(form);
    }

    @Override
    public void buildFormView(RegularForm form, boolean includeAttachments, boolean includeLocalizedFields) throws ARException {
        realFormDataTableBuilder.buildFormView(form, includeAttachments, includeLocalizedFields);
    }

    @Override
    public String buildCreateFormViewSQL(Form form, int[] numJoinGuidCols) throws ARException {
        return realFormDataTableBuilder.buildCreateFormViewSQL(form, numJoinGuidCols);
    }

    /**
     * The bRecreate flag is passed on untouched; the delegate decides what recreating means.
     */
    @Override
    public List<String> createSharedFormViewsSQL(Form form, boolean bRecreate) throws ARException {
        return realFormDataTableBuilder.createSharedFormViewsSQL(form, bRecreate);
    }

    @Override
    public String createTView(Form form, List<AttachmentField> attachFields) throws ARException {
        return realFormDataTableBuilder.createTView(form, attachFields);
    }

    @Override
    public List<String> buildDeleteJoinFormViewSQL(JoinForm joinForm, List<Field> deletedFields) throws ARException {
        return realFormDataTableBuilder.buildDeleteJoinFormViewSQL(joinForm, deletedFields);
    }

    /**
     * The numJoinIdxCols array is handed to the delegate as is, so any values the delegate writes
     * into it are visible to the caller.
     */
    @Override
    public List<String> buildCreateJoinFormViewSQL(JoinForm joinForm, int[] numJoinIdxCols) throws ARException {
        return realFormDataTableBuilder.buildCreateJoinFormViewSQL(joinForm, numJoinIdxCols);
    }
}
