package com.valsadex.wificam;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Wi-Fi scalp camera that com.valsadex.mr.Video reads at the stored netip, port
 * 40003. It serves the JPEG files of a folder in turn, in a loop, to each client, one thread per
 * client, each frame as a 4-byte big-endian length followed by that many JPEG bytes.
 *
 * Run: java -cp target/classes com.valsadex.wificam.WifiCameraServer PORT FOLDER [BIND_ADDRESS]
 * (bind address 127.0.0.1 by default). From a test: new WifiCameraServer(0, folder, "127.0.0.1")
 * .start(), getPort(), close().
 */
public class WifiCameraServer implements Closeable {
    public static final int FRAME_DELAY_MS = 100;

    private final List<byte[]> frames = new ArrayList<byte[]>();
    private final ServerSocket server;
    private final List<Socket> clients = new ArrayList<Socket>();
    private volatile boolean closed = false;

    public WifiCameraServer(int port, File folder, String bindAddress) throws IOException {
        File[] list = folder.listFiles();
        if (list != null) {
            Arrays.sort(list);
            for (File f : list) {
                String name = f.getName().toLowerCase();
                if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    frames.add(Files.readAllBytes(f.toPath()));
                }
            }
        }
        if (frames.isEmpty()) {
            throw new IOException("no JPEG files in " + folder);
        }
        server = new ServerSocket(port, 50, InetAddress.getByName(bindAddress));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * Accepts clients on a daemon thread and returns at once.
     */
    public WifiCameraServer start() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "WifiCameraAccept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    private void acceptLoop() {
        while (!closed) {
            final Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                if (!closed) {
                    System.err.println("accept failed: " + e);
                }
                return;
            }
            synchronized (clients) {
                clients.add(client);
            }
            Thread t = new Thread(new Runnable() {
                public void run() {
                    serve(client);
                }
            }, "WifiCameraClient");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket client) {
        try {
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            for (int i = 0; !closed; i = (i + 1) % frames.size()) {
                byte[] jpeg = frames.get(i);
                out.writeInt(jpeg.length);
                out.write(jpeg);
                out.flush();
                Thread.sleep(FRAME_DELAY_MS);
            }
        } catch (IOException e) {
            // The client went away.
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (clients) {
                clients.remove(client);
            }
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public void close() throws IOException {
        closed = true;
        server.close();
        synchronized (clients) {
            for (Socket s : clients) {
                s.close();
            }
            clients.clear();
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: WifiCameraServer PORT FOLDER [BIND_ADDRESS]");
            return;
        }
        String bind = args.length > 2 ? args[2] : "127.0.0.1";
        WifiCameraServer camera = new WifiCameraServer(Integer.parseInt(args[0]), new File(args[1]), bind);
        System.out.println("Wi-Fi camera stand-in: " + camera.frames.size() + " frames on " + bind + ":" + camera.getPort());
        camera.acceptLoop();
    }
}
