/*
 * Reads packed resources as bytes, images or UTF-8 text, each returning null on failure; as a
 * StatEffect, it writes one fixed value into a particle field picked by a type code.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class FixedModifier implements StatEffect
{
	private int value;
	private int type;

	
	public FixedModifier () 
	{
	}


	public static byte[] readBytes(String path)
	{
		byte data [] = null;
		java.io.InputStream inputStream;
		try
		{
			inputStream = PakInputStream.open(path);
			// The buffer size comes from available(), so at most that many bytes are read.
			data = new byte[inputStream.available()];
			
			if (inputStream == null || data == null) throw new NullPointerException();
			int offset = 0;
			int count;
			// One read may return fewer bytes than requested, so reading repeats until end of
			// stream or a full buffer.
			do 
			{
				count = inputStream.read(data, offset, data.length - offset);
				offset += count;
			} 
			while( count != -1 && offset < data.length);
			inputStream.close ();
			return data;
		}catch (Exception e) {}			
		// Any exception, including a failed open, yields null.
		return data = null;
	}
	
	
	public static Image loadImage(String path)
	{
		Image image = null;

		try 
		{
			java.io.InputStream inputStream = PakInputStream.open(path);
			image = Image.createImage(inputStream);  
			inputStream.close();
		} 
		catch (Exception e) {}
		return image;
	}

	
	public static String readText(String nameIn)
	{
		String result = null;	
		byte[] content = readBytes( nameIn);
		if (content != null && content.length > 0)
		{
			try { result = new String(content, 0, content.length, "UTF-8");}
			catch (Exception ex) { result = null;}	
	  }
		return result;
	}
	
	
	public FixedModifier(int typeIn, int valueIn)
	{
		type = typeIn;
		value = valueIn;	
	}

	public void apply(	Particle particle, int age)
	{
		// Codes outside 0 to 5 change nothing; code 4 adds to x instead of assigning.
		switch(type)
		{
		  case 0: particle.life = value; break;
		  case 1: particle.green = value;break;
		  case 2: particle.blue = value; break;
		  case 3: particle.alpha = value;break;
		  case 4: particle.x += value; particle.y = particle.y; particle.z = particle.z; break;
		  case 5: particle.velocityX = value; particle.velocityY = particle.velocityZ = 0; break;
		}
	}	
}
