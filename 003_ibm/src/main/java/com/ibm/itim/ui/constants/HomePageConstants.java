package com.ibm.itim.ui.constants;

/**
 * Names of application scope objects and fixed values used to build the home page. Being interface
 * fields, they are implicitly public static final.
 */
public interface HomePageConstants
{
    /** Name of application scope object that stores our tasks doable by user */
    String TASK_INFO_ARRAY = "homepage.taskInfo";

    /** Name of application scope object that stores HomePageHyperlinkListener */
    String HOMEPAGE_HYPERLINK_LISTENER = "homepage.hyperlink.listener";

    /** Name of application scope object that stores TableModel */
    String HOME_TABLE_MODEL = "home.table.model";

    /** Name of application scope object that stores Table Cell Renderer */
    String HOMEPAGE_TABLE_CELL = "home.table.cell.renderer";
    
    /** Name of application scope for homepage table */
    String HOMEPAGE_TABLE_WRAP_CELL = "home.table.cell.wrap.renderer";

    /** HomePage URL*/
    String HOMEPAGE_URL = "/jsp/common/home.jsp";

    /** HomePage title*/
    String TITLE = "Home";
    
    /** Name of application scope object to store the home page description*/
    String DESCRIPTION = "homepage.description";

}
