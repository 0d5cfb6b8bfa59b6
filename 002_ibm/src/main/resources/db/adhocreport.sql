-- Report database: which directory attributes are kept in which report tables, and where the
-- change-log synchronization (DeltaSynchronize) goes on from. The report tables themselves are
-- made per mapped entity: <table> (DN, CONTAINERDN, SUPERVISOR, <one column a single-valued
-- attribute>), and per multi-valued attribute <table> (DN, <column>).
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
