package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.view.View;

import java.util.Collection;
import java.util.List;

/**
 * Manager class for View persistence.
 */
public interface ViewDAOManager extends MetadataDAOManager<View> {
	/**
	 * Deletes the given list of view components not found in supplied collection
	 * @param componentNames component names
	 * @param parentId parent ID
	 */
	void deleteExcessComponents(Collection<String> componentNames, int parentId) throws ARException;

	/**
	 * Get all views names for view type
	 * @param viewType view type
	 * @return return view names
	 */
	List<String> getViewsForType(String viewType) throws ARException;

	/**
	 * Supplies the ID for a new view component. This is separate from getNewId(), which gives the
	 * ID for a new object.
	 */
	int getNewComponentId();
}
