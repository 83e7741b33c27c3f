/*
 * Holds the conversion steps every metadata definition shares, plus utilities that specific
 * converters call. domainToEntity and entityToDomain copy common columns such as diary, help text,
 * owner and timestamp, and move overlay group, overlay property and bundle scope between their own
 * columns and the encoded server managed property map. The static createSMObjectPropertyMap
 * overloads rebuild that map from stored columns for definition and info rows alike. It also
 * computes a numeric safeguard checksum over a name and selected properties, encrypts and decrypts
 * character data, converts epoch seconds and orders assignments by field id.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.CharDataEncryption;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.persistence.AssignmentEntity;
import com.zaldetra.arsys.server.persistence.ManagedObjectEntity;
import com.zaldetra.arsys.server.persistence.MetadataInfoEntity;
import com.zaldetra.arsys.server.persistence.ObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ConverterChain;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class MetadataDefConverterHelper implements ConverterChain<MetadataDef, ObjectEntity>
{
    public static final int AR_OVERLAY_ORIGIN = 0;
    public static final int AR_OVERLAY_EXTENSION = 1;

    @Override
    public void domainToEntity(MetadataDef domain, ObjectEntity entity) throws ARException {
        if(domain == null || entity == null)
            return;

        final DiaryListValue diary = domain.getDiary();
        // An empty or missing diary is stored as null, not as an encoded empty list; help text
        // follows the same rule below.
        entity.setChangeDiary(diary == null || diary.size() == 0  ? null : diary.encode());

        final String  help = domain.getHelpText();
        entity.setHelpText(help == null || help.length() == 0  ? null : help);

        entity.setLastChanged(domain.getLastChangedBy());
        entity.setName(domain.getName());
        // Both the name and the resolved name columns receive the domain name.
        entity.setResolvedName(domain.getName());

        final int overlayGroupId = domain.getOverlayGroupId();

        entity.setOverlayGroup(Integer.toString( overlayGroupId));
        entity.setOverlayProp(domain.getOverlayProperty());

        String owner = domain.getOwner();
        // An owner that is null or empty falls back to the user who last changed the object.
        if(owner == null || owner.length() == 0) {
            owner = domain.getLastChangedBy();
        }
        entity.setOwner(owner);

        entity.setTimestamp(dateToUnixEpoch(domain.getLastUpdateTime()));

        SMObjectPropertyMap smPropMap = new SMObjectPropertyMap(domain.getServerManagedProperties());
        // These three are removed because they live in their own columns;
        // createSMObjectPropertyMap puts overlay group and bundle scope back on read, and the
        // overlay property is set again there from its column.
        smPropMap.remove(ObjectPropertyName.SMOPROP_OVERLAY_GROUP);
        smPropMap.remove(ObjectPropertyName.SMOPROP_OVERLAY_PROPERTY);
        smPropMap.remove(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE);

        // Only managed object entities have a bundle scope column.
        if (entity instanceof ManagedObjectEntity) {
            ((ManagedObjectEntity) entity).setBundleScope(domain.getBundleScope());
        }

        String smProps = EncodeDecodeUtil.encodeEncryptedObjectPropertyMap(smPropMap, null);
        entity.setSmObjProp(smProps);
    }

    @Override
    public void entityToDomain(ObjectEntity entity, MetadataDef domain) throws ARException {
        if(domain == null || entity == null)
            return;

        // Overlay group is not set directly; it reaches the domain through the server managed
        // property map built at the end.
        domain.setName(entity.getName());
        domain.setDiary(DiaryListValueImpl.decode(entity.getChangeDiary()));
        domain.setHelpText(entity.getHelpText());
        domain.setLastChangedBy(entity.getLastChanged());
        domain.setLastUpdateTime(unixEpochToDate(entity.getTimestamp()));
        domain.setOwner(entity.getOwner());
        domain.setServerManagedProperties(toDomainSMObjectProperty(domain, entity));
    }

    /**
     * Version and bundle scope are read only from ManagedObjectEntity rows; for other entities
     * both stay null and are left out of the map.
     */
    private SMObjectPropertyMap toDomainSMObjectProperty(MetadataDef domainObj, ObjectEntity entity) throws ARException
    {
        String smObjProp = entity.getSmObjProp();
        String overlayGroup = entity.getOverlayGroup();
        int overlayProp = entity.getOverlayProp();
        String version  = null;
        String bundleScope = null;
        if (entity instanceof ManagedObjectEntity) {
            version = ((ManagedObjectEntity)entity).getVersion();
            bundleScope = ((ManagedObjectEntity) entity).getBundleScope();
        }
        SMObjectPropertyMap smPropMap = MetadataDefConverterHelper.createSMObjectPropertyMap(smObjProp, version, overlayGroup, overlayProp, bundleScope);
        return smPropMap;
    }

    /**
     * Starts from the decoded property string, or an empty map when decoding yields null, then
     * puts the column values over it so they replace any same-named entry from the string. An
     * empty overlay group string adds no entry, while the overlay property is always set.
     */
    public static SMObjectPropertyMap createSMObjectPropertyMap(String properties, String version, String overlayGroup, int overlayProp, String bundleScope) throws ARException
    {
        SMObjectPropertyMap smPropMap = EncodeDecodeUtil.decodeEncryptedObjectPropertyMap(properties, null);
        if (smPropMap == null) {
            smPropMap = new SMObjectPropertyMap();
        }
        if (version != null) {
            smPropMap.put(ObjectPropertyName.SMOPROP_OBJECT_VERSION, new ValueImpl(version));
        }
        if (overlayGroup != null && !overlayGroup.isEmpty()) {
            smPropMap.put(ObjectPropertyName.SMOPROP_OVERLAY_GROUP, new ValueImpl(overlayGroup));
        }
        if (bundleScope != null) {
            smPropMap.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(bundleScope));
        }
        smPropMap.setOverlayProperty(overlayProp);
        return smPropMap;
    }

    /**
     * Same assembly for info rows, which carry all four columns.
     */
    public static SMObjectPropertyMap createSMObjectPropertyMap(MetadataInfoEntity infoEntity) throws ARException
    {
        return createSMObjectPropertyMap(infoEntity.getSmObjProp(), infoEntity.getVersion(), infoEntity.getOverlayGroup(), infoEntity.getOverlayProp(),
                infoEntity.getBundleScope());
    }

    public static SMObjectPropertyMap createSMObjectPropertyMap(ManagedObjectEntity entity) throws ARException
    {
        return createSMObjectPropertyMap(entity.getSmObjProp(), entity.getVersion(), entity.getOverlayGroup(), entity.getOverlayProp(),
                entity.getBundleScope());
    }

    /**
     * Returns the checksum text from getSafeGuardValue run through encryptCharData; the int
     * argument widens to the long parameter.
     */
    public String getEncryptedSafeGuardValue(int initialValue, String name, SMObjectPropertyMap map) {
        String input= getSafeGuardValue(initialValue, name, map);
        String safeguard = null;
        if(input != null) {
            safeguard = encryptCharData(input);
        }
        return safeguard;
    }


    /**
     * Computes a checksum over the name and selected server managed properties.
     *
     * @param initialValue
     * @param name
     * @param map
     * @return
     */
    public String getSafeGuardValue(long initialValue, String name, SMObjectPropertyMap map) {
        // ret starts as the checksum of the name seeded by initialValue; when a map is given it
        // becomes the seed for a second pass over the stringified properties, so the result
        // depends on both. For example initialValue 123456 and name "AB" give 23456 + 65 + 66 =
        // 23587 before the property pass.
        int ret = calculateChecksum(initialValue, name);
        String propString = null;
        if(map != null) {
            // only these property ids affect the safe guard value
            Set<PropertyName> names = map.keySet();
            Iterator<PropertyName> iter = names.iterator();
            SMObjectPropertyMap newMap = new SMObjectPropertyMap();
            while (iter.hasNext()) {
                PropertyName prop = iter.next();
                // Only these property ids are copied into newMap, so changes to any other property
                // leave the value unchanged; the fall-through into default just ends the switch.
                switch (prop.id()) {
                    case 90003:
                    case 90004:
                    case 90008:
                    case 90009:
                    case 90010:
                        newMap.put(prop, map.get(prop));
                    default:
                        break;
                }
            }

            final ObjectPropertiesConverter objPropConverter = new ObjectPropertiesConverter();
            propString = objPropConverter.stringify(newMap);
        }
        if(propString  != null) {
            ret = calculateChecksum(ret, propString);
        }
        return  Integer.toString(ret);
    }

    /**
     * Adds the unsigned UTF-8 byte values onto a seed of initialVal modulo 100000 and returns the
     * total modulo 100000; null input returns the seed alone, and a negative initialVal keeps a
     * negative seed because Java's % keeps the sign of the dividend.
     */
    private int calculateChecksum(long initialVal, String input) {
        int seed = (int) (initialVal%100000);
        // sum the characters in the string, ignore carries until overflow
        int     n = 4096;
        if(input== null) {
            return seed;
        }

        try {
            byte[] bytes = input.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; ++i) {
                int c = bytes[i] & 0xFF;
                seed += c;
                // handle the overflow
                n--;
                // The sum is reduced every 4096 bytes; 4096 bytes of at most 255 each add at most
                // 1,044,480, so with a seed below 100000 the int cannot overflow.
                if (n == 0) {
                    seed = seed % (100000);
                    n = 4096;
                }
            }
            // trim off the carry
            if (seed >= 100000) {
                // For example a seed of 99990 plus 'A' (65) gives 100055, which is trimmed to 55.
                seed %= 100000;
            }
            return seed;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this branch only returns the seed as
            // computed so far.
            return seed;
        }
    }

    /**
     * Null input returns null; encryption failures are rethrown unchecked, so callers need no
     * throws clause.
     */
    public String encryptCharData(String input)
    {
        String output = null;
        if (input != null)
        {
            try
            {
                CharDataEncryption charDataEncryptor = getCharDataEncryptor();
                byte[] bytes = charDataEncryptor.encryptCharData(input.getBytes(Charset.forName("UTF-8")));
                output = new String(bytes);
            }
            catch (AREncryptionException e)
            {
                throw new RuntimeException(e);
            }
        }

        return output;
    }

    /**
     * Mirrors encryptCharData: the input is taken as UTF-8 bytes, decrypted and decoded as UTF-8,
     * and null gives null.
     */
    public String decryptCharData(String input)
    {
        String decrypted = null;
        if(input != null)
        {
            try
            {
                CharDataEncryption charDataEncryptor = getCharDataEncryptor();
                byte[] decryptedBytes = charDataEncryptor.decryptCharData(input.getBytes(Charset.forName("UTF-8")));
                decrypted = new String(decryptedBytes, Charset.forName("UTF-8"));
            }
            catch (AREncryptionException e)
            {
                throw new RuntimeException(e);
            }
        }

        return decrypted;
    }

    /**
     * A new encryptor is built and keyed on every call, so no encryption state is shared between
     * calls.
     */
    private CharDataEncryption getCharDataEncryptor()
    {
        CharDataEncryption charDataEncrypter = new CharDataEncryption(true, true);
        try
        {
            charDataEncrypter.setPasswordKeyForEncryption(0);
        }
        catch (AREncryptionException e)
        {
            throw new RuntimeException(e);
        }
        return charDataEncrypter;
    }

    public static Date unixEpochToDate(long seconds)
    {
        return DateTimeUtil.unixEpochToDate(seconds);
    }

    public static int dateToUnixEpoch(Date date)
    {
        return DateTimeUtil.dateToUnixEpoch(date);
    }

    /**
     * Orders assignments by ascending field id with nulls first; Integer.compare avoids the
     * overflow that subtracting ids could hit.
     */
    public static Comparator<AssignmentEntity> getFieldAssignmentComparator()
    {
        return new Comparator<AssignmentEntity>()
        {
            @Override
            public int compare(AssignmentEntity entity1, AssignmentEntity entity2)
            {
                if (entity1 == null && entity2 == null)
                    return 0;
                else if (entity1 == null && entity2 != null)
                    return -1;
                else if (entity1 != null && entity2 == null)
                    return 1;
                else
                    return Integer.compare(entity1.getFieldId(), entity2.getFieldId());
            }
        };
    }
}
