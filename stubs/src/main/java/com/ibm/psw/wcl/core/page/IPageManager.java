// Stand-in for the page manager of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.page;

import com.ibm.psw.wcl.core.AContext;

/**
 * Keeps the pages (or components standing as pages) of a session, with the scope of objects that
 * belongs to each, so triggers can find them.
 */
public interface IPageManager {

    void registerPage(AContext context, Object page, Object pageScope);

    void deregisterPage(AContext context, Object page, boolean destroy);

    /** The page registered under this id, or null. */
    Object getPage(String id);

    /** The scope registered with the page, or null. */
    Object getPageScope(Object page);
}
