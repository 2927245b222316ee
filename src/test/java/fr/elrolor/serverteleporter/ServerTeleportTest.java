/*
 * Tests the plugin end to end by running stubs/BungeeCord.java as a single-file Java program with
 * the jars under target, feeding it command lines on standard input and matching its whole printed
 * output. Alice joins lobby holding serverteleport.use and Bob joins survival without permissions.
 * Each input line is a sender name followed by the command text.
 */
package fr.elrolor.serverteleporter;

import static org.junit.Assert.*;

import java.util.Scanner;
import org.junit.Test;

/** Runs the built jar in stubs/BungeeCord.java and reads what it prints. */
public class ServerTeleportTest {

    static String proxy(String input) throws Exception {
        // Standard error is merged so the logger's started and stopped lines land in the same text
        // that the tests match.
        Process proxy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
                "-cp", System.getProperty("surefire.test.class.path"), "stubs/BungeeCord.java", "target",
                "Alice@lobby:serverteleport.use", "Bob@survival").redirectErrorStream(true).start();
        proxy.getOutputStream().write(input.getBytes());
        // Closing the input ends the launcher's read loop, which then disables the plugins and
        // exits; without it the read below would block.
        proxy.getOutputStream().close();
        // The \A delimiter makes next() return everything up to end of stream, so this waits until
        // the process has finished writing.
        return new Scanner(proxy.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void proxyEnablesAndDisablesThePlugin() throws Exception {
        String out = proxy("");
        // With no commands, the stop message must be the last line printed.
        assertTrue(out, out.matches("(?s).*ServerTeleporter started\\..*ServerTeleporter stopped\\.\n"));
    }

    @Test
    public void promptOffersClickableYesAndNo() throws Exception {
        assertTrue(proxy("Alice serverteleport Bob\n").contains("\n[Alice] §7------------------ \n[Alice] §7You have send a teleport message to: §6~Bob\n"
                + "[Alice] §7Confirm ? §6Yes §7or §cNo\n  ClickEvent(action=RUN_COMMAND, value=/serverteleport Bob yes)\n"
                + "  ClickEvent(action=RUN_COMMAND, value=/serverteleport Bob no)\n[Alice] §7------------------ \n"));
    }

    @Test
    public void yesConnectsToTheTargetsServerThenTeleports() throws Exception {
        // The connect line must come before the /tp chat line, so the command is only sent once
        // the connect callback has reported success.
        assertTrue(proxy("Alice serverteleport Bob yes\n").contains("\n[Alice] §7Teleportation to §6~Bob. §8Server: survival\n"
                + "Alice connected to survival\nAlice said on survival: /tp Bob\n"));
    }

    @Test
    public void noCancels() throws Exception {
        String out = proxy("Alice serverteleport Bob NO\n");
        // An upper-case NO still cancels, so the answer is matched regardless of case.
        assertTrue(out, out.contains("\n[Alice] §7You have cancel your teleport to §6~Bob\n") && !out.contains("connected"));
    }

    @Test
    public void guardsGiveNoReply() throws Exception {
        // Covers the console as sender, Bob without the permission, a missing target, an unknown
        // player and an unknown answer; none may print a player line, a connect or a chat.
        String out = proxy("console serverteleport Bob yes\nBob serverteleport Alice yes\nAlice serverteleport\n"
                + "Alice serverteleport Nobody yes\nAlice serverteleport Bob maybe\n");
        assertFalse(out, out.matches("(?s).*(\n\\[|connected|said).*"));
    }
}
