/*
 * Table model for per-attribute read and write permissions, with four columns: the hidden
 * attribute name, its display name, and the read and write values as Integers. setPermissions
 * builds rows from an AccessControl and works out a select-all status for each permission column
 * through the superclass's determineSelectAllStatus. getPermissions turns whatever the rows hold
 * at that moment back into AttributePermission objects. The two status getters reflect the data
 * only after setPermissions has run.
 */
package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.AccessControl;
import com.ibm.itim.ui.api.AttributePermission;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DetailedPermissionsTableModel extends PermissionsTableModel {
    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials " + "(C) COPYRIGHT Acme Corp. 2005 " + "The source code for this program is not published or otherwise divested of its trade secrets, "
            + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Both static fields are set when the class loads, by passing this class's own name to
     * loadClass.
     */
    private static final Logger LOGGER = Logger.getLogger(loadClass("com.ibm.itim.ui.viewmodel.security.DetailedPermissionsTableModel").getPackage().getName());

    private static final String CLASSNAME = loadClass("com.ibm.itim.ui.viewmodel.security.DetailedPermissionsTableModel").getName();
    
    /**
     * Positions of the read and write values in each row. getPermissions reads the cells at these
     * indexes, so they must match the order in which setPermissions adds values to a row.
     */
    public static final int READ_COLUMN_INDEX = 2;
    public static final int WRITE_COLUMN_INDEX = 3;
    
    /**
     * Keeps this initial value until setPermissions replaces it.
     */
    private int readSelectAllStatus = 2;
    private int writeSelectAllStatus = 2;
    
    public DetailedPermissionsTableModel(Locale locale) {        
        Vector<String> detailedPermissionsColumnNames = new Vector<String>();
        detailedPermissionsColumnNames.add(""); // first column is the invisible name 
        detailedPermissionsColumnNames.add(NLSUtils.getText(locale, "ATTRIBUTE"));
        detailedPermissionsColumnNames.add(NLSUtils.getText(locale, "UMASK_READ"));
        detailedPermissionsColumnNames.add(NLSUtils.getText(locale, "UMASK_WRITE"));
        setColumnIdentifiers(detailedPermissionsColumnNames);
    }

    /**
     * Sets the detailed permissions in view model
     * 
     * @param acisToShow the access control whose attribute permissions are shown
     * 
     * @throws ITIMUIException
     */
    public void setPermissions(AccessControl acisToShow) throws ITIMUIException {
        Collection attributePermissions = acisToShow.getAttributePermissions(); 
        // -1 marks that no row has been seen yet, so the first row always counts as matching.
        int currentReadPermission = -1;
        int currentWritePermission = -1;
        boolean allReadPermissionValuesSame = true;
        boolean allWritePermissionValuesSame = true;

        Vector<Vector<Object>> permissionTableData = new Vector<Vector<Object>>(attributePermissions.size());
        for(Iterator aciToShowItr = attributePermissions.iterator(); aciToShowItr.hasNext();){
            AttributePermission attribPermission = (AttributePermission) aciToShowItr.next();
    
            Vector<Object> pwRow = new Vector<Object>(4);
            // Column 0 contains attribute name which is not visible
            String invisibleAttributeName =  attribPermission.getName();
            pwRow.add(invisibleAttributeName);
            // Column 1 contains NLS Attribute Name
            String nlsAttributeName = attribPermission.getDisplayName();
            pwRow.add(nlsAttributeName);
            
            int readPermission = attribPermission.getReadPermission();
            // Example with read values 1, 1, 2: row one sees -1 and stays true, row two matches 1,
            // and row three compares 1 with 2, so the flag turns false. The trailing && keeps it
            // false for all later rows.
            allReadPermissionValuesSame = ((currentReadPermission == readPermission) || 
                                           (currentReadPermission == -1))
                                          && allReadPermissionValuesSame;
            int writePermission = attribPermission.getWritePermission();
            allWritePermissionValuesSame = ((currentWritePermission == writePermission) ||
                                            (currentWritePermission == -1))
                                           && allWritePermissionValuesSame;
            // Updated only after both comparisons, because each comparison needs the previous
            // row's value.
            currentReadPermission = readPermission;
            currentWritePermission = writePermission;
            
            pwRow.add(new Integer(readPermission));
            pwRow.add(new Integer(writePermission));
            LOGGER.logp(Level.FINEST, CLASSNAME, "setPermissions", "Detailed permission:{0}", pwRow);
            permissionTableData.add(pwRow);
        }
        
        // After the loop the current values hold the last row's permissions. With an empty
        // collection both flags stay true and -1 is passed.
        readSelectAllStatus = super.determineSelectAllStatus(allReadPermissionValuesSame, currentReadPermission);
        writeSelectAllStatus = super.determineSelectAllStatus(allWritePermissionValuesSame, currentWritePermission);        
        
        // add the permissions to the existing data vector
        Vector<Vector> existingDataVectors = getDataVector();
        // Rows already in the model are kept, so each call adds its rows after any existing ones.
        existingDataVectors.addAll(permissionTableData);
    }
    
    /**
     * Grabs the permissions from the model and returns them in a Collection of 
     * AttributePermission objects.
     * 
     * @return a Collection of AttributePermission objects
     */
    public Collection getPermissions()
    {
        Collection permissions = new LinkedList();
        Vector<Vector> permissionRows = getDataVector();
        
        // Each row must hold a String in column 0 and Integers in the read and write columns, or
        // the casts below throw ClassCastException.
        for (Iterator permissionRowIterator = permissionRows.iterator(); permissionRowIterator.hasNext();)
        {
            Vector permissionRow = (Vector) permissionRowIterator.next();
            LOGGER.logp(Level.FINEST, CLASSNAME, "getPermissions", "Processing permission row:", permissionRow);
            Integer readPermissionValue = (Integer) permissionRow.get(READ_COLUMN_INDEX);
            Integer writePermissionValue = (Integer) permissionRow.get(WRITE_COLUMN_INDEX);
            
            // Column 0 holds the value from getName, not the display name, so each rebuilt
            // permission carries the same name it was read with.
            String attributeName = (String) permissionRow.get(0);
            
            AttributePermission singlePermission = new AttributePermission(attributeName,
                                                                           readPermissionValue.intValue(),
                                                                           writePermissionValue.intValue());
            permissions.add(singlePermission); 
        }

        return permissions;
    }
    
    /**
     * @return the read selectAllStatus
     */
    public int getReadSelectAllStatus() {
        return readSelectAllStatus;
    }

    /**
     * @return the write selectAllStatus
     */
    public int getWriteSelectAllStatus() {
        return writeSelectAllStatus;
    }
    
    /**
     * Loads the named class, reporting a missing class as a NoClassDefFoundError.
     * 
     * @param _sClassName fully qualified name of the class to load
     * @return the loaded class
     */
    static Class loadClass(String _sClassName) {
        Class returnVal = null;
        try {
            // The name passed in is this class itself, so the lookup returns the class that is
            // already being loaded.
            returnVal = Class.forName(_sClassName);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
        return returnVal;
    }
}
