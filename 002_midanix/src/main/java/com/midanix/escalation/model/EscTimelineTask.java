/*
 * Two jobs run here, chosen by the action string in call. "getEsc" asks the connection's server
 * for all escalations, wraps each in an APLEsc, and passes the sorted list and the set of their
 * forms to the controller on the JavaFX thread. "generateList" reads the date, form, pool, type
 * and conflict controls from the controller. It then expands each matching escalation of the
 * controller's list into runs with getRuns, flags clashes with markConflicts, and puts the sorted
 * result into the timeline table. The timeline is therefore built from whatever list the last
 * "getEsc" run handed to the controller.
 */
package com.midanix.escalation.model;

import com.midanix.RemedyToolbox;
import com.midanix.connection.model.APLConnection;
import com.midanix.view.MainOverviewController;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.EscalationCriteria;
import com.zaldetra.arsys.api.EscalationInterval;
import com.zaldetra.arsys.api.EscalationTime;
import com.zaldetra.arsys.api.EscalationTimeCriteria;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Toggle;

import org.apache.log4j.Logger;

/**
 * The work of the Escalation Timeline, off the JavaFX thread. "getEsc" reads the escalations
 * of the connection's server and fills the form choice box; "generateList" lays out the runs
 * of those escalations between the chosen dates and marks the runs of one pool that start
 * together as conflicting.
 */
public class EscTimelineTask extends Task<Void> {
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	private MainOverviewController controller;
	private APLConnection connection;
	private List<APLEsc> aplEscList;
	private ComboBox<String> formChoiceBox;
	private String action;

	public EscTimelineTask(MainOverviewController controller, APLConnection connection, List<APLEsc> aplEscList,
			ComboBox<String> formChoiceBox, String action) {
		this.controller = controller;
		this.connection = connection;
		this.aplEscList = aplEscList;
		this.formChoiceBox = formChoiceBox;
		this.action = action;
	}

	/**
	 * Leaves connection, list and choice box null, so it suits "generateList", which takes
	 * everything from the controller.
	 */
	public EscTimelineTask(MainOverviewController controller, String action) {
		this.controller = controller;
		this.action = action;
	}

	@Override
	protected Void call() throws Exception {
		// Any other action does nothing.
		if ("getEsc".equals(action)) {
			getEscalations();
		} else if ("generateList".equals(action)) {
			generateList();
		}
		return null;
	}

	private void getEscalations() {
		List<APLEsc> escList = new ArrayList<APLEsc>();
		TreeSet<String> formSet = new TreeSet<String>();
		try {
			updateMessage("Getting list of Escalations from server");
			EscalationCriteria criteria = new EscalationCriteria();
			criteria.setPropertiesToRetrieve(EscalationCriteria.PROPERTY_LIST | EscalationCriteria.WORKFLOW_CONNECT
					| EscalationCriteria.TIMESTAMP | EscalationCriteria.QUERY | EscalationCriteria.ENABLE
					| EscalationCriteria.ESCALATION_TIME);
			List<String> nameList = connection.getConn().getListEscalation();
			List<Escalation> list = connection.getConn().getListEscalationObjects(nameList, 0L, criteria);
			updateMessage("Processing " + list.size() + " Escalations");
			for (Escalation esc : list) {
				APLEsc aplEsc = new APLEsc(esc);
				if (esc.getQualifier() != null) {
					aplEsc.setQual(esc.getQualifier().toString());
				}
				escList.add(aplEsc);
				// The TreeSet drops duplicate form names and keeps them sorted, so the choice box
				// shows each form once in order.
				formSet.addAll(aplEsc.getFormList());
			}
			escList.sort(APLEsc.sortName);
		} catch (ARException e) {
			logger.error("Exception getting Escalation List: " + e.getMessage());
			updateMessage("Ready");
			return;
		}
		// Lists and controls that the UI shows are changed on the JavaFX thread only.
		Platform.runLater(() -> {
			// the list handed in is the one the timeline showed so far: it gets the new escalations
			if (aplEscList != null) {
				aplEscList.clear();
				aplEscList.addAll(escList);
			}
			controller.setAplEscList(escList);
			formChoiceBox.getItems().setAll(formSet);
		});
		updateMessage("Ready");
	}

	private void generateList() {
		updateMessage("Generating Escalation Timeline");
		LocalDate from = controller.escTimelineFromDateTime.getValue();
		LocalDate to = controller.escTimelineToDateTime.getValue();
		// A missing start date means today, and a missing or earlier end date means the start day
		// alone.
		if (from == null) {
			from = LocalDate.now();
		}
		if (to == null || to.isBefore(from)) {
			to = from;
		}
		Calendar start = toCalendar(from);
		// The end is the midnight after the last chosen day and is exclusive, so 3rd to 5th covers
		// the 3rd 00:00 up to the 6th 00:00.
		Calendar end = toCalendar(to.plusDays(1));
		String form = controller.escTimelineFormChoiceBox.getValue();
		String pool = controller.escTimelinePoolText.getText();
		boolean onlyConflicts = controller.escTimelineHasConflictCheckBox.isSelected();
		String type = "Both";
		Toggle toggle = controller.escTimelineToggleGroup.getSelectedToggle();
		if (toggle instanceof RadioButton) {
			type = ((RadioButton) toggle).getText();
		}

		List<APLEscRun> runList = new ArrayList<APLEscRun>();
		for (APLEsc aplEsc : controller.getAplEscList()) {
			if (!aplEsc.isEnabled()) {
				continue;
			}
			if (form != null && !form.isEmpty() && !aplEsc.getFormList().contains(form)) {
				continue;
			}
			// The typed pool is trimmed before comparing, so " 2 " selects the escalations of pool
			// 2.
			if (pool != null && !pool.isEmpty() && !pool.trim().equals(String.valueOf(aplEsc.getPool()))) {
				continue;
			}
			// "Both", or any other toggle text, keeps both kinds.
			if (("Interval".equals(type) || "Time".equals(type)) && !type.equals(aplEsc.getType())) {
				continue;
			}
			runList.addAll(getRuns(aplEsc, start, end));
		}

		// Conflicts are marked only among the runs that passed the filters above, and before the
		// conflict-only filter, so a shown conflict always has a partner in runList.
		markConflicts(runList);
		List<APLEscRun> shownList = new ArrayList<APLEscRun>();
		for (APLEscRun run : runList) {
			if (!onlyConflicts || run.hasConflict()) {
				shownList.add(run);
			}
		}
		shownList.sort(APLEscRun.executionOrder);
		Platform.runLater(() -> controller.escTimelineTable.getItems().setAll(shownList));
		updateMessage("Ready");
	}

	/**
	 * Mark as conflicting the runs of one pool that start in the same minute: they wait for each
	 * other. Runs alone in their pool and minute are left as they are.
	 * @param runList the runs of the timeline
	 */
	static void markConflicts(List<APLEscRun> runList) {
		Map<String, List<APLEscRun>> slotMap = new HashMap<String, List<APLEscRun>>();
		for (APLEscRun run : runList) {
			// Epoch minutes are truncated, so in pool 1 runs at 12:00:10 and 12:00:50 share one
			// key and clash, while a run at 12:01:00 does not.
			String slot = run.getPool() + "-" + run.getStartTime().getTimeInMillis() / 60000;
			slotMap.computeIfAbsent(slot, k -> new ArrayList<APLEscRun>()).add(run);
		}
		for (List<APLEscRun> slotRuns : slotMap.values()) {
			if (slotRuns.size() > 1) {
				for (APLEscRun run : slotRuns) {
					run.setConflict(true);
				}
			}
		}
	}

	/**
	 * The runs of one escalation from start (inclusive) to end (exclusive). An interval
	 * escalation runs from the start on at each interval; a time escalation at its minute of
	 * each chosen hour on each chosen week day or month day.
	 */
	static List<APLEscRun> getRuns(APLEsc aplEsc, Calendar start, Calendar end) {
		List<APLEscRun> runList = new ArrayList<APLEscRun>();
		EscalationTimeCriteria criteria = aplEsc.getEscTimeCriteria();
		if (criteria instanceof EscalationInterval) {
			EscalationInterval interval = (EscalationInterval) criteria;
			// For example, 1 day, 2 hours and 5 minutes gives 1440 + 120 + 5 = 1565 minutes.
			long minutes = interval.getDays() * 1440L + interval.getHours() * 60L + interval.getMinutes();
			// A zero interval would never move time forward, so it yields no runs.
			if (minutes <= 0) {
				return runList;
			}
			Calendar time = (Calendar) start.clone();
			while (time.before(end)) {
				runList.add(new APLEscRun((Calendar) time.clone(), aplEsc));
				time.add(Calendar.MINUTE, (int) minutes);
			}
		} else if (criteria instanceof EscalationTime) {
			EscalationTime escTime = (EscalationTime) criteria;
			BitSet weekDays = escTime.getWeekDays();
			BitSet monthDays = escTime.getMonthDays();
			BitSet hours = escTime.getHours();
			Calendar day = (Calendar) start.clone();
			while (day.before(end)) {
				// Bit 0 of the week days is Sunday, because DAY_OF_WEEK counts Sunday as 1, and
				// bit 0 of the month days is the 1st. Either set bit makes the day a run day.
				boolean runsToday = weekDays.get(day.get(Calendar.DAY_OF_WEEK) - 1)
						|| monthDays.get(day.get(Calendar.DAY_OF_MONTH) - 1);
				if (runsToday) {
					// Only hour bits 0 to 23 are used.
					for (int hour = hours.nextSetBit(0); hour >= 0 && hour < 24; hour = hours.nextSetBit(hour + 1)) {
						Calendar time = (Calendar) day.clone();
						time.set(Calendar.HOUR_OF_DAY, hour);
						// Seconds stay as in start; from generateList that is midnight, so they
						// are 0.
						time.set(Calendar.MINUTE, escTime.getMinute());
						runList.add(new APLEscRun(time, aplEsc));
					}
				}
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return runList;
	}

	private static Calendar toCalendar(LocalDate date) {
		Calendar calendar = Calendar.getInstance();
		// The date's start of day in the system time zone becomes both the clock time of the range
		// and of every day that getRuns steps through.
		calendar.setTime(java.util.Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
		return calendar;
	}
}
