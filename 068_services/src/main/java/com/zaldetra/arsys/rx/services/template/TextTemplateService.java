/*
 * Declares reading, creating and deleting text templates by name, and resolve, which takes a
 * template, a recipient and a map of symbols and returns a String.
 */
package com.zaldetra.arsys.rx.services.template;

import com.zaldetra.arsys.rx.services.template.domain.TextTemplate;
import java.util.Map;

/**
 * The service of text templates.
 */
public interface TextTemplateService {

    TextTemplate getTextTemplate(String templateName);

    String resolve(TextTemplate textTemplate,String messageRecipient, Map<String, Object> symbolSourceForExpressionEvaluation);

    void createTextTemplate(TextTemplate textTemplate);

    void deleteTextTemplate(String templateName);
}
