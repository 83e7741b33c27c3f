package com.midanix.dbsize.model;

import com.midanix.RemedyToolbox;
import com.midanix.model.ToolboxConstants;
import com.midanix.view.MainOverviewController;
import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.SQLResult;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.concurrent.Task;

import org.apache.log4j.Logger;

/**
 * The work of the DB Size tool, off the JavaFX thread. It asks the server's database, through
 * the API's direct SQL, for the rows and space of each regular form's tables: T (data), S
 * (row level security), H (status history) and B with its B...C... tables (attachments).
 * Run for all forms, for one form again (refresh), or for one form's record dates (details).
 */
public class DBCommands extends Task<Void> {
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	/** the server information number of the database type */
	private static final int SERVER_INFO_DB_TYPE = 1;
	private static final int MAX_ROWS = 0;

	private MainOverviewController controller;
	private ARServerUser conn;
	private String formName;
	private int formId;
	private boolean allForms;
	private boolean refresh;
	private String dbType = "";

	/**
	 * Sizes of every regular form.
	 */
	public DBCommands(MainOverviewController controller, ARServerUser conn) {
		this.controller = controller;
		this.conn = conn;
		this.allForms = true;
	}

	/**
	 * One form: its sizes again when refresh is true, else the dates of its oldest and newest
	 * records.
	 */
	public DBCommands(MainOverviewController controller, ARServerUser conn, String formName, int formId, boolean refresh) {
		this.controller = controller;
		this.conn = conn;
		this.formName = formName;
		this.formId = formId;
		this.refresh = refresh;
	}

	/**
	 * The summary line of the table, e.g. "Forms: 12  Records: 1,234  Total Size: 5,678,901".
	 */
	public static String getStats(List<APLDBSizeForm> formList) {
		long records = 0;
		long size = 0;
		for (APLDBSizeForm form : formList) {
			records += form.getTCountLong();
			size += form.getTotalSize();
		}
		return "Forms: " + APLDBSizeForm.formatLong(formList.size()) + "  Records: " + APLDBSizeForm.formatLong(records)
				+ "  Total Size: " + APLDBSizeForm.formatLong(size);
	}

	@Override
	protected Void call() throws Exception {
		try {
			dbType = String.valueOf(conn.getServerInfo(new int[] { SERVER_INFO_DB_TYPE }).get(SERVER_INFO_DB_TYPE)).toLowerCase();
			logger.info("Database type: " + dbType);
			if (allForms) {
				List<APLDBSizeForm> formList = getFormList();
				int i = 0;
				for (APLDBSizeForm form : formList) {
					if (isCancelled()) {
						break;
					}
					updateMessage("Getting size of form " + (++i) + " of " + formList.size() + ": " + form.getName());
					getFormSize(form);
				}
				controller.handleDBSizeTableRefresh(FXCollections.observableArrayList(formList));
			} else if (refresh) {
				updateMessage("Getting size of form " + formName);
				APLDBSizeForm form = new APLDBSizeForm(formName, formId);
				getFormSize(form);
				List<APLDBSizeForm> formList = new ArrayList<APLDBSizeForm>();
				formList.add(form);
				controller.handleDBSizeReplaceSelected(FXCollections.observableArrayList(formList));
			} else {
				updateMessage("Getting details of form " + formName);
				controller.openDBSizeFormDetailAlert(getFormDetails());
			}
		} catch (ARException e) {
			logger.error("Error getting DB sizes: " + e.getMessage());
		}
		updateMessage("Ready");
		return null;
	}

	/**
	 * The regular forms (schema type 1) with their table numbers.
	 */
	private List<APLDBSizeForm> getFormList() throws ARException {
		updateMessage("Getting form list from database");
		List<APLDBSizeForm> formList = new ArrayList<APLDBSizeForm>();
		for (List<Value> row : sql("select name, schemaId from arschema where schemaType = 1")) {
			formList.add(new APLDBSizeForm(text(row.get(0)), (int) number(row.get(1))));
		}
		return formList;
	}

	/**
	 * Reads the rows and space of each table of the form into it.
	 */
	private void getFormSize(APLDBSizeForm form) {
		int id = form.getId();
		Row t = getTableSize("T" + id);
		form.setTCount(t.getRows());
		form.setTSize(t.getReserved());
		Row s = getTableSize("S" + id);
		form.setSCount(s.getRows());
		form.setSSize(s.getReserved());
		Row h = getTableSize("H" + id);
		form.setHCount(h.getRows());
		form.setHSize(h.getReserved());
		Row b = getTableSize("B" + id);
		form.setBCount(b.getRows());
		form.setBSize(b.getReserved());
		for (String table : getTableList("B" + id + "C")) {
			Row bc = getTableSize(table);
			form.setBCCount(bc.getRows());
			form.setBSize(bc.getReserved());
		}
	}

	/**
	 * Name, rows and space in bytes of a table with its indexes; a table that does not exist
	 * has 0 of both.
	 */
	private Row getTableSize(String table) {
		long rows = 0;
		long reserved = 0;
		try {
			if (dbType.contains("oracle")) {
				rows = first(sql("select count(*) from " + table));
				reserved = first(sql("select sum(bytes) from user_segments where segment_name = '" + table
						+ "' or segment_name in (select index_name from user_indexes where table_name = '" + table + "')"));
			} else if (dbType.contains("postgres")) {
				rows = first(sql("select count(*) from " + table.toLowerCase()));
				reserved = first(sql("select pg_total_relation_size('" + table.toLowerCase() + "')"));
			} else {
				// SQL Server: sp_spaceused gives name, rows and reserved as "123 KB"
				List<List<Value>> result = sql("exec sp_spaceused '" + table + "'");
				if (!result.isEmpty() && result.get(0).size() > 2) {
					rows = number(result.get(0).get(1));
					reserved = number(result.get(0).get(2)) * 1024;
				}
			}
		} catch (ARException e) {
			logger.debug("No size for table " + table + ": " + e.getMessage());
		}
		return new Row(table, rows, reserved);
	}

	/**
	 * The tables whose names start with the prefix.
	 */
	private List<String> getTableList(String prefix) {
		List<String> tableList = new ArrayList<String>();
		String query;
		if (dbType.contains("oracle")) {
			query = "select table_name from user_tables where table_name like '" + prefix + "%'";
		} else if (dbType.contains("postgres")) {
			query = "select tablename from pg_tables where tablename like '" + prefix.toLowerCase() + "%'";
		} else {
			query = "select name from sys.tables where name like '" + prefix + "%'";
		}
		try {
			for (List<Value> row : sql(query)) {
				tableList.add(text(row.get(0)));
			}
		} catch (ARException e) {
			logger.debug("No tables for " + prefix + ": " + e.getMessage());
		}
		return tableList;
	}

	/**
	 * The form's name and number and the create (C3) and modify (C6) dates of its oldest and
	 * newest records.
	 */
	private Map<String, String> getFormDetails() {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("FormName", formName);
		formMap.put("FormID", String.valueOf(formId));
		String table = dbType.contains("postgres") ? "t" + formId : "T" + formId;
		try {
			List<List<Value>> result = sql("select min(C3), max(C3), min(C6), max(C6) from " + table);
			if (!result.isEmpty() && result.get(0).size() == 4) {
				List<Value> row = result.get(0);
				formMap.put("Min", date(row.get(0)));
				formMap.put("Max", date(row.get(1)));
				formMap.put("MinM", date(row.get(2)));
				formMap.put("MaxM", date(row.get(3)));
			}
		} catch (ARException e) {
			logger.error("Error getting details of form " + formName + ": " + e.getMessage());
		}
		return formMap;
	}

	private List<List<Value>> sql(String query) throws ARException {
		logger.debug("SQL: " + query);
		SQLResult result = conn.getListSQL(query, MAX_ROWS, true);
		if (result == null || result.getContents() == null) {
			return new ArrayList<List<Value>>();
		}
		return result.getContents();
	}

	private static long first(List<List<Value>> result) {
		if (result.isEmpty() || result.get(0).isEmpty()) {
			return 0;
		}
		return number(result.get(0).get(0));
	}

	private static String text(Value value) {
		return value == null || value.getValue() == null ? "" : value.getValue().toString().trim();
	}

	/**
	 * The leading number of the value, e.g. 123 of "123 KB"; 0 when there is none.
	 */
	private static long number(Value value) {
		String s = text(value);
		int end = 0;
		while (end < s.length() && (Character.isDigit(s.charAt(end)) || (end == 0 && s.charAt(end) == '-'))) {
			end++;
		}
		if (s.indexOf('.') == end) {
			// decimals of a database number are dropped
			s = s.substring(0, end);
		}
		try {
			return end == 0 ? 0 : Long.parseLong(s.substring(0, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A server date (seconds since 1970) as yyyy/MM/dd HH:mm:ss.
	 */
	private static String date(Value value) {
		long seconds = number(value);
		if (seconds == 0) {
			return "";
		}
		synchronized (ToolboxConstants.sdFormatYMDHMS) {
			return ToolboxConstants.sdFormatYMDHMS.format(new Date(seconds * 1000));
		}
	}
}
