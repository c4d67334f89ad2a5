package norvitec.jroom;

import norvitec.iroom.IBaseProcess;
import norvitec.iroom.IMediaProcess;
import norvitec.iroom.IMpsProcess;
import norvitec.iroom.ISdkProcess;
import norvitec.iroom.IValueAddedProcess;

/**
 * Java face of the room kernel: registers the app's processes, sets the user that logs in and
 * runs the kernel's waiting answers on the caller's thread (solveTask).
 */
public class JRoomKernel {

    /**
     * The processes are registered in the kernel. solveTask then runs the waiting answers through
     * them.
     */
    public void initRoomProcess(ISdkProcess sdk, IBaseProcess base, IMediaProcess media,
                                IValueAddedProcess valueAdded, IMpsProcess mps) {
        NativeKernel.setProcesses(sdk, base, media, valueAdded, mps);
    }

    /**
     * The answer and game processes take the proxy's own messages, which this kernel does not
     * carry.
     */
    public void initRoomProcess(ISdkProcess sdk, IBaseProcess base, IMediaProcess media,
                                IValueAddedProcess valueAdded, IMpsProcess mps, Object answer, Object game) {
        // answer and game are accepted here but only the five shared processes are registered, so
        // both overloads register the same things.
        NativeKernel.setProcesses(sdk, base, media, valueAdded, mps);
    }

    public boolean isInited() {
        return NativeKernel.isInited();
    }

    public void initUserInfo(long userId, byte[] nickName, String password, short photo, String version,
                             boolean visitor, short pid, int consumeBase, int consumeLevel, int incomeBase, int incomeLevel) {
        // Only the id, the nick name and the password reach the kernel. The profile and level
        // values are not passed on.
        NativeKernel.setUser(userId, nickName, password);
    }

    public void initUserInfo(int clientType, int sdkUserId, int sdkUserType, long userId, byte[] nickName, String password,
                             short photo, String version, boolean visitor, short pid, String clientVersion,
                             int consumeBase, int consumeLevel, int incomeBase, int incomeLevel) {
        // As in the shorter form, only the id, the nick name and the password are passed on. The
        // client and sdk ids are not.
        NativeKernel.setUser(userId, nickName, password);
    }

    /**
     * Callbacks run on the thread that calls this method, so calling it from one thread keeps the
     * answers in order.
     */
    public void solveTask() {
        NativeKernel.solveTask();
    }
}
