/*
 * Orders Numbers by their double values and treats null as zero, so null and 0 compare equal.
 */
package com.zaldetra.arsys.dataimport.util;

import java.util.Comparator;

public class NumberComparator implements Comparator<Number>
{
   public int compare(Number obj1, Number obj2)
   {
      double dbl1 = 0d;
      if(obj1 != null)
         dbl1 = obj1.doubleValue();
      
      double dbl2 = 0d;
      if(obj2 != null)
         dbl2 = obj2.doubleValue();

      return new Double(dbl1).compareTo(new Double(dbl2));
   }

}
