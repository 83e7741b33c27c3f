package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Form that also carries a vendor name and a table name. Both fields feed equals, hashCode and
 * change flag 8.
 */
public class VendorForm extends Form implements Cloneable, Serializable {
   private static final long serialVersionUID = -7187185000376675474L;
   private String vendorName;
   private String tableName;

   public VendorForm() {
   }

   public VendorForm(String vendorName, String tableName) {
      this();
      this.vendorName = vendorName;
      this.tableName = tableName;
   }

   /**
    * Overrides the clone() method in the Object class. Makes a clone of the
    * complete object
    *
    * @return A clone of this vendor form object
    * @throws CloneNotSupportedException
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      VendorForm newObject = null;
      // super.clone() copies the base Form state. The two strings are immutable, so the copy can
      // share the references.
      newObject = (VendorForm) super.clone();
      newObject.vendorName = this.vendorName;
      newObject.tableName = this.tableName;
      return newObject;
   }

   public String getVendorName() {
      return vendorName;
   }

   public String getTableName() {
      return tableName;
   }

   @Override
   void fromVariant(Object[] valArray, ARServerUser ctx) {
      // A null array leaves every field unchanged, including the base Form fields.
      if (valArray == null)
         return;

      // The base Form fields are read first, then the two vendor fields.
      super.fromVariant(valArray, ctx);

      // Path {4, 1} reaches the nested two-element array that toVariant fills from superVal[4].
      final int[] codeTkn = { 4, 1 };
      Object valXArray[] = (Object[]) (ARTypeMgr.GetAt(valArray, codeTkn));

      // vendor name at index 0, table name at index 1
      final int[] codeTkn2 = { 0, 1 };

      vendorName = ConversionUtil.getStringValue(ARTypeMgr.GetAt(valXArray, new int[] { codeTkn2[0] }));
      tableName = ConversionUtil.getStringValue(ARTypeMgr.GetAt(valXArray, new int[] { codeTkn2[1] }));
   }

   @Override
   Object toVariant(ARServerUser ctx) {
      Object[] superVal = (Object[]) super.toVariant(ctx);
      // The order here, vendor name then table name, must match the order fromVariant reads them.
      Object[] valArray = new Object[2];

      valArray[0] = getVendorName();
      valArray[1] = getTableName();

      // the vendor details sit in a different slot when creating a schema
      if ((ctx != null) && (ctx.getCurrentOp().equals("ARCreateSchema")))
         ARTypeMgr.SetAt(superVal[3], 1, valArray);
      else
         ARTypeMgr.SetAt(superVal[4], 1, valArray);

      return superVal;
   }

   @Override // index 8 holds the hash of the vendor details
   void calculateHashCodeOnGet(ObjectBaseCriteria c) {
      super.calculateHashCodeOnGet(c);
      // This runs after the base call, so the stored hash is current. It becomes the baseline that
      // calculateChangeFlagsOnSet compares against.
      hashValues[8] = hashCode();
   }

   @Override
   void calculateChangeFlagsOnSet() {
      super.calculateChangeFlagsOnSet();

      // Calculate tableName, vendorName members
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
            .appendSuper(super.toString()).append("Vendor Name", vendorName)
            .append("Table Name", tableName).toString();
   }

   /**
    * Returns a hash code based on this object's (member) data. Two objects
    * should return the same hash code value based on their data.
    *
    * @return a hash code for this object.
    */
   @Override
   public int hashCode() {

      // The base hash is folded in, so a change to base Form data also changes the value kept at
      // index 8.
      return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(vendorName)
            .append(tableName).toHashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (!(obj instanceof VendorForm))
         return false;

      if (this == obj)
         return true;

      VendorForm rhs = (VendorForm) obj;
      return new EqualsBuilder().appendSuper(super.equals(obj))
            .append(vendorName, rhs.vendorName).append(tableName, rhs.tableName)
            .isEquals();
   }

   public void setTableName(String tableName) {
      this.tableName = tableName;
   }


   public void setVendorName(String vendorName) {
      this.vendorName = vendorName;
   }

}
