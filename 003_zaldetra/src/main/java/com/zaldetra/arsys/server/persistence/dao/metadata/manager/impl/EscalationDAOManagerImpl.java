/*
 * Serves escalation metadata by storing it through the workflow DAO held by the superclass and
 * turning info entities into MetadataInfo nodes with a dedicated info converter. getInfoById folds
 * every row for one id into a single overlay tree. getInfos groups rows by id and drops first rows
 * flagged with overlay bit 2. Form renames go straight to the escalation DAO implementation.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.EscalationInfoEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.WorkflowDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataInfoConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.impl.EscalationDAOImpl;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.EscalationDAOManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

public class EscalationDAOManagerImpl
		extends WorkflowDAOManagerImpl<Escalation>
		implements EscalationDAOManager
{
    /**
     * Converts escalation info entities to domain MetadataInfo nodes for both info lookups.
     */
    private final MetadataInfoConverter<Container, EscalationInfoEntity, EscalationEntity> escalationInfoConverter;


	public EscalationDAOManagerImpl(WorkflowDAO metadataDAO, MetadataDefConverter<Escalation, ObjectEntity> converter, MetadataInfoConverter escalationLinkInfoConverter)
	{
        super(metadataDAO, converter);
        this.escalationInfoConverter = escalationLinkInfoConverter;
	}

    @Override
    public List<String> renameFormEscalationActions(String origFormName, String newFormName) throws ARException {
        // Requires the DAO given to the constructor to be an EscalationDAOImpl; any other
        // WorkflowDAO makes this cast throw ClassCastException.
        return ((EscalationDAOImpl)metadataDAO).renameFormInEscalationActions(origFormName, newFormName);
    }

    @Override
	public MetadataInfo getInfoById(int id) throws ARException
	{
        // Stays null when the DAO returns no rows for the id, so callers get null for an unknown
        // id.
        MetadataInfo rootNode = null;
        boolean readOnly = true;
        SortedSet<MetadataInfoEntity> infoEntities = metadataDAO.getInfoById(id, readOnly );

        for ( MetadataInfoEntity infoEntity : infoEntities )
		{
			MetadataInfo newInfoNode = escalationInfoConverter.entityToDomain((EscalationInfoEntity)infoEntity);
            // Each row is fed in sorted-set order, and the returned node becomes the root passed
            // with the next row.
            rootNode = buildOverlayTree( rootNode, newInfoNode );
		}
        return rootNode;
	}

	@Override
	public Collection<MetadataInfo> getInfos() throws ARException
	{
		SortedSet<MetadataInfoEntity> infoEntity = metadataDAO.getInfos();
		Map<Integer, MetadataInfo> metadataInfos = new TreeMap<Integer, MetadataInfo>();
		for ( MetadataInfoEntity item: infoEntity )
		{
			int id = item.getId();
			MetadataInfo metadataInfo = escalationInfoConverter.entityToDomain((EscalationInfoEntity)item);
			// The first kept row for an id becomes the map entry; later rows with that id go to
			// buildOverlayTree, whose result is not stored.
			MetadataInfo existing = metadataInfos.get( Integer.valueOf(id) );
			if( existing != null )
			{
                buildOverlayTree(existing, metadataInfo);
				continue;
			}
			// check if custom deleted then ignore entry
			if( ( metadataInfo.getOverlayProperty() & 2 ) == 2 )
			{
				continue;
			}
			metadataInfos.put( id, metadataInfo );
		}
		return metadataInfos.values();
	}
}
