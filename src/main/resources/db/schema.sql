-- Schema of the course-sales database (MariaDB 10.11): tables, views, functions, procedures.
-- Loaded by scripts/db.sh into a fresh database.

create table departamentos (iddepartamento varchar(10) primary key, nom_dep varchar(60) not null unique);
create table provincias (idprovincia varchar(10) primary key, nom_prov varchar(60) not null, fk_iddepartamento varchar(10) not null references departamentos(iddepartamento));
create table distritos (iddistrito varchar(10) primary key, nom_dist varchar(60) not null, fk_ididprovincia varchar(10) not null references provincias(idprovincia));
create table personas (idpersona int auto_increment primary key, dniper varchar(15) not null unique, nomper varchar(80) not null, apeper varchar(80) not null,
  celper varchar(15), correoper varchar(100), dirper varchar(200), fkiddistrito varchar(10) references distritos(iddistrito));
create table empresas (idempresa int auto_increment primary key, rucemp varchar(11) not null unique, razonemp varchar(200) not null, diremp varchar(200),
  celemp varchar(15), correoemp varchar(100), fkiddistrito varchar(10) references distritos(iddistrito));
create table clientes (idcliente int auto_increment primary key, tipocli varchar(10) not null, fkidpersona int references personas(idpersona), fkidempresa int references empresas(idempresa));
create table permissions (id bigint auto_increment primary key, name varchar(100) not null unique);
create table roles (id bigint auto_increment primary key, role_name varchar(255));
create table role_permissions (role_id bigint not null references roles(id), permission_id bigint not null references permissions(id), primary key (role_id, permission_id));
create table users (id bigint auto_increment primary key, username varchar(100) not null unique, password varchar(255) not null, imguser varchar(200),
  estado varchar(20), fkidpersona int not null references personas(idpersona));
create table user_roles (user_id bigint not null references users(id), role_id bigint not null references roles(id), primary key (user_id, role_id));
create table sessions (idsession int auto_increment primary key, fkidusuario bigint not null references users(id), estadoses varchar(20) not null, fecinises datetime, fecfinses datetime);
create table alumnos (idalumno int auto_increment primary key, fkidpersona int not null references personas(idpersona), idusermoodle int);
create table docentes (iddocente int auto_increment primary key, dnidoc varchar(15) not null unique, nomdoc varchar(160) not null, estadoc varchar(20));
create table aulavirtuales (idaulavirtual int auto_increment primary key, nomaula varchar(100) not null unique, nomenlace varchar(200) not null, tokenaula varchar(200) not null,
  fecaula date, estaaula varchar(20));
create table cursos (idcurso int auto_increment primary key, codcur varchar(50) not null unique, nomcur varchar(200) not null, duracur int not null,
  precrcur decimal(9,2) not null, estacur varchar(20));
create table paquetes (idpaquete int auto_increment primary key, nompaq varchar(200) not null, precpaq decimal(9,2) not null default 0, estapaq varchar(20) default 'ACTIVO');
create table detallepaquetes (iddetallepaquete int auto_increment primary key, fkidpaquete int not null references paquetes(idpaquete), fkidcurso int not null references cursos(idcurso), regpaq varchar(10) default 'NO');
create table temarios (idtemario int auto_increment primary key, modtem varchar(100) not null, nomtem varchar(200) not null, tematem longtext not null, fkidcurso int references cursos(idcurso));
create table plantillas (idplantilla int auto_increment primary key, nomplan varchar(100) not null, feciniplan date, fecfinplan date, fecemiplan date, duraplan int, horaplan int,
  predeterminada int not null, tipohoraplan varchar(100) not null, estaplan varchar(20), fkidcurso int not null references cursos(idcurso));
create table detplantillas (iddetplantilla int auto_increment primary key, moddetplan varchar(100) not null, nomdetplan varchar(200) not null, temadetplan longtext not null,
  fkidplantilla int not null references plantillas(idplantilla));
create table categoriamoodles (idcategoriamoodle int auto_increment primary key, idcatmod int, nomcatmod varchar(200) not null, descatmod text, parentcatmod int not null,
  fkidaulavirtual int not null references aulavirtuales(idaulavirtual));
create table cursomoodles (idcursomoodle int auto_increment primary key, feccurmod date not null, codcurmod int not null, fkidcurso int not null references cursos(idcurso),
  fkidcategoriamoodle int not null references categoriamoodles(idcategoriamoodle));
create table companias (idcompania int auto_increment primary key, ruccompa varchar(11) not null unique, razoncompa varchar(200) not null, estacompa varchar(20));
create table matriculas (idmatricula int auto_increment primary key, fecmat date not null, horamat time not null, nummat varchar(50), montomat decimal(9,2) not null,
  descumat decimal(9,2) not null, descmat text, estamat varchar(20), estatipomat varchar(20), estatipocert varchar(20), emicompr varchar(10), grupomat varchar(50),
  usernamemat varchar(100), passwordmat varchar(100), estamoodlemat varchar(10), origendocumentomat varchar(50), estaemimat varchar(10) default 'NO',
  estacorreomat varchar(20), fecvenmat date, fkidcliente int references clientes(idcliente), fkidalumno int references alumnos(idalumno),
  fkidaulavirtual int references aulavirtuales(idaulavirtual), fkidusuario bigint references users(id));
create table detallematriculas (iddetallematricula int auto_increment primary key, estadetmat varchar(20) not null, regcurdmat varchar(10), tipomatdmat varchar(20),
  tipodocdetmat varchar(100), estamoodledetmat varchar(10), fkidpaquete int references paquetes(idpaquete), fkidcurso int references cursos(idcurso),
  fkidmatricula int not null references matriculas(idmatricula), fkidplantilla int references plantillas(idplantilla));
create table gescertifcados (idgescertificado int auto_increment primary key, codqrgescert varchar(100) not null unique, estagescert varchar(20), existegescert varchar(10) not null,
  urlgescert varchar(200) not null, notagescert decimal(9,2) not null, cantgescert int not null, idcurgescert int not null, fecrealgescert date not null,
  horarealgescert time not null, fecinigescert date, fecfingescert date, fecemigescert date, tipohoragescert varchar(100) not null,
  fkidplantilla int not null references plantillas(idplantilla), fkiddetallematricula int not null references detallematriculas(iddetallematricula));
create table auditacertificado (idauditacertificado int auto_increment primary key, fecautcert date not null, horaauth time not null,
  fkidgescertificado int not null references gescertifcados(idgescertificado));
create table encargados (idencargado int auto_increment primary key, dnienc varchar(8) not null unique, nomenc varchar(80) not null, apeenc varchar(80) not null, celenc varchar(9) not null);
create table certificados (idcertificado int auto_increment primary key, estacert varchar(20), estaenvcert varchar(10), montocert decimal(9,2), desccert text, obscert text,
  usucert varchar(100), fecentcert date, fkidmatricula int not null references matriculas(idmatricula), fkidencargado int references encargados(idencargado),
  fkiddistrito varchar(10) references distritos(iddistrito));
create table certificadotokens (idcertoken int auto_increment primary key, tokencertoken varchar(255) not null unique, extimecertoken datetime not null,
  enlcertoken varchar(250) not null, fkidcertificado int references certificados(idcertificado));
create table terminocondicions (idterminocondicion int auto_increment primary key, nomtermcondi varchar(150) not null, desctermcondi longtext not null);
create table terminocondiciontokens (idterminocondiciontoken int auto_increment primary key, tokentctoken varchar(255) not null unique, enltctoken varchar(250) not null,
  aceptctoken varchar(255), iptctoken varchar(100), fectctoken date, horatctoken time, fkidmatricula int references matriculas(idmatricula));
create table tipocomprobantes (idtipocomprobante int auto_increment primary key, nomtipcom varchar(100) not null, codtipcom varchar(10) not null, serietipcom varchar(10) not null);
create table comprobantes (idcomprobante int auto_increment primary key, serie varchar(10) not null, num int not null, feccomp date, estacomp varchar(20), desccomp text, obscomp text,
  fkidtipocomprobante int not null references tipocomprobantes(idtipocomprobante), fkidmatricula int not null references matriculas(idmatricula),
  fkidcompania int not null references companias(idcompania));
create table bancos (idbanco int auto_increment primary key, nomban varchar(200) not null, nmroban varchar(100), estadoban varchar(20));
create table vauchers (idvaucher int auto_increment primary key, nomvau varchar(200), numope varchar(40) not null, montovau decimal(9,2) not null, fecvau date, descvau text,
  estavau varchar(20) default 'ACTIVO', fkidbanco int not null references bancos(idbanco), fkidmatricula int not null references matriculas(idmatricula));
create table vaucherenvs (idvaucherenv int auto_increment primary key, nomvauenv varchar(200), numopenv varchar(40) not null, montovauenv decimal(9,2) not null, fecvauenv date,
  descvauenv text, fkidbanco int not null references bancos(idbanco), fkidmatricula int not null references matriculas(idmatricula));
create table comandas (idcomanda int auto_increment primary key, fkidsession varchar(20) not null, tipocurpaq varchar(20) not null, cur int references cursos(idcurso),
  paq int references paquetes(idpaquete), regcur varchar(10), tipomat varchar(20), tipodoc varchar(100), fkidplantilla int, montocom decimal(9,2));
create table comandaclis (idcomandacli int auto_increment primary key, fkidsession varchar(20) not null, idper int, idcli int);
create table comandavaus (idcomandavau int auto_increment primary key, nomvau varchar(200) unique, numope varchar(40) not null, fkidbanco varchar(40) not null,
  montovau decimal(9,2) not null, fkidsession varchar(20) not null, montoccertvau decimal(9,2), desccvau text);
create table comandavauenvs (idcomandavauenv int auto_increment primary key, nomvauenv varchar(200) unique, numopenv varchar(40) not null, fkidbanco varchar(40) not null,
  montovauenv decimal(9,2) not null, fkidsession varchar(20) not null, desccvauenv text);
create table categorias (idcategoria int auto_increment primary key, nomcate varchar(100) not null);
create table cuentabans (idcuentaban int auto_increment primary key, nomcban varchar(200) not null, nmrocuen varchar(100) not null, estadocban varchar(20),
  fkidusuario bigint not null references users(id));
create table transacciones (idtransaccion int auto_increment primary key, fkidcuentaban int not null references cuentabans(idcuentaban), fecdtrans date, fechtrans date);
create table egresos (idegreso int auto_increment primary key, descegre text, montegre decimal(9,2) not null, fkidcategoria int not null references categorias(idcategoria),
  fkidusuario bigint not null references users(id), fecegre date not null, estaegre varchar(20), nomvauegre varchar(200) unique, numopeegre varchar(60) not null,
  fkidtransaccion int references transacciones(idtransaccion));
create table historialabs (idhistorialab int auto_increment primary key, fecinihisl date not null, feccesehisl date, motivocehistl text, tipoconthistl varchar(100),
  cargohistl varchar(100), fkidusuario bigint not null references users(id));
create table proyecciones (idproyeccion int auto_increment primary key, monproy decimal(9,2) not null, fecproy date, porcproy double not null, fkidusuario bigint not null references users(id));
create table asistencias (idasistencia int auto_increment primary key, fecasis date, horaasis time, estadoasis varchar(100) not null, obsasis text, nomrespasis varchar(150) not null,
  mintarde int not null, createdat datetime, updatedat datetime, fkidproyeccion int not null references proyecciones(idproyeccion));
create table prospectos (idprospecto int auto_increment primary key, nompros varchar(100) not null, apepros varchar(100), celpros varchar(20) not null, correopros varchar(100),
  descpros text, fecpros date not null, fecasigpros date, estatiempros varchar(20), estaasigpros varchar(20), estaveripros varchar(20), basepros varchar(20),
  fkidusuario bigint references users(id), fkidcurso int references cursos(idcurso));
create table actividades (idactividad int auto_increment primary key, fecact date not null, horaact time not null, useract varchar(150) not null, descact text not null, iduser varchar(5) not null);
create table eventos (idevento int auto_increment primary key, correo varchar(100) not null, matricula varchar(255) not null, estado varchar(255) not null, mensaje text not null, fecha datetime not null);
create table configuraciones (idconfiguracion int auto_increment primary key, nomconf varchar(80) not null, valorconf text not null);
create table datajsons (iddatajson int auto_increment primary key, numero varchar(100), datjson text, respoapi text);
-- end of tables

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
