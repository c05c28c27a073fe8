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

-- ===== sign-in, home and classrooms =====
-- Moodle courses of a classroom (through their categories)
DROP FUNCTION IF EXISTS f_contarcursomoodle;
DELIMITER $$
CREATE FUNCTION f_contarcursomoodle(p_idaula INT) RETURNS INT READS SQL DATA
BEGIN
  RETURN (SELECT count(*) FROM cursomoodles cm INNER JOIN categoriamoodles c ON cm.fkidcategoriamoodle = c.idcategoriamoodle
          WHERE c.fkidaulavirtual = p_idaula);
END$$
DELIMITER ;

-- ===== activity, attendance, categories, companies, income, templates, syllabus =====
create or replace view v_usuario as
  select u.id idusu, u.username, p.dniper dniusu, concat(p.nomper,' ',p.apeper) nomusu, u.estado
  from users u inner join personas p on u.fkidpersona=p.idpersona;

DROP FUNCTION IF EXISTS f_mes;
DELIMITER $$
create function f_mes(fec date) returns varchar(20) deterministic
begin
  return elt(month(fec),'enero','febrero','marzo','abril','mayo','junio','julio','agosto','septiembre','octubre','noviembre','diciembre');
end $$
DELIMITER ;

DROP FUNCTION IF EXISTS f_sumavaucherban;
DELIMITER $$
create function f_sumavaucherban(idban int, feci date, fecf date) returns decimal(11,2) reads sql data
begin
  return (select coalesce(sum(montovau),0) from vauchers where fkidbanco=idban and estavau='ACTIVO' and fecvau between feci and fecf);
end $$
DELIMITER ;

-- The kind (condi) heads the description; iduser is the user's id, 0 when the user is not a user (e.g. 'nohay').
DROP PROCEDURE IF EXISTS p_actividad;
DELIMITER $$
create procedure p_actividad(in pdesc text, in pcondi varchar(50), in puser varchar(150))
begin
  insert into actividades(fecact, horaact, useract, descact, iduser)
  values(curdate(), curtime(), puser, concat(pcondi, ': ', pdesc), coalesce((select id from users where username=puser), 0));
end $$
DELIMITER ;

-- usu '0' = every user; ev '1' = every kind, else the kind (PREMATRICULA, MATRICULA).
DROP PROCEDURE IF EXISTS pv_actividad;
DELIMITER $$
create procedure pv_actividad(in pfec date, in pusu varchar(5), in pev varchar(50))
begin
  select a.idactividad, a.fecact, a.horaact, a.useract, coalesce(u.nomusu, a.useract) nomusu, a.descact, a.iduser
  from actividades a left join v_usuario u on a.iduser=u.idusu
  where a.fecact=pfec and (pusu='0' or a.iduser=pusu) and (pev='1' or a.descact like concat(pev, ':%'))
  order by a.horaact desc, a.idactividad desc;
end $$
DELIMITER ;

-- Every projection of the date's month with its attendance of that date, if any.
DROP PROCEDURE IF EXISTS pv_asistencia;
DELIMITER $$
create procedure pv_asistencia(in pfec date)
begin
  select p.idproyeccion idpro, p.fecproy, u.idusu, u.nomusu, a.idasistencia, a.fecasis, a.horaasis,
    coalesce(a.estadoasis, 'SIN REGISTRO') estadoasis, a.mintarde, a.obsasis, a.nomrespasis
  from proyecciones p inner join v_usuario u on p.fkidusuario=u.idusu
  left join asistencias a on a.fkidproyeccion=p.idproyeccion and a.fecasis=pfec
  where year(p.fecproy)=year(pfec) and month(p.fecproy)=month(pfec)
  order by u.nomusu;
end $$
DELIMITER ;

-- ===== pre-enrolment =====
-- Names shown for a pre-enrolment's person and client; a client is a person (DNI) or a company (RUC).
DROP FUNCTION IF EXISTS getpersona;
DELIMITER $$
create function getpersona(p_idper int) returns varchar(200) reads sql data
begin
  return (select concat(nomper,' ',apeper) from personas where idpersona=p_idper);
end $$
DELIMITER ;

DROP FUNCTION IF EXISTS getcliente;
DELIMITER $$
create function getcliente(p_idcli int) returns varchar(200) reads sql data
begin
  return (select if(c.tipocli='RUC',e.razonemp,concat(p.nomper,' ',p.apeper)) from clientes c
          left join personas p on c.fkidpersona=p.idpersona left join empresas e on c.fkidempresa=e.idempresa where c.idcliente=p_idcli);
end $$
DELIMITER ;

DROP FUNCTION IF EXISTS gettipo;
DELIMITER $$
create function gettipo(p_idcli int) returns varchar(10) reads sql data
begin
  return (select tipocli from clientes where idcliente=p_idcli);
end $$
DELIMITER ;

-- The courses of a package, by name.
DROP FUNCTION IF EXISTS f_cursopaquete;
DELIMITER $$
create function f_cursopaquete(p_idpaq int) returns text reads sql data
begin
  return (select group_concat(c.nomcur order by c.nomcur separator ', ') from detallepaquetes dp
          inner join cursos c on dp.fkidcurso=c.idcurso where dp.fkidpaquete=p_idpaq);
end $$
DELIMITER ;

-- A session's order: one row per course or package, with its name and amount.
create or replace view v_comanda as
  select co.*, if(co.cur is null,pq.nompaq,cu.nomcur) curpaq
  from comandas co left join cursos cu on co.cur=cu.idcurso left join paquetes pq on co.paq=pq.idpaquete;

-- The person and client of a session's pre-enrolment (one row per session).
DROP PROCEDURE IF EXISTS p_pmcliente;
DELIMITER $$
create procedure p_pmcliente(in p_ses varchar(20), in p_per int, in p_cli int)
begin
  delete from comandaclis where fkidsession=p_ses;
  insert into comandaclis(fkidsession,idper,idcli) values(p_ses,p_per,p_cli);
end $$
DELIMITER ;

-- Adds a course or package (p_tipo CURSO or PAQUETE) to the session's order, once per session; a gift costs 0.
DROP PROCEDURE IF EXISTS p_procesoprematricula;
DELIMITER $$
create procedure p_procesoprematricula(in p_tipo varchar(20), in p_ses varchar(20), in p_cp int, in p_regalo varchar(10),
  in p_tipomat varchar(20), in p_plantilla int, in p_tipodoc varchar(100))
begin
  declare v_precio decimal(9,2);
  if p_tipo='CURSO' then
    if exists(select * from comandas where cur=p_cp and fkidsession=p_ses) then
      select 'El curso ya fue agregado' resp;
    else
      select precrcur into v_precio from cursos where idcurso=p_cp;
      insert into comandas(fkidsession,tipocurpaq,cur,regcur,tipomat,tipodoc,fkidplantilla,montocom)
        values(p_ses,'CURSO',p_cp,p_regalo,p_tipomat,p_tipodoc,nullif(p_plantilla,0),if(p_regalo='SI',0,v_precio));
      select 'si' resp;
    end if;
  else
    if exists(select * from comandas where paq=p_cp and fkidsession=p_ses) then
      select 'El paquete ya fue agregado' resp;
    else
      select precpaq into v_precio from paquetes where idpaquete=p_cp;
      insert into comandas(fkidsession,tipocurpaq,paq,regcur,tipomat,tipodoc,fkidplantilla,montocom)
        values(p_ses,'PAQUETE',p_cp,p_regalo,p_tipomat,p_tipodoc,nullif(p_plantilla,0),if(p_regalo='SI',0,v_precio));
      select 'si' resp;
    end if;
  end if;
end $$
DELIMITER ;

-- Finishes the session's order into an enrolment (state PREMATRICULA): its details, vouchers, shipping vouchers,
-- the physical-diploma certificate with its token and link, the download code; then empties the order.
DROP PROCEDURE IF EXISTS p_prematricula;
DELIMITER $$
create procedure p_prematricula(in p_aula int, in p_ses varchar(20), in p_tip varchar(20), in p_descu decimal(9,2),
  in p_band text, in p_fec date, in p_hora time, in p_emico varchar(10), in p_tipocert varchar(20), in p_token varchar(255),
  in p_extime datetime, in p_enlace varchar(250), in p_codi varchar(50))
begin
  declare v_per, v_cli, v_alu, v_mat, v_cert int;
  select idper, idcli into v_per, v_cli from comandaclis where fkidsession=p_ses limit 1;
  if v_cli is null or not exists(select * from comandas where fkidsession=p_ses) then
    select 'Prematrícula sin cliente o sin cursos' resp;
  else
    select idalumno into v_alu from alumnos where fkidpersona=v_per limit 1;
    if v_alu is null then
      insert into alumnos(fkidpersona) values(v_per);
      set v_alu=last_insert_id();
    end if;
    -- Moodle credentials: the student's DNI and a random password; the group is the enrolment's month.
    insert into matriculas(fecmat,horamat,nummat,montomat,descumat,descmat,estamat,estatipomat,estatipocert,emicompr,
      estamoodlemat,origendocumentomat,estaemimat,fkidcliente,fkidalumno,fkidaulavirtual,fkidusuario,usernamemat,passwordmat,grupomat)
      select p_fec,p_hora,p_codi,ifnull(sum(v.montocom),0)-ifnull(p_descu,0),ifnull(p_descu,0),p_band,'PREMATRICULA',p_tip,p_tipocert,p_emico,
        'SI',p_aula,'NO',v_cli,v_alu,p_aula,(select fkidusuario from sessions where idsession=p_ses),
        (select dniper from personas where idpersona=v_per),concat('Cl',substr(md5(rand()),1,8),'#'),concat('G',date_format(p_fec,'%m%y'))
      from v_comanda v where v.fkidsession=p_ses;
    set v_mat=last_insert_id();
    insert into detallematriculas(estadetmat,regcurdmat,tipomatdmat,tipodocdetmat,fkidpaquete,fkidcurso,fkidmatricula,fkidplantilla)
      select tipocurpaq,regcur,tipomat,tipodoc,paq,cur,v_mat,fkidplantilla from comandas where fkidsession=p_ses order by idcomanda;
    insert into vauchers(fkidmatricula,nomvau,montovau,fkidbanco,numope,descvau,fecvau,estavau)
      select v_mat,nomvau,montovau,fkidbanco,numope,desccvau,p_fec,'ACTIVO' from comandavaus where fkidsession=p_ses;
    insert into vaucherenvs(fkidmatricula,nomvauenv,montovauenv,fkidbanco,numopenv,descvauenv,fecvauenv)
      select v_mat,nomvauenv,montovauenv,fkidbanco,numopenv,desccvauenv,p_fec from comandavauenvs where fkidsession=p_ses;
    insert into certificados(estacert,estaenvcert,montocert,fkidmatricula)
      select 'PROCESO','NO',ifnull(sum(montoccertvau),0),v_mat from comandavaus where fkidsession=p_ses;
    set v_cert=last_insert_id();
    insert into certificadotokens(tokencertoken,extimecertoken,enlcertoken,fkidcertificado) values(p_token,p_extime,p_enlace,v_cert);
    delete from comandas where fkidsession=p_ses;
    delete from comandaclis where fkidsession=p_ses;
    delete from comandavaus where fkidsession=p_ses;
    delete from comandavauenvs where fkidsession=p_ses;
    select concat('Prematrícula N° ',v_mat,' de ',getcliente(v_cli)) resp;
  end if;
end $$
DELIMITER ;

-- ===== enrolment follow-up =====
-- Changes an enrolment's client and student; a person who is no student yet gets a student row, as in p_prematricula.
DROP PROCEDURE IF EXISTS p_editarmatcli;
DELIMITER $$
create procedure p_editarmatcli(in p_cli int, in p_per int, in p_idmat int)
begin
  if not exists(select * from alumnos where fkidpersona=p_per) then
    insert into alumnos(fkidpersona) values(p_per);
  end if;
  update matriculas set fkidcliente=p_cli,fkidalumno=(select idalumno from alumnos where fkidpersona=p_per limit 1) where idmatricula=p_idmat;
end $$
DELIMITER ;

-- Adds a course or package (p_tipo Curso or Paquete) to an enrolment, once per enrolment.
DROP PROCEDURE IF EXISTS p_actualizardetmat;
DELIMITER $$
create procedure p_actualizardetmat(in p_tipo varchar(20), in p_idmat int, in p_cp int, in p_regalo varchar(10),
  in p_tipomat varchar(20), in p_tipodoc varchar(100))
begin
  if exists(select * from detallematriculas where fkidmatricula=p_idmat
            and if(upper(p_tipo)='CURSO',fkidcurso,fkidpaquete)=p_cp) then
    select 'existe' resp;
  else
    insert into detallematriculas(estadetmat,regcurdmat,tipomatdmat,tipodocdetmat,fkidcurso,fkidpaquete,fkidmatricula)
      values(upper(p_tipo),p_regalo,p_tipomat,p_tipodoc,if(upper(p_tipo)='CURSO',p_cp,null),if(upper(p_tipo)='CURSO',null,p_cp),p_idmat);
    select 'si' resp;
  end if;
end $$
DELIMITER ;

-- Clients with an enrolment between two dates, counted per department, province or district.
-- p_ev = level + 3 * order: level 1 department, 2 province, 3 district; order 0 by name, 1 most first, 2 fewest first.
DROP PROCEDURE IF EXISTS pv_clientedepprovdis;
DELIMITER $$
create procedure pv_clientedepprovdis(in p_feci date, in p_fecf date, in p_ev int)
begin
  declare v_niv int default (p_ev-1) mod 3 + 1;
  declare v_ord int default (p_ev-1) div 3;
  select * from (
    select case v_niv when 1 then dp.nom_dep when 2 then concat(dp.nom_dep,' - ',pr.nom_prov)
             else concat(dp.nom_dep,' - ',pr.nom_prov,' - ',d.nom_dist) end nivelgeo, count(*) cantcliente
    from clientes c left join personas p on c.fkidpersona=p.idpersona left join empresas e on c.fkidempresa=e.idempresa
      inner join distritos d on d.iddistrito=ifnull(p.fkiddistrito,e.fkiddistrito)
      inner join provincias pr on d.fk_ididprovincia=pr.idprovincia inner join departamentos dp on pr.fk_iddepartamento=dp.iddepartamento
    where p_ev between 1 and 9
      and exists(select * from matriculas m where m.fkidcliente=c.idcliente and m.fecmat between p_feci and p_fecf)
    group by 1) t
  order by case v_ord when 1 then -cantcliente when 2 then cantcliente else 0 end, nivelgeo;
end $$
DELIMITER ;

-- ===== sales report =====
-- One row per receipt, with its enrolment, company, type, client and amounts (mcigv_ven with IGV, msigv_ven without).
create or replace view v_venta as
  select m.idmatricula, m.fecmat, m.horamat, m.montomat, m.descumat, m.descmat, co.idcomprobante, co.serie, co.num,
    concat(co.serie,'-',co.num) numero, co.feccomp, co.estacomp, co.desccomp, co.obscomp, t.idtipocomprobante, t.nomtipcom, t.codtipcom,
    ca.idcompania, ca.ruccompa, ca.razoncompa, c.tipocli, if(c.tipocli='RUC','6','1') tipodoc, ifnull(e.rucemp,pc.dniper) documento,
    getcliente(m.fkidcliente) nombre, ifnull(e.diremp,pc.dirper) direccion, ifnull(e.correoemp,pc.correoper) correo,
    m.montomat mcigv_ven, round(m.montomat/1.18,2) msigv_ven, m.montomat-round(m.montomat/1.18,2) igv_ven, u.nomusu
  from comprobantes co inner join matriculas m on co.fkidmatricula=m.idmatricula
  inner join tipocomprobantes t on co.fkidtipocomprobante=t.idtipocomprobante inner join companias ca on co.fkidcompania=ca.idcompania
  left join clientes c on m.fkidcliente=c.idcliente left join personas pc on c.fkidpersona=pc.idpersona
  left join empresas e on c.fkidempresa=e.idempresa left join v_usuario u on m.fkidusuario=u.idusu;

-- Enrolments between two dates: ev 1 those of adviser p_idusu, 2 all of them; ev 5 and 6 their total (mont).
DROP PROCEDURE IF EXISTS pv_venta;
DELIMITER $$
create procedure pv_venta(in p_idusu bigint, in p_feci date, in p_fecf date, in p_ev int)
begin
  if p_ev in (1,2) then
    select m.idmatricula, m.fecmat, date_format(m.fecmat,'%d/%m/%Y') fecmatformat, ifnull(u.nomusu,'') nomusu,
      (select ifnull(sum(v.montovau),0) from vauchers v where v.fkidmatricula=m.idmatricula and v.estavau='ACTIVO') montpagado,
      m.montomat, ifnull(m.estatipomat,'') estatipomat, ifnull(e.rucemp,ifnull(pc.dniper,'')) dnicli, ifnull(getcliente(m.fkidcliente),'') nomcli,
      ifnull(e.celemp,ifnull(pc.celper,'')) cel, ifnull(e.correoemp,ifnull(pc.correoper,'')) cor,
      ifnull((select group_concat(distinct b.nomban separator ', ') from vauchers v inner join bancos b on v.fkidbanco=b.idbanco
        where v.fkidmatricula=m.idmatricula and v.estavau='ACTIVO'),'') bancos,
      ifnull((select group_concat(ifnull(cu.nomcur,pq.nompaq) separator ', ') from detallematriculas dm left join cursos cu on dm.fkidcurso=cu.idcurso
        left join paquetes pq on dm.fkidpaquete=pq.idpaquete where dm.fkidmatricula=m.idmatricula),'') curpa,
      m.estamat estado, ifnull(m.descmat,'') descmat
    from matriculas m left join v_usuario u on m.fkidusuario=u.idusu left join clientes c on m.fkidcliente=c.idcliente
    left join personas pc on c.fkidpersona=pc.idpersona left join empresas e on c.fkidempresa=e.idempresa
    where m.estamat='MATRICULA' and m.fecmat between p_feci and p_fecf and (p_ev=2 or m.fkidusuario=p_idusu)
    order by m.fecmat, m.idmatricula;
  else
    select ifnull(sum(m.montomat),0) mont from matriculas m
    where m.estamat='MATRICULA' and m.fecmat between p_feci and p_fecf and (p_ev=6 or m.fkidusuario=p_idusu);
  end if;
end $$
DELIMITER ;

-- The physical diploma of an enrolment: its shipping voucher, and its certificate (made if missing) with a new token and link.
DROP PROCEDURE IF EXISTS p_rediplomadofisico;
DELIMITER $$
create procedure p_rediplomadofisico(in p_idmat int, in p_mon decimal(9,2), in p_extime datetime, in p_token varchar(255),
  in p_enlace varchar(250), in p_idban int, in p_num varchar(40), in p_nom varchar(200), in p_des text)
begin
  declare v_cert int;
  select max(idcertificado) into v_cert from certificados where fkidmatricula=p_idmat;
  if v_cert is null then
    insert into certificados(estacert,estaenvcert,montocert,desccert,fkidmatricula) values('PROCESO','NO',p_mon,p_des,p_idmat);
    set v_cert=last_insert_id();
  else
    update certificados set montocert=p_mon,desccert=p_des,estaenvcert='NO' where idcertificado=v_cert;
  end if;
  delete from certificadotokens where fkidcertificado=v_cert;
  insert into certificadotokens(tokencertoken,extimecertoken,enlcertoken,fkidcertificado) values(p_token,p_extime,p_enlace,v_cert);
  insert into vaucherenvs(nomvauenv,numopenv,montovauenv,fecvauenv,descvauenv,fkidbanco,fkidmatricula)
    values(p_nom,p_num,p_mon,curdate(),p_des,p_idban,p_idmat);
end $$
DELIMITER ;

-- ===== receipts, mail and scheduled jobs =====
-- An enrolment's access ends a year after it is made, unless given another date.
DROP TRIGGER IF EXISTS t_matriculas_fecven;
DELIMITER $$
create trigger t_matriculas_fecven before insert on matriculas for each row
begin
  if new.fecvenmat is null then
    set new.fecvenmat=date_add(new.fecmat, interval 1 year);
  end if;
end $$
DELIMITER ;

-- The enrolment's receipt of type p_tip for company p_idcompa, number p_num (the next one when 0), state PENDIENTE;
-- resp is its id, or 'existe' when the enrolment has a receipt not annulled or the number is taken.
DROP PROCEDURE IF EXISTS p_generarcomprobante;
DELIMITER $$
create procedure p_generarcomprobante(in p_idcompa int, in p_mat int, in p_tip int, in p_num int)
begin
  declare v_num int default p_num;
  if ifnull(v_num,0)<=0 then
    select ifnull(max(num),0)+1 into v_num from comprobantes where fkidtipocomprobante=p_tip and fkidcompania=p_idcompa;
  end if;
  if exists(select * from comprobantes where fkidmatricula=p_mat and estacomp<>'ANULADO')
     or exists(select * from comprobantes where fkidtipocomprobante=p_tip and fkidcompania=p_idcompa and num=v_num) then
    select 'existe' resp;
  else
    insert into comprobantes(serie,num,feccomp,estacomp,fkidtipocomprobante,fkidmatricula,fkidcompania)
      select serietipcom,v_num,curdate(),'PENDIENTE',idtipocomprobante,p_mat,p_idcompa from tipocomprobantes where idtipocomprobante=p_tip;
    select cast(last_insert_id() as char) resp;
  end if;
end $$
DELIMITER ;

-- Validation of an enrolment: ev 1 answers its state, ev 2 also makes its receipt (as p_generarcomprobante).
DROP PROCEDURE IF EXISTS p_verificar;
DELIMITER $$
create procedure p_verificar(in p_mat int, in p_tip int, in p_num int, in p_ev int, in p_idco int, in p_idcompa int)
begin
  if p_ev=2 then
    call p_generarcomprobante(p_idcompa,p_mat,p_tip,p_num);
  else
    select estamat resp from matriculas where idmatricula=p_mat;
  end if;
end $$
DELIMITER ;

-- Receipts issued between two dates, of company p_idcompa and state p_ev ('0' = all of them).
DROP PROCEDURE IF EXISTS pv_reportecomprobante;
DELIMITER $$
create procedure pv_reportecomprobante(in p_feci date, in p_fecf date, in p_idcompa varchar(10), in p_ev varchar(20))
begin
  select idmatricula,idcompania,ruccompa,razoncompa,idcomprobante,numero,feccomp,nomtipcom,serie,num,documento,nombre,'PEN' moneda,
    mcigv_ven,desccomp,obscomp,estacomp,nomusu
  from v_venta where feccomp between p_feci and p_fecf and (p_idcompa='0' or idcompania=p_idcompa) and (p_ev='0' or estacomp=p_ev)
  order by idcomprobante;
end $$
DELIMITER ;


-- ===== certificates =====
create or replace view v_alumno as
  select a.idalumno, a.idusermoodle, p.* from alumnos a inner join personas p on a.fkidpersona=p.idpersona;

-- Physical diploma: the certificate (and its enrolment) behind a token
DROP PROCEDURE IF EXISTS p_verificacondi;
DELIMITER $$
CREATE PROCEDURE p_verificacondi(p_token VARCHAR(255))
BEGIN
  SELECT c.idcertificado, ifnull(c.estaenvcert,'NO') estaenvcert FROM certificadotokens t
    INNER JOIN certificados c ON t.fkidcertificado=c.idcertificado WHERE t.tokencertoken=p_token;
END$$
DELIMITER ;

DROP PROCEDURE IF EXISTS pv_alumno;
DELIMITER $$
CREATE PROCEDURE pv_alumno(p_token VARCHAR(255))
BEGIN
  SELECT va.dniper, va.nomper, va.apeper, va.celper, va.correoper FROM certificadotokens t
    INNER JOIN certificados c ON t.fkidcertificado=c.idcertificado INNER JOIN matriculas m ON c.fkidmatricula=m.idmatricula
    INNER JOIN v_alumno va ON m.fkidalumno=va.idalumno WHERE t.tokencertoken=p_token;
END$$
DELIMITER ;

DROP PROCEDURE IF EXISTS pv_encargado;
DELIMITER $$
CREATE PROCEDURE pv_encargado(p_token VARCHAR(255))
BEGIN
  SELECT e.dnienc, e.nomenc, e.apeenc, e.celenc, c.desccert FROM certificadotokens t
    INNER JOIN certificados c ON t.fkidcertificado=c.idcertificado INNER JOIN encargados e ON c.fkidencargado=e.idencargado
    WHERE t.tokencertoken=p_token;
END$$
DELIMITER ;

DROP PROCEDURE IF EXISTS pv_certdistrito;
DELIMITER $$
CREATE PROCEDURE pv_certdistrito(p_token VARCHAR(255))
BEGIN
  SELECT d.iddistrito, d.nom_dist, pr.idprovincia, pr.nom_prov, dp.iddepartamento, dp.nom_dep FROM certificadotokens t
    INNER JOIN certificados c ON t.fkidcertificado=c.idcertificado INNER JOIN distritos d ON c.fkiddistrito=d.iddistrito
    INNER JOIN provincias pr ON d.fk_ididprovincia=pr.idprovincia INNER JOIN departamentos dp ON pr.fk_iddepartamento=dp.iddepartamento
    WHERE t.tokencertoken=p_token;
END$$
DELIMITER ;

-- Registers who receives the diploma (guardian), the district and the observation; marks it as sent
DROP PROCEDURE IF EXISTS p_regcertfisico;
DELIMITER $$
CREATE PROCEDURE p_regcertfisico(p_dni VARCHAR(8), p_cel VARCHAR(9), p_ape VARCHAR(80), p_nom VARCHAR(80), p_des TEXT,
                                 p_dis VARCHAR(10), p_token VARCHAR(255))
BEGIN
  DECLARE v_idenc INT;
  INSERT INTO encargados(dnienc, nomenc, apeenc, celenc) VALUES (p_dni, p_nom, p_ape, p_cel)
    ON DUPLICATE KEY UPDATE nomenc=p_nom, apeenc=p_ape, celenc=p_cel, idencargado=last_insert_id(idencargado);
  SET v_idenc = last_insert_id();
  UPDATE certificados c INNER JOIN certificadotokens t ON t.fkidcertificado=c.idcertificado
    SET c.fkidencargado=v_idenc, c.fkiddistrito=p_dis, c.desccert=p_des, c.estaenvcert='SI' WHERE t.tokencertoken=p_token;
  SELECT 'si' resp;
END$$
DELIMITER ;

-- ===== terms and conditions =====
-- Terms and conditions from the student's link: the token's acceptance, the student behind it, and the acceptance itself.
DROP PROCEDURE IF EXISTS p_verificaconditc;
DELIMITER $$
CREATE PROCEDURE p_verificaconditc(p_token VARCHAR(255))
BEGIN
  SELECT fkidmatricula, aceptctoken FROM terminocondiciontokens WHERE tokentctoken=p_token;
END$$
DELIMITER ;

DROP PROCEDURE IF EXISTS pv_alumnotc;
DELIMITER $$
CREATE PROCEDURE pv_alumnotc(p_token VARCHAR(255))
BEGIN
  SELECT va.dniper, va.nomper, va.apeper, va.correoper, va.celper FROM terminocondiciontokens t
    INNER JOIN matriculas m ON t.fkidmatricula=m.idmatricula INNER JOIN v_alumno va ON m.fkidalumno=va.idalumno
    WHERE t.tokentctoken=p_token;
END$$
DELIMITER ;

-- Stores the acceptance with the client's IP and the date and time it was given
DROP PROCEDURE IF EXISTS p_actualizartc;
DELIMITER $$
CREATE PROCEDURE p_actualizartc(p_token VARCHAR(255), p_ip VARCHAR(100))
BEGIN
  UPDATE terminocondiciontokens SET aceptctoken='SI', iptctoken=p_ip, fectctoken=curdate(), horatctoken=curtime()
    WHERE tokentctoken=p_token;
END$$
DELIMITER ;
