/*
 * Defines the general field value: an Object payload tagged with a DataType, with typed accessors
 * that read it as a number, time, string, diary, currency, attachment, byte list, entry or list of
 * values. It also extends Assignment, Expression and QualificationOperand, so the same object can
 * appear as a constant in assignments, expressions and qualifications. Because it is Comparable
 * and Serializable, values can be ordered and serialized.
 */
package com.zaldetra.arsys.domain.value;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.SelectionField;
import com.zaldetra.arsys.domain.qual.QualificationOperand;
import com.zaldetra.arsys.domain.value.impl.CoordinateInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public abstract interface Value
  extends Cloneable, Comparable<Value>, Serializable, Assignment, Expression, QualificationOperand
{
  public abstract DataType getDataType();
  
  public abstract Object getValue();
  
  public abstract void setValue(Object value);
  
  public abstract void setDataType(DataType dataType);
  
  /**
   * Holds a Keyword apart from the payload, with getEvaluatedKeyword as its reader.
   */
  public abstract void setEvaluatedKeyword(Keyword keyword);
  
  public abstract Keyword getEvaluatedKeyword();
  
  public abstract int getIntValue();
  
  public abstract Keyword getKeywordValue();
  
  public abstract double getDoubleValue();
  
  public abstract long getLongValue();
  
  public abstract int getEnumValue();
  
  /**
   * Unlike getEnumValue, this takes a SelectionField, so the result depends on that field's
   * definition.
   */
  public abstract int getEnumIndex(SelectionField field);
  
  public abstract long getTimestampValue();
  
  public abstract long getTimeValue();
  
  public abstract int getDateValue();
  
  public abstract DiaryListValue getDiaryValue();
  
  public abstract CurrencyValue getCurrencyValue();
  
  public abstract List<CoordinateInfo> getCoordinateValue();
  
  public abstract String getStringValue();
  
  public abstract String getFormattedStringValue();
  
  /**
   * Two further overloads follow: one takes a print flag and one takes a Locale, alongside the
   * plain and formatted string forms.
   */
  public abstract String getStringValue(boolean forPrint);
  
  public abstract String getStringValue(Locale locale);
  
  /**
   * Only this getter and negate declare ARException, so callers must handle it there.
   */
  public abstract StatusHistoryValueList getStatusHistoryValueList()
    throws ARException;
  
  public abstract AttachmentValue getAttachmentValue();
  
  public abstract ByteListValue getByteListValue();
  
  public abstract Entry getEntryValue();
  
  public abstract BigDecimal getDecimalValue();
  
  public abstract List<Value> getValueListValue();
  
  public abstract void negate()
    throws ARException;
  
  /**
   * Redeclares the Comparable method with Value as its parameter type.
   */
  public abstract int compareTo(Value value);
}
