package com.zaldetra.arsys.plugin;

import com.remedy.arsys.plugincontainer.CacheableDefinition;
import com.remedy.arsys.plugincontainer.DefaultDefinition;

import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * A definition that implements the Cacheable interface. 
 */
public class CacheableDefaultDefinition extends DefaultDefinition
  implements CacheableDefinition {
  /**
   * Create this definition from an InputStream.
   *  
   * @param is The InputStream containing the definition data.
   */
  public CacheableDefaultDefinition(InputStream is) {
    // Identical to DefaultDefinition apart from the CacheableDefinition marker interface.
    super(is);
  }


  /**
   * Create this definition from a String.
   * @param s The String containing the definition data.
   */
  public CacheableDefaultDefinition(String s) {
      super(s);
  }


  /**
   * Create this definition from a ZipFile object.
   * @param zf The Zip file containing the definition data.
   */
  public CacheableDefaultDefinition(ZipFile zf) {
    // Same as the other constructors: only the marker interface differs.
    super(zf);
  }
}
