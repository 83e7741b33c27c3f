/*
 * Converts a qualification to and from an entity that splits its encoded text between a short and
 * a long column by byte length. On write the qualification is encoded once and stored in one
 * column, with the other set to null. On read the short column wins when it is non-null; otherwise
 * the long one is decoded.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.persistence.QualificationEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.Converter;

public class QualificationConverter implements
        Converter<Qualification, QualificationEntity> {

    @Override
    public QualificationEntity domainToEntity(Qualification qualInfo)
            throws ARException {

        QualificationEntity entity = new QualificationEntity();
        // A null qualification, or an encoding that comes back null, returns null instead of an
        // entity.
        String strQual = (qualInfo != null) ? EncodeDecodeUtil.encodeQualification(qualInfo, null) : null;
        if (strQual == null) {
            return null;
        }
        // Strings over 254 bytes go to the long column: a 300-byte string sets queryLong, while a
        // 254-byte one sets queryShort.
        if ((strQual != null) && (EncodeDecodeUtil.getStringByteLen(strQual,null) > 254)) {
            entity.setQueryShort(null);
            entity.setQueryLong(strQual);
        }
        else {
            entity.setQueryShort(strQual);
            entity.setQueryLong(null);
        }

        return entity;
    }

    @Override
    public Qualification entityToDomain(QualificationEntity qualEntity)
            throws ARException {
        Qualification qual = null;
        if (qualEntity != null) {
            String qualShort = qualEntity.getQueryShort();
            String qualLong = qualEntity.getQueryLong();
            // If both columns are null, nothing is decoded and null is returned.
            String qualStr = (qualShort == null) ? qualLong : qualShort;
            if (qualStr != null) {
                qual = EncodeDecodeUtil.decodeQualification(qualStr, null);
            }
        }

        return qual;
    }
}
