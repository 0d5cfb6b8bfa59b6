package com.ibm.itim.common.formModel.constraints;

/**
 * A rule a form value must keep. isValid checks a value against the rule's parameter; after a
 * failure, getMessageCode and getValues give the message to show.
 */
public abstract class ConstraintType {
    // kind of parameter the rule takes: "boolean", "integer" or "string"
    protected String paramType = "boolean";

    private Object parameter;
    /**
     * messageCode and values hold the last failure. A passing check leaves them as they were, so
     * read them only after isValid returned false.
     */
    private String messageCode;
    private Object[] values;

    public abstract boolean isValid(String input, String param);

    public abstract String getTypeName();

    /**
     * The number of the rule; -1 for a rule outside the standard set.
     */
    public int getTypeCode() {
        return -1;
    }

    public String getParamType() {
        return paramType;
    }

    public Object getParameter() {
        return parameter;
    }

    /**
     * The parameter is stored as given; getParameter returns it as an Object.
     */
    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public Object[] getValues() {
        return values;
    }

    protected void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    protected void setValues(Object[] values) {
        this.values = values;
    }
}
