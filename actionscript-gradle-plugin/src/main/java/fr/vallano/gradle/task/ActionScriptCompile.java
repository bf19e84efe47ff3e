/*
 * Extends the language compile task with a compile step that does nothing.
 */
package fr.vallano.gradle.task;

public class ActionScriptCompile extends AbsctractLanguageCompileTask {

    @Override
    protected void compile() {
    }

}
