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

-- ===== issue 4 =====

-- ===== issue 5 =====

-- ===== issue 6 =====

-- ===== issue 7 =====

-- ===== issue 8 =====

-- ===== issue 9 =====

-- ===== issue 10 =====

-- ===== issue 11 =====

-- ===== issue 12 =====

-- ===== issue 13 =====

-- ===== issue 14 =====
