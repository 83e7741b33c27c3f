/*
 * Checks that String Converter, with separator matching and case-insensitive update both ticked,
 * rewrites "owner: jdoe, backup" to "owner: JDoe, backup", even though the old and new ids differ
 * only in case. The form is picked as a specific form and added before Start. The test treats the
 * work as finished once the Start button is enabled again and the log holds a line, and then it
 * reads the entry back from the server.
 */
package com.midanix;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.api.Entry;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;

import org.junit.Test;

/**
 * String Converter with Match Separators and Case Insensitive Update: a login id that stands
 * between separators in a longer value is replaced there, also when only its case changes.
 */
public class StringConverterSeparatorsTest extends ToolboxScreens {

	@Test
	public void changesOnlyTheCaseOfALoginBetweenSeparators() throws Exception {
		createForm("Separator Test", "owner: jdoe, backup");
		open("String Converter");
		fx(() -> {
			TextField oldID = field("stringConverterOldLoginID");
			oldID.setText("jdoe");
			TextField newID = field("stringConverterNewLoginID");
			newID.setText("JDoe");
			CheckBox separators = field("stringConverterMatchSeparatorsCheckBox");
			separators.setSelected(true);
			CheckBox caseInsensitive = field("stringConverterCaseInsensitiveUpdateCheckBox");
			caseInsensitive.setSelected(true);
			RadioButton specific = field("stringConverterFormSelectionSpecifiedRadioButton");
			specific.setSelected(true);
			call("handleStringConverterFormSelection");
			ComboBox<String> forms = field("stringConverterFormListComboBox");
			forms.getSelectionModel().select("Separator Test");
			call("handleStringConverterAddForm");
			call("handleStringConverterStart");
			return null;
		});
		Button start = field("stringConverterStartButton");
		ListView<String> log = field("stringConverterLogDetailsListView");
		await(() -> !start.isDisabled() && !log.getItems().isEmpty());

		// The form was created with one entry, so get(0) is that entry.
		Entry entry = connection.getConn().getListEntryObjects("Separator Test", null, 0, 0, null, new int[] { TITLE }, false, null).get(0);
		assertEquals("owner: JDoe, backup", entry.get(TITLE).toString());
	}
}
