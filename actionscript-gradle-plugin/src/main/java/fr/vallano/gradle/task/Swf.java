/*
 * Archive task that compiles ActionScript sources into a file with the swf extension, starting
 * from a main class whose source file is looked up in the source directories after the shared
 * configurator setup.
 */
package fr.vallano.gradle.task;

import java.io.File;
import java.util.Set;

import org.gradle.api.tasks.Input;

public class Swf extends AbstractActionScriptArchiveTask {

    public static final String DEFAULT_EXTENSION = "swf";

    @Input
    private String mainClass;

    public Swf() {
        getArchiveExtension().set(DEFAULT_EXTENSION);
    }

    public String getMainClass() {
        return this.mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    /** Method to initialize the basic data of the <code>Configurator</code> */
    @Override
    protected void configure() {
        // Checked before the shared setup, so a missing main class fails before any compiler work.
        if (mainClass == null)
            throw new RuntimeException("The main class is not defined");
        super.configure();
        getProject().getLogger().debug("Main class : {}", mainClass);
        Set<File> srcDirs = getSourceDirs().getSrcDirs();
        // For example, main class com.app.Main becomes com/app/Main.as; the first source
        // directory, in the set's iteration order, that holds this file is used.
        String mainFile = mainClass.replaceAll("[.]", "/") + ".as";
        String path = srcDirs.stream().map(f -> new File(f, mainFile)).filter(f -> f.exists()).map(File::getAbsolutePath)
                .findFirst().orElse(null);
        if (path == null)
            throw new RuntimeException("The main class not found");
        configurator.setConfiguration(new String[] { path }, "file-specs");
    }
}
