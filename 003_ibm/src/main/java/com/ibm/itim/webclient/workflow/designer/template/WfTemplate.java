package com.ibm.itim.webclient.workflow.designer.template;

import com.ibm.itim.workflow.definition.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Parts shared by the workflows the console generates. The manual activities (approvals and
 * requests for information) take their subject as input parameters in a fixed order, as the
 * request manager reads them: 0 the entity (the account), 1 its service (for an account) or its
 * parent container, 2 its owner.
 */
public class WfTemplate {

    /** Relevant data of the entity the workflow is about (an account). */
    public static final String ENTITY = "Entity";

    /** Relevant data of the account's service. */
    public static final String SERVICE = "Service";

    /** Relevant data of the parent container of an entity that is not an account. */
    public static final String PARENT = "Parent";

    /** Relevant data of the entity's owner. */
    public static final String OWNER = "Owner";

    /**
     * Compared ignoring case below, so "account" also selects the Service parameter.
     */
    public static final String ACCOUNT_CATEGORY = "Account";

    /**
     * Returns the input parameters of an approval or RFI activity.
     *
     * @param category the category of the entity, e.g. Account
     * @param entityType the type of the entity parameter: the entity's object class, or
     *            "entity" for any
     * @param withOwner whether the owner is passed too
     */
    public static List generateInputParamsForApprovalAndRFI(String category, String entityType, boolean withOwner) {
        // 3 is the most parameters added: entity, service or parent, and owner.
        List parameters = new ArrayList(3);
        parameters.add(new Parameter(ENTITY, entityType, true, ENTITY));
        // Any other category gets the Parent container at index 1, so the owner stays at index 2
        // either way.
        if (ACCOUNT_CATEGORY.equalsIgnoreCase(category)) {
            parameters.add(new Parameter(SERVICE, "Service", true, SERVICE));
        } else {
            parameters.add(new Parameter(PARENT, "Container", true, PARENT));
        }
        // Without the owner the list holds two parameters.
        if (withOwner) {
            parameters.add(new Parameter(OWNER, "Person", true, OWNER));
        }
        return parameters;
    }
}
