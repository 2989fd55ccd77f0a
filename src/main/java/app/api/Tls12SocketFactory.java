/*
 * Wraps the platform TLS socket factory so that every socket it hands out has TLS 1.1 and 1.2
 * enabled. The constructor first picks the first X509 trust manager from the default system store.
 * It then initialises a "TLS" SSLContext with it and keeps that context's factory as the delegate.
 * Every createSocket overload forwards to the delegate and passes the result through
 * enableTls12Protocols. The trust manager array is exposed so a caller can pair it with this
 * factory, as ApiClient does when it casts element 0.
 */
package app.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// SSLSocketFactory that enables TLS 1.1 and TLS 1.2 on every socket it creates
public class Tls12SocketFactory extends SSLSocketFactory {
    /**
     * Set once in the constructor; every override forwards to it.
     */
    private SSLSocketFactory delegate;
    /**
     * Holds at most one X509TrustManager. It stays null when none is found or loading throws, and
     * SSLContext.init then falls back to the installed default trust managers.
     */
    private TrustManager[] trustManagers;

    public Tls12SocketFactory() {
        try {
            // Load default system trust managers
            loadTrustManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered; null randomness means the
            // default SecureRandom is used.
            context.init(null, trustManagers, null);

            delegate = context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Socket enableTls12Protocols(Socket socket) {
        // Non-SSL sockets pass through untouched. For SSL sockets the enabled list is replaced, so
        // only these two versions are offered and older ones are dropped.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }

    private void loadTrustManagers() throws KeyStoreException, NoSuchAlgorithmException {
        // Load the default system trust store
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The KeyStore cast selects init(KeyStore) over the ManagerFactoryParameters overload,
        // which a bare null would make ambiguous.
        factory.init((KeyStore) null); // Initialize with null to use the default system trust store

        TrustManager[] tms = factory.getTrustManagers();
        X509TrustManager trustManager = null;

        // Keep the first X509TrustManager
        for (TrustManager tm : tms) {
            if (tm instanceof X509TrustManager) {
                trustManager = (X509TrustManager) tm;
                break;
            }
        }

        if (trustManager != null) {
            trustManagers = new TrustManager[]{trustManager};
        }
    }

    public TrustManager[] getTrustManagers() {
        return trustManagers;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket is still unconnected, so the protocols are set before any handshake takes
        // place.
        return enableTls12Protocols(delegate.createSocket());
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s; autoClose decides whether closing the returned
        // socket also closes s.
        return enableTls12Protocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return enableTls12Protocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return enableTls12Protocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12Protocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12Protocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
