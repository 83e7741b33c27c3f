/*
 * Wraps an import buffer with its call context and works out, at construction, whether the content
 * is XML or DEF and which character set it declares. The constructor first takes the charset from
 * the call context's localization info, if there is one. It then reads the buffer's first line,
 * which can replace that charset with one named in the file. Callers read the results through
 * getType, getCharset and getCharSetString.
 */
package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.MetadataExportType;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.slf4j.Logger;

public class ParserContext
{
  private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ParserContext.class);

  /**
   * Holds the name as given, so it can be non-null while charSet is null if the name was
   * unrecognized.
   */
  private String charSetStr;
  private Charset charSet;
  private CallContext callContext;
  private String fileName;
  /**
   * Holds the caller's array reference, not a copy.
   */
  private final byte[] buffer;
  private MetadataExportType type;

	public ParserContext(CallContext context, byte[] buffer) throws ARException {
	      this.type = MetadataExportType.DEF;
            this.buffer = buffer;
            this.callContext = context;
            if (callContext.getLocalizationInfo() != null) {
     		setCharSet(callContext.getLocalizationInfo().getCharset());
     	}

            // Runs after the localization charset is set, so a charset declared in the file takes
            // precedence over it.
            getFormatAndCharSet(buffer);
	}

  private void getFormatAndCharSet(byte[] bytes) throws ARException
  {
    // Decodes with the platform default charset, since the file's own charset is not known yet;
    // only the first line is read.
    BufferedReader fileReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes)));

    try
    {
      String line = fileReader.readLine();
      // An empty buffer makes readLine return null, so neither branch runs and the type stays DEF.
      if (line != null && line.startsWith("<?xml version"))
      {
        this.type = MetadataExportType.XML;
      } else if (line != null)
      {
        this.type = MetadataExportType.DEF;

        if (line.startsWith(DefItemLabel.FILE_CHAR_SET.toString())) {
          // Takes everything two characters past the first colon, skipping the colon and one
          // space; for example "Label: UTF-8" yields "UTF-8".
          charSetStr = line.substring(line.indexOf(':') + 2);
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("We found the character set in the def file, and it is "
                    + charSetStr);
          }
          setCharSet(charSetStr);
        }
      }
    } catch (Exception ex)
    {
      // Any read or charset failure is rethrown as an ARException, and the original exception is
      // not attached.
      throw new ARException(2, 412);
    } finally
    {
      try
      {
        // A failure when closing is only logged, so it never hides the outcome of parsing.
        fileReader.close();
      } catch (Exception e)
      {
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Exception encountered closing stream", e);
        }
        else {
          LOGGER.error("Exception encountered closing stream");
        }
      }

    }

  }

    /**
     * @return the callContext
     */
    public CallContext getCallContext() {
        return callContext;
    }

    /**
     * @param callContext the callContext to set
     */
    public void setCallContext(CallContext callContext) {
        this.callContext = callContext;
    }

    /**
     * @return the fileName
     */
    public String getFileName() {
        return fileName;
    }

    
        public byte[] getBuffer() {
            return buffer;
        }
  /**
   * @return the type
   */
  public MetadataExportType getType() {
    return type;
  }

  /**
   * @return the charSet
   */
  public String getCharSetString() {
    return charSetStr;
  }
  
  /**
   *
   * @param charSet = charSet set
   */
    public void setCharSet(String charSet) {
        this.charSetStr = charSet;
        this.charSet = getCharsetFromString(charSet);
    }

  /**
   * @param charset = charSet set
   */
  public void setCharSet(Charset charset) {
    // A null argument is ignored, so the existing charset and its name are kept.
    if(charset != null) {
      this.charSet = charset;
      this.charSetStr = this.charSet.displayName();
    }
  }
  
  
  
   /**
   * @return the charSet
   */
  public Charset getCharset() {
    return charSet;
  }
  
  
  
  /**
   * Returns null, and logs a warning, for any name Charset.forName rejects, including null,
   * illegal and unsupported names.
   */
  public static Charset getCharsetFromString(String ch)
  {
    Charset charSet;
    
    try
    {
      charSet = Charset.forName(ch);
     
    } 
    // catch all exceptions and return null with a log message
    catch (Exception ex)
    {
      LOGGER.warn("Unrecognized character set found in definition file", ex);
      return null;
    }
    
    return charSet;
  }

}
