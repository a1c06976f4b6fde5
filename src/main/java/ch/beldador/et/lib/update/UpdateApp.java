/*
 * Replaces a program jar with a fresh download and/or runs DlgKLUpdate, chosen by an action code.
 * main checks five arguments (base URL, jar directory, canton, year, action), sets the default
 * font from an ini file and requires connectivity. It then renames the existing jar to a .bak
 * backup, and an UpdateApp dialog downloads into the original name on a worker thread. The finally
 * block compares jar and backup to restore or delete the backup and shows a result dialog, and
 * exit() ends the JVM with a status code.
 */
package ch.beldador.et.lib.update;

import ch.beldador.compos.HwiDialog;
import ch.beldador.et.lib.Functions;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 *
 * Wrapper to start DlgKLUpdate or ET-Update
 *
 */
public class UpdateApp extends DlgStatus {
	/**
	 * Full path of the target jar, set by main just before the download starts.
	 */
	static String jarlocation = null;

	public static final int AKTION_ET = 1;
	public static final int AKTION_KL = 2;
	public static final int AKTION_BEIDES = 3;

	/**
	 * Maps the flags to the codes main accepts in argv[4]: both true gives 3, only et gives 1,
	 * only kl gives 2, and neither gives -1, which main rejects as out of range.
	 */
	public static final int getAktion(boolean et, boolean kl) {
		if (et && kl)
			return AKTION_BEIDES;
		else if (et)
			return AKTION_ET;
		else if (kl)
			return AKTION_KL;
		else return -1;
	}

	// Debug-Ausgaben sind deaktiviert
	static void debug(String s) {
	}

	/**
	 * Shows message only when it is non-empty, prints a farewell that depends on retval and
	 * platform, then stops the JVM. Since System.exit does not return, a call from inside main's
	 * try never runs its finally block.
	 */
	static void exit(String message, int retval) {
		if (message != null && !"".equals(message))
			new HwiDialog(null, message, "Fehler", 4, HwiDialog.OK);
		if (retval != 0) {
			System.out.println("Abnormal termination!");
		} else {
			if (Functions.isWin())
				System.out.println("Good Bye!");
			else
				System.out.println("Update beendet.");
		}
		System.exit(retval);
	}

	public static void main(String[] argv) {
		File jarfile = null, backup = null;
		boolean success = true, updateKL, updateET;
		Functions.setLaF(null);
		System.out.println("Args["+argv.length+"]: ");
		for (int i=0; i < argv.length; i++)
			System.out.println(i+": "+argv[i]);
		System.out.println("");
		// Fewer than five arguments ends with status 1 before any argv element is read.
		if (argv.length < 5) {
			exit("Zu wenig Parameter!\nStarten Sie EasyTax und starten Sie das Update über Datei->Update.",1);
		}
		// Lese übergebene Argumente …
		String 	jarpath = argv[1],	// Verzeichnis der Jar-Datei
			kanton  = argv[2],	// Kanton (z. B. So)
			jahr    = argv[3],   	// Jahr (z. B. 2003)
			j2      = jahr.substring(2); // Letzte zwei Ziffern (z. B. 03)
		// A non-numeric action throws here, outside the try, so main does not catch it.
		int aktion = Integer.parseInt(argv[4]);
		if (aktion < AKTION_ET || aktion > AKTION_BEIDES)
			exit("Fehlerhafte Parameter!",1);
		// Action 3 sets both flags, so the ET update runs first and the KL update after it.
		updateKL = (aktion == AKTION_KL || aktion == AKTION_BEIDES);
		updateET = (aktion == AKTION_ET || aktion == AKTION_BEIDES);

		try {

			// Schriftgrad aus der Ini-Datei lesen
			try (FileInputStream ini = new FileInputStream(Functions.iniPath(true) + kanton + j2 + ".ini")) {
				Properties props = new Properties();
				props.load(ini);
				String ssize = props.getProperty("Schriftgrad");
				// Schriftgrad scales the 12-point base, and values below 1 become 1, so 1.5 gives
				// 18 points. A missing file, missing property or bad number falls back to 12
				// points.
				double x = Double.parseDouble(ssize);
				if (x < 1)
					x = 1;
				Functions.setDefaultFont(new Font("SansSerif",Font.PLAIN, (int) (12*x) ));
			} catch (Exception e) {
				Functions.setDefaultFont(new Font("SansSerif",Font.PLAIN, 12 ));
			}
			
			// Online-Status prüfen
			if (FileLoad.isOnline != FileLoad.ONLINE) {
				FileLoad.checkConnectivity();
				if (FileLoad.isOnline != FileLoad.ONLINE)
					exit("Keine Verbindung zum Internet.",1);
			}

			if (updateET) {
				File jardir = new File(jarpath);
				File[] files = jardir.listFiles();
				// Form the standard file name
				String basename = "ET" + kanton + j2 + ".jar";
				// A case-insensitive match keeps the on-disk spelling of the jar name; without a
				// match the standard name is used.
				for (int i=0; i < files.length; i++) {
					if ( files[i].getName().equalsIgnoreCase(basename) ) {
						basename = files[i].getName();
						System.out.println("File found: " + basename);
						break;
					}
				}
				// jarpath is concatenated directly, so it must end with a separator.
				jarlocation = jarpath + basename;
				jarfile = new File(jarlocation);
				backup = new File(jarlocation + ".bak"); // Backup-Datei

				// URL und andere Parameter erzeugen
				String address = argv[0] + "ET" + kanton + j2 + ".jar";
				System.out.println("url: "+address);
				System.out.println("jarpath: "+jarpath);
				System.out.println("kanton: "+kanton);
				System.out.println("jahr: "+jahr);

				// URL und andere Parameter überprüfen
				// Das Programm wird nur über eine verschlüsselte Verbindung geladen.
				if (!address.matches("^https://[a-zA-Z0-9_\\-./:]+"))
					exit("Das Programm-Update ist nur über https möglich:\n" + address, 1);
				if (! (kanton.length() == 2))
					System.out.println("Warnung: Seltsamer Kanton!");
				if (! (jahr.length() == 4))
					System.out.println("Warnung: Ungültiges Jahr!");
				// A backup with no jar means an earlier run stopped after renaming. If restoring
				// it works, the run exits with status 2 so the update can be repeated.
				if (!jarfile.exists() && backup.exists() ) {
					if( backup.renameTo(jarfile) ) {
						exit("Originaldatei fehlt. Stattdessen wurde das Backup wiederhergestellt. Wiederholen Sie das Update.",2);
					}
				}
				int count = 0;
				// Polls once a second while the jar exists but is not writable. On the seventh
				// failed check count is 6, so it exits with 740 when Functions.isNT6() is true and
				// 5 otherwise.
				while (jarfile.exists() && !jarfile.canWrite())
				{
					if (count++ > 5) {
						if (Functions.isNT6())
							exit("Dateizugriff verweigert. Administratorrechte werden benötigt, um das Update durchzuführen.",740);
						else
							exit("Vermutlich keine Schreibrechte.",5);
					}
					if (count==1)
						System.out.print("Keine Schreibrechte");
					else
						System.out.print(".");
					try { Thread.sleep(1000); } catch (InterruptedException e) {}
				}
				// Alte Datei umbenennen (Backup)
				try {
					// A failed rename returns from main, and the finally block still runs with
					// success false.
					if(backup.exists())
						backup.delete();
					if (!jarfile.renameTo(backup))
						throw new Exception();
				} catch (Exception e) {
					HwiDialog.error("Kann Datei \"" + jarlocation + "\" nicht umbenennen. Update kann nicht durchgeführt werden. ");
					success = false;
					return;
				}
				// Start download
				try { Thread.sleep(100); } catch (InterruptedException ie) {}
				new UpdateApp(address, jarlocation,  "Update EasyTax " + kanton + " " + jahr);
			}
			if (updateKL) {
				// The KL result is ANDed in, so an earlier ET failure stays a failure.
				success = new DlgKLUpdate(argv[0], kanton, jahr).getSuccess() && success;
			}
		} catch (Exception e) {
			debug(e.getLocalizedMessage());
			System.out.println(e.getLocalizedMessage());
			System.err.println(e.getLocalizedMessage());
			e.printStackTrace();
			success = false;
		} finally {
			// After the download, a missing jar means the backup is restored and failure recorded.
			// A present jar means the backup is deleted. If the restore fails, the leftover backup
			// path is reported.
			if (updateET) {
				try {
					if (backup.exists()) {
						Thread.sleep(500);
						// Wenn jarfile existiert, noch einmal warten.
						if (jarfile.exists()) {
							Thread.sleep(500);
						}
						// Falls der Download fehlgeschlagen ist, wird die alte Datei wiederhergestellt.
						if (!jarfile.exists() && backup.renameTo(jarfile)) {
							debug("!jarfile.exists() && backup.renameTo(jarfile)");
							System.err.println("Download fehlgeschlagen. Ursprüngliche Datei wiederhergestellt.");
							success = false;
						} else if ( jarfile.exists() ) {
							try { backup.delete(); } catch(Exception e) {}
						} else {
							debug("backup.exists()");
							System.err.println("Unbekannter Fehler. Backupdatei existiert noch:\n"+backup.getAbsolutePath());
							success = false;
						}
					}
				} catch (Exception e) {}
			}
			// Hinweis zum Neustart
			String restart="";
			// The restart hint is added only when EasyTax.mdb is absent from the parent of
			// jarpath.
			if(! (new File (jarpath+"/../EasyTax.mdb")).exists() ) {
				if (Functions.isNT6())
					restart = "\nEasyTax wird neu gestartet.";
				else
					restart = "\nStarten Sie EasyTax neu.";
			}
			if ( success && updateET) {
				new HwiDialog(null,"Download erfolgreich abgeschlossen."+restart,"Download beendet",
					3, HwiDialog.OK);
			} else if ( updateET && !success && jarfile != null && jarfile.exists() ) {
				new HwiDialog(null,"Die ursprüngliche Datei wurde wiederhergestellt!"+restart,"Abbruch",
					4, HwiDialog.OK);
			} else if (!success) {
				HwiDialog.error("Der Download ist fehlgeschlagen.\nEventuell ist eine Neuinstallation nötig.");
			}
		}
		exit(null,0);
	}

	/**
	 * Runs the download on a background thread and shows the dialog titled title. Exceptions are
	 * swallowed, and the thread then hides and disposes the dialog, so main detects a failed
	 * download only by checking the files.
	 */
	public UpdateApp(String address, String localFileName, String title) {
		setTitle(title);
		setResizable(false);
		new Thread () {
			public void run() {
				try {
					FileLoad.getFile( address, localFileName, sl );
				} catch (Exception e) {
				}
				setVisible(false);
				dispose();
			}
		}.start();
		setVisible(true);
	}
}
