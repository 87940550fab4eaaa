/*
 * Creates its key pair by running the JDK's keytool into a temporary PKCS12 file, then loads the
 * file and deletes it. The same KeyStore serves as the server's keys and, in clientSocketFactory,
 * as the only trusted certificate. An accept thread hands each connection to its own daemon
 * thread, which reads the head up to the first CRLF CRLF and answers anything but CONNECT with
 * 405. After "200 Connection established" it wraps the socket in server-mode TLS and joins it to a
 * new plain socket on plainPort through two pipe threads, each closing the socket it writes to
 * when its input ends.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The https side of the server's proxy: answers a CONNECT (https.proxyHost/Port), speaks TLS with a
 * self-signed certificate made by keytool at start for the app's host names, and passes the
 * decrypted request on to the plain server. clientSocketFactory() trusts that certificate.
 */
final class TlsTunnel {

    private static final String HOSTS = "dns:www.recruit.example,dns:www.jobs.example,dns:www.jobsite.example,"
            + "dns:www.recruit-host.example";
    private static final char[] PASS = "stubserver".toCharArray();

    private final KeyStore keys;
    private final SSLContext server;
    private final ServerSocket socket;
    private final int plainPort;

    TlsTunnel(int plainPort) throws Exception {
        this.plainPort = plainPort;
        keys = makeKeys();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket s = socket.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                tunnel(s);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() throws IOException {
        socket.close();
    }

    /** A socket factory that trusts this tunnel's certificate, for HttpsURLConnection. */
    SSLSocketFactory clientSocketFactory() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(null, tmf.getTrustManagers(), null);
        return c.getSocketFactory();
    }

    private static KeyStore makeKeys() throws Exception {
        File f = File.createTempFile("stubserver", ".p12");
        f.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "30", "-dname", "CN=www.recruit.example", "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12",
                "-keystore", f.getPath(), "-storepass", new String(PASS), "-keypass", new String(PASS))
                .redirectErrorStream(true).start();
        readAll(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(f);
        try {
            ks.load(in, PASS);
        } finally {
            in.close();
            f.delete();
        }
        return ks;
    }

    private void tunnel(Socket s) {
        try {
            String head = new String(readHead(s.getInputStream()), "ISO-8859-1");
            OutputStream out = s.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
                s.close();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
            out.flush();
            SSLSocket tls = (SSLSocket) server.getSocketFactory().createSocket(s, "127.0.0.1", s.getPort(), true);
            tls.setUseClientMode(false);
            final Socket plain = new Socket("127.0.0.1", plainPort);
            pipe(plain.getInputStream(), tls.getOutputStream(), tls);
            pipe(tls.getInputStream(), plain.getOutputStream(), plain);
        } catch (IOException e) {
            close(s);
        }
    }

    /** Copies in to out on its own thread, then closes toClose. */
    private static void pipe(final InputStream in, final OutputStream out, final Socket toClose) {
        daemon(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[8192];
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                } catch (IOException e) {
                    // the other side closed
                }
                close(toClose);
            }
        });
    }

    /** The request head up to the blank line, read byte by byte so that nothing of the TLS stream is taken. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        int state = 0;
        while (state < 4 && (c = in.read()) >= 0) {
            b.write(c);
            state = (c == '\r' && state % 2 == 0) || (c == '\n' && state % 2 == 1) ? state + 1 : c == '\r' ? 1 : 0;
        }
        return b.toByteArray();
    }

    private static void readAll(InputStream in) throws IOException {
        byte[] buf = new byte[1024];
        while (in.read(buf) > 0) {
            continue;
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver-tls");
        t.setDaemon(true);
        t.start();
    }
}
