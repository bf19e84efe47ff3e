/*
 * Source set with resources that adds a compile classpath configuration, a runtime classpath and
 * lookup of a language's directory set.
 */
package fr.vallano.gradle.sourceset;

import fr.vallano.gradle.language.Language;

import org.gradle.api.artifacts.Configuration;
import org.gradle.api.file.FileCollection;
import org.gradle.api.file.SourceDirectorySet;

public interface LanguageSourceSet extends ResourcesSourceSet {

    Configuration getCompileClasspath();

    FileCollection getRuntimeClasspath();

    SourceDirectorySet getByLanguage(Language language);
}
