/*
 * Stand-in for the ad server, for the tests and the example only: the library does not ship it,
 * and the real ad server is not rebuilt here. It listens on 127.0.0.1 at a free port and answers
 * GET /mraid/2.0/{channelId} with a small ad page that names the channel asked for and holds the
 * mraid.js script tag that the library strips. It also serves one PNG at PICTURE_PATH. Every
 * other path answers 404.
 */
package com.brarevio.integration.mraid.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class AdServerStub implements Closeable {

    public static final String PICTURE_PATH = "/pictures/stub-picture.png";
    private static final Pattern AD_PATH = Pattern.compile("/mraid/2\\.0/(\\d+)");

    private final HttpServer mServer;
    private final byte[] mPicture;
    private volatile String mLastRequest;

    public AdServerStub() throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, Color.MAGENTA.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        mPicture = png.toByteArray();

        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The base address to give the library's mraid.adserver.url setting. */
    public String adServerUrl() {
        return url("/mraid/2.0/");
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    public byte[] picture() {
        return mPicture.clone();
    }

    /** The path and query of the last request received, or null before the first. */
    public String lastRequest() {
        return mLastRequest;
    }

    private void handle(HttpExchange exchange) throws IOException {
        mLastRequest = exchange.getRequestURI().toString();
        String path = exchange.getRequestURI().getPath();
        Matcher ad = AD_PATH.matcher(path);
        if (exchange.getRequestMethod().equals("GET") && ad.matches()) {
            String page = "<html><head><script src=\"mraid.js\"></script></head>"
                    + "<body><div id=\"ad\">Ad for channel " + ad.group(1) + "</div></body></html>";
            send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestMethod().equals("GET") && path.equals(PICTURE_PATH)) {
            send(exchange, 200, "image/png", mPicture);
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
