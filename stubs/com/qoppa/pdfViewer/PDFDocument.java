/*
 * Stand-in for the commercial PDF viewer component (only what the program calls): the document
 * loaded in a PDFViewerBean.
 */
package com.qoppa.pdfViewer;

public class PDFDocument {
	final int pageCount;

	PDFDocument(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageCount() {
		return pageCount;
	}
}
