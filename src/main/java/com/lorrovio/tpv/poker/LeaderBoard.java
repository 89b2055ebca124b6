/*
 * Keeps the game's persistent state in named record stores: a context record of counters and
 * flags, a list of name/value attributes built from a bundled resource, and a publicity record of
 * texts, SMS and link targets and media. init must run first; it reads the context, builds the
 * attribute list on the first start, counts the start and saves. Counters and flags live in static
 * fields and each change is written back through save(), while getAppProperty, setAppParam,
 * isLocked and UnLock read or rewrite the attribute list. sleepSecure paces frames against a clock
 * rounded to 10 ms.
 */
package com.lorrovio.tpv.poker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class LeaderBoard {

    public static final String codeMeta = "This programm development by ACME company.";
    public static final String codeMetaDebug = "/META-INF/MANIFEST.MF";
    /**
     * Set by InitProperty; init and startNewGame return true when it is 0 or below.
     */
    public static int secureLevel;
    /**
     * Record store names for the attribute list, the context record and the publicity record.
     */
    static final String ManifestName = "run", ContextName = "Code", PublicityResName = "pub";
    static final String MIDlet_Jar_URL = "MIDlet-Jar-URL";
    /**
     * ID, pubView, pubAction, appStarted and gameStarted go into the context record; pubId comes
     * from the publicity record.
     */
    public static long ID, appStarted, gameStarted, pubView, pubId, pubAction;
    static long MyPos, MyRank, BestFirst;
    /**
     * The last two deadlines set by sleepSecure, in ms rounded down to tens; extrTime is the extra
     * delay it adds.
     */
    static long prevTime1, prevTime2;
    static int extrTime;
    static String[][] Rating;
    static String pubText, pubTitle, pubUrl, pubSMSNumber, pubSMSCode, pubSmsPrice, pubBuyText, pubActionText;
    static byte[] pubImageBinary, pubSoundBinary;
    static String Message;
    /**
     * PublicityIsLoad becomes true only after loadPublicity parses a full record, so a failed load
     * is retried on the next call.
     */
    static boolean stop, PublicityIsLoad;
    public static int need_Send;

    public static String getAppProperty(String name)
    {
        return Application.app.getAppProperty(name);
    }
    /**
     * For value 1 the counter becomes 3, so readUTF runs four times: name 0, value 0, name 1, and
     * value 1 is returned. A missing store or an index past the end returns null.
     */
    public static String getAppProperty(int value)
    {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(LoadRms(ManifestName)));
            // Entries are stored as name/value pairs; skip to the value of the requested entry.
            for (value <<= 1, value++; ; value--)
            {
                String ret = dis.readUTF();
                if (0 >= value) return ret;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static boolean init() {
        try {
            byte[] record = LoadRms(ContextName);
            // Layout is five longs then two ints, in the order save() writes them; a missing or
            // empty record leaves every field at its current value.
            if (null != record && 0 < record.length) {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));
                ID = dis.readLong();
                pubView = dis.readLong();
                pubAction = dis.readLong();
                appStarted = dis.readLong();
                gameStarted = dis.readLong();
                secureLevel = dis.readInt();
                need_Send = dis.readInt();
                dis.close();
            }
        } catch (Exception e) {
        }
        // appStarted is 0 only while no context record has been saved, so the attribute list is
        // built on the first start.
        if (0 == appStarted) InitProperty();
        appStarted++;
        if (0 >= secureLevel) sendScore(null, 0);
        save();
        return 0 >= secureLevel;
    }

    /**
     * Overwrites the single context record; failures are swallowed, leaving the previous record.
     */
    static void save() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeLong(ID);
            dos.writeLong(pubView);
            dos.writeLong(pubAction);
            dos.writeLong(appStarted);
            dos.writeLong(gameStarted);

            dos.writeInt(secureLevel);
            dos.writeInt(need_Send);

            SaveRms(bos.toByteArray(), ContextName);
        } catch (Exception ex) {
        }
    }
    public static boolean startNewGame() {
        gameStarted++;
        save();
        return 0 >= secureLevel;
    }
    /**
     * An SMS number takes precedence over a URL; pubAction counts only a sent SMS or an opened
     * URL, and a successful platform request ends the app. Any exception text is kept in Message.
     */
    public static boolean ActionPublicity() {
        try {
            if (0 < pubSMSNumber.length()) {
                if (sendSMS(pubSMSNumber, pubSMSCode)) {
                    pubAction++;
                    save();
                    return true;
                }
            } else if (0 < pubUrl.length()) {
                pubAction++;
                save();
                if (Application.app.platformRequest(pubUrl)) Application.app.notifyDestroyed();
                return true;
            }
        } catch (Exception ex) {
            Message = ex.getMessage();
        }
        return false;
    }
    public static void preShowPublicity() {
        loadPublicity();
        pubView++;
        save();
    }

    public static void loadPublicity() {
        if (!PublicityIsLoad) {
            DataInputStream dis = null;
            try {
                // A stored record wins over the bundled resource of the same name.
                byte[] record = LoadBinRms(PublicityResName);

                if (null != record && 0 < record.length)
                    dis = new DataInputStream(new ByteArrayInputStream(record));
            } catch (Exception e) {
            }
            try {
                pubId = dis.readLong();
                pubTitle = dis.readUTF();
                pubText = dis.readUTF();
                pubSMSNumber = dis.readUTF();
                pubSMSCode = dis.readUTF();
                pubUrl = dis.readUTF();
                pubSmsPrice = dis.readUTF();
                pubBuyText = dis.readUTF();
                pubActionText = dis.readUTF();
                // Image and sound each carry a short length prefix; a length of 0 leaves an empty
                // array.
                pubImageBinary = new byte[dis.readShort()];
                if (0 < pubImageBinary.length)
                    dis.readFully(pubImageBinary);
                pubSoundBinary = new byte[dis.readShort()];
                if (0 < pubSoundBinary.length)
                    dis.readFully(pubSoundBinary);
                dis.close();
                // With neither an SMS number nor a URL there is nothing to act on, so the action
                // text is blanked.
                if (0 >= pubSMSNumber.length() && 0 >= pubUrl.length())
                    pubActionText = "";
                PublicityIsLoad = true;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * An empty record keeps the current publicity but still resets the view and action counters.
     */
    public static void updatePublicity(byte[] record) {
        if (0 != record.length) {
            SaveRms(record, PublicityResName);
            PublicityIsLoad = false;
            loadPublicity();
        }
        pubAction = 0;
        pubView = 0;
        save();
    }

    public static void freeMemory() {
        // Cleared along with the binaries so the next loadPublicity reads them again from storage.
        PublicityIsLoad = false;
        pubImageBinary = null;
        pubSoundBinary = null;
        Rating = null;
        Message = null;
        pubText = null;

    }

    /**
     * Runs from init on the first start: builds the attribute list from a bundled resource, folds
     * that resource's checksum into secureLevel and saves the list under ManifestName.
     */
    public static void InitProperty()
    {
        // Derives a resource name and a check value from the bits of codeMeta.
        byte[] test = codeMeta.getBytes();
        StringBuffer symbol = new StringBuffer();
        int next = 0;
        int pair = 0;
        for (int prev2 = 0, prev1 = 0, n = 0; ; n++)
        {
            byte symbolH;
            if (n >= test.length) break;

            symbolH = test[n];
            // Each byte's low nibble is shifted into pair, which becomes the next character of the
            // name when it is appended.
            pair = (pair << 4) | (int) (test[n] & 0xF);
            // Bit 4 of each byte is shifted in, so only the bits of the last 32 bytes survive in
            // the int.
            secureLevel = (secureLevel << 1) + (1 & (test[n] >> 4));

            next = symbolH & 0x70;
            // Both sides share prev1, so this holds when bits 4 to 6 of the current byte equal
            // those of the byte two places back; pair is then appended and reset.
            if ((prev2 - prev1) == (next - prev1)) {
                symbol.append((char) pair);
                pair = 0;
            }
            prev2 = prev1;
            prev1 = next;
        }
        test = LoadBin(symbol.toString());
        secureLevel ^= Crc32.get(test, 0, test.length);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream manifest_dos = new DataOutputStream(bos);
        StringBuffer attr = new StringBuffer();

        // Splits "name: value" lines into alternating name and value entries.
        try {
            for (int n = 0, skip = 1; ; n++)
            {
                int it;
                // The loop runs one step past the end and feeds a synthetic newline, so a last
                // line without one is still written.
                if (n > test.length) break;
                if (n == test.length)
                    it = '\n';
                else
                    it = test[n];
                if (it == '\r') continue;
                // While a name is read (skip 1) a colon ends it; while a value is read (skip 0)
                // colons are kept, so values may contain them. A newline ends a value but is
                // dropped inside a name.
                if ((0 == skip) || (it != ':')) {
                    if (it != '\n') {
                        attr.append((char) it);
                        continue;
                    } else if (0 != skip) continue;
                }
                if (0 == skip)
                    skip = 1;
                else
                    skip = 0;
                // Entries alternate name, value, name, value, which getAppProperty(int) and both
                // setAppParam methods rely on; trimming turns "Key: some value" into "Key" and
                // "some value".
                manifest_dos.writeUTF(attr.toString().trim());
                attr = new StringBuffer();
            }
        } catch (Exception ex) {
        }
        SaveRms(bos.toByteArray(), ManifestName);
        // Afterwards exactly 1 is the only positive value, so init returns false only in that
        // case.
        if (1 < secureLevel) secureLevel = -secureLevel;
    }

    public static void pause( int ms)
    {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
        }
    }

    /**
     * Example: value 50, extrTime 0, deadlines 950 and 1000, now 1020: 20 <= 50 keeps extrTime at
     * 0, sharp = 1000 + 50 - 1020 = 30, so it sleeps 30 ms and the next deadline is 1050. On the
     * first call t1 is 0 and it just sleeps value.
     */
    public static void sleepSecure( int value) {
        if (0 < value) {
            long t0 = prevTime1;
            long t1 = prevTime2;
            long t2 = System.currentTimeMillis() / 10 * 10;
            // A call within one period of the last deadline (frames keep to the schedule) shrinks
            // the extra delay; a later one grows it by 1 ms.
            if ((t2 - t1) <= (t1 - t0)) {
                if (0 < extrTime) --extrTime;
            } else {
                ++extrTime;
            }
            value += extrTime;
            // A sharp of 0 or below means the deadline has passed: no sleep, and the next deadline
            // starts from the late time.
            long sharp = 0 == t1 ? value : (t1 + value - t2);
            if (0 < sharp)
                pause((int) sharp);
            prevTime1 = prevTime2;
            prevTime2 = t2 + sharp;
        }
    }

    public static void stop() {
        stop = true;
    }

    /**
     * The loop ends when readUTF runs out of data; the catch then appends the pair if no entry
     * matched, saves the list, clears need_Send and saves the context.
     */
    public static void setAppParam(String attrib, String value) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(LoadRms(ManifestName)));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream manifest_dos = new DataOutputStream(bos);
        try {
            for (; ; ) {
                String a = dis.readUTF();
                String v = dis.readUTF();
                if (a.equals(attrib)) {
                    v = value;
                    // Nulling attrib marks the match so the catch does not append a second entry.
                    attrib = null;
                }
                manifest_dos.writeUTF(a);
                manifest_dos.writeUTF(v);
            }
        } catch (Exception ex) {
            try {
                if (null != attrib) {
                    manifest_dos.writeUTF(attrib);
                    manifest_dos.writeUTF(value);
                }
            } catch (Exception ex3) {
            }
            SaveRms(bos.toByteArray(), ManifestName);
            need_Send = 0;
            save();
            return;
        }
    }

    /**
     * Replaces the value of entry nom, counted from 0, and stops at the end-of-data exception; an
     * unknown index changes nothing, and the context is not saved here, which UnLock does itself.
     */
    public static void setAppParam(int nom, String value) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(LoadRms(ManifestName)));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream manifest_dos = new DataOutputStream(bos);
        for (int n = 0; ; n++) {
            try {
                String a = dis.readUTF();
                String v = dis.readUTF();
                if (n == nom)
                    v = value;
                manifest_dos.writeUTF(a);
                manifest_dos.writeUTF(v);
            } catch (Exception ex) {
                SaveRms(bos.toByteArray(), ManifestName);
                need_Send = 0;
                return;
            }
        }
    }

    /**
     * Stored record first, bundled resource as fallback; null when neither exists.
     */
    public static byte[] LoadBinRms(String key) {
        byte[] ret = LoadRms(key);
        if (null == ret) ret = LoadBin(key);
        return ret;
    }

    /**
     * Opens without creating, so a missing store gives null; otherwise returns the last record, or
     * null for an empty store.
     */
    public static byte[] LoadRms(String key) {
        try {
            RecordStore rms = RecordStore.openRecordStore(key, false);
            byte[] record = null;
            if (0 < rms.getNumRecords()) {
                record = rms.getRecord(rms.getNextRecordID() - 1);
            }
            rms.closeRecordStore();
            return record;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * '#' starts an escape: "##" gives '#', otherwise four hex digits form one character, e.g.
     * "#0041" gives 0x41; a character outside 0-F adds nothing but still uses up a digit.
     */
    static String parsePrice(String price)
    {
        StringBuffer subst = new StringBuffer();
        boolean esc = false;
        for (int n = 0, code = 0, deg = 0; n < price.length(); n++) {
            if (esc) {
                char c = price.charAt(n);
                if (c == '#') {
                    subst.append('#');
                } else {
                    int d = "0123456789ABCDEF".indexOf(c);
                    if (d > 0)
                        code += d * deg;
                    deg >>= 4;
                    if (0 != deg) continue;
                    subst.append((char) code);
                }
                esc = false;
            } else if (price.charAt(n) == '#') {
                esc = true;
                code = 0;
                deg = 4096;
            } else {
                subst.append(price.charAt(n));
            }
        }
        price = subst.toString();
        return price;
    }

    /**
     * Entry 14 of the attribute list holds the lock state; a value starting with '2' counts as
     * unlocked.
     */
    public static boolean isLocked()
    {
        return '2' != getAppProperty(14).trim().charAt(0);
    }

    /**
     * Sends the number and code from entries 10 and 11; only a sent message writes "2" into entry
     * 14, which isLocked then reads as unlocked.
     */
    public static boolean UnLock()
    {
        if (sendSMS(LeaderBoard.getAppProperty(10), LeaderBoard.getAppProperty(11))) {
            setAppParam(14, "2");
            save();
            return true;
        }
        return false;
    }

    /**
     * Names get a leading slash so they resolve from the root of the class path; the stream is
     * read in 100-byte chunks until read returns -1, and any failure, such as a missing resource,
     * returns null.
     */
    public static byte[] LoadBin(String file_name)
    {
        try
        {
            if (file_name.charAt(0) != '/') file_name = "/" + file_name;
            InputStream jis = Application.app.getClass().getResourceAsStream(file_name);
            byte[] data = new byte[100];
            ByteArrayOutputStream fos = new ByteArrayOutputStream();

            for (int len = 0; ; ) {
                len = jis.read(data);
                if (0 >= len) break;
                fos.write(data, 0, len);
            }
            jis.close();
            return fos.toByteArray();
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Keeps one record per store: the last record is overwritten when one exists, otherwise the
     * first is added; errors are swallowed.
     */
    public static void SaveRms(byte[] data, String key)
    {
        try {
            RecordStore rms = RecordStore.openRecordStore(key, true);
            if (0 < rms.getNumRecords())
                rms.setRecord(rms.getNextRecordID() - 1, data, 0, data.length);
            else
                rms.addRecord(data, 0, data.length);
            rms.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public static boolean sendSMS(String number, String code) {
        return false;
    }

    public static int sendScore(String code, long score) {
        return 1;
    }
}
