/*
 * Holds a language plugin's name, a base flag, and the fully qualified names of the classes the
 * plugin is built from, all as plain strings. Nothing here loads or checks those classes. The
 * language plugin later loads the extension, convention and compile classes by these names with
 * Class.forName when a language is declared.
 */
package fr.vallano.gradle.language.internal;

import fr.vallano.gradle.language.LanguagePlugin;

/**
 * The plugin definition of a language: its name and the classes that make it up.
 */
public class DefaultLanguagePlugin implements LanguagePlugin {

    private String name;
    /**
     * This flag is false until it is set.
     */
    private boolean base;
    /**
     * Names the convention class, which is instantiated and configured once for each declared
     * language.
     */
    private String conventionClass;
    /**
     * Names the class of the extension that is registered under the language's name.
     */
    private String extensionClass;
    /**
     * Must name a subclass of the compile task base class; one task of it is created for each
     * source set.
     */
    private String compileClass;
    private String testClass;
    private String documentationClass;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isBase() {
        return base;
    }

    @Override
    public void setBase(boolean base) {
        this.base = base;
    }

    @Override
    public String getConventionClass() {
        return conventionClass;
    }

    @Override
    public void setConventionClass(String className) {
        this.conventionClass = className;
    }

    @Override
    public String getExtensionClass() {
        return extensionClass;
    }

    @Override
    public void setExtensionClass(String className) {
        this.extensionClass = className;
    }

    @Override
    public String getCompileClass() {
        return compileClass;
    }

    @Override
    public void setCompileClass(String className) {
        this.compileClass = className;
    }

    @Override
    public String getTestClass() {
        return testClass;
    }

    @Override
    public void setTestClass(String className) {
        this.testClass = className;
    }

    @Override
    public String getDocumentationClass() {
        return documentationClass;
    }

    @Override
    public void setDocumentationClass(String className) {
        this.documentationClass = className;
    }
}
