package com.midanix;

import static org.junit.Assert.assertEquals;

import com.midanix.dbsize.model.APLDBSizeForm;

import javafx.scene.control.TableView;

import org.junit.Test;

/**
 * DB Size: Get New Instance asks the server's database, through direct SQL, for the rows of each
 * regular form's tables.
 */
public class DBSizeTest extends ToolboxScreens {

	@Test
	public void countsTheRowsOfEachForm() throws Exception {
		createForm("DB Size Test", "one", "two");
		TableView<APLDBSizeForm> table = field("dbSizeResultsTable");
		fx(() -> {
			call("handleDBSizeGetNewInstance");
			return null;
		});
		// the server's own forms are counted too
		await(() -> table.getItems().stream().anyMatch(row -> "DB Size Test".equals(row.getName())));
		APLDBSizeForm form = table.getItems().stream().filter(row -> "DB Size Test".equals(row.getName())).findFirst().get();
		assertEquals(2, form.getTCountLong());
	}
}
