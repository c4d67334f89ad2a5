package cn.valratia.eventbus;

/**
 * A room game state was entered or left; gameState is the room server's game state message, or null.
 */
public class CrsGameStateEnterEvent {
    private final boolean enter;
    /**
     * May be null; it is an Object, so check before casting.
     */
    private final Object gameState;

    public CrsGameStateEnterEvent(boolean enter, Object gameState) {
        this.enter = enter;
        this.gameState = gameState;
    }

    public boolean isEnter() {
        return enter;
    }

    public Object getGameState() {
        return gameState;
    }
}
