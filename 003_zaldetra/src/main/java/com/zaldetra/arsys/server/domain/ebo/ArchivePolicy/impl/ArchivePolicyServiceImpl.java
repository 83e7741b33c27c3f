package com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.impl;

import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.ArchivePolicy;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.FormRepository;

/**
 * The archive policy service of the server: the archive policies are entries of the archive
 * policy system form, kept in step with the archive definitions of the forms as
 * BaseArchivePolicyServiceImpl does.
 */
public class ArchivePolicyServiceImpl extends BaseArchivePolicyServiceImpl {

	/**
	 * @param cache cache of the archive policies
	 * @param formRepository the forms whose archive definitions the policies follow
	 */
	public ArchivePolicyServiceImpl(EBOCache<ArchivePolicy> cache, FormRepository formRepository) {
		super(cache, SystemFormType.ARCHIVE_POLICY, formRepository);
	}
}
