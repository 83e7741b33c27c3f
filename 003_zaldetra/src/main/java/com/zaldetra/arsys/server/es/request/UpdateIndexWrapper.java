/*
 * Updates settings on an existing Elasticsearch index in up to two steps. When the constructor
 * flag marks a static setting change, the index is closed, a settings document is built from a
 * bundled JSON template patched with the current stop words, synonyms and ASCII-folding choice, it
 * is PUT to _settings, and the index is reopened. Then, if key/value pairs were added through the
 * add methods before execute, they are PUT as a flat "index" settings object while the index stays
 * open. The array builders, the field patching and the ASCII-folding step are inherited helpers.
 */
package com.zaldetra.arsys.server.es.request;

import com.zaldetra.arsys.fts.impl.FTSConfiguration;
import com.zaldetra.arsys.server.es.client.ElasticsearchException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;

public class UpdateIndexWrapper extends CreateIndexWrapper {
	
	private static final String INDEX_SETTINGS_CONFIG_RESOURCE = "es-index-settings-config.json";
    private static final String CLOSE = "/_close";
    private static final String OPEN = "/_open";
    private static final String SETTINGS = "/_settings";
    private static final String INDEX = "index";
    

    private ObjectMapper mapper = new ObjectMapper();
    
    /**
     * Filled by the add methods before execute; a repeated key keeps only its last value and the
     * HashMap keeps no insertion order.
     */
    private final Map<String,String> dynamicIndexSettingValuesByKey = new HashMap<>();
    private boolean staticSettingChanged;
    
	public UpdateIndexWrapper(RestClient client,EsIndices esIndices,FTSConfiguration ftsConfiguration,String stopWord,String synonym, boolean caseSensitive, String fullTextLocale, boolean convertAccentCharsToAscii, boolean staticSettingChanged){
		super(client,esIndices,ftsConfiguration,stopWord,synonym, caseSensitive, fullTextLocale, convertAccentCharsToAscii);
		this.staticSettingChanged = staticSettingChanged;
	}

	/**
	 * When both steps run, only the dynamic update's response is returned; with neither step the
	 * result is null.
	 */
	@Override
	public Response execute() throws ElasticsearchException {
		Response response= null; 
		if(staticSettingChanged) {
			response = updateStaticIndexConfig();
		}
		
		if(!dynamicIndexSettingValuesByKey.isEmpty()) {
			return updateDynamicIndexConfig();
		}
		return response;
	}
	
	/**
	 * Analysis settings can only change on a closed index, so it is closed first. If closing
	 * fails, nothing else runs and no reopen is attempted.
	 */
	private Response updateStaticIndexConfig() throws ElasticsearchException {
		closeIndex();
		
		Request request = new Request("PUT",esIndices.getIndex()+SETTINGS);
		HttpEntity entityCreate = null;
		String json = null;
		Response response = null;
        
		try {
			json = buildIndexSettingsConfiguration();
			entityCreate = new NStringEntity(json,ContentType.APPLICATION_JSON);
			request.setEntity(entityCreate);
			response = client.performRequest(request);
		}catch(IOException ex) {
			logger.error("Exception while updating Index settings in elasticsearch -"+ ex.getMessage());
			throw new ElasticsearchException("Exception while updating Index settings in elasticsearch ", ex);
		} finally {
			// Runs even when building the JSON or the PUT failed; an exception thrown here
			// replaces any exception from the try block.
			openIndex();
		
		}
		return response;
	}
	
	
	private Response updateDynamicIndexConfig() throws ElasticsearchException{
		Request request = new Request("PUT",esIndices.getIndex()+SETTINGS);
		try {
			String json = buildJsonForIndexSettingChange();
            HttpEntity entityUpdate=new NStringEntity(json, ContentType.APPLICATION_JSON);
	        request.setEntity(entityUpdate);
	        Response response = client.performRequest(request);
	        return response;
		}catch(IOException ex) {
			logger.error("Exception while updating dynamic Index settings in elasticsearch -"+ ex.getMessage());
			throw new ElasticsearchException("Exception while updating dynamic Index settings in elasticsearch ", ex);
		}
	}
	
	/**
	 * Example: the entry refresh_interval=5s gives {"index":{"refresh_interval":"5s"}}; values are
	 * always added as JSON strings.
	 */
	private String buildJsonForIndexSettingChange() {
		JsonObject root = new JsonObject();
		JsonObject keyValue = new JsonObject();
		for(Map.Entry<String,String> entry : dynamicIndexSettingValuesByKey.entrySet()) {
			keyValue.addProperty(entry.getKey(), entry.getValue());
		}
		root.add(INDEX, keyValue );
		return root.toString();
	}

	/**
	 * A failure here is logged and rethrown, which leaves the index closed.
	 */
	private void openIndex() throws ElasticsearchException {
		 try {
           //re-open index if closed
	       Request request = new Request("POST", esIndices.getIndex()+OPEN);
           client.performRequest(request);
		}catch(IOException ex) {
           logger.error("Exception while opening Index in elasticsearch -"+ ex.getMessage());
           throw new ElasticsearchException("Exception while opening Index in elasticsearch ", ex);
	    }
	}

	private void closeIndex() throws ElasticsearchException {
		 try {
		       Request request = new Request("POST", esIndices.getIndex()+CLOSE);
	           client.performRequest(request);
			}catch(IOException ex) {
	           logger.error("Exception while closing Index in elasticsearch -"+ ex.getMessage());
	           throw new ElasticsearchException("Exception while closing Index in elasticsearch ", ex);
		    }
		
	}

	/**
	 * Reads the template from the class path, patches the parsed tree in place through
	 * updateIndexSettings and writes it back out as a string; try-with-resources closes the
	 * stream.
	 */
	String buildIndexSettingsConfiguration() throws IOException {
		String retValue=null;
		try(InputStream inputStream = getClass().getClassLoader().getResourceAsStream(INDEX_SETTINGS_CONFIG_RESOURCE)) {
			JsonNode rootNode = mapper.readTree(inputStream);
			updateIndexSettings(rootNode);
			retValue = mapper.writeValueAsString(rootNode);
		}
        return retValue;
	}
	
	/**
	 * Passes the tree to updateFirstValue with arrays built from the stored stop-word and synonym
	 * strings, under the keys "stopwords" and "synonyms", then applies updateAsciiFolding.
	 */
	void updateIndexSettings(JsonNode rootNode) {
		updateFirstValue(rootNode, "stopwords", this.buildStopwordsArrayNode(stopWord));
		updateFirstValue(rootNode, "synonyms", this.buildSynonymsArrayNode(synonym));
		this.updateAsciiFolding(rootNode);
	}
	
	/**
	 * Takes effect only if called before execute, since execute reads the map once.
	 */
	public void addToDynamicIndexSettings(String key, String value) {
		dynamicIndexSettingValuesByKey.put(key, value);
	}
	
	public void addAllToDynamicIndexSettings(Map<String,String> map) {
		dynamicIndexSettingValuesByKey.putAll(map);
	}
}
