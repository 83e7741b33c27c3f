/*
 * Defines the four RmiMessageType commands, each pairing a numeric code with a lowercase
 * description that also serves as its string form. Codes are resolved through a map built when the
 * enum loads, and descriptions through a linear scan.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.constants.LogLevel;
import com.zaldetra.arsys.server.exception.ExceptionUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class RmiMessageHelper
{
	public enum RmiMessageType
	{
		SUSPEND(1, "suspend"),
		RESUME(2, "resume"),
		ISALIVE(3, "isalive"),
		STOP(4, "stop");
			
		private final int msgNum;
		private final String msgDesc;
		/**
		 * Filled by the static block once every constant exists, so codes 1 to 4 each map to one
		 * constant; for example, code 3 maps to ISALIVE.
		 */
		private static final Map<Integer, RmiMessageType> LOOKUP = new HashMap<Integer, RmiMessageType>();
		
		static 
		{
			for(RmiMessageType msg : EnumSet.allOf(RmiMessageType.class))
             LOOKUP.put(msg.msgNum, msg);
		}
		
		RmiMessageType(int msgNum, String msgDesc)
		{
			this.msgNum = msgNum;
			this.msgDesc = msgDesc;
		}
		
		public int getValue()
		{
		    return this.msgNum;
		}
		
		@Override
		public String toString()
		{
		    return this.msgDesc;
		}
		
		/**
		 * Looks up by numeric code and returns null for an unknown code such as 9.
		 */
		public RmiMessageType get(int msgId)
		{
		    return LOOKUP.get(msgId);
		}
		
		public static RmiMessageType get(String msgDesc)
		{
			RmiMessageType msgType = null;
            for(RmiMessageType msg : EnumSet.allOf(RmiMessageType.class))
            {
                if (msg.msgDesc.equals(msgDesc))
                {
                    msgType = msg;
                    break;
                }
            }
            
            // An unmatched description such as "pause" is logged as an error, and null is returned
            // instead of an exception being thrown.
            if (null == msgType)
            {
                ExceptionUtil.logException(null, "Unknown message type.", LogLevel.ERROR, null, null);
            }
            
            return msgType;
		}
    }
	
}
