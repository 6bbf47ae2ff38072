import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

// Build step: packs the files of a folder into the archive that ResourceArchive reads.
// Entry count; per entry the name's length, the name and a short size; then all the data.
// The reader takes the count as a signed byte and each size as a signed short: what does not fit fails the build.
public final class PackRes {
	public static void main(String[] args) throws IOException {
		File[] files = new File(args[0]).listFiles(File::isFile);
		// listFiles has no fixed order, so the files are sorted to make every build write the same
		// archive.
		Arrays.sort(files);
		if (files.length > Byte.MAX_VALUE) {
			throw new IOException(files.length + " files, at most " + Byte.MAX_VALUE + " fit in the archive");
		}
		// Data is held in memory so that every name and size comes before the first data byte. It
		// is written out after the loop.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		new File(args[1]).getAbsoluteFile().getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]))) {
			out.writeByte(files.length);
			for (File file : files) {
				byte[] bytes = Files.readAllBytes(file.toPath());
				if (bytes.length > Short.MAX_VALUE) {
					throw new IOException(file + " has " + bytes.length + " bytes, at most " + Short.MAX_VALUE + " fit in the archive");
				}
				// writeBytes keeps only the low byte of each char, so the count of bytes written
				// matches this length.
				out.writeByte(file.getName().length());
				out.writeBytes(file.getName());
				out.writeShort(bytes.length);
				data.write(bytes);
			}
			data.writeTo(out);
		}
	}
}
