/*
 * Serves filter metadata through a FilterDAO. The info lookups convert filter info entities with
 * their own converter and combine overlay rows per id. The remaining calls cover error-handler
 * references, guide-call lookups, form and field rename queries and the last id, and each is
 * passed straight to the FilterDAO after a cast.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.FilterInfoEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.FilterDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataInfoConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FilterDAOManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

public class FilterDAOManagerImpl
		extends WorkflowDAOManagerImpl<Filter>
		implements FilterDAOManager
{
    private final MetadataInfoConverter<Container, FilterInfoEntity, FilterEntity> filterInfoConverter;

	/**
	 * Takes a FilterDAO, which is what the casts to FilterDAO in the delegating methods below
	 * expect metadataDAO to be.
	 */
	public FilterDAOManagerImpl(FilterDAO workflowDAO, MetadataDefConverter convertor,
                                MetadataInfoConverter filterInfoConverter)
	{
		super(workflowDAO, convertor);
        this.filterInfoConverter = filterInfoConverter;
	}

    @Override
    public MetadataInfo getInfoById(int id) throws ARException {
        MetadataInfo rootNode = null;
        boolean readOnly = true;
        // Opened read-only; each row for the id is converted and merged in the order the DAO's
        // sorted set returns, and an empty set leaves the result null.
        SortedSet<MetadataInfoEntity> infoEntities = metadataDAO.getInfoById(id, readOnly );

        for ( MetadataInfoEntity infoEntity : infoEntities )
		{
            MetadataInfo newInfoNode = filterInfoConverter.entityToDomain((FilterInfoEntity) infoEntity);
            rootNode = buildOverlayTree( rootNode, newInfoNode );
		}
        return rootNode;
    }

	@Override
	public Collection<MetadataInfo> getInfos() throws ARException
	{
		SortedSet<MetadataInfoEntity> infoEntity = metadataDAO.getInfos();
		// Keyed by id, so each id yields one node and values come back in ascending id order; e.g.
		// rows for ids 3, 7, 7 give two nodes, with the second row for 7 merged into the first.
		Map<Integer, MetadataInfo> metadataInfos = new TreeMap<Integer, MetadataInfo>();
		for ( MetadataInfoEntity item: infoEntity )
		{
			int id = item.getId();
			MetadataInfo metadataInfo = filterInfoConverter.entityToDomain((FilterInfoEntity)item);
			MetadataInfo existing = metadataInfos.get( Integer.valueOf(id) );
            // A later row for an id already kept is merged via buildOverlayTree, whose result is
            // dropped; such a row is not tested for the deleted bit.
            if (existing != null) {
                buildOverlayTree(existing, metadataInfo);
				continue;
			}
            // check if deleted then ignore entry
            if ((metadataInfo.getOverlayProperty() & 2) == 2) {
				continue;
			}
			// Reached only by the first row for an id whose overlay property lacks bit 2; if that
			// first row was skipped, a later row for the same id can still be stored here.
			metadataInfos.put( id, metadataInfo );
		}
		return metadataInfos.values();
	}

    @Override
    public List<Integer> getReferencesForErrorHandler(int ehFilterId) throws ARException {
        return ((FilterDAO)metadataDAO).getReferencesForErrorHandler(ehFilterId);
    }

    @Override
    public List<String> getFiltersWithCallGuideAction(String guideName) throws ARException {
        return ((FilterDAO)metadataDAO).getFiltersWithCallGuideAction(guideName);
    }

    @Override
    public List<String> renameFormInFilterActions(String origFormName, String newFormName) throws ARException {
        return ((FilterDAO)metadataDAO).renameFormInFilterActions(origFormName, newFormName);
    }

    @Override
    public int getLastFilterId() {
        return ((FilterDAO)metadataDAO).getLastFilterId();
    }

    @Override
    public List<Object[]> getFieldNameRefsInFilterActions(int formId, String origFieldName, String newFieldName) throws ARException {
        return ((FilterDAO)metadataDAO).getFieldNameRefsInFilterActions(formId, origFieldName, newFieldName);
    }
}
