/*
 * Turns an array of display properties into one string through a PropertyStringWriter sized to the
 * array length. Both methods return null for a null or empty array and skip null elements.
 * encodeDisplayProperties gives the writer no charset, options or image service.
 * stringifyForExport passes this encoder's character set along with the caller's serialize options
 * and image service.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.SerializeOptions;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.util.properties.PropertyStringWriter;

import java.nio.charset.Charset;

public class DisplayPropertyEncoder
  extends Encoder
{
  public DisplayPropertyEncoder() {}
  
  public DisplayPropertyEncoder(Charset charset)
  {
    super(charset);
  }
  
  public DisplayPropertyEncoder(Encoder encoder)
  {
    super(encoder);
  }
  
  public String encodeDisplayProperties(DisplayProperty[] properties)
  {
    // An array that holds only nulls does not count as empty here; it still reaches the writer.
    if ((properties == null) || (properties.length == 0)) {
      return null;
    }
    PropertyStringWriter writer = new PropertyStringWriter(properties.length, null, null, null);
    for (DisplayProperty property : properties) {
      if (property != null) {
        writer.appendProperty(property);
      }
    }
    return writer.toString();
  }
  
  public String stringifyForExport(DisplayProperty[] properties, SerializeOptions serializeOptions, ImageService imageService)
  {
    if ((properties == null) || (properties.length == 0)) {
      return null;
    }
    PropertyStringWriter writer = new PropertyStringWriter(properties.length, getCharacterSet(), serializeOptions, imageService);
    for (DisplayProperty property : properties) {
      if (property != null) {
        writer.appendProperty(property);
      }
    }
    return writer.toString();
  }
}
