/*
 * Describes one source language by its name, display name, source directory name, file extension
 * and owning plugin.
 */
package fr.vallano.gradle.language;

public interface Language {

    String getDisplayName();

    void setName(String name);

    String getName();

    String getSourceDir();

    void setSourceDir(String string);

    String getExtension();

    void setExtension(String fileExtension);

    LanguagePlugin getPlugin();
}
