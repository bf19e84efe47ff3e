package fr.vallano.gradle.plugin.language;

import fr.vallano.gradle.language.Language;

import org.gradle.api.Project;

/**
 * Base of the convention of a language, configured once the language is declared.
 */
public abstract class LanguageConvention {

    private final Project project;
    private final LanguageExtension extension;

    /**
     * Subclasses must keep this (Project, Language, LanguageExtension) constructor, as
     * LanguagePlugin instantiates them with those arguments.
     */
    public LanguageConvention(Project project, Language language, LanguageExtension extension) {
        this.project = project;
        this.extension = extension;
    }

    public Project getProject() {
        return project;
    }

    public LanguageExtension getExtension() {
        return extension;
    }

    /**
     * Called once, right after instantiation.
     */
    public abstract void configure();
}
