/*
 * Describes one escalation for listing and scheduling. It copies the name, schedule type, forms,
 * last update time, enabled state and pool from a server Escalation, formats last and next run
 * times for display, and collects the APLEscRun objects registered against it. The static
 * comparators order escalations by a string key led by the two-digit pool, or by last modification
 * time. Runs register themselves through addRun from their own constructor, and addRun ignores a
 * run equal to one already held.
 */
package com.midanix.escalation.model;

import com.midanix.RemedyToolbox;
import com.midanix.functions.ARSysFunctions;
import com.midanix.functions.ToolboxFunctions;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.EscalationInterval;
import com.zaldetra.arsys.api.EscalationTime;
import com.zaldetra.arsys.api.EscalationTimeCriteria;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.Value;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class APLEsc implements Serializable {
	private static final long serialVersionUID = -8806568811232187030L;
	private static Logger logger = Logger.getLogger(RemedyToolbox.class);
	private String name;
	private String type;
	private String typeString;
	private String qual;
	private String primaryForm;
	private String key = ToolboxFunctions.randomString();
	private int pool;
	private boolean enabled;
	private long lastModified;
	private Date lastRun;
	private Date nextRun;
	/**
	 * Dates render as yyyy/MM/dd HH:mm:ss, whose text order matches time order; the run-time
	 * comparators depend on this.
	 */
	private SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private List<String> formList = new ArrayList<String>();
	private EscalationTimeCriteria escTimeCriteria;
	private List<APLEscRun> aplEscRunList = new ArrayList<APLEscRun>();

	public APLEsc(Escalation esc) {
		this.name = esc.getName();
		setType(esc.getEscalationTm());
		this.primaryForm = esc.getPrimaryForm();
		this.formList = esc.getFormList();
		lastModified = esc.getLastUpdateTime().getValue();
		enabled = esc.isEnable();
		ObjectPropertyMap opm = esc.getProperties();
		// Pool defaults to 1 and is replaced only when the property is present and holds an
		// integer value.
		pool = 1;
		// object property 60024 holds the escalation pool number
		if (opm != null && opm.containsKey(60024)) {
			Value value = opm.get(60024);
			if (value != null && value.getDataType() != DataType.NULL && value.getDataType() == DataType.INTEGER) {
				pool = value.getIntValue();
			}
		}
	}

	/**
	 * A lightweight form with only name and pool, where type, forms and run times stay unset, so
	 * the run getters return their placeholder text.
	 */
	public APLEsc(String name, int pool) {
		this.name = name;
		this.pool = pool;
	}

	public void addRun(APLEscRun aplEscRun) {
		// The duplicate check uses APLEscRun.equals, which means the same name, pool and start
		// time in milliseconds.
		if (!this.aplEscRunList.contains(aplEscRun)) {
			aplEscRunList.add(aplEscRun);
		}
	}

	public static Comparator<APLEsc> sortName = new Comparator<APLEsc>() {

		@Override
		public int compare(APLEsc o1, APLEsc o2) {
			// Two-digit padding makes pools up to 99 sort numerically: pool 2 named "B" gives
			// "02B" and pool 10 named "A" gives "10A", so pool 2 comes first.
			return (String.format("%02d", o1.getPool()) + o1.name)
					.compareTo((String.format("%02d", o2.getPool()) + o2.name));
		}
	};

	public static Comparator<APLEsc> sortNextRun = new Comparator<APLEsc>() {

		@Override
		public int compare(APLEsc o1, APLEsc o2) {
			// Within a pool, formatted next-run times sort by time, and the placeholder "No
			// Scheduled Run" starts with a letter, which sorts after the digit that starts every
			// formatted date.
			return (String.format("%02d", o1.getPool()) + o1.getNextRun() + o1.name)
					.compareTo((String.format("%02d", o2.getPool()) + o2.getNextRun() + o2.name));
		}
	};

	public static Comparator<APLEsc> sortLastRun = new Comparator<APLEsc>() {

		@Override
		public int compare(APLEsc o1, APLEsc o2) {
			return (String.format("%02d", o1.getPool()) + o1.getLastRun() + o1.name)
					.compareTo((String.format("%02d", o2.getPool()) + o2.getLastRun() + o2.name));
		}
	};

	public static Comparator<APLEsc> sortLastModified = new Comparator<APLEsc>() {

		@Override
		public int compare(APLEsc o1, APLEsc o2) {
			// Compares numerically, oldest first, and ignores the pool.
			if (o1.getLastModified() < o2.getLastModified()) {
				return -1;
			} else if (o1.getLastModified() > o2.getLastModified()) {
				return 1;
			} else {
				return 0;
			}
		}
	};

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getPool() {
		return pool;
	}

	public String getLastRun() {
		if (lastRun != null) {
			return outputFormat.format(lastRun);
		} else {
			return ("No Previous Run");
		}
	}

	public void setLastRun(Date lastRun) {
		this.lastRun = lastRun;
	}

	public String getNextRun() {
		if (nextRun != null) {
			return outputFormat.format(nextRun);
		} else {
			return ("No Scheduled Run");
		}
	}

	public void setNextRun(Date nextRun) {
		this.nextRun = nextRun;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public List<String> getFormList() {
		// Sorts the held list in place and returns that same list, so callers see and can change
		// the instance's own list.
		Collections.sort(formList);

		return formList;
	}

	public String getPrimaryForm() {
		return primaryForm;
	}

	public String getType() {
		return type;
	}

	public void setType(EscalationTimeCriteria escTimeCriteria) {
		this.escTimeCriteria = escTimeCriteria;
		// An interval yields text such as "1 Days, 2 Hours, 30 Minutes"; any other criteria type
		// leaves type and typeString as they were.
		if (escTimeCriteria instanceof EscalationInterval) {
			EscalationInterval interval = (EscalationInterval) escTimeCriteria;
			type = "Interval";
			setTypeString(interval.getDays() + " Days, " + interval.getHours() + " Hours, " + interval.getMinutes()
					+ " Minutes");
		} else if (escTimeCriteria instanceof EscalationTime) {
			EscalationTime time = (EscalationTime) escTimeCriteria;
			type = "Time";
			setTypeString(ARSysFunctions.enumEscalationTime(time));
		}
	}

	public EscalationTimeCriteria getEscTimeCriteria() {
		return escTimeCriteria;
	}

	public String getTypeString() {
		return typeString;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public String getQual() {
		return qual;
	}

	public void setQual(String qual) {
		this.qual = qual;
	}

	public long getLastModified() {
		return lastModified;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof APLEsc))
			return false;

		APLEsc esc = (APLEsc) o;

		// Equality rests on the name alone; pool and schedule are ignored.
		return esc.getName().equals(this.name);
	}
}
