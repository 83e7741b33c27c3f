/*
 * Carries one extension-service action across JMS as a serializable payload. The nested enum pairs
 * each action with a fixed integer code and keeps a code-to-action map, so a message can be built
 * from an enum constant or from a raw code resolved through that map.
 */
package com.zaldetra.arsys.server.extension.impl.jms;

import com.zaldetra.arsys.messaging.AbstractMessageData;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * An ExtensionServiceMessageData is the data object for
 * {@link com.zaldetra.arsys.messaging.AbstractMessageHandler} handle JMS messages.
 * 
 */

public class ExtensionServiceMessageData extends AbstractMessageData
{

	private static final long serialVersionUID = 8278752059180246448L;
	/**
	 * Stays null after the no-argument constructor, or when the integer constructor gets a code
	 * that no constant uses.
	 */
	private ExtensionServiceActionType actionType;

	public enum ExtensionServiceActionType {

		GROUP_CHANGED(10002), ESCL_CHANGED(10003), REQ_CONFIG(10005), NOTIF_SIGNAL(10007), CHECK_REG(
				10009), ALERT_REG(10010), ALERT_CHK(10011), SIGNAL_PLUGIN(10012), APP_LIC_CHANGED(
				10015), INTERNAL_CALLBACK(10017);

		private int val;

		private ExtensionServiceActionType(int val)
		{
			this.val = val;
		}

		public int getVal()
		{
			return val;
		}

		/**
		 * Filled once by the static block below from every constant; get returns null for any code
		 * not listed, such as 10004.
		 */
		private static final Map<Integer, ExtensionServiceActionType> LOOKUP = new HashMap<Integer, ExtensionServiceActionType>();
		static
		{
			for (ExtensionServiceActionType actionType : EnumSet
					.allOf(ExtensionServiceActionType.class))
			{
				LOOKUP.put(actionType.getVal(), actionType);
			}
		}

		public static ExtensionServiceActionType get(int actionType)
		{
			return LOOKUP.get(actionType);
		}
	}

	public ExtensionServiceMessageData()
	{

	}

	/**
	 * The code goes through the lookup map, so 10012 gives SIGNAL_PLUGIN and an unlisted code
	 * leaves the action null.
	 */
	public ExtensionServiceMessageData(int procedure)
	{
		this.actionType = ExtensionServiceActionType.get(procedure);
	}

	public ExtensionServiceMessageData(ExtensionServiceActionType actionType)
	{
		this.actionType = actionType;

	}

	public ExtensionServiceActionType getActionType()
	{
		return actionType;
	}

	/**
	 * @see com.zaldetra.arsys.messaging.AbstractMessageData#toString()
	 */
	@Override
	public String toString()
	{
		return "ExtensionServiceMessageData [actionType=" + actionType + ", super.toString()="
				+ super.toString() + "]";
	}
}
