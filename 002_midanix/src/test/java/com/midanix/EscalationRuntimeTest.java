/*
 * Writes a seven-line escalation log to a temporary file and points the Escalation Runtime screen
 * at it with a matching date format. It then checks the runs read back: their count, the form and
 * request count of one run, and the error note of the other.
 */
package com.midanix;

import static org.junit.Assert.assertEquals;

import com.midanix.escalation.model.APLEscRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.Test;

/**
 * Escalation Runtime: Process Log reads an escalation log into one row per run, with the form,
 * the requests worked on, the time taken and the errors met.
 */
public class EscalationRuntimeTest extends ToolboxScreens {

	@Test
	public void readsTheRunsOfALog() throws Exception {
		File log = File.createTempFile("arescl", ".log");
		log.deleteOnExit();
		// Two threads interleave here: TID 101 runs Close Old with a form line, two requests and a
		// closing line, and TID 102 runs Notify with one request that carries ERROR. Thread 101's
		// last line comes after 102 has started, so the runs must be grouped by thread, not by
		// position in the file.
		Files.write(log.toPath(), Arrays.asList(
				"<ESCL> <TID: 0000000101> /* Mon Mar 04 2024 10:00:00.0000 */ Checking \"Close Old\" (pool 1)",
				"<ESCL> <TID: 0000000101> /* Mon Mar 04 2024 10:00:01.0000 */ --> Passed -- perform actions on form \"Incidents\"",
				"<ESCL> <TID: 0000000101> /* Mon Mar 04 2024 10:00:02.0000 */ Request #000000000000001",
				"<ESCL> <TID: 0000000101> /* Mon Mar 04 2024 10:00:03.0000 */ Request #000000000000002",
				"<ESCL> <TID: 0000000102> /* Mon Mar 04 2024 10:00:05.0000 */ Checking \"Notify\" (pool 2)",
				"<ESCL> <TID: 0000000102> /* Mon Mar 04 2024 10:00:06.0000 */ Request #000000000000007 ERROR (302): Entry does not exist",
				"<ESCL> <TID: 0000000101> /* Mon Mar 04 2024 10:00:10.0000 */ Escalation done"), StandardCharsets.UTF_8);
		open("Escalation Runtime");
		TableView<APLEscRun> table = field("escRuntimeTable");
		fx(() -> {
			TextField file = field("escRuntimeFileLocation");
			file.setText(log.getAbsolutePath());
			TextField format = field("escRuntimeDateFormatTextField");
			// The pattern must match the dates written between the comment marks above, for
			// example Mon Mar 04 2024 10:00:00.0000.
			format.setText("EEE MMM dd yyyy HH:mm:ss.SSSS");
			call("handleEscRuntimeProcessLog");
			return null;
		});
		// Each Checking line starts a run, so the two such lines give two rows.
		assertEquals(2, table.getItems().size());
		APLEscRun close = table.getItems().stream().filter(run -> run.getName().equals("Close Old")).findFirst().get();
		assertEquals("Incidents", close.getForm());
		// The two Request lines on thread 101 give a count of 2.
		assertEquals(2, close.getRecords());
		APLEscRun notify = table.getItems().stream().filter(run -> run.getName().equals("Notify")).findFirst().get();
		// Notify's only request line contains ERROR, so its note reads Error.
		assertEquals("Error", notify.getNote());
	}
}
