package com.ibm.itim.webclient.workflow.designer.template;

import com.ibm.itim.workflow.definition.ActivityDefinition;
import com.ibm.itim.workflow.definition.ActivityDefinitionScript;
import com.ibm.itim.workflow.definition.InvalidDefinitionFormat;
import com.ibm.itim.workflow.definition.Parameter;
import com.ibm.itim.workflow.definition.ProcessDefinition;
import com.ibm.itim.workflow.definition.RelevantDataDefinition;
import com.ibm.itim.workflow.definition.Transition;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The fixed parts of an account request (entitlement) workflow the console generates: the
 * account, its service and its owner as process parameters, and the two ends of the approvals.
 * The generated approvals go on to RETURN_APPROVED when all approve and to RETURN_REJECTED at
 * the first rejection; each end sets the process result (the approval codes AA and AR) and
 * goes to END.
 */
public class EntitlementWfTemplate {

    /** Process result of an approved request. */
    public static final String APPROVED = "AA";

    /** Process result of a rejected request. */
    public static final String REJECTED = "AR";

    /**
     * Adds the RETURN_APPROVED and RETURN_REJECTED activities and their transitions to END.
     */
    public static void generateApprovedRejected(ProcessDefinition workflow) {
        // The ids come from ProcessDefinition, so the approvals' transitions to RETURN_APPROVED
        // and RETURN_REJECTED find these activities.
        addEnd(workflow, ProcessDefinition.APPROVED_ACTIVITY_ID, "Approved", APPROVED);
        addEnd(workflow, ProcessDefinition.REJECTED_ACTIVITY_ID, "Rejected", REJECTED);
    }

    /**
     * Adds the relevant data of the request (the account, its subject; its service; its owner, for
     * whom it is requested) and the process's input parameters that fill them, in the order the
     * activities take them.
     */
    public static void generateCustomProcessParameters(ProcessDefinition workflow) {
        // Each relevant data item has an input parameter of the same name below. The account is
        // marked Subject and the owner Requestee; the service has neither.
        workflow.addRelevantData(new RelevantDataDefinition(WfTemplate.ENTITY, WfTemplate.ENTITY,
                "The account of the request", "Account", null, "Subject", null, null));
        workflow.addRelevantData(new RelevantDataDefinition(WfTemplate.SERVICE, WfTemplate.SERVICE,
                "The service of the account", "Service", null, null, null, null));
        workflow.addRelevantData(new RelevantDataDefinition(WfTemplate.OWNER, WfTemplate.OWNER,
                "The owner of the account", "Person", null, "Requestee", null, null));
        // Added in the order entity, service, owner, which is the 0, 1, 2 order WfTemplate
        // describes.
        workflow.addInputParameter(new Parameter(WfTemplate.ENTITY, "Account", true, WfTemplate.ENTITY));
        workflow.addInputParameter(new Parameter(WfTemplate.SERVICE, "Service", true, WfTemplate.SERVICE));
        workflow.addInputParameter(new Parameter(WfTemplate.OWNER, "Person", true, WfTemplate.OWNER));
    }

    /** A script activity that sets the process result, followed by END. */
    private static void addEnd(ProcessDefinition workflow, String id, String name, String result) {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            // A DocumentBuilder that cannot be configured leaves no activity to build, so
            // generation stops unchecked.
            throw new IllegalStateException(e.getMessage());
        }
        // The activity is built as XML with ACTIVITYID and NAME attributes, then handed to
        // ActivityDefinitionScript together with its script element.
        Element activity = doc.createElement(ActivityDefinition.ELEMENT);
        activity.setAttribute("ACTIVITYID", id);
        activity.setAttribute("NAME", name);
        Element implementationType = doc.createElement(ActivityDefinition.IMPLEMENTATION_TYPE);
        Element script = doc.createElement(ActivityDefinitionScript.IMPLEMENTATION);
        // For APPROVED this yields process.setResult("AA");. Only the two class constants reach
        // this method, so the result is never escaped. CDATA keeps the quotes as written.
        script.appendChild(doc.createCDATASection("process.setResult(\"" + result + "\");"));
        implementationType.appendChild(script);
        activity.appendChild(implementationType);
        try {
            workflow.addActivity(new ActivityDefinitionScript(activity, script, workflow));
        } catch (InvalidDefinitionFormat e) {
            // A definition this method built itself is rejected only by a coding error, so it is
            // rethrown unchecked.
            throw new IllegalStateException(e.getMessage());
        }
        // A REGULAR transition with condition "true" always moves from the end activity to END.
        Transition toEnd = Transition.create();
        toEnd.setFromActivity(id);
        toEnd.setToActivity(ProcessDefinition.END_ACTIVITY_ID);
        toEnd.setTransitionType("REGULAR");
        toEnd.setCondition("true");
        workflow.addTransition(toEnd);
    }
}
