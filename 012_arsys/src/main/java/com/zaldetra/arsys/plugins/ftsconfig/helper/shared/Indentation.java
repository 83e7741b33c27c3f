/*
 * Tracks a nesting level and builds the indent string for it: a base prefix followed by one
 * increment per level. The strings for each level are built once and cached in a list that grows
 * on demand.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import java.util.ArrayList;
import java.util.List;

public class Indentation {
	/**
	 * Only stored and returned here.
	 */
	private boolean automaticIndenting_ = false;
	private int indentationLevel_ = 0;
	private String baseIndentation_ = "";
	private String indentationIncrement_ = "  ";

	/**
	 * Entry i is the indent for level i without the base prefix. Entry 0 is always the empty
	 * string.
	 */
	private List<String> indentations_ = new ArrayList<String>();
	
	public Indentation() { 
		indentations_.add("");
	}
	
	public boolean getAutomaticIndenting() {
		return automaticIndenting_;
	}
	
	public void setAutomaticIndenting(boolean automaticIndenting) {
		automaticIndenting_ = automaticIndenting;
	}

	public int getIndentationLevel() {
		return indentationLevel_;
	}

	public void incrementIndentationLevel() {
		indentationLevel_++;
	}

	/**
	 * Clamps at zero, so extra decrements never make the level negative.
	 */
	public void decrementIndentationLevel() {
		indentationLevel_--;
		if (indentationLevel_ < 0) {
			indentationLevel_ = 0;
		}
	}

	public String getBaseIndentation() {
		return baseIndentation_;
	}

	public void setBaseIndentation(String baseIndentation) {
		baseIndentation_ = baseIndentation;
	}

	public String getIndentationIncrement() {
		return indentationIncrement_;
	}

	public void setIndentationIncrement(String indentationIncrement) {
		indentationIncrement_ = indentationIncrement;
	}

	/**
	 * For a level past the cache, appends the current increment level by level from the last
	 * cached entry. With increment `"  "` and cache `[""]`, level 2 adds `"  "` and `"    "`.
	 * Cached levels keep the increment in force when they were built.
	 */
	public String getIndentation() {
		String result;
		
		int indentationLevel = getIndentationLevel();
		String indentationIncrement = getIndentationIncrement();
		
		if (indentationLevel >= indentations_.size()) {
			result = indentations_.get(indentations_.size() - 1);
			while (indentationLevel >= indentations_.size()) {
				result += indentationIncrement;
				indentations_.add(result);
			}
		} else {
			result = indentations_.get(indentationLevel);
		}
		
		return getBaseIndentation() + result;
	}
}
