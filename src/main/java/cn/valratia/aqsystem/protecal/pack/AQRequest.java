package cn.valratia.aqsystem.protecal.pack;

/**
 * A request sent to the quiz server: its message number; the fields are the JSON body.
 */
public interface AQRequest {
    /**
     * Written as the packet's message number, right after the body length.
     */
    int getType();
}
