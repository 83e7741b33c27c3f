/*
 * Declares the contract for escalation definitions: create, read, update, delete, list, run, and
 * read definitions from a byte array. Every method takes a CallContext first and declares
 * ARException. Reads come in overload families that widen step by step. A lookup goes from a bare
 * name, to a name plus criteria, to a MetadataDefLocator. Name listing adds nameSpace,
 * changedSince and an ObjectPropertyMap filter one at a time. Interface members are implicitly
 * public and abstract, so the explicit modifiers change nothing, and every implementing class must
 * supply all of these methods.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.Escalation;

import java.util.List;
import java.util.Map;

/**
 * This is a Facade Layer used as a bridge for all Escalation definitions.
 */
public abstract interface EscalationFacade {
	/**
	 * setEscalation and the long deleteEscalation overload end with the same overlayGroup and
	 * objectId strings that accompany the Escalation object here.
	 */
	public abstract void createEscalation(final CallContext callContext, final Escalation escalationObj,
			final String overlayGroup, final String objectId) throws ARException;

	/**
	 * Unlike the next two overloads, this one has no criteria argument for selecting parts of the
	 * definition.
	 */
	public abstract Escalation getEscalation(final CallContext callContext, final String name) throws ARException;

	public abstract Escalation getEscalation(final CallContext callContext, String nameId,
			final EscalationGetCriteria escalationGetCriteria) throws ARException;

	/**
	 * Identifies the escalation by a MetadataDefLocator rather than a String, the same element
	 * type getEscalationLocators returns, so a listing result can be passed straight back in.
	 */
	public abstract Escalation getEscalation(final CallContext callContext, final MetadataDefLocator locator,
			final EscalationGetCriteria escalationGetCriteria) throws ARException;

	public abstract void deleteEscalation(final CallContext callContext, final String name) throws ARException;

	/**
	 * The short overload takes only the name; this one adds a DeleteOptions mask and the overlay
	 * pair.
	 */
	public abstract void deleteEscalation(final CallContext callContext, final String name,
			final DeleteOptions deleteOptionMask, final String overlayGroup, final String objectId)
			throws ARException;

	public abstract void setEscalation(final CallContext callContext, final Escalation newEscalation,
			final EscalationSetCriteria escalationSetCriteria, final String overlayGroup, final String objectId)
			throws ARException;

	/**
	 * Five overloads build up one query: no filter, nameSpace, changedSince, both, and both plus
	 * an ObjectPropertyMap; changedSince is a long throughout.
	 */
	public abstract List<String> getEscalationNames(final CallContext callContext) throws ARException;

	public abstract List<String> getEscalationNames(final CallContext callContext, final String nameSpace)
			throws ARException;

	/**
	 * The single-filter overloads differ only by argument type. A literal 0 widens to long and
	 * selects this form, while null can only match the String nameSpace form.
	 */
	public abstract List<String> getEscalationNames(final CallContext callContext, final long changedSince)
			throws ARException;

	public abstract List<String> getEscalationNames(final CallContext callContext, final String nameSpace,
			final long changedSince) throws ARException;

	public abstract List<String> getEscalationNames(final CallContext callContext, final String nameSpace,
			final long changedSince, final ObjectPropertyMap propInfoToFilterObject) throws ARException;

	/**
	 * Takes the same three filters as the widest names overload but returns MetadataDefLocator
	 * objects instead of plain names.
	 */
	public abstract List<MetadataDefLocator> getEscalationLocators(final CallContext callContext,
			final String nameSpace, final long changedSince, final ObjectPropertyMap propSelection) throws ARException;

	public abstract List<Escalation> getEscalations(final CallContext callContext, final long changedSince,
			final EscalationGetMultiCriteria escalationGetMultiCriteria) throws ARException;

	public abstract List<Escalation> getEscalations(final CallContext callContext, final List<String> nameList,
			final EscalationGetMultiCriteria escalationGetMultiCriteria) throws ARException;

	public abstract List<Escalation> getEscalations(final CallContext callContext, final long changedSince,
			final List<String> nameList, final EscalationGetMultiCriteria escalationGetMultiCriteria)
			throws ARException;

	/**
	 * ignoreOverlaidObjects is a boxed Boolean, so the type admits null alongside true and false,
	 * unlike a primitive boolean.
	 */
	public abstract List<Escalation> getEscalations(final CallContext callContext, final Boolean ignoreOverlaidObjects,
			final long changedSince, final List<String> nameList,
			final EscalationGetMultiCriteria escalationGetMultiCriteria, final ObjectPropertyMap propSelectionScope)
			throws ARException;

	/**
	 * The wildcard accepts a list whose element type is any MetadataDefLocator subtype, which a
	 * plain List<MetadataDefLocator> parameter would reject.
	 */
	public abstract List<Escalation> getEscalationsByLocators(final CallContext callContext, final long changedSince,
			final List<? extends MetadataDefLocator> locatorList,
			final EscalationGetMultiCriteria escalationGetMultiCriteria) throws ARException;

	/**
	 * Returns void, so the signature reports problems to the caller only through ARException.
	 */
	public abstract void runEscalation(final CallContext callContext, final String nameId) throws ARException;

	/**
	 * Works from a raw byte array rather than a path; the result maps String keys to lists of
	 * Escalation.
	 */
	public abstract Map<String, List<Escalation>> getEscalationsFromDef(final CallContext callContext,
			final byte[] dataFile, final List<String> nameList, final int overwriteQuery,
			final boolean skipDefValidation) throws ARException;

	/**
	 * Same filters as the widest names overload, but the names come back split into lists keyed by
	 * ListType.
	 */
	public abstract Map<ListType, List<String>> getAllEscalationNames(final CallContext callContext,
			final String nameSpace, final long changedSince, final ObjectPropertyMap propInfoToFilterObject)
			throws ARException;

}
