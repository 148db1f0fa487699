/*
 * Sends log lines as UDP datagrams to a fixed host, or writes them to Android's error log while
 * the enabled flag is false. The two-argument OutPut stamps the line with the time and adds it to
 * messageCache. The first queued message starts a background thread that loops without end, taking
 * entries from the head of the queue and sending each one with sendMessage. The one-argument
 * OutPut skips the queue and starts a new thread for each call that sends the text directly. Both
 * send paths open a fresh socket for each message and close it afterwards.
 */
package com.ixbeza.util;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemoteLog {

    /**
     * There is no setter in this class, so the value stays false and OutPut(tag, logStr) goes to
     * Log.e.
     */
    private static boolean enabled = false;

    private static String pre_msg = "";

    // server address
    private static final String REMOTE_ADDRESS = "192.168.0.82";

    /**
     * Shared between callers and the sender thread; each add, and each read-then-remove, happens
     * inside synchronized(messageCache).
     */
    private static List<String> messageCache = new ArrayList<String>();

    /**
     * Set by the first doSendWork call and never reset, so later calls only add to the queue and
     * return.
     */
    private static boolean isRunning = false;

    public static void OutPut(String tag, String logStr) {

        if (enabled) {
            // A new formatter per call means no SimpleDateFormat instance is shared between
            // callers; the pattern gives text like 14:05:09.123.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
            // get current system time
            Date curDate = new Date(System.currentTimeMillis());

            String str = formatter.format(curDate);

            // The final line has the form "14:05:09.123 Tag:text".
            String str_output = tag + ":" + logStr;

            // show log with time
            doSendWork(str + " " + str_output);
        } else {
            // Disabled path: the message goes to logcat at error level under the given tag.
            Log.e(tag, logStr);
        }
    }

    private static void doSendWork(final String msgToSend) {
        synchronized (messageCache) {
            messageCache.add(msgToSend);
        }

        if (isRunning) {
            return;
        } else {
            isRunning = true;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit, so the thread keeps polling the queue for the life of the
                // process.
                for (; ; ) {
                    // Check if there are messages to send
                    if (messageCache.size() == 0) {
                        // sleep if not
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // An empty string here means nothing was taken on this pass; the loop then
                    // checks again, after the 200 ms sleep if the queue is still empty.
                    String toSend = "";
                    synchronized (messageCache) {
                        if (messageCache.size() > 0) {
                            // Taking index 0 sends messages in the order they were queued.
                            toSend = messageCache.get(0);
                            messageCache.remove(0);
                        }
                    }

                    if (toSend != "") {
                        sendMessage(toSend);
                        try {
                            // Pauses 10 ms after each send, so a full queue drains at about one
                            // message per 10 ms plus the send time.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    private static void sendMessage(String msgToSend) {
        DatagramSocket s = null;
        try {
            s = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        String sentence = msgToSend;

        // getBytes uses the platform default charset, so the datagram carries the text in that
        // encoding.
        byte[] buf = sentence.getBytes();
        InetAddress destination = null;
        try {
            destination = InetAddress.getByName(REMOTE_ADDRESS);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        DatagramPacket pack;
        // Each message is one datagram to port 8888; UDP gives no delivery confirmation, and an
        // IOException from send is caught and ignored, so that message is lost.
        pack = new DatagramPacket(buf, buf.length, destination, 8888);
        try {
            s.send(pack);
        } catch (IOException e) {
        }
        s.close();
    }

    /**
     * Sends the raw text with no timestamp or tag and bypasses both the enabled flag and the
     * queue; each call starts its own thread, so messages from rapid calls can arrive in any
     * order.
     */
    public static void OutPut(final String log) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket s = null;
                try {
                    s = new DatagramSocket();
                } catch (SocketException e) {
                    e.printStackTrace();
                }

                String sentence = log;

                byte[] buf = sentence.getBytes();
                InetAddress destination = null;
                try {
                    destination = InetAddress.getByName(REMOTE_ADDRESS);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                DatagramPacket pack;
                pack = new DatagramPacket(buf, buf.length, destination, 8888);
                try {
                    s.send(pack);
                } catch (IOException e) {
                }
                s.close();
            }
        }).start();
    }
}
