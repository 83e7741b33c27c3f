/*
 * Base class for helpers that react to changes in form, field and view definitions and share a SQL
 * helper and an extension factory. Building an instance registers it with the listener registrar
 * under the key "*", so it is registered for whatever events the registrar dispatches under that
 * key. Each before and after hook implemented here is an empty method that never throws. A
 * subclass therefore overrides only the events it needs, and the other events pass through
 * unchanged.
 */
package com.zaldetra.arsys.server.persistence.dao.entry;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrarImpl;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractJoinHelper implements FormServiceListener {

    /**
     * Set once in the constructor and shared with subclasses; being final, it cannot be replaced
     * later.
     */
    protected final SQLHelper sqlHelper;

    protected final ExtensionFactory extensionFactory;


    public AbstractJoinHelper(SQLHelper helper, FormServiceListenerRegistrarImpl formServiceListenerRegistrar, ExtensionFactory extensionFactory) {
        this.sqlHelper = helper;
        this.extensionFactory = extensionFactory;

        // Registering inside the constructor hands this object to the registrar before any
        // subclass constructor body has run, so subclass fields are still unset at that moment.
        // Each new instance adds its own registration.
        formServiceListenerRegistrar.registerListener("*", this);
    }

    /**
     * Before hooks may throw ARException. These defaults do nothing and never throw.
     */
    @Override
    public void beforeCreateForm(CallContext context, Form form) throws ARException {
    }

    @Override
    public void beforeSetForm(CallContext context, Form form, FormSetCriteria formsetCriteria, Set<Integer> fieldsForCreate, Set<Integer> fieldsForDelete,
            Map<Integer, FieldSetCriteria> fieldsForModify) throws ARException {
    }

    @Override
    public void beforeDeleteForm(CallContext context, String formName, int ignoreViewAndTableDuplicatesMessage) throws ARException {
    }

    /**
     * isReservedIdValidityNeeded is a boolean array, so an override can write into its elements
     * and the caller sees the change. This default leaves it untouched.
     */
    @Override
    public void beforeCreateFields(CallContext context, String formName, List<Field> fields, List<FieldMapping> fieldMappings, boolean[] isReservedIdValidityNeeded) throws ARException {
    }

    @Override
    public void beforeSetField(CallContext context, String formName, Field field, FieldSetCriteria fieldFlags) throws ARException {
    }

    @Override
    public void beforeSetFields(CallContext context, String formName, Map<Integer, Field> fields, Map<Integer, FieldSetCriteria> setProps) throws ARException {
    }

    @Override
    public void beforeDeleteFields(CallContext context, Form form, Set<Integer> ids, int transactionWidthWorkflow) throws ARException {
    }

    /**
     * After hooks receive the Form object. Several before hooks receive only the form name, so an
     * override must work with whatever the event supplies.
     */
    @Override
    public void afterCreateForm(CallContext context, Form form) throws ARException {
    }

    @Override
    public void afterSetForm(CallContext context, Form form, FormSetCriteria formsetCriteria) throws ARException {
    }

    @Override
    public void afterDeleteForm(CallContext context, Form form) throws ARException {
    }

    @Override
    public void afterCreateFields(CallContext context, Form form, List<Integer> fieldIds) throws ARException {
    }

    @Override
    public void afterSetField(CallContext context, Form form, Field field, FieldSetCriteria fieldsetCriteria) throws ARException {
    }

    @Override
    public void afterSetFields(CallContext context, Form form, Map<Integer, Field> fields, Map<Integer, FieldSetCriteria> fieldsetCriterias) throws ARException {
    }

    /**
     * This hook receives a set of Field objects, not integer IDs, even though the parameter is
     * named ids.
     */
    @Override
    public void afterDeleteFields(CallContext context, String formName, Set<Field> ids) throws ARException {}

    @Override
    public void afterCreateVui(CallContext context, Form form, Vui vui) throws ARException {
    }

    @Override
    public void afterSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria vuiSetCriteria) throws ARException {
    }

    @Override
    public void afterDeleteVui(CallContext context, Form form, Vui deletedVui) throws ARException {
    }

}
