/*
 * Form metadata cache on top of MetadataCacheImpl that also records a GUID-to-id mapping whenever
 * a form with a GUID is stored. In the domain-key store it keeps, for each form id, a set of
 * notifier reference strings. Adding a reference reads that set, adds to it and writes it back
 * only when it changed. Removing a reference writes back the smaller set, or deletes the entry
 * once it is empty.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FormInfo;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * @see FormCache
 * 
 * {@link FormCache #getId(FormInfo)} returns form ID
 * {@link FormCache #getName(FormInfo)} returns form NAME
 */
public class FormCacheImpl extends MetadataCacheImpl<FormInfo>{
	
	private static final String PREFIX_NOTIFIER_LISTENING = "NotifierListening";
	
	public FormCacheImpl(final Ehcache cache, final Ehcache id2nameCache,
			final String nodeFqn, final boolean stopReplicationInAppsUpgradeMode) {
		super(cache, id2nameCache, nodeFqn, stopReplicationInAppsUpgradeMode);
	}
	
	@Override
	protected int getId(final FormInfo in) {
		return super.getId(in);
	}
	
	@Override
	protected String getName(FormInfo in) {
		return super.getName(in);
	}

	@Override
	protected Collection<String> getAllElementKeys(){
		// Returns the key collection exactly as Ehcache reports it, without copying it into a new
		// list.
		return cache.getKeys();
	}
	
	@Override
	public void set(final FormInfo in, final boolean local) throws ARException {
		
		super.set(in, local);
		// The form is stored first. Forms without a GUID get no GUID mapping, and a mapping
		// failure is rethrown with the form name in the message.
		if (in != null && in.getGuid() != null) {			
			try {
				putIdByGuid(in.getGuid(), in.getId());
			} catch (Exception e) {
				final ARException exception = new ARException(2, 
						8790, String.format("name(%s): %s", in.getName(), e.toString()));
				exception.setStackTrace(e.getStackTrace());
				throw exception;
			}
		}
	}
	public void addFormAsNotifierListeningForReference(int formId, String reference) throws ARException {
		// For form 42 the key is nodeFqn + "NotifierListening/42".
		final String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_NOTIFIER_LISTENING).append("/").append(formId).toString();
		Set<String> references = getFormNotifierReferences(formId);
		boolean updateReferences = false;

		if(references != null){
			if(!references.contains(reference)) {
				updateReferences = true;
				references.add(reference);
			}
		} 
		else {
			updateReferences = true;
			references = new HashSet<String>();
			references.add(reference);
		}

		// Adding a reference that is already present causes no write.
		if(updateReferences){
			putDomainKeyElement(nodePath, references);
		}
	}

	@SuppressWarnings("unchecked")
	public Set<String> getFormNotifierReferences(int formId) throws ARException {
		final String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_NOTIFIER_LISTENING).append("/").append(formId).toString();
		Set<String> references = null;
		try {
			final Element elem = getDomainKeyElement(nodePath);
			if (elem == null) {
				// Null, not an empty set, means the form has no references, so callers must check
				// for it.
				return null;
			}
			Object o = elem.getObjectValue();
			references = (Set<String>)o;
		} catch (Exception e) {
			final ARException exception = new ARException(2, 
					8790, String.format("id(%s): %s", formId, e.toString()));
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}
		return references;
	}

	public void removeFormAsNotifierListeningForReference(int formId, String reference) throws ARException {
		final String nodePath = new StringBuilder(String.valueOf(nodeFqn)).append(PREFIX_NOTIFIER_LISTENING).append("/").append(formId).toString();

		//Remove whole tree;
		if(reference == null) {
			// A null reference drops the whole set for this form at once.
			removeDomainKeyElement(nodePath);
		}
		//Remove Only single key in the tree
		else {
			//get the list of references
			Set<String> references = getFormNotifierReferences(formId);

			// An unknown reference or form leaves the store untouched.
			if(references != null && references.contains(reference)){
				references.remove(reference);

				// Removing the last reference deletes the key, so getFormNotifierReferences
				// returns null again rather than an empty set.
				if(references.isEmpty()){
					removeDomainKeyElement(nodePath);
				}
				else{
					putDomainKeyElement(nodePath, references);
				}
			}
		}
	}
	
	@Override
	public boolean isIdentifiableByGuid() {
		return true;
	}
    /**
     * Delegates to the inherited implementation.
     */	
	@Override
    protected void putElement(String key, Object value, boolean local) {
    	super.putElement(key, value, local);
    }

}
