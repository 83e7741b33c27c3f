/*
 * Adds object-property parsing for exporters whose objects keep their properties as one encoded
 * string. addObjectPropertiesNode skips null or empty input, parses the string with
 * ObjectPropertiesConverter, and passes a non-empty map to the base overload along with a newly
 * constructed SMObjectPropertyMap. An ARException from parsing propagates to the caller.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class EBOExporter extends BaseExporter
{
    public EBOExporter(Document document)
    {
		super(document);
	}

	protected void addObjectPropertiesNode(Element parentElement, String objectProperties) throws ARException {
        if ((objectProperties != null) && (objectProperties.length() > 0)) {
            ObjectPropertiesConverter converter = new ObjectPropertiesConverter();
            ObjectPropertyMap propertyMap = converter.destringify(objectProperties);
            if ((propertyMap != null) && (!propertyMap.isEmpty())) {
                addObjectPropertiesNode(parentElement, propertyMap, new SMObjectPropertyMap());
            }
        }
	}
}
