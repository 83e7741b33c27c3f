/*
 * Records change timestamps for forms after the form service reports a completed change. The
 * constructor passes the timestamp manager to the parent class and registers this listener with
 * the registrar under the key "*". Every before-hook does nothing. Each after-hook maps its event
 * to an action type and hands the form, or in one case a field, to the inherited
 * updateObjectChangeTimes. Creating a form counts as CREATE and deleting one as DELETE, while
 * renaming records both. Field, view and ID changes all count as an UPDATE of the owning form.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormObjectChangeListenerImpl extends AbstractObjectChangeListenerImpl implements FormServiceListener {

    /**
     * Registration happens inside the constructor, so each instance receives events as soon as it
     * is built.
     */
    public FormObjectChangeListenerImpl(final ARObjectTimestampManager objectTimestampManager, final FormServiceListenerRegistrar registrar) {
        super(objectTimestampManager);
        registrar.registerListener("*", this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeCreateForm(final CallContext context, final Form form) throws ARException {
        // intentionally left empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeSetForm(final CallContext context, final Form oldForm, final FormSetCriteria form, final Set<Integer> set, final Set<Integer> deletedFieldIds, final Map<Integer, FieldSetCriteria> modifiedFieldCriteria) throws ARException {
        // intentionally left empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeDeleteForm(final CallContext context, final String formName, final int deleteOption) throws ARException {
        // intentionally left empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeCreateFields(final CallContext context, final String formName, final List<Field> fields, final List<FieldMapping> mappedFields, final boolean[] isReservedRangeIdOK) throws ARException {
        // intentionally left empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeSetField(final CallContext context, final String formName, final Field field, final FieldSetCriteria fieldSetCriteria) throws ARException {
        // intentionally left empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeSetFields(final CallContext context, final String formName, final Map<Integer, Field> fieldIdToField, final Map<Integer, FieldSetCriteria> fieldIdToFieldSetCriteria) throws ARException {
        // intentionally left empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeDeleteFields(final CallContext context, final Form form, final Set<Integer> fieldIds, final int objPropDeleteOption) throws ARException {
        // intentionally left empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterCreateForm(final CallContext context, final Form form) throws ARException {
        // A new form is the only case that records CREATE alone.
        updateObjectChangeTimes(context, form, ActionTypes.CREATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterSetForm(final CallContext context, final Form form, final FormSetCriteria fieldValues) throws ARException {
        // A rename records CREATE and then DELETE, both against the same form object passed in;
        // there is no separate UPDATE.
        if (fieldValues.shouldSetNewName()) {
            updateObjectChangeTimes(context, form, ActionTypes.CREATE);
            updateObjectChangeTimes(context, form, ActionTypes.DELETE);
        } else {
            // Any change other than a new name, including property-only edits, is recorded as an
            // UPDATE.
            updateObjectChangeTimes(context, form, ActionTypes.UPDATE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterDeleteForm(final CallContext context, final Form form) throws ARException {
        // Form deletion is the only case that records DELETE alone.
        updateObjectChangeTimes(context, form, ActionTypes.DELETE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterCreateFields(final CallContext context, final Form form, final List<Integer> fieldIds) throws ARException {
        // Adding fields is treated as an update of the form, not as a creation.
        updateObjectChangeTimes(context, form, ActionTypes.UPDATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterSetField(final CallContext context, final Form form, final Field field, final FieldSetCriteria criteria) throws ARException {
        // Changes to one field or to several fields both record a single UPDATE for the whole
        // form.
        updateObjectChangeTimes(context, form, ActionTypes.UPDATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterSetFields(final CallContext context, final Form formName, final Map<Integer, Field> fields, final Map<Integer, FieldSetCriteria> criteria) throws ARException {
        // Despite its name, formName is the Form object itself.
        updateObjectChangeTimes(context, formName, ActionTypes.UPDATE);
    }
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void afterDeleteFields(CallContext context, String formId,
			Set<Field> deletedFields) throws ARException {
		// passes the first deleted field, or null when there is none
		Field field=null;
		// A null or empty set leaves field null. For a set of three fields, only one element
		// reaches updateObjectChangeTimes, and which one depends on the set's iteration order.
		if(deletedFields!=null&& deletedFields.size()>0){
			field = deletedFields.iterator().next();
		}
        // Unlike every other after-hook, this one passes a Field rather than a Form, and it does
        // not use formId.
        updateObjectChangeTimes(context, field, ActionTypes.UPDATE);
	}	

	/**
     * {@inheritDoc}
     */
    @Override
    public void afterCreateVui(final CallContext context, final Form form, final Vui vui) throws ARException {
        // Creating, changing or deleting a view all count as an UPDATE of the owning form.
        updateObjectChangeTimes(context, form, ActionTypes.UPDATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterSetVui(final CallContext context, final Form form, final Vui vui, final VuiSetCriteria vuiSetCriteria) throws ARException {
        updateObjectChangeTimes(context, form, ActionTypes.UPDATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterDeleteVui(final CallContext context, final Form form, final Vui vui) throws ARException {
        updateObjectChangeTimes(context, form, ActionTypes.UPDATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeFieldIdChange(final CallContext context, final Form form, final int oldFieldId, final int newFieldId) throws ARException {
        // intentionally left empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterFieldIdChange(final CallContext context, final Form form, final int oldFieldId, final int newFieldId) throws ARException {
        // Renumbering a field's ID is recorded as an UPDATE of its form, the same as any other
        // field change.
        updateObjectChangeTimes(context, form, ActionTypes.UPDATE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeVuiIdChange(final CallContext context, final Form form, final int oldViewId, final int newViewId) throws ARException {
        // intentionally left empty
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterVuiIdChange(final CallContext context, final Form form, final int oldViewId, final int newViewId) throws ARException {
        // Renumbering a view's ID is recorded the same way.
        updateObjectChangeTimes(context, form, ActionTypes.UPDATE);
    }

}
