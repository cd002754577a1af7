/*
 * Deletes a stored location from the shared Config when a player runs the command with an
 * argument, then saves the config and reports the outcome in chat. The Config key is built from
 * the sender's name, a decoded fragment and the argument. Every chat text, Config message key and
 * key fragment comes from the static messages table. The static initializer fills that table at
 * class load through xorDecode, decryptWithHashedKey and decryptDes. Those helpers index into the
 * constants table, so it must be built first.
 */
package de.braralin.commands;

import de.braralin.easyth.Main;
import de.braralin.util.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DelHomeCMD implements CommandExecutor {

    /**
     * Decoded strings used as chat text, as keys handed to Config.getString and as path fragments,
     * each addressed through a constants entry; a slot holds null if its decryption threw.
     */
    private static String[] messages;
    /**
     * Small integers used as array indices, cipher mode, key length and table size; every other
     * member reads it, so it must be filled before anything else runs.
     */
    private static int[] constants;

    static {
        // Order matters: initMessages and the decode helpers read constants, so running
        // initMessages first would index a null array.
        initConstants();
        initMessages();
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (sender instanceof Player) {

            if (isZero(args.length)) {
                sender.sendMessage(Main.getPrefix() + messages[constants[0]]);
            } else {
                // getLocation yields null when nothing is stored under this
                // name-plus-fragment-plus-argument path, which selects the branch below.
                final Location loc = Config.cfg.getLocation(sender.getName() + messages[constants[1]]
                        + args[constants[0]]);

                if (isNull(loc)) {
                    sender.sendMessage(Main.getPrefix()
                            + Config.getString(messages[constants[2]]));
                    // Returns before saveConfig, so an unknown name leaves the stored
                    // configuration as it was.
                    return constants[0] != 0;
                } else if (isNotNull(loc)) {
                    // Assigning null to the path removes the entry from the configuration.
                    Config.cfg.set(sender.getName() + messages[constants[3]] + args[constants[0]], null);
                }
                Config.saveConfig();
                sender.sendMessage(Main.getPrefix()
                        + Config.getString(messages[constants[4]]));
            }
        } else {
            sender.sendMessage(Main.getPrefix()
                    + Config.getString(messages[constants[5]]));
        }
        // constants[1] is 1, so this returns true and Bukkit treats the command as handled instead
        // of printing its usage text.
        return constants[1] != 0;
    }

    private static void initConstants() {
        constants = new int[8];
        // XOR-and-mask expression; its result is used both as a table index and as the start of
        // the xorDecode loop, so changing it shifts every lookup that uses constants[0].
        constants[0] = (209 + 228 - 215 + 16 ^ 78 + 116 - 152 + 138) & (0xbc ^ 0x92
                ^ (0xcf ^ 0xbb) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0xd1 ^ 0x99 ^ (0xcf ^ 0x83);
        constants[5] = 0x6b ^ 0x6e;
        constants[6] = 0x4b ^ 0x4d;
        constants[7] = 0x60 ^ 0x68;
    }

    /**
     * Base64-decodes the input, reads the bytes as UTF-8, then XORs each character with the key
     * character at keyIndex modulo the key length, repeating the key; with a three-character key
     * starting at offset k, characters use offsets k, k+1, k+2, then wrap back to k.
     */
    private static String xorDecode(String encrypted, String secretKey) {

        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder result = new StringBuilder();
        final char[] keyChars = secretKey.toCharArray();
        int keyIndex = constants[0];

        final char[] encryptedCharArray = encrypted.toCharArray();
        for (int i = constants[0], length = encryptedCharArray.length; isLess(i, length); i++) {
            final char encryptedChar = encryptedCharArray[i];
            final char decryptedChar = (char) (encryptedChar ^ keyChars[keyIndex % keyChars.length]);
            result.append(decryptedChar);
            keyIndex++;
        }

        return String.valueOf(result);
    }

    private static boolean isLess(int arg1, int arg2) {
        return arg1 < arg2;
    }

    private static void initMessages() {
        // Table size comes from constants[6]; each slot below is written once here and only read
        // afterwards.
        messages = new String[constants[6]];
        messages[constants[0]] = xorDecode("", "");
        messages[constants[1]] = xorDecode("", "");
        messages[constants[2]] = decryptWithHashedKey("",
                "");
        messages[constants[3]] = decryptDes("",
                "");
        messages[constants[4]] = decryptWithHashedKey("",
                "");
        messages[constants[5]] = decryptDes("",
                "");
    }

    /**
     * Hashes the key string with MessageDigest, uses the whole digest as the secret key,
     * Base64-decodes the input, decrypts it and reads the result as UTF-8; any exception prints
     * its stack trace and yields null.
     */
    private static String decryptWithHashedKey(String encrypted, String secretKey) {
        try {
            final MessageDigest sha = MessageDigest.getInstance("");
            final SecretKeySpec secretKeySpec = new SecretKeySpec(sha.digest(secretKey.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as decryptWithHashedKey, except Arrays.copyOf cuts or zero-pads the digest to
     * constants[7] bytes before it becomes a DES key.
     */
    private static String decryptDes(String encrypted, String secretKey) {
        try {
            final MessageDigest sha = MessageDigest.getInstance("");
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(sha.digest(secretKey.getBytes(StandardCharsets.UTF_8)), constants[7]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isZero(int arg) {
        return arg == 0;
    }

    private static boolean isNull(Object arg) {
        return arg == null;
    }

    private static boolean isNotNull(Object arg) {
        return arg != null;
    }
}
