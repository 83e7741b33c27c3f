package com.zaldetra.arsys.server.domain.util.properties;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.PropertyMap;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SerializeOptions;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.util.decode.Decoder;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

public abstract class AbstractPropertiesConverter
    extends Decoder
{
    private static final Logger LOGGER = PlatformLogFactory.getLogger(AbstractPropertiesConverter.class);

    public static final String NULL_PROP_STRING = "(null)";
    
    protected AbstractPropertiesConverter() {
    	super();
    }

    protected AbstractPropertiesConverter(final Charset charset) {
        super(charset);
    }



    /**
     * Serialize a property map out to a string in an AR Server
     * compatible format.
     *
     * @param props         the property map to serialize
     * @return              a string version of the property map
     */
    public abstract String stringify(PropertyMap props);

    /**
     * Serialize a property map out to a string in an AR Server
     * compatible format, given the specifed set of inputs
     *
     * @param props         the property map to serialize
     * @param options       flags indicating serialization choices (e.g., isExport)
     * @param imageService  imageService object, for resolving "image.id" values.
     * @return              a string version of the property map
     */
    public abstract String stringifyForExport(PropertyMap props,
                                              SerializeOptions options,
                                              ImageService imageService);
    /**
     * Parse a serialized property map from a string in an AR Server
     * compatible format, producing a <code>PropertyMap</code>.
     *
     * @param propString  string version of property map
     * @return            a property map populated from <code>propString</code>
     * @throws ARException If there is a problem reading the properties
     */
    public abstract PropertyMap destringify(String propString)
        throws ARException;

    /**
     * Get the PropertyName instance corresponding to a property identifier.
     *
     * @param propId  a property name identifier value
     * @return        the corresponding <code>PropertyName</code>, or <code>null</code>
     *                if no corresponding instance exists
     */
    protected abstract PropertyName getPropertyNameForId(int propId);

    /**
     * Append to the property string the number of properties,
     * followed by the id and encoded value of each property.
     */
    protected String serialize(PropertyMap props, final SerializeOptions options,
                               final ImageService imageService)
    {
        // This changes the caller's map: INTEGER entries with a null value are removed from it. A
        // null, empty or fully removed map makes serialize return null rather than an empty
        // string.
        props = validateProperties(props);
        if(props == null){
            return null;
        }

        Set<Map.Entry<PropertyName, Value>> entries = props.entrySet();
        // The count is taken after invalid entries are removed, so the leading count matches the
        // number of properties written.
        PropertyStringWriter writer = new PropertyStringWriter(entries.size(), getCharacterSet(), options,
                                                               imageService);
        for (Map.Entry<? extends PropertyName, Value> entry : entries) {
            writer.appendProperty(entry.getKey(), entry.getValue());
        }
        return writer.toString();
    }

    /**
     * Validate the property map by removing the properties that are irrelevant for serialization
     */
    private PropertyMap validateProperties(final PropertyMap props)
    {
        if(props == null || props.size() == 0){
            return null;
        }
        
        // Invalid keys are collected first and removed in a second loop, so the map is never
        // changed while its entry set is being iterated.
        Set<Map.Entry<PropertyName, Value>> unmodset = Collections.unmodifiableSet(props.entrySet());
        List<PropertyName> invalidPropertyList = new ArrayList<PropertyName>();
        for (Map.Entry<? extends PropertyName, Value> entry : unmodset) {
            if (checkInvalidValue(entry.getValue()))
                invalidPropertyList.add(entry.getKey());
        }
        
        for(PropertyName invalidName : invalidPropertyList)
        {
            if(props.containsKey(invalidName))
            {
                props.remove(invalidName);
            }
        }
        if(props.size() == 0)
        {
            return null;
        }
        return props;
    }
    
    /**
     * Only an INTEGER value holding null counts as invalid. A null Value itself is not handled
     * here and would fail on getDataType().
     */
    private boolean checkInvalidValue(Value val){
        
        if (val.getDataType() == DataType.INTEGER
                && val.getValue() == null) {
            return true;
        }

        return false;
    }

    /**
     * Serialize a property map to its string representation
     * without export options.
     */
    protected String serialize(final PropertyMap props)
    {
        return serialize(props, null, null);
    }

    /**
     * Serialize a property map to its string representation
     * using the given export options.
     */
    protected String serializeForExport(final PropertyMap props,
                                        final SerializeOptions options,
                                        final ImageService imageService)
    {
        return serialize(props, options, imageService);
    }
    /**
     * @return A name for the kind of properties handled by this converter,
     *         used in parsing error messages
     */
    abstract String getPropertyType();

    void parse(String propString, PropertyMap result)
        throws ARException
    {
        
        // A null, empty or "(null)" string, or a null result map, leaves result unchanged and
        // raises no error.
        if (propString == null || propString.length() == 0
                || propString.equals(NULL_PROP_STRING)
                || result == null) {
            return;
        }

        setEncodedString(propString);

        // The expected layout is a count, then for each item an id string followed by its encoded
        // value.
        int numItems = readInt();
        int numItemsFound = 0;
        for (int i = 0; i < numItems; ++i) {
            PropertyName key = null;
            int propId = -1;
            String propIdStr = readString();
            if (propIdStr.length() > 0) {
                try {
                    propId = Integer.parseInt(propIdStr);
                    key = getPropertyNameForId(propId);
                } catch (NumberFormatException nfe) {
                    
                    LOGGER.warn("Cannot parse the property id " + propIdStr + " skipping property");
                    propId = -1;
                }
            }
            

            // A missing or non-numeric id skips decodeValue, so the item is not counted and the
            // check at the end throws. An id that parses but maps to no name goes on to the value
            // branch. Its value is still read, so the reader stays in step.
            if (key == null && propId == -1) {
                
                LOGGER.error("No property found at : " + i);
            } else {
                Value value = decodeValue();

                // An unknown id with a decoded value is kept as a MiscPropertyName typed by the
                // value. With a null value the item is counted but dropped.
                if (key == null && value != null) {
                    key = new MiscPropertyName(propId, value.getDataType());
                }

                if (key != null) {
                    // A duplicate id only logs a warning; the later value replaces the earlier
                    // one.
                    if (result.containsKey(key)) {
                        LOGGER.warn("Duplicate property found (" + key
                                                    + ") at : " + i);
                    }
                    result.put(key, value);
                }

                numItemsFound++;
            }
        }

        // Throws ARException(2, 402) on a count mismatch. By then result may already hold the
        // entries parsed before the failure.
        if(numItemsFound != numItems){
            String msg = String
                    .format(getPropertyType()
                            + " parsing error.  Inconsistent data: %d items found, %d expected",
                            numItemsFound, numItems);
            
            LOGGER.error("Incorrect format " + msg);
            throw new ARException(2, 402, msg.toString());
        }
    }

}
