/*
 * Base for the properties-converter pools: subclasses create objects, every object passes
 * validation, shelving clears a converter's encoded string and character set, and destroying
 * clears only its encoded string.
 */
package com.zaldetra.arsys.server.domain.util.properties.pool;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.pool.BlockingObjectPool;
import com.zaldetra.arsys.server.domain.util.properties.AbstractPropertiesConverter;

public abstract class AbstractPropertiesConverterPool<T extends AbstractPropertiesConverter>
  extends BlockingObjectPool<T>
{
  public AbstractPropertiesConverterPool(int maxIdle)
  {
    super(maxIdle);
  }
  
  public boolean validateObject(T obj)
    throws ARException
  {
    return true;
  }
  
  /**
   * Accepts the raw converter type and casts it to T, unchecked, for the parent pool.
   */
  public void checkIn(AbstractPropertiesConverter obj)
  {
    super.checkIn((T) obj);
  }
  
  public void shelveObject(T obj)
    throws ARException
  {
    obj.setEncodedString(null);
    obj.setCharSet(null);
  }
  
  public void destroyObject(T obj)
  {
    obj.setEncodedString(null);
  }
}
