/*
 * Object property counterpart of the display converter. The base class does the encoding and
 * parsing, while this class maps ids through ObjectPropertyName, labels parse errors as object
 * properties, and returns parsed data as an ObjectPropertyMap.
 */
package com.zaldetra.arsys.server.domain.util.properties;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.SerializeOptions;
import com.zaldetra.arsys.server.domain.service.ImageService;

import java.nio.charset.Charset;

public class ObjectPropertiesConverter
    extends AbstractPropertiesConverter {

public ObjectPropertiesConverter() {
		super();
	}

	public ObjectPropertiesConverter(final Charset charSet) {
	super(charSet);
}

	/**
	 * @{inheritDoc}
	 */
	public String stringify(PropertyMap props){
		return serialize(props);
	}

    /**
    * @{inheritDoc}
    */
   public String stringifyForExport(PropertyMap props,
	                                SerializeOptions options,
	                                ImageService imageService){
	   return serializeForExport(props, options, imageService);
   }

	/**
	 * @{inheritDoc}
	 */
	public ObjectPropertyMap destringify(final String propString)
			throws ARException {
		// A null, empty or "(null)" string yields an empty ObjectPropertyMap rather than null; a
		// count mismatch throws ARException.
		return parse(propString);
	}

	/**
	 * @{inheritDoc}
	 */
	protected ObjectPropertyName getPropertyNameForId(final int propId) {
		return ObjectPropertyName.getNameForId(propId);
	}

	/**
	 * @{inheritDoc}
	 */
	public String getPropertyType() {
		// Inserted into the message of the ARException raised when the number of parsed items
		// differs from the stored count.
		return "Object Properties";
	}

	private ObjectPropertyMap parse(String propString) throws ARException {

		ObjectPropertyMap result = new ObjectPropertyMap();
		super.parse(propString, result);
		return result;
	}
}
