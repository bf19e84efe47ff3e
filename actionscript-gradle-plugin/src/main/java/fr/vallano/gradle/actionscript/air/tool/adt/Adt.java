/*
 * Runs the AIR Developer Tool jar of an SDK in a separate JVM through the project's exec. prepare
 * builds the arguments for an unsigned intermediate package and packageApp builds them for a
 * signed one. The caller's params, such as the "-C" folder and path triples of the archive task,
 * always come last.
 */
package fr.vallano.gradle.actionscript.air.tool.adt;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.gradle.api.Project;

/**
 * Runs the AIR Developer Tool of an SDK, its lib/adt.jar; a non-zero exit fails the build.
 */
public class Adt {

    private final Project project;
    private final File jar;

    public Adt(Project project, File jar) {
        this.project = project;
        this.jar = jar;
    }

    /**
     * Builds an unsigned intermediate package (AIRI).
     */
    public void prepare(File output, File descriptor, List<String> params) {
        List<String> args = new ArrayList<>(Arrays.asList("-prepare", output.getAbsolutePath(), descriptor.getAbsolutePath()));
        args.addAll(params);
        run(args);
    }

    /**
     * Builds a signed package for the target.
     */
    public void packageApp(File output, Target target, SigningOptions options, File descriptor, List<String> params) {
        // The store type's enum constant name is lowercased, so a constant named PKCS12 is passed
        // as pkcs12.
        List<String> args = new ArrayList<>(Arrays.asList("-package", "-storetype", options.storetype.name().toLowerCase(),
            "-keystore", options.keystore.getAbsolutePath()));
        // When no password is set, the "-storepass" pair is left out of the arguments.
        if (options.storepass != null)
            args.addAll(Arrays.asList("-storepass", options.storepass));
        args.addAll(Arrays.asList("-target", target.getValue(), output.getAbsolutePath(), descriptor.getAbsolutePath()));
        args.addAll(params);
        run(args);
    }

    private void run(List<String> args) {
        project.exec(spec -> {
            // The jar runs on the JVM found under the java.home system property, which is the one
            // running Gradle.
            spec.executable(new File(System.getProperty("java.home"), "bin/java"));
            spec.args("-jar", jar.getAbsolutePath());
            spec.args(args);
        });
    }
}
