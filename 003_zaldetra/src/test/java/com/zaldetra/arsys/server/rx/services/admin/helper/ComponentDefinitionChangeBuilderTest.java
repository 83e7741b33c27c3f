/*
 * Diffs a stored AdminComponentDefinition against an updated one with
 * ComponentDefinitionChangeBuilder and checks the removed, updated and key-changed results when
 * stored settings have a null key flag. definition fills in the same status, multiple support and
 * row visibility on both sides so only the settings differ, and setting makes a Character setting
 * with a given id and key flag.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.rx.services.admin.domain.AdminComponentDefinition;
import com.zaldetra.arsys.rx.services.admin.domain.SettingControlMetaData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * A stored setting without a key flag counts as not a key setting.
 */
public class ComponentDefinitionChangeBuilderTest {

	@Test
	public void storedSettingsWithoutKeyFlagAreDiffed() {
		// kept goes from null to TRUE and dropped disappears: one removal, one update, and since
		// null counts as not a key, kept has become a key setting.
		AdminComponentDefinition stored = definition(setting("kept", null), setting("dropped", null));
		AdminComponentDefinition updated = definition(setting("kept", Boolean.TRUE));

		ComponentDefinitionChangeBuilder changeBuilder = new ComponentDefinitionChangeBuilder(updated, stored);
		changeBuilder.build();

		assertEquals(1, changeBuilder.getRemovedSettings().size());
		assertEquals(1, changeBuilder.getUpdatedSettings().size());
		assertTrue(changeBuilder.isKeySettingsChanged());
	}

	@Test
	public void droppingASettingWithoutKeyFlagChangesNoKey() {
		// kept is FALSE on both sides and the dropped setting's flag is null, so removing it
		// changes no key setting.
		AdminComponentDefinition stored = definition(setting("kept", Boolean.FALSE), setting("dropped", null));
		AdminComponentDefinition updated = definition(setting("kept", Boolean.FALSE));

		ComponentDefinitionChangeBuilder changeBuilder = new ComponentDefinitionChangeBuilder(updated, stored);
		changeBuilder.build();

		assertEquals(1, changeBuilder.getRemovedSettings().size());
		assertFalse(changeBuilder.isKeySettingsChanged());
	}

	private static AdminComponentDefinition definition(SettingControlMetaData... settings) {
		AdminComponentDefinition definition = new AdminComponentDefinition();
		definition.setStatus("Enabled");
		definition.setSupportsMultiple(Boolean.FALSE);
		definition.setImpactRowVisibility("None");
		// Copied into an ArrayList, giving a resizable list rather than the fixed-size view
		// Arrays.asList returns.
		definition.setSettingMetaData(new ArrayList<>(Arrays.asList(settings)));
		return definition;
	}

	private static SettingControlMetaData setting(String id, Boolean keySetting) {
		SettingControlMetaData setting = new SettingControlMetaData();
		setting.setId(id);
		setting.setDataType("Character");
		// A null keySetting is set as it is, which is the case the class comment covers.
		setting.setKeySetting(keySetting);
		return setting;
	}
}
