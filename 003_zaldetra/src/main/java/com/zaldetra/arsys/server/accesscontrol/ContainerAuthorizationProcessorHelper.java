/*
 * Enforces container access around create, read, update and delete calls. Each preprocess method
 * checks the caller before the operation and throws an ARException to stop it. The rules are a
 * client-type check on the container metadata, then an administrator, sub-administrator or access
 * check. The postprocess methods filter what was loaded in place, dropping containers the caller
 * may not see. They pass each remaining permission list through removeInvalidPermissions with one
 * group-id map shared for the whole call. getViewableContainers gives a boolean answer instead of
 * throwing.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.container.impl.ContainerImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.StructAdminAccessControlService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContainerAuthorizationProcessorHelper extends AbstractAuthorizationProcessorHelper
{
	/**
	 * Resolves container names to ContainerInfo so the client-type check can run before the
	 * container itself is loaded.
	 */
	private final ContainerRepository                  containerRepository;
	/**
	 * Answers struct-admin membership, which lets the get paths skip the per-object access checks.
	 */
	private final StructAdminAccessControlService      structAdminAccessControlService;

	public ContainerAuthorizationProcessorHelper(AccessControlService accessControlService,
			ContainerRepository containerRepository,StructAdminAccessControlService structAdminAccessControlService)
	{
		super(accessControlService);
		this.containerRepository = containerRepository;
		this.structAdminAccessControlService = structAdminAccessControlService;
	}

	/**
	 * A null container skips the client-type check but still reaches the permission check, which
	 * receives it unchanged. Only administrators or sub-administrators of the container pass;
	 * anyone else gets error 304.
	 */
	public void createContainerPreprocess(CallContext context, Container container) throws ARException
	{
		if (container != null &&  (!isValidClientTypeForMetadata(context, container)))
					throw new ARException(2, 8631, container.getName());
		// check object permissions
		if (!context.isAdminUser() && !accessControlService.isSubAdministratorOf(context, container))
			throw new ARException(2, 304, context.getUser());
	}

	public void setContainerPreprocess(CallContext context, String containerName) throws ARException
	{
		// The name is looked up first; when no info exists the client-type check is skipped and
		// only the permission check decides.
		ContainerInfo containerInfo = containerRepository.getInfo(containerName);
		if (containerInfo != null && (!isValidClientTypeForMetadata(context, containerInfo)))
				throw new ARException(2, 8631, containerName);
		// check object permissions
		if (!context.isAdminUser()
				&& !accessControlService.isSubAdministratorOf(context, containerName, ServerObjectType.ARSYS_CONTAINER))
			throw new ARException(2, 304, context.getUser());
	}

	public void getContainerPreprocess(CallContext context, String containerName) throws ARException
	{
		// A null or empty name skips the repository lookup, but the permission check below still
		// runs with that name.
		if (containerName != null && !containerName.isEmpty())
		{
			ContainerInfo containerInfo = containerRepository.getInfo(containerName);
			if (containerInfo != null && (!isValidClientTypeForMetadata(context, containerInfo)))
					throw new ARException(2, 8631, containerName);
		}
		// check object permissions
		if (!structAdminAccessControlService.isMemberOfStructAdmin(context.getUserObject()))
		{
			// Read access is granted when either sub-administrator rights or plain access hold, so
			// a caller needs only one of them.
			if (!accessControlService.isSubAdministratorOf(context, containerName, ServerObjectType.ARSYS_CONTAINER)
					&& !accessControlService.hasAccess(context, containerName, ServerObjectType.ARSYS_CONTAINER))
			{
				throw new ARException(2, 8805, containerName);
			}
		}
	}

	/**
	 * A null container is returned at once with no checks at all. Otherwise the client type is
	 * checked before any permission work.
	 */
	public Container getContainerPostprocess(CallContext context, Container container) throws ARException
	{
		if(container == null){
			return container;
		}else if (!isValidClientTypeForMetadata(context, container))
		{
			throw new ARException(2, 8631, container.getName());
		}
		// One map serves every level of the parent chain, so each removeInvalidPermissions call in
		// this request receives the same group-id map.
		Map<Integer,Boolean> groupIdsCache=new HashMap<Integer, Boolean>();
		if (container != null)
		{
			// The cast requires the container to be a ContainerImpl; any other implementation
			// raises ClassCastException here.
			ContainerImpl checkContainer = (ContainerImpl) container;
			// walk up the parent chain, cleaning permissions at each level
			while (checkContainer != null)
			{
				// check object permissions
				if (!context.isAdminUser()
						&& !structAdminAccessControlService.isMemberOfStructAdmin(context.getUserObject())
						&& !accessControlService.isSubAdministratorOf(context, container.getName(),
								ServerObjectType.ARSYS_CONTAINER)
						&& !accessControlService.hasAccess(context, container.getName(), ServerObjectType.ARSYS_CONTAINER))
				{
					throw new ARException(2, 8805, container.getName());
				}
				// Both the direct and the inherited permission lists of the current level are
				// filtered in place before moving up.
				removeInvalidPermissions(checkContainer.getPermissions(),groupIdsCache);
				removeInvalidPermissions(checkContainer.getInheritedPermissions(),groupIdsCache);
				// The loop ends when getParentDef returns null, so a container with no parent is
				// processed exactly once.
				checkContainer = (ContainerImpl) checkContainer.getParentDef();
			}
		}
		return container;
	}

	public List<Container> getContainersPostprocess(CallContext context, List<Container> containerList)
			throws ARException
	{
		// The list is edited through its iterators, so callers must pass a modifiable list; the
		// returned list is the same object.
		if (containerList != null && !containerList.isEmpty())
		{
			// The first pass drops only non-null containers that fail the client-type check; null
			// entries are left in place.
			Iterator<Container> itr = containerList.iterator();
			while (itr.hasNext())
			{
				Container container = itr.next();
				if (container != null && (!isValidClientTypeForMetadata(context, container)))
						itr.remove();
			}
			Iterator<Container> it = containerList.iterator();
			// The group-id map is shared across all containers in the list, not rebuilt per
			// container.
			Map<Integer,Boolean> groupIdsCache=new HashMap<Integer, Boolean>();
			while (it.hasNext())
			{
				Container container = it.next();
				// check object permissions
				if (!context.isAdminUser()
						&& !structAdminAccessControlService.isMemberOfStructAdmin(context.getUserObject())
						&& !accessControlService.isSubAdministratorOf(context, container.getName(),
								ServerObjectType.ARSYS_CONTAINER)
						&& !accessControlService.hasAccess(context, container.getName(), ServerObjectType.ARSYS_CONTAINER))
				{
					// A failed permission check removes the container instead of throwing, so one
					// hidden container does not fail the whole listing.
					it.remove();
					continue;
				}
				
				removeInvalidPermissions(container.getPermissions(), groupIdsCache);
				removeInvalidPermissions(container.getInheritedPermissions(), groupIdsCache);
			}
		}
		return containerList;
	}

	public void deleteContainerPreprocess(CallContext context, String containerName) throws ARException
	{
		// Same checks as setContainerPreprocess: a known container must pass the client-type
		// check, then the caller must be an administrator or sub-administrator.
		ContainerInfo containerInfo = containerRepository.getInfo(containerName);		
		if (containerInfo != null && (!isValidClientTypeForMetadata(context, containerInfo)))
				throw new ARException(2, 8631, containerName);
		// check object permissions
		if (!context.isAdminUser()
				&& !accessControlService.isSubAdministratorOf(context, containerName, ServerObjectType.ARSYS_CONTAINER))
			throw new ARException(2, 304, context.getUser());
	}
	
	public boolean getViewableContainers(CallContext context, ContainerInfo containerInfo,boolean hiddenFlag) throws ARException
	{
		// Both checks must pass; hiddenFlag is forwarded to hasAccess, and a false from either
		// gives false without an exception.
		if(isValidClientTypeForMetadata(context, containerInfo)&&accessControlService.hasAccess(context, containerInfo,hiddenFlag))
			return true;
		else 
			return false;
	}
	
}
