/*
 * Extends the resources source set with dependency configurations named after the set: three
 * declaration buckets that can be neither resolved nor consumed, and two classpaths built from
 * them. The constructor makes the buckets first because each classpath extends from them.
 * compileClasspath takes implementation and compileOnly, and runtimeClasspath takes implementation
 * and runtimeOnly. Every name passes through getConfigName, so the main set owns the plain names
 * and other sets get prefixed ones.
 */
package fr.vallano.gradle.sourceset.internal;

import fr.vallano.gradle.language.Language;
import fr.vallano.gradle.sourceset.LanguageSourceSet;

import javax.inject.Inject;

import org.gradle.api.artifacts.Configuration;
import org.gradle.api.file.FileCollection;
import org.gradle.api.file.SourceDirectorySet;
import org.gradle.api.internal.CollectionCallbackActionDecorator;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.internal.reflect.Instantiator;
import org.gradle.util.GUtil;

/**
 * A source set with one directory set per language and its own dependency configurations.
 */
public class DefaultLanguageSourceSet extends DefaultResourcesSourceSet implements LanguageSourceSet {

    private final Configuration compileClasspath;
    private final Configuration runtimeClasspath;

    @Inject
    public DefaultLanguageSourceSet(String name, ProjectInternal project, Instantiator instantiator,
        CollectionCallbackActionDecorator collectionCallbackActionDecorator) {
        super(name, project, instantiator, collectionCallbackActionDecorator);
        Configuration implementation = bucket("implementation");
        Configuration compileOnly = bucket("compileOnly");
        Configuration runtimeOnly = bucket("runtimeOnly");
        compileClasspath = classpath("compileClasspath", implementation, compileOnly);
        runtimeClasspath = classpath("runtimeClasspath", implementation, runtimeOnly);
    }

    private Configuration bucket(String name) {
        // maybeCreate returns the existing configuration of that name when there is one, so two
        // sets that map to the same name share it instead of failing.
        Configuration config = project.getConfigurations().maybeCreate(getConfigName(name));
        config.setVisible(false);
        config.setCanBeConsumed(false);
        config.setCanBeResolved(false);
        return config;
    }

    private Configuration classpath(String name, Configuration... parents) {
        Configuration config = project.getConfigurations().maybeCreate(getConfigName(name));
        config.setVisible(false);
        // Unlike the buckets, resolution is not switched off here, since a classpath is what turns
        // into files.
        config.setCanBeConsumed(false);
        config.extendsFrom(parents);
        return config;
    }

    /**
     * The name of the configuration of this set: main keeps the name, another set prefixes it,
     * and "default" is the set's own name.
     */
    public String getConfigName(String name) {
        // The main check comes first, so for main even "default" stays "default".
        if ("main".equals(getName()))
            return GUtil.toLowerCamelCase(name);
        if ("default".equals(name))
            return getName();
        // For a set named test and the name compileOnly this gives testCompileOnly, while main
        // gives plain compileOnly.
        return GUtil.toLowerCamelCase(getName() + " " + name);
    }

    @Override
    public SourceDirectorySet getByLanguage(Language language) {
        // The directory set is looked up by the language's source folder name, not by the language
        // name.
        return getByName(language.getSourceDir());
    }

    @Override
    public Configuration getCompileClasspath() {
        return compileClasspath;
    }

    @Override
    public FileCollection getRuntimeClasspath() {
        return runtimeClasspath;
    }
}
