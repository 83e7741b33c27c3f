package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FieldGetCriteria;
import com.zaldetra.arsys.domain.criteria.FieldGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.facade.ExpandMenuFacade;
import com.zaldetra.arsys.server.facade.FormFacade;
import com.zaldetra.arsys.server.facade.RelatedEntryFacade;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.aspectj.lang.JoinPoint;

/**
 * Provides the implementation of the internal API for core's {@link ApiBase} interface.
 * The methods in this implementation directly call into {@link FormFacade}, {@link ExpandMenuFacade} and
 * {@link RelatedEntryFacade} with minimal additional code.
 */
public class ApiBaseImpl implements ApiBase
{
	/**
	 * The static bodies reach these through This without a null check. Each one must be set before
	 * its methods are called; otherwise the call ends in a NullPointerException that is handed to
	 * rethrow$.
	 */
	protected FormFacade formFacade;
	protected ExpandMenuFacade expandMenuFacade;
	protected RelatedEntryFacade relatedEntryFacade;

	/**
	 * Getting a form by name. A null schema is not guarded; String.format renders it as "schema
	 * null" and passes the null on to formFacade.
	 */
	static final Form getForm_aroundBody46( ApiBaseImpl This, InternalCallContext context, String schema, FormGetCriteria criteria, Set flags, JoinPoint thisJoinPoint)
	{
		try {
			// Call details already on the context take precedence. Only a null or empty value is
			// filled in, so an outer caller's description is never overwritten. This affects only
			// the log text; the facade gets the same arguments either way.
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s", schema));
			return This.formFacade.getForm(This.castContext(context), schema, criteria, flags);
		} catch (Throwable undeclared) {
			// Every Throwable from the body, checked or not, goes to rethrow$ and the result is
			// thrown, so after a failure this method never returns normally.
			throw rethrow$(undeclared);
		}
	}

	static final Form getForm_aroundBody48( ApiBaseImpl This, InternalCallContext context, FormLocator schema, FormGetCriteria criteria, Set flags, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				// "NULL" lets the log line be built when the locator is null. The null locator
				// itself still goes to formFacade unchanged.
				String schemaName = "NULL";
				if ( schema != null )
					schemaName = schema.getFormName();
				context.setLogCallDetails(String.format("schema %s", schemaName));
			}
			return This.formFacade.getForm(This.castContext(context), schema, criteria, flags);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void createForm_aroundBody50( ApiBaseImpl This, InternalCallContext context, Form form, String omlLabel, String taskName, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				String schemaName = "NULL";
				// form is read only for the log text; a null form logs as "NULL" and is still
				// passed on.
				if ( form != null )
					schemaName = form.getName();
				context.setLogCallDetails(String.format("schema %s", schemaName));
			}
			This.formFacade.createForm(This.castContext(context), form, omlLabel, taskName);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void setForm_aroundBody52( ApiBaseImpl This, InternalCallContext context, Form form, FormSetCriteria criteria, String omlLabel, String taskName, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty()) {
				String schemaName = "NULL";
				// Same null handling as createForm: the name is used only for logging, and a null
				// form is forwarded as is.
				if ( form != null )
					schemaName = form.getName();
				context.setLogCallDetails(String.format("schema %s", schemaName));
			}
			This.formFacade.setForm(This.castContext(context), form, criteria, omlLabel, taskName);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void deleteForm_aroundBody54( ApiBaseImpl This, InternalCallContext context, String schema, DeleteOptions options, String omlLabel, String taskName, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s", schema));
			This.formFacade.deleteForm(This.castContext(context), schema, options, omlLabel, taskName);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final Vui getVui_aroundBody56( ApiBaseImpl This, InternalCallContext context, String schema, int vuiID, VuiGetCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s vuiId %d", schema, vuiID));
			return This.formFacade.getVui(This.castContext(context), schema, vuiID, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getVuiIds_aroundBody58( ApiBaseImpl This, InternalCallContext context, String schema, int changedSince, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s changed since %s", schema, new Date((long)changedSince * 1000L)));
			return This.formFacade.getVuiIds(This.castContext(context), schema, changedSince);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getVuis_aroundBody60( ApiBaseImpl This, InternalCallContext context, String schema, int changedSince, List vuiIds, VuiGetMultiCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s # of VUIs %d", schema, vuiIds == null ? -1 : vuiIds.size()));
			return This.formFacade.getVuis(This.castContext(context), schema, changedSince, vuiIds, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final int createVui_aroundBody62( ApiBaseImpl This, InternalCallContext context, String schema, Vui vui, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s vuiId %d", schema, vui == null ? -1 : vui.getId()));
			return This.formFacade.createVui(This.castContext(context), schema, vui);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void setVui_aroundBody64( ApiBaseImpl This, InternalCallContext context, String schema, Vui vui, VuiSetCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s vuiId %d", schema, vui == null ? -1 : vui.getId()));
			This.formFacade.setVui(This.castContext(context), schema, vui, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void deleteVui_aroundBody66( ApiBaseImpl This, InternalCallContext context, String schema, int vuiID, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s vuiId %d", schema, vuiID));
			This.formFacade.deleteVui(This.castContext(context), schema, vuiID);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final int createField_aroundBody68( ApiBaseImpl This, InternalCallContext context, String schema, Field field, FieldMapping mappings, boolean allowReserved, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s fieldId %d", schema, field == null ? -1 : field.getId()));
			return This.formFacade.createField(This.castContext(context), schema, field, mappings, allowReserved);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void setField_aroundBody70( ApiBaseImpl This, InternalCallContext context, String schema, Field field, FieldSetCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s fieldId %d", schema, field == null ? -1 : field.getId()));
			This.formFacade.setField(This.castContext(context), schema, field, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List createFields_aroundBody72( ApiBaseImpl This, InternalCallContext context, String schema, List fields, List mappings, boolean[] allowReserved, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s # of fields %d", schema, fields == null ? -1 : fields.size()));
			return This.formFacade.createFields(This.castContext(context), schema, fields, mappings, allowReserved);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List setFields_aroundBody74( ApiBaseImpl This, InternalCallContext context, String schema, List fields, List criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s # of fields %d", schema, fields == null ? -1 : fields.size()));
			return This.formFacade.setFields(This.castContext(context), schema, fields, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getFieldIds_aroundBody76( ApiBaseImpl This, InternalCallContext context, String schema, int fieldTypeMask, int changedSince, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s changed since %s", schema, new Date((long)changedSince * 1000L)));
			return This.formFacade.getFieldIds(This.castContext(context), schema, fieldTypeMask, changedSince);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getFieldIds_aroundBody78( ApiBaseImpl This, InternalCallContext context, String schema, int fieldType, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s changed since %s", schema, new Date((long)changedSince * 1000L)));
			return This.formFacade.getFieldIds(This.castContext(context), schema, fieldType, changedSince, propsToSearch);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final Field getField_aroundBody80( ApiBaseImpl This, InternalCallContext context, String schema, int fieldID, FieldGetCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s fieldId %d", schema, fieldID));
			return This.formFacade.getField(This.castContext(context), schema, fieldID, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * No call details are set here, so whatever the context already holds, possibly nothing, stays
	 * for this call.
	 */
	static final Class getFieldClass_aroundBody82( ApiBaseImpl This, InternalCallContext context, String schema, int fieldID, JoinPoint thisJoinPoint)
	{
		try {
			return This.formFacade.getFieldClass(This.castContext(context), schema, fieldID);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Name-to-id lookup with no log details of its own; the list goes to formFacade as given.
	 */
	static final List getFieldIdsByNames_aroundBody84( ApiBaseImpl This, InternalCallContext context, String schema, List fieldNames, JoinPoint thisJoinPoint)
	{
		try {
			return This.formFacade.getFieldIdsByNames(This.castContext(context), schema, fieldNames);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Id-to-name lookup; same pass-through as getFieldIdsByNames.
	 */
	static final List getFieldNamesByIds_aroundBody86( ApiBaseImpl This, InternalCallContext context, String schema, List fieldIds, JoinPoint thisJoinPoint)
	{
		try {
			return This.formFacade.getFieldNamesByIds(This.castContext(context), schema, fieldIds);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getFields_aroundBody88( ApiBaseImpl This, InternalCallContext context, String schema, List fieldIds, FieldGetMultiCriteria criteria, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s # of fields %d", schema, fieldIds == null ? -1 : fieldIds.size()));
			return This.formFacade.getFields(This.castContext(context), schema, fieldIds, criteria);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void deleteField_aroundBody90( ApiBaseImpl This, InternalCallContext context, String schema, int id, DeleteOptions options, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s fieldId %d", schema, id));
			This.formFacade.deleteField(This.castContext(context), schema, id, options);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void deleteFields_aroundBody92( ApiBaseImpl This, InternalCallContext context, String schema, SortedSet ids, DeleteOptions options, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s", schema));
			This.formFacade.deleteFields(This.castContext(context), schema, ids, options);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Server-wide call with no schema, so no call details are set.
	 */
	static final Set getArchiveSources_aroundBody94( ApiBaseImpl This, InternalCallContext context, JoinPoint thisJoinPoint)
	{
		try {
			return This.formFacade.getArchiveSources(This.castContext(context));
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getFormIdsByNames_aroundBody96( ApiBaseImpl This, InternalCallContext context, List forms, JoinPoint thisJoinPoint)
	{
		try {
			return This.formFacade.getFormIdsByNames(This.castContext(context), forms);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List changeId_aroundBody98( ApiBaseImpl This, InternalCallContext context, List forms, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("as user %s", context.getUser()));
			return This.formFacade.changeId(This.castContext(context), forms);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void changeVuiId_aroundBody100( ApiBaseImpl This, InternalCallContext context, String formName, int oldID, int newID, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("Schema %s change vui Id from %d to %d as user %s", formName, oldID, newID, context.getUser()));
			This.formFacade.changeVuiId(This.castContext(context), formName, oldID, newID);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final void changeFieldId_aroundBody102( ApiBaseImpl This, InternalCallContext context, String formName, int oldID, int newID, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("Schema %s change field Id from %d to %d as user %s", formName, oldID, newID, context.getUser()));
			This.formFacade.changeFieldId(This.castContext(context), formName, oldID, newID);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final List getVuiIds_aroundBody104( ApiBaseImpl This, InternalCallContext context, String schema, int changedSince, ObjectPropertyMap propsToSearch, JoinPoint thisJoinPoint)
	{
		try {
			if ( ((CallContext) context).getLogCallDetails() == null || ((CallContext) context).getLogCallDetails().isEmpty())
				context.setLogCallDetails(String.format("schema %s changed since %s", schema, new Date((long)changedSince * 1000L)));
			return This.formFacade.getVuiIds(This.castContext(context), schema, changedSince, propsToSearch);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Menu expansion sets no call details and goes straight to expandMenuFacade.
	 */
	static final void expandMenu_aroundBody106( ApiBaseImpl This, InternalCallContext context, Menu menu, JoinPoint thisJoinPoint)
	{
		try {
			This.expandMenuFacade.expandMenu(This.castContext(context), menu);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * pageSize and matches go to the facade as given; no range check is made here.
	 */
	static final void expandQueryMenu_aroundBody108( ApiBaseImpl This, InternalCallContext context, Menu menu, int pageSize, Value matches, JoinPoint thisJoinPoint)
	{
		try {
			This.expandMenuFacade.expandQueryMenu(This.castContext(context), menu, pageSize, matches);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * The related-entry bodies delegate to relatedEntryFacade and leave the context's call details
	 * as they were.
	 */
	static final Map getRelatedEntryLocators_aroundBody110( ApiBaseImpl This, InternalCallContext context, EntryLocator forEntry, List relationships, JoinPoint thisJoinPoint)
	{
		try {
			return This.relatedEntryFacade.getRelatedEntryLocators(This.castContext(context), forEntry, relationships);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * Lookup by instance GUID; the same pass-through as getRelatedEntries, which takes an entry
	 * id.
	 */
	static final Map getRelatedEntriesByGUID_aroundBody112( ApiBaseImpl This, InternalCallContext context, String schema, String instanceGUID, AssociationsToFollow assocsToFollow, JoinPoint thisJoinPoint)
	{
		try {
			return This.relatedEntryFacade.getRelatedEntriesByGUID(This.castContext(context), schema, instanceGUID, assocsToFollow);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	static final Map getRelatedEntries_aroundBody114( ApiBaseImpl This, InternalCallContext context, String schema, String entryId, AssociationsToFollow associationsToFollow, JoinPoint thisJoinPoint)
	{
		try {
			return This.relatedEntryFacade.getRelatedEntries(This.castContext(context), schema, entryId, associationsToFollow);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

	/**
	 * The delete runs on the facade without a log line built here, so the entry id appears only if
	 * the caller set call details.
	 */
	static final void deleteRelatedEntries_aroundBody116( ApiBaseImpl This, InternalCallContext context, String schema, String entryId, AssociationsToFollow associationsToFollow, JoinPoint thisJoinPoint)
	{
		try {
			This.relatedEntryFacade.deleteRelatedEntries(This.castContext(context), schema, entryId, associationsToFollow);
		} catch (Throwable undeclared) {
			throw rethrow$(undeclared);
		}
	}

}
