package SIL.Export.Pdf2;

import SIL.Doc.WithReportProp;

/**
 * Sheet of the report of one SIF or one system.
 */
public interface SDocPDFSheetWithReportProp extends SDocPDFSheet {

	/** @return the SIF or the system of the sheet */
	public WithReportProp getWithReportProp();

	/** @return the report the sheet is written in */
	public SDocExport getExporter();
}
