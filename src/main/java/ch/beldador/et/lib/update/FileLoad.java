/*
 * HTTP helpers for the updater: a connectivity probe, a file download with progress, pause and
 * cancel, and a test dialog runnable from main. The probe stores its result in the static
 * isOnline, which other classes read and may refresh. getFile reports through a caller-supplied
 * StatusListener, whose canceled and paused flags it polls. Being static synchronized, getFile
 * runs one download at a time across all threads.
 */
package ch.beldador.et.lib.update;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

/** Klasse, mit der Dateien via http heruntergeladen werden. **/
public class FileLoad {
	public static final byte UNKNOWN = -1;
	public static final byte OFFLINE = 0;
	public static final byte ONLINE = 1;
	/**
	 * Holds UNKNOWN, OFFLINE or ONLINE; it starts as UNKNOWN and only checkConnectivity() changes
	 * it.
	 */
	public static byte isOnline = UNKNOWN; // Status noch unbekannt.
	/** Test-Datei des Update-Servers; Einstellung et.update.test */
	public static String testURL = System.getProperty("et.update.test", "https://updates.example/Update/test.txt");

	/** Erzeuge thread, um Verbindung zum Update-Server zu prüfen. **/
	public static byte checkConnectivity(boolean thread) {
		// The threaded variant returns UNKNOWN at once, and the outcome appears later only in
		// isOnline. The daemon thread does not keep the JVM alive.
		if (!thread) return checkConnectivity();
		new Thread() {
		    {
		        setDaemon(true);
		    }

		    public void run() {
		    	FileLoad.checkConnectivity();
		    }
		}.start();
		return UNKNOWN;
	}

	/** Prüfe, ob Verbindung zum Update-Server vorhanden ist. **/
	public static byte checkConnectivity() {
		// Reset first, so readers see UNKNOWN while the probe runs.
		isOnline = UNKNOWN;
		try {
			// getString yields null on any error, so a failure or any body other than exactly "OK"
			// counts as offline.
			if (!"OK".equals(getString(testURL))) {
				throw new IOException();
			}
			isOnline = ONLINE;
			System.out.println("Internetkonnektivit\u00e4t: OK");
		} catch (Exception e1) {
			isOnline = OFFLINE;
			System.out.println("Internetkonnektivit\u00e4t: Keine Verbindung zu "
					+ "http://updates.example/!");
		}
		return isOnline;
	}
	
	/** Lädt die Datei; false, wenn der Download fehlschlug oder abgebrochen wurde (die Datei ist dann gelöscht). **/
	public synchronized static boolean getFile(String address, String localFileName, 
			StatusListener sl) {
		OutputStream out = null;
		URLConnection conn = null;
		InputStream in = null;
		long loaded = 0;
		// Stays -1 when the server sends no length, and then the short-download check below cannot
		// trigger.
		int contentLength = 0;
		boolean failed = false;
		try {
			URL url = new URL(address);
			out = new BufferedOutputStream(new 
					FileOutputStream(localFileName));
			conn = url.openConnection();
			setRequestProperties(conn);
			in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int numRead;
			contentLength = conn.getContentLength();
			while ((numRead = in.read(buffer)) != -1) {
				// Cancel is checked after a chunk is read but before it is written; pause polls
				// every 100 ms until resumed or canceled.
				if (sl != null && sl.canceled) break;
				while (sl != null && sl.paused && !sl.canceled) {
					Thread.sleep(100);
				}
				out.write(buffer, 0, numRead);
				loaded += numRead;
				if (sl != null) sl.statusChanged(loaded, contentLength);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			failed = true;
		} finally {
			// Either stream may still be null if opening failed; those close errors are ignored.
			try { in.close(); } catch (Exception ee) {}
			try { out.close(); } catch (Exception ee) {}
			try {
				// For example, with a length of 5000 and only 3000 bytes loaded, the partial file
				// is deleted, statusFinnished gets 0 and the method returns false.
				if (failed || loaded < contentLength || (sl!=null && sl.canceled)) {
					loaded = 0;
					failed = true;
					// Download wurde abgebrochen.
					new File(localFileName).delete();
				}
			} catch (Exception ee) {}
			if (sl != null) sl.statusFinnished(loaded);
		}
		return !failed;
	} // end: getFile(String address, String localFileName, StatusListener sl)

	public static abstract class StatusListener {
		public boolean canceled = false;
		public boolean paused;
		public abstract void statusChanged(long loaded, long total);
		public abstract void statusFinnished(long loaded);
	}
	
	public static InputStream getInputStream(String address) throws Exception {
		try {
			URLConnection conn = new URL(address).openConnection();
			setRequestProperties(conn);
			return conn.getInputStream();
		} catch (UnknownHostException e) {
			// Only an unknown host is rewrapped with a fixed message; other errors pass through
			// unchanged.
			throw new Exception("Host not known.");
		}
	}
	
	/** Konfiguriere die HTTP-Anfrage. **/
	private static void setRequestProperties(URLConnection conn) {
		try {
			conn.addRequestProperty("User-Agent", 
				"Mozilla/5.0 (compatible; N; EasyTax)");
			conn.addRequestProperty("Accept", "*/*");
			conn.addRequestProperty("Referer", "http://updates.example/");
		} catch (Exception e) {}
	}

	public static String getString(String address) {
	    // Each byte becomes one char without a charset. An empty body gives "", and any error
	    // gives null.
	    StringBuffer sb = new StringBuffer();
	    try (InputStream in = getInputStream(address)) {
	    	byte[] buffer = new byte[1024];
	    	int numOfBytes = 0;
	    	while ((numOfBytes = in.read(buffer)) != -1) {
	    		for (int i = 0; i < numOfBytes; i++) {
	    			sb.append((char) buffer[i]);
	    		}
	    	}
	    } catch (Exception e) {
			return null;
	    }
		return sb.toString();
	}


	/** Wenn die Test-Datei auf dem Update-Server gleich "OK" ist, so kann ein Update
	 * gemacht werden. **/
	public static void test() {
	    // Stays as the placeholder text unless opening or reading the test file throws.
	    String exception = "(Kein Fehlerzustand)";
		StringBuffer sb = new StringBuffer();
	    try (InputStream in = getInputStream(testURL)) {
	    	byte[] buffer = new byte[2];
	    	int numOfBytes = 0;
	    	while ((numOfBytes = in.read(buffer)) != -1) {
	    		for (int i = 0; i < numOfBytes; i++) {
	    			sb.append((char) buffer[i]);
	    		}
	    	}
	    } catch (Exception e) {
	    	exception = e.getClass().getName()+"<br>"+e.getLocalizedMessage();
			e.printStackTrace();
	    }
		String response = sb.toString();
		JDialog d = new JDialog();
		JLabel label = new JLabel();
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		d.getContentPane().add(label);
		if ("OK".equals(response)) {
			label.setText("Test erfolgreich. Das Update sollte funktionieren.");
		} else {
			label.setText("<html>Test nicht erfolgreich!<br>"+response+"<br>"+
					exception+"</html>");
		}
		d.pack();
		d.setLocationRelativeTo(null);
        // Modal, so System.exit in main runs only after the user closes the dialog.
        d.setModal(true);
		d.setVisible(true);
	} // end: test

	// Startet den Verbindungstest: 
	public static void main(String[] args) {
		test();
		System.exit(0);
	}
}
