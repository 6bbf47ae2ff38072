/*
 * Shared static state and helpers for the game: a resource archive, a random source, the MIDI
 * player, system and bitmap fonts, sprite sheets, game references and counters. Images and raw
 * bytes come from the packed archive, music respects the musicOff flag, and byte arrays persist as
 * a single record per RecordStore using the big-endian int, short and padded-string helpers. The
 * static blocks run in textual order, and loadSprites must run before drawFrame. midlet must be
 * set before vibrate.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Assets {
	private static ResourceArchive resources;
	private static Random random;
	private static MidiPlayer player;
	public static boolean musicOff;
	public static boolean vibrationOff;
	
	static {
		random = new Random();
		// Created in the first static block so the archive already exists when the font block
		// loads the textFont image from it.
		resources = new ResourceArchive("/res");
	}

	public static final Font smallFont,
			smallBold,
			mediumFont,
			mediumBold;

	public static final BitmapFont textFont;

	static {
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		smallBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
		mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		mediumBold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		textFont = new BitmapFont(loadImage("/font.png"), 7, 14, 0x553322);
	}

	public static GameScene game;
	public static MainCanvas stage;
	public static MMidlet midlet;

	public static SpriteSheet itemSprites;
	public static SpriteSheet armSprites;
	public static SpriteSheet fireSmall;
	public static SpriteSheet fireBig;
	public static SpriteSheet iceSprite;
	public static SpriteSheet dragonSprite;
	
	public static String message, label;

	public static int level,
			lives,
			gold;

	public static boolean soundOn,
			musicOn;
	/**
	 * Assigned only in loadSprites and read by drawFrame.
	 */
	private static SpriteSheet frameSprite;
	
	/** Loads image from the packed resources.*/
	public static final Image loadImage(String filePath) {
		Image image = null;
		try {
			byte[] data = resources.readEntry(filePath);
			image = Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			// A failed read or decode leaves image null, keeps the exception text in message and
			// returns null to the caller.
			message = e.toString();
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
		// A bare name becomes an absolute resource path, so "win" becomes "/win.mid".
		file = "/" + file + ".mid";
		try {
			if (MidiPlayer.isSupported()) {
				player = new MidiPlayer(file);
				player.play(repeats, 4);
				// Playback starts even when muted, so a later setMusicOff(false) can resume it.
				// Errors from a missing or bad file are only printed.
				if (musicOff) {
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
	
	public static final void setMusicOff(boolean off) {
		// The flag is stored even with no player, so the next playMidi starts paused while it is
		// true.
		musicOff = off;
		try {
			if (player != null) {
				if (off) {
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
			midlet.display.vibrate(duration);
		}
	}
	
	/** Check whether a RecordStore with the given name exists.*/
	public static final boolean recordExists(String fileName) {
		RecordStore file = null;
		try {
			// Opening with create set to false throws when the store is absent, and that is
			// reported as false.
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
			// Only record ID 1 is read; a missing store or record gives null.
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
			// A store written only here holds one record: the first write adds it as ID 1, and
			// later writes overwrite it.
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
		// Big-endian: 0x01020304 is stored as 1, 2, 3, 4 at pos to pos+3, and readInt reverses
		// this.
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
		// Copies at most n bytes, so a longer value is cut off.
		for (i = 0; i < n && i < tmp.length; i++) {
			out[pos + i] = tmp[i];
		}
		// Pads with spaces so the field takes exactly n bytes: "ab" with n 4 gives a, b, space,
		// space. readString trims them off again.
		for (i = tmp.length; i < n; i++) {
			out[pos + i] = 32;
		}
	}
	
	// 4 bytes to integer
	public static final int readInt(int pos, byte[] data) {
		// Each byte is widened unsigned first, because a sign-extended negative byte would set all
		// the higher bits.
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
		// The remainder keeps the sign of nextInt, so it is negated: -17 % 5 is -2 and is returned
		// as 2. A modulo of zero throws ArithmeticException.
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
		// Maps the signed range back to 0..255, so -56 becomes 200.
		return value + 256;
	}	

	public static void loadSprites() {
		armSprites = new SpriteSheet(loadImage("/arms.png"), 12, 12);
		fireSmall = new SpriteSheet(loadImage("/fire0.png"), 6, 6);
		fireBig = new SpriteSheet(loadImage("/fire1.png"), 16, 16);
		iceSprite = new SpriteSheet(loadImage("/ice.png"), 10, 31);
		dragonSprite = new SpriteSheet(loadImage("/dragon.png"), 94, 24);
		itemSprites = new SpriteSheet(loadImage("/items.png"), 16, 16);

		frameSprite = new SpriteSheet(loadImage("/frame.png"), 16, 16);
	}
	
	/**
	 * Tiles are 16 px. The box is filled with the background colour, then frames 0 to 3 form the
	 * corners, 4 and 5 the top and bottom edges, and 6 and 7 the sides. With tilesWide 4, the top
	 * edge tiles land at x+16 and x+32 and the right corners at x+48.
	 */
	public static void drawFrame(int x, int y, int tilesWide, int tilesHigh, Graphics g) {
		g.setColor(0xd8ba77);
		g.fillRect(x, y, tilesWide<<4, tilesHigh<<4);
		frameSprite.drawFrame(0, x, y, 0, g);
		frameSprite.drawFrame(1, x + ((tilesWide - 1)<<4), y, 0, g);
		frameSprite.drawFrame(2, x, y + ((tilesHigh - 1)<<4), 0, g);
		frameSprite.drawFrame(3, x + ((tilesWide - 1)<<4), y + ((tilesHigh - 1)<<4), 0, g);
		for(int i=1; i<tilesWide - 1; i++){
			frameSprite.drawFrame(4, x+(i<<4), y, 0, g);
			frameSprite.drawFrame(5, x+(i<<4), y + ((tilesHigh - 1)<<4), 0, g);
		}
		for(int i=1; i<tilesHigh - 1; i++){
			frameSprite.drawFrame(6, x, y + (i<<4), 0, g);
			frameSprite.drawFrame(7, x + ((tilesWide - 1)<<4), y + (i<<4), 0, g);
		}
	}
}
