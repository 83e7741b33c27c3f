/*
 * Represents a diary-typed data field whose only field limit is a set of full-text options held in
 * a BitSet. The options can be set either as a BitSet or as an int mask, which the DataFieldImpl
 * helpers convert, and both setters raise the inherited limitExist flag. modifyDef,
 * mergeFieldLimit and buildShadowField set one field's options from another's. equalFieldLimit,
 * equals and hashCode include the options when comparing fields.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.DiaryField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.utils.EqualsUtil;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Date;

public class DiaryFieldImpl
    extends DataFieldImpl
    implements DiaryField, Cloneable, Serializable {
  private static final long serialVersionUID = 1446166312646281227L;
  /**
   * Held by reference: the BitSet setter and getter pass the same object around, so a caller's
   * change to a fetched BitSet shows up in this field.
   */
  private BitSet fullTextOptions;
  private boolean isLong;

  public DiaryFieldImpl() {
  }

  /**
   * Goes through the mask setter, so a field built this way already has limitExist set.
   */
  public DiaryFieldImpl(int fullTextOpt) {
    setFullTextOption(fullTextOpt);
  }

  public BitSet getFullTextOption() {
    return this.fullTextOptions;
  }

  public void setFullTextOption(BitSet option) {
    this.fullTextOptions = option;
    // Any assignment counts as a limit being present, a null BitSet included.
    this.limitExist = true;
  }

  public int getFullTextOptionAsMask() {
    return super.getFullTextOptionAsMask(this.fullTextOptions);
  }

  public void setFullTextOption(int fullTextMask) {
    this.fullTextOptions = super.convertFullTextOptionFromMask(fullTextMask);
    this.limitExist = true;
  }

  public boolean isOracleLong() {
    return this.isLong;
  }

  public void setOracleLong(boolean longChar) {
    this.isLong = longChar;
  }

  public DataType getDataType() {
    return DataType.DIARY;
  }

  public void modifyDef(Field source, FieldSetCriteria criteria) {
    super.modifyDef(source, criteria);
    // Options are copied only when the criteria asks for full-text properties and the source is a
    // diary. The source's BitSet is then shared with this field, not copied.
    if ((criteria.shouldSetFTSProps()) && ((source instanceof DiaryField)))
      setFullTextOption(((DiaryField)source).getFullTextOption());
  }

  public DiaryField clone(Long extendMask, Long inheritMask)
    throws CloneNotSupportedException {
    return ((DiaryField)super.clone(extendMask, inheritMask));
  }

  public Field buildShadowField(ShadowForm.Type type, String changedBy, Date changeTime)
    throws ARException {
    Field shadowField = super.buildShadowField(type, changedBy, changeTime);
    // Every shadow type except ARCHIVE has its full-text options reset to an empty mask, so only
    // archive shadows keep the options.
    if (type != ShadowForm.Type.ARCHIVE) {
      ((DiaryField)shadowField).setFullTextOption(0);
    }

    return shadowField;
  }

  public boolean equalFieldLimit(DataField f)
  {
    // Full-text options are part of the comparison here; call the two-argument form with true to
    // leave them out.
    return equalFieldLimit(f, false);
  }

  public boolean equalFieldLimit(DataField f, boolean ignoreFullTextOption)
  {
    if (!super.equalFieldLimit(f)) {
      return false;
    }
    if (!ignoreFullTextOption){
    	// The base limit check has already passed at this point. f must be a DiaryField, or this
    	// cast throws ClassCastException.
    	DiaryField diaryField = (DiaryField)f;
    	BitSet fullTextOpt2 = diaryField.getFullTextOption();
    	if (!EqualsUtil.isBitSetEqual(this.fullTextOptions,fullTextOpt2)) {
    		return false;
    	}
	    
    	return true;
    }
    return true;
  }

  public int hashCode() {
    int prime = 31;
    int result = super.hashCode();
    // Mixes the options into the base hash, with a null BitSet counting as 0.
    result = 31 * result + ((this.fullTextOptions == null) ? 0 : this.fullTextOptions.hashCode());
    return result;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    // The exact class must match, so an instance of a subclass never equals this one, even with
    // the same limits.
    if (getClass() != obj.getClass())
      return false;
    DiaryFieldImpl other = (DiaryFieldImpl)obj;
    if (!equalFieldLimit(other)) {
      return false;
    }

    return true;
  }

  public void mergeFieldLimit(DataField otherField)
  {
    if ((this == otherField) || (!(otherField instanceof DiaryField)))
    {
      return;
    }
    DiaryField otherDiary = (DiaryField)otherField;
    BitSet otherFullTextOptions = otherDiary.getFullTextOption();

    // When this field has no options, it stores a clone of the other field's BitSet. The or()
    // below can then never change the other field's options.
    if ((otherFullTextOptions != null) && (this.fullTextOptions == null))
    {
      setFullTextOption((BitSet) otherFullTextOptions.clone());
    }
    else if (otherFullTextOptions != null)
    {
      // Otherwise the result is the union: bits {0} here and {2} there leave {0, 2}. A null on the
      // other side changes nothing.
      this.fullTextOptions.or(otherFullTextOptions);
    }
  }
}
