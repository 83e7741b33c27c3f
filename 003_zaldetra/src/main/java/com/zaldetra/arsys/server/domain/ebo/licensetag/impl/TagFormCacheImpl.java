/*
 * Binds the generic entry-backed cache to Tag objects, passing both Ehcache instances and the
 * third argument unchanged to EBOCacheImpl.
 */
package com.zaldetra.arsys.server.domain.ebo.licensetag.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCacheImpl;
import com.zaldetra.arsys.server.domain.ebo.licensetag.Tag;

import net.sf.ehcache.Ehcache;

public class TagFormCacheImpl extends EBOCacheImpl<Tag> {

	public TagFormCacheImpl(Ehcache cache, Ehcache id2nameCache,
			String tagGroupSrgFqn) {
		super(cache, id2nameCache, tagGroupSrgFqn);
	}

}
