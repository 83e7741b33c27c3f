/*
 * Ties each bulk entry mode to an integer code, 0 to 2, and builds a static code-to-mode table
 * once at class load.
 */
package com.zaldetra.arsys.server.internal;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum BulkEntryMode {
	
	PAUSE(0), START(1), RELEASE(2);
	
   private int val;	
	
   private static final Map<Integer, BulkEntryMode> LOOK_UP = new HashMap<Integer, BulkEntryMode>();
   
   static {
		for (BulkEntryMode mode : EnumSet.allOf(BulkEntryMode.class)) {
			LOOK_UP.put(mode.val, mode);
		}
   }
   
   private BulkEntryMode(int val) {
	   this.val= val; 
   }
   
   /**
    * Looks the code up in that table, so any code without a constant, such as 3 or -1, yields
    * null.
    */
   public static BulkEntryMode getEnum(int value) {
	   return LOOK_UP.get(value);
	}

   
}
