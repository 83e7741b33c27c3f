package com.zaldetra.dsm.chatbot.service.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.knowledge.KnowledgeService;
import com.zaldetra.arsys.rx.services.knowledge.domain.ARCompany;
import com.zaldetra.arsys.rx.services.knowledge.domain.ArticleFeedback;
import com.zaldetra.arsys.rx.services.knowledge.domain.HighlightOption;
import com.zaldetra.arsys.rx.services.knowledge.domain.OutputFormat;
import com.zaldetra.arsys.rx.services.knowledge.domain.SortByOption;
import com.zaldetra.arsys.rx.services.record.RecordService;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain stand-in of the outside knowledge service, in the place of the knowledge provider class of
 * the chatbot application bundle, which the server looks up by this name
 * (KnowledgeServiceImpl.getComAroundService) and this repository doesn't hold. It keeps articles in
 * memory: they come in as JSON (title, content, locale, category, tags, state; an id is given when
 * missing) through the server's common POST request "v1/articles", and are searched by their text,
 * read by id and voted on (feedback properties articleId and helpful); categories are those of the
 * articles, and the settings are what was posted to "v1/settings".
 */
public class ExternalComAroundKnowledgeServiceImpl implements KnowledgeService {

	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final ExternalComAroundKnowledgeServiceImpl INSTANCE = new ExternalComAroundKnowledgeServiceImpl();

	private final Map<String, ObjectNode> articles = new LinkedHashMap<>();
	private final ObjectNode settings = MAPPER.createObjectNode();
	private int lastId;

	/** The server calls this at each request, so the articles live in one instance. */
	public static ExternalComAroundKnowledgeServiceImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * The articles having every word of the search key in their title or content, filtered by
	 * locale, state and tags (all of them with the operator AND, else any), by relevance (count of
	 * the words) or newest first; pageNumber counts from 0 (-1: the first page).
	 */
	@Override
	public synchronized String searchKnowledgeArticles(String searchKey, SortByOption sortBy, int pageNumber, int pageSize,
			List<String> locales, HighlightOption highlightOption, OutputFormat outputFormat, Boolean enablePagination,
			List<String> tags, List<String> knowledgeStates, String contentTagsOperator) {
		String[] words = searchKey == null || searchKey.isBlank() ? new String[0] : searchKey.trim().toLowerCase(Locale.ROOT).split("\\s+");
		Map<ObjectNode, Integer> found = new LinkedHashMap<>();
		for (ObjectNode article : articles.values()) {
			String text = (article.path("title").asText() + " " + article.path("content").asText()).toLowerCase(Locale.ROOT);
			List<String> articleTags = new ArrayList<>();
			article.path("tags").forEach(tag -> articleTags.add(tag.asText()));
			int score = 0;
			boolean matches = (locales == null || locales.isEmpty() || locales.contains(article.path("locale").asText()))
					&& (knowledgeStates == null || knowledgeStates.isEmpty() || knowledgeStates.contains(article.path("state").asText()))
					&& (tags == null || tags.isEmpty() || ("AND".equalsIgnoreCase(contentTagsOperator)
							? articleTags.containsAll(tags) : tags.stream().anyMatch(articleTags::contains)));
			for (String word : words) {
				int count = text.split(Pattern.quote(word), -1).length - 1;
				matches &= count > 0;
				score += count;
			}
			if (matches) {
				found.put(article, score);
			}
		}
		List<ObjectNode> sorted = new ArrayList<>(found.keySet());
		sorted.sort(sortBy == SortByOption.DATE ? Comparator.comparing((ObjectNode a) -> a.path("created").asText()).reversed()
				: Comparator.comparing(found::get).reversed());
		int from = Math.min(Math.max(pageNumber, 0) * Math.max(pageSize, 0), sorted.size());
		int to = pageSize > 0 ? Math.min(from + pageSize, sorted.size()) : sorted.size();
		ObjectNode result = MAPPER.createObjectNode().put("totalCount", sorted.size());
		ArrayNode page = result.putArray("articles");
		for (ObjectNode article : sorted.subList(from, to)) {
			page.add(format(article, outputFormat, highlightOption == HighlightOption.TRUE ? words : new String[0]));
		}
		return result.toString();
	}

	@Override
	public String searchKnowledgeArticles(String searchKey, SortByOption sortBy, int pageNumber, int pageSize,
			List<String> locales, HighlightOption highlightOption, OutputFormat outputFormat, Boolean enablePagination,
			List<String> knowledgeStates, String searchFilterId) {
		throw notKept("saved search filters");
	}

	@Override
	public synchronized String getKnowledgeArticle(String articleId, OutputFormat outputFormat, boolean updateViewCount,
			String locale, boolean includeViewCount) {
		ObjectNode article = article(articleId);
		if (updateViewCount) {
			article.put("viewCount", article.path("viewCount").asInt() + 1);
		}
		ObjectNode read = format(article, outputFormat, new String[0]);
		if (!includeViewCount) {
			read.remove("viewCount");
		}
		return read.toString();
	}

	@Override
	public synchronized void updateKnowledgeArticleFeedback(ArticleFeedback feedback) {
		ObjectNode article = article(String.valueOf(feedback.getProperties().get("articleId")));
		String count = Boolean.parseBoolean(String.valueOf(feedback.getProperties().get("helpful"))) ? "helpfulCount" : "notHelpfulCount";
		article.put(count, article.path(count).asInt() + 1);
	}

	/** The categories of the articles, each with its count of articles. */
	@Override
	public synchronized String httpGetKnowledgeCategories() {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (ObjectNode article : articles.values()) {
			counts.merge(article.path("category").asText(), 1, Integer::sum);
		}
		ArrayNode categories = MAPPER.createArrayNode();
		counts.forEach((name, count) -> categories.addObject().put("name", name).put("articleCount", count));
		return categories.toString();
	}

	@Override
	public synchronized String getHKMConfigSettings() {
		return settings.toString();
	}

	/** "<apiVersion>/articles" adds an article, "<apiVersion>/settings" sets settings. */
	@Override
	public synchronized void httpCommonPostRequest(String comAroundRequest, String requestBody) {
		String request = request(comAroundRequest);
		ObjectNode body;
		try {
			body = MAPPER.readValue(requestBody, ObjectNode.class);
		} catch (JsonProcessingException e) {
			throw new RxException("The knowledge request body is not a JSON object: " + e.getOriginalMessage());
		}
		if (request.equals("articles")) {
			if (!body.hasNonNull("id")) {
				body.put("id", String.valueOf(++lastId));
			}
			if (!body.hasNonNull("created")) {
				body.put("created", Instant.now().toString());
			}
			articles.put(body.get("id").asText(), body);
		} else if (request.equals("settings")) {
			settings.setAll(body);
		} else {
			throw new RxException("Unknown knowledge request: " + comAroundRequest);
		}
	}

	/** "<apiVersion>/articles/<id>" reads an article. */
	@Override
	public synchronized String httpCommonGetRequest(String comAroundRequest) {
		return article(articleId(comAroundRequest)).toString();
	}

	/** "<apiVersion>/articles/<id>" removes an article. */
	@Override
	public synchronized void httpCommonDeleteRequest(String comAroundRequest) {
		String id = articleId(comAroundRequest);
		article(id);
		articles.remove(id);
	}

	@Override
	public String httpGetKnowledgeAccess(String comAroundApiVersion) {
		throw notKept("knowledge access (customer portals, user groups, folders)");
	}

	@Override
	public ArrayList<ARCompany> getARCompaniesWithSupportGroups(RecordService srv, Boolean isIncludeMappingData) {
		throw notKept("support group mappings");
	}

	@Override
	public Map<String, Object> getPermissionGroupsByUser(RecordService srv, String user, String locationAccess) {
		throw notKept("permission groups");
	}

	@Override
	public void createOrUpdateGroupMappingRecordDefinitions(String hkmGroupMapping) {
		throw notKept("group mappings");
	}

	@Override
	public void deleteMappingRecordDefinition(String hkmGroupMappingId) {
		throw notKept("group mappings");
	}

	private ObjectNode article(String articleId) {
		ObjectNode article = articles.get(articleId);
		if (article == null) {
			throw new RxException("No knowledge article " + articleId);
		}
		return article;
	}

	/** A copy of an article, its content without tags for TEXT, the words marked in title and content. */
	private static ObjectNode format(ObjectNode article, OutputFormat outputFormat, String[] words) {
		ObjectNode copy = article.deepCopy();
		if (outputFormat == OutputFormat.TEXT) {
			copy.put("content", copy.path("content").asText().replaceAll("<[^>]*>", ""));
		}
		for (String field : new String[] { "title", "content" }) {
			for (String word : words) {
				copy.put(field, copy.path(field).asText().replaceAll("(?i)(" + Pattern.quote(word) + ")", "<mark>$1</mark>"));
			}
		}
		return copy;
	}

	/** The request without its leading api version, as the resource splits it. */
	private static String request(String comAroundRequest) {
		String[] parts = comAroundRequest.split("/", 2);
		return parts.length == 2 ? parts[1] : comAroundRequest;
	}

	private static String articleId(String comAroundRequest) {
		Matcher matcher = Pattern.compile("articles/([^/]+)").matcher(request(comAroundRequest));
		if (!matcher.matches()) {
			throw new RxException("Unknown knowledge request: " + comAroundRequest);
		}
		return matcher.group(1);
	}

	private static RxException notKept(String what) {
		return new RxException("The knowledge stand-in keeps no " + what);
	}
}
