import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

// Build step: packs the files of a folder into the archive that ResourceArchive reads.
// Entry count; per entry the name's length, the name and a short size; then all the data.
public final class PackRes {
	public static void main(String[] args) throws IOException {
		File[] files = new File(args[0]).listFiles();
		Arrays.sort(files);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		new File(args[1]).getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1]))) {
			out.writeByte(files.length);
			for (File file : files) {
				byte[] bytes = Files.readAllBytes(file.toPath());
				out.writeByte(file.getName().length());
				out.writeBytes(file.getName());
				out.writeShort(bytes.length);
				data.write(bytes);
			}
			data.writeTo(out);
		}
	}
}
