/*
 * Stores and reads support files attached to workflow objects. Each call resolves the workflow
 * name to its id through the workflow DAO, converts between domain and entity forms, and passes
 * the entity to the support file DAO. Single-file lookups walk the overlay-group family tree and
 * take the first group with a match, while setSupportFile replaces a file by deleting and then
 * recreating it. The no-argument constructor leaves all four collaborators null, and only the two
 * DAOs have setters.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.SupportFileRepository;
import com.zaldetra.arsys.server.persistence.SupportFileEntity;
import com.zaldetra.arsys.server.persistence.dao.SupportFileDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.WorkflowDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.SupportFileConverter;

import java.util.ArrayList;
import java.util.List;

public class SupportFileRepositoryImpl implements SupportFileRepository {

	/**
	 * Null marker meaning no overlay-group order; getSupportFile then takes the first entity
	 * found.
	 */
	private static final int[] ALL_OVERLAY_GROUPS = null;

	private SupportFileDAO dao;

	private WorkflowDAO actlinkDAO;

	private SupportFileConverter supportFileConverter;

	private OverlayGroupService overlayGroupService;

	public SupportFileRepositoryImpl() {
	}

	public SupportFileRepositoryImpl(SupportFileDAO dao, WorkflowDAO actlinkDAO,
			SupportFileConverter supportFileConverter, OverlayGroupService overlayGroupService) {
		this.dao = dao;
		this.actlinkDAO = actlinkDAO;
		this.supportFileConverter = supportFileConverter;
		this.overlayGroupService = overlayGroupService;
	}

	public void createSupportFile(SupportFile newSupportFile) throws ARException {
		// The support file's object name is resolved to the workflow id before conversion, because
		// the entity is keyed by that id.
		int actlinkId = actlinkDAO.getIdByName(newSupportFile.getObjectName());
		SupportFileEntity newSupportFileEntity = supportFileConverter.domainToEntity(newSupportFile, actlinkId);
		dao.createSupportFileEntity(newSupportFileEntity);
	}

	public void deleteSupportFile(String workflowName, int fieldId, int fileType, int resourceId, int overlayGroup)
			throws ARException {
		int actlinkId = actlinkDAO.getIdByName(workflowName);
		deleteSupportFile(actlinkId, fieldId, fileType, resourceId, overlayGroup);
	}

	public void deleteSupportFile(int actlinkId, int fieldId, int fileType, int resourceId, int overlayGroup)
			throws ARException {
		// The DAO takes fileType first, so its argument order differs from this method's.
		dao.deleteSupportFileEntity(fileType, actlinkId, fieldId, resourceId, overlayGroup);
	}

	public List<Integer> getListSupportFile(String workflowName, int fieldId, int fileType, int fileIdQuery,
			int overlayGroup) throws ARException {
		int actlinkId = actlinkDAO.getIdByName(workflowName);
		return dao.getListSupportFileEntity(fileType, actlinkId, fieldId, fileIdQuery, overlayGroup);
	}

	/**
	 * Converted files keep the DAO's order, and an empty entity list yields an empty list.
	 */
	public List<SupportFile> getSupportFiles(String workflowName, int objectOverlayGroupId) throws ARException {
		int actlinkId = actlinkDAO.getIdByName(workflowName);
		List<SupportFileEntity> entities = dao.getSupportFileEntities(actlinkId, objectOverlayGroupId);
		List<SupportFile> supportFiles = new ArrayList<SupportFile>(entities.size());
		for (SupportFileEntity entity : entities) {
			SupportFile sf = supportFileConverter.entityToDomain(entity, workflowName);
			supportFiles.add(sf);
		}
		return supportFiles;
	}

	/**
	 * Returns the match from the earliest overlay group in family-tree order, while -2 skips the
	 * tree and accepts any group. Throws ARException when no entity matches.
	 */
	public SupportFile getSupportFile(String workflowName, int fieldId, int fileResId, int fileType, int overlayGroup)
			throws ARException {
		int actlinkId = actlinkDAO.getIdByName(workflowName);
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		List<SupportFileEntity> fileEntityList = dao.getSupportFileEntity(fileType, actlinkId, fieldId, fileResId,
				searchOverlayGroups);
		SupportFileEntity entity = null;
		if (searchOverlayGroups != null) {
			// the first overlay group in family-tree order that has a matching entity wins
			search: for (int og : searchOverlayGroups) {
				for (SupportFileEntity e : fileEntityList) {
					if (og == e.getOverlayGroup()) {
						entity = e;
						break search;
					}
				}
			}
		} else if (fileEntityList.size() > 0) {
			// there should only be one item in the list
			entity = fileEntityList.get(0);
		}
		if (entity != null) {
			return supportFileConverter.entityToDomain(entity, workflowName);
		}
		// Reached when the lookup found nothing, or when none of the entities it found belongs to
		// a searched group.
		throw new ARException(2, 396);
	}

	public void setSupportFile(SupportFile supportFile) throws ARException {
		// Check for existence of supportFile with specified Object Name based on
		// FieldId.
		// If found we need to delete it so that we can re-add it.
		int actlinkId = actlinkDAO.getIdByName(supportFile.getObjectName());

		// A failed delete means there was nothing to replace, so the ARException is dropped and
		// creation goes ahead. createSupportFile looks up the workflow id again by itself.
		try {
			deleteSupportFile(actlinkId, supportFile.getFieldID(), supportFile.getFileType().intValue(), supportFile.getFileID(),
					supportFile.getObjectOverlayGroup());
		} catch (ARException arex) {
			// Resource with specified ID was not found.
			// Nothing to delete so we can ignore.
		}
		// Now add the record to create/replace
		createSupportFile(supportFile);
	}

	/**
	 * Any value other than -2 is expanded by the overlay group service into the groups to search,
	 * and getSupportFile uses their order as priority.
	 */
	private int[] getOverlayGroupsFamilyTree(int resourceOverlayNum) throws ARException {
		int[] overlayNumArray;
		// -2 requests entities of every overlay group
		if (resourceOverlayNum == -2) {
			return ALL_OVERLAY_GROUPS;
		} else {
			overlayNumArray = overlayGroupService.getOverlayGroupsFamilyTree(resourceOverlayNum);
		}
		return overlayNumArray;
	}

	protected SupportFileDAO getDao() {
		return dao;
	}

	protected void setDao(SupportFileDAO dao) {
		this.dao = dao;
	}

	protected WorkflowDAO getActlinkDAO() {
		return actlinkDAO;
	}

	protected void setActlinkDAO(WorkflowDAO actlinkDAO) {
		this.actlinkDAO = actlinkDAO;
	}

}
