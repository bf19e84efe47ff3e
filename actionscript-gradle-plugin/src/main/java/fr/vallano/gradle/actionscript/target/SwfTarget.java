/*
 * Creates, for a source set, a Swf task named from the source set and the target name. The task is
 * wired with the source directories of the extension's language, the compile and runtime
 * classpaths, and a lazily read view of the merged defines. The archive-task entry point first
 * runs this creation, then fetches the same task by name to set its debug flag and to extend its
 * runtime classpath with the embed classpath.
 */
package fr.vallano.gradle.actionscript.target;

import fr.vallano.gradle.actionscript.CompileConfiguration;
import fr.vallano.gradle.plugin.ActionScriptExtension;
import fr.vallano.gradle.sourceset.LanguageSourceSet;
import fr.vallano.gradle.task.Swf;

import javax.inject.Inject;

import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.tasks.TaskProvider;
import org.gradle.api.tasks.bundling.AbstractArchiveTask;
import org.gradle.util.GUtil;

/**
 * The target compiling a source set into a SWF file.
 */
@Target("swf")
public class SwfTarget extends AbstractTargetCompiler {

    private static final long serialVersionUID = 1L;

    @Inject
    public SwfTarget(Project project, CompileConfiguration parentConfiguration) {
        super(project, parentConfiguration);
    }

    @Override
    public TaskProvider<? extends AbstractArchiveTask> createArchiveTask(LanguageSourceSet sourceSet, boolean debug,
        Configuration compileClasspath, Configuration runtimeClasspath, Configuration embedClasspath) {
        // Only the name of the created task is kept; the method returns a named provider for it
        // instead of the task itself.
        String archiveTask = createArchiveTask(sourceSet, compileClasspath, runtimeClasspath).getName();
        Swf swf = (Swf) getProject().getTasks().getByName(getSwfTaskName(sourceSet));
        swf.setDebug(debug);
        // This replaces the runtime classpath set during creation with that classpath joined with
        // the embed classpath.
        swf.setRuntimeClasspath(runtimeClasspath.plus(embedClasspath));
        return getProject().getTasks().named(archiveTask, AbstractArchiveTask.class);
    }

    /**
     * Creates the SWF task of the source set: its sources, classpaths and defines.
     */
    public AbstractArchiveTask createArchiveTask(LanguageSourceSet sourceSet, Configuration compileClasspath, Configuration runtimeClasspath) {
        ActionScriptExtension extension = (ActionScriptExtension) getProject().getExtensions().getByName("actionscript");
        Swf swf = getProject().getTasks().create(getSwfTaskName(sourceSet), Swf.class);
        swf.setGroup("build");
        swf.setDescription("Compiles the " + sourceSet.getName() + " SWF file for target " + getName() + ".");
        // The main source set gets an empty classifier; any other source set's name becomes the
        // classifier.
        swf.getArchiveClassifier().set("main".equals(sourceSet.getName()) ? "" : sourceSet.getName());
        swf.setSourceDirs(sourceSet.getByLanguage(extension.getLanguage()));
        swf.setCompileClasspath(compileClasspath);
        swf.setRuntimeClasspath(runtimeClasspath);
        // The provider calls getDefines when it is read, so defines set after this task is created
        // are still picked up.
        swf.setDefines(getProject().provider(this::getDefines));
        return swf;
    }

    private String getSwfTaskName(LanguageSourceSet sourceSet) {
        String depName = "main".equals(sourceSet.getName()) ? "" : sourceSet.getName();
        // The main source set gives "swf" and a source set named test gives "testSwf".
        return GUtil.toLowerCamelCase(depName + " " + getName());
    }
}
