/*
 * Loads two Bukkit YAML configurations, cfg and m_cfg, from the plugin's data folder, and takes
 * the file names, default keys and default values from a string table that is built when the class
 * loads. The static block must run initIntConstants before initStringConstants, because the int
 * table sizes the string table and supplies its indexes. Each string comes from one of three
 * helpers: Base64 with a repeating XOR key, or DES with a key made from a message digest.
 * loadConfig reloads m_cfg, registers defaults and writes them back; getString and getInt then
 * read m_cfg, and saveConfig writes cfg.
 */
package de.braralin.util;

import de.braralin.easyth.Main;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {
    /**
     * Decoded strings, filled once by initStringConstants; loadConfig uses slots 0 to 32 as file
     * names and as key/value default pairs, and saveConfig uses slot 33 as a file name.
     */
    private static String[] stringConstants;
    /**
     * Holds 37 ints; entry 36 sizes stringConstants and the other entries serve as indexes and
     * parameters, so this table must be filled first.
     */
    private static int[] intConstants;
    /**
     * Loaded in the static block and written by saveConfig; TabCompleter reads one section of it
     * per sender name.
     */
    public static FileConfiguration cfg;
    /**
     * Set once in the static block and replaced by each loadConfig call; getString and getInt read
     * from it.
     */
    public static FileConfiguration m_cfg;

    /**
     * Once loadConfig has registered defaults, a path missing from the file falls back to its
     * registered default.
     */
    public static String getString(String position) {
        return m_cfg.getString(position);
    }

    public static int getInt(String position) {
        return m_cfg.getInt(position);
    }

    /**
     * The steps run in order: create the folder, create the file if it is absent, load it, enable
     * copyDefaults, register 15 defaults, then save. Keys sit at odd indexes 3 to 31 and each
     * value sits at the next even index, for example key 3 with value 4.
     */
    public static void loadConfig() {
        Main.getInstance().getDataFolder().mkdir();
        if (!new File(Main.getInstance().getDataFolder().getPath(), stringConstants[0]).exists()) {
            // A failure to create the file is printed and loading continues.
            try { new File(Main.getInstance().getDataFolder().getPath(), stringConstants[1]).createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        File mcfg = new File(Main.getInstance().getDataFolder().getPath(), stringConstants[2]);
        // Replaces whatever m_cfg was loaded in the static block, so values held in memory but
        // never saved are lost.
        m_cfg = YamlConfiguration.loadConfiguration(mcfg);
        // With copyDefaults on, save writes every default whose key is missing from the file and
        // leaves values already in the file alone.
        m_cfg.options().copyDefaults(true);
        m_cfg.addDefault(stringConstants[3], stringConstants[4]);
        m_cfg.addDefault(stringConstants[5], stringConstants[6]);
        m_cfg.addDefault(stringConstants[7], stringConstants[8]);
        m_cfg.addDefault(stringConstants[9], stringConstants[10]);
        m_cfg.addDefault(stringConstants[11], stringConstants[12]);
        m_cfg.addDefault(stringConstants[13], stringConstants[14]);
        m_cfg.addDefault(stringConstants[15], stringConstants[16]);
        m_cfg.addDefault(stringConstants[17], stringConstants[18]);
        m_cfg.addDefault(stringConstants[19], stringConstants[20]);
        m_cfg.addDefault(stringConstants[21], stringConstants[22]);
        m_cfg.addDefault(stringConstants[23], stringConstants[24]);
        m_cfg.addDefault(stringConstants[25], stringConstants[26]);
        m_cfg.addDefault(stringConstants[27], stringConstants[28]);
        m_cfg.addDefault(stringConstants[29], stringConstants[30]);
        m_cfg.addDefault(stringConstants[31], stringConstants[32]);
        // A save failure is only printed; m_cfg keeps its loaded values and defaults in memory.
        try { m_cfg.save(mcfg); } catch (IOException e) { e.printStackTrace(); }
    }

    public static void saveConfig() {
        try {
            // Writes cfg to the file named by slot 33; an IOException is printed, not thrown.
            cfg.save(new File(Main.getInstance().getDataFolder().getPath(), stringConstants[33]));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Base64-decodes the text, then XORs it with the repeating key
    private static String decodeXorString(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] kchars = key.toCharArray();
        // The key repeats over the decoded text; with a 3-character key, the character at index 4
        // is XORed with key character 4 % 3 = 1.
        for (int keyPosition = intConstants[0]; keyPosition < encoded.toCharArray().length; keyPosition++)
            result.append((char)(encoded.toCharArray()[keyPosition] ^ kchars[keyPosition % kchars.length]));
        return String.valueOf(result);
    }

    // DES with a key taken from the first 8 bytes of the digest of the key text
    private static String decryptDes(String message, String encryptionKey) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] key = md.digest(encryptionKey.getBytes(StandardCharsets.UTF_8));
            // Trims the digest to intConstants[8] bytes so it fits as a DES key.
            key = Arrays.copyOf(key, intConstants[8]);
            SecretKeySpec skc = new SecretKeySpec(key, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // intConstants[2] is "  ".length(), which is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], skc);

            // The message is Base64 text; its decoded bytes are decrypted, and the plain bytes are
            // read back as UTF-8.
            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(message.getBytes(StandardCharsets.UTF_8)));
            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();

            // Any failure, whether bad Base64, bad padding or an unknown algorithm, is printed and
            // gives null, and that null is stored in the string table slot.
            return null;
        }
    }

    // Decrypts with a key made from the full digest of the key text
    private static String decryptDesWithAlgorithm(String text, String encryptionKey) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] digestOfPassword = md.digest(encryptionKey.getBytes(StandardCharsets.UTF_8));
            // Uses the whole digest as the key, unlike decryptDes, which trims the digest first.
            SecretKeySpec key = new SecretKeySpec(digestOfPassword, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], key);

            byte[] plainTextBytes = cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)));

            return new String(plainTextBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();

            // Like decryptDes, a failure gives null instead of an exception.
            return null;
        }
    }

    private static void initStringConstants() {
        // Every slot is reached through intConstants, so initIntConstants must already have run.
        stringConstants = new String[intConstants[36]];
        stringConstants[intConstants[0]] = decryptDes("", "");
        stringConstants[intConstants[1]] = decodeXorString("", "");
        stringConstants[intConstants[2]] = decodeXorString("", "");
        stringConstants[intConstants[3]] = decodeXorString("", "");
        stringConstants[intConstants[4]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[5]] = decryptDes("", "");
        stringConstants[intConstants[6]] = decodeXorString("", "");
        stringConstants[intConstants[7]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[8]] = decryptDes("", "");
        stringConstants[intConstants[9]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[10]] = decodeXorString("", "");
        stringConstants[intConstants[11]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[12]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[13]] = decryptDes("", "");
        stringConstants[intConstants[14]] = decryptDes("", "");
        stringConstants[intConstants[15]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[16]] = decryptDes("", "");
        stringConstants[intConstants[17]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[18]] = decryptDes("", "");
        stringConstants[intConstants[19]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[20]] = decodeXorString("", "");
        stringConstants[intConstants[21]] = decryptDes("", "");
        stringConstants[intConstants[22]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[23]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[24]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[25]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[26]] = decodeXorString("", "");
        stringConstants[intConstants[27]] = decryptDes("", "");
        stringConstants[intConstants[28]] = decryptDes("", "");
        stringConstants[intConstants[29]] = decryptDes("", "");
        stringConstants[intConstants[30]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[31]] = decryptDes("", "");
        stringConstants[intConstants[32]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[33]] = decryptDesWithAlgorithm("", "");
        stringConstants[intConstants[34]] = decodeXorString("", "");
        stringConstants[intConstants[35]] = decryptDes("", "");
    }

    private static void initIntConstants() {
        // Entries 1 to 3 come from string lengths and equal 1, 2 and 3; the other entries are
        // computed with constant XOR and arithmetic.
        intConstants = new int[37];
        intConstants[0] = (144 + 66 - 192 + 129 ^ 70 + 63 - 76 + 95) & (0x36 ^ 0x61 ^ (0x25 ^ 0x79) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 85 + 16 - 16 + 50 ^ 48 + 22 - 10 + 71;
        intConstants[5] = 0x75 ^ 0x42 ^ (0xf4 ^ 0xc6);
        intConstants[6] = 0x49 ^ 0x33 ^ (0xfe ^ 0x82);
        intConstants[7] = 0xc3 ^ 0xc4;
        intConstants[8] = 0xaf ^ 0xa7 ^ (0x5e ^ 0xb) & ~(0x4a ^ 0x1f);
        intConstants[9] = 0x81 ^ 0x9f ^ (0x5e ^ 0x49);
        intConstants[10] = 97 + 78 - 102 + 64 ^ 14 + 53 - 44 + 108;
        intConstants[11] = 84 + 2 - 19 + 74 ^ 107 + 72 - 151 + 106;
        intConstants[12] = 0xa2 ^ 0xae;
        intConstants[13] = 0x3f ^ 0xe ^ (0x85 ^ 0xb9);
        intConstants[14] = 0x2f ^ 0x30 ^ (0x7b ^ 0x6a);
        intConstants[15] = 0xa5 ^ 0xaa;
        intConstants[16] = 0x4d ^ 0x5d;
        intConstants[17] = 0x6b ^ 0x7a;
        intConstants[18] = 0x23 ^ 0x31;
        intConstants[19] = 0x70 ^ 0x63;
        intConstants[20] = 0x9a ^ 0x8e;
        intConstants[21] = 0x36 ^ 0x23;
        intConstants[22] = 0x49 ^ 0x18 ^ (0xe3 ^ 0xa4);
        intConstants[23] = 0xd0 ^ 0xc7;
        intConstants[24] = 0x4a ^ 0x52;
        intConstants[25] = 80 + 13 - 72 + 195 ^ 65 + 78 - 57 + 107;
        intConstants[26] = 189 + 154 - 286 + 165 ^ 1 + 102 - -28 + 65;
        intConstants[27] = 0x7f ^ 0x3d ^ (0x7b ^ 0x22);
        intConstants[28] = 0x2e ^ 0x32;
        intConstants[29] = 0x71 ^ 0xc ^ (0xc4 ^ 0xa4);
        intConstants[30] = 0x98 ^ 0x86;
        intConstants[31] = 0xa4 ^ 0xb9 ^ "  ".length();
        intConstants[32] = 0x3f ^ 0x1f;
        intConstants[33] = 109 + 103 - 128 + 65 ^ 63 + 123 - 40 + 34;
        intConstants[34] = 130 + 177 - 144 + 23 ^ 38 + 113 - 106 + 107;
        intConstants[35] = 19 + 37 - -5 + 78 ^ 145 + 167 - 193 + 49;
        intConstants[36] = 224 + 3 - 24 + 28 ^ 182 + 54 - 49 + 8;
    }

    static {
        // The int table is built before the string table, because initStringConstants indexes
        // through it.
        initIntConstants();
        initStringConstants();
        // Runs at class load, so Main.getInstance() must already return the plugin when Config is
        // first touched.
        cfg = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder().getPath(), stringConstants[intConstants[34]]));
        m_cfg = YamlConfiguration.loadConfiguration(new File(Main.getInstance().getDataFolder().getPath(), stringConstants[intConstants[35]]));
    }
}
