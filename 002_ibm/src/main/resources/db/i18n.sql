-- Translated labels and messages kept in the database (I18NDatabaseUpdater, DatabaseResourceBundle):
-- per resource bundle name (with its locale suffix, e.g. ui_de_CH) and key, the message; the labels
-- of a service profile carry the profile's name.
CREATE SCHEMA IF NOT EXISTS ENROLE;

CREATE TABLE ENROLE.I18NMESSAGES (
    PROFILE VARCHAR(255),
    NAME VARCHAR(255) NOT NULL,
    MESSAGEKEY VARCHAR(255) NOT NULL,
    MESSAGE VARCHAR(4000)
);
