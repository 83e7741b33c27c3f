/*
 * Builds distributed pool objects from a stream of parse events and collects them by name. A
 * DIST_POOL struct event creates a blank pool entry through the system form service. The ITEM
 * events that follow set fields on that pool, and an END struct event files it in the map and
 * drops the current reference. Each handleEvent call goes through two nested around closures, the
 * ARTransactionalManager aspect and then Spring's annotation transaction aspect, before
 * handleEventBody runs. ITEM events expect a pool opened by an earlier DIST_POOL event.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.ebo.dso.impl.DSOPoolImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.service.ServiceFactory;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class DSOPoolParseEventHandler extends EBOParseEventHandler {

    /**
     * Created once per handler and used to make new entries of the form named for the distributed
     * pool system form type.
     */
    private final SystemFormService systemFormService = ServiceFactory.INSTANCE.createSystemFormService();

    /**
     * Keyed by the value set from the NAME item. A later pool with the same name replaces the
     * earlier one, and a pool that never got a NAME is stored under a null key.
     */
    private final Map<String, DSOPool> dsoPools = new HashMap<>();
    /**
     * Set by DIST_POOL and reset to null by END, so it is non-null only between those two struct
     * events.
     */
    protected DSOPool currentObject;
    
    public DSOPoolParseEventHandler() {
        clear();
    }

    /**
     * Returns the live map itself, so callers see pools added later.
     */
    public Map<String, DSOPool> getDSOPools() {
        return dsoPools;
    }

    /**
     * Resets only the open pool. Pools already filed in the map are kept, so they build up across
     * DIST_POOL to END blocks.
     */
    private void clear() {
        currentObject = null;
    }
    
    /**
     * The annotation asks for a read-only transaction that rolls back on ARException. The body
     * below wires up the closures that apply it around handleEventBody.
     */
    @Transactional(propagation = Propagation.REQUIRED, readOnly = true, rollbackFor = ARException.class)
    @Override
    public void handleEvent(ParseEvent event, Object parsedObject) throws ARException {
        try {
            // Built from the static part set up in the static block, and carries this handler and
            // both arguments.
            JoinPoint point = Factory.makeJP(handleEventStaticPart, this, this, event, parsedObject);
            ARTransactionalManager manager = ARTransactionalManager.aspectOf();
            // The closures read the handler, event, parsed object and join point from these fixed
            // indexes 0 to 3.
            Object[] state = new Object[4];
            state[0] = this;
            state[1] = event;
            state[2] = parsedObject;
            state[3] = point;
            // 69648: AspectJ closure flags linking the closure to its join point
            AroundClosure closure = new TransactionalHandleEventClosure(state);
            // The manager runs the closure, which calls handleEventTransactional, which in turn
            // reaches handleEventBody.
            manager.manageTransaction(closure.linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping, so an ARException from the body
            // reaches the caller as itself.
            throw sneakyThrow(thrown);
        }
    }

    // Runs the event body inside the Spring annotation-driven transaction
    final void handleEventTransactional(ParseEvent event, Object parsedObject, JoinPoint point) {
        // The Spring aspect's around advice gets the body closure and the same static part as
        // handleEvent, so the body runs inside the transaction it manages.
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[4];
        state[0] = this;
        state[1] = event;
        state[2] = parsedObject;
        state[3] = point;
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new HandleEventBodyClosure(state), handleEventStaticPart);
    }
    
    private void initObject() {
        currentObject.setName(null);
        currentObject.setLastChangedBy(null);
        ((DSOPoolImpl) currentObject).setCreator(null);
        currentObject.setOwner(null);
        currentObject.setCreateDate(null);
        currentObject.setObjectProperties(null);
       currentObject.setConnection(null);
       currentObject.setEnable(false);
       currentObject.setDefaultPool(false);
       currentObject.setHelpText(null);
       currentObject.setDiary(null);
    }

    @Override
    public boolean isParseValue(ParseEvent event) {
        // Returns false only for the OBJECT_PROP item. For example, NAME or any struct label
        // returns true.
        if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
            DefItemLabel itemLabel = (DefItemLabel) event;
            switch (itemLabel) {
            case OBJECT_PROP:
                return false;
            default:
                break;
            }
        }
        return true;
    }

    final void handleEventBody(ParseEvent event, Object parsedObject, JoinPoint point) throws ARException {
        if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {
            DefStructLabel structLabel = (DefStructLabel) event;
            switch (structLabel) {
            case DIST_POOL:
                // Create new EBO
                Entry obj = systemFormService.newEntry(systemFormService.getFormName(SystemFormType.DISTRIB_POOL));
                if (obj instanceof DSOPoolImpl) {
                	currentObject = (DSOPoolImpl) obj;
                } else {
                	throw new ARException(2, 9103, "DSO might not be licensed or the Distributed Pool form might be missing");
                }
                break;
            case END:
                // An END with no open pool files nothing but still runs clear.
                if (currentObject != null) {
                    dsoPools.put(currentObject.getName(), currentObject);
                }
                // clear state
                clear();
                break;
            default:
                break;
            }
        } else if (event.getTagType() == ParseEvent.DefItemType.ITEM) {

            // Each label casts parsedObject to the type its setter expects and writes it onto the
            // open pool.
            DefItemLabel itemLabel = (DefItemLabel) event;
            switch (itemLabel) {
            case NAME:
                currentObject.setName((String)parsedObject);
                break;
            case OWNER:
                currentObject.setOwner((String)parsedObject);
                break;
            case HELP:
                currentObject.setHelpText((String)parsedObject);
                break;
            case CHANGE_DIARY:
                currentObject.setDiary((DiaryListValue) parsedObject);
                break;
            case TIMESTAMP:
                // Takes either a Date as is or a String converted by ParseUtil.getLastUpdateTime.
                if(parsedObject instanceof Date) {
                    currentObject.setCreateDate((Date) parsedObject);
                } else {
                    currentObject.setCreateDate(ParseUtil.getLastUpdateTime((String)parsedObject));
                }
                break;
            case OBJECT_PROP:
                currentObject.setObjectProperties((String)parsedObject);
                break;
            case ENABLE:
                // The string value is turned into a boolean by ParseUtil, with false given as the
                // second argument. The same pattern is used for POLLING and DEFAULT.
                final boolean enable = ParseUtil.getBooleanValue((String) parsedObject, false);
                currentObject.setEnable(enable);
                break;
            case DISTRIB_TCOUNT:
                currentObject.setConnection((String)parsedObject);
                break;
            case POLLING:
            	final boolean isPollingSet = ParseUtil.getBooleanValue((String) parsedObject, false);
            	currentObject.setPolling(isPollingSet);
                 break;
            case POLLING_INTERVAL:
                // The interval string is turned into an int by ParseUtil.getIntValue before it is
                // stored.
                final int poolingInterval = ParseUtil.getIntValue((String) parsedObject, false);
                currentObject.setPollingInterval(poolingInterval);
                break;
            case DEFAULT:
                final boolean value = ParseUtil.getBooleanValue((String) parsedObject, false);
                currentObject.setDefaultPool(value);
                break;
            // Item labels not listed here are ignored.
            default:
                break;
            }
        } else {
            // Events whose tag type is neither STRUCT nor ITEM fail with ARException 2/402.
            throw new ARException(2, 402);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
	
	/**
	 * Static part for executions of handleEvent. It is set once in the static initializer and
	 * shared by handleEvent and handleEventTransactional.
	 */
	private static JoinPoint.StaticPart handleEventStaticPart;
	
	private static void initStaticParts() {
		Factory factory = new Factory("DSOPoolParseEventHandler.java", DSOPoolParseEventHandler.class);
		// The method signature names handleEvent, its declaring class, its parameter types and
		// names, its declared ARException and its void return.
		handleEventStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "handleEvent", "com.zaldetra.arsys.server.domain.imports.def.impl.DSOPoolParseEventHandler", "com.zaldetra.arsys.server.domain.imports.def.ParseEvent:java.lang.Object", "event:parsedObject", "com.zaldetra.arsys.domain.etc.ARException", "void"), 54);
	}
	
	static {
		initStaticParts();
	}
}
