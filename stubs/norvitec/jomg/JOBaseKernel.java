// Stand-in for the hall kernel's session face (native, not available).
package norvitec.jomg;

/**
 * Stand-in for the hall kernel's session face; the app only makes one and calls nothing on it.
 */
public class JOBaseKernel {
}
