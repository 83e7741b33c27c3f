package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.ApplicationForm;

/**
 * A form of an application container: its name, the view the application opens it in, and
 * whether it is the application's primary form.
 */
public class ApplicationFormImpl implements ApplicationForm {
	/** Serial Version */
	private static final long serialVersionUID = 3619584067286815442L;

	/**
	 * Name of the form.
	 */
	private String formName;

	/**
	 * Name of the view (VUI) of the form, or null when none is given.
	 */
	private String viewName;

	/**
	 * True for the primary form of the application.
	 */
	private boolean primaryForm;

	/**
	 * A constructor.
	 *
	 * @param formName Name of the form.
	 * @param viewName Name of the view, may be null.
	 * @param primaryForm True for the primary form of the application.
	 */
	public ApplicationFormImpl(String formName, String viewName, boolean primaryForm) {
		this.formName = formName;
		this.viewName = viewName;
		this.primaryForm = primaryForm;
	}

	@Override
	public String getFormName() {
		return this.formName;
	}

	@Override
	public void setFormName(String formName, boolean primaryForm) {
		this.formName = formName;
		this.primaryForm = primaryForm;
	}

	@Override
	public String getViewName() {
		return this.viewName;
	}

	@Override
	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	@Override
	public boolean isPrimaryForm() {
		return this.primaryForm;
	}

	/**
	 * All members are immutable or primitive, so the shallow copy is a full one.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * The form name and the primary flag identify the entry. The view is left out, because the
	 * container sets it after the form has been added to its set.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((formName == null) ? 0 : formName.hashCode());
		result = prime * result + (primaryForm ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ApplicationFormImpl other = (ApplicationFormImpl) obj;
		if (formName == null) {
			if (other.formName != null) {
				return false;
			}
		} else if (!formName.equals(other.formName)) {
			return false;
		}
		if (primaryForm != other.primaryForm) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "ApplicationForm [formName=" + formName + ", viewName=" + viewName + ", primaryForm=" + primaryForm + "]";
	}
}
