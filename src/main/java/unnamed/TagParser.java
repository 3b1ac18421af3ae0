package unnamed;

import java.util.Vector;

/*******************************************************************************
* Simple parsing of data embedded in XML-like tags.
*******************************************************************************/
public final class TagParser 
{
	private static int searchStart = 0;

	
	public static String extractTag(String tag, String element)	
	{ 	//content of the first matching tag
		return findTagContent(tag, element, true); 
	}

	
	private static String findTagContent(String tag, String source, boolean reset)
	{
		String result = null;		
		String subject_start = '<' + tag + '>';
		String subject_end   = "</" + tag + '>';
		
		if (reset) searchStart = 0;
		int start = source.indexOf(subject_start, searchStart);
		int end = source.indexOf(subject_end, searchStart);
		
		if (start != -1 && end != -1)
		{ //no validity check on reflexive start-end pairs is made
			result = source.substring(start + subject_start.length(), end);
			searchStart = end + subject_end.length();
		}
		
		if (TextUtils.hasRtlChars(result)) result = TextUtils.shapeArabic(result);
		return result;		
	}

	
	public static Vector extractAllTags(String tag, String source)
	{ // collect all same-key tags
		Vector result = new Vector ( 0, 2);
		String text = findTagContent( tag, source, true );
		while (text != null)
		{
	        result.addElement(text);
			text = findTagContent(tag, source, false);
		}
		return result;
	}	
	
}
