package com.midanix;

import static org.junit.Assert.assertTrue;

import com.midanix.objectFinder.model.ObjectFinderRow;

import javafx.scene.control.TableView;

import org.junit.Test;

/**
 * Object Finder: Get New Instance lists the server's objects (forms, their views and fields,
 * workflow and the rest) with their type and what they belong to.
 */
public class ObjectFinderTest extends ToolboxScreens {

	private static boolean has(TableView<ObjectFinderRow> table, String type, String name) {
		return table.getItems().stream().anyMatch(row -> row.getObjectType().equals(type) && row.getName().equals(name));
	}

	@Test
	public void listsTheServersObjects() throws Exception {
		createForm("Finder Test");
		open("Object Finder");
		TableView<ObjectFinderRow> table = field("objectFinderResultsTable");
		fx(() -> {
			call("handleObjectFinderGetNewInstance");
			return null;
		});
		await(() -> !table.getItems().isEmpty());
		assertTrue(has(table, "Form", "Finder Test"));
		assertTrue(has(table, "Field", "Title"));
	}
}
