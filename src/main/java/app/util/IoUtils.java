/*
 * Closes a resource after a try block and attaches a failure from close to an earlier exception
 * instead of letting it hide that exception.
 */
package app.util;

import java.io.Closeable;

public abstract class IoUtils {
   public static final void closeQuietly(Closeable closeable, Throwable primaryException) {
	   try {
		   if (closeable == null) {
			  return;
		   }

		   if (primaryException == null) {
			   closeable.close();
		   } else {
			   try {
				  closeable.close();
			   } catch (Throwable suppressed) {
				  primaryException.addSuppressed(suppressed);
			   }
		   }
	   } catch (Throwable thrown) {
		   // With no primary exception, a failure from close propagates as it is, whether checked
		   // or not.
		   throw sneakyThrow(thrown);
	   }

   }

   // Rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	   // The cast to T is erased, so the original throwable escapes unchanged; the return type
	   // only lets callers write throw.
	   throw (T) thrown;
   }
}
