/*
 * Source set that registers a directory set named resources on construction, reading from
 * src/<name>/resources and writing under the project's build directory.
 */
package fr.vallano.gradle.sourceset.internal;

import fr.vallano.gradle.sourceset.ResourcesSourceSet;

import java.io.File;

import javax.inject.Inject;

import org.gradle.api.file.SourceDirectorySet;
import org.gradle.api.internal.CollectionCallbackActionDecorator;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.internal.reflect.Instantiator;

public abstract class DefaultResourcesSourceSet extends DefaultBaseSourceSet implements ResourcesSourceSet {

    private final SourceDirectorySet resources;

    @Inject
    public DefaultResourcesSourceSet(String name, ProjectInternal project,
        Instantiator instantiator, CollectionCallbackActionDecorator collectionCallbackActionDecorator) {
        super(name, project, instantiator, collectionCallbackActionDecorator);
        // maybeCreate reuses an existing resources entry instead of failing when the name is
        // already taken.
        resources = maybeCreate("resources");
        resources.srcDir(new File("src/" + getName() + "/resources"));
        // For a set named main, output goes to <buildDir>/resources/main, and the source is
        // src/main/resources.
        resources.setOutputDir(new File(project.getBuildDir(), "resources/" + getName()));
    }

    @Override
    public SourceDirectorySet getResources() {
        return resources;
    }
}
