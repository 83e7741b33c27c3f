/*
 * Listens to form service events and records changed forms in per-thread storage through
 * ThreadLocalStorage's add and remove calls. The constructor registers the instance with the
 * registrar under the key "*". Every before-hook is empty, so work happens only when the service
 * calls an after-hook or an id-change hook. Creating forms, fields or VUIs, and changing or
 * deleting VUIs, adds the form. Form and field set operations add it only when their criteria
 * touch display data. Deleting a form, deleting fields and any field or VUI id change call the
 * remove method.
 */
package com.zaldetra.arsys.server.domain.service.impl;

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
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DisplayPropertiesChangeListenerImpl implements FormServiceListener
{
	// -----------------------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------------------

	public DisplayPropertiesChangeListenerImpl(final FormServiceListenerRegistrar aFormServListenerRegistrar)
	{
		// The class keeps no fields, so nothing else has to be set up before this registration
		// hands the instance to the registrar.
		aFormServListenerRegistrar.registerListener("*", this);
	}

	/**
	 * The before-hooks record nothing, so the storage changes only once the service reaches the
	 * matching after-hook.
	 */
	@Override
	public void beforeCreateForm(CallContext aCallContext, Form aForm) throws ARException
	{
	}

	@Override
	public void beforeSetForm(CallContext aCallContext, Form aForm, FormSetCriteria aFormSetcriteria,
	                          Set<Integer> aNewFieldSet, Set<Integer> aDeletedFieldSet,
	                          Map<Integer, FieldSetCriteria> aModifiedFieldSetMap) throws ARException
	{
	}

	@Override
	public void beforeDeleteForm(CallContext aCallContext, String aFormName, int aForceDelete) throws ARException
	{
	}

	@Override
	public void beforeCreateFields(CallContext aCallContext, String aForm, List<Field> aField,
	                               List<FieldMapping> aFieldMapping, boolean[] aReserved) throws ARException
	{
	}

	@Override
	public void beforeSetField(CallContext aCallContext, String aForm, Field aField, FieldSetCriteria aFieldSetCriteria)
	  throws ARException
	{
	}

	@Override
	public void beforeSetFields(CallContext aCallContext, String aFormName, Map<Integer, Field> aNewFieldSet,
	                            Map<Integer, FieldSetCriteria> aCriteriaMap) throws ARException
	{
	}
	
	@Override
	public void beforeDeleteFields(CallContext aCallContext, Form aForm, Set<Integer> aFieldIds, int aDeleteOption)
	  throws ARException
	{
	}

	@Override
	public void afterCreateForm(CallContext aCallContext, Form aForm) throws ARException
	{
		// A new form is added unconditionally; no criteria exist at creation to filter on.
		ThreadLocalStorage.addFormWithDisplayProperties(aForm);
	}

	@Override
	public void afterSetForm(CallContext aCallContext, Form aForm, FormSetCriteria aFormSetcriteria)
	  throws ARException
	{
		// Only set operations that touch the default VUI, the VUI list or field display properties
		// add the form. A null criteria object, or one that changes other properties only, leaves
		// the storage as it was.
		if (aFormSetcriteria != null
		  && (aFormSetcriteria.shouldSetDefaultVui()
		  || aFormSetcriteria.shouldSetVuis()
		  || aFormSetcriteria.shouldSetFieldDisplayProps()))
		{
			ThreadLocalStorage.addFormWithDisplayProperties(aForm);
		}
	}

	@Override
	public void afterDeleteForm(CallContext aCallContext, Form aForm) throws ARException
	{
		// Form deletion is the only after-hook here that passes a concrete form to the remove
		// call.
		ThreadLocalStorage.removeFormWithDisplayProperties(aForm);
	}

	@Override
	public void afterCreateFields(CallContext aCallContext, Form aForm, List<Integer> aFieldIdList) throws ARException
	{
		// Any field creation adds the form; the list of new field ids is not inspected.
		ThreadLocalStorage.addFormWithDisplayProperties(aForm);
	}

	@Override
	public void afterSetField(CallContext aCallContext, Form aForm, Field aField, FieldSetCriteria aFieldSetCriteria)
	  throws ARException
	{
		// Adds the form only when this field's display instance list is set, merged or deleted.
		if (aFieldSetCriteria != null && isDisplayPropertyChanged(aFieldSetCriteria))
		{
			ThreadLocalStorage.addFormWithDisplayProperties(aForm);
		}
	}

	@Override
	public void afterSetFields(CallContext aCallContext, Form aForm, Map<Integer, Field> aNewFieldSet,
	                           Map<Integer, FieldSetCriteria> aCriteriaMap) throws ARException
	{
		// A null or empty map means there is nothing to test, so the method returns before the
		// loop.
		if (aCriteriaMap == null || aCriteriaMap.isEmpty())
		{
			return;
		}
		for(FieldSetCriteria lFieldSetCriteria : aCriteriaMap.values())
		{
			// Each matching entry makes its own add call with the same form, and the loop does not
			// stop at the first match. Three fields with display changes give three calls.
			if(lFieldSetCriteria!= null && isDisplayPropertyChanged(lFieldSetCriteria))
			{
				ThreadLocalStorage.addFormWithDisplayProperties(aForm);
			}
		}
	}

	/**
	 * Returns true if any of the three display-instance flags is set: set list, delete instance or
	 * merge list. It returns false for null criteria and for criteria that change only other field
	 * properties.
	 */
	private boolean isDisplayPropertyChanged(FieldSetCriteria aFieldSetCriteria)
	{
		if(aFieldSetCriteria == null)
		{
			return false;
		}
		if(aFieldSetCriteria.shouldSetDisplayInstanceList()
		  || aFieldSetCriteria.shouldDeleteDisplayInstance()
		  || aFieldSetCriteria.shouldMergeDisplayInstanceList())
		{
			return true;
		}
		return false;
	}

	@Override
	public void afterDeleteFields(CallContext aCallContext, String aFormName, Set<Field> aFieldSet)
	  throws ARException
	{
		// This hook receives only a form name, and the remove call is given null rather than a
		// form.
		ThreadLocalStorage.removeFormWithDisplayProperties(null);
	}

	@Override
	public void afterCreateVui(CallContext aCallContext, Form aForm, Vui aVui) throws ARException
	{
		// VUI creation, update and deletion all add the form without looking at the VUI or the
		// criteria.
		ThreadLocalStorage.addFormWithDisplayProperties(aForm);
	}

	@Override
	public void afterSetVui(CallContext aCallContext, Form aForm, Vui aVui, VuiSetCriteria aVuiSetCriteria)
	  throws ARException
	{
		ThreadLocalStorage.addFormWithDisplayProperties(aForm);
	}

	@Override
	public void afterDeleteVui(CallContext aCallContext, Form aForm, Vui aDeletedVui) throws ARException
	{
		// Unlike afterDeleteForm, deleting a VUI calls the add method, because the form itself
		// remains.
		ThreadLocalStorage.addFormWithDisplayProperties(aForm);
	}
	
	@Override
	public void beforeFieldIdChange(CallContext aCallContext, Form aForm, int aOldFieldId, int aNewFieldId) throws ARException
	{
		// For field and VUI id changes, both the before and after hooks pass null to the remove
		// call and ignore the form and the ids.
		ThreadLocalStorage.removeFormWithDisplayProperties(null);
	}

	@Override
	public void afterFieldIdChange(CallContext aCallContext, Form aForm, int aOldFieldId, int aNewFieldId) throws ARException
	{
		ThreadLocalStorage.removeFormWithDisplayProperties(null);
	}
	
	@Override
	public void beforeVuiIdChange(CallContext aCallContext, Form aForm, int aOldVuiId, int aNewVuiId) throws ARException
	{
		ThreadLocalStorage.removeFormWithDisplayProperties(null);
	}

	@Override
	public void afterVuiIdChange(CallContext aCallContext, Form aForm, int aOldVuiId, int aNewVuiId) throws ARException
	{
		ThreadLocalStorage.removeFormWithDisplayProperties(null);
	}
}
