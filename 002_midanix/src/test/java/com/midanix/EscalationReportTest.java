/*
 * Tests the Escalation Timeline export from start to finish. It creates a form and a six-hourly
 * escalation through the shared connection, lays out the runs of one day in the timeline table,
 * and exports them to a CSV file. It then checks the file's header, its line count and its first
 * run.
 */
package com.midanix;

import static org.junit.Assert.assertEquals;

import com.midanix.escalation.model.APLEscRun;
import com.midanix.functions.DBFunctions;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.EscalationInterval;
import com.zaldetra.arsys.api.FieldAssignInfo;
import com.zaldetra.arsys.api.FilterAction;
import com.zaldetra.arsys.api.SetFieldsFromCurrentTransaction;
import com.zaldetra.arsys.api.Value;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableView;

import org.junit.Test;

/**
 * Escalation Report: the runs the timeline laid out for a day are exported to the CSV file
 * chosen in the save dialog, one line a run.
 */
public class EscalationReportTest extends ToolboxScreens {

	@Test
	public void exportsTheRunsOfADay() throws Exception {
		createForm("Report Test");
		// The escalation's only action sets the TITLE field of the current entry to the constant
		// value "escalated".
		AssignInfo value = new AssignInfo();
		value.setAssignType(AssignInfo.AR_ASSIGN_TYPE_VALUE);
		value.setValue(new Value("escalated"));
		Escalation escalation = new Escalation();
		escalation.setName("Every 6 hours");
		escalation.setOwner("Demo");
		escalation.setFormList(Arrays.asList("Report Test"));
		escalation.setEnable(true);
		// An interval of 6 * 3600 = 21600 seconds gives four runs in a day, at 0, 6, 12 and 18
		// o'clock, which is the row count asserted below.
		escalation.setEscalationTm(new EscalationInterval(6 * 3600));
		escalation.setActionList(Arrays.<FilterAction>asList(new SetFieldsFromCurrentTransaction(Arrays.asList(new FieldAssignInfo(TITLE, value)))));
		connection.getConn().createEscalation(escalation);

		open("Escalation Timeline");
		ComboBox<String> forms = field("escTimelineFormChoiceBox");
		// Waits until the screen has filled its form list before the dates are set and the refresh
		// is called.
		await(() -> !forms.getItems().isEmpty());
		TableView<APLEscRun> table = field("escTimelineTable");
		fx(() -> {
			DatePicker from = field("escTimelineFromDateTime");
			// From and to are the same date, so the timeline covers that one day only.
			from.setValue(LocalDate.of(2024, 3, 4));
			DatePicker to = field("escTimelineToDateTime");
			to.setValue(LocalDate.of(2024, 3, 4));
			call("handleEscTimelineRefresh");
			return null;
		});
		await(() -> !table.getItems().isEmpty());
		// at 0, 6, 12 and 18 o'clock
		assertEquals(4, table.getItems().size());

		// A new temporary directory will hold only the export, so listFiles below should find
		// exactly one file.
		File directory = Files.createTempDirectory("report").toFile();
		DBFunctions.updateSetting("FileLocation", directory.getAbsolutePath());
		// the save dialog opens in that directory with the report's file name filled in
		saveWhenShown("Save Attachment");
		fx(() -> {
			call("handleEscTimelineExport");
			return null;
		});
		File[] files = directory.listFiles();
		// Exactly one file shows the export was written once and in the chosen directory.
		assertEquals(1, files.length);
		List<String> lines = Files.readAllLines(files[0].toPath());
		assertEquals("\"Escalation\",\"Pool\",\"Primary Form\",\"Start Time\",\"Conflict\"", lines.get(0));
		// One header line plus one line for each of the 4 runs gives 5 lines.
		assertEquals(5, lines.size());
		assertEquals(true, lines.get(1).startsWith("\"Every 6 hours\",") && lines.get(1).contains("\"Report Test\""));
	}
}
