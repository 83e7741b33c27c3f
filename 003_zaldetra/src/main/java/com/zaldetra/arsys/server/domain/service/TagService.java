/*
 * Declares tagging of metadata definitions, each identified by name and MetadataType. It covers
 * adding tags, removing given or all tags, replacing the tag list, and reading it back.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.tenant.TenantService;

import java.util.List;

public interface TagService {

	/**
	 * Initialize the tag service with the given metadata repositories
	 */
	void init(List<MetadataRepository> listeners) throws ARException;

	/**
	 * updateTags takes the same arguments, while the shorter unTag overload takes no tag list at
	 * all.
	 */
	void tag(CallContext callContext, String metadataDefinitionName, MetadataType metadataType, List<String> tagNames)
			throws ARException;

	void unTag(CallContext callContext, String metadataDefinitionName, MetadataType metadataType, List<String> tagNames)
			throws ARException;

	void unTag(CallContext callContext, String metadataDefinitionName, MetadataType metadataType) throws ARException;

	void updateTags(CallContext callContext, String metadataDefinitionName, MetadataType metadataType, List<String> tagNames)
			throws ARException;

	List<String> getTags(CallContext callContext, String metadataDefinitionName, MetadataType metadataType) throws ARException;

	/**
	 * The TenantService is supplied by this setter, separately from init.
	 */
	void setTenantService(TenantService tenantService);

}
