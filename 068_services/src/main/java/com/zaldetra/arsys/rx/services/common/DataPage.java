package com.zaldetra.arsys.rx.services.common;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

public final class DataPage
{
	public static final Integer INFINITE_PAGE_SIZE = -1;
	public static final Integer RETRIEVE_PAGE_COUNT_ONLY = 0;

	private Integer totalSize;
	private List<? extends Object> data;

	/**
	 * Token that identifies a place in the query where processing can continue when only a part of the results
	 * was returned. Its format is specific to the query that defines it. Omitted from JSON when null.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private String token;

	public DataPage()
	{
	}

	public DataPage(Integer totalSize, List<? extends Object> responseData)
	{
		this.totalSize = totalSize;
		this.data = responseData;
	}

	public Integer getTotalSize()
	{
		return totalSize;
	}

	/**
	 * Raw, so callers take the rows as the list type they know them to be (maps, definitions or
	 * objects) without a cast.
	 */
	@SuppressWarnings("rawtypes")
	public List getData()
	{
		return data;
	}

	public String getToken()
	{
		return token;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

}
