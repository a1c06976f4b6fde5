/*
 * Lists what every canton-specific build must provide: tax year, canton, version, update and FAQ
 * URLs, command-line arguments, application name, settings file and file-IO helper. The startup
 * code reads it through ETAbstractApp.glob or Functions.getGlobals().
 */
package ch.beldador.et.lib;

import java.io.File;

/** Globale Variablen, die in allen EasyTax-Versionen vorhanden sein sollen.
*/
public interface GlobalsIntf {

	//
	// VERSION
	//
	
	/** Steuerjahr */
	public static final int EASYTAXJAHR = 2009;
	/** Kurzform von {@link #EASYTAXJAHR} (letzte 2 Ziff.) */
	public static final String EASYTAXJAHR_KURZ = "09";
	
	/**
	 * Printed with getKanton() in the startup banner and usage line, and used in the PDF title.
	 */
	public int getEasyTaxJahr();
	/** Liefert Kantonsname, für welchen EasyTax entwickelt wurde
	 * @return Kantonsname
	 */
	public String getKanton();
	/**
	 * Liefert, ob es sich bei diesem EasyTax-KT um das Kanton AG handelt.
	 */
	public boolean isAG();
	/**
	 * Liefert, ob es sich bei diesem EasyTax-KT um das Kanton BL handelt.
	 */
	public boolean isBL();
	/** Version dieses Downloads
	 */
	public String getVersion();
	/** 
	 * @return Kantonsspezifische URL, um EasyTax zu updaten
	 */
	public String getUpdateURL();
	
	/** Liefert Kommandozeilen-Argumente, mit welchen die ET.main(String[])-Methode aufgerufen wurde.
	 */
	public String[] getArgs();
	
	//
	// FIXVALUES
	//
	
	public static final int DEF_CENT_THRES = 29;
  
	public String getFileExtChar();
	
	/**
	 * The app name also names the single-instance lock, with spaces replaced by underscores, and
	 * appears in the already-running message.
	 */
	public String getAppName();
	
	/** Liefert die Einstellungs-Datei von EasyTax
	 */
	public File getIniFile();
	
	/** Liefert ein zum Kanton passendes AbstractFileIO-Objekt
	 */
	public AbstractFileIO getFileIO();
	
	/**
	 * Liefert die URL für die Online-FAQ-Seite
	 */
	public String getFAQ();
}
