/*
 * Rewrites a class file in memory with Javassist so that six transaction methods take their bodies
 * from the server's own TransactionController. The thread-local field is retyped first. Then
 * begin(int), commit(boolean), rollback, setRollbackOnly, getCurrentTransactionContext and
 * getRecoveryManager each receive a copied body, and the new bytes are returned. Unlike the status
 * transformer, a failure here is logged and then rethrown as an unchecked exception rather than
 * turned into null.
 */
package com.zaldetra.arsys.server.weaving;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.ByteArrayInputStream;

import javassist.ClassMap;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;

import org.slf4j.Logger;

public class TransactionControllerTransformer {
    private static final String EHCACHE_TC_CLASSNAME = "net/sf/ehcache/TransactionController";
    private static final String EHCACHE_TC_CLASS = "net.sf.ehcache.TransactionController";
    private static final String SERVER_TC_CLASS = "com.zaldetra.arsys.server.cache.impl.ehcache.TransactionController";
    private static final String MEMBER_NAME = "currentTransactionIdThreadLocal";
    private static final String BEGIN = "begin";
    private static final String COMMIT = "commit";
    private static final String ROLLBACK = "rollback";
    private static final String SET_ROLLBACK_ONLY = "setRollbackOnly";
    private static final String GET_CONTEXT = "getCurrentTransactionContext";
    private static final String GET_RECOVERY_MANAGER = "getRecoveryManager";
    private static final Logger LOGGER = PlatformLogFactory.getLogger(TransactionControllerTransformer.class);

    public byte[] transformTransactionController(byte[] classfileBuffer) {
        // The default pool is shared, and the parsed class stays registered in it. The server
        // class must be findable on the pool's class path; otherwise get throws and the catch
        // block rethrows.
        ClassPool classPool = ClassPool.getDefault();
        try {
            CtClass ctEhcache = classPool.makeClass(new ByteArrayInputStream(classfileBuffer));
            CtClass ctServer = classPool.get(SERVER_TC_CLASS);

            ClassMap classMap = new ClassMap();
            classMap.put(ctEhcache, ctServer);

            CtField ehCacheContext = ctEhcache.getField(MEMBER_NAME);
            CtField serverContext = ctServer.getField(MEMBER_NAME);
            // Gives the parsed class's field the declared type of the server field, so field
            // accesses in the copied bodies, which carry that type, match the rewritten field.
            ehCacheContext.setType(serverContext.getType());

            CtClass intClass = classPool.get("int");
            CtClass[] params = {intClass};
            CtMethod ehcacheBegin = ctEhcache.getDeclaredMethod(BEGIN, params);
            CtMethod serverBegin = ctServer.getDeclaredMethod(BEGIN, params);
            // Each setBody copies the server method's bytecode into the parsed method and
            // translates class names through classMap.
            ehcacheBegin.setBody(serverBegin, classMap);

            CtClass boolClass = classPool.get("boolean");
            CtClass[] params1 = {boolClass};
            CtMethod ehcacheCommit = ctEhcache.getDeclaredMethod(COMMIT, params1);
            CtMethod serverCommit = ctServer.getDeclaredMethod(COMMIT, params1);
            ehcacheCommit.setBody(serverCommit, classMap);

            // A lookup without a parameter list returns one method of that name. If either class
            // overloads the name, which overload is picked is not fixed.
            CtMethod ehcacheRollback = ctEhcache.getDeclaredMethod(ROLLBACK);
            CtMethod serverRollback = ctServer.getDeclaredMethod(ROLLBACK);
            ehcacheRollback.setBody(serverRollback, classMap);

            CtMethod ehcacheRollbackonly = ctEhcache.getDeclaredMethod(SET_ROLLBACK_ONLY);
            CtMethod serverRollbackonly = ctServer.getDeclaredMethod(SET_ROLLBACK_ONLY);
            ehcacheRollbackonly.setBody(serverRollbackonly, classMap);

            CtMethod ehcacheGetContext = ctEhcache.getDeclaredMethod(GET_CONTEXT);
            CtMethod serverGetContext = ctServer.getDeclaredMethod(GET_CONTEXT);
            ehcacheGetContext.setBody(serverGetContext, classMap);

            CtMethod ehcacheGetRecoverManager = ctEhcache.getDeclaredMethod(GET_RECOVERY_MANAGER);
            CtMethod serverGetRecoverManager = ctServer.getDeclaredMethod(GET_RECOVERY_MANAGER);
            ehcacheGetRecoverManager.setBody(serverGetRecoverManager, classMap);

            return ctEhcache.toBytecode();
        } catch (Throwable throwable) {
            LOGGER.warn("Unable to replace " + EHCACHE_TC_CLASS + " with modified " + SERVER_TC_CLASS + " " + throwable.getMessage());
            // The original throwable is kept as the cause, and this method never returns null.
            throw new RuntimeException("Unable to replace " + EHCACHE_TC_CLASS + " with modified " + SERVER_TC_CLASS, throwable);
        }
    }

}
