/*
 * Loads, once per instance, a classpath XML listing of API methods and keeps two lookup maps built
 * from it: method name to an ApiDescriptorData (API name plus short name), and short name to API
 * name. getInstance builds the instance on first use; the constructor runs a SAX parse in which
 * the inner handler fills both maps, and afterwards they are only read by the three lookup
 * methods. A missing or unreadable listing is logged as a warning rather than thrown, leaving the
 * maps empty or partly filled.
 */
package com.zaldetra.arsys.server.domain.configuration.data;

import com.zaldetra.arsys.common.utils.XmlSecurityUtil;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ApiDescriptorMap {
  private static ARErrorLogger log = new ARErrorLogger(ApiDescriptorMap.class);

  private static final String AR_SERVER_API_LISTING_FILE = "server_api_listing.xml";

  
  private final Map<String, ApiDescriptorData> methodNameData;
  private final Map<String, String> shortNameData;

  /**
   * Set on the first getInstance call; an ARException thrown by the constructor leaves it null, so
   * a later call tries to build the instance again.
   */
  private static ApiDescriptorMap theInstance = null;

  public static ApiDescriptorMap getInstance() throws ARException {
    if (theInstance == null) {
      theInstance = new ApiDescriptorMap();
    }
    return theInstance;
  }

  private ApiDescriptorMap() throws ARException {
    // initialize objects 
    methodNameData = new HashMap<String, ApiDescriptorData>();
    shortNameData = new HashMap<String, String>();
    // parse the server_api_listing.xml file and store its contents in memory
    InputStream stream = ServerConfiguration.class.getResourceAsStream("/" + AR_SERVER_API_LISTING_FILE);
    if (stream != null) { // may be null if the file is not found
      try {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        
        // The factory is passed through XmlSecurityUtil before the parser is created, so whatever
        // that call sets applies to the parser built on the next line.
        XmlSecurityUtil.addXXEFlags(spf);
        
        SAXParser saxParser = spf.newSAXParser();
        saxParser.parse(stream, new ApiDescriptorHandler());
      } catch (Exception ex) {
        String errorMessage = "Error while parsing API listing file";
        log.warn(errorMessage, ex);
      } finally {
        // Closing in finally releases the resource stream whether parsing succeeded or threw.
        try {
          stream.close();
        } catch (IOException e) {
        	// ignore failure to close the stream
        }
      }
    } else {
      // No stream means no listing on the classpath; the warning is logged under message number
      // 8041 and both maps stay empty.
      log.warn(ThreadLocalStorage.getCallContext(), 8041);
    }
  }

  /**
   * Returns the whole descriptor, not just a name; null when the method name was never listed.
   */
  public ApiDescriptorData getApiNameFromMethodName(String methodName) {
    return methodNameData.get(methodName);
  }

  public String getApiNameFromShortName(String shortName) {
    return shortNameData.get(shortName);
  }

  /**
   * Returns null for an unknown method, but an empty string for a listed method whose short-name
   * attribute was absent or blank.
   */
  public String getApiShortNameFromMethodName(String methodName) {
    ApiDescriptorData apidd = methodNameData.get(methodName);
    if (apidd != null) {
      return apidd.getApiShortName();
    }
    return null;
  }

  public static class ApiDescriptorData {
    private final String apiName;
    private final String apiShortName;

    public ApiDescriptorData(String apiName, String apiShortName) {
      this.apiName = apiName;
      this.apiShortName = apiShortName;
    }

    public String getApiName() {
      return apiName;
    }

    public String getApiShortName() {
      return apiShortName;
    }
  }

  private class ApiDescriptorHandler extends DefaultHandler {
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      /**
       * Only api-method elements are of interest.
       * The api short name is mapped to the api name, and the method name
       * is mapped to both the api name and the api short name.
       */
      if ("api-method".equals(qName)) {
        String name = getTrimmed(attributes,"name");
        String apiName = getTrimmed(attributes,"api-name");
        String apiShortName = getTrimmed(attributes,"api-short-name");
        if (!apiShortName.isEmpty()) {
          shortNameData.put(apiShortName, apiName);
        }
        if (!name.isEmpty()) {
          methodNameData.put(name, new ApiDescriptorData(apiName, apiShortName));
        }
      }
    }

    /**
     * Missing attributes become "" so the emptiness checks above never meet null.
     */
    private String getTrimmed(Attributes attributes, String qName) {
      String attr = attributes.getValue(qName);
      return attr == null ? "" : attr.trim();
    }
  }

  
}
