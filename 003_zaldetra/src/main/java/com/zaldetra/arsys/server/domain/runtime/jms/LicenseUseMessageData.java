/*
 * Serializable payload for license use messages, carrying an action type, a user name and a user
 * license. The nested enum maps each action to a fixed integer code and back through a static
 * lookup map.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.messaging.AbstractMessageData;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Message data used with JMS messages for license use service
 * 
 *
 */
public class LicenseUseMessageData extends AbstractMessageData {
	/**
	 * Generated UID
	 */
	private static final long serialVersionUID = 3085126233121760116L;
	
	public enum LicenseUseActionType
	{
		GRANTED(6),
		UPGRADED(12),
		RELEASED(15),
		FLUSHED(18),
		EXPIRED(20);
		
		/**
		 * Filled once by the static block below; the enum constants already exist by then because
		 * they are initialized first.
		 */
		private static final Map<Integer, LicenseUseActionType> LOOKUP = new HashMap<Integer, LicenseUseActionType>();
		
		static
		{
			for (LicenseUseActionType s : EnumSet.allOf(LicenseUseActionType.class)) {
				LOOKUP.put(s.getVal(), s);
			}
		}
		
		/**
		 * Returns null for any code not listed; for example, get(6) gives GRANTED and get(7) gives
		 * null.
		 */
		public static LicenseUseActionType get(int actionType)
		{
			return LOOKUP.get(actionType);
		}
		
		public int getVal() {
			return val;
		}

		private int val;
		
		private LicenseUseActionType(int val) {
			this.val = val;
		}
	}
	
	private LicenseUseActionType actionType;
	private String userName;
	private UserLicense license;
	
	/**
	 * Leaves all three fields null; no setters exist, so they stay null.
	 */
	public LicenseUseMessageData() {
		super();
	}
	
	public LicenseUseMessageData(LicenseUseActionType actionType, String userName, UserLicense license) {
		super();
		this.actionType = actionType;
		this.userName = userName;
		this.license = license;
	}

	public LicenseUseActionType getActionType() {
		return actionType;
	}

	public String getUserName() {
		return userName;
	}

	public UserLicense getLicense() {
		return license;
	}
	
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("LicenseUseMessageData [actionType=");
        sb.append(actionType);
        sb.append(", userName=");
        sb.append(userName);
        sb.append(", license=");
        sb.append(license);
        sb.append(", super.toString()=");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
	

}
