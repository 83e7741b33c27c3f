/*
 * Gives an empty implementation of every FormServiceListener hook, so a subclass overrides only
 * the events it handles. Each hook declares ARException, so an override can report failure to
 * whoever invokes it. The before hooks receive what is about to change (a form, a form name,
 * fields or ids), and the after hooks receive the Form object and what changed.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides default no-op events for the FormService listener
 *
 */
public class AbstractFormServiceListenerImpl implements FormServiceListener {

    @Override
    public void beforeCreateForm(CallContext context, Form form) throws ARException {
    }

    /**
     * newFieldIds, deleteFields and modifiedFields describe the field changes made with the form
     * update; modifiedFields maps each field id to the criteria saying which of its parts change.
     */
    @Override
    public void beforeSetForm(CallContext context, Form form, FormSetCriteria criteria, Set<Integer> newFieldIds,
            Set<Integer> deleteFields, Map<Integer, FieldSetCriteria> modifiedFields) throws ARException {
    }

    /**
     * Receives only the name and an int option, while afterDeleteForm receives the Form object.
     */
    @Override
    public void beforeDeleteForm(CallContext context, String formName, int option)
            throws ARException {
    }

    /**
     * isRequestIdBlockValid is an array, not a plain boolean, so an override can change an element
     * that the caller still holds.
     */
    @Override
    public void beforeCreateFields(CallContext context, String formName, List<Field> fields,
            List<FieldMapping> mappedFields, boolean[] isRequestIdBlockValid) throws ARException {
    }

    @Override
    public void beforeSetField(CallContext context, String formName, Field field,
            FieldSetCriteria criteria) throws ARException {
    }

    /**
     * Both maps are keyed by field id: one to the replacement Field, the other to its set
     * criteria.
     */
    @Override
    public void beforeSetFields(CallContext context, String formName,
            Map<Integer, Field> replaceFields,
            Map<Integer, FieldSetCriteria> mapFieldSetFields) throws ARException {
    }

    /**
     * Receives the Form and ids; afterDeleteFields instead gets the form name and the removed
     * Field objects.
     */
    @Override
    public void beforeDeleteFields(CallContext context, Form form, Set<Integer> fieldIds,
            int option) throws ARException {
    }

    @Override
    public void afterCreateForm(CallContext context, Form form) throws ARException {
    }

    @Override
    public void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException {
    }

    @Override
    public void afterDeleteForm(CallContext context, Form form)
            throws ARException {
    }

    @Override
    public void afterCreateFields(CallContext context, Form form, List<Integer> fieldIds)
            throws ARException {
    }

    @Override
    public void afterSetField(CallContext context, Form form, Field field,
            FieldSetCriteria criteria) throws ARException {
    }

    @Override
    public void afterSetFields(CallContext context, Form form,
            Map<Integer, Field> replaceFields,
            Map<Integer, FieldSetCriteria> mapFieldSetFields) throws ARException {
    }

    @Override
    public void afterDeleteFields(CallContext context, String formName, Set<Field> fields)
            throws ARException {
    }

    /**
     * The Vui hooks exist only on the after side; there is no before hook for creating, setting or
     * deleting a view.
     */
    @Override
    public void afterCreateVui(CallContext context, Form form, Vui vui) throws ARException {
    }

    @Override
    public void afterSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria criteria) throws ARException {
    }

    @Override
    public void afterDeleteVui(CallContext context, Form form, Vui vui)
            throws ARException {
    }

    /**
     * The id-change hooks get the old and new id as ints, so an override can remap anything keyed
     * by the old id.
     */
    @Override
    public void beforeFieldIdChange(CallContext context, Form form, int oldId, int newId) throws ARException {

    }

    @Override
    public void afterFieldIdChange(CallContext context, Form form, int oldId, int newId) throws ARException {

    }

    @Override
    public void beforeVuiIdChange(CallContext context, Form form, int oldId, int newId) throws ARException {

    }

    @Override
    public void afterVuiIdChange(CallContext context, Form form, int oldId, int newId) throws ARException {

    }
}
