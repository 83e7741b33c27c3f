/*
 * Holds one archive target definition: a source form name, an optional name and an optional list
 * of archive target elements, with plain getters and setters over them. Equality and hashing use
 * all three fields, treating null safely, and clone gives a shallow copy.
 */
package com.zaldetra.arsys.domain.archive.impl;

import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetElement;

import java.util.List;

public class ArchiveTargetDefImpl implements ArchiveTargetDef {

	private static final long serialVersionUID = 3789247073868173090L;
	private String srcForm;
	private String name;
	/**
	 * Stays null unless the list constructor is used; the getter hands back the stored list
	 * itself.
	 */
	private List<ArchiveTargetElement> archiveTargetElements = null;



	public ArchiveTargetDefImpl(String name, String srcForm) {
		super();
		this.name = name;
		this.srcForm = srcForm;
	}
	
	/**
	 * Leaves name null, so getName returns null until setName is called.
	 */
	public ArchiveTargetDefImpl(String srcForm) {
		super();
		
		this.srcForm = srcForm;
	}

	/**
	 * The first argument is stored as the source form, not the name, which stays null.
	 */
	public ArchiveTargetDefImpl(String targetName,
			List<ArchiveTargetElement> archiveTargetElements) {
		super();
		this.srcForm = targetName;
		this.archiveTargetElements = archiveTargetElements;
		
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<ArchiveTargetElement> getArchiveTargetElements() {
		return archiveTargetElements;
	}

	@Override
	public String getSourceForm() {
		return srcForm;
	}

	@Override
	public void setSourceForm(String srcForm) {
		this.srcForm = srcForm;
		
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public ArchiveTargetDef clone() throws CloneNotSupportedException {
		
		// When Object.clone succeeds it copies fields one by one, so the copy shares the same
		// element list as this instance.
		return (ArchiveTargetDef)super.clone();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((archiveTargetElements == null) ? 0 : archiveTargetElements
						.hashCode());
		result = prime * result
				+ ((srcForm == null) ? 0 : srcForm.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so a subclass instance never equals an
		// ArchiveTargetDefImpl.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ArchiveTargetDefImpl other = (ArchiveTargetDefImpl) obj;
		if (archiveTargetElements == null) {
			if (other.archiveTargetElements != null) {
				return false;
			}
		} else if (!archiveTargetElements.equals(other.archiveTargetElements)) {
			return false;
		}
		if (srcForm == null) {
			if (other.srcForm != null) {
				return false;
			}
		} else if (!srcForm.equals(other.srcForm)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		return true;
	}

	

}
