/*
 * Caches, per form name and overlay group, a list of join uplink strings under keys of the form
 * nodeFqn/formName/overlayGroup. Each public method builds an AspectJ join point, packs itself and
 * its arguments into a state array, and hands a closure to
 * ARTransactionalManager.manageCacheOnlyTransaction, which runs the matching static _aroundBody
 * method inside a cache-only transaction. Those static bodies do the work through the inherited
 * getElement, putElement, removeElement and getAllElementKeys helpers and turn failures into
 * ARException. The static join point descriptors are filled once in the class initializer, before
 * any method can use them, and sneakyThrow lets any throwable leave the methods undeclared.
 */
package com.zaldetra.arsys.server.cache.impl.ehcache;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.cache.JoinUplinkCache;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;

public class JoinUplinkCacheImpl extends AbstractCacheImpl implements JoinUplinkCache {

    /**
     * Assigned in the static initializer after ajc$preClinit, and used only by
     * getJoinUplinks_aroundBody0 for debug output.
     */
    private static Logger logger;

    private static final String KEY_PATH_SEPARATOR = "/";

    /**
     * One static join point descriptor per public method, filled by ajc$preClinit and read by
     * Factory.makeJP on every call, so they must be set before the first call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    static {
        // Runs first so the descriptors exist before the logger or any instance is created.
        ajc$preClinit();
        logger = PlatformLogFactory.getCommonLogger(JoinUplinkCacheImpl.class);
    }

    public JoinUplinkCacheImpl(Ehcache cache, Ehcache domainKeyCache, String nodeFqn, boolean stopReplicationInAppsUpgradeMode) {
        super(cache, domainKeyCache, nodeFqn, stopReplicationInAppsUpgradeMode);
    }

    /**
     * StringUtils.join puts "/" between the segments and renders a null segment as an empty
     * string. Example: nodeFqn "joins", formName "F" and overlayGroup 3 give "joins/F/3", and a
     * null formName gives "joins//3".
     */
    private String getJoinUplinkPath(String formName, int overlayGroup) {
        String[] joinUplinkPathSegments = {nodeFqn, formName, String.valueOf(overlayGroup)};
        return StringUtils.join(joinUplinkPathSegments, KEY_PATH_SEPARATOR);
    }

    // Each public method runs its body inside a cache-only transaction managed by ARTransactionalManager.
    @SuppressWarnings("unchecked")
    @Override
    @CacheOnlyTransactional(readOnly = true, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
    public List<String> getJoinUplinks(String formName, int[] overlayGroups) throws ARException {
        try {
            // The state array order (instance, form name, groups, join point) must match the
            // indices read in JoinUplinkCacheImpl$AjcClosure1.run.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, formName, overlayGroups);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = {this, formName, overlayGroups, joinPoint};
            return (List<String>) manager.manageCacheOnlyTransaction(
                    new JoinUplinkCacheImpl$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
    @Override
    public void setJoinUplinks(String formName, int overlayGroup, List<String> joinUplinks) throws ARException {
        try {
            // overlayGroup is boxed because both the join point arguments and the closure state
            // are Object arrays.
            Object[] args = {formName, Conversions.intObject(overlayGroup), joinUplinks};
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, args);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = {this, formName, Conversions.intObject(overlayGroup), joinUplinks, joinPoint};
            manager.manageCacheOnlyTransaction(
                    new JoinUplinkCacheImpl$AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
    @Override
    public void invalidateAllJoinUplinks() throws ARException {
        try {
            // The method takes no arguments, so the join point gets only the target and this
            // object.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            Object[] state = {this, joinPoint};
            manager.manageCacheOnlyTransaction(
                    new JoinUplinkCacheImpl$AjcClosure5(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
    @Override
    public void removeJoinUplinks(String formName, int overlayGroup) throws ARException {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, formName, Conversions.intObject(overlayGroup));
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // The order must match JoinUplinkCacheImpl$AjcClosure7, which unboxes slot 2 back to
            // an int.
            Object[] state = {this, formName, Conversions.intObject(overlayGroup), joinPoint};
            manager.manageCacheOnlyTransaction(
                    new JoinUplinkCacheImpl$AjcClosure7(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Merges the cached lists of all requested overlay groups into one list. It returns null, not
     * an empty list, when overlayGroups is null or empty or when no group has a cached entry.
     * Duplicates across groups collapse in a HashSet, so the result is in no set order: groups
     * holding [A, B] and [B, C] give A, B and C once each.
     */
    @SuppressWarnings("unchecked")
    static final List<String> getJoinUplinks_aroundBody0(JoinUplinkCacheImpl ajc$this, String formName,
            int[] overlayGroups, JoinPoint joinPoint) {
        try {
            List<String> uplinks = null;
            if (ArrayUtils.isNotEmpty(overlayGroups)) {
                Set<String> uplinkSet = null;
                // Each int from the array is auto-boxed to Integer for the loop variable and
                // unboxed again when the key is built.
                for (Integer overlayGroup : overlayGroups) {
                    logger.debug(String.format("Getting join uplinks for form: %s, overlayGroup: %s", formName, overlayGroup));

                    try {
                        String nodePath = ajc$this.getJoinUplinkPath(formName, overlayGroup);
                        final Element element = ajc$this.getElement(nodePath);

                        if (element != null) {
                            // The set is created lazily, so a null set after the loop means no
                            // group had a cached entry.
                            if (uplinkSet == null) {
                                uplinkSet = new HashSet<String>();
                            }

                            uplinkSet.addAll((List<String>) element.getObjectValue());
                        }

                    } catch (Exception e) {
                        // A failure on any group aborts the whole lookup; the new exception
                        // carries the cause's text and stack trace but not the cause object
                        // itself.
                        final ARException exception = new ARException(2, 8790, e.toString());
                        exception.setStackTrace(e.getStackTrace());
                        throw exception;
                    }
                }

                if (uplinkSet != null) {
                    uplinks = uplinkSet.stream().collect(Collectors.toList());
                }
            }

            return uplinks;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores joinUplinks under the form and group key, replacing any earlier list for that pair,
     * through the putElement overload that takes no local flag.
     */
    static final void setJoinUplinks_aroundBody2(JoinUplinkCacheImpl ajc$this, String formName, int overlayGroup,
            List<String> joinUplinks, JoinPoint joinPoint) {
        try {
            try {
                final String nodePath = ajc$this.getJoinUplinkPath(formName, overlayGroup);
                ajc$this.putElement(nodePath, joinUplinks);
            } catch (Exception e) {
                final ARException exception = new ARException(2, 8790, e.toString());
                exception.setStackTrace(e.getStackTrace());
                throw exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Removes every key that getAllElementKeys returns, one at a time; the first failure stops the
     * loop and leaves the remaining keys in place.
     */
    static final void invalidateAllJoinUplinks_aroundBody4(JoinUplinkCacheImpl ajc$this, JoinPoint joinPoint) {
        try {
            try {
                final Collection<String> keys = ajc$this.getAllElementKeys();
                for (String k : keys) {
                    ajc$this.removeElement(k);
                }
            } catch (Exception e) {
                // Unlike the get and set bodies, the message here is prefixed with nodeFqn.
                final ARException exception = new ARException(2, 8790, String.format("%s: %s", ajc$this.nodeFqn, e.toString()));
                exception.setStackTrace(e.getStackTrace());
                throw exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void removeJoinUplinks_aroundBody6(JoinUplinkCacheImpl ajc$this, String formName, int overlayGroup,
            JoinPoint joinPoint) {
        try {
            try {
                String nodePath = ajc$this.getJoinUplinkPath(formName, overlayGroup);
                ajc$this.removeElement(nodePath);
            } catch (Exception e) {
                final ARException exception = new ARException(2, 8790, String.format("%s: %s", ajc$this.nodeFqn, e.toString()));
                exception.setStackTrace(e.getStackTrace());
                throw exception;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds one method-execution descriptor for each public method from its name, parameter
     * types, parameter names, declared exception and return type; each makeJP call reads the
     * descriptor built here.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("JoinUplinkCacheImpl.java", JoinUplinkCacheImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getJoinUplinks",
                "com.zaldetra.arsys.server.cache.impl.ehcache.JoinUplinkCacheImpl", "java.lang.String:[I",
                "formName:overlayGroups", "com.zaldetra.arsys.domain.etc.ARException", "java.util.List"), 45);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setJoinUplinks",
                "com.zaldetra.arsys.server.cache.impl.ehcache.JoinUplinkCacheImpl", "java.lang.String:int:java.util.List",
                "formName:overlayGroup:joinUplinks", "com.zaldetra.arsys.domain.etc.ARException", "void"), 78);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "invalidateAllJoinUplinks",
                "com.zaldetra.arsys.server.cache.impl.ehcache.JoinUplinkCacheImpl", "", "",
                "com.zaldetra.arsys.domain.etc.ARException", "void"), 93);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeJoinUplinks",
                "com.zaldetra.arsys.server.cache.impl.ehcache.JoinUplinkCacheImpl", "java.lang.String:int",
                "formName:overlayGroup", "com.zaldetra.arsys.domain.etc.ARException", "void"), 110);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked, so the original throwable is thrown
        // unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)"; the method never returns.
        throw (T) thrown;
    }
}
