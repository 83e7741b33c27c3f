/*
 * Holds a query and its join point and, when run, calls the innermost stage that asks the email
 * service for the counts.
 */
package com.zaldetra.arsys.rx.application.email.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OutgoingEmailMessageStatusDataPageQueryExecuteCoreClosure extends AroundClosure
{

    public OutgoingEmailMessageStatusDataPageQueryExecuteCoreClosure(Object[] obj)
    {
        super(obj);
    }

    /**
     * Casts the stored array, not the argument: slot 0 to the query and slot 1 to the join point,
     * as executeTransactionBody fills them.
     */
    public Object run(Object[] obj)
    {
        return OutgoingEmailMessageStatusDataPageQuery.executeBody(
                (OutgoingEmailMessageStatusDataPageQuery)state[0],
                (JoinPoint)state[1]);
    }
}
