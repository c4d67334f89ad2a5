/* Stand-in for the opus audio tool library that the kernel loads.
 * It holds nothing: the app only loads it (System.loadLibrary) before the kernel starts. */
