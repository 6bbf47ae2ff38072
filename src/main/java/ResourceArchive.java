/*
 * Loads a packed resource file into memory in one pass and hands out copies of its entries by
 * name. The constructor reads the header into parallel name, offset and size arrays, then reads
 * all entry data into one buffer. readEntry searches the names linearly and copies out the
 * matching slice. An IOException while loading is caught and dropped, leaving whatever had been
 * read so far.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class ResourceArchive
{
    private String[] entryNames;
    private int[] entryOffsets;
    private int[] entrySizes;
    private byte[] entryData;
    private int entryCount;
    private int headerLength;
    private String resourcePath;
    private DataInputStream input;

    public ResourceArchive(String resourcePath)
    {
        int offset = 0;
        int total = 0;
        this.resourcePath = resourcePath;
        headerLength = 0;
        openStream();
        try
        {
            // Header: entry count, then per entry a name length, the name and a short size; the data follows.
            this.entryCount = input.readByte();
            headerLength++;
            entryNames = new String[this.entryCount];
            entryOffsets = new int[this.entryCount];
            entrySizes = new int[this.entryCount];
            for (int index = 0; index < this.entryCount; index++)
            {
                byte nameLength;
                byte[] nameBytes = new byte[nameLength = input.readByte()];
                input.readFully(nameBytes);
                // A leading "/" is added, so lookups must pass names such as "/pointer.png".
                entryNames[index] = new StringBuffer("/").append(new String(nameBytes)).toString();
                // Offsets are running totals of earlier sizes: sizes 100 and 40 give offsets 0 and
                // 100.
                entryOffsets[index] = offset;
                entrySizes[index] = input.readShort();
                offset += entrySizes[index];
                total += entrySizes[index];
                // One byte for the name length and two for the size, plus the name bytes
                // themselves.
                headerLength += nameLength + 3;
            }
            entryData = new byte[total];
            input.readFully(entryData);
            closeStream();
        }
        catch (IOException ex)
        {
        }
    }

    private void openStream()
    {
        input = new DataInputStream(getClass().getResourceAsStream(resourcePath));
    }

    private void closeStream() throws IOException
    {
        input.close();
    }

    public final byte[] readEntry(String name) throws IOException
    {
        byte[] data = (byte[]) null;
        for (int index = 0; index < entryCount; index++)
        {
            // The first entry whose name matches exactly wins, and the caller gets its own copy of
            // the bytes.
            if (entryNames[index].compareTo(name) == 0)
            {
                data = new byte[entrySizes[index]];
                System.arraycopy(entryData, entryOffsets[index], data, 0, entrySizes[index]);
                break;
            }
        }
        // An unknown name prints a message and returns null instead of throwing.
        if (data == null)
        {
            System.out.println(new StringBuffer("file ").append(name).append(" error !!!").toString());
        }
        return data;
    }
}
