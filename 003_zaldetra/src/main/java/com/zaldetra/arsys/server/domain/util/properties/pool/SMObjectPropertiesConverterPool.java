/*
 * Holds the one SMObjectPropertiesConverterPool, made at class load with a maxIdle of 10 and
 * reached through getPool; the private constructor allows no other instance, and each object the
 * pool creates is a new SMObjectPropertiesConverter.
 */
package com.zaldetra.arsys.server.domain.util.properties.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.properties.SMObjectPropertiesConverter;

public final class SMObjectPropertiesConverterPool
  extends AbstractPropertiesConverterPool<SMObjectPropertiesConverter>
{
  private static final SMObjectPropertiesConverterPool THE_INSTANCE = new SMObjectPropertiesConverterPool(10);
  
  public static SMObjectPropertiesConverterPool getPool()
  {
    return THE_INSTANCE;
  }
  
  private SMObjectPropertiesConverterPool(int maxIdle)
  {
    super(maxIdle);
  }
  
  public SMObjectPropertiesConverter createObject()
    throws ARException
  {
    return new SMObjectPropertiesConverter();
  }
}
