package norvitec.info;

/**
 * A room user as the room kernel's user data list (onUserDataExList) reports it.
 */
public class UserData {
}
