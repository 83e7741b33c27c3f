/*
 * Data access for escalations, built on the shared workflow DAO base. The constructor fills the
 * inherited collaborator fields and sets the entity class to EscalationEntity. The overrides
 * supply the id source, the info entity name, the error code for a missing object and the locator
 * type, and one method renames a form across three kinds of escalation action.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.EscalationInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.ControlDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.JPAQueryHintProvider;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EscalationDAOImpl extends WorkflowDAOImpl 

{
	public EscalationDAOImpl(ControlDAO controlDao, JPAQueryHintProvider queryHintProvider, SQLHelper sqlHelper )
	{
		this.controlDAO = controlDao;
		this.hintProvider = queryHintProvider;
		this.clazz = EscalationEntity.class;
		this.sqlHelper = sqlHelper;
	}
	
	@Override
	public int getNewId()
	{
		return controlDAO.getFilterNextID();
	}
	@Override
	protected String getInfoEntityClassName()
	{
		return EscalationInfoEntity.class.getSimpleName();
	}
	
	@Override
	protected int getObjectNotExistError()
	{
		return 366;
	}

	@Override
	protected MetadataDefLocator createMetadataDefLocator(int objectId, String objectName, int overlayGroup)
	{
		return new EscalationLocatorImpl(objectName, objectId, overlayGroup);
	}
	
	/**
	 * Runs the push, set and service action renames in turn with the same set, so an escalation
	 * named by more than one of them lands in the result once; the returned list follows HashSet
	 * order, which is unspecified.
	 */
	public List<String> renameFormInEscalationActions(String origForm,
			String newForm) throws ARException {
		Set<String> escalationToBeInvalid = new HashSet<>();
		renameFormInPushAction(origForm, newForm, escalationToBeInvalid, "FilterActionPushAssignmentEntity", "escalation");
		renameFormInSetAction(origForm, newForm, escalationToBeInvalid, "FilterActionSetAssignmentEntity", "escalation");
		renameFormInServiceAction(origForm, newForm, escalationToBeInvalid, "FilterActionServiceActionEntity", "escalation");
		return new ArrayList<>(escalationToBeInvalid);
	}



}
