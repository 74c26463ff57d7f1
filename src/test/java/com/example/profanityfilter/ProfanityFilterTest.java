/*
 * Drives the plugin end to end through console lines. Each test gets a new temporary folder, a new
 * StandInServer that loads the plugin from the test class path and enables it, and the path of the
 * config.yml the plugin keeps there. Every line goes through server.handle, which returns only
 * what that line printed, so says checks the exact printed lines in order. Tests that change the
 * filter read config.yml back to check what was saved, and some write the file themselves and
 * reload to set up a filter.
 */
package com.example.profanityfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.standin.StandInServer;

/** Loads the plugin through the stand-in server, as a server loads its jar, and types console lines. */
class ProfanityFilterTest {
    /**
     * The notice alice gets when her chat line is cancelled; the sender's name in brackets comes
     * from the server, which also strips colour codes.
     */
    private static final String BLOCKED = "[alice] Your message was blocked due to inappropriate language.";

    /**
     * JUnit gives each test a new empty folder, so every test starts from the packed config.yml
     * written on enable.
     */
    @TempDir
    Path folder;
    private StandInServer server;
    private Path config;

    @BeforeEach
    void enable() throws Exception {
        server = new StandInServer(folder.toFile());
        // The test class loader finds plugin.yml and the plugin's classes on the test class path;
        // the plugin is enabled before any test line runs.
        server.load(getClass().getClassLoader());
        config = folder.resolve("plugins/ProfanityFilter/config.yml");
    }

    private void says(String line, String... printed) {
        // Passing no expected lines asserts that the input printed nothing.
        assertEquals(List.of(printed), server.handle(line));
    }

    @Test
    void enableWritesTheDefaultConfigAndTheCommandAnswers() throws IOException {
        try (InputStream packed = getClass().getResourceAsStream("/config.yml")) {
            // The file on disk must equal the packed resource as text, decoded with the default
            // charset.
            assertEquals(new String(packed.readAllBytes()), Files.readString(config));
        }
        // A line with no player prefix runs as the console, which holds every permission; a
        // leading slash is dropped.
        says("/profanityfilter status", "[console] ProfanityFilter status: ENABLED");
    }

    @Test
    void blockedWordCancelsTheLineWithOneNotice() {
        // Matching ignores case and finds a word inside longer text: HECK matches heck, and
        // Darnation matches darn. Only the notice is printed, not the chat line.
        says("alice: what the darn HECK", BLOCKED);
        says("alice: Darnation", BLOCKED);
        says("alice: hello there", "<alice> hello there");
    }

    @Test
    void bypassNodeIsNeverBlocked() {
        // A perm line prints nothing; it only adds the node to alice's set.
        server.handle("perm alice profanityfilter.bypass");
        says("alice: darn", "<alice> darn");
    }

    @Test
    void disableAndEnableAreSaved() throws IOException {
        says("profanityfilter disable", "[console] ProfanityFilter has been disabled.");
        // The new state is written to config.yml at once.
        assertTrue(Files.readString(config).contains("enabled: false"));
        says("alice: darn", "<alice> darn");
        says("profanityfilter status", "[console] ProfanityFilter status: DISABLED");
        says("profanityfilter enable", "[console] ProfanityFilter has been enabled.");
        assertTrue(Files.readString(config).contains("enabled: true"));
        says("alice: darn", BLOCKED);
    }

    @Test
    void addSavesTheWordLowercasedAndBlocksIt() throws IOException {
        // The word is lowercased before it is saved and reported: GOSH becomes gosh.
        says("profanityfilter add GOSH", "[console] Word 'gosh' added to the filter.");
        // The save writes block-style YAML, so each list entry is its own "- word" line.
        assertTrue(Files.readString(config).contains("- gosh\n"));
        says("alice: oh gosh", BLOCKED);
    }

    @Test
    void removeDropsTheWord() throws IOException {
        says("profanityfilter remove Darn", "[console] Word 'darn' removed from the filter.");
        assertFalse(Files.readString(config).contains("darn"));
        says("alice: darn", "<alice> darn");
    }

    @Test
    void listShowsTheWords() {
        // A count line comes first, then the words in config order; the packed config holds three.
        says("profanityfilter list", "[console] Blocked words (3):", "[console] darn, heck, crap");
    }

    // "help" is no case of its own: it takes the path of every unknown subcommand.
    @Test
    void helpListsEverySubcommandAsABareCommandDoes() {
        // A header line, then the command lines; index 4 is the add line.
        List<String> help = server.handle("profanityfilter help");
        assertEquals(8, help.size());
        assertEquals("[console] /profanityfilter add <word> - Add word to filter", help.get(4));
        assertEquals(help, server.handle("profanityfilter"));
    }

    @Test
    void reloadReadsTheFileOnDisk() throws IOException {
        // The file holds only blocked-words, so enabled falls back to its default, and the blocked
        // notice below shows the filter stays on.
        Files.writeString(config, "blocked-words: [Gosh]\n");
        says("profanityfilter reload", "[console] ProfanityFilter configuration reloaded.");
        says("alice: gosh", BLOCKED);
        // Reload replaces the word list, so darn from the packed config is no longer blocked.
        says("alice: darn", "<alice> darn");
        // remove finds the entry written as Gosh, so the file's letter case does not matter.
        says("profanityfilter remove gosh", "[console] Word 'gosh' removed from the filter.");
    }

    @Test
    void senderWithoutAdminIsRefusedAndNothingChanges() throws IOException {
        String before = Files.readString(config);
        // A slash after the player prefix makes the line a command from alice, who holds no
        // permissions.
        for (String sub : List.of("reload", "enable", "disable", "add gosh", "remove darn", "list", "status")) {
            says("alice: /profanityfilter " + sub, "[alice] You don't have permission to use this command.");
        }
        assertEquals(before, Files.readString(config));
        says("alice: darn", BLOCKED);
        // Help needs no permission, but alice gets only its header line, while the console gets
        // the full list.
        says("alice: /profanityfilter help", "[alice] === ProfanityFilter Commands ===");
    }

    @Test
    void addAndRemoveAnswerWhenThereIsNothingToDo() {
        says("profanityfilter add darn", "[console] Word 'darn' is already in the filter.");
        says("profanityfilter remove gosh", "[console] Word 'gosh' was not found in the filter.");
        // A missing word argument prints the usage line instead.
        says("profanityfilter add", "[console] Usage: /profanityfilter add <word>");
        says("profanityfilter remove", "[console] Usage: /profanityfilter remove <word>");
    }

    @Test
    void listOfAnEmptyFilterSaysSo() throws IOException {
        // A file with no blocked-words key reloads as an empty list.
        Files.writeString(config, "enabled: true\n");
        server.handle("profanityfilter reload");
        says("profanityfilter list", "[console] No words are currently blocked.");
    }
}
