/*
 * Listens on a fixed TCP port on its own thread, which is started by the constructor. It reads
 * each accepted connection as UTF-8 lines and posts every line to the handler as a message with
 * what = 4 and the line as obj. Connections are served one after another: the next client is
 * accepted only after the current one closes.
 */
package com.veldadex.tv.servers.socket;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 接收手机推送的消息：每行文字作为一条消息(what = 4)交给handler
 */
public class SocketManager {
    //监听端口
    public static final int PORT = 8899;
    private Handler handler;
    private String path;

    public SocketManager(Handler handler, Context context) {
        this.handler = handler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        }).start();
    }

    //依次接收连接
    private void listen() {
        try {
            // If the port cannot be bound, the error is printed and the thread ends, so no
            // messages ever arrive.
            ServerSocket serverSocket = new ServerSocket(PORT);
            while (true) {
                Socket socket = serverSocket.accept();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // The message is delivered on the handler's looper thread, not on this
                        // listening thread.
                        handler.obtainMessage(4, line).sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing ends this client so the loop can accept the next one.
                    socket.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPath(String path) {
        this.path = path;
    }
}
