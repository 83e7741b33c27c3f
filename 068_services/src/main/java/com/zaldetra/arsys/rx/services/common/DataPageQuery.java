package com.zaldetra.arsys.rx.services.common;

import com.zaldetra.arsys.rx.services.bundle.Registerable;

import java.util.Map;

public abstract class DataPageQuery implements Registerable {

	private final DataPageQueryParameters dataPageQueryParameters;
	private final String cacheBusterParameter = "_v";

	/**
	 * Constructs a data retrieval query with the specified query parameters.
	 * The cache buster parameter is removed from the query predicates, if present.
	 *
	 * @param dataPageQueryParameters properties used to populate the DataPageRequest
	 */
	public DataPageQuery(DataPageQueryParameters dataPageQueryParameters) {

		Map<String,QueryPredicate> queryPredicates=dataPageQueryParameters.getQueryPredicatesByName();

		if(queryPredicates!=null){
			removeCacheSpecificParameter(queryPredicates);
		}
		this.dataPageQueryParameters = dataPageQueryParameters;

	}

	private void removeCacheSpecificParameter(Map queryPredicates) {

		if(queryPredicates.containsKey(cacheBusterParameter)){

			queryPredicates.remove(cacheBusterParameter);
		}


	}

	/**
	 * Executes a query that returns a specific page of data.
	 *
	 * @return data The data page retrieved once the query executed.
	 */
	public abstract DataPage execute();


	/**
	 * gets the {@link DataPageQueryParameters}.
	 * @return the {@link DataPageQueryParameters}.
	 */
	protected DataPageQueryParameters getDataPageQueryParameters() {
        return this.dataPageQueryParameters;
    }

}
