/*
 * Base source set that also exposes a dedicated resources directory set.
 */
package fr.vallano.gradle.sourceset;

import org.gradle.api.file.SourceDirectorySet;

public interface ResourcesSourceSet extends BaseSourceSet {

    SourceDirectorySet getResources();
}
