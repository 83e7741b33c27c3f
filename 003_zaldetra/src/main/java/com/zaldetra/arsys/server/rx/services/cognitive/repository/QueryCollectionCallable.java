/*
 * Runs one collection search as a Callable, typically on another thread. The constructor captures
 * the caller's context and the query inputs. call() puts that context into thread-local storage,
 * passes the stored values to the repository's searchByCollection, and returns its map as is. The
 * storage is cleared afterwards whether the search returns or throws.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Map;
import java.util.concurrent.Callable;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class QueryCollectionCallable implements Callable<Map<String, Object>> {

	private String                       query;
	private String                       collectionId;
	private DataPageQueryParameters      searchDataPageQueryParameters;
	private String                       discoveryFilterExpression;
	private WatsonMachineLearningRepository machineLearningRepository;
	private CallContext                  callContext;

	public QueryCollectionCallable(CallContext callContext, DataPageQueryParameters dataPageQueryParameters, String collectionId, String query, String discoveryFilterExpression, WatsonMachineLearningRepository machineLearningRepository) {
		this.query                           = query;
		this.discoveryFilterExpression = discoveryFilterExpression;
		this.collectionId                    = collectionId;
		this.machineLearningRepository   	 = machineLearningRepository;
		this.searchDataPageQueryParameters   = dataPageQueryParameters;
		this.callContext                     = callContext;
	}

	/**
	 * call() takes no arguments, so every search input comes from fields set once in the
	 * constructor.
	 */
	public Map<String, Object> call() {
		return searchUsingTransaction(callContext);
	}

	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRES_NEW, readOnly = true)
	@CacheOnlyTransactional(rollbackFor = ARException.class, readOnly = true, propagation = Propagation.REQUIRES_NEW)
	private Map<String, Object> searchUsingTransaction(CallContext callContext) {
		try {
			// Storage is initialized before the context is set, so the context is in place on this
			// thread before the repository call starts.
			ThreadLocalStorage.initialize();
			ThreadLocalStorage.setCallContext(callContext);
			return machineLearningRepository.searchByCollection(searchDataPageQueryParameters, collectionId, query,discoveryFilterExpression);
		} finally {
			// Reset and clean-up sit in finally so the thread is left without this caller's
			// context even when searchByCollection throws.
			ThreadLocalStorage.resetCallContext();
			ThreadLocalStorage.cleanUp();
		}
	}  
}
