/*
 * Extends the API type manager with the plugin types used to pack and unpack native-call
 * arguments, and converts vendor form and field mapping records between Java objects and nested
 * Object arrays. initSharedInstance creates the one shared instance and loadAll then registers its
 * types once; PluginProxy performs every conversion through that instance.
 */
package com.zaldetra.arsys.pluginsvr.legacy;

import com.zaldetra.arsys.api.ARTypeMgr;
import com.zaldetra.arsys.api.FieldMapping;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.ArrayList;
import java.util.List;

public class VariantTypeManager extends ARTypeMgr
{
  public static VariantTypeManager getSharedInstance()
  {
    // Returns whatever _theOnlyOne holds, so initSharedInstance must have been called first.
    return (VariantTypeManager)_theOnlyOne;
  }

  public static void initSharedInstance()
  {
    _theOnlyOne = new VariantTypeManager();
  }

  @Override
  public void loadAll()
    throws Exception
  {
    // The isInitialized guard makes repeat calls do nothing; base types are loaded by
    // super.loadAll before the three plugin classes.
    if (!isInitialized()) {
      super.loadAll();

      load(ARPluginContext.class);

      load(ARVendorField.class);

      load(AREAResponse.class);

      setInitialized(true);
    }
  }

  List<VendorForm> toVendorForms(Object variant) {
    Object[] formVariants = (Object[])variant;

    ArrayList vendorForms = new ArrayList();

    if (formVariants != null) {
      // Null elements and records that toVendorForm rejects are skipped, so the list may be
      // shorter than the array; a null array gives an empty list.
      for (int i = 0; i < formVariants.length; i++) {
        Object[] formVariant = (Object[])formVariants[i];
        if (formVariant != null) {
          VendorForm vendorForm = toVendorForm(formVariant);
          if (vendorForm != null) {
            vendorForms.add(vendorForm);
          }
        }
      }
    }
    return vendorForms;
  }

  VendorForm toVendorForm(Object[] variant) {
    // A form record has two slots, with a two-element names array in slot 1 holding the vendor
    // name and then the table name; slot 0 is not read, and any other shape yields null.
    if ((variant != null) && (variant.length == 2)) {
      Object[] names = (Object[])variant[1];

      if ((names != null) && (names.length == 2)) {
        String vendorName = (String)names[0];

        String tableName = (String)names[1];

        return new VendorForm(vendorName, tableName);
      }

      return null;
    }

    return null;
  }

  Object fromVendorForm(VendorForm vendorForm)
  {
    Object[] variant = new Object[2];

    if (vendorForm != null) {
      // Slot 0 gets the tag 5; a null form leaves both slots null.
      variant[0] = Integer.valueOf(5);

      Object[] names = new Object[2];

      names[0] = vendorForm.getVendorName();

      names[1] = vendorForm.getTableName();

      variant[1] = names;
    }

    return variant;
  }

  Object fromVendorForms(List<VendorForm> vendorForms)
  {
    if (vendorForms != null) {
      Object[] variants = new Object[vendorForms.size()];
      for (int i = 0; i < vendorForms.size(); i++) {
        variants[i] = fromVendorForm(vendorForms.get(i));
      }
      return variants;
    }
    // A null list gives an empty array rather than null.
    return new Object[0];
  }

  List<FieldMapping> toFieldMappings(Object variant)
  {
    ArrayList fieldMappings = new ArrayList(0);
    Object[] mappingVariants = (Object[])variant;
    // variant must be a non-null Object[] whose elements are Object[] mapping records.
    for (int i = 0; i < mappingVariants.length; i++) {
      fieldMappings.add(FieldMapping.createInstance((Object[])mappingVariants[i], null));
    }
    return fieldMappings;
  }
}
