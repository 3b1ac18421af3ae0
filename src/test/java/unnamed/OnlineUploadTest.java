/*
 * Plays to the game-over dialog and submits the typed player details online, checking that with no
 * server the upload fails and waits to retry, then that a stub score server's log shows one
 * addscore request with the typed nick, phone, country and score.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

public class OnlineUploadTest {
    @Test
    public void okSendsTheTypedValuesAndWithoutAServerAsksAgain() throws Exception {
        // Binding port 0 picks a free port, and closing it leaves nothing listening there; the
        // HTTP proxy properties point at that port, so requests fail until the stub server starts
        // on it.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        Host.toMainMenu();
        Object game = Host.playToGameOver();
        Host.enterPlayer();
        Host.key(Host.SOFT_LEFT);
        Host.waitFor("the upload dialog", () -> "OnlineScoreDialog".equals(Host.sceneName()), 10000);
        Object dialog = Host.scene();

        Host.key(Host.SOFT_LEFT);
        Host.waitFor("the request", () -> (Integer) Host.get(dialog, "state") == 2, 5000);
        Host.waitFor("the retries to fail", () -> (Integer) Host.get(dialog, "state") == 0, 20000);
        assertTrue((Integer) Host.get(dialog, "waitTicks") > 0);

        File log = File.createTempFile("scores", ".log");
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "" + port)
            .redirectErrorStream(true).redirectOutput(log).start();
        try {
            Host.waitFor("the score server", () -> new String(Files.readAllBytes(log.toPath())).contains("score server on"), 20000);
            Host.key(Host.SOFT_LEFT);
            Host.waitFor("the main menu", () -> "MenuScene".equals(Host.sceneName()), 20000);
            String request = new String(Files.readAllBytes(log.toPath()));
            assertTrue(request, request.contains("un=bob"));
            assertTrue(request, request.contains("uph=0795"));
            assertTrue(request, request.contains("ucty=jo"));
            // The score must be followed by a comma or a brace, so a longer number that starts
            // with it does not match; (?s) lets .* span lines of the log.
            assertTrue(request, request.matches("(?s).*sc=" + Host.get(game, "score") + "[,}].*"));
            assertEquals(1, request.split("addscore").length - 1);
        } finally {
            server.destroy();
        }
    }
}
