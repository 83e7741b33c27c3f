/*
 * Unpacks the state array captured by MessageCatalogServiceImpl.getMessage and passes it to the
 * static getMessageBody, so the catalog lookup runs when the transaction manager proceeds with
 * this closure. The indices read here must match the order in which getMessage fills the array.
 */
package com.zaldetra.arsys.server.domain.ebo.messagecatalog.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-closure for MessageCatalogServiceImpl.getMessage
@SuppressWarnings("all")
class GetMessageClosure extends AroundClosure {
  public GetMessageClosure(Object[] state) {
    super(state);
  }
  
  /**
   * The args parameter is ignored, and only captured state is used. Slot 6 holds useLocale boxed
   * by Conversions.booleanObject and is unboxed again here. Slot 9 is the join point, passed on
   * unchanged.
   */
  public Object run(Object[] args) {
    Object _result = null;
    Object[] state = this.state;
    MessageCatalogServiceImpl ajc_this = (MessageCatalogServiceImpl) state[0];
    LocalizationInfo localeInfo = (LocalizationInfo) state[1];
    LocalizedRequest localizedRequest = (LocalizedRequest) state[2];
    CallContext callContext = (CallContext) state[3];
    Qualification qual = (Qualification) state[4];
    List<SortInfo> sortInfo = (List<SortInfo>) state[5];
    boolean useLocale = Conversions.booleanValue(state[6]);
    Value value = (Value) state[7];
    Date timestamp = (Date) state[8];
    JoinPoint thisJoinPoint = (JoinPoint) state[9];
    _result = MessageCatalogServiceImpl.getMessageBody(ajc_this, localeInfo, localizedRequest, callContext, qual, sortInfo, useLocale, value, timestamp, thisJoinPoint);
    return _result;
  }
}
