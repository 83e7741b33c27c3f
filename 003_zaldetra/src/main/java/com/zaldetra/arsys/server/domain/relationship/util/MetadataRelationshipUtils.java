/*
 * Static helpers for metadata relationships. They test field ids and display properties against
 * reserved values, check whether a server name is the current one, and tell whether a definition
 * names a sample server or form. The largest helper parses web-service operation XML into a map
 * from mapping name to operation name. The class holds no mutable state, only a logger and the
 * element and attribute names the parser matches, so each helper can be called on its own in any
 * order.
 */
package com.zaldetra.arsys.server.domain.relationship.util;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.server.domain.validation.util.ValidationUtils;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;

public final class MetadataRelationshipUtils
{
  private static final Logger LOGGER = PlatformLogFactory.getLogger(MetadataRelationshipUtils.class);

  /**
   * Each of these names becomes a QName through QName.valueOf, and a plain string gives no
   * namespace, so the parser only matches unqualified elements and attributes with these local
   * names.
   */
  private static final String OPERATION = "operation";
  private static final String OP_NAME = "name";
  private static final String INPUT_MAPPING = "inputMapping";
  private static final String MAPPING_NAME = "name";
  private static final String OUTPUT_MAPPING = "outputMapping";

  private MetadataRelationshipUtils()
  {
  }

  public static boolean isSpecialFieldId(final int fieldId)
  {
    // Zero is grouped with the three reserved ids, so a caller gets true for an unset id as well
    // as for the reserved ones.
    return (fieldId == ReservedFieldId.AR_SET_DEFAULTS_ID.id() || fieldId == ReservedFieldId.AR_LIKE_ID.id() || fieldId == ReservedFieldId.WEIGHT.id() || fieldId == 0);
  }

  public static boolean isDisplayPropAnImageRef(final DisplayPropertyName propertyName, final DataType dataType)
  {
    final Collection<DisplayPropertyName> dPropImageReference = DisplayPropertyMap.getDisplayPropImageRef();
    // Both tests must hold: a property in the image-reference set whose type is not CHAR gives
    // false.
    if (dPropImageReference.contains(propertyName) && dataType == DataType.CHAR)
    {
      return true;
    }
    return false;
  }

  /**
   * Determines if the passed in server name is the same as the current server name.
   */
  public static boolean isCurrentServerName(final String serverName)
  {
    boolean ret = false;

    try
    {
      // The result starts as false, so an ARException from the check is logged at debug level and
      // reported as not the current server, not thrown.
      ret = ValidationUtils.isCurrentServerName(serverName, null);
    }
    catch (final ARException e)
    {
      LOGGER.debug("failed to validated if " + serverName + " is current server!", e);
    }

    return ret;
  }

  public static boolean isSampleBased(final String sampleServerName, final String sampleFormName)
  {
    // A null or empty string counts as absent, so (null, "F") gives true while ("", null) gives
    // false.
    if (((sampleServerName != null) && (sampleServerName.length() > 0)) || ((sampleFormName != null) && (sampleFormName.length() > 0)))
    {
      return true;
    }
    return false;
  }

  public static Map<String, String> parseWebServiceMappingToOperationMap(final String operationXML) throws ARException
  {
    // The mapping name is the key, so an input and an output mapping with the same name leave only
    // one entry, holding the operation name.
    final Map<String, String> ret = new HashMap<String, String>();
    String operationName = null;
    try
    {
      // DTDs and external entities are not resolved
      final XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
      xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
      xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
      // String.getBytes uses the platform default charset, and a null operationXML fails here
      // inside the try, ending as the ARException below.
      final XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(new ByteArrayInputStream(operationXML.getBytes()));

      final XmlObject xmlObject = XmlObject.Factory.parse(xmlStreamReader);

      final XmlCursor cursor = xmlObject.newCursor();

      // Only the first operation child is read; without one, or without a name attribute on it,
      // the method returns an empty map.
      if (cursor.toChild(QName.valueOf(OPERATION)))
      {
        operationName = cursor.getAttributeText(QName.valueOf(OP_NAME));
        if (operationName != null)
        {
          // On success the cursor moves onto the inputMapping element, which the output-mapping
          // step below relies on.
          final boolean hasInputMapping = cursor.toChild(QName.valueOf(INPUT_MAPPING));
          if (hasInputMapping)
          {
            final String inputMappingName = cursor.getAttributeText(QName.valueOf(MAPPING_NAME));
            ret.put(inputMappingName, operationName);
          }

          // Must come after the input-mapping step, because toNextSibling moves on from the input
          // mapping when one was found; otherwise the cursor is still on the operation element.
          if (hasInputMapping ? cursor.toNextSibling(QName.valueOf(OUTPUT_MAPPING)) : cursor.toChild(QName.valueOf(OUTPUT_MAPPING)))
          {
            final String outputMappingName = cursor.getAttributeText(QName.valueOf(MAPPING_NAME));
            ret.put(outputMappingName, operationName);
          }
        }
      }
    }
    catch (final Exception e)
    {
      // Every failure, whether parsing, cursor movement or a null argument, becomes this one
      // ARException, and only the caught exception's message is passed on.
      throw new ARException(2, 8940, e.getMessage());
    }

    return ret;
  }

}
