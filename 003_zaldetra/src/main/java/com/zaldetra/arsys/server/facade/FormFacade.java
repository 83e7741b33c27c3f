/*
 * Declares the contract for forms and what hangs off them: fields and VUIs with int ids, archive
 * sources, id changes, and definitions read from byte arrays. Forms are named by String and, in
 * several reads, by FormLocator. Fields and VUIs are addressed by form name plus an int id.
 * Listings share a filter block of int changedSince, int applicationVersion, nameSpace and a
 * Set<Integer> of form types. Batch calls pair with single ones, such as createFields with
 * createField and deleteFields with deleteField.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.changeid.ChangeIdInfo;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormAlias;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * This is a Facade Layer used as a bridge for all form related operations.
 */
public abstract interface FormFacade {
	/**
	 * changedSince is an int here, while the escalation and filter listings take a long, so
	 * passing a long value needs an explicit cast.
	 */
	public abstract List<String> getFormNames(final CallContext callContext, final int changedSince,
			final int applicationVersion, final String nameSpace, final Set<Integer> typeOfFormReturned,
			final ObjectPropertyMap propInfoToFilterObjects) throws ARException;

	/**
	 * Takes the same five filter arguments as getFormNames but returns FormLocator objects, which
	 * getFormsByLocators and the locator getForm overload accept.
	 */
	public abstract List<FormLocator> getFormLocators(final CallContext callContext, final int changedSince,
			final int applicationVersion, final String nameSpace, final Set<Integer> typeOfFormReturned,
			final ObjectPropertyMap objectPropertyMap) throws ARException;

	/**
	 * The last argument is a String alias instead of an ObjectPropertyMap.
	 */
	public abstract List<FormAlias> getFormAliases(final CallContext callContext, final int changedSince,
			final int applicationVersion, final String nameSpace, final Set<Integer> typeOfFormReturned,
			final String alias) throws ARException;

	/**
	 * Returns a Class bounded to Form subtypes for the named form, not a Form instance.
	 */
	public abstract Class<? extends Form> getFormClass(final CallContext callContext, final String schemaName)
			throws ARException;

	/**
	 * modifiedForms is a list of names; getFormsByLocators takes the same other arguments with
	 * locators in its place.
	 */
	public abstract List<Form> getForms(final CallContext callContext, final int submissionVersion,
			final Set<Integer> formTypes, final Set<Integer> applicationObjectFilter, final List<String> modifiedForms,
			final FormGetMultiCriteria criteria) throws ARException;

	/**
	 * The wildcard lets a list of any FormLocator subtype be passed without conversion.
	 */
	public abstract List<Form> getFormsByLocators(final CallContext callContext, final int submissionVersion,
			final Set<Integer> formTypes, final Set<Integer> applicationObjectFilter,
			final List<? extends FormLocator> formLocators, final FormGetMultiCriteria criteria) throws ARException;

	/**
	 * flags is a Set<Integer>, so a repeated flag value collapses to one entry.
	 */
	public abstract Form getForm(final CallContext callContext, final String name,
			final FormGetCriteria formGetCriteria, final Set<Integer> flags) throws ARException;

	public abstract Form getForm(final CallContext callContext, final FormLocator formLocator,
			final FormGetCriteria formGetCriteria, final Set<Integer> flags) throws ARException;

	/**
	 * changeDiary and overlayGroup appear on createForm, setForm and deleteForm alike.
	 */
	public abstract void createForm(final CallContext callContext, final Form schema, final String changeDiary,
			final String overlayGroup) throws ARException;

	public abstract void setForm(final CallContext callContext, final Form schemaNewDefn,
			final FormSetCriteria setCriteria, final String changeDiary, final String overlayGroup)
			throws ARException;

	public abstract void deleteForm(final CallContext callContext, final String schema, final DeleteOptions deleteOption,
			final String changeDiary, final String overlayGroup) throws ARException;

	public abstract Vui getVui(final CallContext callContext, final String schema, final int vuiId,
			final VuiGetCriteria criteria) throws ARException;

	/**
	 * Both getVuiIds overloads start with a String and an int. The int is maxRetrieve here but
	 * getVuiTypeFlag in the four-argument overload, so arity decides which meaning applies.
	 */
	public abstract List<Integer> getVuiIds(final CallContext callContext, final String formName,
			final int maxRetrieve) throws ARException;

	public abstract List<Vui> getVuis(final CallContext callContext, final String schema, final int maxRetrieve,
			final VuiGetMultiCriteria criteria) throws ARException;

	/**
	 * Narrows the three-argument getVuis by an explicit list of vuiIds.
	 */
	public abstract List<Vui> getVuis(final CallContext callContext, final String schema, final int maxRetrieve,
			final List<Integer> vuiIds, final VuiGetMultiCriteria criteria) throws ARException;

	/**
	 * createVui returns an int, whereas setVui and deleteVui return nothing.
	 */
	public abstract int createVui(final CallContext callContext, final String schema, final Vui vuiDefn)
			throws ARException;

	public abstract void setVui(final CallContext callContext, final String schema, final Vui vuiDefn,
			final VuiSetCriteria criteria) throws ARException;

	public abstract void deleteVui(final CallContext callContext, final String schema, final int vuiId)
			throws ARException;

	/**
	 * Returns an int and takes a single boolean useTransaction.
	 */
	public abstract int createField(final CallContext callContext, final String schema, final Field field,
			final FieldMapping mappingField, final boolean useTransaction) throws ARException;

	public abstract void setField(final CallContext callContext, final String schema, final Field field,
			final FieldSetCriteria criteria) throws ARException;

	/**
	 * The result is a list of StatusInfo lists, so callers walk it two levels deep.
	 */
	public abstract List<List<StatusInfo>> changeId(final CallContext callContext, final List<ChangeIdInfo> details)
			throws ARException;

	/**
	 * The plural counterpart of createField: field, mapping and transaction flag arrive as a list,
	 * a list and a boolean array.
	 */
	public abstract List<Integer> createFields(final CallContext callContext, final String schema,
			final List<Field> fieldDefns, final List<FieldMapping> fieldMappings,
			final boolean[] useTransactionToProcess) throws ARException;

	/**
	 * Like changeId, the result is nested as a list of StatusInfo lists.
	 */
	public abstract List<List<StatusInfo>> setFields(final CallContext callContext, final String schemaObj,
			final List<Field> fieldList, final List<FieldSetCriteria> criteria) throws ARException;

	public abstract List<Integer> getFieldIds(final CallContext callContext, final String schemaObj,
			final int retrieveFieldsOf, final int applicationVersion) throws ARException;

	/**
	 * Adds an ObjectPropertyMap filter to the four-argument getFieldIds.
	 */
	public abstract List<Integer> getFieldIds(final CallContext callContext, final String schemaObj,
			final int retrieveFieldsOf, final int applicationVersion, final ObjectPropertyMap propInfoToFilterObjects)
			throws ARException;

	public abstract Field getField(final CallContext callContext, final String schema, final int fId,
			final FieldGetCriteria criteria) throws ARException;

	public abstract Class<? extends Field> getFieldClass(final CallContext callContext, final String formName,
			final int fieldId) throws ARException;

	/**
	 * getFieldIdsByNames and getFieldNamesByIds look up in opposite directions between field names
	 * and int ids.
	 */
	public abstract List<Integer> getFieldIdsByNames(final CallContext callContext, final String schemaObj,
			final List<String> fieldNames) throws ARException;

	public abstract List<String> getFieldNamesByIds(final CallContext callContext, final String schemaObj,
			final List<Integer> fieldIds) throws ARException;

	public abstract List<Field> getFields(final CallContext callContext, final String schemaObj,
			final List<Integer> fieldIds, final FieldGetMultiCriteria criteria) throws ARException;

	public abstract void deleteField(final CallContext callContext, final String schemaObj, final int fieldId,
			final DeleteOptions deleteOption) throws ARException;

	/**
	 * Ids come as a SortedSet, so duplicates cannot be passed and iteration follows the set's sort
	 * order.
	 */
	public abstract void deleteFields(final CallContext callContext, final String schemaObj,
			final SortedSet<Integer> fieldIds, final DeleteOptions deleteOption) throws ARException;

	/**
	 * Takes no argument besides the context.
	 */
	public abstract Set<ArchiveSourceDef> getArchiveSources(final CallContext callContext) throws ARException;

	/**
	 * changeFieldId and changeVuiId each move one int id from its old value to a new one within
	 * the named form.
	 */
	public abstract void changeFieldId(final CallContext callContext, final String schemaName, final int oldFieldId,
			final int newFieldId) throws ARException;

	public abstract void changeVuiId(final CallContext callContext, final String schemaName, final int oldVuiId,
			final int newVuiId) throws ARException;

	public abstract List<Integer> getVuiIds(final CallContext callContext, final String schema,
			final int getVuiTypeFlag, final ObjectPropertyMap infoFilterObjects) throws ARException;

	/**
	 * The three FromDef reads share byte data, overwriteQuery and skipDefValidation. Forms come
	 * back keyed by String; fields and VUIs come back keyed by Integer.
	 */
	public abstract Map<String, List<Form>> getFormsFromDef(final CallContext callContext, final byte[] dataFile,
			final List<String> formList, final int overwriteQuery, final boolean skipDefValidation)
			throws ARException;

	public abstract Map<Integer, List<Field>> getFieldsFromDef(final CallContext callContext, final byte[] dataFile,
			final String schemaName, final int overwriteQuery, final boolean skipDefValidation) throws ARException;

	public abstract Map<Integer, List<Vui>> getVuisFromDef(final CallContext callContext, final byte[] dataFile,
			final String schemaName, final int overwriteQuery, final boolean skipDefValidation) throws ARException;

	/**
	 * Converts a list of form names to a list of int ids.
	 */
	public abstract List<Integer> getFormIdsByNames(final CallContext callContext,
			final List<String> formNameList) throws ARException;

}
