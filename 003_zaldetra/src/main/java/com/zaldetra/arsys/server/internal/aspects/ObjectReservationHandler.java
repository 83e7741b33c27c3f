package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 *  Aspect which handles the post operation tasks for version control
 */
@Aspect
public class ObjectReservationHandler{

    private static final ObjectReservationHandler INSTANCE = new ObjectReservationHandler();

    /**
     * @return the one instance of this aspect, on which the woven code calls the advice
     */
    public static ObjectReservationHandler aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    private ObjectVersionService     objectVersionService;

    /**
     * Must be called before any annotated method runs, since the advice calls the service without
     * a null check.
     */
    public void init(ObjectVersionService objectVersionService) {
        this.objectVersionService = objectVersionService;
    }

    public void destroy(){
        objectVersionService = null;
    }

    @After("anyObjectReservationApiMethod()")
    public void monitor(JoinPoint jp) throws Throwable {

        // The finally makes sure task contents are cleared even when the post-operation run
        // throws.
        try {
            // kick off any post operation tasks
            objectVersionService.versionControlTaskPostOp(false, null);
        }
        finally {
            //clear contents of version control tasks
            objectVersionService.clearVersionControlTaskContents();
        }
    }

    /**
     * Pointcut to define where this aspect applies
     */
    @Pointcut("execution(@com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod * *(..)) ")
    public void anyObjectReservationApiMethod(){

    }

}
