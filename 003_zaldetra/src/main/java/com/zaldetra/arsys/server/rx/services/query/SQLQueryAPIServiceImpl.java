/*
 * Runs a raw SQL query through the injected SQLApi under the current call context and turns the
 * result set into a list of rows, each a map from column label to value. executeARSqlQuery builds
 * the query object, delegates execution and hands the result to parseAndBuildOutput, which
 * converts SQL date and time values to epoch milliseconds through convertToTime.
 */
package com.zaldetra.arsys.server.rx.services.query;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.sql.ARSqlQuery;
import com.zaldetra.arsys.domain.sql.ARSqlResultSet;
import com.zaldetra.arsys.domain.sql.ColumnMetaData;
import com.zaldetra.arsys.domain.sql.impl.ARSqlQueryImpl;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.query.SQLQueryAPIService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.services.v1.platform.SQLApi;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SQLQueryAPIServiceImpl implements SQLQueryAPIService,
		Service {
	/**
	 * Must be set through setSqlApi before executeARSqlQuery is called, because that method calls
	 * it without a null check.
	 */
	private SQLApi sqlApi;

	@Override
	public List<Object> executeARSqlQuery(String sqlQuery, String dateFormat,String dateTimeFormat) {
		List<Object> resultrows = null;
		ARSqlQuery arSqlQuery = new ARSqlQueryImpl();
		arSqlQuery.setSql(sqlQuery);
		arSqlQuery.setDateFormat(dateFormat);
		arSqlQuery.setDateTimeFormat(dateTimeFormat);

		try {
			CallContext context = ContextUtils.getContext();
			ARSqlResultSet arSqlResult = sqlApi.executeARSqlQuery(context,
					arSqlQuery);
			resultrows = parseAndBuildOutput(arSqlResult);
		} catch (ARException e) {
			// Server failures reach callers as the unchecked RxFrameworkException, which wraps the
			// original ARException.
			throw new RxFrameworkException(e);
		}

		return resultrows;
	}

	public SQLApi getSqlApi() {
		return sqlApi;
	}

	public void setSqlApi(SQLApi sqlApi) {
		this.sqlApi = sqlApi;
	}

	private List<Object> parseAndBuildOutput(ARSqlResultSet rs)
			throws ARException {
		List<Object> rows = new LinkedList<Object>();
		List<ColumnMetaData> metadata = rs.getMetaData();
		// Column labels are read once, in metadata order, so the value at position i of each row
		// is keyed by the i-th label.
		int columnCount = metadata.size();
		List<String> columns = new ArrayList<String>(columnCount);
		for (ColumnMetaData columnMetaData : metadata) {
			String columnName = columnMetaData.getColumnLabel();
			columns.add(columnName);
		}

		while (rs.next()) {
			int index = 0;
			// A HashMap does not keep column order, and if two columns share a label the later
			// column's value replaces the earlier one.
			Map<String, Object> row = new HashMap<String, Object>(columnCount);
			List<Object> rsRow = rs.getRow();
			for (Object object : rsRow) {
				object = convertToTime(object);
				// Each row is expected to carry no more values than there are labels, because
				// index advances once per value.
				row.put(columns.get(index++), object);
			}
			rows.add(row);
		}
		return rows;
	}

	private Object convertToTime(Object object) {
		// java.sql.Date, Timestamp and Time values become their epoch milliseconds as a long; any
		// other value, including null, is returned unchanged.
		if (object instanceof Date)
			object = ((Date) object).getTime();
		else if (object instanceof Timestamp)
			object = ((Timestamp) object).getTime();
		else if (object instanceof Time)
			object = ((Time) object).getTime();

		return object;
	}

}
