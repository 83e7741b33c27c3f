/*
 * Lookups of message text by number, with parameters, catalog or locale; StatusInfo calls the
 * locale and catalog-plus-locale forms when the factory supplies a service.
 */
package com.zaldetra.arsys.domain.etc;

import java.util.Locale;

public interface StatusInfoService {

    public abstract String getErrorMessageText(int messageNum);
    
    public abstract String getErrorMessageText(int errorCode, Object[] params);
    
    public abstract String getErrorMessageText(int errorCode,
            String messageCatalog);

    public abstract String getErrorMessageText(int messageNum, Locale locale);
    
    public String getErrorMessageText(int messageNum, String catalog, Locale locale);


}
