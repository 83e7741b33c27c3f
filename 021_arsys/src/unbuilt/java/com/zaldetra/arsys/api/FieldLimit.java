/*
 * Maps each concrete field-limit subclass to an integer data-type code and back. getDataType picks
 * the code through an instanceof chain, toVariant writes it as element 0 of a two-slot array, and
 * createInstance reads element 0 of such an array, builds the matching subclass through ARTypeMgr
 * with the given context, then lets the new object load itself with fromVariant. The codes in
 * getDataType and in the switch of createInstance must stay paired, or a limit written out would
 * come back as a different subclass or as null.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Object.clone makes a shallow copy, so any mutable objects held in fields that subclasses add are
 * shared between the copy and the original.
 */
public abstract class FieldLimit implements Cloneable, Serializable {
   private static final long serialVersionUID = 8493721672107064173L;

   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }

   /**
    * The first matching instanceof test decides the code, so the order of the tests matters if one
    * listed type extends another. An object of none of the listed subclasses gets 0, which
    * createInstance has no case for. Example: a CharacterFieldLimit gets 4.
    */
   public int getDataType() {
      if (this instanceof IntegerFieldLimit) {
         return 2;
      } else if (this instanceof RealFieldLimit) {
         return 3;
      } else if (this instanceof CharacterFieldLimit) {
         return 4;
      } else if (this instanceof DiaryFieldLimit) {
         return 5;
      } else if (this instanceof SelectionFieldLimit) {
         return 6;
      } else if (this instanceof DateTimeFieldLimit) {
         return 7;
      } else if (this instanceof DecimalFieldLimit) {
         return 10;
      } else if (this instanceof AttachmentFieldLimit) {
         return 11;
      } else if (this instanceof CurrencyFieldLimit) {
         return 12;
      } else if (this instanceof DateOnlyFieldLimit) {
         return 13;
      } else if (this instanceof TimeOnlyFieldLimit) {
         return 14;
      } else if (this instanceof TableFieldLimit) {
         return 33;
      } else if (this instanceof ColumnFieldLimit) {
         return 34;
      } else if (this instanceof ViewFieldLimit) {
         return 42;
      } else if (this instanceof DisplayFieldLimit) {
         return 43;
      } else {
         return 0;
      }
   }

   /**
    * The base class reads nothing from the array, whether or not it is null.
    */
   void fromVariant(Object[] value, ARServerUser context) {
      if (value == null) {
         return;
      }
   }

   /**
    * The second slot is left null here; for an IntegerFieldLimit this yields {2, null}, which
    * createInstance turns back into an IntegerFieldLimit through case 2.
    */
   Object toVariant(ARServerUser context) {
      return new Object[]{this.getDataType(), null};
   }

   /**
    * Returns null for a null array and for any code without a case, such as 0 or 8. fromVariant
    * runs only on an instance that was actually built.
    */
   static FieldLimit createInstance(Object[] value, ARServerUser context) {
      if (value == null) {
         return null;
      } else {
         FieldLimit limit = null;
         // Element 0 holds the type code, and ConversionUtil turns it into an int before the
         // switch.
         switch(ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, new int[]{0}))) {
         case 2:
            limit = ARTypeMgr.getInstance().NewObject(IntegerFieldLimit.class, context);
            break;
         case 3:
            limit = ARTypeMgr.getInstance().NewObject(RealFieldLimit.class, context);
            break;
         case 4:
            limit = ARTypeMgr.getInstance().NewObject(CharacterFieldLimit.class, context);
            break;
         case 5:
            limit = ARTypeMgr.getInstance().NewObject(DiaryFieldLimit.class, context);
            break;
         case 6:
            limit = ARTypeMgr.getInstance().NewObject(SelectionFieldLimit.class, context);
            break;
         case 7:
            limit = ARTypeMgr.getInstance().NewObject(DateTimeFieldLimit.class, context);
            break;
         case 10:
            limit = ARTypeMgr.getInstance().NewObject(DecimalFieldLimit.class, context);
            break;
         case 11:
            limit = ARTypeMgr.getInstance().NewObject(AttachmentFieldLimit.class, context);
            break;
         case 12:
            limit = ARTypeMgr.getInstance().NewObject(CurrencyFieldLimit.class, context);
            break;
         case 13:
            limit = ARTypeMgr.getInstance().NewObject(DateOnlyFieldLimit.class, context);
            break;
         case 14:
            limit = ARTypeMgr.getInstance().NewObject(TimeOnlyFieldLimit.class, context);
            break;
         case 33:
            limit = ARTypeMgr.getInstance().NewObject(TableFieldLimit.class, context);
            break;
         case 34:
            limit = ARTypeMgr.getInstance().NewObject(ColumnFieldLimit.class, context);
            break;
         case 42:
            limit = ARTypeMgr.getInstance().NewObject(ViewFieldLimit.class, context);
            break;
         // This is the last case, so the missing break cannot fall through into another branch.
         case 43:
            limit = ARTypeMgr.getInstance().NewObject(DisplayFieldLimit.class, context);
         }

         if (limit == null) {
            return null;
         } else {
            // The whole array, type code included, is handed on so the new object reads its own
            // data from it.
            limit.fromVariant(value, context);
            return limit;
         }
      }
   }

   public boolean equals(Object obj) {
      if (!(obj instanceof FieldLimit)) {
         return false;
      } else if (this == obj) {
         return true;
      } else {
         EqualsBuilder equalsBuilder = new EqualsBuilder();
         return equalsBuilder.isEquals();
      }
   }

   public int hashCode() {
      HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(17, 37);
      return hashCodeBuilder.toHashCode();
   }

   public String toString() {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).toString();
   }
}
