package com.zaldetra.arsys.pluginsvr.legacy;

import com.zaldetra.arsys.api.ARTypeMgr;
import com.zaldetra.arsys.api.FieldMapping;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between Java objects and the Object[] variants used by the native host, adding the
 * plugin types to the base set.
 */
public class VariantTypeManager extends ARTypeMgr
{
  public static VariantTypeManager getSharedInstance()
  {
    // The cast fails if _theOnlyOne holds a plain ARTypeMgr, so initSharedInstance must run first.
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
    // Repeat calls are no-ops. The flag is set only after every load succeeds, so a failed load
    // leaves it clear and a later call starts again from super.loadAll.
    if (!isInitialized()) {
      super.loadAll();

      load(ARPluginContext.class);

      load(ARVendorField.class);

      load(AREAResponse.class);

      setInitialized(true);
    }
  }

  List<VendorForm> toVendorForms(Object variant) {
    Object[] arrayOfObject = (Object[])variant;

    ArrayList vendorForms = new ArrayList();

    if (arrayOfObject != null) {
      for (int i = 0; i < arrayOfObject.length; i++) {
        Object[] arrayOfObject2 = (Object[])arrayOfObject[i];
        if (arrayOfObject2 != null) {
          VendorForm vendorForm = toVendorForm(arrayOfObject2);
          if (vendorForm != null) {
            vendorForms.add(vendorForm);
          }
        }
      }
    }
    return vendorForms;
  }

  /**
   * Expects {tag, {vendorName, tableName}}; the tag is not checked. Any other shape yields null,
   * which toVendorForms drops.
   */
  VendorForm toVendorForm(Object[] variant) {
    if ((variant != null) && (variant.length == 2)) {
      Object[] arrayOfObject = (Object[])variant[1];

      if ((arrayOfObject != null) && (arrayOfObject.length == 2)) {
        String str1 = (String)arrayOfObject[0];

        String str2 = (String)arrayOfObject[1];

        return new VendorForm(str1, str2);
      }

      return null;
    }

    return null;
  }

  Object fromVendorForm(VendorForm vendorForm)
  {
    // A null form gives {null, null}.
    Object[] arrayOfObject1 = new Object[2];

    if (vendorForm != null) {
      arrayOfObject1[0] = Integer.valueOf(5);

      Object[] arrayOfObject2 = new Object[2];

      arrayOfObject2[0] = vendorForm.getVendorName();

      arrayOfObject2[1] = vendorForm.getTableName();

      arrayOfObject1[1] = arrayOfObject2;
    }

    return arrayOfObject1;
  }

  Object fromVendorForms(List<VendorForm> vendorForms)
  {
    if (vendorForms != null) {
      Object[] arrayOfObject = new Object[vendorForms.size()];
      for (int i = 0; i < vendorForms.size(); i++) {
        arrayOfObject[i] = fromVendorForm(vendorForms.get(i));
      }
      return arrayOfObject;
    }
    // A null list gives an empty array rather than null.
    return new Object[0];
  }

  List<FieldMapping> toFieldMappings(Object variant)
  {
    ArrayList fieldMappings = new ArrayList(0);
    Object[] arrayOfObject = (Object[])variant;
    // variant must be a non-null Object[] whose elements are Object[] mapping records.
    for (int i = 0; i < arrayOfObject.length; i++) {
      fieldMappings.add(FieldMapping.createInstance((Object[])arrayOfObject[i], null));
    }
    return fieldMappings;
  }
}
