/*
 * Serializes and parses server managed object property maps, using ObjectPropertyName ids and
 * filling an SMObjectPropertyMap on parse. EncryptingPropertiesConverter extends it and encrypts
 * the string produced here.
 */
package com.zaldetra.arsys.server.domain.util.properties;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SerializeOptions;
import com.zaldetra.arsys.server.domain.service.ImageService;

import java.nio.charset.Charset;

public class SMObjectPropertiesConverter extends AbstractPropertiesConverter {

	public SMObjectPropertiesConverter() {
		super();
	}

	public SMObjectPropertiesConverter(final Charset charset) {
		super(charset);
	}

	public SMObjectPropertyMap destringify(String props) throws ARException {
		return parse(props);
	}

	protected ObjectPropertyName getPropertyNameForId(int propId) {
		return ObjectPropertyName.getNameForId(propId);
	}

	/**
	 * Returns null when the map is null, empty, or left empty after its null-valued integer
	 * entries are removed from it.
	 */
	public String stringify(PropertyMap propertyMap) {
		return serialize(propertyMap);
	}
	/**
	 * @{inheritDoc}
	 */
	public String stringifyForExport(PropertyMap props,
	                                 SerializeOptions options,
                                     ImageService imageService){
		return serializeForExport(props, options,imageService);
	}

	public String getPropertyType() {
		// Used in the ARException message when the parsed item count does not match the stored
		// count.
		return "Server Managed Object Properties";
	}

	private SMObjectPropertyMap parse(String propString) throws ARException {
        // Created here so destringify returns this map even when the input string is null, empty
        // or "(null)".
        SMObjectPropertyMap result = new SMObjectPropertyMap();
        super.parse(propString, result);
        return result;
    }

}
