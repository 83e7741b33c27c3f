package com.zaldetra.arsys.server.extension.internalApi.impl;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.MenuGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetCriteria;
import com.zaldetra.arsys.domain.criteria.ViewGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ViewSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.group.Group;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.overlay.OverlayGroupInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.role.Role;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.view.View;
import com.zaldetra.arsys.server.internal.aspects.ApiEventAspect;
import com.zaldetra.arsys.services.v1.platform.ApiBase;

import java.util.Collection;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements ApiBase by sending every call through ApiEventAspect.apiMethod. No method here does
 * the work itself: each one builds a join point and a closure object, and the aspect runs the
 * closure.
 */
public class ApiBaseImpl implements ApiBase {
	/**
	 * One static join-point part per method, numbered 136 to 159 in method order. Each method must
	 * keep using its own field. Sharing one would give the aspect the wrong method signature for
	 * that call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_136;
	private static JoinPoint.StaticPart ajc$tjp_137;
	private static JoinPoint.StaticPart ajc$tjp_138;
	private static JoinPoint.StaticPart ajc$tjp_139;
	private static JoinPoint.StaticPart ajc$tjp_140;
	private static JoinPoint.StaticPart ajc$tjp_141;
	private static JoinPoint.StaticPart ajc$tjp_142;
	private static JoinPoint.StaticPart ajc$tjp_143;
	private static JoinPoint.StaticPart ajc$tjp_144;
	private static JoinPoint.StaticPart ajc$tjp_145;
	private static JoinPoint.StaticPart ajc$tjp_146;
	private static JoinPoint.StaticPart ajc$tjp_147;
	private static JoinPoint.StaticPart ajc$tjp_148;
	private static JoinPoint.StaticPart ajc$tjp_149;
	private static JoinPoint.StaticPart ajc$tjp_150;
	private static JoinPoint.StaticPart ajc$tjp_151;
	private static JoinPoint.StaticPart ajc$tjp_152;
	private static JoinPoint.StaticPart ajc$tjp_153;
	private static JoinPoint.StaticPart ajc$tjp_154;
	private static JoinPoint.StaticPart ajc$tjp_155;
	private static JoinPoint.StaticPart ajc$tjp_156;
	private static JoinPoint.StaticPart ajc$tjp_157;
	private static JoinPoint.StaticPart ajc$tjp_158;
	private static JoinPoint.StaticPart ajc$tjp_159;

	/**
	 * Pattern for every method below. The arguments are copied into a JoinPoint for the aspect.
	 * They are copied again into a closure array that is laid out as this, then the parameters in
	 * declared order, then the join point. The aspect's result is cast or unboxed back to the
	 * declared return type.
	 */
	@Override
	public List<Role> getListRolesForApplication(InternalCallContext context, String applicationName, String userName,
			String password) throws ARException {
		try {
			// Factory.makeJP takes zero, one or two arguments directly. Three or more must go in
			// an array, so the four parameters are packed here.
			Object[] args = new Object[4];
			args[0] = context;
			args[1] = applicationName;
			args[2] = userName;
			// The password goes into the join point's argument array, so ApiEventAspect.apiMethod
			// receives it along with the other parameters.
			args[3] = password;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_136, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			// The size is the parameter count plus two: one slot for this and one for the join
			// point. The slot order must match what ApiBaseImpl$AjcClosure273 reads, or it will
			// pass the wrong values on.
			Object[] closureArgs = new Object[6];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = applicationName;
			closureArgs[3] = userName;
			closureArgs[4] = password;
			closureArgs[5] = joinPoint;
			// The unchecked cast to List trusts the closure to return a list of Role. A wrong
			// element type shows up only when the caller reads an element.
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure273(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void createUser(InternalCallContext context, User user) throws ARException {
		try {
			// With only two parameters, the direct two-argument form of makeJP is used and no args
			// array is built.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_137, this, this, context, user);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = user;
			closureArgs[3] = joinPoint;
			// The aspect's return value is discarded because the method is void.
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure275(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void deleteUser(InternalCallContext context, String entryId, String userName) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = entryId;
			args[2] = userName;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_138, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = entryId;
			closureArgs[3] = userName;
			closureArgs[4] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure277(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void createGroup(InternalCallContext context, Group group) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_139, this, this, context, group);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = group;
			closureArgs[3] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure279(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void deleteGroup(InternalCallContext context, String entryId, String groupName) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = entryId;
			args[2] = groupName;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_140, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = entryId;
			closureArgs[3] = groupName;
			closureArgs[4] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure281(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public int getGroupCacheEvent(InternalCallContext context, boolean blocking) throws ARException {
		try {
			// The boolean is boxed because the join point and closure arrays hold only objects. It
			// is boxed twice, separately for each array, so the two arrays do not share the same
			// reference.
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_141, this, this, context, Conversions.booleanObject(blocking));
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.booleanObject(blocking);
			closureArgs[3] = joinPoint;
			// apiMethod returns Object, so Conversions.intValue converts the result back to the
			// int this method declares.
			return Conversions.intValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure283(closureArgs))
					.linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public int getGroupIdByName(InternalCallContext context, String groupName) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_142, this, this, context, groupName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = groupName;
			closureArgs[3] = joinPoint;
			return Conversions.intValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure285(closureArgs))
					.linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * This overload takes a numeric id. The one below takes a name. They use separate join-point
	 * fields and closure classes, so the aspect can tell the two calls apart.
	 */
	@Override
	public boolean isGroupExist(InternalCallContext context, int groupId) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_143, this, this, context, Conversions.intObject(groupId));
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(groupId);
			closureArgs[3] = joinPoint;
			// The aspect's Object result is turned back into the declared boolean.
			return Conversions.booleanValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure287(closureArgs))
					.linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public boolean isGroupExist(InternalCallContext context, String groupName) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_144, this, this, context, groupName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = groupName;
			closureArgs[3] = joinPoint;
			return Conversions.booleanValue(aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure289(closureArgs))
					.linkClosureAndJoinPoint(69648)));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public String getGroupNameById(InternalCallContext context, int groupId) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_145, this, this, context, Conversions.intObject(groupId));
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(groupId);
			closureArgs[3] = joinPoint;
			return (String) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure291(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public String getGroupEntryIdByName(InternalCallContext context, String groupName) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_146, this, this, context, groupName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = groupName;
			closureArgs[3] = joinPoint;
			return (String) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure293(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public Group getGroupByGUID(InternalCallContext context, String groupGuid) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_147, this, this, context, groupGuid);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = groupGuid;
			closureArgs[3] = joinPoint;
			return (Group) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure295(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Both ints are boxed, so three objects go into the args array for makeJP.
	 */
	@Override
	public Object getGroupTree(InternalCallContext context, int groupId, int depthLevel) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = Conversions.intObject(groupId);
			args[2] = Conversions.intObject(depthLevel);
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_148, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(groupId);
			closureArgs[3] = Conversions.intObject(depthLevel);
			closureArgs[4] = joinPoint;
			// The result is returned without a cast because the declared return type is Object.
			return aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure297(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public String createAuthToken(InternalCallContext context) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_149, this, this, context);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[3];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = joinPoint;
			return (String) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure299(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * This is the only method without an InternalCallContext. The join point carries only the
	 * token, and the closure array shrinks to three slots.
	 */
	@Override
	public void invalidateAuthToken(String token) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_150, this, this, token);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[3];
			closureArgs[0] = this;
			closureArgs[1] = token;
			closureArgs[2] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure301(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public Group getGroupByName(InternalCallContext context, String name) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_151, this, this, context, name);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = name;
			closureArgs[3] = joinPoint;
			return (Group) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure303(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public Group getGroupById(InternalCallContext context, int groupId) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_152, this, this, context, Conversions.intObject(groupId));
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = Conversions.intObject(groupId);
			closureArgs[3] = joinPoint;
			return (Group) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure305(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * The unchecked cast to Collection trusts the closure to return OverlayGroupInfo elements.
	 */
	@Override
	public Collection<OverlayGroupInfo> getUserAccessibleOverlayGroups(InternalCallContext context) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_153, this, this, context);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[3];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = joinPoint;
			return (Collection) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure307(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void createView(InternalCallContext context, View view) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_154, this, this, context, view);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = view;
			closureArgs[3] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure309(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public View getView(InternalCallContext context, String viewName, ViewGetCriteria viewGetCriteria)
			throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = viewName;
			args[2] = viewGetCriteria;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_155, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = viewName;
			closureArgs[3] = viewGetCriteria;
			closureArgs[4] = joinPoint;
			return (View) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure311(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void setView(InternalCallContext context, View view, ViewSetCriteria viewSetCriteria) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = view;
			args[2] = viewSetCriteria;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_156, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = view;
			closureArgs[3] = viewSetCriteria;
			closureArgs[4] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure313(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public void deleteView(InternalCallContext context, String viewName) throws ARException {
		try {
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_157, this, this, context, viewName);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[4];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = viewName;
			closureArgs[3] = joinPoint;
			aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure315(closureArgs)).linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * propsToSearch is passed through unchanged. The method itself sets no default for it.
	 */
	@Override
	public List<View> getViews(InternalCallContext context, ViewGetMultiCriteria viewGetMultiCriteria,
			ObjectPropertyMap propsToSearch) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = viewGetMultiCriteria;
			args[2] = propsToSearch;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_158, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = viewGetMultiCriteria;
			closureArgs[3] = propsToSearch;
			closureArgs[4] = joinPoint;
			return (List) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure317(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	@Override
	public Menu getMenu(InternalCallContext context, String name, MenuGetCriteria criteria) throws ARException {
		try {
			Object[] args = new Object[3];
			args[0] = context;
			args[1] = name;
			args[2] = criteria;
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_159, this, this, args);
			ApiEventAspect aspect = ApiEventAspect.aspectOf();
			Object[] closureArgs = new Object[5];
			closureArgs[0] = this;
			closureArgs[1] = context;
			closureArgs[2] = name;
			closureArgs[3] = criteria;
			closureArgs[4] = joinPoint;
			return (Menu) aspect.apiMethod(((AroundClosure) new ApiBaseImpl$AjcClosure319(closureArgs))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}
}
