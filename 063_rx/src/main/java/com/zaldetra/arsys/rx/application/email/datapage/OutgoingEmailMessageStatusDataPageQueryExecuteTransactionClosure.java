/*
 * Holds a query and its join point and, when run, enters the transaction stage, which places the
 * service call under the transaction manager.
 */
package com.zaldetra.arsys.rx.application.email.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OutgoingEmailMessageStatusDataPageQueryExecuteTransactionClosure extends AroundClosure
{

    public OutgoingEmailMessageStatusDataPageQueryExecuteTransactionClosure(Object[] obj)
    {
        super(obj);
    }

    /**
     * Uses the array stored at construction, not the argument; executeAccessControlBody puts the
     * query in slot 0 and the join point in slot 1.
     */
    public Object run(Object[] obj)
    {
        return OutgoingEmailMessageStatusDataPageQuery.executeTransactionBody(
                (OutgoingEmailMessageStatusDataPageQuery)state[0],
                (JoinPoint)state[1]);
    }
}
