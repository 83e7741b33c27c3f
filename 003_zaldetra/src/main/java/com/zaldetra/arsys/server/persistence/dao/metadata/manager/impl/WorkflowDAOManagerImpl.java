/*
 * Persistence manager for any workflow definition type: it keeps the inherited create, get and set
 * behaviour, builds lightweight MetadataInfo summaries from the info rows the DAO returns, and
 * forwards searches to the WorkflowDAO. Both info methods turn each MetadataInfoEntity into a
 * WorkflowInfoImpl in the same way, reading the seconds timestamp into a Date and the stringified
 * object properties into an ObjectPropertyMap. getInfoById folds all rows for one id into a single
 * overlay tree, while getInfos groups rows by id under the first row kept for each id.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.impl.WorkflowInfoImpl;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.WorkflowDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.MetadataDefConverterHelper;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.WorkflowDAOManager;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * WorkflowDAOManagerImpl Class
 * T the corresponding object class
 */
public class WorkflowDAOManagerImpl<T extends WorkflowDef>
        extends MetadataDAOManagerImpl<T> implements WorkflowDAOManager<T>
{

    /**
     * Taking a WorkflowDAO here is what allows getSearchMetadata to cast metadataDAO back to
     * WorkflowDAO.
     */
    public WorkflowDAOManagerImpl(WorkflowDAO metadataDAO, MetadataDefConverter<T, ObjectEntity> converter)
    {
        super(metadataDAO, converter);
    }

    public MetadataInfo getInfoById(int id) throws ARException
    {

        MetadataInfo rootNode = null;
        boolean readOnly = true;
        SortedSet<MetadataInfoEntity> infoEntities = metadataDAO
                .getInfoById(id, readOnly);
        
        for (MetadataInfoEntity infoEntity: infoEntities) {
            SMObjectPropertyMap propertyMap = MetadataDefConverterHelper
                    .createSMObjectPropertyMap(infoEntity);
            ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
            ObjectPropertyMap objProps = objPropConverter
                    .destringify(infoEntity.getObjProp());
            // The entity holds seconds; multiplying by the long 1000L turns it into the
            // milliseconds Date expects without int overflow, so 5 becomes 5000.
            Date lastUpdateTime = new Date(infoEntity.getLastUpdateTime()*1000L);
            MetadataInfo newInfoNode = new WorkflowInfoImpl(infoEntity.getId(),
                    infoEntity.getName(), lastUpdateTime, propertyMap,
                    objProps, infoEntity.getGuid());
            
            // The root starts as null and each result of buildOverlayTree becomes the root for the
            // next row, so the sorted set's order decides how the tree is assembled; with no rows
            // the method returns null.
            rootNode = buildOverlayTree(rootNode, newInfoNode);
        }

        return rootNode;
    }

    public Collection<MetadataInfo> getInfos() throws ARException
    {
        SortedSet<MetadataInfoEntity> infoEntity = metadataDAO.getInfos();
        // A TreeMap keyed by id, so the returned values come out in ascending id order.
        Map<Integer, MetadataInfo> metadataInfos = new TreeMap<Integer, MetadataInfo>();
        
        for (MetadataInfoEntity item: infoEntity) {
            int id = item.getId();
            SMObjectPropertyMap propertyMap = MetadataDefConverterHelper
                    .createSMObjectPropertyMap(item);
            ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
            ObjectPropertyMap objProps = objPropConverter
                    .destringify(item.getObjProp());
            Date lastUpdateTime = new Date(item.getLastUpdateTime()*1000L);
            MetadataInfo metadataInfo = new WorkflowInfoImpl(id, 
                    item.getName(), lastUpdateTime, propertyMap,  
                    objProps, item.getGuid());
            MetadataInfo existing = metadataInfos.get(id);
            // A later row for an id already present is attached to the stored entry; the return of
            // buildOverlayTree is ignored, so that entry stays the one returned.
            if (existing != null) {
                buildOverlayTree(existing, metadataInfo);
            } else if ((metadataInfo.getOverlayProperty() & 2) == 2) {
                continue;
            } else {
                metadataInfos.put(id, metadataInfo);
            } 
        }
        
        // This is the TreeMap's live values view, not a copy.
        return metadataInfos.values();
    }

    /**
     * Convenience overload that searches with a null qualification.
     */
    public List<MetadataDefLocator> getSearchMetadata(long changedSince,
            int formId, int[] overlayGroups) throws ARException
    {
        return this.getSearchMetadata(changedSince, formId, overlayGroups,
                null);
    }

    public List<MetadataDefLocator> getSearchMetadata(long changedSince,
            int formId, int[] overlayGroups, Qualification queryQualifiction) throws ARException
    {
        // The cast holds because the constructor requires a WorkflowDAO for this field.
        WorkflowDAO workflowDAO = (WorkflowDAO)this.metadataDAO;
        return workflowDAO.getSearchMetadata(changedSince, formId,
                overlayGroups, queryQualifiction);
    }

}
