package com.zaldetra.arsys.server.domain.ebo.datasource.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.datasource.DataSource;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.datasource.DataSourceService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The data sources of the data source form, read as {@link DataSourceImpl} with their "DSD" GUID
 * (field 379) as id, and cached in the {@link DataSourceCacheImpl} by entry id, name and GUID.
 * {@link #init()} fills the cache; lookups by GUID answer from it and read the form on a miss.
 */
public class DataSourceServiceImpl extends EBOServiceImpl<DataSource> implements DataSourceService {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(DataSourceServiceImpl.class);

	/** The alias type of the alias mappings that name a data source by its GUID. */
	private static final String ALIAS_MAPPING_TYPE = "datasource";

	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	static {
		ajc$preClinit();
	}

	public DataSourceServiceImpl(EBOCache<DataSource> cache) {
		super(cache, SystemFormType.DATA_SOURCE);
	}

	@Override
	public String getAliasMappingType() {
		return ALIAS_MAPPING_TYPE;
	}

	/** The data source with the GUID; an ARException (302) when there is none. */
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public DataSource getByGUID(CallContext callContext, String GUID) throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this, callContext, GUID);
			return (DataSource) ARTransactionalManager.aspectOf().manageCacheOnlyTransaction(
					new DataSourceServiceImpl$AjcClosure1(new Object[] { this, callContext, GUID, jp })
							.linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	/** The name of the form that holds the data sources, or null when the server has none. */
	@Override
	public String getSystemFormName() {
		return systemFormService.getFormName(getSystemFormType());
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_1, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new DataSourceServiceImpl$AjcClosure5(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private void superInit() throws ARException {
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	private void loadCache() throws ARException {
		for (DataSource dataSource : getObjects(0L)) {
			addToCache(dataSource);
		}
	}

	// ------------------------------------------------------------------ woven bodies

	static final DataSource getByGUID_aroundBody0(DataSourceServiceImpl service, CallContext callContext, String GUID,
			JoinPoint point) {
		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Get data source with GUID " + GUID);
			}
			return service.getByGUID(GUID);
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(DataSourceServiceImpl service, JoinPoint point) {
		try {
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody4(DataSourceServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new DataSourceServiceImpl$AjcClosure3(new Object[] { service, point }), ajc$tjp_1);
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("DataSourceServiceImpl.java", DataSourceServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.datasource.impl.DataSourceServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getByGUID", cls,
				"com.zaldetra.arsys.domain.context.CallContext:java.lang.String", "callContext:GUID", are,
				"com.zaldetra.arsys.domain.datasource.DataSource"), 1);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 2);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
