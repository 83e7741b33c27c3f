/*
 * Compares two intent definitions by their example lists and their names, appending example-list
 * changes first. Both nested comparators are tagged with the base intent's guid before comparing.
 * Example lists are judged by IntentExampleListComparator, which supplies the equality test to
 * ListComparator and treats the examples as a multiset of texts.
 */
package com.zaldetra.arsys.server.rx.services.cognitive.comparator;

import com.zaldetra.arsys.rx.services.chat.domain.IntentDefinition;
import com.zaldetra.arsys.rx.services.chat.domain.IntentExample;
import com.zaldetra.arsys.server.rx.services.cognitive.common.ChatDefinitionChange;
import com.zaldetra.arsys.server.rx.services.cognitive.common.PublishedChatDefinitionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class IntentDefinitionComparator extends AbstractChatDefinitionComparator<IntentDefinition, IntentDefinition> {

    private static final String intentDefinitionName = IntentDefinition.class.getSimpleName();
    public static final String  intentExamplesDefinitionName = intentDefinitionName + ".examples";
    public static final String  intentNameDefinitionName = intentDefinitionName + ".name";

    IntentExampleListComparator intentExampleListComparator;
    ComparableObjectComparator<String> intentNameComparator;

    protected IntentDefinitionComparator() {
        super(PublishedChatDefinitionInfo.DefinitionType.INTENT, intentDefinitionName);
        intentExampleListComparator = new IntentExampleListComparator(PublishedChatDefinitionInfo.DefinitionType.INTENT, intentExamplesDefinitionName);
        intentNameComparator = new ComparableObjectComparator<>(PublishedChatDefinitionInfo.DefinitionType.INTENT, intentNameDefinitionName);
    }

    @Override
    protected String getIdentifierId(IntentDefinition intent) {
        // Unlike the other definition comparators here, a null intent gives a null identifier, not
        // an empty string.
        return intent != null? intent.getGuid() : null;
    }

    @Override
    public List<ChatDefinitionChange> compare(IntentDefinition baseObj, IntentDefinition workingObj) {
    	List<ChatDefinitionChange> comparisionResult= new ArrayList<>();
    	// baseObj must be non-null, since its guid tags both sub-comparisons.
    	intentExampleListComparator.setDefId(baseObj.getGuid());
        comparisionResult.addAll(intentExampleListComparator.compare(baseObj.getExamples(), workingObj.getExamples()));
        intentNameComparator.setDefinitionId(baseObj.getGuid());
        comparisionResult.addAll(intentNameComparator.compare(baseObj.getName(), workingObj.getName()));
        return comparisionResult;
    }
    
    private class IntentExampleListComparator extends ListComparator<IntentExample> {

		protected IntentExampleListComparator(PublishedChatDefinitionInfo.DefinitionType definitionType, String definitionName) {
			super(definitionType, definitionName);
		}

		@Override
		public boolean checkEquality(List<IntentExample> baseExamples, List<IntentExample> workingExamples) {
			List<IntentExample> baseExamplesCopy= new ArrayList<>(baseExamples);
			boolean isEqual = true;
			for(IntentExample targetExample :workingExamples){
				boolean isPresent= false; 
				Iterator<IntentExample> baseExampleItr = baseExamplesCopy.iterator();
				while(baseExampleItr.hasNext()) {
					IntentExample baseExample = baseExampleItr.next();
					// Only the text is compared, so other fields of an example never affect
					// equality.
					if(baseExample.getText().equals(targetExample.getText())) {
						isPresent = true;
						baseExampleItr.remove();
						break;
					}
				}
				if(!isPresent) {
					isEqual = false;
					break;
				}
			}
			// Equal only when every working example found a match and no base example is left
			// over.
			if(isEqual && CollectionUtils.isEmpty(baseExamplesCopy)) {
				return true;
			}
			return false;
		}
    }
}
