/*
 * Wraps an admin setting data container as a cache entry whose id is the component name. It clones
 * the container on construction and again on every read, so the cached copy is not shared with
 * callers. If cloning fails, the container stays null and reads return null. A blank component
 * value is replaced by the owner key of the container's first value.
 */
package com.zaldetra.arsys.server.rx.services.admin.cache;

import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingData;
import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingDataContainer;
import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class AdminSettingCachedDataContainer implements Cacheable, Serializable {

	private static final long serialVersionUID = 1L;

	private AdminSettingDataContainer dataContainer;
	private String compName;
	private String compValue;


	public AdminSettingCachedDataContainer(String compName, String compValue, AdminSettingDataContainer dataContainer) {
		this.compName = compName;
		if (dataContainer != null) {
			try {
				// If this clone fails the field stays null, which also skips the compValue
				// fallback below.
				this.dataContainer = (AdminSettingDataContainer) dataContainer.clone();
			} catch (CloneNotSupportedException e) {
				// Leave attribute un-initialized
			}
		}
		this.compValue = compValue;

		// compValue may be empty; fall back to the owner key of the first value.
		if (StringUtils.isBlank(this.compValue) && this.dataContainer != null && !this.dataContainer.getValues().isEmpty()) {
			// Example: compValue "" with a first value whose owner key is K gives compValue K;
			// with an empty value list it stays blank.
			this.compValue = this.dataContainer.getValues().get(0).getOwnerKeyValue1();
		}

	}


	/**
	 * Returns without permissions.
	 */
	public Collection<PermissionItem> getPermissions() {
		return null;
	}

	@Override
	public String getId() {
		// The id is compName alone, so entries with different compValues share one id.
		return this.compName;
	}

	/**
	 * @return A defensive copy of the {@linkplain AdminSettingDataContainer}
	 */
	public AdminSettingDataContainer getDataContainer() {
		if (this.dataContainer != null) {
			try {
				return (AdminSettingDataContainer) this.dataContainer.clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}
		return null;
	}

	public String getCompName() {
		return compName;
	}

	public String getCompValue() {
		return compValue;
	}

}
