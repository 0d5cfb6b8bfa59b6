/*
 * Stores a grant of read and write on cn and mail and a deny of write on mail in one access right,
 * builds an AccessControlImpl over a proxied Person class with attributes cn, mail and title, and
 * loads it into a DetailedPermissionsTableModel. The rows then show the deny overriding the grant
 * on mail's write, an attribute with no right as NONE, and a blank read select-all for a column
 * mixing GRANT and NONE.
 */
package com.ibm.itim.ui.viewmodel.security;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.dataservices.model.AccessRight;
import com.ibm.itim.dataservices.model.AttributeRight;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.ui.api.AccessControlPermission;
import com.ibm.itim.ui.api.AttributePermission;
import com.ibm.itim.ui.api.ObjectClass;
import com.ibm.itim.ui.api.ProtectionCategory;
import com.ibm.itim.ui.impl.AccessControlImpl;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.junit.Test;

/** The attribute permission table of an access control read from its stored access right. */
public class PermissionTableTest {

    @Test
    public void aDenyWinsOverAGrantAndMixedColumnsShowTheBlankSelectAll() throws Exception {
        AccessRight right = new AccessRight();
        right.setName("staff");
        Permission grant = new Permission();
        grant.setAction("grant");
        grant.addAttributeRight(new AttributeRight(Arrays.asList(new String[] { "cn", "mail" }), "rw"));
        Permission deny = new Permission();
        deny.setAction("deny");
        deny.addAttributeRight(new AttributeRight(Arrays.asList(new String[] { "mail" }), "w"));
        right.getPermissions().add(grant);
        right.getPermissions().add(deny);

        AccessControlImpl aci = new AccessControlImpl(personClass(), right, null, session());
        DetailedPermissionsTableModel table = new DetailedPermissionsTableModel(Locale.ENGLISH);
        table.setPermissions(aci);

        // Each row holds the attribute name twice, then the read and the write permission as
        // Integers, as row builds it.
        assertEquals(row("cn", AccessControlPermission.GRANT, AccessControlPermission.GRANT), table.getDataVector().get(0));
        assertEquals(row("mail", AccessControlPermission.GRANT, AccessControlPermission.DENY), table.getDataVector().get(1));
        assertEquals(row("title", AccessControlPermission.NONE, AccessControlPermission.NONE), table.getDataVector().get(2));
        // The read column mixes GRANT for cn and mail with NONE for title, so its select-all shows
        // the blank.
        assertEquals(PermissionOptionsListModel.SELECT_ALL_BLANK_INDEX, table.getReadSelectAllStatus());
        // getPermissions gives the attribute permissions in row order: cn first, then mail with
        // its denied write.
        Iterator read = table.getPermissions().iterator();
        assertEquals("cn", ((AttributePermission) read.next()).getName());
        assertEquals(AccessControlPermission.DENY, ((AttributePermission) read.next()).getWritePermission());
    }

    private static Vector row(String attribute, int read, int write) {
        return new Vector(Arrays.asList(new Object[] { attribute, attribute, Integer.valueOf(read), Integer.valueOf(write) }));
    }

    private static ObjectClass personClass() {
        // Every method of this proxy but getOperationNames returns null; the category offers the
        // single operation search.
        final ProtectionCategory category = (ProtectionCategory) Proxy.newProxyInstance(
                ProtectionCategory.class.getClassLoader(), new Class[] { ProtectionCategory.class },
                (p, m, a) -> "getOperationNames".equals(m.getName()) ? Arrays.asList(new String[] { "search" }) : null);
        return (ObjectClass) Proxy.newProxyInstance(ObjectClass.class.getClassLoader(), new Class[] { ObjectClass.class },
                (p, m, a) -> "getAttributeNames".equals(m.getName()) ? Arrays.asList(new String[] { "cn", "mail", "title" })
                        : "getProtectionCategory".equals(m.getName()) ? category : "getName".equals(m.getName()) ? "Person" : null);
    }

    private static HttpSession session() {
        // The method name is tested first so a[0] is read only for getAttribute; a proxy gets a
        // null argument array for methods without parameters.
        return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] { HttpSession.class },
                (p, m, a) -> "getAttribute".equals(m.getName()) && "browserLocale".equals(a[0]) ? Locale.ENGLISH : null);
    }
}
