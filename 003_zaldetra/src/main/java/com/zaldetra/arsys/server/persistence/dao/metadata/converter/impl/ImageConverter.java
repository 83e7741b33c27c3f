/*
 * Converts image definitions in both directions between the ImageObject domain model and the
 * ImageEntity row. Each direction copies the image-specific columns itself and converts the object
 * property map to or from its string form with ObjectPropertiesConverter. It then passes the
 * shared metadata fields to the single MetadataDefConverterHelper that the converter holds.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.image.impl.ImageObjectImpl;
import com.zaldetra.arsys.domain.metadata.Scope;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.ImageEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.MetadataDefConverter;

public class ImageConverter implements MetadataDefConverter<ImageObject, ImageEntity>
{
    private final MetadataDefConverterHelper metadataDefConverterHelper =
                    new MetadataDefConverterHelper();

    @Override
    public ImageEntity domainToEntity(ImageObject image) throws ARException
    {
        ImageEntity imageEntity = new ImageEntity();

        ObjectPropertyMap props = image.getProperties();
        ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
        // A missing property map is stored as a null column and is not stringified.
        String propStr = props == null ? null : objPropConverter.stringify(props);
        imageEntity.setObjProp(propStr);

        imageEntity.setId(image.getId());
        imageEntity.setGuid(image.getName());
        // Scope is stored as its enum ordinal, and entityToDomain passes that number back to
        // Scope.get.
        imageEntity.setScope(image.getScope().ordinal());
        imageEntity.setDescription(image.getDescription());
        imageEntity.setImageType(image.getImageType());
        imageEntity.setImageContent(image.getImageContent());

        this.metadataDefConverterHelper.domainToEntity(image, imageEntity);

        return imageEntity;
    }

    @Override
    public ImageObject entityToDomain(ImageEntity entity) throws ARException
    {
        // A null row returns a null image instead of an empty one.
        if (entity == null)
            return null;

        ImageObject image = new ImageObjectImpl();

        image.setId(entity.getId());
        image.setGuid(entity.getGuid());
        image.setScope(Scope.get(entity.getScope()));
        // Checksum and size are only read here; domainToEntity does not write either column.
        image.setChecksum(entity.getCheckSum());
        image.setDescription(entity.getDescription());
        image.setImageType(entity.getImageType());
        image.setImageSize(entity.getImageSize());
        image.setImageContent(entity.getImageContent());

        String objProp = entity.getObjProp();

        ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
        // A null property column is decoded as an empty string, so destringify always receives a
        // non-null argument.
        image.setProperties(objPropConverter.destringify(objProp != null ? objProp : ""));

        this.metadataDefConverterHelper.entityToDomain(entity, image);

        return image;
    }
}
