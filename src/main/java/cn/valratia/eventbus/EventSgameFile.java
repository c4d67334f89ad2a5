/*
 * Signal-only event with no fields; a posted instance carries no data.
 */
package cn.valratia.eventbus;

/**
 * 游戏资源已经下载完毕
 */

public class EventSgameFile {

    public EventSgameFile() {
    }
}
