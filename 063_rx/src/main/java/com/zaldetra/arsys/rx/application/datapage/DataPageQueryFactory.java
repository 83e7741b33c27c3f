/*
 * Turns the data page type name carried in a set of query parameters into a ready DataPageQuery
 * object. It first asks the bundle service for the class by that name, falls back to loading it
 * through this class's own class loader, checks that the class is a DataPageQuery, and then calls
 * its public constructor taking DataPageQueryParameters. Lookup and type failures raise
 * RxApplicationException 12043, and construction failures raise 12077.
 */
package com.zaldetra.arsys.rx.application.datapage;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.internal.RxApplicationException;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.slf4j.Logger;

public class DataPageQueryFactory {

	private static final Logger LOGGER = PlatformLogFactory
			.getCommonLogger(DataPageQueryFactory.class);

	/**
	 * The factory holds no state; callers go through the static createInstance.
	 */
	protected DataPageQueryFactory() {
		//NOOP
	}

    public static DataPageQuery createInstance(DataPageQueryParameters dataPageQueryParameters) {

        String dataPageTypeName = dataPageQueryParameters.getDataPageType();
        Class<? extends DataPageQuery> dataPageQueryClass = null;

        try{
            BundleService bundleService = ServiceLocator.getBundleService();
            // Unchecked cast: nothing is verified at this point, so a non-DataPageQuery class from
            // the bundle service is caught only by the check after the try block.
            dataPageQueryClass = (Class<? extends DataPageQuery>) bundleService.getClass(dataPageTypeName);
            if (dataPageQueryClass == null) {
            	// Passing false loads the class without running its static initializers, so the
            	// type check below happens before any of its code runs.
            	Class<?> candidateClass = Class.forName(dataPageTypeName, false,
            			DataPageQueryFactory.class.getClassLoader());
            	if (!DataPageQuery.class.isAssignableFrom(candidateClass)) {
            		LOGGER.error("Class is not a DataPageQuery : " + dataPageTypeName);
            		throw new RxApplicationException(12043);
            	}
            	dataPageQueryClass = candidateClass.asSubclass(DataPageQuery.class);
            }
        }catch (ClassNotFoundException ex) {
            LOGGER.error("Cannot find DataPageQuery class : " + dataPageTypeName, ex );
            throw new RxApplicationException(12043);
        }

        // On the fallback path this repeats the earlier check; it is what guards a class handed
        // back by the bundle service.
        if (!DataPageQuery.class.isAssignableFrom(dataPageQueryClass)) {
            LOGGER.error("Class is not a DataPageQuery : " + dataPageTypeName);
            throw new RxApplicationException(12043);
        }

        //
        // Create instance of dataPageQuery
        //
        DataPageQuery dataPageQuery = null;
        try {
            // The class needs a public constructor taking exactly DataPageQueryParameters;
            // getConstructor finds only public ones, so a missing or non-public constructor, like
            // an exception thrown inside it, ends in error 12077.
            Constructor<? extends DataPageQuery> dataPageQueryConstructor =
                    dataPageQueryClass.getConstructor(DataPageQueryParameters.class);
            dataPageQuery = dataPageQueryConstructor.newInstance(dataPageQueryParameters);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException ex) {
            LOGGER.error("Cannot instantiate DataPageQuery class : "+ dataPageTypeName, ex );
            throw new RxApplicationException(12077);
        }
        return dataPageQuery;
    }
}
