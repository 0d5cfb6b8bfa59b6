/*
 * Treats a person as a manager. Subordinates are found by searching for persons whose manager
 * attribute refers to this person's DN, using a search instance built by the factory from the
 * inherited session.
 */
package com.ibm.itim.ui.impl;

import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Manager;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;

import javax.servlet.http.HttpSession;

public class ManagerImpl extends PersonImpl implements Manager {
    private static final String ATTRIBUTE_MANAGER = "manager";
    
    public ManagerImpl(HttpSession session, Person person) {
        super(session, person);
    }
    
    public List getSubordinates() throws ITIMUIException {
        AbstractITIMManagerFactory factory = AbstractITIMManagerFactory.getFactory();
        Search search = factory.getSearchInstance(session_);
        return search.searchPersonsByAttribute(getDN(), ATTRIBUTE_MANAGER, false);
    }

}
