/*
 * Spring component of helpers shared by controllers and services. It holds null-tolerant field
 * checks, date, file and client-IP formats, random codes and grades, and output builders. The
 * builders turn sales rows into JSON bodies for an electronic-receipt request, and draw PDFs with
 * iText into in-memory byte arrays: two branded certificates through one shared layout, a diploma
 * envelope and an enrolment sheet. Money values pass through monto, which fixes two decimals.
 */
package com.dorsatia.curso.Validation;

import com.dorsatia.curso.dto.Curso;
import com.dorsatia.curso.dto.CursoModulo;
import com.itextpdf.barcodes.BarcodeQRCode;
import com.itextpdf.io.image.ImageData;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.AreaBreak;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Image;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.element.Text;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.stereotype.Component;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Field checks and formats shared by the controllers and services.
 */
@Component
public class Validation {

    /**
     * getmesnum adds one to a name's index in this list to get the month number; the names are
     * lowercase Spanish without accents.
     */
    private static final List<String> MESES = List.of("enero", "febrero", "marzo", "abril", "mayo", "junio", "julio",
            "agosto", "septiembre", "octubre", "noviembre", "diciembre");

    /** True when a value is present (not null and not blank). */
    public boolean vacio(String valor) {
        return valor != null && !valor.trim().isEmpty();
    }

    public boolean soloenteros(String valor) {
        // Requires at least one digit and nothing else. A sign, space or decimal point fails, so
        // -5 and 1.0 are rejected, and there is no length cap.
        return valor != null && valor.matches("\\d+");
    }

    /** Letters and spaces only (accents included). */
    public boolean sololetras(String valor) {
        // The empty string fails because + needs one character; digits, hyphens and apostrophes
        // fail too.
        return valor != null && valor.matches("[\\p{L} ]+");
    }

    /** A whole or decimal number, such as 150 or 150.50. */
    public boolean solodecimalentero(String valor) {
        // Needs digits on both sides of the point, so 150. and .5 are rejected, as are commas and
        // signs.
        return valor != null && valor.matches("\\d+(\\.\\d+)?");
    }

    /** True when the value has exactly that many characters. */
    public boolean logitud(String valor, int longitud) {
        return valor != null && valor.length() == longitud;
    }

    /** A date in the form yyyy-MM-dd. */
    public boolean isfecha(String valor) {
        try {
            // ISO_LOCAL_DATE resolves strictly, so 2023-02-30 and 2023-2-5 both fail. A null value
            // raises NullPointerException, which is caught to return false.
            LocalDate.parse(valor, DateTimeFormatter.ISO_LOCAL_DATE);
            return true;
        } catch (DateTimeParseException | NullPointerException e) {
            return false;
        }
    }

    /** A free text without special characters: letters, digits, spaces and plain punctuation. */
    public boolean validarDescripcion(String valor) {
        // The star lets the empty string pass; symbols such as @, /, quotes or underscores fail.
        return valor != null && valor.matches("[\\p{L}\\p{N} .,;:()\\-]*");
    }

    public String formatoDMA(LocalDate fecha) {
        return fecha.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    public String formatoAMD(LocalDate fecha) {
        return fecha.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /** The number of a month from its name, as the database function f_mes writes it. */
    public int getmesnum(String mes) {
        // indexOf gives -1 for an unknown name, so the result is 0 rather than an exception; "
        // Marzo " gives 3. A null month throws.
        return MESES.indexOf(mes.trim().toLowerCase()) + 1;
    }

    public String getFileExtension(String nombre) {
        // Returns the text after the last dot, lowercased: report.Final.PDF gives pdf. No dot, a
        // trailing dot or a null name all give an empty string.
        int punto = nombre == null ? -1 : nombre.lastIndexOf('.');
        return punto < 0 ? "" : nombre.substring(punto + 1).toLowerCase();
    }

    /** True when the authorities hold the given permission or role (ROLE_ prefixed). */
    public boolean verificarPermiso(Collection<? extends GrantedAuthority> permisos, String permiso) {
        return permisos.stream().anyMatch(p -> p.getAuthority().equals(permiso));
    }

    public String obtenerIpCliente(HttpServletRequest request) {
        // X-Forwarded-For can hold a chain such as "client, proxy1, proxy2", and only the first
        // entry is taken. Without the header, the socket's remote address is used.
        String ip = request.getHeader("X-Forwarded-For");
        return vacio(ip) ? ip.split(",")[0].trim() : request.getRemoteAddr();
    }

    /** The code printed under a certificate's QR code. */
    public String getCodigoCert() {
        // Takes a random UUID's 32 hex digits without hyphens, keeps the first 12 and uppercases
        // them.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
    }

    /** A grade in the range that regular certificates accept (16 to 20). */
    public int getnotaleatorio() {
        return ThreadLocalRandom.current().nextInt(16, 21);
    }

    public String getcodigoterminocondicion() {
        return UUID.randomUUID().toString();
    }

    public String getcodigodescarga() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
    }
    // ===== electronic receipts =====
    /**
     * The electronic receipt sent to the receipt server, from the enrolment's row of v_venta (its
     * newest receipt) and its detail rows. gravado: the prices include 18% IGV; else exonerated.
     */
    public String getBodycomprobanteJSON(List<Map<String, Object>> lisven, List<Map<String, Object>> lisdetven, boolean gravado) {
        // Starts from the first row and moves to any row whose idcomprobante is numerically
        // larger. Rows with ids 3, null, 7 end on 7; if every id is null, the first row is used.
        // An empty list throws here.
        Map<String, Object> ven = lisven.get(0);
        for (Map<String, Object> v : lisven) {
            if (v.get("idcomprobante") != null && (ven.get("idcomprobante") == null
                    || Integer.parseInt(v.get("idcomprobante").toString()) > Integer.parseInt(ven.get("idcomprobante").toString()))) {
                ven = v;
            }
        }
        // The receipt total, which is treated as tax-inclusive when gravado.
        BigDecimal total = monto(ven.get("mcigv_ven"));
        JSONArray details = new JSONArray();
        BigDecimal suma = BigDecimal.ZERO;
        for (Map<String, Object> det : lisdetven) {
            BigDecimal precio = monto(det.get("precio"));
            // Gravado prices include 18% IGV, so the unit value is price / 1.18, rounded half-up
            // to cents, and the line IGV is the difference. 118.00 gives 100.00 and 18.00; 50.00
            // gives 42.37 and 7.63. Exonerated lines keep the price and have zero IGV.
            BigDecimal valor = gravado ? precio.divide(IGV, 2, RoundingMode.HALF_UP) : precio;
            suma = suma.add(precio);
            // Each detail line has quantity 1; tipAfeIgv is 10 when gravado and 20 otherwise.
            details.put(new JSONObject().put("codProducto", String.valueOf(det.get("codigo"))).put("descripcion", String.valueOf(det.get("descripcion")))
                    .put("cantidad", 1).put("mtoValorUnitario", valor).put("mtoPrecioUnitario", precio).put("mtoValorVenta", valor)
                    .put("igv", precio.subtract(valor)).put("tipAfeIgv", gravado ? "10" : "20"));
        }
        // The client tipoDoc is 6 (RUC) for an 11-character document and 1 (DNI) for any other
        // length; trimming first keeps stray spaces out of the count.
        String doc = String.valueOf(ven.get("documento")).trim();
        // The base and IGV come from the total itself, not from summing the lines: a total of
        // 100.00 gives base 84.75 and IGV 15.25.
        BigDecimal base = gravado ? total.divide(IGV, 2, RoundingMode.HALF_UP) : total;
        return new JSONObject().put("tipoDoc", String.valueOf(ven.get("codtipcom"))).put("serie", String.valueOf(ven.get("serie")))
                .put("correlativo", String.valueOf(ven.get("num"))).put("fechaEmision", String.valueOf(ven.get("feccomp"))).put("tipoMoneda", "PEN")
                .put("company", new JSONObject().put("ruc", String.valueOf(ven.get("ruccompa"))).put("razonSocial", String.valueOf(ven.get("razoncompa"))))
                .put("client", new JSONObject().put("tipoDoc", doc.length() == 11 ? "6" : "1").put("numDoc", doc).put("rznSocial", String.valueOf(ven.get("nombre"))))
                .put("mtoOperGravadas", gravado ? base : BigDecimal.ZERO).put("mtoOperExoneradas", gravado ? BigDecimal.ZERO : total)
                .put("mtoIGV", total.subtract(base)).put("mtoDescuentos", suma.subtract(total)).put("mtoImpVenta", total)
                .put("details", details).toString();
    }

    /** The request for a receipt's PDF: company RUC, receipt type, series and number (getInfoComprobante's row). */
    public String getBodypdfJSON(List<Map<String, Object>> lis) {
        JSONObject body = new JSONObject();
        // An empty list yields the empty object {}; any rows after the first are ignored.
        if (!lis.isEmpty()) {
            Map<String, Object> com = lis.get(0);
            body.put("ruc", String.valueOf(com.get("ruccompa"))).put("tipoDoc", String.valueOf(com.get("codtipcom")))
                    .put("serie", String.valueOf(com.get("serie"))).put("correlativo", String.valueOf(com.get("num")));
        }
        return body.toString();
    }

    /**
     * 1 plus the 18% IGV rate; dividing a tax-inclusive amount by it gives the base.
     */
    private static final BigDecimal IGV = new BigDecimal("1.18");

    private static BigDecimal monto(Object v) {
        // Null counts as zero and any value is rounded half-up to two decimals: 12.345 becomes
        // 12.35 and 7 becomes 7.00. Text that is not a number throws NumberFormatException.
        return new BigDecimal(v == null ? "0" : v.toString()).setScale(2, RoundingMode.HALF_UP);
    }

    // ===== certificates and envelope =====
    public byte[] generarCertificadoISIPP(LocalDate fecmat, String url, String codigo, List<CursoModulo> modulos, String impresion,
            String alumno, String nomcur, String desde, String hasta, String semana, String hora, String fecha, String nota,
            String tipohora, String tipodoc) {
        // Dark blue accent and the ISIPP background resource; CAPACITA differs only in a dark red
        // accent and its own image.
        return generarCertificado("ISIPP", new DeviceRgb(0, 51, 102), "/Img/certificadoisipp.png", url, codigo, modulos, impresion,
                alumno, nomcur, desde, hasta, semana, hora, fecha, nota, tipohora, tipodoc);
    }

    public byte[] generarCertificadoCapacita(LocalDate fecmat, String url, String codigo, List<CursoModulo> modulos, String impresion,
            String alumno, String nomcur, String desde, String hasta, String semana, String hora, String fecha, String nota,
            String tipohora, String tipodoc) {
        return generarCertificado("CAPACITA", new DeviceRgb(153, 0, 0), "/Img/certificadocapacita.png", url, codigo, modulos, impresion,
                alumno, nomcur, desde, hasta, semana, hora, fecha, nota, tipohora, tipodoc);
    }

    /** Front: the certificate text and its QR code; back: the modules. The copy for paper ("si") leaves out the background. */
    private byte[] generarCertificado(String institucion, Color color, String fondo, String url, String codigo, List<CursoModulo> modulos,
            String impresion, String alumno, String nomcur, String desde, String hasta, String semana, String hora, String fecha,
            String nota, String tipohora, String tipodoc) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfDocument pdf = new PdfDocument(new PdfWriter(out));
        // A4 turned to landscape (842 by 595 points), with 60-point top and bottom margins and
        // 70-point side margins.
        PageSize pagina = PageSize.A4.rotate();
        Document doc = new Document(pdf, pagina);
        doc.setMargins(60, 70, 60, 70);
        ImageData imgfondo = null;
        // Any value other than si, in any case, loads the background; the image is read once and
        // reused for the back page.
        if (!impresion.equalsIgnoreCase("si")) {
            try (InputStream in = getClass().getResourceAsStream(fondo)) {
                imgfondo = ImageDataFactory.create(in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Fixed at page 1, origin 0,0, and stretched to the full page; it is added first so it
            // sits under the text.
            doc.add(new Image(imgfondo).scaleAbsolute(pagina.getWidth(), pagina.getHeight()).setFixedPosition(1, 0, 0));
        }
        doc.add(new Paragraph(institucion).setFontSize(26).setBold().setFontColor(color).setTextAlignment(TextAlignment.CENTER));
        doc.add(new Paragraph(vacio(tipodoc) ? tipodoc.toUpperCase() : "CERTIFICADO").setFontSize(34).setBold().setTextAlignment(TextAlignment.CENTER));
        doc.add(new Paragraph("Otorgado a:").setFontSize(14).setTextAlignment(TextAlignment.CENTER));
        doc.add(new Paragraph(alumno.toUpperCase()).setFontSize(24).setBold().setFontColor(color).setTextAlignment(TextAlignment.CENTER));
        doc.add(new Paragraph().add("Por haber aprobado el curso ").add(new Text(nomcur).setBold())
                .add(", desarrollado del " + desde + " al " + hasta + ", con una duración de " + semana + " semanas equivalente a "
                        + hora + " horas " + tipohora + ", obteniendo la nota de " + nota + ".")
                .setFontSize(14).setTextAlignment(TextAlignment.JUSTIFIED));
        doc.add(new Paragraph("Lima, " + fecha).setFontSize(12).setTextAlignment(TextAlignment.RIGHT));
        // The QR code encodes url followed directly by codigo, with nothing inserted between them.
        BarcodeQRCode qr = new BarcodeQRCode(url + codigo);
        // A 90-point square at the lower left of page 1, on the 70-point margin; the code text
        // sits just below it at y 45.
        doc.add(new Image(qr.createFormXObject(pdf)).scaleAbsolute(90, 90).setFixedPosition(1, 70, 60));
        doc.add(new Paragraph("Código: " + codigo).setFontSize(9).setFixedPosition(1, 70, 45, 200));

        doc.add(new AreaBreak());
        if (imgfondo != null) {
            doc.add(new Image(imgfondo).scaleAbsolute(pagina.getWidth(), pagina.getHeight()).setFixedPosition(2, 0, 0));
        }
        doc.add(new Paragraph("Contenido del curso " + nomcur).setFontSize(16).setBold().setFontColor(color));
        // Columns take 20, 30 and 50 percent of the width; header cells repeat if the table runs
        // onto more pages.
        Table tabla = new Table(UnitValue.createPercentArray(new float[] { 20, 30, 50 })).useAllAvailableWidth();
        for (String cab : new String[] { "Módulo", "Nombre", "Temas" }) {
            tabla.addHeaderCell(new Cell().add(new Paragraph(cab).setBold()));
        }
        for (CursoModulo modulo : modulos) {
            com.itextpdf.layout.element.List temas = new com.itextpdf.layout.element.List();
            modulo.getTemas().forEach(temas::add);
            tabla.addCell(modulo.getModulo()).addCell(modulo.getNombre()).addCell(new Cell().add(temas));
        }
        doc.add(tabla);
        // Closing flushes the PDF into out; reading the bytes before this would give an incomplete
        // file.
        doc.close();
        return out.toByteArray();
    }

    /** The items of an HTML list (the topics of a module); a text without list items gives its non-empty lines. */
    public List<String> parseHtmlLista(String html) {
        List<String> temas = new ArrayList<>();
        // The reluctant .*? stops at the first closing tag, and DOTALL lets items span lines.
        // <li>Intro</li><li>Uso <b>básico</b></li> gives Intro and Uso básico.
        Matcher m = Pattern.compile("<li[^>]*>(.*?)</li>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        while (m.find()) {
            temas.add(textoHtml(m.group(1)));
        }
        if (temas.isEmpty()) {
            // The fallback splits on <br>, <br/>, </p> or newlines and drops blank pieces, so Tema
            // 1<br>Tema 2 gives two topics.
            for (String linea : html.split("<br\\s*/?>|</p>|\\n")) {
                if (vacio(textoHtml(linea))) {
                    temas.add(textoHtml(linea));
                }
            }
        }
        return temas;
    }

    private String textoHtml(String html) {
        // Tags are stripped before entities are decoded, and &amp; is decoded last so that
        // &amp;lt; becomes &lt; rather than <.
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&").trim();
    }

    /** The envelope of a physical diploma: the guardian who receives it, with DNI, phone and address. */
    public byte[] generarsobre(String dni, String nombre, String celular, String direccion) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The page is 623 by 312 points; setMargins takes top, right, bottom, left, so the
        // 200-point left margin pushes the text block to the right.
        Document doc = new Document(new PdfDocument(new PdfWriter(out)), new PageSize(623, 312));
        doc.setMargins(40, 40, 40, 200);
        doc.add(new Paragraph("DESTINATARIO").setFontSize(10).setBold());
        doc.add(new Paragraph(nombre.toUpperCase()).setFontSize(16).setBold());
        doc.add(new Paragraph("DNI: " + dni).setFontSize(12));
        doc.add(new Paragraph("Celular: " + celular).setFontSize(12));
        doc.add(new Paragraph("Dirección: " + direccion).setFontSize(12));
        doc.close();
        return out.toByteArray();
    }


    // ===== enrolment sheet =====
    /** The enrolment sheet: student, classroom, date, each course with its type and price, then total, discount and amount paid. */
    public byte[] generarFicha(List<Curso> cursos, String alumno, String aula, String fecha, String total, String descuento, String pagado) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document(new PdfDocument(new PdfWriter(out)), PageSize.A4);
        doc.add(new Paragraph("FICHA DE MATRÍCULA").setFontSize(18).setBold().setTextAlignment(TextAlignment.CENTER));
        doc.add(new Paragraph().add(new Text("Alumno: ").setBold()).add(alumno.toUpperCase()));
        doc.add(new Paragraph().add(new Text("Aula virtual: ").setBold()).add(aula));
        doc.add(new Paragraph().add(new Text("Fecha de matrícula: ").setBold()).add(fecha));
        Table tabla = new Table(UnitValue.createPercentArray(new float[] { 55, 25, 20 })).useAllAvailableWidth();
        for (String cab : new String[] { "Curso", "Tipo de matrícula", "Precio (S/)" }) {
            tabla.addHeaderCell(new Cell().add(new Paragraph(cab).setBold()));
        }
        for (Curso curso : cursos) {
            // Prices pass through monto, so 150 shows as 150.00 and a null price as 0.00; a
            // non-numeric price throws.
            tabla.addCell(curso.getNomcur()).addCell(curso.getTipomatdmat())
                    .addCell(new Cell().add(new Paragraph(monto(curso.getPrecrcur()).toPlainString()).setTextAlignment(TextAlignment.RIGHT)));
        }
        // The three summary rows go into the same table, so their amounts line up under the price
        // column.
        String[][] totales = { { "Total", total }, { "Descuento", descuento }, { "Monto pagado", pagado } };
        for (String[] fila : totales) {
            // The label cell spans the first two columns, which leaves the amount in the price
            // column.
            tabla.addCell(new Cell(1, 2).add(new Paragraph(fila[0]).setBold().setTextAlignment(TextAlignment.RIGHT)))
                    .addCell(new Cell().add(new Paragraph(monto(fila[1]).toPlainString()).setBold().setTextAlignment(TextAlignment.RIGHT)));
        }
        doc.add(tabla);
        doc.close();
        return out.toByteArray();
    }
}
