/*
 * Parses a chat knowledge search response into telemetry data: the article count, a list of
 * per-article statistics, and that list serialized back to JSON. All the work happens in the
 * constructor. The getters then expose the results, and the setters can replace them.
 */
package com.zaldetra.arsys.server.rx.services.chat;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.server.domain.SearchResult;
import com.zaldetra.arsys.server.domain.TelemetryKnowledgeArticleData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class TelemetryKnowledgeBuilder {

    private int numOfArticles;

    private List<TelemetryKnowledgeArticleData> articlesData;

    private String articleDetailsJson;

    private final static Logger LOGGER = PlatformLogFactory.getCommonLogger(TelemetryKnowledgeBuilder.class);

    /**
     * Expects the argument's toString to be JSON whose message.listofArticles is an array of
     * search results. On null input the count is 0, and the list and its JSON stay null. Any
     * exception while parsing or mapping is logged and swallowed. Fields assigned before the
     * failure keep their values, and the rest keep their defaults.
     */
    public TelemetryKnowledgeBuilder(Object chatResults) {
        JsonParser parser = new JsonParser();

        if(chatResults != null) {
            try {
                JsonObject rootObj = parser.parse(chatResults.toString()).getAsJsonObject();
                JsonArray resultsObj = rootObj.getAsJsonObject("message").getAsJsonArray("listofArticles");

                Type ListType = new TypeToken<ArrayList<SearchResult>>() {}.getType();
                List<SearchResult> results = new Gson().fromJson(resultsObj, ListType);

                // The count is the number of parsed results, so three array entries give 3. It
                // also bounds the copy loop below.
                numOfArticles = results.size();

                articlesData = new ArrayList<>();

                for(int i=0; i<numOfArticles; i++) {
                    // Each entry keeps only the title, id, search provider, and the view, useful,
                    // not-useful and useful-percent counters.
                    articlesData.add(new TelemetryKnowledgeArticleData( results.get(i).getArticleTitle(),
                            results.get(i).getId(),
                            results.get(i).getSearchProvider(),
                            results.get(i).getViewCounter(),
                            results.get(i).getUsefulCounter(),
                            results.get(i).getNotUsefulCounter(),
                            results.get(i).getUsefulCounterPercent()));
                }

                articleDetailsJson = new Gson().toJson(articlesData);

                LOGGER.debug("Created Knowledge Search data for Telemetry");
            } catch (Exception e) {
                LOGGER.error("Failed to create Knowledge Search data for Telemetry");
            }
        } else {
            numOfArticles = 0;
        }
    }

    public int getNumOfArticles() {
        return numOfArticles;
    }

    public void setNumOfArticles(int numOfArticles) {
        this.numOfArticles = numOfArticles;
    }

    public List<TelemetryKnowledgeArticleData> getArticlesData() {
        return articlesData;
    }

    public void setArticlesData(List<TelemetryKnowledgeArticleData> articlesData) {
        this.articlesData = articlesData;
    }

    public String getArticleDetailsJson() {
        return articleDetailsJson;
    }

    public void setArticleDetailsJson(String articleDetailsJson) {
        this.articleDetailsJson = articleDetailsJson;
    }
}
