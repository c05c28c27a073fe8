/*
 * Stamps a "Página N" label near the bottom-right corner of each PDF page it is notified about.
 * The constructor prepares a Helvetica font with Cp1252 encoding, black color and size 12.
 * handleEvent reads the page from the document event, takes its 1-based position in the document
 * and draws the label on top of the page content. It must be registered for END_PAGE events,
 * because it casts every event it receives to PdfDocumentEvent.
 */
package com.dorsatia.curso.Util;

import com.itextpdf.kernel.colors.Color;
import com.itextpdf.kernel.colors.DeviceRgb;
import com.itextpdf.kernel.events.Event;
import com.itextpdf.kernel.events.IEventHandler;
import com.itextpdf.kernel.events.PdfDocumentEvent;
import com.itextpdf.kernel.font.PdfFont;
import com.itextpdf.kernel.font.PdfFontFactory;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfPage;
import com.itextpdf.kernel.pdf.canvas.PdfCanvas;

import java.io.IOException;

public class PageNumberingEvent implements IEventHandler {
    protected PdfFont font;
    protected Color pageNumberColor;
    protected float fontSize;

    public PageNumberingEvent() {
        try {
            font = PdfFontFactory.createFont("Helvetica", "Cp1252");
            pageNumberColor = new DeviceRgb(0, 0, 0); // Color negro, puedes cambiarlo
            fontSize = 12;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleEvent(Event event) {
        PdfDocumentEvent docEvent = (PdfDocumentEvent) event;
        PdfDocument pdfDoc = docEvent.getDocument();
        PdfPage page = docEvent.getPage();

        // The number is the page's current position in the document at the moment the event fires.
        int pageNumber = pdfDoc.getPageNumber(page);
        PdfCanvas canvas = new PdfCanvas(page);

        canvas.beginText()
                .setFontAndSize(font, fontSize)
                .setColor(pageNumberColor, true)
                .moveText(page.getPageSize().getWidth() - 100, 30)
                .showText("Página " + pageNumber)
                .endText();
    }
}
