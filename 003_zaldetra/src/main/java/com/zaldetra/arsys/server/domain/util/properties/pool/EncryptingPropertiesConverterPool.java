/*
 * Holds the one EncryptingPropertiesConverterPool, made at class load with a maxIdle of 10 and
 * reached through getPool, since the constructor is private.
 */
package com.zaldetra.arsys.server.domain.util.properties.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.properties.EncryptingPropertiesConverter;

public final class EncryptingPropertiesConverterPool
  extends AbstractPropertiesConverterPool<EncryptingPropertiesConverter>
{
  private static final EncryptingPropertiesConverterPool THE_INSTANCE = new EncryptingPropertiesConverterPool(10);
  
  public static EncryptingPropertiesConverterPool getPool()
  {
    return THE_INSTANCE;
  }
  
  private EncryptingPropertiesConverterPool(int maxIdle)
  {
    super(maxIdle);
  }
  
  public EncryptingPropertiesConverter createObject()
    throws ARException
  {
    // Every converter this pool makes is built with the constructor flag set to true.
    return new EncryptingPropertiesConverter(true);
  }
}
