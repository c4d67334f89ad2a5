package norvitec.info;

/**
 * The item list that the room kernel reports with a user (MDUserInfo).
 */
public class MDUserItemInfo {
}
