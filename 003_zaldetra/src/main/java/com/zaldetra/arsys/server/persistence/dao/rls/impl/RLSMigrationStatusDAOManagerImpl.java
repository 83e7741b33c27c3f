/*
 * Bridges migration status entities and RLSMigrationStatus domain objects on top of
 * RLSMigrationStatusDAO. Reading fetches every row not marked COMPLETED and copies its five
 * progress fields. It also adds the form's dynamic group field ids, looked up through
 * FormRepository, plus a start time of now. Updating copies the five progress fields into a fresh
 * entity and hands it to the DAO's merge. Field ids and start time exist only on the domain side
 * and are never written back.
 */
package com.zaldetra.arsys.server.persistence.dao.rls.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.init.rls.RLSMigrationStatus;
import com.zaldetra.arsys.server.domain.runtime.init.rls.RLSTenantMigration;
import com.zaldetra.arsys.server.domain.util.MetadataUtil;
import com.zaldetra.arsys.server.persistence.RLSMigrationStatusEntity;
import com.zaldetra.arsys.server.persistence.dao.rls.RLSMigrationStatusDAO;
import com.zaldetra.arsys.server.persistence.dao.rls.RLSMigrationStatusDAOManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class RLSMigrationStatusDAOManagerImpl implements RLSMigrationStatusDAOManager {

	private final RLSMigrationStatusDAO rlsMigrationStatusDAO;
	private final FormRepository formRepository;
	/**
	 * Form names whose field lookup is skipped, yielding an empty field set. The list is shared by
	 * all instances and filled once in the static block.
	 */
	private static List<String> skippedForms = new ArrayList<String>();
	/**
	 * Message numbers that, when found among a failed form lookup's statuses, make the lookup
	 * return an empty set instead of rethrowing.
	 */
	private static List<Integer> ignoreErrors = new ArrayList<Integer>();
	static {
		skippedForms.add("Historic Process Context Archive");
		skippedForms.add("Historic Process Context Attachment Archive");
		skippedForms.add("ACT_HI_PROCINST_ARCHIVE");

		ignoreErrors.add(303);
		ignoreErrors.add(556);
	}

	public RLSMigrationStatusDAOManagerImpl(RLSMigrationStatusDAO rlsMigrationStatusDAO, FormRepository formRepository) {
		this.rlsMigrationStatusDAO = rlsMigrationStatusDAO;
		this.formRepository = formRepository;
	}

	@Override
	public List<RLSMigrationStatus> getAllPendingRecords() throws ARException {
		List<RLSMigrationStatus> migrationEntries = new ArrayList<>();
		// Passing COMPLETED excludes only that status, so every other status counts as pending.
		// Conversion then runs one form lookup per row.
		List<RLSMigrationStatusEntity> rlsMigrationEntities = rlsMigrationStatusDAO
				.getAllPendingRecords(RLSTenantMigration.MigrationStatus.COMPLETED);
		for (RLSMigrationStatusEntity entity : rlsMigrationEntities) {
			migrationEntries.add(convertEntityToDomain(entity));
		}
		return migrationEntries;
	}

	/**
	 * Converts RLSMigrationStatusEntity to RLSMigrationStatus
	 * 
	 * @param rlsMigrationEntity
	 * @return
	 * @throws ARException 
	 */
	private RLSMigrationStatus convertEntityToDomain(RLSMigrationStatusEntity rlsMigrationEntity) throws ARException {
		RLSMigrationStatus migrationStatus = new RLSMigrationStatus();
		migrationStatus.setSchemaId(rlsMigrationEntity.getSchemaId());
		migrationStatus.setLastProcessedId(rlsMigrationEntity.getLastProcessedId());
		migrationStatus.setTotalRows(rlsMigrationEntity.getTotalRows());
		migrationStatus.setRowsProcessed(rlsMigrationEntity.getRowsProcessed());
		migrationStatus.setStatus(rlsMigrationEntity.getStatus());
		migrationStatus.setFieldIds(getDynamicFieldsForForm(migrationStatus.getSchemaId()));
		// The start time is the moment of conversion, not a stored value, so each
		// getAllPendingRecords call resets it.
		migrationStatus.setProcessingStartTime(new Date());
		return migrationStatus;

	}


	/**
	 * return all dynamic field Ids for a form
	 * 
	 * @param schemaId
	 * @return
	 * @throws ARException
	 */
	private Set<Integer> getDynamicFieldsForForm(int schemaId) throws ARException {

		// Get the dynamic fields from the form and store them in a Set
		Set<Integer> dynamicFields = new HashSet<Integer>();
		try {
			Form form = formRepository.get(schemaId);
			// A skipped form returns before its fields are read, so its status carries no dynamic
			// field ids.
			if (skippedForms.contains(form.getName())) {
				return dynamicFields;
			}
			Map<Integer, Field> allFields = form.getUnmodifiableFields();
			for (Integer fieldId : allFields.keySet()) {
				if (MetadataUtil.isDynamicGroupField(fieldId)) {
					dynamicFields.add(fieldId);
				}
			}
		} catch (ARException ex) {
			// Errors listed in ignoreErrors yield an empty set; any other error is rethrown
			boolean noSchema = false;
			// For example, statuses holding 556 end the loop and fall through to return the empty
			// set. Statuses with neither listed number, or no statuses at all, rethrow the
			// original exception.
			SortedSet<StatusInfo> statuses = ex.getLastStatus();
			for (StatusInfo status : statuses) {
				if (ignoreErrors.contains(status.getMessageNum())) {
					noSchema = true;
					break;
				}
			}
			if (!noSchema) {
				throw ex;
			}
		}
		return dynamicFields;
	}

	@Override
	public void update(RLSMigrationStatus rlsMigrationStatus)
			throws ARException {
		RLSMigrationStatusEntity rlsMigrationStatusEntity = convertDomainToEntity(rlsMigrationStatus);
		rlsMigrationStatusDAO.update(rlsMigrationStatusEntity);
	}

	/**
	 * Converts RLSMigrationStatus to RLSMigrationStatusEntity
	 * 
	 * @param status
	 * @return
	 */
	private RLSMigrationStatusEntity convertDomainToEntity(RLSMigrationStatus status) {
		// Only the five progress fields are copied; fieldIds and processingStartTime are dropped.
		RLSMigrationStatusEntity entity = new RLSMigrationStatusEntity();
		entity.setSchemaId(status.getSchemaId());
		entity.setLastProcessedId(status.getLastProcessedId());
		entity.setTotalRows(status.getTotalRows());
		entity.setRowsProcessed(status.getRowsProcessed());
		entity.setStatus(status.getStatus());
		return entity;
	}

}
