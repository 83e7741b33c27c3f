/*
 * Caches localizable strings as metadata and keeps a second index in the domain-key store that
 * maps each bundle, locale and string id triple to the string's name. set stores the object
 * through the base cache and then adds the triple entry, and putMetadataInfos also records the
 * id-to-name mapping for each item. Both remove methods read the cached object first, so they can
 * delete its triple entry before the base removal drops the object. Every object passed to set
 * must be a LocalizableString, because set casts it.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

@SuppressWarnings("unchecked")
public class LocalizableStringCacheImpl extends MetadataCacheImpl<MetadataInfo> {

	/*
	 * Allows lookups by Bundle_Locale_StringId where unique elements
	 */
	private static final String PREFIX_ID_BY_STRING_UNIQUE_ELEM = "IdByStringUniqueElem";

	public LocalizableStringCacheImpl(Ehcache cache, Ehcache id2nameCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
	    super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

	@Override
    protected int getId(MetadataInfo in) {
	    return in.getId();
    }

	@Override
    protected String getName(MetadataInfo in) {
	    return in.getName();
    }

	@Override
	public void putMetadataInfos(Collection<MetadataInfo> list, boolean local) throws ARException {

		// Each item goes through this class's set, so the triple index is filled too, and then the
		// id-to-name mapping is written; a null item fails on getId before anything is stored for
		// it.
		for (MetadataInfo def : list) {
			int id = def.getId();
			set(def, local);
			putIdToNameMapping(id, def.getName());
		}
	}

	@Override
	public String  getNameById(int id) throws ARException {

		// Resolves through the cached object itself, so the result is null when no object with
		// that id is cached.
		MetadataInfo info = this.get(id);
		if (info != null) {
			return info.getName();
		}
		
		return null;
	}

	/**
	 * Joins the parts with underscores: bundle "b", locale "en" and stringId "s1" give "b_en_s1",
	 * and a null part appears as "null".
	 */
	private String getUniqueElemString(String bundle, String locale, String stringId) {
		return new StringBuilder(String.valueOf(bundle)).append("_").append(locale).append("_").append(stringId).toString();
	}

	private void putNameByStringUniqueElem(LocalizableString in, String name) throws Exception {
		String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_ID_BY_STRING_UNIQUE_ELEM).append("/").toString();
		// The key is nodeFqn, the prefix, a slash and the triple; with nodeFqn "N" it becomes
		// "NIdByStringUniqueElem/b_en_s1", and the lookup and remove methods rebuild this same
		// key.
		String cacheKey = new StringBuilder(String.valueOf(nodePath))
						.append(getUniqueElemString(in.getBundle(), in.getLocale(), in.getStringId())).toString();

		// Only the first name stored for a triple is kept, so setting another string with the same
		// triple leaves the earlier name in place until that entry is removed.
		if (getNameByStringUniqueElem(in.getBundle(), in.getLocale(), in.getStringId()) == null) {
			this.putDomainKeyElement(cacheKey, name);
		}
	}

	@Override
	public void set(MetadataInfo in, boolean local) throws ARException {
		// The base entry is written before the cast, so if in is not a LocalizableString the
		// object is already cached when the ClassCastException is rethrown as an ARException with
		// code 8790.
		super.set(in, local);
		if (in != null) {
			try {
				putNameByStringUniqueElem((LocalizableString) in, getName(in));
			} catch (Exception e) {
				ARException exception = new ARException(2, 8790,
				                String.format("name(%s): %s", in.getName(), e.toString()));
				exception.setStackTrace(e.getStackTrace());
				throw exception;
			}
		}
	}

	String getNameByStringUniqueElem(String bundle, String locale, String stringId) throws ARException {
		String name = null;
		String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_ID_BY_STRING_UNIQUE_ELEM).append("/").toString();

		try {
			Element elem = getDomainKeyElement(new StringBuilder(String.valueOf(nodePath)).append(getUniqueElemString(bundle, locale, stringId)).toString());
			if (elem != null) {
				Object o = elem.getObjectValue();
				// Values of any other type are ignored, so null comes back both when no entry
				// exists and when the entry holds a non-String.
				if (o instanceof String) {
					name = (String) o;
				}
			}
		} catch (Exception e) {
		    ARException exception = new ARException(2, 8790,
		                    String.format("id(%s): %s", name, getUniqueElemString(bundle, locale, stringId), e.toString()));
		    exception.setStackTrace(e.getStackTrace());
		    throw exception;
		}

		return name;
	}

	/**
	 * Public entry point that delegates to the package-private lookup.
	 */
	public String getNameByUniqueStringElem(String bundle, String locale, String stringId) throws ARException {
		return getNameByStringUniqueElem(bundle, locale, stringId);
	}

	public void removeNameByStringUniqueElem(String name, String bundle, String locale, String stringId) throws ARException {
		try {
			// remove the root node (i.e id)
			removeNameByStringUniqueElem(bundle, locale, stringId, true);
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, String.format("name(%s)",
			                getUniqueElemString(bundle, locale, stringId), e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	public void removeNameByStringUniqueElem(String bundle, String locale, String stringId, boolean removeRootNode) throws ARException {
		try {
			String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_ID_BY_STRING_UNIQUE_ELEM).append("/").toString();
			removeDomainKeyElement(new StringBuilder(String.valueOf(nodePath)).append(getUniqueElemString(bundle, locale, stringId)).toString());
		} catch (Exception e) {
			ARException exception = new ARException(2, 8790, 
			                                        String.format("name(%s)", getUniqueElemString(bundle, locale, stringId), e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
	}

	@Override
	public void remove(String name) throws ARException {
		// The object is fetched before super.remove because the triple is known only from the
		// cached object; if nothing is cached under the name, only the base removal runs.
		LocalizableString localizableString = (LocalizableString) get(name);
		if(localizableString != null) {
			removeNameByStringUniqueElem(localizableString.getName(), localizableString.getBundle(), localizableString.getLocale(), localizableString.getStringId());
		}
		super.remove(name);
	}

	@Override
	public void remove(int id) throws ARException {
		// Same order as the name-based remove, but the object is found by id.
		LocalizableString localizableString = (LocalizableString) get(id);
		if(localizableString != null) {
			removeNameByStringUniqueElem(localizableString.getName(), localizableString.getBundle(), localizableString.getLocale(), localizableString.getStringId());
		}
		super.remove(id);
	}
	
	private List<String> getAllObjectVersionIdByUniqueElem(String guid){

		String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_ID_BY_STRING_UNIQUE_ELEM).append("/").append(guid).append("/").toString();
		List<String> allVersions = new ArrayList<String>();

		Collection<String> allVersionNodeKeys = this.getAllDomainKeyElementKeys(nodePath);
		if (allVersionNodeKeys != null) {
			int index = 0;
			for (String key : allVersionNodeKeys) {
				if(key != null){
					index = key.lastIndexOf('/', (key.length() - 2));
					if(index > 0 && key.length() > index + 1){
						allVersions.add(key.substring(index + 1, (key.length() - 1)));
					}
				}
			}
		}
		return allVersions;
	}
}
