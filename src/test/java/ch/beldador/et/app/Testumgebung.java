/*
 * Shared set-up for the tests that need the running program. start runs ET.main once per JVM with
 * a temporary user.home, and starts a daemon thread that keeps closing message dialogs and
 * recording their texts in meldungen. imEDT runs code on the event thread and waits for it, while
 * warteAuf and gemeldet poll until a window or a message appears.
 */
package ch.beldador.et.app;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Startet das Programm einmal pro JVM (mit eigenem Home) und schliesst Meldungsfenster. */
public class Testumgebung {
	public static final List<String> meldungen = new ArrayList<>();
	static boolean gestartet = false;

	public static synchronized void start(String... args) throws Exception {
		// Synchronized together with the flag, so concurrent or repeated calls start the program
		// only once; later arguments are ignored.
		if (gestartet) return;
		gestartet = true;
		File home = Files.createTempDirectory("ethome").toFile();
		new File(home, ".easytax").mkdirs();
		new File(home, ".easytax/ZH09.ini").createNewFile();
		System.setProperty("user.home", home.getPath());
		// Every 150 ms the open message dialogs are closed on the event thread; exceptions are
		// swallowed so the loop keeps running.
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(150);
					SwingUtilities.invokeAndWait(Testumgebung::schliesseMeldungen);
				} catch (Exception e) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
		// Without arguments the program starts with --nolock, so it does not stop at a lock left
		// by another run.
		ET.main(args.length > 0 ? args : new String[] {"--nolock"});
	}

	static void schliesseMeldungen() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing()) continue;
			JDialog d = (JDialog) w;
			// Only showing dialogs whose content pane holds exactly one JOptionPane count as
			// messages; other dialogs are left open.
			if (d.getContentPane().getComponentCount() == 1 && d.getContentPane().getComponent(0) instanceof JOptionPane) {
				JOptionPane p = (JOptionPane) d.getContentPane().getComponent(0);
				synchronized (meldungen) { meldungen.add(String.valueOf(p.getMessage())); }
				// Setting a value before dispose gives the waiting caller an answer: the first
				// option if the pane has options, otherwise YES_OPTION.
				p.setValue(p.getOptions() != null ? p.getOptions()[0] : Integer.valueOf(JOptionPane.YES_OPTION));
				d.dispose();
			}
		}
	}

	/** Wartet bis ein Fenster der Klasse c sichtbar ist */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T warteAuf(Class<T> c) throws InterruptedException {
		// Gives up after 100 x 100 ms = 10 s with an AssertionError.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) if (c.isInstance(w) && w.isShowing()) return (T) w;
			Thread.sleep(100);
		}
		throw new AssertionError("Fenster erscheint nicht: " + c.getName());
	}

	public static void imEDT(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static boolean gemeldet(String text) throws InterruptedException {
		// Waits up to 50 x 100 ms = 5 s, because the watcher only records a message on its next
		// pass.
		for (int i = 0; i < 50; i++) {
			synchronized (meldungen) { for (String m : meldungen) if (m.contains(text)) return true; }
			Thread.sleep(100);
		}
		return false;
	}
}
