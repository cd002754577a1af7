/*
 * Lists the homes a player has stored. For a player sender it reads the config section named after
 * the sender and sends a header line. It then sends one line that starts with strings[0] and has
 * each key of that section appended. All message texts come from the static strings table, which
 * the static block fills by decoding at class load. That block fills numbers first, because every
 * index into strings and several decoder settings are read from it. Non-player senders get a
 * configured message instead.
 */
package de.braralin.commands;

import de.braralin.easyth.Main;
import de.braralin.util.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomesCMD implements CommandExecutor {

    /**
     * Decoded texts, reached only through indexes held in numbers; initStrings fills slots 0 to 4.
     */
    private static String[] strings;
    /**
     * Index and size constants: numbers[5]=5 sizes strings and numbers[6]=8 is the DES key length
     * in bytes. Comparing numbers[0] or numbers[1] with 0 yields false or true respectively.
     */
    private static int[] numbers;

    private static void initNumbers() {
        numbers = new int[7];
        numbers[0] = 0;
        numbers[1] = 1;
        numbers[2] = 2;
        numbers[3] = 3;
        numbers[4] = 4;
        numbers[5] = 5;
        numbers[6] = 8;
    }

    private static boolean isLess(int n, int bound) {
        return n < bound;
    }

    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if (commandSender instanceof Player) {
            String homeList = strings[numbers[0]];
            Set<String> homes = new HashSet<String>();
            try {
                // getKeys(false) returns only the direct child keys of the sender's section. If no
                // section exists under the sender's name, the lookup yields null and calling
                // getKeys on it throws the NullPointerException handled below.
                homes = Config.cfg.getConfigurationSection(commandSender.getName()).getKeys(numbers[0] != 0);
            }
            catch (NullPointerException nullPointerException) {
                commandSender.sendMessage(Main.getPrefix() + strings[numbers[1]]);
                // Returning false makes Bukkit also show the command's usage text after this
                // message.
                return numbers[0] != 0;
            }
            commandSender.sendMessage(Main.getPrefix() + strings[numbers[2]]);
            Iterator<String> iterator = homes.iterator();
            while (iterator.hasNext()) {
                String home = iterator.next();
                // Each home name is followed by strings[3], so the suffix also trails the last
                // name. With homes a and b the line becomes strings[0] + a + strings[3] + b +
                // strings[3].
                homeList = homeList + home + strings[numbers[3]];
            }
            commandSender.sendMessage(homeList);
        } else {
            commandSender.sendMessage(Main.getPrefix() + Config.getString(strings[numbers[4]]));
        }
        // True tells Bukkit the command was handled, so no usage text is shown.
        return numbers[1] != 0;
    }

    /**
     * Base64-decodes the input as UTF-8 text, then XORs each char with the key chars in turn,
     * wrapping around. With a 3-char key, char 4 is XORed with key char 1, since 4 % 3 = 1.
     */
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = numbers[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int i = numbers[0];
        while (isLess(i, length)) {
            char c = chars[i];
            stringBuilder.append((char)(c ^ keyChars[keyIndex++ % keyChars.length]));
            ++i;
        }
        return String.valueOf(stringBuilder);
    }

    private static String decryptDes(String encoded, String key) {
        String result;
        try {
            // The key's digest is cut or zero-padded to 8 bytes, the key size DES takes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), numbers[6]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(numbers[2], secretKeySpec);
            result = new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            result = null;
        }
        return result;
    }

    static {
        // numbers must be filled first, because initStrings and both decoders index into it.
        HomesCMD.initNumbers();
        HomesCMD.initStrings();
    }

    // Decodes the message texts and keys used by this command.
    private static void initStrings() {
        HomesCMD.strings = new String[numbers[5]];
        HomesCMD.strings[numbers[0]] = HomesCMD.decryptDes("", "");
        HomesCMD.strings[numbers[1]] = HomesCMD.decryptDes("", "");
        HomesCMD.strings[numbers[2]] = HomesCMD.decryptDes("", "");
        HomesCMD.strings[numbers[3]] = HomesCMD.decodeXor("", "");
        HomesCMD.strings[numbers[4]] = HomesCMD.decodeXor("", "");
    }
}
