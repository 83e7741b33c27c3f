/*
 * Reads and rewrites CDF XML descriptors, which list ARX data files in typed data-file lists,
 * through JAXB. setFile reparses the Directory tag to get the application name and locale. Those
 * two values decide which CDF file updateDFsInCDF rewrites and how candidate ARX files are
 * filtered. initSpecialArxFileList scans the CDF's directory once and caches the CDF names, the
 * ARX files already listed in Sample sections, and the group and role ARX candidates; these caches
 * last until the clear methods reset them. updateCDF rebuilds the Config list from the directory's
 * ARX files, and updateAltFid (after initialize) fills each entry's altfid and mode from the
 * lookup table.
 */
package com.zaldetra.arsys.artools.importoptionsfilegenerator;

import com.zaldetra.arsys.artools.JAXBHandler;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb.Component;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb.DataFileListType;
import com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb.Df;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;

public class CDFFileHandler extends AbstractFileHandler {

	/**
	 * Selectors for parseFor: DIRECTORY_TAG extracts the Directory tag text, while DF_TAG returns
	 * null.
	 */
	public static final int DF_TAG = 1;
	public static final int DIRECTORY_TAG = 2;

	/**
	 * GENERIC makes parseFor run the inherited parse with the caller's regex and group numbers;
	 * CONFIG and SAMPLE pick which list addNewDfs rebuilds.
	 */
	public static final int GENERIC = -1;
	public static final int CONFIG = 1;
	public static final int SAMPLE = 2;
	public static final int ANY = 0;

	/**
	 * Raw comma-separated suffix strings as last set; the matching lists below hold each piece
	 * lowercased with ".arx" appended, and a null list switches isConfigCandidate to name-pattern
	 * matching.
	 */
	private String configSuffixes = "";
	private String sampleSuffixes = "";

	private List<String> configSuffix = null;
	private List<String> sampleSuffix = null;

	private static ARLogger logger = ARLogger.getLogger(CDFFileHandler.class);
	private String lookupFile = null;
	private IdLookupTable lookup = null;
	private String appName = null;
	
	/**
	 * ARX names already listed in any Sample section of a CDF in the directory; null means the
	 * directory has not been scanned yet.
	 */
	private List <String> sampleSectionFiles = null; 
	private List <String> groupsArxCandidate = null;
	private List <String> rolesArxCandidate = null;
	
	/**
	 * When true, the groups and roles CDFs are filled from the name-pattern candidate lists
	 * instead of suffix matching.
	 */
	private boolean ignoreSuffix;
	private String locale;
	private boolean isGroup = false;
	private boolean isRole = false;
	
	/**
	 * Names of cdf_*.xml files in the directory; isCDFUpdated limits non-"en" locales to one CDF
	 * rewrite until clearCDFFileList runs.
	 */
	private List <String> cdfFiles = null;
	private boolean isCDFUpdated = false;

	private InclusionListProvider inclusionListProvider = null;
	
	/**
	 * When true, updateAltFid calls inclusionListProvider, so setInclusionList must have been
	 * called first.
	 */
	private boolean referInclusion = false;

	
	/**
	 * Case -1 (GENERIC) parses with the given key, case 2 (DIRECTORY_TAG) reads the Directory tag,
	 * and 1 or any other value returns null.
	 */
	@Override
	public List<String> parseFor(int parseFor, String key, int[] groups) throws IOException {
		List<String> data = null;
		switch (parseFor) {

		case -1:
			data = parse(key, groups);
			break;
			
		case 1:
			break;
		case 2:
			data = parseForDirectoryTag();
			break;
		}
		return data;
	}

	/**
	 * Must run, with lookupFile set, before updateAltFid, because lookup stays null until here.
	 */
	public void initialize() throws Exception {
		logger.info("Initialising altfid lookup structure");
		this.lookup = new IdLookupTable(this.lookupFile);
		this.lookup.initialize();
		logger.info("Initialization completed ");
	}
	
	public void updateAltFid() throws Exception {
		
		logger.info("Updating altfids : "+this.file.toString());
		// Binds JAXB to the CDF classes; readXML returns the root Component.
		JAXBHandler jaxbHandler = new JAXBHandler("com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb");
		Component component = null;        
        component = (Component) jaxbHandler.readXML(file);
        
        // This is the application name that setFile derived from the Directory tag, not a
        // parameter.
        String appName = this.getAppName();
                
        Iterator<DataFileListType> dataFileListTypeIt = component.getDataFileList().iterator();        
        DataFileListType dataFileListType;
        List<Df> dfs;
        Df df;
        while(dataFileListTypeIt.hasNext()){
        	dataFileListType = dataFileListTypeIt.next();
        	dfs = dataFileListType.getDf();
        	
        	for(Iterator<Df> df_it=dfs.iterator(); df_it.hasNext();){
        		df = df_it.next();
        		
        		logger.debug("**Found ARX File: "+df.getContent());
        		
        		String key = "";
        		// Each df names an ARX file relative to the CDF's own folder; the name is trimmed
        		// before it is joined to the path.
        		String arx = file.getParentFile()+File.separator+df.getContent().trim();
        		
        		ARXFileHandler arxFileHandler = new ARXFileHandler();
        		arxFileHandler.setFile(new File(arx));
        		List<String> schemas = null;
    			try {
    				schemas = new ArrayList<String>();
    				// Quotes are stripped from each schema name, so a value like "\"User\""
    				// becomes User.
    				List <String> listOfSchemas = arxFileHandler.parseFor(1,"",new int[]{0});
    				for(String schma: listOfSchemas)
    					schemas.add(schma.replaceAll("\"", ""));
    				logger.debug("ARX file : "+arx);
        			logger.debug("Schemas found : "+schemas);
				} catch (IOException e) {
					logger.error(e.getMessage());
					// An unreadable ARX file skips only this entry, and its existing altfid and
					// mode stay unchanged.
					continue;
				}
    			
    			// Only the first schema of the ARX file is checked against the inclusion list and
    			// used for the lookup.
    			if(referInclusion)
    				if(!inclusionListProvider.contains(schemas.get(0))){
    					logger.info("Form not present in the inclusion list so skipping it from altfid updation.");
    					continue;
    				}
        		
        		/*Find its entry in AltId lookup File */
        		AltfidModeData data = null;
        		// getAltFidAndMode never returns null; unknown forms fall back to altfid "179" and
        		// mode "update".
        		data = lookup.getAltFidAndMode(schemas.get(0), appName);        		
    			logger.info("Updating -> Schema:"+schemas.get(0)+" ; Application:"+appName+" ; "+data);
	    		df.setAltfid(data.getAltfid());
	    		df.setMode(data.getMode());
        	}
        }
        
        // The CDF is overwritten in place with the updated component.
        jaxbHandler.setTargetFile(file);
        jaxbHandler.writeXML(component);
        logger.info("Updation of altfids Completed");
	}


	public List<String> parseForDirectoryTag() throws IOException {
		logger.debug("Parsing file " + this.file + " for Directory tag");
		// Group 2 is the text between the tags, e.g. "<Directory>app/x/en</Directory>" yields
		// "app/x/en".
		String key = "(<Directory>)(.*)(</Directory>)";

		return parse(key, new int[] { 2 });
	}

	/**
	 * For locale "en", only the current file is rewritten, and only when its name matches
	 * cdf_<app>.xml, cdf_<app>groups.xml or cdf_<app>roles.xml (case-insensitive); other names are
	 * left untouched. Other locales rewrite one CDF found among cdfFiles instead.
	 */
	public void updateDFsInCDF() throws Exception
	{
		String fileName = this.file.getName();

		// initAppName sets appName and locale together, so passing this check also means getLocale
		// below is non-null.
		if(getAppName() == null){
			logger.error("Invalid CDF File so returning");
			return;
		}
		
		if(getLocale().equalsIgnoreCase("en")) {
			logger.info("Locale : "+getLocale());
			if(fileName.equalsIgnoreCase("cdf_"+getAppName()+".xml")){
				/*dfs in a cdf need to be updated against
				the samples and configs folder. */
				updateCDF();
			} else if(fileName.equalsIgnoreCase("cdf_"+getAppName()+"groups"+".xml")){
				if(isIgnoreSuffix()){
					/*cdf for the groups */
					/*dfs in the cdf need to be updated
					 * against the group candidates.*/
					this.setGroup(true);
					updateCDF();
					this.setGroup(false);
				} else {
					// The suffixes are saved, swapped for "_groups" and restored afterwards. With
					// them, isConfigCandidate accepts names like "foo_groups.arx", taking the
					// suffix from the last underscore. The empty sample value clears only the
					// sample list.
					String configS = getConfigSuffixes();
					String sampleS = getSampleSuffixes();
					
					setConfigSuffixes("_groups");
					setSampleSuffixes("");
					
					updateCDF();
					
					this.setConfigSuffixes(configS);
					this.setSampleSuffixes(sampleS);
				}
			} else if(fileName.equalsIgnoreCase("cdf_"+getAppName()+"roles"+".xml")){
				if(isIgnoreSuffix()){
					/*cdf for the roles */
					/*dfs in the cdf need to be updated
					 * against the role candidates. */
					this.setRole(true);
					updateCDF();
					this.setRole(false);
				} else {
					String configS = getConfigSuffixes();
					String sampleS = getSampleSuffixes();
					
					setConfigSuffixes("_roles");
					setSampleSuffixes("");
					
					updateCDF();
					
					this.setConfigSuffixes(configS);
					this.setSampleSuffixes(sampleS);
				}
			}
		} else {
			
			
			// Only the first matching CDF is rewritten for a directory scan; later calls return
			// here until clearCDFFileList resets the flag.
			if(isCDFUpdated) {
				logger.info("Already updated the one of the cdf file so skipping..");
				return;
			}
			
			logger.info("Locale : "+getLocale());
			// Fresh empty lists mean no file is excluded as a group or role candidate; non-"en"
			// matching ignores them anyway.
			groupsArxCandidate = new ArrayList<String>();
			rolesArxCandidate = new ArrayList<String>();
			
			// Depends on cdfFiles from initSpecialArxFileList. For app "foo" and locale "fr",
			// cdf_foo-dl-fr.xml is preferred over cdf_foo.xml.
			if(cdfFiles.contains(("cdf_"+getAppName()+"-"+"dl"+"-"+getLocale()+".xml"))) {
				logger.info("Updating : " + "cdf_"+getAppName()+"-"+"dl"+"-"+getLocale()+".xml");
				/*the locale specific cdf is preferred
				 * over the generic cdf file. */
				isCDFUpdated = true;
				File oldFile = getFile();
				// setFile also reparses appName and locale from the target file, and the later
				// setFile(oldFile) restores both.
				this.setFile(new File(this.file.getParent() + File.separator + "cdf_"+getAppName()+"-"+"dl"+"-"+getLocale()+".xml"));
				updateCDF();
				this.setFile(oldFile);				
			} else if(cdfFiles.contains("cdf_"+getAppName()+".xml")) {
				logger.info("Updating : " + "cdf_"+getAppName()+".xml");
				isCDFUpdated = true;
				File oldFile = getFile();
				this.setFile(new File(this.file.getParent() + File.separator + "cdf_"+getAppName()+".xml"));
				updateCDF();
				this.setFile(oldFile);
			} else {
				logger.info("No such cdf file is there which can be a candidate for update.");
			}
		}
	}	
	
	/**
	 * Only the Config list is rebuilt, because addNewDfs is called with CONFIG. The file is then
	 * written back in place.
	 */
	public void updateCDF() throws Exception {
		logger.info("Updating CDF file with ARX files : "+this.file.toString());
		
		JAXBHandler jaxbHandler=new JAXBHandler("com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb");
		Component component = null;
        
        component = (Component) jaxbHandler.readXML(file);
        
        addNewDfs(component,CONFIG);
        
        jaxbHandler.setTargetFile(file);
        jaxbHandler.writeXML(component);
        logger.info("Updating CDF file for new ARX files completed.");
	}
	
	/* The sample section files are accumulated
	 * from all cdf files in the directory. */
	public void initSpecialArxFileList(){

		// Either cache being non-null skips the scan, so both clear methods must run before
		// scanning another directory.
		if(sampleSectionFiles != null)
			return;
		
		if(cdfFiles != null)
			return;
		
		isCDFUpdated = false;
		
		File directory = new File(this.file.getParent()); 
		File [] cdfFiles = directory.listFiles(new FileListFilter(null,"xml"));
		
		for(File fl : cdfFiles) {
			
			// The filter's result is narrowed again here to names starting with "cdf_" and ending
			// with ".xml".
			if(fl.getName().startsWith("cdf_") &&
					fl.getName().endsWith(".xml")) {
				if(this.cdfFiles == null)
					this.cdfFiles = new ArrayList<String>();
				this.cdfFiles.add(fl.getName());
				
				try {
					JAXBHandler jaxbHandler = new JAXBHandler("com.zaldetra.arsys.artools.importoptionsfilegenerator.cdf.jaxb");
					Component component = null;
					component = (Component) jaxbHandler.readXML(fl);
					
					Iterator<DataFileListType> dataFileListTypeIt = component.getDataFileList().iterator();        
			        DataFileListType dataFileListType;
			        List<Df> dfs;
			        Df df;
			        while(dataFileListTypeIt.hasNext()){
			        	dataFileListType = dataFileListTypeIt.next();
			        	
			        	// The list type is compared case-insensitively, and the entry names are
			        	// trimmed before they are stored.
			        	if(dataFileListType.getType().equalsIgnoreCase("Sample")){
			        		if(sampleSectionFiles == null) {
			        			sampleSectionFiles = new ArrayList<String>();
			        		}
			        		dfs = dataFileListType.getDf();
				        	for(Iterator<Df> df_it=dfs.iterator(); df_it.hasNext();){
				        		df = df_it.next();	
				        		sampleSectionFiles.add(df.getContent().trim());
				        	}
			        	}
			        }
				} catch (NullPointerException nl) {
					logger.error(nl.getMessage(),nl);
				} catch (Exception e){
					logger.error(e.getMessage(),e);
				}
			}
		}
		// Guarantees non-null lists, because isConfigCandidate calls contains on them without
		// checking.
		if(sampleSectionFiles == null)
			sampleSectionFiles = new ArrayList<String>();
		if(groupsArxCandidate == null)
			groupsArxCandidate = new ArrayList<String>();
		if(rolesArxCandidate == null)
			rolesArxCandidate = new ArrayList<String>();
		
		initGroupNRoleFileList();
	}
	
	/**
	 * Group patterns are tested first, so a name matching both kinds is added only to
	 * groupsArxCandidate.
	 */
	private void initGroupNRoleFileList() {
		File directory = new File(this.file.getParent()); 
		File [] arxFiles = directory.listFiles(new FileListFilter(null,"arx"));
		
		for(File fl : arxFiles) {
			if(isGroupFileCandidate(fl.getName()))
				groupsArxCandidate.add(fl.getName());
			else if(isRolesFileCandidate(fl.getName()))
				rolesArxCandidate.add(fl.getName());
		}
	}
	
	/**
	 * Only resets the ARX caches; initSpecialArxFileList still returns early while cdfFiles is
	 * non-null.
	 */
	public void clearSpecialArxFileList(){
		sampleSectionFiles = null;
		groupsArxCandidate = null;
		rolesArxCandidate = null;
	}
	
	public void clearCDFFileList(){
		isCDFUpdated = false;
		cdfFiles = null;
	}

	/**
	 * Keeps the first list of the opposite type ("sample" when building Config), drops every other
	 * list, and appends a freshly built list. The result is [new list, kept list], and each new
	 * entry starts with mode "update" and altfid "179" until updateAltFid replaces them.
	 */
	private void addNewDfs(Component component, int fileList) throws JAXBException {
		File directory = new File(this.file.getParent()); 
		File [] arxFiles = directory.listFiles(new FileListFilter(null,"arx"));
		Iterator<DataFileListType> dataFileListTypeIt = component.getDataFileList().iterator();
		DataFileListType dataFileListType;
		DataFileListType sampleFileListType = null;
		DataFileListType newFileList = new DataFileListType();
		if(fileList == CONFIG) {
			while(dataFileListTypeIt.hasNext()){
	        	dataFileListType = dataFileListTypeIt.next();
	        	if(dataFileListType.getType().toLowerCase().equals("sample")){
	        		sampleFileListType = dataFileListType;
	        		break;
	        	}
	        }
			newFileList.setType("Config");
		} else {
			while(dataFileListTypeIt.hasNext()){
	        	dataFileListType = dataFileListTypeIt.next();
	        	if(dataFileListType.getType().toLowerCase().equals("config")){
	        		sampleFileListType = dataFileListType;
	        		break;
	        	}
	        }
			newFileList.setType("Sample");
		}
		
		// Clearing happens after the search loop, so the kept list survives in sampleFileListType.
		component.getDataFileList().clear();
		
		List<File> files = Arrays.asList(arxFiles);
        
        for(File fl : files){
        	// This extension check is case-sensitive, so a name like "X.ARX" is skipped here.
        	if(!fl.getName().endsWith(".arx"))
        		continue;
        	
        	if(fileList == CONFIG)
        		if(isConfigCandidate(fl.getName())){
        			logger.info("New arx file found for CONFIG type : "+fl.getName());
	        		Df df = new Df();
	        		df.setMode("update");
	        		df.setAltfid("179");
	        		df.setContent(fl.getName());
	        		newFileList.getDf().add(df);
        		}
        	if(fileList == SAMPLE) {
        		if(isSampleCandidate(fl.getName())){
        			logger.info("New arx file found for SAMPLE type : "+fl.getName());
	        		Df df = new Df();
	        		df.setMode("update");
	        		df.setAltfid("179");
	        		df.setContent(fl.getName());
	        		newFileList.getDf().add(df);
        		}
        	}
        		
	    }
        component.getDataFileList().add(newFileList);
        component.getDataFileList().add(sampleFileListType);	
	}

	/**
	 * Takes the suffix from the last underscore, e.g. "abc_def_smp.arx" gives "_smp.arx", and
	 * compares it in lowercase with the sampleSuffix entries.
	 */
	private boolean isSampleCandidate(String fileName) {
		
		if(!(fileName.toLowerCase().endsWith(".arx")) ||
				!(fileName.toLowerCase().contains("_")))
			return false;
		
		String suffix = fileName.substring(fileName.lastIndexOf("_"));
		
		if(sampleSuffix.contains(suffix.toLowerCase()))
			return true;
		else
			return false;
	}

	/**
	 * With suffixes set, a name matches when its lowercased last-underscore suffix is in
	 * configSuffix and it is not already a sample file. For example, "_cfg" makes "App_CFG.arx"
	 * match. Without suffixes, the group, role or general rules below apply.
	 */
	private boolean isConfigCandidate(String fileName) {
	
		if(configSuffix != null){
			if(!(fileName.toLowerCase().endsWith(".arx")) ||
					!(fileName.toLowerCase().contains("_")))
				return false;
			
			String suffix = fileName.substring(fileName.lastIndexOf("_"));
			
			if(configSuffix.contains(suffix.toLowerCase()))
				if(sampleSectionFiles.contains(fileName))
					return false;
				else
					return true;
			else
				return false;
		} else {
			if(!fileName.toLowerCase().endsWith(".arx"))
				return false;
			
			if(isGroup()){
				if(groupsArxCandidate.contains(fileName) && !(sampleSectionFiles.contains(fileName)))
					return true;
				else
					return false;
			} else if(isRole()) {
				if(rolesArxCandidate.contains(fileName) && !(sampleSectionFiles.contains(fileName)))
					return true;
				else
					return false;
			} else {
				// The sample-file check compares exact, case-sensitive names as read from the
				// CDFs.
				if(sampleSectionFiles.contains(fileName))
					return false;
				// For "en", group and role files are left to their own CDFs; other locales accept
				// every non-sample ARX file.
				if(getLocale().equalsIgnoreCase("en")){
					if(groupsArxCandidate.contains(fileName) || rolesArxCandidate.contains(fileName))
						return false;
					else
						return true;
				} else {
					/*no need to bother about groups, roles etc. 
					 * for other locales. */
					return true;
				}
			}
		}
	}

	private boolean isRolesFileCandidate(String fileName) {
		
		// Endings are compared on the lowercased name, so case does not matter.
		if(fileName.toLowerCase().endsWith("-roles.arx") ||
				fileName.toLowerCase().endsWith("_roles.arx") ||
				fileName.toLowerCase().endsWith("_roles_cfg.arx"))
			return true;
		
		return false;
	}

	private boolean isGroupFileCandidate(String fileName) {
		
		// matches() must cover the whole name, e.g. "group12.arx". A "_group_cfg.arx" name
		// containing "re_group_cfg" is rejected.
		if(fileName.toLowerCase().endsWith("_groups.arx") ||
				fileName.toLowerCase().endsWith("_groups_cfg.arx") ||
				(fileName.toLowerCase().endsWith("_group_cfg.arx") && !(fileName.toLowerCase().contains("re_group_cfg"))) ||
				fileName.toLowerCase().matches("group\\d+\\.arx") ||
				fileName.toLowerCase().endsWith("_groups_seeddata.arx") ||
				fileName.toLowerCase().endsWith("_groups_solndata.arx") ||
				fileName.toLowerCase().endsWith("_group14451re_cfg.arx") ||
				fileName.toLowerCase().endsWith("_groups01.arx"))
			return true;
		
		return false;
	}

	public String getLookupFile() throws IOException {
		return this.lookupFile;
	}

	public void setLookupFile(String lookupFile) {
		this.lookupFile = lookupFile;
	}

	public String getAppName() {
		return appName;
	}
	
	/**
	 * appName is cleared before the base call, so a failure there leaves no stale name; locale is
	 * reset only inside initAppName.
	 */
	@Override
	public void setFile(File f) throws IOException {
		this.appName = null;
		super.setFile(f);
		this.initAppName();
	}
	
	private void initAppName() throws IOException {
		List<String> dirTags = this.parseFor(DIRECTORY_TAG,"",new int[] { 0 });
		// Only the first Directory tag is used.
		if (dirTags.size() > 0) {
			/* Directory tag is expected as app/.../locale */
			String dT = dirTags.get(0);
			// A value without a separator leaves both fields null, which updateDFsInCDF treats as
			// an invalid CDF.
			if(dT.contains("\\") || dT.contains("/")){
				// Split on '/', '\' or '|': the first part is the application and the third the locale,
				// e.g. "app/x/en" gives "app" and "en".
				this.appName = dT.split("[\\\\|/]")[0].trim();
				// The third part is read, so the tag needs at least three parts.
				this.locale = dT.split("[\\\\|/]")[2].trim();
			} else {
				this.appName = null;
				this.locale = null;
			}
				
			logger.debug("Application name : " + this.appName);
		} else {
			this.appName = null;
			this.locale = null;
			logger.error("Incorrect format of CDF file");
		}
	}

	public String getConfigSuffixes() {
		return configSuffixes;
	}

	public String getSampleSuffixes() {
		return sampleSuffixes;
	}

	/**
	 * An empty string nulls the list but keeps the old configSuffixes text. Pieces are not
	 * trimmed, so "_a, _b" yields "_a.arx" and " _b.arx".
	 */
	public void setConfigSuffixes(String csuffixes) {
		if(configSuffix != null)
			configSuffix = null;
		
		if(csuffixes.equals("")){
			configSuffix = null;
			return;
		}
		configSuffixes = csuffixes;
		if(csuffixes.contains(",")) {
			for(String s : csuffixes.split(",")){
				if(configSuffix == null)
					configSuffix = new ArrayList<String>();
				configSuffix.add(s.toLowerCase()+".arx");
			}
		} else {
			if(configSuffix == null)
				configSuffix = new ArrayList<String>();
			configSuffix.add(csuffixes.toLowerCase()+".arx");
		}
	}

	/**
	 * Same rules as setConfigSuffixes; an empty string nulls sampleSuffix and leaves
	 * sampleSuffixes unchanged.
	 */
	public void setSampleSuffixes(String ssuffixes) {
		if(sampleSuffix != null)
			sampleSuffix = null;
		
		if(ssuffixes.equals("")){
			sampleSuffix = null;
			return;
		}
		
		sampleSuffixes = ssuffixes;
		if(ssuffixes.contains(",")) {
			for(String s : ssuffixes.split(",")){
				if(sampleSuffix == null)
					sampleSuffix = new ArrayList<String>();
				sampleSuffix.add(s.toLowerCase()+".arx");
			}
		} else {
			if(sampleSuffix == null)
				sampleSuffix = new ArrayList<String>();
			sampleSuffix.add(ssuffixes.toLowerCase()+".arx");
		}
	}

	/**
	 * @return the locale
	 */
	public String getLocale() {
		return locale;
	}

	public void setIgnoreSuffix(boolean ignoreSuffix) {
		this.ignoreSuffix = ignoreSuffix;
	}
	
	public boolean isIgnoreSuffix() {
		return this.ignoreSuffix;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}
	
	public boolean isGroup() {
		return this.isGroup;
	}
	
	public void setRole(boolean b) {
		this.isRole = b;
	}
	
	public boolean isRole() {
		return this.isRole;
	}
	
	/**
	 * A null path still installs a provider, but no inclusion file is read into it.
	 */
	public void setInclusionList(String inclusionFile) throws IOException {
		if(inclusionFile != null){
			this.inclusionListProvider = new InclusionListProvider();
			this.inclusionListProvider.setFile(new File(inclusionFile));
			this.inclusionListProvider.readInclusionList();
		}
		else
			this.inclusionListProvider = new InclusionListProvider();
	}

	public void setReferInclusion(boolean b) {
		this.referInclusion = b;
	}
}
