/*
 * Declares a store of MetadataRelationship records, with init, an enabled check, an indexing
 * status, full and asynchronous reindexing, validation and bulk removal. Create, remove and update
 * callbacks take the affected MetadataDef, and getRelationships returns the records for one
 * definition. Collaborators arrive through setters: a FormService, a ServerGroupService and eight
 * repositories for forms, menus, images, containers, filters, escalations, active links and
 * associations.
 */
package com.zaldetra.arsys.server.domain.repository;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.relationship.MetadataRelationship;
import com.zaldetra.arsys.server.domain.relationship.RelationshipIndexingStatus;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;

import java.util.List;

public interface MetadataRelationshipRepository {

	void init() throws ARException;
	
	RelationshipIndexingStatus getIndexingStatus();

	boolean isEnabled();
	
	List<MetadataRelationship> getRelationships(MetadataDef metadataDef) throws ARException;

	void reindexAllRelationships();

	boolean reindexRelationshipsAsynch();
	
	void validateAllRelationships();

	/**
	 * The three on...RecordMetadataRelationship callbacks take the MetadataDef that was created,
	 * removed or updated, and each may throw ARException.
	 */
	void onCreateRecordMetadataRelationship(MetadataDef metadataObject) throws ARException;

	void onRemoveRecordMetadataRelationship(MetadataDef metadataObject) throws ARException;

	void onUpdateRecordMetadataRelationship(MetadataDef metadataObject) throws ARException;

	void delete(int sourceType) throws ARException;

	void removeAllRelationships() throws ARException;

	void setFormService(FormService formService);
	
	void setFormRepository(FormRepository formRepository);
	
	void setMenuRepository(MenuRepository menuRepository);
	
	void setImageRepository(ImageRepository imageRepository);
	
	void setContainerRepository(ContainerRepository containerRepository);
	
	void setFilterRepository(FilterRepository filterRepository);
	
	void setEscalationRepository(EscalationRepository escalationRepository);
	
	void setActiveLinkRepository(ActiveLinkRepository activeLinkRepository);
	
	void setAssociationRepository(AssociationRepository associationRepository);

	void createMetadataRelationship(MetadataRelationship relationship) throws ARException;
	
	/**
	 * ServerGroupService is the only collaborator with a getter as well as a setter.
	 */
	ServerGroupService getServerGroupService();

	void setServerGroupService(ServerGroupService serverGroupService);
	
}
