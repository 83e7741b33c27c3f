/*
 * Plugin-server type manager that adds plugin types to ARTypeMgr and converts vendor forms to and
 * from nested Object arrays. init stores a new instance in the inherited _theOnlyOne slot and
 * getInstance casts it back, so init must run first. loadAll registers the base types and then
 * three plugin classes, once per initialized flag. The converters form pairs: a VendorForm becomes
 * a two-slot array whose second slot is {vendorName, tableName}, and the reading side accepts only
 * that shape and skips anything else.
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

public class PluginTypeMgr extends ARTypeMgr {
    /**
     * Returns whatever init last stored; before init the cast yields null on an empty slot, or
     * throws ClassCastException if the slot holds another ARTypeMgr subclass.
     */
    public static PluginTypeMgr getInstance() {
        PluginTypeMgr ptm = (PluginTypeMgr) _theOnlyOne;
        return ptm;
    }

    /**
     * Each call replaces the shared instance, so state held by an earlier instance is no longer
     * reachable through getInstance.
     */
    public static void init() {
        _theOnlyOne = new PluginTypeMgr();
    }

    @Override // com.zaldetra.arsys.api.ARTypeMgr
    public void loadAll() throws Exception {
        // The flag is set only after every load succeeds, so if any load throws, the next call
        // repeats the whole sequence from super.loadAll.
        if (!isInitialized()) {
            super.loadAll();
            load(ARPluginContext.class);
            load(ARVendorField.class);
            load(AREAResponse.class);
            setInitialized(true);
        }
    }

    List<VendorForm> getVendorFormListFromVariant(Object object) {
        // Input must be an Object[] whose elements are Object[] or null; a non-array element
        // throws ClassCastException, and a null input gives an empty list.
        Object variants = (Object[]) object;
        ArrayList<VendorForm> vendorFormList = new ArrayList<>();
        if (variants != null) {
            for (int i = 0; i < ((Object[]) variants).length; i++) {
                Object variant = (Object[]) ((Object[]) variants)[i];
                // Null elements and shapes rejected by getVendorFormFromVariant are skipped, so
                // {valid, null, {5}} yields a one-form list.
                if (variant != null) {
                    VendorForm vendorForm = getVendorFormFromVariant((Object[]) variant);
                    if (vendorForm != null) {
                        vendorFormList.add(vendorForm);
                    }
                }
            }
        }
        return vendorFormList;
    }

    /**
     * Accepts only {any, {vendorName, tableName}}; slot 0 is never read, any other length or a
     * null inner array returns null, and non-String names throw ClassCastException.
     */
    VendorForm getVendorFormFromVariant(Object[] object) {
        VendorForm vendorForm = null;
        if (object != null && object.length == 2) {
            Object[] info = (Object[]) object[1];
            if (info != null && info.length == 2) {
                String vendorName = (String) info[0];
                String tableName = (String) info[1];
                vendorForm = new VendorForm(vendorName, tableName);
            } else {
                return null;
            }
        } else {
            return null;
        }
        return vendorForm;
    }

    /**
     * Inverse of getVendorFormFromVariant: slot 0 gets 5 and slot 1 a fresh name pair; a null form
     * gives {null, null}, which reads back as null.
     */
    Object getVariantFromVendorForm(VendorForm vendorForm) {
        Object[] objectArray = new Object[2];
        if (vendorForm != null) {
            objectArray[0] = 5;
            Object[] objectArray2 = new Object[2];
            objectArray2[0] = vendorForm.getVendorName();
            objectArray2[1] = vendorForm.getTableName();
            objectArray[1] = objectArray2;
        }
        return objectArray;
    }

    /**
     * Keeps order and size, turning null entries into {null, null}; a null list gives an empty
     * array.
     */
    Object getVariantFromVendorFormList(List<VendorForm> vendorFormObjList) {
        if (vendorFormObjList != null) {
            Object[] obj = new Object[vendorFormObjList.size()];
            for (int i = 0; i < vendorFormObjList.size(); i++) {
                obj[i] = getVariantFromVendorForm(vendorFormObjList.get(i));
            }
            return obj;
        }
        return new Object[0];
    }

    /**
     * Each element must be an Object[] passed to createInstance with null; every result is added,
     * so the list length equals the array length.
     */
    List<FieldMapping> getVendorMappingListFromVariant(Object object) {
        ArrayList<FieldMapping> objectList = new ArrayList<>(0);
        Object[] idListArray = (Object[]) object;
        for (int i = 0; i < idListArray.length; i++) {
            FieldMapping fieldMapping = FieldMapping.createInstance((Object[]) idListArray[i], null);
            objectList.add(fieldMapping);
        }
        return objectList;
    }
}
