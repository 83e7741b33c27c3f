/*
 * Accumulates size and count figures for one named form, keeping raw long values for arithmetic
 * and US-formatted strings for display. The B and BC setters add to the running value while the
 * others overwrite it, so repeated calls sum only for those fields. getTotalSize adds the four
 * size fields and leaves the counts out.
 */
package com.midanix.dbsize.model;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

public class APLDBSizeForm implements Serializable {
	private static final long serialVersionUID = 4569434320317188630L;
	private int id;
	private String name;
	private long tCount = 0;
	private long tSize = 0;
	private long sCount = 0;
	private long sSize = 0;
	private long hCount = 0;
	private long hSize = 0;
	private long bCount = 0;
	private long bSize = 0;
	private long bcCount = 0;

	public APLDBSizeForm(String name, int id) {
		this.name = name;
		this.id = id;
	}

	public String getBCCount() {
		return formatLong(bcCount);
	}

	public long getBCCountLong() {
		return bcCount;
	}

	public String getBCount() {
		return formatLong(bCount);
	}

	public long getBCountLong() {
		return bCount;
	}

	public String getBSize() {
		return formatLong(bSize);
	}

	public long getBSizeLong() {
		return bSize;
	}

	public String getHCount() {
		return formatLong(hCount);
	}

	public long getHCountLong() {
		return hCount;
	}

	public String getHSize() {
		return formatLong(hSize);
	}

	public long getHSizeLong() {
		return hSize;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSCount() {
		return formatLong(sCount);
	}

	public long getSCountLong() {
		return sCount;
	}

	public String getSSize() {
		return formatLong(sSize);
	}

	public long getSSizeLong() {
		return sSize;
	}

	public String getTCount() {
		return formatLong(tCount);
	}

	public long getTCountLong() {
		return tCount;
	}

	public long getTotalSize() {
		// For example, tSize 100, hSize 20, bSize 5 and sSize 0 give 125.
		return tSize + hSize + bSize + sSize;
	}

	public String getTotalSizeS() {
		return formatLong(tSize + hSize + bSize + sSize);
	}

	public String getTSize() {
		return formatLong(tSize);
	}

	public long getTSizeLong() {
		return tSize;
	}

	public void setBCCount(long bcCount) {
		// Adds rather than replaces, so setBCCount(3) then setBCCount(4) leaves 7; setBCount and
		// setBSize behave the same way.
		this.bcCount += bcCount;
	}

	public void setBCount(long bCount) {
		this.bCount += bCount;
	}

	public void setBSize(long bSize) {
		this.bSize += bSize;
	}

	public void setHCount(long hCount) {
		this.hCount = hCount;
	}

	public void setHSize(long hSize) {
		this.hSize = hSize;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSCount(long sCount) {
		this.sCount = sCount;
	}

	public void setSSize(long sSize) {
		this.sSize = sSize;
	}

	public void setTCount(long tCount) {
		this.tCount = tCount;
	}

	public void setTSize(long tSize) {
		this.tSize = tSize;
	}

	public static String formatLong(long i) {
		// The US locale fixes comma grouping whatever the host's locale, so 1234567 becomes
		// "1,234,567"; a new formatter is built on every call.
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

		return numberFormat.format(i);
	}
}
