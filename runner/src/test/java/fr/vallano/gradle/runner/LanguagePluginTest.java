/*
 * Checks, on scratch builds in a temporary folder, what declaring the actionscript language sets
 * up. That covers the extension, the main, test and debug source sets with their compile tasks,
 * and the default swf target with its configurations, attributes, component and archive. It also
 * covers the air target, the targets report and the generated plugin declarations. Each test
 * builds a fresh project through Builds.run and mostly inspects the returned Project instead of
 * running tasks.
 */
package fr.vallano.gradle.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.vallano.gradle.actionscript.target.AbstractTargetCompiler;
import fr.vallano.gradle.actionscript.target.Target;
import fr.vallano.gradle.plugin.ActionScriptExtension;
import fr.vallano.gradle.plugin.ActionScriptPluginConvention;
import fr.vallano.gradle.plugin.language.LanguageConvention;
import fr.vallano.gradle.plugin.language.LanguagePluginConvention;
import fr.vallano.gradle.sourceset.LanguageSourceSet;
import fr.vallano.gradle.task.AbsctractLanguageCompileTask;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.internal.component.SoftwareComponentInternal;
import org.gradle.plugin.devel.GradlePluginDevelopmentExtension;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanguagePluginTest {

    @TempDir
    Path dir;

    @Test
    void declaringALanguageAddsItsExtensionSourcesAndCompileTasks() {
        Project project = Builds.run(dir, "");
        assertTrue(project.getExtensions().getByName("actionscript") instanceof ActionScriptExtension);
        LanguagePluginConvention convention = (LanguagePluginConvention) project.getConvention().getPlugins().get("language");
        // Each of the three sets gets the source folder src/NAME/actionscript under the project
        // folder.
        for (String name : List.of("main", "test", "debug")) {
            LanguageSourceSet set = convention.getSourceSets().getByName(name);
            assertTrue(set.getByName("actionscript").getSrcDirs().contains(dir.resolve("src/" + name + "/actionscript").toFile()));
            // Task names follow the configuration naming: main gives compileActionscript, and
            // debug gives compileDebugActionscript.
            String taskName = "main".equals(name) ? "compileActionscript" : "compile" + name.substring(0, 1).toUpperCase() + name.substring(1) + "Actionscript";
            AbsctractLanguageCompileTask task = (AbsctractLanguageCompileTask) project.getTasks().getByName(taskName);
            assertSame(set, task.getLanguageSourceSet());
            assertEquals("actionscript", task.getLanguage().getName());
        }
    }

    @Test
    void conventionSetsUpTheDefaultSwfTargetItsConfigurationsAndArchives() {
        Project project = Builds.run(dir, "");
        ActionScriptExtension extension = (ActionScriptExtension) project.getExtensions().getByName("actionscript");
        // Only swf exists when the script declares no targets.
        assertEquals(Set.of("swf"), extension.getTargets().getNames());
        Configuration debugSwf = project.getConfigurations().getByName("debugSwf");
        // debugSwf and swf carry the same target attribute and differ in the debug attribute,
        // which is true here.
        assertEquals("swf", debugSwf.getAttributes().getAttribute(Target.TARGET_ATTRIBUTE));
        assertTrue(debugSwf.getAttributes().getAttribute(ActionScriptPluginConvention.DEBUG_ATTRIBUTE));
        assertFalse(project.getConfigurations().getByName("swf").getAttributes().getAttribute(ActionScriptPluginConvention.DEBUG_ATTRIBUTE));
        // The debug swf embed bucket inherits from both the debug embed bucket and the swf embed
        // bucket, and debugEmbed inherits in turn from embed.
        assertTrue(project.getConfigurations().getByName("debugSwfEmbed").getExtendsFrom().containsAll(List.of(
            project.getConfigurations().getByName("debugEmbed"), project.getConfigurations().getByName("swfEmbed"))));
        assertTrue(project.getConfigurations().getByName("debugEmbed").getExtendsFrom().contains(project.getConfigurations().getByName("embed")));
        SoftwareComponentInternal component = (SoftwareComponentInternal) project.getComponents().getByName("actionscript");
        assertEquals(Set.of("swf", "debugSwf"), component.getUsages().stream().map(u -> u.getName()).collect(Collectors.toSet()));
        // Compiling the debug source set depends on the debugSwf task.
        assertTrue(project.getTasks().getByName("compileDebugActionscript").getTaskDependencies().getDependencies(null)
            .contains(project.getTasks().getByName("debugSwf")));
        // The swf configuration publishes build/distributions/FOLDER.swf, where FOLDER is the
        // temporary folder's name, since the runner names the project after its folder.
        assertTrue(project.getConfigurations().getByName("swf").getArtifacts().getFiles().getFiles()
            .contains(dir.resolve("build/distributions/" + dir.getFileName() + ".swf").toFile()));
        // The test set gets no swf task.
        assertTrue(project.getTasks().findByName("testSwf") == null);
    }

    @Test
    void airTargetIsAbstractAndExtendsSwf() {
        Project project = Builds.run(dir, "actionscript { targets { air { } } }\n");
        ActionScriptExtension extension = (ActionScriptExtension) project.getExtensions().getByName("actionscript");
        AbstractTargetCompiler air = extension.getTargets().getByName("air");
        // air is abstract with swf as its parent, so its implementation bucket extends
        // swfImplementation and it gets no task, while swf keeps its task.
        assertTrue(air.getIsAbstract());
        assertSame(extension.getTargets().getByName("swf"), air.getParentConfiguration());
        assertTrue(project.getConfigurations().getByName("airImplementation").getExtendsFrom()
            .contains(project.getConfigurations().getByName("swfImplementation")));
        assertTrue(project.getTasks().findByName("air") == null);
        assertTrue(project.getTasks().findByName("swf") != null);
        // A target name the plugin does not know fails the build.
        assertTrue(Builds.failure(() -> Builds.run(dir, "actionscript { targets { ios { } } }\n")).contains("No ActionScript target named ios"));
    }

    @Test
    void targetsReportPrintsEachTarget() {
        String printed = Builds.printed(() -> Builds.run(dir, "actionscript { targets { air { } } }\n", "actionScriptTargets"));
        // The report lists air and then swf, one per line.
        assertTrue(printed.contains("air\nswf\n"), printed);
    }

    /** A language with nothing to configure. */
    public static class NoConvention extends LanguageConvention {
        /**
         * Gradle injects the project, the language and its extension, which pass straight to
         * LanguageConvention.
         */
        @javax.inject.Inject
        public NoConvention(Project project, fr.vallano.gradle.language.Language language,
            fr.vallano.gradle.plugin.language.LanguageExtension extension) {
            super(project, language, extension);
        }

        /**
         * This is empty, so declaring a language with this convention adds no setup of its own.
         */
        @Override
        public void configure() {
        }
    }

    /**
     * This applies the plugin development plugin, whose plugin declarations generateLanguagePlugin
     * fills.
     */
    private static final String PLUGIN_DEVELOPMENT = "apply plugin: 'java-gradle-plugin'\n"
        // ProjectBuilder has no Gradle distribution to resolve gradleApi() from.
        + "configurations.api.dependencies.clear()\n";

    @Test
    void generateLanguagePluginDeclaresOnePluginPerLanguage() {
        // The language's plugin name becomes both the declaration name and the plugin id, and
        // LanguagePlugin is the implementation class.
        Project project = Builds.run(dir, PLUGIN_DEVELOPMENT, "generateLanguagePlugin");
        var plugins = project.getExtensions().getByType(GradlePluginDevelopmentExtension.class).getPlugins();
        assertEquals("fr.vallano.actionscript", plugins.getByName("fr.vallano.actionscript").getId());
        assertEquals("fr.vallano.gradle.plugin.language.LanguagePlugin", plugins.getByName("fr.vallano.actionscript").getImplementationClass());

        // This second language uses the same plugin name as actionscript, so both would need a
        // declaration under one name.
        String twice = PLUGIN_DEVELOPMENT + "languages { other { sourceDir 'other'; extension 'o'; plugin {\n"
            + "  name 'fr.vallano.actionscript'; conventionClass '" + NoConvention.class.getName() + "'\n"
            + "  configurationClass 'fr.vallano.gradle.plugin.language.LanguageExtension'\n"
            + "  compileClass 'fr.vallano.gradle.task.ActionScriptCompile' } } }\n";
        // Generating the declarations fails because one of that name already exists.
        assertTrue(Builds.failure(() -> Builds.run(dir, twice, "generateLanguagePlugin")).contains("already exists"));
    }
}
