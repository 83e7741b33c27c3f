package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DisplayFieldMapping;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.RegularFieldMapping;
import com.zaldetra.arsys.domain.field.impl.DisplayFieldMappingImpl;
import com.zaldetra.arsys.domain.form.DisplayOnlyForm;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.IndexInfo;
import com.zaldetra.arsys.domain.form.ShadowForm;
import com.zaldetra.arsys.domain.form.SortInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Class to represent Display Only Form description.
 *
 */
public class DisplayOnlyFormImpl extends FormImpl implements DisplayOnlyForm, Cloneable, Serializable {

  /**
   * The Constant serialVersionUID.
   */
  private static final long serialVersionUID = -458229126637549819L;

  /**
   * @see com.zaldetra.arsys.domain.form.Form#getFormType()
   */
  @Override
  public Form.FormType getFormType() {
    return Form.FormType.DISPLAY_ONLY;
  }

  /**
   * @see com.zaldetra.arsys.domain.form.BaseForm#addField(com.zaldetra.arsys.domain.field.Field)
   *
   * @param field
   */
  @Override
  public void addField(Field field) {
    // Any ARException from the add is discarded, so this overload never reports a failure to its
    // caller.
    try {
      addField(field, new DisplayFieldMappingImpl());
    } catch (ARException e) {
    }
  }

  /**
   * @see com.zaldetra.arsys.domain.form.BaseForm#addField(com.zaldetra.arsys.domain.field.Field, com.zaldetra.arsys.domain.field.FieldMapping)
   *
   * @param field
   * @param mapping
   * @throws ARException
   */
  @Override
  public void addField(Field field, FieldMapping mapping) throws ARException {
    addField(field, mapping, true);
  }

  /**
   * Adds the field; a regular field mapping is replaced by a display field mapping, other
   * non-display mappings are rejected.
   *
   * @param field
   * @param mapping
   * @param updateTableField
   * @throws ARException
   */
  @Override
  public void addField(Field field, FieldMapping mapping, boolean updateTableField) throws ARException {
    // A display mapping is kept as it is. A regular mapping is swapped for a fresh display
    // mapping, and any other mapping type is rejected. A null mapping is passed to the superclass
    // unchanged.
    if (mapping != null) {
      if (mapping instanceof DisplayFieldMapping) {
        super.addField(field, mapping, updateTableField);
      } else if (mapping instanceof RegularFieldMapping) {
        super.addField(field, new DisplayFieldMappingImpl(), updateTableField);
      } else {
        // The field name is read here, so a null field fails before the exception is built.
        throw new ARException(2, 273, field.getName());
      }
    } else {
      super.addField(field, mapping, updateTableField);
    }
  }

  /**
   * @see com.zaldetra.arsys.domain.form.Form#getSupportedGranularComponents()
   */
  @Override
  public long getSupportedGranularComponents() {
    // bit mask of the granular components supported by display only forms
    return 9L;
  }

  /**
   * This method is to clone the DisplayOnlyFormImpl object.
   *
   * @return the cloned clone object.
   * @throws CloneNotSupportedException
   */
  @Override
  public DisplayOnlyForm clone() throws CloneNotSupportedException {
    // Null masks are passed on to the two-argument clone.
    return clone(null, null);
  }

  /**
   * @see com.zaldetra.arsys.domain.form.Form#clone(java.lang.Long, java.lang.Long)
   *
   * @param extendMask
   * @param inheritMask
   * @throws CloneNotSupportedException
   */
  @Override
  public DisplayOnlyForm clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
    // The cast holds only while the superclass clone returns an instance of this runtime class.
    return (DisplayOnlyForm) super.clone(extendMask, inheritMask);
  }

  /**
   * To set EntryListField info. Ignored for display only forms.
   *
   * @param entryListFields List of EntryListFieldInfo.
   */
  @Override
  public void setEntryListFieldInfos(List<EntryListFieldInfo> entryListFields) {
    // Display only forms keep no entry list, index or sort settings, so these setters drop their
    // input.
    return;
  }

  /**
   * To set IndexInfo. Ignored for display only forms.
   *
   * @param indexes List of IndexInfo.
   */
  @Override
  public void setIndexInfos(List<IndexInfo> indexes) {
    return;
  }

  /**
   * To set SortInfo. Ignored for display only forms.
   *
   * @param sort List of SortInfo.
   */
  @Override
  public void setSortInfos(List<SortInfo> sort) {
    return;
  }
  
  /**
   * Always returns null, so callers must check for null before using a shadow form built from a
   * display only form.
   */
  @Override
  public Form buildShadowForm(String shadowFormName, int shadowFormId, ShadowForm.Type type, String changedBy, Date changeTime) throws ARException{
    //Display only form cannot have shadow form.
    return null;
  }
}
