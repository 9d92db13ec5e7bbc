// Stand-in for the Steam Community server's achievements page, https://steamcommunity.com/id/<id>/stats/578080/achievements/,
// which no machine here reaches. Run from the project root, as root: java stubs/steam/Steam.java
// It serves HTTPS on 127.0.0.1:443 with steam.p12, a key store for steamcommunity.com that it makes with keytool when none
// is there, and answers from <id>.txt beside it: a line an achievement, "name|description|unlock time" when unlocked or
// "name|description|current|maximum" in progress; a file whose first line is "private" stands for a private profile.
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Steam {
    static final Path DIR = Path.of("stubs/steam");
    static final char[] PASSWORD = "changeit".toCharArray();
    static final Pattern PAGE = Pattern.compile("/id/([^/]+)/stats/578080/achievements/?");

    public static void main(String[] args) throws Exception {
        Path store = DIR.resolve("steam.p12");
        if (!Files.exists(store))
            new ProcessBuilder("keytool", "-genkeypair", "-alias", "steam", "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=steamcommunity.com", "-ext", "SAN=dns:steamcommunity.com", "-storetype", "PKCS12",
                    "-keystore", store.toString(), "-storepass", new String(PASSWORD)).inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store.toFile()), PASSWORD);
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // The certificate is self-signed by keytool rather than issued by a public authority as
        // Steam's is, so a client connects only if it trusts steam.p12 or skips the check.
        ssl.init(managers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            // Only the path is matched, so the l=english query is ignored and one page serves
            // every language, unlike Steam.
            Matcher m = PAGE.matcher(exchange.getRequestURI().getPath());
            if (!m.matches()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = page(DIR.resolve(m.group(1) + ".txt")).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    static String page(Path profile) throws java.io.IOException {
        StringBuilder page = new StringBuilder("<html><body>\n");
        if (!Files.exists(profile))
            return page.append("<p>The specified profile could not be found.</p></body></html>").toString();
        for (String line : Files.readAllLines(profile)) {
            String[] f = line.split("\\|");
            if (f[0].equals("private"))
                return page.append("<p>There was a failure loading user game stats.</p></body></html>").toString();
            page.append("<div class=\"achieveTxtHolder\"><div class=\"achieveTxt\">");
            if (f.length == 3)
                page.append("<div class=\"achieveUnlockTime\">").append(escape(f[2])).append("</div>");
            page.append("<h3>").append(escape(f[0])).append("</h3><h5>").append(escape(f[1])).append("</h5>");
            if (f.length == 4)
                page.append(String.format(Locale.US, "<div class=\"progressText\">%,d / %,d</div>",
                        Long.parseLong(f[2]), Long.parseLong(f[3])));
            page.append("</div></div>\n");
        }
        return page.append("</body></html>").toString();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
