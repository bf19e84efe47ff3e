/*
 * A named source set that is itself a container of SourceDirectorySets keyed by name. Each set is
 * made by the project's object factory and uses its name as its display name too. Outputs and
 * compilation by a model are not supported and throw UnsupportedOperationException. getAllSource
 * builds a new set combining every directory set present at the time of the call.
 */
package fr.vallano.gradle.sourceset.internal;

import fr.vallano.gradle.sourceset.BaseSourceSet;
import fr.vallano.gradle.sourceset.SourceSetOutput;

import org.gradle.api.file.SourceDirectorySet;
import org.gradle.api.internal.AbstractNamedDomainObjectContainer;
import org.gradle.api.internal.CollectionCallbackActionDecorator;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.tasks.SourceSet;
import org.gradle.internal.reflect.Instantiator;

/**
 * A source set holding one source directory set per kind of source, created by name.
 */
public abstract class DefaultBaseSourceSet extends AbstractNamedDomainObjectContainer<SourceDirectorySet> implements BaseSourceSet {

    private final String name;
    protected final ProjectInternal project;

    public DefaultBaseSourceSet(String name, ProjectInternal project, Instantiator instantiator,
        CollectionCallbackActionDecorator collectionCallbackActionDecorator) {
        super(SourceDirectorySet.class, instantiator, collectionCallbackActionDecorator);
        this.name = name;
        this.project = project;
    }

    @Override
    protected SourceDirectorySet doCreate(String name) {
        // The same string serves as both the name and the display name of the new set.
        return project.getObjects().sourceDirectorySet(name, name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SourceSetOutput getOutput() {
        throw new UnsupportedOperationException("The output of " + name + " is not provided");
    }

    @Override
    public SourceSet compiledBy(Object... model) {
        throw new UnsupportedOperationException("The source set " + name + " can't be compiled by a model");
    }

    @Override
    public SourceDirectorySet getAllSource() {
        // A new set is built on each call, so directory sets added afterwards are missing from a
        // set returned earlier.
        SourceDirectorySet all = project.getObjects().sourceDirectorySet(name, name + " source");
        // Each directory set currently in this container is added as a source of the combined set.
        forEach(all::source);
        return all;
    }
}
