/*
 * Keeps one archive definition for a source: enable flag, destination name, qualification, style,
 * escalation time, field ids, associations, and age qualifier and policy settings. The style is
 * the only store of the archive type. Both type setters replace it with a new ArchiveStyle, and
 * the type getters and file or form checks read back through it, so they need a non-null style.
 * The enabled checks combine the flag with the style's target bits. clone builds on a shallow copy
 * and renews style, qualification and time, while equals and hashCode look at a fixed subset of
 * the fields.
 */
package com.zaldetra.arsys.domain.archive.impl;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveStyle;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.EscalationTime;

import java.util.BitSet;
import java.util.Set;

public class ArchiveSourceDefImpl implements ArchiveSourceDef
{

	/**
	 * Fixed stream id for Java serialization of this class.
	 */
	private static final long serialVersionUID = 2560206478576874684L;

	private boolean enable;

	private String destination;

	private Qualification query;

	private String description;

	private String name;

	private int overlayGroupId = 0;

	private ArchiveStyle archiveStyle;

	private EscalationTime archiveTime;

	private Set<Integer> sourceFieldIds;

	/**
	 * Transient: Java serialization skips it, so a deserialized copy has null here.
	 */
	private transient AssociationsToFollow associationsToFollow;

	/**
	 * Transient as well, so a deserialized copy reads false whatever was set.
	 */
	private transient boolean parentArchiveDef = false;

	/**
	 * Both age settings default to 0 and change only through the last two constructors or their
	 * setters.
	 */
	private int ageQualifierInDays = 0;

	private int ageQualifierField = 0;

	/**
	 * Defaults to true; only the constructor taking it or the setter changes it.
	 */
	private boolean appearInArchivePolicy = true;

	/**
	 * Base constructor; every other argument constructor chains to it, and field ids and
	 * associations stay null unless the caller sets them.
	 */
	public ArchiveSourceDefImpl(final boolean enable, final String name, final String archiveTarget,
			final ArchiveStyle archiveStyle, final EscalationTime archiveTime, final Qualification qualification)
	{
		this.enable = enable;
		this.name = name;
		this.destination = archiveTarget;
		this.archiveStyle = archiveStyle;
		this.archiveTime = archiveTime;
		this.query = qualification;
	}

	/**
	 * The field id set and associations are stored as passed, not copied.
	 */
	public ArchiveSourceDefImpl(final boolean enable, final String name, final String archiveTarget,
			final ArchiveStyle archiveStyle, final EscalationTime archiveTime, final Qualification qualification,
			final Set<Integer> fieldIds, final AssociationsToFollow associationsToFollow)
	{
		this(enable, name, archiveTarget, archiveStyle, archiveTime, qualification);
		this.sourceFieldIds = fieldIds;
		this.associationsToFollow = associationsToFollow;
	}

	public ArchiveSourceDefImpl(final boolean enable, final String name, final String archiveTarget,
			final ArchiveStyle archiveStyle, final EscalationTime archiveTime, final Qualification qualification,
			final Set<Integer> fieldIds, final AssociationsToFollow associationsToFollow, final int ageQualifierInDays, final int ageQualifierField)
	{
		this(enable, name, archiveTarget, archiveStyle, archiveTime, qualification, fieldIds, associationsToFollow);

		this.ageQualifierInDays = ageQualifierInDays;
		this.ageQualifierField = ageQualifierField;
	}

	/**
	 * Sets age, policy and description settings but leaves field ids and associations null.
	 */
	public ArchiveSourceDefImpl(final boolean enable, final String name, final String archiveTarget,
			final ArchiveStyle archiveStyle, final EscalationTime archiveTime, final Qualification qualification,
			final int ageQualifierInDays, final int ageQualifierField, final boolean appearInArchivePolicy, final String description)
	{
		this(enable, name, archiveTarget, archiveStyle, archiveTime, qualification);

		this.ageQualifierInDays = ageQualifierInDays;
		this.ageQualifierField = ageQualifierField;
		this.appearInArchivePolicy = appearInArchivePolicy;
		this.description = description;
	}

	/**
	 * Leaves every reference, the style included, null, so setArchiveType must run before the
	 * style-based getters and target checks, which otherwise throw NullPointerException.
	 */
	public ArchiveSourceDefImpl()
	{

	}

	/**
	 * 
	 * @return String
	 */
	@Override
	public String getName()
	{
		return this.name;
	}

	/**
	 * @param name
	 *           the name
	 */
	public void setName(final String name)
	{
		this.name = name;
	}

	/**
	 * Gets the Overlay Group Id
	 * 
	 * @return int
	 */
	@Override
	public int getOverlayGroupId()
	{
		return this.overlayGroupId;
	}

	/**
	 * @param overlayGroupId
	 *           the overlayGroupId to set
	 */
	@Override
	public void setOverlayGroupId(final int overlayGroupId)
	{
		this.overlayGroupId = overlayGroupId;
	}

	/**
	 * @return boolean
	 */
	@Override
	public boolean doesArchiveToFile()
	{
		// Delegates to the style: true when the XML or ARX file bit is set.
		return this.archiveStyle.isFileTarget();
	}

	/**
	 * @return boolean
	 */
	@Override
	public boolean doesArchiveToForm()
	{
		return this.archiveStyle.isFormTarget();
	}

	/**
	 * @return boolean
	 */
	@Override
	public boolean doesArchiveToFormEnabled()
	{
		// Example: enabled with only the FORM bit set gives true; disabled always gives false,
		// whatever the bits.
		return this.enable && this.doesArchiveToForm();
	}

	/**
	 * @return boolean
	 */
	@Override
	public boolean doesArchiveToFileEnabled()
	{
		return this.enable && this.doesArchiveToFile();
	}

	/**
	 * @return EscalationTime
	 */
	@Override
	public EscalationTime getArchiveTime()
	{
		return this.archiveTime;
	}

	/**
	 * @param archiveTmInfo
	 *           the archiveTime to set
	 */
	@Override
	public void setArchiveTime(final EscalationTime archiveTmInfo)
	{
		this.archiveTime = archiveTmInfo;
	}

	/**
	 * Gets the archive style of the archive being used
	 * 
	 * @return ArchiveStyle
	 */
	@Override
	public ArchiveStyle getArchiveStyle()
	{
		return this.archiveStyle;
	}

	/**
	 * Gets the archive type of the archive being used
	 * 
	 * @return BitSet
	 */
	@Override
	public BitSet getArchiveType()
	{
		// Returns the BitSet held by the style itself, not a copy.
		return this.archiveStyle.getArchiveType();
	}

	/**
	 * Gets the archive type of the archive being used as a bit mask
	 * 
	 * @return int
	 */
	@Override
	public int getArchiveTypeAsMask()
	{
		// Only the known bit indexes count: bits 1, 2 and 4 give 2 + 4 = 6, with bit 4 dropped.
		return this.archiveStyle.getArchiveTypeAsMask();
	}

	/**
	 * Sets the archive type
	 * 
	 * @param type
	 */
	@Override
	public void setArchiveType(final BitSet type)
	{
		// A new style recomputes the style value and excluded types from these bits. Bits 0 and 1,
		// for example, give ARCHIVE_TRANSFER_TO_FORM, and bit 1 alone gives ARCHIVE_PURGE.
		this.archiveStyle = new ArchiveStyle(type);
	}

	/**
	 * Sets the archive type
	 * 
	 * @param typeMask
	 */
	@Override
	public void setArchiveType(final int typeMask)
	{
		// The mask goes through Util.toBitSet before the style is built, as with the BitSet
		// setter.
		this.archiveStyle = new ArchiveStyle(typeMask);
	}

	/**
	 * Gets the qualification
	 * 
	 * @return Qualification
	 */
	@Override
	public Qualification getQualification()
	{
		return this.query;
	}

	/**
	 * @param qual
	 *            the qualification to set
	 */
	@Override
	public void setQualification(final Qualification qual)
	{
		this.query = qual;
	}

	/**
	 * @return the enable
	 */
	@Override
	public boolean isArchiveEnabled()
	{
		return this.enable;
	}

	/**
	 * @param flag
	 *            the enable to set
	 */
	@Override
	public void setArchiveEnabled(final boolean flag)
	{
		this.enable = flag;
	}

	/**
	 * @return the destination
	 */
	@Override
	public String getArchiveDest()
	{
		return this.destination;
	}

	/**
	 * @param dest
	 *            the destination to set
	 */
	@Override
	public void setArchiveDest(final String dest)
	{
		this.destination = dest;
	}

	@Override
	public int getAgeQualifierInDays()
	{
		return this.ageQualifierInDays;
	}

	@Override
	public void setAgeQualifierInDays(final int ageQualifierInDays)
	{
		this.ageQualifierInDays = ageQualifierInDays;
	}

	@Override
	public int getAgeQualifierField()
	{
		return this.ageQualifierField;
	}

	@Override
	public void setAgeQualifierField(final int ageQualifierField)
	{
		this.ageQualifierField = ageQualifierField;
	}

	/**
	 * Starts from the shallow Object.clone copy, allowed because the interface extends Cloneable.
	 */
	@Override
	public ArchiveSourceDef clone() throws CloneNotSupportedException
	{
		ArchiveSourceDef obj = (ArchiveSourceDef) super.clone();
		if (this.archiveStyle != null)
		{
			// The new style wraps the same BitSet instance, so the two definitions share those
			// bits.
			obj.setArchiveType(this.archiveStyle.getArchiveType());
		}

		if (this.query != null)
		{
			// Qualification and escalation time get their own clones; field ids and associations
			// stay shared with the original.
			obj.setQualification((Qualification) this.query.clone());
		}

		if (this.archiveTime != null)
		{
			obj.setArchiveTime(this.archiveTime.clone());
		}

		obj.setAgeQualifierInDays(ageQualifierInDays);
		obj.setAgeQualifierField(ageQualifierField);
		obj.setDescription(description);

		return obj;
	}

	/**
	 * Combines the fields equals compares except overlayGroupId, so equal objects still get equal
	 * hashes.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;

		result = prime * result + ((this.archiveStyle == null) ? 0 : this.archiveStyle.hashCode());
		result = prime * result + ((this.archiveTime == null) ? 0 : this.archiveTime.hashCode());
		result = prime * result + ((this.destination == null) ? 0 : this.destination.hashCode());
		// 1231 and 1237 are the constants Boolean.hashCode uses for true and false.
		result = prime * result + (this.enable ? 1231 : 1237);
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		result = prime * result + ((this.query == null) ? 0 : this.query.hashCode());
		result = prime * result + this.ageQualifierInDays;
		result = prime * result + this.ageQualifierField;
		result = prime * result + ((this.description == null) ? 0 : this.description.hashCode());
		return result;
	}

	/**
	 * Requires the exact same class, then compares overlay group, style, time, destination, enable
	 * flag, name, qualification, age settings and description. Field ids, associations, the parent
	 * flag and the policy flag take no part.
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (obj == null)
		{
			return false;
		}

		if (this.getClass() != obj.getClass())
		{
			return false;
		}

		final ArchiveSourceDefImpl other = (ArchiveSourceDefImpl) obj;
		if (this.overlayGroupId != other.overlayGroupId)
		{
			return false;
		}

		// Style equality rests on the archive type bits alone.
		if (this.archiveStyle == null)
		{
			if (other.archiveStyle != null)
			{
				return false;
			}
		}
		else if (!this.archiveStyle.equals(other.archiveStyle))
		{
			return false;
		}

		if (this.archiveTime == null)
		{
			if (other.archiveTime != null)
			{
				return false;
			}
		}
		else if (!this.archiveTime.equals(other.archiveTime))
		{
			return false;
		}
		if (this.destination == null)
		{
			if (other.destination != null)
			{
				return false;
			}
		}
		else if (!this.destination.equals(other.destination))
		{
			return false;
		}
		if (this.enable != other.enable)
		{
			return false;
		}
		if (this.name == null)
		{
			if (other.name != null)
			{
				return false;
			}
		}
		else if (!this.name.equals(other.name))
		{
			return false;
		}
		if (this.query == null)
		{
			if (other.query != null)
			{
				return false;
			}
		}
		else if (!this.query.equals(other.query))
		{
			return false;
		}
		if (this.ageQualifierInDays != other.ageQualifierInDays)
		{
			return false;
		}
		if (this.ageQualifierField != other.ageQualifierField)
		{
			return false;
		}
		if (this.description == null)
		{
			if (other.description != null)
			{
				return false;
			}
		}
		else if (!this.description.equals(other.description))
		{
			return false;
		}

		return true;
	}

	/**
	 * Lists only enable, destination, name, overlay group and description.
	 */
	@Override
	public String toString()
	{
		return "ArchiveSourceDefImpl [enable=" + this.enable + ", destination=" + this.destination + ", name=" + this.name
				+ ", overlayGroupId=" + this.overlayGroupId + ", description=" + this.description + "]";
	}

	/**
	 * Null unless given to the second or third constructor or set here.
	 */
	@Override
	public Set<Integer> getSourceFieldIds()
	{
		return this.sourceFieldIds;
	}

	@Override
	public void setSourceFieldIds(Set<Integer> sourceFieldIds)
	{
		this.sourceFieldIds = sourceFieldIds;
	}

	/**
	 * Also null for objects built by the first or fourth constructor or the no-arg one.
	 */
	@Override
	public AssociationsToFollow getAssociationsToFollow()
	{
		return this.associationsToFollow;
	}

	@Override
	public void setAssociationsToFollow(AssociationsToFollow associationsToFollow)
	{
		this.associationsToFollow = associationsToFollow;
	}

	@Override
	public boolean isAppearInArchivePolicy()
	{
		return this.appearInArchivePolicy;
	}

	@Override
	public void setAppearInArchivePolicy(final boolean enable)
	{
		this.appearInArchivePolicy = enable;
	}

	/**
	 * Set only through this setter; no constructor touches it.
	 */
	@Override
	public boolean isParentArchiveDef()
	{
		return this.parentArchiveDef;
	}

	@Override
	public void setParentArchiveDef(boolean parentArchiveDef)
	{
		this.parentArchiveDef = parentArchiveDef;
	}

	@Override
	public String getDescription()
	{
		return this.description;
	}

	@Override
	public void setDescription(final String description)
	{
		this.description = description;
	}
}
