/*
 * Carries a license change across a server group: an action type, a license name and a license
 * count. LicenseServiceActionType maps each action to a numeric code and back through a static
 * lookup table. getMessageType always reports APP_LIC_CHANGED, and setMessageType ignores its
 * argument, so the message type cannot be changed.
 */
package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class LicenseServiceMessageData extends ServerGroupMessageData
{
	public enum LicenseServiceActionType
	{
		LIC_CHANGED(10001), APP_LIC_CHANGED(10015);
		private int val;
		/**
		 * The table is filled in the static block that follows, which runs after the enum
		 * constants exist, so every constant is registered by its code.
		 */
		private static final Map<Integer, LicenseServiceActionType> LOOKUP = new HashMap<Integer, LicenseServiceActionType>();
		static
		{
			for (LicenseServiceActionType t : EnumSet.allOf(LicenseServiceActionType.class))
			{
				LOOKUP.put(t.getVal(), t);
			}
		}

		LicenseServiceActionType(int val)
		{
			this.val = val;
		}

		public int getVal()
		{
			return val;
		}

		/**
		 * Looks up by numeric code: get(10015) returns APP_LIC_CHANGED, and a code with no
		 * constant, such as 5, returns null.
		 */
		public static LicenseServiceActionType get(int limitTypeId)
		{
			return LOOKUP.get(limitTypeId);
		}
	}

	private static final long serialVersionUID = 6253645215454031277L;
	private LicenseServiceActionType actionType;
	private String licenseName;
	private Integer numLicenses;

	/**
	 * The no-argument constructor fixes the message type and leaves the action, name and count
	 * null.
	 */
	public LicenseServiceMessageData()
	{
		super(ServerGroupMessageType.APP_LIC_CHANGED);
	}

	/**
	 * This constructor sets the three payload fields and does not pass a message type to the
	 * superclass; the type is still reported by the getMessageType override.
	 */
	public LicenseServiceMessageData(LicenseServiceActionType actionType, String licenseName, Integer numLicenses)
	{
		this.actionType = actionType;
		this.licenseName = licenseName;
		this.numLicenses = numLicenses;
	}

	/**
	 * @return the actionType
	 */
	public LicenseServiceActionType getActionType()
	{
		return actionType;
	}

	/**
	 * @return the licenseName
	 */
	public String getLicenseName()
	{
		return licenseName;
	}

	/**
	 * @return the numLicenses
	 */
	public Integer getNumLicenses()
	{
		return numLicenses;
	}

	@Override
	public String toString()
	{
		return "LicenseServiceMessageData [actionType=" + actionType + ", licenseName=" + licenseName + ", numLicenses=" + numLicenses
				+ ", super.toString()=" + super.toString() + "]";
	}

    /**
     * Returns a constant whatever the action type is, so LIC_CHANGED data is also reported as
     * APP_LIC_CHANGED.
     */
    @Override
    public ServerGroupMessageType getMessageType() {
        return ServerGroupMessageType.APP_LIC_CHANGED;
    }

    public void setMessageType(ServerGroupMessageType messageType) {
        // no need to do anything, the message type will always be ServerGroupMessageType.APP_LIC_CHANGED
    }
}
