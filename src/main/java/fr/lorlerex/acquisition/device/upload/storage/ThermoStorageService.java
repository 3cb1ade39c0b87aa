/*
 * Extends the file-system store with parsing of a stored file into an SBEInstrumentConfiguration
 * tree. parse resolves the name through the inherited load, unmarshals it with JAXB over a StAX
 * reader, logs the root's file-version attribute and returns the result. Any JAXB, stream or I/O
 * failure is only logged, and the method then returns null.
 */
package fr.lorlerex.acquisition.device.upload.storage;

import fr.lorlerex.acquisition.device.upload.storage.xjc.SBEInstrumentConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ThermoStorageService extends FileSystemStorageService {

	private static final Logger LOG = LoggerFactory.getLogger(ThermoStorageService.class.getName());


	public ThermoStorageService(StorageProperties properties) {
		super(properties);
	}

	/**
	 * Returns null when the file cannot be opened or parsed, so callers must check the result.
	 */
	public SBEInstrumentConfiguration parse(String filename) {
		JAXBContext jaxbContext = null;
		SBEInstrumentConfiguration sbe = null;
		try {
			// A new JAXBContext is built on every call.
			jaxbContext = JAXBContext.newInstance(SBEInstrumentConfiguration.class);

			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			Path file = load(filename);
			// uploaded files are read without DTDs or external entities
			XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			// try-with-resources closes the file stream even when unmarshalling throws.
			try (InputStream in = Files.newInputStream(file)) {
				XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(in);
				sbe = (SBEInstrumentConfiguration)jaxbUnmarshaller.unmarshal(reader);
			}
			LOG.info(sbe.getSBConfigCTDFileVersion());


		} catch (JAXBException | XMLStreamException | IOException e) {
			// Only the exception message is logged, not the stack trace.
			LOG.error(e.getMessage());
		}

		return sbe;
	}
}
