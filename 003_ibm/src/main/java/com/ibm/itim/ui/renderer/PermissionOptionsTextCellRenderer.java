/*
 * Turns a numeric permission code in a table cell into localized text: renderCell reads the
 * Integer, getPermissionName maps it to a label via NLSUtils, and the label both replaces the cell
 * value and is rendered as a text component whose output is returned.
 */
package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.psw.wcl.core.RenderingContext;
import com.ibm.psw.wcl.core.cell.AWCell;
import com.ibm.psw.wcl.core.cell.CellInfo;
import com.ibm.psw.wcl.core.markup.WTextComponent;
import com.ibm.psw.wcl.core.renderer.ICellRenderer;
import com.ibm.psw.wcl.core.renderer.RendererException;
import com.ibm.psw.wcl.core.renderer.output.IOutput;

import java.util.Locale;

public class PermissionOptionsTextCellRenderer implements ICellRenderer {

    public com.ibm.psw.wcl.core.renderer.output.IOutput renderCell(
            RenderingContext renderingContext, AWCell cell, CellInfo cellInfo) throws RendererException {

        Locale locale = renderingContext.getLocale();
        // get the value of the cell and find the permission name
        Integer value = (Integer)cellInfo.getValue();  
        // The cell value must be an Integer; the label is looked up in the rendering context's
        // locale.
        String text = getPermissionName(locale, value);
        
        // set that back in the celllInfo
        cellInfo.setValue(text);  
        // Once set, the CellInfo holds the label instead of the code, so anything reading it later
        // sees text.
        WTextComponent textComponent = new WTextComponent(text);
        return (textComponent.getOutput(renderingContext));
     
    }
    
    private String getPermissionName(Locale locale, Integer value) {
        String permission = null;
        switch (value) {
            case 0:
                permission = NLSUtils.getText(locale, "NONE"); //$NON-NLS-1$
                break;
            case 1:
                permission = NLSUtils.getText(locale, "GRANT"); //$NON-NLS-1$
                break;
            case 2:
                permission = NLSUtils.getText(locale, "DENY"); //$NON-NLS-1$
                break;
            // Any other code, such as 5 or -1, gets the same NONE label as 0.
            default:
                permission = NLSUtils.getText(locale, "NONE"); //$NON-NLS-1$
        }

        return permission;
    }
    

}
