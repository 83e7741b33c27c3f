/*
 * Picks an assignee for a task from the cognitive service's proposals, optionally narrowed and
 * weighed by a calculator registered under the task's record definition name. Proposals are sorted
 * by confidence and reduced to distinct logins. Without a calculator the first login wins. With
 * one, the logins are checked for availability and the survivors go to one of four pickers chosen
 * by the assignment type, each returning an available login or null.
 */
package com.zaldetra.arsys.rx.assignment.business.impl;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.assignment.business.AssignmentService;
import com.zaldetra.arsys.rx.assignment.business.domain.AgentAssignmentCalculator;
import com.zaldetra.arsys.rx.assignment.business.domain.AssignmentType;
import com.zaldetra.arsys.rx.foundation.domain.Person;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.action.domain.TrainingDataSetDescriptorNameIdConverter;
import com.zaldetra.arsys.rx.services.cognitive.CognitiveService;
import com.zaldetra.arsys.rx.services.cognitive.domain.ClassifiedClass;
import com.zaldetra.arsys.rx.services.common.Service;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

/**
 * Suggests the agent for a task. The cognitive service proposes agents from the task's text, in
 * order of confidence; when an agent assignment calculator is registered for the record
 * definition (its policy), the proposals that are available agents are weighed by the requested
 * assignment type, otherwise the most confident proposal is taken.
 */
public class AssignmentServiceImpl implements AssignmentService, Service {

    /**
     * Keyed by the name given at registration. suggestAssignee looks calculators up by record
     * definition name, so a calculator is used only when registered under that name. The
     * concurrent map lets registrations and lookups run on different threads.
     */
    private final Map<String, AgentAssignmentCalculator> calculatorsByPolicy = new ConcurrentHashMap<String, AgentAssignmentCalculator>();

    private CognitiveService cognitiveService;

    @Override
    public void registerAgentAssignmentCalculator(String policyName, AgentAssignmentCalculator calculator) {
        // ConcurrentHashMap rejects null keys and values, so both are checked here with a clearer
        // message. A second registration under the same name replaces the first.
        if (policyName == null || calculator == null) {
            throw new RxException("Both the policy name and the calculator are required.");
        }
        calculatorsByPolicy.put(policyName, calculator);
    }

    @Override
    public boolean isAgentAssignmentCalculatorRegistered(String policyName) {
        // The null guard is needed because containsKey on a ConcurrentHashMap throws
        // NullPointerException for a null key.
        return policyName != null && calculatorsByPolicy.containsKey(policyName);
    }

    /**
     * @return the login id of the suggested agent, or null when no agent can be suggested
     */
    @Override
    @Action
    public String suggestAssignee(@ActionParameter(name = "recordDefinitionName") @NotBlank String recordDefinitionName,
                                  @ActionParameter(name = "assigneeTrainingDataSetName", persistenceConverter = TrainingDataSetDescriptorNameIdConverter.class) @NotBlank String assigneeTrainingDataSetNameOrId,
                                  @ActionParameter(name = "textForAssigneeSuggestion") @NotBlank String text,
                                  @ActionParameter(name = "taskRequiredResolveDate") Date taskRequiredResolveDate,
                                  @ActionParameter(name = "taskEffort") Integer taskEffort,
                                  @ActionParameter(name = "taskPriority") Integer taskPriority,
                                  @ActionParameter(name = "assignmentType") @NotNull AssignmentType assignmentType) {
        List<ClassifiedClass> proposals = getCognitiveService().suggestCategories(assigneeTrainingDataSetNameOrId, text, null);
        if (proposals == null || proposals.isEmpty()) {
            return null;
        }
        // Sorts a copy, leaving the list the cognitive service returned unchanged.
        proposals = new ArrayList<ClassifiedClass>(proposals);
        // Highest confidence comes first, with a missing confidence counted as 0. List.sort is
        // stable, so equal confidences keep the service's order.
        proposals.sort((a, b) -> Double.compare(confidence(b), confidence(a)));
        // Keeps the sorted order and drops repeated logins at their later, lower entries:
        // proposals bob 0.4, ann 0.9, bob 0.7 give ann, bob.
        Set<String> proposedLogins = new LinkedHashSet<String>();
        for (ClassifiedClass proposal : proposals) {
            if (proposal.getClassName() != null) {
                proposedLogins.add(proposal.getClassName());
            }
        }
        if (proposedLogins.isEmpty()) {
            return null;
        }

        AgentAssignmentCalculator calculator = calculatorsByPolicy.get(recordDefinitionName);
        // Without a calculator there is no availability check, and the most confident proposal is
        // returned as is.
        if (calculator == null) {
            return proposedLogins.iterator().next();
        }

        // The calculator works on Person objects that carry only the login id.
        List<Person> proposedAgents = new ArrayList<Person>();
        for (String login : proposedLogins) {
            Person agent = new Person();
            agent.setLoginId(login);
            proposedAgents.add(agent);
        }
        Set<String> availableLogins = new LinkedHashSet<String>();
        for (Person available : calculator.checkAgentsAvailability(proposedAgents)) {
            availableLogins.add(available.getLoginId());
        }
        // Filters the proposals instead of using the calculator's list, so the survivors stay in
        // confidence order and ties in the pickers favour the more confident agent.
        List<Person> agents = new ArrayList<Person>();
        for (Person agent : proposedAgents) {
            if (availableLogins.contains(agent.getLoginId())) {
                agents.add(agent);
            }
        }
        if (agents.isEmpty()) {
            return null;
        }

        switch (assignmentType) {
            case ROUND_ROBIN:
                return pickLeastRecentlyAssigned(agents, calculator.getAgentsLastAssignTime(agents));
            case LOAD_BALANCED_BY_NUMBER:
                return pickFewestTasks(agents, calculator.getAgentNumberOfAssignedTasks(agents));
            case LOAD_BALANCED_BY_CAPACITY:
                return pickMostFreeCapacity(agents, calculator, taskRequiredResolveDate, taskEffort, taskPriority);
            case SKILL_LEVEL:
            default:
                List<Person> ranked = calculator.rankAgentsBySkillLevel(agents);
                // A null or empty ranking falls back to the most confident available agent.
                return ranked == null || ranked.isEmpty() ? agents.get(0).getLoginId() : ranked.get(0).getLoginId();
        }
    }

    /**
     * An agent never assigned comes first; ties keep the proposal order.
     */
    private String pickLeastRecentlyAssigned(List<Person> agents, Map<String, Date> lastAssignTimes) {
        String chosen = null;
        Date chosenTime = null;
        // Example: ann last assigned at 10:00 and bob at 09:00 gives bob. An agent with no time,
        // or any agent when the map is null, is returned at once without looking further.
        for (Person agent : agents) {
            Date time = lastAssignTimes == null ? null : lastAssignTimes.get(agent.getLoginId());
            if (time == null) {
                return agent.getLoginId();
            }
            if (chosen == null || time.before(chosenTime)) {
                chosen = agent.getLoginId();
                chosenTime = time;
            }
        }
        return chosen;
    }

    private String pickFewestTasks(List<Person> agents, Map<String, Integer> taskCounts) {
        String chosen = null;
        int fewest = Integer.MAX_VALUE;
        for (Person agent : agents) {
            Integer count = taskCounts == null ? null : taskCounts.get(agent.getLoginId());
            // A missing count is taken as no tasks, and the strict comparison keeps the earlier
            // agent on a tie: ann 3, bob none, cy 0 gives bob.
            int tasks = count == null ? 0 : count;
            if (tasks < fewest) {
                fewest = tasks;
                chosen = agent.getLoginId();
            }
        }
        return chosen;
    }

    /**
     * Free capacity is the agent's capacity less the effort of the tasks already assigned (of the
     * task's priority, when one is given). With a resolve date and an effort given, an agent whose
     * work hours until that date cannot hold the effort is passed over.
     */
    private String pickMostFreeCapacity(List<Person> agents, AgentAssignmentCalculator calculator, Date deadline,
                                        Integer taskEffort, Integer taskPriority) {
        Map<String, Float> capacities = calculator.getAgentCapacity(agents);
        Map<String, Map<Integer, Float>> efforts = calculator.getEffortsByPriorityAndByAgents(agents);
        // Work hours are fetched only when a deadline is given, and the fit check below also needs
        // an effort.
        Map<String, Float> hours = deadline == null ? null : calculator.getAvailableWorkHours(agents, deadline);
        String chosen = null;
        float mostFree = -Float.MAX_VALUE;
        for (Person agent : agents) {
            String login = agent.getLoginId();
            if (hours != null && taskEffort != null) {
                Float available = hours.get(login);
                // An agent without hours, or with fewer hours than the effort, is skipped. If
                // every agent is skipped, the result is null.
                if (available == null || available < taskEffort) {
                    continue;
                }
            }
            float capacity = capacities == null || capacities.get(login) == null ? 0f : capacities.get(login);
            float load = 0f;
            Map<Integer, Float> effortByPriority = efforts == null ? null : efforts.get(login);
            if (effortByPriority != null) {
                for (Map.Entry<Integer, Float> effort : effortByPriority.entrySet()) {
                    // With a priority, only that priority's effort counts; without one, all of it
                    // counts. Example: capacity 40 with efforts 10 at priority 1 and 5 at priority
                    // 2 leaves 35 free for priority 2 and 25 with no priority.
                    if (effort.getValue() != null && (taskPriority == null || taskPriority.equals(effort.getKey()))) {
                        load += effort.getValue();
                    }
                }
            }
            float free = capacity - load;
            // The chosen check lets the first fitting agent win even with negative free capacity;
            // later agents must beat it strictly.
            if (chosen == null || free > mostFree) {
                chosen = login;
                mostFree = free;
            }
        }
        return chosen;
    }

    private static double confidence(ClassifiedClass proposal) {
        // A missing confidence counts as 0, so such proposals sort below any with a positive
        // confidence.
        return proposal.getConfidence() == null ? 0d : proposal.getConfidence();
    }

    public void setCognitiveService(CognitiveService cognitiveService) {
        this.cognitiveService = cognitiveService;
    }

    private CognitiveService getCognitiveService() {
        // Resolves through the locator only while no service has been set.
        if (cognitiveService == null) {
            cognitiveService = ServiceLocator.getCognitiveService();
        }
        return cognitiveService;
    }
}
