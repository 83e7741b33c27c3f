/*
 * Holds the one ObjectPropertiesConverterPool, made at class load with a maxIdle of 10 and reached
 * through getPool; the private constructor allows no other instance, and each object it creates is
 * a new ObjectPropertiesConverter.
 */
package com.zaldetra.arsys.server.domain.util.properties.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.properties.ObjectPropertiesConverter;

public final class ObjectPropertiesConverterPool
  extends AbstractPropertiesConverterPool<ObjectPropertiesConverter>
{
  private static final ObjectPropertiesConverterPool THE_INSTANCE = new ObjectPropertiesConverterPool(10);
  
  public static ObjectPropertiesConverterPool getPool()
  {
    return THE_INSTANCE;
  }
  
  private ObjectPropertiesConverterPool(int maxIdle)
  {
    super(maxIdle);
  }
  
  public ObjectPropertiesConverter createObject()
    throws ARException
  {
    return new ObjectPropertiesConverter();
  }
}
