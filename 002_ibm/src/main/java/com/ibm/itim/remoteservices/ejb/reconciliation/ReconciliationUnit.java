/*
 * Converts a recon unit's data into a serializable form and back, and renders its schedule as XML
 * or as readable text. The ReconUnitData constructor splits the data into an id, a duration in
 * milliseconds, a lock flag, a RecurringTimeSchedule and a single ReconciliationQuery.
 * getReconUnitData reverses this, reading only the first query. The schedule getters and setters
 * all act on the shared rts object, and toXML and toString read it back through them.
 */
package com.ibm.itim.remoteservices.ejb.reconciliation;

import com.ibm.itim.apps.recon.ReconUnitData;
import com.ibm.itim.scheduling.RecurringTimeSchedule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class holds the pieces of information in the
 * com.ibm.itim.apps.recon.ReconUnitData class in serializable form.
 */
public class ReconciliationUnit implements Serializable {
    /**
     * Holds ReconciliationQuery elements; getReconUnitData casts the first one, so other element
     * types there fail with ClassCastException.
     */
    private Vector reconQueries;
    private boolean lockService;
    private long lastReconDuration;
    private RecurringTimeSchedule rts;
    private long id = 0;
    // Stored in milliseconds; ReconUnitData holds minutes.
    private long maxDuration = 60 * 1000 * 600;

    /**
     * All schedule fields start at 0, so toString returns an empty string and toXML emits only the
     * empty Object element until setters run.
     */
    public ReconciliationUnit() {
        lastReconDuration = 0;
        reconQueries = new Vector();
        rts = new RecurringTimeSchedule(0, 0, 0, 0, 0);
    }

    public ReconciliationUnit(final ReconUnitData rud) {
        id = rud.getID();
        // Minutes become milliseconds, with 60L keeping the product in long arithmetic; for
        // example 90 minutes gives 5,400,000.
        maxDuration = rud.getMaxDuration() * 60L * 1000;
        lockService = rud.isLockService();
        lastReconDuration = rud.getLastReconDuration();
        rts = new RecurringTimeSchedule(rud.getMinute(), rud.getHour(), rud.getDayOfMonth(),
                rud.getMonth(), rud.getDayOfWeek());
        // A query is always added, even when filter, base and attributes are all blank, so
        // hasQueries is true for units built here.
        final ReconciliationQuery reconQuery = new ReconciliationQuery();
        final String reconQueryFilter = rud.getReconQueryFilter();
        // Null, empty or whitespace-only filters leave the query's filter unset; a non-blank value
        // is stored untrimmed.
        if (reconQueryFilter != null && reconQueryFilter.trim().length() > 0) {
            reconQuery.setFilter(reconQueryFilter);
        }
        final String reconQueryBase = rud.getReconQueryBase();
        if (reconQueryBase != null && reconQueryBase.trim().length() > 0) {
            reconQuery.setBase(reconQueryBase);
        }
        final ReconciliationAttributes reconciliationAttributes = new ReconciliationAttributes();
        final Collection reconAttributes = rud.getReconQueryAttributes();
        if (reconAttributes != null && !reconAttributes.isEmpty()) {
            // Each element is cast to String, so a non-String element throws ClassCastException;
            // null names are skipped.
            for (Iterator it = reconAttributes.iterator(); it.hasNext();) {
                final String attributeName = (String) it.next();
                if (attributeName != null) {
                    reconciliationAttributes.addReconciliationAttribute(attributeName);
                }
            }
        }
        reconQuery.setAttributes(reconciliationAttributes);
        reconQueries = new Vector();
        reconQueries.add(reconQuery);
    }

    public ReconUnitData getReconUnitData() {
        final ReconUnitData rud = new ReconUnitData();
        rud.setID(id);
        rud.setLastReconDuration(lastReconDuration);
        // Integer division truncates: 5,400,000 ms gives 90 minutes, but 90,000 ms gives 1, not
        // 1.5.
        rud.setMaxDuration(maxDuration / (1000 * 60));
        rud.setLockService(lockService);
        rud.setMinute(rts.getMinute());
        rud.setHour(rts.getHour());
        rud.setMonth(rts.getMonth());
        rud.setDayOfMonth(rts.getDayOfMonth());
        // Day of week is copied only when day of month is 0, so a unit with both set loses its day
        // of week on this round trip.
        if (rts.getDayOfMonth() == 0) {
            rud.setDayOfWeek(rts.getDayOfWeek());
        }
        // Only the first query is carried over; any further queries in the Vector are dropped.
        if (reconQueries != null && !reconQueries.isEmpty()) {
            final Iterator queryItor = reconQueries.iterator();
            final ReconciliationQuery reconQuery = (ReconciliationQuery) queryItor.next();
            rud.setReconQueryFilter(reconQuery.getFilter());
            rud.setReconQueryBase(reconQuery.getBase());
            final Collection attributes = new ArrayList();
            // The attribute map's values become the attribute list, in whatever order that map
            // iterates them.
            attributes.addAll(reconQuery.getAttributes().values());
            rud.setReconQueryAttributes(attributes);
        }
        return rud;
    }

    /**
     * Returns the live Vector, so callers' changes alter this unit's queries.
     */
    public Collection getReconQueries() {
        return reconQueries;
    }

    public void setReconQueries(final Collection reconQueries) {
        // Copies into a new Vector; a null argument throws NullPointerException, which keeps
        // hasQueries from failing on null.
        this.reconQueries = new Vector(reconQueries);
    }

    public boolean isLockService() {
        return lockService;
    }

    public void setLockService(final boolean lockService) {
        this.lockService = lockService;
    }

    public long getLastReconDuration() {
        return lastReconDuration;
    }

    public void setLastReconDuration(final long lastReconDuration) {
        this.lastReconDuration = lastReconDuration;
    }

    /**
     * These schedule accessors all delegate to rts, so each value lives only in that object.
     */
    public int getMinute() {
        return rts.getMinute();
    }

    public void setMinute(final int minute) {
        rts.setMinute(minute);
    }

    public int getHour() {
        return rts.getHour();
    }

    public void setHour(final int hour) {
        rts.setHour(hour);
    }

    public int getMonth() {
        return rts.getMonth();
    }

    public void setMonth(final int month) {
        rts.setMonth(month);
    }

    public int getDayOfWeek() {
        return rts.getDayOfWeek();
    }

    public void setDayOfWeek(final int dayOfWeek) {
        rts.setDayOfWeek(dayOfWeek);
    }

    public int getDayOfMonth() {
        return rts.getDayOfMonth();
    }

    public void setDayOfMonth(final int dayOfMonth) {
        rts.setDayOfMonth(dayOfMonth);
    }

    public void setID(final long id) {
        this.id = id;
    }

    public long getID() {
        return id;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(final long maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * For month, day of month and hour, -1 emits a marker attribute with an empty Scalar, 0 emits
     * nothing, and any other value emits its number. For example month 3, day of month 0, day of
     * week 2, hour -1 and minute 30 give month 3, dayofweek 2, hourly and minute 30 attributes.
     */
    public String toXML() {
        final StringBuffer s = new StringBuffer();
        s.append("<Object name=\"\">");
        switch (getMonth()) {
        case -1:
            s.append("<Attribute name=\"reconciliation.monthly\">");
            s.append("<Scalar>");
            s.append("");
            s.append("</Scalar>");
            s.append("</Attribute>");
            break;
        case 0:
            break;
        default:
            s.append("<Attribute name=\"reconciliation.month\">");
            s.append("<Scalar>");
            s.append(getMonth());
            s.append("</Scalar>");
            s.append("</Attribute>");
            break;
        }
        switch (getDayOfMonth()) {
        case -1:
            s.append("<Attribute name=\"reconciliation.daily\">");
            s.append("<Scalar>");
            s.append("");
            s.append("</Scalar>");
            s.append("</Attribute>");
            break;
        // Day of week is consulted only when day of month is 0, and only values above 0 are
        // written.
        case 0:
            if (getDayOfWeek() > 0) {
                s.append("<Attribute name=\"reconciliation.dayofweek\">");
                s.append("<Scalar>");
                s.append(getDayOfWeek());
                s.append("</Scalar>");
                s.append("</Attribute>");
            }
            break;
        default:
            s.append("<Attribute name=\"reconciliation.dayofmonth\">");
            s.append("<Scalar>");
            s.append(getDayOfMonth());
            s.append("</Scalar>");
            s.append("</Attribute>");
            break;
        }
        switch (getHour()) {
        case -1:
            s.append("<Attribute name=\"reconciliation.hourly\">");
            s.append("<Scalar>");
            s.append("");
            s.append("</Scalar>");
            s.append("</Attribute>");
            break;
        case 0:
            break;
        default:
            s.append("<Attribute name=\"reconciliation.hour\">");
            s.append("<Scalar>");
            s.append(getHour());
            s.append("</Scalar>");
            s.append("</Attribute>");
            break;
        }
        // Minute has no -1 marker case; 0 or any negative value writes nothing.
        if (getMinute() > 0) {
            s.append("<Attribute name=\"reconciliation.minute\">");
            s.append("<Scalar>");
            s.append(getMinute());
            s.append("</Scalar>");
            s.append("</Attribute>");
        }
        s.append("</Object>");
        return s.toString();
    }

    /**
     * Uses the same rules as toXML; for example month -1, day of month 15, hour 9 and minute 0
     * give "Monthly Day of Month-15 Hour-9 " with a trailing space.
     */
    public String toString() {
        final StringBuffer s = new StringBuffer();
        switch (getMonth()) {
        case -1:
            s.append("Monthly ");
            break;
        case 0:
            break;
        default:
            s.append("Month-" + getMonth() + " ");
            break;
        }
        switch (getDayOfMonth()) {
        case -1:
            s.append("Daily ");
            break;
        case 0:
            if (getDayOfWeek() > 0) {
                s.append("Day of Week-" + getDayOfWeek() + " ");
            }
            break;
        default:
            s.append("Day of Month-" + getDayOfMonth() + " ");
            break;
        }
        switch (getHour()) {
        case -1:
            s.append("Hourly ");
            break;
        case 0:
            break;
        default:
            s.append("Hour-" + getHour() + " ");
            break;
        }
        if (getMinute() > 0) {
            s.append("Minute-" + getMinute());
        }
        return s.toString();
    }

    public boolean hasQueries() {
        // Throws NullPointerException if reconQueries is null.
        return !reconQueries.isEmpty();
    }
}
