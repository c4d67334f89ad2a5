/* Stand-in for the RSA library (libRSAWrapper) that norvitec.jrsaw.JRSAWrapper faces.
 * It holds nothing: the app only loads it (System.loadLibrary) before the kernel starts. */
