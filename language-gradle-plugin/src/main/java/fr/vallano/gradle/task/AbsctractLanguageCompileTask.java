/*
 * Base compile task for one language in one source set. init picks the directory set named by the
 * language's source dir, uses it as the task source, and uses its output dir as the destination.
 * Subclasses implement the no-argument compile, which the task action calls.
 */
package fr.vallano.gradle.task;

import fr.vallano.gradle.language.Language;
import fr.vallano.gradle.sourceset.LanguageSourceSet;

import java.io.File;

import org.gradle.api.file.FileCollection;
import org.gradle.api.file.SourceDirectorySet;
import org.gradle.api.provider.Property;
import org.gradle.api.provider.Provider;
import org.gradle.api.tasks.Internal;
import org.gradle.api.tasks.OutputDirectory;
import org.gradle.api.tasks.SourceTask;
import org.gradle.api.tasks.TaskAction;
import org.gradle.api.tasks.incremental.IncrementalTaskInputs;

public abstract class AbsctractLanguageCompileTask extends SourceTask {
   
    private final Property<File> destinationDir = getProject().getObjects().property(File.class);

    private FileCollection classpath;
    private LanguageSourceSet sourceSet;
    @Internal
    private Language language;

    /**
     * Must run before execution, because until then the task has no sources and its destination is
     * null. getByName throws if the set has no entry with that name.
     */
    public final void init(LanguageSourceSet sourceSet, Language language) {
        SourceDirectorySet sds = sourceSet.getByName(language.getSourceDir());
        
        this.sourceSet = sourceSet;
        this.language = language;
        
        setSource(sds);
        setDestinationDir(sds.getOutputDir());
    }

    @Internal
    public LanguageSourceSet getLanguageSourceSet() {
        return sourceSet;
    }

    public Language getLanguage() {
        return language;
    }

    @TaskAction
    protected void compile(IncrementalTaskInputs inputs) {
        compile();
    }

    protected abstract void compile();

    @OutputDirectory
    public File getDestinationDir() {
        // Returns null when neither a setter nor init has set a value.
        return destinationDir.getOrNull();
    }

    public void setDestinationDir(File destinationDir) {
        this.destinationDir.set(destinationDir);
    }

    public void setDestinationDir(Provider<File> destinationDir) {
        this.destinationDir.set(destinationDir);
    }
}
