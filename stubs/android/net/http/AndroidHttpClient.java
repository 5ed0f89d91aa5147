/*
 * Stand-in for Android's AndroidHttpClient, which Android no longer ships. It hands the work to
 * the served Apache HttpClient 4.5; only the members that the app calls are here.
 */
package android.net.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient {
	/*
	 * Android's own jar carries old org.apache.http.conn.ssl classes that HttpClient's SSL factory
	 * cannot start with, so https goes through the JDK's SSL sockets, host name checked.
	 */
	private static final LayeredConnectionSocketFactory TLS = new LayeredConnectionSocketFactory() {
		public Socket createSocket(HttpContext context) {
			return new Socket();
		}

		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			if (local != null)
				socket.bind(local);
			socket.connect(remote, timeout);
			return createLayeredSocket(socket, host.getHostName(), remote.getPort(), context);
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			ssl.startHandshake();
			return ssl;
		}
	};

	private final CloseableHttpClient client;

	private AndroidHttpClient(String userAgent) {
		// Android's newInstance also sets 60-second connection and socket timeouts and turns
		// redirect following off. This builder sets neither, so HttpClient 4.5's defaults apply:
		// no timeouts, and redirects are followed.
		client = HttpClients.custom().setUserAgent(userAgent)
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", TLS).build()))
				.build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
		}
	}
}
