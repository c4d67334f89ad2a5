/*
 * Holds one TCP socket to the message server and a reader thread that splits incoming bytes into
 * packets through a JMpsKernel. MPSService calls createKernel once, then connect, startReading and
 * sendLogin for each connection, and disconnect to stop one. The reader appends bytes into an
 * 8192-byte array and copies them into a direct buffer for kernel.unpack. Leftover bytes are
 * shifted to the front of the array. When the stream ends or the buffer fills, the reader posts an
 * EventMPS on EventBus.
 */
package com.brirovio.sina.libcommon.service;

import com.brirovio.sina.libcommon.event.EventMPS;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import norvitec.jroom.JMpsKernel;

public class MpsWorker {
    private byte[] readBuffer;
    private ByteBuffer directBuffer;
    private JMpsKernel kernel;
    private Socket socket;
    private Thread readThread;
    /**
     * Reader loop flag. disconnect sets it to false, and initBuffers replaces it with a new flag
     * set to true on every startReading.
     */
    AtomicBoolean running;

    private void initBuffers() {
        readBuffer = new byte[8192];
        // Same size as readBuffer, so everything held in readBuffer fits when it is copied in for
        // kernel.unpack.
        directBuffer = ByteBuffer.allocateDirect(readBuffer.length);
        running = new AtomicBoolean(true);
    }

    // Logging is disabled.
    private void log(String log) {
    }

    public MpsWorker() {
    }


    /**
     * Blocking connect; any IOException, including an unknown host, returns false.
     */
    public boolean connect(String target, int port) {
        try {
            socket = new Socket(target, port);
        } catch (IOException e) {
            log(e.toString());
            return false;
        }
        return socket.isConnected();
    }

    public void disconnect() {
    	// running stays null until the first startReading.
    	if (running != null) {
			running.set(false);
		}
        try {
            if (socket != null) {
                // Closing the socket makes a blocked read throw an IOException; with running
                // already false, the reader then posts no event.
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            log(e.toString());
        }
    }

    public void createKernel() {
        kernel = new JMpsKernel();
    }

    public void sendLogin() {
        // Login bytes come from the kernel for the current user id and are written on a separate
        // thread; write failures are only printed.
        if (socket != null && socket.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OutputStream os = socket.getOutputStream();
                        os.write(kernel.getLoginInfo(AppKernelManager.currentUser.getAiUserId(), 1L));
                        os.flush();
                        log("login rq send");
                    } catch (Exception e) {
                        e.printStackTrace();
                        log(e.toString());
                    }
                }
            }).start();
        } else {
            log("loginRQ faield, error: no connect");
        }
    }


    /**
     * Throws when there is no socket or it is closed, and returns quietly when it is not
     * connected; otherwise it allocates buffers and starts the reader thread.
     */
    public void startReading() throws Exception {
        if (socket == null) {
            throw new Exception(" socket is null");
        }
        if (socket.isClosed()) {
            throw new Exception("socket is closed");
        }
        if (!socket.isConnected()) {
            return;
        }
        initBuffers();

        socket.setKeepAlive(true);
        socket.setReceiveBufferSize(readBuffer.length);
        socket.setSendBufferSize(readBuffer.length);
        readThread = new Thread(new Runnable() {
            // Count of bytes currently held at the start of readBuffer.
            private int received;

            @Override
            public void run() {
                try {
                    InputStream is = socket.getInputStream();
                    received = 0;
                    while (true) {
                    	if (!running.get()) {
							return;
						}
                        log("start read" + received);
                        // Appends after bytes kept over from a partial packet. If received reaches
                        // 8192 with no complete packet, the stream is treated as closed.
                        if (received >= readBuffer.length) {
                            EventBus.getDefault().post(EventMPS.withEmptyType());
                            return;
                        }
                        int len = is.read(readBuffer, received, readBuffer.length - received);

                        log("read len: " + len);
                        if (len == -1) {
                            // The closed stream makes MPSService reconnect later.
                            EventBus.getDefault().post(EventMPS.withEmptyType());
                            return;
                        }

                        if (processBytes(len)) {
                            return;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    log(e.toString());
                    // An error caused by disconnect (running false) is not reported, so a
                    // deliberate close does not set off another reconnect.
                    if (running.get()) {
                        EventBus.getDefault().post(EventMPS.withEmptyType());
                    }
                }
            }

            // Unpacks complete packets from the buffer; returns true on a read error.
            private boolean processBytes(int len) {
                received += len;
                // Unpacking is tried only when more than 13 bytes are held; with 10 bytes held,
                // the next read appends at offset 10.
                while (received > 13) {
                    directBuffer.rewind();
                    directBuffer.put(readBuffer, 0, received);
                    int code;
                    // A positive result is treated as the length of a consumed packet, 0 as a need
                    // for more bytes, and a negative result as an error. For example, 100 bytes
                    // held and a code of 60 leave 40 bytes, which are moved from offset 60 to 0
                    // and unpacked again.
                    code = kernel.unpack(directBuffer, received);
                    if (code > 0) {
                        log("read suc: " + code);
                        received -= code;
                        if (received > 0) {
                            System.arraycopy(readBuffer, code, readBuffer, 0, received);
                        }
                    } else if (code == 0) {
                        return false;
                    } else {
                        log("read error : " + code);
                        // Returning true ends the reader thread without posting any event.
                        return true;
                    }
                }
                return false;
            }
        });
        readThread.start();
    }
}
