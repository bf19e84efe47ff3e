/*
 * Applies the base plugin and installs the "language" convention and a generateLanguagePlugin
 * task. It then reacts to each language declared in the convention, including languages declared
 * later. For each language it creates an extension of the named extension class under the
 * language's name and an ad hoc software component of the same name. It also adds a source
 * directory set and a compile task to every language source set, and finally instantiates and
 * configures the convention class. The class names come from the language's plugin definition and
 * are loaded with Class.forName.
 */
package fr.vallano.gradle.plugin.language;

import fr.vallano.gradle.language.Language;
import fr.vallano.gradle.sourceset.LanguageSourceSet;
import fr.vallano.gradle.task.AbsctractLanguageCompileTask;
import fr.vallano.gradle.task.GenerateLanguagePluginTask;

import java.io.File;

import javax.inject.Inject;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.component.SoftwareComponentFactory;
import org.gradle.api.file.SourceDirectorySet;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.plugins.BasePlugin;
import org.gradle.util.GUtil;

/**
 * The language framework plugin: each language declared in "languages" gets its extension, its
 * component, its source directories and compile task in every source set, and its convention.
 */
public class LanguagePlugin implements Plugin<Project> {

    private final SoftwareComponentFactory componentFactory;

    @Inject
    public LanguagePlugin(SoftwareComponentFactory componentFactory) {
        this.componentFactory = componentFactory;
    }

    @Override
    public void apply(Project project) {
        project.getPluginManager().apply(BasePlugin.class);
        LanguagePluginConvention convention = new LanguagePluginConvention((ProjectInternal) project);
        project.getConvention().getPlugins().put("language", convention);
        project.getTasks().create("generateLanguagePlugin", GenerateLanguagePluginTask.class);
        // The action runs for languages already present and for each one added later. The
        // container adds a language only after its block has run, so its classes and directories
        // are already set here.
        convention.getLanguages().all(language -> {
            fr.vallano.gradle.language.LanguagePlugin plugin = language.getPlugin();
            LanguageExtension extension = project.getExtensions().create(language.getName(),
                load(plugin.getExtensionClass(), LanguageExtension.class), project, language);
            project.getComponents().add(componentFactory.adhoc(language.getName()));
            // Because this is a nested all, a source set added later also gets this language, and
            // every source set gets each language.
            convention.getSourceSets().all(sourceSet -> addLanguage(project, sourceSet, language));
            // The convention runs last, after the extension and the per-source-set tasks exist.
            project.getObjects().newInstance(load(plugin.getConventionClass(), LanguageConvention.class), project,
                language, extension).configure();
        });
    }

    private void addLanguage(Project project, LanguageSourceSet sourceSet, Language language) {
        String name = sourceSet.getName();
        SourceDirectorySet sources = sourceSet.maybeCreate(language.getSourceDir());
        // For the main source set and a source directory named as, this gives the relative path
        // src/main/as.
        sources.srcDir(new File("src/" + name + "/" + language.getSourceDir()));
        sources.include("**/*." + language.getExtension());
        sources.setOutputDir(new File(project.getBuildDir(), language.getSourceDir() + "/" + name));
        // For a language named as, the main source set gives compileAs and the test source set
        // gives compileTestAs.
        String taskName = GUtil.toLowerCamelCase("compile " + ("main".equals(name) ? "" : name) + " " + language.getName());
        project.getTasks().create(taskName, load(language.getPlugin().getCompileClass(), AbsctractLanguageCompileTask.class))
            .init(sourceSet, language);
    }

    private static <T> Class<? extends T> load(String className, Class<T> type) {
        try {
            // A class that does not extend the expected type makes asSubclass throw a
            // ClassCastException; only a missing class becomes an IllegalArgumentException.
            return Class.forName(className).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("The class " + className + " is not found", e);
        }
    }
}
