/*
 * Converts localizable string metadata between the domain model and its persistence entity in both
 * directions. Each direction first lets MetadataDefConverterHelper copy the fields every metadata
 * definition shares, then copies the string-specific ones: locale, bundle, string id, text, object
 * properties and owner objects. Object properties travel as one string made by
 * ObjectPropertiesConverter, and scope is stored as its enum ordinal. Owner rows are built from
 * the parent string plus each owner's type and id, and the static reverse mapping is also reused
 * by LocalizableStringInfoConverter.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringImpl;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringOwnerObject;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.LocalizableStringEntity;
import com.zaldetra.arsys.server.persistence.LocalizableStringOwnersEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;

import java.util.ArrayList;
import java.util.List;

public class LocalizableStringConverter implements MetadataDefConverter<LocalizableString, LocalizableStringEntity>
{
    private final MetadataDefConverterHelper metadataDefConverterHelper;

    public LocalizableStringConverter()
    {
        metadataDefConverterHelper = new MetadataDefConverterHelper();
    }

    @Override
    public LocalizableStringEntity domainToEntity(LocalizableString domain) throws ARException
    {
        if(domain == null) {
            return null;
        }

        LocalizableStringEntity entity = new LocalizableStringEntity();
        // The helper fills diary, help text, owner, timestamp, overlay group and server managed
        // properties before the string-specific fields below are set.
        metadataDefConverterHelper.domainToEntity(domain, entity);

        ObjectPropertyMap objectPropertyMap = domain.getProperties();
        ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
        // A missing property map is stored as null rather than as a stringified empty map.
        String objProp = (objectPropertyMap == null) ? null : objPropConverter.stringify(objectPropertyMap);
        entity.setObjProp(objProp);
        entity.setId(domain.getId());
        entity.setStringId(domain.getStringId());
        entity.setName(domain.getName());

        entity.setLocale(domain.getLocale());
        entity.setBundle(domain.getBundle());
        entity.setString(domain.getString());
        entity.setOwnerObjects(domainToEntityOwnerObjects(domain));
        // Scope is persisted as the enum ordinal, so reordering the Scope constants would change
        // what stored rows mean; owner rows use the same encoding.
        entity.setScope(domain.getScope().ordinal());

        return entity;
    }

    @Override
    public LocalizableString entityToDomain(LocalizableStringEntity entity) throws ARException {
        if(entity == null) {
            return null;
        }

        LocalizableString domain = new LocalizableStringImpl();
        metadataDefConverterHelper.entityToDomain(entity, domain);

        String objProp = entity.getObjProp();
        // Null and empty property strings both leave the domain properties unset instead of
        // creating an empty map.
        if(objProp != null && !objProp.isEmpty()) {
            ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
            ObjectPropertyMap objectPropertyMap = objPropConverter.destringify(objProp);
            domain.setProperties(objectPropertyMap);
        }

        domain.setId(entity.getId());
        domain.setStringId(entity.getStringId());
        domain.setLocale(entity.getLocale());
        domain.setBundle(entity.getBundle());
        domain.setString(entity.getString());
        domain.setOwnerObjects(entityToDomainOwnerObjects( entity.getOwnerObjects()));
        domain.setName(entity.getName());

        return domain;
    }

    /**
     * Returns null when the domain or its owner list is null; otherwise the list can be shorter
     * than the owner list because of the overlay filter below.
     */
    private List<LocalizableStringOwnersEntity> domainToEntityOwnerObjects(LocalizableString domain) throws ARException  {
        if(domain == null)  {
            return null;
        }
        List<LocalizableStringOwnersEntity> entityList = null;
        List<LocalizableStringOwnerObject> ownerObjects = domain.getOwnerObjects();
        if (ownerObjects != null) {
            entityList = new ArrayList<LocalizableStringOwnersEntity>(ownerObjects.size());
            for (LocalizableStringOwnerObject ownerObject : ownerObjects) {
                // Only owners in the same overlay group as the string are written; with the string
                // in group 1, an owner in group 0 is skipped.
                if (domain.getOverlayGroupId() != ownerObject.getOverlayGroup())   continue;
                LocalizableStringOwnersEntity entity = new LocalizableStringOwnersEntity();
                // Id, bundle, scope and string id come from the parent string, not from the owner
                // object, so every row for one string shares them; the overlay group is written as
                // decimal text.
                entity.setId(domain.getId());
                entity.setOverlayGroup(Integer.toString(domain.getOverlayGroupId()));
                entity.setBundle(domain.getBundle());
                entity.setScope(domain.getScope().ordinal());
                entity.setStringId(domain.getStringId());
                entity.setOwnerObjectType(ownerObject.getOwnerType());
                entity.setOwnerObjectId(ownerObject.getOwnerId());
                entityList.add(entity);
            }
        }
        return entityList;
    }

    /**
     * Static so other converters can map owner rows without an instance; a null list gives null
     * and an empty list gives an empty list.
     */
    public static List<LocalizableStringOwnerObject> entityToDomainOwnerObjects(List<LocalizableStringOwnersEntity> ownerObjects) throws ARException  {
        if(ownerObjects == null)    return null;
        List<LocalizableStringOwnerObject> domainList = null;
        if(ownerObjects != null) {
            domainList = new ArrayList<LocalizableStringOwnerObject>(ownerObjects.size());
            for(LocalizableStringOwnersEntity ownerObject: ownerObjects)  {
                LocalizableStringOwnerObject domain = new LocalizableStringOwnerObject();
                domain.setId(ownerObject.getId());
                // Integer.parseInt throws NumberFormatException on null or non-numeric text, and
                // nothing here catches it.
                domain.setOverlayGroup(Integer.parseInt(ownerObject.getOverlayGroup()));
                domain.setOwnerType(ownerObject.getOwnerObjectType());
                domain.setOwnerId(ownerObject.getOwnerObjectId());
                domain.setBundle(ownerObject.getBundle());
                // The stored value is the ordinal written as getScope().ordinal() when the row was
                // built.
                domain.setScope(Scope.get(ownerObject.getScope()));
                domain.setStringId(ownerObject.getStringId());
                domainList.add(domain);
            }
        }
        return domainList;
    }
}
