/*
 * Serializable holder for a list of label and value options; the list starts empty, so getOptions
 * returns a non-null list unless setOptions(null) is called.
 */
package com.zaldetra.arsys.rx.services.chat.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionsText implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<LabelValuePair> options = new ArrayList<LabelValuePair>();

	public List<LabelValuePair> getOptions() {
		return options;
	}

	public void setOptions(List<LabelValuePair> options) {
		this.options = options;
	}

}
