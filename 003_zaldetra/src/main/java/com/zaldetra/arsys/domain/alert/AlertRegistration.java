package com.zaldetra.arsys.domain.alert;

import com.zaldetra.arsys.domain.constants.AlertRegistrationFlagType;
import com.zaldetra.arsys.domain.locators.AlertRegistrationLocator;

import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

/**
 * An alert registration record: the registered user, the plug-in the
 * subscription is made for, its plug-in values and the record's bookkeeping
 * data.
 */
public interface AlertRegistration {

	/**
	 * Returns the registered user as specified at the time of the creation of
	 * this record.
	 * 
	 * @return the registered user
	 */
	public String getRegisteredUser();

	/**
	 * Sets the specified registered user.
	 * 
	 * @param registeredUser
	 *            the registered user to be set
	 */
	public void setRegisteredUser(String registeredUser);

	/**
	 * Gets all encrypted plug-in values.
	 * 
	 * @return the encrypted plug-in values
	 */
	public String getEncryptPluginValues();

	/**
	 * Sets the encrypted plug-in values. This value is kept apart from the plain plug-in values
	 * and is copied to and from its own entry field.
	 */
	public void setEncryptPluginValues(String encryptPluginValues);

	/**
	 * Gets the name of the plug-in for which the subscription is created.
	 * 
	 * @return the plug-in name
	 */
	public String getPluginName();

	/**
	 * Sets the plug-in name for which the subscription is created.
	 * 
	 * @param pluginName
	 *            the plug-in name to be set
	 */
	public void setPluginName(String pluginName);

	/**
	 * Returns all the plug-in specific values.
	 * 
	 * @return the plug-in specific values
	 */
	public String getPluginValues();

	/**
	 * Sets the plug-in specific values.
	 * 
	 * @param pluginValues
	 *            the plug-in specific values to be set
	 */
	public void setPluginValues(String pluginValues);

	/**
	 * Returns the version number of the subscribing client.
	 * 
	 * @return the client version
	 */
	public Integer getClientVersion();

	/**
	 * Sets the subscribing client's version.
	 * 
	 * @param clientVersion
	 *            the version to set
	 */
	public void setClientVersion(Integer clientVersion);

	/**
	 * Gets the expiration time of this record.
	 * 
	 * @return the expiration time
	 */
	public Integer getExpirationTimesecs();

	/**
	 * Sets the specified expiration time.
	 * 
	 * @param expirationTimesecs
	 *            the expiration to time to be set
	 */
	public void setExpirationTimesecs(Integer expirationTimesecs);

	/**
	 * Returns the value indicating whether the user can re-register after
	 * expiration, de-registration, or self de-registration.
	 * 
	 * @return if the user can re-register
	 */
	public Integer getReRegister();

	/**
	 * Sets the specified value indicating whether the user can re-register
	 * after expiration, de-registration, or self de-registration.
	 * 
	 * @param reRegister
	 *            the value for re-registering to be set
	 */
	public void setReRegister(Integer reRegister);

	/**
	 * Gets the status of de-registration.
	 * 
	 * @return the status of de-registration
	 */
	public Integer getDeRegister();

	/**
	 * Sets the status of de-registration.
	 * 
	 * @param deRegister
	 *            the status of de-registration to be set
	 */
	public void setDeRegister(Integer deRegister);

	/**
	 * Gets the status of update sent flag.
	 * 
	 * @return the status of update sent flag
	 */
	public Integer getUpdateSentflag();

	/**
	 * Sets the status of update sent flag.
	 * 
	 * @param updateSentflag
	 *            the status of update sent flag
	 */
	public void setUpdateSentflag(Integer updateSentflag);

	/**
	 * Returns the flag interpreted as flag bits.
	 * 
	 * @return the flag
	 */
	public EnumSet<AlertRegistrationFlagType> getFlags();

	/**
	 * Sets the flag of this record interpreted as flag bits.
	 * 
	 * @param flags
	 *            the flag of this record to be set
	 */
	public void setFlags(EnumSet<AlertRegistrationFlagType> flags);

	/**
	 * Returns the character set of the client.
	 * 
	 * @return the character set of the client
	 */
	public String getCharset();

	/**
	 * Sets the character set of the client.
	 * 
	 * @param charset
	 *            the character set of the client to be set
	 */
	public void setCharset(String charset);

	/**
	 * Returns the locator.
	 * 
	 * @return the locator
	 */
	public AlertRegistrationLocator getLocator();

	/**
	 * Sets the locator.
	 * 
	 * @param locator
	 *            the locator to be set
	 */
	public void setLocator(AlertRegistrationLocator locator);

	/**
	 * Returns the request ID. The ID is also the entry ID of the record.
	 * 
	 * @return the request ID
	 */
	public String getRequestID();

	/**
	 * Sets the specified request ID.
	 * 
	 * @param requestID
	 *            the request ID to be set
	 */
	public void setRequestID(String requestID);

	/**
	 * Returns the date of creation of the subscription.
	 * 
	 * @return the date of creation of the subscription
	 */
	public Date getCreateDate();

	/**
	 * Sets the specified date of creation of the subscription.
	 * 
	 * @param createDate
	 *            the date of creation of the subscription to be set
	 */
	public void setCreateDate(Date createDate);

	/**
	 * Returns the name of the subscribed user.
	 * 
	 * @return the name of the subscribed user
	 */
	public String getAssignedTo();

	/**
	 * Sets the name of a subscribed user.
	 * 
	 * @param assignedTo
	 *            the name of the subscribed user to be set
	 */
	public void setAssignedTo(String assignedTo);

	/**
	 * Returns the person who last modified the record.
	 * 
	 * @return the person who last modified the record
	 */
	public String getLastModifiedBy();

	/**
	 * Sets the name of the person who last modified the data.
	 * 
	 * @param lastModifiedBy
	 *            the name of the person who last modified the data to be set
	 */
	public void setLastModifiedBy(String lastModifiedBy);

	/**
	 * Returns the date when the record was last modified.
	 * 
	 * @return the date when the record was last modified
	 */
	public Date getModifiedDate();

	/**
	 * Sets the specified date when the record was last modified.
	 * 
	 * @param modifiedDate
	 *            the date when the record was last modified
	 */
	public void setModifiedDate(Date modifiedDate);

	/**
	 * Returns the status of the currently saved record.
	 * 
	 * @return the registration status
	 */
	public Long getStatus();

	/**
	 * Sets the specified registration status.
	 * 
	 * @param status
	 *            the value of the registration status to be set
	 */
	public void setStatus(Long status);

	/**
	 * Gets the short description of this record.
	 * 
	 * @return the short description
	 */
	public String getShortDescription();

	/**
	 * Sets the short description of this record.
	 * 
	 * @param shortDescription
	 *            the short description to be set
	 */
	public void setShortDescription(String shortDescription);

	/**
	 * 
	 * Utility class to convert the dependent flag types to/from the original
	 * form.
	 * 
	 * 
	 */
	public static class AlertRegistrationFlagTypeConvertor {

		/**
		 * Converts the integer flag (client object flag) to dependent flag
		 * types.
		 * 
		 * @param regFlags
		 *            the integer flag
		 * @return the dependent flag types
		 */
		public static EnumSet<AlertRegistrationFlagType> convertFromIntFlags(
				int regFlags) {
			// Stays null only until one of the two branches below assigns it, so the method never
			// returns null.
			EnumSet<AlertRegistrationFlagType> ret = null;

			// Collects in enum declaration order. The resulting EnumSet keeps that order anyway.
			List<AlertRegistrationFlagType> enabledBits = new LinkedList<AlertRegistrationFlagType>();
			for (AlertRegistrationFlagType alertRegistrationFlagType : EnumSet
					.allOf(AlertRegistrationFlagType.class)) {
				// Each flag type is tested against its own bit value. Bits of regFlags that no
				// type owns are dropped, so a round trip through convertToIntFlags clears them.
				// With types valued 1 and 4, a regFlags of 5 yields both types and a regFlags of 2
				// yields none.
				if ((regFlags & alertRegistrationFlagType.getValue()) > 0) {
					enabledBits.add(alertRegistrationFlagType);
				}
			}

			// EnumSet.copyOf on a plain collection throws IllegalArgumentException when the
			// collection is empty, so the empty case gets its own branch.
			if (enabledBits.isEmpty()) {
				ret = EnumSet.noneOf(AlertRegistrationFlagType.class);
			} else {
				ret = EnumSet.copyOf(enabledBits);
			}

			return ret;
		}

		/**
		 * Converts the dependent flag types to an integer flag (client object
		 * flag).
		 * 
		 * @param flags
		 *            the dependent flag type
		 * @return the integer flag
		 */
		public static int convertToIntFlags(
				EnumSet<AlertRegistrationFlagType> flags) {
			// An empty set gives 0. A null set throws NullPointerException at the loop, so callers
			// must pass a set, never null.
			int ret = 0;

			// OR-ing makes repeated or overlapping bit values harmless. The result is the union of
			// the values of all types in the set.
			for (AlertRegistrationFlagType alertRegistrationFlagTypes : flags) {
				ret |= alertRegistrationFlagTypes.getValue();
			}

			return ret;
		}
	}

}
