/*
 * Named container of source directory sets, one per name, with an output, a compiledBy link and an
 * aggregate of all sources.
 */
package fr.vallano.gradle.sourceset;

import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.file.SourceDirectorySet;
import org.gradle.api.tasks.SourceSet;

public interface BaseSourceSet extends NamedDomainObjectContainer<SourceDirectorySet> {

    String getName();

    SourceSetOutput getOutput();

    SourceSet compiledBy(Object... model);

    SourceDirectorySet getAllSource();
}
