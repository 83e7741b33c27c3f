package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import com.zaldetra.arsys.apitransport.session.ArStatusInfo;
import com.zaldetra.arsys.qual.AssignmentContext;
import com.zaldetra.arsys.qual.QualificationParser;
import com.zaldetra.arsys.qual.QualifierContext;
import com.zaldetra.arsys.qual.QualifierFieldContext;
import com.zaldetra.arsys.qual.ServerAssignmentContext;
import java.util.Iterator;
import java.util.List;

/**
 * Client-side entry points for form, menu, field and view metadata, plus qualification and
 * assignment parsing. Nearly every call follows one pattern: record the request, borrow a proxy
 * for this user, send the call on the JRpc or the standard transport, then record the status and
 * return the proxy in a finally block. If the proxy is neither kind, no call is made and the
 * result keeps its initial null or 0.
 */
public class ARServerUser extends ApiUserContextBase
{
    public List<String> getListMenu(final long uiType, final List<String> owners, final List<String> changedSince) throws ARException {
        return this.getListMenu(uiType, owners, changedSince, null);
    }
    
    public List<String> getListMenu(final long uiType, final List<String> owners, final List<String> changedSince, final ObjectPropertyMap getListControl) throws ARException {
        this.getApiRecorder().log("ARGetListMenu", "glc", uiType, owners, changedSince, getListControl);
        List<String> result = null;
        ApiProxyI proxy = null;
        try {
            // The proxy is borrowed inside the try. If getProxy throws, the finally block releases
            // a null proxy.
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                result = proxyJRpc.ARGetListMenu(this, uiType, owners, changedSince, getListControl);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                result = proxyStd.ARGetListMenu(this, uiType, owners, changedSince, getListControl);
            }
        }
        finally {
            // Runs whether or not the call throws, so every borrowed proxy is returned to the
            // manager and the last status is always recorded.
            this.getApiRecorder().log(this.getLastStatus(), result);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return result;
    }
    
    public List<Menu> getListMenuObjects(final long uiType, final List<String> names, final List<String> changedSince, MenuCriteria qualifier) throws ARException {
        this.getApiRecorder().log("ARGetListMenuObjects", "gmc", uiType, names, changedSince);
        // A default criteria object replaces null. calculateHashCodeOnGet below always gets a
        // non-null criteria, which keeps the hash in line with what was retrieved.
        if (null == qualifier) {
            qualifier = new MenuCriteria();
        }
        List<Menu> result = null;
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                result = proxyJRpc.ARGetListMenuObjects(this, uiType, names, changedSince, qualifier);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                result = proxyStd.ARGetListMenuObjects(this, uiType, names, changedSince, qualifier);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus(), result);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        if (result == null) {
            return null;
        }
        // Null entries are skipped. Flags are cleared before the hash is taken, so a freshly read
        // menu counts as unchanged. The same order is used for fields and views below.
        for (int i = 0; i < result.size(); ++i) {
            if (result.get(i) != null) {
                ((Menu)result.get(i)).resetChangeFlags();
                ((Menu)result.get(i)).calculateHashCodeOnGet(qualifier);
            }
        }
        return result;
    }
    
    public List<Menu> getListMenuObjects(final long uiType, final List<String> names, MenuCriteria qualifier) throws ARException {
        this.getApiRecorder().log("ARGetListMenuObjects", "gmc", uiType, names, qualifier);
        if (null == qualifier) {
            qualifier = new MenuCriteria();
        }
        // Here the proxy is obtained before the try. The finally block runs only once a proxy has
        // been borrowed.
        final ApiProxyI proxy = ProxyManager.getProxyManager().getProxy(this);
        List<Menu> result = null;
        try {
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                result = proxyJRpc.ARGetListMenuObjects(this, uiType, names, qualifier);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                result = proxyStd.ARGetListMenuObjects(this, uiType, names, qualifier);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus(), result);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        if (result == null) {
            return null;
        }
        for (int i = 0; i < result.size(); ++i) {
            if (result.get(i) != null) {
                ((Menu)result.get(i)).resetChangeFlags();
                ((Menu)result.get(i)).calculateHashCodeOnGet(qualifier);
            }
        }
        return result;
    }    
    
    public void createField(final Field field, final boolean keepFailedEntries) throws ARException {
        this.getApiRecorder().log("ARCreateField", "csf", field, keepFailedEntries);
        Object v = ARTypeMgr.getInstance().ObjectToVariant(field.getDisplayInstance(), this);
        // The fix-up result is not assigned, so it has to change v in place. v is then converted
        // back and replaces the field's display instance. Change flags are computed only
        // afterwards, so they include the adjusted properties.
        DisplayInstanceMap.fixDisplayPropsForAR("DisplayInstanceMap", v);
        field.setDisplayInstance(ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, v, this));
        field.calculateChangeFlagsOnSet();
        ApiProxyI proxy = null;
        int fieldId = 0;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                fieldId = proxyJRpc.ARCreateField(this, field, keepFailedEntries);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                fieldId = proxyStd.ARCreateField(this, field, keepFailedEntries);
            }
            // The key is set inside the try, so it is only assigned when the create call returns
            // normally. When neither proxy type matches, the id is 0.
            field.setKey(new FieldKey(field.getForm(), fieldId));
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        // Flags are reset only after a successful create. An exception skips this line, so the
        // field still reports its pending changes.
        field.resetChangeFlags();
    }
    
    public void createMultipleFields(final List<Field> fields) throws ARException {
        this.getApiRecorder().log("ARCreateMultipleField", "cmsf", fields);
        final Iterator<Field> iter = fields.iterator();
        while (iter.hasNext()) {
            final Field field = iter.next();
            Object v = ARTypeMgr.getInstance().ObjectToVariant(field.getDisplayInstance(), this);
            DisplayInstanceMap.fixDisplayPropsForAR("DisplayInstanceMap", v);
            field.setDisplayInstance(ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, v, this));
            field.calculateChangeFlagsOnSet();
        }
        List<Integer> fieldIds = null;
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                fieldIds = proxyJRpc.ARCreateMultipleFields(this, fields);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                fieldIds = proxyStd.ARCreateMultipleFields(this, fields);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        for (int j = 0; j < fields.size(); ++j) {
            final Field field = fields.get(j);
            // fieldIds is read by position. The returned list must match fields one-to-one and in
            // the same order, or keys land on the wrong field. Each element is unboxed, so a null
            // id would throw here.
            field.setKey(new FieldKey(field.getForm(), (int)fieldIds.get(j)));
            field.resetChangeFlags();
        }
    }
    
    public void deleteField(final String schemaName, final int fieldId, final int index) throws ARException {
        this.getApiRecorder().log("ARDeleteField", "dsf", schemaName, fieldId, index);
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                proxyJRpc.ARDeleteField(this, schemaName, fieldId, index);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                proxyStd.ARDeleteField(this, schemaName, fieldId, index);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }
    
    public Field getField(final String schemaName, final int fieldId) throws ARException {
        final FieldCriteria filterFieldsCriteria = new FieldCriteria();
        // Without explicit criteria every attribute is requested, so the hash covers the whole
        // field.
        filterFieldsCriteria.setRetrieveAll(true);
        return this.getField(schemaName, fieldId, filterFieldsCriteria);
    }
    
    public Field getField(final String schemaName, final int fieldId, final FieldCriteria filterFieldsCriteria) throws ARException {
        this.getApiRecorder().log("ARGetField", "gsf", schemaName, fieldId);
        Field field = null;
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                field = proxyJRpc.ARGetField(this, schemaName, fieldId, filterFieldsCriteria);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                field = proxyStd.ARGetField(this, schemaName, fieldId, filterFieldsCriteria);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus(), field);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        // On a successful read, flags are cleared and the display properties are converted back
        // from server form with fixARDisplayProps. The hash is then computed against the same
        // criteria used for the fetch.
        field.resetChangeFlags();
        DisplayInstanceMap.fixARDisplayProps(field.getDisplayInstance());
        field.calculateHashCodeOnGet(filterFieldsCriteria);
        return field;
    }
    
    public void setField(final Field field) throws ARException {
        this.getApiRecorder().log("ARSetField", "ssf", field);
        // Unlike createField, a field with no display instance skips the display conversion and is
        // still sent.
        if (field.getDisplayInstance() != null) {
            Object v = ARTypeMgr.getInstance().ObjectToVariant(field.getDisplayInstance(), this);
            DisplayInstanceMap.fixDisplayPropsForAR("DisplayInstanceMap", v);
            field.setDisplayInstance(ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, v, this));
        }
        // Flags are computed after any display fix-up, so the set call carries the adjusted
        // properties.
        field.calculateChangeFlagsOnSet();
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                proxyJRpc.ARSetField(this, field);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                proxyStd.ARSetField(this, field);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        // Reached only if the set call returns normally. On an exception the field keeps its
        // change flags.
        field.resetChangeFlags();
    }
    
    public void setMultipleFields(final List<Field> fields) throws ARException {
        this.getApiRecorder().log("ARSetMultipleFields", "smsf", fields);
        final Iterator<Field> iter = fields.iterator();
        while (iter.hasNext()) {
            final Field field = iter.next();
            // Each field is prepared before the single batch call. Fields without a display
            // instance skip the conversion.
            if (field.getDisplayInstance() != null) {
                final Object v = ARTypeMgr.getInstance().ObjectToVariant(field.getDisplayInstance(), this);
                DisplayInstanceMap.fixDisplayPropsForAR("DisplayInstanceMap", v);
                field.setDisplayInstance(ARTypeMgr.getInstance().ObjectFromVariant(DisplayInstanceMap.class, v, this));
            }
            field.calculateChangeFlagsOnSet();
        }
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                proxyJRpc.ARSetMultipleFields(this, fields);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                proxyStd.ARSetMultipleFields(this, fields);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        for (int i = 0; i < fields.size(); ++i) {
            final Field field2 = fields.get(i);
            // Status is read per position, so entry i of getMultiLastStatus must belong to
            // fields.get(i). Only fields whose own status has no error get their change flags
            // reset. A failed field keeps its flags, so a later setField or setMultipleFields
            // sends the same changes again.
            if (!((ArStatusInfo)this.getMultiLastStatus().get(i)).hasError()) {
                field2.resetChangeFlags();
            }
        }
    }
    
    public List<Integer> getListField(final String schema, final int fieldType, final long changedSince) throws ARException {
        return this.getListField(schema, fieldType, changedSince, null);
    }
    
    public List<Integer> getListField(final String schema, final int fieldType, final long changedSince, final ObjectPropertyMap getListControl) throws ARException {
        this.getApiRecorder().log("ARGetListField", "glsf", schema, changedSince, fieldType, getListControl);
        List<Integer> fieldids = null;
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                // getListControl is forwarded only on the JRpc path. The standard proxy call
                // receives schema, fieldType and changedSince alone.
                fieldids = proxyJRpc.ARGetListField(this, schema, fieldType, changedSince, getListControl);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                fieldids = proxyStd.ARGetListField(this, schema, fieldType, changedSince);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus(), fieldids);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return fieldids;
    }
    
    public List<Field> getListFieldObjects(final String schema) throws ARException {
        return this.getListFieldObjects(schema, 511, 0L);
    }
    
    public List<Field> getListFieldObjects(final String schema, final int fieldType) throws ARException {
        return this.getListFieldObjects(schema, fieldType, 0L);
    }
    
    public List<Field> getListFieldObjects(final String schema, final int fieldType, final long changedSince) throws ARException {
        final FieldCriteria filterFieldsCriteria = new FieldCriteria();
        // Retrieve-all criteria, so each returned field is hashed over all of its attributes.
        filterFieldsCriteria.setRetrieveAll(true);
        return this.getListFieldObjects(schema, fieldType, changedSince, filterFieldsCriteria);
    }
    
    public List<Field> getListFieldObjects(final String schema, final int fieldType, final long changedSince, final FieldCriteria filterFieldsCriteria) throws ARException {
        this.getApiRecorder().log("ARGetMultipleFields", "gmsf", schema, changedSince, fieldType);
        List<Field> fields = null;
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                fields = proxyJRpc.ARGetListFieldObjects(this, schema, fieldType, changedSince, filterFieldsCriteria);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                fields = proxyStd.ARGetListFieldObjects(this, schema, fieldType, changedSince, filterFieldsCriteria);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus(), fields);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        // A null list, including the case where neither proxy type matched, is returned as null
        // rather than as an empty list.
        if (fields == null) {
            return null;
        }
        for (int i = 0; i < fields.size(); ++i) {
            if (fields.get(i) != null) {
                fields.get(i).resetChangeFlags();
                fields.get(i).calculateHashCodeOnGet(filterFieldsCriteria);
            }
        }
        return fields;
    }
    
    public List<Field> getListFieldObjects(final String schema, final int[] fieldList) throws ARException {
        final FieldCriteria filterFieldsCriteria = new FieldCriteria();
        filterFieldsCriteria.setRetrieveAll(true);
        return this.getListFieldObjects(schema, fieldList, filterFieldsCriteria);
    }
    
    public List<Field> getListFieldObjects(final String schema, final int[] fieldList, final FieldCriteria filterFieldsCriteria) throws ARException {
        this.getApiRecorder().log("ARGetMultipleFields", "gmsf", schema, fieldList);
        List<Field> fields = null;
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                fields = proxyJRpc.ARGetMultipleFields(this, schema, fieldList, filterFieldsCriteria);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                fields = proxyStd.ARGetMultipleFields(this, schema, fieldList, filterFieldsCriteria);
            }
        }
        finally {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        // Status and result are recorded after the proxy is released. This line runs only when the
        // fetch does not throw.
        this.getApiRecorder().log(this.getLastStatus(), fields);
        if (fields == null) {
            return null;
        }
        for (int i = 0; i < fields.size(); ++i) {
            if (fields.get(i) != null) {
                fields.get(i).resetChangeFlags();
                fields.get(i).calculateHashCodeOnGet(filterFieldsCriteria);
            }
        }
        return fields;
    }
    
    public void createView(final View view) throws ARException {
        this.getApiRecorder().log("ARCreateView", "cv", view);
        Object v = ARTypeMgr.getInstance().ObjectToVariant(view.getDisplayProperties(), this);
        // For views, the variant goes in as the second slot of a two-element array whose first
        // slot is 0. v itself is converted back on the next line, so any adjustment must reach it
        // in place.
        DisplayInstanceMap.fixDisplayPropsForAR("DisplayPropertyMap", new Object[] { 0, v });
        view.setDisplayProperties(ARTypeMgr.getInstance().ObjectFromVariant(ViewDisplayPropertyMap.class, v, this));
        view.calculateChangeFlagsOnSet();
        int vuiId = 0;
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                vuiId = proxyJRpc.ARCreateView(this, view);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                vuiId = proxyStd.ARCreateView(this, view);
            }
            // The id is stored on the view inside the try. The finally block logs view.getVUIId(),
            // so on failure it records whatever id the view had before.
            view.setVUIId(vuiId);
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus(), view.getVUIId());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        // Reset only after a successful create, so a failed create leaves the change flags in
        // place.
        view.resetChangeFlags();
    }
    
    public void deleteView(final String schemaName, final int vuiId) throws ARException {
        this.getApiRecorder().log("ARDeleteView", "dv", schemaName, vuiId);
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                proxyJRpc.ARDeleteView(this, schemaName, vuiId);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                proxyStd.ARDeleteView(this, schemaName, vuiId);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }
    
    public View getView(final String schemaName, final int vuiId) throws ARException {
        // null criteria is passed straight through here, unlike getListMenuObjects, which builds a
        // default.
        return this.getView(schemaName, vuiId, null);
    }
    
    public View getView(final String schemaName, final int vuiId, final ViewCriteria filterViewCriteria) throws ARException {
        this.getApiRecorder().log("ARGetView", "gv", schemaName, vuiId);
        View view = null;
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                view = proxyJRpc.ARGetView(this, schemaName, vuiId, filterViewCriteria);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                view = proxyStd.ARGetView(this, schemaName, vuiId, filterViewCriteria);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus(), view);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        // Flags are cleared before hashing, so the view starts out unchanged against
        // filterViewCriteria.
        view.resetChangeFlags();
        view.calculateHashCodeOnGet(filterViewCriteria);
        return view;
    }
    
    public void setView(final View view) throws ARException {
        this.getApiRecorder().log("ARSetView", "sv", view);
        Object v = ARTypeMgr.getInstance().ObjectToVariant(view.getDisplayProperties(), this);
        DisplayInstanceMap.fixDisplayPropsForAR("DisplayPropertyMap", new Object[] { 0, v });
        view.setDisplayProperties(ARTypeMgr.getInstance().ObjectFromVariant(ViewDisplayPropertyMap.class, v, this));
        // Flags are taken after the display-property round trip, so they reflect the adjusted
        // properties.
        view.calculateChangeFlagsOnSet();
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                proxyJRpc.ARSetView(this, view);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                proxyStd.ARSetView(this, view);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        view.resetChangeFlags();
    }
    
    public List<Integer> getListView(final String schema, final long changedSince) throws ARException {
        return this.getListView(schema, changedSince, null);
    }
    
    public List<Integer> getListView(final String schema, final long changedSince, final ObjectPropertyMap getListControl) throws ARException {
        this.getApiRecorder().log("ARGetListView", "glsv", schema, changedSince);
        List<Integer> vuiIds = null;
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                // getListControl reaches the server only through the JRpc proxy. The standard call
                // does not receive it.
                vuiIds = proxyJRpc.ARGetListView(this, schema, changedSince, getListControl);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                vuiIds = proxyStd.ARGetListView(this, schema, changedSince);
            }
        }
        finally {
            this.getApiRecorder().log(this.getLastStatus(), vuiIds);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return vuiIds;
    }
     
    public List<View> getListViewObjects(final String schema, final long changedSince, final ViewCriteria filterViewCriteria) throws ARException {
        // A null vuiIds asks for views by schema and changedSince alone.
        return this.getListViewObjects(schema, changedSince, null, filterViewCriteria);
    }
    
    public List<View> getListViewObjects(final String schema, final long changedSince, final int[] vuiIds, final ViewCriteria filterViewCriteria) throws ARException {
        this.getApiRecorder().log("ARGetListViewObjects", "gmv", schema, changedSince, filterViewCriteria);
        List<View> views = null;
        ApiProxyI proxy = null;
        try {
            proxy = ProxyManager.getProxyManager().getProxy(this);
            if (this.isProxyJRpc(proxy)) {
                final ProxyJRpc proxyJRpc = (ProxyJRpc)proxy;
                // vuiIds is forwarded only on the JRpc path. The standard proxy call receives
                // schema, changedSince and criteria, not the id list.
                views = proxyJRpc.ARGetListViewObjects(this, schema, changedSince, vuiIds, filterViewCriteria);
            }
            else if (this.isProxy(proxy)) {
                final Proxy proxyStd = (Proxy)proxy;
                views = proxyStd.ARGetListViewObjects(this, schema, changedSince, filterViewCriteria);
            }
        }
        finally {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        // Logged after the proxy is released, so nothing is recorded here when the fetch throws.
        this.getApiRecorder().log(this.getLastStatus(), views);
        if (views == null) {
            return null;
        }
        for (int i = 0; i < views.size(); ++i) {
            if (views.get(i) != null) {
                views.get(i).resetChangeFlags();
                views.get(i).calculateHashCodeOnGet(filterViewCriteria);
            }
        }
        return views;
    }     

    
    public static String encodeDiary(final DiaryListValue entries) throws ARException {
        return entries.encode();
    }
    
    public DiaryListValue decodeDiary(final String entries) throws ARException {
        return DiaryListValue.decode(entries);
    }
    
    public QualifierInfo parseQualification(final String qualifierString, final List<Field> fields, final List<Field> joinFields, final int moreControlFlags) throws ARException {
        // Defaults to non-strict parsing.
        return this.parseQualification(qualifierString, fields, joinFields, moreControlFlags, false);
    }
    
    public QualifierInfo parseQualification(final String qualifierString, final List<Field> fields, final List<Field> joinFields, final int moreControlFlags, final boolean strictParse) throws ARException {
        // A null or empty qualifier string returns null without borrowing a proxy or running the
        // parser.
        if (qualifierString != null && qualifierString.length() != 0) {
            QualifierInfo info = null;
            if (Config.getInstance().getUseLegacyQualParser()) {
                ApiProxyI proxy = null;
                try {
                    proxy = ProxyManager.getProxyManager().getProxy(this);
                    // The legacy parser is reached only through the standard proxy. Under a JRpc
                    // proxy this branch leaves info null, so the method returns null and raises no
                    // error.
                    if (!this.isProxyJRpc(proxy) && this.isProxy(proxy)) {
                        final Proxy proxyStd = (Proxy)proxy;
                        info = proxyStd.ARGetQualifier(this, qualifierString, fields, joinFields, moreControlFlags);
                    }
                }
                finally {
                    ProxyManager.getProxyManager().releaseProxy(proxy, this);
                }
            }
            else {
                // The local parser works from the supplied field lists and this user's locale,
                // without a server call.
                final QualifierContext qualifierContext = new QualifierFieldContext(joinFields, 0, "", fields, this.getLocale(), moreControlFlags);
                qualifierContext.setStrictMode(strictParse);
                qualifierContext.setUserContext(this);
                // The local parser returns the QualifierInfo directly. No proxy is borrowed on
                // this path.
                info = QualificationParser.parseQualifier(qualifierString, qualifierContext);
            }
            return info;
        }
        return null;
    }
    
    public AssignInfo parseAssignment(final String assignmentStr, final String currentQualStr, final Field matchField, final List<Field> fields, final List<Field> joinFields, final String fieldSchema, final String joinSchema, final int moreControlFlags, final boolean isSet, final boolean isPush, final boolean isOther, final int actionFlag) throws ARException {
        // A null or empty assignment string returns null before any parsing or server call.
        if (assignmentStr != null && assignmentStr.length() != 0) {
            AssignInfo assignInfo = null;
            if (Config.getInstance().getUseLegacyAssignParser()) {
                ApiProxyI proxy = null;
                try {
                    proxy = ProxyManager.getProxyManager().getProxy(this);
                    // As in parseQualification, the legacy route works only over the standard
                    // proxy. Under JRpc, assignInfo stays null.
                    if (!this.isProxyJRpc(proxy) && this.isProxy(proxy)) {
                        final Proxy proxyStd = (Proxy)proxy;
                        assignInfo = proxyStd.ARGetAssignment(this, assignmentStr, currentQualStr, matchField, fields, joinFields, fieldSchema, joinSchema, moreControlFlags, isSet, isPush, isOther, actionFlag);
                    }
                }
                finally {
                    ProxyManager.getProxyManager().releaseProxy(proxy, this);
                }
            }
            else {
                // actionType stays 0 unless one flag is set. isPush is checked first, so if isPush
                // and isOther are both true the result is 7.
                int actionType = 0;
                if (isPush) {
                    actionType = 7;
                }
                else if (isOther) {
                    actionType = 8;
                }
                // The current qualification goes through this class's own parseQualification.
                // joinFields fills its fields slot, fields fills its joinFields slot, and
                // actionFlag is used as moreControlFlags. A null or empty currentQualStr gives a
                // null qualInfo and does not stop the assignment parse.
                final QualifierInfo qualInfo = this.parseQualification(currentQualStr, joinFields, fields, actionFlag);
                // The assignment context gets fields and joinFields in the order passed to this
                // method, unlike the qualification parse above. The parsed qualifier is attached
                // before the assignment is parsed.
                final AssignmentContext assignmentContext = new ServerAssignmentContext(fields, 0, new String(), joinFields, this.getLocale(), matchField, currentQualStr, actionType, fieldSchema, joinSchema, actionFlag);
                assignmentContext.setQualifierInfo(qualInfo);
                assignInfo = QualificationParser.parseAssignment(assignmentStr, assignmentContext);
            }
            return assignInfo;
        }
        return null;
    }

}
