package com.zaldetra.arsys.rx.services.query;

import java.util.List;
import java.util.Map;

/**
 * Reads the data of a data source, with the forms to include and an additional query expression.
 */
public interface DataSourceQueryService {

    List<Map<String, Object>> retrieveData(String datasourceName, List<String> includeCollection, String additionalQueryExpression);
}
