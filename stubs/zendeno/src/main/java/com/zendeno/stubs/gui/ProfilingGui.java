/*
 * Stand-in for the ZendeNo GUI's side of a profiling request from the Eclipse plug-in: the
 * user's choice is given on the command line, the entries to answer with, or none to decline.
 *
 * Usage: ProfilingGui <port> [key=value ...]
 */
package com.zendeno.stubs.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

public class ProfilingGui {
    public static void main(String[] args) throws IOException {
        Properties answer = new Properties();
        for (int i = 1; i < args.length; i++) {
            int separator = args[i].indexOf('=');
            answer.setProperty(args[i].substring(0, separator), args[i].substring(separator + 1));
        }
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    System.out.println("Profiling request: " + in.readLine() + (answer.isEmpty() ? " (declined)" : ""));
                    answer.store(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), null);
                }
            }
        }
    }
}
