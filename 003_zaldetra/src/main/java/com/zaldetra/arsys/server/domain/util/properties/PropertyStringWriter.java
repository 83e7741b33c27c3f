/*
 * Builds a serialized property string: a count and a backslash, then for each property its numeric
 * id, a backslash and the encoded value. Serialization options choose between plain and export
 * encoding, and decide whether character image display properties are rewritten through the image
 * service. Callers construct it with the entry count, call appendProperty once per entry, then
 * read toString. The count is written up front and is not checked against the appends.
 */
package com.zaldetra.arsys.server.domain.util.properties;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.image.ImageDisplayProps;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SerializeOptions;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.util.encode.Encoder;

import java.nio.charset.Charset;
import java.util.EnumSet;

import org.slf4j.Logger;

public class PropertyStringWriter {

    private StringBuilder buffer;

    private static final Logger LOGGER = PlatformLogFactory
            .getLogger(PropertyStringWriter.class);

    private final Encoder encoder;

    private boolean export;

    private boolean embedImageReferences;

    private ImageService imageService;

    public PropertyStringWriter() {
        encoder = new Encoder();
    }

    private PropertyStringWriter(final int numberOfItems, final Charset charset) {
        // Example: three entries start the buffer as 3\, since the Java literal is a single
        // backslash.
        this.buffer = new StringBuilder(numberOfItems + "\\");
        this.encoder = new Encoder(charset);
    }

    public PropertyStringWriter(final int numberOfItems,
                                final Charset charset,
                                final SerializeOptions options,
                                final ImageService imageService) {
        this(numberOfItems, charset);
        // With null options both flags stay false, so values get plain encoding and image
        // references are written unchanged.
        if (options != null) {

            this.export = options.getExportOption();
            this.embedImageReferences = options.getEmbedImageOption();
        }
        this.imageService = imageService;
    }

    /**
     * @return the serialized properties
     */
    public String toString() {
        return buffer.toString();
    }

    public void appendProperty(PropertyName prop, Value val) {
        buffer.append(prop.id());
        mark();
        boolean propertyAppended = false;
        // Values whose type differs from the property name's type may need special handling
        if (val.getDataType() != prop.type()) {
            propertyAppended =
                    appendPropertyValue(prop.id(), prop.type(), val);
        }
        if (!propertyAppended) {
            if (export == true) {
                buffer.append(encoder.encodeValueForExport(val));
            } else {
                buffer.append(encoder.encodeValue(val));
            }
        }
    }

    private boolean appendPropertyValue(final int propId,
                                        final DataType expectedDataType,
                                        final Value val) {
        boolean propertyAppended = false;
        // Check for image display properties carried as character values

        if (val.getDataType() != DataType.ULONG) {
            // Only character values can be image display properties here; other types return false
            // and use normal encoding.
            if (val.getDataType() == DataType.CHAR) {
                for (ImageDisplayProps propName : EnumSet.allOf(ImageDisplayProps.class)) {
                    if (propId == propName.id() &&
                            val.getDataType() == propName.type()) {

                       /*
                         if image references are embedded on export, append the
                         converted image reference instead of the plain value.
                       */
                        if (export == true && embedImageReferences == true) {
                            // Without an image service, a null byte-list value is written in
                            // export encoding where the reference would go.
                            if (imageService != null) {
                                buffer.append(imageService.convertImageReferenceForExport(val.getStringValue()));
                            } else {
                                Value dummyVal = new ValueImpl((ByteListValue) null);
                                buffer.append(encoder.encodeValueForExport(dummyVal));
                            }
                            propertyAppended = true;
                        }
                        // The first id and type match ends the search whether or not anything was
                        // written.
                        break;
                    }
                }
            }
        }

        return propertyAppended;
    }

    public void appendProperty(DisplayProperty prop) {
        // Writes the id as unsigned: -1 becomes thirty-two 1 bits, parsed in base 2 as 4294967295,
        // while 5 stays 5.
        buffer.append(Long.parseLong(Integer.toBinaryString(prop.getId()), 2));
        mark();
        boolean propertyAppended = false;
        // The value's own type is passed as the expected type, so unlike the other overload every
        // display property reaches the image-reference check.
        propertyAppended =
                appendPropertyValue(prop.getId(), prop.getValue().getDataType(),
                        prop.getValue());
        if (!propertyAppended) {
            if (export == true) {
                buffer.append(encoder.encodeValueForExport(prop.getValue()));
            } else {
                buffer.append(encoder.encodeValue(prop.getValue()));
            }
        }
    }

    private void mark() {
        buffer.append("\\");
    }

}
