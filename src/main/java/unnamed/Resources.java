/*
 * Loads the images bundled with the application. PAK archives store PNGs with their signature,
 * chunk type tags and CRCs removed, and readPngImage rebuilds each one into a full PNG byte stream
 * before Image.createImage decodes it. Per-screen loaders decode a whole archive on first use and
 * keep the array in a static field. loadRolImage and loadFirstPakImage pull a single entry by
 * index, and loadImage caches loose image files in a Hashtable keyed by path. initFaceMetrics has
 * to run before the size fields it sets are read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

// Resource loader for .pak and .rol image archives.
public final class Resources {

    static {
        String[] faceImageNames = {"arrow", "background", "chi", "dx", "east", "hu", "hu_bg", "nb", "north", "number_large",
                "option", "option_text", "south", "tanhao", "tingpai", "useitem", "west"};
        String[] albumImageNames = {"album_bg", "album_sth", "xc"};
        String[] tableImageNames = {"majiangzhuo", "majiangzhuo_bak", "select_chr_bg"};
        String[] roleNames = {"fei", "ru", "ran", "yan", "li", "ting"};
    }

    // Loads images from a PAK archive at the given indices (or all of them when
    // indices is null). PAK format: u16 count, then count entries of (u32 length + stored PNG chunk data).
    private static Image[] loadPakImages(String pakPath, int[] indices) {
        DataInputStream is = new DataInputStream(openResource(pakPath));
        Image[] images = null;
        try {
            // count is an unsigned big-endian 16-bit value, so 0..65535 entries.
            int count = is.readUnsignedShort();
            if (indices == null) {
                // With no indices the array has one slot per entry. Otherwise it has one slot per
                // requested index, in the order that indices lists them.
                images = new Image[count];
            } else {
                images = new Image[indices.length];
            }
            for (int idx=0; idx < count; idx++) {
                // length is the entry's stored byte size. It is used only to skip unrequested
                // entries, because readPngImage reads its own inner lengths.
                int length = is.readInt();

                // when indices are given, only the listed entries are decoded, the rest are skipped
                if (indices != null)
                {
                    for (int j=0; j<indices.length; j++) {

                        if (idx == indices[j])
                        {
                            images[j] = readPngImage(is);
                            break;
                        }

                        // The skip runs only after the inner loop has passed the last index
                        // without a match, so each unwanted entry is skipped exactly once.
                        // Example: indices {3} skips entries 0..2 and decodes entry 3.
                        if (j == indices.length-1)
                        {
                            is.readFully(new byte[length]);
                        }
                    }
                }
                else
                {
                    images[idx] = readPngImage(is);
                    continue;
                }
                // 判断是否全存贮完成
                int indx;
                // Stops reading once every requested slot is filled. A duplicated index fills only
                // its first slot, because the match loop breaks there, so the whole archive is
                // read and the second slot stays null.
                for (indx=0; indx < images.length; indx++) {
                    if (images[indx] == null) break;
                }
                if (indx == images.length) break;
            }
        } catch (Exception e) {
            // On any read failure the array is returned as it stands: partly filled, or null if
            // count was never read.
            e.printStackTrace();
        } finally {
            try {
                is.close();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return images;
    }
    // Rebuilds a standard PNG from stored chunk data, adding the signature, chunk types and CRCs.
    public static Image readPngImage(DataInputStream is) {
        // The stored layout of one image is: 13 IHDR bytes, an int palette length and palette
        // data, one flag byte, then an int tRNS length and data if the flag is 1, then an int IDAT
        // length and data.
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.write(pngSignature);

            // IHDR chunk: 13 fixed bytes preceded by a 4-byte length.
            out.writeInt(13);
            out.write(ihdrChunkType);
            byte[] headerData = new byte[13];
            is.readFully(headerData);
            out.write(headerData);
            byte[] ihdrCrcInput = new byte[ihdrChunkType.length + headerData.length];
            System.arraycopy(ihdrChunkType, 0, ihdrCrcInput, 0, ihdrChunkType.length);
            System.arraycopy(headerData, 0, ihdrCrcInput, ihdrChunkType.length, headerData.length);
            // Each PNG CRC covers the four type bytes plus the chunk data, not the length field,
            // so the type and data are joined before hashing.
            out.writeInt(computeCrc32(ihdrCrcInput, 0, ihdrCrcInput.length));

            // PLTE (palette) chunk.
            int paletteLength = is.readInt();
            out.writeInt(paletteLength);
            out.write(paletteChunkType);
            byte[] paletteData = new byte[paletteLength];
            is.readFully(paletteData);
            out.write(paletteData);
            byte[] paletteCrcInput = new byte[paletteChunkType.length + paletteData.length];
            System.arraycopy(paletteChunkType, 0, paletteCrcInput, 0, paletteChunkType.length);
            System.arraycopy(paletteData, 0, paletteCrcInput, paletteChunkType.length, paletteData.length);
            out.writeInt(computeCrc32(paletteCrcInput, 0, paletteCrcInput.length));

            // Optional tRNS (transparency) chunk, flagged by a single preceding byte.
            byte hasTransparency = is.readByte();
            // Any flag value other than 1 means no tRNS chunk was stored.
            if (hasTransparency == 1) {
                int transparencyLength = is.readInt();
                out.writeInt(transparencyLength);
                out.write(transparencyChunkType);
                byte[] transparencyData = new byte[transparencyLength];
                is.readFully(transparencyData);
                out.write(transparencyData);
                byte[] transparencyCrcInput = new byte[transparencyChunkType.length + transparencyData.length];
                System.arraycopy(transparencyChunkType, 0, transparencyCrcInput, 0, transparencyChunkType.length);
                System.arraycopy(transparencyData, 0, transparencyCrcInput, transparencyChunkType.length, transparencyData.length);
                out.writeInt(computeCrc32(transparencyCrcInput, 0, transparencyCrcInput.length));
            }

            // IDAT (image data) chunk.
            int imageDataLength = is.readInt();
            out.writeInt(imageDataLength);
            out.write(dataChunkType);
            byte[] imageData = new byte[imageDataLength];
            is.readFully(imageData);
            out.write(imageData);
            byte[] dataCrcInput = new byte[dataChunkType.length + imageData.length];
            System.arraycopy(dataChunkType, 0, dataCrcInput, 0, transparencyChunkType.length);
            System.arraycopy(imageData, 0, dataCrcInput, dataChunkType.length, imageData.length);
            out.writeInt(computeCrc32(dataCrcInput, 0, dataCrcInput.length));

            // pngEndChunk is already a complete chunk with its CRC, so nothing is computed for it.
            out.write(pngEndChunk);
            out.close();

            byte[] pngData = buffer.toByteArray();
            return Image.createImage(pngData, 0, pngData.length);
        }
        catch (Throwable e) {
            // Checked exceptions leave as unchecked throws, so callers need no throws clause.
            // Inside loadPakImages, any Exception from here is caught by that method's handler.
            throw throwUnchecked(e);
        }
    }

    // Builds the standard CRC-32 lookup table.
    private static final int[] buildCrcTable() {
        // One entry per byte value, 0..255.
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            int value = i;
            int bit = 8;
            while (--bit >= 0) {
                if ((value & 1) != 0) {
                    // >>> binds tighter than ^, so this is the reflected CRC-32 polynomial XORed
                    // with value shifted right by one.
                    value = 0xedb88320 ^ value >>> 1;
                } else {
                    value = value >>> 1;
                }
            }
            table[i] = value;
        }
        return table;
    }

    // Computes the CRC-32 checksum for a chunk buffer range, as required by re-wrapped PNG chunks.
    private static final int computeCrc32(byte[] buffer, int offset, int length) {
        // The all-ones start value and the final inversion are the standard CRC-32 preset and
        // final XOR.
        int crc = -1;
        while (--length >= 0) {
            // buffer bytes are signed, but the & 255 applied after the XOR keeps the table index
            // within 0..255.
            crc = crcTable[(crc ^ buffer[offset++]) & 255] ^ crc >>> 8;
        }
        return ~crc;
    }
    private static Resources loaderInstance = new Resources();

    public static InputStream openResource(String resourceName) {
        // Class.getResourceAsStream resolves a path that starts with "/" from the classpath root
        // and returns null when nothing is found.
        InputStream stream = loaderInstance.getClass().getResourceAsStream(resourceName);

        if (stream == null) {
            String message = "无法获取文件:" + resourceName;
        }
        return stream;
    }
    public static Image[] gameImages;
    public static Image[] faceImages;
    public static int cornerWidth;
    public static int cornerHeight;
    public static int arrowWidth;
    public static int arrowHeight;
    public static int titleBarHeight;
    public static int fourthWidth;

    /**
     * Reads entries 3, 10, 11 and 12, so face.pak must hold at least 13 images.
     */
    public static void initFaceMetrics() {
        if (faceImages == null) faceImages = loadPakImages("/face.pak", null);
        arrowWidth = faceImages[10].getWidth();
        arrowHeight = faceImages[10].getHeight();
        titleBarHeight = faceImages[12].getHeight();

        faceImages[2].getWidth();
        faceImages[2].getHeight();
        cornerWidth = faceImages[3].getWidth();
        cornerHeight = faceImages[3].getHeight();
        fourthWidth = faceImages[11].getWidth();
    }
    public static Image[] mainMenuImages;
    public static int arrowIndex = 0;
    public static int backgroundIndex = 1;
    public static int chiIndex = 2;

    public static void loadMainMenuPak() {
        // Each loader decodes the archive only while its field is null. Setting the field back to
        // null makes the next call reload it.
        if (mainMenuImages == null) mainMenuImages = loadPakImages("/mainmenu.pak", null);
    }

    public static Image[] selectImages;

    public static void loadSelectPak() {
        if (selectImages == null) selectImages = loadPakImages("/select.pak", null);
    }

    public static void loadGamePak() {
        if (gameImages == null) gameImages = loadPakImages("/game.pak", null);
    }

    public static Image[] albumImages;

    public static void loadAlbumPak() {
        if (albumImages == null) albumImages = loadPakImages("/album.pak", null);
    }

    // Loads the image at the given index from a .rol archive.
    public static Image loadRolImage(String filename, int index) {
        // filename is given without slash or extension. For example, name x and index 3 open
        // /x.rol and return its entry 3.
        return loadFirstPakImage("/" + filename + ".rol", index);
    }
    // Loads an image resource, caching it under its path.
    private static Hashtable imageCache = new Hashtable();

    public static final Image loadImage(String path) {
        // A cache hit returns at once, without touching the resource.
        Image cached = (Image) imageCache.get(path);
        if (cached == null) {
            try {
                // A leading slash is added when missing, but the cache key stays the path as
                // passed, so "a.png" and "/a.png" are cached separately.
                cached = Image.createImage(path.startsWith("/") ? path : "/" + path);
                imageCache.put(path, cached);
            } catch (IOException e) {
                // On IOException nothing is cached and null is returned, so the next call tries
                // the load again.
                e.printStackTrace();
            }
        }

        if (cached == null) {
            String message = "无法获取图片:" + path;
        }
        return cached;
    }
    public static final void removeImage(String path) {
        // This only drops the cache entry, and the next loadImage for the path decodes the file
        // again.
        imageCache.remove(path);
    }
    // Loads and decodes a single image from a PAK archive.
    public static Image loadFirstPakImage(String pakPath, int index) {
        // A one-element index list lets loadPakImages stop reading right after the requested
        // entry.
        int[] indices = new int[] {index};
        Image[] images = loadPakImages(pakPath, indices);
        // The result is null when index is not below the archive's entry count, since that slot is
        // never filled.
        return images[0];
    }
    // PNG signature: 8-byte file header every spec-compliant PNG must start with.
    private static final byte[] pngSignature = new byte[] {-119, 80, 78, 71, 13, 10, 26, 10};

    // PNG chunk type tags ("IHDR", "PLTE", "tRNS", "IDAT", "IEND") as raw ASCII byte arrays.
    private static final byte[] ihdrChunkType = new byte[] {73, 72, 68, 82};
    private static final byte[] paletteChunkType = new byte[] {80, 76, 84, 69};
    private static final byte[] transparencyChunkType = new byte[] {116, 82, 78, 83};
    private static final byte[] dataChunkType = new byte[] {73, 68, 65, 84};
    /**
     * A complete IEND chunk: zero length, the type tag, then its precomputed CRC.
     */
    private static final byte[] pngEndChunk = new byte[] {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
    /**
     * Static initialisers run in textual order. By the time any method outside class
     * initialisation calls computeCrc32, this table is already built.
     */
    private static final int[] crcTable = buildCrcTable();

    public static final int[][] offsetPairs = new int[][] {{4, -1}, {2, -1}, {0, -1}, {0, -1}, {4, -1}, {6, -1}};

    // Rethrows any exception, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type lets callers write throw throwUnchecked(e) to end a
        // path.
        throw (T) thrown;
    }

}
