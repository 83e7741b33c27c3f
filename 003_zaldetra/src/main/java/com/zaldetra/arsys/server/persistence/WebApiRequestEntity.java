/*
 * Maps one row of arwebapirequest, which describes one HTTP call of a web API definition. The row
 * is keyed by its GUID and overlay group and linked to its parent through webApiId. Its parameter,
 * header, part-name, body and output texts are passed through LobConverter, and several int
 * columns hold flags or codes. The permissions list is owned by this row and saved with it, while
 * the parent link is read-only.
 */
package com.zaldetra.arsys.server.persistence;

import java.util.ArrayList;
import java.util.List;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.Converter;

/**
 * One request (method, path, parameters, headers, body, expected output) of a web API definition, with its
 * group permissions.
 */
@Entity
@Table(name = "arwebapirequest")
public class WebApiRequestEntity {
	/**
	 * Not part of the key; it is the column the webApi link joins on.
	 */
	@Column(name = "webApiId")
	protected int webApiId;

	/**
	 * The overlay group and guid together are the key, so one GUID can appear once per overlay
	 * group.
	 */
	@Id
	@Column(name = "overlayGroup")
	protected String overlayGroup;

	@Id
	@Column(name = "guid")
	protected String guid;

	@Column(name = "name")
	protected String name;

	@Column(name = "description")
	protected String desc;

	@Column(name = "method")
	protected String method;

	@Column(name = "path")
	protected String path;

	/**
	 * Each large text column on this entity is mapped through the same named EclipseLink
	 * converter, "lobConverter" (LobConverter), between the String field and the database value.
	 */
	@Column(name = "pathParams")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	@Convert("lobConverter")
	protected String pathParams;

	@Column(name = "queryParams")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	@Convert("lobConverter")
	protected String queryParams;

	@Column(name = "headers")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	@Convert("lobConverter")
	protected String headers;

	@Column(name = "partNames")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	@Convert("lobConverter")
	protected String partNames;

	@Column(name = "body")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	@Convert("lobConverter")
	protected String body;

	@Column(name = "output")
	@Converter(name = "lobConverter", converterClass = LobConverter.class)
	@Convert("lobConverter")
	protected String output;

	/**
	 * Stored as a plain int; nothing here checks it against HTTP status ranges.
	 */
	@Column(name = "responseCode")
	protected int responseCode;

	@Column(name = "overlayProp")
	protected int overlayProp;

	/**
	 * Read through getAttachmentRequest rather than a getter named after the field.
	 */
	@Column(name = "multiPartRequest")
	protected int multiPartRequest;

	@Column(name = "failOnUnsuccessfulResponse")
	protected int failOnUnsuccessfulResponse;

	@Column(name = "encodeParams")
	protected int encodeParams;

	/**
	 * Eagerly loaded with the request. CascadeType.ALL saves and removes permission rows along
	 * with this one, and orphanRemoval deletes a permission row once it is taken out of this list.
	 * The list starts empty, so a new entity never returns null here unless setPermissions(null)
	 * is called.
	 */
	@OneToMany(mappedBy = "webApiRequest", fetch = FetchType.EAGER, targetEntity = WebApiRequestPermissionEntity.class, cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumns({ @JoinColumn(name = "apiRequestGuid", referencedColumnName = "guid"),
		@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup") })
	protected List<WebApiRequestPermissionEntity> permissions = new ArrayList<WebApiRequestPermissionEntity>();

	/**
	 * Joins on webApiId and overlayGroup but is neither insertable nor updatable, so those two
	 * fields alone decide the stored values; setWebApi does not change them.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumns({ @JoinColumn(name = "webApiId", referencedColumnName = "webApiId", updatable = false, insertable = false),
		@JoinColumn(name = "overlayGroup", referencedColumnName = "overlayGroup", updatable = false, insertable = false) })
	protected WebApiEntity webApi;

	public int getWebApiId() {
		return webApiId;
	}

	public void setWebApiId(int webApiId) {
		this.webApiId = webApiId;
	}

	public String getOverlayGroup() {
		return overlayGroup;
	}

	public void setOverlayGroup(String overlayGroup) {
		this.overlayGroup = overlayGroup;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPathParams() {
		return pathParams;
	}

	public void setPathParams(String pathParams) {
		this.pathParams = pathParams;
	}

	public String getQueryParams() {
		return queryParams;
	}

	public void setQueryParams(String queryParams) {
		this.queryParams = queryParams;
	}

	public String getHeaders() {
		return headers;
	}

	public void setHeaders(String headers) {
		this.headers = headers;
	}

	public String getPartNames() {
		return partNames;
	}

	public void setPartNames(String partNames) {
		this.partNames = partNames;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getOverlayProp() {
		return overlayProp;
	}

	public void setOverlayProp(int overlayProp) {
		this.overlayProp = overlayProp;
	}

	public int getFailOnUnsuccessfulResponse() {
		return failOnUnsuccessfulResponse;
	}

	public void setFailOnUnsuccessfulResponse(int failOnUnsuccessfulResponse) {
		this.failOnUnsuccessfulResponse = failOnUnsuccessfulResponse;
	}

	public int getEncodeParams() {
		return encodeParams;
	}

	public void setEncodeParams(int encodeParams) {
		this.encodeParams = encodeParams;
	}

	/**
	 * Returns the live list; adding or removing elements changes which permission rows are saved,
	 * through the cascade and orphan removal.
	 */
	public List<WebApiRequestPermissionEntity> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<WebApiRequestPermissionEntity> permissions) {
		this.permissions = permissions;
	}

	/** Whether the request is sent as a multipart (attachment) request: 1 for yes, 0 for no. */
	public int getAttachmentRequest() {
		return multiPartRequest;
	}

	/**
	 * The setter that pairs with getAttachmentRequest, on the same multiPartRequest column.
	 */
	public void setMultiPartRequest(int multiPartRequest) {
		this.multiPartRequest = multiPartRequest;
	}

	public WebApiEntity getWebApi() {
		return webApi;
	}

	public void setWebApi(WebApiEntity webApi) {
		this.webApi = webApi;
	}

}
