package com.zaldetra.arsys.domain.archive;

import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.EscalationTime;

import java.util.BitSet;
import java.util.Set;

/**
 * Settings of one archive source. The style and the type are one setting, so setting the type
 * replaces the style.
 */
public interface ArchiveSourceDef extends ArchiveInfo
{
	/**
	 * Gets the name
	 * 
	 * @return String
	 */
	public String getName();

	/**
	 * @return the ArchiveStyle
	 */
	public ArchiveStyle getArchiveStyle();

	/**
	 * @return the enable
	 */
	public boolean isArchiveEnabled();

	/**
	 * @param flag
	 *           the enable to set
	 */
	public void setArchiveEnabled(boolean flag);

	/**
	 * Gets the archive type
	 * 
	 * @return BitSet
	 */
	public BitSet getArchiveType();

	/**
	 * Gets the archive type as a bit mask
	 * 
	 * @return int
	 */
	public int getArchiveTypeAsMask();

	/**
	 * Sets the archive type
	 * 
	 * @param type
	 */
	public void setArchiveType(BitSet type);

	/**
	 * Sets the archive type from a bit mask
	 * 
	 * @param typeMask
	 */
	public void setArchiveType(int typeMask);

	/**
	 * Gets the Archive Time
	 * 
	 * @return EscalationTime
	 */
	public EscalationTime getArchiveTime();

	/**
	 * Sets the Archive Time
	 * 
	 * @param archiveTmInfo
	 */
	public void setArchiveTime(EscalationTime archiveTmInfo);

	/**
	 * Gets the Overlay Group ID
	 * 
	 * @return int
	 */
	public int getOverlayGroupId();

	/**
	 * Sets the Overlay Group ID
	 * 
	 * @param overlayGroupId
	 */
	public void setOverlayGroupId(int overlayGroupId);

	/**
	 * Gets the Qualification
	 * 
	 * @return Qualification
	 */
	public Qualification getQualification();

	/**
	 * @param qual
	 *           the Qualification
	 */
	public void setQualification(Qualification qual);

	/**
	 * @return the destination
	 */
	public String getArchiveDest();

	/**
	 * @param dest
	 *           the destination to set
	 */
	public void setArchiveDest(String dest);

	/**
	 * @return boolean
	 */
	public boolean doesArchiveToFile();

	/**
	 * @return boolean
	 */
	public boolean doesArchiveToForm();

	/**
	 * @return boolean
	 */
	public boolean doesArchiveToFormEnabled();

	/**
	 * @return boolean
	 */
	public boolean doesArchiveToFileEnabled();

	/**
	 * 
	 * @return ArchiveSourceDef
	 * @throws CloneNotSupportedException
	 * 
	 */
	public ArchiveSourceDef clone() throws CloneNotSupportedException;

	/**
	 *
	 * @param fieldIds the field Ids to be archived
	 */
	public void setSourceFieldIds(Set<Integer> fieldIds);

	/**
	 *
	 * @return the field Ids to be archived
	 */
	public Set<Integer> getSourceFieldIds();

	/**
	 * In ArchiveSourceDefImpl this field is transient, so it is null after deserialization.
	 */
	public AssociationsToFollow getAssociationsToFollow();

	public void setAssociationsToFollow(AssociationsToFollow associationsToFollow);

	/**
	 * Both age qualifier values default to 0 in ArchiveSourceDefImpl and are copied by its clone.
	 */
	int getAgeQualifierInDays();

	void setAgeQualifierInDays(int ageQualifierInDays);

	int getAgeQualifierField();

	void setAgeQualifierField(int ageQualifierField);

	/**
	 * Defaults to true in ArchiveSourceDefImpl unless a constructor sets it.
	 */
	boolean isAppearInArchivePolicy();

	void setAppearInArchivePolicy(boolean isAppearInArchivePolicy);

	/**
	 * In ArchiveSourceDefImpl this field is transient, so it reads false after deserialization.
	 */
	boolean isParentArchiveDef();

	void setParentArchiveDef(boolean isParentArchiveDef);

	public void setDescription(String description);

	public String getDescription();
}
