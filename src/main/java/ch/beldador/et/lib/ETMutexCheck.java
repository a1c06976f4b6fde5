/*
 * Detects a second running copy by taking an exclusive lock on a named file in the temp directory;
 * the stream, channel and lock stay referenced in static fields, so the lock is held until the
 * process ends.
 */
package ch.beldador.et.lib;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class ETMutexCheck {
   static FileLock lock = null;
   static FileChannel fc = null;
   static FileOutputStream fos = null;

   public static boolean isOtherInstanceRunning(String name) {
	  // Pro mode skips the check, so several pro instances may run at once; ETAbstractApp.params
	  // must already be set.
	  if (ETAbstractApp.params.isPro)
		  return false;

	  try {
		  String path = System.getProperty("java.io.tmpdir") + File.separator + name + ".lock";
		  File f = new File(path);
		  // Appends, so a file locked by the other copy is not truncated (which fails on Windows).
		  fos = new FileOutputStream(f, true);
		  fc = fos.getChannel();
		  lock = fc.tryLock();
		  // tryLock returns null when another process holds the lock, and this copy then closes
		  // its own handles; any exception in this block reports that no other instance is
		  // running.
		  if (lock == null) {
			   fc.close();
			   fos.close();
			   return true;
		   } else {
			   f.deleteOnExit();
			   return false;
		   }
	   } catch (Exception e) {
	            return false;
	   }
   }
}
