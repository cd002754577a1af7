/*
 * Stores the sender's current location as a named home. With at least one argument, it writes the
 * player's location to the config under a path built from the sender's name, strings[1] and the
 * first argument. It then saves the config and sends a confirmation; with no argument it sends a
 * prompt instead. The static block fills numbers before decoding strings, because indexes and the
 * cipher mode are read from it. Non-player senders get a configured message.
 */
package de.braralin.commands;

import de.braralin.easyth.Main;
import de.braralin.util.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetHomeCMD implements CommandExecutor {

    private static String[] strings;
    /**
     * numbers[4]=4 sizes strings and numbers[2]=2 is passed as the cipher mode,
     * Cipher.DECRYPT_MODE.
     */
    private static int[] numbers;

    private static void initNumbers() {
        numbers = new int[5];
        numbers[0] = 0;
        numbers[1] = 1;
        numbers[2] = 2;
        numbers[3] = 3;
        numbers[4] = 4;
    }

    private static boolean isLess(int n, int bound) {
        return n < bound;
    }

    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (commandSender instanceof Player) {
            if (isZero(args.length)) {
                commandSender.sendMessage(Main.getPrefix() + strings[numbers[0]]);
            } else {
                // Only args[0] is used and any further arguments are ignored. Setting a path that
                // already exists overwrites its value, so reusing a name replaces that home's
                // location.
                Config.cfg.set(commandSender.getName() + strings[numbers[1]] + args[numbers[0]], ((Player)commandSender).getLocation());
                // Saving right after set writes the new home out at once rather than only keeping
                // it in memory.
                Config.saveConfig();
                commandSender.sendMessage(Main.getPrefix() + Config.getString(strings[numbers[2]]));
            }
        } else {
            commandSender.sendMessage(Main.getPrefix() + Config.getString(strings[numbers[3]]));
        }
        // Returns true in every branch, so Bukkit never shows the usage text for this command.
        return numbers[1] != 0;
    }

    /**
     * Base64-decodes to UTF-8 text, then XORs char i with key char i % key length.
     */
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = numbers[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = numbers[0];
        while (SetHomeCMD.isLess(i, length)) {
            char c = chars[i];
            stringBuilder.append((char)(c ^ keyChars[keyIndex++ % keyChars.length]));
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    // Decodes the message texts and keys used by this command.
    private static void initStrings() {
        SetHomeCMD.strings = new String[numbers[4]];
        SetHomeCMD.strings[numbers[0]] = SetHomeCMD.decryptCipher("", "");
        SetHomeCMD.strings[numbers[1]] = SetHomeCMD.decryptCipher("", "");
        SetHomeCMD.strings[numbers[2]] = SetHomeCMD.decodeXor("", "");
        SetHomeCMD.strings[numbers[3]] = SetHomeCMD.decryptCipher("", "");
    }

    static {
        SetHomeCMD.initNumbers();
        SetHomeCMD.initStrings();
    }

    private static String decryptCipher(String encoded, String key) {
        String result;
        try {
            // Unlike the DES helper in the other commands, the whole digest is used as the key
            // bytes, with no truncation to 8 bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(numbers[2], secretKeySpec);
            result = new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // On any failure the stack trace is printed and null is returned, leaving that strings
            // slot null.
            exception.printStackTrace();
            result = null;
        }
        return result;
    }
}
