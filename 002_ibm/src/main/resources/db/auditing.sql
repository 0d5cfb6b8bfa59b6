-- The audit trail of management events (com.ibm.itim.auditing.AuditLog): when, what kind
-- (category, action), done to which entity, by whom, the workflow process it started, and the
-- other details one "name=value" a line. Schema: DBConnectionManager.DBOWNER (system property
-- enrole.database.owner, default ITIMUSER).
CREATE TABLE ITIMUSER.AUDIT_EVENT (
    ID BIGINT GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
    EVENT_TIME TIMESTAMP NOT NULL,
    CATEGORY VARCHAR(64) NOT NULL,
    ACTION VARCHAR(64) NOT NULL,
    ENTITY_NAME VARCHAR(255),
    ENTITY_DN VARCHAR(1024),
    ENTITY_TYPE VARCHAR(255),
    INITIATOR_NAME VARCHAR(255),
    INITIATOR_DN VARCHAR(1024),
    PROCESS_ID BIGINT,
    DETAILS CLOB
);
CREATE INDEX ITIMUSER.AUDIT_EVENT_TIME ON ITIMUSER.AUDIT_EVENT (EVENT_TIME);
CREATE INDEX ITIMUSER.AUDIT_EVENT_ENTITY ON ITIMUSER.AUDIT_EVENT (ENTITY_DN);
