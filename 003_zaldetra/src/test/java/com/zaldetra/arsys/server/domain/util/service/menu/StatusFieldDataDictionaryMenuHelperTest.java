/*
 * Builds the data dictionary menu of a selection field with the values New and Fixed, named by
 * database name and valued by id. It then checks the value of the first item under each of the
 * first two parts.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.menu.DataDictionaryMenu;
import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.SubMenuItem;
import com.zaldetra.arsys.domain.menu.ValueMenuItem;
import com.zaldetra.arsys.domain.menu.impl.FieldDataDictionaryMenuImpl;

import java.util.List;

import org.junit.Test;

public class StatusFieldDataDictionaryMenuHelperTest {

	/**
	 * Casts the part to a submenu with a list child and returns the value of that list's first
	 * item.
	 */
	private static String firstValue(MenuItem part) {
		return ((ValueMenuItem) ((ListMenu) ((SubMenuItem) part).getChildMenu()).getItems().get(0)).getValue();
	}

	@Test
	public void idValuesEndWithTheTimeOrUserPart() throws Exception {
		FieldDataDictionaryMenuImpl menu = new FieldDataDictionaryMenuImpl();
		menu.setNameType(DataDictionaryMenu.DDMenuNameType.DBName);
		menu.setValueFormat(DataDictionaryMenu.DDMenuValueFormat.Id);
		List<MenuItem> parts = new StatusFieldDataDictionaryMenuHelper(menu,
				new SelectionFieldImpl(new String[] { "New", "Fixed" }), "Status-History", "Status-History")
				.buildMenuContent();
		// The two parts share the 15.0 prefix and differ only in the last number, 2 for the first
		// part and 1 for the second.
		assertEquals("15.0.2", firstValue(parts.get(0)));
		assertEquals("15.0.1", firstValue(parts.get(1)));
	}
}
