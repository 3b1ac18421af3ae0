/*
 * Opens named resources either from inside a pak archive or directly from the classpath, returning
 * them as a DataInputStream. readIndex must run first for archive lookups: it parses an archive's
 * index into a static entry list shared by all streams. open matches a file's last path segment
 * against those entries before it falls back to a plain resource path. available reports the
 * matched entry's endIndex instead of the underlying stream's count.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 *  Virtual file resources, DataInputStream
 */
public final class PakInputStream extends DataInputStream {
    /**
     * Each element is an Attribute whose keyText is the archive resource, valueText is the stored
     * file name, and startIndex and endIndex come from its index record; entries from several
     * archives accumulate here.
     */
    private static Vector entries = new Vector(0,1); // Pak entry information
    private Attribute entry = null;                  // entry information of current file

    private PakInputStream(InputStream in) { super(in); }

    public static PakInputStream open(String filename) {
        PakInputStream pakin = null;
        InputStream in = null;
        Attribute entry = null;
        String shortname = filename;
        String[] path;
        
        // Only the part after the last '/' is matched, so "data/levels.cfg" looks up "levels.cfg";
        // the first matching entry wins.
        if ((path = TextUtils.split('/', filename)) != null)
            if (path.length > 0) shortname = path[path.length-1];

        /* resource is pakin */
        
        for (int n=0; n < entries.size(); n++) {    // find pakin index
            Attribute candidate = (Attribute)entries.elementAt(n);
            if (candidate.valueText.compareTo(shortname) == 0) {
                entry = candidate;
                break;
            }
        }
        if (entry != null) {
            try {
                in = new Object().getClass().getResourceAsStream(entry.keyText); // open pakin archive
                // Positions the stream at the entry's start offset within the archive.
                in.skip(new Integer(entry.startIndex).longValue());              // skip to file
            } catch (Exception e) { e.printStackTrace(); }
        }
        
        /* search in default path */

        if (in == null) {
            try {
                Object parent = new Object();
                // A leading '/' is added when missing so the lookup starts at the classpath root;
                // an empty name throws here, the exception is caught, and in stays null.
                if (filename.charAt(0) == '/') in = parent.getClass().getResourceAsStream(filename);
                else in = parent.getClass().getResourceAsStream("/"+filename);
            } catch (Exception e) { e.printStackTrace(); }
        }

        if (in != null) {
            pakin = new PakInputStream(in);
            if (entry != null) pakin.entry = entry;
        }
        
        // Null when neither the archive nor a plain resource could be opened.
        return pakin;
    }

    /* get entry length if available */

    public final int available() throws IOException {
        if (entry != null) return entry.endIndex;
        return super.available();
    }

    /* read a virtual file system index */

    public static boolean readIndex(String pakin) throws IOException {
        // Any exception in here, including the NullPointerExceptions thrown for a bad header or
        // record, makes readIndex return false.
        try {
            Object parent = new Object();
            InputStream in = parent.getClass().getResourceAsStream(pakin);
            new DataInputStream(in);

            byte[] buffer = new byte[12];
            in.read(buffer);
            // The 12-byte header holds an identifier checked against two accepted values, then the
            // index offset and the index length, all little-endian.
            int magic  = readInt(buffer, 0),
                indof  = readInt(buffer, 4),
                indlen = readInt(buffer, 8);
            in.close();

            if (magic != 1397905257 && magic != 1262698832)
                throw new NullPointerException("no ident");

            // The record count comes from the index length, e.g. a 640-byte index holds 10
            // records.
            int numResources = indlen/64;

            buffer = new byte[indlen];

            in = parent.getClass().getResourceAsStream(pakin);
            in.skip(new Integer(indof).longValue());
            new DataInputStream(in).readFully(buffer, 0, indlen);
            in.close();

            /* each index record is 64 bytes: name, start at 56, length at 60 */
            for (int n=0; n < numResources; n++) {
                int fnamelen;
        
                for (fnamelen = 0; buffer[(n << 6)+fnamelen] != 0; fnamelen++);
                // Records with an empty name are skipped; a non-positive start or end value aborts
                // the whole read, though entries already added stay in the list.
                if (fnamelen > 0) {
                    String filename = new String(buffer, (n << 6), fnamelen);
                    int startIndex = readInt(buffer, (n << 6)+56),
                        endIndex   = readInt(buffer, (n << 6)+60);
                    if (endIndex <= 0 || startIndex <= 0) {
                        throw new NullPointerException("bad pak info");
                    }
                
                    Attribute entry = new Attribute();
                    entry.keyText    = pakin;
                    entry.valueText  = filename;
                    entry.startIndex = startIndex;
                    entry.endIndex   = endIndex;
                    entries.addElement(entry);
                }
            }
        } catch (Exception e) { return false; }
        return true;
    }

    private static int readInt(byte[] buffer, int offset) {
        // Bytes 0x10 0x02 0x00 0x00 give 0x0210, which is 528.
        return  (buffer[offset+3] & 0xFF) << 24 |
                (buffer[offset+2] & 0xFF) << 16 |
                (buffer[offset+1] & 0xFF) << 8  |
                (buffer[offset  ] & 0xFF);
    }
}
