package com.zaldetra.arsys.rx.services.knowledge;

import com.zaldetra.arsys.rx.services.knowledge.domain.ARCompany;
import com.zaldetra.arsys.rx.services.knowledge.domain.ArticleFeedback;
import com.zaldetra.arsys.rx.services.knowledge.domain.HighlightOption;
import com.zaldetra.arsys.rx.services.knowledge.domain.OutputFormat;
import com.zaldetra.arsys.rx.services.knowledge.domain.SortByOption;
import com.zaldetra.arsys.rx.services.record.RecordService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Searches and reads the articles of the knowledge provider, passes on its requests, and keeps the
 * mapping of its groups to the support groups of the server.
 */
public interface KnowledgeService {

    /**
     * @return the articles found, as JSON, filtered by tags joined with the given operator
     */
    String searchKnowledgeArticles(String searchKey, SortByOption sortBy, int pageNumber, int pageSize,
            List<String> locales, HighlightOption highlightOption, OutputFormat outputFormat,
            Boolean enablePagination, List<String> tags, List<String> knowledgeStates, String contentTagsOperator);

    /**
     * @return the articles found, as JSON, filtered by a stored search filter
     */
    String searchKnowledgeArticles(String searchKey, SortByOption sortBy, int pageNumber, int pageSize,
            List<String> locales, HighlightOption highlightOption, OutputFormat outputFormat,
            Boolean enablePagination, List<String> knowledgeStates, String searchFilterId);

    /**
     * @return the article, as JSON
     */
    String getKnowledgeArticle(String articleId, OutputFormat outputFormat, boolean updateViewCount, String locale,
            boolean includeViewCount);

    void updateKnowledgeArticleFeedback(ArticleFeedback feedback);

    ArrayList<ARCompany> getARCompaniesWithSupportGroups(RecordService srv, Boolean isIncludeMappingData);

    Map<String, Object> getPermissionGroupsByUser(RecordService srv, String user, String locationAccess);

    String httpGetKnowledgeAccess(String comAroundApiVersion) throws Exception;

    String httpGetKnowledgeCategories() throws Exception;

    String httpCommonGetRequest(String comAroundRequest);

    void httpCommonPostRequest(String comAroundRequest, String requestBody);

    void httpCommonDeleteRequest(String comAroundRequest);

    void createOrUpdateGroupMappingRecordDefinitions(String hkmGroupMapping);

    void deleteMappingRecordDefinition(String hkmGroupMappingId);

    /**
     * @return the configuration settings of the knowledge provider, as JSON
     */
    String getHKMConfigSettings();
}
