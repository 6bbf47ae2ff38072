import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Assets {
	private static ResourceArchive resources;
	private static Random random;
	private static MidiPlayer player;
	public static boolean musicOn;
	public static boolean vibrationOff;
	
	static {
		random = new Random();
		resources = new ResourceArchive("/res");
	}
	
	/** Loads image from the packed resources.*/
	public static final Image loadImage(String filePath) {
		Image image = null;
		try {
			byte[] data = resources.readEntry(filePath);
			image = Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			Assets2.message = e.toString();
		}
		if (image == null) {
			System.out.println("Load image '" + filePath + "': ERROR!!!");
		}
		return image;
	}
	
	/** Loads bytes from the packed resources.*/
	public static final byte[] loadBytes(String resName) {
		try {
			return resources.readEntry(resName);
		} catch (Exception e) {
			return null;
		}
	}
	
	public static final void playMidi(String file, int repeats) {
		stopMusic();
		file = "/" + file + ".mid";
		try {
			if (MidiPlayer.isSupported()) {
				player = new MidiPlayer(file);
				player.play(repeats, 4);
				if (musicOn) {
					player.pause();
				}
			}
		} catch (Exception e) {
			System.out.println("'" + file + "' can not play: " + e.toString());
		}			
	}
	
	public static final void stopMusic() {
		try {
			if (player != null) {
				player.close();
			}
		} catch (Exception e) {
			// nothing to do
		}
	}
	
	public static final void setMusicOn(boolean obj) {
		musicOn = obj;
		try {
			if (player != null) {
				if (obj) {
					player.pause();
				} else {
					player.resume();
				}
			}
		} catch (Exception e) {
			// nothing to do
		}
	}
	
	public static final void vibrate(int duration) {
		if (!vibrationOff) {
			Assets2.midlet.display.vibrate(duration);
		}
	}
	
	/** Check whether a RecordStore with the given name exists.*/
	public static final boolean recordExists(String fileName) {
		RecordStore file = null;
		try {
			file = RecordStore.openRecordStore(fileName, false);
			file.closeRecordStore();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/** Reads a record and returns its raw bytes. */
	public static final byte[] readRecord(String fileName) {
		RecordStore file = null;
		try {
			file = RecordStore.openRecordStore(fileName, false);
			byte[] bytes = file.getRecord(1);
			file.closeRecordStore();
			return bytes;
		} catch (Exception e) {
			return null;
		}
	}
	
	/** Writes the given bytes to a RecordStore with the given name.*/
	public static final void writeRecord(byte data[], String fileName) {	
		RecordStore file = null;
		try {
			file = RecordStore.openRecordStore(fileName, true);
			if (file.getNumRecords() == 0) {
				file.addRecord(data, 0, data.length);
			} else {
				file.setRecord(1, data, 0, data.length);
			}
			file.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				file.closeRecordStore();
			} catch (Exception closeError) {
			}
		}
	}

	// Integer to 4 bytes
	public static final void writeInt(int value, int pos, byte[] out) {
		out[pos] = (byte)((value >> 24) & 255);
		out[pos + 1] = (byte)((value >> 16) & 255);
		out[pos + 2] = (byte)((value >> 8) & 255);
		out[pos + 3] = (byte)(value & 255);
	}

	// Short to 2 bytes
	public static final void writeShort(short value, int pos, byte[] out) {
		out[pos] = (byte)(value >> 8);
		out[pos + 1] = (byte)(value & 255);
	}

	// String to bytes
	public static final void writePadded(String value, int n, int pos, byte[] out) {
		byte[] tmp = value.getBytes();
		int i;
		for (i = 0; i < n && i < tmp.length; i++) {
			out[pos + i] = tmp[i];
		}
		for (i = tmp.length; i < n; i++) {
			out[pos + i] = 32;
		}
	}
	
	// 4 bytes to integer
	public static final int readInt(int pos, byte[] data) {
		return (unsignedByte(data[pos]) << 24)
				| (unsignedByte(data[(pos + 1)]) << 16)
				| (unsignedByte(data[(pos + 2)]) << 8)
				| unsignedByte(data[(pos + 3)]);
	}

	// 2 bytes to short
	public static final short readShort(int pos, byte[] data) {
		return (short)((unsignedByte(data[pos]) << 8) 
				| unsignedByte(data[(pos + 1)]));
	}
	
	public static final String readString(int pos, int len, byte[] data) {
		return new String(data, pos, len).trim();
	}

	public static final int nextRandom(int modulo) {
		int result = random.nextInt();
		result %= modulo;
		if (result < 0) {
			return -result;
		}
		return result;
	}
	
	public static final int unsignedByte(byte value) {
		if (value >= 0) {
			return value;
		}
		return value + 256;
	}	
}
