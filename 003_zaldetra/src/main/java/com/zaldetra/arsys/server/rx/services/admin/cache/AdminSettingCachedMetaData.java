/*
 * Holds a cloned admin setting metadata as a cache entry, takes its id from the metadata's
 * component name, and gives each reader a new clone so the cached copy cannot be changed through
 * returned objects.
 */
package com.zaldetra.arsys.server.rx.services.admin.cache;

import com.zaldetra.arsys.rx.services.admin.domain.AdminSettingMetaData;
import com.zaldetra.arsys.rx.services.cache.Cacheable;
import com.zaldetra.arsys.rx.services.cache.PermissionItem;

import java.util.Collection;

/**
 * Cacheable Admin setting metadata
 */
public class AdminSettingCachedMetaData implements Cacheable {

	private static final long serialVersionUID = 1L;

	private AdminSettingMetaData metaData;

	/**
	 * Null input or a failed clone leaves the field null; getId reads it without a null check, so
	 * it needs metadata that cloned successfully.
	 */
	public AdminSettingCachedMetaData(AdminSettingMetaData metaData) {
		try {
			if (metaData != null) {
				this.metaData = (AdminSettingMetaData) metaData.clone();
			}
		} catch (CloneNotSupportedException e) {
			// attribute not initialized
		}
	}

	/**
	 * @return A defensive copy of the {@linkplain AdminSettingMetaData}
	 */
	public AdminSettingMetaData getMetaData() {
		try {
			// A fresh clone on each call lets callers modify the result freely.
			return this.metaData == null ? null : (AdminSettingMetaData) this.metaData.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	// No permissions on the cached item.
	public Collection<PermissionItem> getPermissions() {
		return null;
	}

	@Override
	public String getId() {
		return this.metaData.getCompName();
	}
}
