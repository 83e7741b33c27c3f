package com.zaldetra.arsys.server.domain.repository.listener;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Receives repository change notifications for containers. Only onCreate declares ARException, so
 * the other callbacks cannot pass a checked ARException back to the repository.
 */
public interface ContainerListener
{
	/*
	 * Called when an object has been created in the repository
	 */
	public void onCreate(Container container) throws ARException;

	/*
	 * Called when an object has been updated in the repository
	 */
	public void onUpdate(Container container);

	/*
	 * Called when an object has been deleted from the repository
	 */
	public void onDelete(String containerId);

	/*
	 * Generic way to listen to any kind of element rename, identified by the
	 * type, id and name of a related object
	 * 
	 * NOTE: the oldName and newName parameters may be null
	 */
	public void onUpdateReferenceName(ReferenceType refType, int id,
		String oldName, String newName);
	
	/**
	 * Clears cache for the containerName passed in the arguments. The method should be used to
	 * clear caches for container definitions that can't be loaded or are invalid leading to incorrect
	 * definition usage by other services or listeners
	 * @param containerName - name of the container to clear cache for
	 */
	public void onCacheInvalidation(String containerName);
}
