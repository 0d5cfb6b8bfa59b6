package com.ibm.itim.apps.ejb.organization;

import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.List;

public class FailedActivityPager extends PagerWrapper {
    private static final String CLASS_NAME = FailedActivityPager.class.getName();
    private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

    private long processId = 0;
    FailedRequestDetailDAO dao = null;

    // ==========================================================
    // CONSTRUCTORS
    // ==========================================================

    /**
     * Constructor
     *
     * @param keyName
     *            The column to sort by
     * @param sortOrder
     *            ascending/descending
     * @param pageSize
     *            Number of elements per page
     * @param pageCount
     *            Number of page links
     * @param processId
     *            The id of the process whose failed activities are listed
     */
    public FailedActivityPager(String keyName, int sortOrder, int pageSize, int pageCount, long processId) {
        super(keyName, pageSize, pageCount);
        this.processId = processId;
        this.sortOrder = sortOrder;
        dao = new FailedRequestDetailDAO();
        // set the number of results to be retrieved
        dao.setSetSize(pageSize * pageCount);
        dao.setSortInfo(keyName, sortOrder);
    }

    @Override
    protected void setSortInfo(String sortBy, int sortOrder) {
        dao.setSortInfo(sortBy, sortOrder);
    }

    /**
     * Pass the current paging bound to the DAO.
     *
     * @param index
     *            the requested page (not used)
     */
    @Override
    protected void determineStartPoint(int index) {
        // Only the bound set by the superclass is passed on; the page index itself is ignored.
        dao.setOperation(bound);
    }

    /**
     * Returns the list of failed activities of the process as retrieved by the DAO.
     *
     * @return list A list of result objects returned by the DAO.
     */
    @Override
    public Collection getResults() throws Exception {
        Collection results = null;
        try {
            // The cast requires the DAO to return a List, since adjustList removes entries by
            // index.
            results = (List) dao.execute(processId);
        } catch (Exception e) {
            traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getResults", e);
            // Only the message is kept, so the original exception type and stack are dropped for
            // callers.
            throw new AppProcessingException(e.getMessage());
        }
        return results;
    }

    @Override
    protected void adjustList() {
        int numResults = currentResults.size();
        // We return one more entry from the query than the currentSetSize.
        // This is to know if there are more pages.
        // Remove that extra entry
        if (numResults != 0) {
            // The DAO returns one row beyond the set size to signal more pages; exactly one extra
            // means more exist, so that row is dropped before display. Any other count leaves the
            // list untouched.
            if (numResults - getSetSize() == 1) { // there are more entries
                traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "adjustList", "More pages identified. Removing last item");
                currentResults.remove(numResults - 1);
            }
        }
    }

    /**
     * Does nothing for this pager.
     */
    @Override
    public void reversePageSetBase() {
    }

    /**
     * Does nothing for this pager.
     */
    @Override
    public void reverse() {
    }
}
