/*
 * Replaces the course list database files for one canton and year with fresh downloads, under a
 * modal status dialog. download() checks connectivity, closes and drops the shared connection, and
 * renames the current files to .bak. A background thread downloads each file as .tmp, moves the
 * plain ones into place, inflates the compressed .data, and reconnects. On success the .bak and
 * .tmp files are deleted; on failure recover() moves the .bak files back. The constructor does all
 * of this and returns only after the dialog closes, so getSuccess() is valid right after
 * construction.
 */
package ch.beldador.et.lib.update;

import ch.beldador.compos.HwiDialog;
import ch.beldador.et.lib.AbstractFileIO;
import ch.beldador.et.lib.Functions;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DlgKLUpdate extends DlgStatus {
	/**
	 * HSQLDB file suffixes; each loop below handles all three under the same prefix, and only
	 * .data arrives compressed.
	 */
	final String[] extensions = {".properties", ".script", ".data"};
	final String kanton;
	final String jahr;
	final String url;
	final String path2KL;
	final String prefix;
	/**
	 * Starts true; the failure paths here set it false, either directly or through recover().
	 */
	boolean success = true;

	public boolean getSuccess() {
		return success;
	}

	public DlgKLUpdate(String url, String kanton, String jahr) {
		this.kanton = kanton;
		this.jahr = jahr;
		this.url = url;
		// With kanton X and jahr Y the files become <jar path>KLX/klY.properties, .script and
		// .data.
		path2KL = Functions.getJarPath()+"KL"+kanton+File.separator;
		prefix = "kl"+jahr;
		download();
	}

	void download() {
		File klDir = new File(path2KL);
		try {
			// Teste, ob Verbindung zum Internet vorhanden ist.
			if (FileLoad.isOnline != FileLoad.ONLINE) {
				FileLoad.checkConnectivity();
				if (FileLoad.isOnline != FileLoad.ONLINE) {
					HwiDialog.error("Keine Verbindung zum Internet.");
					success = false;
					return;
				}
			}
			// Schliesse die Verbindung zur Datenabnk
			try {
				// The connection is closed before the files are renamed, and the shared reference
				// is cleared so no closed connection is handed out.
				Functions.getDB().con.commit();
				Functions.getDB().con.close();
			} catch (Exception e) {
				System.out.println("Notiz: Kann DB-Verbindung nicht schliessen.");
			}
			Functions.setDB(null);
			try {Thread.sleep(100); } catch (Exception ee) {} // Warte 0.1 Sekunden.
			// Erstelle das Verzeichnis der Kursliste, falls es fehlt.
			if (!klDir.exists()) {
				if (!klDir.mkdirs()) {
					HwiDialog.alert("Das Verzeichnis f\u00fcr die Kursliste kann nicht erstellt werden.");
					throw new Exception("Fehler: Verzeichnis "+path2KL+" existiert nicht "+
					"und kann nicht erstellt werden.");
				}
			}
			String dbFile;
			File f1, f2;
			// Backup von Datenbank
			for (int i=0; i<extensions.length; i++) {
				dbFile = path2KL+prefix+extensions[i];
				f1 = new File(dbFile);
				f2 = new File(dbFile+".bak");
				if (f2.exists() && f1.exists()) {
					f2.delete();
				}
				if (f1.exists()) {
					if (!f1.renameTo(f2)) {
						System.out.println("Warnung: Kann "+f2.getName()+" nicht umbenennen!");
					}
				}
			}
			// Leftover originals are only reported; the download still proceeds.
			for (int i=0; i<extensions.length; i++) {
				dbFile = path2KL+prefix+extensions[i];
				f1 = new File(dbFile);
				if (f1.exists()) { 
					System.out.println("Fehler: Originaldatei "+f1.getName()+" besteht noch!");
				}
			}
			
			// Ausloesen eines Threads, um die Dateien der Kursliste zu laden: 
			new Thread() {
				public void run() {
					try {
						String file;
						File file2;
						for (int i=0; i<extensions.length; i++) {
							System.out.println("Notiz: Starte Download f\u00fcr "+prefix+extensions[i]);
							// Server files carry an extra .hwi suffix. After a cancel, getFile
							// returns false without an exception, the missing .data.tmp then
							// raises FileNotFoundException, and recover() runs.
							if (!FileLoad.getFile(url+prefix+extensions[i]+".hwi", 
									path2KL+prefix+extensions[i]+".tmp", sl) && !sl.canceled)
								throw new IOException("Download von "+prefix+extensions[i]+" fehlgeschlagen.");
						}
						
						for (int i=0; i<extensions.length; i++) {
							file = path2KL+prefix+extensions[i];
							// .data is skipped here because its .tmp is inflated into place below.
							if (!".data".equals(extensions[i])) {
								file2 = new File(file+".tmp");
								file2.renameTo(new File(file));
							}
						}

						FileInputStream is;
						try {
							file = path2KL+prefix+".data";
							file2 = new File(file+".tmp");

							 is = new FileInputStream(file2);
							 byte[] compressData = null;
							 long length = file2.length();

							 // The whole compressed file is read into memory; its length must fit
							 // in an int.
							 compressData = new byte[(int) length];

							 int offset = 0;
							 int numRead = 0;
							 while (offset < compressData.length
							   && (numRead=is.read(compressData, offset,
							              compressData.length-offset)) >= 0) {
							   offset += numRead;
							 }
							 
							 if (offset < compressData.length) {
							   throw new IOException("Could not completely read file "
							      + file2.getName());
							 }

							 if (is!=null) is.close();

							 if (compressData == null) throw new Exception();

							 // The inflated .data must fit this fixed 50,000,000-byte buffer; the
							 // loop stops once total_out reaches it.
							 int uncomprLen=50000000;
							 byte[] uncompressedData = new byte[uncomprLen];

							final int BUFSIZE = 4096;
							ZStream d_stream = new ZStream();
							d_stream.next_in = compressData;

							d_stream.next_in_index = 0;
							d_stream.next_out = uncompressedData;
							d_stream.next_out_index = 0;
							int err = d_stream.inflateInit();
							AbstractFileIO.CHECK_ERR(d_stream, err, "inflateInit");
							progressBar.setMaximum(8400000);

							while (d_stream.total_out < uncomprLen && 
								d_stream.total_in < compressData.length) {
								// Each inflate call gets up to 4096 input and 4096 output bytes;
								// the loop ends at Z_STREAM_END or when all input is consumed.
								d_stream.avail_out = d_stream.avail_in = BUFSIZE;
								err = d_stream.inflate(JZlib.Z_NO_FLUSH);
								if (err==JZlib.Z_STREAM_END)
									break;
								AbstractFileIO.CHECK_ERR(d_stream, err, "inflate");
								progressBar.setValue((int)d_stream.total_out);
								lblStatus.setText("Download beendet.");
								lblText.setText("Daten werden dekomprimiert.");
							}					
							err = d_stream.inflateEnd();
							AbstractFileIO.CHECK_ERR(d_stream, err, "inflateEnd");  
							FileOutputStream out1=new FileOutputStream(file);
							// Only the total_out bytes actually produced are written, not the
							// whole buffer.
							out1.write(uncompressedData, 0, (int) d_stream.total_out);
							System.out.println("Total Out: "+d_stream.total_out);
							out1.flush();
							out1.close();
						} catch (FileNotFoundException ee) {
							HwiDialog.error("Download der Kursliste abgebrochen.");
							recover();
							return;
						} catch (Exception e) {
							HwiDialog.error(e.getLocalizedMessage());
							System.out.println(e.getLocalizedMessage());
							recover();
							return;
						}
						
						// Reconnecting proves the new files load; only then are the backups and
						// temporaries deleted.
						if (Functions.connect2db(kanton, Integer.parseInt(jahr))) {
							System.out.println("Datenbankverbindung erstellt.");
							String dbFile;
							File f1, f2;
							for (int i=0; i<extensions.length; i++) {
								dbFile = path2KL+prefix+extensions[i];
								f1 = new File(dbFile+".bak");
								f2 = new File(dbFile+".tmp");
								if (f1.exists()) {
									f1.delete();
								}
								if (f2.exists()) {
									f2.delete();
								}
							}
							HwiDialog.alert("Update der Kursliste erfolgreich "+
									"abgeschlossen.");
						} else {
							System.out.println("Fehler: Kann nicht mit Datenbank "+
									"verbinden!");
							{
								// Temporaries are removed and each .bak is moved back over its
								// file; recover() then finds no .bak left and simply reconnects
								// again.
								String dbFile;
								File f1, f2, f3;
								for (int i=0; i<extensions.length; i++) {
									dbFile = path2KL+prefix+extensions[i];
									f1 = new File(dbFile+".bak");
									f2 = new File(dbFile+".tmp");
									f3 = new File(dbFile);
									if (f2.exists()) {
										f2.delete();
									}
									if (f1.exists() && f3.exists()) {
										f3.delete();
									}
									if (f1.exists()) {
										f1.renameTo(f3);
									}
								}
								// Versuche Backup-Datenbank zu laden.
								if (Functions.connect2db(kanton, Integer.parseInt(jahr))) {
									System.out.println("Backup der Datenbank erfolgreich "+
									"wiederhergestellt.");
								}
							}
							HwiDialog.error("Download der Kursliste fehlgeschlagen.");
							recover();
						}
					} catch (Exception e) {
						System.out.println("Exception inside Download-Thread.");
						e.printStackTrace();
						HwiDialog.error("Download der Kursliste fehlgeschlagen.");
						recover();
					} finally {
						// Disposing on every path lets the blocked setVisible call in download()
						// return.
						DlgKLUpdate.this.dispose();
					}
				}
			}.start();

			setModal(true);
			setResizable(false);
			pack();
			setVisible(true);
		} catch (Exception e) {
			System.out.println("Download fehlgeschlagen:\n"+e.getLocalizedMessage());
			recover();
			HwiDialog.error("Download der Kursliste fehlgeschlagen.");
		}
	}
	
	/**
	 * Sets success false, moves each existing .bak back over its current file, and reconnects.
	 * Files without a .bak stay as they are; if reconnecting fails, the user is told to reinstall.
	 */
	void recover() {
		success = false;
		try {
			for (int i=0; i<extensions.length; i++) {
				String dbFile = path2KL+prefix+extensions[i];
				File back = new File(dbFile+".bak");
				File file = new File(dbFile);
				if (back.exists()) {
					if (file.exists()) {
						file.delete();
					}
					back.renameTo(file);
				}
			}
			if (Functions.connect2db(kanton, Integer.parseInt(jahr))) {
				System.out.println("Datenbank wurde nach Abbruch des Downloads "+
					"wiederhergestellt.");
			} else {
				throw new Exception("Keine Verbindung zur Datenbank!");
			}
		} catch (Exception e) {
			System.err.println("Wiederherstellen der Datenbank nach Abbruch des "+
					"Downloads nicht m\u00f6glich.");
			HwiDialog.error("Wiederherstellen der Datenbank fehlgeschlagen. "+
					"Installieren Sie EasyTax neu.");
		}
	}

}
