/*
 * Main is the plugin's entry class: it prints console banners when the plugin is enabled and
 * disabled, binds the teleport-request and home command executors, and then loads the config. All
 * text it uses, including banner lines, command names and a config key, comes from the static
 * messages array, which is indexed through the static constants table. A static initializer fills
 * constants first and then messages, so both are ready before any Bukkit callback runs. Each
 * message is decoded once by decryptDigestKey, decryptDes or xorDecode.
 */
package de.braralin.easyth;

import de.braralin.commands.DelHomeCMD;
import de.braralin.commands.HomeCMD;
import de.braralin.commands.HomesCMD;
import de.braralin.commands.SetHomeCMD;
import de.braralin.commands.TpaAcceptCMD;
import de.braralin.commands.TpaCMD;
import de.braralin.commands.TpaDenyCMD;
import de.braralin.util.Config;
import de.braralin.util.TabCompleter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Set at the start of onEnable and read through getInstance, so it stays null until the server
	 * enables the plugin.
	 */
	private static Main instance;

	/**
	 * Holds 58 decoded strings. Slots 0–23 are used by onEnable, 24–46 by onDisable, 47–55 by
	 * register as command names, and 56–57 by getPrefix.
	 */
	private static String[] messages;

	/**
	 * Has 59 entries, and each entry i holds the value i. For example, constants[3] is "
	 * ".length(), which is 3, so messages[constants[3]] is the same as messages[3].
	 */
	private static int[] constants;

	static {
		// The order matters here: initMessages sizes its array with constants[58] and indexes
		// every slot through constants. If it ran before initConstants, it would throw a
		// NullPointerException on the null array.
		initConstants();
		initMessages();
	}

	@Override
	public void onDisable() {

		// The shutdown banner prints slots 24 through 46 in order, mirroring the startup banner's
		// 0 through 22.
		Bukkit.getConsoleSender().sendMessage(messages[constants[24]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[25]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[26]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[27]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[28]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[29]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[30]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[31]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[32]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[33]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[34]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[35]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[36]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[37]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[38]]);
		// Slots 39 and 41 are prefixes, completed here with the plugin.yml version and authors
		// list, just as slots 15 and 17 are in onEnable.
		Bukkit.getConsoleSender().sendMessage(messages[constants[39]] + this.getDescription().getVersion());
		Bukkit.getConsoleSender().sendMessage(messages[constants[40]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[41]] + this.getDescription().getAuthors());
		Bukkit.getConsoleSender().sendMessage(messages[constants[42]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[43]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[44]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[45]]);
		Bukkit.getConsoleSender().sendMessage(messages[constants[46]]);

	}

	public void register() {

		Bukkit.getPluginManager();

		// getCommand returns null for a name not declared in plugin.yml, so a bad name throws
		// here. onEnable catches that and prints slot 23 with the exception.
		getCommand(messages[constants[47]]).setExecutor(new TpaCMD());
		getCommand(messages[constants[48]]).setExecutor(new TpaAcceptCMD());
		getCommand(messages[constants[49]]).setExecutor(new TpaDenyCMD());
		getCommand(messages[constants[50]]).setExecutor(new DelHomeCMD());
		// Slots 51 and 53 receive only a tab completer, not an executor. Each gets its own
		// TabCompleter instance.
		getCommand(messages[constants[51]]).setTabCompleter(new TabCompleter());
		getCommand(messages[constants[52]]).setExecutor(new HomeCMD());
		getCommand(messages[constants[53]]).setTabCompleter(new TabCompleter());
		getCommand(messages[constants[54]]).setExecutor(new HomesCMD());
		getCommand(messages[constants[55]]).setExecutor(new SetHomeCMD());
		
		// Runs after every command is bound. Config.m_cfg, which getPrefix reads, is therefore
		// filled only once register has finished.
		Config.loadConfig();

	}

	/**
	 * This method can be used to decrypt a Message whose key is the digest of the given secret
	 * @param ToDecrypt Base64 encoded encrypted Bytes
	 * @param Key Secret whose digest is used as the cipher key
	 * @return Decoded UTF-8 String
	 */
	private static String decryptDigestKey(final String ToDecrypt, final String Key) {
		// Any failure in the digest lookup, cipher setup, Base64 decoding or decryption is caught
		// below. The caller then receives null instead of an exception.
		final byte[] plainData ;

		try {
			final MessageDigest md = MessageDigest.getInstance("");
			// The whole digest of the UTF-8 key bytes becomes the key material, so the key length
			// depends on which digest algorithm is used.
			final byte[] key = md.digest(Key.getBytes(StandardCharsets.UTF_8));

			final SecretKeySpec secretKey = new SecretKeySpec(key, "");
			final Cipher cipher = Cipher.getInstance("");
			// constants[2] is 2, which is the value of Cipher.DECRYPT_MODE, so the cipher only
			// decrypts here.
			cipher.init(constants[2], secretKey);
			plainData = cipher.doFinal(Base64.getDecoder().decode(ToDecrypt.getBytes(StandardCharsets.UTF_8)));
			return new String(plainData,StandardCharsets.UTF_8);
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * This method can be used to decrypt an Des encoded Message
	 * @param ToDecrypt Base64 encoded Bytes with Des encryption
	 * @param Key Secret of the Des Encoding algorithm
	 * @return Decoded UTF-8 String
	 */
	private static String decryptDes(final String ToDecrypt, final String Key) {
		final  byte[] plainData;
		try {
			final MessageDigest md = MessageDigest.getInstance("");
			// DES takes an 8-byte key, so the digest is cut to its first constants[8] = 8 bytes.
			// If a digest were shorter, Arrays.copyOf would pad it with zero bytes.
			final byte[] key = Arrays.copyOf(md.digest(Key.getBytes(StandardCharsets.UTF_8)), constants[8]);

			final SecretKeySpec secretKey = new SecretKeySpec(key, "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[2], secretKey);

			plainData = cipher.doFinal(Base64.getDecoder().decode(ToDecrypt.getBytes(StandardCharsets.UTF_8)));
			return new String(plainData,StandardCharsets.UTF_8);
		} catch (final Exception e) {

			e.printStackTrace();
			return null;
		}
	}


	//RETURNS MAIN INSTANCE OF PLUGIN
	public static Main getInstance() {

		// Returns whatever onEnable stored, so callers that run before enabling get null.
		return instance;

	}

	// INIT MESSAGES ARRAY
	private static void initMessages() {

		// constants[58] = 58 slots, indexes 0–57, and every slot is assigned below exactly once.
		messages = new String[constants[58]];
		// A decode failure in either cipher method stores null in its slot. A message slot sent
		// later would then print null or the prefix alone.
		messages[constants[0]] = decryptDigestKey("", "");
		messages[constants[1]] = decryptDes("", "");
		messages[constants[2]] = decryptDes("", "");
		messages[constants[3]] = decryptDigestKey("", "");
		messages[constants[4]] = decryptDigestKey("", "");
		messages[constants[5]] = xorDecode("", "");
		messages[constants[6]] = xorDecode("", "");
		messages[constants[7]] = decryptDigestKey("", "");
		messages[constants[8]] = decryptDes("", "");
		messages[constants[9]] = decryptDigestKey("", "");
		messages[constants[10]] = xorDecode("", "");
		messages[constants[11]] = xorDecode("", "");
		messages[constants[12]] = xorDecode("", "");
		messages[constants[13]] = decryptDes("", "");
		messages[constants[14]] = decryptDes("", "");
		messages[constants[15]] = xorDecode("", "");
		messages[constants[16]] = decryptDigestKey("", "");
		messages[constants[17]] = xorDecode("", "");
		messages[constants[18]] = decryptDes("", "");
		messages[constants[19]] = xorDecode("", "");
		messages[constants[20]] = decryptDes("", "");
		messages[constants[21]] = xorDecode("", "");
		messages[constants[22]] = decryptDes("", "");
		messages[constants[23]] = decryptDes("", "");
		messages[constants[24]] = decryptDigestKey("", "");
		messages[constants[25]] = decryptDes("", "");
		messages[constants[26]] = decryptDes("", "");
		messages[constants[27]] = xorDecode("", "");
		messages[constants[28]] = xorDecode("", "");
		messages[constants[29]] = decryptDigestKey("", "");
		messages[constants[30]] = xorDecode("", "");
		messages[constants[31]] = xorDecode("", "");
		messages[constants[32]] = xorDecode("", "");
		messages[constants[33]] = decryptDigestKey("", "");
		messages[constants[34]] = decryptDes("", "");
		messages[constants[35]] = decryptDigestKey("", "");
		messages[constants[36]] = decryptDigestKey("", "");
		messages[constants[37]] = decryptDes("", "");
		messages[constants[38]] = decryptDigestKey("", "");
		messages[constants[39]] = decryptDes("", "");
		messages[constants[40]] = xorDecode("", "");
		messages[constants[41]] = decryptDigestKey("", "");
		messages[constants[42]] = decryptDigestKey("", "");
		messages[constants[43]] = decryptDigestKey("", "");
		messages[constants[44]] = decryptDigestKey("", "");
		messages[constants[45]] = decryptDigestKey("", "");
		messages[constants[46]] = xorDecode("", "");
		messages[constants[47]] = xorDecode("", "");
		messages[constants[48]] = decryptDigestKey("", "");
		messages[constants[49]] = xorDecode("", "");
		messages[constants[50]] = decryptDes("", "");
		messages[constants[51]] = decryptDigestKey("", "");
		messages[constants[52]] = decryptDigestKey("", "");
		messages[constants[53]] = decryptDigestKey("", "");
		messages[constants[54]] = decryptDes("", "");
		messages[constants[55]] = xorDecode("", "");
		messages[constants[56]] = decryptDes("", "");
		messages[constants[57]] = decryptDes("", "");


	}

	public void onEnable() {

		// Assigned before the try block so that getInstance works inside register and the command
		// classes even if a later step fails.
		instance = this;

		try {

			// The startup banner is slots 0 through 22, sent one line per call to the console.
			Bukkit.getConsoleSender().sendMessage(messages[constants[0]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[1]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[2]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[3]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[4]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[5]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[6]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[7]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[8]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[9]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[10]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[11]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[12]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[13]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[14]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[15]] + this.getDescription().getVersion());
			Bukkit.getConsoleSender().sendMessage(messages[constants[16]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[17]] + this.getDescription().getAuthors());
			Bukkit.getConsoleSender().sendMessage(messages[constants[18]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[19]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[20]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[21]]);
			Bukkit.getConsoleSender().sendMessage(messages[constants[22]]);

			// Any exception thrown inside register, such as a missing command, ends up in the
			// catch below. The plugin then stays enabled without some of its commands bound.
			register();

		} catch(Exception e) {

			// Slot 23 acts as a prefix for the exception's toString text. The return exits without
			// rethrowing, so Bukkit is not told that enabling failed.
			Bukkit.getConsoleSender().sendMessage(messages[constants[23]]+e);
			return;

		}
		
	}

	//RETURN MESSAGE PREFIX
	public static String getPrefix() {

		// Looks up the config value under the key in slot 56 and appends slot 57. If that key is
		// absent, getString yields null, which string concatenation turns into the text "null".
		return Config.m_cfg.getString(messages[constants[56]]) + messages[constants[57]];

	}

	// Shorthand method for XOR decryption
	private static String xorDecode(String input, String key) {
		// The Base64 bytes are first decoded and turned into a UTF-8 string; the XOR is then
		// applied per char of that string, not per byte.
		input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decrypted = new StringBuilder();
		char[] keyChars = key.toCharArray();
		// keyIndex starts at constants[0] = 0 and grows with i, so both stay equal. For example,
		// with a 3-char key, i = 4 uses keyChars[4 % 3] = keyChars[1].
		int keyIndex = constants[0];
		char[] charArray = input.toCharArray();
		int length = charArray.length;
		for (int i = constants[0]; isLessThan(i, length); i++) {
			char ch = charArray[i];
			// XOR with the same key char undoes itself. For example, 'A' (0x41) ^ 0x01 gives '@'
			// (0x40). If the key is empty and the input is not, the modulo by a length of 0 throws
			// ArithmeticException.
			decrypted.append((char) (ch ^ keyChars[keyIndex % keyChars.length]));
			keyIndex++;
		}
		return decrypted.toString();
	}

	private static void initConstants() {
		// Sized 59 so that index 58 exists for initMessages to read as its array length.
		constants = new int[59];
		constants[0] = 0;
		// The space-string lengths evaluate to 1, 2 and 3, the same values as the literals used
		// from index 4 onward.
		constants[1] = " ".length();
		constants[2] = "  ".length();
		constants[3] = "   ".length();
		constants[4] = 4;
		constants[5] = 5;
		constants[6] = 6;
		constants[7] = 7;
		constants[8] = 8;
		constants[9] = 9;
		constants[10] = 10;
		constants[11] = 11;
		constants[12] = 12;
		constants[13] = 13;
		constants[14] = 14;
		constants[15] = 15;
		constants[16] = 16;
		constants[17] = 17;
		constants[18] = 18;
		constants[19] = 19;
		constants[20] = 20;
		constants[21] = 21;
		constants[22] = 22;
		constants[23] = 23;
		constants[24] = 24;
		constants[25] = 25;
		constants[26] = 26;
		constants[27] = 27;
		constants[28] = 28;
		constants[29] = 29;
		constants[30] = 30;
		constants[31] = 31;
		constants[32] = 32;
		constants[33] = 33;
		constants[34] = 34;
		constants[35] = 35;
		constants[36] = 36;
		constants[37] = 37;
		constants[38] = 38;
		constants[39] = 39;
		constants[40] = 40;
		constants[41] = 41;
		constants[42] = 42;
		constants[43] = 43;
		constants[44] = 44;
		constants[45] = 45;
		constants[46] = 46;
		constants[47] = 47;
		constants[48] = 48;
		constants[49] = 49;
		constants[50] = 50;
		constants[51] = 51;
		constants[52] = 52;
		constants[53] = 53;
		constants[54] = 54;
		constants[55] = 55;
		constants[56] = 56;
		constants[57] = 57;
		constants[58] = 58;
	}

	private static boolean isLessThan(int n, int bound) {
		// Serves as the loop bound test in xorDecode. The loop ends when i reaches the char count,
		// so empty decoded input yields an empty string.
		return n < bound;
	}
}
