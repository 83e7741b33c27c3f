package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.LocalizableStringCriteria;
import com.zaldetra.arsys.domain.criteria.LocalizableStringSetCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ProcessSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.process.ProcessFlowElement;
import com.zaldetra.arsys.domain.process.ProcessTimer;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Each API method builds its join point and hands the call to the API event
 * aspect, which runs the method body through the matching closure.
 */
public class ApiBaseImpl implements ApiBase {
	/**
	 * Each API method below owns one static part, 328 through 347 in method order. A method must
	 * build its join point from its own part, or the aspect sees another method's signature.
	 */
	private static JoinPoint.StaticPart ajc$tjp_328;
	private static JoinPoint.StaticPart ajc$tjp_329;
	private static JoinPoint.StaticPart ajc$tjp_330;
	private static JoinPoint.StaticPart ajc$tjp_331;
	private static JoinPoint.StaticPart ajc$tjp_332;
	private static JoinPoint.StaticPart ajc$tjp_333;
	private static JoinPoint.StaticPart ajc$tjp_334;
	private static JoinPoint.StaticPart ajc$tjp_335;
	private static JoinPoint.StaticPart ajc$tjp_336;
	private static JoinPoint.StaticPart ajc$tjp_337;
	private static JoinPoint.StaticPart ajc$tjp_338;
	private static JoinPoint.StaticPart ajc$tjp_339;
	private static JoinPoint.StaticPart ajc$tjp_340;
	private static JoinPoint.StaticPart ajc$tjp_341;
	private static JoinPoint.StaticPart ajc$tjp_342;
	private static JoinPoint.StaticPart ajc$tjp_343;
	private static JoinPoint.StaticPart ajc$tjp_344;
	private static JoinPoint.StaticPart ajc$tjp_345;
	private static JoinPoint.StaticPart ajc$tjp_346;
	private static JoinPoint.StaticPart ajc$tjp_347;

	/**
	 * Process is written fully qualified because the bare name would resolve to java.lang.Process,
	 * which every Java file imports implicitly.
	 */
	public void createProcess(InternalCallContext context, com.zaldetra.arsys.domain.process.Process process)
			throws ARException {
		try {
			// With exactly two arguments the join point takes them directly; methods with three or
			// more pack them into an array first.
			JoinPoint point = Factory.makeJP(ajc$tjp_328, this, this, context, process);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = process;
			// The closure reads its inputs by position: this first, then each parameter in
			// declaration order, with the join point always last. The array length is therefore
			// the parameter count plus two, and reordering or dropping an entry hands the method
			// body the wrong values.
			closureArgs[3] = point;
			// 69648: AspectJ closure flags
			aspect.apiMethod(new ApiBaseImpl$AjcClosure657(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			// Every Throwable, ARException included, is caught here, and the method throws
			// whatever rethrow$ returns, so no exception leaves an API method without passing
			// through it.
			throw rethrow$(undeclared$);
		}
	}

	public void deleteProcess(InternalCallContext context, String processName) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_329, this, this, context, processName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processName;
			closureArgs[3] = point;
			// Every method passes the same flag value; only the closure class and the static part
			// differ between methods.
			aspect.apiMethod(new ApiBaseImpl$AjcClosure659(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void setProcess(InternalCallContext context, com.zaldetra.arsys.domain.process.Process process,
			ProcessSetCriteria criteria) throws ARException {
		try {
			// The join point's argument array holds the parameters alone, in declaration order. It
			// matches closureArgs without the leading this and the trailing join point.
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = process;
			args[2] = criteria;
			JoinPoint point = Factory.makeJP(ajc$tjp_330, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = process;
			closureArgs[3] = criteria;
			closureArgs[4] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure661(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@SuppressWarnings("unchecked")
	public List<com.zaldetra.arsys.domain.process.Process> getProcesses(InternalCallContext context, long lastUpdateTime,
			String owner, Boolean enable, boolean forDescriptor, List<String> processNames,
			ProcessGetMultiCriteria criteria, ObjectPropertyMap propsToSearch, List<MetadataSortInfo> sortBy)
			throws ARException {
		try {
			Object[] args = new Object[9];
			args[0] = context;
			// Object arrays hold only references, so the primitive long is boxed. The join point
			// and the closure each get their own boxed value.
			args[1] = Conversions.longObject(lastUpdateTime);
			args[2] = owner;
			args[3] = enable;
			// enable is already a nullable Boolean and goes in unchanged; only the primitive
			// forDescriptor needs boxing.
			args[4] = Conversions.booleanObject(forDescriptor);
			args[5] = processNames;
			args[6] = criteria;
			args[7] = propsToSearch;
			args[8] = sortBy;
			JoinPoint point = Factory.makeJP(ajc$tjp_331, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[11];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.longObject(lastUpdateTime);
			closureArgs[3] = owner;
			closureArgs[4] = enable;
			closureArgs[5] = Conversions.booleanObject(forDescriptor);
			closureArgs[6] = processNames;
			closureArgs[7] = criteria;
			closureArgs[8] = propsToSearch;
			closureArgs[9] = sortBy;
			closureArgs[10] = point;
			// The aspect returns Object, and the unchecked cast checks only that the result is a
			// List, not its elements. A result that is not a List throws ClassCastException inside
			// the try, so it too goes through rethrow$.
			return (List<com.zaldetra.arsys.domain.process.Process>) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure663(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@SuppressWarnings("unchecked")
	public List<MetadataDefLocator> getProcessLocators(InternalCallContext context, long changedSince,
			ObjectPropertyMap propsToSearch) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = Conversions.longObject(changedSince);
			args[2] = propsToSearch;
			JoinPoint point = Factory.makeJP(ajc$tjp_332, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.longObject(changedSince);
			closureArgs[3] = propsToSearch;
			closureArgs[4] = point;
			return (List<MetadataDefLocator>) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure665(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@SuppressWarnings("unchecked")
	public List<com.zaldetra.arsys.domain.process.Process> getProcessesByLocators(InternalCallContext context,
			long changedSince, List<? extends MetadataDefLocator> locators, ProcessGetMultiCriteria criteria)
			throws ARException {
		try {
			Object[] args = new Object[4];
			args[0] = context;
			args[1] = Conversions.longObject(changedSince);
			args[2] = locators;
			args[3] = criteria;
			JoinPoint point = Factory.makeJP(ajc$tjp_333, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.longObject(changedSince);
			closureArgs[3] = locators;
			closureArgs[4] = criteria;
			closureArgs[5] = point;
			return (List<com.zaldetra.arsys.domain.process.Process>) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure667(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public ProcessFlowElement getProcessFlowElement(InternalCallContext context, String processGuid, String elementGuid)
			throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = processGuid;
			args[2] = elementGuid;
			JoinPoint point = Factory.makeJP(ajc$tjp_334, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processGuid;
			closureArgs[3] = elementGuid;
			closureArgs[4] = point;
			return (ProcessFlowElement) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure669(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public String getProcessGuidByName(InternalCallContext context, String processName) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_335, this, this, context, processName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processName;
			closureArgs[3] = point;
			return (String) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure671(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public String getProcessNameByGuid(InternalCallContext context, String processGuid) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_336, this, this, context, processGuid);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processGuid;
			closureArgs[3] = point;
			return (String) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure673(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public boolean hasProcessChangeAccess(InternalCallContext context, String processName) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_337, this, this, context, processName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processName;
			closureArgs[3] = point;
			// The aspect hands back an Object, which is unboxed here to the primitive boolean
			// return type.
			return Conversions.booleanValue(aspect.apiMethod(
					new ApiBaseImpl$AjcClosure675(closureArgs).linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public boolean hasProcessExecuteAccess(InternalCallContext context, String processName) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_338, this, this, context, processName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processName;
			closureArgs[3] = point;
			return Conversions.booleanValue(aspect.apiMethod(
					new ApiBaseImpl$AjcClosure677(closureArgs).linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public boolean hasProcessReadAccess(InternalCallContext context, String processName) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_339, this, this, context, processName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processName;
			closureArgs[3] = point;
			return Conversions.booleanValue(aspect.apiMethod(
					new ApiBaseImpl$AjcClosure679(closureArgs).linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void scheduleProcessTimerJob(InternalCallContext context, ProcessTimer processTimer) throws ARException {
		try {
			JoinPoint point = Factory.makeJP(ajc$tjp_340, this, this, context, processTimer);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = processTimer;
			closureArgs[3] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure681(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void onProcessTimerJobAdded() throws ARException {
		try {
			// With no parameters, the join point carries only this, as both this and target. The
			// closure array holds just this and the point.
			JoinPoint point = Factory.makeJP(ajc$tjp_341, this, this);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[2];
			closureArgs[0] = this;
			closureArgs[1] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure683(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void createLocalizableString(InternalCallContext context, LocalizableString localizableString,
			String omlLabel, String taskName) throws ARException {
		try {
			Object[] args = new Object[4];
			args[0] = context;
			args[1] = localizableString;
			args[2] = omlLabel;
			args[3] = taskName;
			JoinPoint point = Factory.makeJP(ajc$tjp_342, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = localizableString;
			closureArgs[3] = omlLabel;
			closureArgs[4] = taskName;
			closureArgs[5] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure685(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void setLocalizableString(InternalCallContext context, LocalizableString localizableString,
			LocalizableStringSetCriteria criteria, String omlLabel, String taskName) throws ARException {
		try {
			Object[] args = new Object[5];
			args[0] = context;
			args[1] = localizableString;
			args[2] = criteria;
			args[3] = omlLabel;
			args[4] = taskName;
			JoinPoint point = Factory.makeJP(ajc$tjp_343, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = localizableString;
			closureArgs[3] = criteria;
			closureArgs[4] = omlLabel;
			closureArgs[5] = taskName;
			closureArgs[6] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure687(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public void deleteLocalizableString(InternalCallContext context, String bundle, String locale, String stringId,
			String omlLabel, String taskName) throws ARException {
		try {
			Object[] args = new Object[6];
			args[0] = context;
			args[1] = bundle;
			args[2] = locale;
			args[3] = stringId;
			args[4] = omlLabel;
			args[5] = taskName;
			JoinPoint point = Factory.makeJP(ajc$tjp_344, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[8];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = bundle;
			closureArgs[3] = locale;
			closureArgs[4] = stringId;
			closureArgs[5] = omlLabel;
			closureArgs[6] = taskName;
			closureArgs[7] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure689(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * This overload names the string by a single name instead of bundle, locale and stringId. It
	 * has its own static part and closure, so the aspect can tell the two deleteLocalizableString
	 * calls apart.
	 */
	public void deleteLocalizableString(InternalCallContext context, String name, String omlLabel, String taskName)
			throws ARException {
		try {
			Object[] args = new Object[4];
			args[0] = context;
			args[1] = name;
			args[2] = omlLabel;
			args[3] = taskName;
			JoinPoint point = Factory.makeJP(ajc$tjp_345, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = name;
			closureArgs[3] = omlLabel;
			closureArgs[4] = taskName;
			closureArgs[5] = point;
			aspect.apiMethod(new ApiBaseImpl$AjcClosure691(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	public LocalizableString getLocalizableString(InternalCallContext context, String bundle, String locale,
			String stringId, LocalizableStringCriteria criteria) throws ARException {
		try {
			Object[] args = new Object[5];
			args[0] = context;
			args[1] = bundle;
			args[2] = locale;
			args[3] = stringId;
			args[4] = criteria;
			JoinPoint point = Factory.makeJP(ajc$tjp_346, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[7];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = bundle;
			closureArgs[3] = locale;
			closureArgs[4] = stringId;
			closureArgs[5] = criteria;
			closureArgs[6] = point;
			return (LocalizableString) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure693(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Same split as the delete overloads: the name-only form uses its own static part and closure,
	 * distinct from the bundle, locale and stringId form.
	 */
	public LocalizableString getLocalizableString(InternalCallContext context, String name,
			LocalizableStringCriteria criteria) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = name;
			args[2] = criteria;
			JoinPoint point = Factory.makeJP(ajc$tjp_347, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = name;
			closureArgs[3] = criteria;
			closureArgs[4] = point;
			return (LocalizableString) aspect.apiMethod(
					new ApiBaseImpl$AjcClosure695(closureArgs).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
