/*
 * Spring MVC controller behind the sales report screen: it serves the page, small JSON lookups and
 * a paged list of enrollments, and builds three downloads: an Excel sales report with Apache POI,
 * a semicolon CSV for bulk user upload to Moodle, and a Jasper PDF filled over a JDBC connection.
 * Other endpoints send bulk email, trigger receipts, record a physical-diploma payment with an
 * uploaded voucher image, refresh certificate tokens, and suspend, resync or move a student's
 * Moodle access. Nearly every method delegates straight to injected services and returns a map
 * with "resp" ("si"/"no") and "msj". The controller keeps no per-request state; its fields hold
 * only collaborators, the Validation helper and the DataSource.
 */
package com.dorsatia.curso.Controller;

import com.opencsv.CSVWriter;
import com.dorsatia.curso.Component.EnviarCorreoComponent;
import com.dorsatia.curso.Config.Info;
import com.dorsatia.curso.Entity.AlumnoEntity;
import com.dorsatia.curso.Entity.AulavirtualEntity;
import com.dorsatia.curso.Entity.DetallematriculaEntity;
import com.dorsatia.curso.Entity.MatriculaEntity;
import com.dorsatia.curso.Entity.UserEntity;
import com.dorsatia.curso.Util.TokenExpirationTime;
import com.dorsatia.curso.Util.UrlUtil;
import com.dorsatia.curso.Validation.Validation;
import com.dorsatia.curso.service.AlumnoService;
import com.dorsatia.curso.service.AulavirtualService;
import com.dorsatia.curso.service.BancoService;
import com.dorsatia.curso.service.CertificadoTokenService;
import com.dorsatia.curso.service.CompaniaService;
import com.dorsatia.curso.service.ComprobanteService;
import com.dorsatia.curso.service.CursomoodleService;
import com.dorsatia.curso.service.DetallematriculaService;
import com.dorsatia.curso.service.MatriculaService;
import com.dorsatia.curso.service.ProspectoService;
import com.dorsatia.curso.service.SessionService;
import com.dorsatia.curso.service.UserService;
import com.dorsatia.curso.service.VaucherenvService;
import com.dorsatia.curso.serviceimp.ApiMoodle;

import jakarta.mail.MessagingException;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
public class RVentaController {

    /**
     * Everything but the DataSource is constructor-injected and final. moodleService and apiMoodle
     * are both ApiMoodle: moodleService is used only by exportarMoodleOnly, apiMoodle by the
     * suspend, sync and classroom-change endpoints.
     */
    private final MatriculaService matriculaService;
    private final ProspectoService prospectointer;
    private final EnviarCorreoComponent endcorcomponent;
    private final BancoService bancoService;
    private final UserService userService;
    private final ComprobanteService comprobanteService;
    private final ApiMoodle moodleService;
    private final ServletContext servletContext;
    private final VaucherenvService vauenvInterface;
    private final SessionService sesInterface;
    private final CertificadoTokenService certificadoTokenService;
    /**
     * Built directly rather than injected, and shared by every request. It handles authority
     * checks, required and numeric field checks, file extensions and the JSON body for receipt
     * PDFs.
     */
    Validation val = new Validation();
    private final AulavirtualService aulaVirtualService;
    private final CompaniaService compainter;
    private final DetallematriculaService detallematriculaService;
    private final ApiMoodle apiMoodle;
    private final CursomoodleService cursomoodleService;
    private final AlumnoService alumnoService;
    /**
     * Field-injected, unlike the rest. It is used only to open the JDBC connection that the Jasper
     * constancia report runs its query on.
     */
    @Autowired
    private DataSource dataSource;

    @PreAuthorize("hasAuthority('Enviar Correo')")
    @PostMapping("reporteventa/enviarcorreocredencial")
    @ResponseBody
    public ResponseEntity<?> enviarcorreocredencial(@RequestParam("mat") String mat) {
        // ejecuta el método async y responde rápido al cliente
        matriculaService.enviarcredencialasincrono(mat);
        // Always a 200 with this fixed text, so the client never learns whether the credential
        // mail was actually sent.
        return ResponseEntity.ok("Registro iniciado. Revisa tu correo.");
    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @GetMapping("reporteventa/empresa/mostrar")
    @ResponseBody
    public List getCompania() {
        // Raw list of companies returned by the service, serialized to JSON as it stands.
        return compainter.findByEstado();
    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @GetMapping("/reporteventa")
    public String Matricula(Model model) {
        // Exposed to the Thymeleaf template as a model attribute; the returned string is the view
        // name, not a response body.
        model.addAttribute("activePage", "reporteventa");
        return "reporteventa"; // Nombre del archivo HTML en templates
    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @GetMapping("reporteventa/matriculaventa")
    @ResponseBody
    public Page<Map<String, Object>> getmatriculaventa(
            @RequestParam(defaultValue = "") String buscar,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "10") int size) {
        // Loaded before the authentication check, but its id is only needed in the restricted
        // branch below.
        UserEntity user = userService.getinfouser();
        // PageRequest.of rejects a negative page or a size below 1 with IllegalArgumentException,
        // so bad query parameters fail here before any query runs.
        Pageable pageable = PageRequest.of(page, size);
        // Remains null when there is no authenticated principal, which gives an empty response
        // body instead of a page.
        Page<Map<String, Object>> entidades = null;
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication != null && authentication.isAuthenticated()) {
            // Holders of "Ver lista matricula" see every enrollment matching the search. Everyone
            // else gets the overload that also takes their own user id, e.g. user 12 searching
            // "ana" only sees rows tied to "12".
            if (val.verificarPermiso(authentication.getAuthorities(), "Ver lista matricula")) {
                entidades = matriculaService.getMatriculaventa(buscar, pageable);
            } else {
                entidades = matriculaService.getMatriculaventa(String.valueOf(user.getId()), buscar, pageable);

            }
        }

        return entidades;
    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @GetMapping("reporteventa/midcomprobante/{idmat}")
    @ResponseBody
    public int getIdcomprobante(@PathVariable("idmat") String idmat) {
        // Zero stands for "no receipt for this enrollment", so callers must treat 0 as absent
        // rather than as a real id.
        int resp = 0;
        Optional<Integer> idcom = matriculaService.getIdcomprobante(idmat);
        if (idcom.isPresent()) {
            resp = idcom.get();
        }
        return resp;
    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @PostMapping("reporteventa/pdf")
    @ResponseBody
    public byte[] getPdf(@RequestParam(name = "com") String com1) {
        // Receipt rows are fetched by the raw "com" value, Validation turns them into a JSON body,
        // and the comprobante service renders that body to PDF bytes, which go back as the
        // response body.
        List<Map<String, Object>> lisven = comprobanteService.getInfoComprobante(com1);
        return comprobanteService.getPdfbytes(val.getBodypdfJSON(lisven));
    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @GetMapping("reporteventa/enviarcorreo")
    @ResponseBody
    public Map Enviarcorreo(@RequestParam(name = "enlace") String enlace, @RequestParam(name = "sub") String sub, @RequestParam(name = "msj") String msj,
            @RequestParam(name = "idu") String idu, @RequestParam(name = "feci") String feci, @RequestParam(name = "fecf") String fecf,
            @RequestParam(name = "ev") String ev) {
        Map data = new HashMap<>();

        try {
            // The recipient list comes from getVenta with the same user, date-range and ev filters
            // the Excel export uses, so the report a user downloads and the mailing they send
            // cover the same rows.
            endcorcomponent.EnviarCorreoMas(matriculaService.getVenta(idu, feci, fecf, ev), msj, enlace, sub);
            data.put("resp", "si");
            data.put("msj", "Los correos han sido enviados correctamente.");
        } catch (MessagingException | UnsupportedEncodingException ex) {
            data.put("resp", "no");
            data.put("msj", "Error: " + ex.getMessage());
        }
        return data;
    }

    @PreAuthorize("hasAuthority('Reporte Matricula')")
    @GetMapping("reporteventa/mfechas")
    @ResponseBody
    public Map getFechas() {
        // The prospect service supplies the current period as "primerdia" and "ultimodia"; both
        // keys must be present or toString throws.
        Map data = prospectointer.getfechas();
        String fecini = data.get("primerdia").toString();
        String fecfin = data.get("ultimodia").toString();
        // Total for all users ("0") with code "6", taken from the "mont" column of the first row.
        // By the Excel export's rule of ev + 4, this is the code that ev = 2 would produce.
        String monto = matriculaService.getVentaMonto("0", fecini, fecfin, "6").get(0).get("mont").toString();

        return Map.of("fecini", fecini, "fecfin", fecfin, "monto", monto);
    }

    @PreAuthorize("hasAuthority('Exportar a Moodle')")
    @PostMapping("reporteventa/exportmatriculamoodle")
    @ResponseBody
    public Map exportarMoodleOnly(@RequestParam String fec, @RequestParam String idmat) {

        // Both dates go through LocalDate.parse, so fec must be ISO yyyy-MM-dd or a
        // DateTimeParseException escapes. isAfter is strict: an enrollment dated exactly on the
        // cutoff is refused.
        if (LocalDate.parse(fec).isAfter(LocalDate.parse("2025-06-06"))) {
            // Hands only the enrollment id to the export; the response says the export is in
            // progress, not that it finished.
            moodleService.exportaraMoodleoptimizado(idmat);
            return Map.of("resp", "si", "msj", "El Alumno se esta exportando al moodle");
        }
        return Map.of("resp", "no", "msj", "Esta función solo esta permitido a partir de 06 de junio de 2025");
    }

    @PreAuthorize("hasAuthority('Reporte Matricula')")
    @GetMapping("reporteventa/excel")
    @ResponseBody
    public void generateReport(@RequestParam(name = "idu") String idu, @RequestParam(name = "feci") String feci, @RequestParam(name = "fecf") String fecf, @RequestParam(name = "ev") String ev, HttpServletResponse response) throws JRException, IOException, SQLException {
        // Content type and the attachment header must be set before anything is written to the
        // output stream, or the servlet container has already committed the response.
        response.setContentType("application/octet-stream");
        String headerKey = "Content-Disposition";
        // Encabezado con nombre de archivo que incluye la marca de tiempo actual

        String headerValue = "attachment; filename=venta " + userService.fecactual() + " " + userService.horaactual() + ".xlsx";
        response.setHeader(headerKey, headerValue);

// Crear el libro de trabajo y la hoja de Excel
        Workbook workbook = new XSSFWorkbook();
        // The layout is fixed: row 0 is the title, row 1 the date range, row 2 the column headers,
        // then one row per sale and a final total row.
        Sheet sheet = workbook.createSheet("Ventas");
// Ajustar el ancho de las columnas
        sheet.setColumnWidth(0, 4000);
        // POI widths are in 1/256 of a character, so 12000 is about 46 characters and 4000 about
        // 15. The wide columns hold the adviser, client, bank, courses and description.
        sheet.setColumnWidth(1, 12000);
        sheet.setColumnWidth(2, 4000);
        sheet.setColumnWidth(3, 4000);
        sheet.setColumnWidth(4, 4000);
        sheet.setColumnWidth(5, 4000);
        sheet.setColumnWidth(6, 12000);
        sheet.setColumnWidth(7, 5000);
        sheet.setColumnWidth(8, 8000);
        sheet.setColumnWidth(9, 12000);
        sheet.setColumnWidth(10, 12000);
        sheet.setColumnWidth(11, 4000);
        sheet.setColumnWidth(12, 12000);

// Estilo de celdas para el encabezado
        CellStyle headerCellStyle = workbook.createCellStyle();
        Font headerFont = workbook.createFont();
        headerFont.setBold(true);
        headerCellStyle.setFont(headerFont);
        headerCellStyle.setAlignment(HorizontalAlignment.CENTER);

// Estilo de celdas con bordes
        CellStyle headerCellStylefull = workbook.createCellStyle();
        Font headerFontfull = workbook.createFont();
        headerFontfull.setBold(true);
        headerCellStylefull.setFont(headerFont);
        headerCellStylefull.setBorderBottom(BorderStyle.THIN);
        headerCellStylefull.setBorderTop(BorderStyle.THIN);
        headerCellStylefull.setBorderRight(BorderStyle.THIN);
        headerCellStylefull.setBorderLeft(BorderStyle.THIN);
        headerCellStylefull.setAlignment(HorizontalAlignment.CENTER);

// Crear fila para el título
        Row bodyRow = sheet.createRow(0);
        Cell celltitulo = bodyRow.createCell(0);
        celltitulo.setCellStyle(headerCellStyle);
        celltitulo.setCellValue("Reporte de ventas");

// Combinar celdas para el título
        sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 4));

// Fila para las fechas

        bodyRow = sheet.createRow(1);
        Cell cellfec = bodyRow.createCell(0);
        cellfec.setCellStyle(headerCellStyle);
        // The raw request strings are shown as given, e.g. feci "2024-01-01"-style values joined
        // with " - "; they are not reformatted.
        cellfec.setCellValue(feci + " - " + fecf);

// Combinar celdas
        sheet.addMergedRegion(new CellRangeAddress(1, 1, 0, 4));
        List<Map<String, Object>> lisvent = matriculaService.getVenta(idu, feci, fecf, ev);
        // Data starts at row 3 because rows 0–2 already hold the title, date range and headers.
        int rowCount = 3;
        String[] columnHeaders = {
            "Fecha", "Asesor", "Monto Pagado", "Monto Matrícula", "Tipo", "DNI", "Cliente", "Celular", "Correo", "Banco","Cursos", "Estado", "Descripción"
        };
// Crear la fila para la cabecera
        bodyRow = sheet.createRow(2); // Fila de cabecera
        for (int i = 0; i < columnHeaders.length; i++) {
            Cell cell = bodyRow.createCell(i);
            cell.setCellValue(columnHeaders[i]);
            cell.setCellStyle(headerCellStylefull);
        }
        // Each sale map must hold all thirteen keys below with non-null values, since every value
        // goes through toString. Values are written as text cells, so the amount columns are not
        // numeric in the sheet.
        for (Map<String, Object> lis : lisvent) {
            bodyRow = sheet.createRow(rowCount++);
            Cell celfecd = bodyRow.createCell(0);
            celfecd.setCellValue(lis.get("fecmatformat").toString());
            celfecd.setCellStyle(headerCellStylefull);

            Cell celasd = bodyRow.createCell(1);
            celasd.setCellValue(lis.get("nomusu").toString());
            celasd.setCellStyle(headerCellStylefull);

            Cell celmondp = bodyRow.createCell(2);
            celmondp.setCellValue(lis.get("montpagado").toString());
            celmondp.setCellStyle(headerCellStylefull);

            Cell celmond = bodyRow.createCell(3);
            celmond.setCellValue(lis.get("montomat").toString());
            celmond.setCellStyle(headerCellStylefull);

            Cell celmondes = bodyRow.createCell(4);
            celmondes.setCellValue(lis.get("estatipomat").toString());
            celmondes.setCellStyle(headerCellStylefull);

            Cell celclidd = bodyRow.createCell(5);
            celclidd.setCellValue(lis.get("dnicli").toString());
            celclidd.setCellStyle(headerCellStylefull);

            Cell celclid = bodyRow.createCell(6);
            celclid.setCellValue(lis.get("nomcli").toString());
            celclid.setCellStyle(headerCellStylefull);

            Cell celcel = bodyRow.createCell(7);
            celcel.setCellValue(lis.get("cel").toString());
            celcel.setCellStyle(headerCellStylefull);

            Cell celcor = bodyRow.createCell(8);
            celcor.setCellValue(lis.get("cor").toString());
            celcor.setCellStyle(headerCellStylefull);

            Cell celban = bodyRow.createCell(9);
            celban.setCellValue(lis.get("bancos").toString());
            celban.setCellStyle(headerCellStylefull);

            Cell celcurd = bodyRow.createCell(10);
            celcurd.setCellValue(lis.get("curpa").toString());
            celcurd.setCellStyle(headerCellStylefull);

            Cell estacurd = bodyRow.createCell(11);
            estacurd.setCellValue(lis.get("estado").toString());
            estacurd.setCellStyle(headerCellStylefull);
            
            Cell descurd = bodyRow.createCell(12);
            descurd.setCellValue(lis.get("descmat").toString());
            descurd.setCellStyle(headerCellStylefull);

        }
        // The total goes on the row right after the last sale: with five sales, data fills rows
        // 3–7 and the total lands on row 8. The post-increment has no further effect.
        int row = rowCount++;
// Agregar el total del monto
        bodyRow = sheet.createRow(row);
        Cell cell0 = bodyRow.createCell(0);
        cell0.setCellStyle(headerCellStyle);
        cell0.setCellValue("Monto Total ");
        Cell cell1 = bodyRow.createCell(2);
        cell1.setCellStyle(headerCellStylefull);
        // ev is parsed as an int and shifted by 4 to pick the total variant, e.g. ev "1" asks
        // getVentaMonto for "5". A non-numeric ev throws NumberFormatException after the rows are
        // built but before anything is written.
        cell1.setCellValue(matriculaService.getVentaMonto(idu, feci, fecf, String.valueOf(Integer.parseInt(ev) + 4)).get(0).get("mont").toString());
        // Merges columns A and B of the total row so the "Monto Total" label spans them, and the
        // amount sits in column C under "Monto Pagado".
        sheet.addMergedRegion(new CellRangeAddress(row, row, 0, 1));

        // Try-with-resources on the existing workbook variable closes both the workbook and the
        // servlet stream once the xlsx bytes are written.
        try (workbook; ServletOutputStream outputStream = response.getOutputStream()) {
            workbook.write(outputStream);
        }
    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @GetMapping("reporteventa/mostrar")
    @ResponseBody
    public Map mostrar() {
        // Filter data for the report form: active users, active banks and the server's current
        // date.
        Map data = new HashMap<>();
        data.put("users", userService.getUsersActivo());
        data.put("bancos", bancoService.getBancoActivo());
        data.put("fecha", userService.fecactual());

        return data;
    }

    @PreAuthorize("hasAuthority('Generar Comprobante')")
    @PostMapping(value = "reporteventa/enviarcomprobante")
    @ResponseBody
    public Map Generar(@RequestParam(name = "idcompa") String idcompa, @RequestParam(name = "mat") String mat, @RequestParam(name = "tip") String tip, @RequestParam(name = "num") String num) {
        Map validacion = new HashMap<>();

        // The service call only starts the work; the "si" answer is returned whatever happens to
        // the receipt afterwards.
        matriculaService.enviarcomprobante(idcompa, mat, tip, num);
        validacion.put("resp", "si");
        validacion.put("msj", "El comprobante se esta generando...");

        return validacion;
    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @GetMapping("reporteventa/mbanco")
    @ResponseBody
    public List getBanco() {
        // Same bank list that mostrar bundles, exposed on its own for the bank dropdown.
        return bancoService.getBancoActivo();
    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @PostMapping("reporteventa/actualizardiploma")
    @ResponseBody
    public Map Actualizardiploma(@RequestParam(name = "idmat") String idmat, @RequestParam(name = "mont") String mont, @RequestParam(name = "files") MultipartFile[] files,
            @RequestParam(name = "num") String num, @RequestParam(name = "ban") String ban, @RequestParam(name = "desc") String desc, HttpServletRequest request) {
        Map validacion = new HashMap<>();
        UserEntity usu = userService.getinfouser();
        sesInterface.getidsession(String.valueOf(usu.getId()));
        // Only non-empty files are checked. A file whose lowercased original name doesn't end with
        // one of the listed endings sets the "vau" error, and later files overwrite the same key.
        if (files != null) {
            for (MultipartFile file : files) {
                String ext = file.getOriginalFilename().toLowerCase();
                if (!file.isEmpty() && !ext.endsWith("png") && !ext.endsWith(".jpg") && !ext.endsWith(".jpeg")) {
                    validacion.put("vau", "Solo esta permitido imagen con extensión .png, .jpg y jpeg");
                }
            }
        }
        // vacio evidently returns true when the field has content, so its negation marks num as
        // missing. The else-if chain keeps one message per field: the required check runs first,
        // then the two duplicate checks.
        if (!val.vacio(num)) {
            validacion.put("num", "El campo Número de operación es obligatorio");
        } else if (vauenvInterface.existenumbancom(num, ban) == 1) {
            validacion.put("num", "El número de operación ya existe");
        } else if (vauenvInterface.existenumban(num, ban) == 1) {
            validacion.put("num", "El número de operación ya existe");
        }
        // mont must be present and then pass the integer-or-decimal check; a value like "12,50"
        // would fail the second test unless solodecimalentero accepts commas.
        if (!val.vacio(mont)) {
            validacion.put("mont", "El campo Monto es obligatorio");
        } else if (!val.solodecimalentero(mont)) {
            validacion.put("mont", "El campo Monto debe ser numérico");
        }
        // "0" is the dropdown's "no bank chosen" value.
        if (ban.equalsIgnoreCase("0")) {
            validacion.put("ban", "Seleccione el banco");

        }
        // Nothing is saved unless every check passed, so a bad file, number, amount or bank blocks
        // the whole upload.
        if (validacion.isEmpty()) {
            try {
                for (MultipartFile file : files) {
                    if (!file.isEmpty()) {
                        // Crear el directorio de imágenes (Info.urlimg) si no existe
                        File uploadDir = new File(Info.urlimg);
                        if (!uploadDir.exists()) {
                            uploadDir.mkdirs();
                        }

                        // Generar un nombre único para el archivo
                        String uniqueFilename = UUID.randomUUID().toString() + "_" + userService.fecactual().replace("-", "") + userService.horaactual().replace(":", "") + "." + val.getFileExtension(file.getOriginalFilename());

                        String filePath = uploadDir.getAbsolutePath() + File.separator + uniqueFilename;
                        file.transferTo(new File(filePath));

                        // Token format is UUID, a dash, the time digits, then the date digits.
                        // Uniqueness comes from the UUID part.
                        String token = UUID.randomUUID().toString()
                                + "-" + userService.horaactual().replace(":", "")
                                + userService.fecactual().replace("-", "");

                        // The registration link is built from the base URL of the incoming
                        // request, so it follows whatever host and context path the user reached.
                        String enlace = UrlUtil.getApplicationUrl(request) + "/diplomadofisico/registro";
                        // Runs once per non-empty file, so each uploaded voucher gets its own
                        // token and diploma record. If every file was empty, nothing is recorded
                        // but the answer is still "si".
                        matriculaService.rediplomadofisico(idmat, mont, TokenExpirationTime.getExpirationTime(), token, enlace,
                                ban, num, uniqueFilename, desc);

                    }

                }
                validacion.put("resp", "si");
            } catch (IOException e) {
                validacion.put("vau", "No se pudo guardar la imagen del voucher");
                validacion.put("resp", "no");
            }

        } else {
            validacion.put("resp", "no");
        }

        return validacion;
    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @PostMapping("reporteventa/generar")
    @ResponseBody
    public void Generar(@RequestParam("idcerttok") String idcerttok, @RequestParam("idcert") String idcert, HttpServletRequest request) {
        String token = UUID.randomUUID().toString()
                + "-" + userService.horaactual().replace(":", "")
                + userService.fecactual().replace("-", "");

        String enlace = UrlUtil.getApplicationUrl(request) + "/diplomadofisico/registro";
        // The token row is updated with the new expiry before the certificate itself is updated,
        // and the link uses the same registration path as the voucher upload.
        certificadoTokenService.actualizartoken(idcerttok, token, TokenExpirationTime.getExpirationTime(), enlace);
        certificadoTokenService.actualziarcertificado(idcert);

    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @GetMapping("reporteventa/menlacediplomado/{idmat}")
    @ResponseBody
    public List getEnlace(@PathVariable("idmat") String idmat) {
        // Returns whatever link rows the service holds for this enrollment, as a raw list.
        return matriculaService.getEnlace(idmat);
    }

    @PreAuthorize("hasAuthority('Reporte Venta')")
    @GetMapping("/reporteventa/aulavirtual/mostrar")
    @ResponseBody
    public List<AulavirtualEntity> aulavirtual() {
        // Active virtual classrooms, used by the CSV filter and the classroom-change dialog.
        return aulaVirtualService.getAulavirtualActivo();

    }

    @PreAuthorize("hasAuthority('Reporte Matricula')")
    @GetMapping(value = "reporteventa/csv")
    public void exportToCSV(@RequestParam(name = "aula") String aula, @RequestParam(name = "fecdes") String fecdes, @RequestParam(name = "fechas") String fechas, HttpServletResponse response) throws IOException {
        // Enrollments for the chosen classroom and date range; each map carries the five Moodle
        // user fields plus "idmatricula" for the per-enrollment lookups below.
        List<Map<String, Object>> lismat = matriculaService.getMatriculareport(aula, fecdes, fechas);

        response.setContentType("text/csv; charset=UTF-8");
        response.setCharacterEncoding("UTF-8");

        String headerKey = "Content-Disposition";
        // Encabezado con nombre de archivo que incluye la marca de tiempo actual
        String headerValue = "attachment; filename=matricula " + userService.fecactual() + " " + userService.horaactual() + ".csv";
        response.setHeader(headerKey, headerValue);

        try (OutputStream os = response.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
                // each line is already joined by ';', so it is written as it is, with no quotes
                CSVWriter writer = new CSVWriter(osw, ';', CSVWriter.NO_QUOTE_CHARACTER, CSVWriter.NO_ESCAPE_CHARACTER, CSVWriter.DEFAULT_LINE_END)) {

            // Escribir BOM UTF-8
            os.write(0xEF);
            os.write(0xBB);
            os.write(0xBF);

            // 21 fields: five user columns, then eight course/group pairs in the layout a Moodle
            // bulk user upload expects.
            String cab = "username;password;firstname;lastname;email;course1;group1;course2;group2;course3;group3;course4;group4;course5;group5;course6;group6;course7;group7;course8;group8";

            // A one-element array makes CSVWriter print the prebuilt string as a single field, so
            // no extra separator is inserted.
            String[] header = {cab};
            writer.writeNext(header);
            for (Map<String, Object> mat : lismat) {
                // The five user fields; a null in any of them makes toString throw and aborts the
                // download part-way.
                String bod = mat.get("username").toString() + ";" + mat.get("password").toString() + ";" + mat.get("firstname").toString() + ";" + mat.get("lastname").toString() + ";" + mat.get("email").toString();

                // The service returns rows flagged "CURSO" or "PAQUETE". Each flag triggers a
                // separate detail query for that enrollment, so course and package pairs are
                // appended in the order these rows arrive.
                List<Map<String, Object>> lispaqocur = matriculaService.getPaqueteoCurso(mat.get("idmatricula").toString());
                for (Map<String, Object> paqocur : lispaqocur) {
                    if (paqocur.get("estadetmat").toString().equalsIgnoreCase("CURSO")) {
                        List<Map<String, Object>> lisdetmat = matriculaService.getDetallematreport(mat.get("idmatricula").toString(), "CURSO");
                        for (Map<String, Object> detmat : lisdetmat) {
                            // Group label rules for single courses: with no tipomatdmat and no
                            // regcurdmat, the label is estatipomat plus the group. regcurdmat "SI"
                            // means "REGALO". "NO" falls back to estatipomat. An estatipomat other
                            // than the three listed adds nothing. Example: curpaq "C01", REGULAR,
                            // group "3" appends ";C01;REGULAR-3".
                            if (detmat.get("tipomatdmat") == null) {
                                if (detmat.get("regcurdmat") == null) {
                                    if (detmat.get("estatipomat").toString().equalsIgnoreCase("ACELERADO")) {
                                        bod = bod + ";" + detmat.get("curpaq").toString() + ";ACELERADO-" + detmat.get("grupomat").toString();
                                    } else if (detmat.get("estatipomat").toString().equalsIgnoreCase("REGULAR")) {
                                        bod = bod + ";" + detmat.get("curpaq").toString() + ";REGULAR-" + detmat.get("grupomat").toString();
                                    } else if (detmat.get("estatipomat").toString().equalsIgnoreCase("FRACCIONADO")) {
                                        bod = bod + ";" + detmat.get("curpaq").toString() + ";FRACCIONADO-" + detmat.get("grupomat").toString();
                                    }
                                } else {
                                    if (detmat.get("regcurdmat").toString().equalsIgnoreCase("SI")) {
                                        bod = bod + ";" + detmat.get("curpaq").toString() + ";REGALO-" + detmat.get("grupomat").toString();
                                    } else if (detmat.get("regcurdmat").toString().equalsIgnoreCase("NO")) {
                                        if (detmat.get("estatipomat").toString().equalsIgnoreCase("ACELERADO")) {
                                            bod = bod + ";" + detmat.get("curpaq").toString() + ";ACELERADO-" + detmat.get("grupomat").toString();
                                        } else if (detmat.get("estatipomat").toString().equalsIgnoreCase("REGULAR")) {
                                            bod = bod + ";" + detmat.get("curpaq").toString() + ";REGULAR-" + detmat.get("grupomat").toString();
                                        } else if (detmat.get("estatipomat").toString().equalsIgnoreCase("FRACCIONADO")) {
                                            bod = bod + ";" + detmat.get("curpaq").toString() + ";FRACCIONADO-" + detmat.get("grupomat").toString();
                                        }
                                    }
                                }
                            } else {
                                // When tipomatdmat is set, regcurdmat must be non-null here, since
                                // it is dereferenced directly. "NO" uses tipomatdmat itself as the
                                // label prefix instead of estatipomat.
                                if (detmat.get("regcurdmat").toString().equalsIgnoreCase("SI")) {
                                    bod = bod + ";" + detmat.get("curpaq").toString() + ";REGALO-" + detmat.get("grupomat").toString();
                                } else if (detmat.get("regcurdmat").toString().equalsIgnoreCase("NO")) {
                                    bod = bod + ";" + detmat.get("curpaq").toString() + ";" + detmat.get("tipomatdmat").toString() + "-" + detmat.get("grupomat").toString();
                                }
                            }
                        }

                    }
                    if (paqocur.get("estadetmat").toString().equalsIgnoreCase("PAQUETE")) {
                        List<Map<String, Object>> lisdetmat = matriculaService.getDetallematreport(mat.get("idmatricula").toString(), "PAQUETE");
                        for (Map<String, Object> detmat : lisdetmat) {
                            if (detmat.get("tipomatdmat") == null) {
                                // Packages expand into their member courses: each course code gets
                                // its own pair, using the package detail's group. Its own regpaq
                                // flag decides REGALO versus the package's enrollment type.
                                List<Map<String, Object>> liscurpaq = matriculaService.getCursoPaquete(detmat.get("idcurpaq").toString());
                                for (Map<String, Object> paqcur : liscurpaq) {
                                    if (paqcur.get("regpaq") == null) {
                                        if (detmat.get("estatipomat").toString().equalsIgnoreCase("ACELERADO")) {
                                            bod = bod + ";" + paqcur.get("codcur").toString() + ";ACELERADO-" + detmat.get("grupomat").toString();
                                        } else if (detmat.get("estatipomat").toString().equalsIgnoreCase("REGULAR")) {
                                            bod = bod + ";" + paqcur.get("codcur").toString() + ";REGULAR-" + detmat.get("grupomat").toString();
                                        } else if (detmat.get("estatipomat").toString().equalsIgnoreCase("FRACCIONADO")) {
                                            bod = bod + ";" + paqcur.get("codcur").toString() + ";FRACCIONADO-" + detmat.get("grupomat").toString();
                                        }
                                    } else {
                                        if (paqcur.get("regpaq").toString().equalsIgnoreCase("SI")) {
                                            bod = bod + ";" + paqcur.get("codcur").toString() + ";REGALO-" + detmat.get("grupomat").toString();
                                        } else if (paqcur.get("regpaq").toString().equalsIgnoreCase("NO")) {
                                            if (detmat.get("estatipomat").toString().equalsIgnoreCase("ACELERADO")) {
                                                bod = bod + ";" + paqcur.get("codcur").toString() + ";ACELERADO-" + detmat.get("grupomat").toString();
                                            } else if (detmat.get("estatipomat").toString().equalsIgnoreCase("REGULAR")) {
                                                bod = bod + ";" + paqcur.get("codcur").toString() + ";REGULAR-" + detmat.get("grupomat").toString();
                                            } else if (detmat.get("estatipomat").toString().equalsIgnoreCase("FRACCIONADO")) {
                                                bod = bod + ";" + paqcur.get("codcur").toString() + ";FRACCIONADO-" + detmat.get("grupomat").toString();
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Same expansion when tipomatdmat is set; a course with no regpaq,
                                // or regpaq "NO", is labeled with tipomatdmat and the group, e.g.
                                // ";C07;ACELERADO-2".
                                List<Map<String, Object>> liscurpaq = matriculaService.getCursoPaquete(detmat.get("idcurpaq").toString());
                                for (Map<String, Object> paqcur : liscurpaq) {
                                    if (paqcur.get("regpaq") == null) {
                                        bod = bod + ";" + paqcur.get("codcur").toString() + ";" + detmat.get("tipomatdmat").toString() + "-" + detmat.get("grupomat").toString();
                                    } else {
                                        if (paqcur.get("regpaq").toString().equalsIgnoreCase("SI")) {
                                            bod = bod + ";" + paqcur.get("codcur").toString() + ";REGALO-" + detmat.get("grupomat").toString();
                                        } else if (paqcur.get("regpaq").toString().equalsIgnoreCase("NO")) {
                                            bod = bod + ";" + paqcur.get("codcur").toString() + ";" + detmat.get("tipomatdmat").toString() + "-" + detmat.get("grupomat").toString();
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
                // The whole semicolon-joined line becomes one unquoted field. A semicolon inside
                // any value would shift the later columns.
                String[] data = {bod};
                writer.writeNext(data);
            }

        }
    }

    //  PDF
    @GetMapping("/reporteventa/descargarconstancia/{idmat}")
    @ResponseBody
    public void reporte(@PathVariable String idmat, HttpServletResponse response) {
        // Only the first row is used; an empty result throws IndexOutOfBoundsException before any
        // header is set. fkidalumno links to the student whose full name goes into the file name.
        Map<String, Object> datamatricula = matriculaService.getMatriculaCertificado(idmat).get(0);
        Map<String, Object> dataalumno = alumnoService.getAlumno(datamatricula.get("fkidalumno").toString());
        String alumno = dataalumno.get("nomper").toString() + " " + dataalumno.get("apeper").toString();

        response.setContentType("application/pdf");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + "Términos y condiciones - " + alumno + ".pdf\"");

        try {
            InputStream jasperStream = this.getClass().getResourceAsStream("/reports/terminocondicionestudiante.jasper");
            InputStream logoStream = null;
            InputStream fondoStream = null;
            // origendocumentomat picks the logo and watermark. "MoodleISIPP", "1" and "3" get one
            // image pair and "2" the other. Any other value leaves both streams null, and the
            // report receives null image parameters.
            if (datamatricula.get("origendocumentomat").toString().equalsIgnoreCase("MoodleISIPP")) {
                logoStream = this.getClass().getResourceAsStream("/Img/logoletrasisipp.png");
                fondoStream = this.getClass().getResourceAsStream("/Img/marcaisipp.png");

            }
            if (datamatricula.get("origendocumentomat").toString().equalsIgnoreCase("1")) {
                logoStream = this.getClass().getResourceAsStream("/Img/logoletrasisipp.png");
                fondoStream = this.getClass().getResourceAsStream("/Img/marcaisipp.png");

            }
            if (datamatricula.get("origendocumentomat").toString().equalsIgnoreCase("2")) {
                logoStream = this.getClass().getResourceAsStream("/Img/logoletrascapacita.png");
                fondoStream = this.getClass().getResourceAsStream("/Img/marcacapacita.png");
            }
            if (datamatricula.get("origendocumentomat").toString().equalsIgnoreCase("3")) {
                logoStream = this.getClass().getResourceAsStream("/Img/logoletrasisipp.png");
                fondoStream = this.getClass().getResourceAsStream("/Img/marcaisipp.png");
            }
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("token", idmat);
            // Tells the compiled report where to resolve subreports; the path is a classpath-style
            // folder, matching how the main .jasper is loaded.
            parameters.put("SUBREPORT_DIR", "/reports/");
            parameters.put("logo", logoStream);
            parameters.put("fondo", fondoStream);

            // Try-with-resources closes the template, both images and the JDBC connection even if
            // filling fails. Null resources, such as unmatched image streams, are simply skipped
            // on close.
            try (InputStream jasper = jasperStream; InputStream logo = logoStream; InputStream fondo = fondoStream;
                    Connection connection = dataSource.getConnection()) {
                // The report runs its own SQL over the pooled connection, with the enrollment id
                // passed as the "token" parameter.
                JasperPrint jasperPrint = JasperFillManager.fillReport(jasperStream, parameters, connection);
                JasperExportManager.exportReportToPdfStream(jasperPrint, response.getOutputStream());
            }
        } catch (IOException | SQLException | JRException e) {
            // Every checked failure is rethrown unchecked, so the client gets a server error
            // rather than a partial PDF.
            throw new RuntimeException("Error al generar la constancia: " + e.getMessage(), e);
        }
    }

    @GetMapping("reporteventa/listarcursomoodle/{idmat}")
    @ResponseBody
    public List listarCursoMoodle(@PathVariable int idmat) {
        List<Map<String, Object>> lista = new ArrayList<>();
        // Optional.get throws NoSuchElementException for an unknown id, which reaches the client
        // as a server error.
        MatriculaEntity matricula = matriculaService.getMatriculaID(idmat).get();
        AulavirtualEntity aula = matricula.getAulavirtual();
        // Individual courses come first, then package courses, each keyed by this enrollment and
        // its classroom. Each query runs twice, once for the emptiness test and once to add.
        if (!cursomoodleService.getCursoMoodleData(idmat, aula.getIdaulavirtual()).isEmpty()) {
            lista.addAll(cursomoodleService.getCursoMoodleData(idmat, aula.getIdaulavirtual()));
        }
        if (!cursomoodleService.getPaqueteMoodleData(idmat, aula.getIdaulavirtual()).isEmpty()) {
            lista.addAll(cursomoodleService.getPaqueteMoodleData(idmat, aula.getIdaulavirtual()));
        }

        return lista;
    }

    @PostMapping("reporteventa/susactcursomoodle")
    @ResponseBody
    public Map susacttCursoMoodle(@RequestParam int idmat, @RequestParam String esta) {
        Map data = new HashMap<>();
        MatriculaEntity matricula = matriculaService.getMatriculaID(idmat).get();
        AlumnoEntity alumno = matricula.getAlumno();
        AulavirtualEntity aula = matricula.getAulavirtual();
        // The Moodle user id is set by sincronizarUsuarioMoodle. Without it no course can be
        // suspended or reactivated, so the whole request is refused.
        if (alumno.getIdusermoodle() != null) {
            for (Map<String, Object> lista : cursomoodleService.getCursoMoodleData(idmat, aula.getIdaulavirtual())) {
                // Each course row's detail record stores the new state before the Moodle call for
                // that course, first for single courses, then for package courses, using the
                // classroom's own endpoint and token.
                DetallematriculaEntity detalle = detallematriculaService.getDetallematriculaID(Integer.parseInt(lista.get("iddetallematricula").toString())).get();
                detalle.setEstamoodledetmat(esta);
                detallematriculaService.save(detalle);

                apiMoodle.suspenderAlumnoCurso(alumno.getIdusermoodle(), Integer.parseInt(lista.get("codcurmod").toString()), aula.getNomenlace(), aula.getTokenaula(), esta);
            }
            for (Map<String, Object> lista : cursomoodleService.getPaqueteMoodleData(idmat, aula.getIdaulavirtual())) {
                DetallematriculaEntity detalle = detallematriculaService.getDetallematriculaID(Integer.parseInt(lista.get("iddetallematricula").toString())).get();
                detalle.setEstamoodledetmat(esta);
                detallematriculaService.save(detalle);
                apiMoodle.suspenderAlumnoCurso(alumno.getIdusermoodle(), Integer.parseInt(lista.get("codcurmod").toString()), aula.getNomenlace(), aula.getTokenaula(), esta);
            }

            // esta "0" marks the enrollment as active in Moodle ("SI") and "1" as suspended
            // ("NO"). Any other value still reaches Moodle and the detail rows but leaves the
            // enrollment flag unchanged.
            if (esta.equalsIgnoreCase("0")) {
                matricula.setEstamoodlemat("SI");
            }
            if (esta.equalsIgnoreCase("1")) {
                matricula.setEstamoodlemat("NO");
            }
            matriculaService.save(matricula);

            data.put("resp", "si");
            data.put("msj", "El proceso se ejecutó correctamente");
        } else {
            data.put("resp", "no");
            data.put("msj", "El alumno no se encuentra sincronizado con la aplicación");
        }

        return data;
    }

    @PostMapping("reporteventa/sincronizarusuariomoodle")
    @ResponseBody
    public Map sincronizarUsuarioMoodle(@RequestParam int idmat) {
        Map data = new HashMap<>();
        MatriculaEntity matricula = matriculaService.getMatriculaID(idmat).get();
        AlumnoEntity alumno = matricula.getAlumno();
        AulavirtualEntity aula = matricula.getAulavirtual();
        // Looks up the Moodle user by the enrollment's username through the classroom's REST
        // endpoint, built by appending the web service path to the classroom's link, then stores
        // that id on the student.
        alumno.setIdusermoodle(apiMoodle.getUserIdByUsername(matricula.getUsernamemat(), aula.getNomenlace() + "/webservice/rest/server.php", aula.getTokenaula()));
        alumnoService.save(alumno);

        // Answers "si" whatever id came back, including none.
        data.put("resp", "si");
        data.put("msj", "El proceso se ejecutó correctamente");

        return data;
    }

    @PreAuthorize("hasRole('Administrador')")
    @PostMapping("reporteventa/cambiaraula/{idmat}")
    @ResponseBody
    public Map cambiaraula(@PathVariable int idmat, @RequestParam int idaula) {
        Map data = new HashMap<>();
        // 0 is the dropdown's "nothing selected" value, so it is rejected before any lookup.
        if (idaula == 0) {
            data.put("msj", "Seleccione el aula virtual");
            data.put("resp", "no");
        } else {
            MatriculaEntity matricula = matriculaService.getMatriculaID(idmat).get();
            AulavirtualEntity aula = matricula.getAulavirtual();
            // Moving to the classroom the student is already in is refused, so no Moodle access is
            // removed for nothing.
            if (aula.getIdaulavirtual() == idaula) {
                data.put("msj", "El alumno ya se encuentra en esta aula: " + aula.getNomaula());
                data.put("resp", "no");
            } else {
                // Access is removed before the record switches classroom, and the new export runs
                // only after the save. Both calls receive only the enrollment id.
                apiMoodle.quitarAccessoMoodle(matricula.getIdmatricula());

                AulavirtualEntity aulanuevo = aulaVirtualService.getAulaID(idaula).get();
                matricula.setAulavirtual(aulanuevo);
                // The new classroom id is also stored as the document origin, the value the
                // constancia PDF uses to choose its logo and watermark.
                matricula.setOrigendocumentomat("" + idaula);
                matriculaService.save(matricula);	

                apiMoodle.exportaraMoodleoptimizado(String.valueOf(matricula.getIdmatricula()));

                data.put("msj", "El alumno se cambió de aula virtual");
                data.put("resp", "si");
            }

        }

        return data;
    }

    /**
     * Spring uses this single constructor for injection. Each service parameter is stored in the
     * field of the same role, including the two ApiMoodle references.
     */
    public RVentaController(final MatriculaService matriculaService, final ProspectoService prospectointer,
            final EnviarCorreoComponent endcorcomponent, final BancoService bancoService, final UserService userService,
            final ComprobanteService comprobanteService, final ApiMoodle moodleService, final ServletContext servletContext,
            final VaucherenvService vauenvInterface, final SessionService sesInterface, final CertificadoTokenService certificadoTokenService,
            final AulavirtualService aulaVirtualService, final CompaniaService compainter,  final DetallematriculaService detallematriculaService ,
            final ApiMoodle apiMoodle, final CursomoodleService cursomoodleService, final AlumnoService alumnoService) {
        this.matriculaService = matriculaService;
        this.prospectointer = prospectointer;
        this.endcorcomponent = endcorcomponent;
        this.bancoService = bancoService;
        this.userService = userService;
        this.comprobanteService = comprobanteService;
        this.moodleService = moodleService;
        this.servletContext = servletContext;
        this.vauenvInterface = vauenvInterface;
        this.sesInterface = sesInterface;
        this.certificadoTokenService = certificadoTokenService;
        this.aulaVirtualService = aulaVirtualService;
        this.compainter = compainter;
        this.detallematriculaService = detallematriculaService;
        this.apiMoodle = apiMoodle ;
        this.cursomoodleService = cursomoodleService;
        this.alumnoService = alumnoService;
    }

}
