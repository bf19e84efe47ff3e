/*
 * Holds a language's name, source directory name and file extension as plain mutable properties.
 * It also holds one plugin definition, created with the language and changed in place by the
 * plugin block.
 */
package fr.vallano.gradle.language.internal;

import fr.vallano.gradle.language.Language;
import fr.vallano.gradle.language.LanguagePlugin;

import javax.inject.Inject;

import org.gradle.api.Action;

/**
 * A language as declared in the build script.
 */
public class DefaultLanguage implements Language {

    private String name;
    private String sourceDir;
    private String extension;
    /**
     * The plugin object is never replaced; the plugin block always configures this same instance.
     */
    private final LanguagePlugin plugin = new DefaultLanguagePlugin();

    @Inject
    public DefaultLanguage(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        // For a language named as3 this gives language 'as3'.
        return "language '" + name + "'";
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSourceDir() {
        return sourceDir;
    }

    @Override
    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public LanguagePlugin getPlugin() {
        return plugin;
    }

    public void plugin(Action<? super LanguagePlugin> action) {
        // The action runs at once on the current plugin definition, not later.
        action.execute(plugin);
    }
}
