/*
 * Implements an attachment data field with three limits: a maximum size, an attachment type and
 * full-text options held as a BitSet. The size, type and BitSet setters also set the inherited
 * limitExist flag. The int-mask setter instead converts through a parent helper and leaves the
 * flag alone. On top of these limits the field copies limits from a source field, builds shadow
 * copies, rejects values over the size limit, compares limits and merges another field's limits
 * into its own.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.AttachmentField;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Date;

public class AttachmentFieldImpl extends DataFieldImpl implements AttachmentField, Cloneable, Serializable {
    private static final long serialVersionUID = -5143375384895833988L;
    
    private int maxSize;
    private AttachmentType attachType;
    private BitSet fullTextOptions;
    
    public AttachmentFieldImpl() {
        super();
    }

    /**
     * Assigns through the setters, so limitExist ends up true. The parent helper converts the int
     * option into a BitSet.
     */
    public AttachmentFieldImpl(int maxSize, AttachmentType attachType,
            int fullTextOption) {
        super();
        setMaxSize(maxSize);
        setAttachType(attachType);
        setFullTextOption(fullTextOption);
    }

    @Override
    public int getFieldType() {
        return 128;
    }

    @Override
    public DataType getDataType() {
        return DataType.ATTACHMENT;
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public void setMaxSize(int max) {
        // Zero or a negative size is stored as given. checkValueAgainstFieldLimit treats any size
        // of zero or less as no limit.
        maxSize = max;
        limitExist = true;
    }

    @Override
    public AttachmentType getAttachType() {
        return attachType;
    }

    @Override
    public void setAttachType(AttachmentType type) {
        attachType = type;
        limitExist = true;
    }

    @Override
    public BitSet getFullTextOption() {
        // Returns the stored BitSet itself, so a caller that changes it changes this field's
        // options. It is null until an option is set.
        return fullTextOptions;
    }

    @Override
    public void setFullTextOption(BitSet option) {
        fullTextOptions = option;
        limitExist = true;
    }

    @Override
    public int getFullTextOptionAsMask() {
        return super.getFullTextOptionAsMask(fullTextOptions);
    }

    @Override
    public void setFullTextOption(int fullTextMask) {
        // Unlike the BitSet setter, this one does not set limitExist.
        fullTextOptions = super.convertFullTextOptionFromMask(fullTextMask);
    }    

    @Override
    public void modifyDef(Field sourceField, FieldSetCriteria criteria) {
        // Base-class properties are copied first. The attachment limits are copied only when the
        // source is also an attachment field and the criteria ask for them: size and type under
        // the field-limit flag, options under the full-text flag.
        super.modifyDef(sourceField, criteria);
        if ( sourceField instanceof AttachmentField ) {
            AttachmentField source = (AttachmentField)sourceField;
            if ( criteria.shouldSetFieldLimit() ) {
                setMaxSize( source.getMaxSize() );
                setAttachType( source.getAttachType() );
            }
            
            if ( criteria.shouldSetFTSProps() ) {
                setFullTextOption( source.getFullTextOption() );
            }
        }
    }

    

    @Override
    public AttachmentField clone(Long extendMask, Long inheritMask)
    throws CloneNotSupportedException {
        // Narrows the parent's clone to AttachmentField and passes both masks through unchanged.
        return (AttachmentField) super.clone(extendMask, inheritMask);
    }

    @Override
    public Field buildShadowField(final ShadowForm.Type archiveType, final String user, final Date timestamp) throws ARException {
        Field newShadow = super.buildShadowField(archiveType, user, timestamp);
        // For every shadow type other than ARCHIVE, the copy's full-text options are cleared to
        // mask 0. An ARCHIVE copy keeps whatever options the parent's build gave it.
        if (archiveType != ShadowForm.Type.ARCHIVE) {
            ((AttachmentField) newShadow).setFullTextOption(0);
        }
        return newShadow;
    }

    @Override
    public void checkValueAgainstFieldLimit(Value v) throws ARException {
        // check length value if data limit present
        if ((v != null) && (v.getValue() != null) && (v.getDataType() == this.getDataType())) {
            // Only a non-null value of this field's attachment data type reaches this cast; any
            // other value passes without a check.
            AttachmentValue attVal = (AttachmentValue) v.getValue();
            // Compares the original size, and a limit of zero or less never throws. With maxSize
            // 1000, a 1500-byte attachment throws ARException naming the form and field. With
            // maxSize 0, nothing is thrown.
            if ((maxSize > 0) && (attVal.getOriginalSize() > maxSize)) {
                StringBuilder appMsg = new StringBuilder();
                appMsg.append("for ").append(this.getFormattedFormAndFieldId())
                .append(" Maximum allowed attachment size is: ")
                .append(maxSize).append(" bytes");
                throw new ARException(2, 306, appMsg.toString());
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Requires the exact same class, so an instance of a subclass never equals this one.
        if (getClass() != obj.getClass())
            return false;
        AttachmentFieldImpl other = (AttachmentFieldImpl) obj;
        // Past the parent check, equality rests only on the limits, full-text options included.
        if (!this.equalFieldLimit(other))
            return false;
        return true;
    }

    /**
     * Compares the field limits, including the full text options.
     */
    @Override
    public boolean equalFieldLimit(DataField f) {
        // Passes ignoreFullTextOption as false, so the options count in the comparison.
        return this.equalFieldLimit(f,false);         
    }

    /**
     * Compares the field limits.
     * 
     * Looks for equality of DataFieldImpl, MaxSize and AttachType
     * and optionally considers fullTextOptions during the comparison.
     * 
     * @param f field to compare with
     * @param ignoreFullTextOption true to skip the full text options
     */
    @Override
    public boolean equalFieldLimit(DataField f, boolean ignoreFullTextOption) {        
        if (!super.equalFieldLimit(f)) return false;
        
        // Precondition: f must be an AttachmentField, because this cast has no type test of its
        // own.
        AttachmentField other = ((AttachmentField) f);
        
        // Attachment types are compared by reference with !=.
        if ((attachType != other.getAttachType()))
            return false;

        if (!ignoreFullTextOption) {
            // A null option set matches only another null. Otherwise both sides are compared as
            // int masks, so two distinct BitSets holding the same bits are equal.
            if (fullTextOptions == null) {
                if (other.getFullTextOption() != null)
                    return false;
            } else if (getFullTextOptionAsMask() != other.getFullTextOptionAsMask())
                return false;
            
        }

        if (maxSize != other.getMaxSize())
            return false;
        
        return true;
    }    

    /**
     * Method to merge over other field's limits into this one, 
     * used to merge different representations of shared 
     * field items.
     * 
     * @param otherField field whose limits are merged in
     */
    @Override
    public void mergeFieldLimit(final DataField otherField) {
        // Merging a field with itself changes nothing, and a field that is not an attachment field
        // is ignored.
        if (this == otherField) {
            // do nothing, this means we are the current representation.
        } else if ((otherField instanceof AttachmentField)) {
            AttachmentField otherAttach = (AttachmentField) otherField;
            
            int otherMaxSize = otherAttach.getMaxSize();
            // The larger size wins, and zero from the other field means no limit and wins
            // outright. So 100 merged with 200 becomes 200, and 100 merged with 0 becomes 0. 0
            // merged with 200 stays 0, because this side's zero already means no limit.
            if (((maxSize > 0) && (otherMaxSize > maxSize)) || (otherMaxSize == 0)) {
                this.setMaxSize(otherMaxSize);
            }
            
            BitSet otherFullTextOptions = otherAttach.getFullTextOption();
            // With no options of its own, this field adopts a copy of the other field's BitSet;
            // otherwise the other bits are added into this set in place.
            if((otherFullTextOptions != null) && (fullTextOptions == null)) {
                // Cloning keeps later or() calls on this field from changing the other field's
                // set.
                this.setFullTextOption((BitSet) otherFullTextOptions.clone());
            } else if (otherFullTextOptions != null) {
                // Forms the union, so an option set on either field stays set; e.g. {1} merged
                // with {2,5} gives {1,2,5}. This in-place change does not touch limitExist.
                fullTextOptions.or(otherFullTextOptions);
            }
        }
    }
}
