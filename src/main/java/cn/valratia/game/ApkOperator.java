package cn.valratia.game;

/** Holder for the game apk operations of GameManagerEx; it keeps no state of its own. */
public class ApkOperator {
}
