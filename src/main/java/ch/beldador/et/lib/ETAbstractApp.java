/*
 * Runs the startup sequence: it parses the command line into a shared Params object, refuses to
 * start when another instance holds the lock (unless --nolock is given), prints usage and exits on
 * a help flag, applies the look and feel, logs the system, JVM and paths, makes sure the settings
 * file exists, opens the database and checks for the bundled jars. params is assigned before the
 * lock check because ETMutexCheck reads ETAbstractApp.params.isPro, and a subclass must set glob
 * before calling init because the banner dereferences it. Problems with the settings file,
 * database, locale or jars are only printed and do not stop startup.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.CompoLib;
import ch.beldador.compos.HwiDialog;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public abstract class ETAbstractApp {
	/**
	 * Shared globals for the static startup code; the lock check goes through
	 * Functions.getGlobals(), while the banner, usage text and settings-file handling read this
	 * field directly.
	 */
	protected static GlobalsIntf glob;
	
	/**
	 * Immutable result of parsing the command-line arguments once at startup.
	 */
	public static class Params {
		
		public final String[] args;
		public final String laf;
		public final File file2open;
		public final boolean isPro;
		public final int proId;
		public final int proModus;
		
		public Params(String[] args) {
			this.args = args;
			
			// The value of --laf is the argument right after it; when --laf is the last argument,
			// laf stays null.
			int pos = Functions.arrayPos(args, "--laf");
			if (pos > -1 && pos + 1 < args.length) laf = args[pos + 1];
			else laf = null;
			
			pos = Functions.arrayPos(args, "--pro");
			if (pos > -1 && pos + 1 < args.length) {
				// --pro expects "modus,id", e.g. "--pro 2,15" gives proModus 2 and proId 15; a
				// wrong part count or a modus outside 1..2 is only printed, a non-numeric part
				// makes parseInt throw NumberFormatException, and a value without a comma makes
				// pro[1] throw ArrayIndexOutOfBoundsException.
				String[] pro = args[pos + 1].split(",");
				if (pro.length != 2) System.out.println("Parameter scheint falsch zu sein: " + args[pos + 1]);
				proModus = Integer.parseInt(pro[0]);
				if (proModus < 1 || proModus > 2) System.out.println("proModus: " + args[pos + 1]);
				proId = Integer.parseInt(pro[1]);
			} else {
				proModus = -1;
				proId = -1;
			}
			
			// Pro mode depends only on the id, so "--pro 1,-1" leaves isPro false even though
			// --pro was given.
			isPro = proId > -1;
			
			// Outside pro mode the last argument is the file to open unless it starts with "-" or
			// is "?", so "--laf ?" opens nothing; a name that does not exist is reported and
			// file2open stays null.
			if (!isPro && args.length > 0 && !args[args.length-1].startsWith("-") && !args[args.length-1].equals("?")) {
				File file = new File(args[args.length-1]);
				if (file.exists()) {
					file2open = file;
				} else {
					file2open = null;
					System.out.println("Fehler: Datei '" + args[args.length-1] + "' existiert nicht!");
				}
			} else file2open = null;
		}
	}
	
	public static Params params;
	
	protected static void init(String[] args) {
		params = new Params(args);

		// The lock name is the app name with spaces turned into underscores; if another instance
		// holds it, an error dialog is shown and the process exits with status 0.
		if (!Functions.inArray(args, "--nolock") && ETMutexCheck.isOtherInstanceRunning(Functions.getGlobals().getAppName().replace(' ', '_'))) {
			HwiDialog.error(Functions.getGlobals().getAppName() + " ist bereits gestartet!");
			System.exit(0);
		}
		
		System.out.println("--- Willkommen bei EasyTax " + glob.getKanton() + " " + glob.getEasyTaxJahr() + " ---");
		System.out.println("Version: " + glob.getVersion() + (params.isPro ? " (Pro)" : ""));
		
		// Matches exactly -h, -?, --help, --usage or /? anywhere in the arguments; usage is
		// printed and the process exits before the look and feel, database or files are touched.
		if (Functions.inArray(args, Pattern.compile("^(-[h?]|--(help|usage)|/\\?)$"))) {
			System.out.println("");
			System.out.println("Benutzung: EasyTax" + glob.getEasyTaxJahr() + "_" + glob.getKanton() + " [--laf Look-And-Feel] [Datei]");
			System.out.println("");
			System.out.println("Optionen:");
			System.out.println("--laf:\tClassenname des Look-And-Feels. '--laf ?' Listet alle vorhandenen LaFs auf.");
			System.out.println("");
			System.out.println("Informationen zu EasyTax: http://vendor.example/");
			System.out.println("");
			System.exit(0);
		}
		

		Functions.setLaF(params.laf);
		
		new CompoLib();
		
		File iniFile = glob.getIniFile();
		// Any other value than the three named systems prints "unbekannt"; the JVM properties
		// follow on the same output line.
		switch (Functions.getOS()) {
			case Functions.LINUX: System.out.print("Betriebssystem: GNU/Linux"); break;
			case Functions.MAC_OS_X: System.out.print("Betriebssystem: Mac OS X"); break;
			case Functions.WINDOWS: System.out.print("Betriebssystem: Windows"); break;
			default: System.out.print("Betriebssystem: unbekannt");
		}
		System.out.println(" (" + System.getProperty("os.name") + " " + System.getProperty("os.version") + " / " + System.getProperty("os.arch") + ")");
		System.out.println("Java-Version: " + System.getProperty("java.version") + " (" + System.getProperty("java.vm.name") + ")");
		// A non-HotSpot VM triggers the dialog only while the settings file does not exist yet,
		// that is on the first start, because the file is created just below; later starts only
		// print the hint.
		if (!System.getProperty("java.vm.name").startsWith("Java HotSpot(TM)")) {
			String msg = "Sie verwenden '" + System.getProperty("java.vm.name") + "'.\nEs wird empfohlen stattdessen \"Java HotSpot(TM) Client VM\" von http://java.com/ zu verwenden.";
			System.out.println(msg);
			if (!iniFile.exists()) JOptionPane.showMessageDialog(null, msg, "Hinweis", JOptionPane.ERROR_MESSAGE);
		}
		else if (!Functions.isMac() && !System.getProperty("java.version").startsWith("1.6")) {
			System.out.println("Hinweis: Es wird empfohlen die neuste Version von Java 6 (JRE 1.6.x) zu verwenden.");
			System.out.println("Auf http://java.com/ finden Sie die neuste Version von Java.");
		}
		String jarPath = Functions.getJarPath();
		System.out.println("Installationsverzeichnis: " + jarPath);
		System.out.println("Datei für Einstellungen: " + iniFile.getAbsolutePath());
		// A missing settings file is created and an unwritable one is only reported; neither case
		// stops startup.
		if (!iniFile.exists()) {
			try {
				if (iniFile.createNewFile()) System.out.println("Oben genannte Datei wurde neu erstellt.");
			} catch (IOException e) {
				System.out.println("Fehler: Oben genannte Datei konnte nicht erstellt werden.");
				System.err.println("Fehler: " + iniFile.getAbsolutePath() + " konnte nicht erstellt werden.");
			}
		} else if (!iniFile.canWrite()) {
			System.out.println("Fehler: Oben genannte Datei ist nicht beschreibbar!");
			System.err.println("Fehler: " + iniFile.getAbsolutePath() + " ist nicht beschreibbar!");
		}
		if (Functions.writeAccess()) System.out.println("Schreibrechte im Installationsverzeichnis sind vorhanden.");
		else System.out.println("Hinweis: Der Benutzer hat keine Schreibrechte im Installationsverzeichnis.");
		// A null or closed connection is turned into an SQLException so it takes the same path as
		// a failed connect; the message is printed unless it is null or the text "null".
		try {
			Functions.connect2db();
			if (Functions.getDB().con == null || Functions.getDB().con.isClosed()) throw new SQLException("Verbindung fehlgeschlagen.");
		} catch (Exception e) {
			System.out.println("Kursliste: Kein Kontakt zu Datenbank.");
			if (e.getMessage() != null && !"null".equals(e.getMessage()))
				System.out.println(e.getMessage());
		}
		try {
			Locale.setDefault(Functions.locale);
		} catch (Exception e) {
			System.err.println("Locale de_CH wurde nicht gelanden");
		}
		try {
			// jarPath is joined to the file names directly, so it must end with a separator; the
			// checks stop at the first missing jar, so only that one is reported, and update.jar
			// is required only on Windows.
			if (!(new File(jarPath + "jPDFViewer.jar")).exists()) throw new Exception("jPDFViewer.jar fehlt.");
			if (!(new File(jarPath + "itext-1.4.7.jar")).exists()) throw new Exception("itext-1.4.7.jar fehlt.");
			if (!(new File(jarPath + "hsqldb.jar")).exists()) throw new Exception("hsqldb.jar fehlt.");
			if (Functions.isWin() && !(new File(jarPath + "update.jar")).exists()) throw new Exception("update.jar fehlt.");
			if (!(new File(jarPath + "forms-1.0.6.jar")).exists()) throw new Exception("forms-1.0.6.jar fehlt.");
			if (!(new File(jarPath + "raztec.jar")).exists()) throw new Exception("raztec.jar fehlt.");
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			System.out.println("Fehler: Benötigte Dateien fehlen. Installieren Sie EasyTax neu.");
		}
		
		Toolkit.getDefaultToolkit().setDynamicLayout(true);
	}
}
