package com.zaldetra.arsys.server.domain.ebo.objectversion.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.objectversion.Label;
import com.zaldetra.arsys.server.domain.ebo.objectversion.LabelService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * The version control labels of the label form, cached in the {@link LabelCacheImpl} by label
 * text. A label is found by its text and gives the label id that labeled objects and the object
 * modification log carry.
 */
public class LabelServiceImpl extends EBOServiceImpl<Label> implements LabelService {

	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	public LabelServiceImpl(EBOCache<Label> cache) {
		super(cache, SystemFormType.VERSION_CONTROL_LABEL);
	}

	@Override
	@Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void init() throws ARException {
		try {
			JoinPoint jp = Factory.makeJP(ajc$tjp_0, this, this);
			ARTransactionalManager.aspectOf().manageTransaction(
					new LabelServiceImpl$AjcClosure3(new Object[] { this, jp }).linkClosureAndJoinPoint(69648));
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	private void superInit() throws ARException {
		super.init();
	}

	@Override
	public void reloadCache(boolean invalidateBeforeReload) throws ARException {
		if (invalidateBeforeReload) {
			removeAllFromCache();
		}
		loadCache();
	}

	private void loadCache() throws ARException {
		for (Label label : getObjects(0L)) {
			addToCache(label);
		}
	}

	/**
	 * The label id of the label with this text. A label that does not exist raises the ARException
	 * 302 of the lookup by name, which callers take as "create the label".
	 */
	@Override
	public String retrieveLabelId(String label) throws ARException {
		return get(label).getLabelID();
	}

	// ------------------------------------------------------------------ woven bodies

	static final void init_aroundBody0(LabelServiceImpl service, JoinPoint point) {
		try {
			service.superInit();
			service.loadCache();
		} catch (Throwable t) {
			throw rethrow$(t);
		}
	}

	static final void init_aroundBody2(LabelServiceImpl service, JoinPoint point) {
		AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(
				service, new LabelServiceImpl$AjcClosure1(new Object[] { service, point }), ajc$tjp_0);
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("LabelServiceImpl.java", LabelServiceImpl.class);
		String cls = "com.zaldetra.arsys.server.domain.ebo.objectversion.impl.LabelServiceImpl";
		String are = "com.zaldetra.arsys.domain.etc.ARException";
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "init", cls, "", "", are, "void"), 1);
	}

	// rethrows any exception, checked ones too, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
