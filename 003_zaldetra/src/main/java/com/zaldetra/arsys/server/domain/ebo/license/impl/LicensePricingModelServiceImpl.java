/*
 * Keeps the license pricing model entries in line with a mask and blocks most direct entry
 * operations on them. updateLicensePricingModel builds an AspectJ join point and closure and hands
 * them to ARTransactionalManager, which runs updateLicensePricingModel_aroundBody0; that body
 * loads every entry and enables or disables those whose pricing model is 0, 1 or 2. The create,
 * delete, merge, service and set hooks all call checkIfOperationIsAllowed, so only import or
 * internal calls reach those operations. The static initializer must set ajc$tjp_0 before the
 * first update.
 */
package com.zaldetra.arsys.server.domain.ebo.license.impl;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.license.LicensePricingModel;
import com.zaldetra.arsys.server.domain.ebo.license.LicensePricingModelService;
import com.zaldetra.arsys.server.domain.ebo.license.LicenseUtil;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;

public class LicensePricingModelServiceImpl extends EBOServiceImpl<LicensePricingModel> implements LicensePricingModelService{
	/**
	 * Pricing model values stored on an entry; the around body pairs each with a mask bit
	 * constant: 0 with 1, 1 with 2, 2 with 4.
	 */
	private static final int GREEN_PRICING_MODEL_VAL = 0;
	private static final int WITHDRAWN_BLUE_PRICING_MODEL_VAL = 1;
	private static final int GA_BLUE_PRICING_MODEL_VAL = 2;
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	public LicensePricingModelServiceImpl() {
		super(null, SystemFormType.LICENSE_PRICING_MODEL);
	}

	@Override
	@EntryApiTransactional(readOnly = false, rollbackFor = {ARException.class}, propagation = Propagation.REQUIRED)
	public void updateLicensePricingModel(int pricingModelMask) throws ARException {
		try {
			int mask = pricingModelMask;
			// The join point records this as both caller and target, with the boxed mask as its
			// only argument.
			JoinPoint point = Factory.makeJP(ajc$tjp_0, (Object) this, (Object) this, (Object) Conversions.intObject(mask));
			ARTransactionalManager manager = ARTransactionalManager.aspectOf();
			// Slot order must match what the closure's run unpacks: service, boxed mask, join
			// point.
			Object[] os = new Object[3];
			os[0] = this;
			os[1] = Conversions.intObject(mask);
			os[2] = point;
			// Runs the body inside the entry API transaction
			manager.manageEntryApiTransaction(((AroundClosure) new LicensePricingModelServiceImpl$AjcClosure1(os))
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared$) {
			// Checked exceptions such as ARException leave unwrapped.
			throw rethrow$(undeclared$);
		}
	}

	/**
	 * Sets status 0 when the model's bit is set in the mask, otherwise turns status 0 into 1, and
	 * saves through setPartial only when the status changes. With the bit unset, status 0 becomes
	 * 1 and is saved, while status 1 or any other non-zero value such as 2 stays as it is and is
	 * not written.
	 */
	private void enableDisablePricingModel(int pricingModelMask, LicensePricingModel licensePricingModel, int licensePricingModelConstant) throws ARException {
		if (LicenseUtil.isPricingModelBitSet(pricingModelMask, licensePricingModelConstant)){
			if(licensePricingModel.getStatus() != 0){
				licensePricingModel.setStatus(0);
				this.setPartial(licensePricingModel);
			}
		}else{
			if(licensePricingModel.getStatus() == 0){
				licensePricingModel.setStatus(1);
				this.setPartial(licensePricingModel);
			}
		}
	}

	/***** Disable all entry APIs for LicensePricingModel object *****/

	@Override
	public void beforeCreateEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
		checkIfOperationIsAllowed(context);
	}

	@Override
	public void beforeDeleteEntry(WorkflowExecutorContext context, EntryLocator locator) throws ARException {
		checkIfOperationIsAllowed(context);
	}

	@Override
	public void beforeMergeEntry(WorkflowExecutorContext context, Entry entry, MergeEntryOptions options) throws ARException {
		checkIfOperationIsAllowed(context);
	}

	@Override
	public void beforeServiceEntry(WorkflowExecutorContext context, Entry entry, List<Integer> fieldIds) throws ARException {
		checkIfOperationIsAllowed(context);
	}

	@Override
	public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent) throws ARException {
		checkIfOperationIsAllowed(context);
	}

	@Override
	public boolean usesEBOCache(){
		return true;
	}

	/**
	 * Any call context that is neither import nor internal gets ARException(2, 288), which stops
	 * the operation in every before-hook.
	 */
	private void checkIfOperationIsAllowed(WorkflowExecutorContext context) throws ARException{
		if (!context.getCallContext().isImport() && !context.getCallContext().isInternal())
			throw new ARException(2, 288);
	}

	/**
	 * Runs inside the transaction opened by updateLicensePricingModel; because the body is static,
	 * the service instance arrives as self.
	 */
	static final void updateLicensePricingModel_aroundBody0(LicensePricingModelServiceImpl self, int pricingModelMask, JoinPoint point) {
		try {
			// Comparing constant 1 with itself holds for every entry, so the query selects all
			// pricing model entries.
			Qualification qual = new RelationalQualificationImpl(new com.zaldetra.arsys.domain.qual.impl.ValueOperand(new ValueImpl(1)), 
					RelationalQualification.OPERATOR.Equal, new com.zaldetra.arsys.domain.qual.impl.ValueOperand(new ValueImpl(1)));

			List<Integer> requestedFieldIds = new ArrayList<Integer>(3);
			requestedFieldIds.add(1);
			requestedFieldIds.add(2744);
			requestedFieldIds.add(7);

			List<LicensePricingModel> licensePricingModels = self.getObjects(qual, requestedFieldIds, 0, 999999999);

			// Entries whose pricing model is not 0, 1 or 2 are skipped and never saved.
			for(LicensePricingModel licensePricingModel: licensePricingModels){
				if(licensePricingModel.getPricingModel() == GREEN_PRICING_MODEL_VAL){
					self.enableDisablePricingModel(pricingModelMask, licensePricingModel, 1);
				}else if(licensePricingModel.getPricingModel() == WITHDRAWN_BLUE_PRICING_MODEL_VAL){
					self.enableDisablePricingModel(pricingModelMask, licensePricingModel, 2);
				}else if(licensePricingModel.getPricingModel() == GA_BLUE_PRICING_MODEL_VAL){
					self.enableDisablePricingModel(pricingModelMask, licensePricingModel, 4);
				}
			}
		} catch (Throwable undeclared$) {
			throw rethrow$(undeclared$);
		}
	}

	private static void ajc$preClinit() {
		// Describes the public execution of updateLicensePricingModel(int), which throws
		// ARException and returns void.
		Factory factory = new Factory("LicensePricingModelServiceImpl.java", LicensePricingModelServiceImpl.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "updateLicensePricingModel",
				"com.zaldetra.arsys.server.domain.ebo.license.impl.LicensePricingModelServiceImpl", "int",
				"pricingModelMask", "com.zaldetra.arsys.domain.etc.ARException", "void"), 43);
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original throwable propagates as it is; the
		// RuntimeException return type lets callers write throw rethrow$(x) to end the path.
		throw (T) thrown;
	}
}
