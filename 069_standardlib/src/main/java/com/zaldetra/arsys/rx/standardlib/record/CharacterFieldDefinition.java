/*
 * Describes a character field and converts it to and from CharacterFieldStorageType. The
 * storage-type constructor copies every character setting into the definition: maximum length,
 * default value, search and named-list definitions, encryption and hashing flags, and association
 * GUID. buildStorageType copies them back into a new storage type. The exception is fields 179 and
 * 379, whose length is forced during that conversion.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.CharacterFieldStorageType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SearchDefinition;

public class CharacterFieldDefinition extends FieldDefinition<CharacterFieldStorageType> {
    /**
     * The 254 default only holds for objects built with the protected no-arg constructor, because
     * the storage-type constructor overwrites it.
     */
    private int maxLength = 254;
    private String defaultValue;

    private SearchDefinition searchDefinition;
    private String namedListDefinition;
    private boolean shouldPersistEncrypted;
    /**
     * The encryption and hashing flags are stored independently. Nothing here stops both from
     * being true at once.
     */
    private boolean shouldPersistHashed;

    private String associationGuid;

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Copies each setting through its setter, so a subclass that overrides a setter also sees
     * these initial values.
     */
    public CharacterFieldDefinition(CharacterFieldStorageType storageType) {
        super(storageType);
        this.setMaxLength(storageType.getMaxLength());
        this.setDefaultValue(storageType.getDefaultValue());
        this.setSearchDefinition(storageType.getSearchDefinition());
        this.setNamedListDefinition(storageType.getNamedListDefinition());
        this.setShouldPersistEncrypted(storageType.getShouldPersistEncrypted());
        this.setShouldPersistHashed(storageType.getShouldPersistHashed());
        this.setAssociationGuid(storageType.getAssociationGuid());
    }

    /**
     * Leaves maxLength at 254, the two flags false and the other fields null.
     */
    protected CharacterFieldDefinition() {
    }

    @Override
    public CharacterFieldStorageType buildStorageType() {
        CharacterFieldStorageType storageType = new CharacterFieldStorageType();
        // Copying to a local variable lets the override below change only the built storage type.
        // For example, field 179 with maxLength 500 produces a storage length of 128, while
        // getMaxLength() on the definition still returns 500.
        int maxLength = this.getMaxLength();
        if (getId() == 179 || getId() == 379) {
            // fields 179 and 379 always use a fixed length of 128
            maxLength = 128;
        }
        storageType.setMaxLength(maxLength);
        storageType.setDefaultValue(this.getDefaultValue());
        storageType.setSearchDefinition(this.getSearchDefinition());
        storageType.setNamedListDefinition(this.getNamedListDefinition());
        storageType.setShouldPersistEncrypted(this.getShouldPersistEncrypted());
        storageType.setAssociationGuid(this.getAssociationGuid());
        storageType.setShouldPersistHashed(this.getShouldPersistHashed());

        // Runs after the character-specific values are set, passing the same storage instance to
        // the base class before it is returned.
        super.buildStorageType(storageType);
        return storageType;
    }

    public void setSearchDefinition(SearchDefinition searchDefinition) {
        this.searchDefinition = searchDefinition;
    }

    public SearchDefinition getSearchDefinition() {
        return searchDefinition;
    }

    public String getNamedListDefinition() {
        return namedListDefinition;
    }

    public void setNamedListDefinition(String namedListDefinition) {
        this.namedListDefinition = namedListDefinition;
    }

    public boolean getShouldPersistEncrypted() {
        return shouldPersistEncrypted;
    }

    public void setShouldPersistEncrypted(boolean shouldPersistEncrypted) {
        this.shouldPersistEncrypted = shouldPersistEncrypted;
    }

    public boolean getShouldPersistHashed() {
        return shouldPersistHashed;
    }

    public void setShouldPersistHashed(boolean shouldPersistHashed) {
        this.shouldPersistHashed = shouldPersistHashed;
    }

    public String getAssociationGuid() {
        return associationGuid;
    }

    public void setAssociationGuid(String associationGuid) {
        this.associationGuid = associationGuid;
    }
}
