/*
 * Adds metadata-specific indexes on top of the object cache, each stored as an entry in the
 * domain-key store under nodeFqn followed by a prefix. One index maps a metadata name to the
 * bundle that disabled it; another maps a GUID to an object id and is kept only when a subclass
 * returns true from isIdentifiableByGuid. set writes the object and then its GUID entry, and
 * remove by name clears the GUID entry before the base removal. getNameByGuid chains GUID to id
 * and then id to name. Failures from the store are rethrown as ARException with code 8790, keeping
 * the original stack trace.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.server.cache.MetadataCache;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.slf4j.Logger;

@SuppressWarnings("unchecked")
public abstract class MetadataCacheImpl<T extends MetadataInfo> extends ObjectCacheImpl<T> implements MetadataCache<T> {

	private static Logger logger = PlatformLogFactory.getCommonLogger(MetadataCacheImpl.class);

	protected static final String METADATA_NODE_NAME = "/Metadata";
	
	/*
	 ***************Disabled Bundle Scope**************
	 * Track the objects for a disabled bundle
	 * {metadataname -> bundleScope}
	 */
	protected static final String PREFIX_NAME_BY_DISABLED_BUNDLE = "NamedByDisabledBundle";
	
	/*
	 * Allows lookups by GUID where unique elements
	 */
	private static final String PREFIX_ID_BY_GUID = "IdByGuid";

	public MetadataCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
	    super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

 	@Override
    protected int getId(T in) {
	    return in.getId();
    }

	@Override
    protected String getName(T in) {
	    return in.getName();
    }

	@Override
	public void putMetadataInfos(Collection<T> list, boolean local) throws ARException {

		// Each item goes through set, so subclass overrides of set, such as extra indexes, apply
		// to bulk loads as well.
		for (T def : list) {
			set(def, local);
		}
	}

	@Override
	public Collection<Integer> getAllIdsFromDomainKeyCache() {
		Set<Integer> ret = new HashSet<Integer>();

		// With no nodeFqn the result is an empty set. Only entries whose value is an Integer are
		// counted, so bundle names stored as Strings under the same node are skipped, and the
		// HashSet collapses duplicate ids.
		if(nodeFqn != null){
			Collection<String> keys = this.getAllDomainKeyElementKeys(nodeFqn);
			if(keys != null){
				for(String k : keys){
					Element e = this.getDomainKeyElement(k);
					if (e != null && e.getObjectValue() instanceof Integer)
						ret.add((Integer) e.getObjectValue());
				}
			}
		}
		return ret;
	}

	@Override
	public void putDisabledBundleScopeByName(String serviceBundle, String metaDataName) throws ARException {
		String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_NAME_BY_DISABLED_BUNDLE).append("/").toString();
		try{
			// Writing the same metadata name again replaces the earlier bundle, so each name maps
			// to at most one bundle.
			putDomainKeyElement(new StringBuilder(String.valueOf(nodePath)).append(metaDataName).toString(), serviceBundle);
			// The guard avoids building the message string when debug logging is off.
			if(logger.isDebugEnabled()){
				logger.debug(String.format("serviceBundle %s is ADDED to %s", serviceBundle,new StringBuilder(String.valueOf(nodePath)).append(metaDataName).toString()));
			}
		} catch(Exception e){
			ARException exception = new ARException(2, 8790, 
			                                        String.format("serviceBundle (%s): %s", serviceBundle, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	@Override
	public void removeDisabledBundleScopeByName(String metaDataName) throws ARException {
		String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_NAME_BY_DISABLED_BUNDLE).append("/").toString();
		try{
			removeDomainKeyElement(new StringBuilder(String.valueOf(nodePath)).append(metaDataName).toString());
			if(logger.isDebugEnabled()){
				logger.debug(String.format("metaDataName %s is REMOVED ", new StringBuilder(String.valueOf(nodePath)).append(metaDataName).toString()));
			}
		} catch(Exception e){
			ARException exception = new ARException(2, 8790, 
											        String.format("metaDataName (%s): %s", metaDataName, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	@Override
	public String getDisabledBundleScopeByName(String metaDataName) throws ARException {
		String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_NAME_BY_DISABLED_BUNDLE).append("/").toString();
		try{
			Element element = getDomainKeyElement(new StringBuilder(String.valueOf(nodePath)).append(metaDataName).toString());
			String bundleScopeObj = null;
			if(element != null){
				// A stored value that is not a String throws ClassCastException here, which the
				// catch below turns into an ARException.
				bundleScopeObj = (String) element.getObjectValue();
			}
			return bundleScopeObj;
		} catch(Exception e){
			ARException exception = new ARException(2, 8790, 
											        String.format("name(%s): %s", metaDataName, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	protected void putIdByGuid(String guid, int id) throws Exception {
		// Objects without a GUID simply get no index entry, and set still succeeds.
		if (guid == null) {
			return;
		}

		String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_ID_BY_GUID).append("/").toString();
		this.putDomainKeyElement(new StringBuilder(String.valueOf(nodePath)).append(guid).toString(), Integer.valueOf(id));
	}

	@Override
	public boolean isIdentifiableByGuid() {
		return false;
	}

	@Override
	public void set(T in, boolean local) throws ARException {
		super.set(in, local);
		// The object is stored first; the GUID entry is added only for subclasses that opt in,
		// such as the menu cache.
		if (in != null && isIdentifiableByGuid()) {
			try {
				putIdByGuid(in.getGuid(), in.getId());
			} catch (Exception e) {
			    ARException exception = new ARException(2, 8790,
			                                            String.format("name(%s): %s", in.getName(), e.toString()));
			    exception.setStackTrace(e.getStackTrace());
			    throw exception;
			}
		}
	}

	@Override
	public int getIdByGuid(String guid) throws ARException {
		// -1 means no entry was found or the entry held a non-Integer; callers such as
		// getNameByGuid test for it.
		int id = -1;
		if (isIdentifiableByGuid()) {
			String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_ID_BY_GUID).append("/").toString();
			try {
				Element elem = getDomainKeyElement(new StringBuilder(String.valueOf(nodePath)).append(guid).toString());
				if (elem != null) {
					Object o = elem.getObjectValue();
					if (o instanceof Integer) {
						id = ((Integer)o).intValue();
					}
				}
			} catch (Exception e) {
			    ARException exception = new ARException(2, 8790, 
			                                            String.format("id(%s): %s", guid, e.toString()));
			    exception.setStackTrace(e.getStackTrace());
			    throw exception;
			}
		} else {
			// Unlike removeIdByGuid, lookups on a cache without the GUID index throw instead of
			// returning a default.
			throw new ARException(2, 8790, "This object is Not identifiable by Guid");
		}
		return id;
	}

	@Override
	public String getNameByGuid(String guid) throws ARException {
		String name = null;
		if (isIdentifiableByGuid()) {
			int id = getIdByGuid(guid);
			// A missing GUID returns null with a debug log rather than an error.
			if (id != -1) {
				try {
				    name = getNameById(id);
				} catch (Exception e) {
				    ARException exception = new ARException(2, 8790, 
				                                            String.format("id(%s): %s", guid, e.toString()));
				    exception.setStackTrace(e.getStackTrace());
				    throw exception;
				}
			}else{
				logger.debug("Object name not found for Guid : {}", guid);
			}
		} else {
			throw new ARException(2, 8790, "This object is Not identifiable by Guid");
		}

		return name;
	}

	@Override
	public void removeIdByGuid(String guid) throws ARException {

		// Removal is a silent no-op when the GUID index is not kept, so remove paths can call it
		// without checking first.
		if (!isIdentifiableByGuid()) {
			return;
		}

		try {
			String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_ID_BY_GUID).append("/").toString();
			removeDomainKeyElement(new StringBuilder(String.valueOf(nodePath)).append(guid).toString());
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, 
			                                        String.format("name(%s): %s", guid, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	@Override
	public void remove(String name) throws ARException {
		if(isIdentifiableByGuid()) {

			// The object must be read before super.remove, since its GUID is known only from the
			// cached copy.
			T in = get(name);
			String guid = null;
			if (in != null) {
				guid = in.getGuid();
			}

			if (guid != null) {
				removeIdByGuid(guid);
			}
			super.remove(name);
		} else {
			super.remove(name);
		}
	}
}
