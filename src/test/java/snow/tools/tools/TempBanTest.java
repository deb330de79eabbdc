/*
 * Runs the built plug-in end to end. Each test loads target/classes into a Server on a fresh
 * temporary folder, types console lines, and checks the printed text and the files in
 * plugins/TempBan. run clears the buffer, feeds its lines in order and returns only what they
 * printed. has fails on the first fragment that is missing. Ban's static list outlives a server,
 * so start empties it; tests that restart call start again on the same folder, so a ban can carry
 * over only through saved files.
 */
package snow.tools.tools;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import snow.tools.tools.Function.Ban;
import snow.tools.tools.Function.History;

class TempBanTest {
    @TempDir
    File dir;
    /**
     * Startup output stays here until the first run, and the language fallback test reads it
     * directly.
     */
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Server server;

    // starts the stand-in server on dir with the built plug-in, as the README's start does
    @BeforeEach
    void start() throws Exception {
        Ban.getBanList().clear(); // a real start is a new JVM, where this static list begins empty
        server = new Server(dir, new PrintStream(out, true, UTF_8));
        server.load(new File("target/classes"));
    }

    String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.console(line);
        }
        return out.toString(UTF_8);
    }

    File data(String name) {
        return new File(dir, "plugins/TempBan/" + name);
    }

    static void has(String printed, String... parts) {
        for (String part : parts) {
            assertTrue(printed.contains(part), printed + "\nlacks: " + part);
        }
    }

    @Test
    void startWritesConfigAndLanguagesAndRegistersTempban() {
        assertTrue(data("config.yml").exists());
        assertTrue(data("lang").list().length == 10);
        has(run("tempban"), "[to CONSOLE] /tempban ban <player> <seconds> <reason>");
    }

    @Test
    void banKicksTellsBroadcastsAndRecords() throws Exception {
        // Steve joins first so that there is someone to kick, and the server's ban list refuses
        // his second join.
        has(run("join Steve", "tempban ban Steve 60 griefing", "join Steve"), "[kick Steve] You are banned until",
                "[to CONSOLE] Player banned until", "Reason: griefing", "[broadcast] §4[TempBan] Steve is banned", "[refused Steve]");
        assertTrue(Ban.getBanList().containsKey("Steve"));
        has(Files.readString(data("history.yml").toPath()), "player: Steve", "reason: griefing");
        has(run("tempban ban Alex 60"), "[to CONSOLE] /tempban ban <player>");
    }

    @Test
    void unbanLiftsBanOrSaysNotBanned() {
        // The newline in the expected text means nothing may be printed between the unban reply
        // and the join.
        has(run("tempban ban Steve 60 x", "tempban unban Steve", "join Steve"), "Steve is unbanned.\n[join] Steve");
        has(run("tempban unban Steve"), "That player is not banned.");
    }

    @Test
    void banningListsTimeLeftOrNoOne() {
        has(run("tempban banning"), "No one is banned.");
        // 90 seconds reads as 00H 01M, and the seconds are left out because they may already have
        // dropped from 30 to 29.
        has(run("tempban ban Steve 90 x", "tempban banning"), "Banned players:", "Player: Steve Time left: 00H 01M ");
    }

    @Test
    void expiredBanIsLiftedByScheduledCheck() throws Exception {
        run("tempban ban Steve 1 x");
        Thread.sleep(1100);
        // Twenty ticks give the plug-in's timer a turn, as long as its next run is due within 20
        // ticks.
        for (int tick = 0; tick < 20; tick++) {
            server.tick();
        }
        has(run("join Steve"), "[join] Steve");
    }

    @Test
    void checkLiftsExpiryOfNowAndKeepsLaterOnes() {
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() == now) {
            Thread.onSpinWait(); // starts at a fresh millisecond, so that the check sees the same one
        }
        // Only Now must go, so the check has to count an expiry equal to the current millisecond
        // as past.
        Ban.getBanList().put("Later", System.currentTimeMillis() + 1000);
        Ban.getBanList().put("Now", System.currentTimeMillis());
        for (int tick = 0; tick < 20; tick++) {
            server.tick();
        }
        assertTrue(Ban.getBanList().keySet().equals(java.util.Set.of("Later")));
    }

    @Test
    void timedBansSurviveRestart() throws Exception {
        // stop disables the plug-in and start clears the static list, so Steve shows up again only
        // if the ban was saved.
        run("tempban ban Steve 60 x", "stop");
        start();
        has(run("tempban banning"), "Player: Steve");
    }

    @Test
    void historyOpensPagedScreenForPlayersOnly() {
        has(run("join Alex", "Alex: /tempban history"), "[to Alex] §cNo one is banned.");
        String screen = run("tempban ban Steve 60 x", "Alex: /tempban history");
        has(screen, "[inventory Alex] Ban History 1/1\n  0: PAPER", "§eID: Steve", "§eStatus: §cBanning");
        assertFalse(screen.contains("  1: "));
        has(run("tempban history"), "[to CONSOLE] Only players can use this command.");
    }

    @Test
    void historyClicksTurnPagesAndDelete() throws Exception {
        // 37 bans fill page 1 with 36 records in slots 0 to 35 and Next at 41, which leaves one
        // record for page 2, with Previous at 39.
        for (int i = 0; i < 37; i++) {
            run("tempban ban P" + i + " 60 x");
        }
        run("join Alex", "Alex: /tempban history");
        String page = run("click Alex 41 LEFT");
        has(page, "Ban History 2/2\n  0: PAPER", "  39: ARROW \"§aPrevious page\"");
        assertFalse(page.contains("  1: ") || page.contains("  41: "));
        page = run("click Alex 39 LEFT");
        has(page, "Ban History 1/2", "  35: PAPER", "  41: ARROW \"§aNext page\"");
        // The id is the first 36 characters of slot 0's name, after its green colour code.
        String id = page.split("  0: PAPER \"§a")[1].substring(0, 36);
        has(run("click Alex 0 SHIFT_LEFT"), "Record deleted: " + id + "\n[closed Alex]");
        assertFalse(Files.readString(data("history.yml").toPath()).contains(id));
    }

    @Test
    void serverBanAndPardonAreRefused() {
        String printed = run("join Alex", "Alex: /ban Steve", "Alex: /pardon Steve", "Alex: /tempban unban Steve", "Alex: /banlist");
        has(printed, "disabled. Use /tempban ban instead.", "disabled. Use /tempban unban instead.", "not banned.\n[to Alex] Unknown command");
        // A single Unknown command means /ban and /pardon were cancelled before dispatch, which
        // knows only plugin.yml commands, so the one left is /banlist.
        assertTrue(printed.indexOf("Unknown command") == printed.lastIndexOf("Unknown command"));
    }

    @Test
    void reloadReadsLanguageAndBroadcastSetting() throws Exception {
        // The ban reply must come from zh_TW and no broadcast may follow, which shows that reload
        // reads both settings.
        Files.writeString(data("config.yml").toPath(), "language: zh_TW\nBoardCast_Notify: false\n");
        String printed = run("tempban reload", "tempban ban Steve 60 x");
        has(printed, "設定已重新載入。", "已封禁該玩家");
        assertFalse(printed.contains("[broadcast]"));
    }

    @Test
    void tabCompletesSubCommandsAndBannedNames() {
        run("tempban ban Steve 60 x", "join Alex");
        // The trailing space makes the last argument empty, so every banned name matches.
        has(run("tab Alex tempban b", "tab Alex tempban unban "), "[tab Alex] ban, banning\n[tab Alex] Steve\n");
    }

    @Test
    void unknownLanguageFallsBackAtStartAndMissingKeysAreNamed() throws Exception {
        Files.writeString(data("config.yml").toPath(), "language: zz_ZZ\nBoardCast_Notify: true\n");
        run("stop");
        start();
        has(out.toString(UTF_8), "Language zz_ZZ.yml is not exists");
        has(run("tempban banning"), "No one is banned.");
        // A file holding only Reloaded makes every other key report itself as missing, and {p}
        // comes out unfilled.
        Files.writeString(data("lang/xx_XX.yml").toPath(), "Reloaded: \"{p} reloaded\"\n");
        Files.writeString(data("config.yml").toPath(), "language: xx_XX\n");
        has(run("tempban reload", "tempban banning"), "{p} reloaded\n[to CONSOLE] Language key is not definition: No_One_Banned");
    }

    @Test
    void removingUnknownRecordReturnsFalseAndWritesNothing() {
        // An unknown id returns false and does not create history.yml in the folder.
        assertFalse(new History(dir).removeHistory("missing"));
        assertFalse(new File(dir, "history.yml").exists());
    }
}
