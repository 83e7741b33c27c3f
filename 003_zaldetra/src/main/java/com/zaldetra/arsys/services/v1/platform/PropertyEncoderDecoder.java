/*
 * Declares conversion between property maps and their stored string form. encode and
 * encodeForExport turn a PropertyMap into text, and three decode families read text back as
 * display, object or SM object property maps. Each decode has an overload that takes an explicit
 * character set name, and export encoding can take one too, along with serialize options. Decoding
 * declares ARException, while encoding declares none.
 */
package com.zaldetra.arsys.services.v1.platform;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SerializeOptions;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.util.properties.AbstractPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.DisplayPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.SMObjectPropertiesConverter;
import com.zaldetra.arsys.server.domain.util.properties.pool.AbstractPropertiesConverterPool;
import com.zaldetra.arsys.server.domain.util.properties.pool.DisplayPropertiesConverterPool;
import com.zaldetra.arsys.server.domain.util.properties.pool.ObjectPropertiesConverterPool;
import com.zaldetra.arsys.server.domain.util.properties.pool.SMObjectPropertiesConverterPool;
import com.zaldetra.arsys.server.extension.impl.*;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import org.slf4j.Logger;

/**
 * Encodes and decodes object properties to and from their stored text form.
 */
public interface PropertyEncoderDecoder {

    /**
     * Releases what the converter holds, and is meant for the end of its use.
     */
    void destroy();

    String encode(PropertyMap props);

    /**
     * Export encoding adds serialize options, and the overload below adds a character set name.
     */
    String encodeForExport(PropertyMap props, SerializeOptions exportOptions);

    String encodeForExport(PropertyMap props, String charSetName, SerializeOptions exportOptions);

    /**
     * The caller picks the map kind by choosing which decode method to call.
     */
    DisplayPropertyMap decodeDisplayPropertyMap(String encodedStr) throws ARException;

    ObjectPropertyMap decodeObjectPropertyMap(String encodedStr) throws ARException;

    SMObjectPropertyMap decodeSMObjectPropertyMap(String encodedStr) throws ARException;

    /**
     * Same as the one-argument decode, but reads the text in the named character set.
     */
    DisplayPropertyMap decodeDisplayPropertyMap(String encodedStr, String charSetName) throws ARException;

    ObjectPropertyMap decodeObjectPropertyMap(String encodedStr, String charSetName) throws ARException;

    SMObjectPropertyMap decodeSMObjectPropertyMap(String encodedStr, String charSetName) throws ARException;
}
