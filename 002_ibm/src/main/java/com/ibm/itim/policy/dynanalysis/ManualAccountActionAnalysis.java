/*
 * Sorts a collection of accounts for a manual restore or suspend into dependency-ordered account
 * lists and a collection of accounts that need no order. A caller runs
 * calculateOrderedRestoreActions or calculateOrderedDisallowedActions. Each sets the direction
 * flag and calls sortAndOrder, which groups the accounts by their looked-up service, asks
 * StaticUtils whether any of those services has prerequisites, and if so lets
 * PrerequisiteProcessor split the services into sequences. Results stay in the orderedAccounts and
 * unorderedAccounts fields until the next calculation replaces them, so the getters only reflect
 * the most recent calculate call. Every method reports its entry and normal return to the
 * ManualAccountActionAnalysisEntryExit aspect through AspectJ JoinPoint objects.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.I18NMessage;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * ManualAccountActionAnalysis groups accounts by their services, resolves the
 * service prerequisites and sorts the account actions into
 * 1. Ordered: sequences of accounts whose services depend on each other (orderedAccounts)
 * 2. Unordered: all other accounts (unorderedAccounts)
 */
public class ManualAccountActionAnalysis {
    /**
     * Set by each public calculate method just before sortAndOrder reads it; true makes every
     * dependency sequence be walked from its last service to its first.
     */
    private boolean m_bReverseOrder = false;
    /**
     * Null until the first calculation, then a HashSet whose elements are Vectors of Account, one
     * per sequence with more than one service. Vector equality compares contents, so two lists
     * holding the same accounts in the same order would count as one element.
     */
    private Set orderedAccounts = null;
    /**
     * Null until the first calculation, then a Vector of Account; accounts keep the order in which
     * sortAndOrder appended them.
     */
    private Collection unorderedAccounts = null;

    private static final String CLASS_NAME;
    private static final PDLogger traceLogger;
    private static final SystemLog messageLogger;

    /**
     * Returns the field itself, not a copy, so it is null if no calculate method has run yet.
     */
    public Set getOrderedAccounts() {
        // Describes this execution, with this object as both caller and target, for the aspect's
        // before advice.
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_0, this, this);
        ManualAccountActionAnalysisEntryExit.aspectOf()
                .ajc$before$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$1$cd102c33(joinpoint);
        Set result = orderedAccounts;
        // The after-returning advice runs only when the aspect's guard method returns true; the
        // return value is the same either way.
        if (ManualAccountActionAnalysisEntryExit.ajc$if_2640()) {
            ManualAccountActionAnalysisEntryExit.aspectOf()
                    .ajc$afterReturning$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$2$c29bdfb4(result,
                            ajc$tjp_0);
        }
        return result;
    }

    /**
     * Like getOrderedAccounts, this returns the live field, which is null before the first
     * calculation.
     */
    public Collection getUnorderedAccounts() {
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_1, this, this);
        ManualAccountActionAnalysisEntryExit.aspectOf()
                .ajc$before$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$1$cd102c33(joinpoint);
        Collection result = unorderedAccounts;
        if (ManualAccountActionAnalysisEntryExit.ajc$if_2640()) {
            ManualAccountActionAnalysisEntryExit.aspectOf()
                    .ajc$afterReturning$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$2$c29bdfb4(result,
                            ajc$tjp_1);
        }
        return result;
    }

    /**
     * Restore keeps each sequence in the order PrerequisiteProcessor produced it, because the
     * direction flag is cleared before sorting.
     */
    public void calculateOrderedRestoreActions(Collection accountsToRestore) throws PolicyAnalysisException {
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_2, this, this, accountsToRestore);
        ManualAccountActionAnalysisEntryExit.aspectOf()
                .ajc$before$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$1$cd102c33(joinpoint);
        m_bReverseOrder = false;
        sortAndOrder(accountsToRestore);
        if (ManualAccountActionAnalysisEntryExit.ajc$if_2649()) {
            ManualAccountActionAnalysisEntryExit.aspectOf()
                    .ajc$afterReturning$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$11$96b80ff(ajc$tjp_2);
        }
    }

    /**
     * Suspend walks each sequence in the opposite order to restore. For a sequence [S1, S2, S3],
     * suspend lists accounts of S3 first and restore lists accounts of S1 first.
     */
    public void calculateOrderedDisallowedActions(Collection accountsToSuspend) throws PolicyAnalysisException {
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_3, this, this, accountsToSuspend);
        ManualAccountActionAnalysisEntryExit.aspectOf()
                .ajc$before$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$1$cd102c33(joinpoint);
        m_bReverseOrder = true;
        sortAndOrder(accountsToSuspend);
        if (ManualAccountActionAnalysisEntryExit.ajc$if_2649()) {
            ManualAccountActionAnalysisEntryExit.aspectOf()
                    .ajc$afterReturning$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$11$96b80ff(ajc$tjp_3);
        }
    }

    /**
     * Fills orderedAccounts with one account list per multi-service dependency sequence, and
     * unorderedAccounts with the accounts of single-service sequences and of sequences whose
     * prerequisites go round in a circle, or with all accounts when no service has prerequisites.
     */
    private void sortAndOrder(Collection accountsToRestore) throws PolicyAnalysisException {
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_4, this, this, accountsToRestore);
        ManualAccountActionAnalysisEntryExit.aspectOf()
                .ajc$before$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$1$cd102c33(joinpoint);
        // Both results are replaced at the start of every call, so a null input leaves them empty,
        // not holding the previous run's accounts. If grouping throws below, they also stay empty.
        unorderedAccounts = new Vector();
        orderedAccounts = new HashSet();

        if (accountsToRestore != null) {
            // May throw PolicyAnalysisException as soon as one account's service cannot be looked
            // up, which aborts the whole analysis.
            Map servicesAndAccounts = groupAccountsByServices(accountsToRestore);
            // The processor gets a separate set, so it works on a copy of the keys and leaves the
            // map's key view alone.
            Set serviceEntities = new HashSet(servicesAndAccounts.keySet());
            boolean hasPrerequisites = false;
            try {
                // The checked model exceptions are logged at trace level and rethrown as
                // PolicyAnalysisException, with the original message as the only argument.
                hasPrerequisites = StaticUtils.hasPrerequisites(serviceEntities);
            } catch (ModelCommunicationException mce) {
                traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME, "sortAndOrder", mce);
                throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.COMMUNICATION_ERROR",
                        new Object[] { mce.getLocalizedMessage() });
            } catch (ModelIntegrityException mie) {
                traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME, "sortAndOrder", mie);
                throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.INTEGRITY_ERROR",
                        new Object[] { mie.getLocalizedMessage() });
            }

            if (hasPrerequisites) {
                PrerequisiteProcessor pp = new PrerequisiteProcessor();

                // getOrderedSequences and getStatus are read as parallel arrays, so status[i]
                // describes sequences[i].
                pp.resolve(serviceEntities);

                List sequences[] = pp.getOrderedSequences();
                if (m_bReverseOrder) // m_bReverseOrder = true for suspend, false for restore
                    sequences = reverseOrder(sequences);
                int status[] = pp.getStatus();
                for (int i = 0; i < sequences.length; i++) {
                    List orderedSequence = sequences[i];
                    {
                        List orderedAccountSequence = null;
                        // status 0: the sequence was resolved without errors
                        if (status[i] == 0) {
                            // The count is of services, not accounts. A one-service sequence with
                            // three accounts puts all three in unorderedAccounts. A two-service
                            // sequence with one account each yields an ordered Vector of two.
                            boolean needsOrder = orderedSequence.size() > 1;

                            if (needsOrder) {
                                orderedAccountSequence = new Vector(orderedSequence.size());
                            }

                            Iterator sequenceIter = orderedSequence.iterator();
                            while (sequenceIter.hasNext()) {
                                ServiceEntity serviceEntity = (ServiceEntity) sequenceIter.next();
                                // The lookup finds accounts only when the processor's
                                // ServiceEntity objects are equal, by equals and hashCode, to the
                                // keys built by groupAccountsByServices.
                                Collection accounts = (Collection) servicesAndAccounts.get(serviceEntity);
                                if (accounts == null) // no account of this service is being processed
                                {
                                    continue;
                                }
                                Iterator accountsIter = accounts.iterator();
                                while (accountsIter.hasNext()) {
                                    Account account = (Account) accountsIter.next();
                                    if (needsOrder) {
                                        // Accounts of one service stay together and keep their
                                        // input order, and services follow the sequence order. For
                                        // [S1, S2] with S1:[A1, A2] and S2:[A3], the list is [A1,
                                        // A2, A3].
                                        orderedAccountSequence.add(account);
                                    } else {
                                        unorderedAccounts.add(account);
                                    }
                                }
                            }
                            // The list is non-null exactly when needsOrder was true. It is added
                            // even if none of its services had accounts, which gives an empty
                            // element.
                            if (orderedAccountSequence != null) {
                                orderedAccounts.add(orderedAccountSequence);
                            }
                        } else {
                            // For a sequence with a non-zero status, a readable form of it and the
                            // status code are put into a localized message. The message is only
                            // written to the trace log; no exception is thrown.
                            String strSeq = PersonAndRequiredAccounts.getSequenceInfoAsString(orderedSequence,
                                    status[i]);
                            I18NMessage i18m = new I18NMessage();
                            String errMsg = i18m
                                    .getMessage("com.ibm.itim.policy.dynanalysis.CALCULATE_PREREQUISITE_ACCOUNT_ERROR",
                                            new Object[] { "ERROR_CYCLES: " + strSeq });

                            traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "sortAndOrder", errMsg);
                            // The accounts of a sequence that could not be resolved are still
                            // processed, without order.
                            Iterator errorIter = orderedSequence.iterator();
                            while (errorIter.hasNext()) {
                                // Uses the same map lookup as the resolved branch, skipping
                                // services with no accounts in this run.
                                Collection accounts = (Collection) servicesAndAccounts.get(errorIter.next());
                                if (accounts != null) {
                                    unorderedAccounts.addAll(accounts);
                                }
                            }
                        }
                    }
                }
            } else // all accounts are unordered
            {
                // Copies the caller's collection as given, keeping its order and any duplicate
                // accounts.
                unorderedAccounts.addAll(accountsToRestore);
            }
        }
        if (ManualAccountActionAnalysisEntryExit.ajc$if_2649()) {
            ManualAccountActionAnalysisEntryExit.aspectOf()
                    .ajc$afterReturning$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$11$96b80ff(ajc$tjp_4);
        }
    }

    /**
     * Builds a HashMap from each account's looked-up ServiceEntity to a Vector of its accounts in
     * input order. For accounts A1 and A2 on S1 and A3 on S2, the result is {S1:[A1, A2],
     * S2:[A3]}. Service order is not kept. The caller must not pass null, because size() is called
     * at once.
     */
    private static Map groupAccountsByServices(Collection accountsToGroup) throws PolicyAnalysisException {
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_5, null, null, accountsToGroup);
        ManualAccountActionAnalysisEntryExit.aspectOf()
                .ajc$before$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$1$cd102c33(joinpoint);
        Map servicesAccountsMapping = new HashMap(accountsToGroup.size());

        Iterator iter = accountsToGroup.iterator();
        servicesAccountsMapping = new HashMap();

        DistinguishedName serviceDN;
        Vector accounts;
        while (iter.hasNext()) {
            Account account = (Account) iter.next();
            ServiceEntity serviceEntity = null;
            serviceDN = account.getServiceDN();

            try {
                // A new ServiceSearch looks up each account, even when an earlier account named
                // the same service DN.
                serviceEntity = new ServiceSearch().lookup(serviceDN);
            } catch (ObjectNotFoundException onfe) {
                traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME, "groupAccountsByServices", onfe);
                throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.SERVICE_NOT_FOUND_ERROR",
                        new Object[] { serviceDN }, onfe);
            } catch (ModelCommunicationException mce) {
                traceLogger.exception(Level.DEBUG_MAX, CLASS_NAME, "groupAccountsByServices", mce);
                throw new PolicyAnalysisException("com.ibm.itim.policy.dynanalysis.COMMUNICATION_ERROR",
                        new Object[] { mce.getLocalizedMessage() });
            }

            // Keys are compared by ServiceEntity equality, so accounts are merged only when two
            // lookups return equal entities.
            if (servicesAccountsMapping.containsKey(serviceEntity)) {
                accounts = (Vector) servicesAccountsMapping.get(serviceEntity);
                accounts.add(account);
                servicesAccountsMapping.put(serviceEntity, accounts);
            } else {
                accounts = new Vector();
                accounts.add(account);
                servicesAccountsMapping.put(serviceEntity, accounts);
            }
        }

        Map result = servicesAccountsMapping;
        if (ManualAccountActionAnalysisEntryExit.ajc$if_2640()) {
            ManualAccountActionAnalysisEntryExit.aspectOf()
                    .ajc$afterReturning$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$2$c29bdfb4(result,
                            ajc$tjp_5);
        }
        // This is the same map that was passed to the after-returning advice above.
        return servicesAccountsMapping;
    }

    /**
     *
     * Returns sequence order in reverse.
     *
     * @param sequences the sequence order returned by the prerequisite processor.
     * @return reverse sequence order
     */
    private List[] reverseOrder(List sequences[]) {
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_6, (Object) this, (Object) this, (Object) sequences);
        ManualAccountActionAnalysisEntryExit.aspectOf()
                .ajc$before$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$1$cd102c33(joinpoint);
        // 1. List to store arranged sequence list
        List revSequences[] = new List[sequences.length];

        // Each sub-list is a sequence
        for (int i = 0; i < sequences.length; i++) {
            List orderedSequence = sequences[i];
            List revSequence = new Vector(orderedSequence.size());
            int orderedSequenceSize = orderedSequence.size();
            // Walks from the last index down to 0. For [S1, S2, S3] it adds S3, then S2, then S1.
            for (int j = orderedSequenceSize - 1; j >= 0; j--) {
                ServiceEntity service = (ServiceEntity) orderedSequence.get(j);
                revSequence.add(service);
            }
            revSequences[i] = revSequence;
        }
        List[] result = revSequences;
        if (ManualAccountActionAnalysisEntryExit.ajc$if_2640()) {
            ManualAccountActionAnalysisEntryExit.aspectOf()
                    .ajc$afterReturning$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$2$c29bdfb4(result,
                            ajc$tjp_6);
        }
        return revSequences;
    }

    /**
     * These two cache Class objects the static initializer loads by name, so each name is resolved
     * once per class load.
     */
    static Class personAndExistingAccountsClass; /* synthetic field */

    static Class personAndDisallowedAccountsClass; /* synthetic field */

    /**
     * Loads a class by its fully qualified name. A missing class becomes a NoClassDefFoundError,
     * which makes the static initializer below fail.
     */
    static Class class$(String s) /* synthetic method */
    {
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_7, null, null, s);
        Object obj = ManualAccountActionAnalysisEntryExit.aspectOf();
        ((ManualAccountActionAnalysisEntryExit) (obj))
                .ajc$before$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$1$cd102c33(joinpoint);
        Object obj1;
        try {
            // The aspect's before advice has already run, so a failed load still reports entry but
            // skips the after-returning advice.
            obj1 = Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        Object obj2 = obj1;
        if (ManualAccountActionAnalysisEntryExit
                .ajc$if_2640()) {
            obj = ManualAccountActionAnalysisEntryExit.aspectOf();
            ((ManualAccountActionAnalysisEntryExit) (obj))
                    .ajc$afterReturning$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$2$c29bdfb4(obj2,
                            ajc$tjp_7);
        }
        return ((Class) (obj1));
    }

    /* synthetic field */
    public static PDLogger ajc$interField$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$__TRC;

    /**
     * Each static join point part is created once in the static initializer and reused on every
     * call of its method, so a call only has to build the dynamic JoinPoint.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;

    private static final JoinPoint.StaticPart ajc$tjp_1;

    private static final JoinPoint.StaticPart ajc$tjp_2;

    private static final JoinPoint.StaticPart ajc$tjp_3;

    private static final JoinPoint.StaticPart ajc$tjp_4;

    private static final JoinPoint.StaticPart ajc$tjp_5;

    private static final JoinPoint.StaticPart ajc$tjp_6;

    private static final JoinPoint.StaticPart ajc$tjp_7;

    static {
        try {
            // The factory is tied to this class and file name, and every method signature below is
            // registered through it.
            Factory factory = new Factory(
                    "ManualAccountActionAnalysis.java",
                    Class.forName("com.ibm.itim.policy.dynanalysis.ManualAccountActionAnalysis"));
            ajc$tjp_0 = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                            "1",
                            "getOrderedAccounts",
                            "com.ibm.itim.policy.dynanalysis.ManualAccountActionAnalysis",
                            "",
                            "",
                            "",
                            "java.util.Set"),
                    73);
            ajc$tjp_1 = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                            "1",
                            "getUnorderedAccounts",
                            "com.ibm.itim.policy.dynanalysis.ManualAccountActionAnalysis",
                            "",
                            "",
                            "",
                            "java.util.Collection"),
                    83);
            ajc$tjp_2 = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                            "1",
                            "calculateOrderedRestoreActions",
                            "com.ibm.itim.policy.dynanalysis.ManualAccountActionAnalysis",
                            "java.util.Collection:",
                            "accountsToRestore:",
                            "com.ibm.itim.policy.dynanalysis.PolicyAnalysisException:",
                            "void"),
                    94);
            ajc$tjp_3 = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                            "1",
                            "calculateOrderedDisallowedActions",
                            "com.ibm.itim.policy.dynanalysis.ManualAccountActionAnalysis",
                            "java.util.Collection:",
                            "accountsToSuspend:",
                            "com.ibm.itim.policy.dynanalysis.PolicyAnalysisException:",
                            "void"),
                    109);
            ajc$tjp_4 = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                            "2",
                            "sortAndOrder",
                            "com.ibm.itim.policy.dynanalysis.ManualAccountActionAnalysis",
                            "java.util.Collection:",
                            "accountsToRestore:",
                            "com.ibm.itim.policy.dynanalysis.PolicyAnalysisException:",
                            "void"),
                    123);
            ajc$tjp_5 = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                            "a",
                            "groupAccountsByServices",
                            "com.ibm.itim.policy.dynanalysis.ManualAccountActionAnalysis",
                            "java.util.Collection:",
                            "accountsToGroup:",
                            "com.ibm.itim.policy.dynanalysis.PolicyAnalysisException:",
                            "java.util.Map"),
                    199);
            ajc$tjp_6 = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                            "2",
                            "reverseOrder",
                            "com.ibm.itim.policy.dynanalysis.ManualAccountActionAnalysis",
                            "[Ljava.util.List;:",
                            "sequences:",
                            "",
                            "[Ljava.util.List;"),
                    233);
            ajc$tjp_7 = factory.makeSJP(
                    "method-execution",
                    factory.makeMethodSig(
                            "8",
                            "class$",
                            "com.ibm.itim.policy.dynanalysis.ManualAccountActionAnalysis",
                            "java.lang.String:",
                            "x0:",
                            "",
                            "java.lang.Class"),
                    50);
            // Initializes the aspect's logger field on this class before the class's own loggers
            // are set.
            ManualAccountActionAnalysisEntryExit
                    .ajc$interFieldInit$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysis$__TRC();
            // The trace class tag is taken from the PersonAndExistingAccounts class name, and
            // every trace call in this class uses that string.
            CLASS_NAME = (personAndExistingAccountsClass != null ? personAndExistingAccountsClass
                    : (personAndExistingAccountsClass = class$("com.ibm.itim.policy.dynanalysis.PersonAndExistingAccounts")))
                            .getName();
            // Trace output from this class goes to the logger obtained for
            // PersonAndDisallowedAccounts.
            traceLogger = JLogUtil
                    .getTraceLogger(personAndDisallowedAccountsClass != null ? personAndDisallowedAccountsClass
                            : (personAndDisallowedAccountsClass = class$("com.ibm.itim.policy.dynanalysis.PersonAndDisallowedAccounts")));
            messageLogger = SystemLog.getInstance();
        } catch (Throwable thrown) {
            // Any failure while setting up join points or loggers propagates unchanged and makes
            // initialization of this class fail.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable from the static initializer unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown as
        // it is, even when checked. The method never returns normally, and its RuntimeException
        // return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
