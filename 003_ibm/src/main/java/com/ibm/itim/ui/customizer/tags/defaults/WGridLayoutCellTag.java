package com.ibm.itim.ui.customizer.tags.defaults;

/**
 * Grid cell tag that defaults to "bottomleading" alignment.
 */
public class WGridLayoutCellTag extends com.ibm.psw.wcl.tags.core.layout.cell.WGridLayoutCellTag {

    private static final String copyright = "Northwind Confidential - OCO Source Materials " +
            "(C) COPYRIGHT Northwind Ltd. 2005 The source code for this program is not published or " +
            "otherwise divested of its trade secrets, irrespective of what has been deposited with " +
            "the U.S. Copyright Office.";

    /**
     * Construct a cell tag with the alignment pre-set.
     */
    public WGridLayoutCellTag(){
        super();
        
        // Set in the constructor so an align attribute on the page still overrides it.
        setAlign("bottomleading");
    }
    
    /**
     * Sets the id of the wcontainer being saved.
     * @param objectScopeId - the object scoped id to save this WContainer under
     */
    public void setObjectScopeId(String objectScopeId) {
        // to make sure it will be placed in session scopre,
        // based on the id attribute
        this.setId(objectScopeId);
        // The id must be set first, so the stored cell uses the same key as the id attribute.
        super.setObjectScopeId(objectScopeId);
    }
    
}
