/*
 * Chooses how a form field's contents are rewritten. One shared instance parses a JSON list of
 * form/field format entries from the common configuration in setConfigurator. getHandler then
 * looks up the entry for a form and field and picks the JSON, HTML or text handler. Every caller
 * shares the three handlers in the static map, so they must hold no per-call state. Until
 * setConfigurator has loaded a list, every lookup falls back to a text handler.
 */
package com.zaldetra.arsys.server.domain.gdpr;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ContentHandlerMetaData;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

public class ContentHandlerRepository {

    public static enum CONTENT_TYPE {
        TEXT(0), JSON(1), HTML(2);

        private int type;

        CONTENT_TYPE(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private static final Map<CONTENT_TYPE, ContentHandler> availableHandlers = new HashMap<>();

    static {
        availableHandlers.put(CONTENT_TYPE.JSON, new JsonContentHandler());
        availableHandlers.put(CONTENT_TYPE.HTML, new HtmlContentHandler());
        availableHandlers.put(CONTENT_TYPE.TEXT, new TextContentHandler());
    }

    private static Logger log = PlatformLogFactory.getCommonLogger(ContentHandlerRepository.class);

    private ObjectMapper mapper = new ObjectMapper();
    private static ContentHandlerRepository repoInstance = new ContentHandlerRepository();
    private List<ContentHandlerMetaData> contentHandlerMetaDataList;

    public static ContentHandlerRepository getInstance() {
        return repoInstance;
    }

    /**
     * Builds a probe entry from the two names and finds the configured entry through List.contains
     * and indexOf, so matching depends on ContentHandlerMetaData.equals. With no list, no match,
     * or a format missing from availableHandlers, it returns a fresh TextContentHandler.
     */
    public ContentHandler getHandler(String formName, String fieldName) {

        ContentHandlerMetaData contentHandlerMetaData = new ContentHandlerMetaData(formName, fieldName);
        ContentHandler handler = new TextContentHandler();

        List<ContentHandlerMetaData> listOfContentHandlerMetaData = getContentHandlerMetaDataList();
        if(listOfContentHandlerMetaData != null && listOfContentHandlerMetaData.contains(contentHandlerMetaData)) {
            int indexOfTheContentConfig = listOfContentHandlerMetaData.indexOf(contentHandlerMetaData);
            ContentHandlerMetaData metaData = listOfContentHandlerMetaData.get(indexOfTheContentConfig);

            handler = availableHandlers.containsKey(metaData.getFieldFormat()) ? availableHandlers.get(metaData.getFieldFormat()) : handler;
        }
        return handler;
    }

    private ContentHandlerRepository() {

    }

    public List<ContentHandlerMetaData> getContentHandlerMetaDataList() {
        return contentHandlerMetaDataList;
    }

    public void setConfigurator(Configurator configurator) {
        try {
            CommonConfiguration conf = configurator.getConfiguration(CommonConfiguration.class);
            String contentHandlerMetaData = conf.getContentHandlerMetaData();

            // A blank setting leaves any previously loaded list in place.
            if(StringUtils.isNotBlank(contentHandlerMetaData)) {
                contentHandlerMetaDataList = mapper.readValue(contentHandlerMetaData,
                		mapper.getTypeFactory().constructCollectionType(List.class, ContentHandlerMetaData.class));
            }

        } catch (ARException | IOException e) {
            // Failures are logged, then messages are removed from the current context and its
            // fatal-error flag is cleared, so the caller returns normally and the list keeps its
            // earlier value or stays null.
            log.error("Error in setting configuration content. ", e);
            ContextUtils.getContext().removeMessages(2);
            ContextUtils.getContext().setFatalError(false);
        }
    }
}
