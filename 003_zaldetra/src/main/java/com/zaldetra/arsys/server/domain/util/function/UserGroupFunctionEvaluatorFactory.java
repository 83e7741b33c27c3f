/*
 * Provides the USERS workflow function, which turns a group given by name or numeric id into a
 * comma-separated list of its users' names. The private constructor stores the user and group
 * services and registers the single evaluator. Evaluation reads the call context from thread-local
 * storage, resolves the group through the group service, then lists its members through the user
 * service.
 */
package com.zaldetra.arsys.server.domain.util.function;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.user.UserService;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.List;

import org.slf4j.Logger;

/**
 * This factory is responsible for maintaining the implementation of user and
 * group related functions.
 */
public final class UserGroupFunctionEvaluatorFactory extends
        AbstractFunctEvaluatorFactory {
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(
            UserGroupFunctionEvaluatorFactory.class);

    private final UserService userService;

    private final GroupService groupService;

    /**
     * Instantiates a new user group function evaluator factory.
     * 
     * @param userService
     *            the service used to look up the users of a group
     * @param groupService
     *            the service used to resolve group names
     */
    private UserGroupFunctionEvaluatorFactory(final UserService userService,
            final GroupService groupService) {
        this.userService = userService;
        this.groupService = groupService;

        registerEvaluator(new UsersFunctionEvaluatorImpl());
    }

    public void destroy() {
    }

    /**
     * Implementation for the USERS function.
     */
    private class UsersFunctionEvaluatorImpl extends FunctionEvaluatorImpl {

        private UsersFunctionEvaluatorImpl() {
            super();
        }

        @Override
        public FunctionCode getFunctionCode() {
            return FunctionCode.Users;
        }

        @Override
        public Value evaluate(final List<Value> parameterList)
                throws ARException {
            if (hasNullParam(parameterList)) {
                return new ValueImpl();
            }

            final CallContext callContext = ThreadLocalStorage
                    .getCallContext();
            final String groupName = parameterList.get(0).getStringValue();
            Integer groupId = null;
            // The text is first looked up as a group name; only if that lookup throws ARException
            // is it parsed as a numeric id, so "12" resolves by name when a group has that name.
            try {
                groupId = groupService.getGroupIdByName(callContext, groupName);
            } catch (ARException arException) {
                try {
                    groupId = Integer.valueOf(groupName);
                } catch (NumberFormatException e) {
                    // Text that is neither a known name nor an integer is logged with the original
                    // lookup failure, and the result is an empty string rather than an exception.
                    LOGGER.error(
                            "Invalid group name given in the USERS() function: "
                                    + groupName, arException);
                }
            }
            String commaDelimitedUserNames = "";
            if (groupId != null) {
                final List<User> users = userService
                        .getUsersByGroupID(groupId);
                final StringBuilder userNames = new StringBuilder();
                for (User user : users) {
                    userNames.append(user.getName()).append(",");
                }
                // Each name is followed by a comma and the last comma is cut off, e.g. users a and
                // b give "a,b"; a group with no users gives an empty string.
                if (userNames.length() != 0) {
                    commaDelimitedUserNames = userNames.toString();
                    commaDelimitedUserNames = commaDelimitedUserNames
                            .substring(0, commaDelimitedUserNames.length() - 1);
                }
            }
            // Every path past the null-parameter check returns a CHAR value, even when the group
            // could not be resolved.
            return new ValueImpl(commaDelimitedUserNames, DataType.CHAR);
        }
    }
}
