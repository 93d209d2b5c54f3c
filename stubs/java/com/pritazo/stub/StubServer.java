// Stand-in for the app's news server: answers the RPC client (RemoteInstance) and the file upload
// over HTTP, from the seed in stubs/seed.json and what clients write (kept in memory), and stands in
// for the image hosts the app names (reached through the http.proxyHost setting) with stubs/image.png. Touches no
// android.* class: it also runs on its own (mvn -q compile exec:java, optional port argument).
package com.pritazo.stub;

import cn.melrario.moment.rpc.client.util.RemoteInstance;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    /** Path of the upload URL the app names (Constant.IMAGE_UPLOAD_URL_PREFIX); uploaded files are served under /files/. */
    public static final String UPLOAD_PATH = "/palm-http/upload/common/uploadfileApi";
    private static final String FILES_PATH = "/files/";
    /** GET /records/KIND: what clients sent of that kind (feedback, mailbox, comment, shareLog), as JSON. */
    public static final String RECORDS_PATH = "/records/";

    private final StubApis apis;
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    private StubServer(StubApis apis) {
        this.apis = apis;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : RemoteInstance.DEFAULT_PORT;
        start(port);
        System.out.println("Stand-in news server on http://127.0.0.1:" + port
                + " (clients: -D" + RemoteInstance.SERVER_PROPERTY + "=http://127.0.0.1:" + port + ")");
    }

    /** Starts the server on 127.0.0.1 (port 0: a free port) with the seed file named by -Dnews.seed, default stubs/seed.json. */
    public static HttpServer start(int port) throws IOException {
        final StubServer stub = new StubServer(new StubApis(new File(System.getProperty("news.seed", "stubs/seed.json"))));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(RemoteInstance.RPC_PATH, exchange -> stub.rpc(exchange));
        server.createContext(UPLOAD_PATH, exchange -> stub.upload(exchange));
        server.createContext(FILES_PATH, exchange -> stub.file(exchange));
        server.createContext(RECORDS_PATH, exchange -> send(exchange, 200,
                stub.apis.records(exchange.getRequestURI().getPath().substring(RECORDS_PATH.length())).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/", exchange -> stub.image(exchange));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    /** Request: interface, method, parameter types, arguments, head map. Reply: thrown flag, then result or exception. */
    @SuppressWarnings("unchecked")
    private void rpc(HttpExchange exchange) throws IOException {
        boolean thrown = false;
        Object reply;
        try (ObjectInputStream in = RemoteInstance.openInput(exchange.getRequestBody(), getClass().getClassLoader())) {
            String api = in.readUTF();
            String method = in.readUTF();
            Class<?>[] types = (Class<?>[]) in.readObject();
            Object[] args = (Object[]) in.readObject();
            Map<String, String> head = (Map<String, String>) in.readObject();
            // only methods the named Api interface declares are served
            Class.forName(api, false, getClass().getClassLoader()).getMethod(method, types);
            synchronized (apis) {
                apis.head = head;
                reply = StubApis.class.getMethod(method, types).invoke(apis, args);
            }
        } catch (InvocationTargetException e) {
            thrown = true;
            reply = e.getCause();
        } catch (Exception e) {
            thrown = true;
            reply = e;
        }
        exchange.sendResponseHeaders(200, 0);
        try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
            out.writeBoolean(thrown);
            out.writeObject(reply);
        }
    }

    /** Keeps the multipart request's file part and answers with its path, as the upload service's result. */
    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("filename=\"");
        Map<String, Object> answer = new HashMap<String, Object>();
        answer.put("result", false);
        if (type.contains("boundary=") && part >= 0) {
            String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
            String fileName = text.substring(part + 10, text.indexOf('"', part + 10));
            int start = text.indexOf("\r\n\r\n", part) + 4;
            int end = text.indexOf(boundary, start);
            if (end > 0) {
                String name = (files.size() + 1) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
                files.put(name, Arrays.copyOfRange(body, start, end));
                answer.put("result", true);
                answer.put("smallImageUrl", FILES_PATH + name);
                answer.put("coverImageUrl", FILES_PATH + name);
            }
        }
        send(exchange, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        byte[] data = files.get(exchange.getRequestURI().getPath().substring(FILES_PATH.length()));
        send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data);
    }

    /** Any other picture path, asked through the proxy setting for an image host: the placeholder picture. */
    private void image(HttpExchange exchange) throws IOException {
        boolean picture = exchange.getRequestURI().getPath().matches(".*\\.(jpg|jpeg|png|gif)");
        send(exchange, picture ? 200 : 404, picture ? Files.readAllBytes(Paths.get("stubs/image.png")) : new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
