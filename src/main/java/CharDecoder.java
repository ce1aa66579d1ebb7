/**
 * Windows-1251 text, one byte a character: ASCII stays as it is, 0xC0 to 0xFF are А to я, 0xA8 is
 * Ё and 0xB8 is ё.
 */
public final class CharDecoder {
	public static char decode(byte b) {
		int code = b & 0xFF;
		if (code >= 0xC0) return (char) (code - 0xC0 + 'А');
		if (code == 0xA8) return 'Ё';
		if (code == 0xB8) return 'ё';
		return (char) code;
	}
}
