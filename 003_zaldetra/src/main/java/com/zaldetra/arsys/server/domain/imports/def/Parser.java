package com.zaldetra.arsys.server.domain.imports.def;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.parser.DomainObjectParser;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOPool;
import com.zaldetra.arsys.server.domain.imports.def.impl.ApplicationData;
import com.zaldetra.arsys.server.domain.imports.def.impl.ImportItemInfo;

import java.util.Collection;
import java.util.Map;

/**
 Parser interface.
*
*/
public interface Parser extends DomainObjectParser {
        /**
         *	Parses all items in the given context.
         *
         *	@param context
         *
         */
        public void parse(ParserContext context) throws ARException;

        /**
         * AbstractParser's getters all delegate to this listener, so setting a new one changes
         * what every getter returns.
         */
        public void setListener(ParseListener aListener) throws ARException;
                
                /**
                 * Returns the Map of error handler structs handled by this object.
                 * @return Map of error handler structs handled by this object
                 */
		public Map<String, ErrorHandlerInfo> getErrorHandlers();
                /**
                 * These accessors repeat ParseListener's. In AbstractParser each one returns the
                 * listener's own map, not a copy.
                 */
                public Collection<ImportItemInfo> getDeferredFields();
                public Map<String, DSOMap> getDSOMaps();
                public Map<String, DSOPool> getDSOPools();
                public Map<String, Application> getApplications();
                public Map<String, ApplicationData> getFormData();
                public Map<StructItemInfo.Type, Map<String, Definition>> getDefinitions();
               
       
}
