/*
 * Contract for a file store that accepts multipart uploads and returns them as paths, a path
 * stream or a Spring Resource, with setup and wipe operations.
 */
package fr.lorlerex.acquisition.device.upload.storage;

import java.nio.file.Path;
import java.util.stream.Stream;

import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;

public interface StorageService {

	void init();

	void store(MultipartFile file);

	Stream<Path> loadAll();

	Path load(String filename);

	Resource loadAsResource(String filename);

	void deleteAll();

}
