package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.BulkEntryMode;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Upgrade step for the Skinning admin settings in AppLocalConfigStorage: a favicon setting that
 * has no image yet gets the small light logo of the same settings as its default, with that
 * logo's file name and file type, so that the browser tab shows the platform logo.
 */
public class SkinningLogoUpgradeManager {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(SkinningLogoUpgradeManager.class);

	private static final String APP_LOCAL_CONFIG_STORAGE = "AppLocalConfigStorage";
	private static final String SKINNING_COMPONENT = "Skinning";
	private static final String FAVICON_SETTING = "rx-theme-favicon-logo";
	private static final String DEFAULT_LOGO_SETTING = "rx-theme-small-logo-light";

	/** Component name, setting name, setting value, file name and file type of a setting row. */
	private static final int COMPONENT_NAME_FIELD_ID = 3200;
	private static final int SETTING_NAME_FIELD_ID = 3204;
	private static final int SETTING_VALUE_FIELD_ID = 3205;
	private static final int FILE_NAME_FIELD_ID = 3270;
	private static final int FILE_TYPE_FIELD_ID = 3272;

	private final EntryRepository entryRepository;
	private final ARTransactionalManager arTransactionManager;

	public SkinningLogoUpgradeManager(EntryRepository entryRepository, ARTransactionalManager arTransactionManager) {
		this.entryRepository = entryRepository;
		this.arTransactionManager = arTransactionManager;
	}

	/**
	 * Sets the default favicon, in one DB transaction. Favicon rows that already hold an image are
	 * left as they are; nothing changes when no small light logo with a value exists. A failure is
	 * logged and rolled back and does not reach the caller, like the other admin settings steps.
	 */
	public void setDefaultFaviconLogo(CallContext context) throws ARException {
		try {
			arTransactionManager.startDBTransaction("setDefaultFaviconLogo");
			ThreadLocalStorage.initialize(context);
			try {
				ThreadLocalStorage.putBulkEntryMode(BulkEntryMode.RELEASE);
				context.setAccessAllFields(true);

				List<Integer> fieldIds = new ArrayList<Integer>();
				fieldIds.add(SETTING_NAME_FIELD_ID);
				fieldIds.add(SETTING_VALUE_FIELD_ID);
				fieldIds.add(FILE_NAME_FIELD_ID);
				fieldIds.add(FILE_TYPE_FIELD_ID);

				List<Entry> entries = entryRepository.getEntries(context, APP_LOCAL_CONFIG_STORAGE,
						buildQualification(), fieldIds, null, 0, 999999999, null);

				Entry defaultLogo = findSetting(DEFAULT_LOGO_SETTING, entries);
				if (defaultLogo != null && StringUtils.isNotBlank(getString(defaultLogo, SETTING_VALUE_FIELD_ID))) {
					for (Entry entry : entries) {
						if (isSetting(FAVICON_SETTING, entry) && StringUtils.isBlank(getString(entry, SETTING_VALUE_FIELD_ID))) {
							// Only the three image fields are sent in the update.
							Entry updatedEntry = entry.clone();
							updatedEntry.getFieldValues().clear();
							updatedEntry.put(SETTING_VALUE_FIELD_ID, new ValueImpl(getString(defaultLogo, SETTING_VALUE_FIELD_ID)));
							updatedEntry.put(FILE_NAME_FIELD_ID, new ValueImpl(getString(defaultLogo, FILE_NAME_FIELD_ID)));
							updatedEntry.put(FILE_TYPE_FIELD_ID, new ValueImpl(getString(defaultLogo, FILE_TYPE_FIELD_ID)));
							entryRepository.setEntry(new WorkflowExecutorContext(context), context, updatedEntry, null, false);
							LOGGER.info("Default favicon logo set for entry {}", entry.getEntryId());
						}
					}
				}
				arTransactionManager.commitDBTransaction();
			} finally {
				ThreadLocalStorage.cleanUp();
			}
		} catch (Exception ex) {
			LOGGER.info("Error while setting the default favicon logo {}", ex.getMessage());
			arTransactionManager.rollbackDBTransaction(ex);
		}
	}

	/**
	 * Skinning rows named after the favicon or the small light logo.
	 */
	private Qualification buildQualification() {
		Qualification qualComponent = new RelationalQualificationImpl(new FieldOperand(COMPONENT_NAME_FIELD_ID),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(SKINNING_COMPONENT)));
		Qualification qualFavicon = new RelationalQualificationImpl(new FieldOperand(SETTING_NAME_FIELD_ID),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(FAVICON_SETTING)));
		Qualification qualLogo = new RelationalQualificationImpl(new FieldOperand(SETTING_NAME_FIELD_ID),
				RelationalQualification.OPERATOR.Equal, new ValueOperand(new ValueImpl(DEFAULT_LOGO_SETTING)));
		Qualification qualNames = new BinaryLogicalQualificationImpl(qualFavicon, BinaryLogicalQualification.OPERATOR.Or,
				qualLogo);
		return new BinaryLogicalQualificationImpl(qualComponent, BinaryLogicalQualification.OPERATOR.And, qualNames);
	}

	/**
	 * The first row with the given setting name (case-insensitive), or null.
	 */
	private Entry findSetting(String settingName, List<Entry> entries) {
		if (entries != null) {
			for (Entry entry : entries) {
				if (isSetting(settingName, entry)) {
					return entry;
				}
			}
		}
		return null;
	}

	private boolean isSetting(String settingName, Entry entry) {
		return settingName.equalsIgnoreCase(getString(entry, SETTING_NAME_FIELD_ID));
	}

	/**
	 * The string form of a field of the row, or null when the field is missing or empty.
	 */
	private String getString(Entry entry, int fieldId) {
		Value value = entry.get(fieldId);
		if (value == null || value.getValue() == null) {
			return null;
		}
		return value.getStringValue();
	}
}
