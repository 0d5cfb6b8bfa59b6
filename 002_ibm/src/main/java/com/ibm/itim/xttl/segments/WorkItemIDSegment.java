package com.ibm.itim.xttl.segments;

import com.ibm.itim.xttl.exception.TemplateExecuteException;
import com.ibm.itim.xttl.exception.TemplateParseException;
import com.ibm.itim.xttl.util.XhtmlUtil;

import java.util.Map;

public class WorkItemIDSegment implements TemplateSegment {

    /**
     * Strips the package from the class name, so this is the simple name "WorkItemIDSegment";
     * equals, hashCode and toString all rely on it.
     */
    private static final String TYPE =
        WorkItemIDSegment.class.getName().substring(WorkItemIDSegment.class.getName().lastIndexOf('.') + 1);

    public static final String NAME = "AssignmentID";

    /**
     * Default Constructor
     */
    public WorkItemIDSegment() {

    }

    /**
     * executes template segment and writes the workitem id to out.
     *
     * @param out
     *            output buffer
     * @param environment
     *            data environment
     * @throws TemplateExecuteException
     */
    public void execute(StringBuffer out, Map environment, boolean deferredLocale) throws TemplateExecuteException {
        Long id = getWorkItemId(environment);

        // only positive ids are written
        if (id != null && id.longValue() > 0) {
            // Zero and negative ids give no output and no error, unlike a missing id, which
            // throws.
            out.append(id);
        }
    }

    /**
     * Get work item id from environment.
     *
     * @param environment data environment
     * @return Work item Id
     * @throws TemplateExecuteException
     */
    protected Long getWorkItemId(Map environment) throws TemplateExecuteException {
        // The cast throws ClassCastException if "workitem.id" holds anything other than a Long,
        // such as an Integer or a String.
        Long id = (Long) environment.get("workitem.id");

        if (id != null) {
            return id;
        } else {
            // A missing id is an error and not an empty result, so execute never gets a null id
            // from this method.
            throw new TemplateExecuteException("com.ibm.itim.xttl.REQUIRED_ENVIRONMENT_VARIABLE_NOT_FOUND",
                new Object[] { environment });
        }
    }

    /**
     * Returns a string representation of this.
     */
    public String toString() {
        return getType();
    }

    /**
     * The hash comes only from the type name, so all instances hash the same, which matches equals
     * treating all instances as equal.
     */
    public int hashCode() {
        int hash = 17;
        hash = hash * 37 + getType().hashCode();
        return hash;
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        // A subclass instance can be equal to a base instance, because the comparison uses only
        // getType and not getClass.
        if (that instanceof WorkItemIDSegment) {
            WorkItemIDSegment thatSegment = (WorkItemIDSegment) that;
            return getType().equals(thatSegment.getType());
        }
        return false;
    }

    /**
     * Gets the name of this as seen by the user.
     *
     * @return name
     */
    public String getName() {
        return NAME;
    }

    public String getType() {
        return TYPE;
    }

    public boolean isLocaleDependent() {
        return false;
    }

    /**
     * Perform additional validations if specified in a derived class. For example. Validate if the segment has the
     * first argument in valid format.
     *
     * Validation will be skipped for the compiled (loaded) templates.
     *
     */
    public void validate() throws TemplateParseException {
        // nothing to do.
    }

    /**
     * Returns an XML representation of this segment
     *
     */
    public String toXML() {
        // Writes the user-visible NAME "AssignmentID", not the class-based TYPE.
        return XhtmlUtil.createInlineElement(NAME).toString();
    }

}
