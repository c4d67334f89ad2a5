package cn.valratia.info;

/**
 * Held in the room and app state lists; nothing reads its fields yet.
 */
public class InfoUserTask {
}
