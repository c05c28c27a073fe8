-- Seed data: users, roles, permissions and the few rows that lists and selects need.

-- Staff: an administrator with every permission, and an adviser with some of them.
insert into personas(idpersona, dniper, nomper, apeper, celper, correoper) values
  (1, '70000001', 'Ana', 'Rojas Vega', '900000001', 'admin@academia.local'),
  (2, '70000002', 'Luis', 'Paredes Soto', '900000002', 'asesor@academia.local');
-- Passwords: admin123 and asesor123 (BCrypt).
insert into users(id, username, password, estado, fkidpersona) values
  (1, 'admin', '$2a$10$6fm18LRxHDBQv2HTSQMZo.QxQ5Ez2YALFEgbtUqswoKbRwxl6QnUe', 'ACTIVO', 1),
  (2, 'asesor', '$2a$10$QXcWUOdNpi2l7NngfnYd7.AwErBiPIK.j59YFJPUrmUiWfRcFvztm', 'ACTIVO', 2);
insert into roles(id, role_name) values (1, 'Administrador'), (2, 'Asesor');
insert into permissions(id, name) values
  (1, 'Actividad'), (2, 'Asistencia'), (3, 'Cambiar estado Empresa'), (4, 'Categoria Moodle'), (5, 'Consulta DNI'),
  (6, 'Editar Empresa'), (7, 'Editar Matricula'), (8, 'Enviar Correo'), (9, 'Exportar a Moodle'), (10, 'Generar Comprobante'),
  (11, 'Historial Prospecto'), (12, 'Prematricula'), (13, 'Registrar Empresa'), (14, 'Reporte Matricula'), (15, 'Reporte Venta'),
  (16, 'Ver Aula Virtual'), (17, 'Ver Cliente'), (18, 'Ver Empresa'), (19, 'Ver Plantilla'), (20, 'Ver Temario'),
  (21, 'Ver base directa'), (22, 'Ver lista matricula');
insert into role_permissions(role_id, permission_id) select 1, id from permissions;
insert into role_permissions(role_id, permission_id) values (2, 2), (2, 5), (2, 7), (2, 11), (2, 12), (2, 15), (2, 17), (2, 21);
insert into user_roles(user_id, role_id) values (1, 1), (2, 2);

-- Virtual classrooms: the first points at the Moodle stand-in, the second has a token it refuses.
insert into aulavirtuales(idaulavirtual, nomaula, nomenlace, tokenaula, fecaula, estaaula) values
  (1, 'ISIPP', 'http://localhost:8091', 'moodle-token-local', '2025-01-01', 'ACTIVO'),
  (2, 'CAPACITA', 'http://localhost:8091/aula2', 'token-rechazado', '2025-01-01', 'ACTIVO');

-- ===== activity, attendance, categories, companies, income, templates, syllabus =====
-- An active course with a syllabus, one without; a bank with vouchers; this month's projection of the adviser.
insert into cursos(idcurso, codcur, nomcur, duracur, precrcur, estacur) values
  (500, 'CUR-500', 'Gestión Pública', 120, 350.00, 'ACTIVO'),
  (501, 'CUR-501', 'Ofimática Básica', 60, 150.00, 'ACTIVO');
insert into temarios(idtemario, modtem, nomtem, tematem, fkidcurso) values
  (500, 'Módulo I', 'ESTADO Y ADMINISTRACIÓN', 'Estructura del Estado; sistemas administrativos', 500),
  (501, 'Módulo II', 'PRESUPUESTO PÚBLICO', 'Fases del proceso presupuestario', 500);
insert into bancos(idbanco, nomban, nmroban, estadoban) values (500, 'BANCO DE LA NACIÓN', '00-000-500500', 'ACTIVO');
insert into matriculas(idmatricula, fecmat, horamat, nummat, montomat, descumat, estamat) values (500, '2025-03-10', '10:00:00', 'M-500', 200.00, 0, 'MATRICULA');
insert into vauchers(idvaucher, nomvau, numope, montovau, fecvau, fkidbanco, fkidmatricula) values
  (500, 'v500.jpg', 'OP500', 150.00, '2025-03-10', 500, 500),
  (501, 'v501.jpg', 'OP501', 50.00, '2025-03-20', 500, 500),
  (502, 'v502.jpg', 'OP502', 80.00, '2025-04-05', 500, 500);
insert into proyecciones(idproyeccion, monproy, fecproy, porcproy, fkidusuario) values (500, 5000.00, date_format(curdate(), '%Y-%m-01'), 100, 2);

-- ===== Moodle categories =====
-- The Moodle stand-in's category 1 of classroom ISIPP, shared by the Moodle courses seeded below.
insert into categoriamoodles(idcategoriamoodle, idcatmod, nomcatmod, parentcatmod, fkidaulavirtual) values (600, 1, 'Miscelanea', 0, 1);

-- ===== prospects =====
-- Prospects of both users: today, the first of this month and last month, some called (VERIFICADO).
insert into prospectos(idprospecto, nompros, apepros, celpros, correopros, fecpros, fecasigpros, estatiempros, estaasigpros, estaveripros, basepros, fkidusuario) values
  (700, 'Carla', 'Mendoza Ruiz', '911700000', 'carla@correo.local', curdate(), curdate(), 'DIA', 'ASIGNADO', 'NOVERIFICADO', 'DIRECTA', 2),
  (701, 'Jorge', 'Salas Ortiz', '911700001', null, curdate(), curdate(), 'DIA', 'ASIGNADO', 'VERIFICADO', 'DIRECTA', 2),
  (702, 'Rosa', 'Quispe Huaman', '911700002', null, date_format(curdate(), '%Y-%m-01'), date_format(curdate(), '%Y-%m-01'), 'TIBIO', 'ASIGNADO', 'VERIFICADO', 'DIRECTA', 2),
  (703, 'Pedro', 'Castro Lima', '911700003', null, date_format(curdate(), '%Y-%m-01') - interval 20 day, date_format(curdate(), '%Y-%m-01') - interval 20 day, 'FRIO', 'ASIGNADO', 'NOVERIFICADO', 'DIRECTA', 2),
  (704, 'Elena', 'Torres Vilca', '911700004', null, curdate(), curdate(), 'DIA', 'ASIGNADO', 'NOVERIFICADO', 'DIRECTA', 1),
  (705, 'Mario', 'Flores Cano', '911700005', null, date_format(curdate(), '%Y-%m-01'), date_format(curdate(), '%Y-%m-01'), 'TIBIO', 'ASIGNADO', 'VERIFICADO', 'DIRECTA', 1),
  (706, 'Sofia', 'Ramos Diaz', '911700006', null, date_format(curdate(), '%Y-%m-01'), date_format(curdate(), '%Y-%m-01'), 'TIBIO', 'ASIGNADO', 'NOVERIFICADO', 'DIRECTA', 1),
  (707, 'Hugo', 'Vargas Neyra', '911700007', null, date_format(curdate(), '%Y-%m-01') - interval 40 day, null, 'FRIO', 'NOASIGNADO', 'NOVERIFICADO', 'ALTERNA', null);

-- ===== pre-enrolment =====
-- Pre-enrolment: students, clients of both kinds (DNI and RUC), courses, a package, a bank.
insert into personas(idpersona, dniper, nomper, apeper, celper, correoper, dirper) values
  (800, '45800001', 'María', 'Quispe Huamán', '987800001', 'maria.quispe@correo.local', 'Av. Grau 120'),
  (801, '45800002', 'Jorge', 'Salazar Ríos', '987800002', 'jorge.salazar@correo.local', 'Jr. Lima 45'),
  (802, '45800003', 'Rosa', 'Mendoza Cruz', '987800003', 'rosa.mendoza@correo.local', 'Calle Real 9');
insert into empresas(idempresa, rucemp, razonemp, diremp, celemp, correoemp) values
  (800, '20580000001', 'Constructora Andina S.A.C.', 'Av. Industrial 300', '014800001', 'rrhh@andina.local');
insert into clientes(idcliente, tipocli, fkidpersona, fkidempresa) values
  (800, 'DNI', 800, null), (801, 'DNI', 801, null), (802, 'RUC', null, 800);
insert into cursos(idcurso, codcur, nomcur, duracur, precrcur, estacur) values
  (800, 'PM-800', 'Gestión de Proyectos', 120, 350.00, 'ACTIVO'),
  (801, 'PM-801', 'Excel Empresarial', 90, 200.00, 'ACTIVO'),
  (802, 'PM-802', 'Power BI', 90, 250.00, 'ACTIVO');
insert into paquetes(idpaquete, nompaq, precpaq, estapaq) values (800, 'Paquete Ofimática', 380.00, 'ACTIVO');
insert into detallepaquetes(iddetallepaquete, fkidpaquete, fkidcurso, regpaq) values (800, 800, 801, 'NO'), (801, 800, 802, 'NO');
insert into bancos(idbanco, nomban, nmroban, estadoban) values (800, 'Banco de Crédito', '191-8000000-0-80', 'ACTIVO');

-- ===== enrolment follow-up =====
-- Enrolment follow-up: a region of its own (codes 9x), two persons, a company, three clients, two courses and a
-- package in the stand-in's course 2, enrolments 900 (a course, by the adviser) and 901 (a package, for the company).
insert into departamentos(iddepartamento, nom_dep) values ('91', 'PIURA');
insert into provincias(idprovincia, nom_prov, fk_iddepartamento) values ('9101', 'PIURA', '91'), ('9102', 'SULLANA', '91');
insert into distritos(iddistrito, nom_dist, fk_ididprovincia) values
  ('910101', 'PIURA', '9101'), ('910105', 'CASTILLA', '9101'), ('910201', 'SULLANA', '9102');
insert into personas(idpersona, dniper, nomper, apeper, celper, correoper, dirper, fkiddistrito) values
  (900, '72900001', 'Elena', 'Torres Vidal', '989900001', 'elena.torres@correo.local', 'Av. Loreto 90', '910101'),
  (901, '72900002', 'Raúl', 'Chávez Paz', '989900002', 'raul.chavez@correo.local', 'Jr. Tacna 9', '910105');
insert into empresas(idempresa, rucemp, razonemp, diremp, celemp, correoemp, fkiddistrito) values
  (900, '20790000901', 'Servicios Norte S.A.C.', 'Av. Champagnat 900', '073900001', 'compras@norte.local', '910201');
insert into clientes(idcliente, tipocli, fkidpersona, fkidempresa) values (900, 'DNI', 900, null), (901, 'DNI', 901, null), (902, 'RUC', null, 900);
insert into alumnos(idalumno, fkidpersona) values (900, 900), (901, 901);
insert into cursos(idcurso, codcur, nomcur, duracur, precrcur, estacur) values
  (900, 'MK-900', 'Marketing Digital', 60, 300, 'ACTIVO'), (901, 'MK-901', 'Ventas en Línea', 60, 200, 'ACTIVO');
insert into paquetes(idpaquete, nompaq, precpaq) values (900, 'Paquete Comercial', 450);
insert into detallepaquetes(iddetallepaquete, fkidpaquete, fkidcurso, regpaq) values (900, 900, 900, 'NO'), (901, 900, 901, 'NO');
insert into cursomoodles(idcursomoodle, feccurmod, codcurmod, fkidcurso, fkidcategoriamoodle) values
  (900, '2025-01-01', 2, 900, 600), (901, '2025-01-01', 2, 901, 600);
insert into bancos(idbanco, nomban, nmroban, estadoban) values (900, 'Scotiabank', '970-0000900', 'ACTIVO');
insert into matriculas(idmatricula, fecmat, horamat, nummat, montomat, descumat, descmat, estamat, estatipomat, estatipocert, emicompr, grupomat,
  usernamemat, passwordmat, estamoodlemat, origendocumentomat, estaemimat, fecvenmat, fkidcliente, fkidalumno, fkidaulavirtual, fkidusuario) values
  (900, '2025-03-10', '11:00:00', 'M-900', 300, 0, 'Pago en dos partes', 'MATRICULA', 'ACELERADO', 'DIGITAL', 'NO', 'G9', '72900001', 'Clave*900', 'NO', '1', 'NO', '2026-03-10', 900, 900, 1, 2),
  (901, '2025-03-12', '16:30:00', 'M-901', 450, 0, null, 'MATRICULA', 'REGULAR', 'DIGITAL', 'NO', 'G9', '72900002', 'Clave*901', 'NO', '1', 'NO', '2026-03-12', 902, 901, 1, 2);
insert into detallematriculas(iddetallematricula, estadetmat, regcurdmat, tipomatdmat, fkidpaquete, fkidcurso, fkidmatricula) values
  (900, 'CURSO', 'NO', 'ACELERADO', null, 900, 900), (901, 'PAQUETE', null, 'REGULAR', 900, null, 901);
insert into vauchers(idvaucher, nomvau, numope, montovau, fecvau, descvau, estavau, fkidbanco, fkidmatricula) values
  (900, 'vaucher-900.png', 'OP-900', 150, '2025-03-10', 'Primera cuota', 'ACTIVO', 900, 900),
  (901, 'vaucher-901.png', 'OP-901', 450, '2025-03-12', null, 'ACTIVO', 900, 901);
insert into vaucherenvs(idvaucherenv, nomvauenv, numopenv, montovauenv, fecvauenv, fkidbanco, fkidmatricula) values
  (900, 'envio-900.png', 'OPE-900', 15, '2025-03-10', 900, 900);

-- ===== sales report =====
-- Sales report: two enrolments of today in classroom 1, 1000 by admin (a course, in the stand-in's course 2) and 1001 by
-- the adviser (a package with a gift course), with their vouchers; a company for receipts; a second classroom on the stand-in.
insert into personas(idpersona, dniper, nomper, apeper, celper, correoper, dirper) values
  (1000, '71000001', 'Diego', 'Campos Ruiz', '981000001', 'diego.campos@correo.local', 'Av. Sol 10'),
  (1001, '71000002', 'Paola', 'Reyes Luna', '981000002', 'paola.reyes@correo.local', 'Jr. Luna 20');
insert into alumnos(idalumno, fkidpersona) values (1000, 1000), (1001, 1001);
insert into clientes(idcliente, tipocli, fkidpersona) values (1000, 'DNI', 1000), (1001, 'DNI', 1001);
insert into cursos(idcurso, codcur, nomcur, duracur, precrcur, estacur) values
  (1000, 'RV-1000', 'Contabilidad Básica', 90, 250, 'ACTIVO'), (1001, 'RV-1001', 'Tributación', 90, 200, 'ACTIVO');
insert into paquetes(idpaquete, nompaq, precpaq) values (1000, 'Paquete Contable', 400);
insert into detallepaquetes(iddetallepaquete, fkidpaquete, fkidcurso, regpaq) values (1000, 1000, 1000, 'NO'), (1001, 1000, 1001, 'SI');
insert into aulavirtuales(idaulavirtual, nomaula, nomenlace, tokenaula, fecaula, estaaula) values
  (1000, 'AULA RV', 'http://localhost:8091/aularv', 'moodle-token-local', '2025-01-01', 'ACTIVO');
insert into categoriamoodles(idcategoriamoodle, idcatmod, nomcatmod, parentcatmod, fkidaulavirtual) values (1001, 1, 'Miscelanea', 0, 1000);
insert into cursomoodles(idcursomoodle, feccurmod, codcurmod, fkidcurso, fkidcategoriamoodle) values
  (1000, '2025-01-01', 2, 1000, 600), (1001, '2025-01-01', 2, 1000, 1001);
insert into bancos(idbanco, nomban, nmroban, estadoban) values (1000, 'Interbank', '200-1000000000', 'ACTIVO');
insert into companias(idcompania, ruccompa, razoncompa, estacompa) values (1000, '20610000001', 'Academia Sur S.A.C.', 'ACTIVO');
insert into matriculas(idmatricula, fecmat, horamat, nummat, montomat, descumat, descmat, estamat, estatipomat, estatipocert, emicompr, grupomat,
  usernamemat, passwordmat, estamoodlemat, origendocumentomat, estaemimat, fecvenmat, fkidcliente, fkidalumno, fkidaulavirtual, fkidusuario) values
  (1000, curdate(), '09:00:00', 'M-1000', 250, 0, 'Pago completo', 'MATRICULA', 'ACELERADO', 'DIGITAL', 'NO', 'G1', '71000001', 'Clave*1000', 'NO', '1', 'NO', curdate() + interval 1 year, 1000, 1000, 1, 1),
  (1001, curdate(), '10:00:00', 'M-1001', 400, 0, null, 'MATRICULA', 'REGULAR', 'DIGITAL', 'NO', 'G2', '71000002', 'Clave*1001', 'NO', '1', 'NO', curdate() + interval 1 year, 1001, 1001, 1, 2);
insert into detallematriculas(iddetallematricula, estadetmat, regcurdmat, tipomatdmat, fkidpaquete, fkidcurso, fkidmatricula) values
  (1000, 'CURSO', null, null, null, 1000, 1000), (1001, 'PAQUETE', null, null, 1000, null, 1001);
insert into vauchers(idvaucher, nomvau, numope, montovau, fecvau, estavau, fkidbanco, fkidmatricula) values
  (1000, 'vaucher-1000.png', 'OP-1000', 250, curdate(), 'ACTIVO', 1000, 1000), (1001, 'vaucher-1001.png', 'OP-1001', 300, curdate(), 'ACTIVO', 1000, 1001);
insert into terminocondiciontokens(idterminocondiciontoken, tokentctoken, enltctoken, aceptctoken, fectctoken, horatctoken, fkidmatricula) values
  (1000, 'tc-1000', 'http://localhost:8080/gestioncurso/terminos-y-condiciones', 'SI', curdate(), '09:30:00', 1000),
  (1001, 'tc-1001', 'http://localhost:8080/gestioncurso/terminos-y-condiciones', 'NO', null, null, 1001);

-- ===== receipts, mail and scheduled jobs =====
-- Receipt types with their series (numbers run per company and type); a company that issues them.
insert into tipocomprobantes(idtipocomprobante, nomtipcom, codtipcom, serietipcom) values (1100, 'FACTURA', '01', 'F001'), (1101, 'BOLETA', '03', 'B001');
insert into companias(idcompania, ruccompa, razoncompa, estacompa) values (1100, '20611000011', 'Academia Andina S.A.C.', 'ACTIVO');
-- Enrolments in classroom 1 on course 1100 (Moodle course 2): 1100 expires in 7 days (notice), 1101 expired with Moodle
-- access, 1102 and 1103 waiting validation (PROCESO), 1104 of a company client and 1105 of a person for receipts and mail,
-- 1106 with an address no mail can go to.
insert into personas(idpersona, dniper, nomper, apeper, celper, correoper) values
  (1100, '71100001', 'Rosa', 'Quispe Mamani', '981100001', 'rosa.quispe@correo.local'),
  (1101, '71100002', 'Mario', 'Flores Cruz', '981100002', 'mario.flores@correo.local'),
  (1102, '71100003', 'Elena', 'Vargas Poma', '981100003', 'elena.vargas@correo.local'),
  (1103, '71100004', 'Raúl', 'Chávez León', '981100004', 'raul.chavez@correo.local'),
  (1104, '71100005', 'Sofía', 'Ramos Díaz', '981100005', 'sofia.ramos@correo.local'),
  (1105, '71100006', 'Iván', 'Torres Cano', '981100006', 'ivan.torres@correo.local'),
  (1106, '71100007', 'Nora', 'Salas Ticona', '981100007', 'sin correo');
insert into empresas(idempresa, rucemp, razonemp, diremp, celemp, correoemp) values
  (1100, '20611000021', 'Constructora Andes S.A.C.', 'Av. Grau 100', '981100010', 'compras@andes.local');
insert into alumnos(idalumno, fkidpersona) values (1100, 1100), (1101, 1101), (1102, 1102), (1103, 1103), (1104, 1104), (1105, 1105), (1106, 1106);
insert into clientes(idcliente, tipocli, fkidpersona, fkidempresa) values
  (1100, 'DNI', 1100, null), (1101, 'DNI', 1101, null), (1102, 'DNI', 1102, null), (1103, 'DNI', 1103, null), (1104, 'RUC', null, 1100), (1105, 'DNI', 1105, null), (1106, 'DNI', 1106, null);
insert into cursos(idcurso, codcur, nomcur, duracur, precrcur, estacur) values (1100, 'EX-1100', 'Excel Empresarial', 60, 200, 'ACTIVO');
insert into plantillas(idplantilla, nomplan, feciniplan, fecfinplan, fecemiplan, duraplan, horaplan, predeterminada, tipohoraplan, estaplan, fkidcurso) values
  (1100, 'Excel Empresarial 2025', '2025-01-06', '2025-02-07', '2025-02-10', 2, 60, 1, 'académicas', 'ACTIVO', 1100);
insert into cursomoodles(idcursomoodle, feccurmod, codcurmod, fkidcurso, fkidcategoriamoodle) values (1100, '2025-01-01', 2, 1100, 600);
insert into matriculas(idmatricula, fecmat, horamat, nummat, montomat, descumat, estamat, estatipomat, estatipocert, emicompr, grupomat,
  usernamemat, passwordmat, estamoodlemat, origendocumentomat, estaemimat, fecvenmat, fkidcliente, fkidalumno, fkidaulavirtual, fkidusuario) values
  (1100, '2024-05-20', '09:00:00', 'M-1100', 200, 0, 'MATRICULA', 'ACELERADO', 'DIGITAL', 'NO', 'G1', '71100001', 'Clave*1100', 'SI', '1', 'SI', curdate() + interval 7 day, 1100, 1100, 1, 1),
  (1101, '2024-05-20', '09:30:00', 'M-1101', 200, 0, 'MATRICULA', 'ACELERADO', 'DIGITAL', 'NO', 'G1', '71100002', 'Clave*1101', 'SI', '1', 'SI', curdate() - interval 1 day, 1101, 1101, 1, 1),
  (1102, '2024-05-21', '10:00:00', 'M-1102', 200, 0, 'PROCESO', 'ACELERADO', 'DIGITAL', 'NO', 'G1', '71100003', 'Clave*1102', 'NO', '1', 'NO', curdate() + interval 1 year, 1102, 1102, 1, 2),
  (1103, '2024-05-21', '10:30:00', 'M-1103', 200, 0, 'PROCESO', 'ACELERADO', 'DIGITAL', 'SI', 'G1', '71100004', 'Clave*1103', 'NO', '1', 'NO', curdate() + interval 1 year, 1103, 1103, 1, 2),
  (1104, '2024-05-22', '11:00:00', 'M-1104', 200, 0, 'MATRICULA', 'ACELERADO', 'DIGITAL', 'SI', 'G1', '71100005', 'Clave*1104', 'SI', '1', 'SI', curdate() + interval 1 year, 1104, 1104, 1, 1),
  (1105, '2024-05-22', '11:30:00', 'M-1105', 200, 0, 'MATRICULA', 'ACELERADO', 'DIGITAL', 'SI', 'G1', '71100006', 'Clave*1105', 'SI', '1', 'SI', curdate() + interval 1 year, 1105, 1105, 1, 1),
  (1106, '2024-05-23', '12:00:00', 'M-1106', 200, 0, 'MATRICULA', 'ACELERADO', 'DIGITAL', 'NO', 'G1', '71100007', 'Clave*1106', 'NO', '1', 'SI', curdate() + interval 1 year, 1106, 1106, 1, 1);
insert into detallematriculas(iddetallematricula, estadetmat, regcurdmat, tipomatdmat, tipodocdetmat, fkidcurso, fkidmatricula) values
  (1100, 'CURSO', 'NO', 'ACELERADO', 'CERTIFICADO', 1100, 1100), (1101, 'CURSO', 'NO', 'ACELERADO', 'CERTIFICADO', 1100, 1101),
  (1102, 'CURSO', 'NO', 'ACELERADO', 'CERTIFICADO', 1100, 1102), (1103, 'CURSO', 'NO', 'ACELERADO', 'CERTIFICADO', 1100, 1103),
  (1104, 'CURSO', 'NO', 'ACELERADO', 'CERTIFICADO', 1100, 1104), (1105, 'CURSO', 'NO', 'ACELERADO', 'CERTIFICADO', 1100, 1105);
insert into terminocondiciontokens(idterminocondiciontoken, tokentctoken, enltctoken, aceptctoken, fkidmatricula) values
  (1104, 'token-1104', 'http://localhost:8080/gestioncurso/terminos-y-condiciones/verificar', 'NO', 1104),
  (1106, 'token-1106', 'http://localhost:8080/gestioncurso/terminos-y-condiciones/verificar', 'NO', 1106);


-- ===== certificates =====
-- Departments, provinces and districts (ubigeo codes).
insert into departamentos(iddepartamento, nom_dep) values ('04', 'AREQUIPA'), ('08', 'CUSCO'), ('15', 'LIMA');
insert into provincias(idprovincia, nom_prov, fk_iddepartamento) values
  ('0401', 'AREQUIPA', '04'), ('0801', 'CUSCO', '08'), ('1501', 'LIMA', '15'), ('1506', 'HUARAL', '15');
insert into distritos(iddistrito, nom_dist, fk_ididprovincia) values
  ('040101', 'AREQUIPA', '0401'), ('040103', 'CAYMA', '0401'), ('080101', 'CUSCO', '0801'), ('080108', 'WANCHAQ', '0801'),
  ('150101', 'LIMA', '1501'), ('150122', 'MIRAFLORES', '1501'), ('150131', 'SAN ISIDRO', '1501'), ('150601', 'HUARAL', '1506');

-- Enrolments to certify: 1200 (a regular course and an accelerated package, long ended), 1201 (accelerated,
-- for the bulk issue of 2025-03-03), 1202 (made today, its course not ended yet); tokens for the physical diploma.
insert into personas(idpersona, dniper, nomper, apeper, celper, correoper, fkiddistrito) values
  (1200, '71200001', 'Carmen', 'Salazar Ríos', '981200001', 'carmen.salazar@correo.local', '150101'),
  (1201, '71200002', 'Jorge', 'Huamán Torres', '981200002', 'jorge.huaman@correo.local', '150122'),
  (1202, '71200003', 'Lucía', 'Paz Medina', '981200003', 'lucia.paz@correo.local', '040101');
insert into alumnos(idalumno, fkidpersona) values (1200, 1200), (1201, 1201), (1202, 1202);
insert into clientes(idcliente, tipocli, fkidpersona) values (1200, 'DNI', 1200), (1201, 'DNI', 1201), (1202, 'DNI', 1202);
insert into cursos(idcurso, codcur, nomcur, duracur, precrcur, estacur) values
  (1200, 'GP-1200', 'Gestión Pública', 4, 300, 'ACTIVO'), (1201, 'CG-1201', 'Contrataciones del Estado', 6, 350, 'ACTIVO');
insert into paquetes(idpaquete, nompaq, precpaq) values (1200, 'Paquete Estado', 600);
insert into detallepaquetes(iddetallepaquete, fkidpaquete, fkidcurso, regpaq) values (1200, 1200, 1201, 'NO');
insert into plantillas(idplantilla, nomplan, feciniplan, fecfinplan, fecemiplan, duraplan, horaplan, predeterminada, tipohoraplan, estaplan, fkidcurso) values
  (1200, 'Gestión Pública 2025', '2025-01-06', '2025-02-07', '2025-02-10', 4, 120, 1, 'académicas', 'ACTIVO', 1200),
  (1201, 'Contrataciones 2025', '2025-01-06', '2025-02-21', '2025-02-24', 6, 180, 1, 'lectivas', 'ACTIVO', 1201);
insert into detplantillas(iddetplantilla, moddetplan, nomdetplan, temadetplan, fkidplantilla) values
  (1200, 'Módulo I', 'El Estado peruano', '<ul><li>Estructura del Estado</li><li>Poderes y organismos</li></ul>', 1200),
  (1201, 'Módulo II', 'Gestión por resultados', '<ol><li>Presupuesto por resultados</li><li>Indicadores</li></ol>', 1200),
  (1202, 'Módulo I', 'Ley de contrataciones', '<ul><li>Principios</li><li>Procedimientos de selección</li></ul>', 1201);
insert into matriculas(idmatricula, fecmat, horamat, nummat, montomat, descumat, estamat, estatipomat, estatipocert, emicompr, grupomat,
  usernamemat, passwordmat, estamoodlemat, origendocumentomat, estaemimat, fecvenmat, fkidcliente, fkidalumno, fkidaulavirtual, fkidusuario) values
  (1200, '2025-01-06', '10:00:00', 'M-1200', 900, 0, 'MATRICULA', 'REGULAR', 'FISICO', 'NO', 'G1', '71200001', 'Clave*1200', 'SI', '1', 'NO', '2026-01-06', 1200, 1200, 1, 1),
  (1201, '2025-03-03', '11:00:00', 'M-1201', 300, 0, 'MATRICULA', 'ACELERADO', 'DIGITAL', 'NO', 'G1', '71200002', 'Clave*1201', 'SI', '2', 'NO', '2026-03-03', 1201, 1201, 1, 1),
  (1202, curdate(), '12:00:00', 'M-1202', 300, 0, 'MATRICULA', 'REGULAR', 'DIGITAL', 'NO', 'G1', '71200003', 'Clave*1202', 'SI', '1', 'NO', curdate() + interval 1 year, 1202, 1202, 1, 1);
insert into detallematriculas(iddetallematricula, estadetmat, regcurdmat, tipomatdmat, tipodocdetmat, fkidpaquete, fkidcurso, fkidmatricula, fkidplantilla) values
  (1200, 'CURSO', 'NO', 'REGULAR', 'CERTIFICADO', null, 1200, 1200, 1200),
  (1201, 'PAQUETE', null, 'ACELERADO', 'CERTIFICADO', 1200, null, 1200, null),
  (1202, 'CURSO', 'NO', 'ACELERADO', 'CERTIFICADO', null, 1200, 1201, 1200),
  (1203, 'CURSO', 'NO', 'REGULAR', 'CERTIFICADO', null, 1200, 1202, 1200);
insert into certificados(idcertificado, estacert, estaenvcert, montocert, fkidmatricula) values (1200, 'PROCESO', 'NO', 30, 1200), (1201, 'PROCESO', 'NO', 30, 1201);
insert into certificadotokens(idcertoken, tokencertoken, extimecertoken, enlcertoken, fkidcertificado) values
  (1200, 'token-valido', '2099-12-31 00:00:00', 'http://localhost:8080/gestioncurso/diplomadofisico/registro', 1200),
  (1201, 'token-vencido', '2025-01-01 00:00:00', 'http://localhost:8080/gestioncurso/diplomadofisico/registro', 1201);

-- ===== terms and conditions =====
-- Terms and conditions the student accepts from the link.
insert into terminocondicions(idterminocondicion, nomtermcondi, desctermcondi) values
  (1300, 'Acceso al aula virtual', 'El usuario y la contraseña del aula virtual son personales e intransferibles. El acceso dura un año desde la matrícula.'),
  (1301, 'Pagos y devoluciones', 'El monto pagado no es reembolsable una vez entregadas las credenciales del aula virtual.'),
  (1302, 'Certificación', 'El certificado se emite al aprobar el curso, con los datos registrados en la matrícula.');
-- Enrolment 1300 (two courses, 250 + 180, a discount of 50) with its terms token not accepted yet, as registrartc leaves it.
insert into personas(idpersona, dniper, nomper, apeper, celper, correoper) values
  (1300, '71300001', 'Carlos', 'Núñez Prado', '981300001', 'carlos.nunez@correo.local');
insert into alumnos(idalumno, fkidpersona) values (1300, 1300);
insert into clientes(idcliente, tipocli, fkidpersona) values (1300, 'DNI', 1300);
insert into cursos(idcurso, codcur, nomcur, duracur, precrcur, estacur) values
  (1300, 'RA-1300', 'Redacción Administrativa', 60, 250, 'ACTIVO'), (1301, 'AR-1301', 'Archivo y Gestión Documental', 60, 180, 'ACTIVO');
insert into matriculas(idmatricula, fecmat, horamat, nummat, montomat, descumat, estamat, estatipomat, estatipocert, emicompr, grupomat,
  usernamemat, passwordmat, estamoodlemat, origendocumentomat, estaemimat, fecvenmat, fkidcliente, fkidalumno, fkidaulavirtual, fkidusuario) values
  (1300, '2025-07-01', '10:00:00', 'M-1300', 380, 50, 'MATRICULA', 'ACELERADO', 'DIGITAL', 'NO', 'G1', '71300001', 'Clave*1300', 'SI', '1', 'SI', curdate() + interval 1 year, 1300, 1300, 1, 1);
insert into detallematriculas(iddetallematricula, estadetmat, regcurdmat, tipomatdmat, tipodocdetmat, fkidcurso, fkidmatricula) values
  (1300, 'CURSO', 'NO', 'ACELERADO', 'CERTIFICADO', 1300, 1300), (1301, 'CURSO', 'NO', 'REGULAR', 'CERTIFICADO', 1301, 1300);
insert into terminocondiciontokens(idterminocondiciontoken, tokentctoken, enltctoken, aceptctoken, fkidmatricula) values
  (1300, 'token-1300', 'http://localhost:8080/gestioncurso/terminos-y-condiciones/verificar', 'NO', 1300);

-- ===== Moodle courses =====
-- Every seeded course without one gets its Moodle course (the stand-in's course 2) in each classroom whose token the
-- stand-in accepts (classrooms 1 and 1000, categories 600 and 1001).
insert into cursomoodles(feccurmod, codcurmod, fkidcurso, fkidcategoriamoodle)
  select '2025-01-01', 2, c.idcurso, m.idcategoriamoodle from cursos c inner join categoriamoodles m on m.idcategoriamoodle in (600, 1001)
  where not exists(select * from cursomoodles x inner join categoriamoodles y on x.fkidcategoriamoodle=y.idcategoriamoodle
    where x.fkidcurso=c.idcurso and y.fkidaulavirtual=m.fkidaulavirtual);
