-- The bulk data repository of the configuration import (XMLDataRepositoryBean): one row per
-- import (BULK_DATA_SERVICE), the deflated XML files of the imported archive (BULK_DATA_STORE)
-- and which data object id is found in which file (BULK_DATA_INDEX). The schema is
-- DBConnectionManager.DBOWNER (system property enrole.database.owner, default ITIMUSER).
CREATE TABLE ITIMUSER.BULK_DATA_SERVICE (
    ID BIGINT NOT NULL PRIMARY KEY,
    NAME VARCHAR(255)
);

CREATE TABLE ITIMUSER.BULK_DATA_STORE (
    ID BIGINT NOT NULL PRIMARY KEY,
    SERVICEID BIGINT NOT NULL,
    XML BLOB
);

CREATE TABLE ITIMUSER.BULK_DATA_INDEX (
    ID BIGINT NOT NULL PRIMARY KEY,
    STOREID BIGINT NOT NULL,
    DATAOBJECTID VARCHAR(255) NOT NULL
);
