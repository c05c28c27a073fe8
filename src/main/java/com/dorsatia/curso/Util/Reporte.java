/*
 * Builds a PDF report in memory that holds one table. Column widths come from withcab, header
 * cells from cabecera, and the body rows from the maps in DataTabla, read by the keys passed in
 * lis. Body rows alternate between two background colors. Every finished page gets a title header
 * from TableHeaderEventHandler and a page number from PageNumberingEvent. Callers must set withcab
 * and cabecera before calling CrearPDF. Any exception prints a stack trace and makes CrearPDF
 * return null.
 */
package com.dorsatia.curso.Util;

import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.events.PdfDocumentEvent;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Cell;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.element.Table;
import com.itextpdf.layout.property.TextAlignment;
import com.itextpdf.layout.property.UnitValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Reporte {

    /**
     * Background for rows at even indexes (0, 2, …), which are the first, third and later
     * odd-numbered rows. The default is gray.
     */
    private Color ColorFilPar=new DeviceRgb(108, 117, 125);
    private Color ColorFilImpar=new DeviceRgb(255, 255, 255);
    
    private Color ColorCellLet=new DeviceRgb(0, 0, 0);
    
    private Color ColorCabLet=new DeviceRgb(0, 0, 0);

    private Color ColorCellCab=new DeviceRgb(255, 255, 255);

    /**
     * Relative column widths. The table's column count is the array's length, and cells wrap to a
     * new row after that many.
     */
    private float[] withcab;
    
    public float[] getWithcab() {
		return withcab;
	}

	public void setWithcab(float[] withcab) {
		this.withcab = withcab;
	}

	public String[] getCabecera() {
		return cabecera;
	}

	public void setCabecera(String[] cabecera) {
		this.cabecera = cabecera;
	}

	public List<Map<String, Object>> getDataTabla() {
		return DataTabla;
	}

	public void setDataTabla(List<Map<String, Object>> dataTabla) {
		DataTabla = dataTabla;
	}

	private String[] cabecera;
	
	public Color getColorFilPar() {
		return ColorFilPar;
	}

	public void setColorFilPar(Color colorFilPar) {
		ColorFilPar = colorFilPar;
	}

	public Color getColorFilImpar() {
		return ColorFilImpar;
	}

	public void setColorFilImpar(Color colorFilImpar) {
		ColorFilImpar = colorFilImpar;
	}

	public Color getColorCellLet() {
		return ColorCellLet;
	}

	public void setColorCellLet(Color colorCellLet) {
		ColorCellLet = colorCellLet;
	}

	public Color getColorCabLet() {
		return ColorCabLet;
	}

	public void setColorCabLet(Color colorCabLet) {
		ColorCabLet = colorCabLet;
	}

	public Color getColorCellCab() {
		return ColorCellCab;
	}

	public void setColorCellCab(Color colorCellCab) {
		ColorCellCab = colorCellCab;
	}

	/**
	 * Report rows, each a map keyed by the names the caller passes in lis.
	 */
	public List<Map<String, Object>> DataTabla = new ArrayList<>();

	/**
	 * lis gives the map keys in column order. titulo goes to the page header handler.
	 */
	public byte[] CrearPDF(String titulo,String[] lis){
        Color color;
        try  (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            PdfWriter writer = new PdfWriter(baos);
            PdfDocument pdfDoc = new PdfDocument(writer);
            Document doc = new Document(pdfDoc);

            // Both handlers are registered before any content is added, so they run for every
            // page, the first one included. They run in registration order: title first, then the
            // number.
            TableHeaderEventHandler handler = new TableHeaderEventHandler(doc, titulo);
            pdfDoc.addEventHandler(PdfDocumentEvent.END_PAGE, handler);
            pdfDoc.addEventHandler(PdfDocumentEvent.END_PAGE, new PageNumberingEvent());
            // The widths are normalized to percentages, so {1, 2, 1} gives 25%, 50% and 25%.
            Table table = new Table(UnitValue.createPercentArray(getWithcab()));
            table.useAllAvailableWidth();
            for(String st : getCabecera()){
            	// Header cells repeat at the top of each page the table spans.
            	table.addHeaderCell(CrearCeldaCab(st, getColorCabLet(), getColorCellCab(),12));
            }
            
            
        	for (int i = 0; i < DataTabla.size(); i++) {
                // With three rows, rows 0 and 2 get ColorFilPar and row 1 gets ColorFilImpar.
                if (i % 2 == 0) {
                    color = getColorFilPar();
                } else {
                    color = getColorFilImpar();
                }
        		Map<String, Object> fila = DataTabla.get(i);
        		for(String li:lis) {
                    // A key missing from a row, or a null value, gives an empty cell.
                    table.addCell(CrearCelda(Objects.toString(fila.get(li), ""), getColorCellLet(), color,12));        			
        		}
            }
        	table.setTextAlignment(TextAlignment.CENTER);
            // The bytes are read only after doc.close(), which ends the last page, fires its
            // END_PAGE handlers and writes the full file.
            doc.add(table);
           
            
            // Cierra el documento PDF
            doc.close();

            // Obtiene el contenido como arreglo de bytes
            return baos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            // Callers must check for null, because any failure, including an unset withcab or
            // cabecera, ends here.
            return null;
        }
	
	    }
	    /**
	     * Builds a body cell: the text at size tamlet in colorletra, over the row's background
	     * colorcelda.
	     */
	    private Cell CrearCelda(String content, Color colorletra, Color colorcelda, int tamlet) throws IOException {
	        PdfFont font = PdfFontFactory.createFont("Helvetica", "Cp1252");

	    	Cell cell = new Cell();
	        cell.add(new Paragraph(content)
	                .setFontColor(colorletra).setFontSize(tamlet));
	        cell.setFont(font);
	        cell.setBackgroundColor(colorcelda);
	        return cell;
	    }
	    /**
	     * Builds a header cell with the same styling as CrearCelda, but chains the font and
	     * background on the cell.
	     */
	    private Cell CrearCeldaCab(String content, Color colorletra, Color colorcelda, int tamlet) throws IOException {
	        PdfFont font = PdfFontFactory.createFont("Helvetica", "Cp1252");

	    	Cell cell = new Cell();
	        cell.add(new Paragraph(content)
	                .setFontColor(colorletra).setFontSize(tamlet)).setFont(font).setBackgroundColor(colorcelda);
	        return cell;
	    }
}
