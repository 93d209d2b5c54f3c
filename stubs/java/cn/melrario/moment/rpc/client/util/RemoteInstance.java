// Stand-in for the RPC client library: a proxy of an Api interface whose calls go to the news server
// (here the stand-in com.pritazo.stub.StubServer) over HTTP as Java serialization.
package cn.melrario.moment.rpc.client.util;

import cn.melrario.openx.client.model.RpcException;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RemoteInstance {
    /** System property holding the server address, e.g. http://127.0.0.1:8090 */
    public static final String SERVER_PROPERTY = "news.server";
    public static final int DEFAULT_PORT = 8090;
    public static final String RPC_PATH = "/rpc";

    public static String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:" + DEFAULT_PORT);
    }

    /**
     * Request body: interface name, method name, parameter types, arguments, head map. Reply body:
     * a boolean "thrown" and then the result or the Throwable.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getRemoteServices(final Class<T> api, Map<String, String> head) {
        final HashMap<String, String> headMap = head == null ? new HashMap<String, String>() : new HashMap<String, String>(head);
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                boolean thrown;
                Object reply;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl() + RPC_PATH).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream())) {
                        out.writeUTF(api.getName());
                        out.writeUTF(method.getName());
                        out.writeObject(method.getParameterTypes());
                        out.writeObject(args);
                        out.writeObject(headMap);
                    }
                    try (ObjectInputStream in = openInput(connection.getInputStream(), api.getClassLoader())) {
                        thrown = in.readBoolean();
                        reply = in.readObject();
                    }
                } catch (IOException | ClassNotFoundException e) {
                    throw new RpcException(api.getSimpleName() + "." + method.getName() + ": " + e, e);
                }
                if (!thrown) {
                    return reply;
                }
                Throwable error = (Throwable) reply;
                if (error instanceof RuntimeException || error instanceof Error) {
                    throw error;
                }
                for (Class<?> declared : method.getExceptionTypes()) {
                    if (declared.isInstance(error)) {
                        throw error;
                    }
                }
                throw new RpcException(error.toString(), error);
            }
        });
    }

    /** Reads objects resolving classes through the given loader first (the app's, also under Robolectric). */
    public static ObjectInputStream openInput(InputStream stream, final ClassLoader loader) throws IOException {
        return new ObjectInputStream(stream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        };
    }
}
