/* Stand-in for the crypto library that the room kernel links against.
 * It holds nothing: the app only loads it (System.loadLibrary) before the kernel starts. */
