/*
 * Data-dictionary menu that adds a read/write integer license type.
 */
package com.zaldetra.arsys.domain.menu;

public interface LicenseDataDictionaryMenu extends DataDictionaryMenu {
	public int getLicenseType();
	public void setLicenseType(int licenseType);
}
