/*
 * Test helpers that put a build.gradle in a folder and run it through ExampleRunner.run. Two
 * wrappers capture what a run prints or the messages of the exception it throws. Every script
 * starts with LANGUAGE, which declares the actionscript language and its plugin. String.format
 * fills the configuration class slot with either the plain extension class or the AIR extension
 * class.
 */
package fr.vallano.gradle.runner;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.gradle.api.Project;

/**
 * Writes a build.gradle that declares the ActionScript language, and runs it through the runner.
 */
final class Builds {

    static final String LANGUAGE = "apply plugin: 'fr.vallano.language'\n"
        + "languages { actionscript { sourceDir 'actionscript'; extension 'as'; plugin {\n"
        + "  name 'fr.vallano.actionscript'\n"
        + "  conventionClass 'fr.vallano.gradle.plugin.ActionScriptPluginConvention'\n"
        + "  configurationClass '%s'\n"
        + "  compileClass 'fr.vallano.gradle.task.ActionScriptCompile' } } }\n";

    static final String EXTENSION = "fr.vallano.gradle.plugin.ActionScriptExtension";

    static final String AIR_EXTENSION = "fr.vallano.gradle.actionscript.air.plugin.ActionScriptAirExtension";

    private Builds() {
    }

    static Project run(Path dir, String script, String... tasks) {
        // write returns the build file's path, so its parent is the project folder handed to the
        // runner.
        return ExampleRunner.run(write(dir, "build.gradle", String.format(LANGUAGE, EXTENSION) + script).getParent().toFile(), tasks);
    }

    /** The same, with the AIR extension. */
    static Project runAir(Path dir, String script, String... tasks) {
        return ExampleRunner.run(write(dir, "build.gradle", String.format(LANGUAGE, AIR_EXTENSION) + script).getParent().toFile(), tasks);
    }

    static Path write(Path dir, String file, String text) {
        try {
            Path path = dir.resolve(file);
            // Parent folders are made first so that nested paths such as
            // src/main/actionscript/Main.as can be written.
            Files.createDirectories(path.getParent());
            return Files.writeString(path, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * What was printed while it ran.
     */
    static String printed(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends lines to the buffer as they are printed, and the finally block puts
        // System.out back even when the run throws.
        System.setOut(new PrintStream(printed, true));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * The messages of the failure, causes included.
     */
    static String failure(Runnable run) {
        StringBuilder messages = new StringBuilder();
        // assertThrows fails the test if nothing is thrown. Each message in the cause chain goes
        // on its own line, and a null message appears as "null".
        for (Throwable e = assertThrows(Exception.class, run::run); e != null; e = e.getCause())
            messages.append(e.getMessage()).append('\n');
        return messages.toString();
    }
}
