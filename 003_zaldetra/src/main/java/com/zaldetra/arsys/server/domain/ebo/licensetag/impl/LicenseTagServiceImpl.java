package com.zaldetra.arsys.server.domain.ebo.licensetag.impl;

import com.zaldetra.arsys.common.encrypt.PasswordPre12Encryption;
import com.zaldetra.arsys.domain.configuration.ConfigurationFileFinder;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.entry.MergeType;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.license.License;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.server.ServerGroupMessageType;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CacheConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseConstants;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseService;
import com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService;
import com.zaldetra.arsys.server.domain.ebo.licensetag.Tag;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.jms.LicenseTagUpdatedMessageData;
import com.zaldetra.arsys.server.domain.servergroup.messaging.ServerGroupMessagingManager;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.logger.ARErrorLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.springframework.transaction.annotation.Propagation;

/**
 * Internal implementation of the LicenseTagService that manages the singleton license tags.
 * This class may not be used before its. init() method is called.
 */
public class LicenseTagServiceImpl extends EBOServiceImpl<Tag> implements LicenseTagService {

	private static final ARErrorLogger LOGGER = 
			new ARErrorLogger(LicenseTagServiceImpl.class);

	private ServerGroupService serverGroupService;

	private CacheConfiguration cacheConfig;
	
    private static String windowsCommonFileDir;

	private String licenseLocation;
	
	/**
	 * Maintain a cached list of recently deleted tags keyed by the thread on which the
	 * delete operation was performed. This allows the afterDelete method to get the tag 
	 * that was deleted.
	 */
	private final ConcurrentHashMap<Long, Tag> lastDeletedTagMap;
	
	/**
	 * A mapping of form name (schema name) to its associated tag.
	 */
	private final ConcurrentHashMap<String, Tag> schemaTagMap;
	
	/**
	 * A temporary list of system forms that need processing for license tags, but were cached before the current
	 * method call completed (i.e. during initialization).
	 */
	private final Set<Form> formsCachedBeforeInit;

	private final LicenseService licenseService;
	
	/**
	 * Boolean flag denoting if the cache initialization is in progress
	 */
	private volatile boolean duringInit;
	
	/**
	 * Special SIM tag pattern for diary entries.
	 */
	private static Pattern licenseTagPattern = Pattern.compile(".*(tag).*",Pattern.CASE_INSENSITIVE);

	/**
	 * Singleton constructor. This object may not be used before its. init method is called.
	 * 
	 * @param cache
	 * @param licenseService
	 * @param configurator
	 */
	public LicenseTagServiceImpl(final EBOCache<Tag> cache,
			final LicenseService licenseService, final Configurator configurator) {

		super(cache, SystemFormType.TAGS);
		
		this.licenseService = licenseService;
		this.lastDeletedTagMap = new ConcurrentHashMap<>();
		this.schemaTagMap = new ConcurrentHashMap<>();
		this.formsCachedBeforeInit = new HashSet<Form>();
		this.duringInit = true;
		
		try {
			this.cacheConfig = configurator.getConfiguration(CacheConfiguration.class);
		} catch (final ARException e) {
			this.cacheConfig = null;
		}
	}

	@Override
	public void setServerGroupService(final ServerGroupService serverGroupService) {
		this.serverGroupService = serverGroupService;
	}

	/**
	 * @param licenseLocation the configured location of the license tag file
	 */
	public void setLicenseLocation(final String licenseLocation) {
		this.licenseLocation = licenseLocation;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService#init()
	 */
	@EntryApiTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	@Override
	public void init() {
		try {
			// call to super preloads the cache for the ebo from the objects of the same class persisted in the same form
			super.init();
			
			// query for existing tags and cache them
			List<Tag> tags = super.getObjects(null);
			
			if ((tags != null) && (tags.size() > 0)) {
				populateCache(tags, false);
			}
			
			// query the file for additional tags and cache them
			tags = loadTagFile();
			
			if ((tags != null) && (tags.size() > 0)) {
				populateCache(tags, true);
			}
			
		} catch (final ARException e) {
			LicenseTagServiceImpl.LOGGER.error(ThreadLocalStorage.getCallContext(), 622, e);
		}
		
		this.duringInit = false;
		
		synchronized(this.formsCachedBeforeInit) {
			for (final Form form : this.formsCachedBeforeInit) {
				updateOpenLicenseSchemaTagMap(form);
			}
			this.formsCachedBeforeInit.clear();
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl#getAllCached()
	 */
	@Override
	public Collection<Tag> getAllCached() {
		Set<Tag> list = new HashSet<Tag>();
		list.addAll(super.getAllCached());
		return list;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.EBOService#addToCache(com.zaldetra.arsys.server.domain.ebo.EBO)
	 */
	@Override
	protected void addToCache(Tag tag) throws ARException {
	
		super.addToCache(tag);
		
		if (!this.duringInit) {
			addTagToOpenLicenseSchemaTagMap(tag);
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService#handleServerGroupTagMessage(java.lang.String)
	 */
	@Override
	public void handleServerGroupTagMessage(String key) throws ARException {
		
		// remove the object from the cache by name
		removeFromCacheByName(key);
		
		// pull the object from the DB
		Tag tag = get(key);
		
		if (tag == null) {
			// not in the database. removing is all that is necessary
			removeTagFromOpenLicenseSchemaTagMap(tag);
		} else {
			// found in the database, add existing tag and validate the tag
			addTagToOpenLicenseSchemaTagMap(tag);
		}
	}
		
	/**
	 * Add the tag to the open license map for the form whose diary carries the tag's schema tag.
	 * 
	 * @param tag
	 * @throws ARException
	 */
	private void addTagToOpenLicenseSchemaTagMap(final Tag tag)
			throws ARException {

		try {
			final String schemaTag = tag.getSchemaTag();
			
			final Form form = formRepository.getObjectByDiaryTag(schemaTag);
			
			if (form != null) {
				updateOpenLicenseSchemaTagMap(form);
			}
		} catch (final ARException ex) {
			// if no form carries this tag, ignore
			if (ex.getLastStatus().first().getMessageNum() != 303) {
				throw ex;
			}
		}
	}
	
	/**
	 * Map forms to their associated tags. Pass in information about the tag for processing.
	 * 
	 * @param form
	 */
	@Override
	public void updateOpenLicenseSchemaTagMap(final Form form) {
		
		// first check to see if called during initialization. If so, add the form to the list 
		// of forms to be processed later
		if (this.duringInit) {
			synchronized(this.formsCachedBeforeInit) {
				if (this.duringInit) {
					this.formsCachedBeforeInit.add(form);
					return;
				}
			}
		}
		
		final DiaryListValue diary = form.getDiary();
		if (diary == null || diary.size() == 0 || this.schemaTagMap.get(form.getName()) != null) {
		    return;
		}

		Collection<Tag> tags = null;

		// scan the forms diary looking for a license tag expression
		for (final DiaryItem item : diary) {
			final String diaryText = item.getText();
			if (diaryText == null || diaryText.isEmpty() || !licenseTagPattern.matcher(diaryText).matches()) {
			    continue;
			}

			// the tag may not have been cached yet; if the collection hasn't been populated yet, do so now
			if (tags == null) {
				tags = getAllCached();
				if (tags.size() == 0) {
				    return;
				}
			}

			for (Tag tag : tags) {
				if (tag.isValidTag() && diaryText.contains(tag.getSchemaTag())) {
					boolean duplicate = false;
					if (this.schemaTagMap.containsValue(tag)) {
						duplicate = true;
						// multiple schemas with the same tag, can only process 'open' on form with this tag
						List<String> schemaNames = getSchemasAssociatedWithTag(tag);
						for (String schemaName : schemaNames) {

							final Tag existingSchemaTag = this.schemaTagMap.get(schemaName);
							if (existingSchemaTag != null) {
								existingSchemaTag.setValidTag(false);
							}
						}
						
						// add a warning to the call context that duplicate tags are associated with the current schema
						CallContext context = ThreadLocalStorage.getCallContext();
						if (context != null) {
							context.addMessage(1, 620, schemaNames.get(0) + " -- " + form.getName());
						}
					}

					try {
						Tag copy = (Tag)((Entry)tag).clone();
						copy.setValidTag(!duplicate);
						this.schemaTagMap.put(form.getName(), copy);
					} catch (final CloneNotSupportedException e) {
					    // the form stays unmapped
					}
					return;
				}
			}
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService#isFormTaggedForUnlicensedOperations(java.lang.String)
	 */
	@Override
	public boolean isFormTaggedForUnlicensedOperations(String formName) {
		// look up the form name in the cache
		// if it's in the cache, validate the structure tag value
		// if the tag value is valid, and there is a valid open
		// license by that name, return true
		
		boolean openLicensed = false;
		
		Tag tag = this.schemaTagMap.get(formName);
		if (tag != null && tag.isValidTag() && this.licenseService.isServerLicensed()) {
			final License license = this.licenseService.validateApplicationLicense(
					null, tag.getLicense(), false);
			openLicensed = (license != null) && (license.getNumberOfLicenses() > 0);
		}
		
		return openLicensed;
	}
		
	/**
	 * (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.ebo.licensetag.LicenseTagService#removeFormFromOpenLicenseSchemaTagMap(java.lang.String)
	 */
	@Override
	public void removeFormFromOpenLicenseSchemaTagMap(final String formName) {
		
		Tag tag = this.schemaTagMap.get(formName);
		if (tag == null) return;
			
		// first remove it from the map
		this.schemaTagMap.remove(formName);
		
		// if it was invalid do nothing more
		if (!tag.isValidTag()) return;
			
		// determine if there are other schemas that have this tag name
		List<String> schemaNames = getSchemasAssociatedWithTag(tag);
		if (schemaNames.size() == 1) {
			// update tag to be valid
			final String nextSchema = schemaNames.get(0);
			tag = this.schemaTagMap.get(nextSchema);
			if (tag != null) {
				tag.setValidTag(true);
			}
		}
	}
	
	/**
	 * Find the tag file in a set of well-known locations and parse it. The file 'arsystem.tag'
	 * is looked for first, then 'remedy.tag', in each location.
	 * 
	 * @return A list of Tag Objects or null
	 */
	private List<Tag> loadTagFile() {

		File tagFile = null;
		
		// search the file system for the tag file in the following order:
		// 1. the configured license location
		// 2. the AR_SYSTEM_LICENSE_DIR environment variable, if defined
		// 3. the REMEDY_LICENSE_DIR environment variable, if defined
		// 4. *nix: /etc, Win: the ARS license directory below the common files folder
		// 5. *nix: the current working directory, Win: the Remedy license directory below the common files folder
		for (int i = 0; i < 5; i++) {

			String dirName = null;
			String other = "";

			switch (i) {
			case 0:
				dirName = this.licenseLocation;
				break;
			case 1:
				dirName = System.getenv("AR_SYSTEM_LICENSE_DIR");
				break;
			case 2:
				dirName = System.getenv("REMEDY_LICENSE_DIR");
				break;
			case 3:
				if (ConfigurationFileFinder.isWindows()) {
					dirName = getWindowsCommonFileFolder();
					other = LicenseConstants.ARS_LICENSE_COMMON_PATH_DIR;
				}
				else {
					dirName = "/etc";
				}
				break;
			case 4:
				if (ConfigurationFileFinder.isWindows()) {

					dirName = getWindowsCommonFileFolder();
					other = LicenseConstants.REMEDY_LICENSE_COMMON_PATH_DIR;
				}
				else {
					dirName = ".";
					other = ".";
				}
				break;
			}

			if ((dirName == null) || (dirName.length() == 0)) continue;

			// -- strip trailing slash if it's present --
			if (dirName.endsWith("/") || dirName.endsWith("\\")) {
				dirName = dirName.substring(0, dirName.length() - 1);
			}

			tagFile = new File(dirName + File.separator + other + "arsystem.tag");

			if (tagFile.exists()) break;
			else {
				// it didn't exist, search for a 'remedy.tag'
				tagFile = new File(dirName + File.separator + other + "remedy.tag");

				if (tagFile.exists()) break;
			}
		}

		final List<Tag> tags = parseTagFile(tagFile);
		
		return tags;
	}
	
	/**
	 * Reads the Windows common files folder from the registry and caches it.
	 * 
	 * @return the common files folder, or null if it could not be read
	 */
    public static String getWindowsCommonFileFolder() {
    	
    	if (windowsCommonFileDir != null) {
			return windowsCommonFileDir;
		}

		Process process = null;
		BufferedReader bufferedReader = null;
		InputStreamReader inputStreamReader = null;
		InputStream inputStream = null;

		// Inner key in registry for our work
		final String keyName = "HKLM\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion";

		// Inner key value in registry for our work
		final String keyValue = "CommonFilesDir";

		try {
			process = Runtime.getRuntime().exec(new String[] { "reg", "query", keyName, "/v", keyValue }, null);
			if (process != null) {
				inputStream = process.getInputStream();
				inputStreamReader = new InputStreamReader(inputStream);
				bufferedReader = new BufferedReader(inputStreamReader, 128);
				String lineReturnFromCommand = null;
				while ((lineReturnFromCommand = bufferedReader.readLine()) != null) {
					if (!lineReturnFromCommand.contains(keyValue)) {

						continue;
					}

					String[] results = lineReturnFromCommand.split("\\s+", 4);

					// the directory is the fourth item in the line, if present
					if (results.length > 3) {
						windowsCommonFileDir = results[3];
					}
				}
			}
		} catch (IOException e) {
		    LicenseTagServiceImpl.LOGGER.warn("Failed to read Windows Common files location");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}

			}

			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException ignored) {
				}

			}

			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ignored) {
				}
			}

			closeProccess(process);
		}

		return windowsCommonFileDir;
	}
    
    private static void closeProccess(final Process process) {

		if (process != null) {
			try {
				process.getErrorStream().close();
			} catch (IOException ignored) {
			}

			try {
				process.getOutputStream().close();
			} catch (IOException ignored) {
			}

			try {
				process.getInputStream().close();
			} catch (IOException ignored) {
			}

			process.destroy();
		}
	}

	/**
	 * Reads the tag file and parses its lines into tags.
	 * Returns null if the file is missing or unreadable.
	 */
	private List<Tag> parseTagFile(final File tagFile) {
		
		if (tagFile == null || !tagFile.exists()) {
			LicenseTagServiceImpl.LOGGER.info(ThreadLocalStorage.getCallContext(), 452);
			return null;
		}
		
		if (!tagFile.canRead()) {
			LicenseTagServiceImpl.LOGGER.error(ThreadLocalStorage.getCallContext(), 621, "(no read access)");
			return null;
		}
		
		RandomAccessFile fd = null;
		final List<Tag> tags = new ArrayList<Tag>();

		try {

			String fileName = tagFile.getCanonicalPath();
			LicenseTagServiceImpl.LOGGER.info("Processing tag file: " + fileName);

			fd = getFileReader(tagFile);
			if (fd != null) {
				// parse each line and process the keys contained within
				for (;;) {
					final String data = fd.readLine();
					if (data == null) {
						break;
					}
					Tag tag = parseTagFileLine(data);
					if (tag != null) {
						tags.add(tag);
					}
				}
			}
		} catch (ARException ex) {
		    LicenseTagServiceImpl.LOGGER.error(ThreadLocalStorage.getCallContext(), 621, ex);
		} catch (IOException ex) {
			LicenseTagServiceImpl.LOGGER.error(ThreadLocalStorage.getCallContext(), 621, "(I/O Exception)", ex);
		} catch (SecurityException ex) {
			LicenseTagServiceImpl.LOGGER.error(ThreadLocalStorage.getCallContext(), 621, "(Security Exception)", ex);
		} finally {
			fd = closeFileReader(fd);
		}

		return tags;
	}
	
	/**
	 * Parse the line found in the file and return an instance of a Tag
	 * 
	 * @param data tag file line 
	 * @return The tag object represented by the line or null if unable to parse.
	 */
	private Tag parseTagFileLine(String data) {
		Tag tag = null;
		
		if (data.length() > 30) {
			String key = data.substring(0, 30);
			String remainder = data.substring(30);
			String[] tokens = remainder.split(";", 2);
			if (tokens.length > 1) {
				String license = tokens[0].trim();
				String schemaTag = tokens[1].trim();
				tag = new TagImpl(key, license, schemaTag);
			}
		}

		return tag;
	}

	/**
	 * Returns a file reader
	 * 
	 * @return RandomAccessFile that can be used to read data from the targeted file.
	 */
	private RandomAccessFile getFileReader(File tagFile) throws ARException {
		RandomAccessFile fd = null;
		try {
			fd = new RandomAccessFile(tagFile,"r");
		}catch(FileNotFoundException e){
			LicenseTagServiceImpl.LOGGER.error(ThreadLocalStorage.getCallContext(), 621, e);
			throw new ARException(2, 621);
		}
		return fd;
	}

	/**
	 * Closes the fileDescriptor used to read the file 
	 * 
	 * @param fd FileDescriptor that is open
	 * @return null
	 */
	private static RandomAccessFile closeFileReader( RandomAccessFile fd ) {
		try {
			if( fd != null ) {
				fd.close();
				fd = null;
			}
		} catch(IOException e) {
			fd = null;
		}
		return fd;
	}

	/**
	 * Populate cache with tags.
	 * 
	 * @param tags a set of tags to store in the cache
	 * @param addToTagForm if true, add tags to the cache and to the tag form, if not in the form
	 */
	private void populateCache(List<Tag> tags, boolean addToTagForm) throws ARException {
		
		for (final Tag tag : tags) {

			// if tag is cached, it exists so carry on 
			// if not, add it to the cache
			if (this.cache.getByName(tag.getKey()) != null) {
				continue;
			}
			
			// marks the tag valid if its key matches
			validateTagIntegrity(tag);
			
			if (!addToTagForm) {
				addToCache(tag);
				continue;
			}
			
			// The tag was loaded from the file so confirm that the tag
			// has a record in the Form
			CallContext localContext = AccessControlServiceImpl.createInternalAdminUser(InternalUsers.ARSERVER);

			final WorkflowExecutorContext context = createWorkflowExecutorContext(localContext);

			tag.setEntryId(getEboFormName(), null);
			
			final MergeEntryOptions options = new MergeEntryOptions(MergeType.DupOverwrite, true, true, false, false, 0,false);
			
			this.entryService.mergeEntry(context, tag, options, generateKeyQualification(tag.getKey()));
		}
	}

	/**
	 * validate the integrity between the key and the schemaTag value;
	 * the seed is a checksum on schemaTag + license name
	 *
	 * @param tag	the tag to validate
	 * @return		whether the tag is valid or not
	 */
	private boolean validateTagIntegrity(final Tag tag) {
		
		String key = tag.getKey();
		String licenseName = tag.getLicense();
		String schemaTag = tag.getSchemaTag();
		
		// determine if the header is valid
		if ((key == null) || (key.length() < 30) || 
				(schemaTag == null)|| (licenseName == null)) {
			return false;
		}
		
		int seed = 0;
		
		int schemaLen = (schemaTag.length() < 30) ? 
				schemaTag.length() : 30;
				
		for (int i = 0; i < schemaLen; i++) {
			seed += schemaTag.charAt(i) & 0xFF;
		}
				
		int licenseLen = (licenseName.length() < 30) ? 
				licenseName.length() : 30;
				
		for (int i = 0; i < licenseLen; i++) {
			seed += licenseName.charAt(i) & 0xFF;
		}
				
		boolean isValid = false;
		String decrypted = PasswordPre12Encryption.decryptPassword(seed, key);
				
		if (decrypted != null && decrypted.equals(schemaTag.substring(0, schemaLen))) {
			isValid = true;
			tag.setValidTag(isValid);
		}
		
		return isValid;
	}
	
	/**
	 * Create a list of Schemas that map to the specified tag object. Multiple schemas
	 * may be mapped to the same tag.
	 * 
	 * @param tag the tag to use for the comparison
	 * @return a List<String> of schema names that map to the specified tag object
	 */
	private List<String> getSchemasAssociatedWithTag(Tag tag) {
		
		List<String> results = new ArrayList<String>();
		
		// iterate over the collection until we find the key associated with the value
		Set<String> keys = this.schemaTagMap.keySet();
		Iterator<String> it = keys.iterator();
		
		while(it.hasNext()) {
			String key = it.next();
			Tag value = this.schemaTagMap.get(key);
			
			// same tag, add to the list
			if (value.equals(tag)) {
				results.add(key);
			}
		}
		
		return results;
	}
	
	/**
	 * Remove all schemas associated with the specified Tag
	 * 
	 * @param tag tag for which all associated schemas should be removed
	 */
	private void removeTagFromOpenLicenseSchemaTagMap(Tag tag) {
		
		final List<String> schemaNames = getSchemasAssociatedWithTag(tag);

		for (String schemaName : schemaNames) {
			this.schemaTagMap.remove(schemaName);
		}
	}

	/**
	 * verify the integrity of the entry. For the request to be valid, the request must not contain 
	 * a duplicate key
	 * 
	 * @param entry the Entry to verify.
	 * @throws ARException
	 */
	private void verifyEntryInformation(final CallContext context, final Entry entry) throws ARException {
		
		String tagKey = null;
		
		Value keyValue = entry.get(2730);
		if (keyValue != null && keyValue.getDataType() == DataType.CHAR && keyValue.getValue() != null) {
			tagKey = keyValue.getStringValue();
		}
		
		Tag tag = null;
		try {
			tag = get(tagKey);
		} catch (final ARException e) {
			SortedSet<StatusInfo> status = e.getLastStatus();
            if (status != null && !status.isEmpty()) {
            	if (status.first().getMessageNum() != 302) {
            		throw e;
            	}
            }
		}
		
		// if we found it in the cache and the entry ids don't match, then error or we're creating 
		// and there is a tag already created with the same key
		if (tag != null && (entry.getEntryId() == null || !entry.getEntryId().equals(tag.getEntryId()))) {
			throw new ARException(2, 382);
		}
	}
	
	/**
	 * Generate a qualification to identify a Tag by its key
	 * 
	 * @param key the tag key identifier for which a qualification should be generated
	 * @return A Qualification objection for the purpose of querying a specific license tag
	 */
	private Qualification generateKeyQualification(String key) {
		
		final FieldOperand userNameFieldOperand = 
          	new FieldOperand(2730);
		
        return new RelationalQualificationImpl(userNameFieldOperand, RelationalQualification.OPERATOR.Equal, 
				new ValueOperand(new ValueImpl(key, DataType.CHAR)));
	}

	/**
	 * Restore the tag data from the entry Id
	 */
	private Tag getTagByEntryId(String entryId) throws ARException {
		
		Tag tag = null;
		if (entryId != null) {
			tag = super.getByEntryId(entryId);
		}
		
		return tag;
	}
	
	/**
	 *  Method publishes SvrGrpTagChangedMessage
	 *  if Am running in a Server Group.
	 *  @param tagKey
	 */
	private void publishSvrGrpTagChangedMessage(final String tagKey) {
		if (!this.serverGroupService.isServerGroupMember()) {
            return;
        }
        final LicenseTagUpdatedMessageData msgData = new LicenseTagUpdatedMessageData(
                        ServerGroupMessageType.OPEN_LICENSE_TAG_UPDATED,tagKey);
        final ServerGroupMessagingManager messagingManager = this.serverGroupService.getMessagingManager();
        try {
        	messagingManager.sendMessageToCurrentServerOnServerGroupTopic(msgData);
        } catch (Throwable e) {
        	LicenseTagServiceImpl.LOGGER.warn(String.format(
                		"Error publishing license update message to server group coordinator server: %s",
                        this.serverGroupService.getCoordinator().getHost()) + msgData, e);
        }
	}
	
	/**
	 * After successful creation, update the cache with the just created tag. If the tag is valid,
	 * the open schema tag map is synced.
	 * 
	 * @param resp validated ticket of the operation
	 * @param context the context in which this operation is made
	 * @param entry object that is the subject of this operation
	 * @return the modified response
	 */
	@Override
	public String afterCreateEntry(final String resp, final WorkflowExecutorContext context, final Entry entry) 
			throws ARException {
		
		final String ret = super.afterCreateEntry(resp, context, entry);
		
		final Tag tag = getTagByEntryId(entry.getEntryId());
		
		if (tag != null && validateTagIntegrity(tag)) {
			addToCache(tag);
			addTagToOpenLicenseSchemaTagMap(tag);
			publishSvrGrpTagChangedMessage(tag.getKey());
		} else {
			final CallContext callContext = context.getCallContext();
			callContext.addMessage(1, 453);
		}
		
		return ret;
	}
	
	/**
	 * After successful deletion, update the cache using id of the last known deleted record
	 * 
	 * @param context the context in which this operation is made
	 * @param locator the object identifier that is the subject of this operation
	 */
	@Override
	public void afterDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {

		super.afterDeleteEntry(context, locator);
	
		final Long threadId = Thread.currentThread().getId();
		final Tag tag = this.lastDeletedTagMap.get(threadId);
		
		this.lastDeletedTagMap.remove(threadId);
		
		if (tag != null) {
			removeTagFromOpenLicenseSchemaTagMap(tag);
			publishSvrGrpTagChangedMessage(tag.getKey());
		}
	}
	
	/**
	 * After successful set on entry, update the cache with what stored in the Form, after the set. 
	 * If the tag is valid, the open schema tag map is synced.
	 * 
	 * @param context the context in which this operation is made
	 * @param entry the object that is the subject of this operation
	 * @param timestamp time of the operation
	 * @param origEvent originating event for this operation
	 */
	@Override
	public void afterSetEntry(final WorkflowExecutorContext context, final Entry entry, 
			final Date timestamp, final Filter.ExecutionEvent origEvent) throws ARException {
		
		super.afterSetEntry(context, entry, timestamp, origEvent);
		
		final Tag tag = getTagByEntryId(entry.getEntryId());
		if (tag != null && validateTagIntegrity(tag)) {
			addToCache(tag);
			addTagToOpenLicenseSchemaTagMap(tag);
			publishSvrGrpTagChangedMessage(tag.getKey());
		} else {
			final CallContext callContext = context.getCallContext();
			callContext.addMessage(1, 453);
		}
	}
	
	/**
	 * Before an entry is created, perform. the static validations defined for this object type.
	 * (i.e. no duplicate keys)
	 * 
	 * @param context the context in which this operation is made
	 * @param entry the entry to be created
	 */
	@Override
	public void beforeCreateEntry(final WorkflowExecutorContext context, final Entry entry) throws ARException {
		
		super.beforeCreateEntry(context, entry);
		
		verifyEntryInformation(context.getCallContext(), entry);
	}
	
	/**
	 * Before deletion, remember the tag being deleted on this thread for afterDeleteEntry
	 * 
	 * @param context the context in which this operation is made
	 * @param locator the object identifier that is the subject of this operation
	 */
	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {

		final Long threadId = Thread.currentThread().getId();
		
		try {
			Entry entry = super.getByEntryId(locator.getEntryId());
			if (entry != null) {
				Tag tag = getTagByEntryId(entry.getEntryId());
				if (tag != null) {
					this.lastDeletedTagMap.put(threadId, tag);
				}
			}			
		} catch(final ARException ex) {
			this.lastDeletedTagMap.remove(threadId);	
			throw ex;
		}
	}
	
	/**
	 * Before an entry is merged, perform. the static validations defined for this object type.
	 * (i.e. no duplicate keys)
	 * 
	 * @param context the context in which this operation is made
	 * @param entry the entry to be merged
	 * @param options the options to be used in this operation
	 */
	@Override
	public void beforeMergeEntry(final WorkflowExecutorContext context, final Entry entry, 
			final MergeEntryOptions options) throws ARException {

		super.beforeMergeEntry(context, entry, options);
		
		verifyEntryInformation(context.getCallContext(), entry);
	}
	
	/**
	 * Before an entry is set, perform. the static validations defined for this object type.
	 * (i.e. no duplicate keys)
	 * 
	 * @param context the context in which this operation is made
	 * @param entry the replacement entry
	 * @param timestamp time of the operation
	 * @param origEvent originating event for this operation
	 */
	@Override
	public void beforeSetEntry(final WorkflowExecutorContext context, final Entry entry, 
			final Date timestamp, final Filter.ExecutionEvent origEvent) throws ARException {
		
		super.beforeSetEntry(context, entry, timestamp, origEvent);
		
		verifyEntryInformation(context.getCallContext(), entry);
	}
}
