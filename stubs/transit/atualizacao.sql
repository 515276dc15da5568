-- Data update: the fare of tariff 1 changes and line 60 appears
UPDATE TARIFA SET VALOR_VT = 'R$ 5,20' WHERE TAR_COD = 1;
UPDATE LINHA SET LIN_FAVORITA = '0';
INSERT INTO LINHA VALUES (5, '60', 'Terminal Norte - Éden', 'TERMINAL NORTE', 'ÉDEN', 2, 5, '0');
