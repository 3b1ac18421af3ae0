/*
 * Detects the handset family once by probing for known platform classes and adjusts the shared
 * soft-key, fire and clear codes that GameCanvas maps. The fields hold their defaults until
 * getPlatformLightType first runs, so key mapping reflects the device only after that call.
 */
package unnamed;

public final class PlatformKeys {

	/**
	 * Cached detection result; -1 means detection has not run yet.
	 */
	private static int lightType = -1;
	static int keySoftLeft = -6;
	static int keySoftRight = -7;
	static int keySoftRightAlt = -7;
	static int keyMin = Integer.MIN_VALUE;
	static int keyClear = -8;
	static int keyFire = -5;
	
	
	/**
	 * Probes classes in a fixed order and stops at the first one found, so a device exposing
	 * several gets the first match. Each match sets its key codes and a type number; if none
	 * match, a Swing class gives 512 and otherwise 32768. The result is cached for later calls.
	 */
	public static int getPlatformLightType() {
		if (lightType == -1) {
			String platformStr = System.getProperty("microedition.platform");
			if (platformStr != null) {
				platformStr = platformStr.toLowerCase();
			}
			try { // motorola
				Class.forName("com.motorola.funlight.FunLight");
				keySoftLeft = -21;
				keySoftRight = -22;
				keyFire = -20;
				lightType = 2;
				return lightType;
			} catch (ClassNotFoundException nfe) {
			}
			try { // siemens
				Class.forName("com.siemens.mp.game.Light");
				keySoftLeft = -1;
				keySoftRight = -4;
				lightType = 128;
				return lightType;
			} catch (ClassNotFoundException nfe) {
			}
			try {
				Class.forName("org.kwis.msp.lcdui.Jlet");
				keySoftLeft = -202;
				keySoftRight = -203;
				keyClear = -204;
				lightType = 64;
				return lightType;
			} catch (ClassNotFoundException nfe) {
			}
			try { // samsung
				Class.forName("com.samsung.util.LCDLight");
				keySoftLeft = -6;
				keySoftRight = -7;
				lightType = 16;
				return lightType;
			} catch (ClassNotFoundException nfe) {
			}
			try { // nokia
				Class.forName("com.nokia.mid.ui.FullCanvas");
				keySoftLeft = -6;
				keySoftRight = -7;
				// The lower-cased platform property separates two device families that both expose
				// this class.
				if (platformStr != null && platformStr.startsWith("sonyericsson"))
					lightType = 32;
				else
					lightType = 1;
				return lightType;
			} catch (ClassNotFoundException nfe) {
			}
			try { // blackberry
				Class.forName("net.rim.device.api.system.Application");
				keySoftLeft = 113;
				keySoftRight = 112;
				keySoftRightAlt = 111;
				lightType = 16384;
				return lightType;
			} catch (ClassNotFoundException nfe) {
			}
			try { // j2se development mode
				Class.forName("javax.swing.JFrame");
				lightType = 512;
			} catch (ClassNotFoundException nfe) {
				lightType = 32768;
			}
		}
		return lightType;
	}
	
	/**
	 * True on every platform type except 64; calling it triggers detection if it has not run.
	 */
	public static boolean isNotJ2meKey(int key) {
		if (PlatformKeys.getPlatformLightType() != 64 ) {
			return true;
		}
		return false;
	}
	
}
