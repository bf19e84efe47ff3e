/*
 * Runs the AIR example project and scratch builds, then checks descriptors, archives, printed SDK
 * descriptions and failure messages. Tests that run EXAMPLE write under its build folder, and the
 * archive checks read the zips from build/distributions. The failing scratch builds go in the
 * JUnit temporary folder. Archives made by adt are compared through their zip comment and sorted
 * entry names.
 */
package fr.vallano.gradle.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AirTest {

    /**
     * The path is relative to the working directory, so the tests expect to run from the runner
     * module.
     */
    static final File EXAMPLE = new File("../example/air");

    /**
     * This is shown when the no-SDK checks are skipped because AIR_HOME or FLEX_HOME is set.
     */
    static final String NO_SDK = "The build has no AIR SDK: AIR_HOME and FLEX_HOME are set";

    @TempDir
    Path dir;

    /** The zip comment the SDK stand-in writes (command and target), then the entries. */
    static String contents(String archive) throws IOException {
        try (ZipFile zip = new ZipFile(new File(EXAMPLE, "build/distributions/" + archive))) {
            // For a prepared archive this gives the comment, a space, then the sorted list, as in
            // "prepare [META-INF/AIR/application.xml, air-1.0.swf]".
            return zip.getComment() + " " + zip.stream().map(e -> e.getName()).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void airTargetWritesTheDescriptorBesideItsSwfAndZipsThem() throws IOException {
        // Both tasks run in one pass, so shared dependencies run once, and each task writes its
        // own descriptor and zip.
        ExampleRunner.run(EXAMPLE, "generateAirApplication", "generateDebugAirApplication");
        String descriptor = Files.readString(EXAMPLE.toPath().resolve("build/air/air/air-app-air.xml"));
        assertTrue(descriptor.contains("<content>air-1.0.swf</content>"), descriptor);
        assertTrue(descriptor.contains("<name>air</name>") && descriptor.contains("<versionNumber>1.0</versionNumber>"), descriptor);
        try (ZipFile zip = new ZipFile(new File(EXAMPLE, "build/distributions/air-1.0-air.zip"))) {
            assertEquals(Set.of("air-1.0.swf", "air-app-air.xml"), zip.stream().map(e -> e.getName()).collect(Collectors.toSet()));
        }
        try (ZipFile zip = new ZipFile(new File(EXAMPLE, "build/distributions/air-1.0-debugAir.zip"))) {
            assertEquals(Set.of("air-1.0-debug.swf", "air-app-debugAir.xml"), zip.stream().map(e -> e.getName()).collect(Collectors.toSet()));
        }
    }

    @Test
    void describeTasksPrintTheSdkFound() {
        String printed = Builds.printed(() -> ExampleRunner.run(EXAMPLE, "describeAirSdk", "describeSdk"));
        String sdk = "AIR SDK 33.1.1 (" + new File("../stubs").getAbsoluteFile().toPath().normalize() + ")";
        // Splitting on the quoted text with limit -1 keeps trailing empty parts, so the part count
        // minus one is how often the SDK line was printed: once for each of the two tasks.
        assertEquals(2, printed.split(java.util.regex.Pattern.quote(sdk), -1).length - 1, printed);
    }

    @Test
    void describeTasksFailWithoutSdk() {
        String foreign = "actionscript { sdkLocation = file('.') }\n"
            + "task describeAirSdk(type: fr.vallano.gradle.actionscript.air.task.DescribeAirSdkTask)\n";
        // This first check needs no environment, because the SDK location is set to the project
        // folder, which is not an SDK.
        assertTrue(Builds.failure(() -> Builds.runAir(dir, foreign, "describeAirSdk")).contains("is not an AIR SDK"));
        // The later checks rely on no SDK being found, so they are skipped, not failed, when
        // either variable is set.
        assumeTrue(System.getenv("AIR_HOME") == null && System.getenv("FLEX_HOME") == null, NO_SDK);
        String tasks = "task describeAirSdk(type: fr.vallano.gradle.actionscript.air.task.DescribeAirSdkTask)\n"
            + "task describeSdk(type: fr.vallano.gradle.actionscript.air.task.DescribeSdkTask)\n";
        assertTrue(Builds.failure(() -> Builds.runAir(dir, tasks, "describeAirSdk")).contains("A AIR SDK must be defined"));
        assertTrue(Builds.failure(() -> Builds.runAir(dir, tasks, "describeSdk")).contains("No SDK is defined"));
    }

    @Test
    void airiIsPreparedByAdt() throws IOException {
        ExampleRunner.run(EXAMPLE, "airi");
        assertEquals("prepare [META-INF/AIR/application.xml, air-1.0.swf]", contents("air-1.0.airi"));
    }

    @Test
    void apkIsPackagedByAdtForItsTarget() throws IOException {
        ExampleRunner.run(EXAMPLE, "apk");
        assertEquals("package apk-debug [META-INF/AIR/application.xml, air-1.0.swf]", contents("air-1.0.apk"));

        Builds.write(dir, "app.xml", "<application/>");
        String apk = "actionscript { sdkLocation = file('" + new File("../stubs").getAbsolutePath() + "') }\n"
            + "task apk(type: fr.vallano.gradle.actionscript.air.task.Apk) { descriptor 'app.xml'; from 'app.xml'; keystore 'missing.p12' }\n";
        // The keystore file does not exist, so adt exits non-zero and the task fails.
        assertTrue(Builds.failure(() -> Builds.runAir(dir, apk, "apk")).contains("non-zero exit value"));
        String unknown = "task apk(type: fr.vallano.gradle.actionscript.air.task.Apk) { target 'apk-unknown' }\n";
        // No task is named, so this failure comes from configuring the task while the script is
        // evaluated.
        assertTrue(Builds.failure(() -> Builds.runAir(dir, unknown)).contains("Unknown target apk-unknown"));
    }
}
