package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/*
 * This file holds one section of the ApiBaseImpl class. It covers the server
 * extension state, support file and filter API methods. Each method builds a
 * join point and runs its call through the ApiEventAspect around advice; any
 * throwable is rethrown unchecked.
 *
 * Member used here but declared in another part of the class:
 *   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
 */
public class ApiBaseImpl implements ApiBase {
	/**
	 * There is one static join point part per API method, used in declaration order: 291 for
	 * setServerExtensionState through 308 for getAllFilterNames. Each part holds the signature
	 * that the aspect reports for its method.
	 */
	private static JoinPoint.StaticPart ajc$tjp_291;
	private static JoinPoint.StaticPart ajc$tjp_292;
	private static JoinPoint.StaticPart ajc$tjp_293;
	private static JoinPoint.StaticPart ajc$tjp_294;
	private static JoinPoint.StaticPart ajc$tjp_295;
	private static JoinPoint.StaticPart ajc$tjp_296;
	private static JoinPoint.StaticPart ajc$tjp_297;
	private static JoinPoint.StaticPart ajc$tjp_298;
	private static JoinPoint.StaticPart ajc$tjp_299;
	private static JoinPoint.StaticPart ajc$tjp_300;
	private static JoinPoint.StaticPart ajc$tjp_301;
	private static JoinPoint.StaticPart ajc$tjp_302;
	private static JoinPoint.StaticPart ajc$tjp_303;
	private static JoinPoint.StaticPart ajc$tjp_304;
	private static JoinPoint.StaticPart ajc$tjp_305;
	private static JoinPoint.StaticPart ajc$tjp_306;
	private static JoinPoint.StaticPart ajc$tjp_307;
	private static JoinPoint.StaticPart ajc$tjp_308;

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#setServerExtensionState(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, boolean)
	 */
	@Override
	public void setServerExtensionState(InternalCallContext context, String extensionIdentifier, boolean status)
			throws ARException {
		try {
			// The parameters are copied into locals so that the join point and the closure get the
			// same values.
			InternalCallContext callContext = context;
			String identifier = extensionIdentifier;
			boolean enabled = status;
			// Each method must use its own join point part. Using another method's field would
			// make the aspect report the wrong signature for this call.
			JoinPoint.StaticPart part = ajc$tjp_291;
			Object[] jpArgs = new Object[3];
			jpArgs[0] = callContext;
			jpArgs[1] = identifier;
			// A primitive must be boxed to sit in an Object array. The join point array and the
			// closure array each get their own boxed value of the same flag.
			jpArgs[2] = Conversions.booleanObject(enabled);
			// The first this is the executing object and the second is the call target; both are
			// this instance.
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			// aspectOf supplies the aspect instance whose apiMethod advice wraps the call.
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = identifier;
			closureArgs[3] = Conversions.booleanObject(enabled);
			closureArgs[4] = point;
			// The closure gets one array: this instance, then each argument in declared order,
			// then the join point last. The around advice in apiMethod decides whether and when
			// the closure runs the method body, so changing the order here changes what the body
			// receives. Every method in this section passes the same flag value to
			// linkClosureAndJoinPoint.
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure583(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			// Anything thrown by the advice or the body goes to rethrow$, ARException included.
			// Because rethrow$ has a generic throws clause, a checked Throwable can leave without
			// this method declaring it. The throw keyword only gives the catch block an ending
			// statement under Java's flow rules.
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#createSupportFile(com.zaldetra.arsys.domain.context.InternalCallContext, com.zaldetra.arsys.domain.workflow.SupportFile)
	 */
	@Override
	public void createSupportFile(InternalCallContext context, SupportFile file) throws ARException {
		try {
			InternalCallContext callContext = context;
			SupportFile supportFile = file;
			// With exactly two arguments, the makeJP overload that takes them directly replaces
			// the array. The order still follows the parameter list.
			JoinPoint point = Factory.makeJP(ajc$tjp_292, this, this, callContext, supportFile);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = supportFile;
			closureArgs[3] = point;
			// The advice result is discarded because this method returns void.
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure585(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#deleteSupportFile(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, int, int, int)
	 */
	@Override
	public void deleteSupportFile(InternalCallContext context, String objectName, int fieldId, int fileType, int fileId)
			throws ARException {
		try {
			InternalCallContext callContext = context;
			String name = objectName;
			int field = fieldId;
			int type = fileType;
			int id = fileId;
			JoinPoint.StaticPart part = ajc$tjp_293;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = name;
			// Each int is boxed separately for each array. The closure array repeats the same
			// three values one position later, because this comes first.
			jpArgs[2] = Conversions.intObject(field);
			jpArgs[3] = Conversions.intObject(type);
			jpArgs[4] = Conversions.intObject(id);
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = name;
			closureArgs[3] = Conversions.intObject(field);
			closureArgs[4] = Conversions.intObject(type);
			closureArgs[5] = Conversions.intObject(id);
			closureArgs[6] = point;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure587(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getListSupportFile(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, int, int, int)
	 */
	@Override
	public List<Integer> getListSupportFile(InternalCallContext context, String name, int fieldId, int fileType,
			int changedSince) throws ARException {
		try {
			InternalCallContext callContext = context;
			String objectName = name;
			int field = fieldId;
			int type = fileType;
			int since = changedSince;
			JoinPoint.StaticPart part = ajc$tjp_294;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = objectName;
			// The int arguments are boxed in parameter order: field, type, then changedSince.
			jpArgs[2] = Conversions.intObject(field);
			jpArgs[3] = Conversions.intObject(type);
			jpArgs[4] = Conversions.intObject(since);
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = objectName;
			closureArgs[3] = Conversions.intObject(field);
			closureArgs[4] = Conversions.intObject(type);
			closureArgs[5] = Conversions.intObject(since);
			closureArgs[6] = point;
			// The cast checks only that the result is a List, not its element types. A result with
			// non-Integer elements fails only where the caller reads an element. A null result
			// passes through as null.
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure589(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getSupportFile(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, int, int, int)
	 */
	@Override
	public SupportFile getSupportFile(InternalCallContext context, String name, int fieldId, int filedId, int fileType)
			throws ARException {
		try {
			InternalCallContext callContext = context;
			String objectName = name;
			int field = fieldId;
			int id = filedId;
			int type = fileType;
			JoinPoint.StaticPart part = ajc$tjp_295;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = objectName;
			jpArgs[2] = Conversions.intObject(field);
			// Here the file id comes before the file type, following this method's own parameter
			// list. deleteSupportFile puts the type first, so the two methods' argument arrays are
			// not interchangeable.
			jpArgs[3] = Conversions.intObject(id);
			jpArgs[4] = Conversions.intObject(type);
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = objectName;
			closureArgs[3] = Conversions.intObject(field);
			closureArgs[4] = Conversions.intObject(id);
			closureArgs[5] = Conversions.intObject(type);
			closureArgs[6] = point;
			// The cast checks only the result type, and a null result stays null.
			return (SupportFile) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure591(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#setSupportFile(com.zaldetra.arsys.domain.context.InternalCallContext, com.zaldetra.arsys.domain.workflow.SupportFile)
	 */
	@Override
	public void setSupportFile(InternalCallContext context, SupportFile file) throws ARException {
		try {
			InternalCallContext callContext = context;
			SupportFile supportFile = file;
			// With exactly two arguments, the makeJP overload that takes them directly replaces
			// the array, as in createSupportFile.
			JoinPoint point = Factory.makeJP(ajc$tjp_296, this, this, callContext, supportFile);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = supportFile;
			closureArgs[3] = point;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure593(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#createFilter(com.zaldetra.arsys.domain.context.InternalCallContext, com.zaldetra.arsys.domain.workflow.Filter, java.lang.String, java.lang.String)
	 */
	@Override
	public void createFilter(InternalCallContext context, Filter filter, String omlLabel, String taskName)
			throws ARException {
		try {
			InternalCallContext callContext = context;
			Filter toCreate = filter;
			String label = omlLabel;
			String task = taskName;
			JoinPoint.StaticPart part = ajc$tjp_297;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = toCreate;
			jpArgs[2] = label;
			jpArgs[3] = task;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = toCreate;
			closureArgs[3] = label;
			closureArgs[4] = task;
			closureArgs[5] = point;
			// The advice result is discarded because this method returns void.
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure595(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#setFilter(com.zaldetra.arsys.domain.context.InternalCallContext, com.zaldetra.arsys.domain.workflow.Filter, com.zaldetra.arsys.domain.criteria.FilterSetCriteria, java.lang.String, java.lang.String)
	 */
	@Override
	public void setFilter(InternalCallContext context, Filter filter, FilterSetCriteria filterSetCriteria,
			String omlLabel, String taskName) throws ARException {
		try {
			InternalCallContext callContext = context;
			Filter toSet = filter;
			FilterSetCriteria criteria = filterSetCriteria;
			String label = omlLabel;
			String task = taskName;
			JoinPoint.StaticPart part = ajc$tjp_298;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = toSet;
			jpArgs[2] = criteria;
			jpArgs[3] = label;
			jpArgs[4] = task;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = toSet;
			closureArgs[3] = criteria;
			closureArgs[4] = label;
			closureArgs[5] = task;
			closureArgs[6] = point;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure597(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#deleteFilter(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, com.zaldetra.arsys.domain.constants.DeleteOptions, java.lang.String, java.lang.String)
	 */
	@Override
	public void deleteFilter(InternalCallContext context, String filterName, DeleteOptions deleteOption,
			String omlLabel, String taskName) throws ARException {
		try {
			InternalCallContext callContext = context;
			String name = filterName;
			// The DeleteOptions value is already an object, so it goes in without conversion, null
			// included.
			DeleteOptions options = deleteOption;
			String label = omlLabel;
			String task = taskName;
			JoinPoint.StaticPart part = ajc$tjp_299;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = name;
			jpArgs[2] = options;
			jpArgs[3] = label;
			jpArgs[4] = task;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = name;
			closureArgs[3] = options;
			closureArgs[4] = label;
			closureArgs[5] = task;
			closureArgs[6] = point;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure599(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilter(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, com.zaldetra.arsys.domain.criteria.FilterGetCriteria)
	 */
	@Override
	public Filter getFilter(InternalCallContext context, String name, FilterGetCriteria criteria) throws ARException {
		try {
			InternalCallContext callContext = context;
			String filterName = name;
			FilterGetCriteria getCriteria = criteria;
			JoinPoint.StaticPart part = ajc$tjp_300;
			Object[] jpArgs = new Object[3];
			jpArgs[0] = callContext;
			jpArgs[1] = filterName;
			jpArgs[2] = getCriteria;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = filterName;
			closureArgs[3] = getCriteria;
			closureArgs[4] = point;
			// The result is cast to Filter, and a null result passes through as null.
			return (Filter) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure601(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilter(com.zaldetra.arsys.domain.context.InternalCallContext, com.zaldetra.arsys.domain.locators.MetadataDefLocator, com.zaldetra.arsys.domain.criteria.FilterGetCriteria)
	 */
	@Override
	public Filter getFilter(InternalCallContext context, MetadataDefLocator locator, FilterGetCriteria criteria)
			throws ARException {
		try {
			InternalCallContext callContext = context;
			MetadataDefLocator defLocator = locator;
			FilterGetCriteria getCriteria = criteria;
			JoinPoint.StaticPart part = ajc$tjp_301;
			Object[] jpArgs = new Object[3];
			jpArgs[0] = callContext;
			jpArgs[1] = defLocator;
			jpArgs[2] = getCriteria;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = defLocator;
			closureArgs[3] = getCriteria;
			closureArgs[4] = point;
			return (Filter) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure603(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilterNames(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, long, com.zaldetra.arsys.domain.properties.ObjectPropertyMap)
	 */
	@Override
	public List<String> getFilterNames(InternalCallContext context, String formName, long changedSince,
			ObjectPropertyMap propsToSearch) throws ARException {
		try {
			InternalCallContext callContext = context;
			String form = formName;
			long since = changedSince;
			ObjectPropertyMap map = propsToSearch;
			JoinPoint.StaticPart part = ajc$tjp_302;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = form;
			// The long changedSince is boxed with longObject. Boxing it as an int would change the
			// join point argument type that the aspect sees.
			jpArgs[2] = Conversions.longObject(since);
			jpArgs[3] = map;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = form;
			closureArgs[3] = Conversions.longObject(since);
			closureArgs[4] = map;
			closureArgs[5] = point;
			// The cast checks only that the result is a List, not that its elements are Strings.
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure605(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilterLocators(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, long, com.zaldetra.arsys.domain.properties.ObjectPropertyMap)
	 */
	@Override
	public List<MetadataDefLocator> getFilterLocators(InternalCallContext context, String formName, long changedSince,
			ObjectPropertyMap propsToSearch) throws ARException {
		try {
			InternalCallContext callContext = context;
			String form = formName;
			long since = changedSince;
			ObjectPropertyMap map = propsToSearch;
			JoinPoint.StaticPart part = ajc$tjp_303;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = form;
			jpArgs[2] = Conversions.longObject(since);
			jpArgs[3] = map;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = form;
			closureArgs[3] = Conversions.longObject(since);
			closureArgs[4] = map;
			closureArgs[5] = point;
			// The cast checks only that the result is a List, not that its elements are locators.
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure607(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilters(com.zaldetra.arsys.domain.context.InternalCallContext, long, java.util.List, com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria)
	 */
	@Override
	public List<Filter> getFilters(InternalCallContext context, long changedSince, List<String> objectNames,
			FilterGetMultiCriteria criteria) throws ARException {
		try {
			InternalCallContext callContext = context;
			long since = changedSince;
			// The raw List local drops the element type. The list reference is passed on
			// unchanged, whether it is empty or null.
			List list = objectNames;
			FilterGetMultiCriteria getCriteria = criteria;
			JoinPoint.StaticPart part = ajc$tjp_304;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = Conversions.longObject(since);
			jpArgs[2] = list;
			jpArgs[3] = getCriteria;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = Conversions.longObject(since);
			closureArgs[3] = list;
			closureArgs[4] = getCriteria;
			closureArgs[5] = point;
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure609(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFilters(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.Boolean, long, java.util.List, com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria, com.zaldetra.arsys.domain.properties.ObjectPropertyMap)
	 */
	@Override
	public List<Filter> getFilters(InternalCallContext context, Boolean isEnabled, long changedSince,
			List<String> objectNames, FilterGetMultiCriteria criteria, ObjectPropertyMap propsToSearch)
			throws ARException {
		try {
			InternalCallContext callContext = context;
			// isEnabled is already an object, so it goes in without conversion and a null value
			// stays null. This differs from the primitive long next to it, which must be boxed.
			Boolean enabled = isEnabled;
			long since = changedSince;
			List list = objectNames;
			FilterGetMultiCriteria getCriteria = criteria;
			ObjectPropertyMap map = propsToSearch;
			JoinPoint.StaticPart part = ajc$tjp_305;
			Object[] jpArgs = new Object[6];
			jpArgs[0] = callContext;
			jpArgs[1] = enabled;
			jpArgs[2] = Conversions.longObject(since);
			jpArgs[3] = list;
			jpArgs[4] = getCriteria;
			jpArgs[5] = map;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = enabled;
			closureArgs[3] = Conversions.longObject(since);
			closureArgs[4] = list;
			closureArgs[5] = getCriteria;
			closureArgs[6] = map;
			closureArgs[7] = point;
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure611(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFiltersByLocators(com.zaldetra.arsys.domain.context.InternalCallContext, long, java.util.List, com.zaldetra.arsys.domain.criteria.FilterGetMultiCriteria)
	 */
	@Override
	public List<Filter> getFiltersByLocators(InternalCallContext context, long changedSince,
			List<? extends MetadataDefLocator> locators, FilterGetMultiCriteria criteria) throws ARException {
		try {
			InternalCallContext callContext = context;
			long since = changedSince;
			// A raw List takes the wildcard list of locators without a cast. The reference is
			// passed on as is.
			List list = locators;
			FilterGetMultiCriteria getCriteria = criteria;
			JoinPoint.StaticPart part = ajc$tjp_306;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = Conversions.longObject(since);
			jpArgs[2] = list;
			jpArgs[3] = getCriteria;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = Conversions.longObject(since);
			closureArgs[3] = list;
			closureArgs[4] = getCriteria;
			closureArgs[5] = point;
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure613(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getFiltersFromDef(com.zaldetra.arsys.domain.context.InternalCallContext, byte[], java.util.List, int, boolean)
	 */
	@Override
	public Map<String, List<Filter>> getFiltersFromDef(InternalCallContext context, byte[] defBuffer,
			List<String> filteringFilterNames, int returnOption, boolean ignoreOverlayAndCustomInDef) throws ARException {
		try {
			InternalCallContext callContext = context;
			// The same byte array reference goes into both the join point and the closure arrays,
			// and nothing here copies it.
			byte[] buffer = defBuffer;
			List list = filteringFilterNames;
			int option = returnOption;
			boolean ignoreOverlay = ignoreOverlayAndCustomInDef;
			JoinPoint.StaticPart part = ajc$tjp_307;
			Object[] jpArgs = new Object[5];
			jpArgs[0] = callContext;
			jpArgs[1] = buffer;
			jpArgs[2] = list;
			jpArgs[3] = Conversions.intObject(option);
			// returnOption and the ignore flag are boxed like the other primitives, in parameter
			// order.
			jpArgs[4] = Conversions.booleanObject(ignoreOverlay);
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = buffer;
			closureArgs[3] = list;
			closureArgs[4] = Conversions.intObject(option);
			closureArgs[5] = Conversions.booleanObject(ignoreOverlay);
			closureArgs[6] = point;
			// The cast checks only that the result is a Map, not its key or value types.
			return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure615(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.services.v1.platform.ApiBase#getAllFilterNames(com.zaldetra.arsys.domain.context.InternalCallContext, java.lang.String, long, com.zaldetra.arsys.domain.properties.ObjectPropertyMap)
	 */
	@Override
	public Map<ListType, List<String>> getAllFilterNames(InternalCallContext context, String formName,
			long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
		try {
			InternalCallContext callContext = context;
			String form = formName;
			long since = changedSince;
			ObjectPropertyMap map = propsToSearch;
			JoinPoint.StaticPart part = ajc$tjp_308;
			Object[] jpArgs = new Object[4];
			jpArgs[0] = callContext;
			jpArgs[1] = form;
			jpArgs[2] = Conversions.longObject(since);
			jpArgs[3] = map;
			JoinPoint point = Factory.makeJP(part, this, this, jpArgs);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = callContext;
			closureArgs[2] = form;
			closureArgs[3] = Conversions.longObject(since);
			closureArgs[4] = map;
			closureArgs[5] = point;
			// The cast checks only that the result is a Map. Keys are not checked to be ListType
			// values here.
			return (Map) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure617(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
