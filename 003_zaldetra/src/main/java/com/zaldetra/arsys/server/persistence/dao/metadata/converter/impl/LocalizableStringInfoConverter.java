/*
 * Rebuilds a LocalizableStringInfo from a stored LocalizableStringInfoEntity, combining server
 * managed properties, object properties, the update time and owner objects into one
 * LocalizableStringInfoImpl. Server managed properties come from
 * MetadataDefConverterHelper.createSMObjectPropertyMap and owner rows from the static
 * LocalizableStringConverter.entityToDomainOwnerObjects, so both follow the same rules as the full
 * definition converters.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableStringInfo;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringInfoImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.LocalizableStringEntity;
import com.zaldetra.arsys.server.persistence.LocalizableStringInfoEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataInfoConverter;

import java.util.Date;

public class LocalizableStringInfoConverter implements MetadataInfoConverter<LocalizableStringInfo, LocalizableStringInfoEntity, LocalizableStringEntity>
{
    private final MetadataDefConverterHelper metadataDefConverterHelper;

    public LocalizableStringInfoConverter()
    {
        metadataDefConverterHelper = new MetadataDefConverterHelper();
    }

    @Override
    public LocalizableStringInfoEntity domainToEntity(LocalizableStringInfo domain) throws ARException
    {
        return null;
    }

    @Override
    public LocalizableStringInfo entityToDomain(LocalizableStringInfoEntity entity) throws ARException
    {
        if(entity == null) {
            return null;
        }
        // Bundle scope is passed as null, so the map gets version and overlay group from the row's
        // columns but no bundle scope entry.
        SMObjectPropertyMap smObjProp = MetadataDefConverterHelper.createSMObjectPropertyMap(entity.getSmObjProp(), entity.getVersion(),
                entity.getOverlayGroup(), entity.getOverlayProp(), null);
        ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
        ObjectPropertyMap objProps = objPropConverter.destringify(entity.getObjProp());

        // The entity keeps seconds while Date takes milliseconds; the 1000L factor makes the
        // product a long, so 60 stored seconds become 60000 milliseconds.
        Date lastUpdateTime = new Date(entity.getLastUpdateTime() * 1000L);
        // Owner objects go through the same mapping as full localizable strings, including parsing
        // the overlay group text as an int.
        return new LocalizableStringInfoImpl(entity.getId(), entity.getName(), lastUpdateTime, smObjProp, objProps, entity.getBundle(),
                entity.getLocale(), entity.getStringId(), entity.getString(), LocalizableStringConverter.entityToDomainOwnerObjects( entity.getOwnerObjects()),
                entity.getGuid());
    }

    @Override
    public LocalizableStringInfo entityToDomain(LocalizableStringEntity entity) throws ARException {
        return null;
    }
}
