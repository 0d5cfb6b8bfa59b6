/*
 * Applies the outcome of an asynchronous request to the local directory once the remote resource
 * reports that it has finished. processAsynchronusResponse looks up the service. For an
 * asynchronous record whose status is successful or warning, it dispatches on the record's
 * operation: it creates, modifies, removes, suspends or restores the local account, or stores a
 * new password. The password attribute is written locally only when the service provider
 * information carries the local flag, and it is hashed instead of kept encrypted for system-user
 * entities. The request's connection point, when present, is completed with the final status in
 * every outcome.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.AttributeChangeIterator;
import com.ibm.itim.common.AttributeChangeOperation;
import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelCreationException;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ServiceProfile;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountFactory;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUser;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserFactory;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.ServiceProviderInformation;
import com.ibm.itim.util.EncryptionManager;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.passwordrules.standard.PasswordHistoryItem;

import java.util.Iterator;

/* package */class AsynchronousCommunicationsProcessor {
    /**
     * One trace logger shared by all instances, set once in the static block below.
     */
    private static final PDLogger traceLogger;
    static {
        traceLogger = JLogUtil.getTraceLogger(AsynchronousCommunicationsProcessor.class);

    }

    /**
     * Precondition: rr.getData() must match the operation. ADD needs AttributeValues, MODIFY needs
     * AttributeChanges, and RESTORE and CHANGE_PASSWORD need an encrypted byte[], which may be
     * null. A mismatch raises a ClassCastException that none of the catch blocks handle, so the
     * caller gets it directly, while the finally block still completes the connection point with
     * the remote status.
     */
    void processAsynchronusResponse(
        DistinguishedName resourceDN,
        RequestRecord rr,
        RequestStatus result)
        throws RemoteServicesException {

        ServiceEntity serviceEntity = null;

        try {
            final RequestRecord.Operation operation = rr.getOperation();

            traceLogger.text(
                Level.DEBUG_MID,
                this,
                "processAsynchronusResponse",
                "Request Record: " + rr + ", Request Status: " + result);

            final ServiceSearch search = new ServiceSearch();
            // The service entity is resolved once and passed to each helper, which reads its
            // profile and its provider information from it.
            serviceEntity = search.lookup(resourceDN);

            // only completed requests (status 1 or 3) are applied locally
            if (rr.getType().equals(RequestRecord.Type.ASYNCHRONOUS_REQUEST)
                && (result.getStatus() == RequestStatus.SUCCESSFUL || result.getStatus() == RequestStatus.WARNING)) {

                // For ADD, the record's target is the owning person's DN, not an account DN,
                // because no account exists locally yet.
                if (operation.equals(RequestRecord.Operation.ADD)) {
                    addAccountLocalAttributes(
                        serviceEntity,
                        rr.getTarget(),
                        (AttributeValues) rr.getData());
                }
                else if (operation.equals(RequestRecord.Operation.MODIFY)) {
                    final AccountSearch accountSearch = new AccountSearch();
                    final AccountEntity accountEntity = accountSearch.lookup(rr.getTarget());

                    modifyAccount(serviceEntity, accountEntity, (AttributeChanges) rr.getData());
                }
                else if (operation.equals(RequestRecord.Operation.DELETE)) {
                    final AccountSearch accountSearch = new AccountSearch();
                    final AccountEntity accountEntity = accountSearch.lookup(rr.getTarget());

                    // A failed removal surfaces as ModelRemoveException and is converted below.
                    accountEntity.remove();
                }
                else if (operation.equals(RequestRecord.Operation.SUSPEND)) {
                    final AccountSearch accountSearch = new AccountSearch();
                    final AccountEntity accountEntity = accountSearch.lookup(rr.getTarget());
                    final Account account = (Account) accountEntity.getDirectoryObject();
                    account.suspend();
                    // suspend() only changes the in-memory account, and the update call writes it
                    // back to the directory.
                    accountEntity.update(account);
                }
                else if (operation.equals(RequestRecord.Operation.RESTORE)) {
                    final AccountSearch accountSearch = new AccountSearch();
                    final AccountEntity accountEntity = accountSearch.lookup(rr.getTarget());
                    final Account account = (Account) accountEntity.getDirectoryObject();
                    // When a password is present, changePasswordOnAccount performs the entity
                    // update itself. When there is none, the restored account is written in the
                    // else branch.
                    account.restore();
                    // a restore may come without a password
                    byte[] encryptedPassword = (byte[]) rr.getData();
                    if (encryptedPassword != null) {
                        changePasswordOnAccount(serviceEntity, accountEntity, encryptedPassword);
                    }
                    else {
                        accountEntity.update(account);
                    }
                }
                else if (operation.equals(RequestRecord.Operation.CHANGE_PASSWORD)) {
                    // A null password makes this a local no-op with no log entry, and the
                    // connection point still receives the remote status.
                    byte[] encryptedPassword = (byte[]) rr.getData();
                    if (encryptedPassword != null) {
                        final AccountSearch accountSearch = new AccountSearch();
                        final AccountEntity accountEntity = accountSearch.lookup(rr.getTarget());

                        changePasswordOnAccount(serviceEntity, accountEntity, encryptedPassword);
                    }
                }
                else {
                    // Unknown operations are only logged, and nothing is written locally.
                    traceLogger.text(
                        Level.DEBUG_MIN,
                        this,
                        "processAsynchronusResponse",
                        "request record operation " + operation + " is unknown");
                }
            }
            else {
                // This branch is reached both for non-asynchronous record types and for
                // asynchronous records whose status is neither successful nor warning, and in both
                // cases nothing is written locally.
                traceLogger.text(
                    Level.DEBUG_MIN,
                    this,
                    "processAsynchronusResponse",
                    "request record type " + rr.getType() + " is unknown");
            }
        }
        catch (final ModelCommunicationException e) {
            // Reassigning result matters because the finally block reads it: the connection point
            // sees UNSUCCESSFUL with the exception text in place of the remote status, while the
            // caller receives the wrapped RemoteServicesException. The other catch blocks follow
            // the same pattern.
            result = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
            throw new RemoteServicesException(e.getMessage(), e);
        }
        catch (final ModelCreationException e) {
            result = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
            throw new RemoteServicesException(e.getMessage(), e);
        }
        catch (final ObjectNotFoundException e) {
            result = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
            throw new RemoteServicesException(e.getMessage(), e);
        }
        catch (ModelRemoveException e) {
            result = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
            throw new RemoteServicesException(e.getMessage(), e);
        }
        finally {
            // The finally block runs on success, on each caught exception, and on any uncaught
            // runtime exception, in which case the original result is passed on. A null connection
            // point means there is no party to notify.
            final ConnectionPoint cp = rr.getConnectionPoint();
            if (cp != null) {
                cp.complete(result);
            }
        }
    }

    /**
     * Creates the local record for a newly provisioned account owned by the person at personDN. A
     * service for which isEnrole() is true gets a system user under the person's tenant. Any other
     * service gets an Account built from the service profile's account profile name and linked to
     * both the person and the service. Exceptions propagate to processAsynchronusResponse, which
     * converts them.
     */
    private void addAccountLocalAttributes(
        ServiceEntity serviceEntity,
        DistinguishedName personDN,
        AttributeValues attributes)
        throws ModelCommunicationException,
        ObjectNotFoundException,
        ModelCreationException {
        traceLogger.text(
            Level.DEBUG_MAX,
            this,
            "addAccountLocalAttributes",
            "personDN: " + personDN);

        final Service service = (Service) serviceEntity.getDirectoryObject();

        final PersonSearch personSearch = new PersonSearch();
        PersonEntity personEntity = personSearch.lookup(personDN);
        final Person person = (Person) personEntity.getDirectoryObject();
        // The tenant DN is used only in the system-user branch.
        final DistinguishedName tenantDN = person.getTenantDN();

        if (service.isEnrole()) {
            final SystemUser su = new SystemUser(attributes);
            final SystemUserFactory factory = new SystemUserFactory();
            factory.create(tenantDN, person, service, su);
        }
        else {
            // The cast assumes the service's profile is a ServiceProfile, and any other profile
            // type throws ClassCastException.
            ServiceProfile serviceProfile = (ServiceProfile) serviceEntity.getProfile();
            String accountProfileName = serviceProfile.getAccountProfileName();
            traceLogger.text(
                Level.DEBUG_MAX,
                this,
                "addAccountLocalAttributes",
                "accountProfileName: " + accountProfileName);
            final Account account = new Account(accountProfileName, attributes);

            final AccountFactory accountFactory = new AccountFactory();
            accountFactory.create(personEntity, serviceEntity, account);
        }
    }

    /**
     * Stores a newly set password. The value is wrapped as an erpassword AttributeValue so that
     * the same local-write filter and conversion used by modifyAccount apply. The password is set
     * on the account only for local services, while the history is extended in every case,
     * followed by a single entity update. For example, on a service without the local flag, only
     * the password history changes.
     */
    private void changePasswordOnAccount(
        ServiceEntity serviceEntity,
        AccountEntity accountEntity,
        byte[] encryptedPassword)
        throws ModelCommunicationException,
        ObjectNotFoundException,
        RemoteServicesException {

        final Account account = (Account) accountEntity.getDirectoryObject();

        // need to create instance of AttributeValue instead of using methods
        // in Account to support local password attribute differences.
        AttributeValue av = new AttributeValue();
        av.setName("erpassword");
        av.setBytes(encryptedPassword);

        // A new loader is built on each call, so the provider information is read afresh for every
        // password change.
        ServiceProviderInformation serviceProviderInfo = readResourceInfo(serviceEntity);

        if (shouldWriteLocalAttribute(serviceProviderInfo, accountEntity, av)) {
            av = convertLocalAttribute(accountEntity, av);
            account.setPassword(av.getBytes());
        }

        // The history receives the password even when the filter above kept it off the account.
        updateHistoricalPasswords(account, encryptedPassword);

        accountEntity.update(account);
    }

    /**
     * Returns the attribute unchanged unless its name is erpassword, compared case-insensitively.
     * In that case it builds a new value named lower-case erpassword: for a SystemUserEntity the
     * bytes are decrypted and then hashed, and otherwise the encrypted bytes are kept as they are.
     * For example, ERPASSWORD on a plain account becomes erpassword with the same bytes, and the
     * input value is never modified.
     */
    private AttributeValue convertLocalAttribute(
        AccountEntity accountEntity,
        AttributeValue av) {

        if (av.getName().toLowerCase().equals("erpassword")) {
            byte[] b = av.getBytes();

            AttributeValue avPW = new AttributeValue();
            avPW.setName("erpassword");

            if (accountEntity instanceof SystemUserEntity) {
                // hash it
                // make sure we hash
                b = EncryptionManager.getInstance().decrypt(b);
                b = EncryptionManager.getInstance().hash(b);

                avPW.setBytes(b);
            }
            else {
                // leave it the same (which is to leave encryped)
                avPW.setBytes(b);
            }

            av = avPW;
        }

        return av;
    }

    /**
     * Replays each change operation onto the account in iteration order. ADD and REPLACE values
     * pass through shouldWriteLocalAttribute, but REMOVE values do not, so a password removal is
     * applied even for a non-local service. The final update persists the adds and removes.
     */
    private void modifyAccount(
        ServiceEntity serviceEntity,
        AccountEntity accountEntity,
        AttributeChanges modifications)
        throws ModelCommunicationException,
        ObjectNotFoundException,
        RemoteServicesException {
        traceLogger.text(
            Level.DEBUG_MAX,
            this,
            "modifyAccount",
            "Entry");

        final Account account = (Account) accountEntity.getDirectoryObject();

        AttributeValue av;
        ServiceProviderInformation serviceProviderInfo = readResourceInfo(serviceEntity);

        final AttributeChangeIterator acoItor = modifications.iterator();
        while (acoItor.hasNext()) {
            final AttributeChangeOperation aco = acoItor.next();

            av = null;
            // switch on the attr change action type: 1 add, 2 replace, 3 remove
            switch (aco.getModificationAction()) {
                case AttributeChangeOperation.ADD:
                    Iterator avItor = aco.getChangeData().iterator();
                    while (avItor.hasNext()) {
                        av = (AttributeValue) avItor.next();

                        if (shouldWriteLocalAttribute(serviceProviderInfo, accountEntity, av)) {
                            av = convertLocalAttribute(accountEntity, av);
                            account.addAttribute(av);
                        }
                    }
                    break;

                case AttributeChangeOperation.REMOVE:
                    avItor = aco.getChangeData().iterator();
                    while (avItor.hasNext()) {
                        av = (AttributeValue) avItor.next();
                        // Conversion is needed so that a system user's password is removed in its
                        // hashed form, matching how it was stored.
                        av = convertLocalAttribute(accountEntity, av);
                        account.removeAttribute(av);
                    }
                    break;

                case AttributeChangeOperation.REPLACE:
                    avItor = aco.getChangeData().iterator();
                    while (avItor.hasNext()) {
                        av = (AttributeValue) avItor.next();

                        if (shouldWriteLocalAttribute(serviceProviderInfo, accountEntity, av)) {
                            // REPLACE bypasses the account object held here: replaceLocalAttribute
                            // fetches the directory object and updates the entity once per value,
                            // before the final update below.
                            replaceLocalAttribute(accountEntity, av);
                        }
                    }
                    break;
                default:
                    traceLogger.text(
                        Level.DEBUG_MIN,
                        this,
                        "modifyAccount",
                        "Invalid ACO modification action: " + aco.getModificationAction());
                    break;
            }
        }
        // This runs even when the change set is empty or every value was filtered out, in which
        // case the unchanged account is written.
        accountEntity.update(account);
    }

    /**
     * Failures in loading the provider information propagate unchanged to the caller.
     */
    private ServiceProviderInformation readResourceInfo(ServiceEntity serviceEntity)
        throws RemoteServicesException,
        ModelCommunicationException,
        ObjectNotFoundException {
        ServiceProviderInfoLoader loader = new ServiceProviderInfoLoader(serviceEntity);
        return loader.getServiceProviderInfo();
    }

    /**
     * For a system-user entity, eruid goes through addAttribute. Every other attribute, and eruid
     * on other account types, goes through setAttribute. Each call performs its own entity update.
     */
    private void replaceLocalAttribute(AccountEntity accountEntity, AttributeValue av)
        throws ModelCommunicationException,
        ObjectNotFoundException {
        final Account account = (Account) accountEntity.getDirectoryObject();

        if (accountEntity instanceof SystemUserEntity
            && av.getName().equalsIgnoreCase("eruid")) {
            av = convertLocalAttribute(accountEntity, av);
            account.addAttribute(av);
        }
        else {
            av = convertLocalAttribute(accountEntity, av);
            account.setAttribute(av);
        }

        accountEntity.update(account);
    }

    /**
     * Returns true for every attribute except the password. For the password, compared
     * case-insensitively, the result follows isLocal. For example, ErPassword on a service without
     * the local flag gives false, and any other name gives true.
     */
    private boolean shouldWriteLocalAttribute(
        ServiceProviderInformation serviceProviderInfo, AccountEntity accountEntity, AttributeValue av) {
        boolean returnValue = true;

        if (av.getName().toLowerCase().equals("erpassword")) {
            // the password is only written for local services
            if (isLocal(serviceProviderInfo)) {
                returnValue = true;
            }
            else {
                returnValue = false;
            }
        }

        return returnValue;
    }

    /**
     * Adds the hashes of the password and of its reverse to the account's password history.
     */
    private void updateHistoricalPasswords(Account account, byte[] encryptedPassword)
        throws ModelCommunicationException,
        ObjectNotFoundException {

        // The encrypted password is decrypted because the history holds hashes of the plaintext,
        // not ciphertext.
        final byte[] unencryptedPassword = EncryptionManager.getInstance().decrypt(encryptedPassword);

        // Reverse the unencrypted password before hashing the two
        // passwords
        byte[] reversedPassword = new byte[unencryptedPassword.length];

        // For the bytes a, b, c (length 3), i=0 copies index 2, i=1 copies index 1 and i=2 copies
        // index 0, giving c, b, a. A zero-length password gives a zero-length reversed array.
        for (int i = 0; i < unencryptedPassword.length; i++) {
            reversedPassword[i] = unencryptedPassword[unencryptedPassword.length - i - 1];
        }

        // Hash unencrypted password and its reverse
        final byte[] hashedPassword = EncryptionManager.getInstance().hash(unencryptedPassword);
        // Both hashes come from the same EncryptionManager instance, so the two history entries
        // are comparable with later hashes made the same way.
        final byte[] reveresedHashedPassword = EncryptionManager.getInstance().hash(reversedPassword);

        // Update historical password
        account.addHistoricalPassword(new PasswordHistoryItem(hashedPassword, reveresedHashedPassword));
    }

    /**
     * A service counts as local when the property is present at all, and its value is never
     * inspected.
     */
    private boolean isLocal(ServiceProviderInformation serviceProviderInfo) {
        boolean returnValue = serviceProviderInfo.getProperties().getProperty(
            "com.ibm.itim.remoteservices.ResourceProperties.IS_LOCAL") != null;
        return returnValue;
    }

}
