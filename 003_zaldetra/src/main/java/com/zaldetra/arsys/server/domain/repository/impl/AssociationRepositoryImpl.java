/*
 * Keeps association metadata on top of the generic metadata repository, plus a per-form index of
 * association ids in each direction held in a separate id-keyed cache. Lookups by form go from
 * getAssociationsByFormDirection through getAssociations to getFormAssociationInfo, which reads
 * that index and on a miss builds the entry from DAO name searches and stores it. Each
 * @CacheOnlyTransactional method packs its arguments and a JoinPoint into a matching closure and
 * hands it to ARTransactionalManager; when the closure runs, the static ...Body method with the
 * real logic executes. The static join point parts must exist before any of these calls, so the
 * static initializer builds them. Other methods derive archive versions of associations and decide
 * which associations to follow for a form.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.AssociationFormKeyMapping;
import com.zaldetra.arsys.domain.association.AssociationInfo;
import com.zaldetra.arsys.domain.association.AssociationType;
import com.zaldetra.arsys.domain.association.DirectAssociation;
import com.zaldetra.arsys.domain.association.FormAssociationDirection;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.association.PKFKMapping;
import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.association.impl.IndirectAssociationImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.OverlayPropertyAware;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.server.cache.IdOnlyObjectCache;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.association.impl.FormAssociationInfo;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.domain.validation.AssociationValidator;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.AssociationDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

/**
 * Binds the base repository to Association objects and their cached AssociationInfo entries; the
 * overridden hooks below supply its error codes and type labels.
 */
public class AssociationRepositoryImpl extends MetadataRepositoryImpl<Association, AssociationInfo> implements AssociationRepository{


	/**
	 * Type key paired with a form id when marking or checking per-transaction locks in
	 * ThreadLocalStorage. The set, delete and by-id lookup bodies must all use this same string
	 * for the lock check to match.
	 */
	private final String formAssocInfoCacheTypeStr = "FormAssocInfo";
	
	/**
	 * Index from form id to the ids of associations in each direction. getFormAssociationInfo
	 * fills it lazily, deleteFormAssociationInfo drops one form's entry, and reloadCache empties
	 * it.
	 */
	private final IdOnlyObjectCache<FormAssociationInfo> formAssociationInfoCache;
	
	/**
	 * Resolves form names and ids, and supplies form definitions for inheritance and archive
	 * checks.
	 */
	private final FormRepository formRepository;
	
	// flags passed to AroundClosure.linkClosureAndJoinPoint
	private static final int AROUND_CLOSURE_FLAGS = 69648;
	
	/**
	 * One static join point description per method routed through ARTransactionalManager, passed
	 * to Factory.makeJP on every call. All are null until initStaticParts runs.
	 */
	private static JoinPoint.StaticPart initStaticPart;
	private static JoinPoint.StaticPart invalidatorFormAssociationCacheStaticPart;
	private static JoinPoint.StaticPart getFormAssociationInfoByIdStaticPart;
	private static JoinPoint.StaticPart getFormAssociationInfoByNameStaticPart;
	private static JoinPoint.StaticPart buildFormAssociationInfoStaticPart;
	private static JoinPoint.StaticPart setFormAssociationInfoStaticPart;
	private static JoinPoint.StaticPart setFormAssociationInfoInNewTransactionStaticPart;
	private static JoinPoint.StaticPart deleteFormAssociationInfoStaticPart;
	private static JoinPoint.StaticPart invalidFormAssociationInfosInCacheStaticPart;
	
	static {
		// Runs once at class load, so no routed method can reach Factory.makeJP with a null static
		// part.
		initStaticParts();
	}
	
	
	/**
	 * The relationship repository, DAO manager, metadata cache and configurator go to the base
	 * class. The form index cache is kept only here.
	 */
	public AssociationRepositoryImpl(MetadataRelationshipRepository relationshipRepository, AssociationDAOManager daoManager, 
			MetadataCache<AssociationInfo> cache, Configurator configurator, FormRepository formRepository, IdOnlyObjectCache<FormAssociationInfo> formAssociationInfoCache){
			

		super(relationshipRepository, daoManager, cache, configurator);
		this.formRepository = formRepository;
		this.formAssociationInfoCache = formAssociationInfoCache;
	}

	/**
	 * Set after construction through setAssociationValidator. addToCache dereferences it, so it
	 * must be set before any association is cached.
	 */
	private AssociationValidator associationValidator;

	/**
	 * @param associationValidator the associationValidator to set
	 */
	@Override
	public void setAssociationValidator(AssociationValidator associationValidator) {
		this.associationValidator = associationValidator;
	}
	
	@Override
	@CacheOnlyTransactional(readOnly=true, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	public void init(){
		try {
			// The JoinPoint records this execution. The state array order (repository, JoinPoint)
			// must match the indices InitClosure.run reads.
			JoinPoint point = Factory.makeJP(initStaticPart, this, this);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { this, point };
			// linkClosureAndJoinPoint attaches the JoinPoint to the closure, and the manager then
			// runs the closure under the read-only cache transaction named in the annotation.
			manager.manageCacheOnlyTransaction(
					new AssociationRepositoryImpl$InitClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable undeclared) {
			// Checked exceptions from the managed call leave unchanged and unwrapped; see rethrow.
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Preloads all associations. It reads the preload settings, finds the highest association id,
	 * caches everything up to it in chunks on several threads, then loads the disabled-bundles
	 * cache. Any failure is logged, with the stack trace only at debug level, and rethrown wrapped
	 * in RuntimeException, so the caller of init sees it.
	 */
	static final void initBody(AssociationRepositoryImpl self, JoinPoint point) {
		try {
			self.initPreloadConfigSettings();
			STARTUP_LOGGER.info("Loading all associations into cache via chunking size " + self.maxChunkSize
					+ " on " + self.numPreloadThreads + " threads");
			// Highest id stored, used as the upper bound for the chunked load.
			int largestId = ((AssociationDAOManager)self.daoManager).getLastAssociationId();
			STARTUP_LOGGER.info("Recache: Largest filter Id = " + largestId);
			self.cacheObjects(largestId, "RecachingThread - associations", true, self.numPreloadThreads, self.maxChunkSize);
			self.initDisabledBundlesCache();
			STARTUP_LOGGER.info("Loading all associations into cache done");
		} catch (Exception e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Failed to initialize", e);
			} else {
				LOGGER.error("Failed to initialize Association Repository");
			}
			throw new RuntimeException(e);
		}
	}

	/**
	 * Optionally clears the association cache, reloads every association, then empties the form
	 * index so stale per-form id sets are rebuilt on demand. Errors are logged and swallowed, so
	 * callers never receive an ARException from here despite the throws clause.
	 */
	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		try {
			if (invalidateBeforeReload) {
				invalidateCache();
			}
			recacheAllObjects();
			
			//Invalidate formAssociationInfoCache 
			invalidatorFormAssociationCache();
			
		} catch (Throwable t) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Failed to reload Associations cache", t);
			} else {
				LOGGER.error("Failed to reload cache for objects of type " + getTypeString(), t);
			}
		}
	}
	
	/**
	 * Empties the form index inside a writable cache-only transaction; it is private and only
	 * reloadCache calls it.
	 */
	@CacheOnlyTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	private void invalidatorFormAssociationCache()throws ARException {
		try {
			JoinPoint point = Factory.makeJP(invalidatorFormAssociationCacheStaticPart, this, this);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { this, point };
			manager.manageCacheOnlyTransaction(
					new AssociationRepositoryImpl$InvalidatorFormAssociationCacheClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * After this, the next getFormAssociationInfo for any form rebuilds that form's entry from the
	 * DAO.
	 */
	static final void invalidatorFormAssociationCacheBody(AssociationRepositoryImpl self, JoinPoint point) {
		try {
			self.formAssociationInfoCache.removeAll();
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Accessor the static body methods use to reach the index cache.
	 */
	private IdOnlyObjectCache<FormAssociationInfo> getFormAssociationInfoCache() {
		return formAssociationInfoCache;
	}

	/**
	 * Recache all association objects
	 */
	public void recacheAllObjects()
	{
		// Unlike initBody, this uses the recache thread count and chunk size, and a failure is
		// only logged, never rethrown; partly loaded results stay in the cache.
		try
		{
			LOGGER.info("Recache: Starting to load all associations into cache");
			
			int largestId = ((AssociationDAOManager)daoManager).getLastAssociationId();
			LOGGER.info("Recache: Largest association Id = " + largestId);
			cacheObjects(largestId, "RecachingThread - Associations", true, numRecacheThreads, maxRecacheChunkSize);
			

			LOGGER.info("Recache: DONE loading all associations into cache");
		}
		catch (Exception e)
		{
			LOGGER.error("Recache failed to load all associations");
		}
	}
	
	
	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch)
			throws ARException {
		// Same search with no extra qualification.
		return getObjectNames(changedSince, propsToSearch, null);
	}
	
	@Override
	public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch, Qualification queryQualification)
	throws ARException {
		
		// The search covers the caller's overlay group and its whole family tree, and the
		// base-class overload then filters the locators into names for that group.
		int overlayGroup = getCurrentUserOverlayGroup();
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		List<MetadataDefLocator> locators =  ((AssociationDAOManager)daoManager).getSearchMetadata(changedSince, 0, null, 0, 0, 0, searchOverlayGroups, queryQualification);
		
		return getObjectNames(propsToSearch, overlayGroup, locators);
	}

	@Override
	public List<String> getObjectNames(int formId, FormAssociationDirection direction, int type, int strength,
			ObjectPropertyMap propsToSearch, long changedSince, int cardinality)throws ARException {

		return getObjectNames(formId, direction, type, strength, propsToSearch, changedSince, cardinality, null);
	}
	
	
	/**
	 * Each association name is returned at most once. A locator is kept only if
	 * checkSearchResultOverlayVersion accepts it for the user's overlay group and, when
	 * propsToSearch is non-empty, its info contains every requested property.
	 */
	@Override
	public List<String> getObjectNames(int formId, FormAssociationDirection direction, int type, int strength,
			ObjectPropertyMap propsToSearch, long changedSince, int cardinality, Qualification queryQual)
	throws ARException {

		int overlayGroup = getCurrentUserOverlayGroup();
		int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		List<MetadataDefLocator> locators =  ((AssociationDAOManager)daoManager).getSearchMetadata(changedSince, formId, direction, type, strength, cardinality, searchOverlayGroups, queryQual);


		// A null or empty property map turns off property filtering, so no info lookup is done per
		// locator.
		boolean usePropertyMap = propsToSearch != null && propsToSearch.size() > 0;
		List<String> names = new ArrayList<>();

		for (MetadataDefLocator loc : locators) {
		
			try {

				String name = loc.getMetadataDefName();

				// The family-tree search can yield one locator per overlay layer. Once a name is
				// accepted, later locators with that name are skipped, but a name whose earlier
				// locator was rejected can still be added from a later one.
				if (names.contains(name)) {
					continue;
				}

				if(checkSearchResultOverlayVersion(loc, overlayGroup)){

					if(usePropertyMap){
						MetadataInfo info = getInfo(loc.getMetadataDefId(), overlayGroup);
						if(containAllProperties(propsToSearch, info))
							names.add(name);
					}
					else
						names.add(name);
				}
			} catch (Exception e) {
				//error getting metadata info for this ID, skip it
			}
		}
		return names;	
	}
	
	  /**
	   * Filters like the name search, but returns locators for an explicit overlay group.
	   * Duplicates are detected with List.contains, that is, with the locator's equals.
	   */
	  @Override
	  public List<MetadataDefLocator> getObjectLocators(long changedSince, int formId, FormAssociationDirection direction, 
			  int overlayGroup, ObjectPropertyMap propsToSearch, int type, int strength, int cardinality)throws ARException {

		  int[] searchOverlayGroups = getOverlayGroupsFamilyTree(overlayGroup);
		  List<MetadataDefLocator> locators =  ((AssociationDAOManager)daoManager).getSearchMetadata(
				  changedSince, formId, direction, type, strength, cardinality, searchOverlayGroups);
		  boolean usePropertyMap = propsToSearch != null && propsToSearch.size() > 0;
		  List<MetadataDefLocator> locatorsToReturn = new ArrayList<>();
		  for (MetadataDefLocator loc : locators) {

			  if(locatorsToReturn.contains(loc))
				  continue;

			  //Get the latest version
			  if(checkSearchResultOverlayVersion(loc, overlayGroup)){
				  // For overlay group -2, or when filtering by properties, the info is loaded and
				  // its overlay property is copied onto the locator before the property check. The
				  // locator must therefore implement OverlayPropertyAware.
				  if(usePropertyMap || overlayGroup == -2){
					  //Set the overlay property in the locator
					  MetadataInfo info = getInfo(loc.getMetadataDefId(), overlayGroup);
					  ((OverlayPropertyAware)loc).setOverlayProperty(info.getOverlayProperty());
					  if(usePropertyMap && !containAllProperties(propsToSearch, info)){
						  continue;
					  }
				  }
				  locatorsToReturn.add(loc);
			  }
		  }
		  return locatorsToReturn;
	  }

	@Override
	protected void expandMetadataInfoProperties(
			Collection<AssociationInfo> metadataInfo) throws ARException {
		// applicationRepository is a base-class field; it expands the properties of the given
		// infos.
		applicationRepository.expandAssociationInfoProperties(metadataInfo);

	}

	@Override
	protected int getDupErrorCode() {
		return 492;
	}

	@Override
	protected int getObjectNotExistError() {
		return 493;
	}

	@Override
	public int getNoAccessError() {
		return 491;
	}

	/**
	 * Type labels for the base class; getTypeString also appears in the reloadCache error log.
	 */
	@Override
	protected String getInfoTypeString() {
		return "AssociationInfo";
	}

	@Override
	protected String getTypeString() {
		return "Association";
	}

	/**
	 * Returns the form's own associations in the given direction, followed by the inheritable
	 * associations of every form it inherits shared associations from. Each inherited entry is
	 * rewritten so the inheriting form takes the source form's place. Every entry comes from
	 * getModifiableCopy, and the inherited ones are then changed in place.
	 */
	@Override
	public List<Association> getAssociationsByFormDirection(int schemaId, FormAssociationDirection direction) throws ARException {

        String formName = formRepository.getNameById(schemaId);
		List<Association> associationsOfTheForm = new ArrayList<>();
		
		// Null when the form has no associations in this direction; the loop then adds nothing and
		// only inherited ones can follow.
		Set<Integer> assocIds = getAssociations(schemaId, direction);
		
		
		if (assocIds!=null){
			for (Integer assocId: assocIds){
				Association association = getAssociationObject(assocId); 
				associationsOfTheForm.add(association);
			}
		}
		
		Set<String> sourceForms = new HashSet<>();
		// Fills sourceForms with the names of forms whose associations this form shares through
		// field inheritance.
		formRepository.getFieldInheritanceAllSourceFormsSharingAssociations(formRepository.getNameById(schemaId), sourceForms);
		for (String sourceFormName: sourceForms){
			
			Set<Integer> sourceFormAssociationIds = getAssociations(formRepository.getIdByName(sourceFormName),direction);

			if (sourceFormAssociationIds!=null){
				for (Integer sourceFormAssociationId: sourceFormAssociationIds){
					// Only associations flagged inheritable are carried over to the derived form.
					if (get(sourceFormAssociationId.intValue()).isInheritable()){	
						Association sourceFormAssociaiton = getAssociationObject(sourceFormAssociationId);
						// In the backward direction the source form is on the target side. For an
						// indirect association the derived form replaces the secondary form if
						// that is the source form, otherwise the association form. For example,
						// with indirect A to B through link form L: source B changes the secondary
						// form to the derived form, while source L changes the association form. A
						// direct association always has its secondary form replaced.
						if (direction == FormAssociationDirection.BACKWARD){
							if (sourceFormAssociaiton.getAssociationType() == AssociationType.INDIRECT){
								if (sourceFormAssociaiton.getSecondaryForm().equals(sourceFormName)){
									sourceFormAssociaiton.setSecondaryForm(formName);
								}else{
									IndirectAssociation indreictAssoc = (IndirectAssociation)sourceFormAssociaiton;
									indreictAssoc.setAssociationForm(formName);
								}
							}else{
								sourceFormAssociaiton.setSecondaryForm(formName);
							}
						}else {
							//If the primary and the secondary form are the same and the secondary form's data is not
							//shared, the secondary form is pointed at the derived form as well.
							if (sourceFormAssociaiton.getPrimaryForm().equals(sourceFormAssociaiton.getSecondaryForm())){
								Form secondaryForm = formRepository.get(sourceFormAssociaiton.getSecondaryForm());
								if (!secondaryForm.isDataShared()){
									sourceFormAssociaiton.setSecondaryForm(formName);
								}
							}
							// In the forward direction the derived form always becomes the primary
							// form, after the self-reference check above.
							sourceFormAssociaiton.setPrimaryForm(formName);
						}
						
						// An indirect association re-creates its internal direct association after
						// the form names change, the same step addToCache performs before caching.
						if (sourceFormAssociaiton instanceof IndirectAssociation){
							IndirectAssociationImpl indirectAssoc = (IndirectAssociationImpl)sourceFormAssociaiton;
							indirectAssoc.createInternalDirectAssociation();
						}
						
						associationsOfTheForm.add(sourceFormAssociaiton);
					}
				}
			}
		}
		
		return associationsOfTheForm;
	}
	
	
	private Association getAssociationObject(int associationId) throws ARException {
        // Overlay group -2 is the same value getObjectLocators treats specially.
        return getModifiableCopy(associationId, -2);
	}
	
	
	/**
	 * Returns a new HashSet of the cached ids, so callers can alter the result without touching
	 * the index entry. Null means none: no entry, an empty entry, or a direction other than
	 * FORWARD or BACKWARD.
	 */
	private Set<Integer> getAssociations(int schemaId, FormAssociationDirection direction) throws ARException{

		//look for the formAssocInfo in the cache
		FormAssociationInfo formAssocInfo = getFormAssociationInfo(schemaId);
		
		Set<Integer> assocIds = null;
		//if the formAssocInfo is null or empty it means that we don't have associations related to it
		if (formAssocInfo != null && formAssocInfo.isEmptyObject() == false){
			if (FormAssociationDirection.FORWARD.equals(direction)){
				assocIds = formAssocInfo.getForwardDirectionAssociations();
			}else if (FormAssociationDirection.BACKWARD.equals(direction)){
				assocIds = formAssocInfo.getBackwardDirectionAssociations();
			}
		}
		
		if (assocIds != null){
			assocIds = new HashSet<>(assocIds);
		}
		
		return assocIds;
	}


	@Override
	public List<Association> getEnabledAndEnforcedAssocByFormDirections(String formName, FormAssociationDirection direction)
			throws ARException {
		return getEnabledAssociationByFormDirections(formName, direction, true);
	}

	@Override
	public List<Association> getEnabledAssocByFormDirections(String formName, FormAssociationDirection direction)
			throws ARException {

		return getEnabledAssociationByFormDirections(formName, direction, false);
	}
	
	/**
	 * Filters the result of getAssociationsByFormDirection in place, dropping disabled or invalid
	 * associations and, when checkEnforced is set, non-enforced ones too.
	 */
	private List<Association> getEnabledAssociationByFormDirections(String formName, FormAssociationDirection direction, boolean checkEnforced)
			throws ARException {
		List<Association> associations = getAssociationsByFormDirection(formRepository.getIdByName(formName), direction);
		
		Iterator<Association> iter = associations.iterator();
		while (iter.hasNext()) {
			Association association = iter.next();

			// With checkEnforced false this term is always true, so enforcement plays no part in
			// the filter.
			boolean checkEnforcedAssociation = checkEnforced?association.isEnforced():true;
			if (!association.isEnabled() || !association.isValid() || !checkEnforcedAssociation) {
				iter.remove();
			}
		}
		
		return associations;
	}



	/**
	 * Cache-aside lookup of the form's association index. It runs in a writable cache transaction
	 * because a miss writes the built entry back.
	 */
	@Override
	@CacheOnlyTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	public FormAssociationInfo getFormAssociationInfo(int schemaId)throws ARException{
		try {
			JoinPoint point = Factory.makeJP(getFormAssociationInfoByIdStaticPart, this, this, Conversions.intObject(schemaId));
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { this, Conversions.intObject(schemaId), point };
			return (FormAssociationInfo) manager.manageCacheOnlyTransaction(
					new AssociationRepositoryImpl$GetFormAssociationInfoByIdClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * On a miss the entry is built and then stored. If the form id is already locked in the
	 * current transaction, because set or delete ran earlier in it, the entry is stored within
	 * that transaction. Otherwise it goes through setFormAssociationInfoInNewTransaction,
	 * annotated REQUIRES_NEW.
	 */
	static final FormAssociationInfo getFormAssociationInfoByIdBody(AssociationRepositoryImpl self, int schemaId, JoinPoint point) {
		try {
			FormAssociationInfo formAssocInfo = self.getFormAssociationInfoCache().get(schemaId);
			
			if (formAssocInfo == null){
				formAssocInfo = self.buildFormAssociationInfo(schemaId);
				
				if (formAssocInfo != null) {
					if (ThreadLocalStorage.isObjectLockedinCurrentTransaction(formAssocInfo.getFormId(), self.formAssocInfoCacheTypeStr)) {
						self.setFormAssociationInfo(formAssocInfo);
					} else {
						// This is cache-aside approach. This call will cache the object in separate transaction.
						self.setFormAssociationInfoInNewTransaction(formAssocInfo);
					}
				}
				
			}
			
			return formAssocInfo;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	@Override
	@CacheOnlyTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	public FormAssociationInfo getFormAssociationInfo(String schemaName)throws ARException{
		try {
			JoinPoint point = Factory.makeJP(getFormAssociationInfoByNameStaticPart, this, this, schemaName);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { this, schemaName, point };
			return (FormAssociationInfo) manager.manageCacheOnlyTransaction(
					new AssociationRepositoryImpl$GetFormAssociationInfoByNameClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Resolves the name to an id and reuses the id lookup, so both routes read and fill the same
	 * cache key.
	 */
	static final FormAssociationInfo getFormAssociationInfoByNameBody(AssociationRepositoryImpl self, String schemaName, JoinPoint point) {
		try {
			return self.getFormAssociationInfo(self.formRepository.getIdByName(schemaName));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	@CacheOnlyTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	public FormAssociationInfo buildFormAssociationInfo(int schemaId) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(buildFormAssociationInfoStaticPart, this, this, Conversions.intObject(schemaId));
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { this, Conversions.intObject(schemaId), point };
			return (FormAssociationInfo) manager.manageCacheOnlyTransaction(
					new AssociationRepositoryImpl$BuildFormAssociationInfoClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Builds a fresh entry by searching association names in each direction for the form, with no
	 * property filter and zero for type, strength, cardinality and changedSince, then mapping each
	 * name back to its id. For example, forward names A1 and A2 with ids 10 and 11 give forward
	 * set {10, 11}. A direction with no hits is left unset on the entry. The search goes through
	 * the current user's overlay group, as getObjectNames does.
	 */
	static final FormAssociationInfo buildFormAssociationInfoBody(AssociationRepositoryImpl self, int schemaId, JoinPoint point) {
		try {
			FormAssociationInfo formAssocInfo = new FormAssociationInfo(schemaId);
			
			List forwardDirectionAssociationNames = self.getObjectNames(
					schemaId, FormAssociationDirection.FORWARD, 
					0, 0, null, 0L, 0); 
			
			Set forwardDirectionAssocs = new HashSet();
			for (String assocName : (List<String>) forwardDirectionAssociationNames) {
				int assocId = self.getIdByName(assocName);
				forwardDirectionAssocs.add(assocId);
			}

			// An empty set is not stored, so the entry keeps whatever default FormAssociationInfo
			// has for that direction.
			if (!forwardDirectionAssocs.isEmpty()) {
				formAssocInfo.setForwardDirectionAssociations(forwardDirectionAssocs);
			}
			
			List backwardDirectionAssociationNames = self.getObjectNames(
					schemaId, FormAssociationDirection.BACKWARD, 
					0, 0, null, 0L, 0); 
			
			Set backwardDirectionAssocs = new HashSet();
			for (String assocName : (List<String>) backwardDirectionAssociationNames) {
				int assocId = self.getIdByName(assocName);
				backwardDirectionAssocs.add(assocId);
			}

			if (!backwardDirectionAssocs.isEmpty()) {
				formAssocInfo.setBackwardDirectionAssociations(backwardDirectionAssocs);
			}
			
			return formAssocInfo;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	
	@CacheOnlyTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	public void setFormAssociationInfo(FormAssociationInfo formAssocInfo)  throws ARException{
		try {
			JoinPoint point = Factory.makeJP(setFormAssociationInfoStaticPart, this, this, formAssocInfo);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { this, formAssocInfo, point };
			manager.manageCacheOnlyTransaction(
					new AssociationRepositoryImpl$SetFormAssociationInfoClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Marks the form id as locked before writing, so later lookups in the same transaction store
	 * rebuilt entries here instead of opening a new transaction. Null input does nothing.
	 */
	static final void setFormAssociationInfoBody(AssociationRepositoryImpl self, FormAssociationInfo formAssocInfo, JoinPoint point) {
		try {
			if (formAssocInfo != null) {
				ThreadLocalStorage.markobjectAsLockedInTransaction(formAssocInfo.getFormId(), null, self.formAssocInfoCacheTypeStr, 0);
				self.getFormAssociationInfoCache().set(formAssocInfo);
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	/**
	 * Private store used only by the by-id lookup when the form is not locked in the current
	 * transaction; REQUIRES_NEW gives it a cache transaction of its own.
	 */
	@CacheOnlyTransactional(readOnly = false, rollbackFor = ARException.class, propagation = Propagation.REQUIRES_NEW)
	private void setFormAssociationInfoInNewTransaction(FormAssociationInfo formAssocInfo) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(setFormAssociationInfoInNewTransactionStaticPart, this, this, formAssocInfo);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { this, formAssocInfo, point };
			manager.manageCacheOnlyTransaction(
					new AssociationRepositoryImpl$SetFormAssociationInfoInNewTransactionClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Unlike setFormAssociationInfoBody, it does not mark the form id as locked.
	 */
	static final void setFormAssociationInfoInNewTransactionBody(AssociationRepositoryImpl self, FormAssociationInfo formAssocInfo, JoinPoint point) {
		try {
			if (formAssocInfo != null) {
				self.getFormAssociationInfoCache().set(formAssocInfo);
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	@Override
	@CacheOnlyTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	public void deleteFormAssociationInfo(int schemaId) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(deleteFormAssociationInfoStaticPart, this, this, Conversions.intObject(schemaId));
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { this, Conversions.intObject(schemaId), point };
			manager.manageCacheOnlyTransaction(
					new AssociationRepositoryImpl$DeleteFormAssociationInfoClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Marking the lock first means a rebuild later in the same transaction stores its entry in
	 * this transaction, not a separate one.
	 */
	static final void deleteFormAssociationInfoBody(AssociationRepositoryImpl self, int schemaId, JoinPoint point) {
		try {
			ThreadLocalStorage.markobjectAsLockedInTransaction(schemaId, null, self.formAssocInfoCacheTypeStr, 0);
			self.formAssociationInfoCache.remove(schemaId);
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	
	@Override
	@CacheOnlyTransactional(readOnly=false, rollbackFor=ARException.class, propagation=Propagation.REQUIRED)
	public void invalidFormAssociationInfosInCache(Association association) throws ARException{
		try {
			JoinPoint point = Factory.makeJP(invalidFormAssociationInfosInCacheStaticPart, this, this, association);
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			Object[] state = new Object[] { this, association, point };
			manager.manageCacheOnlyTransaction(
					new AssociationRepositoryImpl$InvalidFormAssociationInfosInCacheClosure(state).linkClosureAndJoinPoint(AROUND_CLOSURE_FLAGS));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	/**
	 * Drops the index entries of every form the association touches: primary, secondary and, for
	 * an indirect one, the association form. Each is rebuilt on its next lookup. Every name must
	 * resolve through formRepository.getIdByName.
	 */
	static final void invalidFormAssociationInfosInCacheBody(AssociationRepositoryImpl self, Association association, JoinPoint point) {
		try {
			int pFormId = self.formRepository.getIdByName(association.getPrimaryForm());
			int sFormId = self.formRepository.getIdByName(association.getSecondaryForm());
			
			self.deleteFormAssociationInfo(pFormId);
			self.deleteFormAssociationInfo(sFormId);
			
			if (association.getAssociationType() == AssociationType.INDIRECT){
				IndirectAssociation indirectAssoc = (IndirectAssociation)association;
				int associationFormId = self.formRepository.getIdByName(indirectAssoc.getAssociationForm());
				self.deleteFormAssociationInfo(associationFormId);
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}
	
	
	/**
	 * This method returns the Associations that should be followed for Qual-based pre-and-post processing.
	 * 
	 * If the assocsToFollow is null, it will return ALL associations containing the input-form in calculated direction.
	 * If calculated direction is forward (with respect to the source-form), this will return all associations of the source-form.
	 * If calculated direction is backward (with respect to the source-form), this will return all associations pointing to the source-form.
	 * 
	 * If the assocsToFollow is specified:
	 * If AssociationSelectionType == NONE, an empty list is returned.
	 * If AssociationSelectionType == ALL_ENFORCED, then the enabled and enforced associations in the calculated direction plus the specified association names will be included.
	 * If AssociationSelectionType == SPECIFIC_ONLY, then only specified association names will be computed and returned.
	 * If AssociationSelectionType == ALL, then all associations of the source-form will be returned - including both enforced and non-enforced ones.
	 */
	@Override
	public List<Association> calculateAssociationsToFollow(int formId, AssociationsToFollow assocsToFollow, FormAssociationDirection formAssociationDirection) throws ARException{
		
		List<Association> calculatedAssociations = null;
		
		if ( assocsToFollow != null ){
			AssociationSelectionType selectionType = assocsToFollow.getSelectionType();
			if (AssociationSelectionType.NONE.equals(selectionType)) {
				return new ArrayList<>();
			}
			
			Set<String> specificAssocNames = assocsToFollow.getSpecificAssociationNames();
			
			// Loaded for every selection type except NONE, and indexed by name so specific names
			// can be resolved against this form's own and inherited associations.
			List<Association> allAssociationsOfFormInGivenDirection = getAssociationsByFormDirection(formId, formAssociationDirection);
			
			Map<String, Association> nameToAssocMap = new HashMap<>();
			for (Association association : allAssociationsOfFormInGivenDirection){
				nameToAssocMap.put(association.getName(), association);
			}
			
			if (allAssociationsOfFormInGivenDirection != null){
				switch (assocsToFollow.getSelectionType()) {
				
				case ALL:
					calculatedAssociations = allAssociationsOfFormInGivenDirection;
					break;
					
				// Falls through on purpose into SPECIFIC_ONLY. For example, enforced [A, B] with
				// specific names {B, C}, where C exists for this form, yields [A, B, C]. A
				// specific name not found for the form is ignored.
				case ALL_ENFORCED:
					calculatedAssociations = getEnabledAndEnforcedAssocByFormDirections(formRepository.getNameById(formId), formAssociationDirection);
					// append specific
				case SPECIFIC_ONLY:
					if (specificAssocNames != null){
						// Only SPECIFIC_ONLY reaches this with no list yet; ALL_ENFORCED arrives
						// with the enforced list.
						if (calculatedAssociations == null) {
							calculatedAssociations = new ArrayList<>();
						}
						
						for (String spAssocName : specificAssocNames) {
							
							if (!contains(calculatedAssociations, spAssocName)){
								Association specificAssociation = nameToAssocMap.get(spAssocName);
								if (specificAssociation != null){
									calculatedAssociations.add(specificAssociation);
								}
							}
						}
					}
					break;
				}
			}
			
		}else{
			//Return all in the given direction
			calculatedAssociations = getAssociationsByFormDirection(formId, formAssociationDirection);
		}
		
		// Guarantees a non-null result, for example for SPECIFIC_ONLY with no specific names.
		if(calculatedAssociations == null){
			calculatedAssociations = new ArrayList<>();
		}
		
		return calculatedAssociations;
	}
	
	/**
	 * Matches by name rather than by equals, so the enforced list and the name map can hold
	 * different objects for the same association.
	 */
	private boolean contains(List<Association> associations, String name) {
		for (Association association : associations) {
			if (name.equals(association.getName())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public List<Association> calculateAssociationsToFollow(int formId, AssociationsToFollow assocsToFollow) throws ARException {
		// Defaults to the forward direction.
		return calculateAssociationsToFollow(formId, assocsToFollow, FormAssociationDirection.FORWARD);
	}


	/**
	 * Rewrites the given association itself to use the archive destination forms, with REQUEST_ID
	 * and CREATE_DATE ids replaced in key mappings and qualifications, and returns it. Returns
	 * null, leaving the input untouched, when any involved form lacks an archive shadow form or
	 * its archive destination form does not exist.
	 */
	@Override
	public Association getArchiveAssociationFromSource(Association association) throws ARException {
		Form primaryForm = formRepository.get(association.getPrimaryForm());
		Form secondaryForm = formRepository.get(association.getSecondaryForm());
		
		Form associationForm = null;
		IndirectAssociation indirectAssoc = null;
		if(association instanceof IndirectAssociation){
			indirectAssoc = (IndirectAssociation)association;
			associationForm = formRepository.get(indirectAssoc.getAssociationForm());			
		}

		if(allFormsHaveArchiveDefined(primaryForm, secondaryForm, associationForm)){
			Association archiveAssociation = association;

			archiveAssociation.setPrimaryForm(primaryForm.getArchiveSourceDef().getArchiveDest());
			archiveAssociation.setSecondaryForm(secondaryForm.getArchiveSourceDef().getArchiveDest());

			if(associationForm != null && indirectAssoc != null){
				((IndirectAssociation) archiveAssociation).setAssociationForm(associationForm.getArchiveSourceDef().getArchiveDest());			
			}
			
			replaceFieldIdInMapping(archiveAssociation);
			adjustAssocationQual(archiveAssociation.getPrimaryFormQualification());
			adjustAssocationQual(archiveAssociation.getSecondaryFormQualification());
			if(archiveAssociation.getAssociationType() == AssociationType.INDIRECT){
				adjustAssocationQual(((IndirectAssociation)archiveAssociation).getAssociationFormQualification());
			}

			return archiveAssociation;
			
		}

		return null;
	}


	/**
	 * The association form is checked only when present, that is, for indirect associations.
	 */
	private boolean allFormsHaveArchiveDefined(Form primaryForm, Form secondaryForm, Form associationForm) {

		if(!primaryForm.hasArchiveShadowForm() || !secondaryForm.hasArchiveShadowForm()
				|| (associationForm != null && !associationForm.hasArchiveShadowForm())){
			return false;
		}

		if(!formRepository.isExist(primaryForm.getArchiveSourceDef().getArchiveDest())
				|| !formRepository.isExist(secondaryForm.getArchiveSourceDef().getArchiveDest())
				|| (associationForm != null && !formRepository.isExist(associationForm.getArchiveSourceDef().getArchiveDest()))){
			return false;
		}

		return true;
	}


	/**
	 * A direct association remaps its single PKFKMapping set. An indirect one remaps both key
	 * mapping sets toward the association form, and skips this when the mapping is absent.
	 */
	private void replaceFieldIdInMapping(Association archiveAssociation) {
		if(archiveAssociation.getAssociationType() == AssociationType.DIRECT){
			DirectAssociation pkfk = ((DirectAssociation)archiveAssociation);
			replaceFieldInPKFKMappingSet(pkfk.getPKFKMapping());
		}
		else{
			IndirectAssociation indirectAssoc = ((IndirectAssociation)archiveAssociation);
			AssociationFormKeyMapping keyMappingToAssociationForm = indirectAssoc.getKeyMappingToAssociationForm();
			if(keyMappingToAssociationForm != null){
				replaceFieldInPKFKMappingSet(keyMappingToAssociationForm.getPrimaryFormKeyMapping());
				replaceFieldInPKFKMappingSet(keyMappingToAssociationForm.getSecondaryFormKeyMapping());
			}
		}
	}

	private void replaceFieldInPKFKMappingSet(Set<PKFKMapping> mappingSet) {
		for(PKFKMapping mapping: mappingSet){
			mapping.setPrimaryKeyFieldId(getReplacementFieldId(mapping.getPrimaryKeyFieldId()));
			mapping.setForeignKeyFieldId(getReplacementFieldId(mapping.getForeignKeyFieldId()));
		}
	}

	/**
	 * Maps REQUEST_ID to ARCHIVE_AUDIT_ENTRY_ID and CREATE_DATE to ARCHIVE_CREATE_DATE and returns
	 * any other id unchanged. Key mappings and qualification field operands use this same mapping,
	 * so they stay consistent.
	 */
	private int getReplacementFieldId(int fieldId){

		if(fieldId == CoreField.REQUEST_ID.id()){
			return ReservedFieldId.ARCHIVE_AUDIT_ENTRY_ID.id();
		}
		if(fieldId == CoreField.CREATE_DATE.id()){
			return ReservedFieldId.ARCHIVE_CREATE_DATE.id();
		}
		
		return fieldId;
		
	}
	
	@Override
	public AssociationInfo getInfo(String name) throws ARException {
		return super.get(name);
	}

	@Override
	public AssociationInfo getInfo(String name, int overlayGroupId) throws ARException {
		return super.get(name, overlayGroupId);
	}

	@Override
	public AssociationInfo getInfo(int id) throws ARException {
		return super.get(id);
	}

	@Override
	public AssociationInfo getInfo(int id, int overlayGroupId) throws ARException {
		return super.get(id, overlayGroupId);
	}

	@Override
	public AssociationInfo getInfo(MetadataDefLocator locator) throws ARException {
		return super.get(locator);
	}

	/**
	 * Before caching, the validator marks runtime validity, and an indirect association builds its
	 * internal direct association. Any IndirectAssociation reaching here must be an
	 * IndirectAssociationImpl.
	 */
	@Override
	protected void addToCache(Association in, boolean local) throws ARException {
		associationValidator.markValidityForRuntime(in);
		if (in instanceof IndirectAssociation){
			IndirectAssociationImpl indirectAssoc = (IndirectAssociationImpl)in;
			indirectAssoc.createInternalDirectAssociation();
		}
		super.addToCache(in, local);
	}

	@Override
	public void updateRuntimeValidity(MetadataDefLocator associationLocator)
			throws ARException {
		// Re-runs validation by adding a modifiable copy of the located association back to the
		// cache, not as local.
		Association assoc = getModifiableCopy(associationLocator);
		addToCache(assoc, false);
	}

	
	/**
	 * Walks a qualification tree and replaces archive-sensitive field ids in each FieldOperand in
	 * place; other node kinds are left unchanged. A null qualification fails every instanceof test
	 * and is ignored, as is a null operand below.
	 */
	private void adjustAssocationQual(Qualification qual){

		if (qual instanceof BinaryLogicalQualification){
			adjustAssocationQual((BinaryLogicalQualification)qual);
		} else if (qual instanceof NegateQualification){
			adjustAssocationQual((NegateQualification)qual);
		}else if (qual instanceof RelationalQualification){
			adjustAssocationQual((RelationalQualification)qual);
		} 

	}

	private void adjustAssocationQual(BinaryLogicalQualification qual){

		adjustAssocationQual(qual.getLeftOperand());
		adjustAssocationQual(qual.getRightOperand());

	}

	private void adjustAssocationQual(NegateQualification qual){

		adjustAssocationQual(qual.getOperand());

	}

	private void adjustAssocationQual(RelationalQualification qual){

		adjustAssocationQual(qual.getLeftOperand());
		adjustAssocationQual(qual.getRightOperand());

	}

	/**
	 * Recurses through arithmetic expressions down to field operands; operand kinds other than
	 * these three are left as they are.
	 */
	private void adjustAssocationQual(ArithmeticOrRelationalOperand operand){
		if(operand instanceof BinaryArithmeticExpressionForQual){
			adjustAssocationQual((BinaryArithmeticExpressionForQual)operand);
		}else if(operand instanceof UnaryArithmeticExpressionForQual){
			adjustAssocationQual((UnaryArithmeticExpressionForQual)operand);
		}else if(operand instanceof FieldOperand){
			FieldOperand fieldOperand = (FieldOperand)operand;
			int newId = getReplacementFieldId(fieldOperand.getFieldId());
			fieldOperand.setFieldId(newId);
		} 

	}


	private void adjustAssocationQual(BinaryArithmeticExpressionForQual operand){
		adjustAssocationQual(operand.getLeft());
		adjustAssocationQual(operand.getRight());
	}

	private void adjustAssocationQual(UnaryArithmeticExpressionForQual operand){
		adjustAssocationQual(operand.getOperand());
	}




	/**
	 * Selects the enabled, enforced forward associations that have cascade delete and returns
	 * their names as a SPECIFIC_ONLY selection, so calculateAssociationsToFollow resolves exactly
	 * these.
	 */
	@Override
	public AssociationsToFollow getAssociationsToFollowForCascadeDelete(String formName) throws ARException {
		List<Association> onlyEnforcedAssociationsWithCascadeDelete = getEnabledAndEnforcedAssocByFormDirections(formName, FormAssociationDirection.FORWARD);
		Set<String> enforcedAssocNames = new HashSet<>();
		onlyEnforcedAssociationsWithCascadeDelete.forEach(assoc -> {
			if(assoc.isCascadeDelete()){
				enforcedAssocNames.add(assoc.getName());
			}
		});
		
		return new AssociationsToFollow(AssociationSelectionType.SPECIFIC_ONLY, enforcedAssocNames);
	}
	
	@Override
	public AssociationsToFollow getAssociationsToFollow(String formName) throws ARException {
		// Like the cascade-delete variant, but takes every enabled, valid forward association
		// regardless of enforcement or cascade delete.
		List<Association> directAssociations = getEnabledAssociationByFormDirections(formName, FormAssociationDirection.FORWARD, false);
		Set<String> enforcedAssocNames = new HashSet<>();
		directAssociations.forEach(assoc -> {
			enforcedAssocNames.add(assoc.getName());
		});
		
		return new AssociationsToFollow(AssociationSelectionType.SPECIFIC_ONLY, enforcedAssocNames);
	}
	
	/**
	 * Builds one static part per routed method, each describing modifiers, name, declaring type,
	 * parameter types and names, declared exceptions and return type. The first argument holds the
	 * java.lang.reflect.Modifier value, 1 for public and 2 for private. These strings must match
	 * the real signatures for the JoinPoint's reflective view to be accurate.
	 */
	private static void initStaticParts() {
		Factory factory = new Factory("AssociationRepositoryImpl.java", AssociationRepositoryImpl.class);
		initStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "init",
				"com.zaldetra.arsys.server.domain.repository.impl.AssociationRepositoryImpl", "", "", "", "void"), 108);
		invalidatorFormAssociationCacheStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "invalidatorFormAssociationCache",
				"com.zaldetra.arsys.server.domain.repository.impl.AssociationRepositoryImpl", "", "",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 159);
		getFormAssociationInfoByIdStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getFormAssociationInfo",
				"com.zaldetra.arsys.server.domain.repository.impl.AssociationRepositoryImpl", "int", "schemaId",
				"com.zaldetra.arsys.domain.etc.ARException",
				"com.zaldetra.arsys.server.domain.association.impl.FormAssociationInfo"), 571);
		getFormAssociationInfoByNameStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "getFormAssociationInfo",
				"com.zaldetra.arsys.server.domain.repository.impl.AssociationRepositoryImpl", "java.lang.String",
				"schemaName", "com.zaldetra.arsys.domain.etc.ARException",
				"com.zaldetra.arsys.server.domain.association.impl.FormAssociationInfo"), 599);
		buildFormAssociationInfoStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "buildFormAssociationInfo",
				"com.zaldetra.arsys.server.domain.repository.impl.AssociationRepositoryImpl", "int", "schemaId",
				"com.zaldetra.arsys.domain.etc.ARException",
				"com.zaldetra.arsys.server.domain.association.impl.FormAssociationInfo"), 614);
		setFormAssociationInfoStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "setFormAssociationInfo",
				"com.zaldetra.arsys.server.domain.repository.impl.AssociationRepositoryImpl",
				"com.zaldetra.arsys.server.domain.association.impl.FormAssociationInfo", "formAssocInfo",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 661);
		setFormAssociationInfoInNewTransactionStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "setFormAssociationInfoInNewTransaction",
				"com.zaldetra.arsys.server.domain.repository.impl.AssociationRepositoryImpl",
				"com.zaldetra.arsys.server.domain.association.impl.FormAssociationInfo", "formAssocInfo",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 680);
		deleteFormAssociationInfoStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "deleteFormAssociationInfo",
				"com.zaldetra.arsys.server.domain.repository.impl.AssociationRepositoryImpl", "int", "schemaId",
				"com.zaldetra.arsys.domain.etc.ARException", "void"), 697);
		invalidFormAssociationInfosInCacheStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "invalidFormAssociationInfosInCache",
				"com.zaldetra.arsys.server.domain.repository.impl.AssociationRepositoryImpl",
				"com.zaldetra.arsys.domain.association.Association", "association", "com.zaldetra.arsys.domain.etc.ARException",
				"void"), 708);
	}
	
	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so this unchecked cast lets any
		// Throwable, checked or not, leave unwrapped. Callers write throw rethrow(...) so the
		// compiler knows control ends there.
		throw (T) thrown;
	}
	
}
