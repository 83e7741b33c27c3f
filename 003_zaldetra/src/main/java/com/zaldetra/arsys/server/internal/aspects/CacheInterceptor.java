/*
 * Stages metadata objects in the shared TemporaryCache singleton and later copies them into the
 * main per-type metadata caches inside an Ehcache transaction. Methods carrying the add, get and
 * invalidate annotations run first, and their return value decides what is stored, looked up or
 * removed in the temporary cache. A method carrying the TransactionalCache annotation ends the
 * staging: after it runs, the staged objects are copied for import calls, the transaction is
 * committed or rolled back, and the temporary cache is flushed. The cache setters must have been
 * called before that copy, because each object is sent to the field matching its type.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.ContainerInfo;
import com.zaldetra.arsys.domain.form.FormInfo;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.workflow.ActiveLinkInfo;
import com.zaldetra.arsys.domain.workflow.FilterInfo;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.cache.impl.ehcache.ARCacheManager;
import com.zaldetra.arsys.server.cache.impl.temporaryCache.TemporaryCache;
import com.zaldetra.arsys.server.internal.IntermediateCacheObject;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Collection;

import net.sf.ehcache.TransactionController;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;

@Aspect
public class CacheInterceptor {
	private final Logger logger = PlatformLogFactory.getLogger(CacheInterceptor.class);
	protected  MetadataCache<FormInfo> formCache;
	protected MetadataCache<ActiveLinkInfo> activeLinkCache;
	protected MetadataCache<ContainerInfo> containerCache;
	protected MetadataCache<FormInfo> escalationCache;
	protected MetadataCache<FilterInfo> filterCache;
	protected MetadataCache<FormInfo> imageCache;
	protected MetadataCache<Menu> menuCache;
	/**
	 * Stays null when setCacheManager is never called or only gets null. In that case
	 * setMainCacheFromTemp skips begin, copy and commit, and only flushes.
	 */
	private TransactionController cacheTransactionManager;

	public void setCacheManager(ARCacheManager cacheManager) {
		if (cacheManager != null) {
			this.cacheTransactionManager = cacheManager.getTransactionController();
		}
	}
	
	/**
	 * @param formCache the formCache to set
	 */
	public void setFormCache(MetadataCache<FormInfo> formCache) {
		this.formCache = formCache;
	}

	/**
	 * @param activeLinkCache the activeLinkCache to set
	 */
	public void setActiveLinkCache(MetadataCache<ActiveLinkInfo> activeLinkCache) {
		this.activeLinkCache = activeLinkCache;
	}

	/**
	 * @param containerCache the containerCache to set
	 */
	public void setContainerCache(MetadataCache<ContainerInfo> containerCache) {
		this.containerCache = containerCache;
	}

	/**
	 * @param escalationCache the escalationCache to set
	 */
	public void setEscalationCache(MetadataCache<FormInfo> escalationCache) {
		this.escalationCache = escalationCache;
	}

	/**
	 * @param filterCache the filterCache to set
	 */
	public void setFilterCache(MetadataCache<FilterInfo> filterCache) {
		this.filterCache = filterCache;
	}

	/**
	 * @param imageCache the imageCache to set
	 */
	public void setImageCache(MetadataCache<FormInfo> imageCache) {
		this.imageCache = imageCache;
	}

	/**
	 * @param menuCache the menuCache to set
	 */
	public void setMenuCache(MetadataCache<Menu> menuCache) {
		this.menuCache = menuCache;
	}

	/**
	 * Each pointcut matches the execution of any method with the named annotation. The advice
	 * below refers to these pointcuts by method name.
	 */
	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.AddToTransactionalCache * *(..))")
	public void anyAddToTransactionalCache() {
	}
	
	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.TransactionalCache * *(..))")
	public void anyTransactionalCache() {
	}
	
	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.InvalidateTransactionalCache * *(..))")
	public void anyInvalidateTransactionalCache() {
	}
	
	@Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.GetTransactionalCache * *(..))")
	public void anyGetTransactionalCache() {
	}
	
	@Around("anyAddToTransactionalCache()")
	public Object set(ProceedingJoinPoint pjp) throws Throwable {
		Object obj = null;
		TemporaryCache temporaryCache = TemporaryCache.getInstance();
		
		try {
			obj = pjp.proceed();
			IntermediateCacheObject intermediateCacheObject = (IntermediateCacheObject) obj;
			temporaryCache.put(intermediateCacheObject.getKey(), intermediateCacheObject);
			temporaryCache.putIdByName(intermediateCacheObject.getObjectType() + intermediateCacheObject.getObjectName(), intermediateCacheObject);
		} catch (Throwable e) {
			logger.error("Error in adding to temporary cache", e);
		}
		return obj;
	}
	
	@Around("anyTransactionalCache()")
	public void setMainCacheFromTemp(ProceedingJoinPoint pjp) throws Throwable {
		TemporaryCache tempCache = TemporaryCache.getInstance();
		
		try {
			pjp.proceed();
			if (cacheTransactionManager != null) {
				// A transaction is opened here only when none is current; a transaction already
				// running is reused and still committed below.
				if (cacheTransactionManager.getCurrentTransactionContext() == null) {
					cacheTransactionManager.begin();
					ThreadLocalStorage.initializeCacheTransactionStack();
				}
				
				// Objects are copied only for import calls; other calls commit without copying.
				if (ThreadLocalStorage.getCallContext() != null && ThreadLocalStorage.getCallContext().isImport()){
					Collection objects = tempCache.getAllObjects();
					if (objects != null) {
						for (Object k : objects) {
							if (k != null) {
								IntermediateCacheObject metaCache = (IntermediateCacheObject)k;
								// The cache is picked by a substring test in this order, and the
								// first match wins. A type naming none of these words is skipped.
								if (metaCache.getObjectType().contains("Form")) {
									formCache.setFromTempCache(metaCache);
								} else if (metaCache.getObjectType().contains("ActiveLink")) {
									activeLinkCache.setFromTempCache(metaCache);
								} else if (metaCache.getObjectType().contains("Container")) {
									containerCache.setFromTempCache(metaCache);
								} else if (metaCache.getObjectType().contains("Escalation")) {
									escalationCache.setFromTempCache(metaCache);
								} else if (metaCache.getObjectType().contains("Filter")) {
									filterCache.setFromTempCache(metaCache);
								} else if (metaCache.getObjectType().contains("Image")) {
									imageCache.setFromTempCache(metaCache);
								} else if (metaCache.getObjectType().contains("Menu")) {
									menuCache.setFromTempCache(metaCache);
								}
							}
						}
					}
					logger.info("There is nothing to be copied from the temporary cache");
				}
				cacheTransactionManager.commit();
			}
		} catch (Throwable e) {
			logger.error("Error in copying temporary cache to the main cache", e);
			if (cacheTransactionManager != null) {
				cacheTransactionManager.rollback();
			}
		} finally {
			// Runs on every path, so staged objects never outlive one transactional call.
			tempCache.flush();
			ThreadLocalStorage.cleanupCacheTransactionStack();
		}
	}
	
	@Around("anyInvalidateTransactionalCache()")
	public String invalidateTempCache(ProceedingJoinPoint pjp) throws Throwable {
		TemporaryCache tempCache = TemporaryCache.getInstance();
		String name = null;
		
		try {
			name = (String)pjp.proceed();

			IntermediateCacheObject intermediateCacheObject = (IntermediateCacheObject) tempCache.getIdByName(name);
			if (intermediateCacheObject != null) {
				tempCache.remove(intermediateCacheObject.getKey());
			} 

		} catch (Throwable e) {
			logger.error("Error in invalidating temporary cache", e);
		}
		return name;
	}
	
	@Around("anyGetTransactionalCache()")
	public IntermediateCacheObject get(ProceedingJoinPoint pjp) throws Throwable {
		TemporaryCache temporaryCache = TemporaryCache.getInstance();
		IntermediateCacheObject intermediateCacheObject = null;
		
		try {
			IntermediateCacheObject tempObject = (IntermediateCacheObject)pjp.proceed();
			intermediateCacheObject = (IntermediateCacheObject)temporaryCache.getElement(tempObject.getObjectName());
		} catch (Throwable e) {
			logger.error("Error in retriving from temporary cache", e);
		}
		return intermediateCacheObject;
	}
	
	/**
	 * Removes the entry under the object's key and the entry under its bare name. A null argument
	 * does nothing, and errors are logged, not rethrown.
	 */
	private void removeTempCache(IntermediateCacheObject intermediateCacheObject) throws Throwable {
		TemporaryCache tempCache = TemporaryCache.getInstance();
		
		try {
			if (intermediateCacheObject != null) {
				tempCache.remove(intermediateCacheObject.getKey());
				tempCache.remove(intermediateCacheObject.getObjectName());
			}
		} catch (Throwable e) {
			logger.error("Error in invalidating temporary cache", e);
		} 
	}
}
