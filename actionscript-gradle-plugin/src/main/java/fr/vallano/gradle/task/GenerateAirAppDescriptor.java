/*
 * Writes an application XML document in a fixed AIR namespace to the output file, indented. It
 * holds the id, filename, name and version number of the target's descriptor, and an initialWindow
 * whose content is the SWF file's name. The target, the SWF provider and the output file provider
 * must all be set before the action runs. The SWF provider is read only when the task executes, so
 * it may refer to a file that did not exist during configuration.
 */
package fr.vallano.gradle.task;

import fr.vallano.gradle.actionscript.application.descriptor.AirAppDescriptor;
import fr.vallano.gradle.actionscript.target.AirTarget;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.gradle.api.DefaultTask;
import org.gradle.api.file.RegularFile;
import org.gradle.api.provider.Provider;
import org.gradle.api.tasks.OutputFile;
import org.gradle.api.tasks.TaskAction;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the AIR application descriptor of a target, whose content is the target's SWF.
 */
public class GenerateAirAppDescriptor extends DefaultTask {

	public static final String NAMESPACE = "http://ns.adobe.com/air/application/32.0";

	private AirTarget target;
	private Provider<RegularFile> swfProvider;
	private Provider<File> outputFileProvider;

	public void setTarget(AirTarget target) {
		this.target = target;
	}

	public void setSwfProvider(Provider<RegularFile> swfProvider) {
		this.swfProvider = swfProvider;
	}

	public void setOutputFileProvider(Provider<File> outputFileProvider) {
		this.outputFileProvider = outputFileProvider;
	}

	@OutputFile
	public Provider<File> getOutputFile() {
		return outputFileProvider;
	}

	@TaskAction
	protected void generate() throws ParserConfigurationException, TransformerException {
		AirAppDescriptor descriptor = target.getAppDescriptor();
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element application = document.createElementNS(NAMESPACE, "application");
		document.appendChild(application);
		append(application, "id", descriptor.getId());
		append(application, "filename", descriptor.getFilename());
		append(application, "name", descriptor.getName());
		append(application, "versionNumber", descriptor.getVersionNumber());
		// A null text leaves the element without text, so initialWindow holds only its content
		// child.
		Element window = append(application, "initialWindow", null);
		// Only the SWF's file name is written, with no folder.
		append(window, "content", swfProvider.get().getAsFile().getName());
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// Setting INDENT to yes makes the serializer add line breaks and indentation.
		transformer.transform(new DOMSource(document), new StreamResult(outputFileProvider.get()));
	}

	private static Element append(Element parent, String name, String text) {
		// Each element is created in the root's namespace, so the whole document stays in one
		// default namespace.
		Element element = parent.getOwnerDocument().createElementNS(NAMESPACE, name);
		if (text != null)
			element.setTextContent(text);
		parent.appendChild(element);
		return element;
	}
}
