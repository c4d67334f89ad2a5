package cn.valratia.aqsystem.protecal;

import cn.valratia.aqsystem.bean.AQMessage;
import cn.valratia.aqsystem.protecal.pack.AQRequest;
import cn.valratia.aqsystem.protecal.pack.ChatMsg;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The connection to the quiz server. A packet is a 4-byte big-endian body length, a 4-byte
 * message number and the JSON body in UTF-8. Every packet received is posted on the EventBus as
 * an AQMessage; so are the connect (MSG_CONNECTED) and the loss of the connection
 * (MSG_DISCONNECTED).
 */
public class AQMainLogic {
    /**
     * Bodies are encoded and decoded as UTF-8 in both directions.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static AQMainLogic instance;

    /**
     * One thread for all sends keeps packets in the order send was called.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private Socket socket;
    private DataOutputStream out;

    public static synchronized AQMainLogic getInstance() {
        if (instance == null) {
            instance = new AQMainLogic();
        }
        return instance;
    }

    /**
     * Drops any earlier connection, then connects and reads on a thread of its own.
     */
    public void connect(final String ip, final int port) {
        // Any earlier socket is closed first; its reader thread then fails and stays silent.
        disconnect();
        final Socket s = new Socket();
        synchronized (this) {
            // Set before the thread starts, so a later connect or disconnect can supersede this
            // socket.
            socket = s;
        }
        new Thread("aq-socket") {
            @Override
            public void run() {
                try {
                    // Gives up after 5000 ms; the timeout ends up in the IOException branch.
                    s.connect(new InetSocketAddress(ip, port), 5000);
                    synchronized (AQMainLogic.this) {
                        // A connect or disconnect ran during the wait; this socket is dropped
                        // without any event.
                        if (socket != s) {
                            s.close();
                            return;
                        }
                        out = new DataOutputStream(s.getOutputStream());
                    }
                    EventBus.getDefault().post(new AQMessage(AQMessage.MSG_CONNECTED, null));
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    while (true) {
                        // Big-endian, as DataInputStream reads: bytes 00 00 00 14 give a 20-byte
                        // body.
                        int length = in.readInt();
                        int type = in.readInt();
                        byte[] body = new byte[length];
                        // readFully blocks until the whole body is in, or throws EOFException if
                        // the stream ends first.
                        in.readFully(body);
                        EventBus.getDefault().post(new AQMessage(type, new String(body, UTF8)));
                    }
                } catch (IOException e) {
                    boolean current;
                    synchronized (AQMainLogic.this) {
                        // Only the socket still current reports the loss; one closed by disconnect
                        // or connect stays quiet.
                        current = socket == s;
                    }
                    if (current) {
                        disconnect();
                        EventBus.getDefault().post(new AQMessage(AQMessage.MSG_DISCONNECTED, null));
                    }
                }
            }
        }.start();
    }

    /**
     * Closing the socket makes the blocked read on the reader thread throw, which ends that
     * thread.
     */
    public synchronized void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        socket = null;
        out = null;
    }

    public synchronized boolean isConnected() {
        // out is set only after the connect succeeded and is cleared on disconnect.
        return out != null;
    }

    /**
     * Queues the request; it is dropped when there is no connection.
     */
    public void send(final AQRequest request) {
        // Encoded on the caller's thread; Gson writes the request's fields under their own names
        // as keys.
        final byte[] body = new Gson().toJson(request).getBytes(UTF8);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // The lock keeps disconnect from clearing out in the middle of a packet.
                synchronized (AQMainLogic.this) {
                    if (out == null) {
                        return;
                    }
                    try {
                        // For a 20-byte body of type 6401 the header is 00 00 00 14 then 00 00 19
                        // 01.
                        out.writeInt(body.length);
                        out.writeInt(request.getType());
                        out.write(body);
                        out.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void sendChatMsg(ChatMsg msg) {
        send(msg);
    }

    /** Leaves the scene: the connection is closed. */
    public void exit() {
        disconnect();
    }
}
