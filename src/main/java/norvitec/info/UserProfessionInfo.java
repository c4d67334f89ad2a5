package norvitec.info;

/**
 * A profession of a room user, as the room kernel reports it in the user's extended info.
 */
public class UserProfessionInfo {
}
