package com.ibm.itim.webclient.formdesigner.applet;

/**
 * An attribute of an object profile as the formdesigner servlet lists it: its name, its data type
 * and the label of that data type.
 */
public class Attribute {

    private String name;
    private String dataType;
    private String dataTypeLabel;

    /**
     * All three are kept as given; none is checked for null.
     */
    public Attribute(String name, String dataType, String dataTypeLabel) {
        this.name = name;
        this.dataType = dataType;
        this.dataTypeLabel = dataTypeLabel;
    }

    public String getDataTypeLabel() {
        return dataTypeLabel;
    }
}
