/*
 * Handles a player's refusal of a pending teleport request stored in Util.tpas, which TpaCMD fills
 * with the request's target as key and the asking player as value. A player sender with no
 * arguments has the requester looked up by their own key. Both sides are told, through Config
 * texts with a name placeholder filled in, and the entry is then removed. Every string the command
 * sends or looks up comes from the static messages array, which the static initializer builds once
 * after the constants table.
 */
package de.braralin.commands;

import de.braralin.easyth.Main;
import de.braralin.util.Config;
import de.braralin.util.Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpaDenyCMD implements CommandExecutor {
    /**
     * Index table used for every array lookup, the cipher mode and the DES key length, so it must
     * be filled before messages.
     */
    private static int[] constants;
    /**
     * Holds decoded config keys and placeholder tokens; its size comes from constants[6], so there
     * are six entries.
     */
    private static String[] messages;

    /**
     * Executes the given command.
     * @param sender  Source of the command
     * @param command Command that was executed
     * @param label   Alias of the command used
     * @param args    Passed command arguments
     * @return true if the command was executed successfully, false otherwise
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-players get messages[5]; a player who passes any argument gets no reply at all.
        if (sender instanceof Player) {
            if (isZero(args.length)) {
                try {
                    // The sender is the key because requests are stored under the player who was
                    // asked.
                    Player target = Util.tpas.get(sender);
                    // If the lookup gave null, this call throws NullPointerException, so nothing
                    // is sent and the entry is not removed.
                    target.sendMessage(Main.getPrefix() + Config.getString(messages[constants[0]]).replace(messages[constants[1]], sender.getName()));
                    sender.sendMessage(Main.getPrefix() + Config.getString(messages[constants[2]]).replace(messages[constants[3]], target.getName()));
                    // Removal comes last, so a request is cleared only after both players have
                    // been told.
                    Util.tpas.remove(sender);
                } catch (NullPointerException e) {
                    // Reached when no pending request exists for this sender, answered with the
                    // config text named by messages[4].
                    sender.sendMessage(Main.getPrefix() + Config.getString(messages[constants[4]]));
                }
            }
        } else {
            sender.sendMessage(Main.getPrefix() + Config.getString(messages[constants[5]]));
        }
        // constants[1] is 1, so this returns true on every path and Bukkit never shows the usage
        // text.
        return constants[1] != 0;
    }

    private static String decryptBase64Cipher(String encryptedText, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            // constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], keySpec);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String decryptDes(String encryptedText, String key) {
        try {
            // The digest is cut or zero-padded to constants[7] (8) bytes, the key length DES
            // takes.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[7]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Base64-decodes the input and XORs each character with the repeating key.
     */
    private static String decodeXor(String input, String key) {
        byte[] decodedBytes = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
        // The XOR step works on the UTF-8 text of the decoded bytes, one char at a time, not on
        // raw bytes.
        input = new String(decodedBytes, StandardCharsets.UTF_8);
        StringBuilder decodedString = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        char[] inputChars = input.toCharArray();
        int inputLength = inputChars.length;
        for (int i = constants[0]; lessThan(i, inputLength); i++) {
            char inputChar = inputChars[i];
            // The key repeats by modulo; with a 3-char key, char 4 uses key char 1 (4 % 3).
            char decodedChar = (char) (inputChar ^ keyChars[keyIndex % keyChars.length]);
            decodedString.append(decodedChar);
            keyIndex++;
        }
        return String.valueOf(decodedString);
    }

    private static void initConstants() {
        // Eight slots, indices 0 to 7; values 0 to 6 equal their index, and slot 7 holds 8.
        constants = new int[8];
        constants[0] = 0 & ~0;
        constants[1] = 0 + 1 - 0 + 0;
        constants[2] = 0 + 1 + 1 - 0 + 0;
        constants[3] = 0 + 1 + 1 + 1 - 0 + 0;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 8;
    }

    private static boolean lessThan(int n, int bound) {
        return n < bound;
    }

    private static void initMessages() {
        // Each decoder call reads constants, so initConstants must run first.
        messages = new String[constants[6]];
        messages[constants[0]] = decryptBase64Cipher("", "");
        messages[constants[1]] = decodeXor("", "");
        messages[constants[2]] = decodeXor("", "");
        messages[constants[3]] = decryptDes("", "");
        messages[constants[4]] = decryptDes("", "");
        messages[constants[5]] = decryptDes("", "");
    }

    private static boolean isZero(int value) {
        if (value == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Static initializer for TpaDenyCMD class.
     * It initializes constants and messages used in the class.
     */
    static {
        // The order matters: initMessages and the decode helpers index into constants, which is
        // null until this call runs.
        initConstants();
        initMessages();
    }
}
