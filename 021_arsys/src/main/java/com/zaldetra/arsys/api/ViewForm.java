package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Form that also carries a table name and a key field. Both fields feed equals, hashCode and
 * change flag 8.
 */
public class ViewForm extends Form implements Cloneable, Serializable {
   private static final long serialVersionUID = -2128401516360432524L;
   private String tableName;
   private String keyField;

   public ViewForm() {
   }

   public ViewForm(String tableName, String keyField) {
      this();
      this.tableName = tableName;
      this.keyField = keyField;
   }

   /**
    * Overrides the clone() method in the Object class. Makes a clone of the
    * complete object
    *
    * @return A clone of this view form object
    * @throws CloneNotSupportedException
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      ViewForm newObject = null;

      // super.clone() copies the base Form state. The two strings are immutable, so the copy can
      // share the references.
      newObject = (ViewForm) super.clone();
      newObject.keyField = this.keyField;
      newObject.tableName = this.tableName;
      return newObject;
   }

   public String getTableName() {
      return tableName;
   }

   public String getKeyField() {
      return keyField;
   }

   @Override
   void fromVariant(Object[] valArray, ARServerUser ctx) {
      if (valArray == null)
         return;

      // The base Form fields are read first, then the two view fields.
      super.fromVariant(valArray, ctx);

      // Path {4, 1} reaches the nested two-element array that toVariant fills from superVal[4].
      final int[] codeTkn = { 4, 1 };
      Object valXArray[] = (Object[]) (ARTypeMgr.GetAt(valArray, codeTkn));

      // table name at index 0, key field at index 1
      final int[] codeTkn2 = { 0, 1 };

      tableName = ConversionUtil.getStringValue(ARTypeMgr.GetAt(valXArray, new int[] { codeTkn2[0] }));
      keyField = ConversionUtil.getStringValue(ARTypeMgr.GetAt(valXArray, new int[] { codeTkn2[1] }));

   }

   @Override
   Object toVariant(ARServerUser ctx) {
      Object[] superVal = (Object[]) super.toVariant(ctx);
      // The order here, table name then key field, must match the order fromVariant reads them.
      Object[] valArray = new Object[2];

      valArray[0] = getTableName();
      valArray[1] = getKeyField();

      // the view details sit in a different slot when creating a schema
      if ((ctx != null) && (ctx.getCurrentOp().equals("ARCreateSchema")))
         ARTypeMgr.SetAt(superVal[3], 1, valArray);
      else
         ARTypeMgr.SetAt(superVal[4], 1, valArray);

      return superVal;
   }

   @Override // index 8 holds the hash of the view details
   void calculateHashCodeOnGet(ObjectBaseCriteria c) {
      super.calculateHashCodeOnGet(c);
      // This runs after the base call, so the stored hash is current. It becomes the baseline for
      // calculateChangeFlagsOnSet.
      hashValues[8] = hashCode();
   }

   @Override
   void calculateChangeFlagsOnSet() {
      super.calculateChangeFlagsOnSet();

      // Calculate tableName, keyField members
      if (!m_changeFlags.getParameters()[8]) {
         // This is skipped when flag 8 is already set, so an earlier change is never cleared. A
         // missing baseline counts as a change.
         int hashCode = hashCode();
         if ((hashValues[8] == null) || (hashCode != hashValues[8]))
            m_changeFlags.setParameter(8, true);
         hashValues[8] = hashCode;
      }
   }

   /**
    * Returns a string representation of this object. Used for debugging.
    *
    * @return A string representation of this object.
    */
   @Override
   public String toString() {
      return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
            .appendSuper(super.toString()).append("Table Name", tableName)
            .append("Key Field", keyField).toString();
   }

   /**
    * Returns a hash code based on this object's (member) data. Two objects should
    * return the same hash code value based on their data.
    *
    * @return a hash code for this object.
    */
   @Override
   public int hashCode() {

      // The base hash is folded in, so a change to base Form data also changes the value kept at
      // index 8.
      return new HashCodeBuilder(17, 37).appendSuper(super.hashCode())
            .append(tableName).append(keyField).toHashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof ViewForm))
         return false;

      if (this == obj)
         return true;

      ViewForm rhs = (ViewForm) obj;
      return new EqualsBuilder().appendSuper(super.equals(obj))
            .append(tableName, rhs.tableName).append(keyField, rhs.keyField).isEquals();
   }

   public void setKeyField(String keyField) {
      this.keyField = keyField;
   }

   public void setTableName(String tableName) {
      this.tableName = tableName;
   }
}
