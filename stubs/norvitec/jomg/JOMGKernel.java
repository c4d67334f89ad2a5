// Stand-in for the hall kernel (OMG, native, not available).
package norvitec.jomg;

import norvitec.iroom.IOBaseProcess;
import norvitec.iroom.IOMGProcess;

/**
 * Stand-in for the hall kernel (OMG): it keeps the processes the app registers; the hall's
 * answers (user info, stored rooms) come from the platform's HTTP side in this build.
 */
public class JOMGKernel {
    IOMGProcess omgProcess;
    IOBaseProcess baseProcess;

    public void initOMGProcess(IOMGProcess omgProcess, IOBaseProcess baseProcess) {
        this.omgProcess = omgProcess;
        this.baseProcess = baseProcess;
    }
}
