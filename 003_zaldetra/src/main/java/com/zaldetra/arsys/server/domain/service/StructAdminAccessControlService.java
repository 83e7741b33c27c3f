/*
 * Declares struct admin and sub-admin checks on a User, some narrowed by an int operationType. It
 * also declares overlay group membership tests and methods that record admin information on a
 * CallContext.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.user.User;

import org.aspectj.lang.ProceedingJoinPoint;

public interface StructAdminAccessControlService {

    boolean isStructAdminUser(User user, int operationType);

    boolean hasStructSubAdminPrivileges(User user, int operationType);

    boolean isMemberOfStructAdmin(User user);

    boolean isMemberOfStructSubAdmin(User user);

    /**
     * Takes an AspectJ ProceedingJoinPoint, a type available only to around advice, so it is
     * called from such advice.
     */
    void setStructAdminAccess(CallContext context, ProceedingJoinPoint joinPoint);

    boolean isMemberOfOverlayGroup(User user, int operationType);

    boolean isMemberOfAllOverlayGroup(User user);

    void setStructAdminInfo(CallContext callContext);

    boolean isMemberOfAnyOverlayGroup(User user);

}
