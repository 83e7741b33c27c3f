/*
 * Declares the callbacks a listener receives around changes to a form, its fields and its Vuis,
 * and around field and Vui ID changes. Most operations come in before and after pairs, but Vui
 * deletion has only an after hook. Every method gets the CallContext, then the form (or only its
 * name) and the objects being changed, and may throw ARException. In the registrar shown below,
 * each hook is forwarded to the listeners registered under the form's name and under "*".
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
import com.zaldetra.arsys.server.domain.service.FormService;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents a listener on the FormService.
 */
public interface FormServiceListener extends ServiceListener<FormService> {

	void beforeCreateForm(CallContext context, Form form) throws ARException;
	
	/**
	 * Besides the form and its FormSetCriteria, this receives sets of field IDs and a map from
	 * field ID to FieldSetCriteria.
	 */
	void beforeSetForm(CallContext context, Form form, FormSetCriteria criteria, 
			Set<Integer> newFields, Set<Integer> modifiedFields, Map<Integer,FieldSetCriteria> modifiedFieldCriteria)
			throws ARException;
	
	/**
	 * Only the name and an int delete option are passed here, while afterDeleteForm is passed the
	 * Form object instead.
	 */
	void beforeDeleteForm(CallContext context, final String nameOfFormToDelete, final int deleteOption) throws ARException;
	
	/**
	 * The boolean array is passed by reference, so an implementation can write into it and the
	 * caller sees the change.
	 */
	void beforeCreateFields(CallContext callContext, String formName, List<Field> fieldList, List<FieldMapping> alFallbackFieldMap,
			boolean[] fieldIDSuppliedandReservedOK)
			throws ARException;

	void beforeSetField(CallContext context,String formName, final Field field, final FieldSetCriteria criteria)
			throws ARException;
	
	void beforeSetFields(final CallContext context, final String formName, Map<Integer, Field> fields,
        Map<Integer, FieldSetCriteria> fieldSetCriteriaMap)
        throws ARException;
	
	/**
	 * Before deletion the fields arrive as an ID set together with the Form, while
	 * afterDeleteFields gets the form name and the Field objects.
	 */
	void beforeDeleteFields(final CallContext context, final Form form, Set<Integer> fieldIDList, final int deleteOption)
			throws ARException;
	
	void afterCreateForm(CallContext context, Form form) throws ARException;

	void afterSetForm(CallContext context, Form form, FormSetCriteria criteria) throws ARException;

	void afterDeleteForm(CallContext context, Form form) throws ARException;
	
	void afterCreateFields(CallContext context, Form form, List<Integer> fieldIDs) throws ARException;
	
	void afterSetField(CallContext context,Form form, Field field, FieldSetCriteria criteria) throws ARException;

	void afterSetFields(CallContext context, Form form, Map<Integer, Field> fp, Map<Integer, FieldSetCriteria> cp) throws ARException;
	
	void afterDeleteFields(CallContext context, String formName, Set<Field> fields)
			throws ARException;

	void afterCreateVui(CallContext context, Form form, Vui vui)
			throws ARException;

	/**
	 * The two Vui before-hooks are the only methods with default empty bodies, so implementations
	 * may leave them out.
	 */
	default void beforeCreateVui(CallContext context, Form form, Vui vui) throws ARException {}

    default void beforeSetVui(CallContext context, Form form, Vui vui) throws ARException {}
	
	void afterSetVui(CallContext context, Form form, Vui vui, VuiSetCriteria vuiCriteria) throws ARException;
	
	void afterDeleteVui(CallContext context, Form form, Vui deletedVui)
			throws ARException;

	void beforeFieldIdChange(CallContext context, Form form, int fieldId, int newFieldId) throws ARException;

	void afterFieldIdChange(CallContext context, Form form, int fieldId, int newFieldId) throws ARException;
	
	void beforeVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException;

	void afterVuiIdChange(CallContext context, Form form, int vuiId, int newVuiId) throws ARException;

}
