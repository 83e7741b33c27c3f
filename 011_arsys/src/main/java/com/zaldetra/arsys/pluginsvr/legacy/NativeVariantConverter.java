package com.zaldetra.arsys.pluginsvr.legacy;

import com.zaldetra.arsys.api.FieldMapping;
import com.zaldetra.arsys.api.VendorForm;

import java.util.List;

/**
 * The variant converter of the native plug-in bridge: the plug-in type manager with the vendor
 * form and field mapping conversions under the names PluginProxy calls. initialize() must run
 * before getInstance().
 */
public class NativeVariantConverter extends PluginTypeMgr {

    public static NativeVariantConverter getInstance() {
        return (NativeVariantConverter) _theOnlyOne;
    }

    public static void initialize() {
        _theOnlyOne = new NativeVariantConverter();
    }

    public List<VendorForm> vendorFormListFromVariant(Object variant) {
        return getVendorFormListFromVariant(variant);
    }

    public Object vendorFormToVariant(VendorForm vendorForm) {
        return getVariantFromVendorForm(vendorForm);
    }

    public List<FieldMapping> fieldMappingListFromVariant(Object variant) {
        return getVendorMappingListFromVariant(variant);
    }
}
