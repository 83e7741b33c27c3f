package com.zaldetra.arsys.server.domain.runtime.jms;

import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.messaging.ServerGroupMessageData;

/**
 * This message type is used for notifying a license update and request for updating the license cache in server group members.
 * 
 * 
 */
public class LicenseUpdatedMessageData extends ServerGroupMessageData
{
	/**
	 * Kept fixed so server group members can deserialize each other's messages.
	 */
	private static final long	serialVersionUID	= -1013467937208679155L;
	
	private String licenseCacheName = null;
	/**
	 * The 0 holds only after the private constructor; the public one stores the argument as given,
	 * which may be null.
	 */
	private Integer numLicenses = 0;
	private Integer licensePricingModel;

	private LicenseUpdatedMessageData()
	{
	}
	
	/**
	 * Constructor. Use this one by sender.
	 * 
	 * @param messageType
	 *            Message action type
	 * @param licenseCacheName
	 *            The name (actually the key) of license used for retrieving license information in the license service cache
	 * @param numLicenses
	 *                        Number of licenses requested
	 */
	public LicenseUpdatedMessageData(ServerGroupMessageType messageType, String licenseCacheName, Integer numLicenses) 
	{
		super(messageType);
		this.licenseCacheName = licenseCacheName;
		this.numLicenses = numLicenses;
	}

	/**
	 * Get the name of the license cache name
	 * @return  name of the license cache
	 */
	public String getLicenseCacheName()
	{
		return licenseCacheName;
	}
	
	/**
	 * Get the number of licenses
	 * @return  Number of licenses requested.
	 */
	public Integer getNumLicenses()
	{
		return numLicenses;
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

	/**
	 * No constructor sets this, so it stays null until this is called, and toString leaves it out.
	 */
	public void setLicensePricingModel(Integer licensePricingModel)
	{
		this.licensePricingModel = licensePricingModel;
	}
	
	public Integer getLicensePricingModel()
	{
		return this.licensePricingModel;
	}
	
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("LicenseUpdatedMessageData[");
        sb.append(" messageType=");
        sb.append(this.messageType);
        sb.append(" licenseCacheName=");
        sb.append(licenseCacheName);
        sb.append(" numLicenses=");
        sb.append(numLicenses);
        sb.append(" super.toString()=");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
}
