/*
 * Caches FormIdMapping objects by id through IdOnlyObjectCacheImpl and keeps a second entry per
 * mapping, under nodeFqn + "CurIdByOrgId/", from its original form id to its current id. set,
 * remove and removeAll change the main entries through the superclass first and then the matching
 * second entries. getCurrentFormId reads only the second entries.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormIdMapping;
import com.zaldetra.arsys.server.cache.FormIdMappingCache;

import java.util.Collection;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

public class FormIdMappingCacheImpl extends
		IdOnlyObjectCacheImpl<FormIdMapping> implements FormIdMappingCache {

	private static final String PREFIX_CURID_BY_ORGID = "CurIdByOrgId";
	private final String nodeFqnCurIdByOrgIdMapping;

	public FormIdMappingCacheImpl(Ehcache cache, final String nodeFqn) {
		super(cache, nodeFqn, true);
		nodeFqnCurIdByOrgIdMapping = new StringBuilder(String.valueOf(nodeFqn)).append(
				PREFIX_CURID_BY_ORGID).append("/").toString();
	}

	@Override
	protected int getId(FormIdMapping mapping) {
		return mapping.getId();
	}

	@Override
	public void set(final FormIdMapping formIdMapping) throws ARException {
		super.set(formIdMapping);
		if (formIdMapping != null) {
			final int id = getId(formIdMapping);
			// A mapping with original id 100 and id 250 stores 250 under the prefix followed by
			// "100".
			String key = nodeFqnCurIdByOrgIdMapping
					+ formIdMapping.getOriginalId();

			try {
				putElement(key, new Integer(id));
			} catch (Exception e) {
				throw new ARException(2, 8790, e, "Error adding cache item "
								+ key);
			}
		}
	}
	
	@Override
	public void remove(final int id) throws ARException {

		// Fetched before super.remove so that its original id is still available to find the
		// second entry.
		FormIdMapping formIdMapping = get(id);

		super.remove(id);

		if (formIdMapping != null) {

			String key = nodeFqnCurIdByOrgIdMapping
					+ formIdMapping.getOriginalId();

			try {
				removeElement(key);
			} catch (Exception e) {
				throw new ARException(2, 8790, e, "Error removing cache item "
								+ key);
			}
		}
	}
	
	@Override
	public void removeAll() throws ARException {
		super.removeAll();
		// Remove all elements with the "nodeFqnCurIdByOrgIdMapping" prefix
		try {

			// Collects only keys under the CurIdByOrgId prefix; the main entries were already
			// handled by super.removeAll.
			Collection<String> keys = getAllElementKeys( nodeFqnCurIdByOrgIdMapping );
			for (String k : keys) {
				removeElement(k);
			}
		} catch (Exception e) {
			throw new ARException(2, 8790, e, "Error removing all cache items for "
							+ nodeFqnCurIdByOrgIdMapping);
		}
	}

	@Override
	public Integer getCurrentFormId(int originalFormId) throws ARException {
		Integer currentFormId = null;
		String key = nodeFqnCurIdByOrgIdMapping + originalFormId;
		try {
			Element elem = getElement(key);
			if(elem != null){
			currentFormId = (Integer) elem.getObjectValue();
			}
		} catch (Exception e) {
			throw new ARException(2, 8790, e, "Error getting cache item "
					+ key);
		}
		// Null when no mapping with this original id is cached.
		return currentFormId;
	}
}
