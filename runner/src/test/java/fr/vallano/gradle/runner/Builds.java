package fr.vallano.gradle.runner;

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

    private Builds() {
    }

    static Project run(Path dir, String script, String... tasks) {
        return ExampleRunner.run(write(dir, "build.gradle", String.format(LANGUAGE, EXTENSION) + script).getParent().toFile(), tasks);
    }

    static Path write(Path dir, String file, String text) {
        try {
            Path path = dir.resolve(file);
            Files.createDirectories(path.getParent());
            return Files.writeString(path, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * What the runner printed while running the tasks.
     */
    static String printed(Path dir, String script, String... tasks) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            run(dir, script, tasks);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }
}
