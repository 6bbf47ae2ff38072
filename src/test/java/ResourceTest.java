/*
 * Checks that every file under src/main/res is read back byte for byte from the "/res" archive.
 * For each PNG, the decoded size must match the width and height at offsets 16 and 20, where the
 * PNG header stores them. It then reads the packed file's header, runs PackRes on an oversized
 * entry and expects a nonzero exit. Finally it round-trips Assets' int, short and padded-string
 * helpers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.junit.Test;

// The /res archive as ResourceArchive reads it, what the packer refuses, and Assets' byte helpers on real data.
public class ResourceTest extends GameTest {
	@Test
	public void archiveHoldsEveryFileAndHelpersRoundTrip() throws Exception {
		ResourceArchive archive = new ResourceArchive("/res");
		File[] files = new File("src/main/res").listFiles();
		for (File file : files) {
			byte[] data = Files.readAllBytes(file.toPath());
			assertArrayEquals(file.getName(), data, archive.readEntry("/" + file.getName()));
			if (file.getName().endsWith(".png")) {
				Image image = Assets.loadImage("/" + file.getName());
				assertEquals(Assets.readInt(16, data), image.getWidth());
				assertEquals(Assets.readInt(20, data), image.getHeight());
			}
		}
		// A missing name yields null from both the archive and loadImage, not an exception.
		assertNull(archive.readEntry("/missing.png"));
		assertNull(Assets.loadImage("/missing.png"));
		// map0.dat must hold 640 bytes, that is 32 × 20.
		assertEquals(32 * 20, Assets.loadBytes("/map0.dat").length);

		// The header is read as: byte 0 is the unsigned file count, byte 1 is the first name's
		// length, then come the name bytes, then a short size. A name of 8 bytes puts that size at
		// offset 10.
		byte[] packed = Files.readAllBytes(new File("target/classes/res").toPath());
		assertEquals(files.length, Assets.unsignedByte(packed[0]));
		int nameLength = packed[1];
		assertEquals(archive.readEntry("/" + new String(packed, 2, nameLength)).length, Assets.readShort(2 + nameLength, packed));

		File big = new File("target/big-res");
		big.mkdirs();
		// 40000 bytes exceeds 32767, the largest signed short, so the packer cannot record this
		// size.
		Files.write(new File(big, "big.png").toPath(), new byte[40000]);
		Process packer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "src/build/PackRes.java",
				big.getPath(), "target/big-res.pak").inheritIO().start();
		assertTrue("an entry larger than a short size fails the build", packer.waitFor() != 0);

		// Layout: the int fills bytes 0–3, the short fills 4–5, and the 10-byte text field fills
		// 6–15, padded with spaces after "Lan".
		byte[] record = new byte[16];
		Assets.writeInt(-123456789, 0, record);
		Assets.writeShort((short) -2, 4, record);
		Assets.writePadded("Lan", 10, 6, record);
		assertEquals(-123456789, Assets.readInt(0, record));
		assertEquals(-2, Assets.readShort(4, record));
		assertEquals("Lan", Assets.readString(6, 10, record));
		assertEquals(' ', record[15]);
		// -2 as a short is 0xFFFE, so its low byte at offset 5 reads 254 unsigned.
		assertEquals(254, Assets.unsignedByte(record[5]));
		// Across 100 draws, nextRandom(5) must stay within 0 to 4.
		for (int i = 0; i < 100; i++) {
			int value = Assets.nextRandom(5);
			assertTrue(value >= 0 && value < 5);
		}
	}
}
