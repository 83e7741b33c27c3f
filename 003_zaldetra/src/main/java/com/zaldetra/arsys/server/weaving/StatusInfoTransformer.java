/*
 * Rewrites a class file in memory with Javassist: the two getErrorMessageText overloads, (int) and
 * (int, String), get their bodies copied from the server StatusInfo class, and the new class bytes
 * are returned. If any step fails, the failure is logged and the method returns null instead of
 * throwing.
 */
package com.zaldetra.arsys.server.weaving;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;

import java.io.ByteArrayInputStream;

import javassist.ClassMap;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;

import org.slf4j.Logger;

public class StatusInfoTransformer {
    private static final String DOMAIN_STATUS_CLASS_NAME = "com/zaldetra/arsys/domain/etc/StatusInfo";
    private static final String DOMAIN_STATUS_CLASS = "com.zaldetra.arsys.domain.etc.StatusInfo";
    private static final String SERVER_STATUS_CLASS = "com.zaldetra.arsys.server.exception.StatusInfo";
    private static final String GET_ERR_MSG_TXT = "getErrorMessageText";
    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(StatusInfoTransformer.class);

    public byte[] transformStatusInfo(byte[] classfileBuffer) {
        // The default pool is shared. The parsed class and the looked-up server class stay
        // registered in it after this call returns.
        ClassPool classPool = ClassPool.getDefault();
        try {
            CtClass ctDomain = classPool.makeClass(new ByteArrayInputStream(classfileBuffer));
            CtClass ctServer = classPool.get(SERVER_STATUS_CLASS);

            ClassMap classMap = new ClassMap();
            classMap.put(ctDomain, ctServer);

            CtClass intClass = classPool.get("int");
            CtClass strClass = classPool.get("java/lang/String");
            CtClass[] params1 = {intClass};
            CtClass[] params2 = {intClass, strClass};

            CtMethod domainMethod1 = ctDomain.getDeclaredMethod(GET_ERR_MSG_TXT,params1);
            CtMethod serverMethod1 = ctServer.getDeclaredMethod(GET_ERR_MSG_TXT,params1);
            // setBody copies the server method's bytecode into the parsed method and translates
            // class references through classMap, which pairs the parsed class with the server
            // class.
            domainMethod1.setBody(serverMethod1, classMap);

            CtMethod domainMethod2 = ctDomain.getDeclaredMethod(GET_ERR_MSG_TXT,params2);
            CtMethod serverMethod2 = ctServer.getDeclaredMethod(GET_ERR_MSG_TXT,params2);
            domainMethod2.setBody(serverMethod2, classMap);

            return ctDomain.toBytecode();
        } catch (Throwable throwable) {
            LOGGER.warn("Unable to modify " + GET_ERR_MSG_TXT + " method in " + DOMAIN_STATUS_CLASS + "class: " + throwable.getMessage());
        }
        // This line is reached only through the catch block, so callers must read null as meaning
        // there are no replacement bytes.
        return null;
    }
}
