/*
 * Declares a contract for entry operations. Each one takes a call context, a schema name and
 * string-encoded inputs, and reports failure through ARException. Create, set and delete each come
 * in two forms, the second suffixed NoAuth, while get and service have one form each. The
 * interface itself fixes no call order and no shared state.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;

public interface XmlEntryFacade
{
	public abstract String xmlCreateEntry(CallContext context, String schemaName, String xmlData, String optionsXml)
			throws ARException;

	/**
	 * Takes the same parameters as xmlCreateEntry; the contract alone does not say how the two
	 * differ.
	 */
	public abstract String xmlCreateEntryNoAuth(CallContext callContext, String schemaName, String xmlInputData,
			String optionsXml) throws ARException;

	public abstract String xmlSetEntry(CallContext context, String schemaName, String entryId, String xmlData,
			String xmlFieldIds, String qualificationXml, String optionsXml) throws ARException;

	public abstract String xmlSetEntryNoAuth(CallContext callContext, String schemaName, String entryId,
			String xmlData, String xmlFieldIds, String qualificationXml, String optionsXml) throws ARException;

	public abstract String xmlGetEntry(CallContext context, String schemaName, String xmlInternalEntryIds,
			String xmlReturnFieldIds, String qualificationXml) throws ARException;

	/**
	 * Delete returns nothing, so a caller can learn of failure only from a thrown ARException.
	 */
	public abstract void xmlDeleteEntry(CallContext context, String schemaName, String xmlInternalEntryIds,
			String xmlFieldIds, String qualificationXml, String optionsXml) throws ARException;

	public abstract void xmlDeleteEntryNoAuth(CallContext callContext, String schemaName,
			String xmlInternalEntryIds, String xmlFieldIds, String qualificationXml, String optionsXml)
			throws ARException;

	/**
	 * Takes exactly the same parameter list as xmlSetEntry.
	 */
	public abstract String xmlServiceEntry(CallContext context, String schemaName, String entryId, String xmlData,
			String xmlFieldIds, String qualificationXml, String optionsXml) throws ARException;
}
