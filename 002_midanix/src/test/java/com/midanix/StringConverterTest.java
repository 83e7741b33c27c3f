/*
 * Checks that String Converter replaces the value "jdoe" with "jsmith" in a chosen form and leaves
 * "other" unchanged. The ids, specific-form mode, form choice and Start are all set in one fx
 * block. The conversion then runs in the background, so the test waits for the Start button to be
 * enabled again and for log lines to appear. It then expects the last log line to report the
 * finish.
 */
package com.midanix;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.api.Entry;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;

import org.junit.Test;

/**
 * String Converter: an old login id is replaced by a new one in the character fields of the
 * chosen forms, and the changed entries are written back to the server.
 */
public class StringConverterTest extends ToolboxScreens {

	@Test
	public void replacesAnOldLoginInTheChosenForm() throws Exception {
		createForm("Convert Test", "jdoe", "other");
		open("String Converter");
		fx(() -> {
			TextField oldID = field("stringConverterOldLoginID");
			oldID.setText("jdoe");
			TextField newID = field("stringConverterNewLoginID");
			newID.setText("jsmith");
			RadioButton specific = field("stringConverterFormSelectionSpecifiedRadioButton");
			specific.setSelected(true);
			call("handleStringConverterFormSelection");
			ComboBox<String> forms = field("stringConverterFormListComboBox");
			forms.getSelectionModel().select("Convert Test");
			call("handleStringConverterAddForm");
			call("handleStringConverterStart");
			return null;
		});
		Button start = field("stringConverterStartButton");
		ListView<String> log = field("stringConverterLogDetailsListView");
		await(() -> !start.isDisabled() && !log.getItems().isEmpty());
		// Passing the whole log as the message shows every line when the last one is not the
		// finish line.
		assertEquals(log.getItems().toString(), true, log.getItems().get(log.getItems().size() - 1).contains("String Conversion Finished"));

		List<String> titles = new ArrayList<String>();
		for (Entry entry : connection.getConn().getListEntryObjects("Convert Test", null, 0, 0, null, new int[] { TITLE }, false, null)) {
			titles.add(entry.get(TITLE).toString());
		}
		// Sorting makes the comparison independent of the order in which the server lists entries.
		titles.sort(null);
		assertEquals("[jsmith, other]", titles.toString());
	}
}
