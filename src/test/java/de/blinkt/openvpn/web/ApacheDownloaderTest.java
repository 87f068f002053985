/*
 * Runs an ApacheDownloader against an in-process HTTP server on a loopback port, started fresh
 * before each test and stopped after it. The path picks the reply: /text gives "hello", /missing
 * gives 404 with the random body, /empty gives 204 with no body, and any other path gives the
 * 2500-byte body. The tests check each method's content, and that errors and a closed port give
 * null or an IOException.
 */
package de.blinkt.openvpn.web;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApacheDownloaderTest {

    private final IDownloader downloader = new ApacheDownloader();
    private final byte[] body = new byte[2500];
    private HttpServer server;
    private String base;

    @Before
    public void start() throws IOException {
        // Seed 1 makes the 2500 bytes the same on every run.
        new Random(1).nextBytes(body);
        // Port 0 lets the system pick a free port, which base reads back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] out = ex.getRequestURI().getPath().equals("/text") ? "hello".getBytes() : body;
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        // HttpServer picks the longest matching context prefix, so /empty reaches this handler
        // rather than the root one.
        server.createContext("/empty", ex -> {
            // A length of -1 tells the server that no response body follows, which fits status
            // 204.
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadDataGivesTheBody() throws IOException {
        assertArrayEquals(body, downloader.downloadData(base + "/bin"));
    }

    @Test
    public void downloadStringGivesTheText() throws IOException {
        assertEquals("hello", downloader.downloadString(base + "/text"));
    }

    @Test
    public void downloadFileSavesTheBody() throws IOException {
        File file = File.createTempFile("download", ".bin");
        file.deleteOnExit();
        downloader.downloadFile(base + "/bin", file.getPath());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void errorStatusNoBodyOrNoServerGivesNullOrThrows() throws IOException {
        assertNull(downloader.downloadData(base + "/empty"));
        assertNull(downloader.downloadString(base + "/empty"));
        assertNull(downloader.downloadData(base + "/missing"));
        File file = File.createTempFile("download", ".html");
        file.deleteOnExit();
        assertThrows(IOException.class, () -> downloader.downloadFile(base + "/missing", file.getPath()));
        assertThrows(IOException.class, () -> downloader.downloadFile(base + "/empty", file.getPath()));
        int port;
        // Binding port 0 and closing the socket at once yields a port that is very likely unused,
        // so connections to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String closed = "http://127.0.0.1:" + port + "/bin";
        assertNull(downloader.downloadData(closed));
        assertThrows(IOException.class, () -> downloader.downloadFile(closed, "unused.bin"));
    }
}
