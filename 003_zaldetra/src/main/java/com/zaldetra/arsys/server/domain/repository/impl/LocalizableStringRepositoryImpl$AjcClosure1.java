/*
 * AroundClosure used by ARTransactionalManager to run the body of
 * LocalizableStringRepositoryImpl.initAddToCache; run unpacks the repository, string info and join
 * point from the state array in slots 0, 1 and 2 and returns null.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.localizablestring.LocalizableStringInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocalizableStringRepositoryImpl$AjcClosure1 extends AroundClosure {
 	public LocalizableStringRepositoryImpl$AjcClosure1(Object[] ajc$args) { super(ajc$args); }
 	public Object run(Object[] ajc$args) {
 		Object[] ajc$state = super.state;
LocalizableStringRepositoryImpl.initAddToCache_aroundBody0((LocalizableStringRepositoryImpl)ajc$state[ 0], (LocalizableStringInfo)ajc$state[ 1], (JoinPoint)ajc$state[2]);
return null;
	}
}
