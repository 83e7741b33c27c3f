/*
 * Serves the set of chatbot provider names from the chat service as a single unpaged data page, to
 * any valid user, inside a read-only transaction. execute first checks that the caller asked for
 * the infinite page size, then copies the set into a list whose size becomes the page's total
 * count.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Isolation;

/**
 * Returns available list of ChatbotProvider
 */
public class ChatbotProviderDataPageQuery extends DataPageQuery {

  @Override
  @RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
  public DataPage execute() {
    validate();
    ChatService chatService = ServiceLocator.getChatService();
    Set<String> availableChatbotProviders = chatService.getAvailableChatbotProviders();

    // The set is turned into an object list in whatever iteration order the returned set has, so
    // the provider order is not fixed here.
    List<Object> list = Arrays.asList(availableChatbotProviders.toArray());

    DataPage dataPage =
        new DataPage(list.size(),
                     list);

    return dataPage;
  }

  private void validate() {
    DataPageQueryParameters dataPageQueryParameters = getDataPageQueryParameters();
    
    Integer pageSize = dataPageQueryParameters.getPageSize();
    // Any page size other than INFINITE_PAGE_SIZE is rejected, so the query never has to slice the
    // provider list into pages.
    if (pageSize != DataPage.INFINITE_PAGE_SIZE) {

      throw new IllegalArgumentException("The pageSize parameter must be set to -1 (infinite).");
    }
  }

  public ChatbotProviderDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
    super(dataPageQueryParameters);
  }
}
