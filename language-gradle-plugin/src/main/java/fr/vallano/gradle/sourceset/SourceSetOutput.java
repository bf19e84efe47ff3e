/*
 * Output of a source set, usable anywhere a FileCollection is expected.
 */
package fr.vallano.gradle.sourceset;

import org.gradle.api.file.FileCollection;

public interface SourceSetOutput extends FileCollection {

}
