package fr.vallano.gradle.plugin.language;

import fr.vallano.gradle.language.Language;

import org.gradle.api.Project;

/**
 * Base of the extension a language registers under its name.
 */
public class LanguageExtension {

    private final Language language;

    /**
     * Subclasses must keep this (Project, Language) constructor, as LanguagePlugin creates the
     * extension with those arguments.
     */
    public LanguageExtension(Project project, Language language) {
        this.language = language;
    }

    public Language getLanguage() {
        return language;
    }
}
