/*
 * Registers one Gradle plugin declaration for each entry of the project's "languages" property.
 * Each declaration uses the language plugin's name as both its name and id, with LanguagePlugin as
 * the implementation class. The task fails if the project group is null.
 */
package fr.vallano.gradle.task;

import fr.vallano.gradle.language.LanguageContainer;
import fr.vallano.gradle.plugin.language.LanguagePlugin;

import org.gradle.api.DefaultTask;
import org.gradle.api.Project;
import org.gradle.api.tasks.TaskAction;
import org.gradle.plugin.devel.GradlePluginDevelopmentExtension;

public class GenerateLanguagePluginTask extends DefaultTask {

    @TaskAction
    protected void generatePlugin() {
        Project project = getProject();
        if(project.getGroup() == null)
            throw new RuntimeException("The group can't be null");

        // Expects the "languages" project property to hold a LanguageContainer.
        LanguageContainer languages = (LanguageContainer) project.getProperties().get("languages");
        languages.forEach(language -> {
            GradlePluginDevelopmentExtension ext = (GradlePluginDevelopmentExtension) project.getExtensions()
                    .getByName("gradlePlugin");
            // Two languages with the same plugin name would make create fail.
            ext.getPlugins().create(language.getPlugin().getName(), declaration -> {
                declaration.setId(language.getPlugin().getName());
                declaration.setImplementationClass(LanguagePlugin.class.getName());
            });
        });
    }
}
