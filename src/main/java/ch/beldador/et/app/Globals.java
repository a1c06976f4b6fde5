/*
 * The globals of the Zurich build. The update address is the setting et.update.url, the settings
 * file is ZH09.ini in the settings folder (Functions.iniPath).
 */
package ch.beldador.et.app;

import ch.beldador.et.lib.AbstractFileIO;
import ch.beldador.et.lib.Functions;
import ch.beldador.et.lib.GlobalsIntf;

import java.io.File;

public class Globals implements GlobalsIntf {
	final String[] args;
	final FileIO fileIO = new FileIO();

	public Globals(String[] args) {
		this.args = args;
	}

	public int getEasyTaxJahr() { return EASYTAXJAHR; }
	public String getKanton() { return "ZH"; }
	public boolean isAG() { return false; }
	public boolean isBL() { return false; }
	public String getVersion() { return "1.0"; }
	public String getUpdateURL() { return System.getProperty("et.update.url", "https://updates.example/Update/ZH09/"); }
	public String[] getArgs() { return args; }
	public String getFileExtChar() { return "z"; }
	public String getAppName() { return "EasyTax ZH " + EASYTAXJAHR; }
	public File getIniFile() { return new File(Functions.iniPath(true) + getKanton() + EASYTAXJAHR_KURZ + ".ini"); }
	public AbstractFileIO getFileIO() { return fileIO; }
	public String getFAQ() { return "http://vendor.example/faq/"; }
}
