/*
 * Checks the Record Manager search and delete path. A form with two entries is searched by name,
 * and the first result is selected. Delete is then answered with OK through answer, which returns
 * the confirmation text. The deletion is checked both in the results table and on the server.
 */
package com.midanix;

import static org.junit.Assert.assertEquals;

import com.midanix.recordManager.model.RecordManagerRow;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;

import org.junit.Test;

/**
 * Record Manager: a search lists the entries of the chosen form; Delete removes the selected
 * ones from the server once confirmed.
 */
public class RecordManagerTest extends ToolboxScreens {

	@Test
	public void listsAndDeletesEntries() throws Exception {
		createForm("Record Test", "one", "two");
		open("Record Manager");
		TableView<RecordManagerRow> results = field("recordManagerResultsTable");
		fx(() -> {
			ComboBox<String> forms = field("recordManagerFormListComboBox");
			forms.setValue("Record Test");
			RadioButton byName = field("recordManagerSearchTypeDBNameRadioButton");
			byName.setSelected(true);
			call("handleRecordManagerPerformSearch");
			return null;
		});
		assertEquals(2, results.getItems().size());

		fx(() -> {
			results.getSelectionModel().select(0);
			return null;
		});
		assertEquals("1 Record selected for Deletion", answer("handleRecordManagerDeleteAction", ButtonType.OK));
		// The table shrinks only after the dialog is answered, so it is polled rather than read at
		// once.
		await(() -> results.getItems().size() == 1);
		assertEquals(1, connection.getConn().getListEntry("Record Test", null, 0, 0, null, null, false, null).size());
	}
}
