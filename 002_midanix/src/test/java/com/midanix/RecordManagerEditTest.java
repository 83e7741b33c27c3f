package com.midanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midanix.functions.DBFunctions;
import com.midanix.recordManager.model.RecordManagerRow;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Value;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;

import org.junit.Test;

/**
 * Record Manager: Create saves the values typed into the create table as a new entry; Modify
 * saves the changed values of a selected entry; Export writes the listed entries to the CSV file
 * chosen in the save dialog.
 */
public class RecordManagerEditTest extends ToolboxScreens {

	@Test
	public void createsChangesAndExportsEntries() throws Exception {
		createForm("Record Edit", "first");
		open("Record Manager");
		fx(() -> {
			ComboBox<String> forms = field("recordManagerFormListComboBox");
			forms.setValue("Record Edit");
			RadioButton create = field("recordManagerFormActionCreateRadioButton");
			create.setSelected(true);
			call("handleRecordManagerFormAction");
			// as typed values do: the required Submitter and Short Description, and the Title
			row("recordManagerCreateRecordTable", 2).setColumn("Value", new Value("Demo"));
			row("recordManagerCreateRecordTable", 8).setColumn("Value", new Value("second"));
			row("recordManagerCreateRecordTable", TITLE).setColumn("Value", new Value("second"));
			return null;
		});
		assertTrue(answer("handleRecordManagerCreateSaveAction", ButtonType.OK).startsWith("Record Created for form Record Edit: "));
		assertEquals("[first, second]", titles().toString());

		TableView<RecordManagerRow> results = field("recordManagerResultsTable");
		fx(() -> {
			RadioButton byName = field("recordManagerSearchTypeDBNameRadioButton");
			byName.setSelected(true);
			call("handleRecordManagerSearchTypeAction");
			call("handleRecordManagerPerformSearch");
			results.getSelectionModel().select(0);
			call("handleRecordManagerModifyAction");
			RecordManagerRow row = row("recordManagerCreateRecordTable", TITLE);
			row.setColumn(results.getItems().get(0).getEntry().getEntryId(), new Value("changed"));
			row.setChanged(true);
			return null;
		});
		assertTrue(answer("handleRecordManagerCreateSaveAction", ButtonType.OK).endsWith(" updated"));
		assertEquals("[changed, second]", titles().toString());

		File directory = Files.createTempDirectory("export").toFile();
		DBFunctions.updateSetting("FileLocation", directory.getAbsolutePath());
		fx(() -> {
			call("handleRecordManagerPerformSearch");
			return null;
		});
		// the save dialog opens in that directory with the file name filled in
		saveWhenShown("Save Log");
		assertEquals("Export Complete", answer("handleRecordManagerExportAction", ButtonType.OK));
		File[] files = directory.listFiles();
		assertEquals(1, files.length);
		String csv = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(csv, csv.contains("changed") && csv.contains("second"));
	}

	/** The row of a field in one of the screen's record tables. */
	private static RecordManagerRow row(String table, int fieldID) throws Exception {
		TableView<RecordManagerRow> rows = field(table);
		return rows.getItems().stream().filter(row -> String.valueOf(fieldID).equals(row.getColumn("Field ID"))).findFirst().get();
	}

	private static List<String> titles() throws Exception {
		List<String> titles = new ArrayList<String>();
		for (Entry entry : connection.getConn().getListEntryObjects("Record Edit", null, 0, 0, null, new int[] { TITLE }, false, null)) {
			titles.add(entry.get(TITLE).toString());
		}
		titles.sort(null);
		return titles;
	}
}
