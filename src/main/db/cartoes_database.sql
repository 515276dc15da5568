-- Stored transport cards, one row per card type.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('pt_BR');
CREATE TABLE CARTOES (numero TEXT, tipo TEXT, saldo TEXT, dataSaldo TEXT, msg TEXT);
