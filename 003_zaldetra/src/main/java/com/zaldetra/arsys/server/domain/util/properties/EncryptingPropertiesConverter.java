package com.zaldetra.arsys.server.domain.util.properties;

import com.zaldetra.arsys.common.encrypt.AREncryptionException;
import com.zaldetra.arsys.common.encrypt.CharDataEncryption;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;

import java.nio.charset.Charset;

public class EncryptingPropertiesConverter
    extends SMObjectPropertiesConverter
{

    private final CharDataEncryption encrypter;

    public EncryptingPropertiesConverter(final boolean includeCRC) {
    	super();
        encrypter = createEncrypter(includeCRC);
    }

    public EncryptingPropertiesConverter(final boolean includeCRC, final Charset charset) {
        super(charset);
        encrypter = createEncrypter(includeCRC);
    }

    private CharDataEncryption createEncrypter(final boolean includeCRC)
    {
        // Key setup failures are rethrown unchecked, so both constructors can throw
        // RuntimeException.
        CharDataEncryption newEncrypter = new CharDataEncryption(includeCRC, true);
        try {
            newEncrypter.setPasswordKeyForEncryption(1);
            return newEncrypter;
        }
        catch (AREncryptionException e) {
            // This should never happen
            
            throw new RuntimeException(e);
        }
    }

    /**
     * Serializes and encrypts the properties.
     *
     * @param props the properties to serialize
     * @return the encrypted string, or null if there is nothing to store
     */
    public String stringify(PropertyMap props)
    {
        // Returns early so nothing is copied or encrypted for an absent or empty map.
        if (props == null || props.size() == 0) {
            return null;
        }
        String stringifiedProps = null;

        // do not store mask path of special fields
        // especially of App owner field
        if (props.containsKey(ObjectPropertyName.SMOPROP_APP_OWNER)) {
            // The key is removed from a copy, which leaves the caller's map unchanged.
            PropertyMap newProps = new PropertyMap(props);
            newProps.remove(ObjectPropertyName.SMOPROP_APP_OWNER);
            props = newProps;
        }
        // do not store mask path of searchable fields
        else if (props instanceof SMObjectPropertyMap &&
            ((SMObjectPropertyMap)props).hasSearchableObjProp()) {
            PropertyMap newProps = new PropertyMap(props);
            newProps.keySet().removeAll(ObjectPropertyMap.getSearchableObjPropertyNames());
            props = newProps;
        }
        // The base serializer can still return null once invalid entries are dropped. In that case
        // null is returned without encrypting.
        stringifiedProps = super.stringify(props);
        try {
            if (stringifiedProps == null) {
                return null;
            }
            byte[] encryptedProps =
                encrypter.encryptCharData(stringifiedProps.getBytes(Charset
                    .forName("UTF-8")));
            return new String(encryptedProps);
        }
        catch (AREncryptionException e) {
            // This should never happen
            
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypts and parses the properties.
     *
     * @param propString the encrypted properties string
     * @return the parsed properties
     */
    public SMObjectPropertyMap destringify(final String propString)
        throws ARException
    {
        // A null string gives null, while an empty string gives an empty map.
        if (propString == null) {
            return null;
        }
        // It was nulled out
        if (propString.length() == 0) {
            // Return an empty map
            return new SMObjectPropertyMap();
        }
        byte[] decryptedBytes = null;
        try {
            decryptedBytes =
                encrypter.decryptCharData(propString.getBytes(Charset
                    .forName("UTF-8")));
        }
        catch (AREncryptionException e) {
            // This should never happen
            
            throw new RuntimeException(e);
        }
        String decrypted = new String(decryptedBytes, Charset.forName("UTF-8"));
        // The decrypted text is parsed as server managed object properties, so the result is an
        // SMObjectPropertyMap.
        return super.destringify(decrypted);
    }

    /**
     * Uses the same encrypter as stringify on the UTF-8 bytes of the input. A null input returns
     * null.
     */
    public String encryptCharData(final String input)
    {
        byte[] bytes = null;
        try {
            if (input != null) {
                bytes =
                    encrypter.encryptCharData(input.getBytes(Charset
                        .forName("UTF-8")));
            }
        }
        catch (AREncryptionException e) {
            // This should never happen
            
            throw new RuntimeException(e);
        }
        if (bytes == null) {
            return null;
        }
        return new String(bytes);
    }
}
