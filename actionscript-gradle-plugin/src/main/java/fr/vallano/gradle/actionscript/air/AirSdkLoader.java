/*
 * Builds an AirSdk from a folder by reading the text of the first version element in its
 * air-sdk-description.xml. A missing file, a parse or read error, or a description with no version
 * element each becomes an InvalidUserDataException that names the folder or the file.
 */
package fr.vallano.gradle.actionscript.air;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.gradle.api.InvalidUserDataException;
import org.gradle.api.Project;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads an AIR SDK folder from its air-sdk-description.xml.
 */
public class AirSdkLoader {

    public AirSdk load(Project project, File location) {
        File description = new File(location, "air-sdk-description.xml");
        if (!description.isFile())
            throw new InvalidUserDataException(location + " is not an AIR SDK: it has no air-sdk-description.xml");
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(description).getDocumentElement();
            // When there is no version element, item(0) returns null, so getTextContent throws the
            // NullPointerException caught below.
            return new AirSdk(project, location, root.getElementsByTagName("version").item(0).getTextContent());
        } catch (ParserConfigurationException | SAXException | IOException | NullPointerException e) {
            throw new InvalidUserDataException(description + " is not an AIR SDK description", e);
        }
    }
}
