package com.zaldetra.arsys.apiext.definition;

import java.text.MessageFormat;

/**
 * This class represents a view found in a form
 *
 */
public class ViewItemData extends BaseItemData {
	
	private String form;
	private String label;
	private String locale;
	private int viewId;
	/**
	 * Holds the code set by XMLFileParser: 0 none, 1 windows, 2 web, 3 webFixedPosition, 4
	 * wireless. It stays 0 when never set.
	 */
	private int vuiType;
	
	public String getForm() {
		return form;
	}

	public String getLabel() {
		return label;
	}


	public String getLocale() {
		return locale;
	}

	public int getViewId() {
		return viewId;
	}

	public int getVuiType() {
		return vuiType;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public void setVuiType(int vuiType) {
		this.vuiType = vuiType;
	}

	/**
	 * Return the item in string format.
	 * @return View data in string format, including the label, vui type and locale
	 */
	@Override
	public String toString() {
		// A null label or locale prints as "null" inside its brackets.
		return super.toString() + MessageFormat.format("[{0}][{1}][{2}]",label,Integer.valueOf(vuiType),locale);
	}
}
