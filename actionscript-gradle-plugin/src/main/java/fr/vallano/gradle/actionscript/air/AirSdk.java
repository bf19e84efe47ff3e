/*
 * Holds the folder and version of an AIR SDK, always registered under the name "air", and gives
 * out an Adt runner for the SDK's lib/adt.jar. The project is passed on so that the runner can
 * launch processes.
 */
package fr.vallano.gradle.actionscript.air;

import fr.vallano.gradle.actionscript.air.tool.adt.Adt;
import fr.vallano.gradle.actionscript.sdk.Sdk;

import java.io.File;

import org.gradle.api.Project;

/**
 * An AIR SDK folder and the tools it holds.
 */
public class AirSdk implements Sdk {

    private final Project project;
    private final File location;
    private final String version;

    public AirSdk(Project project, File location, String version) {
        this.project = project;
        this.location = location;
        this.version = version;
    }

    @Override
    public String getName() {
        return "air";
    }

    /**
     * The packager of the SDK, its lib/adt.jar.
     */
    public Adt getAdt() {
        // A new Adt is built on each call and nothing is cached; this method does not check that
        // the jar exists.
        return new Adt(project, new File(location, "lib/adt.jar"));
    }

    @Override
    public String toString() {
        return "AIR SDK " + version + " (" + location.getAbsolutePath() + ")";
    }
}
