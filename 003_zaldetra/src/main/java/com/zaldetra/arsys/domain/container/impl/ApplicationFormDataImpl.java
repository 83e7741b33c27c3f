package com.zaldetra.arsys.domain.container.impl;

import com.zaldetra.arsys.domain.container.ApplicationFormData;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a form that an application carries with it: the form, the qualification choosing
 * the entries, and how they merge on import (the fields matched and the import option).
 */
public class ApplicationFormDataImpl implements ApplicationFormData {
	/** Serial Version */
	private static final long serialVersionUID = -7752390184561038871L;

	/**
	 * Name of the form.
	 */
	private String formName;

	/**
	 * Qualification selecting the entries, or null for all.
	 */
	private String qualification;

	/**
	 * Ids of the fields matched on import, or null.
	 */
	private List<Integer> importMatchFieldIds;

	/**
	 * The import (merge) option, or null when none is given.
	 */
	private Integer importOption;

	/**
	 * A constructor.
	 *
	 * @param formName Name of the form.
	 * @param qualification Qualification selecting the entries, may be null.
	 * @param importMatchFieldIds Ids of the fields matched on import, stored as given, may be null.
	 * @param importOption The import option, may be null.
	 */
	public ApplicationFormDataImpl(String formName, String qualification, List<Integer> importMatchFieldIds, Integer importOption) {
		this.formName = formName;
		this.qualification = qualification;
		this.importMatchFieldIds = importMatchFieldIds;
		this.importOption = importOption;
	}

	@Override
	public String getFormName() {
		return this.formName;
	}

	@Override
	public void setFormName(String formName) {
		this.formName = formName;
	}

	@Override
	public String getQualification() {
		return this.qualification;
	}

	@Override
	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	@Override
	public List<Integer> getImportMatchFieldIds() {
		return this.importMatchFieldIds;
	}

	@Override
	public void setImportMatchFieldIds(List<Integer> importMatchFieldIds) {
		this.importMatchFieldIds = importMatchFieldIds;
	}

	@Override
	public Integer getImportOption() {
		return this.importOption;
	}

	@Override
	public void setImportOption(Integer importOption) {
		this.importOption = importOption;
	}

	/**
	 * The id list is copied, so the clone can be changed on its own.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		ApplicationFormDataImpl ret = (ApplicationFormDataImpl) super.clone();
		if (this.importMatchFieldIds != null) {
			ret.importMatchFieldIds = new ArrayList<Integer>(this.importMatchFieldIds);
		}
		return ret;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((formName == null) ? 0 : formName.hashCode());
		result = prime * result + ((qualification == null) ? 0 : qualification.hashCode());
		result = prime * result + ((importMatchFieldIds == null) ? 0 : importMatchFieldIds.hashCode());
		result = prime * result + ((importOption == null) ? 0 : importOption.hashCode());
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
		ApplicationFormDataImpl other = (ApplicationFormDataImpl) obj;
		if (formName == null ? other.formName != null : !formName.equals(other.formName)) {
			return false;
		}
		if (qualification == null ? other.qualification != null : !qualification.equals(other.qualification)) {
			return false;
		}
		if (importMatchFieldIds == null ? other.importMatchFieldIds != null : !importMatchFieldIds.equals(other.importMatchFieldIds)) {
			return false;
		}
		if (importOption == null ? other.importOption != null : !importOption.equals(other.importOption)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "ApplicationFormData [formName=" + formName + ", qualification=" + qualification + ", importMatchFieldIds="
				+ importMatchFieldIds + ", importOption=" + importOption + "]";
	}
}

