/*
 * Returns every entity the chat service finds for one chatbot configuration as a single data page,
 * in a read-only transaction open to any valid user. execute runs the inherited validation, reads
 * the configuration through the inherited getter, asks the chat service for its entities and wraps
 * the whole list.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.chat.ChatService;
import com.zaldetra.arsys.rx.services.chat.domain.ChatbotConfiguration;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import java.util.List;

import org.springframework.transaction.annotation.Isolation;

/**
 * Returns available list of entities
 */
public class EntitiesDataPageQuery extends AbstractChatDefinitionDataPageQuery {

  @Override
  @RxInstanceTransactional(readOnly = true, isolation = Isolation.DEFAULT, rollbackFor = Exception.class)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser)
  public DataPage execute() {
    // Validation runs before the configuration is read, so bad parameters fail before the chat
    // service is called.
    validate();
    ChatService chatService = ServiceLocator.getChatService();
    ChatbotConfiguration chatbotConfiguration = getChatbotConfiguration();
    List entities = chatService.getEntities(chatbotConfiguration);

    // The total count is the list size, so the page holds every entity; an empty list gives a page
    // with a total of zero.
    DataPage dataPage =
        new DataPage(entities.size(),
                     entities);

    return dataPage;
  }

  public EntitiesDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
    super(dataPageQueryParameters);
  }
}
