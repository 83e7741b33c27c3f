/*
 * Contract for creating alias mappings from a definition and for looking one up, either by alias
 * type, bundle id and alias name, or by GUID; every method may throw ARException.
 */
package com.zaldetra.arsys.server.rx.services.alias;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;

public interface AliasMappingHandler {

	void createAliasMapping(CallContext callContext, Definition definition) throws ARException;

	AliasMapping getAliasMapping(CallContext context, final String aliasType, final String bundleId,
			final String aliasName) throws ARException;

	AliasMapping getAliasMappingByGUID(CallContext context, final String guid) throws ARException;

}
