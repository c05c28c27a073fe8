/*
 * Calls the Moodle REST web service for categories, courses, users, groups and manual enrolments
 * through one shared RestTemplate, and combines those calls with the JPA repositories in two
 * workflows: exporting a matricula to its virtual classroom and withdrawing that access. The
 * export reads the matricula, finds or creates the Moodle user, stores that user id on the alumno,
 * then for each course resolves the Moodle course id, finds or creates the group, enrols the user
 * and adds them to the group. The withdrawal resolves the Moodle user id, marks each enrolment
 * detail and unenrols it. Methods take two URL forms: some take the site base and append
 * /webservice/rest/server.php themselves, others expect that full endpoint already.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Entity.AlumnoEntity;
import com.dorsatia.curso.Entity.AulavirtualEntity;
import com.dorsatia.curso.Entity.DetallematriculaEntity;
import com.dorsatia.curso.Entity.MatriculaEntity;
import com.dorsatia.curso.Entity.PersonaEntity;
import com.dorsatia.curso.Repository.AlumnoRepository;
import com.dorsatia.curso.Repository.AulavirtualRepository;
import com.dorsatia.curso.Repository.CursomoodleRepository;
import com.dorsatia.curso.Repository.DetallematriculaRepository;
import com.dorsatia.curso.Repository.MatriculaRepository;
import com.dorsatia.curso.Repository.PersonaRepository;
import com.dorsatia.curso.dto.CursoGrupo;
import com.dorsatia.curso.dto.UserCurso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Service
@AllArgsConstructor
public class ApiMoodle {

    /**
     * Shared by every remote call; responses are mapped from JSON into Lists and Maps, so field
     * values come back as Object and are cast where read.
     */
    private final RestTemplate restTemplate;
    /**
     * Supplies the matricula rows read by the export and the MatriculaEntity updated by the
     * withdrawal.
     */
    private final MatriculaRepository matricularepo;
    private final AulavirtualRepository aulavirtualRepository;
    /**
     * Maps a local course id and virtual classroom to the Moodle course id (codcurmod) and lists
     * the Moodle courses behind a matricula.
     */
    private final CursomoodleRepository cursomoodleRepository;
    private final AlumnoRepository alumnoRepository;
    private final PersonaRepository personaRepository;
    private final DetallematriculaRepository detallematriculaRepository;

    /**
     * Takes the site base URL; the category list is returned as parsed, one Map per category, with
     * no filtering.
     */
    public List<Map<String, Object>> getCategories(String MOODLE_URL, String TOKEN) {
        String url = MOODLE_URL + "/webservice/rest/server.php?wstoken=" + TOKEN
                + "&wsfunction=core_course_get_categories&moodlewsrestformat=json";

        // A null request entity sends a plain GET; the type token keeps the generic List<Map>
        // shape for the JSON array.
        ResponseEntity<List<Map<String, Object>>> response = restTemplate.exchange(
                url,
                HttpMethod.GET,
                null,
                new ParameterizedTypeReference<List<Map<String, Object>>>() {
        }
        );
        return response.getBody();
    }

    /**
     * Takes the site base URL; sends one category as indexed form fields and returns the id Moodle
     * assigned, or null when the response list is null or empty.
     */
    public Integer createCategory(String des, String name, String parent, String idnumber, String MOODLE_URL, String TOKEN) {
        String url = MOODLE_URL + "/webservice/rest/server.php?wstoken=" + TOKEN
                + "&wsfunction=core_course_create_categories&moodlewsrestformat=json";

        // Crea el cuerpo (body) para la solicitud POST
        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        // The categories[0][...] keys are the indexed form that Moodle reads as the first element
        // of an array argument.
        body.add("categories[0][name]", name);
        body.add("categories[0][parent]", parent);
        body.add("categories[0][description]", des);
        body.add("categories[0][idnumber]", idnumber);

        // Configura las cabeceras
        HttpHeaders headers = new HttpHeaders();
        // Form encoding is used because the body is a MultiValueMap of indexed keys rather than
        // JSON.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        // Crea la entidad HTTP
        HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<>(body, headers);

        // Realiza la solicitud POST
        ResponseEntity<List<Map<String, Object>>> response = restTemplate.exchange(
                url,
                HttpMethod.POST,
                entity,
                new ParameterizedTypeReference<List<Map<String, Object>>>() {
        }
        );

        // Procesa la respuesta
        List<Map<String, Object>> createdcategory = response.getBody();
        // Only the first element is read, because exactly one category was sent.
        if (createdcategory != null && !createdcategory.isEmpty()) {
            return (Integer) createdcategory.get(0).get("id");
        }

        return null; // Si no se creó la categoría
    }

    /**
     * Takes the site base URL; the id field selects which category is changed, and the response
     * body is neither read nor checked.
     */
    public void updateCategory(String des, int id, String name, String parent, String idnumber, String MOODLE_URL, String TOKEN) {
        String url = MOODLE_URL + "/webservice/rest/server.php?wstoken=" + TOKEN
                + "&wsfunction=core_course_update_categories&moodlewsrestformat=json";

        // Crea el cuerpo (body) para la solicitud POST
        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        body.add("categories[0][name]", name);
        body.add("categories[0][parent]", parent);
        body.add("categories[0][idnumber]", idnumber);
        body.add("categories[0][description]", des);
        // The int id is sent as a string like the other form values.
        body.add("categories[0][id]", String.valueOf(id));

        // Configura las cabeceras
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        // Crea la entidad HTTP
        HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<>(body, headers);

        // Realiza la solicitud POST
        restTemplate.postForEntity(url, entity, String.class);

    }

    /**
     * Takes the site base URL; returns the raw list of courses with untyped elements.
     */
    public List<Map<String, Object>> getCursos(String MOODLE_URL, String TOKEN) {
        String url = MOODLE_URL + "/webservice/rest/server.php?wstoken=" + TOKEN + "&wsfunction=core_course_get_courses&moodlewsrestformat=json";

        ResponseEntity<List> response = restTemplate.getForEntity(url, List.class);
        return response.getBody();
    }

    /**
     * Takes the site base URL; returns the id of the first course whose idnumber equals the
     * argument, or null when the response has no courses key or an empty list.
     */
    public Integer getCourseIdByIdNumber(String idNumber, String MOODLE_URL, String TOKEN) {

        String url = MOODLE_URL + "/webservice/rest/server.php?wstoken=" + TOKEN
                + "&wsfunction=core_course_get_courses_by_field"
                + "&moodlewsrestformat=json"
                + "&field=idnumber"
                + "&value=" + idNumber;

        // This function answers with an object holding a courses array, not a bare array, so the
        // body is read as a Map.
        ResponseEntity<Map> response = restTemplate.getForEntity(url, Map.class);
        Map<String, Object> body = response.getBody();

        if (body != null && body.containsKey("courses")) {
            List<Map<String, Object>> courses = (List<Map<String, Object>>) body.get("courses");

            if (courses != null && !courses.isEmpty()) {
                // Devuelve el ID del primer curso encontrado
                return (Integer) courses.get(0).get("id");
            }
        }
        // No se encontró el curso
        return null;
    }

    /**
     * Takes the site base URL; idcategoria is sent as categoryid, and the id of the first created
     * course is returned, or null when nothing comes back.
     */
    public Integer createCourse(String fullname, String shortname, String idnumber, String idcategoria, String MOODLE_URL, String TOKEN) {
        String url = MOODLE_URL + "/webservice/rest/server.php?wstoken=" + TOKEN
                + "&wsfunction=core_course_create_courses&moodlewsrestformat=json";

        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        body.add("courses[0][fullname]", fullname);
        body.add("courses[0][shortname]", shortname);
        body.add("courses[0][idnumber]", idnumber);
        body.add("courses[0][categoryid]", idcategoria);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<>(body, headers);

        ResponseEntity<List> response = restTemplate.postForEntity(url, entity, List.class);
        List<Map<String, Object>> createdCourses = response.getBody();

        // One course is sent, so the first response element holds its id.
        if (createdCourses != null && !createdCourses.isEmpty()) {
            return (Integer) createdCourses.get(0).get("id");
        }

        return null; // Si no se creó el curso
    }

    /**
     * Same fields as createCourse plus the Moodle id of the course to change; the response is not
     * read.
     */
    public void updateCourse(int id, String fullname, String shortname, String idnumber, String idcategoria, String MOODLE_URL, String TOKEN) {
        String url = MOODLE_URL + "/webservice/rest/server.php?wstoken=" + TOKEN
                + "&wsfunction=core_course_update_courses&moodlewsrestformat=json";

        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        body.add("courses[0][fullname]", fullname);
        body.add("courses[0][shortname]", shortname);
        body.add("courses[0][idnumber]", idnumber);
        body.add("courses[0][categoryid]", idcategoria);
        body.add("courses[0][id]", String.valueOf(id));

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<>(body, headers);

        restTemplate.postForEntity(url, entity, String.class);
    }

    /**
     * Acts as an upsert keyed on idnumber: an existing course gets its names and category
     * overwritten and keeps its id, otherwise a new course is created and its id, possibly null,
     * is returned.
     */
    public Integer getOrCreateCourse(String fullname, String shortname, String idnumber, String idcategoria, String MOODLE_URL, String TOKEN) {
        // Primero obtenemos el courseId usando idnumber
        Integer courseId = getCourseIdByIdNumber(idnumber, MOODLE_URL, TOKEN);
        if (courseId != null) {
            // Si el curso ya existe, actualizamos sus datos
            updateCourse(courseId, fullname, shortname, idnumber, idcategoria, MOODLE_URL, TOKEN);
            return courseId; // Retorna el ID existente
        } else {
            // Si no existe, creamos un nuevo curso
            return createCourse(fullname, shortname, idnumber, idcategoria, MOODLE_URL, TOKEN);
        }
    }

    /**
     * Expects MOODLE_URL to be the full server.php endpoint, unlike the course and category
     * methods; returns null when no user matches, when the body is null or carries an errorcode,
     * or when the call throws a RestClientException.
     */
    public Integer getUserIdByUsername(String username, String MOODLE_URL, String TOKEN) {
        try {
            String url = MOODLE_URL + "?wstoken=" + TOKEN
                    + "&wsfunction=core_user_get_users&moodlewsrestformat=json"
                    + "&criteria[0][key]=username&criteria[0][value]=" + username;

            // The users criteria search answers with an object holding a users array, so the body
            // is read as a Map.
            ResponseEntity<Map> response = restTemplate.getForEntity(url, Map.class);
            Map<String, Object> body = response.getBody();

            if (body == null || body.containsKey("errorcode")) {
                return null; // No encontrado o error
            }

            List<Map<String, Object>> users = (List<Map<String, Object>>) body.get("users");
            if (users == null || users.isEmpty()) {
                return null;
            }

            // Read through Number so that any numeric type produced by the JSON mapping converts
            // to an int.
            Number id = (Number) users.get(0).get("id");
            return id.intValue();

        } catch (RestClientException e) {
            System.out.println("Error en getUserIdByUsername: " + e.getMessage());
            return null;
        }
    }

    /**
     * Same search as getUserIdByUsername but on the email criterion; despite its name, the
     * username argument is matched against the email field.
     */
    public Integer getUserIdByEmail(String username, String MOODLE_URL, String TOKEN) {
        try {
            String url = MOODLE_URL + "?wstoken=" + TOKEN
                    + "&wsfunction=core_user_get_users&moodlewsrestformat=json"
                    + "&criteria[0][key]=email&criteria[0][value]=" + username;

            ResponseEntity<Map> response = restTemplate.getForEntity(url, Map.class);
            Map<String, Object> body = response.getBody();

            if (body == null || body.containsKey("errorcode")) {
                return null;
            }

            List<Map<String, Object>> users = (List<Map<String, Object>>) body.get("users");
            if (users == null || users.isEmpty()) {
                return null;
            }

            Number id = (Number) users.get(0).get("id");
            return id.intValue();

        } catch (RestClientException e) {
            System.out.println("Error en getUserIdByEmail: " + e.getMessage());
            return null;
        }
    }

    /**
     * Expects the full server.php endpoint; params must hold username, password, firstname,
     * lastname and email, each read with toString. Returns the existing id when the username is
     * already in Moodle, otherwise the id of the new user.
     */
    public Integer createUser(Map<String, Object> params, String MOODLE_URL, String TOKEN) {
        Integer userId = null;
        try {
            // Verifica si el usuario ya existe
            userId = getUserIdByUsername(params.get("username").toString(), MOODLE_URL, TOKEN);

            // Creation is skipped for a known username, so calling this twice for the same person
            // leaves one Moodle user.
            if (userId == null) {
                // Si no existe, procede a crearlo
                String url = MOODLE_URL + "?wstoken=" + TOKEN + "&wsfunction=core_user_create_users&moodlewsrestformat=json";

                // Crea el cuerpo (body) para la solicitud POST
                MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
                body.add("users[0][username]", params.get("username").toString());
                body.add("users[0][password]", params.get("password").toString());
                body.add("users[0][firstname]", params.get("firstname").toString());
                body.add("users[0][lastname]", params.get("lastname").toString());
                body.add("users[0][email]", params.get("email").toString());
                // maildisplay is sent as a fixed 0 for every user created here.
                body.add("users[0][maildisplay]", "0");

                // Configura las cabeceras
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

                // Crea la entidad HTTP
                HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<>(body, headers);

                // Realiza la solicitud POST
                ResponseEntity<List<Map<String, Object>>> response = restTemplate.exchange(
                        url,
                        HttpMethod.POST,
                        entity,
                        new ParameterizedTypeReference<List<Map<String, Object>>>() {
                }
                );

                // Procesa la respuesta
                Map<String, Object> user = response.getBody().get(0);

                // Obtiene el userId del usuario creado
                userId = (Integer) user.get("id");
            }

        } catch (RestClientException e) {
            // The lookup catches its own errors, so this one comes from the creation: it is
            // rethrown, and the export stops with Moodle's cause instead of a null id.
            System.out.println("Error el el metodo createUser: " + e.getMessage() + " - " + e.getLocalizedMessage());
            throw e;
        }

        return userId;
    }

    /**
     * Expects the full server.php endpoint; returns the id of the course group whose name equals
     * nombreGrupo, creating that group with the fixed description Grupo when none matches.
     */
    public int getOrCreateGroup(String nombreGrupo, Integer courseId, String MOODLE_URL, String TOKEN) {
        Integer idgrupo = 0;
        boolean existegrupo = false;

        String getUrl = MOODLE_URL + "?wstoken=" + TOKEN
                + "&wsfunction=core_group_get_course_groups&moodlewsrestformat=json"
                + "&courseid=" + courseId;

        // 1. Obtener grupos existentes
        ResponseEntity<List> response = restTemplate.getForEntity(getUrl, List.class);

        // The first group with a matching name wins; the comparison is exact and case-sensitive,
        // so REGALO-A and regalo-a are different groups.
        for (Map<String, Object> grupo : (List<Map<String, Object>>) response.getBody()) {
            if (grupo.get("name").equals(nombreGrupo)) {
                idgrupo = (Integer) grupo.get("id");  // grupo encontrado
                existegrupo = true;
                break;
            }
        }

        // Si no existía lo creo
        if (!existegrupo) {

            // 2. No existe: crear grupo
            String url = MOODLE_URL + "?wstoken=" + TOKEN + "&wsfunction=core_group_create_groups&moodlewsrestformat=json";

            // Reached only when the scan found nothing, so the group is created at most once per
            // call and its new id replaces the initial 0.
            MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
            body.add("groups[0][name]", nombreGrupo);
            body.add("groups[0][courseid]", String.valueOf(courseId));
            body.add("groups[0][description]", "Grupo");

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

            HttpEntity<MultiValueMap<String, Object>> entity = new HttpEntity<>(body, headers);

            ResponseEntity<List<Map<String, Object>>> responsecreate = restTemplate.exchange(
                    url,
                    HttpMethod.POST,
                    entity,
                    new ParameterizedTypeReference<List<Map<String, Object>>>() {
            }
            );

            // Procesa la respuesta
            Map<String, Object> group = responsecreate.getBody().get(0);

            idgrupo = (Integer) group.get("id");
        }

        return idgrupo;
    }

    /**
     * Expects the full server.php endpoint; enrols through the manual enrolment plugin with the
     * given role, and any error in the body is turned into an exception.
     */
    public void enrolUser(Integer userId, Integer courseId, Integer roleId, String MOODLE_URL, String TOKEN) {
        String url = MOODLE_URL + "?wstoken=" + TOKEN
                + "&wsfunction=enrol_manual_enrol_users&moodlewsrestformat=json";

        MultiValueMap<String, String> body = new LinkedMultiValueMap<>();
        body.add("enrolments[0][roleid]", String.valueOf(roleId));     // 5 = estudiante
        body.add("enrolments[0][userid]", String.valueOf(userId));
        body.add("enrolments[0][courseid]", String.valueOf(courseId));

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(body, headers);
        ResponseEntity<String> response = restTemplate.postForEntity(url, request, String.class);
        // The body is checked because an error can come back inside a response that RestTemplate
        // accepted as successful.
        verificarRespuestaMoodle(response.getBody());
    }

    /**
     * Expects the full server.php endpoint; adds one member to one group and raises an exception
     * when the response reports an error.
     */
    public void addUserToGroup(Integer groupId, Integer userId, String MOODLE_URL, String TOKEN) {
        String url = MOODLE_URL + "?wstoken=" + TOKEN
                + "&wsfunction=core_group_add_group_members&moodlewsrestformat=json";

        MultiValueMap<String, String> body = new LinkedMultiValueMap<>();
        body.add("members[0][groupid]", String.valueOf(groupId));
        body.add("members[0][userid]", String.valueOf(userId));

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(body, headers);
        ResponseEntity<String> response = restTemplate.postForEntity(url, request, String.class);
        verificarRespuestaMoodle(response.getBody());
    }

    /**
     * Throws a RuntimeException carrying the whole body when it contains an "exception" key; a
     * null body or an empty success response passes without error.
     */
    private void verificarRespuestaMoodle(String body) {
        if (body != null && body.contains("\"exception\"")) {
            throw new RuntimeException("Error Moodle: " + body);
        }
    }

    /**
     * Pushes one matricula to its virtual classroom and returns "si" when done; any failure on the
     * way surfaces as an exception, so "si" is the only value it returns.
     */
    public String exportaraMoodleoptimizado(String idmat) {

        // Datos de la matrícula para Moodle
        Map<String, Object> mat = matricularepo.getMatfMoodle(idmat).get(0);

        // Obtener la aula virtual
        int idaulavirtual = Integer.parseInt(mat.get("fkidaulavirtual").toString());
        // The virtual classroom linked to the matricula supplies the site address and token used
        // for all remote calls below.
        AulavirtualEntity aulavirtual = aulavirtualRepository.findById(idaulavirtual).get();

        // The full endpoint is built once here because every Moodle method called from this export
        // expects it already appended.
        String MOODLE_URL = aulavirtual.getNomenlace() + "/webservice/rest/server.php";
        String TOKEN = aulavirtual.getTokenaula();

        // Crea tu objeto UserCurso
        UserCurso usercurso = new UserCurso();
        usercurso.setUsername(mat.get("username").toString());
        usercurso.setPassword(mat.get("password").toString());
        usercurso.setFirstname(mat.get("firstname").toString());
        usercurso.setLastname(mat.get("lastname").toString());
        usercurso.setEmail(mat.get("email").toString());

        //LISTA DE CURSOS O PAQUETES
        List<CursoGrupo> listacurgroup = new ArrayList<>();

        // The cheaper existence query decides whether the heavier package query runs at all;
        // package rows are added before single-course rows in the same list.
        if (!matricularepo.getPaquetematriculado(mat.get("idmatricula").toString()).isEmpty()) {
            //PAQUETE MATRICULADO
            List<Map<String, Object>> paquetemat = matricularepo.getPaquetematriculadoopti(mat.get("idmatricula").toString());
            // Completa la lista de cursos o paquetes en los que el usuario está matriculado
            for (Map<String, Object> paqmat : paquetemat) {

                // A SI row gives a group named REGALO-<grupomat>, a NO row gives
                // <tipomatdmat>-<grupomat>; for example tipomatdmat X and grupomat G1 give X-G1.
                // Any other value adds no course for that row.
                if (paqmat.get("regcurdmat").toString().equalsIgnoreCase("SI")) {
                    listacurgroup.add(new CursoGrupo(paqmat.get("idcurso").toString(), "REGALO-" + paqmat.get("grupomat").toString()));
                } else if (paqmat.get("regcurdmat").toString().equalsIgnoreCase("NO")) {
                    listacurgroup.add(new CursoGrupo(paqmat.get("idcurso").toString(), paqmat.get("tipomatdmat").toString() + "-" + paqmat.get("grupomat").toString()));
                }
                // The same list object is handed over on each pass, so the later course loop keeps
                // appending to it; setCursos runs only when at least one row is read.
                usercurso.setCursos(listacurgroup);
            }
        }
        // Direct course enrolments follow the same SI/NO rule to build their group names as
        // package rows.
        if (!matricularepo.getCursomatriculado(mat.get("idmatricula").toString()).isEmpty()) {
            //CURSO MATRICULADO
            List<Map<String, Object>> cursomat = matricularepo.getCursomatriculadoopti(mat.get("idmatricula").toString());
            // Completar la lista de cursos
            for (Map<String, Object> curmat : cursomat) {
                if (curmat.get("regcurdmat").toString().equalsIgnoreCase("SI")) {
                    listacurgroup.add(new CursoGrupo(curmat.get("idcurso").toString(), "REGALO-" + curmat.get("grupomat").toString()));
                } else if (curmat.get("regcurdmat").toString().equalsIgnoreCase("NO")) {
                    listacurgroup.add(new CursoGrupo(curmat.get("idcurso").toString(), curmat.get("tipomatdmat").toString() + "-" + curmat.get("grupomat").toString()));
                }
                usercurso.setCursos(listacurgroup);
            }
        }

        // createUser reads its fields from a plain Map, so the UserCurso values are copied into
        // one.
        Map<String, Object> datos = new HashMap<>();
        datos.put("username", usercurso.getUsername());
        datos.put("password", usercurso.getPassword());
        datos.put("firstname", usercurso.getFirstname());
        datos.put("lastname", usercurso.getLastname());
        datos.put("email", usercurso.getEmail());

        // Crear el usuario y obtener el userId
        int userId = createUser(datos, MOODLE_URL, TOKEN);

        // The Moodle username is used as the local DNI key to find both the alumno and the
        // persona.
        Map alumno = alumnoRepository.getAlumnoDNI(usercurso.getUsername());
        PersonaEntity persona = personaRepository.getidpersona(usercurso.getUsername());

        AlumnoEntity alumnoEntity = new AlumnoEntity();
        // The entity is rebuilt with the existing idalumno and the looked-up persona, so save
        // writes over that alumno row with the new Moodle user id.
        alumnoEntity.setIdalumno(Integer.parseInt(alumno.get("idalumno").toString()));
        alumnoEntity.setPersona(persona);
        alumnoEntity.setIdusermoodle(userId);

        // The Moodle user id is stored before any enrolment, so it is saved even if a later course
        // step throws.
        alumnoRepository.save(alumnoEntity);

        // Obtener o crear grupos, matricular y agregar usuario a grupos
        for (CursoGrupo cursogrupo : usercurso.getCursos()) {
            // Obtenemos el ID del curso en Moodle
            Integer courseId = Integer.valueOf(cursomoodleRepository.getCursomoodle(idaulavirtual, Integer.parseInt(cursogrupo.getCursoShortname())).get("codcurmod").toString());

            // Luego obtenemos o creamos el grupo
            Integer groupId = getOrCreateGroup(cursogrupo.getGrupo(), courseId, MOODLE_URL, TOKEN);

            // Matricular al usuario en el curso
            enrolUser(userId, courseId, 5, MOODLE_URL, TOKEN); // 5 es el id del rol de estudiante en Moodle

            // Agregar al usuario al grupo
            addUserToGroup(groupId, userId, MOODLE_URL, TOKEN);

        }

        // Every course in the list has been enrolled and grouped when this is reached.
        return "si";

    }

    /**
     * Takes the site base URL; returns false for a null body, a body containing "errorcode", or
     * any RestClientException such as a network or HTTP error, and true otherwise.
     */
    public boolean esTokenValido(String moodleurl, String token) {

        try {
            String url = moodleurl + "/webservice/rest/server.php?wstoken=" + token
                    + "&wsfunction=core_webservice_get_site_info&moodlewsrestformat=json";

            // A POST with a null body sends the token only through the query string.
            String response = restTemplate.postForObject(url, null, String.class, token);

            if (response == null) {
                return false;
            }

            // Si Moodle devuelve error, errorcode está presente
            return !response.contains("\"errorcode\"");

        } catch (RestClientException ex) {
            // Cualquier error HTTP o de red: token inválido
            return false;
        }
    }

    /**
     * Takes the site base URL; sends the token and function as form fields and re-runs the manual
     * enrolment with role 5 and suspend set to esta, which is sent exactly as given.
     */
    public void suspenderAlumnoCurso(int userId, int courseId, String moodleUrl, String token, String esta) {
        String url = moodleUrl + "/webservice/rest/server.php";

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("wstoken", token);
        params.add("wsfunction", "enrol_manual_enrol_users");
        params.add("moodlewsrestformat", "json");

        // parámetros de la matrícula con su estado de suspensión
        params.add("enrolments[0][userid]", String.valueOf(userId));
        params.add("enrolments[0][courseid]", String.valueOf(courseId));
        params.add("enrolments[0][roleid]", "5"); // student
        // Moodle reads this field as 1 to suspend and 0 to reactivate the enrolment.
        params.add("enrolments[0][suspend]", esta);

        HttpEntity<MultiValueMap<String, String>> request
                = new HttpEntity<>(params, headers);

        ResponseEntity<String> response
                = restTemplate.postForEntity(url, request, String.class);

        // Any error reported in the body becomes an exception here.
        verificarRespuestaMoodle(response.getBody());
    }

    /**
     * Takes the site base URL; removes the manual enrolment of one user from one course, and
     * raises an exception when the body reports an error.
     */
    public void desmatricularAlumnoCurso(int userId, int courseId, String moodleUrl, String token) {
        String url = moodleUrl + "/webservice/rest/server.php";

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("wstoken", token);
        params.add("wsfunction", "enrol_manual_unenrol_users");
        params.add("moodlewsrestformat", "json");

        params.add("enrolments[0][userid]", String.valueOf(userId));
        params.add("enrolments[0][courseid]", String.valueOf(courseId));

        HttpEntity<MultiValueMap<String, String>> request
                = new HttpEntity<>(params, headers);

        ResponseEntity<String> response
                = restTemplate.postForEntity(url, request, String.class);

        verificarRespuestaMoodle(response.getBody());
    }

    /**
     * Takes the site base URL; same request as suspenderAlumnoCurso without the suspend field,
     * with errors in the body raised as exceptions.
     */
    public void matricularAlumnoCurso(int userId, int courseId, String moodleUrl, String token) {
        String url = moodleUrl + "/webservice/rest/server.php";

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("wstoken", token);
        params.add("wsfunction", "enrol_manual_enrol_users");
        params.add("moodlewsrestformat", "json");

        // parámetros de la matrícula
        params.add("enrolments[0][userid]", String.valueOf(userId));
        params.add("enrolments[0][courseid]", String.valueOf(courseId));
        params.add("enrolments[0][roleid]", "5"); // student

        HttpEntity<MultiValueMap<String, String>> request
                = new HttpEntity<>(params, headers);

        ResponseEntity<String> response
                = restTemplate.postForEntity(url, request, String.class);

        verificarRespuestaMoodle(response.getBody());
    }

    /**
     * Withdraws a matricula from Moodle: finds the Moodle user, marks each linked enrolment detail
     * with 1 and unenrols it from its Moodle course, then sets the matricula flag to NO. If no
     * Moodle user can be found, no course is touched and the flag keeps its value.
     */
    public void quitarAccessoMoodle(int idmatricula) {

        //DATOS DE LA MATRICULA
        MatriculaEntity mat = matricularepo.findById(idmatricula).get();
        // DATOS DEL ALUMNO 
        AlumnoEntity alumno = mat.getAlumno();
        // DATOS DEL AULA VIRTUAL
        AulavirtualEntity aula = mat.getAulavirtual();

        // A stored Moodle id skips both remote lookups; otherwise it is looked up and cached on
        // the alumno for later calls.
        if (alumno.getIdusermoodle() == null) {
            //Buscar al usuario en moodle para validar su existencia 
            Integer idusermoodle = getUserIdByUsername(mat.getUsernamemat(), aula.getNomenlace() + "/webservice/rest/server.php", aula.getTokenaula());

            if (idusermoodle != null) {
                alumno.setIdusermoodle(idusermoodle);
            } else {

                // The email search is the fallback, using the same matricula username value; its
                // result, which may be null, is stored either way.
                idusermoodle = getUserIdByEmail(mat.getUsernamemat(), aula.getNomenlace() + "/webservice/rest/server.php", aula.getTokenaula());
                alumno.setIdusermoodle(idusermoodle);
            }
            // Saved even when both lookups returned null, so the alumno keeps a null Moodle id.
            alumnoRepository.save(alumno);

        }

        // Re-checked after the lookups, because the id may still be null.
        if (alumno.getIdusermoodle() != null) {
            // DESMATRICULAR
            //le quito los cursos

            for (Map<String, Object> lista : cursomoodleRepository.getCursoMoodleData(mat.getIdmatricula(), aula.getIdaulavirtual())) {

                // The local detail is marked and saved before the remote unenrol call for the same
                // course.
                DetallematriculaEntity detalle = detallematriculaRepository.findById(Integer.valueOf(lista.get("iddetallematricula").toString())).get();
                detalle.setEstamoodledetmat("1");
                detallematriculaRepository.save(detalle);

                //desmatricular al alumno del curso en Moodle
                desmatricularAlumnoCurso(alumno.getIdusermoodle(), Integer.parseInt(lista.get("codcurmod").toString()), aula.getNomenlace(), aula.getTokenaula());
            }

            //le quito el paquete
            for (Map<String, Object> lista : cursomoodleRepository.getPaqueteMoodleData(mat.getIdmatricula(), aula.getIdaulavirtual())) {

                // Package courses are handled exactly like single courses: mark the detail, then
                // unenrol from the Moodle course in codcurmod.
                DetallematriculaEntity detalle = detallematriculaRepository.findById(Integer.valueOf(lista.get("iddetallematricula").toString())).get();
                detalle.setEstamoodledetmat("1");
                detallematriculaRepository.save(detalle);

                //desmatricular al alumno del curso en Moodle
                desmatricularAlumnoCurso(alumno.getIdusermoodle(), Integer.parseInt(lista.get("codcurmod").toString()), aula.getNomenlace(), aula.getTokenaula());
            }

            // Set only after every listed course has been unenrolled without an exception.
            mat.setEstamoodlemat("NO");
            matricularepo.save(mat);
        }

    }

}
