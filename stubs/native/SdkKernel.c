/* Stand-in for the room kernel (libSdkKernel): its work is done by norvitec.jroom.NativeKernel in Java.
 * It holds nothing: the app only loads it (System.loadLibrary) before the kernel starts. */
