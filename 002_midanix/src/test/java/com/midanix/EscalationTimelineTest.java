/*
 * Checks the Escalation Timeline screen end to end. Two interval escalations are created on the
 * server, and then the screen is opened so it loads its form list. A one-day window is then set
 * and refreshed, and the resulting table of runs is counted. Every control change runs on the
 * JavaFX thread through fx, and results are polled with await, since the screen fills its lists in
 * the background.
 */
package com.midanix;

import static org.junit.Assert.assertEquals;

import com.midanix.escalation.model.APLEscRun;
import com.zaldetra.arsys.api.AssignInfo;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.EscalationInterval;
import com.zaldetra.arsys.api.FieldAssignInfo;
import com.zaldetra.arsys.api.FilterAction;
import com.zaldetra.arsys.api.SetFieldsFromCurrentTransaction;
import com.zaldetra.arsys.api.Value;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableView;

import org.junit.Test;

/**
 * Escalation Timeline: the screen reads the server's escalations when opened and lays out their
 * runs over the chosen day, marking runs of one pool that start together.
 */
public class EscalationTimelineTest extends ToolboxScreens {

	/**
	 * Builds an enabled interval escalation on the form "Timeline Test", whose only action sets
	 * TITLE to "escalated". That form must already exist, so createForm has to run first.
	 */
	private static void createEscalation(String name, long seconds) throws Exception {
		AssignInfo value = new AssignInfo();
		value.setAssignType(AssignInfo.AR_ASSIGN_TYPE_VALUE);
		value.setValue(new Value("escalated"));
		List<FieldAssignInfo> assignments = new ArrayList<FieldAssignInfo>();
		assignments.add(new FieldAssignInfo(TITLE, value));
		Escalation escalation = new Escalation();
		escalation.setName(name);
		escalation.setOwner("Demo");
		escalation.setFormList(Arrays.asList("Timeline Test"));
		escalation.setEnable(true);
		// The interval is given in seconds, so 1800 means one run every half hour.
		escalation.setEscalationTm(new EscalationInterval(seconds));
		escalation.setActionList(Arrays.<FilterAction>asList(new SetFieldsFromCurrentTransaction(assignments)));
		connection.getConn().createEscalation(escalation);
	}

	@Test
	public void laysOutTheRunsOfADay() throws Exception {
		createForm("Timeline Test");
		createEscalation("Every 30 minutes", 1800);
		createEscalation("Every hour", 3600);
		open("Escalation Timeline");
		ComboBox<String> forms = field("escTimelineFormChoiceBox");
		// The form list fills after open returns, so reading it at once could see it empty.
		await(() -> !forms.getItems().isEmpty());
		assertEquals(Arrays.asList("Timeline Test"), new ArrayList<String>(forms.getItems()));

		TableView<APLEscRun> table = field("escTimelineTable");
		fx(() -> {
			DatePicker from = field("escTimelineFromDateTime");
			// Setting from and to on the same date gives a one-day window. With 1800 and 3600
			// second intervals, that makes 24 * 3600 / 1800 + 24 = 72 runs.
			from.setValue(LocalDate.of(2024, 3, 4));
			DatePicker to = field("escTimelineToDateTime");
			to.setValue(LocalDate.of(2024, 3, 4));
			// The refresh handler runs in the same fx block, after the dates are set, so it reads
			// the new window.
			call("handleEscTimelineRefresh");
			return null;
		});
		await(() -> !table.getItems().isEmpty());
		// 48 half-hourly and 24 hourly runs; each hourly run meets a half-hourly one
		assertEquals(72, table.getItems().size());
		// Both sides of a clash are marked: the 24 hourly runs plus the 24 half-hourly runs on
		// whole hours, 24 + 24 = 48.
		assertEquals(48, table.getItems().stream().filter(APLEscRun::hasConflict).count());
	}
}
