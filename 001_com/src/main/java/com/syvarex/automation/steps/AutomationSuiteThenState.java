/*
 * JGiven then-stage with one step that checks nothing and returns the stage itself, so later steps
 * can be chained after it.
 */
package com.syvarex.automation.steps;

import com.zaldetra.rx.test.framework.connection.TestServer;
import com.tngtech.jgiven.Stage;
import com.tngtech.jgiven.annotation.ExpectedScenarioState;
import com.tngtech.jgiven.annotation.Quoted;
import com.tngtech.jgiven.annotation.ScenarioState;

public class AutomationSuiteThenState extends Stage<AutomationSuiteThenState> {
    /**
     * Filled from shared scenario state by matching the field name serverREST, not its type.
     */
    @ExpectedScenarioState(resolution = ScenarioState.Resolution.NAME)
    TestServer serverREST;

    public AutomationSuiteThenState user_has_created_company(@Quoted String userCompany) throws Exception {
        return self();
    }

}
