/*
 * JGiven when-stage with one step that performs no action and returns the stage itself, so further
 * steps can be chained after it.
 */
package com.syvarex.automation.steps;

import com.zaldetra.rx.test.framework.connection.TestServer;
import com.tngtech.jgiven.Stage;
import com.tngtech.jgiven.annotation.ExpectedScenarioState;
import com.tngtech.jgiven.annotation.Quoted;
import com.tngtech.jgiven.annotation.ScenarioState;

public class AutomationSuiteWhenState extends Stage<AutomationSuiteWhenState> {
    /**
     * Taken from scenario state by the field name serverREST rather than by type.
     */
    @ExpectedScenarioState(resolution = ScenarioState.Resolution.NAME)
    TestServer serverREST;

    public AutomationSuiteWhenState user_creates_company(@Quoted String userCompany) throws Exception {
        return self();
    }

}
