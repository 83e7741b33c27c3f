/*
 * Implements the web API definition service on top of a definition repository, a bundle service
 * and a name validator. Each monitored public operation builds an AspectJ join point from a static
 * part made once in the static initializer. It then packs itself, its arguments and that join
 * point into a matching closure and hands the linked closure to RemoteServiceProxy. The closure's
 * run calls the static body method that does the work. Import, bulk delete and copy are built from
 * these monitored operations, so each step passes through the proxy again, and any throwable from
 * the proxy is rethrown unchanged.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.webapi.WebApiService;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.rx.services.webapi.repository.WebApiDefinitionRepository;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassiveTwo;
import com.zaldetra.arsys.server.internal.aspects.RemoteServiceProxy;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.FrameworkExceptionUtil;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class WebApiServiceImpl implements WebApiService {
	/**
	 * Storage for definitions; the body methods reach it through the service instance that the
	 * closure passes in.
	 */
	private final WebApiDefinitionRepository webApiDefinitionRepository;
	/**
	 * Used only by the data-page body to resolve which bundles a listing may draw from.
	 */
	private final BundleService bundleService;
	/**
	 * Checks definition names before create, update and rename reach the repository.
	 */
	private WebApiDefinitionValidator webApiDefinitionValidator;
	/**
	 * Static join point parts, one per monitored method, filled by initJoinPointParts and read by
	 * Factory.makeJP on every call.
	 */
	private static JoinPoint.StaticPart createJoinPointPart;
	private static JoinPoint.StaticPart getJoinPointPart;
	private static JoinPoint.StaticPart updateJoinPointPart;
	private static JoinPoint.StaticPart deleteJoinPointPart;
	private static JoinPoint.StaticPart dataPageJoinPointPart;
	private static JoinPoint.StaticPart renameJoinPointPart;
	private static JoinPoint.StaticPart copyJoinPointPart;

	static {
		// Has to run before any monitored method is called; otherwise makeJP would receive a null
		// static part.
		initJoinPointParts();
	}

	public WebApiServiceImpl(
			WebApiDefinitionRepository webApiDefinitionRepository,
			BundleService bundleService, final WebApiDefinitionValidator validator) {
		this.webApiDefinitionRepository = webApiDefinitionRepository;
		this.bundleService = bundleService;
		this.webApiDefinitionValidator = validator;
	}

	// Each monitored method runs its body through the remote service proxy;
	// 69648 are the closure flags for linking the join point.
	@DelegateWhenPassiveTwo
	@Override
	public void createWebApiDefinition(WebApiDefinition webApiDefinition) {
		// Catches Throwable so checked exceptions thrown through the proxy can leave this
		// unchecked method unchanged.
		try {
			// The service is passed as both the executing object and the target, followed by the
			// method's arguments.
			JoinPoint point = Factory.makeJP(createJoinPointPart, this, this,
					webApiDefinition);
			RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
			// State order is service, definition, join point, which is exactly what
			// CreateWebApiDefinitionClosure casts by index.
			Object[] state = new Object[] { this, webApiDefinition, point };
			proxy.monitorDefinitionServiceMethod(((AroundClosure) new CreateWebApiDefinitionClosure(
					state)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// rethrow always throws on its own; the throw keyword here only lets the method end
			// without a return.
			throw rethrow(thrown);
		}
	}

	@DelegateWhenPassiveTwo
	@Override
	public WebApiDefinition getWebApiDefinition(String name) {
		try {
			JoinPoint point = Factory.makeJP(getJoinPointPart, this, this, name);
			RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
			Object[] state = new Object[] { this, name, point };
			// The proxy returns whatever the closure's run produced, so the cast matches
			// getWebApiDefinitionBody's return type.
			return (WebApiDefinition) proxy
					.monitorDefinitionServiceMethod(((AroundClosure) new GetWebApiDefinitionClosure(
							state)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@DelegateWhenPassiveTwo
	public void updateWebApiDefinition(WebApiDefinition webApiDefinition,
			boolean shouldOverrideOptimisticLock) {
		try {
			// The boolean is boxed once for the join point arguments and again for the state,
			// where UpdateWebApiDefinitionClosure unboxes slot 2.
			JoinPoint point = Factory.makeJP(updateJoinPointPart, this, this,
					webApiDefinition,
					Conversions.booleanObject(shouldOverrideOptimisticLock));
			RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
			Object[] state = new Object[] { this, webApiDefinition,
					Conversions.booleanObject(shouldOverrideOptimisticLock),
					point };
			proxy.monitorDefinitionServiceMethod(((AroundClosure) new UpdateWebApiDefinitionClosure(
					state)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@DelegateWhenPassiveTwo
	@Override
	public void deleteWebApiDefinition(String name) {
		try {
			JoinPoint point = Factory.makeJP(deleteJoinPointPart, this, this,
					name);
			RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
			Object[] state = new Object[] { this, name, point };
			proxy.monitorDefinitionServiceMethod(((AroundClosure) new DeleteWebApiDefinitionClosure(
					state)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * A null or empty list does nothing; otherwise each name goes through the monitored single
	 * delete in list order, and an exception from one name stops the loop before any later names.
	 */
	public void deleteWebApiDefinitions(List<String> webApiDefinitionNames) {
		if (webApiDefinitionNames == null || webApiDefinitionNames.isEmpty()) {
			return;
		}
		for (final String webApiDefinitionName : webApiDefinitionNames) {
			deleteWebApiDefinition(webApiDefinitionName);
		}
	}

	@DelegateWhenPassiveTwo
	@Override
	public DataPage getWebApiDefinitionDataPage(
			DataPageQueryParameters parameters) {
		try {
			JoinPoint point = Factory.makeJP(dataPageJoinPointPart, this, this,
					parameters);
			RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
			Object[] state = new Object[] { this, parameters, point };
			// The cast matches the DataPage returned by getWebApiDefinitionDataPageBody.
			return (DataPage) proxy
					.monitorDefinitionServiceMethod(((AroundClosure) new GetWebApiDefinitionDataPageClosure(
							state)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@DelegateWhenPassiveTwo
	public void renameWebApiDefinition(String name, String newName) {
		try {
			JoinPoint point = Factory.makeJP(renameJoinPointPart, this, this,
					name, newName);
			RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
			// Old name precedes new name, matching RenameWebApiDefinitionClosure's slots 1 and 2.
			Object[] state = new Object[] { this, name, newName, point };
			proxy.monitorDefinitionServiceMethod(((AroundClosure) new RenameWebApiDefinitionClosure(
					state)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Imports by GUID: a blank GUID fails with 12093 and the definition's name; an unknown GUID
	 * creates the definition; a known GUID updates it, first renaming the stored one if its id
	 * differs from the incoming id.
	 */
	@Override
	public void importWebApiDefinition(WebApiDefinition webApiDefinitionToImport) {
		String webApiGuidToImport = webApiDefinitionToImport.getGuid();
		if (StringUtils.isEmpty(webApiGuidToImport)) {
			throw new RxFrameworkException(12093,
					webApiDefinitionToImport.getName());
		}
		String existingWebApiDefinitionId = null;
		try {
			// A lookup failure the exception reports as ignorable for 5001 is swallowed, so the id
			// stays null and the import falls through to create.
			existingWebApiDefinitionId = webApiDefinitionRepository
					.getId(webApiGuidToImport);
		} catch (RxFrameworkException rxException) {
			if (!rxException.isExceptionIgnorable(5001)) {
				throw rxException;
			}
		}
		if (StringUtils.isEmpty(existingWebApiDefinitionId)) {
			createWebApiDefinition(webApiDefinitionToImport);
		} else {
			// Example: the stored id is "a" and the incoming id is "b", so the stored definition
			// is renamed from "a" to "b" before the update; equal ids skip the rename.
			if (!existingWebApiDefinitionId.equals(webApiDefinitionToImport
					.getId())) {
				renameWebApiDefinition(existingWebApiDefinitionId,
						webApiDefinitionToImport.getId());
			}
			// Passes true so the update overrides the optimistic lock.
			updateWebApiDefinition(webApiDefinitionToImport, true);
		}
	}

	/**
	 * Goes straight to the repository, with no join point, proxy or not-found translation.
	 */
	public String getWebApiDefinitionId(String guid) {
		return webApiDefinitionRepository.getId(guid);
	}

	@DelegateWhenPassiveTwo
	public void copyWebApiDefinition(String srcWebApiDefinitionName,
			String destWebApiDefinitionName) {
		try {
			JoinPoint point = Factory.makeJP(copyJoinPointPart, this, this,
					srcWebApiDefinitionName, destWebApiDefinitionName);
			RemoteServiceProxy proxy = RemoteServiceProxy.aspectOf();
			Object[] state = new Object[] { this, srcWebApiDefinitionName,
					destWebApiDefinitionName, point };
			proxy.monitorDefinitionServiceMethod(((AroundClosure) new CopyWebApiDefinitionClosure(
					state)).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Static and given the service explicitly so the closure can call it; validation comes first,
	 * so an invalid name never reaches the repository.
	 */
	static final void createWebApiDefinitionBody(WebApiServiceImpl service,
			WebApiDefinition webApiDefinition, JoinPoint point) {
		service.webApiDefinitionValidator
				.validateWebApiDefinitionName(webApiDefinition.getName());
		service.webApiDefinitionRepository.create(webApiDefinition);
	}

	static final WebApiDefinition getWebApiDefinitionBody(
			WebApiServiceImpl service, String name, JoinPoint point) {
		// Repository errors go to throwNotFoundException with this name and codes 5002 and 5001;
		// the null return is reached only if that helper returns instead of throwing.
		try {
			return service.webApiDefinitionRepository
					.get(name);
		} catch (RxFrameworkException e) {
			FrameworkExceptionUtil.throwNotFoundException(name, e, 5002, 5001);
			return null;
		}
	}

	static final void updateWebApiDefinitionBody(WebApiServiceImpl service,
			WebApiDefinition webApiDefinition,
			boolean shouldOverrideOptimisticLock, JoinPoint point) {
		// Only the definition's name is validated before the repository update, and a repository
		// error is reported against that name.
		service.webApiDefinitionValidator
				.validateWebApiDefinitionName(webApiDefinition.getName());
		try {
			service.webApiDefinitionRepository.update(webApiDefinition,
					shouldOverrideOptimisticLock);
		} catch (RxFrameworkException e) {
			FrameworkExceptionUtil.throwNotFoundException(
					webApiDefinition.getName(), e, 5002, 5001);
		}
	}

	static final void deleteWebApiDefinitionBody(WebApiServiceImpl service,
			String name, JoinPoint point) {
		try {
			// Repository errors are routed through the same not-found helper as get, keyed by the
			// name being deleted.
			service.webApiDefinitionRepository.delete(name);
		} catch (RxFrameworkException e) {
			FrameworkExceptionUtil.throwNotFoundException(name, e, 5002, 5001);
		}
	}

	static final DataPage getWebApiDefinitionDataPageBody(
			WebApiServiceImpl service, DataPageQueryParameters parameters,
			JoinPoint point) {
		// The bundle scope comes from the calling thread's context, not from the query parameters.
		String defaultBundleScope = (String) ThreadLocalContext
				.getValue("default-bundle-scope");
		// Both predicates are strings parsed with Boolean.valueOf, so a missing value or anything
		// other than "true" in any case gives false: "TRUE" gives true, "yes" gives false.
		String isRequireDependent = parameters
				.getQueryPredicateValue("requireDependent");
		String recursive = parameters.getQueryPredicateValue("recursive");
		List bundleIds = service.bundleService.getBundles(defaultBundleScope,
				Boolean.valueOf(isRequireDependent).booleanValue(), Boolean
						.valueOf(recursive).booleanValue());

		// The full bundle list and the set of bundles lacking a required license grant both go to
		// the repository, which builds the page from them.
		Set bundleIdsWithoutRequiredLicenseGrant = service.bundleService
				.getBundleIdsWithoutRequiredLicenseGrant();
		return service.webApiDefinitionRepository.getWebApiDefinitionDataPage(
				parameters, bundleIds, bundleIdsWithoutRequiredLicenseGrant);
	}

	static final void renameWebApiDefinitionBody(WebApiServiceImpl service,
			String name, String newName, JoinPoint point) {
		// Only the new name is validated; the old name only has to resolve in the repository.
		service.webApiDefinitionValidator.validateWebApiDefinitionName(newName);
		try {
			service.webApiDefinitionRepository.renameWebApiDefinition(name,
					newName);
		} catch (RxFrameworkException e) {
			FrameworkExceptionUtil.throwNotFoundException(name, e, 5002, 5001);
		}
	}

	static final void copyWebApiDefinitionBody(WebApiServiceImpl service,
			String srcWebApiDefinitionName, String destWebApiDefinitionName,
			JoinPoint point) {

		// Reads the source through the monitored public get, so a missing source is reported as
		// not found by that path.
		WebApiDefinition webApiDefinition = service
				.getWebApiDefinition(srcWebApiDefinitionName);
		// Roles are kept only when Definition.isScopedToSameBundle holds for the two names;
		// copying into another bundle passes false to the transformer.
		boolean preserveRoles = true;
		if (!Definition.isScopedToSameBundle(srcWebApiDefinitionName,
				destWebApiDefinitionName)) {
			preserveRoles = false;
		}

		ClonedWebApiDefinitionTransformer transformer = new ClonedWebApiDefinitionTransformer(
				preserveRoles);
		// The transformer works on the fetched source object, and the name is then overwritten
		// with the destination name.
		transformer.transform(webApiDefinition);
		webApiDefinition.setName(destWebApiDefinitionName);

		// The destination bundle is checked after the copy is prepared but before the monitored
		// create, which validates the new name again.
		AccessControlUtil.validateBundleAccess(destWebApiDefinitionName);

		service.createWebApiDefinition(webApiDefinition);
	}

	private static void initJoinPointParts() {
		// One factory serves all seven static parts, each describing the execution of one public
		// method by name, declaring type, parameter types, parameter names and return type.
		Factory factory = new Factory("WebApiServiceImpl.java",
				WebApiServiceImpl.class);
		createJoinPointPart = factory.makeSJP("method-execution", factory
				.makeMethodSig("1", "createWebApiDefinition",
						"com.zaldetra.arsys.server.rx.services.webapi.WebApiServiceImpl",
						"com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition",
						"webApiDefinition", "", "void"), 39);
		getJoinPointPart = factory.makeSJP("method-execution", factory
				.makeMethodSig("1", "getWebApiDefinition",
						"com.zaldetra.arsys.server.rx.services.webapi.WebApiServiceImpl",
						"java.lang.String", "name", "",
						"com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition"),
				46);
		// For methods with more than one parameter, types and names are colon-separated lists that
		// must line up position by position.
		updateJoinPointPart = factory.makeSJP("method-execution", factory
				.makeMethodSig("1", "updateWebApiDefinition",
						"com.zaldetra.arsys.server.rx.services.webapi.WebApiServiceImpl",
						"com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition:boolean",
						"webApiDefinition:shouldOverrideOptimisticLock", "",
						"void"), 58);
		deleteJoinPointPart = factory.makeSJP("method-execution", factory
				.makeMethodSig("1", "deleteWebApiDefinition",
						"com.zaldetra.arsys.server.rx.services.webapi.WebApiServiceImpl",
						"java.lang.String", "name", "", "void"), 71);
		dataPageJoinPointPart = factory.makeSJP("method-execution", factory
				.makeMethodSig("1", "getWebApiDefinitionDataPage",
						"com.zaldetra.arsys.server.rx.services.webapi.WebApiServiceImpl",
						"com.zaldetra.arsys.rx.services.common.DataPageQueryParameters",
						"parameters", "",
						"com.zaldetra.arsys.rx.services.common.DataPage"), 92);
		renameJoinPointPart = factory.makeSJP("method-execution", factory
				.makeMethodSig("1", "renameWebApiDefinition",
						"com.zaldetra.arsys.server.rx.services.webapi.WebApiServiceImpl",
						"java.lang.String:java.lang.String", "name:newName",
						"", "void"), 105);
		copyJoinPointPart = factory.makeSJP("method-execution", factory
				.makeMethodSig("1", "copyWebApiDefinition",
						"com.zaldetra.arsys.server.rx.services.webapi.WebApiServiceImpl",
						"java.lang.String:java.lang.String",
						"srcWebApiDefinitionName:destWebApiDefinitionName",
						"", "void"), 150);
	}

	// Rethrows any throwable without wrapping it.
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		// The unchecked cast to T is erased, so the same throwable object is thrown with no
		// wrapping and no checked-exception declaration.
		throw (T) thrown;
	}

}
