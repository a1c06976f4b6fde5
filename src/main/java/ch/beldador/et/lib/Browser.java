/*
 * Opens a URL or local file path in an external program chosen by the operating-system code from
 * Functions.getOS(). openURL first rewrites a local path into the form that branch expects. On
 * MAC_OS_X in auto mode, it then tries com.apple.eio.FileManager by reflection. Otherwise it asks
 * getCommand for an argument array and passes it to Runtime.exec. Every call reads the static
 * settings command and pdf; getCommandList offers candidate values for command, and the which
 * helpers probe the system path by running the which program.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.HwiDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * All members are static, so a change to command or pdf affects every later call in the process.
 */
public class Browser
{

  /**
   * Öffnet mithilfe des Systembrowsers eine URL
   *
   * @param url Die URL
   */
  public static void openURL(String url)
  {
	// With pdf at its default true, PDF links take the normal browser path; only when pdf is false
	// is a URL ending in ".pdf" (in any case) handed to HwiPDFViewer.loadPDF, and nothing else
	// runs.
	if( !pdf && url.toLowerCase().endsWith(".pdf") ) {
	  HwiPDFViewer.loadPDF(url);
	  return;
	}
	
  
	// myUrl starts as the untouched input, so if the conversion below throws, the launch still
	// goes ahead with whatever myUrl held at that moment.
	String myUrl = url;
	String url2lower = url.toLowerCase();

	// lokale Dateien werden je nach Betriebssystem in eine passende
	// Form gebracht bzw. encodiert

	try
	{
	  // Windows
	  if(Functions.getOS() == Functions.WINDOWS)
	  {
		// Zuerst prüfen ob wir vom Netz kommen, dann muss die Url
		// nicht gewandelt werden
		if(!url2lower.startsWith("http://") && !url2lower.startsWith("https://")
			&& !url2lower.startsWith("mailto"))
		{
		  // Es ist keine Url. Vermutlich ist es aber eine lokale Datei
		  // mit UNC Notation "//netzplatte/..." statt "\\netzplatte/..."
		  myUrl = myUrl.replaceFirst("^//", "\\\\\\\\");
		  // Example: "//server/share/a.txt" first becomes "\\server/share/a.txt" through the
		  // replaceFirst above, whose replacement yields two literal backslashes. Each remaining
		  // '/' is then swapped for the platform separator, giving "\\server\share\a.txt".
		  if(myUrl.indexOf('/') > -1)
		  {
			System.err.println("Achtung: url enthält / obwohl die Datei lokal ist!!!");
			System.err.println("url=" + myUrl);
			myUrl = myUrl.replace('/', File.separatorChar);
			System.err.println("url=" + myUrl);
		  }
		}
	  }
	  // OSX
	  else if(Functions.getOS() == Functions.MAC_OS_X)
	  {
		// Prüfe wieder ob wir von Netz kommen, wenn ja dann wird die Url
		// nicht gewandelt
		if(url2lower.startsWith("http://") || url2lower.startsWith("https://")
			|| url2lower.startsWith("mailto"))
		{
		  // ok, nicht wandeln
		  myUrl = url;
		}
		else
		{
		  // doch UTF-8 Sonderzeichen müssen encoded werden
		  if(System.getProperty("file.encoding").equals("UTF-8"))
		  {
			myUrl = "file:" + urlEncode(url);
		  }
		  else
		  {
			// ohne UTF-8 Umgebung wird die URL zuerst über ihre UTF-8 Bytes
			// umgewandelt und erst dann encodiert
			myUrl = "file:" + urlEncode(new String(url.getBytes("UTF-8")));
		  }
		}
	  }
	  else
	  {
		// Linux
		if(url2lower.startsWith("http://") || url2lower.startsWith("https://")
			|| url2lower.startsWith("mailto"))
		  // handelt sich um eine URL, somit nicht wandeln
		  myUrl = url;
		else
		  // sieht nach Datei aus, daher wandeln!
		  myUrl = "file:" + urlEncode(url);
	  }
	}
	catch(Exception e)
	{
	  // Formatting errors are only logged; execution continues and the launch below still runs.
	  System.err.println("Fehler: URL kann nicht formatiert werden:");
	  System.err.println(url);
	  System.err.println(e.getLocalizedMessage());

	}

	// unter OSX im Auto-Modus zuerst über den FileManager öffnen
	if(Functions.getOS() == Functions.MAC_OS_X
		&& "auto".equals(command) == true)
	{
	  // The Apple FileManager class is looked up reflectively, so this code needs no compile-time
	  // dependency on it. Any failure, such as the class or method being absent or the call
	  // throwing, is logged and control falls through to the command-line launch.
	  try
	  {
		Class fmgr = Class.forName("com.apple.eio.FileManager");
		Method openURL = fmgr.getDeclaredMethod("openURL",
			new Class[] { String.class });
		// The receiver is null because openURL is invoked as a static method.
		openURL.invoke(null, new Object[] { myUrl });
		// Returning here keeps a successful FileManager open from also starting a browser process.
		return;
	  }
	  catch (Exception e)
	  {
		System.err.println("Warnung: Datei kann nicht vom FileManager geöffnet werden!");
		System.out.println(e.getLocalizedMessage());
	  }
	}

	// ermitteln des Kommando-Arrays
	String myCommand[] = getCommand(myUrl);

	// Kommandozeile
	for(int i = 0; i < myCommand.length; i++)
	{
	  // Echoes the command line to standard output before it runs, for diagnosis.
	  System.out.print(myCommand[i] + " ");
	}
	System.out.println("");

	// und ausführen
	try
	{
	  // A multi-element array goes to exec(String[]) unchanged, so each element is one argument
	  // and a URL with spaces stays whole. A single string goes to exec(String), which splits on
	  // whitespace, so parameters written into a custom command become separate arguments.
	  if(myCommand.length > 1)
	  {
		Runtime.getRuntime().exec(myCommand);
	  }
	  else
	  {
		Runtime.getRuntime().exec(myCommand[0]);
	  }
	}
	catch (Exception e)
	{
	  // Any launch failure shows the error text together with myUrl in a dialog, so the user can
	  // open the address by hand.
	  String errMsg = "Der Webbrowser konnte nicht gestartet werden. Bitte öffnen Sie die unten angezeigte URL manuell.\nFehlermeldung:\n"
		  + e.getLocalizedMessage();

	  HwiDialog.textToCopy(null, errMsg, myUrl,
		  "Fehler", 4);
	}

  }


  /**
   * Liefert true, wenn die angegebene Application im Systempfad vorhanden
   * ist
   *
   * @param application Die Applikation
   * @return true, wenn die Applikation im Systempfad vorhanden ist
   */
  public static boolean which(String application)
  {
	// Runs "which <application>" and waits for it to finish; exit status 0 means found. Any other
	// status, or any exception (for example when the which program itself cannot be started),
	// yields false.
	try
	{
	  // An empty name returns false before any process is started.
	  if(Functions.isEmpty(application))
	  {
		return false;
	  }

	  Process p = Runtime.getRuntime()
	  .exec("which " + application);

	  if(p.waitFor() == 0)
	  {
		return true;
	  }
	  else
	  {
		return false;
	  }
	}
	catch (Exception e)
	{
	  return false;
	}
  }

  /**
   * Liefert die erste gefundene Applikation im Systempfad
   *
   * @param applications Ein String-Array an auszuprobierenden Applikationen
   * @return Die erste gefundene Applikation, oder null
   */
  static String which(String[] applications)
  {
	// Array durchgehen
	for(int i = 0; i < applications.length; i++)
	{
	  // testen
	  if(which(applications[i]) == true)
	  {
		// gefunden! liefert die Applikation zurück
		return applications[i];
	  }
	}

	// nichts gefunden
	return null;
  }

  /**
   * ermittelt die möglichen Browser auf dem System
   *
   * @return Ein Array mit den möglichen Kommandos
   */
  public static String[] getCommandList()
  {
	// ein Array für die Liste
	ArrayList al = new ArrayList();
	// "auto" is always the first entry, ahead of any browser detected below.
	al.add("auto");

	// und ermitteln (auto-detect mögliche Browser)
	// Windows
	if(Functions.getOS() == Functions.WINDOWS)
	{
	  // Program Files is found by running cmd to echo %ProgramFiles%. If that output is not an
	  // existing directory, no Windows browser is probed and the list stays just "auto".
	  String appDir = Functions.readFirstLine("cmd /C echo %ProgramFiles%");
	  if(new File(appDir).isDirectory() == true)
	  {
		// Each known install path is checked with File.exists and stored as a bare executable path
		// without "%s", so getCommand later appends the quoted URL to it.
		String iexplore = appDir + "\\Internet Explorer\\iexplore.exe";
		if(new File(iexplore).exists() == true)
		{
		  al.add(iexplore);
		}

		String opera = appDir + "\\Opera\\opera.exe";
		if(new File(opera).exists() == true)
		{
		  al.add(opera);
		}
		String firefox = appDir + "\\Mozilla Firefox\\firefox.exe";
		if(new File(firefox).exists() == true)
		{
		  al.add(firefox);
		}
		firefox = appDir + "\\Firefox\\firefox.exe";
		if(new File(firefox).exists() == true)
		{
		  al.add(firefox);
		}
		String safari = appDir + "\\Safari\\Safari.exe";
		if(new File(safari).exists() == true)
		{
		  al.add(safari);
		}
		String kmeleon = appDir + "\\K-Meleon\\K-Meleon.exe";
		if(new File(kmeleon).exists() == true)
		{
		  al.add(kmeleon);
		}
		// Chrome im Benutzerverzeichnis (abgeleitet aus %TEMP%)
		String chrome = Functions.readFirstLine("cmd /C echo %TEMP%").replaceFirst("\\\\Temp", "") + "\\Google\\Chrome\\Application\\chrome.exe";
		if(new File(chrome).exists() == true)
		{
		  al.add(chrome);
		}
		// Each Chrome location is tested on its own, so several can be listed when several exist.
		chrome = appDir + "\\Google\\Chrome\\Application\\chrome.exe";
		if(new File(chrome).exists() == true)
		{
		  al.add(chrome);
		}
		chrome = appDir + "\\Chrome\\Application\\chrome.exe";
		if(new File(chrome).exists() == true)
		{
		  al.add(chrome);
		}
		chrome = appDir + "\\Chrome\\chrome.exe";
		if(new File(chrome).exists() == true)
		{
		  al.add(chrome);
		}

		String iron = appDir + "\\SRWare Iron\\iron.exe";
		if(new File(iron).exists() == true)
		{
		  al.add(iron);
		}
	  }
	}
	// OSX
	else if(Functions.getOS() == Functions.MAC_OS_X)
	{
	  // On MAC_OS_X only fixed paths under /Applications are checked, again stored without "%s".
	  String browser = "/Applications/Safari.app/Contents/MacOS/Safari";
	  if(new File(browser).exists() == true)
	  {
		al.add(browser);
	  }
	  browser = "/Applications/Firefox.app/Contents/MacOS/firefox";
	  if(new File(browser).exists() == true)
	  {
		al.add(browser);
	  }
	  browser = "/Applications/Opera.app/Contents/MacOS/Opera";
	  if(new File(browser).exists() == true)
	  {
		al.add(browser);
	  }
	  browser = "/Applications/iCab.app/Contents/MacOS/iCab";
	  if(new File(browser).exists() == true)
	  {
		al.add(browser);
	  }
	  browser = "/Applications/Chrome.app/Contents/MacOS/Chrome";
	  if(new File(browser).exists() == true)
	  {
		al.add(browser);
	  }
	}
	// Linux
	else if(Functions.getOS() == Functions.LINUX)
	{
	  // einfach abchecken, ob die Browser existieren, und hinzufügen

	  if(which("x-www-browser"))
	  {
		// Linux entries carry "%s", so getCommand substitutes the URL into the string and runs it
		// as one command line.
		al.add("x-www-browser %s");
	  }
	  if(which("kde-open"))
	  {
		al.add("kde-open %s");
	  }
	  if(which("gnome-open"))
	  {
		al.add("gnome-open %s");
	  }
	  if(which("chrome"))
	  {
		al.add("chrome %s");
	  }
	  if(which("epiphany"))
	  {
		al.add("epiphany %s");
	  }
	  if(which("firefox"))
	  {
		al.add("firefox %s");
	  }
	  if(which("galeon"))
	  {
		al.add("galeon %s");
	  }
	  if(which("konqueror"))
	  {
		al.add("konqueror %s");
	  }
	  if(which("mozilla"))
	  {
		al.add("mozilla %s");
	  }
	  if(which("mozilla-firefox"))
	  {
		al.add("mozilla-firefox %s");
	  }
	  if(which("opera"))
	  {
		al.add("opera %s");
	  }
	  if(which("seamonkey"))
	  {
		al.add("seamonkey %s");
	  }
	  // The DESKTOP_LAUNCH value is added, with " %s", only when it is non-empty, not already in
	  // the list in exactly that form, and found by which.
	  String desklaunch = Functions.readFirstLine("printenv DESKTOP_LAUNCH");
	  if(Functions.isEmpty(desklaunch) == false
		  && al.contains(desklaunch + " %s") == false
		  && which(desklaunch) == true)
	  {
		al.add(desklaunch + " %s");
	  }
	}

	// Liste erstellen
	// Entries keep the order "auto" first, then detection order.
	return (String[]) al.toArray(new String[al.size()]);
  }

  /**
   * Public variable mit dem momentanen Kommando.
   * Kommando: Der Browser inkl. optionaler Parameter und Variablen.
   *
   * Valide beispiele:
   * - C:\Programme\Netscape\Netscape\netscp6.exe -nosplash %s
   *
   * automatische Substitutionen:
   * %s -> komplete url
   */
  public static String command = "auto";
  
  /**
   * Default true; openURL sends ".pdf" URLs to the built-in viewer only when this is false.
   */
  public static boolean pdf = true;

  /**
   * Liefert den Befehl in einem Array mit Namen und optionalen
   * Parametern (Kommando). Es wird die momentan in #command eingestellte
   * Kommandozeile ausgewertet.
   *
   * @return Ein String-Array mit den Kommandoteilen
   */
  public static String[] getCommand(String url)
  {
	// detec KDE: printenv KDE_FULL_SESSION -> true
	// detec GNOME: printenv GNOME_DESKTOP_SESSION_ID -> Session-Erkennungskey
	try
	{
	  // On LINUX, a mailto: link (prefix compared case-sensitively) bypasses command. In a KDE
	  // session, where KDE_FULL_SESSION prints "true", DESKTOP_LAUNCH is used, or kde-open if that
	  // is empty. Otherwise a non-empty GNOME_DESKTOP_SESSION_ID selects gnome-open. Exceptions
	  // from these lookups are swallowed and normal selection follows.
	  if(Functions.getOS() == Functions.LINUX
		  && url.startsWith("mailto:") == true)
	  {
		if("true".equals(Functions.readFirstLine("printenv KDE_FULL_SESSION")))
		{
		  // KDE Die KDE UserAgent ist anders als der DESKTOP_LAUNCH, daher
		  // testen
		  String launch = Functions.readFirstLine("printenv DESKTOP_LAUNCH");
		  if(Functions.isEmpty(launch) == false)
		  {
			return new String[] { launch, url };
		  }
		  else
		  {
			return new String[] { "kde-open", url };
		  }
		}
		else if(Functions.isEmpty(Functions.readFirstLine("printenv GNOME_DESKTOP_SESSION_ID")) == false)
		{
		  // GNOME
		  return new String[] { "gnome-open", url };
		}
	  }
	}
	catch (Exception e)
	{
	}

	// An empty command or "auto" selects a program per OS code. OTHER falls out of this block into
	// the custom-command handling below.
	if(Functions.isEmpty(command) == true
		|| "auto".equals(command) == true)
	{
	  // automatische Suche
	  // Windows
	  if(Functions.getOS() == Functions.WINDOWS)
	  {
		// rundll32 with url.dll's FileProtocolHandler opens the target with its registered
		// handler; the URL is the third element, so it stays a single argument.
		return new String[] { "rundll32", "url.dll,FileProtocolHandler", url };
	  }
	  else if(Functions.getOS() == Functions.MAC_OS_X)
	  {
		// mac
		String which = Browser.which(new String[] { "open", "safari",
			"firefox" });
		// The first of open, safari and firefox that which finds is used; if none is found, "open"
		// is returned anyway.
		if(which == null)
		{
		  which = "open";
		}
		return new String[] { which, url };
	  }
	  else if(Functions.getOS() == Functions.LINUX)
	  {
		// linux, testen, welcher Browser vorhanden ist
		String envBrowser = Functions.readFirstLine("printenv BROWSER");

		// testen
		String which = Browser.which(new String[] { envBrowser,
			"x-www-browser", "firefox", "konqueror", "epiphany", "opera",
			"chrome", "mozilla", "mozilla-firefox", "galeon", "seamonkey",
			"netscape", "kde-open", "gnome-open" });
		// ein leerer Browser wird nicht akzeptiert
		if(which == null)
		{
		  // The BROWSER environment value is tried first, then the fixed list in order; if nothing
		  // is found, "firefox" is returned regardless.
		  which = "firefox";
		}
		return new String[] { which, url };
	  }
	}

	// nö, dann muss was anderes geschehen
	// zuerst schauen, ob %s vorkommt
	int pos = command.indexOf("%s");
	// Only the first "%s" is replaced. Example: command "firefox -new-tab %s" with URL
	// "/tmp/a.pdf" gives the single element "firefox -new-tab /tmp/a.pdf", which exec then splits
	// on whitespace.
	if(pos > -1)
	{
	  // ja, also einfach Parse
	  StringBuffer sb = new StringBuffer(command);
	  sb.replace(pos, pos + 2, url);
	  return new String[] { sb.toString() };
	}

	// Ansonsten einfach den Wert herausgeben

	// Falls es ein Windows ist, die Url in Anführungszeichen anhängen
	if(Functions.isWin() == true)
	{
	  // When isWin is true, the URL is appended in double quotes inside one string. On other
	  // systems, a command made only of lowercase letters, '-' and '.', such as "firefox", becomes
	  // the pair {command, url}. Anything else, such as "/usr/bin/galeon --no-splash", is joined
	  // to the URL with a space into one string.
	  return new String[] { command + " \"" + url + "\"" };
	}
	else
	{
	  // Linux oder OSX

	  // Command ist hier nur ein Wort (firefox, seamonkey), oder ein Pfad
	  // mit Parametern (/usr/bin/galeon --no-splash)?
	  if(command.matches("^[a-z\\-\\.]+$") == true)
	  {
		// einfaches Wort, also nur Application name
		return new String[] { command, url };
	  }
	  else
	  {
		// das kommando ist keine einfache Anwendung. Also müssen
		// vielleicht Parameter mitgegeben werden wie z.B:
		// /usr/bin/galeon --no-splash
		return new String[] { command + " " + url };
	  }
	}
  }

  /**
   * einfache Wandleung der Zeichen außerhalb der normalen URL-Zeichen
   */
  public static String urlEncode(String s)
  {
	// Literal '+' is hidden behind a placeholder so that URLEncoder's '+' for a space can be
	// turned into %20 without touching real pluses; afterwards '/' and ':' are restored. Example:
	// "/a b+c" becomes "/a b123456PLUS654321c", then "%2Fa+b123456PLUS654321c", then
	// "/a%20b123456PLUS654321c", and finally "/a%20b+c".
	try
	{
	  String r = s;

	  // maskiere das "+", ersetze es mit einem String.
	  r = r.replaceAll("\\+", "123456PLUS654321");

	  // encode
	  r = URLEncoder.encode(r, System.getProperty("file.encoding"));
	  // aufheben des / Bonus
	  r = r.replaceAll("%2F", "/");
	  // das + von URLEncoder in %20 übersetzen
	  r = r.replaceAll("\\+", "%20");

	  // Aufheben des :
	  r = r.replaceAll("%3A", ":");

	  // setze das + wieder zurück:
	  r = r.replaceAll("123456PLUS654321", "+");

	  return r;
	}
	catch (UnsupportedEncodingException e)
	{
	  // If the file.encoding charset is not supported, the input is returned unencoded.
	  return s;
	}
  }

}
