package com.zaldetra.arsys.server.domain.repository.impl;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.audit.AuditSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.impl.FormImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.VuiFieldDisplayPropertyMap;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.DBConfiguration;
import com.zaldetra.arsys.server.domain.form.NextIdBlockInfo;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.FormDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.lang3.StringUtils;

public class FormRepositoryImpl extends MetadataRepositoryImpl<Form, FormInfo> implements FormRepository {

	/**
	 * Keyed by data source form id. This class only reads entries; it never adds them.
	 */
	private final ConcurrentHashMap<Integer, NextIdBlockInfo> nextIdInfoMap = new ConcurrentHashMap<Integer, NextIdBlockInfo>();

	private CacheConfiguration cacheConfig;

	/**
	 * Returns the largest next-id block size set on the form. When overlay property 1 or 2 is set,
	 * it checks the root object (group -2) and every overlay of it. Example: root 0 and overlays
	 * 50 and 200 give 200. If every value is 0, the configured default is used, or 100 when the
	 * configuration cannot be read.
	 */
	private int getNextIdBlockSize(Form form) throws ARException {
		int blockSize = 0;
		if ((form.isOverlayPropertySet(1))
				||
				(form.isOverlayPropertySet(2)))
		{
			Form rootObject = get(form.getId(), -2);
			int formBlockSize = rootObject.getNextIdBlockObjectProperty();
			if (formBlockSize > blockSize)
				blockSize = formBlockSize;
			if (rootObject.getOverlayObjects() != null)
			{
				Collection<MetadataInfo> infos = rootObject.getOverlayObjects().values();
				for (MetadataInfo info : infos)
				{
					formBlockSize = ((Form) info).getNextIdBlockObjectProperty();
					if (formBlockSize > blockSize)
						blockSize = formBlockSize;
				}
			}
		}
		else
		{
			blockSize = form.getNextIdBlockObjectProperty();
		}
		if (blockSize == 0)
			{
				try {
					DBConfiguration dbConf = configurator.getConfiguration(DBConfiguration.class);
					blockSize = dbConf.getDefaultNextIDBlockSize();
				} catch (ARException e) {
					blockSize = 100;
				}
			}

		return blockSize;
	}

	/**
	 * Commit defaults to true when the database configuration cannot be read.
	 */
	private boolean getNextIdCommit()
	{
		boolean nextIdCommit = true;
		try
		{
			DBConfiguration dbConf = configurator.getConfiguration(DBConfiguration.class);
			nextIdCommit = dbConf.getNextIdCommit();
		}
		catch (ARException e)
		{
			nextIdCommit = true;
		}

		return nextIdCommit;
	}

	@Override
	public long getNewEntryId(Form form, Long inEntryId) throws ARException {
		Form dataSourceForm = getDataSourceForm(form);
		int formId = dataSourceForm.getId();

		int blockSize = getNextIdBlockSize(dataSourceForm);

		NextIdBlockInfo blockInfo = nextIdInfoMap.get(formId);

		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		long nextId;

		if (blockInfo == null)
		{
			throw new ARException(2, 8790, "nextIdInfoMap");
		}

		// A block size of 1 goes straight to the DAO manager on every call, so the per-form lock
		// is never taken.
		if (blockSize == 1)
		{
			if (inEntryId == null)
			{
				nextId = formDAOManager.getNextEntryId(formId, blockSize, null, getNextIdCommit());
			}
			else
			{
				formDAOManager.updateNextEntryId(formId, inEntryId, blockSize, null, getNextIdCommit());
				nextId = inEntryId;
			}
		}
		else
		{
			// The block's next and last ids are read and changed together, so every path through
			// the block must hold this lock. It is released in the finally block, even when the
			// DAO manager throws.
			blockInfo.getLock().lock();
			try {

				if (inEntryId == null)
				{
					//get id out of internal block info
					if (blockInfo.getNextIdInBlock() < blockInfo.getLastIdInBlock())
					{
						nextId = blockInfo.incrementNextEntryIdInBlock();
					}
					else
					{
						//id block elapsed

						//generate and fetch new id block info
						nextId = formDAOManager.getNextEntryId(formId, blockSize, blockInfo, getNextIdCommit());
					}
				}
				else
				{
					//entry comes with its ID specified
					if (inEntryId >= blockInfo.getNextIdInBlock())
					{
						blockInfo.setNextIdInBlock(inEntryId + 1);
						//persist the new id once the current block is used up
						if (blockInfo.getNextIdInBlock() >= blockInfo.getLastIdInBlock())
							formDAOManager.updateNextEntryId(formId, inEntryId, blockSize, blockInfo, getNextIdCommit());
					}
					nextId = inEntryId;

				}
			} finally {
				blockInfo.getLock().unlock();
			}
		}

		if (nextId >= 9999999999L)
		{
			throw new ARException(2, 8790, "nextIdOutOfrange");
		}

		return nextId;
	}

	/**
	 * A form that shares data, or whose data form name differs from its own name, is resolved by
	 * that data form name.
	 */
	private Form getDataSourceForm(Form form) throws ARException
	{
		if ((!form.isDataShared()) && (form.getDataFormName().equals(form.getName())) )
		{
			return form;
		}
		else
		{
			return get(form.getDataFormName());
		}
	}

	/**
	 * Synchronized on this repository, so callers in this instance get group ids one at a time.
	 */
	@Override
	public synchronized int getNextGroupId(Form form, int idRangeType) throws ARException {

		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return formDAOManager.getNextId(form.getId(), idRangeType, true);
	}

	@Override
	public Set<Integer> getArchiveForms(int overlayGroup) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		return formDAOManager.getArchiveForms(searchOverlayGroups);
	}

	@Override
	public Set<Integer> getAuditShadowForms(int overlayGroup) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		return formDAOManager.getAuditShadowForms(searchOverlayGroups);
	}

	@Override
	public Set<ArchiveSourceDef> getArchiveSources(int overlayGroup) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		Set<ArchiveSourceDef> searchResult = formDAOManager.getArchiveSources(searchOverlayGroups);
		// Group -2 asks for all objects, so every source found is returned. For any other group, a
		// source stored under a different group in the family tree is kept only if resolving its
		// name for the requested group lands on that same group.
		if(overlayGroup == -2) {
			return searchResult; // no need to filter if we asked for all objects
		} else {
			// now we need to check the found archive sources, if there is a change for another group that has priority
			Iterator<ArchiveSourceDef> itr = searchResult.iterator();
			while(itr.hasNext()) {
				ArchiveSourceDef archiveSource = itr.next();
				int archiveSrcOverlayGroup = archiveSource.getOverlayGroupId();
				if(archiveSrcOverlayGroup != overlayGroup) { // first, let's see if it's exactly what we asked
					FormInfo info = getInfo(archiveSource.getName(), overlayGroup); // let's get the info for that object
					if(info.getOverlayGroupId() != archiveSrcOverlayGroup) { // check if this archive source is right
						itr.remove(); // if we didn't get what we asked, and it had priority, let's kill it.
					}
				}
			}
			return searchResult;
		}
	}

	@Override
	public Set<ArchiveSourceDef> getArchiveSourcesOnlyForOverlayGroup(int overlayGroup) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int[] searchOverlayGroups = new int[]{overlayGroup};
		Set<ArchiveSourceDef> searchResult = formDAOManager.getArchiveSources(searchOverlayGroups);
		return searchResult;
	}

	@Override
	public Set<AuditSourceDef> getAuditSources(int overlayGroup) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		Set<AuditSourceDef> searchResult = formDAOManager.getAuditSources(searchOverlayGroups);
		if(overlayGroup == -2) {
			return searchResult; // no need to filter if we asked for all objects
		} else {
			// now we need to check the found audit sources, if there is a change for another group that has priority
			Iterator<AuditSourceDef> itr = searchResult.iterator();
			while(itr.hasNext()) {
				AuditSourceDef auditSource = itr.next();
				int auditSrcOverlayGroup = auditSource.getOverlayGroupId();
				if(auditSrcOverlayGroup != overlayGroup) { // first, let's see if it's exactly what we asked
					FormInfo info = getInfo(auditSource.getName(), overlayGroup); // let's get the info for that object
					if(info.getOverlayGroupId() != auditSrcOverlayGroup) { // check if this audit source is right
						itr.remove(); // if we didn't get what we asked, and it had priority, let's kill it.
					}
				}
			}
			return searchResult;
		}
	}

	@Override
	public List<Integer> getAuditLogMainForm(int formId) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return formDAOManager.getAuditLogMainForm(formId);
	}

	private List<FormLocator> getFormNamesByIds(List<FormLocator> formIds) throws ARException
	{
		List<FormLocator> returnList = new ArrayList<FormLocator>();

		// Null input gives an empty list. Each id is mapped to a name within its own overlay
		// group.
		if(formIds != null) {
			for(FormLocator formLocator:formIds)
			{
				int formId = formLocator.getMetadataDefId();
				int overlayGroup = formLocator.getOverlayGroup();
				returnList.add(new FormLocatorImpl(getNameById(formId, overlayGroup),overlayGroup));
			}
			return returnList;
		}

		return returnList;
	}

	@Override
	public List<FormLocator> getFormsContainingReferencedImage(String imageName) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return getFormNamesByIds(formDAOManager.getFormsContainingReferencedImage(imageName));
	}

	@Override
	public Map<FormLocator, SortedSet<Integer>> getFieldsContainingReferencedMenu(String menuName) throws ARException{
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return formDAOManager.getFieldsContainingReferencedMenu(menuName);
	}

	@Override
	public void invalidateFormInCache(Collection<String> formList) throws ARException {
		super.invalidateInCache(formList);
	}

	@Override
	public void invalidateInCache(Collection<String> formList) throws ARException {
		super.invalidateInCache(formList);
	}

	@Override
	public Map<String, Integer> getFormNameToVersionMap(List<String> formNames, int overlayGroup)
			throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		return formDAOManager.getFormNameToVersionMap(formNames, overlayGroup);
	}

	@Override
	protected void expandMetadataInfoProperties(Collection<FormInfo> metadataInfo)
			throws ARException {
		if(applicationRepository != null)
			applicationRepository.expandFormInfoProperties(metadataInfo);
	}

	@Override
	protected int getDupErrorCode() {
		return 317;
	}

	@Override
	protected int getObjectNotExistError() {
		return 303;
	}

	@Override
	public int getNoAccessError() {
		return 353;
	}

	@Override
	public Form getObjectByDiaryTag(String tag) throws ARException {
		int overlayGroup = getCurrentUserOverlayGroup();
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		int id = formDAOManager.getFormIdByDiaryTag(tag);
		// A diary tag id of 0 means no form, so null is returned.
		return id != 0 ? super.getModifiableCopy(id, overlayGroup) : null;
	}

	@Override
	public Form getJoinByMembers(String baseA, String baseB) throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		Integer id = formDAOManager.getJoinByMembers(baseA,baseB);
		return getModifiableCopy(id.intValue());
	}


	@Override
	public Map<String, Integer> getFormNamesWithRowCount(int formLimit)
			throws ARException {
		int overlayGroup = getCurrentUserOverlayGroup();
		List<FormInfo> formInfos = getObjectInfos(0L, null,
			1, null, overlayGroup);
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		Map<String, Integer> result = formDAOManager.getFormsWithMaxEntries(formLimit,formInfos);
		Map<String, Integer> finalResult = new LinkedHashMap<String, Integer>();
		Set<String> keys = result.keySet();
		for(String key : keys)
		{
			try {
				// keys carry a one-character prefix before the form id
				int frmId = Integer.parseInt(key.substring(1));
				finalResult.put(getNameById(frmId, overlayGroup),result.get(key));
			}
			catch(NumberFormatException e){
				if(LOGGER.isDebugEnabled()) {
					LOGGER.debug(e.toString());
				} else {
					LOGGER.error("NumberFormatException Encountered in parsing key" + key);
				}
			}
		}
		return finalResult;
	}

	@Override
	public List<Integer> getVendorsInJoin() throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		List<Integer> vendorIds = formDAOManager.getVendorsInJoin();
		return vendorIds;
	}

	@Override
	public List<Integer> getVendorJoins() throws ARException {
		FormDAOManager formDAOManager = (FormDAOManager) daoManager;
		List<Integer> vendorJoinIds = formDAOManager.getVendorJoins();
		return vendorJoinIds;
	}

	/**
	 * When display properties are not cached, only server-only properties are kept on the form's
	 * local vuis.
	 */
	private void clearDisplayPropertiesIfConfigured(Form form) {

		if (!isCachingDisplayProperties(form)) {

			clearFieldDisplayProperties((FormImpl) form);
			clearVuiDisplayProperties((FormImpl) form);
		}
	}

	/**
	 * With no cache configuration, display properties are treated as cached.
	 */
	private boolean isCachingDisplayProperties(Form form) {
		if (cacheConfig != null && !cacheConfig.shouldCacheDisplayProperties(form)) {
			return false;
		}
		return true;
	}

	private void clearVuiDisplayProperties(FormImpl form) {

		Map<Integer, Vui> vuisMap = form.getLocalVuis();

		if (vuisMap != null) {
			Collection<Vui> vuis = vuisMap.values();

			for (Vui vui : vuis) {

				//clear all non-server-only display properties
				DisplayProperty []in = vui.getDisplayProperties();

				// A vui with no display properties stays null.
				DisplayProperty []map = in == null ? null : DisplayPropertyUtil.getServerOnlyVuiDisplayProperties(in);
				vui.setDisplayProperties(map);
			}
		}

	}

	private void clearFieldDisplayProperties(FormImpl form) {
		Map<Integer, Vui> vuisMap = form.getLocalVuis();

		if (vuisMap != null) {
			Collection<Vui> vuis = vuisMap.values();

			for (Vui vui : vuis) {
				VuiFieldDisplayPropertyMap serverDispProps = getServerOnlyDisplayInstanceList(vui.getFieldDisplayProperties());
				vui.setFieldDisplayProperties(serverDispProps);
			}
		}
	}

	/**
	 * Null input gives an empty map, never null.
	 */
	private VuiFieldDisplayPropertyMap getServerOnlyDisplayInstanceList(VuiFieldDisplayPropertyMap displayInstance) {

		VuiFieldDisplayPropertyMap serverDispProps = new VuiFieldDisplayPropertyMap();

		if(displayInstance != null){
			Set<Integer> fields = displayInstance.keySet();

			for(int field : fields) {
				DisplayProperty[] props = displayInstance.get(field);

				DisplayProperty[] map = DisplayPropertyUtil.getServerOnlyDisplayProperties(props);
				serverDispProps.put(field, map);
			}
		}
		return serverDispProps;
	}

	/**
	 * Only full Form objects get display properties; a bare FormInfo is left unchanged.
	 */
	private void populateDisplayProperties(FormInfo form)  throws ARException {

		if (form instanceof Form) {
			populateFieldDisplayProperties((Form)form, null);
			populateVuiDisplayProperties((Form)form);
		}
	}

	/**
	 * Loads vui display properties only when the configuration says not to cache them. It then
	 * repeats the work for each parent definition until there is none. A vui with no entry in the
	 * loaded map ends up with null properties.
	 */
	private void populateVuiDisplayProperties(Form form)  throws ARException{

		if (form == null) {
			return;
		}
		FormImpl formImpl = (FormImpl)form;
		if (!isCachingDisplayProperties(form)) { //dont cache and populate
			String formName = form.getName();
			int id = form.getId();
			int group = form.getOverlayGroupId();

			Map<Integer, DisplayProperty[]>  map = ((FormDAOManager) daoManager).getVuiDisplayProperties(formName, id, group);

			Map<Integer, Vui> vuiMap = formImpl.getLocalVuis();

			if (vuiMap != null) {
				Collection<Vui> vuis = vuiMap.values();

				for (Vui vui : vuis) {
					DisplayProperty[] dispProps = map.get(vui.getId());
					vui.setDisplayProperties(dispProps);
				}
			}
		}
		populateVuiDisplayProperties((Form) formImpl.getParentDef());
	}

	/**
	 * Same walk as for vui properties. The DAO manager is queried only when the form has local
	 * vuis, and fieldIds is passed through to it as given.
	 */
	private void populateFieldDisplayProperties(Form form, List<Integer> fieldIds) throws ARException {
		if (form == null) {
			return;
		}
		
		FormImpl formImpl = (FormImpl)form;

		if (!isCachingDisplayProperties(form)) { //dont cache and populate
			String formName = form.getName();
			int id = form.getId();
			int group = form.getOverlayGroupId();

			Map<Integer, Vui> vuisMap = formImpl.getLocalVuis();

			if (vuisMap != null) {
				Map<Integer, VuiFieldDisplayPropertyMap> map = ((FormDAOManager) daoManager).getFieldDisplayProperties(formName, id, group, fieldIds);

				Collection<Vui> vuis = vuisMap.values();

			for (Vui vui : vuis) {
				VuiFieldDisplayPropertyMap dispProps = map.get(vui.getId());
				vui.setFieldDisplayProperties(dispProps);
				}
			}
		}
		populateFieldDisplayProperties((Form)formImpl.getParentDef(), fieldIds);
	}


	/**
	 * Replaces the contents of each level's local vui map with the source form's vuis, level by
	 * level up the parent chain. It stops as soon as either chain ends, and skips a level where
	 * either map is null.
	 */
	private void replaceDisplayProperties(Form form, Form formWithDisplayProperties) {

		if (form == null || formWithDisplayProperties == null) {
			return;
		}

		FormImpl formWithDisplayPropertiesImpl = (FormImpl)formWithDisplayProperties;
		FormImpl formImpl =  (FormImpl)form;

		Map<Integer, Vui> vuisMap = formWithDisplayPropertiesImpl.getLocalVuis();

		if (vuisMap != null && formImpl.getLocalVuis() != null) {

			formImpl.getLocalVuis().clear();
			formImpl.getLocalVuis().putAll(vuisMap);
		}

		Form formParentDef = (Form)formImpl.getParentDef();
		Form formWithDisplayPropertiesParentDef = (Form)formWithDisplayPropertiesImpl.getParentDef();
		replaceDisplayProperties(formParentDef, formWithDisplayPropertiesParentDef);

	}

	@Override
	public Form getFormWithDisplayProperties(String name, int overlayGroupId) throws ARException {

		// An empty or null name fails with error 102 before any lookup.
		if(StringUtils.isEmpty(name)){
		     throw new ARException(2, 102);
	    }

        int id = getIdByName(name);
		return getFormWithDisplayProperties(id, overlayGroupId);
	}

	@Override
	public Form getFormWithDisplayProperties(String name) throws ARException {
		int overlayGroup = getCurrentUserOverlayGroup();
		return getFormWithDisplayProperties(name, overlayGroup);
	}

	@Override
	public Form getFormWithDisplayProperties( int id) throws ARException {
		int overlayGroup = getCurrentUserOverlayGroup();
		return getFormWithDisplayProperties(id, overlayGroup);
	}

	@Override
	public Form getFormWithDisplayProperties(int id, int overlayGroupId) throws ARException {

		Form ret = null;
		CallContext context = ThreadLocalStorage.getCallContext();

		// during import, reuse what was already loaded on this thread
		if (context != null && context.isImport()) {

			ret = get(id, overlayGroupId);

			ret = copy(ret);
			
			Form formWithDispalyProps = ThreadLocalStorage.getFormWithDisplayProperties(ret);

			if (formWithDispalyProps != null && ((FormImpl)formWithDispalyProps).isVuiWithDispProps()) {

				replaceDisplayProperties(ret, formWithDispalyProps);
			} else {
				ThreadLocalStorage.addFormWithDisplayProperties(ret);
				populateDisplayProperties(ret);
			}

			((FormImpl)ret).setVuiWithDispProps(true);
			return ret;
		}

		ret = getModifiableCopy(id, overlayGroupId);

		populateDisplayProperties(ret);

		((FormImpl)ret).setVuiWithDispProps(true);
		return ret;
	}

	@Override
	public Form getFormWithDisplayProperties(FormLocator locator) throws ARException {
		int id = locator.getMetadataDefId();
		int overlayGroup = locator.getOverlayGroup();
		// A positive id is used first; otherwise the form is looked up by the locator's name.
		if(id > 0)
			return getFormWithDisplayProperties(id, overlayGroup);
		else
			return getFormWithDisplayProperties(locator.getFormName(), overlayGroup);
	}
	
	@Override
	public Form getFormWithDisplayProperties( String name, List<Integer> fieldIds) throws ARException {

		if(StringUtils.isEmpty(name)){
	         throw new ARException(2, 102);
	    }

        int overlayGroup = getCurrentUserOverlayGroup();
        int id = getIdByName(name);
        Form form = getModifiableCopy(id, overlayGroup);
        populateFieldDisplayProperties(form, fieldIds);

		return form;
	}


	/**
	 * A complete object here always includes display properties.
	 */
	@Override
	protected Form getCompleteObject(String name, int overlayGroupId) throws ARException {
		return getFormWithDisplayProperties(name, overlayGroupId);
	}


	/**
	 * Null gives null. A clone failure is reported as error 8790.
	 */
	private Field copyField(Field f) throws ARException {
		Field result = null;
		if (f != null) {
			try {
				result = (Field) f.clone();
			} catch (CloneNotSupportedException ex) {
				throw new ARException(2, 8790, ex.toString());
			}
		}
		return result;
	}

	/**
	 * Plain copies are marked as not carrying display properties. This keeps the import path from
	 * taking them as a source of vuis.
	 */
	@Override
	public Form getModifiableCopy(int id) throws ARException {
			Form form = super.getModifiableCopy(id);
			((FormImpl)form).setVuiWithDispProps(false);
			return form;
	}

	@Override
	public Form getModifiableCopy(String name) throws ARException {
		Form form = super.getModifiableCopy(name);
		((FormImpl)form).setVuiWithDispProps(false);
		return form;
	}

	@Override
	public Form getModifiableCopy(MetadataDefLocator locator)
			throws ARException {
		Form form = super.getModifiableCopy(locator);
		((FormImpl)form).setVuiWithDispProps(false);
		return form;
	}

	@Override
	public Form getModifiableCopy(int id, int overlayGroup) throws ARException {
		Form form = super.getModifiableCopy(id, overlayGroup);
		((FormImpl)form).setVuiWithDispProps(false);
		return form;
	}
}
