package com.ibm.erma.jndi;

import com.ibm.erma.ERMAWrapper;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

/**
 * The RacfERMASearch class is used by {@link ERMAContext}
 * for accessing RACF recon data.  It allows you to enumerate over an 
 * erma pdu,  returning a result each time nextElement is
 * called.<p>
 * 
 * The following output is from a pdu dump (ermaDump utility).
 * The entries are sorted as follows (assuming four root groups AA BB CC DD):
 * <PRE>
 * entry type entry name
 *  0: GROUP  SYS1
 *  1: GROUP  AA
 *  2: GROUP  BB
 *  3: GROUP  CC
 *  4: GROUP  DD
 *  5: USER   USER2             #first USER ID entry, attributes for debug
 * </PRE>
 */
class RacfERMASearch extends ERMASearch {
    private static final String RACF_OWNER = "OWNER";
    private static final String RACF_GROUP_SUBGROUPS = "GROUP_SUBGROUP_NAME";
    /** prefix used for RACF CONNECT group information */
    private static final String CONNECT_GROUP_ATTR_PREFIX = "CONNECT_";
    /** optional ADS name for RACF tree, requires "CONNECT_" prefix */
    private static final String CONNECT_GROUP_ATTR_NAME = CONNECT_GROUP_ATTR_PREFIX + "ENTRY";
    /** 
     * Set enableDetailedLogging trace option to true to trace detailed processing data.
     * (option is cached to avoid a logger.isEnabled call in this function).
     */
    private boolean bDetailedLogging = false;
    /** list of comma separated root group names (if any) */
    private String managedRoots = null;
    /** if true, only manage users that are owned by a group */
    private boolean bOwnerManaged = false;
    /* ---- class variables used if "one branch" processing requested ---- */
    /* GROUP entries are read first; USER entries may require a second pass */
    private boolean bExtraPassRequired = false;
    private int entryEndIndex, startPass2Index, endPass2Index;
    /* map of group names for "one-branch" processing */
    /** starting PDU index of group entries */
    private int groupEntryStartIndex = 0, groupEntryEndIndex = 0;
    /** map of group name to indexes and counters for unique branch processing */
    private Map groupNamesMap = null;
    /** list of currently processed root group names, null if none specified (all groups reported) */
    private Vector rootNames = null;
    /** array of user counts for each root group */
    private int [] rootGroupUserCounts = null;
    /** maximum group level for each root group */
    private int [] rootGroupMaxDepth = null;
    /** group number being processed to calling traverseGroup method */
    private int currentRootGroupIndex;
    /** set to true to dump group data to file racfGroups.txt during group location code */
    private boolean bDumpGroups = false;
    /** true if currently processing an unmanaged parent branch */
    private boolean bUnmanagedBranch = false;
    /** name of file to dump group data to */
    private String dumpFilename = "racfGroups.txt";
    /** file dump PrintWriter object */
    private PrintWriter dumpOut = null;
    /** group counters */
    private int nManagedGroups = 0;
    private int nManagedUsers  = 0;
    private int nUnmanagedUsers = 0;
    private int nGroupLevel = 0;

    /**
     * Create a new RACF search result object.  
     * @param wrapper The Erma wrapper.
     * @param pduHdl The pdu handle.
     * @param bDetailedLog true to trace detailed processing data.
     * @param base The search base.
     * @param roots Comma separated list of managed root groups, or null.
     * @param bOwnerMgd true if only users owned by a managed group are managed.
     */
    public RacfERMASearch(ERMAWrapper wrapper, long pduHdl, boolean bDetailedLog,
            String base, String roots, boolean bOwnerMgd) {
        super(wrapper, pduHdl);
        // set global options
        if (ermaPdu == 0) {
            return;
        }
        bDetailedLogging = bDetailedLog;
        managedRoots = roots;                // get list of root groups
        bOwnerManaged = bOwnerMgd;
        // if no group list, return whole PDU
        if (managedRoots == null || managedRoots.trim().length() == 0) {
            // start normal processing from beginning of array, return
            // everything in the pdu
            entryEndIndex = ERMAWrapper.pduNumEntries(ermaPdu) - 1;
            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                    "RacfERMASearch", 
                    "no managed roots defined, returning whole group list");
        } else {
            /*
             * set up unique branch processing:
             * 1) Determine if USER or GROUP entries start the PDU
             * 2) Locate the range of pdu indexes containing GROUP entries
             * 3) Create a map group names to the PDU index
             * 4) Locate each managed root group and all of the sub-groups under it
             *    (using recursion)
             * 5) When calling {@link RacfERMASearch.nextElement} only groups,
             *    sub-groups and managed user entries are returned 
             */
            if (bDumpGroups) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this,
                    "RacfERMASearch", "dumping group data to file " + dumpFilename);
                try {
                    dumpOut = new PrintWriter(
                        new BufferedWriter(new FileWriter(dumpFilename)));
                } catch (IOException ioe) {
                    Logger.getInstance().logText(Level.DEBUG_MIN, this,
                            "RacfERMASearch", 
                            "open racfGroups.txt for output failed");
                }
            }
            locatePduUserGroupRanges();
            locateManagedGroups();
        }
    }

    /**
     * Determine the range of user and group indexes
     * Sets class variables with location of User
     * and Group entries.
     */
    private void locatePduUserGroupRanges() {
        long start = System.currentTimeMillis();
        int numEntries = ERMAWrapper.pduNumEntries(ermaPdu);
        /* locate either the USER or GROUP entries at the beginning (front)
         * of the PDU entry array
         */
        long ermaEntry;
        // This check decides pass order. If the entry at entryIndex cannot be read or is not a
        // GROUP, the USER entries are assumed to come first, and a second pass over them is set
        // up.
        if (numEntries > entryIndex
                && ((ermaEntry = ERMAWrapper.pduGetEntry(ermaPdu,entryIndex)) == 0
                    || !"GROUP".equals(ERMAWrapper.entryGetType(ermaEntry)))) {
            /*
             * use a binary search to locate the first GROUP entry (first USER
             * entry will precede it)
             */
            int low = entryIndex + 1;
            int high = numEntries - 1;
            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                    "locatePduUserGroupRanges",
                    "locating start of pdu GROUP entries, search range=" + 
                    low + ":" + high);
            // Binary search for the first GROUP index in [low, high]; it relies on every USER
            // entry sorting before every GROUP entry. The loop ends with low == high, the first
            // GROUP index. If no GROUP is found, low ends at numEntries-1. If a pduGetEntry fails,
            // the loop exits early and low is left at whatever bound it had reached.
            while (low < high) {
                // Written as low + (high-low)/2 so the sum cannot overflow int. For example, low=1
                // and high=10 give pivot=5.
                int pivot = low + (high - low)/ 2; // get pivot element
                if ((ermaEntry = ERMAWrapper.pduGetEntry(ermaPdu, pivot)) == 0) {
                    Logger.getInstance().logText(Level.DEBUG_MIN, this,
                            "locatePduUserGroupRanges",
                            "error getting PDU entry " + pivot);
                    break;
                }
                if ("GROUP".equals(ERMAWrapper.entryGetType(ermaEntry))) {
                    high = pivot;
                } else {
                    low = pivot + 1;
                }
                Logger.getInstance().logText(Level.DEBUG_MAX, this,
                        "locatePduUserGroupRanges",
                        "[" + pivot + "] type " 
                        + ERMAWrapper.entryGetType(ermaEntry)
                        + ", new search range = " + low + ":" + high);
            }
            /* ---- all group entries start at index low ---- */
            groupEntryStartIndex = low;  // save start index of groups
            groupEntryEndIndex = numEntries - 1;
            // Pass 2 rereads the USER entries in front of the groups. It starts at the original
            // entryIndex, and the group map is complete by the time it runs.
            startPass2Index = entryIndex;  // index of first entry in PDU ...
            endPass2Index = groupEntryStartIndex - 1;  // thru last USER entry

            /* set up for a minimum two pass pdu read */
            entryIndex = groupEntryStartIndex;   // read from start of groups
            entryEndIndex = groupEntryEndIndex;  // to end of group list
            bExtraPassRequired = true;
        } else {
            /* ---- GROUP data is first in the PDU ---- */
            Logger.getInstance().logText(Level.DEBUG_MID, this, 
                    "locatePduUserGroupRanges",
                    "index " + entryIndex + " type=GROUP, no reorder required");
            /* use a binary search to locate the first USER entry (last GROUP
             * entry will precede it)
             */
            int low = entryIndex + 1;
            int high = numEntries - 1;
            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                    "locatePduUserGroupRanges",
                    "locating start of pdu USER entries, search range=" +
                    low + ":" + high);
            // Same binary search, but for the first USER after the leading GROUP block. Finding no
            // USER leaves low at numEntries-1, so that last entry falls outside the group range.
            while (low < high) {
                int pivot = low + (high - low)/ 2; // get pivot element
                if ((ermaEntry = ERMAWrapper.pduGetEntry(ermaPdu, pivot)) == 0) {
                    Logger.getInstance().logText(Level.DEBUG_MIN, this,
                            "locatePduUserGroupRanges",
                            "error getting PDU entry " + pivot);
                    break;
                }
                if ("USER".equals(ERMAWrapper.entryGetType(ermaEntry))) {
                    high = pivot;
                } else {
                    low = pivot + 1;
                }
                Logger.getInstance().logText(Level.DEBUG_MAX, this,
                        "locatePduUserGroupRanges", " " +
                        "[" + pivot + "] type " + ERMAWrapper.entryGetType(ermaEntry)
                        + ", new search range = " + low + ":" + high);
            }
            /* ---- all entries from entryIndex to low-1 are GROUPs ---- */
            /* ---- all entries from low to numEntries-1 are USERs ---- */
            groupEntryStartIndex = entryIndex;  // first entry is a GROUP
            // With GROUP at 0..4 and USER from 5 onward, low is 5 and groupEntryEndIndex is 4,
            // which matches the class example.
            groupEntryEndIndex = low - 1;       // last group idx is just before the users
            entryEndIndex = numEntries - 1;
            startPass2Index = low;
            endPass2Index = numEntries - 1;
            // one read of file will be required:
            bExtraPassRequired = false;
        }
        long end = System.currentTimeMillis();
        Logger.getInstance().logText(Level.DEBUG_MAX, this,
                "locatePduUserGroupRanges",
                "pdu numEntries = " + numEntries + "; GROUP entries = index "
                + groupEntryStartIndex + ":" + groupEntryEndIndex
                + "; USER entries = " + startPass2Index + ":" + endPass2Index);
        Logger.getInstance().logText(Level.DEBUG_MAX, this,
                "locatePduUserGroupRanges",
                "time (ms): locate user/group ranges = " + (end - start));
    }

    /**
     * Parse a comma separated string into a vector of strings.
     * @param group A group of comma separated strings.
     * @return a vector of strings.
     */
    private Vector parseCommaList(String group) {
        Vector vec = new Vector(30);
        // Adjacent commas and a trailing comma each add an empty string, since indexOf finds the
        // next comma at once. Spaces are not trimmed. "AA,,BB" yields "AA", "", "BB".
        for (int start = 0, end; start < group.length(); start = end + 1) {
            end = group.indexOf(',', start);
            if (end == -1) {
                end = group.length();
            }
            vec.add(group.substring(start, end));
        }
        return vec;
    }

    /**
     * Create a map that can be searched whenever a managed group name
     * is reference. All group names are stored in the table along with
     * their index to the group.
     */
    private void locateManagedGroups() {
        // A group range of a single entry (start == end) also skips the map build. In that case
        // groupNamesMap and rootNames stay null, and nextElement returns every entry.
        if (groupEntryStartIndex >= groupEntryEndIndex 
            || managedRoots == null || managedRoots.length() == 0) {
            return;  // no group list
        }
        // ---- initial setup ----
        rootNames = parseCommaList(managedRoots);
        if (rootNames.size() == 0) {
            rootNames = null;
            return;
        }
        /* rootNames contains one or more group names, possibly
         * containing '%' vars that must be converted before use
         */
        for (int i = 0; i < rootNames.size(); ++i) {
            StringBuffer group = new StringBuffer((String)rootNames.get(i));
            for (int j = 0; j < group.length(); ++j) {
                if (group.charAt(j) == '%') {
                    // The replacement is the same length, so index j stays valid. "A%B" becomes
                    // "A$B".
                    group.replace(j, j+1, "$"); // replace % with RACF $
                }
            }
            rootNames.set(i, group.toString());
        }
        long start = System.currentTimeMillis();
        // Sized at count/0.75 so the map holds every group without rehashing at the default load
        // factor. 300 groups give a capacity of 400.
        groupNamesMap = new HashMap((int)((groupEntryEndIndex - groupEntryStartIndex + 1) / 0.75));
        for (int i = groupEntryStartIndex; i <= groupEntryEndIndex; ++i) {
            long ermaEntry;
            if ((ermaEntry = ERMAWrapper.pduGetEntry(ermaPdu, i)) != 0) {
                if ("GROUP".equals(ERMAWrapper.entryGetType(ermaEntry))) {
                    String groupname = ERMAWrapper.entryGetName(ermaEntry);
                    groupNamesMap.put(groupname, 
                            new GroupInfo(groupname,  i - groupEntryStartIndex));
                } else {
                    /*
                     * not a group entry: log it and leave it out of the map
                     */
                    Logger.getInstance().logText(Level.DEBUG_MIN, this,
                            "locateManagedGroups",
                            "Group range=" + groupEntryStartIndex + ':' + groupEntryEndIndex
                            + ", but entry " + i + " type \"" 
                            + ERMAWrapper.entryGetType(ermaEntry)
                            + "\" != GROUP");
                }
            } else {
                Logger.getInstance().logText(Level.DEBUG_MIN, this,
                        "locateManagedGroups",
                        "building map: error getting PDU entry " + i);
            }
        }
        long mapEnd = System.currentTimeMillis();
        /* If a root group is not found in the map (doesn't exist in RACF)
         * then it will be ignored.  If it is found, its managed subgroups
         * are located.
         */
        /* ---- traverse tree with configurable top level group(s) ---- */
        rootGroupUserCounts = new int[rootNames.size()];
        rootGroupMaxDepth = new int[rootNames.size()];
        // currentRootGroupIndex is a field, not a local, because traverseGroups stamps it onto
        // every GroupInfo it visits during recursion. The user counts in nextElement are filed
        // under that index.
        for (currentRootGroupIndex = 0; 
               currentRootGroupIndex < rootNames.size(); 
                            ++currentRootGroupIndex) {
            String rootGroup = (String)rootNames.get(currentRootGroupIndex);
            if (bDetailedLogging) {
                Logger.getInstance().logText(Level.DEBUG_MAX, this,
                    "locateManagedGroups",
                    "searching group tree for root group " + rootGroup);
            }
            int groupTotal = nManagedGroups;
            // The depth is reset for each root, so levels are counted from 0 at that root.
            nGroupLevel = 0;
            traverseGroups(null, rootGroup);
            Logger.getInstance().logText(Level.DEBUG_MID, this,
                "locateManagedGroups",
                "number of managed groups for root group \"" + rootGroup + "\" = "
                 + (nManagedGroups - groupTotal));
        }
        Logger.getInstance().logText(Level.DEBUG_MAX, this,
            "locateManagedGroups",
            "number of managed groups = " + nManagedGroups
            + ", unmanaged = "
            + ((groupEntryEndIndex - groupEntryStartIndex + 1) - nManagedGroups));
        long traverseEnd = System.currentTimeMillis();
        Logger.getInstance().logText(Level.DEBUG_MAX, this,
                "locateManagedGroups",
                "time (ms): create map = " + (mapEnd - start) + 
                ", traverseGroups = " + (traverseEnd - mapEnd));
    }

    /**
     * Recursively traverse the RACF group tree looking for
     * managed groups and users.  GroupInfo objects stored
     * in the hash table are modified to indicate sub-group
     * status.  This method tries to report any managed branch
     * that can be attached to an unmanaged section of the RACF
     * tree via logger message.
     * This function handles the "owner == parent" managed group
     * determination method.  If an "owner != parent" is detected,
     * that branch
     * will not be managed.
     * <PRE>
     * GROUP  SYS1          
     * CONNECT_ENTRY    ...
     *   GROUP_SUBGROUP_NAME EPS   # pervasive group
     *   GROUP_SUBGROUP_NAME VMRACF
     * GROUP  EPS           
     * OWNER USER2           #not a group so owner != parent, NOT managed
     * CONNECT_ENTRY    ...
     *   GROUP_SUBGROUP_NAME EPSDEPT
     * GROUP  EPSDEPT       
     * OWNER EPS             #owner == parent so managed group
     * CONNECT_ENTRY    ...
     *   GROUP_SUBGROUP_NAME USER2   #will be owned by itself, managed
     * GROUP  VMRACF        
     * OWNER VMRACF          #owner == parent, shouldn't really be included (no subgroups)
     * </PRE>
     * @param parent the Groupname of the parent group, or null if a root group
     * @param groupName the current group to process (managed groups will have
     *   a RACF subgroups attribute containing a list of the current subgroups)
     */
    private void traverseGroups( String parent, String groupName ) 
    {
        GroupInfo groupInfo = (GroupInfo)groupNamesMap.get(groupName);
        if (groupInfo == null) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this,
                    "traverseGroups",
                    "failed to find groupname \"" + groupName
                    + "\" in map, parent group = \"" + parent + "\"");
            return;
        }
        // A group reachable from two roots ends up with the index and level of the last root that
        // traversed it.
        groupInfo.setRootGroupIndex(currentRootGroupIndex);
        groupInfo.setLevel(nGroupLevel);
        if (nGroupLevel > rootGroupMaxDepth[currentRootGroupIndex]) {
            rootGroupMaxDepth[currentRootGroupIndex] = nGroupLevel;
        }
        int groupIndex = groupInfo.getGroupIndex();
        long ermaEntry;
        if ((ermaEntry = ERMAWrapper.pduGetEntry(ermaPdu, 
                groupEntryStartIndex + groupIndex)) != 0
                && "GROUP".equals(ERMAWrapper.entryGetType(ermaEntry))) {
            // The unmanaged flag is saved here and restored after the subgroups are done. An
            // unmanaged subtree therefore does not mark its siblings unmanaged.
            boolean saveUnmanaged = bUnmanagedBranch;
            long ermaAttr;  // handle to current attribute
            String owner = null;  /* owner of the group, if any */
            if ((ermaAttr = ERMAWrapper.entryGetAttributeByName(ermaEntry, 
                    RACF_OWNER)) != 0) {
                owner = ERMAWrapper.attributeValue(ermaAttr);
            }
            groupInfo.setOwner(owner);
            groupInfo.setParent(parent);
            if (bDetailedLogging) {
                Logger.getInstance().logText(Level.DEBUG_MAX, this,
                        "traverseGroups", 
                        "level " + nGroupLevel 
                        + " group[" + groupIndex + "] name " + groupName
                        + ", parent = " + parent + ", owner = "
                        + (owner == null ? "<no OWNER attr>" : owner)
                        );
            }
            /*
             * a group is managed if it is not in an unmanaged branch and
             * it is either a root group or its owner is its parent
             */
            if (bUnmanagedBranch || (parent != null &&
                    (owner == null || !parent.equals(owner)))) {
                // parent not owner, mark not managed
                // a branch is either managed or unmanaged
                bUnmanagedBranch = true;
                if (bDetailedLogging) {
                    Logger.getInstance().logText(Level.DEBUG_MAX, this,
                            "traverseGroups", 
                            "PDU entry " + (groupEntryStartIndex + groupIndex) 
                            + " owner != parent: index=" + groupIndex
                            + ", groupname \"" + groupName
                            + "\", parent group = \"" + parent
                            + "\", owner = \"" 
                            + (owner == null ? "<no OWNER attr>" : owner)
                            + "\""
                            );
                }
            } else {
                groupInfo.setIsManaged(true);
                // group managed, test for sub-groups
                ++nManagedGroups;
            }
            /* --- check for sub-groups if included in managed branch OR if dumping --- */
            if (groupInfo.getIsManaged() || bDumpGroups) {
                long ermaAttrSub = ERMAWrapper.entryGetAttributeByName(ermaEntry, 
                        RACF_GROUP_SUBGROUPS);
                int numSubGroupValues = ermaAttrSub != 0 ?
                        ERMAWrapper.attributeNumValues(ermaAttrSub) : 0;
                if (bDetailedLogging) {
                    Logger.getInstance().logText(Level.DEBUG_MAX, this,
                        "traverseGroups", 
                        "group " + groupName + (bUnmanagedBranch ? " is NOT" : " is")
                        + " managed, # subgroups = " + numSubGroupValues);
                }

                if (numSubGroupValues != 0) {
                    for (int i = 0; i < numSubGroupValues; ++i) {
                        String subGroupName = ERMAWrapper.attributeGetValue(ermaAttrSub, i);
                        // recurse thru sub-groups
                        ++nGroupLevel;
                        traverseGroups(groupName, subGroupName);
                        --nGroupLevel;
                    }
                }
            }
            // restore unmanaged branch flag
            bUnmanagedBranch = saveUnmanaged;
        } else {
            Logger.getInstance().logText(Level.DEBUG_MIN, this,
                    "traverseGroups",
                    (ermaEntry == 0 ? "error getting" : "type != GROUP:") + " PDU entry " 
                    + (groupEntryStartIndex + groupIndex)
                    + ", groupname \"" + groupName
                    + "\", parent group = \"" + parent +"\""
                    );
        }
    }

    /**
     * Retrieves the next element in the enumeration and
     * returns it as a <code>SearchResult</code> object.
     * If this method is called when the PDU handle is 0,
     * then it returns null.  When the last entry has been read,
     * <code>endOfEnumeration</code> is set to true and the
     * enumeration is closed.  Errors accessing PDU entries are logged.
     * @return The next element as a SearchResult object.
     */
    @Override
    public Object nextElement() {
        int done = 0;
        SearchResult searchRes = null;
        if (ermaPdu == 0) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this,
                "nextElement", "erma PDU = 0");
            return null;
        }
        Attributes attrs = new BasicAttributes();

        // Loops until it finds one entry to return or runs out of entries. Skipped groups and
        // unmanaged users continue the loop, so one call may read many entries.
        while (done == 0 && entryIndex <= entryEndIndex) {
            long ermaEntry; /* erma entry, not an xml entry per se ... */
            // entryIndex is advanced before the entry is used, so later messages refer to the
            // current entry as entryIndex-1. A failed read is skipped.
            if ((ermaEntry = ERMAWrapper.pduGetEntry(ermaPdu, entryIndex++)) == 0) {
                Logger.getInstance().logText(Level.DEBUG_MIN, this,
                        "nextElement",
                        "PDU Get Entry [" + (entryIndex - 1) + "] failed");
            } else {
                String entryName = ERMAWrapper.entryGetName(ermaEntry);
                String entryType = ERMAWrapper.entryGetType(ermaEntry);
                if (entryName != null && entryType != null) {
                    // if group ...
                    if (rootNames != null && "GROUP".equals(entryType)) {
                        /* --- get group or sub-group maps, skip if not managing group --- */
                        GroupInfo info = (GroupInfo)groupNamesMap.get(entryName);
                        if (bDumpGroups) {
                            // dump group name and owner to file
                            dumpOut.print(info.getName());
                            dumpOut.print(' ');
                            dumpOut.print(info.getOwner());
                            dumpOut.print(' ');
                            dumpOut.print(info.getParent());
                            dumpOut.println();
                        }

                        // A GROUP missing from the map falls through and is returned like a
                        // managed group.
                        if (info != null && !info.getIsManaged()) {
                            /* ---- Group found but not being managed ---- */
                            if (entryIndex > entryEndIndex && bExtraPassRequired) {
                                Logger.getInstance().logText(Level.DEBUG_MAX, this,
                                        "nextElement",
                                        "end of pass 1 (next index=" + entryIndex 
                                        + "), starting pass 2 @ index = " 
                                        + startPass2Index + ", end = " + endPass2Index);
                                entryIndex = startPass2Index;
                                entryEndIndex = endPass2Index; // note last index to read for pass 2
                                bExtraPassRequired = false;  // only two passes
                            }

                            continue; // skip, get next group, don't return group to JNDI
                        }
                    } /* ---- Group managed or not found in map ---- */

                    // transform the erma attributes to jndi attributes
                    Collection connectedGroups = new Vector(20);
                    boolean bUserManaged = false;
                    int numAttributes = ERMAWrapper.entryNumAttributes(ermaEntry);
                    /*  all users are managed if no root groups were given, else
                     * must test OWNER or the connected groups
                     */
                    boolean gotOwner = false;  // used in debug logging
                    // With no root groups, every user is managed. Otherwise the OWNER or CONNECT
                    // test below has to set this flag.
                    bUserManaged = (rootNames == null);
                    for (int i = 0; i < numAttributes; ++i) {
                        long ermaAttr;
                        if ((ermaAttr = ERMAWrapper.entryGetAttribute(ermaEntry,i)) == 0) {
                            Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                    "nextElement",
                                    "erma entryGetAttribute failed, Entry [" + (entryIndex-1) + "] attribIndex " + i);
                            continue;
                        }

                        /* CONNECT_ group data is stored in XML format in one
                         * attribute value per connect group.
                         * When DATE fields are not in the proper format, subvar
                         * tags are not created.
                         *    <CONNECT_ENTRY name="gp1">
                         *       <CONNECT_REVOKE_DATE>mm/dd/yy</CONNECT_REVOKE_DATE>
                         *    </CONNECT_ENTRY>
                         *    <!-- XML Connect Group Data example -->
                         */
                        int nAttrVals = ERMAWrapper.attributeNumValues(ermaAttr);
                        String attrName = ERMAWrapper.attributeGetName(ermaAttr);
                        int nSubVarEntries = 0;
                        if (nAttrVals > 0) {
                            Attribute attr = new BasicAttribute(attrName);
                            // nSubVarEntries is always 0, so any attribute whose name starts with
                            // CONNECT_ goes to storeExpandedSubEntry. That call may consume
                            // several attributes, and it returns the last index it used so the
                            // loop can resume after it.
                            if (nSubVarEntries == 0 
                                  && attrName.startsWith(CONNECT_GROUP_ATTR_PREFIX)) {
                                //  sub-var group data stored in XML format in one attr value
                                i = storeExpandedSubEntry(attr, ermaEntry, i, connectedGroups);
                                if (attr.size() > 0) attrs.put(attr);
                            } else {
                                //  test if OWNER attr and user managed if owner managed if requested
                                if (bOwnerManaged && rootNames != null && attrName.equals(RACF_OWNER)
                                      && "USER".equals(entryType)) {
                                    gotOwner = true; // used in debug logging
                                    /* test owner group for management */
                                    String owner;
                                    if (nAttrVals > 0) {
                                        owner = ERMAWrapper.attributeGetValue(ermaAttr, 0);
                                    } else {
                                        owner = "";
                                    }
                                    GroupInfo info = (GroupInfo)groupNamesMap.get(owner);
                                    if (info == null || !info.getIsManaged()) {
                                        if (info == null) {
                                            Logger.getInstance().logText(Level.DEBUG_MID, this,
                                                  "nextElement",
                                                  "user entry " + entryName
                                                  + ", owner not found in group map: " + owner
                                                  + " (probably is a user)");
                                        }
                                        //  user not in map or owner not managed,
                                        //  don't process the remaining attributes
                                        break;
                                    }
                                    // user owner is managed, bump counter, count users, set flag for all-in caller
                                    info.incUserCount();
                                    // The user is counted against the root group recorded on the
                                    // owner group during traversal.
                                    ++rootGroupUserCounts[info.getRootGroupIndex()];
                                    bUserManaged = true;
                                }
                                // loop thru multiple erma attribute values
                                for (int j = 0; j < nAttrVals; ++j) {
                                    String value = ERMAWrapper.attributeGetValue(ermaAttr, j);
                                    // Empty values are dropped, so a JNDI attribute can have fewer
                                    // values than the erma attribute.
                                    if (value.length() != 0) {
                                        attr.add(value);
                                    }
                                    
                                    if (nSubVarEntries > 0) { 
                                        Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                            "nextElement",
                                            "entry[" + entryIndex + "], name " + entryName
                                             + ": sub-variable entries in recon data not implemented");
                                        continue;
                                    }  // end sub-var processing
                                    
                                }
                                // The attribute is still stored even if every value was empty.
                                attrs.put(attr);
                            } //  end else stand alone attribute processing
                        } else {
                            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                                    "nextElement",
                                    "ignoring attr[" + i + "] with no value, name=" + attrName);
                            continue;
                        }
                    }   /*  end  for (int i = 0; i < numAttributes; ++i) */
                    /* 
                     * update map with user count, return only managed users, not accounts
                     */
                    if (!bOwnerManaged && "USER".equals(entryType)) {
                        for (Iterator connIter = connectedGroups.iterator(); connIter.hasNext();) {
                            String groupName = (String)connIter.next();
                            GroupInfo info = (GroupInfo)groupNamesMap.get(groupName);
                            if (info != null) {
                                if (info.getIsManaged()) {
                                    // connect group is managed, count users, set flag
                                    bUserManaged = true;
                                    info.incUserCount();
                                    rootGroupUserCounts[info.getRootGroupIndex()]++;
                                }
                            } else {
                                Logger.getInstance().logText(Level.DEBUG_MIN, this,
                                        "nextElement",
                                        "user entry " + entryName
                                        + ", connect group not found in map: " + groupName);
                            }
                        }
                    }
                    // if not user managed, skip return of attributes,
                    if (!bUserManaged && "USER".equals(entryType)) {
                        ++nUnmanagedUsers;
                        if (bOwnerManaged && !gotOwner) {
                            Logger.getInstance().logText(Level.DEBUG_MIN, this, "nextElement",
                                    "no OWNER attribute found for user entry " + entryName);
                        }
                        if (bDetailedLogging) {
                            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                                    "nextElement",
                                    "Skipping Unmanaged user Name = " + entryName);
                        }
                        // Attributes collected for a skipped user are thrown away, so they do not
                        // carry into the next entry.
                        attrs = new BasicAttributes();
                        continue;
                    } else {                        
                        // return the erma entry
                        if ("USER".equals(entryType)) {
                            ++nManagedUsers;
                        }
                        searchRes = new SearchResult(entryName, null, null);

                        // put the objectclass into the attributes
                        attrs.put("objectclass", entryType);
                        searchRes.setClassName(entryType);
                        searchRes.setAttributes(attrs);
						done = 1;

                        Logger.getInstance().logText(Level.DEBUG_MAX, this,
                                "nextElement",
                                "returning SearchResult: entry[" + entryIndex 
                                  + "] Name=" + entryName + ", type=" + entryType);
                        if (bDetailedLogging) {
                            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                                    "nextElement", searchRes.toString());
                        }
                    }
                }
            }   // end else if erma entry found (valid)
            // After the last group in pass 1, the range switches to the USER entries.
            // bExtraPassRequired is cleared, so this happens once.
            if (entryIndex > entryEndIndex && bExtraPassRequired) {
                Logger.getInstance().logText(Level.DEBUG_MAX, this,
                        "nextElement",
                        "end of pass 1 (next index=" + entryIndex 
                        + "), starting pass 2 @ index = " 
                        + startPass2Index + ", end = " + endPass2Index);
                entryIndex = startPass2Index;
                entryEndIndex = endPass2Index; // note last index to read for pass 2
                bExtraPassRequired = false;  // only two passes
            }
        }  // end for each pdu entry
        // If entries < entryIndex, close
        if (entryIndex > entryEndIndex) {
            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                    "nextElement",
                    "ermaPdu = " + ermaPdu + ", entryIndex = " + entryIndex
                    + " > entryEndIndex: close results");
            if (nUnmanagedUsers > 0) {
                // write a group summary to logging
                Logger.getInstance().logText(Level.DEBUG_MID, this,
                        "nextElement",
                        "number of unmanaged (not returned) users = " 
                        + nUnmanagedUsers +
                        ", number of managed users returned = " 
                        + nManagedUsers);
                /* print user counts for each requested root group */
                for (int i = 0; i < rootNames.size(); ++i) {
                    String rootGroup = (String)rootNames.get(i);
                    Logger.getInstance().logText(Level.DEBUG_MAX, this,
                            "nextElement",
                            "number of managed users under root group " + rootGroup +
                            " = " + rootGroupUserCounts[i] );
                    Logger.getInstance().logText(Level.DEBUG_MAX, this,
                            "nextElement",
                            "maximum group tree depth for this root = " + rootGroupMaxDepth[i]);
                }
            }
            endOfEnumeration = true;
            this.close();
        }
        return searchRes;                
    } // end nextElement function

    /**
     * Closes the group dump file, if any, and frees the erma pdu.
     */
    @Override
    public void close() {
        // Closes dumpOut only when dumping was on.
        if (bDumpGroups) {
            dumpOut.close();
        }
        super.close();
    }

    /**
     * Store the CONNECT_ attributes starting at attrIndex as XML
     * group data values in attr, one value per connect group.
     * @param attr the attribute that receives the XML values
     * @param erma the erma entry handle
     * @param attrIndex index of the first CONNECT_ attribute
     * @param connectGroups receives the names of the connect groups
     * @return the index of the last CONNECT_ attribute processed,
     *     or attrIndex if the attribute could not be processed.
     */
    private int storeExpandedSubEntry(Attribute attr, long erma, int attrIndex, 
        Collection connectGroups) 
    {
        String entryName = ERMAWrapper.entryGetName(erma);
        int numAttributes = ERMAWrapper.entryNumAttributes(erma);
        /* should be CONNECT ATTR, process sub-var entries */
        long ermaAttr;  // handle to current attribute
        if ((ermaAttr = ERMAWrapper.entryGetAttribute(erma, attrIndex)) == 0) {
            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                    "storeExpandedSubEntry",
                    "erma entry " + entryName
                     + (numAttributes > 0
                         ? ", error getting attribute index " + attrIndex
                         : " attribute count = 0, entry ignored")
                     );
            return attrIndex;
        }
        StringBuffer attrNameBuff = new StringBuffer(32);
        StringBuffer g1valueBuff = new StringBuffer(256);
        // The first attribute must be CONNECT_ENTRY, and its first value names the connect group.
        // Anything else leaves the attribute to the caller.
        int nValues = getSingleValuedAttribute(ermaAttr, attrNameBuff, g1valueBuff, entryName);
        if (!CONNECT_GROUP_ATTR_NAME.equals(attrNameBuff.toString())) {
            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                    "storeExpandedSubEntry",
                    "erma entry " + entryName
                    + ", attribute[" + attrIndex + "] name \""
                    + attrNameBuff + "\", expecting "
                    + CONNECT_GROUP_ATTR_NAME + ", entry ignored");

            return attrIndex;
        } else {
            if (nValues == 0) {
                Logger.getInstance().logText(Level.DEBUG_MAX, this,
                        "storeExpandedSubEntry",
                        "entry " + entryName
                        + ", start attr[" + attrIndex + "] name \""
                        + attrNameBuff + "\" nAttrVals = 0, ignoring attribute");
                return attrIndex;
            }
        }


        /* ---- processing a CONNECT_ATTR value here ---- */
        /* loop thru and store each SubVar until a non CONNECT_* field found */
        String connGpName = g1valueBuff.toString();
        // A TreeSet orders the tags, so each group's XML lists its sub-tags sorted as strings
        // rather than in PDU order. Duplicate tags collapse into one.
        Set memberSet = new TreeSet();
        int limit = CONNECT_GROUP_ATTR_PREFIX.length();
        int k =  attrIndex + 1;
        // read attributes until next non Connect field found (break)
        for (; k < numAttributes; ++k) {
            if ((ermaAttr = ERMAWrapper.entryGetAttribute(erma, k)) != 0) {
                nValues = getSingleValuedAttribute(ermaAttr, attrNameBuff, g1valueBuff, entryName);
                String subVar = attrNameBuff.toString();
                if (!subVar.startsWith(CONNECT_GROUP_ATTR_PREFIX)) {
                    // end of the connect group data
                    break;
                }
                if (CONNECT_GROUP_ATTR_NAME.equals(subVar)) {
                /* ---- create new XML group data entry ---- */
                    /* make XML similiar in format to:
                     * <CONNECT_ENTRY name="gp1">
                     *    <CONNECT_ATTR>value1</CONNECT_ATTR>
                     *    <CONNECT_BBB>value2</CONNECT_BBB>
                     *    <CONNECT_AAA>value3</CONNECT_AAA>
                     * </CONNECT_ENTRY>
                     */
                    {
                        // Emits the group collected so far, then starts a new group named by this
                        // CONNECT_ENTRY value. memberSet has to be cleared so tags do not leak
                        // into the next group.
                        String xmlValue = groupXMLValue(
                            CONNECT_GROUP_ATTR_NAME, connGpName, 
                            memberSet);
                        attr.add(xmlValue);
                        connectGroups.add(connGpName);
                        if (bDetailedLogging) {
                            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                                    "storeExpandedSubEntry",
                                    "entry " + entryName
                                    + " attrib[" + attrIndex + ":" + (k-1) + "] name = " 
                                    + CONNECT_GROUP_ATTR_NAME + ", value = " + xmlValue);
                        }
                    }
                    connGpName = g1valueBuff.toString();
                    memberSet.clear();
                    continue;
                } else {
                    if (nValues == 0) {
                        continue;
                    }
                }

                /* ---- test for UACC value and get single group data ---- */
                String value = g1valueBuff.toString();
                if (value.equals("YES")) {
                    value = "TRUE";
                } else if (value.equals("NO")) {
                    value = "FALSE";
                }
                // Drops the CONNECT_ prefix: CONNECT_UACC becomes UACC.
                String attrName = subVar.substring(limit);
                /* ---- test if sub-var is a date attr type and change to mm/dd/yy format ---- */ 
                if (attrName.equals("UACC")) {
                    if (value.equals("CONTR")) {
                       value = "CONTROL";
                    } else if (value.equals("UPDAT")) {
                       value = "UPDATE";
                    }
                } else if (attrName.equals("RESUME_DATE") || attrName.equals("REVOKE_DATE")) {
                    /* reformat yyyymmdd if long enough, else drop the tag */
                    if (value.length() >= 8) {
                        // yyyymmdd is rewritten to mm/dd/yy. For example, 20231205 becomes
                        // 12/05/23. A shorter value drops the tag.
                        value = value.substring(4,6) + '/' +
                                     value.substring(6,8) + '/' +
                            value.substring(2,4);
                    } else {
                        attrName = null;
                    }
                    
                    if (attrName == null) {
                        Logger.getInstance().logText(Level.DEBUG_MIN, this,
                            "storeExpandedSubEntry", "entry "
                            + entryName + " attrib[" + attrIndex + "SubVar["
                            + (k - 1) + "] "
                            + " name = " + subVar + ", value = \""
                            + value
                               + "\" -- bad date format, skipping subVar"
                            );
                    }
                } else {
                    /* assume GID or SubGP name operand type: 
                     * escape the XML special characters
                     */
                    StringBuffer valueBuff = 
                              new StringBuffer(value.length() + 10);
                    // Escapes the five XML special characters so the value can sit inside a tag.
                    // For example, a<b becomes a&lt;b. Date and UACC values are not escaped.
                    for (int i = 0; i < value.length(); ++i) {
                        switch (value.charAt(i)) {
                        case '<':
                            valueBuff.append('&').append('l')
                            .append('t').append(';');
                            break;
                        case '>':
                            valueBuff.append('&').append('g')
                            .append('t').append(';');
                            break;
                        case '\'':
                            valueBuff.append('&').append('a')
                              .append('p').append('o').append('s')
                              .append(';');
                            break;
                        case '\"':
                            valueBuff.append('&').append('q')
                            .append('u').append('o').append('t')
                            .append(';');
                            break;
                        case '&':
                            valueBuff.append('&').append('a')
                            .append('m').append('p').append(';');
                            break;
                        default:
                            valueBuff.append(value.charAt(i));
                        }
                    }
                    value = valueBuff.toString();
                }
                if (attrName != null) {
                    StringBuffer tagvalue = 
                        new StringBuffer(64);
                    tagvalue.append('<').append(attrName).append('>')
                        .append(value)
                        .append("</").append(attrName).append('>');
                    memberSet.add(tagvalue.toString());
                }
            }
        }
        /* ---- create XML group data entry for the last connect group ---- */
        {
            // The last group is emitted after the loop, because no further CONNECT_ENTRY comes to
            // close it.
            String tagvalue = groupXMLValue(
                CONNECT_GROUP_ATTR_NAME, connGpName, memberSet);
            attr.add(tagvalue);
            connectGroups.add(connGpName);
            if (bDetailedLogging) {
                Logger.getInstance().logText(Level.DEBUG_MAX, this,
                        "storeExpandedSubEntry",
                        "entry " + entryName
                        + " attrib[" + attrIndex + ":" + (k-1) + "] name = " 
                        + CONNECT_GROUP_ATTR_NAME + ", value = " + tagvalue);
            }
        }
        // index of the last connect data entry
        return k - 1;
    }

    /**
     * Returns an attribute with a single value.
     * @param attr    The attribute to retrieve info from.
     * @param attName To hold the attribute name.
     * @param attValue To hold the attribute value.
     * @param entryName The name of the entry.
     * @return The number of attribute values.
     */
    private int getSingleValuedAttribute(long attr, StringBuffer attName, 
        StringBuffer attValue, String entryName) 
    {
        int nValues;
        // Both buffers are cleared first so the caller can reuse them in a loop. With no values,
        // attValue stays empty.
        attValue.setLength(0);
        attName.setLength(0);
        attName.append(ERMAWrapper.attributeGetName(attr));
        if ((nValues = ERMAWrapper.attributeNumValues(attr)) > 0) {
            attValue.append(ERMAWrapper.attributeGetValue(attr, 0));
        }

        // Extra values are read only for this log message, and only when DEBUG_MAX is on, which
        // avoids the JNI calls otherwise.
        if (nValues != 1 && Logger.getInstance().isEnabled(this, Level.DEBUG_MAX)) {
            StringBuffer buff = new StringBuffer(128);
            for (int j = 1; j < nValues; ++j) {
                buff.append(' ').append(ERMAWrapper.attributeGetValue(attr,j));
            }
            Logger.getInstance().logText(Level.DEBUG_MAX, this,
                "storeExpandedSubEntry",
                "entry " + entryName + ", attr "
                + attName.toString() + ": numAttrValues (" + nValues 
                + ") != 1, " + ((nValues == 0) 
                      ? "ignoring attribute"
                      : ("using first value " + attValue + "; ignoring"
                         + buff.toString() )
                         )
                );
        }
        return nValues;
    }

    /**
     * Create an XML string using the XML tag "tag", add a
     * value for the "tag" value called name, and finally
     * add each of the xml tagValue strings in the set subEntries.
     * The subEntries strings must be complete tags; characters
     * such as '<', '&' etc. must already be escaped.
     * Sub entries are added in the set's iteration order.
     * @param tag Name of the group XML value tag
     * @param name Value for this instance of tag
     * @param subEntries set of complete sub data values
     * @return the XML string
     */
    private String groupXMLValue(String tag, String name, Set subEntries) {
        // ---- Build XML Object ----
        StringBuffer buff = new StringBuffer(256);

        // name is inserted as is, without escaping. subEntries must already be escaped.
        buff.append('<').append(tag).append(" name=\"")
            .append(name).append("\">");
        for (Iterator i = subEntries.iterator(); i.hasNext(); ) {
            buff.append((String)i.next());
        }
        buff.append("</").append(tag).append(">");
        return buff.toString();
    }

    /**
     * Class to store information about RACF groups to managed.
     */
    private class GroupInfo {
        /* ---- data about group being managed ---- */
        /** name of the current group */
        private String groupName;
        /** owner of current group */
        private String ownerName;
        /** parent group name, used to verify the correct group tree is followed */
        private String parentName;
        /** current zero-relative index of the group entry */
        private int groupIndex;
        /** root group number for tree this group defines */
        private int rootGroupIndex = 0;
        /** number of users managed under this group */
        private int userCount = 0;
        /** group tree level for current group */
        private int groupLevel = -1;
        /** set true if group should be managed */
        private boolean isManaged = false;

        /** GroupInfo constructor */
        public GroupInfo(String group, int gpIdx) {
            groupName = group;
            groupIndex = gpIdx;
        }

        public String getName() {
            return groupName;
        }
        
        public void setIsManaged(boolean b) {
            isManaged = b;
        }
        
        public boolean getIsManaged() {
            return isManaged;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public void setRootGroupIndex(int i) {
            rootGroupIndex = i;
        }
        
        public int getRootGroupIndex() {
            return rootGroupIndex;
        }

        public void incUserCount() {
            ++userCount;
        }
        
        public int getUserCount() {
            return userCount;
        }

        public void setLevel(int level) {
            groupLevel = level;
        }
        
        public int getLevel() {
            return groupLevel;
        }

        public void setOwner(String owner) {
            ownerName = owner;
        }
        
        public String getOwner() {
            return ownerName;
        }

        public void setParent(String parent) {
            parentName = parent;
        }
        
        public String getParent() {
            return parentName;
        }
    }  // end GroupInfo class

}  // end RacfERMASearch class
