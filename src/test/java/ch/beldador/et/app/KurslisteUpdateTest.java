/*
 * Runs the price-list update against a local HTTP server. start saves the installed list files,
 * serves the update files from the dateien map and points FileLoad and the update URL at the
 * server; ende stops it, rewrites the saved files and reconnects the database. One test loads a
 * list with an extra entry; the other removes or corrupts each update file in turn and checks that
 * the old entries stay.
 */
package ch.beldador.et.app;

import static org.junit.jupiter.api.Assertions.*;

import ch.beldador.et.lib.Functions;
import ch.beldador.et.lib.SuchenDruckenTest;
import ch.beldador.et.lib.update.DlgKLUpdate;
import ch.beldador.et.lib.update.FileLoad;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Update der Kursliste von einem lokalen Server mit Fortschrittsanzeige: die neue Liste ersetzt die alte, ein Fehler behält sie. */
@Timeout(60)
public class KurslisteUpdateTest {
	static HttpServer server;
	static String url;
	/**
	 * Maps the last path segment of a request to the bytes to send; a name that is missing gives a
	 * 404.
	 */
	static final Map<String, byte[]> dateien = new HashMap<>();
	static File script, properties;
	static byte[] altScript, altProperties;
	static volatile boolean langsam = false;

	@BeforeAll
	static void start() throws Exception {
		Testumgebung.start();
		String kl = Functions.getJarPath() + "KLZH" + File.separator + "kl2009";
		script = new File(kl + ".script");
		properties = new File(kl + ".properties");
		altScript = Files.readAllBytes(script.toPath());
		altProperties = Files.readAllBytes(properties.toPath());
		// Port 0 lets the system pick a free port; url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", x -> {
			String p = x.getRequestURI().getPath();
			byte[] b = dateien.get(p.substring(p.lastIndexOf('/') + 1));
			// While langsam is set, every answer is delayed by 1.5 s to imitate a slow connection.
			if (langsam) try { Thread.sleep(1500); } catch (InterruptedException e) {}
			// With length -1 no body is sent for a 404.
			x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
			if (b != null) x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/";
		FileLoad.testURL = url + "test.txt";
		System.setProperty("et.update.url", url);
		dateien.put("test.txt", "OK".getBytes());
		dateien.put("kl2009.properties.hwi", altProperties);
		// The new script is the saved one plus one row with valor 9999999, so after the update
		// that valor is found and the old ones remain.
		String neu = new String(altScript, "ISO-8859-1") + "INSERT INTO KURSE VALUES('9999999','Neue Holding AG',10.0E0,0.5E0)\n";
		dateien.put("kl2009.script.hwi", neu.getBytes("ISO-8859-1"));
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// Closing a DeflaterOutputStream with no input still writes a complete compressed stream,
		// so the data file inflates to nothing.
		new DeflaterOutputStream(data).close();
		dateien.put("kl2009.data.hwi", data.toByteArray());
	}

	@AfterAll
	static void ende() throws Exception {
		server.stop(0);
		// The connection is closed before the files are rewritten and reopened afterwards, so
		// later tests in the JVM see the original list.
		Functions.getDB().con.close();
		Files.write(script.toPath(), altScript);
		Files.write(properties.toPath(), altProperties);
		new File(script.getParent(), "kl2009.data").delete();
		Functions.connect2db();
	}

	/**
	 * Looks up a security by valor alone through Kursliste.find.
	 */
	static boolean findet(String valor) {
		Wertschrift w = new Wertschrift();
		w.valor = valor;
		return Kursliste.find(w);
	}

	@Test
	void neueKurslisteErsetztAlte() throws Exception {
		assertFalse(findet("9999999"));
		// eine langsame Verbindung gilt nicht als fehlende
		FileLoad.isOnline = FileLoad.UNKNOWN;
		langsam = true;
		DlgKLUpdate dlg;
		try {
			dlg = new DlgKLUpdate(url, "ZH", "2009");
		} finally {
			langsam = false;
		}
		assertTrue(dlg.getSuccess());
		Testumgebung.imEDT(() -> {
			// Expects the progress bar as the second child of the first content panel, and that it
			// moved above zero during the download.
			JProgressBar fortschritt = (JProgressBar) ((JPanel) dlg.getContentPane().getComponent(0)).getComponent(1);
			assertTrue(fortschritt.getValue() > 0);
		});
		assertTrue(Testumgebung.gemeldet("Update der Kursliste erfolgreich"));
		assertTrue(findet("9999999"));
		assertTrue(findet("1203204"));
		assertTrue(Functions.getDB().query("SELECT Datum FROM ADMIN").next());
	}

	@Test
	void fehlerBehaeltAlteKursliste() throws Exception {
		// vorher records whether the extra entry is already there, since the other test may or may
		// not have run first.
		boolean vorher = findet("9999999");
		// fehlende Datei auf dem Server oder Daten, die sich nicht entpacken lassen
		for (String datei : new String[] {"kl2009.script.hwi", "kl2009.properties.hwi", "kl2009.data.hwi"}) {
			// put and remove both return the previous bytes, so the finally block puts each file
			// back exactly as it was.
			byte[] s = datei.contains(".data") ? dateien.put(datei, "kaputt".getBytes()) : dateien.remove(datei);
			try {
				assertFalse(new DlgKLUpdate(url, "ZH", "2009").getSuccess(), datei);
			} finally {
				dateien.put(datei, s);
			}
			assertEquals(vorher, findet("9999999"), datei);
			assertTrue(findet("1203204"), datei);
		}
		assertTrue(Testumgebung.gemeldet("Download der Kursliste fehlgeschlagen"));

		// ohne Info-Datei meldet das Update keinen aktuellen Stand, sondern den Fehler
		Testumgebung.meldungen.clear();
		// No info file is in dateien, so the update from the menu gets a 404 and must report the
		// connection error.
		SuchenDruckenTest.menu("Update...");
		assertTrue(Testumgebung.gemeldet("Verbindung zum Server fehlgeschlagen"));

		FileLoad.isOnline = FileLoad.UNKNOWN;
		// Port 1 on localhost is expected to refuse the connection, so the online check fails
		// before any download.
		FileLoad.testURL = "http://localhost:1/test.txt";
		try {
			assertFalse(new DlgKLUpdate("http://localhost:1/", "ZH", "2009").getSuccess());
		} finally {
			FileLoad.testURL = url + "test.txt";
		}
		assertTrue(Testumgebung.gemeldet("Keine Verbindung zum Internet"));
		assertEquals(vorher, findet("9999999"));
		assertTrue(findet("1203204"));
	}
}
