package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

/**
 * This message type is used for notifying that a license tag is updated and request to clear the corresponding license tag cache.
 * 
 * 
 */
public class LicenseTagUpdatedMessageData extends ServerGroupMessageData
{
	/**
	 * Kept fixed so server group members can deserialize each other's messages; change it only
	 * when the serialized form changes incompatibly.
	 */
	private static final long	serialVersionUID	= 1603749738122841472L;
	
	private String tagKey = null;

	/**
	 * Not for callers; senders use the two-argument constructor.
	 */
	private LicenseTagUpdatedMessageData()
	{
	}

	/**
	 * Constructor. Use this one by sender.
	 * 
	 * @param messageType
	 *            Message action type
	 * @param tagKey
	 *            The tag key used for looking up the license tag information in the tag cache
	 */
	public LicenseTagUpdatedMessageData(ServerGroupMessageType messageType, String tagKey) 
	{
		super(messageType);
		this.tagKey = tagKey;
	}
	
	/**
	 * Get the key of license tag cache
	 * @return The tag key
	 */
	public String getTagKey()
	{
		return tagKey;
	}
	
	@Override
	public ServerGroupMessageType getMessageType()
	{
		return this.messageType;
	}

	/**
	 * The message type is fixed by the constructor; this setter leaves it unchanged.
	 */
	public void setMessageType(ServerGroupMessageType messageType)
	{
		// Nothing to do.
	}

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("LicenseTagUpdatedMessageData[");
        sb.append(" messageType=");
        sb.append(this.messageType);
        sb.append(" tagKey=");
        sb.append(tagKey);
        sb.append(" super.toString()=");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
}
