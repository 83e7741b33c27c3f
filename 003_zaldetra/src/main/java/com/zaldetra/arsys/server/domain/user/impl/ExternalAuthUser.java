package com.zaldetra.arsys.server.domain.user.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.license.UserLicense;
import com.zaldetra.arsys.domain.user.NotifyMechanismType;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.user.UserImpl;
import com.zaldetra.arsys.domain.user.UserType;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Class ExternalAuthUser represents a user that is using external
 * authentication.
 */
public class ExternalAuthUser extends UserImpl implements User {

	private static final long serialVersionUID = 1476763141641779594L;
	private final UserType userType;
	private boolean isSaasUser;
	/**
	 * indicates if external provider contains license-related information
	 */
	private boolean hasExternalLicenseInfo;

	/**
	 * external provider write license-related information
	 */
	private UserLicense.LicenseType writeLicenseType;

	/**
	 * external provider application licenses type
	 */
	private String applicationLicense;

	/**
	 * Default notification mechanism for Email notifications
	 */
	private Integer notifyMechanism;

	/**
	 * User password
	 */
	private String password;

	/**
	 * User email
	 */
	private String emailAddress;

	/**
	 * User's groupList
	 *
	 * @serial groupIdList
	 */
	private String groupIdList;

	/**
	 * The last modified date.
	 */
	private Date modifiedDate;

	private List<Integer> groupList;

	/**
	 * @see com.zaldetra.arsys.domain.user.User#isSaasUser()
	 */
	@Override
	public boolean isSaasUser() {
		return this.isSaasUser;
	}

	/**
	 * @see com.zaldetra.arsys.domain.user.User#setSaasUser(boolean)
	 */
	@Override
	public void setSaasUser(boolean isSaasUser) {
		this.isSaasUser = isSaasUser;
	}

	/**
	 * groupList starts null so the first getGroupList call derives it. Notify mechanism starts at
	 * 0 and the write license at READ until an external provider supplies one.
	 */
	public ExternalAuthUser(final UserType userType) {
		super(userType);
		this.userType = userType;
		this.groupList = null;
		this.notifyMechanism = 0;
		this.writeLicenseType = UserLicense.LicenseType.READ;
		this.hasExternalLicenseInfo = false;
	}

	/**
	 * Gets the password.
	 *
	 * @return the password
	 */
	@Override
	public String getPassword() {
		// Nothing in this class assigns password and setPassword ignores its argument, so this
		// returns null unless a subclass changes it.
		return password;
	}

	/**
	 * Ignores the given password.
	 *
	 * @param password
	 *            the password
	 */
	@Override
	public void setPassword(final String password) {

	}

	@Override
	public List<Integer> getGroupList() {
		// groupList is a lazy cache. Null means it must be rebuilt from the group id string, and
		// setGroupIdList resets it to null.
		if (this.groupList == null) {
			this.groupList = new ArrayList<Integer>();
			// A guest gets only group 0; the group id string and computed groups are not
			// consulted.
			if (super.isGuestUser()) {
				this.groupList.add(Integer.valueOf(0));
			} else {
				// The HashSet merges ids that appear both in the string and in the computed list.
				// Because of it, the resulting order is not the order of either source.
				final Set<Integer> combinedGroup = new HashSet<Integer>();
				final String groupIdStr = getGroupIdList();
				if (groupIdStr != null && groupIdStr.length() != 0) {
					final String[] tokens = groupSplitPattern.split(groupIdStr, 0);
					final int count = (tokens != null) ? tokens.length : 0;
					for (int i = 0; i < count; i++) {
						// Tokens are trimmed and empty ones skipped. A non-numeric or
						// out-of-int-range token makes parseInt throw NumberFormatException.
						final String groupNum = tokens[i].trim();
						if (groupNum.length() > 0) {
							combinedGroup.add(Integer.parseInt(groupNum));
						}
					}
				}
				final List<Integer> listGroups = this.getComputedGroupList();
				if (listGroups != null) {
					combinedGroup.addAll(listGroups);
				}
				this.groupList.addAll(combinedGroup);
			}
		}
		return this.groupList;
	}

	@Override
	public void setGroupList(final List<Integer> newGroupList) {
		// The caller's list is stored as given. A null list leaves groupIdList unchanged, so the
		// next getGroupList reparses the old string.
		groupList = newGroupList;
		if (this.groupList != null) {
			// Builds the same ";id;id;" form that setGroupIdList accepts, e.g. [3, 7] gives
			// ";3;7;". An empty list gives ";".
			final StringBuilder result = new StringBuilder(";");
			for (final Integer group : newGroupList) {
				result.append(group).append(";");
			}
			this.groupIdList = result.toString();
		}
	}

	/**
	 * Gets the group id list.
	 *
	 * @return the groupIdList
	 */
	@Override
	public String getGroupIdList() {
		return groupIdList;
	}

	/**
	 * Sets the group id list.
	 *
	 * @param groupIdList
	 *            the groupIdList to set
	 */
	@Override
	public void setGroupIdList(final String groupIdList) {
		this.groupIdList = groupIdList;
		// Clears the cached list so the next getGroupList reparses the new string.
		this.groupList = null;
	}

	/**
	 * Gets the email address.
	 *
	 * @return the emailAddress
	 */
	@Override
	public String getEmailAddress() {
		return emailAddress;
	}

	/**
	 * Sets the email address.
	 *
	 * @param emailAddress
	 *            the emailAddress to set
	 */
	@Override
	public void setEmailAddress(final String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * Gets the default notification mechanism.
	 *
	 * @return the defaultNotify
	 */
	@Override
	public NotifyMechanismType getDefaultNotifyMechanism() {
		if (this.notifyMechanism != null) {
			return NotifyMechanismType.getNotifyValueInt(this.notifyMechanism);
		}
		return null;
	}

	/**
	 * Sets the default notification mechanism
	 *
	 * @param notifyMechanism
	 */
	@Override
	public void setDefaultNotifyMechanism(final int notifyMechanism) {
		this.notifyMechanism = notifyMechanism;
	}

	/**
	 * Gets the modified date.
	 *
	 * @return the date last modified.
	 */
	@Override
	public Date getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * Sets the modified date.
	 *
	 * @param date
	 */
	@Override
	public void setModifiedDate(final Date date) {
		modifiedDate = date;
	}

	/**
	 * Get the write license type
	 *
	 * @return
	 */
	@Override
	public UserLicense.LicenseType getWriteLicenseType() {
		return writeLicenseType;
	}

	/**
	 * Set the write license type
	 *
	 * @param licenseType
	 */
	@Override
	public void setWriteLicenseType(final UserLicense.LicenseType licenseType) {
		// A null or FIXED value from the provider is recorded as READ in the license list. In that
		// case writeLicenseType keeps its previous value.
		if (licenseType == null || licenseType.equals(UserLicense.LicenseType.FIXED)) {
			super.updateLicenseList(UserLicense.LicenseTag.WRITE, UserLicense.LicenseType.READ, null);
		} else {
			writeLicenseType = licenseType;
			super.updateLicenseList(UserLicense.LicenseTag.WRITE, writeLicenseType, null);
		}

		// This only takes effect for LDAP users; see setHasExternalLicenseInfo.
		setHasExternalLicenseInfo(true);
	}

    /**
     * Set the write license type
     *
     * @param licenseType
     * @param extAuthFixedLicenseAllowed
     */
    @Override
    public void setWriteLicenseType(final UserLicense.LicenseType licenseType, final boolean extAuthFixedLicenseAllowed) {
        // Same as the one-argument form, except that FIXED is kept when extAuthFixedLicenseAllowed
        // is true.
        if (licenseType == null || (licenseType.equals(UserLicense.LicenseType.FIXED) && ! extAuthFixedLicenseAllowed)) {
            super.updateLicenseList(UserLicense.LicenseTag.WRITE, UserLicense.LicenseType.READ, null);
        } else {
            writeLicenseType = licenseType;
            super.updateLicenseList(UserLicense.LicenseTag.WRITE, writeLicenseType, null);
        }

        setHasExternalLicenseInfo(true);
    }

	/**
	 * Get the application license field
	 *
	 * @return
	 */
	@Override
	public String getApplicationLicenseFieldValue() {
		return applicationLicense;
	}

	/**
	 * Set the application license field
	 *
	 * @param data
	 */
	@Override
	public void setApplicationLicenseFieldValue(final String data) {
		// Null leaves both the stored text and the licenses unchanged.
		if (data != null) {
			applicationLicense = data.trim();
			try {
				final List<UserLicense> licenses = LicenseUtil
						.parseUserApplicationLicenses(applicationLicense, isSaasUser());
				for (final UserLicense license : licenses) {
					super.updateLicenseList(license.getLicenseTag(), license.getLicenseType(),
							license.getApplicationDescriptor());
				}
				setHasExternalLicenseInfo(true);
			} catch (final ARException arex) {
				// If parsing fails, the trimmed text stays stored but no license is applied and
				// the flag is not set.
				return;
			}
		}
	}

	/**
	 * Return if external provider has any license-related information,
	 * otherwise returns false
	 *
	 * @return
	 */
	public boolean hasExternalLicenseInfo() {
		return hasExternalLicenseInfo;
	}

	/**
	 * Set the flag if external provider has any license information
	 *
	 * @param value
	 */
	public void setHasExternalLicenseInfo(final boolean value) {
		// Only LDAP users record the flag; for every other type hasExternalLicenseInfo stays
		// false.
		if (this.userType.equals(UserType.LDAP)) {
			this.hasExternalLicenseInfo = value;
		}
	}

	/**
	 * @see com.zaldetra.arsys.domain.user.UserImpl#getEntryId()
	 */
	@Override
	public String getEntryId() {
		String entryId = super.getEntryId();
		// An LDAP user without a stored entry id gets one built from the type's string form, a
		// hyphen and the user name.
		if ((entryId == null) && (getUserType() == UserType.LDAP)) {
			entryId = this.userType + "-" + getName();
		}
		return entryId;
	}
}
