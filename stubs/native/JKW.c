/* Stand-in for the keyword filter (libJKW): its work is done by norvitec.jkw.JKBaseKernel in Java.
 * It holds nothing: the app only loads it (System.loadLibrary) before the kernel starts. */
