/*
 * Compiles the swf example and scratch builds to SWF files, reads them back with SWFReader, and
 * checks the header and the ActionScript byte code. Scratch builds use BUILD, which adds the
 * library named by the playerglobal system property as compileOnly. BUILD also applies the text
 * put in its %s slot to each Swf task.
 */
package fr.vallano.gradle.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.apache.royale.swf.ISWF;
import org.apache.royale.swf.io.SWFReader;
import org.apache.royale.swf.tags.DoABCTag;
import org.apache.royale.swf.tags.ITag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SwfTest {

    static final File EXAMPLE = new File("../example/swf");

    static final String BUILD = "dependencies { compileOnly files('" + System.getProperty("playerglobal") + "') }\n"
        + "tasks.withType(fr.vallano.gradle.task.Swf) { %s }\n";

    @TempDir
    Path dir;

    /** The SWF as read back, and the text of its ActionScript byte code. */
    static String read(File file, ISWF[] swf) throws IOException {
        StringBuilder abc = new StringBuilder();
        try (SWFReader reader = new SWFReader(); FileInputStream in = new FileInputStream(file)) {
            // The parsed SWF goes back through swf[0], since the return value is the byte code
            // text.
            swf[0] = reader.readFrom(in, file.getPath());
            for (ITag tag : reader)
                if (tag instanceof DoABCTag)
                    abc.append(new String(((DoABCTag) tag).getABCData(), StandardCharsets.ISO_8859_1));
        }
        return abc.toString();
    }

    @Test
    void mainSwfHoldsTheCompiledClasses() throws IOException {
        ExampleRunner.run(EXAMPLE, "compileActionscript");
        ISWF[] swf = new ISWF[1];
        String abc = read(new File(EXAMPLE, "build/distributions/swf-1.0.swf"), swf);
        assertEquals("Main", swf[0].getTopLevelClass());
        assertTrue(abc.contains("Greeter") && abc.contains("Hello"), abc);
        // The main build leaves out the debug block and has no debugger tag.
        assertFalse(abc.contains("debug build"));
        assertNull(swf[0].getEnableDebugger2());
    }

    @Test
    void debugSwfCompilesTheDebugBlock() throws IOException {
        ExampleRunner.run(EXAMPLE, "debugSwf");
        ISWF[] swf = new ISWF[1];
        String abc = read(new File(EXAMPLE, "build/distributions/swf-1.0-debug.swf"), swf);
        assertTrue(abc.contains("Greeter") && abc.contains("debug build"), abc);
        // The debug build keeps the block and carries the debugger tag.
        assertNotNull(swf[0].getEnableDebugger2());
    }

    static int swfVersion(Path dir, String taskConfig) throws IOException {
        // Each call rewrites the same Main.as and build file in dir and rebuilds, so calls can
        // follow one another within one test.
        Builds.write(dir, "src/main/actionscript/Main.as", "package { public class Main { } }");
        Builds.run(dir, String.format(BUILD, "mainClass = 'Main'; " + taskConfig), "swf");
        ISWF[] swf = new ISWF[1];
        // The output is named after the temporary folder, because the project takes that folder's
        // name.
        read(dir.resolve("build/distributions/" + dir.getFileName() + ".swf").toFile(), swf);
        return swf[0].getVersion();
    }

    @Test
    void targetPlayerAndSwfVersionReachTheHeader() throws IOException {
        // Flash Player 11.7 reads SWF version 20.
        assertEquals(20, swfVersion(dir, "targetPlayer = '11.7'"));
        // An explicit swfVersion overrides the version that targetPlayer would give.
        assertEquals(25, swfVersion(dir, "targetPlayer = '11.7'; swfVersion = 25"));
        // Defines from a lazy map property, whose map can't be written to.
        Builds.run(dir, String.format(BUILD, "mainClass = 'Main'") + "afterEvaluate { swf.defines = objects.mapProperty(String, String).value(['CONFIG::greeting': '1']) }\n", "swf");
    }

    static String failure(Path dir, String taskConfig) {
        return Builds.failure(() -> Builds.run(dir, String.format(BUILD, taskConfig), "swf"));
    }

    @Test
    void errorPathsFailTheTask() {
        // Main calls an undefined function, so the last case, which has a valid main class, fails
        // in the compiler.
        Builds.write(dir, "src/main/actionscript/Main.as", "package { public class Main { public function Main() { undefinedCall(); } } }");
        // The first three cases fail on the task settings: no main class, a main class not in the
        // sources, and a malformed target player version.
        assertTrue(failure(dir, "").contains("The main class is not defined"));
        assertTrue(failure(dir, "mainClass = 'app.Missing'").contains("The main class not found"));
        assertTrue(failure(dir, "mainClass = 'Main'; targetPlayer = '11.x'").contains("The target player version"));
        assertTrue(failure(dir, "mainClass = 'Main'").contains("Fatal build problems"));
    }
}
