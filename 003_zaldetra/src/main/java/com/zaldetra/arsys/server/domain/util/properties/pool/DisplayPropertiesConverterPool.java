/*
 * Holds the one DisplayPropertiesConverterPool, made at class load with a maxIdle of 10 and
 * reached through getPool; the private constructor allows no other instance, and each object the
 * pool creates is a new DisplayPropertiesConverter.
 */
package com.zaldetra.arsys.server.domain.util.properties.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.util.properties.DisplayPropertiesConverter;

public final class DisplayPropertiesConverterPool
  extends AbstractPropertiesConverterPool<DisplayPropertiesConverter>
{
  private static final DisplayPropertiesConverterPool INSTANCE = new DisplayPropertiesConverterPool(10);
  
  public static DisplayPropertiesConverterPool getPool()
  {
    return INSTANCE;
  }
  
  private DisplayPropertiesConverterPool(int maxIdle)
  {
    super(maxIdle);
  }
  
  public DisplayPropertiesConverter createObject()
    throws ARException
  {
    return new DisplayPropertiesConverter();
  }
}
