/*
 * Extends an approval activity definition with a list of RFI fields.
 */
package com.ibm.itim.ui.api;

import java.util.List;

public interface RFIActivityDefinition extends ApprovalActivityDefinition
{

    public List getRFIFields();

    public void setRFIFields(List rfiFields);

}
