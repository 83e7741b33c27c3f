package com.zaldetra.arsys.domain.form;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;

/**
 * Interface to represent VendorForm.
 *
 */
public interface VendorForm extends Form {

  
  /**
   * Get Name of the vendor.
   * 
   * @return Name of the vendor.
   */
  String getVendorName();

  /**
   * Set Name of the vendor.
   * 
   * @param string Name of the vendor.
   */
  void setVendorName(String string);

  /**
   * Get Name of the database table that corresponds to the Vendor form.
   * 
   * @return Name of the database table.
   */
  String getTableName();

  /**
   * Set Name of the database table that corresponds to the Vendor form.
   * 
   * @param string Name of the database table.
   */
  void setTableName(String string);

  /**
   * Get A string used to submit Vendor schema definition.
   * 
   * @return A string used to submit Vendor schema definition.
   */
  String getVendorSchemaDescriptor();

  /**
   * Sets a string used to submit Vendor schema definition.
   * 
   * @param string A string used to submit Vendor schema definition.
   */
  void setVendorSchemaDescriptor(String string);

  /**
   * Overload that pairs the field with a vendor-specific mapping. It sits next to the inherited
   * form-level addField variants, and callers choose between them by the mapping type they pass.
   */
  void addField(Field field, VendorFieldMapping mapping);
}
