/*
 * Keeps uploaded files in one folder taken from StorageProperties and reads them back as paths or
 * resources. Every file name is resolved against that folder through load, which store and
 * loadAsResource both use. Input and output failures are rethrown unchecked.
 */
package fr.lorlerex.acquisition.device.upload.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.util.FileSystemUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Keeps uploaded files, by file name, in the storage folder.
 */
public class FileSystemStorageService implements StorageService {

	private final Path rootLocation;

	public FileSystemStorageService(StorageProperties properties) {
		this.rootLocation = Paths.get(properties.getLocation());
	}

	@Override
	public void init() {
		try {
			// Also creates missing parent folders and succeeds if the folder already exists; it
			// must have run before store can write.
			Files.createDirectories(rootLocation);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void store(MultipartFile file) {
		try (InputStream in = file.getInputStream()) {
			// An upload with the name of a stored file replaces it.
			Files.copy(in, load(file.getOriginalFilename()), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public Stream<Path> loadAll() {
		try {
			// Lists direct entries only, relative to the folder; the returned stream keeps the
			// directory open until closed.
			return Files.list(rootLocation).map(rootLocation::relativize);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public Path load(String filename) {
		return rootLocation.resolve(filename);
	}

	@Override
	public Resource loadAsResource(String filename) {
		try {
			// Nothing checks that the file exists, so the resource may name a missing file.
			return new UrlResource(load(filename).toUri());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void deleteAll() {
		// Removes the folder itself as well, so init must run again before the next store.
		FileSystemUtils.deleteRecursively(rootLocation.toFile());
	}
}
