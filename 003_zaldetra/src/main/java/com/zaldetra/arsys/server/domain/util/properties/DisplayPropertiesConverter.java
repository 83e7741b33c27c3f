/*
 * Serializes and parses display property maps using the shared logic of the base converter, which
 * writes a count followed by id and encoded value pairs and reads them back. This class supplies
 * only the display id lookup, the label used in parse errors, and the DisplayPropertyMap that
 * parsing fills.
 */
package com.zaldetra.arsys.server.domain.util.properties;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.SerializeOptions;
import com.zaldetra.arsys.server.domain.service.ImageService;

import java.nio.charset.Charset;

public class DisplayPropertiesConverter
    extends AbstractPropertiesConverter
{

    /**
     * Construct a new converter.
     */
    public DisplayPropertiesConverter() {
		super();
	}

    public DisplayPropertiesConverter(final Charset charSet) {
        super(charSet);
    }

    /**
     * @{inheritDoc}
     */
    public String stringify(final PropertyMap props)
    {
        // Returns null for a null or empty map, or for one left empty once integer entries with a
        // null value are removed from the caller's own map before writing.
        return serialize(props);
    }
    
    @Override
    public String stringifyForExport(PropertyMap props, SerializeOptions options, ImageService imageService) {
        return serializeForExport(props, options, imageService);
    }
    /**
     * @{inheritDoc}
     */
    public DisplayPropertyMap destringify(final String propString)
        throws ARException
    {
        return parse(propString);
    }

    /**
     * @{inheritDoc}
     */
    protected DisplayPropertyName getPropertyNameForId(final int propId)
    {
        // A null result makes parsing store the entry under a MiscPropertyName built from the id
        // and the decoded value's type.
        return DisplayPropertyName.getNameForId(propId);
    }

    /**
     * @{inheritDoc}
     */
    String getPropertyType()
    {
        return "Display Properties";
    }

    private DisplayPropertyMap parse(String propString)
        throws ARException
    {
        DisplayPropertyMap result = new DisplayPropertyMap();
        super.parse(propString, result);
        return result;
    }
}
