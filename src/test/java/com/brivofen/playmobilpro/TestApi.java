package com.brivofen.playmobilpro;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.brivofen.playmobilpro.Utils.AppConfig;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the API stand-in (stubs/server) once as a child process on a free port of
 * 127.0.0.1, stopped when the test JVM ends; points the app at it; posts data into it; waits for
 * Ion's answers on the main looper.
 */
public class TestApi {
    private static final String PORT_PROPERTY = "test.api.port";

    /** Starts the stand-in if it is not running yet and sets AppConfig.API_URL to it. */
    public static String pointAppAtServer() throws Exception {
        if (System.getProperty(PORT_PROPERTY) == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            final Process server = new ProcessBuilder(java, "stubs/server/ApiServer.java", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(new File("target/api-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            long end = System.currentTimeMillis() + 60_000;
            while (!accepts(port)) {
                if (System.currentTimeMillis() > end || !server.isAlive()) {
                    fail("the API stand-in did not start; see target/api-server.log");
                }
                Thread.sleep(100);
            }
            System.setProperty(PORT_PROPERTY, String.valueOf(port));
        }
        AppConfig.API_URL = "http://127.0.0.1:" + System.getProperty(PORT_PROPERTY) + "/playmobil/Services/";
        return AppConfig.API_URL;
    }

    /** Points the app at the stand-in so that every service name lands in a query: it answers "unknown service". */
    public static void pointAppAtUnknownService() {
        AppConfig.API_URL = "http://127.0.0.1:" + System.getProperty(PORT_PROPERTY) + "/?service=";
    }

    /** Points the app at a port where nothing listens, as when the server is down. */
    public static void pointAppAtClosedPort() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.API_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    private static boolean accepts(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Posts a multipart form to a service; a field named main_img is sent as that file. */
    public static JSONObject post(String service, String... namesAndValues) throws Exception {
        HttpPost post = new HttpPost(AppConfig.API_URL + service);
        AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
            }
        });
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (namesAndValues[i].equals("main_img")) {
                entity.addPart("main_img", new FileBody(new File(namesAndValues[i + 1])));
            } else {
                entity.addPart(namesAndValues[i], new StringBody(namesAndValues[i + 1]));
            }
        }
        post.setEntity(entity);
        return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
    }

    /** A JPEG of a small red picture, padded after its end to at least size bytes. */
    public static File imageFile(File folder, String name, int size) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.write(new byte[(int) Math.max(0, size - file.length())]);
        }
        return file;
    }

    /** Runs the main looper, in real and in looper time, until done answers true. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for an answer");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
