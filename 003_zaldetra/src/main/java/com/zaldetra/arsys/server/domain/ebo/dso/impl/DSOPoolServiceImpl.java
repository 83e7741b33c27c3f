/*
 * Ties the generic entry-backed service to DSOPool objects by handing the superclass the supplied
 * cache and the DISTRIB_POOL system form type, adding no behaviour of its own.
 */
package com.zaldetra.arsys.server.domain.ebo.dso.impl;

import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPoolService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

public class DSOPoolServiceImpl extends EBOServiceImpl<DSOPool> implements DSOPoolService {
	
	public DSOPoolServiceImpl(EBOCache<DSOPool> ebos) {
		super(ebos, SystemFormType.DISTRIB_POOL);
	}
	
}
