-- Report database: which directory attributes are kept in which report tables, and where the
-- change-log synchronization (DeltaSynchronize) goes on from. The report tables themselves are
-- made per mapped entity: <table> (DN, CONTAINERDN, SUPERVISOR, <one column a single-valued
-- attribute>; a category's table also TARGETCLASS, the entry's class), and per multi-valued
-- attribute <table> (DN, <column>). Below: the tables of the people, accounts and services the
-- standard reports read, their mapping, and the standard reports.
CREATE TABLE ENTITY_COLUMN (
    ENTITY_NAME VARCHAR(255) NOT NULL,
    ATTRIBUTE_NAME VARCHAR(255) NOT NULL,
    COLUMN_NAME VARCHAR(255) NOT NULL,
    TABLE_NAME VARCHAR(255) NOT NULL,
    MULTI_VALUED CHAR(1) DEFAULT 'N' NOT NULL,
    AVAILABLE_FOR_REPORTING VARCHAR(32) DEFAULT 'new' NOT NULL,
    IMPLICITLY_MAPPED CHAR(1) DEFAULT 'N' NOT NULL,
    PRIMARY KEY (ENTITY_NAME, ATTRIBUTE_NAME)
);

CREATE TABLE DELTA_SYNC_STATE (
    NEXT_CHANGE_NUMBER INTEGER NOT NULL
);

-- the directory and these tables start together: the first synchronization reads the whole log
INSERT INTO DELTA_SYNC_STATE (NEXT_CHANGE_NUMBER) VALUES (1);

CREATE TABLE PERSON (
    DN VARCHAR(1024) NOT NULL PRIMARY KEY,
    CONTAINERDN VARCHAR(1024),
    SUPERVISOR VARCHAR(1024),
    TARGETCLASS VARCHAR(255),
    CN VARCHAR(255),
    SN VARCHAR(255),
    MAIL VARCHAR(255),
    ERPERSONSTATUS VARCHAR(255)
);

CREATE TABLE ACCOUNT (
    DN VARCHAR(1024) NOT NULL PRIMARY KEY,
    CONTAINERDN VARCHAR(1024),
    SUPERVISOR VARCHAR(1024),
    TARGETCLASS VARCHAR(255),
    ERUID VARCHAR(255),
    OWNER VARCHAR(1024),
    ERSERVICE VARCHAR(1024),
    ERACCOUNTSTATUS VARCHAR(255),
    ERLASTACCESSDATE VARCHAR(255)
);

CREATE TABLE SERVICE (
    DN VARCHAR(1024) NOT NULL PRIMARY KEY,
    CONTAINERDN VARCHAR(1024),
    SUPERVISOR VARCHAR(1024),
    TARGETCLASS VARCHAR(255),
    ERSERVICENAME VARCHAR(255),
    ERURL VARCHAR(255),
    DESCRIPTION VARCHAR(255)
);

INSERT INTO ENTITY_COLUMN (ENTITY_NAME, ATTRIBUTE_NAME, COLUMN_NAME, TABLE_NAME, MULTI_VALUED, AVAILABLE_FOR_REPORTING) VALUES
('Person', 'DN', 'DN', 'PERSON', 'N', 'available'),
('Person', 'cn', 'CN', 'PERSON', 'N', 'available'),
('Person', 'sn', 'SN', 'PERSON', 'N', 'available'),
('Person', 'mail', 'MAIL', 'PERSON', 'N', 'available'),
('Person', 'erpersonstatus', 'ERPERSONSTATUS', 'PERSON', 'N', 'available'),
('Account', 'DN', 'DN', 'ACCOUNT', 'N', 'available'),
('Account', 'eruid', 'ERUID', 'ACCOUNT', 'N', 'available'),
('Account', 'owner', 'OWNER', 'ACCOUNT', 'N', 'available'),
('Account', 'erservice', 'ERSERVICE', 'ACCOUNT', 'N', 'available'),
('Account', 'eraccountstatus', 'ERACCOUNTSTATUS', 'ACCOUNT', 'N', 'available'),
('Account', 'erlastaccessdate', 'ERLASTACCESSDATE', 'ACCOUNT', 'N', 'available'),
('Service', 'DN', 'DN', 'SERVICE', 'N', 'available'),
('Service', 'erservicename', 'ERSERVICENAME', 'SERVICE', 'N', 'available'),
('Service', 'erurl', 'ERURL', 'SERVICE', 'N', 'available'),
('Service', 'description', 'DESCRIPTION', 'SERVICE', 'N', 'available');

-- The stored custom reports (AdhocReportTemplate): XML is the definition ReportXML writes.
CREATE TABLE REPORT (
    ID INTEGER NOT NULL PRIMARY KEY,
    TITLE VARCHAR(255) NOT NULL,
    TYPE VARCHAR(32),
    XML CLOB,
    AUTHOR VARCHAR(255),
    STYLESHEET_NAME VARCHAR(255),
    CATEGORY VARCHAR(64),
    SUBTYPE VARCHAR(64),
    EDITABLE CHAR(1) DEFAULT 'Y' NOT NULL
);

-- The standard reports the console's report pages open (their ids are the console's); a
-- condition on '_USERINPUT_' takes the value the user gives. Reports 14 (access controls), 20 and
-- 21 (the last reconciliation of a service, and its counts) are made without a definition.
INSERT INTO REPORT (ID, TITLE, TYPE, XML, AUTHOR, CATEGORY, SUBTYPE, EDITABLE) VALUES
(1, 'Individual Accounts', 'Designer', '<AdHocReport><Page Lines="50"/><ReportHeader><Title>Individual Accounts</Title></ReportHeader><Query><Columns><Column id="4" Width="20"><Header>Status</Header><Source>ACCOUNT.ERACCOUNTSTATUS</Source></Column><Column id="3" Width="20"><Header>Service</Header><Source>SERVICE.ERSERVICENAME</Source><Sort Type="ascending" Order="2"/></Column><Column id="2" Width="20"><Header>User ID</Header><Source>ACCOUNT.ERUID</Source></Column><Column id="1" Width="20"><Header>Person</Header><Source>PERSON.CN</Source><Sort Type="ascending" Order="1"/></Column></Columns><Tables><Table>SERVICE</Table><Table>ACCOUNT</Table><Table>PERSON</Table></Tables><Filter>ACCOUNT.OWNER = PERSON.DN AND ACCOUNT.ERSERVICE = SERVICE.DN AND person.cn = ''_USERINPUT_''</Filter></Query></AdHocReport>', 'system', 'Accounts', 'outofbox', 'N'),
(3, 'Accounts on a Service', 'Designer', '<AdHocReport><Page Lines="50"/><ReportHeader><Title>Accounts on a Service</Title></ReportHeader><Query><Columns><Column id="4" Width="20"><Header>Status</Header><Source>ACCOUNT.ERACCOUNTSTATUS</Source></Column><Column id="3" Width="20"><Header>Owner</Header><Source>PERSON.CN</Source></Column><Column id="2" Width="20"><Header>User ID</Header><Source>ACCOUNT.ERUID</Source><Sort Type="ascending" Order="2"/></Column><Column id="1" Width="20"><Header>Service</Header><Source>SERVICE.ERSERVICENAME</Source><Sort Type="ascending" Order="1"/></Column></Columns><Tables><Table>SERVICE</Table><Table>ACCOUNT</Table><Table>PERSON</Table></Tables><Filter>ACCOUNT.OWNER = PERSON.DN AND ACCOUNT.ERSERVICE = SERVICE.DN AND service.erservicename = ''_USERINPUT_''</Filter></Query></AdHocReport>', 'system', 'Accounts', 'outofbox', 'N'),
(6, 'Account Requests', 'Designer', '<AdHocReport><Page Lines="50"/><ReportHeader><Title>Account Requests</Title></ReportHeader><Query><Columns><Column id="7" Width="20"><Header>Result</Header><Source>PROCESS.RESULT_SUMMARY</Source></Column><Column id="6" Width="20"><Header>Account</Header><Source>PROCESS.SUBJECT</Source></Column><Column id="5" Width="20"><Header>Requested by</Header><Source>PROCESS.REQUESTER_NAME</Source></Column><Column id="4" Width="20"><Header>Requested for</Header><Source>PROCESS.REQUESTEE_NAME</Source></Column><Column id="3" Width="20"><Header>Type</Header><Source>PROCESS.TYPE</Source></Column><Column id="2" Width="20"><Header>Request</Header><Source>PROCESS.NAME</Source></Column><Column id="1" Width="20"><Header>Submitted</Header><Source>PROCESS.SUBMITTED</Source><Sort Type="ascending" Order="1"/></Column></Columns><Tables><Table>ENROLE.PROCESS</Table></Tables><Filter>PROCESS.TYPE IN (''AA'', ''AC'', ''AD'', ''AR'', ''AS'') AND process.requestee_name = ''_USERINPUT_''</Filter></Query></AdHocReport>', 'system', 'Requests', 'outofbox', 'N'),
(7, 'Account Requests by Individual', 'Designer', '<AdHocReport><Page Lines="50"/><ReportHeader><Title>Account Requests by Individual</Title></ReportHeader><Query><Columns><Column id="7" Width="20"><Header>Result</Header><Source>PROCESS.RESULT_SUMMARY</Source></Column><Column id="6" Width="20"><Header>Account</Header><Source>PROCESS.SUBJECT</Source></Column><Column id="5" Width="20"><Header>Requested for</Header><Source>PROCESS.REQUESTEE_NAME</Source></Column><Column id="4" Width="20"><Header>Type</Header><Source>PROCESS.TYPE</Source></Column><Column id="3" Width="20"><Header>Request</Header><Source>PROCESS.NAME</Source></Column><Column id="2" Width="20"><Header>Submitted</Header><Source>PROCESS.SUBMITTED</Source><Sort Type="ascending" Order="2"/></Column><Column id="1" Width="20"><Header>Requested by</Header><Source>PROCESS.REQUESTER_NAME</Source><Sort Type="ascending" Order="1"/></Column></Columns><Tables><Table>ENROLE.PROCESS</Table></Tables><Filter>PROCESS.TYPE IN (''AA'', ''AC'', ''AD'', ''AR'', ''AS'') AND process.requester_name = ''_USERINPUT_''</Filter></Query></AdHocReport>', 'system', 'Requests', 'outofbox', 'N'),
(8, 'Approvals and Rejections', 'Designer', '<AdHocReport><Page Lines="50"/><ReportHeader><Title>Approvals and Rejections</Title></ReportHeader><Query><Columns><Column id="5" Width="20"><Header>Result</Header><Source>ACTIVITY.RESULT_SUMMARY</Source></Column><Column id="4" Width="20"><Header>Activity</Header><Source>ACTIVITY.NAME</Source></Column><Column id="3" Width="20"><Header>Requested for</Header><Source>PROCESS.REQUESTEE_NAME</Source></Column><Column id="2" Width="20"><Header>Request</Header><Source>PROCESS.NAME</Source></Column><Column id="1" Width="20"><Header>Completed</Header><Source>ACTIVITY.COMPLETED</Source><Sort Type="ascending" Order="1"/></Column></Columns><Tables><Table>ENROLE.ACTIVITY</Table><Table>ENROLE.PROCESS</Table></Tables><Filter>ACTIVITY.PROCESS_ID = PROCESS.ID AND ACTIVITY.RESULT_SUMMARY IN (''AA'', ''AR'') AND process.requestee_name = ''_USERINPUT_''</Filter></Query></AdHocReport>', 'system', 'Requests', 'outofbox', 'N'),
(9, 'Pending Approvals', 'Designer', '<AdHocReport><Page Lines="50"/><ReportHeader><Title>Pending Approvals</Title></ReportHeader><Query><Columns><Column id="4" Width="20"><Header>Activity</Header><Source>WORKITEM.ACTIVITY_NAME</Source></Column><Column id="3" Width="20"><Header>Requested for</Header><Source>PROCESS.REQUESTEE_NAME</Source></Column><Column id="2" Width="20"><Header>Request</Header><Source>PROCESS.NAME</Source></Column><Column id="1" Width="20"><Header>Created</Header><Source>WORKITEM.CREATED</Source><Sort Type="ascending" Order="1"/></Column></Columns><Tables><Table>ENROLE.WORKITEM</Table><Table>ENROLE.PROCESS</Table></Tables><Filter>WORKITEM.PROCESS_ID = PROCESS.ID AND process.requestee_name = ''_USERINPUT_''</Filter></Query></AdHocReport>', 'system', 'Requests', 'outofbox', 'N'),
(11, 'Suspended Individuals', 'Designer', '<AdHocReport><Page Lines="50"/><ReportHeader><Title>Suspended Individuals</Title></ReportHeader><Query><Columns><Column id="3" Width="20"><Header>E-mail</Header><Source>PERSON.MAIL</Source></Column><Column id="2" Width="20"><Header>Last name</Header><Source>PERSON.SN</Source></Column><Column id="1" Width="20"><Header>Name</Header><Source>PERSON.CN</Source><Sort Type="ascending" Order="1"/></Column></Columns><Tables><Table>PERSON</Table></Tables><Filter>PERSON.ERPERSONSTATUS = ''1'' AND person.cn = ''_USERINPUT_''</Filter></Query></AdHocReport>', 'system', 'Accounts', 'outofbox', 'N'),
(12, 'Services', 'Designer', '<AdHocReport><Page Lines="50"/><ReportHeader><Title>Services</Title></ReportHeader><Query><Columns><Column id="4" Width="20"><Header>Description</Header><Source>SERVICE.DESCRIPTION</Source></Column><Column id="3" Width="20"><Header>URL</Header><Source>SERVICE.ERURL</Source></Column><Column id="2" Width="20"><Header>Type</Header><Source>SERVICE.TARGETCLASS</Source></Column><Column id="1" Width="20"><Header>Service</Header><Source>SERVICE.ERSERVICENAME</Source><Sort Type="ascending" Order="1"/></Column></Columns><Tables><Table>SERVICE</Table></Tables><Filter>service.erservicename = ''_USERINPUT_''</Filter></Query></AdHocReport>', 'system', 'Services', 'outofbox', 'N'),
(19, 'Dormant Accounts', 'Designer', '<AdHocReport><Page Lines="50"/><ReportHeader><Title>Dormant Accounts</Title></ReportHeader><Query><Columns><Column id="3" Width="20"><Header>Last access</Header><Source>ACCOUNT.ERLASTACCESSDATE</Source></Column><Column id="2" Width="20"><Header>User ID</Header><Source>ACCOUNT.ERUID</Source><Sort Type="ascending" Order="2"/></Column><Column id="1" Width="20"><Header>Service</Header><Source>SERVICE.ERSERVICENAME</Source><Sort Type="ascending" Order="1"/></Column></Columns><Tables><Table>SERVICE</Table><Table>ACCOUNT</Table></Tables><Filter><![CDATA[ACCOUNT.ERSERVICE = SERVICE.DN AND account.erlastaccessdate < ''_USERINPUT_'']]></Filter></Query></AdHocReport>', 'system', 'Accounts', 'outofbox', 'N');

-- The runs of the scheduled report data synchronization (AdhocSynchronizationScheduleManager):
-- times in milliseconds, STATUS Started, Success or Failure.
CREATE TABLE ADHOC_SYNC_HISTORY (
    ID BIGINT NOT NULL PRIMARY KEY,
    START_TIME BIGINT NOT NULL,
    END_TIME BIGINT,
    STATUS VARCHAR(32) NOT NULL
);

-- Crystal report templates (AdhocReportManager.saveCrystalReportTemplate): the REPORT row (TYPE
-- 'Crystal') with its description and report data, and the columns the report uses.
CREATE TABLE CRYSTAL_REPORT (
    ID INTEGER NOT NULL PRIMARY KEY,
    DESCRIPTION VARCHAR(1024),
    DATA BLOB
);

CREATE TABLE REPORT_COLUMN (
    REPORT_ID INTEGER NOT NULL,
    COLUMN_NAME VARCHAR(255) NOT NULL,
    DESCRIPTION VARCHAR(1024),
    PRIMARY KEY (REPORT_ID, COLUMN_NAME)
);
