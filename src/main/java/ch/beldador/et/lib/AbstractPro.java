/*
 * Runs one task from the shared Tasks table against the local .mdb database and ends the JVM when
 * the task is done. The constructor of the single subclass instance stores itself in pro, loads
 * the task through getTask and branches on its action. The actions load stored declaration XML
 * into the UI, copy it into a new process, print, export, or import a file with a register-number
 * check. Static helpers share one Connection in conn and read and write the Prozesse,
 * Deklarationen, Unterj, Person and Mandanten rows keyed by the task's current process id. A
 * VitalSign thread stamps the task row every second, and close() runs its flatline() before each
 * System.exit here.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.HwiDialog;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import sun.jdbc.odbc.JdbcOdbcDriver;

public abstract class AbstractPro {
	/**
	 * Set by the constructor. The static helpers reach the subclass's abstract methods (getRegNr,
	 * isAlike, getMeta, doImport and the rest) only through this field, so an instance must exist
	 * before they are called.
	 */
	public static AbstractPro pro = null;
	
	public abstract DlgDrucken.PnlAbstractDrucken getPnlDrucken();
	public abstract String getRegNr();
	public abstract String getUjDatum();
	/**
	 * saveMandant passes a Mandanten row already positioned on its record and skips writing when
	 * this returns true.
	 */
	public abstract boolean isAlike(ResultSet mandant);
	/**
	 * saveMandant executes the returned statement as is for the given Mandant_ID.
	 */
	public abstract PreparedStatement getPreparedStatement(int id);   
	public abstract Meta getMeta();
	public abstract String[] doImport(Document doc);
	/**
	 * Compared with params.proModus after each action; a mismatch ends in exit code 666.
	 */
	protected abstract int getUnterart();
	
	public static final String ACTION_IMPORT = "IMPORT";
	public static final String ACTION_OPEN = "OPEN";
	public static final String ACTION_PRINT = "PRINT";
	public static final String ACTION_FILE_IMPORT = "FILE_IMPORT";
	public static final String ACTION_FILE_EXPORT = "FILE_EXPORT";
	public static final String ACTION_UPDATE = "UPDATE"; 
	
	public static final byte PROV = 0;
	public static final byte DEF = 1;
	
	/**
	 * The abstract methods are called while this constructor runs, before the subclass constructor
	 * body, so implementations see only subclass fields initialized by then.
	 */
	public AbstractPro() {
		pro = this;
    	try {
			// getTask loads and caches the task on its first call, so the lines below can use the
			// task field directly. If it returns null, the NullPointerException lands in the catch
			// below.
			int pid = getTask().getProzessId();
			System.out.println("TaskId: " + ETAbstractApp.params.proId);
			System.out.println("ProzessId: " + task.getProzessId());
			System.out.println("Action: " + task.action);
	    	// -1 means no panel to show; the code at the end then closes and exits instead.
	    	byte pnlToGo = -1;
			
			if(task.action.equals(ACTION_IMPORT)) {
				// loadFromDB returns 2 after doImport. The copy then becomes the current process:
				// getProzessId() returns the new id, while getProzessId1() keeps the old one. A
				// failed load or copy ends in the catch below.
				pnlToGo = loadFromDB(pid, true);
				if (pnlToGo < 0) throw new Exception("Fehler beim Einlesen aus Datenbank!");
				int neu = neuerProzess(pid);
				if (neu < 0) throw new Exception("Fehler beim Kopieren des Prozesses!");
				task.setProzessId( neu );
			}
			else if(task.action.equals(ACTION_OPEN)) {
				pnlToGo = loadFromDB(pid);
			}
			else if(task.action.equals(ACTION_PRINT)) {
				// The print dialog opens only after a successful load. It opens before the
				// Unterart check further down.
				if(loadFromDB(pid) > -1)
					new DlgDrucken(null, pro.getPnlDrucken());
				else throw new Exception("Fehler beim Einlesen aus Datenbank!");
			}
			else if(task.action.equals(ACTION_FILE_IMPORT)) {
				// openAction runs first. The register number checked below is whatever getRegNr
				// returns after it.
				AbstractFraMain.fraMain.openAction();
				
				// Prüfen, ob Registernummer bereits abgespeichert ist:
				if(!Functions.isEmpty(pro.getRegNr())) {
					// A duplicate is a Prozess 0 row with the same year, canton, Unterart and
					// register number. On a match, the task's process rows are deleted and the
					// program exits with 123 without reaching the code below.
					PreparedStatement s0 = conn.prepareStatement("select strRegisterNr, Prozesse.Prozess_ID from Prozesse, Person where Prozesse.Prozess_ID = Person.Prozess_ID and Prozesse.Jahr = ? and Prozesse.Kanton = ? and Prozesse.Prozess = 0 and Prozesse.Unterart = ? and Person.strRegisterNr = ?");
					s0.setInt(1, AbstractDaten.getInstance().getSteuerjahr());
					s0.setString(2, Functions.globals.getKanton());
					s0.setInt(3, AbstractDaten.getInstance().getUnterart());
					s0.setString(4, pro.getRegNr());
					ResultSet rst0 = s0.executeQuery();
					if(rst0.next()) {
						pnlToGo = -1;
						HwiDialog.error("Eine Steuerdeklaration mit dieser Registernummer existiert bereits.");
						deleteProzess(getTask().getProzessId());
						close();
						System.exit(123);
						return;
					}
					
					// An existing client with this register number is reused unchanged. A new one
					// is inserted and filled by the subclass statement without prompting. Either
					// one is linked to the process.
					int mandant = 0;
					PreparedStatement s = conn.prepareStatement("SELECT Mandant_ID FROM Mandanten WHERE strRegisterNr = ?");
					s.setString(1, pro.getRegNr());
					ResultSet rst = s.executeQuery();
					if(rst.next()) {
						mandant = rst.getInt("Mandant_ID");
					}
					else {
						PreparedStatement insert = conn.prepareStatement("INSERT INTO Mandanten (strRegisterNr,strKanton,Benutzer_ID) Values (?,?,?)");
						insert.setString(1, pro.getRegNr());
						insert.setString(2, Functions.getGlobals().getKanton());
						insert.setInt(3, getTask().getBenutzerId());
						insert.execute();
						// Must directly follow the INSERT on the same connection to get the new
						// Mandant_ID.
						mandant = getIdentity("Mandanten");
						
						saveMandant(mandant, false);
					}
					Statement st0 = conn.createStatement();
					st0.execute("UPDATE Prozesse SET Mandant_ID = " + mandant + " WHERE Prozess_ID = " + getTask().getProzessId() );
					
					// Saving happens only for a non-empty register number. pnlToGo is still -1, so
					// every file import ends in close() and exit 0 after the Unterart check, or in
					// the catch below when the XML cannot be saved.
					if (!saveXmlToDb(getTask().getProzessId()))
						throw new Exception("Fehler beim Speichern von XML in DB!");
					updateUj(getTask().getProzessId(), pro.getUjDatum());
					updatePerson(getTask().getProzessId(), pro.getRegNr());
				}
			}
			else if(task.action.equals(ACTION_FILE_EXPORT)) {
				// Loads the stored XML into the UI, clears the current file and lets the main
				// frame save. The program then exits because pnlToGo stays -1.
				if(loadFromDB(pid) > -1) {
					AbstractFraMain.currFile = null;
					AbstractFraMain.fraMain.saveAction(false);
				}
				else throw new Exception("Fehler beim Einlesen aus Datenbank!");
			}
			else if(task.action.equals(ACTION_UPDATE)) {
				// Nothing is loaded for this action; the connection is closed and the program
				// exits with 0.
				close();
				System.exit(0);
			}
			else {
				throw new Exception("Unbekannte Aktion: " + task.action);
			}

			
			// Checked only after the action has run, so a mismatch exits with 666 even after a
			// dialog or a save has happened.
			if(ETAbstractApp.params.proModus != getUnterart()) 
				throw new Exception("Falsche Unterart: " + ETAbstractApp.params.proModus + "!=" + getUnterart());
			
			// A non-negative value from loadFromDB, for example 2 after an import, is the panel
			// index given to the main frame.
			if(pnlToGo > -1) {
				AbstractFraMain.fraMain.loadPanel(pnlToGo);
				AbstractFraMain.fraMain.setSaveAction();
			}
			else {
				close();
				System.exit(0);
			}

		}
		catch(Exception e) {
			// Every exception above, including a null task, ends here with a dialog, a stack
			// trace, close() and exit code 666.
			HwiDialog.error(e.getLocalizedMessage());
			e.printStackTrace();
			
			close();
			System.exit(666);
		}
	}
	
    //==================================================================
	// TASKS
    //==================================================================
	
	public static class Task {
		/**
		 * Process id read from the task row; it never changes.
		 */
		private final int prozess_id_1;
		/**
		 * Current process id. It starts equal to prozess_id_1 and is replaced by setProzessId
		 * after an import creates a new process.
		 */
		private int prozess_id_2;
		private final int benutzerId;
		public final String action;
		public int getBenutzerId() {
			return benutzerId;
		}
		public int getProzessId() {
			return prozess_id_2;
		}
		public int getProzessId1() {
			return prozess_id_1;
		}
		public void setProzessId(int id) {
			prozess_id_2 = id;
		}
		public Task(int prozess_id, String action, int benutzerId) {
			this.prozess_id_1 = prozess_id;
			this.prozess_id_2 = prozess_id;
			this.action = action;
			this.benutzerId = benutzerId;
		}
	}
	
	/**
	 * Cache for getTask; it stays null until a lookup succeeds.
	 */
	static Task task = null;
	
	/**
	 * Connects first, since this may be the first database call, and returns the cached Task on
	 * later calls. A missing row or an SQL error shows a dialog and returns null, leaving task
	 * null so the next call queries again.
	 */
	public static Task getTask() {
		if(task != null) return task;
		try {
			connectToDb();
			PreparedStatement ps = conn.prepareStatement("select * FROM Tasks WHERE Task_Id = ?");
			ps.setObject(1, ETAbstractApp.params.proId);
			ResultSet rs = ps.executeQuery();
			if(rs.next()) task = new Task( rs.getInt("Prozess_id"), rs.getString("Action"), rs.getInt("Benutzer_ID") );
			else throw new Exception("Task existiert nicht!");
			return task;
		}
		catch(Exception e) {
			HwiDialog.error(e.getLocalizedMessage());
			return null;
		}
	}
		
	/**
	 * The three deletes share one try, so a failure in one skips the ones after it; errors are
	 * only printed.
	 */
	private static void deleteProzess(int prozess_id) {
		try {
			Statement st = conn.createStatement();
			st.execute("DELETE FROM Prozesse  WHERE Prozess_ID = " + prozess_id);
			st.execute("DELETE FROM Mandanten WHERE Prozess_ID = " + prozess_id);
			st.execute("DELETE FROM Unterj    WHERE Prozess_ID = " + prozess_id);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	
	//==================================================================
	// MANDANTEN
	//==================================================================
	
	public static void saveMandant() {
		// Looks up the Mandant_ID linked to the current process and saves with a confirmation
		// prompt. A missing process row is shown as an error dialog.
		try {
			ResultSet rs = conn.createStatement().executeQuery("SELECT Mandant_ID FROM Prozesse WHERE Prozess_ID = " + getTask().getProzessId());
			if(!rs.next()) throw new Exception("Prozess nicht gefunden um Mandanten zu setzen!\nProzess_ID = " + getTask().getProzessId());
			saveMandant(rs.getInt("Mandant_ID"), true);
		}
		catch(Exception e) {
			HwiDialog.error(e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Skips writing when the stored row matches according to isAlike. When no row exists,
	 * rs.next() is false, so the code goes on to the prompt and the subclass statement. With ask
	 * false, the statement runs without any prompt.
	 */
	public static void saveMandant(int mandant_id, boolean ask) {
		try {
			PreparedStatement s = conn.prepareStatement("SELECT * FROM Mandanten WHERE Mandant_ID = ?");
			s.setInt(1, mandant_id);
			ResultSet rs = s.executeQuery();
			if(rs.next() && pro.isAlike(rs)) return;
			if(ask && !HwiDialog.confirm(null,"Die Adresse wurde geändert. Sollen die Änderungen in die Mandantenverwaltung übernommen werden?")) return; 
			s = pro.getPreparedStatement(mandant_id);
			s.execute();
		}
		catch(Exception e) {
			System.err.println("Fehler beim Speichern des Mandanten. " + e.getLocalizedMessage());
			HwiDialog.error(e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	//==================================================================
	// VITAL SIGN
	//==================================================================
	
	static final VitalSign vs = new VitalSign();
	
	static class VitalSign {
		
		/**
		 * Static so it works without an instance; connectToDb calls it once for each new
		 * connection. It stamps Vital_sign with the database's NOW() for params.proId and returns
		 * quietly when params is null.
		 */
		public static void update(Statement st) {
			try {
				if(ETAbstractApp.params == null) return;
				PreparedStatement ps = st.getConnection().prepareStatement("UPDATE [Tasks] SET [Vital_sign] = NOW() WHERE [Task_id] = ?;");
				ps.setObject(1, ETAbstractApp.params.proId);
				ps.execute();
				ps.close();
			}
			catch(Exception e) { e.printStackTrace(); }
		}

		public void flatline() {
			try {
				// Set first so the heartbeat loop returns at its next check.
				dead = true;
				Statement st = AbstractPro.conn.createStatement();
				GlobalsIntf g = Functions.getGlobals();

				// This default is kept when the ADMIN query fails. That query uses the connection
				// from Functions.getDB(), not conn.
				String datum = "1.1.2000";
				try {
					PreparedStatement s = Functions.getDB().con.prepareStatement("SELECT Datum FROM ADMIN");
					ResultSet rs = s.executeQuery();
					rs.next();
					datum = rs.getString("Datum");
					rs.close();
					s.close();
				}
				catch(Exception e) {}

				// Strips everything but digits and dots before parsing, so "4.1 beta" becomes
				// "4.1" and then 4.1. A value with two dots, such as 4.1.2, fails to parse, and
				// the outer catch then skips the rest of flatline.
				double version = Double.parseDouble( g.getVersion().replaceAll("[^0-9.]","") );
				// A failure of this insert is ignored, so it only makes sure a row for that year
				// exists before the update. Both statements must use the same year literal.
				try { st.execute("INSERT INTO [Versionen] ([Jahr]) VALUES (2009);"); } catch(Exception e){}
				PreparedStatement pv = AbstractPro.conn.prepareStatement("UPDATE [Versionen] SET [DBDatum] = ?, [ETVersion] = ? WHERE [Jahr] = " + 2009 + ";");
				pv.setString(1, datum);
				pv.setDouble(2, version);
				pv.execute();
				pv.close();

				// Writes -1 in place of a timestamp as the final stamp for this task.
				PreparedStatement pt = AbstractPro.conn.prepareStatement("UPDATE [Tasks] SET [Vital_sign] = -1 WHERE [Task_id] = ?;");
				pt.setObject(1, ETAbstractApp.params.proId);
				pt.execute();
				pt.close();
			}
			catch(Exception e) { e.printStackTrace(); }
		}
		
		/**
		 * Read by the heartbeat thread on each pass; once it is true, the thread returns.
		 */
		volatile boolean dead = false;
		
		public VitalSign() {
			// A heartbeat is started only when params is present and isPro is set.
			if(ETAbstractApp.params == null || !ETAbstractApp.params.isPro) return;
			// sendet jede Sekunde ein Lebenszeichen, bis flatline() aufgerufen wird
			new Thread() {
				@Override
				public void run() {
					// Exceptions, such as conn still being null before the first connection, are
					// printed and the loop continues, so the thread runs until dead is set.
					while(true) {
						try {
							sleep(1000);
							if(dead) return;
							// The statement only lends its connection to update and is closed again.
							try (Statement st = AbstractPro.conn.createStatement()) { update(st); }
						}
						catch(Exception e){ e.printStackTrace(); }
					}
				}
			}.start();
		}
	}
	
	//==================================================================
	// DB - ENCODING
	//==================================================================
	
	public static String utf8_encode(String s) throws UnsupportedEncodingException {
		// Turns each UTF-8 byte of s into one char (ISO-8859-1 maps all 256 bytes), so "ä" becomes
		// two chars on every platform; utf8_decode reverses this when the XML is read back.
		// null yields an empty string.
		if(s == null) return "";
		return new String(s.getBytes("UTF-8"), "ISO-8859-1");
	}
	
	/**
	 * Inverse of utf8_encode: it turns each char back into its byte and reads those bytes as UTF-8.
	 * null yields an empty string.
	 */
	public static String utf8_decode(String s) throws UnsupportedEncodingException {
		if(s == null) return "";
		return new String(s.getBytes("ISO-8859-1"), "UTF-8");
	}
	
	//==================================================================
	// DB - CONNECT
	//==================================================================
	
	static String getDbPath() {
		// Looks in the folder next to the jar first, then in a fixed fallback path. If neither
		// file exists, it shows an error and returns null.
		File f = new File(new File(Functions.getJarPath()).getParent() + File.separator + "EasyTax.mdb");
        if(f.exists()) return f.getAbsolutePath();
        
		f = new File("D:/Daten/EasyTax Pro/current/EasyTax.mdb");
        if(f.exists()) return f.getAbsolutePath();
        
        HwiDialog.error("Fehler: Datenbank (EasyTax.mdb) nicht gefunden!");
        System.err.println("Fehler: Datenbank (EasyTax.mdb) nicht gefunden!");
        return null;
	}
	
	
	/**
	 * Creating the instance loads the ODBC bridge driver class during class initialization.
	 */
	final static JdbcOdbcDriver driver = new JdbcOdbcDriver();
	/**
	 * One connection shared by all static helpers; connectToDb reopens it when it is null or
	 * closed.
	 */
	protected static Connection conn = null;
	
	/**
	 * Returns true at once while the connection is open. A new connection gets an immediate
	 * vital-sign stamp before the heartbeat's first tick. Failures are printed and return false, a
	 * result most callers ignore.
	 */
	public static boolean connectToDb() {
		try {
			if(conn != null && !conn.isClosed()) return true;
			String connectionString = "jdbc:odbc:;DRIVER=Microsoft Access Driver (*.mdb);DBQ=" + getDbPath();
			conn = DriverManager.getConnection(connectionString, "se", "DB_PASSWORD");

			VitalSign.update(conn.createStatement());
			return !conn.isClosed();
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	//==================================================================
	// DB - HELPER FUNCTIONS
	//==================================================================
	
	public static int getIdentity(String table) {
		try {
			Statement s = conn.createStatement();	
			ResultSet rs = s.executeQuery("SELECT @@IDENTITY AS id FROM " + table);
			if(rs.next()) return rs.getInt("id");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Writes the final stamp through flatline, then closes conn. A null conn throws inside the try
	 * and is only printed.
	 */
	public static void close() {
		try {
			vs.flatline();
			conn.close();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	
	//==================================================================
	// DB - LOAD
	//==================================================================
	
	public static byte loadFromDB(int prozess_id) {
		return loadFromDB(prozess_id, false);
	}
	
	/**
	 * Returns -1 when the process has no Deklarationen row or anything fails, and 2 after handing
	 * the document to the subclass import. Otherwise it returns loadFromDom's value, which the
	 * constructor uses as a panel index when it is non-negative.
	 */
	public static byte loadFromDB(int prozess_id, boolean needsImport) {
		
		AbstractFileIO fileIO = Functions.getGlobals().getFileIO();
		
		connectToDb();
		try {
			Statement sm = conn.createStatement();
			ResultSet rs = sm.executeQuery("select * FROM Deklarationen WHERE Prozess_ID = " + prozess_id);
			
			if(!rs.next()) {
				System.out.println("Deklaration nicht vorhanden: " + prozess_id);
				return -1;
			}
			
			// Reverses the utf8_encode applied by saveXmlToDb.
			String xml = utf8_decode( rs.getString("XML") );

			
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            // With both entity features off, the parser does not resolve entity references to
            // outside resources.
            domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
            
            InputSource inStream = new InputSource();
            inStream.setCharacterStream(new StringReader(xml));
            
            Document document = domBuilder.parse(inStream);          
    		
            if(needsImport) {
            	pro.doImport(document);
            	return 2;
            }
            else {
            	return fileIO.loadFromDom(document);
            }
		}
		catch (Exception e) {
			HwiDialog.error("Fataler Fehler beim Einlesen der Daten:\n" + e.getLocalizedMessage());
			e.printStackTrace();
			return -1;
		}
	}
	
	
	//==================================================================
	// DB - SAVE
	//==================================================================
	
	public	static final class Meta {
		/**
		 * Collects a plain XML fragment that saveXmlToDb stores in the Meta column; nothing wraps
		 * the appended text.
		 */
		final StringBuffer sb = new StringBuffer();
		
		public Meta append(String s) {
			sb.append(s);
			return this;
		}
	
		/**
		 * Only positive counts are written. addPos(3, 2) appends <Pos Nr="3" Anz="2" />, while
		 * addPos(3, 0) adds nothing.
		 */
		public void addPos(int pos, int val) {
			if(val > 0) sb.append("<Pos Nr=\"" + pos + "\" Anz=\"" + val + "\" />");
		}
	
		public String toString() {
			return sb.toString();
		}
		
	}
	
    /**
     * Builds the DOM through the file I/O object, serializes it with a default Transformer and
     * encodes it as utf8_encode does. It then writes the XML and the subclass's Meta into the
     * existing Deklarationen row. An UPDATE that matches no row still returns true. Errors print
     * a line with the stack trace and return false.
     */
    public static boolean saveXmlToDb(int prozess_id) {
    	try {
            AbstractFileIO afio = Functions.getGlobals().getFileIO();
    		Document doc = afio.makeXml(AbstractFileIO.JOB_SAVE);
    		
            DOMSource source = new DOMSource(doc);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            StringWriter sw = new StringWriter();
            StreamResult streamResult = new StreamResult( sw );

            transformer.transform(source,streamResult);
            
            String xml = utf8_encode(sw.toString());
            Meta m = pro.getMeta();
    	
            PreparedStatement ps = conn.prepareStatement("UPDATE Deklarationen SET XML = ?, Meta = ? WHERE Prozess_ID = " + prozess_id);
            ps.setString(1, xml);
            ps.setString(2, m.toString());
            
            ps.execute();
    		return true;
    	}
    	catch(Exception e) {
    		System.err.println("Fehler beim Speichern von XML in DB!");
    		e.printStackTrace();
    	}
    	return false;
    }
    

	/**
	 * Copies a process: it reads the old process with its Unterj and Person rows, creates new
	 * Prozesse, Deklarationen, Unterj and Person rows, and fills Prozesse via updateProzess. It
	 * returns the new id, or -1 on any error. A missing old process also gives -1, because
	 * rs.next() is not checked and the getString call then fails.
	 */
	public static int neuerProzess(int oldProzess_id) {
		try {
			connectToDb();
			
			//Altes Mandanten und UJ-Daten holen
			Statement sm1 = conn.createStatement();
			// A second statement is needed because executing on sm1 would close rs, which is still
			// read for Mandant_ID, Prozess and strUnterjDatum after the inserts.
			Statement sm2 = conn.createStatement();
			
			ResultSet rs = sm1.executeQuery("SELECT * FROM ( Prozesse AS p LEFT JOIN Unterj AS u ON (p.Prozess_ID = u.Prozess_ID) ) LEFT JOIN Person AS pers ON (p.Prozess_ID = pers.Prozess_ID) WHERE p.Prozess_ID = " + oldProzess_id);

			rs.next();
			String regnr = rs.getString("strRegisterNr");

			//neuen Prozess-Datensatz erstellen, ID holen
			String insert = "INSERT INTO Prozesse (User_ID) VALUES (0)";
			sm2.execute(insert);
			// Must follow the insert directly on the same connection to read the new Prozess_ID.
			int prozess_id = getIdentity("Prozesse");
			
			//neuen Deklaration-Datensatz erstellen
			insert = "INSERT INTO Deklarationen (Prozess_ID) VALUES (" + prozess_id + ")";
			sm2.execute(insert);
			
			//neuen Unterjahr-Datensatz erstellen
			insert = "INSERT INTO Unterj (Prozess_ID,strUnterjDatum) VALUES (" + prozess_id + ",'???')";
			// '???' is the placeholder updateUj also writes for an empty date. The updateProzess
			// call below overwrites it with the old date, or with ??? again when that is empty.
			sm2.execute(insert);
					
			//neuen Person-Datensatz mit der Registernummer des alten Prozesses
			PreparedStatement psPerson = conn.prepareStatement("INSERT INTO Person (Prozess_ID,strRegisterNr) VALUES (?,?)");
			psPerson.setInt(1, prozess_id);
			psPerson.setString(2, regnr);
			psPerson.execute();
			
			//diverse Daten via updateProzess()-Funktion einfügen
			updateProzess(prozess_id, rs.getInt("Mandant_ID"), rs.getInt("Prozess"), AbstractDaten.getInstance().getUnterart(), 0, 0, getTask().getBenutzerId(), rs.getString("strUnterjDatum"), regnr);
			
			
			return prozess_id;
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	
    /**
     * Runs the three updates in order. Each one catches and reports its own errors, so the boolean
     * here does not reflect whether they succeeded.
     */
    public static boolean updateProzess(int prozess_id, int mandant_id, int prozess, int unterart, int status, int druckStatus, int userId, String uj_datum, String regNr) {
		try {
			updateProzess(prozess_id, mandant_id, prozess, unterart, status, druckStatus, userId);
			updateUj(prozess_id, uj_datum);
			updatePerson(prozess_id, regNr);
			return true;
		}
		catch(Exception e) {}
		return false;
	}
    
    /**
     * Overwrites every listed column at once. Jahr and Kanton come from the current data and
     * globals, and strDatum is today's date via cal2str.
     */
    public static void updateProzess(int prozess_id, int mandant_id, int prozess, int unterart, int status, int druckStatus, int userId) {
    	try {
	        connectToDb();
	        
	        GlobalsIntf g = Functions.getGlobals();

	        PreparedStatement sm = conn.prepareStatement("UPDATE Prozesse SET Mandant_ID = ?, Jahr = ?, Kanton = ?, Prozess = ?, Unterart = ?, Status = ?, DruckStatus = ?, strDatum = ?, User_ID = ? WHERE Prozess_ID = ?");
	        sm.setInt(1, mandant_id);
	        sm.setInt(2, AbstractDaten.getInstance().getSteuerjahr());
	        sm.setString(3, g.getKanton());
	        sm.setInt(4, prozess);
	        sm.setInt(5, unterart);
	        sm.setInt(6, status);
	        sm.setInt(7, druckStatus);
	        sm.setString(8, Functions.cal2str(new GregorianCalendar()));
	        sm.setInt(9, userId);
	        sm.setInt(10, prozess_id);
    		sm.execute();
    	}
    	catch(Exception e) {
    		HwiDialog.error("SQL-Fehler beim speichern von Daten auf Prozesse-Tabelle:\n" + e.getLocalizedMessage());
    		e.printStackTrace();
    	}
    }
    
    /**
     * Writes the subclass's current Unterjahr date and register number for the task's current
     * process id.
     */
    public static void updateUjPerson() {
    	updateUj(getTask().getProzessId(), pro.getUjDatum());
    	updatePerson(getTask().getProzessId(), pro.getRegNr());
    }
       
    public static void updateUj(int prozess_id, String uj) {
    	try {
    		// The mode is stored as bteUnterjArt. MODUS_BSP is refused with a RuntimeException that
    		// the catch below shows as a dialog, leaving the row unchanged.
    		int modus = AbstractDaten.getInstance().getModus();
    		if(modus == AbstractDaten.MODUS_BSP) throw new RuntimeException("Fataler Fehler: Beispielmodus ist aktiv in der Pro Version!"); 
    		if(Functions.isEmpty(uj)) uj = "???";
    		PreparedStatement p = conn.prepareStatement("UPDATE Unterj SET bteUnterjArt = ?, strUnterjDatum = ? WHERE Prozess_ID = ?");
    		p.setInt(1, modus);
    		p.setString(2, uj);
    		p.setInt(3, prozess_id);
    		p.execute();
    	}
    	catch(Exception e) {
    		HwiDialog.error("SQL-Fehler beim Speichern von strUnterjDatum:\n" + e.getLocalizedMessage());
    		e.printStackTrace();
    	}
    }
    /**
     * Only updates; when the process has no Person row, nothing is written and no error is raised.
     */
    public static void updatePerson(int prozess_id, String regNr) {
    	try {
    		PreparedStatement p = conn.prepareStatement("UPDATE Person SET strRegisterNr = ? WHERE Prozess_ID = ? ");
    		p.setString(1, regNr);
    		p.setInt(2, prozess_id);
    		p.execute();
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    /**
     * true is stored as 1 and false as 0 on the current process id, which after an import is the
     * new process.
     */
    public static void setDruckStatus(boolean status) {
		try {
			connectToDb();
	    	Statement s1 = conn.createStatement();
	    	int i = (status)?1:0;
    		String update = "UPDATE Prozesse SET DruckStatus = " + i + " WHERE Prozess_ID = " + getTask().getProzessId();
    		s1.execute(update);
		}
		catch(Exception e) {
			HwiDialog.error("SQL-Fehler beim Speichern von DruckStatus:\n" + e.getLocalizedMessage());
    		e.printStackTrace();
		}
    }
    public static void setStatus(boolean status) {
		try {
			connectToDb();
	    	Statement s1 = conn.createStatement();
	    	int i = (status)?1:0;
    		String update = "UPDATE Prozesse SET Status = " + i + " WHERE Prozess_ID = " + getTask().getProzessId();
    		s1.execute(update);
		}
		catch(Exception e) {
			HwiDialog.error("SQL-Fehler beim Speichern von DruckStatus:\n" + e.getLocalizedMessage());
    		e.printStackTrace();
		}
    }
    /**
     * Only 1 maps to true; any other value, such as 2, stores 0.
     */
    public static void setStatus(int status) {
    	setStatus(status==1);
    }
    
    /**
     * Returns 0 both for a missing process row and after an error.
     */
    public static byte getStatus() {
    	try {
    		ResultSet rs = conn.createStatement().executeQuery("SELECT Status FROM Prozesse WHERE Prozess_ID = " + getTask().getProzessId());
    		if(rs.next()) return rs.getByte("Status");
    	}
    	catch(Exception e) {
    		HwiDialog.error(e.getLocalizedMessage());
    		e.printStackTrace();
    	}
    	return 0;
    }
    
    /**
     * Unlike the other helpers, this rethrows errors as a RuntimeException. A missing row gives
     * false, and so does an empty XML column.
     */
    public static boolean hasXML() {
		try {
			Statement sm = conn.createStatement();
			ResultSet rs = sm.executeQuery("select * FROM Deklarationen WHERE Prozess_ID = " + getTask().getProzessId());
			
			if(!rs.next()) {
				System.out.println("Deklaration nicht vorhanden: " + getTask().getProzessId());
				return false;
			}
			return !Functions.isEmpty( rs.getString("XML") );
		}
		catch(Exception e) {
			throw new RuntimeException("Fehler in hasXML():\n" + e.getLocalizedMessage());
		}
    }
    
    /**
     * Built during class initialization after conn, so its connectToDb call sets up the shared
     * connection. A failure in its constructor makes the class fail to initialize.
     */
    public static final Firma FIRMA = new Firma();
	public static class Firma {
        public final String firma, name, vorname, strasse, nr, ort, plz, tel, email, mwstnr, zahlungsfrist, kontonr, bankverbindung;
        public final boolean rueckfrag, vollmacht;
        public final String footer;
        
    	/**
    	 * Reads only the first row of Firma. The return after a full read skips the final throw,
    	 * and every other path ends in that throw, so no object is ever left with unassigned final
    	 * fields.
    	 */
    	public Firma() {
    		try {
    			AbstractPro.connectToDb();
                ResultSet rs = AbstractPro.conn.createStatement().executeQuery("SELECT * FROM Firma");
                rs.next();
                
                firma = rs.getString("strFirma");
                name = rs.getString("strName");
                vorname = rs.getString("strVorname");
                strasse = rs.getString("strStrasse");
                nr = rs.getString("strNr");
                ort = rs.getString("strOrt");
                plz = rs.getString("strPLZ");
                tel = rs.getString("strTel");
                email = rs.getString("strEMail");
                rueckfrag = rs.getBoolean("blnRueckfrag");
                vollmacht = rs.getBoolean("blnVollmacht");
                mwstnr = rs.getString("strMWStNr");
                zahlungsfrist = rs.getString("strZahlungsfrist");
                kontonr = rs.getString("strKontoNr");
                bankverbindung = rs.getString("strBankverbindung");
                // Joined with single spaces; a null column appears as "null".
                footer = firma + " " + name + " " + vorname + " " + strasse + " " + plz + " " + ort + " " + tel;
    			
                System.out.println("Firmendaten ausgelesen: " + firma);
                return;
    		}
    		catch(Exception e) {
    			System.err.println("Kann Firma nicht auslesen!");
    			e.printStackTrace();
    		}
            throw new RuntimeException("Kann Firma nicht auslesen!");
    	}
    }
    
}
