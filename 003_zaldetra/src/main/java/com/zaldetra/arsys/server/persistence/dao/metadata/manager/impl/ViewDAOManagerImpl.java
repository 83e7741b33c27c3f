/*
 * Manages view metadata by passing create, set, get and getObjects unchanged to the inherited
 * generic manager, and sends the view-specific work (deleting excess components for an overlay
 * group, listing views of a given type, and issuing new component ids) to the shared DAO cast to
 * ViewDAO.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.ViewDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.ViewDAOManager;

import java.util.Collection;
import java.util.List;

public class ViewDAOManagerImpl extends MetadataDAOManagerImpl<View> implements
		ViewDAOManager {

	public ViewDAOManagerImpl(MetadataDAO metadataDAO,
			MetadataDefConverter<View, ObjectEntity> converter) {
		super(metadataDAO, converter);
	}

	@Override
	public void create(View def) throws ARException {
		super.create(def);
	}

	@Override
	public void set(View def) throws ARException {
		super.set(def);
	}

	/**
	 * Adds nothing to the inherited lookup: whatever it returns, null included, goes back to the
	 * caller as is.
	 */
	@Override
	public View get(int id) throws ARException {
		View view = super.get(id);
		return view;
	}

	@Override
	public List<View> getObjects(long changedSince) throws ARException {
		List<View> views = super.getObjects(changedSince);
		return views;
	}

	/**
	 * The constructor accepts any MetadataDAO, but this method and the two below cast it to
	 * ViewDAO, so a DAO of another type fails with ClassCastException only when they are called.
	 */
	@Override
	public void deleteExcessComponents(Collection<String> toBeDeletedComponentGuids,
			int overlayGroupId) throws ARException {
		((ViewDAO) this.metadataDAO).deleteExcessComponents(toBeDeletedComponentGuids, overlayGroupId);
	}

	@Override
	public List<String> getViewsForType(String viewType)
			throws ARException {
		return ((ViewDAO) this.metadataDAO).getViewsForType(viewType);
	}

	@Override
	public int getNewComponentId() {
		return ((ViewDAO) this.metadataDAO).getNewComponentId();
	}

}
