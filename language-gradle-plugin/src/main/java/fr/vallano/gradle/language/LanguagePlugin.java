/*
 * Holds a language plugin's name, base flag and the class names for its convention, extension,
 * compile, test and documentation parts. Each short-named default method calls the setter and then
 * returns the getter's result. A build script can therefore set a value in one call and get back
 * what was stored.
 */
package fr.vallano.gradle.language;

public interface LanguagePlugin {

    String getName();

    void setName(String name);

    default String name(String value) {
        setName(value);
        return getName();
    }

    boolean isBase();
    void setBase(boolean base);
    default boolean base(boolean base) {
        setBase(base);
        return isBase();
    }

    String getConventionClass();
    void setConventionClass(String className);
    default String conventionClass(String className) {
        setConventionClass(className);
        return getConventionClass();
    }

    String getExtensionClass();
    void setExtensionClass(String className);
    /**
     * Sets and returns the extension class; there is no separate configuration class property.
     */
    default String configurationClass(String className) {
        setExtensionClass(className);
        return getExtensionClass();
    }

    String getCompileClass();
    void setCompileClass(String className);
    default String compileClass(String className) {
        setCompileClass(className);
        return getCompileClass();
    }

    String getTestClass();
    void setTestClass(String className);
    default String testClass(String className) {
        setTestClass(className);
        return getTestClass();
    }

    String getDocumentationClass();
    void setDocumentationClass(String className);
    default String documentationClass(String className) {
        setDocumentationClass(className);
        return getDocumentationClass();
    }
    /**
     * Shorter alias that forwards to documentationClass.
     */
    default String docClass(String className) {
        return documentationClass(className);
    }
    
}
