package com.zaldetra.arsys.server.domain.repository.impl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.query.impl.VendorQuery;
import com.zaldetra.arsys.domain.query.impl.VendorQuerySource;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FormDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class FormRepositoryImpl extends MetadataRepositoryImpl<Form, FormInfo> implements FormRepository {

    @Override
    public Form getModifiableCopy(String name, int overlayGroup) throws ARException {
        // The copy is marked as not carrying VUI display properties.
        Form form = super.getModifiableCopy(name, overlayGroup);
        ((FormImpl) form).setVuiWithDispProps(false);
        return form;
    }

    /**
     * @param
     *            Form form: current form object
     * @param
     *            int filed Id
     * @return Root Field found, or null if not found.
     * @throws ARException
     */
    @Override
    public Field getRootField(Form form, int fieldId, boolean needClone) throws ARException {
        // A null form yields null. When the resolved root form lacks the field, the first overlay
        // version without overlay property 2 is taken, in map iteration order.
        if (form == null) {
            return null;
        }

        Form rootForm = form;
        if (form.isOverlayPropertySet(2)) {
            rootForm = get(form.getId(), (int) form.getParentOverlayGroupId());
        } else {
            rootForm = get(form.getId(), form.getOverlayGroupId());
        }
        Field rootField = rootForm.getField(fieldId);

        if (rootField == null && rootForm.getOverlayObjects() != null) {
            Collection<MetadataInfo> overlays = rootForm.getOverlayObjects().values();
            for (MetadataInfo o : overlays) {
                Field field = ((Form)o).getField(fieldId);
                if (field == null || field.isOverlayPropertySet(2)) {
                    continue;
                } else {
                    rootField = field;
                    break;
                }
            }
        }

        return needClone ? copyField(rootField) : rootField;
    }

    /**
     * @param
     *            Form form: current form object
     * @param
     *            int filed Id
     * @return List All Field found in overlays and root,
     *           the root version first, followed by the custom overlay versions
     * @throws ARException
     */
    @Override
    public List<Field> getFieldOfAllOverlays(Form form, int fieldId,boolean needClone) throws ARException {
        // Assumes form is non-null; the root form is loaded in the parent overlay group when the
        // form has overlay property 2 set, and in its own group otherwise.
        List<Field> result = null;

        Form rootForm = form;
        if (form.isOverlayPropertySet(2)) {
            rootForm = get(form.getId(), (int) form.getParentOverlayGroupId());
        } else {
            rootForm = get(form.getId(), form.getOverlayGroupId());
        }

        Field rootField = rootForm.getField(fieldId);
        List<Field> overlayFields = null;
        // Overlay versions are only searched when the root form lacks the field or the root field
        // has overlay property 1 set; otherwise the result is just the root field.
        if(rootForm.getOverlayObjects() != null && (rootField == null || rootField.isOverlayPropertySet(1))){
            overlayFields = new ArrayList<Field>();
            Collection<MetadataInfo> overlayForms = rootForm.getOverlayObjects().values();
            for (MetadataInfo o : overlayForms) {
                Field field = ((Form)o).getField(fieldId);
                // A field whose overlay group differs from its overlay form's group belongs to
                // another layer, so it is skipped here to avoid listing it twice.
                if (field == null || field.getOverlayGroupId() != o.getOverlayGroupId()) {
                    continue;
                } else {
                    int fieldOverlayProp = field.getOverlayProperty();
                    // Bit 2 is what these methods treat as custom: such versions are appended
                    // after the root, while any other version replaces the root and stops the scan
                    // unless bit 1 is also set.
                    boolean isCustom = SMObjectPropertyMap.isOverlayPropertySet(fieldOverlayProp, 2);
                    if (isCustom) {
                        overlayFields.add(needClone ? copyField(field) : field);
                    } else {
                        rootField = field;
                        if (!SMObjectPropertyMap.isOverlayPropertySet(fieldOverlayProp, 1)) {
                            break;
                        }
                    }
                }
            }
        }
        // With no root version the result is null, even if custom overlay versions were found.
        // Otherwise it holds 1 + n entries: a root with two custom overlays gives a list of size
        // 3, root first, overlays in map iteration order.
        if (rootField != null) {
            int numOverlayFields = overlayFields != null ?  overlayFields.size() : 0;
            result = new ArrayList<Field>(1 + numOverlayFields);
            result.add(needClone ? copyField(rootField) : rootField);
            if(overlayFields != null){
                result.addAll(overlayFields);
            }
        }
        return result;
    }

    private Vui copyVui(Vui v) throws ARException {
        Vui result = null;
        // A null VUI gives null; a failed clone becomes an ARException carrying the clone error
        // text.
        if (v != null) {
            try {
                result = (Vui) v.clone();
            } catch (CloneNotSupportedException ex) {
                throw new ARException(2,
                        8790, ex.toString());
            }
        }
        return result;
    }

    @Override
    public Vui getRootVui(Form form, int vuiId, boolean needClone) throws ARException {
        Form rootForm = form;
        if (form.isOverlayPropertySet(2)) {
            rootForm = get(form.getId(), (int) form.getParentOverlayGroupId());
        } else {
            rootForm = get(form.getId(), form.getOverlayGroupId());
        }
        Vui rootVui = rootForm.getVui(vuiId);


        // When the root form lacks the VUI, the first overlay version without overlay property 2
        // becomes the root.
        if (rootVui == null && rootForm.getOverlayObjects() != null) {
            Collection<MetadataInfo> overlays = rootForm.getOverlayObjects().values();
            for (MetadataInfo o : overlays) {
                Vui vui = ((Form)o).getVui(vuiId);
                if (vui == null || vui.isOverlayPropertySet(2)) {
                    continue;
                } else {
                    rootVui = vui;
                    break;
                }
            }
        }

        return needClone ? copyVui(rootVui) : rootVui;
    }

    @Override
    public List<Vui> getVuiOfAllOverlays(Form form, int vuiId, boolean needClone) throws ARException {
        List<Vui> result = null;

        Form rootForm = form;
        if (form.isOverlayPropertySet(2)) {
            rootForm = get(form.getId(), (int) form.getParentOverlayGroupId());
        } else {
            rootForm = get(form.getId(), form.getOverlayGroupId());
        }

        Vui rootVui = rootForm.getVui(vuiId);
        List<Vui> overlayVuis = null;
        // Same rules as for fields: bit 1 on the root allows overlay versions, bit 2 marks a
        // version as custom, and a non-custom version without bit 1 ends the scan.
        if(rootForm.getOverlayObjects() != null && (rootVui == null || rootVui.isOverlayPropertySet(1))){
            overlayVuis = new ArrayList<Vui>();
            Collection<MetadataInfo> overlayForms = rootForm.getOverlayObjects().values();
            for (MetadataInfo o : overlayForms) {
                Vui vui = ((Form)o).getVui(vuiId);
                if (vui == null || vui.getOverlayGroupId() != o.getOverlayGroupId()) {
                    continue;
                } else {
                    int vuiOverlayProp = vui.getOverlayProperty();
                    boolean isCustom = SMObjectPropertyMap.isOverlayPropertySet(vuiOverlayProp, 2);
                    if (isCustom) {
                        overlayVuis.add(needClone ? copyVui(vui) : vui);
                    } else {
                        rootVui = vui;
                        if (!SMObjectPropertyMap.isOverlayPropertySet(vuiOverlayProp, 1)) {
                            break;
                        }
                    }
                }
            }
        }
        if (rootVui != null) {
            int numOverlayVuis = overlayVuis != null ?  overlayVuis.size() : 0;
            result = new ArrayList<Vui>(1 + numOverlayVuis);
            result.add(needClone ? copyVui(rootVui) : rootVui);
            if(overlayVuis != null){
                result.addAll(overlayVuis);
            }
        }
        return result;
    }

    @Override
    public Field getFieldFullModeAware(Form form, int fieldId) throws ARException {
        Field field = null;
        // An overlay group of -2 is what this class treats as full mode. Only then is the root
        // version looked up, and it is cloned.
        boolean isFullMode = (this.getCurrentUserOverlayGroup() == -2);
        if (!isFullMode) {
            field = form.getField(fieldId);
        } else {
        	field = getRootField(form, fieldId, true);
        }
        return field;
    }

    @Override
    public List<Field> getFieldsFullModeAware(Form form, List<Integer> fieldIds) throws ARException {
        List<Field> returnFields = null;
        boolean isFullMode = this.getCurrentUserOverlayGroup() == -2;
        // A null or empty id list means all fields of the form; in full mode each overlay form's
        // local fields are appended as well.
        if (fieldIds == null || fieldIds.isEmpty()) {
            returnFields = new ArrayList<Field>();
            returnFields.addAll(form.getUnmodifiableFields().values());
            if(isFullMode && form.getOverlayObjects() != null){
                Collection<MetadataInfo> overlays = form.getOverlayObjects().values();
                for (MetadataInfo o : overlays) {
                    returnFields.addAll(((FormImpl)o).getLocalFields().values());
                }
            }
        } else {
            returnFields = new ArrayList<Field>(fieldIds.size());
            if (!isFullMode || form.getOverlayObjects() == null) {
                for (Integer fieldId : fieldIds) {
                 	   returnFields.add(form.getField(fieldId));
                }
            } else {
                // In full mode every root version is added first, in the order of fieldIds, and
                // all overlay versions are appended after the last root. Ids with no version at
                // all are skipped, so the result can be shorter than fieldIds.
                List<Field> overlays = new ArrayList<Field>();
                for (Integer fieldId : fieldIds) {
                    List<Field> allVersions = getFieldOfAllOverlays(form, fieldId, true);
                    if (CollectionUtils.isEmpty(allVersions)) {
                        continue;
                    }
                    // Taking element 0 relies on getFieldOfAllOverlays putting the root version
                    // first.
                    Field rootField = allVersions.remove(0);
                      returnFields.add(rootField);
                    overlays.addAll(allVersions);
                }
                returnFields.addAll(overlays);
            }
        }
        return returnFields;
    }

    @Override
    public Form getFormContainsVui(Form form, int vuiId)
            throws ARException {
        Form foundForm = null;
        // The given form is returned when it holds the VUI itself. Only in full mode is the form
        // reloaded with display properties in the overlay group of the root VUI; in any other case
        // the result is null.
        if (form.containsVui(vuiId)) {
            foundForm = form;
        }else if(this.getCurrentUserOverlayGroup()==-2){
            Vui rootVui = getRootVui(form, vuiId, false);
            if(rootVui != null){
                foundForm = getFormWithDisplayProperties(
                		form.getId(),
                		rootVui.getOverlayGroupId());
            }
        }
        return foundForm;
    }

    @Override
    public boolean isFormInCache(String formName) {
        boolean inCache = false;
        try {
            FormInfo cachedForm = getFromCache(formName);
            // Only a full Form in the cache counts; a bare FormInfo, or a lookup that throws, is
            // reported as not cached.
            if (cachedForm != null && cachedForm instanceof Form) {
                inCache = true;
            }
        } catch (ARException e) {
        }
        return inCache;
    }

    @Override
    protected String getInfoTypeString() {
        return "FormInfo";
    }

    @Override
    protected String getTypeString() {
        return "Form";
    }

    @Override
    public Set<String> getMenusForForms(List<String> formNames) throws ARException {
        Set<String> menuNames = new HashSet<String>();
        if (CollectionUtils.isNotEmpty(formNames)){
            List<Integer> formIds = getIdsByNames(formNames);
            int currentOverlayGroup = getCurrentUserOverlayGroup();

            int overlayGroups[] = getOverlayGroupsFamilyTree(currentOverlayGroup);
            Map<FormLocator, List<String>> locators =
                    ((FormDAOManager)daoManager).getMenusForForms(formIds, overlayGroups);
            for(Map.Entry<FormLocator, List<String>> mapEntry : locators.entrySet()){
                // The query spans the whole family tree of overlay groups, so only locators that
                // pass the version check for the current group contribute menus. The set removes
                // duplicate menu names; empty or null input gives an empty set.
                if (checkSearchResultOverlayVersion(mapEntry.getKey(), currentOverlayGroup)) {
                    menuNames.addAll(mapEntry.getValue());
                }
            }
        }
        return menuNames;
    }

    @Override
    public List<FormInfo> getInfos(List<String> names) throws ARException {
        int overlayGroup = getCurrentUserOverlayGroup();

        List<FormInfo> infos = new ArrayList<FormInfo>();
        // A lookup that fails and is not rethrown leaves no entry, so positions in the result need
        // not match positions in names.
        for (String name: names) {
            try {
                infos.add(getInfo(name, overlayGroup));
            } catch (ARException e) {
                //ignore exception if it related to object not found
                checkForNotExistError(e);
            }
        }
        return infos;
    }

    @Override
    public void getJoinUpLinks(String form, Set<String> returnSet, boolean recursive, int overlayGroup)
            throws ARException {
        List<String> depForms = getJoinUpLinks(form, overlayGroup);
        if (!depForms.isEmpty()) {
            // In recursive mode each form is added before its own up-links are collected, so
            // returnSet fills depth-first.
            if (recursive) {
                for (String f : depForms) {
                    returnSet.add(f);
                    getJoinUpLinks(f, returnSet, true, overlayGroup);
                }
            } else {
                returnSet.addAll(depForms);
            }
        }
    }

    @Override
    public void getJoinUpLinkAsLocator(String formName, Set<FormLocator> returnSet, boolean recursive, int overlayGroup)
            throws ARException {

        List<FormLocator> depFormLocators = getJoinUpLinkAsLocator(formName, overlayGroup);
        if (!depFormLocators.isEmpty()) {
            if (recursive) {
                for (FormLocator formLocator : depFormLocators) {
                    returnSet.add(formLocator);
                    // Each recursive step uses the locator's own overlay group, not the group
                    // passed in at the top.
                    getJoinUpLinkAsLocator(formLocator.getFormName(), returnSet, true, formLocator.getOverlayGroup());
                }
            } else {
                returnSet.addAll(depFormLocators);
            }
        }
    }

    /**
     * Returns the locators of the forms that directly join
     * the given form.
     *
     * @param formName
     * @return List<FormLocator> form name and overlay group of each joining form.
     * @throws ARException
     */
    private List<FormLocator> getJoinUpLinkAsLocator(String formName, int overlayGroup) throws ARException {
        FormDAOManager formDAOManager = (FormDAOManager) this.daoManager;
        // Group 0 is searched as -2 before the family tree of groups is built.
        if (overlayGroup == 0) {
            overlayGroup = -2;
        }
        int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
        return formDAOManager.getJoinUpLinkAsLocator(formName, searchOverlayGroups);
    }


    @Override
    public void getJoinUpLinksWithJoinLevelOrder(
            List<String> formList, Set<String> returnList, int overlayGroup) throws ARException {
        // Collects one level of joining forms per call, and each level is added before the next
        // one is searched, so an ordered set receives the forms level by level.
        List<String> depForms = new ArrayList<String>();
        for (String formName : formList) {
            depForms.addAll(getJoinUpLinks(formName, overlayGroup));
        }
        if (!depForms.isEmpty()) {
            returnList.addAll(depForms);
            getJoinUpLinksWithJoinLevelOrder(depForms, returnList, overlayGroup);
        }
    }

    @Override
    /**
     * Given a join find all member forms it
     * is joined from, recursively.
     */
    public void getJoinDownLinks(String form, Set<String> returnSet) throws ARException {
        // Non-join forms end the recursion; each member is added before its own members are
        // searched.
        FormInfo sourceInfo = getInfo(form);
        if (sourceInfo.getFormType() != Form.FormType.JOIN) {
            return;
        }
        Form source = get(form);
        JoinForm join = (JoinForm) source;

        String memberA = join.getMemberAName();
        returnSet.add(memberA);
        getJoinDownLinks(memberA, returnSet);

        String memberB = join.getMemberBName();
        returnSet.add(memberB);
        getJoinDownLinks(memberB, returnSet);
    }

    @Override
    /**
     * return the list of regular forms that join.
     */
    public void getJoinDownLinkRegularForms(
            JoinForm joinform,
            List<String> returnAList,
            List<String> returnBList) throws ARException {
        // The copy-cache flag is forced to true for the whole walk, including nested calls, and
        // restored in finally only when it was false before, so the caller's setting survives
        // errors.
        CallContext tlsContext = ThreadLocalStorage.getCallContext();
        boolean oldCacheCopyOk = true;
        if(tlsContext != null) {
	        oldCacheCopyOk = tlsContext.isCopyCacheOk();
	        if (!oldCacheCopyOk) {
	            tlsContext.setCopyCacheOk(true);
	        }
        }
        try {
            FormInfo memberAInfo = getInfo(joinform.getMemberAName());
            if (memberAInfo.getFormType() == Form.FormType.JOIN) {
                Form memberA = get(joinform.getMemberAName());
                // A nested join passes one list for both of its members, so every regular form
                // reachable under member A ends up in returnAList and everything under member B in
                // returnBList.
                getJoinDownLinkRegularForms(
                    (JoinForm)memberA,
                    returnAList,
                    returnAList);
            } else {
                returnAList.add(memberAInfo.getName());
            }
            FormInfo memberBInfo = getInfo(joinform.getMemberBName());
            if (memberBInfo.getFormType() == Form.FormType.JOIN) {
                Form memberB = get(joinform.getMemberBName());
                getJoinDownLinkRegularForms(
                    (JoinForm)memberB,
                    returnBList,
                    returnBList);
            } else {
                returnBList.add(memberBInfo.getName());
            }
        } catch (ARException e) {
            throw e;
        } finally {
            if (tlsContext != null && !oldCacheCopyOk) {
                tlsContext.setCopyCacheOk(false);
            }
        }
    }

    @Override
    /**
     * "Dereference" a join field to the regular/base field
     * it is mapped to.
     */
    public Field getJoinFieldDownLinkRegularField(
            JoinForm joinform,
            Field joinField
            ) throws ARException {
        Field baseField = joinField;
        Form form = null;
        Field field = null;
        int baseFieldId;

        try {
            FieldMapping fmapping = joinField.getFieldMap();
            if (fmapping != null &&
                fmapping.getMappingType() == FieldMapping.MappingType.JOIN) {
                JoinFieldMapping joinFieldMapping =
                    (JoinFieldMapping)fmapping;
                baseFieldId = joinFieldMapping.getFieldId();
                Form memberForm = null;
                // A PRIMARY mapping follows member A and any other index follows member B. A field
                // with no join mapping, or a missing member form, returns the given field
                // unchanged.
                if (joinFieldMapping.getIndex() ==
                    JoinFieldMapping.JoinMapIndex.PRIMARY) {
                    memberForm = get(joinform.getMemberAName());
                } else {
                    memberForm = get(joinform.getMemberBName());
                }
                if (memberForm != null) {
                    // Nested joins are followed recursively until a non-join member form supplies
                    // the field.
                    if (memberForm.getFormType() == Form.FormType.JOIN) {
                        form = (JoinForm)memberForm;
                        field = form.getField(baseFieldId);
                        baseField =
                            getJoinFieldDownLinkRegularField(
                                (JoinForm)form, field);
                    } else {
                        baseField =
                            memberForm.getField(baseFieldId);
                    }
                }
            }
            return baseField;
        } catch (ARException e) {
            throw e;
        }
    }

    /**
     * @param join
     *            join form to get metadata from base forms from its DB
     */
    @Override
    public void setJoinFormWithBaseFormInfo(JoinForm join) throws ARException {
        // The join gets modifiable copies of its members, so changes made through the join do not
        // touch the originals.
        Form memberA = getModifiableCopy(join.getMemberAName());
        Form memberB = getModifiableCopy(join.getMemberBName());
        join.setMemberA(memberA);
        join.setMemberB(memberB);

        List<String> returnListA = new ArrayList<String>();
        List<String> returnListB = new ArrayList<String>();
        // The counts are the number of regular forms under each side: if member A joins X and Y
        // and member B is regular, the counts are 2 and 1.
        getJoinDownLinkRegularForms(join, returnListA, returnListB);
        join.setMemberACount(returnListA.size());
        join.setMemberBCount(returnListB.size());
    }

    /**
     * @param joinForm
     *            join form to get metadata from vendor forms from its DB
     */
    @Override
    public void setJoinFormWithVendorFormInfo(JoinForm joinForm) throws ARException {
        List<VendorQuerySource> vendors = new ArrayList<VendorQuerySource>();
        getJoinVendorSources(joinForm, vendors);
        // Vendor sources are set only when at least one was found; otherwise the join keeps
        // whatever it already had.
        if (!vendors.isEmpty()) {
            joinForm.setVendorSources(vendors);
        }
    }

    /**
     * Walks nested joins depth-first. Each nested join gets its own vendor list, which is also
     * appended to the caller's list, so the top join sees all vendor sources below it. Members
     * that are neither vendor nor join forms are left unset.
     */
    private void getJoinVendorSources(JoinForm joinForm,
                                             List<VendorQuerySource> retVendors) throws ARException {
        FormInfo memberAInfo = getInfo(joinForm.getMemberAName());
        if (memberAInfo.getFormType() == Form.FormType.VENDOR) {
            Form form = get(memberAInfo.getId());
            VendorQuerySource vendorSource = new
                    VendorQuerySource((VendorForm)form, form.getName(), new VendorQuery());
            joinForm.setMemberA(form);
            retVendors.add(vendorSource);
        } else if (memberAInfo.getFormType() == Form.FormType.JOIN) {
            JoinForm form = (JoinForm)get(memberAInfo.getId());
            List<VendorQuerySource> vendors = new ArrayList<VendorQuerySource>();
            getJoinVendorSources(form, vendors);
            form.setVendorSources(vendors);
            joinForm.setMemberA(form);
            retVendors.addAll(vendors);
        }

        FormInfo memberBInfo = getInfo(joinForm.getMemberBName());
        if (memberBInfo.getFormType() == Form.FormType.VENDOR) {
            Form form = get(memberBInfo.getId());
            VendorQuerySource vendorSource = new
                    VendorQuerySource((VendorForm)form, form.getName(), new VendorQuery());
            joinForm.setMemberB(form);
            retVendors.add(vendorSource);
        } else if (memberBInfo.getFormType() == Form.FormType.JOIN) {
            JoinForm form = (JoinForm)get(memberBInfo.getId());
            List<VendorQuerySource> vendors = new ArrayList<VendorQuerySource>();
            getJoinVendorSources(form, vendors);
            form.setVendorSources(vendors);
            joinForm.setMemberB(form);
            retVendors.addAll(vendors);
        }
    }

    @Override
    public void addAllToCacheInBackgroundThreads(Set<String> formNames) {
        try {
            // The tracking sets are replaced on every run, and preloadInProgress is cleared in
            // finally even when loading fails; failures become a RuntimeException.
            preLoaded = new LinkedHashSet<>();
            inProgress = new LinkedHashSet<>();
            STARTUP_LOGGER.info("Starting to load all forms into cache");
            List<Integer> ids = buildIdList(formNames, null);
            STARTUP_LOGGER.info("Number of forms to load = " + ids.size());
            preloadInProgress = true;
            preloadInBackgroundThreadsAfterStartup(ids, "StartupFormPreloadingThread");
            STARTUP_LOGGER.info("DONE loading all forms into cache");
        } catch (Exception e) {
            STARTUP_LOGGER.error(null, "Startup failed to load all Forms");
            throw new RuntimeException("Startup to load all Forms", e);
        } finally {
            preloadInProgress = false;
        }
    }

    public void addAllToCacheBeforeStartup() {
        try {
            STARTUP_LOGGER.info("Starting to load all forms into cache");
            // The largest form id bounds the preload. Failures are only logged, so startup
            // continues with a partly filled cache.
            int largestId = ((FormDAOManager)daoManager).getLastFormId();
            STARTUP_LOGGER.info("Largest schema Id = " + largestId);

            cacheObjects(largestId,"StartupFormPreloadingThread", true, numPreloadThreads, maxChunkSize);
            STARTUP_LOGGER.info("DONE loading all forms into cache");
        } catch (Exception e) {
            STARTUP_LOGGER.error(null, "Startup failed to load all Forms");
        }
    }

    // Builds the list of ids of the forms to preload
    @Transactional(readOnly = true,rollbackFor=ARException.class,propagation=Propagation.REQUIRED)
    protected List<Integer> buildIdList(
            Set<String> formNames, List<Integer> formTypes)
    throws ARException {
        FormDAOManager formDAOManager = (FormDAOManager) this.daoManager;
        List<Integer> objectIDs = formDAOManager.buildIdList(formNames, formTypes);
        // The DAO ids are passed through convertShortToInteger before they are returned.
        List<Integer> ids = convertShortToInteger(objectIDs);
        return ids;
    }

    /**
     * Retrieves a subset of objects that will be added to the cache.
     *
     * @param subset
     * @throws ARException
     */
    @Override
    protected List<Form> addSubsetToCache(Set<Integer> subset) throws ARException {
        // Forms are loaded without filter scripts and cached in one transaction; the same list is
        // returned to the caller.
        List<Form> objects = getFormsWithoutFilterscripts(new ArrayList<Integer>(subset));

        // Add objects to cache
        addToCacheInTransaction(objects);
        return objects;

    }
}
