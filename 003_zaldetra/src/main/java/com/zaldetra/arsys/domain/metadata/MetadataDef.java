package com.zaldetra.arsys.domain.metadata;

import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.utils.ChangeableAttributeHolder;
import com.zaldetra.arsys.domain.value.DiaryListValue;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The editable definition. MetadataInfo supplies the identity and overlay bookkeeping that this
 * interface adds setters to.
 */
public interface MetadataDef extends Serializable, Cloneable, MetadataInfo {

	public static final String PARAM_NAME = "name";
	public static final String PARAM_ISENABLED = "isEnabled";
	public static final String PARAM_LASTUPDATETIME = "lastUpdateTime";
	public static final String PARAM_OWNER = "owner";
	public static final String DEFAULT_APP_VERSION_ID = "1.0";

	public abstract int getId();

	public abstract void setId(int id);

	/**
	 * Sets the name of the definition.
	 * 
	 * @param name  The name to set.
	 */
	public abstract void setName(String name);

	public abstract String getName();

	public abstract String getNewName();

	/**
	 * Defaults to null, so callers must handle null unless an implementation overrides this.
	 */
	default String getEffectiveName() {
		return null;
	}

	public abstract void setNewName(String newName);

	public abstract String getHelpText();

	public abstract void setHelpText(String helpText);

	public abstract Date getLastUpdateTime();

	public abstract void setLastUpdateTime(Date lastUpdateTime);

	public abstract String getOwner();

	public abstract void setOwner(String owner);

	public abstract String getLastChangedBy();

	public abstract void setLastChangedBy(String lastChangedBy);

	public abstract DiaryListValue getDiary();

	public abstract void setDiary(DiaryListValue diary);

	/**
	 * Merges the given diary with the existing diary of the object.
	 */
	public abstract void mergeDiary(DiaryListValue diaryFromFile);

	/**
	 * Appends the given text to diary of the object
	 */
	public abstract void appendDiaryText(String appendedText);

	public abstract SMObjectPropertyMap getServerManagedProperties();

	public abstract void setServerManagedProperties(SMObjectPropertyMap serverManagedProperties);

	public abstract void setOverlayGroupId(int overlayGroupId);

	public abstract void setOverlayGroupId(String overlayGroupId);

	/**
	 * Redeclared from MetadataInfo. The value is a set of bit flags, which isOverlayPropertySet
	 * tests and addOverlayProperty ORs into.
	 */
	@Override
	public abstract void setOverlayProperty(int overlayProperty);

	public abstract MetadataType getType();

	/**
	 * Redeclared public so callers can clone through the interface, because Object.clone is
	 * protected.
	 */
	public abstract Object clone() throws CloneNotSupportedException;

	public abstract MetadataDefLocator getMetadataDefLocator();

	public abstract ObjectPropertyMap getProperties();

	public abstract void setProperties(ObjectPropertyMap properties);

	/**
	 * One granular overlay state per attribute group: permissions, other attributes and the
	 * association list.
	 */
	public abstract GranularOverlayType getPermissionGranularOverlayType();

	public abstract GranularOverlayType getOtherGranularOverlayType();

	public abstract GranularOverlayType getAssociationListGranularOverlayType();

	public abstract boolean isSaaSAdminOnly();

	public abstract void setSaaSAdminOnly(boolean saasAdminOnly);

	/**
	 * Returns the tags (label related information) of the definition.
	 * @return List<String>
	 */
	public List<String> getTags();
	/**
	 * Replaces the existing tags.
	 * @param tags the new tags
	 */
	public void setTags(final List<String> tags);

	/**
	 * These defaults report no restriction and no support, so a definition that does not override
	 * them is never restricted.
	 */
	default boolean isOverlayOperationRestricted(
			final Long extendMask, final Long inheritMask, final MetadataSetCriteria criteria,
			final Set<String> sessionAllowedTags
	) { return false; }

	default boolean isOperationRestricted(
			final MetadataSetCriteria criteria,
			final Set<String> sessionAllowedTags,
			final MetadataDef newDef
	) { return false; }

	/**
	 * A bit mask of granular components. 0 means none are supported.
	 */
	default long getSupportedGranularComponents() { return 0L; }

	default boolean isOverlayRestrictionsSupported() { return false; }

	default boolean isOperationRestrictionsSupported() { return false; }

	default boolean isOperationRestrictionPropertySet() { return false; }

	/**
	 * A developer id kept in the object properties. It may be null.
	 */
	public abstract String getDeveloperIdProp();
	
	public abstract void setDeveloperIdProp(String developerId);

	/**
	 * Sets an internal property. 
	 * Not all definitions support internal properties. 
	 * For those that do not, it is a no-op
	 * @param isInternal value to set the property to : true/false
	 */
	public default void setInternalProp(boolean isInternal){}
	
	public abstract boolean isInternal();
	
	public abstract String getGuid();
	
	public abstract void setGuid(String guid);

	/**
	 * Visibility of the definition inside a bundle. See Scope.
	 */
	public abstract Scope getScope();

	public abstract void setScope(Scope scope);

	/**
	 * Returns the holder for property changeable
	 */
	public abstract ChangeableAttributeHolder getChangeableAttributeHolder();

	/**
	 * Sets the holder for property changeable in the appropriate properties
	 */
	public abstract void setChangeableAttributeHolder(ChangeableAttributeHolder changeableAttributeHolder);

}
