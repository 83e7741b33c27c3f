/*
 * Guards escalation create, read, update and delete calls, and filters escalation listings by the
 * caller's client type and sub-administrator rights. The preprocess methods throw ARException:
 * 8631 for a client-type mismatch, 304 on create, and 369 on set, get and delete. They have no
 * administrator shortcut, so sub-administrator rights alone decide. The postprocess methods edit
 * the given list in place in two passes. The first removes entries that fail the client-type
 * check. The second, skipped for administrators, removes entries the caller does not
 * sub-administer.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

import java.util.Iterator;
import java.util.List;

public class EscalationAuthorizationProcessorHelper extends AbstractAuthorizationProcessorHelper
{
	/**
	 * Used to fetch WorkflowInfo by name or locator so the client type can be checked without
	 * loading the full escalation.
	 */
	private final EscalationRepository escalationRepository;

	public EscalationAuthorizationProcessorHelper(AccessControlService accessControlService,
			EscalationRepository escalationRepository)
	{
		super(accessControlService);
		this.escalationRepository = escalationRepository;
	}

	/**
	 * A null escalation skips the client-type check and goes straight to the sub-administrator
	 * check.
	 */
	public void createEscalationPreprocess(CallContext context, Escalation escalation) throws ARException
	{
		if (escalation != null&&(!isValidClientTypeForMetadata(context, escalation)))
					throw new ARException(2, 8631, escalation.getName());
		// check object permissions
		if (!accessControlService.isSubAdministratorOf(context, escalation))
			throw new ARException(2, 304, context.getUser());
	}

	public void setEscalationPreprocess(CallContext context, Escalation newEscalation) throws ARException
	{
		if (newEscalation != null && (!isValidClientTypeForMetadata(context, newEscalation)))
				throw new ARException(2, 8631, newEscalation.getName());
		// check object permissions
		if (!accessControlService.isSubAdministratorOf(context, newEscalation))
			throw new ARException(2, 369, context.getUser());
	}

	public void deleteEscalationPreprocess(CallContext context, String name) throws ARException
	{
		// Uses the one-argument getInfo, unlike the get and list paths, which pass true as a
		// second argument.
		WorkflowInfo info = escalationRepository.getInfo(name);
		if (info != null && (!isValidClientTypeForMetadata(context, info)))
				throw new ARException(2, 8631, info.getName());
		// check object permissions
		if (!accessControlService.isSubAdministratorOf(context, name, ServerObjectType.ARSYS_ESCALATION))
			throw new ARException(2, 369, context.getUser());
	}

	public void getEscalationPreprocess(CallContext context, String name) throws ARException
	{
		// A missing escalation skips the client-type check, and the sub-administrator check then
		// decides alone.
		WorkflowInfo info = escalationRepository.getInfo(name, true);
		if (info != null && (!isValidClientTypeForMetadata(context, info)))
				throw new ARException(2, 8631, info.getName());
		// check object permissions
		if (!accessControlService.isSubAdministratorOf(context, name, ServerObjectType.ARSYS_ESCALATION))
			throw new ARException(2, 369, context.getUser());
	}

	/**
	 * Edits the list in place and returns nothing, so the caller's list must be modifiable.
	 */
	public void getEscalationsPostprocess(CallContext context, List<Escalation> escalationList) throws ARException
	{
		if (escalationList != null && !escalationList.isEmpty())
		{
			Iterator<Escalation> itr = escalationList.iterator();
			while (itr.hasNext())
			{
				Escalation escalation = itr.next();
				if (!isValidClientTypeForMetadata(context, escalation))
						itr.remove();
			}
	
			// check object permissions
			if (!context.isAdminUser() && escalationList != null)
			{
				Iterator<Escalation> it = escalationList.iterator();
				while (it.hasNext())
				{
					Escalation escalation = it.next();
					if (!accessControlService.isSubAdministratorOf(context, escalation))
					{
						it.remove();
						continue;
					}
				}
			}
		}
	}

	public void getEscalationNamesPostprocess(CallContext context, List<String> escalationNamesList)
			throws ARException
	{
		// Each name is looked up once in the first pass; a name with no stored info is removed as
		// well as one that fails the client-type check.
		if (escalationNamesList != null && !escalationNamesList.isEmpty())
		{
			Iterator<String> itr = escalationNamesList.iterator();
			while (itr.hasNext())
			{
				String escalationName = itr.next();
				// Null or empty names are skipped by the first pass and survive it, leaving only
				// the sub-administrator pass below to judge them.
				if (escalationName != null && !escalationName.isEmpty())
				{
					WorkflowInfo info = escalationRepository.getInfo(escalationName, true);
					if (info != null && isValidClientTypeForMetadata(context, info))
					{
						continue;
					}
					itr.remove();
				}
			}
			// check object permissions
	
			if (context.isAdminUser())
				return;
	
			Iterator<String> it = escalationNamesList.iterator();
			while (it.hasNext())
			{
				String esclationName = it.next();
				if (!accessControlService.isSubAdministratorOf(context, esclationName, ServerObjectType.ARSYS_ESCALATION))
				{
					it.remove();
					continue;
				}
			}
		}
	}

	public void getEscalationLocatorsPostprocess(CallContext context, List<MetadataDefLocator> locatorList)
			throws ARException
	{
		// Any locator whose info cannot be found is removed, not only those with the wrong client
		// type.
		if (locatorList != null && !locatorList.isEmpty())
		{
			Iterator<MetadataDefLocator> itr = locatorList.iterator();
			while (itr.hasNext())
			{
				MetadataDefLocator locator = itr.next();
				WorkflowInfo info = escalationRepository.getInfo(locator, true);
				if (info != null && isValidClientTypeForMetadata(context, info))
				{
					continue;
				}
				itr.remove();
			}
			// check object permissions
			if (context.isAdminUser())
				return;
	
			Iterator<MetadataDefLocator> itr1 = locatorList.iterator();
			while (itr1.hasNext())
			{
				MetadataDefLocator locator = itr1.next();
				// Non-administrators keep only locators they sub-administer, checked through the
				// locator rather than a name.
				if (!accessControlService.isSubAdministratorOf(context, locator))
				{
					itr1.remove();
					continue;
				}
			}
		}
	}
}
