/*
 * Folds every .xml hash file found in one directory into a single HashFile tree. mergeHashFiles
 * parses the first listed file with CCUJaxbHandler and uses it as the base. For each remaining
 * file it calls mergeEnvInfo to merge app names and versions, then mergeObjects to merge object
 * groups by type and server objects by key. mergeObjects calls itself for the nested groups of
 * form entries. The base tree is changed in place and returned; nothing is written back to disk.
 */
package com.zaldetra.arsys.artools.ccu;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.artools.ccu.jaxb.App;
import com.zaldetra.arsys.artools.ccu.jaxb.EnvInfo;
import com.zaldetra.arsys.artools.ccu.jaxb.HashFile;
import com.zaldetra.arsys.artools.ccu.jaxb.Objects;
import com.zaldetra.arsys.artools.ccu.jaxb.ServerObject;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/**
 * The Class SnapshotMerger.
 */
public class SnapshotMerger {

	private static ARLogger logger = ARLogger.getLogger("artools");
		
	/** The merger. */
	private static SnapshotMerger merger = new SnapshotMerger();
	
	/**
	 * Instantiates a new snapshot merger.
	 */
	private SnapshotMerger(){
		
	}
	
	/**
	 * Gets the single instance of SnapshotMerger.
	 *
	 * @return single instance of SnapshotMerger
	 */
	public static SnapshotMerger getInstance() {
		// The instance is created once when the class loads and the constructor is private, so
		// every caller shares this one merger, which holds no per-merge state.
		return merger;
	}
	
	/**
	 * Merge hash files.
	 *
	 * @param srcDir the src dir
	 * @return the hash file
	 * @throws Exception the exception
	 */
	public HashFile mergeHashFiles(String srcDir) throws Exception {
		
		CCUJaxbHandler jaxbHandler = CCUJaxbHandler.getInstance();
		// File.list returns null when srcDir is not a readable directory, and the check below
		// treats that the same as finding no .xml file.
		String[] snapshots = gatherFiles(srcDir);
		
		HashFile destFile = null;
		File hashFile = null;
		
		if (snapshots == null || snapshots.length <= 0) {
			throw new ARToolsException("No hash file found in specified directory");
		} else {
			logger.info("Number of hash files found in the directory- " + snapshots.length);
			try {
				// The first listed name becomes the merge base. File.list gives no ordering
				// guarantee, so which file is the base depends on the order the platform returns.
				destFile = (HashFile) jaxbHandler.readXML(new File(srcDir+File.separator+snapshots[0]));
			} catch (Exception e) {
				logger.error("Error occurred in reading hash file- " + snapshots[0]);
				throw e;
			}
				
			if (snapshots.length > 1) {
				for(int i=1; i<snapshots.length; i++) {
					hashFile = new File(srcDir+File.separator+snapshots[i]);
					HashFile srcHashFile = null;
					try {
						srcHashFile = (HashFile) jaxbHandler.readXML(hashFile);
					} catch (JAXBException e) {
						logger.error("Error occurred in reading hash file- " + snapshots[i]);
						throw e;
					}
					if (logger.isDebugEnabled()) 
					    logger.debug(MessageFormat.format("Merging file: {0} with {1}", snapshots[i], snapshots[0]));
					
					/* start merging env-info elements */
					mergeEnvInfo(destFile, srcHashFile);
					/* end merging env-info elements */
					
					/* start merging object elements */
					mergeObjects(destFile.getObjects(), srcHashFile.getObjects());
					/* end merging object elements */
				}
			} 
		}
		// With only one file, the parsed base is returned without any merging.
		return destFile;
	}
		
	/**
	 * Merge objects.
	 *
	 * @param baseObjects the base objects
	 * @param srcObjects the src objects
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void  mergeObjects(List<Objects> baseObjects, List<Objects> srcObjects) {
		/* create object map  */
		int capacity = baseObjects.size();
		// The base is indexed by type, and each type's server objects by key, so each source entry
		// is a map lookup. If the base holds two groups with the same type, the later one wins in
		// both maps.
		Map<String, Objects> objectsMap = new HashMap<String, Objects>(capacity);
		Map<String, Map<String, ServerObject>> typeServerObjectMap = 
				new HashMap<String, Map<String, ServerObject>>(capacity);
		
		for (Objects obj : baseObjects) {
			objectsMap.put(obj.getType(), obj);
			List<ServerObject> serverObjectList = obj.getServerObject();
			Map<String, ServerObject> serverObjectMap = new HashMap<String, ServerObject>(serverObjectList.size());
			for (ServerObject so :  serverObjectList) {
				serverObjectMap.put(so.getKey(), so);
			}
			typeServerObjectMap.put(obj.getType(), serverObjectMap);
		}
		
		List<ServerObject> tempSoList;
		Objects tempObjects;
		
		for (Objects obj : srcObjects) {
			String key = obj.getType();
			tempObjects = objectsMap.get(key);
			if (tempObjects != null) {
				Map<String, ServerObject> tempSoMap = typeServerObjectMap.get(key);
				for (ServerObject so : obj.getServerObject()) {
					ServerObject tempSo = tempSoMap.get(so.getKey());
					if (tempSo != null) {
						List<String> validHashList = tempSo.getValidHashList().getHash();
						for (String hash: so.getValidHashList().getHash()) {
							if (! validHashList.contains(hash)) {
								// Hashes are unioned in their original order: a base [a, b] plus a
								// source [b, c] gives [a, b, c].
								validHashList.add(hash);
							}
						}
						
						// Invalid hashes are merged for every type except View Field, matched
						// without case. For View Field entries the base's invalid list is left as
						// it was.
						if (! tempObjects.getType().equalsIgnoreCase("View Field")) {
							List<String> invalidHashList = tempSo.getInvalidHashList().getHash();
							for (String hash: so.getInvalidHashList().getHash()) {
								if (! invalidHashList.contains(hash)) {
									invalidHashList.add(hash);
								}
							}
						}
						
						// Only form entries have their nested object groups merged, by applying
						// this same method recursively to the children.
						if (ObjectInfoType.FORM.toString().equals(key)) {
							mergeObjects(tempSo.getObjects(), so.getObjects());
						}
						
					} else {
						// A key not yet in the base is appended by reference and is not added to
						// tempSoMap.
						tempObjects.getServerObject().add(so);
					}
				}
			} else {
				// A type missing from the base is appended whole, together with all its server
				// objects.
				baseObjects.add(obj);
			}
		}
	}
	
	/**
	 * Merge env info.
	 *
	 * @param destFile the dest file
	 * @param hashFile the hash file
	 */
	private void mergeEnvInfo(HashFile destFile, HashFile hashFile) {
		EnvInfo baseEnvInfo = destFile.getEnvInfo();
		EnvInfo srcEnvInfo = hashFile.getEnvInfo();
		Map<String, App> appMap = new HashMap<String, App>();
		List<App> appList = baseEnvInfo.getApp();
		for (App app : appList) {
			appMap.put(app.getName(), app);
		}
		appList = srcEnvInfo.getApp();
		for (App app : appList) {
			// Apps are matched by name. Versions of a matching app are unioned, so [x] plus [x, y]
			// gives [x, y], and apps with unknown names are appended.
			if (appMap.containsKey(app.getName())) {
				List<String> versionList = appMap.get(app.getName()).getVersion();
				for (String version : app.getVersion() ) {
					if (! versionList.contains(version) ) {
						versionList.add(version);
					}
				}
			} else {
				baseEnvInfo.getApp().add(app);
			}
		}
	}
	
	/**
	 * Gather files.
	 *
	 * @param srcDir the src dir
	 * @return the string[]
	 */
	private String[] gatherFiles(String srcDir) {
		File dirFile = new File(srcDir);
		return dirFile.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The extension match ignores case, so NAME.XML is picked up as well, and every
				// matching file is parsed as a hash file.
				return name.toLowerCase().endsWith(".xml");
			}
		});
	}
}
