/*
 * Draws a bold, centred report title into the top margin of each page of an iText document. The
 * constructor adds 30 points to that margin, so it must run before content is laid out, or the
 * space will not exist.
 */
package com.dorsatia.curso.Util;

import com.itextpdf.kernel.events.Event;
import com.itextpdf.kernel.events.IEventHandler;
import com.itextpdf.kernel.events.PdfDocumentEvent;
import com.itextpdf.kernel.geom.Rectangle;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.canvas.PdfCanvas;
import com.itextpdf.layout.Canvas;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Paragraph;
import com.itextpdf.layout.property.TextAlignment;

/**
 * Writes the report title at the top of each page, in the space it adds to the document's top margin.
 */
public class TableHeaderEventHandler implements IEventHandler {
    private final Document doc;
    private final String titulo;

    public TableHeaderEventHandler(Document doc, String titulo) {
        this.doc = doc;
        this.titulo = titulo;
        doc.setTopMargin(doc.getTopMargin() + 30);
    }

    @Override
    public void handleEvent(Event event) {
        PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
        PdfPage page = docEvent.getPage();
        Rectangle size = page.getPageSize();
        // The band starts at the top-margin line and is 10 points shorter than the margin. With
        // iText's default 36 plus 30, on A4 (842 high), it spans y 776 to 832.
        Rectangle area = new Rectangle(doc.getLeftMargin(), size.getTop() - doc.getTopMargin(),
                size.getWidth() - doc.getLeftMargin() - doc.getRightMargin(), doc.getTopMargin() - 10);
        Canvas canvas = new Canvas(new PdfCanvas(page), docEvent.getDocument(), area);
        canvas.add(new Paragraph(titulo).setBold().setFontSize(14).setTextAlignment(TextAlignment.CENTER));
        canvas.close();
    }
}
