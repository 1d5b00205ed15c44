-- Part of the mainframe stand-in (stubs/): the tables of subsystem DB2B (after catalog.sql),
-- and their rows in the SYSIBM catalog. This table has no unique constraint.
CREATE SCHEMA TESTER;

CREATE TABLE TESTER.PARTLOG (
  PARTNO CHAR(8) NOT NULL,
  NOTE VARCHAR(40),
  QTY INTEGER NOT NULL DEFAULT 0);

INSERT INTO TESTER.PARTLOG VALUES
  ('P-100', 'first delivery', 10),
  ('P-100', 'second delivery', 5),
  ('P-200', NULL, 0);

INSERT INTO SYSIBM.SYSTABLES (NAME, CREATOR, "TYPE", DBNAME, TSNAME, COLCOUNT, CARDF, REMARKS, RECLENGTH, CREATEDBY, OWNER) VALUES
  ('PARTLOG', 'TESTER', 'T', 'DBPARTS', 'TSPLOG', 3, 3, 'Log of part movements', 60, 'TESTER', 'TESTER');

INSERT INTO SYSIBM.SYSCOLUMNS (NAME, TBNAME, TBCREATOR, COLNO, COLTYPE, LENGTH, SCALE, NULLS, UPDATES, "DEFAULT", DEFAULTVALUE, DATATYPEID, TYPENAME) VALUES
  ('PARTNO', 'PARTLOG', 'TESTER', 1, 'CHAR', 8, 0, 'N', 'Y', 'N', '', 452, 'CHAR'),
  ('NOTE', 'PARTLOG', 'TESTER', 2, 'VARCHAR', 40, 0, 'Y', 'Y', 'N', '', 448, 'VARCHAR'),
  ('QTY', 'PARTLOG', 'TESTER', 3, 'INTEGER', 4, 0, 'N', 'Y', 'Y', '0', 496, 'INTEGER');
