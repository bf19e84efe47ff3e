package fr.vallano.gradle.plugin.language;

import fr.vallano.gradle.language.Language;

import org.gradle.api.Project;

/**
 * Base of the extension a language registers under its name.
 */
public class LanguageExtension {

    private final Project project;
    private final Language language;

    public LanguageExtension(Project project, Language language) {
        this.project = project;
        this.language = language;
    }

    public Project getProject() {
        return project;
    }

    public Language getLanguage() {
        return language;
    }
}
