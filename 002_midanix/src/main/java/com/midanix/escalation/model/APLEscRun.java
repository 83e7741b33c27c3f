/*
 * Records one execution of an escalation: its start and end times, the number of records handled,
 * per-record errors, notes and a conflict flag. A run built from an APLEsc takes its name and pool
 * from that escalation and registers itself with it, while a run built empty takes them from its
 * own setters. Setting the start or end time recomputes the duration in seconds and the records
 * per second. The static comparators order runs by start time, or by pool and then start time.
 */
package com.midanix.escalation.model;

import com.midanix.model.ToolboxConstants;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class APLEscRun {
	private APLEsc aplEsc;
	private boolean conflict = false;
	/**
	 * Up to four decimals without trailing zeros, so 2.5 prints "2.5" and 1/3 prints "0.3333".
	 */
	private DecimalFormat df = new DecimalFormat("#.####");
	private double duration = 0;
	private double rate = 0;
	/**
	 * Sorted by record; a second error for the same record replaces the first.
	 */
	private Map<String, String> errorMap = new TreeMap<String, String>();
	private String name;
	private String form;
	private String note = "";
	private String id;
	private int pool;
	private int records;
	private int lineNumber;
	private Calendar startTime = null;
	private Calendar endTime = null;

	public APLEscRun() {
	}

	public APLEscRun(Calendar time, APLEsc aplEsc) {
		this.startTime = time;
		// Cloned so that later changes to the end time leave the start untouched; the duration
		// stays zero until an end time is set.
		this.endTime = (Calendar) time.clone();
		this.aplEsc = aplEsc;
		this.form = aplEsc.getPrimaryForm();
		// Registration happens last, once aplEsc is set, because equality checks read name and
		// pool through it.
		aplEsc.addRun(this);
	}

	public static Comparator<APLEscRun> executionOrder = new Comparator<APLEscRun>() {
		@Override
		public int compare(APLEscRun o1, APLEscRun o2) {
			// The key is start millis, pool and name joined as text; when start times are equal,
			// the pool digits and then the name decide.
			return (o1.startTime.getTimeInMillis() + o1.getPool() + o1.getName())
					.compareTo((o2.startTime.getTimeInMillis() + o2.getPool() + o2.getName()));
		}
	};

	public static Comparator<APLEscRun> poolExecutionOrder = new Comparator<APLEscRun>() {
		@Override
		public int compare(APLEscRun o1, APLEscRun o2) {
			// Pool and start millis are joined by a hyphen and compared as text.
			return (o1.getPool() + "-" + o1.startTime.getTimeInMillis())
					.compareTo((o2.getPool() + "-" + o2.startTime.getTimeInMillis()));
		}
	};

	public void addError(String record, String error) {
		errorMap.put(record, error);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof APLEscRun))
			return false;

		APLEscRun esc = (APLEscRun) o;

		// Needs a start time on both runs; name and pool come from the linked escalation when
		// there is one.
		if (esc.getName().equals(this.getName()) && esc.getPool() == this.getPool()
				&& esc.getStartTime().getTimeInMillis() == startTime.getTimeInMillis()) {
			return true;
		}

		return false;
	}

	public APLEsc getAPLEsc() {
		return aplEsc;
	}

	public String getDuration() {
		return df.format(duration);
	}

	public Calendar getEndTime() {
		return endTime;
	}

	public String getEndTimeMS() {
		try {
			// A null end time throws inside the try and yields an empty string, and the other time
			// formatters do the same.
			return ToolboxConstants.sdFormatYMDHMSMS.format(endTime.getTime());
		} catch (Exception e) {
			return "";
		}
	}

	public String getEndTimeS() {
		try {
			return ToolboxConstants.sdFormatYMDHM.format(endTime.getTime());
		} catch (Exception e) {
			return "";
		}
	}

	public Map<String, String> getErrorMap() {
		return errorMap;
	}

	public String getForm() {
		return form;
	}

	public String getId() {
		return id;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getName() {
		// A linked escalation takes precedence over the name set by setName.
		if (aplEsc != null) {
			return aplEsc.getName();
		} else {
			return name;
		}
	}

	public String getNote() {
		return note;
	}

	public int getPool() {
		if (aplEsc != null) {
			return aplEsc.getPool();
		} else {
			return pool;
		}
	}

	public String getPoolS() {
		if (aplEsc != null) {
			return String.valueOf(aplEsc.getPool());
		} else {
			return String.valueOf(pool);
		}
	}

	public String getRate() {
		return df.format(rate);
	}

	public int getRecords() {
		return records;
	}

	public String getRecordsS() {
		return String.valueOf(records);
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public String getStartTimeMS() {
		try {
			return ToolboxConstants.sdFormatYMDHMSMS.format(startTime.getTime());
		} catch (Exception e) {
			return "";
		}
	}

	public String getStartTimeS() {
		try {
			return ToolboxConstants.sdFormatYMDHM.format(startTime.getTime());
		} catch (Exception e) {
			return "";
		}
	}

	public boolean hasConflict() {
		return conflict;
	}

	public String hasConflictS() {
		return String.valueOf(conflict);
	}

	public void incrementCount() {
		this.records++;
	}

	public void setConflict(boolean conflict) {
		this.conflict = conflict;
	}

	private void setDurationRate() {
		// Duration updates only when the end is after the start, so 10:00:00.000 to 10:00:02.500
		// gives 2.5 seconds; otherwise the previous duration stays.
		if (startTime != null && endTime != null && endTime.getTimeInMillis() > startTime.getTimeInMillis()) {
			duration = (double) (endTime.getTimeInMillis() - startTime.getTimeInMillis()) / 1000;
		}
		// With 10 records over 2.5 seconds the rate is 4.0; records counted after the last time
		// setter are not reflected until a time setter is called again.
		if (duration > 0 && records > 0) {
			rate = (double) records / duration;
		}
	}

	public void setEndTime(Date endDate) {
		// A fresh Calendar is built, so a Calendar returned earlier by getEndTime is not changed.
		endTime = Calendar.getInstance();
		endTime.setTime(endDate);
		setDurationRate();
	}

	public void setForm(String form) {
		this.form = form;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNote(String note) {
		// Notes accumulate separated by commas, so "A" then "B" gives "A, B"; a note already
		// contained as a substring is not added again.
		if (this.note == null || this.note.isEmpty()) {
			this.note = note;
		} else if (!this.note.contains(note)) {
			this.note = this.note + ", " + note;
		}
	}

	public void setPool(int pool) {
		this.pool = pool;
	}

	public void setStartTime(Date startDate) {
		startTime = Calendar.getInstance();
		startTime.setTime(startDate);
		setDurationRate();
	}
}
