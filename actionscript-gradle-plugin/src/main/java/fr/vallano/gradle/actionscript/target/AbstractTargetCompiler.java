package fr.vallano.gradle.actionscript.target;

import fr.vallano.gradle.actionscript.CompileConfiguration;
import fr.vallano.gradle.plugin.ActionScriptExtension;
import fr.vallano.gradle.sourceset.LanguageSourceSet;

import java.util.HashMap;
import java.util.Map;

import org.gradle.api.Named;
import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.tasks.TaskProvider;
import org.gradle.api.tasks.bundling.AbstractArchiveTask;

/**
 * A compilation target, named by its {@link Target} annotation, whose settings add to those of
 * its parent configuration.
 */
public abstract class AbstractTargetCompiler extends CompileConfiguration implements Named {

    private static final long serialVersionUID = 1L;

    /**
     * Either the extension's configuration or the target this one extends.
     */
    private final CompileConfiguration parentConfiguration;

    private boolean isAbstract;

    public AbstractTargetCompiler(Project project, CompileConfiguration parentConfiguration) {
        super(project);
        this.parentConfiguration = parentConfiguration;
    }

    @Override
    public String getName() {
        // The class or an ancestor must carry @Target; since it is @Inherited, a subclass without
        // its own takes its parent's name.
        return getClass().getAnnotation(Target.class).value();
    }

    public CompileConfiguration getParentConfiguration() {
        return parentConfiguration;
    }

    public boolean getIsAbstract() {
        return isAbstract;
    }

    public void setIsAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }

    public boolean isLibrary() {
        // Read on each call, so a library flag set after the target was created still counts.
        return ((ActionScriptExtension) getProject().getExtensions().getByName("actionscript")).isLibrary();
    }

    /**
     * The defines of the parent configuration, overridden by the target's own.
     */
    @Override
    public Map<String, String> getDefines() {
        // A new map on each call: the parent's defines first, then this target's own replacing
        // equal keys; writing to it changes neither. Parent targets merge the same way up the
        // chain.
        Map<String, String> defines = new HashMap<>(parentConfiguration.getDefines());
        defines.putAll(super.getDefines());
        return defines;
    }

    /**
     * Creates the task building the archive of this target for a source set.
     */
    public abstract TaskProvider<? extends AbstractArchiveTask> createArchiveTask(LanguageSourceSet sourceSet,
        boolean debug, Configuration compileClasspath, Configuration runtimeClasspath, Configuration embedClasspath);
}
