/*
 * Typed EBOCacheImpl for CatalogMessage; its constructor only passes both Ehcache instances and
 * nodeFqn to the superclass.
 */
package com.zaldetra.arsys.server.domain.ebo.messagecatalog.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.messagecatalog.CatalogMessage;

import net.sf.ehcache.Ehcache;

public class MessageCatalogCacheImpl extends EBOCacheImpl<CatalogMessage> {

	public MessageCatalogCacheImpl(Ehcache cache,Ehcache nodeCache, String nodeFqn) {
		super(cache,nodeCache, nodeFqn);
		
	}
}
