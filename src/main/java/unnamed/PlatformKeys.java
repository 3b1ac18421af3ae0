package unnamed;

public final class PlatformKeys {

	private static int lightType = -1;
	static int keyLeft = -6;
	static int keySoftLeft = -7;
	static int keySoftRight = -7;
	static int keyMin = Integer.MIN_VALUE;
	static int keyStar = -8;
	static int keyFire = -5;
	
	
	public static int getPlatformLightType() {
		if (lightType == -1) {
			String platformStr = System.getProperty("microedition.platform");
			if (platformStr != null) {
				platformStr = platformStr.toLowerCase();
			}
			try { // motorola
				Class.forName("com.motorola.funlight.FunLight");
				keyLeft = -21;
				keySoftLeft = -22;
				keyFire = -20;
				lightType = 2;
				return lightType;
			} catch (ClassNotFoundException nfe) {
			}
			try { // siemens
				Class.forName("com.siemens.mp.game.Light");
				keyLeft = -1;
				keySoftLeft = -4;
				lightType = 128;
				return lightType;
			} catch (ClassNotFoundException nfe) {
			}
			try {
				Class.forName("org.kwis.msp.lcdui.Jlet");
				keyLeft = -202;
				keySoftLeft = -203;
				keyStar = -204;
				lightType = 64;
				return lightType;
			} catch (ClassNotFoundException nfe) {
			}
			try { // samsung
				Class.forName("com.samsung.util.LCDLight");
				keyLeft = -6;
				keySoftLeft = -7;
				lightType = 16;
				return lightType;
			} catch (ClassNotFoundException nfe) {
			}
			try { // nokia
				Class.forName("com.nokia.mid.ui.FullCanvas");
				keyLeft = -6;
				keySoftLeft = -7;
				if (platformStr != null && platformStr.startsWith("sonyericsson"))
					lightType = 32;
				else
					lightType = 1;
				return lightType;
			} catch (ClassNotFoundException nfe) {
			}
			try { // blackberry
				Class.forName("net.rim.device.api.system.Application");
				keyLeft = 113;
				keySoftLeft = 112;
				keySoftRight = 111;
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
	
	public static boolean isNotJ2meKey(int key) {
		if (PlatformKeys.getPlatformLightType() != 64 ) {
			return true;
		}
		return false;
	}
	
}
