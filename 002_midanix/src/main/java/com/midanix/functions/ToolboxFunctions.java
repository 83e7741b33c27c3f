package com.midanix.functions;

import com.midanix.RemedyToolbox;
import com.midanix.connection.model.APLConnection;
import com.midanix.escalation.model.APLEscRun;
import com.midanix.model.InstanceRecord;
import com.midanix.model.ToolboxConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.scene.control.Alert;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TableView;

import org.apache.log4j.Logger;

/**
 * Functions shared by the tools of the toolbox: timers, alerts, keys, and filling the
 * connection and saved instance controls from the local database.
 */
public class ToolboxFunctions {
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	private static final String KEY_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final int KEY_LENGTH = 30;
	private static final SecureRandom random = new SecureRandom();

	/** the date of an escalation log line, between its comment marks */
	private static final Pattern escLogDate = Pattern.compile("/\\*\\s*(.+?)\\s*\\*/");
	/** the thread of an escalation log line */
	private static final Pattern escLogThread = Pattern.compile("<TID:\\s*(\\d+)\\s*>");
	/** the line that starts the run of an escalation */
	private static final Pattern escLogStart = Pattern.compile("Checking \"(.+?)\".*?pool (\\d+)");
	/** a request the escalation works on */
	private static final Pattern escLogRequest = Pattern.compile("Request #?\\s*(\\w+)");
	/** the form the escalation works on */
	private static final Pattern escLogForm = Pattern.compile("[Ff]orm:? \"(.+?)\"");

	/**
	 * The current time for the tools' log lists.
	 * @return the current time as yyyy/MM/dd HH:mm:ss
	 */
	public static String getNow() {
		synchronized (ToolboxConstants.sdFormatYMDHMS) {
			return ToolboxConstants.sdFormatYMDHMS.format(new Date());
		}
	}

	/**
	 * Show a modal alert with the given text.
	 * @param message the text of the alert
	 * @param alertType the kind of alert
	 */
	public static void openAlert(String message, Alert.AlertType alertType) {
		Alert alert = new Alert(alertType);
		alert.setHeaderText(null);
		alert.setContentText(message);
		alert.showAndWait();
	}

	/**
	 * Fill the server choice box with the names of the connections in the table, keeping the
	 * selected one or else selecting the default connection.
	 * @param serverChoiceBox the choice box of the current connection
	 * @param connectionTable the table of the connections
	 */
	public static void populateConnectionChoiceBox(ChoiceBox<String> serverChoiceBox, TableView<APLConnection> connectionTable) {
		String selected = serverChoiceBox.getSelectionModel().getSelectedItem();
		String defaultName = null;
		List<String> nameList = new ArrayList<String>();
		for (APLConnection connection : connectionTable.getItems()) {
			String name = connection.getName();
			if (name != null && !nameList.contains(name)) {
				nameList.add(name);
				if (connection.isDefaultRecord() && defaultName == null) {
					defaultName = name;
				}
			}
		}
		serverChoiceBox.getItems().setAll(nameList);
		if (selected != null && nameList.contains(selected)) {
			serverChoiceBox.getSelectionModel().select(selected);
		} else if (defaultName != null) {
			serverChoiceBox.getSelectionModel().select(defaultName);
		}
	}

	/**
	 * Read the stored connections from the database into the table, in their sort order, and
	 * refill the server choice box from it.
	 * @param connectionTable the table of the connections
	 * @param serverChoiceBox the choice box of the current connection
	 */
	public static void populateConnectionsTable(TableView<APLConnection> connectionTable, ChoiceBox<String> serverChoiceBox) {
		List<APLConnection> connectionList = new ArrayList<APLConnection>();
		List<String> selectList = new ArrayList<String>();
		selectList.add("Value");
		for (Map<String, Object> row : DBFunctions.query(selectList, "Object", "type = ?", "APLConnection")) {
			try {
				Object value = row.get("Value");
				if (value != null) {
					connectionList.add((APLConnection) DBFunctions.deserializeObject(value.toString()));
				}
			} catch (Exception e) {
				logger.error("Error reading stored connection: " + e.getMessage());
			}
		}
		connectionList.sort(Comparator.comparingInt(APLConnection::getSortOrder));
		connectionTable.getItems().setAll(connectionList);
		populateConnectionChoiceBox(serverChoiceBox, connectionTable);
	}

	/**
	 * Read an escalation log into one run per escalation execution. A run starts at the line
	 * checking an escalation and takes the later lines of the same thread: the requests it
	 * worked on, their errors, and its end time.
	 * @param fileName the escalation log file
	 * @return the runs, in the order they started
	 */
	public static List<APLEscRun> populateEscRunTable(String fileName) {
		List<APLEscRun> runList = new ArrayList<APLEscRun>();
		Map<String, APLEscRun> openRuns = new HashMap<String, APLEscRun>();
		Map<String, String> lastRequest = new HashMap<String, String>();
		SimpleDateFormat format = new SimpleDateFormat(ToolboxConstants.escDateFormat, new Locale(ToolboxConstants.locale));
		int lineNumber = 0;
		try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
			String line;
			while ((line = reader.readLine()) != null) {
				lineNumber++;
				Matcher dateMatcher = escLogDate.matcher(line);
				if (!dateMatcher.find()) {
					continue;
				}
				Date date;
				try {
					date = format.parse(dateMatcher.group(1));
				} catch (ParseException e) {
					logger.debug("Line " + lineNumber + ": date not read: " + dateMatcher.group(1));
					continue;
				}
				Matcher threadMatcher = escLogThread.matcher(line);
				String thread = threadMatcher.find() ? threadMatcher.group(1) : "";
				String text = line.substring(dateMatcher.end()).trim();

				Matcher startMatcher = escLogStart.matcher(text);
				if (startMatcher.find()) {
					APLEscRun run = new APLEscRun();
					run.setName(startMatcher.group(1));
					run.setPool(Integer.parseInt(startMatcher.group(2)));
					run.setForm("");
					run.setId(thread);
					run.setLineNumber(lineNumber);
					run.setStartTime(date);
					run.setEndTime(date);
					runList.add(run);
					openRuns.put(thread, run);
					lastRequest.remove(thread);
					continue;
				}

				APLEscRun run = openRuns.get(thread);
				if (run == null) {
					continue;
				}
				run.setEndTime(date);
				Matcher formMatcher = escLogForm.matcher(text);
				if (run.getForm().isEmpty() && formMatcher.find()) {
					run.setForm(formMatcher.group(1));
				}
				Matcher requestMatcher = escLogRequest.matcher(text);
				if (requestMatcher.find()) {
					run.incrementCount();
					lastRequest.put(thread, requestMatcher.group(1));
				}
				if (text.contains("ERROR") || text.contains("WARNING")) {
					String request = lastRequest.getOrDefault(thread, "");
					run.addError(request, text);
					run.setNote(text.contains("ERROR") ? "Error" : "Warning");
				}
			}
		} catch (IOException e) {
			logger.error("Error reading escalation log '" + fileName + "': " + e.getMessage());
		}
		runList.sort(APLEscRun.executionOrder);
		logger.info("Escalation runs read: " + runList.size());
		return runList;
	}

	/**
	 * Read the saved instances of a tool for the connection into irList and fill the choice box
	 * with their dates, newest last.
	 * @param connection the selected connection; none clears the choice box
	 * @param instanceChoiceBox the choice box of the saved instances
	 * @param selectDate the date of the instance to select, or null to select none
	 * @param irList receives the saved instances
	 * @param type the kind of instance, e.g. "DBSizeResult"
	 */
	public static void populateInstanceChoiceBox(APLConnection connection, ChoiceBox<String> instanceChoiceBox, Date selectDate,
			List<InstanceRecord> irList, String type) {
		irList.clear();
		instanceChoiceBox.getItems().clear();
		if (connection == null) {
			return;
		}
		List<String> selectList = new ArrayList<String>();
		selectList.add("Value");
		for (Map<String, Object> row : DBFunctions.query(selectList, "Object", "type = ? and connectionkey = ?", type, connection.getKey())) {
			try {
				Object value = row.get("Value");
				if (value != null) {
					irList.add((InstanceRecord) DBFunctions.deserializeObject(value.toString()));
				}
			} catch (Exception e) {
				logger.error("Error reading saved instance: " + e.getMessage());
			}
		}
		Collections.sort(irList);
		for (InstanceRecord ir : irList) {
			instanceChoiceBox.getItems().add(ir.getFormattedDate());
		}
		if (selectDate != null) {
			for (InstanceRecord ir : irList) {
				if (ir.getDate().equals(selectDate)) {
					instanceChoiceBox.getSelectionModel().select(ir.getFormattedDate());
					break;
				}
			}
		}
	}

	/**
	 * A random key for the stored objects.
	 * @return 30 random letters and digits
	 */
	public static String randomString() {
		StringBuilder sb = new StringBuilder(KEY_LENGTH);
		for (int i = 0; i < KEY_LENGTH; i++) {
			sb.append(KEY_CHARACTERS.charAt(random.nextInt(KEY_CHARACTERS.length())));
		}
		return sb.toString();
	}

	/**
	 * Start a timer.
	 * @return the start time, to hand to stopTimer
	 */
	public static long startTimer() {
		return System.currentTimeMillis();
	}

	/**
	 * Stop a timer and tell how long it ran.
	 * @param startTime the value startTimer returned
	 * @param name what was timed, or null
	 * @return e.g. "Import Duration: 1.234 seconds"
	 */
	public static String stopTimer(long startTime, String name) {
		double seconds = (System.currentTimeMillis() - startTime) / 1000.0;
		String message = (name != null ? name + " " : "") + "Duration: " + String.format(Locale.US, "%.3f", seconds) + " seconds";
		logger.info(message);
		return message;
	}
}
