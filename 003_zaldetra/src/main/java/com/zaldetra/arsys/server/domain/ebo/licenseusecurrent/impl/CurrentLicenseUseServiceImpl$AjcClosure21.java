/*
 * Closure for mergeEntryOnlyIfExists: run hands captured state[0] to state[4] to body 20, in the
 * order instance, CurrentLicenseUse, MergeEntryOptions, Qualification and JoinPoint.
 */
package com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.impl;

import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.ebo.licenseusecurrent.CurrentLicenseUse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Each cast fixes what a slot must hold, and a mismatch throws ClassCastException; the body's
 * result never reaches the caller because run always returns null.
 */
public class CurrentLicenseUseServiceImpl$AjcClosure21 extends AroundClosure { public CurrentLicenseUseServiceImpl$AjcClosure21(Object[] args) { super(args); } public Object run(Object[] args) {   Object[] state = (Object[])super.state;  CurrentLicenseUseServiceImpl.mergeEntryOnlyIfExists_aroundBody20((CurrentLicenseUseServiceImpl) state[0], (CurrentLicenseUse) state[1], (MergeEntryOptions) state[2], (Qualification) state[3],   (JoinPoint) state[4]); return null;  } }
