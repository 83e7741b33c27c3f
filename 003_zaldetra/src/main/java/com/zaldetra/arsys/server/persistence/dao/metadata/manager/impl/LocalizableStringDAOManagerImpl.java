/*
 * Keeps localizable strings in a LocalizableStringDAO. The info lookups turn plain
 * MetadataInfoEntity rows into MetadataInfo nodes and merge overlay rows by id, as the workflow
 * managers do. Every other method casts metadataDAO to LocalizableStringDAO and passes its
 * arguments on unchanged. Searches, id grouping, deletes and the last-id lookup therefore depend
 * on the constructor getting a LocalizableStringDAO, although it accepts any MetadataDAO.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.LocalizableStringDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.MetadataDAO;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataInfoConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.LocalizableStringDAOManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

public class LocalizableStringDAOManagerImpl
        extends MetadataDAOManagerImpl<LocalizableString>
        implements LocalizableStringDAOManager
{
    /**
     * Typed for plain MetadataInfoEntity rows, so the info lookups need no cast before converting.
     */
    private final MetadataInfoConverter<LocalizableString, MetadataInfoEntity, ManagedObjectEntity> infoConverter;
    public LocalizableStringDAOManagerImpl(MetadataDAO metadataDAO, MetadataDefConverter<LocalizableString, ObjectEntity> converter,
        MetadataInfoConverter<LocalizableString, MetadataInfoEntity, ManagedObjectEntity> infoConverter)
    {
        super(metadataDAO, converter);
        this.infoConverter = infoConverter;
    }
    @Override
    public MetadataInfo getInfoById(int id) throws ARException {
        MetadataInfo rootNode = null;
        boolean readOnly = true;
        // Read-only fetch of all rows stored for the id; with none, the method returns null.
        SortedSet<MetadataInfoEntity> infoEntities = metadataDAO.getInfoById(id, readOnly);

        for ( MetadataInfoEntity infoEntity : infoEntities )
        {
            MetadataInfo newInfoNode = infoConverter.entityToDomain(infoEntity);
            // The node returned for one row is passed back in with the next, so the final root has
            // seen every row in sorted-set order.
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
            MetadataInfo metadataInfo = infoConverter.entityToDomain(item);
            // Only the first kept row for an id enters the map; later rows are handed to
            // buildOverlayTree and are not checked for bit 2.
            MetadataInfo existing = metadataInfos.get( Integer.valueOf(id) );
            if( existing != null )
            {
                buildOverlayTree(existing, metadataInfo);
                continue;
            }
            // check if custom deleted then ignore entry
            if( ( metadataInfo.getOverlayProperty() & 2 ) == 2 )
            {
                // A skipped first row leaves the id free, so a later row for it without bit 2,
                // such as overlay property 1 (1 & 2 is 0), is stored instead.
                continue;
            }
            metadataInfos.put( id, metadataInfo );
        }
        // Backed by the TreeMap, so infos are ordered by ascending id.
        return metadataInfos.values();
    }
    @Override
    public List<LocalizableStringLocator> getSearchMetadata(long changedSince, List<String> bundles, List<String> locales, List<Integer> ownerTypes, List<String> ownerIds, List<String> stringIds, int[] overlayGroups) throws ARException {
        LocalizableStringDAO localizableStringDAO = (LocalizableStringDAO) metadataDAO;
        return localizableStringDAO.getSearchMetadata(changedSince, bundles, locales, ownerTypes, ownerIds, stringIds, overlayGroups);
    }

    /**
     * Variant that also passes the original locale list and a locale-to-territories map alongside
     * the locales; the DAO decides how they are used.
     */
    @Override
    public List<LocalizableStringLocator> getSearchMetadata(long changedSince, List<String> bundles, List<String> origLocales, List<String> locales, Map<String, HashSet<String>> localetoTerritoriesMap, List<Integer> ownerTypes, List<String> ownerIds, List<String> stringIds, int[] overlayGroups) throws ARException {
        LocalizableStringDAO localizableStringDAO = (LocalizableStringDAO) metadataDAO;
        return localizableStringDAO.getSearchMetadata(changedSince, bundles, origLocales, locales, localetoTerritoriesMap, ownerTypes, ownerIds, stringIds, overlayGroups);
    }

    /**
     * The DAO builds the map; this only forwards the change time, the bundle and owner-type sets
     * and the overlay groups.
     */
    @Override
    public Map<String, Set<Integer>> getIdsByBundleOwnerType(long changedSince, Set<String> bundles, Set<Integer> ownerTypes, int[] overlayGroups) throws ARException {
        LocalizableStringDAO localizableStringDAO = (LocalizableStringDAO) metadataDAO;
        return localizableStringDAO.getIdsByBundleOwnerType(changedSince, bundles, ownerTypes, overlayGroups);
    }

    @Override
    public void deleteObjects(List<LocalizableStringLocator> locators) {
        LocalizableStringDAO localizableStringDAO = (LocalizableStringDAO) metadataDAO;
        localizableStringDAO.deleteObjects(locators);
    }

    @Override
    public void deleteAllStrings(String bundleName, List<String> stringIds) throws ARException {
        LocalizableStringDAO localizableStringDAO = (LocalizableStringDAO) metadataDAO;
        // The DAO method called is deleteAllLocalizedStrings, given the bundle name and string
        // ids.
        localizableStringDAO.deleteAllLocalizedStrings(bundleName, stringIds);
    }

    @Override
    public int getLastLocalizableStringId() {
        LocalizableStringDAO localizableStringDAO = (LocalizableStringDAO) metadataDAO;
        return localizableStringDAO.getLastLocalizableStringId();
    }
}
