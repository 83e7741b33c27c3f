package com.zaldetra.arsys.domain.archive;

import java.util.List;

/**
 * An archive target: the form it is filled from, its name and its elements. Clone is redeclared to
 * return this type.
 */
public interface ArchiveTargetDef extends ArchiveInfo
{

	/**
	 * Gets the name of the form being archived from
	 * 
	 * @return String
	 */
	public String getSourceForm();

	/**
	 * Sets the name of the form being archived from
	 * 
	 * @param sourceFormName
	 */
	public void setSourceForm(String sourceFormName);

	/**
	 * Gets the name
	 * 
	 * @return String
	 */
	public String getName();

	/**
	 * 
	 * @return List<ArchiveTargetElement>
	 */
	public List<ArchiveTargetElement> getArchiveTargetElements();

	/**
	 * @return ArchiveTargetDef
	 * @throws CloneNotSupportedException
	 */
	public ArchiveTargetDef clone() throws CloneNotSupportedException;
}
