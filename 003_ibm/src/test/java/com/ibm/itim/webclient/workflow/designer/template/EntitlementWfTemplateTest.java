/*
 * Fills a new workflow with the approved and rejected activities and the custom process
 * parameters, writes it to XML and parses it back, then checks the parsed copy: the rejected
 * script, both transitions to the end, and relevant data for each input parameter the approval
 * activities take.
 */
package com.ibm.itim.webclient.workflow.designer.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.workflow.definition.ActivityDefinitionScript;
import com.ibm.itim.workflow.definition.Parameter;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.definition.ProcessDefinitionParser;

import java.util.List;

import org.junit.Test;

/**
 * A generated account request workflow keeps, through its stored XML, the ends of the approvals
 * and the account, service and owner in the order the activities read them.
 */
public class EntitlementWfTemplateTest {

    @Test
    public void generatedWorkflowSurvivesItsXml() throws Exception {
        ProcessDefinition workflow = ProcessDefinition.create("EP");
        EntitlementWfTemplate.generateApprovedRejected(workflow);
        EntitlementWfTemplate.generateCustomProcessParameters(workflow);

        ProcessDefinition stored = ProcessDefinitionParser.parse(workflow.toXML());

        ActivityDefinitionScript rejected = (ActivityDefinitionScript) stored
                .getActivity(ProcessDefinition.REJECTED_ACTIVITY_ID);
        // An index above 0 both finds the quoted literal and rules out its standing at the very
        // start of the script.
        assertTrue(rejected.getScript().indexOf("\"AR\"") > 0);
        assertNotNull(stored.getTransition(ProcessDefinition.APPROVED_ACTIVITY_ID, ProcessDefinition.END_ACTIVITY_ID));
        assertNotNull(stored.getTransition(ProcessDefinition.REJECTED_ACTIVITY_ID, ProcessDefinition.END_ACTIVITY_ID));

        // The parameters are generated on their own; the loop ties each id, in order, to a
        // relevant data item of the parsed workflow.
        List in = WfTemplate.generateInputParamsForApprovalAndRFI("Account", "erPosixAccount", true);
        String[] order = { "Entity", "Service", "Owner" };
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], ((Parameter) in.get(i)).getRelevantDataId());
            assertNotNull(stored.getRelevantData(order[i]));
        }
        assertEquals("erPosixAccount", ((Parameter) in.get(0)).getType());
    }
}
