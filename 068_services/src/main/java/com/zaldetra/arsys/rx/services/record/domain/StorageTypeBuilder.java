/*
 * Builds configured StorageType subclasses. Each fluent setter records one common property and
 * returns the builder. Each build method creates a new instance of its type, copies the common
 * properties through buildCommonProperties, then applies its own arguments. Properties never set
 * keep the defaults from the instance initializer, or 0 and null for id, className and
 * isIdentityField. One builder can serve many build calls; each call reads the current settings,
 * so a later setter affects only later builds.
 */
package com.zaldetra.arsys.rx.services.record.domain;

import com.zaldetra.arsys.rx.services.common.domain.DefinitionPropertyMap;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * Builder for storage type.
 * TODO It enables fluent style of creation but also allows to crate unusable object (easy to forget some field).
 *
 */
public class StorageTypeBuilder
{
    private String description;
    private int id;
    private FieldOption fieldOption;
    private String lastChangedBy;
    private Date lastUpdateTime;
    private String name;
    private String owner;
    private String version;
    private DefinitionPropertyMap definitionPropertyMap;
    private String className;
	private Boolean isIdentityField;

    {
        // These defaults apply to every builder. lastUpdateTime is taken when the builder is
        // created, not at build time. That one Date object, like the one DefinitionPropertyMap, is
        // handed to every storage type this builder produces, so changing it on one result changes
        // it on the others.
        this.description = "Default description.";
        this.lastChangedBy = "Change User";
        this.lastUpdateTime = new Date();
        this.name = "Default name.";
        this.owner = "Default owner.";
        this.version = "1";
        this.fieldOption = FieldOption.OPTIONAL;
        definitionPropertyMap = new DefinitionPropertyMap();
    }

    public StorageTypeBuilder description(final String aDescription)
    {
        this.description = aDescription;
        return this;
    }

    public StorageTypeBuilder id(final int aid)
    {
        this.id = aid;
        return this;
    }

    public StorageTypeBuilder fieldOption(final FieldOption afieldOption)
    {
        this.fieldOption = afieldOption;
        return this;
    }


    public StorageTypeBuilder lastChangedBy(final String alastChangedBy)
    {
        this.lastChangedBy = alastChangedBy;
        return this;
    }

    public StorageTypeBuilder lastUpdateTime(final Date alastUpdateTime)
    {
        this.lastUpdateTime = alastUpdateTime;
        return this;
    }

    public StorageTypeBuilder name(final String aname)
    {
        this.name = aname;
        return this;
    }

    public StorageTypeBuilder owner(final String aowner)
    {
        this.owner = aowner;
        return this;
    }

    public StorageTypeBuilder version(final String aversion)
    {
        this.version = aversion;
        return this;
    }

    public StorageTypeBuilder className(final String aclassName)
    {
        this.className = aclassName;
        return this;
    }

    public StorageTypeBuilder definitionPropertyMap(final DefinitionPropertyMap adefinitionPropertyMap)
    {
        this.definitionPropertyMap = adefinitionPropertyMap;
        return this;
    }

    /**
     * Set common properties for all the possible object builds.
     * @param storageType object which properties are set.
     */
    private void buildCommonProperties(final StorageType storageType)
    {
        // Sets all eleven shared properties on the given object, whatever its subclass. A property
        // added to the builder must be copied here too, or every build method will leave it unset.
        storageType.setDescription(this.description);
        storageType.setId(this.id);
        storageType.setLastChangedBy(this.lastChangedBy);
        storageType.setLastUpdateTime(this.lastUpdateTime);
        storageType.setName(this.name);
        storageType.setOwner(this.owner);
        storageType.setFieldOption(this.fieldOption);
        storageType.setVersion(this.version);
        storageType.setDefinitionPropertyMap(this.definitionPropertyMap);
        storageType.setFieldDefinitionClassName(this.className);
        storageType.setIdentityField(this.isIdentityField);
    }

    /**
     * Example: new StorageTypeBuilder().id(8).name("Short").buildCharacterFieldStorageType(255)
     * yields id 8, name "Short", maxLength 255, fieldOption OPTIONAL, version "1" and description
     * "Default description.".
     */
    public CharacterFieldStorageType buildCharacterFieldStorageType(final int maxLength)
    {
        CharacterFieldStorageType storageType = new CharacterFieldStorageType();
        buildCommonProperties(storageType);
        storageType.setMaxLength(maxLength);
        return storageType;
    }

    public LocalizedCharacterFieldStorageType buildLocalizedCharacterFieldStorageType(final int maxLength)
    {
        LocalizedCharacterFieldStorageType storageType = new LocalizedCharacterFieldStorageType();
        buildCommonProperties(storageType);
        storageType.setMaxLength(maxLength);
        return storageType;
    }


    /**
     * The date-only, date-time and time-only builds take no arguments beyond the common
     * properties.
     */
    public DateOnlyFieldStorageType buildDateOnlyFieldStorageType()
    {
        DateOnlyFieldStorageType storageType = new DateOnlyFieldStorageType();
        buildCommonProperties(storageType);
        return storageType;
    }


    public DateTimeFieldStorageType buildDateTimeFieldStorageType()
    {
        DateTimeFieldStorageType storageType = new DateTimeFieldStorageType();
        buildCommonProperties(storageType);
        return storageType;
    }

    /**
     * Passes the bounds, default and precision through unchecked. Nothing here tests that minValue
     * is at most maxValue or that the default lies between them, and any of the BigDecimals may be
     * null.
     */
    public DecimalFieldStorageType buildDecimalFieldStorageType(final BigDecimal defaultValue, final BigDecimal minValue,
            final BigDecimal maxValue, final int precision)
    {
        DecimalFieldStorageType storageType = new DecimalFieldStorageType();
        buildCommonProperties(storageType);
        storageType.setDefaultValue(defaultValue);
        storageType.setMaxValue(maxValue);
        storageType.setMinValue(minValue);
        storageType.setPrecision(precision);
        return storageType;
    }

    /**
     * Same pattern with int values. The arguments arrive as default, min, max while the setters
     * run default, max, min, which does not change the result.
     */
    public IntegerFieldStorageType buildIntegerFieldStorageType(final int defaultValue, final int minValue,
            final int maxValue)
    {
        IntegerFieldStorageType storageType = new IntegerFieldStorageType();
        buildCommonProperties(storageType);
        storageType.setDefaultValue(defaultValue);
        storageType.setMaxValue(maxValue);
        storageType.setMinValue(minValue);
        return storageType;
    }

    /**
     * Like the decimal build, but with primitive double bounds, so none of them can be null.
     */
    public RealFieldStorageType buildRealFieldStorageType(final double defaultValue, final double minValue,
            final double maxValue, final int precision)
    {
        RealFieldStorageType storageType = new RealFieldStorageType();
        buildCommonProperties(storageType);
        storageType.setDefaultValue(defaultValue);
        storageType.setMaxValue(maxValue);
        storageType.setMinValue(minValue);
        storageType.setPrecision(precision);
        return storageType;
    }

    /**
     * Stores the caller's map itself as the option names, replacing the empty map
     * SelectionFieldStorageType starts with. Option labels stay that empty map, and a null
     * argument leaves the names null.
     */
    public SelectionFieldStorageType buildSelectionFieldStorageType(final Map<Integer, String> optionNamesById)
    {
        SelectionFieldStorageType storageType = new SelectionFieldStorageType();
        buildCommonProperties(storageType);
        storageType.setOptionNamesById(optionNamesById);
        return storageType;
    }

    public TimeOnlyFieldStorageType buildTimeOnlyFieldStorageType()
    {
        TimeOnlyFieldStorageType storageType = new TimeOnlyFieldStorageType();
        buildCommonProperties(storageType);
        return storageType;
    }

    /**
     * Sets the attachment size limit and the searchable flag after the common properties.
     */
    public AttachmentFieldStorageType buildAttachmentFieldStorageType(final int maxSize, final boolean searchable)
    {
        AttachmentFieldStorageType storageType = new AttachmentFieldStorageType();
        buildCommonProperties(storageType);
        storageType.setMaxSize(maxSize);
        storageType.setSearchable(searchable);
        return storageType;
    }


    /**
     * Stores subType as given, without any range check.
     */
    public ListFieldStorageType buildListFieldStorageType(final int subType)
    {
        ListFieldStorageType storageType = new ListFieldStorageType();
        buildCommonProperties(storageType);
        storageType.setSubType(subType);
        return storageType;
    }
}
